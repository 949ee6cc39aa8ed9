/*
 * Holds a list of Quote objects plus two namespace strings as bound by Jackson, and carries them
 * as a Parcelable. It is the list form of ITVQuoteResult, and MultiQuote wraps one of it. The
 * parcel holds the list first, then xmlns:xsi, then xmlns, and reading must follow that same
 * order.
 */
package com.dalvolia.client.Services.QuotesService.Quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Quote;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ITVQuote",
        "xmlns:xsi",
        "xmlns"
})
public class ITVQuoteResults implements Parcelable {

    // Starts as an empty list, so JSON without this key yields an empty list rather than null.
    // Under NON_NULL an empty list is still written, but a null set through the setter is left
    // out.
    @JsonProperty("ITVQuote")
    private List<Quote> itvQuote = new ArrayList<Quote>();
    @JsonProperty("xmlns:xsi")
    private String xmlnsXsi;
    @JsonProperty("xmlns")
    private String xmlns;

    /**
     * No args constructor for use in serialization
     *
     */
    public ITVQuoteResults() {
    }

    protected ITVQuoteResults(Parcel in) {
        // readArrayList returns a raw ArrayList, so element types are not checked here; the Quote
        // class loader lets Parcelable elements be rebuilt. A list written as null reads back as
        // null, replacing the empty default.
        itvQuote = in.readArrayList(Quote.class.getClassLoader());
        xmlnsXsi = in.readString();
        xmlns = in.readString();
    }

    public static final Creator<ITVQuoteResults> CREATOR = new Creator<ITVQuoteResults>() {
        @Override
        public ITVQuoteResults createFromParcel(Parcel in) {
            return new ITVQuoteResults(in);
        }

        @Override
        public ITVQuoteResults[] newArray(int size) {
            return new ITVQuoteResults[size];
        }
    };

    /**
     *
     * @return
     * The ITVQuote
     */
    @JsonProperty("ITVQuote")
    public List<Quote> getITVQuote() {
        return itvQuote;
    }

    /**
     *
     * @param ITVQuote
     * The ITVQuote
     */
    @JsonProperty("ITVQuote")
    public void setITVQuote(List<Quote> ITVQuote) {
        // Stores the given list itself, not a copy, so later changes the caller makes to it show
        // through this object.
        this.itvQuote = ITVQuote;
    }

    /**
     *
     * @return
     * The xmlnsXsi
     */
    @JsonProperty("xmlns:xsi")
    public String getXmlnsXsi() {
        return xmlnsXsi;
    }

    /**
     *
     * @param xmlnsXsi
     * The xmlns:xsi
     */
    @JsonProperty("xmlns:xsi")
    public void setXmlnsXsi(String xmlnsXsi) {
        this.xmlnsXsi = xmlnsXsi;
    }

    /**
     *
     * @return
     * The xmlns
     */
    @JsonProperty("xmlns")
    public String getXmlns() {
        return xmlns;
    }

    /**
     *
     * @param xmlns
     * The xmlns
     */
    @JsonProperty("xmlns")
    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // must match readArrayList in the Parcel constructor
        parcel.writeList(itvQuote);
        parcel.writeString(xmlnsXsi);
        parcel.writeString(xmlns);

    }
}
