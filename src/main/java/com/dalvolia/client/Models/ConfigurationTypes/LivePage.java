/*
 * Parcelable holder for a single title string; it does not extend Configuration and has no JSON
 * bindings. Its only constructor takes a Parcel, so instances come from unparceling, and the title
 * is the parcel's only value.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

public class LivePage  implements Parcelable {
    private String title;

    protected LivePage(Parcel in) {
        title = in.readString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {return title;}

    public static final Creator<LivePage> CREATOR = new Creator<LivePage>() {
        @Override
        public LivePage createFromParcel(Parcel in) {
            return new LivePage(in);
        }

        @Override
        public LivePage[] newArray(int size) {
            return new LivePage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        }
}
