/*
 * Describes one show page: its full-episode and featured-video URLs, title, series title, numeric
 * type and id. Jackson fills it from JSON keys, or a caller builds it directly with the
 * six-argument constructor. Unlike the other configuration types, it implements Parcelable itself,
 * so its parcel holds only these six fields. writeToParcel and the Parcel constructor use one
 * fixed order, which CREATOR relies on to rebuild the object on the receiving side.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShowPage implements Parcelable {

    /**
     * The JSON key is spelled fullepisodeUrl, so the annotation, not the field name, decides which
     * key fills this field.
     */
    @JsonProperty("fullepisodeUrl")
    private String fullEpisodeUrl;

    @JsonProperty("featuredVideosUrl")
    private String featuredVideosUrl;

    @JsonProperty("title")
    private String title;

    @JsonProperty("seriesTitle")
    private String seriesTitle;

    @JsonProperty("type")
    private int type;

    @JsonProperty("id")
    private String id;

    public String getId() {
        return id;
    }

    @SuppressWarnings("unused")
    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    @SuppressWarnings("unused")
    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    @SuppressWarnings("unused")
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    @SuppressWarnings("unused")
    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public String getFullEpisodeUrl() {
        return fullEpisodeUrl;
    }

    @SuppressWarnings("unused")
    public void setFullEpisodeUrl(String fullEpisodeUrl) {
        this.fullEpisodeUrl = fullEpisodeUrl;
    }

    public String getFeaturedVideosUrl() {
        return featuredVideosUrl;
    }

    @SuppressWarnings("unused")
    public void setFeaturedVideosUrl(String featuredVideosUrl) {
        this.featuredVideosUrl = featuredVideosUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fullEpisodeUrl);
        dest.writeString(this.featuredVideosUrl);
        dest.writeString(this.title);
        dest.writeString(this.seriesTitle);
        // The type is written as an int between strings; the reader must call readInt at the same
        // position or every later field shifts.
        dest.writeInt(this.type);
        dest.writeString(this.id);
    }

    @SuppressWarnings("unused")
    public ShowPage() {
    }

    /**
     * The showId argument is stored in the id field that getId returns.
     */
    @SuppressWarnings("unused")
    public ShowPage(String fullEpisodeUrl, String featuredVideosUrl, String title, String seriesTitle, int type, String showId) {
        this.fullEpisodeUrl = fullEpisodeUrl;
        this.featuredVideosUrl = featuredVideosUrl;
        this.title = title;
        this.seriesTitle = seriesTitle;
        this.type = type;
        this.id = showId;
    }


    @SuppressWarnings("WeakerAccess")
    protected ShowPage(Parcel in) {
        this.fullEpisodeUrl = in.readString();
        this.featuredVideosUrl = in.readString();
        this.title = in.readString();
        this.seriesTitle = in.readString();
        this.type = in.readInt();
        this.id = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild a ShowPage from a parcel, including
     * inside typed lists or arrays; newArray sizes such arrays.
     */
    public static final Parcelable.Creator<ShowPage> CREATOR = new Parcelable.Creator<ShowPage>() {
        @Override
        public ShowPage createFromParcel(Parcel source) {
            return new ShowPage(source);
        }

        @Override
        public ShowPage[] newArray(int size) {
            return new ShowPage[size];
        }
    };
}
