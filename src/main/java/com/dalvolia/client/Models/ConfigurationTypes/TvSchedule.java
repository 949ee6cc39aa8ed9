/*
 * TV schedule configuration holding a button label and a URL from JSON; the default constructor
 * sets the inherited base path and its i18n alternate. The two strings are parcelled after the
 * parent state, label first and URL second, and read back in that order.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TvSchedule extends Configuration {

    @SuppressWarnings("unused")
    public TvSchedule() {
        path = "tvSchedule.json";
        alternatePath = "tvSchedule_i18n.json";
    }

    @JsonProperty("buttonLabel")
    private String buttonLabel;

    @JsonProperty("url")
    private String url;

    public String getButtonLabel() {
        return buttonLabel;
    }

    @SuppressWarnings("unused")
    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unused")
    public void setUrl(String url) {
        this.url = url;
    }

    /*
  * Parcelable Methods
  * ================================================================================*
  * */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent must write first because the Parcel constructor calls super(in) before
        // reading buttonLabel and url.
        super.writeToParcel(dest, flags);
        dest.writeString(this.buttonLabel);
        dest.writeString(this.url);
    }

    protected TvSchedule(Parcel in) {
        super(in);
        this.buttonLabel = in.readString();
        this.url = in.readString();
    }

    /**
     * Android finds this static field by name to recreate TvSchedule instances from a parcel.
     */
    public static final Parcelable.Creator<TvSchedule> CREATOR = new Parcelable.Creator<TvSchedule>() {
        @Override
        public TvSchedule createFromParcel(Parcel source) {
            return new TvSchedule(source);
        }

        @Override
        public TvSchedule[] newArray(int size) {
            return new TvSchedule[size];
        }
    };
}
