/*
 * Models a news submenu item bound from JSON: a title, a content URL, a child navigation file name
 * and URL, and two ad unit strings. It is Parcelable so it can travel between Android components.
 * writeToParcel emits the six strings in one order, and the protected Parcel constructor reads
 * them back in that same order. CREATOR is the entry point the platform calls to rebuild an
 * instance or allocate an array.
 */
package com.dalvolia.client.Models.ConfigurationTypes.NewsSubTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NewsSubMenu implements Parcelable{
    @JsonProperty("childItemTitle")
    private String title;
    @JsonProperty("riverContentURL")
    private String riverContentUrl;
    /**
     * Filled from "childrenNavFileName"; navUrl below comes from "childrenNavURL".
     */
    @JsonProperty("childrenNavFileName")
    private String navFileName;
    @JsonProperty("childrenNavURL")
    private String navUrl;
    @JsonProperty("contentAdUnit")
    private String contentAdUnit;
    @JsonProperty("riverAdUnit")
    private String riverAdUnit;

    //Getter & Setters
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRiverContentUrl() {
        return riverContentUrl;
    }

    public void setRiverContentUrl(String riverContentUrl) {
        this.riverContentUrl = riverContentUrl;
    }

    public String getNavFileName() {
        return navFileName;
    }

    public void setNavFileName(String navFileName) {
        this.navFileName = navFileName;
    }

    public String getNavUrl() {
        return navUrl;
    }

    public void setNavUrl(String navUrl) {
        this.navUrl = navUrl;
    }

    public String getContentAdUnit() {
        return contentAdUnit;
    }

    public void setContentAdUnit(String contentAdUnit) {
        this.contentAdUnit = contentAdUnit;
    }

    public String getRiverAdUnit() {
        return riverAdUnit;
    }

    public void setRiverAdUnit(String riverAdUnit) {
        this.riverAdUnit = riverAdUnit;
    }

    /**
     * flags is not consulted; every field is a plain String, and null values survive the round
     * trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(riverContentUrl);
        dest.writeString(navFileName);
        dest.writeString(navUrl);
        dest.writeString(contentAdUnit);
        dest.writeString(riverAdUnit);

    }



    public static final Creator<NewsSubMenu> CREATOR = new Creator<NewsSubMenu>() {
        @Override
        public NewsSubMenu createFromParcel(Parcel in) {
            return parseNewsSubMenu(in);
        }

        @Override
        public NewsSubMenu[] newArray(int size) {
            return newNewsSubMenuArray(size);
        }

        // Helper behind createFromParcel; it calls the protected Parcel constructor.
        public NewsSubMenu parseNewsSubMenu(Parcel in) {
            return new NewsSubMenu(in);
        }

        public NewsSubMenu[] newNewsSubMenuArray(int size) {
            return new NewsSubMenu[size];
        }
    };

    public NewsSubMenu() {
        //An Empty Constructor
    }

    /**
     * Assumes the parcel is positioned at data written by writeToParcel, with the six strings in
     * the same order.
     */
    protected NewsSubMenu(Parcel in) {
        title = in.readString();
        riverContentUrl = in.readString();
        navFileName = in.readString();
        navUrl = in.readString();
        contentAdUnit = in.readString();
        riverAdUnit = in.readString();
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
