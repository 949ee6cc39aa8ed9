/*
 * Holds the news menu configuration: a display title and a list of NewsSubMenu children read from
 * the JSON children key. It sets a plain and an i18n file as the inherited paths and is passed
 * between Android components as a Parcelable, writing the parent state, the title and the typed
 * list in an order the Parcel constructor repeats.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.dalvolia.client.Models.ConfigurationTypes.NewsSubTypes.NewsSubMenu;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Added for the following config files: "news.json" and
 *      "news_i18n.json"
 */
public class News extends Configuration {

    /**
     * The menu title for this screen to display.
     */
    @JsonProperty("displayTitle")
    private String displayTitle;

    /**
     * Starts empty, so a JSON document without children yields an empty list instead of null.
     */
    @JsonProperty("children")
    private ArrayList<NewsSubMenu> newsSubMenus = new ArrayList<>();


    /**
     * Default Constructor.
     */
    public News() {
        this.path = "news.json";                    // Non i18n config location
        this.alternatePath = "news_i18n.json";      // i18n config location
    }

    public ArrayList<NewsSubMenu> getNewsSubMenus() {
        return newsSubMenus;
    }

    public void setNewsSubMenus(ArrayList<NewsSubMenu> newsSubMenus) {
        this.newsSubMenus = newsSubMenus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // displayTitle has no getter here but still travels in the parcel, ahead of the sub-menus.
        dest.writeString(this.displayTitle);
        dest.writeTypedList(this.newsSubMenus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected News(Parcel in) {
        super(in);
        this.displayTitle = in.readString();
        this.newsSubMenus = in.createTypedArrayList(NewsSubMenu.CREATOR);
    }

    public static final Parcelable.Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
