/*
 * Holds one protected URL that can be filled from either JSON, via Jackson, or XML, via Simple
 * XML, under the key protectedURL. It is copied between Android components as a single-string
 * Parcelable.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

public class ProStreamObject implements Parcelable {

    @JsonProperty("protectedURL")
    @Element(name = "protectedURL", required = false)
    private String protectedUrl;

    public String getProtectedUrl() {
        return protectedUrl;
    }

    /**
     * Despite its name, this sets protectedUrl, the value that getProtectedUrl returns. It is the
     * only setter for that value.
     */
    public void setImage(String url) {
        this.protectedUrl = url;
    }

    public ProStreamObject() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only this string, so the Parcel constructor reads back exactly one
        // string.
        dest.writeString(this.protectedUrl);
    }

    protected ProStreamObject(Parcel in) {
        this.protectedUrl = in.readString();
    }

    public static final Parcelable.Creator<ProStreamObject> CREATOR = new Parcelable.Creator<ProStreamObject>() {
        public ProStreamObject createFromParcel(Parcel source) {
            return new ProStreamObject(source);
        }

        public ProStreamObject[] newArray(int size) {
            return new ProStreamObject[size];
        }
    };
}
