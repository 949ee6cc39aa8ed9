/*
 * Holds one width and height pair, kept as the strings read from metadata-namespaced XML or JSON.
 * The int accessors parse those strings on each call, and the Parcel form is two strings.
 */
package com.dalvolia.client.Models.FranchiseSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class Size implements Parcelable {

    @JsonProperty ("metadata:w")
    @Element(name = "w", required = false)
    @Namespace(prefix = "metadata")
    private String width;

    public String getWidth() {
        return width;
    }

    /**
     * Integer.valueOf throws NumberFormatException when width is null or is not a decimal integer;
     * getHeightInt behaves the same for height.
     */
    public int getWidthInt() {
        return Integer.valueOf(width);
    }

    public void setWidth(String category) {
        this.width = category;
    }

    @JsonProperty ("metadata:h")
    @Element(name = "h", required = false)
    @Namespace(prefix = "metadata")
    private String height;

    public String getHeight() {
        return height;
    }

    public int getHeightInt() {
        return Integer.valueOf(height);
    }

    public void setHeight(String category) {
        this.height = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width is written before height, and the Parcel constructor reads them in that same
        // order.
        dest.writeString(this.width);
        dest.writeString(this.height);
    }

    public Size() {}

    protected Size(Parcel in) {
        this.width = in.readString();
        this.height = in.readString();
    }

    public static final Parcelable.Creator<Size> CREATOR = new Parcelable.Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel source) {
            return new Size(source);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
