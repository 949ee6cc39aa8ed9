/*
 * Carries the extended-market block of a quote as nine strings that Jackson binds from JSON and
 * that are copied through Android parcels. Unlike the other quote types, it does not extend Quote
 * and implements Parcelable directly, so it has no inherited state to parcel. Stock holds one as a
 * nested object and parcels it with writeParcelable, which reaches this class through CREATOR.
 */
package com.dalvolia.client.Models.QuoteTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExtendedMarketQuote implements Parcelable {

    @JsonProperty("volume_alt")
    private String volumeAlt;

    /**
     * Bound from the JSON key change_pct; the key last binds to latestPrice, so the property names
     * differ from the keys.
     */
    @JsonProperty("change_pct")
    private String changePercent;

    @JsonProperty("last")
    private String latestPrice;

    @JsonProperty("source")
    private String source;

    @JsonProperty("change")
    private String change;

    @JsonProperty("volume")
    private String volume;

    @JsonProperty("changetype")
    private String changeType;

    /**
     * Kept as the raw string from JSON; no date parsing happens in this class.
     */
    @JsonProperty("last_timedate")
    private String lastTimeDate;

    @JsonProperty("type")
    private String type;

    public String getVolumeAlt() {
        return volumeAlt;
    }

    public void setVolumeAlt(String volumeAlt) {
        this.volumeAlt = volumeAlt;
    }

    public String getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    public String getLatestPrice() {
        return latestPrice;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getLastTimeDate() {
        return lastTimeDate;
    }

    public void setLastTimeDate(String lastTimeDate) {
        this.lastTimeDate = lastTimeDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Jackson needs this to create the object before it fills the annotated fields.
     */
    public ExtendedMarketQuote() {
    }

    /**
     * Parcel.readParcelable finds this field by name to rebuild the nested object inside a Stock.
     */
    public static final Creator<ExtendedMarketQuote> CREATOR = new Creator<ExtendedMarketQuote>() {
        @Override
        public ExtendedMarketQuote createFromParcel(Parcel in) {
            return new ExtendedMarketQuote(in);
        }

        @Override
        public ExtendedMarketQuote[] newArray(int size) {
            return new ExtendedMarketQuote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all nine strings in field declaration order; writeString accepts null, and a null is
     * read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(volumeAlt);
        parcel.writeString(changePercent);
        parcel.writeString(latestPrice);
        parcel.writeString(source);
        parcel.writeString(change);
        parcel.writeString(volume);
        parcel.writeString(changeType);
        parcel.writeString(lastTimeDate);
        parcel.writeString(type);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both methods, or every later value lands in the wrong field.
     */
    protected ExtendedMarketQuote(Parcel in) {
        volumeAlt = in.readString();
        changePercent = in.readString();
        latestPrice = in.readString();
        source = in.readString();
        change = in.readString();
        volume = in.readString();
        changeType = in.readString();
        lastTimeDate = in.readString();
        type = in.readString();

    }
}
