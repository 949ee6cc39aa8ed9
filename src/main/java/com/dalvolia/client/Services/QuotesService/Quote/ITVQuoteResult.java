/*
 * Wraps one Quote with two namespace strings as bound by Jackson, and lets the whole result travel
 * as a Parcelable. QuoteResponse holds one of these. The Parcel constructor and writeToParcel must
 * keep the same order: the nested Quote, then xmlns:xsi, then xmlns.
 */
package com.dalvolia.client.Services.QuotesService.Quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Models.Quote;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ITVQuote",
        "xmlns:xsi",
        "xmlns"
})
public class ITVQuoteResult implements Parcelable {

    public ITVQuoteResult() {}

    protected ITVQuoteResult(final Parcel in) {
        // Passes Quote's class loader so the nested object's creator can be found; a null written
        // by writeParcelable reads back as null.
        this.itvQuote = in.readParcelable(Quote.class.getClassLoader());
        this.xmlnsXsi = in.readString();
        this.xmlns = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeParcelable stores the Quote's class name before its contents, which is what lets
        // readParcelable rebuild it; flags 0 requests no write options.
        dest.writeParcelable(itvQuote, 0);
        dest.writeString(xmlnsXsi);
        dest.writeString(xmlns);
    }

    public static final Parcelable.Creator<ITVQuoteResult> CREATOR = new Parcelable.Creator<ITVQuoteResult>() {
        @Override
        public ITVQuoteResult createFromParcel(final Parcel in) {
            return new ITVQuoteResult(in);
        }

        @Override
        public ITVQuoteResult[] newArray(final int size) {
            return new ITVQuoteResult[size];
        }
    };

    @JsonProperty("ITVQuote")
    private Quote itvQuote;
    // A colon is not allowed in a Java identifier, so this annotation alone ties the xmlns:xsi key
    // to the field.
    @JsonProperty("xmlns:xsi")
    private String xmlnsXsi;
    @JsonProperty("xmlns")
    private String xmlns;

    /**
     *
     * @return
     * The ITVQuote
     */
    @JsonProperty("ITVQuote")
    public Quote getITVQuote() {
        return itvQuote;
    }

    /**
     *
     * @param ITVQuote
     * The ITVQuote
     */
    @JsonProperty("ITVQuote")
    public void setITVQuote(Quote ITVQuote) {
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


}
