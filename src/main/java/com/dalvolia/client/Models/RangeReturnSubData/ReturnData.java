/*
 * Carries one named return figure that Jackson reads from JSON: its value and raw value, a
 * performance date, and the average, high and low for both its sector and its industry, all as
 * strings. It is Parcelable so it can pass between Android components. writeToParcel and the
 * Parcel constructor handle the ten fields in one fixed order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.dalvolia.client.Models.RangeReturnSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReturnData implements Parcelable {

    /**
     * The JSON keys differ from the field names only in their leading capital. Values stay as
     * strings, so no numeric parsing happens during deserialization.
     */
    @JsonProperty("SectorAvg")
    private String sectorAvg;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Value")
    private String value;

    @JsonProperty("RawValue")
    private String rawValue;

    @JsonProperty("IndustryAvg")
    private String industryAvg;

    @JsonProperty("IndustryHigh")
    private String industryHigh;

    @JsonProperty("IndustryLow")
    private String industryLow;

    @JsonProperty("SectorHigh")
    private String sectorHigh;

    @JsonProperty("SectorLow")
    private String sectorLow;

    /**
     * perfDate is declared last and is also written and read last in the parcel, even though its
     * accessors come first in the class.
     */
    @JsonProperty("PerfDate")
    private String perfDate;

    public String getPerfDate() {
        return perfDate;
    }

    public void setPerfDate(String perfDate) {
        this.perfDate = perfDate;
    }

    public String getSectorAvg() {
        return sectorAvg;
    }

    public void setSectorAvg(String sectorAvg) {
        this.sectorAvg = sectorAvg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRawValue() {
        return rawValue;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getIndustryAvg() {
        return industryAvg;
    }

    public void setIndustryAvg(String industryAvg) {
        this.industryAvg = industryAvg;
    }

    public String getIndustryHigh() {
        return industryHigh;
    }

    public void setIndustryHigh(String industryHigh) {
        this.industryHigh = industryHigh;
    }

    public String getIndustryLow() {
        return industryLow;
    }

    public void setIndustryLow(String industryLow) {
        this.industryLow = industryLow;
    }

    public String getSectorHigh() {
        return sectorHigh;
    }

    public void setSectorHigh(String sectorHigh) {
        this.sectorHigh = sectorHigh;
    }

    public String getSectorLow() {
        return sectorLow;
    }

    public void setSectorLow(String sectorLow) {
        this.sectorLow = sectorLow;
    }


    @Override
    public int describeContents() {
        // Returns zero because only plain strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes fix the parcel layout: sectorAvg first, perfDate last. Adding or moving a
        // field here needs the same change in the Parcel constructor, or the values shift into the
        // wrong fields.
        dest.writeString(this.sectorAvg);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.rawValue);
        dest.writeString(this.industryAvg);
        dest.writeString(this.industryHigh);
        dest.writeString(this.industryLow);
        dest.writeString(this.sectorHigh);
        dest.writeString(this.sectorLow);
        dest.writeString(this.perfDate);
    }

    /**
     * Jackson's default deserialization creates the object with this no-argument constructor
     * before setting the fields.
     */
    public ReturnData() {
    }

    protected ReturnData(Parcel in) {
        // Mirrors writeToParcel line for line. Null strings come back as null.
        this.sectorAvg = in.readString();
        this.name = in.readString();
        this.value = in.readString();
        this.rawValue = in.readString();
        this.industryAvg = in.readString();
        this.industryHigh = in.readString();
        this.industryLow = in.readString();
        this.sectorHigh = in.readString();
        this.sectorLow = in.readString();
        this.perfDate = in.readString();
    }

    /**
     * The static field must be named CREATOR for Android to unparcel ReturnData objects and
     * arrays.
     */
    public static final Parcelable.Creator<ReturnData> CREATOR = new Parcelable.Creator<ReturnData>() {
        public ReturnData createFromParcel(Parcel source) {
            return new ReturnData(source);
        }

        public ReturnData[] newArray(int size) {
            return new ReturnData[size];
        }
    };
}
