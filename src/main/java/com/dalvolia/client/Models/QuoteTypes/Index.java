/*
 * Represents an index quote with no data beyond Quote: the fv getters return null, and parcelling
 * writes and reads only the Quote part. The dedicated CREATOR makes a parcelled Index come back as
 * an Index.
 */
package com.dalvolia.client.Models.QuoteTypes;

import android.os.Parcel;

import com.dalvolia.client.Models.Quote;

public class Index extends Quote {
    public Index() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public void setPosition(int position) {

    }

    @Override
    public int getPosition() {
        return 0;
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

    public static final Creator<Index> CREATOR = new Creator<Index>() {
        @Override
        public Index createFromParcel(Parcel in) {
            return new Index(in);
        }

        @Override
        public Index[] newArray(int size) {
            return new Index[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    /**
     * Mirrors writeToParcel, which adds nothing after super.
     */
    protected Index(Parcel in) {
        super(in);
    }

}
