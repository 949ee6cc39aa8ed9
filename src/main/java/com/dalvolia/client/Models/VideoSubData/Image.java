/*
 * A Jackson-mapped, Parcelable holder for one image path, read from the JSON key
 * "metadata:imagepath" and carried across Android components as a single string.
 */
package com.dalvolia.client.Models.VideoSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Image implements Parcelable {
    /**
     * A JSON key that contains a colon cannot match a Java field name, so the annotation supplies
     * it explicitly.
     */
    @JsonProperty("metadata:imagepath")
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one string is written, so the Parcel constructor reads exactly one back.
        dest.writeString(this.path);
    }

    public Image() {
    }

    protected Image(Parcel in) {
        this.path = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
