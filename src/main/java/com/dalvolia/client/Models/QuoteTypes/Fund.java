/*
 * Represents a fund quote that adds an issuer id, bound from the JSON key issuer_id, to Quote's
 * fields and carries it across Android parcels. Parcelling appends the issuer id after Quote's
 * data, and the fv getters return null.
 */
package com.dalvolia.client.Models.QuoteTypes;

import android.os.Parcel;

import com.dalvolia.client.Models.Quote;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Fund extends Quote {

    @JsonProperty("issuer_id")
    private String issuerID;

    public String getIssuerID() {
        return issuerID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    /**
     * Jackson uses this to create the instance before it binds issuer_id.
     */
    public Fund() {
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

    public static final Creator<Fund> CREATOR = new Creator<Fund>() {
        @Override
        public Fund createFromParcel(Parcel in) {
            return new Fund(in);
        }

        @Override
        public Fund[] newArray(int size) {
            return new Fund[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The issuer id is written after Quote's data, and the Parcel constructor reads it back from
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(issuerID);
    }

    protected Fund(Parcel in) {
        super(in);
        issuerID = in.readString();
    }

    public void setPosition(int position) {

    }

    @Override
    public int getPosition() {
        return 0;
    }
}
