/*
 * Holds one ad unit string that can be read from XML or JSON and passed between Android components
 * as a Parcelable. The parcel carries only that one string. If fields are added, writeToParcel and
 * the Parcel constructor must change together and in the same order.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

public class AdUnit implements Parcelable {

    /**
     * No XML name is given, so the element name defaults to the field name. That matches the JSON
     * key. The element is optional, so the field may stay null.
     */
    @Element(required = false)
     @JsonProperty("riverAdUnit")
    private String riverAdUnit;

    public String getRiverAdUnit() {
        return this.riverAdUnit;
    }

    public void setRiverAdUnit(String riverAdUnit) {
        this.riverAdUnit = riverAdUnit;
    }
    public AdUnit() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.riverAdUnit);
    }

    protected AdUnit(Parcel in) {
        this.riverAdUnit = in.readString();
    }

    public static final Parcelable.Creator<AdUnit> CREATOR = new Parcelable.Creator<AdUnit>() {
        @Override
        public AdUnit createFromParcel(Parcel source) {
            return new AdUnit(source);
        }

        @Override
        public AdUnit[] newArray(int size) {
            return new AdUnit[size];
        }
    };
}
