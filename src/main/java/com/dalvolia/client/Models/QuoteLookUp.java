/*
 * A search result bound from JSON that can supply either of two identifiers through getID. Calling
 * setSymbolID switches getID from issueId to symbolId. setUseIssueID can flip that choice either
 * way. The parcel carries the seven JSON strings, then symbolId, then the flag as one byte, and
 * the constructor reads them back in that order.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A model class for the Quote lookup endpoint
 * responsible to parse and bundle searched quotes
 */
public class QuoteLookUp implements Parcelable {

    /**
     * Starts as true, so a freshly parsed object answers getID with issueId. It has no JSON key
     * annotation.
     */
    private boolean useIssueId = true;
    @JsonProperty("issuerId")
    private String issuerId;
    @JsonProperty("issueType")
    private String issueType;
    @JsonProperty("countryCode")
    private String countryCode;
    @JsonProperty("exchangeName")
    private String exchangeName;
    @JsonProperty("issueId")
    private String issueId;
    @JsonProperty("symbolName")
    private String symbolName;
    @JsonProperty("companyName")
    private String companyName;
    /**
     * Has no JSON key annotation; it gets a value through setSymbolID or from a parcel.
     */
    private String symbolId;

    public QuoteLookUp() {
    }

    public String getIssuerID() {
        return issuerId;
    }

    public void setIssuerID(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getIssueType() {
        return issueType;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getIssueID() {
        return issueId;
    }

    public void setIssueID(String issueId) {
        this.issueId = issueId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSymbolID() {
        return symbolId;
    }

    /**
     * Setting a symbol id also clears useIssueId, even when the value passed is null, so getID
     * then returns symbolId. setUseIssueID(true) switches back.
     */
    public void setSymbolID(String symbolId) {
        this.symbolId = symbolId;
        this.useIssueId = false;
    }

    public boolean isUseIssueId() {
        return useIssueId;
    }

    public void setUseIssueID(boolean useIssueId) {
        this.useIssueId = useIssueId;
    }

    /**
     * Example: with issueId "A" and symbolId "B", getID returns "A" by default and "B" after
     * setSymbolID("B").
     */
    public String getID(){
        return useIssueId? issueId : symbolId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.issuerId);
        dest.writeString(this.issueType);
        dest.writeString(this.countryCode);
        dest.writeString(this.exchangeName);
        dest.writeString(this.issueId);
        dest.writeString(this.symbolName);
        dest.writeString(this.companyName);
        dest.writeString(this.symbolId);
        // The boolean goes out as a byte 1 or 0, and the reader treats any nonzero byte as true.
        // It is written last here and read last in the constructor.
        dest.writeByte(this.useIssueId ? (byte) 1 : (byte) 0);
    }

    protected QuoteLookUp(Parcel in) {
        this.issuerId = in.readString();
        this.issueType = in.readString();
        this.countryCode = in.readString();
        this.exchangeName = in.readString();
        this.issueId = in.readString();
        this.symbolName = in.readString();
        this.companyName = in.readString();
        this.symbolId = in.readString();
        this.useIssueId = in.readByte() != 0;
    }

    public static final Creator<QuoteLookUp> CREATOR = new Creator<QuoteLookUp>() {
        @Override
        public QuoteLookUp createFromParcel(Parcel source) {
            return new QuoteLookUp(source);
        }

        @Override
        public QuoteLookUp[] newArray(int size) {
            return new QuoteLookUp[size];
        }
    };
}
