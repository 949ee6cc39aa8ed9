package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class for the QuotePageCard json
 */
public class QuotePageCard implements Parcelable {

    @JsonProperty("cardTitle")
    private String cardTitle;
    @JsonProperty("cardType")
    private String cardType;

    public QuotePageCard() {
    }

    /**
     * Strips HTML tags and decodes entities such as &amp; on every call, so callers get plain
     * text. The field and the parcel keep the raw string.
     */
    public String getCardTitle() {
        return Html.fromHtml(cardTitle).toString();
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardTitle);
        dest.writeString(this.cardType);
    }

    /**
     * Reads must follow the write order: title, then type.
     */
    protected QuotePageCard(Parcel in) {
        this.cardTitle = in.readString();
        this.cardType = in.readString();
    }

    public static final Creator<QuotePageCard> CREATOR = new Creator<QuotePageCard>() {
        @Override
        public QuotePageCard createFromParcel(Parcel source) {
            return new QuotePageCard(source);
        }

        @Override
        public QuotePageCard[] newArray(int size) {
            return new QuotePageCard[size];
        }
    };
}
