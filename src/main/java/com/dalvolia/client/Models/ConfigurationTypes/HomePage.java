/*
 * Describes one home page card, bound from JSON through Jackson and passed between Android
 * components as a Parcelable. The constructor points the inherited path at a plain file and the
 * alternate path at an i18n file. The card title is stored raw, with any HTML markup, and is
 * flattened to plain text only when read through its getter.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.dalvolia.client.Models.Configuration;
import com.fasterxml.jackson.annotation.JsonProperty;

// Added for the following configuration json file names: "homepage.json"
//      and "homepage_i18n.json".
public class HomePage extends Configuration {

    @JsonProperty("cardTitle")
    private String cardTitle;

    @JsonProperty("id")
    private String id;

    @JsonProperty("cardType")
    private String cardType;

    @JsonProperty("cardMoreTitle")
    private String cardMoreTitle;

    /**
     * Default constructor for this object.
     */
    public HomePage() {
        this.path = "homepage.json";               // The non i18n config file
        this.alternatePath = "homepage_i18n.json";  // i18n config file
    }


    /**
     * Strip out html in title.
     */
    public String getCardTitle() {

        // Html.fromHtml parses the markup and toString drops the styling spans, so a stored title
        // such as <b>Top</b> Stories comes back as Top Stories, while the raw value is what gets
        // parceled.
        return Html.fromHtml(this.cardTitle).toString();
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardMoreTitle() {
        return cardMoreTitle;
    }

    public void setCardMoreTitle(String cardMoreTitle) {
        this.cardMoreTitle = cardMoreTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw cardTitle, not the stripped one, so the receiving side strips it again
        // when it reads the title; the order here must match the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.cardTitle);
        dest.writeString(this.id);
        dest.writeString(this.cardType);
        dest.writeString(this.cardMoreTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected HomePage(Parcel in) {
        super(in);
        this.cardTitle = in.readString();
        this.id = in.readString();
        this.cardType = in.readString();
        this.cardMoreTitle = in.readString();
    }

    public static final Parcelable.Creator<HomePage> CREATOR = new Parcelable.Creator<HomePage>() {
        @Override
        public HomePage createFromParcel(Parcel source) {
            return new HomePage(source);
        }

        @Override
        public HomePage[] newArray(int size) {
            return new HomePage[size];
        }
    };
}
