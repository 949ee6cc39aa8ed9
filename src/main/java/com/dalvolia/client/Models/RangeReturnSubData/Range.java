/*
 * Represents one named high/low range that Jackson reads from JSON. It keeps the high and low
 * values, their raw forms and their dates, all as strings. It is Parcelable so it can pass between
 * Android components. writeToParcel and the Parcel constructor must handle the seven fields in the
 * same order, and CREATOR rebuilds an instance through that constructor.
 */
package com.dalvolia.client.Models.RangeReturnSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Range implements Parcelable {

    @JsonProperty("Name")
    private String name;

    @JsonProperty("HighValue")
    private String highValue;

    @JsonProperty("HighValueRaw")
    private String highValueRaw;

    @JsonProperty("HighDate")
    private String highDate;

    @JsonProperty("LowValue")
    private String lowValue;

    @JsonProperty("LowValueRaw")
    private String lowValueRaw;

    @JsonProperty("LowDate")
    private String lowDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHighValue() {
        return highValue;
    }

    public void setHighValue(String highValue) {
        this.highValue = highValue;
    }

    public String getHighValueRaw() {
        return highValueRaw;
    }

    public void setHighValueRaw(String highValueRaw) {
        this.highValueRaw = highValueRaw;
    }

    public String getHighDate() {
        return highDate;
    }

    public void setHighDate(String highDate) {
        this.highDate = highDate;
    }

    public String getLowValue() {
        return lowValue;
    }

    public void setLowValue(String lowValue) {
        this.lowValue = lowValue;
    }

    public String getLowValueRaw() {
        return lowValueRaw;
    }

    public void setLowValueRaw(String lowValueRaw) {
        this.lowValueRaw = lowValueRaw;
    }

    public String getLowDate() {
        return lowDate;
    }

    public void setLowDate(String lowDate) {
        this.lowDate = lowDate;
    }

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are written, because only strings
        // go into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The Parcel constructor must read in
        // exactly this order, or every later field gets the wrong value.
        dest.writeString(this.name);
        dest.writeString(this.highValue);
        dest.writeString(this.highValueRaw);
        dest.writeString(this.highDate);
        dest.writeString(this.lowValue);
        dest.writeString(this.lowValueRaw);
        dest.writeString(this.lowDate);
    }

    /**
     * Jackson's default bean deserialization needs a no-argument constructor; it then fills the
     * fields through the annotations.
     */
    public Range() {
    }

    protected Range(Parcel in) {
        // Reads in the same order as writeToParcel. writeString/readString carry nulls through, so
        // unset fields stay null after the round trip.
        this.name = in.readString();
        this.highValue = in.readString();
        this.highValueRaw = in.readString();
        this.highDate = in.readString();
        this.lowValue = in.readString();
        this.lowValueRaw = in.readString();
        this.lowDate = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays of
     * Range from a Parcel.
     */
    public static final Parcelable.Creator<Range> CREATOR = new Parcelable.Creator<Range>() {
        public Range createFromParcel(Parcel source) {
            return new Range(source);
        }

        public Range[] newArray(int size) {
            return new Range[size];
        }
    };
}
