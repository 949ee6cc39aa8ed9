/*
 * Models a market submenu item: a title from "childItemTitle", an id, an ad unit string and a list
 * of Feed entries, all bound from JSON and passable as a Parcelable. The Feed list is nested
 * through Feed.CREATOR, so each Feed is written and rebuilt by Feed's own parcel methods.
 */
package com.dalvolia.client.Models.ConfigurationTypes.MarketsSubTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class MarketSubMenu implements Parcelable{

    @JsonProperty("childItemTitle")
    private String title;

    /**
     * Starts as an empty list, so a default-built menu returns a non-null list until setFeeds or
     * JSON supplies another value.
     */
    @JsonProperty("feeds")
    private ArrayList<Feed> feeds = new ArrayList<>();

    @JsonProperty("id")
    private String id;

    @JsonProperty("riverAdUnit")
    private String riverAdUnit;




    public MarketSubMenu() {
        //An Empty Constructor
    }

    /**
     * The read order title, id, feeds, riverAdUnit mirrors writeToParcel, not the field
     * declaration order; changing one side alone misaligns every later field.
     */
    protected MarketSubMenu(Parcel in) {
        title = in.readString();
        id = in.readString();
        feeds = in.createTypedArrayList(Feed.CREATOR);
        riverAdUnit = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }

    public void setFeeds(ArrayList<Feed> feeds) {
        this.feeds = feeds;
    }

    public String getRiverAdUnit() {
        return riverAdUnit;
    }

    public void setRiverAdUnit(String riverAdUnit) {
        this.riverAdUnit = riverAdUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(id);
        // A null list is written as a length marker that createTypedArrayList turns back into
        // null, so feeds can be null after a round trip.
        dest.writeTypedList(feeds);
        dest.writeString(riverAdUnit);
    }

    public static final Creator<MarketSubMenu> CREATOR = new Creator<MarketSubMenu>() {
        @Override
        public MarketSubMenu createFromParcel(Parcel in) {
            return parseMarketSubMenu(in);
        }

        @Override
        public MarketSubMenu[] newArray(int size) {
            return newMarketSubMenuArray(size);
        }

        public MarketSubMenu parseMarketSubMenu(Parcel in) {
            return new MarketSubMenu(in);
        }

        public MarketSubMenu[] newMarketSubMenuArray(int size) {
            return new MarketSubMenu[size];
        }
    };
}
