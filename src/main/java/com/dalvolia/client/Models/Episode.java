/*
 * Holds one episode record and carries it between Android components as a Parcelable. Jackson
 * fills it from JSON keys, and the Simple XML annotations map the content and categories lists.
 * Calling setPubDate with an epoch-millisecond value also derives two display strings, airDate and
 * date, in the device's default time zone. writeToParcel and the Parcel constructor must list the
 * fields in the same order, because the parcel stores values without names.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.EpisodeSubData.Categories;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.simpleframework.xml.Element;

public class Episode implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("guid")
    private String guid;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    @JsonProperty("pl1$seasonNumber")
    private int seasonNo;
    @JsonProperty("pubDate")
    private long pubDate;
    @JsonProperty("content")
    @Element(required = false, name = "content")
    private ArrayList<Content> contents;
    @JsonProperty("categories")
    @Element(required = false, name = "categories")
    private ArrayList<Categories> categories;
    /**
     * Display text built by setAirDate. It has no JSON key, so it is filled only through
     * setPubDate, setAirDate or the parcel.
     */
    private String airDate;

    /**
     * Unpadded month-day-year text built by setDate, filled in the same ways as airDate.
     */
    private String date;
    @JsonProperty("defaultThumbnailUrl")
    private String thumbnail;
    @JsonProperty("pl1$episodeNumber")
    private int episodeNumber;
    @JsonProperty("pl1$externalAdvertiserId")
    private String externalAdvertiserId;
    @JsonProperty("pl1$entitlement")
    private String entitlement;


    public ArrayList<Categories> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Categories> categories) {
        this.categories = categories;
    }

    public ArrayList<Content> getContentArrayList() {
        return contents;
    }

    public void setContentArrayList(ArrayList<Content> content) {
        this.contents = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public String getExternalAdvertiserId() {
        return externalAdvertiserId;
    }

    public void setExternalAdvertiserId(String externalAdvertiserId) {
        this.externalAdvertiserId = externalAdvertiserId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSeasonNo() {
        return seasonNo;
    }

    public void setSeasonNo(int seasonNo) {
        this.seasonNo = seasonNo;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
        // Both derived strings are recomputed from the new value here. The Parcel constructor
        // reads them back as stored instead of recomputing them.
        setAirDate(pubDate);
        setDate(pubDate);
    }

    public void setAirDate(long pubDate) {
        //Aired month(1 is Jan)/day of month/year
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(pubDate);

        int day=cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 turns January's 0 into 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        // %2d pads to width two with a space, so month 3 and day 7 give "Aired  3- 7-" followed by
        // the year. This call uses the default locale for digits.
        this.airDate = String.format("Aired %2d-%2d-%s", month, day, year);
    }

    public String getAirDate() {
        return this.airDate;
    }

    public void setDate(long pubDate) {
        //month(1 is Jan)/day of month/year
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(pubDate);

        int day=cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        // Same fields without padding and with Locale.US digits, so month 3 and day 7 give "3-7-"
        // followed by the year.
        this.date = String.format(Locale.US, "%d-%d-%s", month, day, year);
    }

    public String getDate() {
        return this.date;
    }

    public Episode() {
    }

    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.guid);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.seasonNo);
        dest.writeLong(this.pubDate);
        // A typed list is written with its length, so a null list reads back as null and an empty
        // one as empty.
        dest.writeTypedList(this.contents);
        dest.writeString(this.airDate);
        dest.writeString(this.date);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.episodeNumber);
        dest.writeString(this.externalAdvertiserId);
        dest.writeString(this.entitlement);
        // categories is written last and read last. A new field must go at the same position in
        // both methods.
        dest.writeTypedList(this.categories);
    }

    protected Episode(Parcel in) {
        this.id = in.readString();
        this.guid = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.seasonNo = in.readInt();
        this.pubDate = in.readLong();
        this.contents = in.createTypedArrayList(Content.CREATOR);
        this.airDate=  in.readString();
        this.date = in.readString();
        this.thumbnail = in.readString();
        this.episodeNumber = in.readInt();
        this.externalAdvertiserId = in.readString();
        this.entitlement = in.readString();
        this.categories = in.createTypedArrayList(Categories.CREATOR);
    }

    public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel source) {
            return new Episode(source);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
