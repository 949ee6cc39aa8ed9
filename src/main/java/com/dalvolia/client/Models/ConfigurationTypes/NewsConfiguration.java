/*
 * Describes one news menu item as read from JSON: title, content id, river and nav URLs, nav file
 * name, two ad units and an ad content URL. The inherited title accessors are redirected to
 * childItemTitle, and the constructor points the inherited paths at the same plain and i18n news
 * files that News uses. Parceling writes the parent state and then eight strings, and the Parcel
 * constructor must read them back in the identical order.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NewsConfiguration extends Configuration {

    @JsonProperty("childItemTitle")
    private String childItemTitle;

    @JsonProperty("contentId")
    private String contentId;

    @JsonProperty("riverContentURL")
    private String riverContentURL;

    /**
     * The Java name navUrl differs from the JSON key childrenNavURL, so the annotation is what
     * binds it when the field is renamed.
     */
    @JsonProperty("childrenNavURL")
    private String navUrl;

    /**
     * The file name to the nav file for this child menu item.
     */
    @JsonProperty("childrenNavFileName")
    private String navFileName;

    /**
     * AD key for the article page associated with this "News" menu item.
     */
    @JsonProperty("contentAdUnit")
    private String contentAdUnit;

    /**
     * AD key for the river page associated with this "News" menu item.
     */
    @JsonProperty("riverAdUnit")
    private String riverAdUnit;

    @JsonProperty("adContentURL")
    private String adContentURL;

    public String getRiverContentURL()
    {
        return riverContentURL;
    }

    public void setRiverContentURL(String riverContentURL)
    {
        this.riverContentURL = riverContentURL;
    }

    /**
     * Basic Constructor.
     */
    public NewsConfiguration()
    {
        // These are the same file names that News sets, so both types point at the same pair of
        // config files.
        this.path = "news.json";
        this.alternatePath = "news_i18n.json";
    }

    public String getAdContentURL()
    {
        return this.adContentURL;
    }

    public void setAdContentURL(String adContentURL) {
        this.adContentURL = adContentURL;
    }

    /**
     * Overriding the inherited title lets code that sees only a Configuration read childItemTitle.
     */
    @Override
    public String getTitle() {
        return childItemTitle;
    }

    @Override
    public void setTitle(String title) {
        this.childItemTitle = title;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.childItemTitle);
        dest.writeString(this.contentId);
        dest.writeString(this.riverContentURL);
        // navFileName is written before navUrl, the reverse of the field declaration order; the
        // Parcel constructor follows this write order, not the declarations.
        dest.writeString(this.navFileName);
        dest.writeString(this.navUrl);
        dest.writeString(this.contentAdUnit);
        dest.writeString(this.riverAdUnit);
        dest.writeString(this.adContentURL);
    }

    /**
     * Reads the parent's state first and then the eight strings in writeToParcel's order; a field
     * added to one method must be added at the same position in the other, or every later string
     * shifts into the wrong field.
     */
    protected NewsConfiguration(Parcel in) {
        super(in);

        this.childItemTitle = in.readString();
        this.contentId = in.readString();
        this.riverContentURL = in.readString();
        this.navFileName = in.readString();
        this.navUrl = in.readString();
        this.contentAdUnit = in.readString();
        this.riverAdUnit = in.readString();
        this.adContentURL = in.readString();
    }

    public static final Parcelable.Creator<NewsConfiguration> CREATOR = new Creator<NewsConfiguration>() {
        @Override
        public NewsConfiguration createFromParcel(Parcel source) {
            return new NewsConfiguration(source);
        }

        @Override
        public NewsConfiguration[] newArray(int size) {
            return new NewsConfiguration[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
