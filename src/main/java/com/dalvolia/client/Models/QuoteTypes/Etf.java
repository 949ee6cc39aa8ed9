/*
 * Represents an ETF quote with no fields of its own on top of Quote. The fv getters return null,
 * and parcelling is left entirely to Quote. Its own CREATOR keeps the Etf type when Android
 * rebuilds it.
 */
package com.dalvolia.client.Models.QuoteTypes;

import android.os.Parcel;

import com.dalvolia.client.Models.Quote;

public class Etf extends Quote {
    public Etf() {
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

    public static final Creator<Etf> CREATOR = new Creator<Etf>() {
        @Override
        public Etf createFromParcel(Parcel in) {
            return new Etf(in);
        }

        @Override
        public Etf[] newArray(int size) {
            return new Etf[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    /**
     * Reads only what Quote wrote, mirroring writeToParcel.
     */
    protected Etf(Parcel in) {
        super(in);
    }

    public void setPosition(int position) {

    }

    @Override
    public int getPosition() {
        return 0;
    }

}
