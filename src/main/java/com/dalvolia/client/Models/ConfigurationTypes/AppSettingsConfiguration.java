/*
 * Holds two device-side size limits read from JSON through Jackson and passes them between Android
 * components as a Parcelable. The parent Configuration state is written and read first, then the
 * two ints, in a fixed order that writeToParcel and the Parcel constructor must share.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AppSettingsConfiguration extends Configuration {

    /**
     * Max size allowed on device for watchlist securities.
     */
    @JsonProperty("maxWatchlistSize")
    private int maxWatchlistSize;

    /**
     * Max size allowed on device for any securities.
     */
    @JsonProperty("maxSecuritiesSize")
    private int maxSecuritiesSize;

    /**
     * Default constructor.
     */
    public AppSettingsConfiguration() {

    }

    public int getMaxWatchlistSize() {
        // Returns 0 when the JSON omitted the key, since Jackson then leaves the int field at its
        // default.
        return maxWatchlistSize;
    }

    public void setMaxWatchlistSize(int maxWatchlistSize) {
        this.maxWatchlistSize = maxWatchlistSize;
    }

    public int getMaxSecuritiesSize() {
        return maxSecuritiesSize;
    }

    public void setMaxSecuritiesSize(int maxSecuritiesSize) {
        this.maxSecuritiesSize = maxSecuritiesSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because a Parcel is read back strictly in write order, and
        // the Parcel constructor calls super(in) before reading these two ints.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.maxWatchlistSize);
        dest.writeInt(this.maxSecuritiesSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AppSettingsConfiguration(Parcel in) {
        super(in);
        this.maxWatchlistSize = in.readInt();
        this.maxSecuritiesSize = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<AppSettingsConfiguration> CREATOR = new Parcelable.Creator<AppSettingsConfiguration>() {
        @Override
        public AppSettingsConfiguration createFromParcel(Parcel source) {
            return new AppSettingsConfiguration(source);
        }

        @Override
        public AppSettingsConfiguration[] newArray(int size) {
            return new AppSettingsConfiguration[size];
        }
    };

}
