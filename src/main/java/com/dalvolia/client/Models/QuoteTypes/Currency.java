/*
 * Represents a currency quote that adds no fields to Quote: it parcels only the Quote part and
 * returns null for the three fv values. Its own CREATOR lets Android rebuild a Currency from a
 * parcel, so the concrete type survives the round trip.
 */
package com.dalvolia.client.Models.QuoteTypes;

import android.os.Parcel;

import com.dalvolia.client.Models.Quote;

public class Currency extends Quote {
    public Currency() {
    }


    @Override
    public String getFvChange() {
        return null;
    }

    @Override
    public String getFvChangePercent() {
        return null;
    }

    @Override
    public String getFvSpread() {
        return null;
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing beyond Quote's data, matching the Parcel constructor, which only calls super.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    protected Currency(Parcel in) {
        super(in);
    }

    public void setPosition(int position) {

    }

    @Override
    public int getPosition() {
        return 0;
    }

}
