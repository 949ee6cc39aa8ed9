/*
 * Carries a single long duration, bound from XML or JSON under the name "duration", and passes it
 * between Android components as a Parcelable.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

public class Content implements Parcelable {

    /**
     * The element is optional in XML. When it is missing the field stays 0, the default for a
     * long, so a zero duration cannot be told apart from an absent one.
     */
    @Element(required = false)
    @JsonProperty("duration")
    private long duration;

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Content() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one long. The Parcel constructor reads one long back, so the two must stay in
        // step.
        dest.writeLong(this.duration);
    }

    protected Content(Parcel in) {
        this.duration = in.readLong();
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
