/*
 * Wraps the list of Size entries an image offers, read from repeated inline d elements, and
 * answers whether a given width and height appear among them. The list goes through a Parcel as a
 * typed list of Size.
 */
package com.dalvolia.client.Models.FranchiseSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;

public class SupportedDimensions implements Parcelable {

    @JsonProperty("metadata:d")
    @ElementList(entry = "d", inline = true, required = false)
    @Namespace(prefix = "metadata")
    private ArrayList<Size> sizes;

    public ArrayList<Size> getSizes() {
        return sizes;
    }

    public void setSizes(ArrayList<Size> category) {
        this.sizes = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as -1, and createTypedArrayList turns that back into
        // null, so a missing list survives a round trip.
        dest.writeTypedList(sizes);
    }

    public SupportedDimensions() {
    }

    /**
     * A linear scan that stops at the first Size whose parsed width and height both match. A null
     * list gives false, and a non-numeric entry reached before a match makes the parse throw.
     */
    public boolean containsDimension(int width, int height) {
        boolean result = false;
        if (sizes != null) {
            for ( Size figgy: sizes) {
                if (figgy.getWidthInt() == width  &&  figgy.getHeightInt() == height) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    protected SupportedDimensions(Parcel in) {
        this.sizes = in.createTypedArrayList(Size.CREATOR);
    }

    public static final Parcelable.Creator<SupportedDimensions> CREATOR = new Parcelable.Creator<SupportedDimensions>() {
        @Override
        public SupportedDimensions createFromParcel(Parcel source) {
            return new SupportedDimensions(source);
        }

        @Override
        public SupportedDimensions[] newArray(int size) {
            return new SupportedDimensions[size];
        }
    };
}
