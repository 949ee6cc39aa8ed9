/*
 * Wraps one FundamentalData object that can be filled from either JSON or XML under the key
 * "FundamentalData". It is passed between Android components as a Parcelable holding that nested
 * object.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.QuoteSubData.FundamentalData;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

public class QuickQuote  implements Parcelable {


    /**
     * The same key is used for both parsers, so the JSON and XML inputs must name this element
     * identically. With required=false, an absent element leaves the value null.
     */
    @JsonProperty("FundamentalData")

    @Element(name = "FundamentalData" ,required = false)
    private FundamentalData fundamentalData;

    public FundamentalData getFundamentalData() {
        return fundamentalData;
    }

    public void setFundamentalData(FundamentalData fundamentalData) {
        this.fundamentalData = fundamentalData;
    }

    public QuickQuote() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The nested object is the entire parcel content. A null value is written as null and read
        // back as null.
        dest.writeParcelable(this.fundamentalData, 0);
    }

    protected QuickQuote(Parcel in) {
        this.fundamentalData = in.readParcelable(FundamentalData.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuickQuote> CREATOR = new Parcelable.Creator<QuickQuote>() {
        public QuickQuote createFromParcel(Parcel source) {
            return new QuickQuote(source);
        }

        public QuickQuote[] newArray(int size) {
            return new QuickQuote[size];
        }
    };
}
