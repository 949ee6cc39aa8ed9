/*
 * Video record bound for both Simple XML and Jackson, with an added list of HLS links. Simple XML
 * reads the elements, many under the metadata namespace prefix, with required=false so absent
 * elements leave fields at null or zero; Jackson uses the same names as JSON keys. Instances
 * travel between Android components as Parcelables, and writeToParcel and the Parcel constructor
 * share one field order that differs from Video's, so a parcel of one type cannot be read as the
 * other.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;

public class VideoXml implements Parcelable {

    /**
     * The metadata prefix makes Simple XML match metadata:id; required=false means a missing
     * element leaves null instead of failing the read.
     */
    @Element(name = "id", required = false)
    @Namespace(prefix = "metadata")
    @JsonProperty("metadata:id")
    private String id;

    @Element(name = "description", required = false)
    @JsonProperty("description")
    private String description;

    @Element(name = "contentType", required = false)
    @Namespace(prefix = "metadata")
    @JsonProperty("metadata:contentType")
    private String contentType;

    @Element(name = "freewheelid", required = false)
    @Namespace(prefix = "metadata")
    @JsonProperty("metadata:freewheelid")
    private String freeWheelId;

    /**
     * Inline list: each metadata:formatLink element sits directly in the item; only Simple XML
     * annotations are given here, with no explicit JSON key.
     */
    @ElementList(entry="formatLink", inline=true, required=false)
    @Namespace(prefix = "metadata")
    private ArrayList<String> formatLink;

    /**
     * A separate list for metadata:formatLinkHLS elements, so plain and HLS links are kept apart;
     * null when none appear.
     */
    @ElementList(entry="formatLinkHLS", inline=true, required=false)
    @Namespace(prefix = "metadata")
    private ArrayList<String> formatLinkHLS;

    @Element(name = "show", required = false)
    @Namespace(prefix = "metadata")
    @JsonProperty("metadata:show")
    private String show;

    /**
     * Parsed from the element text as an int; if the element is missing it stays 0, which
     * getDurationInMS then returns.
     */
    @Element(name = "duration", required = false)
    @Namespace(prefix = "metadata")
    @JsonProperty("metadata:duration")
    private int duration;

    @Element(name = "title", required = false)
    @JsonProperty("title")
    private String title;

    @Element(name = "link", required = false)
    @JsonProperty("link")
    private String link;

    @Element(name = "guid", required = false)
    @JsonProperty("guid")
    private String guid;

    @Element(name = "entitlement", required = false)
    @JsonProperty("entitlement")
    private String entitlement;

    @Element(name = "chartbeattitle", required = false)
    @JsonProperty("chartbeattitle")
    private String chartBeatTitle;

    /**
     * Nested element parsed into ImageObject, whose url child also carries the metadata prefix.
     */
    @Element(name = "image", required = false)
    @Namespace(prefix = "metadata")
    @JsonProperty("metadata:image")
    private ImageObject image;

    /**
     * Holds one image URL from the metadata:url child element or JSON key, exposed as the
     * thumbnail.
     */
    public static class ImageObject implements Parcelable {

        @Element(name = "url", required = false)
        @Namespace(prefix = "metadata")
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
            // The sole field on the wire; the Parcel constructor below reads it back.
            dest.writeString(this.url);
        }

        /**
         * No-arg constructor for the binders to instantiate before filling url.
         */
        public ImageObject() {}

        protected ImageObject(Parcel in) {
            this.url = in.readString();
        }

        /**
         * Found by readParcelable when VideoXml restores its image.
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
     * Lets Simple XML and Jackson instantiate the object before filling fields.
     */
    public VideoXml() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Wire order starts with description and puts id fourth; the Parcel constructor mirrors it
     * exactly, otherwise each later read would take another field's bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.contentType);
        dest.writeString(this.freeWheelId);
        dest.writeString(this.id);
        // Both lists are written in turn; a null list writes a marker so it reads back as null.
        dest.writeStringList(this.formatLink);
        dest.writeStringList(this.formatLinkHLS);
        // Flags pass through to ImageObject; a null image is written as a null entry.
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.show);
        dest.writeInt(this.duration);
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeString(this.guid);
        dest.writeString(this.entitlement);
        dest.writeString(this.chartBeatTitle);
    }

    /**
     * Reads the fields back in writeToParcel's order.
     */
    protected VideoXml(Parcel in) {
        this.description = in.readString();
        this.contentType = in.readString();
        this.freeWheelId = in.readString();
        this.id = in.readString();
        this.formatLink = in.createStringArrayList();
        this.formatLinkHLS = in.createStringArrayList();
        // This class loader loads the class named in the parcel, whose CREATOR then rebuilds the
        // image.
        this.image = in.readParcelable(VideoXml.ImageObject.class.getClassLoader());
        this.show = in.readString();
        this.duration = in.readInt();
        this.title = in.readString();
        this.link = in.readString();
        this.guid = in.readString();
        this.entitlement = in.readString();
        this.chartBeatTitle = in.readString();
    }

    /**
     * Android finds this static field by name to restore VideoXml objects and arrays.
     */
    public static final Creator<VideoXml> CREATOR = new Creator<VideoXml>() {
        @Override
        public VideoXml createFromParcel(Parcel source) {
            return new VideoXml(source);
        }

        @Override
        public VideoXml[] newArray(int size) {
            return new VideoXml[size];
        }
    };

    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) { this.contentType = contentType; }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFreeWheelID() { return freeWheelId; }

    public void setFreeWheelID(String freeWheelId) { this.freeWheelId = freeWheelId; }

    public ArrayList<String> getFormatLink() { return formatLink; }

    public void setFormatLink(ArrayList<String> formatLink) {
        this.formatLink = formatLink;
    }

    public ArrayList<String> getFormatLinkHLS() { return formatLinkHLS; }

    /**
     * Sets the HLS list despite the parameter name; formatLink is left unchanged.
     */
    public void setFormatLinkHLS(ArrayList<String> formatLink) {
        this.formatLinkHLS = formatLink;
    }

    public String getShow() { return show; }

    public void setShow(String show) {
        this.show = show;
    }

    /**
     * Returns the duration element's value unchanged; nothing here converts units.
     */
    public int getDurationInMS() {
        return duration;
    }

    public void setDurationInMS(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    public String getChartBeatTitle() {
        return chartBeatTitle;
    }

    public void setChartBeatTitle(String chartBeatTitle) {
        this.chartBeatTitle = chartBeatTitle;
    }

    public ImageObject getImageObject() { return image; }

    public void setImageObject(ImageObject image) {
        this.image = image;
    }
}
