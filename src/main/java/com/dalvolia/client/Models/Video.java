/*
 * Jackson-mapped video record whose fields come from JSON keys such as metadata:id, title and
 * link, and which Android can pass between components as a Parcelable. Getters and setters wrap
 * each field, and a nested ImageObject holds one image URL. writeToParcel and the Parcel
 * constructor handle the fields in one shared order: pubDate, description, contentType,
 * freeWheelId, formatLink, image, show, duration, title, link, guid, entitlement, chartBeatTitle,
 * id.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Video implements Parcelable {

    /**
     * The key includes the metadata: prefix literally; Jackson matches the full string as the
     * property name.
     */
    @JsonProperty("metadata:id")
    private String id;

    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id = id;
    }

    @JsonProperty("pubDate")
    private String pubDate;

    public String getPubDate()
    {
        return pubDate;
    }
    public void setPubDate(String pubDate) { this.pubDate = pubDate; }

    @JsonProperty("metadata:contentType")
    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) { this.contentType = contentType; }

    @JsonProperty("description")
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("metadata:freewheelid")
    private String freeWheelId;

    public String getFreeWheelID() { return freeWheelId; }

    public void setFreeWheelID(String freeWheelId) { this.freeWheelId = freeWheelId; }

    /**
     * List of format links from the metadata:formatLink key; stays null if the key is absent, and
     * then parcels and reads back as null.
     */
    @JsonProperty("metadata:formatLink")
    private ArrayList<String> formatLink;

    public ArrayList<String> getFormatLink() { return formatLink; }

    public void setFormatLink(ArrayList<String> formatLink) {
        this.formatLink = formatLink;
    }

    @JsonProperty("metadata:show")
    private String show;

    public String getShow() { return show; }

    public void setShow(String show) {
        this.show = show;
    }

    /**
     * The accessors name the unit milliseconds; the field holds whatever int the JSON supplies,
     * with no conversion.
     */
    @JsonProperty("metadata:duration")
    private int duration;

    public int getDurationInMS() {
        return duration;
    }

    public void setDurationInMS(int duration) {
        this.duration = duration;
    }

    @JsonProperty("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("link")
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @JsonProperty("guid")
    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @JsonProperty("entitlement")
    private String entitlement;

    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    @JsonProperty("chartbeattitle")
    private String chartBeatTitle;

    public String getChartBeatTitle() {
        return chartBeatTitle;
    }

    public void setChartBeatTitle(String chartBeatTitle) {
        this.chartBeatTitle = chartBeatTitle;
    }

    /**
     * A nested object rather than a string, read from metadata:image and parcelled through its own
     * CREATOR.
     */
    @JsonProperty("metadata:image")
    private ImageObject image;

    public ImageObject getImageObject() { return image; }

    public void setImageObject(ImageObject image) {
        this.image = image;
    }

    /**
     * Wraps a single image URL, read from metadata:url and exposed through the thumbnail
     * accessors.
     */
    public static class ImageObject implements Parcelable {

        @JsonProperty("metadata:url")
        private String url;

        public String getThumbnail() {
            return url;
        }

        public void setThumbnail(String imageURL) {
            this.url = imageURL;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The only field written; the Parcel constructor reads it back as its only field.
            dest.writeString(this.url);
        }

        public ImageObject() {}

        protected ImageObject(Parcel in) {
            this.url = in.readString();
        }

        /**
         * Reached by readParcelable in Video's Parcel constructor, which loads the class named in
         * the parcel and uses this to rebuild the image.
         */
        public static final Creator<ImageObject> CREATOR = new Creator<ImageObject>() {
            @Override
            public ImageObject createFromParcel(Parcel source) {
                return new ImageObject(source);
            }

            @Override
            public ImageObject[] newArray(int size) {
                return new ImageObject[size];
            }
        };
    }

    /**
     * No-arg constructor that Jackson uses to create the object before filling its fields.
     */
    public Video() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format; adding a field means adding it at the same spot in the Parcel
     * constructor, or every later field reads shifted data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pubDate);
        dest.writeString(this.description);
        dest.writeString(this.contentType);
        dest.writeString(this.freeWheelId);
        dest.writeStringList(this.formatLink);
        // writeParcelable stores the class name and then ImageObject's URL; a null image writes a
        // null marker instead.
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.show);
        dest.writeInt(this.duration);
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeString(this.guid);
        dest.writeString(this.entitlement);
        dest.writeString(this.chartBeatTitle);
        dest.writeString(this.id);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, ending with id.
     */
    protected Video(Parcel in) {
        this.pubDate = in.readString();
        this.description = in.readString();
        this.contentType = in.readString();
        this.freeWheelId = in.readString();
        // createStringArrayList returns null when a null list was written, matching an unset
        // formatLink.
        this.formatLink = in.createStringArrayList();
        // The ImageObject class loader lets readParcelable load the nested class and find its
        // CREATOR.
        this.image = in.readParcelable(ImageObject.class.getClassLoader());
        this.show = in.readString();
        this.duration = in.readInt();
        this.title = in.readString();
        this.link = in.readString();
        this.guid = in.readString();
        this.entitlement = in.readString();
        this.chartBeatTitle = in.readString();
        this.id = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild Video objects and arrays from a
     * Parcel.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
