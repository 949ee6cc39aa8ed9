/*
 * News item built by Jackson from JSON, with most values under namespaced keys such as
 * "metadata:id". It can be passed between Android components as a Parcelable. The JSON path and
 * the parcel path fill the same fields independently: Jackson sets the annotated private fields,
 * and the Parcel constructor reads them back in the order writeToParcel wrote them. Some values,
 * such as the byline and the title, can be read but have no setter, so only these two paths fill
 * them.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.VideoSubData.Image;
import com.fasterxml.jackson.annotation.JsonProperty;

public class News implements Parcelable{
    @JsonProperty("description")
    private String description;

    /**
     * The JSON key includes the "metadata:" prefix literally. The annotation maps that key onto
     * this plain field name.
     */
    @JsonProperty("metadata:id")
    private String id;

    @JsonProperty("metadata:layout")
    private String layout;

    @JsonProperty("metadata:name")
    private String name;

    @JsonProperty("metadata:source")
    private String source;

    @JsonProperty("metadata:byline")
    private String byLine;

    /**
     * Nested object taken from the "metadata:image" key. It is written into the parcel as its own
     * Parcelable.
     */
    @JsonProperty("metadata:image")
    private Image image;

    /**
     * No getter or setter in this class reads or writes this field. It is filled only by Jackson
     * or by the Parcel constructor, and it is only carried through the parcel.
     */
    @JsonProperty("entitlement")
    private String entitlement;

    @JsonProperty("chartbeattitle")
    private String chartBeatTitle;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getByLine() {
        return byLine;
    }


    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getChartBeatTitle() {
        return chartBeatTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string order here is the parcel layout. The image sits between byLine and
        // entitlement, so the Parcel constructor must read it at that same position.
        dest.writeString(this.description);
        dest.writeString(this.id);
        dest.writeString(this.layout);
        dest.writeString(this.name);
        dest.writeString(this.source);
        dest.writeString(this.byLine);
        // Writing a null image is allowed: readParcelable then returns null, so a missing image
        // survives the round trip as null.
        dest.writeParcelable(this.image, 0);
        dest.writeString(this.entitlement);
        dest.writeString(this.chartBeatTitle);
    }

    public News() {
    }

    protected News(Parcel in) {
        this.description = in.readString();
        this.id = in.readString();
        this.layout = in.readString();
        this.name = in.readString();
        this.source = in.readString();
        this.byLine = in.readString();
        // Image's class loader is passed so the nested Parcelable class can be resolved when the
        // parcel is unpacked.
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.entitlement = in.readString();
        this.chartBeatTitle = in.readString();
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
