/*
 * Models a special reports submenu item with the same six JSON keys and field layout as
 * NewsSubMenu: title, river content URL, child navigation file name and URL, and content and river
 * ad units. It implements Parcelable so the item can be handed between Android components.
 * writeToParcel and the protected Parcel constructor must list the six strings in matching order,
 * and CREATOR lets the platform rebuild instances and arrays.
 */
package com.dalvolia.client.Models.ConfigurationTypes.SpecialReportsSubTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SpecialReportsSubMenu implements Parcelable{

    /**
     * Taken from the JSON key "childItemTitle", not "title".
     */
    @JsonProperty("childItemTitle")
    private String title;

    @JsonProperty("riverContentURL")
    private String riverContentUrl;

    @JsonProperty("childrenNavFileName")
    private String navFileName;

    /**
     * Bound from "childrenNavURL"; the capitalisation of URL in the key differs from the field
     * name.
     */
    @JsonProperty("childrenNavURL")
    private String navUrl;

    @JsonProperty("contentAdUnit")
    private String contentAdUnit;

    @JsonProperty("riverAdUnit")
    private  String riverAdUnit;

    //Getters & Setters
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: title, riverContentUrl, navFileName, navUrl,
     * contentAdUnit, riverAdUnit.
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

    /**
     * The platform locates this field by the name CREATOR; newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<SpecialReportsSubMenu> CREATOR = new Creator<SpecialReportsSubMenu>() {
        @Override
        public SpecialReportsSubMenu createFromParcel(Parcel in) {
            return parseSpecialReportsSubMenu(in);
        }

        @Override
        public SpecialReportsSubMenu[] newArray(int size) {
            return newSpecialReportsSubMenuArray(size);
        }

        public SpecialReportsSubMenu parseSpecialReportsSubMenu(Parcel in) {
            return new SpecialReportsSubMenu(in);
        }

        public SpecialReportsSubMenu[] newSpecialReportsSubMenuArray(int size) {
            return new SpecialReportsSubMenu[size];
        }
    };

    /**
     * Needed so Jackson can create an empty instance before filling the annotated fields.
     */
    public SpecialReportsSubMenu() {
        //An Empty Constructor
    }

    /**
     * Reads by position, so adding a field needs the same change in writeToParcel.
     */
    protected SpecialReportsSubMenu(Parcel in) {
        title = in.readString();
        riverContentUrl = in.readString();
        navFileName = in.readString();
        navUrl = in.readString();
        contentAdUnit = in.readString();
        riverAdUnit = in.readString();
    }
}
