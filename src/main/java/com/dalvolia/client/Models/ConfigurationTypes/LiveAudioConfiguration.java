/*
 * Holds a display name and URL for a live audio item, filled from JSON by Jackson and passed
 * between Android components as a Parcelable. Its constructor sets no file path, leaving the
 * inherited path fields as Configuration initializes them.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LiveAudioConfiguration extends Configuration {

    /**
     * This is the description of this item.
     */
    @JsonProperty("displayName")
    private String displayName;

    /**
     * Where is the full url located.
     */
    @JsonProperty("url")
    private String url;


    /**
     * Default constructor.
     */
    public LiveAudioConfiguration() {

    }


    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first, then displayName and url; the Parcel constructor reads them in
        // exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.displayName);
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected LiveAudioConfiguration(Parcel in) {
        super(in);
        this.displayName = in.readString();
        this.url = in.readString();
    }

    /**
     * Required by Android to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<LiveAudioConfiguration> CREATOR = new Parcelable.Creator<LiveAudioConfiguration>() {
        @Override
        public LiveAudioConfiguration createFromParcel(Parcel source) {
            return new LiveAudioConfiguration(source);
        }

        @Override
        public LiveAudioConfiguration[] newArray(int size) {
            return new LiveAudioConfiguration[size];
        }
    };
}
