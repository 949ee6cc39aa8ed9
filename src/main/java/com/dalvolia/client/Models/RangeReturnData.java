/*
 * Return figures for one issue, bound by Jackson: two lists, Ranges and Values, whose element
 * types are nested in RangeReturnSubData, plus issue, industry and sector strings. For parceling,
 * both lists are written first through their elements' own CREATORs, then the three strings, and
 * the Parcel constructor reads them back in that order.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.RangeReturnSubData.Range;
import com.dalvolia.client.Models.RangeReturnSubData.ReturnData;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A class for RangeReturnData path
 */
public class RangeReturnData implements Parcelable {

    /**
     * Range and ReturnData must be Parcelable with a CREATOR, because writeTypedList and
     * createTypedArrayList depend on them.
     */
    @JsonProperty("Ranges")
    private ArrayList<Range> ranges;
    @JsonProperty("Values")
    private ArrayList<ReturnData> returnValues;
    /**
     * This key is spelled WsodIssue, unlike WSODIssue in QuoteHighLow; since Jackson matches keys
     * case-sensitively by default, each spelling only binds its own payload.
     */
    @JsonProperty("WsodIssue")
    private String issueId;
    @JsonProperty("Industry")
    private String industry;
    @JsonProperty("Sector")
    private String sector;

    public ArrayList<Range> getRanges() {
        return ranges;
    }

    public void setRanges(ArrayList<Range> ranges) {
        this.ranges = ranges;
    }

    public ArrayList<ReturnData> getReturnValues() {
        return returnValues;
    }

    public void setReturnValues(ArrayList<ReturnData> returnValues) {
        this.returnValues = returnValues;
    }

    public String getIssueID() {
        return issueId;
    }

    public void setIssueID(String issueId) {
        this.issueId = issueId;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lists go first and strings after. Changing this order means changing the constructor to
        // match.
        dest.writeTypedList(this.ranges);
        dest.writeTypedList(this.returnValues);
        dest.writeString(this.issueId);
        dest.writeString(this.industry);
        dest.writeString(this.sector);
    }

    /**
     * No-argument constructor that Jackson needs to create the object before filling its fields.
     */
    public RangeReturnData() {
    }

    protected RangeReturnData(Parcel in) {
        // A list that was null when written comes back null, so callers must still check for null
        // after a round trip.
        this.ranges = in.createTypedArrayList(Range.CREATOR);
        this.returnValues = in.createTypedArrayList(ReturnData.CREATOR);
        this.issueId = in.readString();
        this.industry = in.readString();
        this.sector = in.readString();
    }

    public static final Creator<RangeReturnData> CREATOR = new Creator<RangeReturnData>() {
        @Override
        public RangeReturnData createFromParcel(Parcel source) {
            return new RangeReturnData(source);
        }

        @Override
        public RangeReturnData[] newArray(int size) {
            return new RangeReturnData[size];
        }
    };
}
