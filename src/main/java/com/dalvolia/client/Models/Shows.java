/*
 * One show entry from the configuration data, built on Configuration. The no-argument constructor
 * sets the inherited path and alternatePath to the show file names. The title is redirected into
 * showTitle, and the inherited accessors are overridden to use it. For parceling, the base class
 * writes and reads its part first, then seven show strings follow in a fixed order.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class for the shows.json model
 */
public class Shows extends Configuration {

    /**
     * The JSON title binds to showTitle, and getTitle/setTitle are overridden to use it, so callers
     * of the inherited accessors see this value.
     */
    @JsonProperty("title")
    private String showTitle;
    @JsonProperty("showID")
    private String showId;
    @JsonProperty("fullEpisodesFeedURL")
    private String fullEpisodesFeedUrl;
    @JsonProperty("featuredContentFeedURL")
    private String featuredContentFeedUrl;
    @JsonProperty("showPageImageURL")
    private String showPageImageUrl;
    @JsonProperty("thumbnailURL")
    private String thumbnailUrl;
    @JsonProperty("tvBackgroundURL")
    private String tvBackgroundUrl;

    public Shows() {
        // path and alternatePath are inherited fields. A Shows rebuilt from a Parcel does not run
        // this constructor, so there they hold whatever Configuration(Parcel) restores.
        path = "shows.json";
        alternatePath = "shows_i18n.json"; // i18n
    }

    @Override
    public String getTitle() {
        return showTitle;
    }

    @Override
    public void setTitle(String title) {
        this.showTitle = title;
    }

    public String getShowPageImageURL() {
        return showPageImageUrl;
    }

    public void setShowPageImageURL(String showPageImageUrl) {
        this.showPageImageUrl = showPageImageUrl;
    }

    public String getThumbnailURL() {
        return thumbnailUrl;
    }

    public void setThumbnailURL(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getShowID() {
        return showId;
    }

    public void setShowID(String showId) {
        this.showId = showId;
    }

    public String getFullEpisodesFeedUrl() {
        return fullEpisodesFeedUrl;
    }

    public void setFullEpisodesFeedUrl(String fullEpisodesFeedUrl) {
        this.fullEpisodesFeedUrl = fullEpisodesFeedUrl;
    }

    public String getFeaturedContentFeedUrl() {
        return featuredContentFeedUrl;

    }

    public void setFeaturedContentFeedUrl(String featuredContentFeedUrl) {
        this.featuredContentFeedUrl = featuredContentFeedUrl;
    }

    public String getTvBackgroundURL() {
        return tvBackgroundUrl;
    }

    public void setTvBackgroundURL(String tvBackgroundUrl) {
        this.tvBackgroundUrl = tvBackgroundUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part must come first, because Shows(Parcel) calls super(in) before
        // reading its own strings.
        super.writeToParcel(dest, flags);
        // showTitle is written here in addition to anything Configuration writes, so the show
        // title survives the round trip.
        dest.writeString(this.showTitle);
        dest.writeString(this.showId);
        dest.writeString(this.fullEpisodesFeedUrl);
        dest.writeString(this.featuredContentFeedUrl);
        dest.writeString(this.showPageImageUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.tvBackgroundUrl);
    }

    protected Shows(Parcel in) {
        // Must stay the first statement; it consumes the base class data so that the next
        // readString lines up with showTitle.
        super(in);
        this.showTitle = in.readString();
        this.showId = in.readString();
        this.fullEpisodesFeedUrl = in.readString();
        this.featuredContentFeedUrl = in.readString();
        this.showPageImageUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.tvBackgroundUrl = in.readString();
    }

    /**
     * CREATOR declared on Shows makes reading back run Shows(Parcel), which restores both the base
     * fields and the show fields.
     */
    public static final Parcelable.Creator<Shows> CREATOR = new Parcelable.Creator<Shows>() {
        @Override
        public Shows createFromParcel(Parcel source) {
            return new Shows(source);
        }

        @Override
        public Shows[] newArray(int size) {
            return new Shows[size];
        }
    };
}
