/*
 * Describes a pro menu item from JSON: a title, web view and river content URLs, nav file name and
 * URL, and two ad units. It redirects the inherited title accessors to childItemTitle and sets
 * pro.json and pro_i18n.json as the inherited paths. The fields are declared after the methods,
 * but for parceling only the write order in writeToParcel matters, and the Parcel constructor
 * repeats it after reading the parent state.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

// Added for the following configuration json file names: "pro.json"
//      and "pro_i18n.json".
public class ProConfiguration extends Configuration {

    /**
     * Default constructor.
     */
    public ProConfiguration() {
        this.path = "pro.json";
        this.alternatePath = "pro_i18n.json";
    }

    public String getRiverContentURL() {
        return this.riverContentURL;
    }

    public void setRiverContentURL(String riverContentURL) {
        this.riverContentURL = riverContentURL;
    }

    @Override
    public String getTitle() {
        return this.childItemTitle;
    }

    @Override
    public void setTitle(String title) {
        this.childItemTitle = title;
    }

    public String getWebViewContentURL(){
        return this.webViewContentURL;
    }

    public void setWebViewContentURL(String webViewContentURL){
        this.webViewContentURL = webViewContentURL;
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
        // Seven strings follow the parent state: title, web view URL, river URL, nav file name,
        // nav URL, content ad unit and river ad unit; the Parcel constructor must read exactly
        // these seven in this order.
        dest.writeString(this.childItemTitle);
        dest.writeString(this.webViewContentURL);
        dest.writeString(this.riverContentURL);
        dest.writeString(this.navFileName);
        dest.writeString(this.navUrl);
        dest.writeString(this.contentAdUnit);
        dest.writeString(this.riverAdUnit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonProperty("childItemTitle")
    private String childItemTitle;

    @JsonProperty("webViewContentURL")
    private String webViewContentURL;

    @JsonProperty("riverContentURL")
    private String riverContentURL;

    /**
     * The file name to the nav file for this child menu item.
     */
    @JsonProperty("childrenNavFileName")
    private String navFileName;

    /**
     * The JSON key childrenNavURL maps to the shorter field name navUrl.
     */
    @JsonProperty("childrenNavURL")
    private String navUrl;

    /**
     * AD key for the article page associated with this menu item.
     */
    @JsonProperty("contentAdUnit")
    private String contentAdUnit;

    /**
     * AD key for the river page associated with this menu item.
     */
    @JsonProperty("riverAdUnit")
    private String riverAdUnit;

    /**
     * Changing the field count or order here without the same change in writeToParcel misaligns
     * every following string, since Parcel reads carry no field names.
     */
    protected ProConfiguration(Parcel in) {
        super(in);
        this.childItemTitle = in.readString();
        this.webViewContentURL = in.readString();
        this.riverContentURL = in.readString();
        this.navFileName = in.readString();
        this.navUrl = in.readString();
        this.contentAdUnit = in.readString();
        this.riverAdUnit = in.readString();
    }

    /**
     * Android reads this static field by name to unparcel ProConfiguration objects.
     */
    public static final Parcelable.Creator<ProConfiguration> CREATOR = new Creator<ProConfiguration>() {
        @Override
        public ProConfiguration createFromParcel(Parcel source) {
            return new ProConfiguration(source);
        }

        @Override
        public ProConfiguration[] newArray(int size) {
            return new ProConfiguration[size];
        }
    };
}
