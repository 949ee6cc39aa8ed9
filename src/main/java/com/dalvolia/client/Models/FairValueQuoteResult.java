/*
 * Maps an XML root whose FairValueQuote children become PreMarket objects, and passes that list
 * between Android components as a Parcelable.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class FairValueQuoteResult implements Parcelable{

    /**
     * inline = true reads the repeated FairValueQuote elements directly under the root, with no
     * wrapping list element.
     */
    @ElementList(entry="FairValueQuote", inline = true)
    private List<PreMarket> preMarkets;

    public List<PreMarket> getPreMarkets() {
        return preMarkets;
    }

    public void setPreMarkets(List<PreMarket> preMarkets) {
        this.preMarkets = preMarkets;
    }

    public FairValueQuoteResult()
    {}




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only state. A null list is written as a marker and reads back as null
        // through PreMarket.CREATOR.
        dest.writeTypedList(this.preMarkets);
    }

    protected FairValueQuoteResult(Parcel in)
    {
        this.preMarkets = in.createTypedArrayList(PreMarket.CREATOR);
    }

    public static final Creator<FairValueQuoteResult> CREATOR = new Creator<FairValueQuoteResult>() {
        @Override
        public FairValueQuoteResult createFromParcel(Parcel in)
        {
            return new FairValueQuoteResult(in);
        }

        @Override
        public FairValueQuoteResult[] newArray(int size) {
            return new FairValueQuoteResult[size];
        }
    };
}
