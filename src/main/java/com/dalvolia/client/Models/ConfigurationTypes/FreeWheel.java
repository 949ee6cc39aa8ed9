/*
 * Maps a FreeWheel ad configuration from JSON into five string fields and passes it between
 * Android components as a Parcelable. The constructor sets the inherited path to a single tablet
 * file and reuses it as the alternate path, so both lookups resolve to the same file.
 * writeToParcel and the Parcel constructor handle the parent state first and then the five strings
 * in one shared order.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

/// Added for the following configuration json file names: "fwConfig_tablet.json"
public class FreeWheel extends Configuration {

    @JsonProperty("configuration_type")
    private String configurationType;

    /**
     * Free wheels server location.
     */
    @JsonProperty("server_URL")
    private String serverUrl;

    @JsonProperty("network_ID")
    private String networkId;

    @JsonProperty("site_section")
    private String siteSection;

    @JsonProperty("profile")
    private String profile;

    /**
     * Default constructor
     */
    public FreeWheel() {
        this.path = "fwConfig_tablet.json";
        this.alternatePath = this.path;     // Note: no alternate code for free wheels.
    }


    /**
     * Exposes configurationType under the shorter name type, while the JSON key stays
     * configuration_type.
     */
    public String getType() {
        return configurationType;
    }

    public void setType(String type) {
        this.configurationType = type;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getNetworkID() {
        return networkId;
    }

    public void setNetworkID(String networkId) {
        this.networkId = networkId;
    }

    public String getSiteSection() {
        return siteSection;
    }

    public void setSiteSection(String siteSection) {
        this.siteSection = siteSection;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is a flat stream, so these strings must stay in the same order as the reads in
        // the Parcel constructor; inserting a field in only one of the two places shifts every
        // later value into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.configurationType);
        dest.writeString(this.serverUrl);
        dest.writeString(this.networkId);
        dest.writeString(this.siteSection);
        dest.writeString(this.profile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected FreeWheel(Parcel in) {
        // Reads the parent's state first, mirroring writeToParcel; readString returns null
        // wherever a null string was written.
        super(in);
        this.configurationType = in.readString();
        this.serverUrl = in.readString();
        this.networkId = in.readString();
        this.siteSection = in.readString();
        this.profile = in.readString();
    }

    public static final Parcelable.Creator<FreeWheel> CREATOR = new Parcelable.Creator<FreeWheel>() {
        @Override
        public FreeWheel createFromParcel(Parcel source) {
            return new FreeWheel(source);
        }

        @Override
        public FreeWheel[] newArray(int size) {
            return new FreeWheel[size];
        }
    };
}
