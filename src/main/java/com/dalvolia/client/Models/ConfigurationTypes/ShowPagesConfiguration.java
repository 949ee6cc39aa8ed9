/*
 * Configuration for show pages, read from JSON: a child item title, a content id, a river content
 * URL, a navigation file name and URL, and content and river ad unit names. The default
 * constructor points the inherited path and alternatePath at a base file and its i18n variant. The
 * inherited title accessors are overridden to use childItemTitle, so callers going through
 * Configuration's getTitle see that value. Parcelling writes the parent state first, then the
 * seven strings in a fixed order that the Parcel constructor repeats.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShowPagesConfiguration extends Configuration {

    @JsonProperty("childItemTitle")
    private String childItemTitle;

    @JsonProperty("contentId")
    private String contentId;

    @SuppressWarnings("unused")
    public String getRiverContentURL() {
        return riverContentURL;
    }

    @SuppressWarnings("unused")
    public void setRiverContentURL(String riverContentURL) {
        this.riverContentURL = riverContentURL;
    }

    /**
     * Declared after its accessors; Jackson binds it by the annotation's key, so its place in the
     * class does not matter.
     */
    @JsonProperty("riverContentURL")
    private String riverContentURL;

    @JsonProperty("childrenNavFileName")
    private String childrenNavFileName;

    @JsonProperty("childrenNavURL")
    private String childrenNavURL;

    @JsonProperty("contentAdUnit")
    private String contentAdUnit;

    @JsonProperty("riverAdUnit")
    private String riverAdUnit;

    @SuppressWarnings("unused")
    public ShowPagesConfiguration() {
        // The Parcel constructor does not run this code, so for a rebuilt object these values come
        // only from what super(in) reads.
        path = "news.json";
        alternatePath = "news_i18n.json";
    }

    @Override
    public String getTitle() {
        return childItemTitle;
    }

    @Override
    public void setTitle(String childItemTitle) {
        this.childItemTitle = childItemTitle;
    }

    public String getContentId() {
        return contentId;
    }

    @SuppressWarnings("unused")
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Exposes childrenNavFileName under a shorter name; setNavFileName writes the same field.
     */
    public String getNavFileName() {
        return childrenNavFileName;
    }

    @SuppressWarnings("unused")
    public void setNavFileName(String childrenNavFileName) {
        this.childrenNavFileName = childrenNavFileName;
    }

    public String getNavUrl() {
        return childrenNavURL;
    }

    @SuppressWarnings("unused")
    public void setNavUrl(String childrenNavURL) {
        this.childrenNavURL = childrenNavURL;
    }

    public String getContentAdUnit() {
        return contentAdUnit;
    }

    @SuppressWarnings("unused")
    public void setContentAdUnit(String contentAdUnit) {
        this.contentAdUnit = contentAdUnit;
    }

    public String getRiverAdUnit() {
        return riverAdUnit;
    }

    @SuppressWarnings("unused")
    public void setRiverAdUnit(String riverAdUnit) {
        this.riverAdUnit = riverAdUnit;
    }

    /*PArcelable Methods
    * ====================================================================================*
    * */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is parent state, then the seven strings; the Parcel constructor below must
        // read them in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.childItemTitle);
        dest.writeString(this.contentId);
        dest.writeString(this.riverContentURL);
        dest.writeString(this.childrenNavFileName);
        dest.writeString(this.childrenNavURL);
        dest.writeString(this.contentAdUnit);
        dest.writeString(this.riverAdUnit);
    }

    @SuppressWarnings("WeakerAccess")
    protected ShowPagesConfiguration(Parcel in) {
        super(in);
        this.childItemTitle = in.readString();
        this.contentId = in.readString();
        this.riverContentURL = in.readString();
        this.childrenNavFileName = in.readString();
        this.childrenNavURL = in.readString();
        this.contentAdUnit = in.readString();
        this.riverAdUnit = in.readString();
    }

    public static final Parcelable.Creator<ShowPagesConfiguration> CREATOR = new Parcelable.Creator<ShowPagesConfiguration>() {
        @Override
        public ShowPagesConfiguration createFromParcel(Parcel source) {
            return new ShowPagesConfiguration(source);
        }

        @Override
        public ShowPagesConfiguration[] newArray(int size) {
            return new ShowPagesConfiguration[size];
        }
    };
}
