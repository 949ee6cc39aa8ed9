/*
 * Holds one quote's figures exactly as text, each string filled by Jackson from the JSON key in
 * its annotation, with no numeric parsing done here. It can be flattened into an Android Parcel
 * and rebuilt from one. writeToParcel and the Parcel constructor must move the eighteen strings in
 * the same sequence, and CREATOR connects the constructor to the framework. That sequence is not
 * the declaration order: netAssets comes right after name, and minIntInvest comes before
 * minSBQInvest.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class for the quote high/low model
 */
public class QuoteHighLow implements Parcelable {

    /**
     * Values such as Change, Volume and Last stay Strings, so callers that need numbers must parse
     * them and deal with nulls or malformed text themselves.
     */
    @JsonProperty("Change")
    private String change;
    @JsonProperty("ChangePercent")
    private String changePercent;
    @JsonProperty("Currency")
    private String currency;
    @JsonProperty("DisplayTime")
    private String displayTime;
    @JsonProperty("Fund52WkHigh")
    private String fund52WkHigh;
    @JsonProperty("Fund52WkLow")
    private String fund52WkLow;
    @JsonProperty("Last")
    private String last;
    @JsonProperty("LastTime")
    private String lastTime;
    @JsonProperty("Name")
    private String name;
    @JsonProperty("MinSBQInvest")
    private String minSBQInvest;
    @JsonProperty("MinIntInvest")
    private String minIntInvest;
    @JsonProperty("MinIntIRA")
    private String minIntIRA;
    @JsonProperty("Symbol")
    private String symbol;
    @JsonProperty("Volume")
    private String volume;
    /**
     * The JSON key WSODIssue does not match the field name, so this annotation alone makes the
     * binding; Jackson matches keys case-sensitively by default.
     */
    @JsonProperty("WSODIssue")
    private String issueId;
    @JsonProperty("NetAssets")
    private String netAssets;
    @JsonProperty("Ytd")
    private String ytd;
    @JsonProperty("PerfDate")
    private String perfDate;

    /**
     * Jackson needs this no-argument constructor to create the object before it fills the
     * annotated fields.
     */
    public QuoteHighLow() {
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getFund52WkHigh() {
        return fund52WkHigh;
    }

    public void setFund52WkHigh(String fund52WkHigh) {
        this.fund52WkHigh = fund52WkHigh;
    }

    public String getFund52WkLow() {
        return fund52WkLow;
    }

    public void setFund52WkLow(String fund52WkLow) {
        this.fund52WkLow = fund52WkLow;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinSBQInvest() {
        return minSBQInvest;
    }

    public void setMinSBQInvest(String minSBQInvest) {
        this.minSBQInvest = minSBQInvest;
    }

    public String getMinIntInvest() {
        return minIntInvest;
    }

    public void setMinIntInvest(String minIntInvest) {
        this.minIntInvest = minIntInvest;
    }

    public String getMinIntIRA() {
        return minIntIRA;
    }

    public void setMinIntIRA(String minIntIRA) {
        this.minIntIRA = minIntIRA;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getNetAssets() {
        return netAssets;
    }

    public void setNetAssets(String netAssets) {
        this.netAssets = netAssets;
    }

    public String getYtd() {
        return ytd;
    }

    public void setManager(String ytd) {
        this.ytd = ytd;
    }

    public String getPerfDate() {
        return perfDate;
    }

    public void setPerfDate(String perfDate) {
        this.perfDate = perfDate;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the parcel format. Any new field has to go at the same position
        // here and in the Parcel constructor.
        dest.writeString(this.change);
        dest.writeString(this.changePercent);
        dest.writeString(this.currency);
        dest.writeString(this.displayTime);
        dest.writeString(this.fund52WkHigh);
        dest.writeString(this.fund52WkLow);
        dest.writeString(this.last);
        dest.writeString(this.lastTime);
        dest.writeString(this.name);
        // netAssets is written between name and minIntInvest, and the reader takes it at the same
        // point.
        dest.writeString(this.netAssets);
        dest.writeString(this.minIntInvest);
        dest.writeString(this.minSBQInvest);
        dest.writeString(this.minIntIRA);
        dest.writeString(this.symbol);
        dest.writeString(this.volume);
        dest.writeString(this.issueId);
        dest.writeString(this.ytd);
        dest.writeString(this.perfDate);
    }

    /**
     * Reads strings in exactly the order writeToParcel wrote them. A mismatch raises no error but
     * moves every later value into the wrong field.
     */
    protected QuoteHighLow(Parcel in) {
        this.change = in.readString();
        this.changePercent = in.readString();
        this.currency = in.readString();
        this.displayTime = in.readString();
        this.fund52WkHigh = in.readString();
        this.fund52WkLow = in.readString();
        this.last = in.readString();
        this.lastTime = in.readString();
        this.name = in.readString();
        this.netAssets = in.readString();
        this.minIntInvest = in.readString();
        this.minSBQInvest = in.readString();
        this.minIntIRA = in.readString();
        this.symbol = in.readString();
        this.volume = in.readString();
        this.issueId = in.readString();
        this.ytd = in.readString();
        this.perfDate = in.readString();
    }

    /**
     * Android finds this static CREATOR to rebuild instances, and createFromParcel hands the work
     * to the protected constructor.
     */
    public static final Creator<QuoteHighLow> CREATOR = new Creator<QuoteHighLow>() {
        @Override
        public QuoteHighLow createFromParcel(Parcel source) {
            return new QuoteHighLow(source);
        }

        @Override
        public QuoteHighLow[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, which the Parcel code
            // fills when it reads arrays.
            return new QuoteHighLow[size];
        }
    };
}
