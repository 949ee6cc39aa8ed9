/*
 * Base for endpoint configurations whose URL is built from a production or stage host plus a path
 * chosen by region. ConfigHelper.isInternational() decides whether alternatePath or path is used.
 * Subclasses set the paths and title. This class declares no CREATOR, so each concrete subclass
 * provides its own.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.analytics.ConfigHelper;

public abstract class Configuration implements Parcelable {
    final protected String productionHost = "sc.newsapp.example/applications/mobileapps/android/phoenix/production";
    final protected String stageHost = "sc.newsapp.example/applications/mobileapps/android/phoenix/stage";
    protected String path;
    protected String alternatePath;
    protected boolean production = true;
    protected String title;

    public void setIsProduction(boolean value) {
        production = value;
    }

    public String getURL() {
        // For example, with production true and not international, the result is productionHost
        // followed directly by path. No separator is inserted, so any slash must come from the
        // path itself, and a null chosen path appends the text "null".
        return (production ? productionHost : stageHost) + (ConfigHelper.isInternational() ? alternatePath : path);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * title is not written here, so after a parcel round trip it is null unless a subclass writes
     * it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.alternatePath);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero value.
        dest.writeByte(this.production ? (byte) 1 : (byte) 0);
    }

    public Configuration() {
    }

    protected Configuration(Parcel in) {
        this.path = in.readString();
        this.alternatePath = in.readString();
        this.production = in.readByte() != 0;
    }

}
