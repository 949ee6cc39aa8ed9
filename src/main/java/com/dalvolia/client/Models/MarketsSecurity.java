/*
 * Model for one market section: a region, a section and subsection label, a list of feed items, a
 * list of market quotes and an update counter. It can appear as a SectionItem. Accessors read and
 * replace these values directly. Parcelable support copies the object across Android components:
 * writeToParcel and the Parcel constructor must handle the fields in the same order, or every
 * value read after the first mismatch lands in the wrong field.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.markets.items.SectionItem;

import java.util.ArrayList;

public class MarketsSecurity implements Parcelable,SectionItem{
    private String region;

    private String marketSection;
    private String marketSubSection;

    public String getMarketSection() {
        return marketSection;
    }

    public void setMarketSection(String marketSection) {
        this.marketSection = marketSection;
    }

    public String getMarketSubSection() {
        return marketSubSection;
    }

    public void setMarketSubSection(String marketSubSection) {
        this.marketSubSection = marketSubSection;
    }

    public ArrayList<FeedXml.Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<FeedXml.Item> items) {
        this.items = items;
    }

    /**
     * Starts empty rather than null, so callers can add feed items without creating a list first.
     */
    private ArrayList<FeedXml.Item> items=new ArrayList<>();
    /**
     * Starts empty. It can still become null through setSecurities, so getSecurities checks it
     * again on each call.
     */
    private ArrayList<MarketQuote> securities=new ArrayList<>();
    private int updateCount=0;

    public MarketsSecurity(){
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Replaces a null list with a fresh empty one and stores it. The caller always gets a non-null
     * list that it can add to, even after setSecurities(null).
     */
    public ArrayList<MarketQuote> getSecurities() {
        if(null==securities)
            securities=new ArrayList<>();

        return securities;
    }

    public void setSecurities(ArrayList<MarketQuote> securities) {
        this.securities = securities;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel format: region, section, subsection, items, securities,
        // updateCount. The Parcel constructor reads the values in exactly this order.
        dest.writeString(this.region);
        dest.writeString(this.marketSection);
        dest.writeString(this.marketSubSection);
        // writeTypedList records a null list as a marker, so a null items list comes back as null
        // from createTypedArrayList rather than as an empty list.
        dest.writeTypedList(items);
        // writeList writes each quote through Parcel.writeValue, so every MarketQuote stored here
        // must be a type that Parcel can write, such as a Parcelable.
        dest.writeList(securities);
        dest.writeInt(this.updateCount);
    }

    protected MarketsSecurity(Parcel in) {
        this.region = in.readString();
        this.marketSection=in.readString();
        this.marketSubSection=in.readString();
        this.items = in.createTypedArrayList(FeedXml.Item.CREATOR);
        // readList appends to an existing list, so the list must be created before the call.
        securities=new ArrayList<>();
        in.readList(this.securities,MarketQuote.class.getClassLoader());
        this.updateCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MarketsSecurity> CREATOR = new Parcelable.Creator<MarketsSecurity>() {
        public MarketsSecurity createFromParcel(Parcel source) {
            return new MarketsSecurity(source);
        }

        public MarketsSecurity[] newArray(int size) {
            return new MarketsSecurity[size];
        }
    };
}
