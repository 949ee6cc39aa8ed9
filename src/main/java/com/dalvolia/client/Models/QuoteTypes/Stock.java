/*
 * Represents a stock quote that adds an issuer id, yearly high and low dates and a nested
 * extended-market quote to Quote's fields. Jackson binds them from JSON, turning the
 * ExtendedMktQuote object into an ExtendedMarketQuote. Android parcelling appends them after the
 * Quote part. The issuer id and the dates are protected, so subclasses and the package can set
 * them directly.
 */
package com.dalvolia.client.Models.QuoteTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Quote;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Stock extends Quote {

    @JsonProperty("issuer_id")
    protected String issuerID;

    @JsonProperty("yrhidate")
    protected String yrHiDate;

    @JsonProperty("yrlodate")
    protected String yrLoDate;

    @JsonProperty("ExtendedMktQuote")
    private ExtendedMarketQuote extendedMarketQuote;


    public String getIssuerID() {
        return issuerID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public String getYrHiDate() {
        return yrHiDate;
    }

    public void setYrHiDate(String yrHiDate) {
        this.yrHiDate = yrHiDate;
    }

    public String getYrLoDate() {
        return yrLoDate;
    }

    public void setYrLoDate(String yrLoDate) {
        this.yrLoDate = yrLoDate;
    }

    /**
     * Overrides Quote's getter and setter, so the extended-market data is reachable from a plain
     * Quote reference.
     */
    @Override
    public ExtendedMarketQuote getExtendedMarketQuote() {
        return extendedMarketQuote;
    }

    @Override
    public void setExtendedMarketQuote(ExtendedMarketQuote extendedMarketQuote) {
        this.extendedMarketQuote = extendedMarketQuote;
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

    /**
     * For stocks this value is the inherited symbol field.
     */
    @Override
    public String getAZValue() {
        return symbol;
    }

    public Stock() {
    }

    public static final Parcelable.Creator<Stock> CREATOR = new Parcelable.Creator<Stock>() {
        @Override
        public Stock createFromParcel(Parcel in) {
            return new Stock(in);
        }

        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(issuerID);
        parcel.writeString(yrHiDate);
        parcel.writeString(yrLoDate);
        // writeParcelable records the class name before the contents, or writes a null marker, so
        // a missing extended quote comes back as null.
        parcel.writeParcelable(extendedMarketQuote, 0);
    }

    protected Stock(Parcel in) {
        super(in);
        issuerID = in.readString();
        yrHiDate = in.readString();
        yrLoDate = in.readString();
        // The class loader of ExtendedMarketQuote lets Android resolve its CREATOR from the
        // recorded class name.
        extendedMarketQuote = in.readParcelable(ExtendedMarketQuote.class.getClassLoader());
    }

    public void setPosition(int position) {

    }

    @Override
    public int getPosition() {
        return 0;
    }
}
