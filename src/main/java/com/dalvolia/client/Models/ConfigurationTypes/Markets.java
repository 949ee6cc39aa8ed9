/*
 * Describes a markets section loaded from JSON, with a title, id, ad fields and a list of nested
 * Feed entries, and passes it between Android components as a Parcelable. The inherited title
 * accessors are redirected to childItemTitle, and the constructor sets a plain and an i18n file
 * name as the inherited paths. Parceling writes the parent state, then the fields in one fixed
 * order that the Parcel constructor reads back, with the feeds carried as a typed list.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.dalvolia.client.Models.ConfigurationTypes.MarketsSubTypes.Feed;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Markets extends Configuration {

    @JsonProperty("childItemTitle")
    private String childItemTitle;

    @JsonProperty("adContentURL")
    private String adContentURL;

    @JsonProperty("id")
    private String id;

    /**
     * Collection of infeeds
     */
    @JsonProperty("feeds")
    private ArrayList<Feed> feeds = new ArrayList<>();

    /**
     * Type of markets panel
     */
    @JsonProperty("type")
    private String type = "";

    /**
     * The key/path used to get ads for this item.
     */
    @JsonProperty("riverAdUnit")
    private String riverAdUnit;

    /**
     * Default constructor.
     */
    public Markets() {
        this.path = "markets.json";               // Non i18n configuration file
        this.alternatePath = "markets_i18n.json";  // i18n configuration file
    }

    public String getAdContentURL()
    {
        return adContentURL;
    }

    public void setAdContentURL(String adContentURL)
    {
        this.adContentURL = adContentURL;
    }

    /**
     * Overrides the inherited title, so code holding this object as a Configuration gets this
     * section's childItemTitle from getTitle.
     */
    @Override
    public String getTitle() {
        return childItemTitle;
    }

    @Override
    public void setTitle(String title) {
        this.childItemTitle = title;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.childItemTitle);
        dest.writeString(this.id);
        // writeTypedList stores the element count followed by each Feed; a null list is written as
        // -1, which createTypedArrayList turns back into null rather than an empty list.
        dest.writeTypedList(this.feeds);
        dest.writeString(type);
        dest.writeString(riverAdUnit);
        dest.writeString(adContentURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Markets(Parcel in) {
        super(in);
        this.childItemTitle = in.readString();
        this.id = in.readString();
        // Replaces the field's empty default with whatever was parceled, so feeds is null here if
        // it was null when written.
        this.feeds = in.createTypedArrayList(Feed.CREATOR);
        this.type = in.readString();
        this.riverAdUnit = in.readString();
        this.adContentURL = in.readString();
    }

    public static final Parcelable.Creator<Markets> CREATOR = new Creator<Markets>() {
        @Override
        public Markets createFromParcel(Parcel source) {
            return new Markets(source);
        }

        @Override
        public Markets[] newArray(int size) {
            return new Markets[size];
        }
    };

}
