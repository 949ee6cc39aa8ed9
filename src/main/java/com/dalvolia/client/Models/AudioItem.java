/*
 * Wraps one URL string, which both XML and JSON supply under the name "image", and carries it
 * across Android components as a Parcelable.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

public class AudioItem implements Parcelable {

    /**
     * The XML and JSON name "image" differs from the field name url. Renaming the field leaves
     * binding unchanged, but changing the annotations breaks it.
     */
    @Element(name = "image", required = false)
    @JsonProperty("image")
    private String url;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the URL. The Parcel constructor reads it back, so the two must
        // change together.
        dest.writeString(this.url);
    }

    protected AudioItem(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem(source);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
