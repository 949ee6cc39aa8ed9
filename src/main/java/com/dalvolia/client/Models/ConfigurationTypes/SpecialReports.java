/*
 * Special reports configuration holding a display title and a list of sub-menus loaded from JSON.
 * The default constructor sets the inherited base file path and its i18n variant. getTitle and
 * setTitle are overridden to use the displayTitle value. The sub-menu list is parcelled as a typed
 * list after the parent state and the title, and rebuilt with the sub-menu type's CREATOR.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.dalvolia.client.Models.ConfigurationTypes.SpecialReportsSubTypes.SpecialReportsSubMenu;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SpecialReports extends Configuration {

    @JsonProperty("displayTitle")
    private String configurationTitle;

    /**
     * Starts as an empty list, so a default-built object returns a non-null list when the JSON has
     * no children key. A JSON null or setSpecialReportsSubMenus can still replace it with null.
     */
    @JsonProperty("children")
    private ArrayList<SpecialReportsSubMenu> specialReportsSubMenus = new ArrayList<>();


    public SpecialReports() {
        path = "specialReports.json";
        alternatePath = "specialReports_i18n.json";
    }

    @Override
    public String getTitle() {
        return configurationTitle;
    }

    @Override
    public void setTitle(String configurationTitle) {
        this.configurationTitle = configurationTitle;
    }

    public ArrayList<SpecialReportsSubMenu> getSpecialReportsSubMenus() {
        return specialReportsSubMenus;
    }

    public void setSpecialReportsSubMenus(ArrayList<SpecialReportsSubMenu> specialReportsSubMenus) {
        this.specialReportsSubMenus = specialReportsSubMenus;
    }

 /*
 * *Parcelable Methods
 * ================================================================================*
 * */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.configurationTitle);
        dest.writeTypedList(this.specialReportsSubMenus);
    }

    protected SpecialReports(Parcel in) {
        super(in);
        this.configurationTitle = in.readString();
        // A list written as null comes back as null here, not as an empty list.
        this.specialReportsSubMenus = in.createTypedArrayList(SpecialReportsSubMenu.CREATOR);
    }

    public static final Parcelable.Creator<SpecialReports> CREATOR = new Parcelable.Creator<SpecialReports>() {
        @Override
        public SpecialReports createFromParcel(Parcel source) {
            return new SpecialReports(source);
        }

        @Override
        public SpecialReports[] newArray(int size) {
            return new SpecialReports[size];
        }
    };
}
