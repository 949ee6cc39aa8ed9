/*
 * Wraps a single category name bound from the JSON key "name" and makes it Parcelable, writing and
 * reading that one string.
 */
package com.dalvolia.client.Models.EpisodeSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Categories implements Parcelable{

    @JsonProperty("name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only name is written; it may be null and is read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }


    /**
     * Jackson uses this no-argument constructor before setting name.
     */
    public Categories() {
        //An Empty Constructor
    }

    protected Categories(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A public static final CREATOR is required by the platform; createFromParcel goes through
     * parseCategories to the protected constructor.
     */
    public static final Creator<Categories> CREATOR = new Creator<Categories>() {
        @Override
        public Categories createFromParcel(Parcel in) {
            return parseCategories(in);
        }

        @Override
        public Categories[] newArray(int size) {
            return newCategoriesArray(size);
        }

        public Categories parseCategories(Parcel in) {
            return new Categories(in);
        }

        public Categories[] newCategoriesArray(int size) {
            return new Categories[size];
        }
    };
}
