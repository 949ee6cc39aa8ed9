/*
 * A Parcelable holder for one image URL string. It has no Jackson annotations, so the value is set
 * through setUrl or restored from a Parcel by CREATOR.
 */
package com.dalvolia.client.Models.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the single field; the Parcel constructor reads it back, with null preserved.
        dest.writeString(this.url);
    }

    public Image() {
    }

    protected Image(Parcel in) {
        this.url = in.readString();
    }

    /**
     * Android needs this exact field name to rebuild Image objects from a Parcel.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
