/*
 * Describes one feed entry, with region, url, headline and video strings bound from JSON keys of
 * the same names, and lets it pass between Android components as a Parcelable. The four strings
 * are written and read in one fixed order, and CREATOR rebuilds a Feed through the protected
 * Parcel constructor.
 */
package com.dalvolia.client.Models.ConfigurationTypes.MarketsSubTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Feed implements Parcelable{

    @JsonProperty("region")
    private String region;

    @JsonProperty("url")
    private String url;

    @JsonProperty("headline")
    private String headline;

    @JsonProperty("video")
    private String video;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The accessor is named getHeadLine, while the field and the JSON key are headline.
     */
    public String getHeadLine() {
        return headline;
    }

    public void setHeadLine(String headLine) {
        this.headline = headLine;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Writes region, url, headline, video; any of them may be null and is restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(region);
        dest.writeString(url);
        dest.writeString(headline);
        dest.writeString(video);
    }

    /**
     * Must stay public static final and be named CREATOR for the platform to find it; newArray
     * yields an array of nulls.
     */
    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return parseFeed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return newFeedArray(size);
        }

        public Feed parseFeed(Parcel in) {
            return new Feed(in);
        }

        public Feed[] newFeedArray(int size) {
            return new Feed[size];
        }
    };

    public Feed() {
        //empty Constructor
    }

    protected Feed(Parcel in) {
        region = in.readString();
        url = in.readString();
        headline = in.readString();
        video = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
