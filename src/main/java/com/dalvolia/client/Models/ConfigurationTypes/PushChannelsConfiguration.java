/*
 * Holds one push channel's settings read from JSON (auto-subscribe flag, channel id, display name)
 * plus a local subscribe status, and carries them between Android components in a Parcel. Jackson
 * fills the annotated fields by their JSON keys. writeToParcel and the Parcel constructor handle
 * the fields in one order, after the inherited Configuration state, and CREATOR relies on that
 * order to rebuild the object.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PushChannelsConfiguration extends Configuration {

    @JsonProperty("autoSubscribe")
    private boolean autoSubscribe;

    @JsonProperty("channelId")
    private String channelId;

    @JsonProperty("name")
    private String name;

    private boolean subscribeStatus;

    @SuppressWarnings("unused")
    public PushChannelsConfiguration() {

    }

    public boolean getAutoSubscribe() {
        return autoSubscribe;
    }

    @SuppressWarnings("unused")
    public void setAutosubscribe(boolean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    public String getChannelId() {
        return channelId;
    }

    @SuppressWarnings("unused")
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unused")
    public void setName(String name) {
        this.name = name;
    }

    @SuppressWarnings("unused")
    public boolean getSubScribeStatus() {
        return subscribeStatus;
    }

    @SuppressWarnings("unused")
    public void setSubscribeStatus(boolean subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    /*
    *PARCELABLE METHODS
    * ===============================================================================================
    * */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before reading
        // this class's own values.
        super.writeToParcel(dest, flags);
        // Each flag is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.autoSubscribe ? (byte) 1 : (byte) 0);
        dest.writeString(this.channelId);
        dest.writeString(this.name);
        dest.writeByte(this.subscribeStatus ? (byte) 1 : (byte) 0);
    }

    @SuppressWarnings("WeakerAccess")
    protected PushChannelsConfiguration(Parcel in) {
        super(in);
        this.autoSubscribe = in.readByte() != 0;
        this.channelId = in.readString();
        this.name = in.readString();
        this.subscribeStatus = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PushChannelsConfiguration> CREATOR = new Parcelable.Creator<PushChannelsConfiguration>() {
        @Override
        public PushChannelsConfiguration createFromParcel(Parcel source) {
            return new PushChannelsConfiguration(source);
        }

        @Override
        public PushChannelsConfiguration[] newArray(int size) {
            return new PushChannelsConfiguration[size];
        }
    };
}
