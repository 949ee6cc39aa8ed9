/*
 * Video section configuration holding a display name, an id, an int flag for use without
 * authentication and a river ad unit, all filled by Jackson from JSON. The default constructor
 * sets the inherited base file path and its i18n alternate. writeToParcel stores the parent state,
 * then the four values in field order. The Parcel constructor reads them back in the same order
 * for CREATOR.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Videos extends Configuration {

    @JsonProperty("displayName")
    private String displayName;

    @JsonProperty("id")
    private String id;

    /**
     * Kept as an int, not a boolean, so the JSON number is stored as given and stays 0 when the
     * key is absent.
     */
    @JsonProperty("shouldUseForNonauthenticated")
    private int shouldUseForNonauthenticated;

    @JsonProperty("riverAdUnit")
    private String riverAdUnit;

    public Videos() {
        path = "videos.json";
        alternatePath = "videos_i18n.json";
    }

    public String getDisplayName() {
        return displayName;
    }

    @SuppressWarnings("unused")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShouldUseForNonAuthenticated() {
        return shouldUseForNonauthenticated;
    }

    @SuppressWarnings("unused")
    public void setShouldUseForNonAuthenticated(int shouldUseForNonAuthenticated) {
        this.shouldUseForNonauthenticated = shouldUseForNonAuthenticated;
    }

    public String getRiverAdUnit() {
        return riverAdUnit;
    }

    @SuppressWarnings("unused")
    public void setRiverAdUnit(String riverAdUnit) {
        this.riverAdUnit = riverAdUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.displayName);
        dest.writeString(this.id);
        // Written with writeInt between the strings; changing its type means changing readInt
        // below to match, or later fields are misread.
        dest.writeInt(this.shouldUseForNonauthenticated);
        dest.writeString(this.riverAdUnit);
    }

    protected Videos(Parcel in) {
        super(in);
        this.displayName = in.readString();
        this.id = in.readString();
        this.shouldUseForNonauthenticated = in.readInt();
        this.riverAdUnit = in.readString();
    }

    public static final Parcelable.Creator<Videos> CREATOR = new Parcelable.Creator<Videos>() {
        @Override
        public Videos createFromParcel(Parcel source) {
            return new Videos(source);
        }

        @Override
        public Videos[] newArray(int size) {
            return new Videos[size];
        }
    };
}
