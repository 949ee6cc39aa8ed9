/*
 * Holds a display name and stream URL for a pro live item, bound from JSON by Jackson. The
 * constructor sets prolive.json and its i18n counterpart as the inherited paths. It moves between
 * Android components as a Parcelable, writing the parent state and then the two strings, which the
 * Parcel constructor reads back in the same order.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

// Added for the following configuration json file names: "prolive.json"
//      and "prolive_i18n.json".
public class ProLive extends Configuration {

    /**
     * This is the description of this item.
     */
    @JsonProperty("displayName")
    private String displayName;

    /**
     * Where is the full url located.
     */
    @JsonProperty("streamUrl")
    private String streamUrl;

    /**
     * Default constructor.
     */
    public ProLive() {
        this.path = "prolive.json";
        this.alternatePath = "prolive_i18n.json";
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come before displayName and streamUrl because the Parcel
        // constructor calls super(in) before its own reads.
        super.writeToParcel(dest, flags);
        dest.writeString(this.displayName);
        dest.writeString(this.streamUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ProLive(Parcel in) {
        super(in);
        this.displayName = in.readString();
        this.streamUrl = in.readString();
    }

    /**
     * Required Parcelable factory that Android uses to rebuild ProLive instances.
     */
    public static final Parcelable.Creator<ProLive> CREATOR = new Creator<ProLive>() {
        @Override
        public ProLive createFromParcel(Parcel source) {
            return new ProLive(source);
        }

        @Override
        public ProLive[] newArray(int size) {
            return new ProLive[size];
        }
    };

}
