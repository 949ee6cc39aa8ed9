/*
 * Holds a quote's event fields as raw strings: the earnings date, the dividend ex-date and amount,
 * and the split ex-date and factor. Jackson fills them from JSON, or Simple XML from XML, through
 * the public no-argument constructor and the annotated fields. To pass the object between Android
 * components, writeToParcel and the Parcel constructor copy the five strings in one fixed order,
 * and CREATOR links the two for the framework.
 */
package com.dalvolia.client.Models.QuoteSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

/**
 * class for Event Data which is sub part on Qutoe JSon DATA Model
 *
 */

public class EventData implements Parcelable{
    /**
     * Optional in XML: when the element is absent, Simple XML leaves this null, so the getters
     * here can return null.
     */
    @Element(name = "next_earnings_date", required = false)
    @JsonProperty("next_earnings_date")
    private String nextEarningsDate;

    @Element(name = "div_ex_date", required = false)
    @JsonProperty("div_ex_date")
    private String divExDate;

    @Element(name = "div_amount",required = false)
    @JsonProperty("div_amount")
    private String divAmount;

    /**
     * Filled from the split_ex_date key, so this field holds the split ex-date under the name
     * nextSplitDate.
     */
    @Element(name = "split_ex_date",required = false)
    @JsonProperty("split_ex_date")
    private String nextSplitDate;

    @Element(name = "split_factor",required = false)
    @JsonProperty("split_factor")
    private String splitFactor;

    /**
     *
     * @return
     * The nextEarningsDate
     */
    public String getNextEarningsDate() {
        return nextEarningsDate;
    }

    /**
     *
     * @param nextEarningsDate
     * The next_earnings_date
     */
    public void setNextEarningsDate(String nextEarningsDate) {
        this.nextEarningsDate = nextEarningsDate;
    }

    /**
     *
     * @return
     * The divExDate
     */
    public String getDivExDate() {
        return divExDate;
    }

    /**
     *
     * @param divExDate
     * The div_ex_date
     */
    public void setDivExDate(String divExDate) {
        this.divExDate = divExDate;
    }

    /**
     *
     * @return
     * The divAmount
     */
    public String getDivAmount() {
        return divAmount;
    }

    /**
     *
     * @param divAmount
     * The div_amount
     */
    public void setDivAmount(String divAmount) {
        this.divAmount = divAmount;
    }

    /**
     *
     * @return
     * The nextSplitDate
     */
    public String getNextSplitDate() {
        return nextSplitDate;
    }

    /**
     *
     * @param nextSplitDate
     * The split_ex_date
     */
    public void setNextSplitDate(String nextSplitDate) {
        this.nextSplitDate = nextSplitDate;
    }

    /**
     *
     * @return
     * The splitFactor
     */
    public String getSplitFactor() {
        return splitFactor;
    }

    /**
     *
     * @param splitFactor
     * The split_factor
     */
    public void setSplitFactor(String splitFactor) {
        this.splitFactor = splitFactor;
    }
    /**
     * Android looks up this static field by name to rebuild instances, and createFromParcel hands
     * the parcel to the protected constructor.
     */
    public static final Creator<EventData> CREATOR = new Creator<EventData>() {
        public EventData createFromParcel(Parcel in) {
            return new EventData(in);
        }

        @Override
        public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };

    /**
     * Jackson and Simple XML need this to build an empty object before setting the annotated
     * fields; once the Parcel constructor is declared, Java no longer supplies a default one.
     */
    public EventData(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five fields in declaration order; writeString accepts null, so missing values
     * come back as null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nextEarningsDate);
        dest.writeString(divExDate);
        dest.writeString(divAmount);
        dest.writeString(nextSplitDate);
        dest.writeString(splitFactor);
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads would, for example,
     * put the dividend amount into divExDate.
     */
    protected EventData(Parcel in) {
        nextEarningsDate = in.readString();
        divExDate = in.readString();
        divAmount = in.readString();
        nextSplitDate = in.readString();
        splitFactor = in.readString();
    }

}
