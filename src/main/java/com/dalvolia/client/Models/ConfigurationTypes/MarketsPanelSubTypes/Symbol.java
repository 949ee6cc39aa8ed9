/*
 * Holds one entry of a markets panel: an id, a short name and an issue id bound from JSON keys,
 * plus an optional Quote, and carries it across Android parcels. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order, because a Parcel is read back by
 * position. CREATOR is what the platform uses to rebuild an instance.
 */
package com.dalvolia.client.Models.ConfigurationTypes.MarketsPanelSubTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Quote;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Symbol implements Parcelable{

    /**
     * Bound from the JSON key "symbol", not "id".
     */
    @JsonProperty("symbol")
    private String id;

    @JsonProperty("shortName")
    private String shortName;

    @JsonProperty("issueID")
    private String issueId;

    /**
     * May be null; writeParcelable and readParcelable pass a null quote through as null.
     */
    private Quote quote;

    //Getter & Setters
    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getIssueID() {
        return issueId;
    }

    public void setIssueID(String currentIssueId) {
        this.issueId = currentIssueId;
    }


    public Symbol(){
        //empty Constructor
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(shortName);
        dest.writeString(issueId);
        dest.writeParcelable(quote, 0);
    }

    public static final Creator<Symbol> CREATOR = new Creator<Symbol>() {
        @Override
        public Symbol createFromParcel(Parcel in) {
            return parseSymbol(in);
        }

        @Override
        public Symbol[] newArray(int size) {
            return newSymbolArray(size);
        }

        public Symbol parseSymbol(Parcel in) {
            return new Symbol(in);
        }

        public Symbol[] newSymbolArray(int size) {
            return new Symbol[size];
        }
    };

    /**
     * Reads id, shortName, issueId, quote, which is exactly the order writeToParcel wrote them.
     */
    protected Symbol(Parcel in) {
        id = in.readString();
        shortName = in.readString();
        issueId = in.readString();
        // Needs Quote's class loader so the platform can find Quote's CREATOR when unmarshalling.
        quote = in.readParcelable(Quote.class.getClassLoader());
    }
}
