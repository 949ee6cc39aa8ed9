/*
 * Holds a commodity quote: expiration date, yrhidate and open interest strings bound from JSON by
 * Jackson on top of Quote's fields, and copied through Android parcels. Jackson uses the
 * no-argument constructor and the annotated fields. CREATOR rebuilds an instance through the
 * Parcel constructor, which reads the Quote part first and then the three strings in the order
 * writeToParcel writes them.
 */
package com.dalvolia.client.Models.QuoteTypes;

import android.os.Parcel;

import com.dalvolia.client.Models.Quote;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Commodity extends Quote {

    @JsonProperty("expiration_date")
    private String expirationDate;

    /**
     * Overrides Quote, so the expiration date and the open interest are readable through a plain
     * Quote reference; yrhiDate has no override and is reachable only on Commodity.
     */
    @Override
    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    @JsonProperty("yrhidate")
    private String yrhiDate;

    public String getYrhiDate() {
        return yrhiDate;
    }

    public void setYrhiDate(String yrhiDate) {
        this.yrhiDate = yrhiDate;
    }

    @JsonProperty("open_interest")
    private String openInterest;


    @Override
    public String getOpenInterest() {
        return openInterest;
    }

    public void setOpenInterest(String openInterest) {
        this.openInterest = openInterest;
    }

    public Commodity() {
    }


    /**
     * Null for commodities, as are the next two fv getters.
     */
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

    public static final Creator<Commodity> CREATOR = new Creator<Commodity>() {
        @Override
        public Commodity createFromParcel(Parcel in) {
            return new Commodity(in);
        }

        @Override
        public Commodity[] newArray(int size) {
            return new Commodity[size];
        }
    };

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



    /**
     * Quote's part goes first; the three strings follow in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(expirationDate);
        parcel.writeString(yrhiDate);
        parcel.writeString(openInterest);
    }

    protected Commodity(Parcel in) {
        super(in);
        expirationDate = in.readString();
        yrhiDate = in.readString();
        openInterest = in.readString();
    }

}
