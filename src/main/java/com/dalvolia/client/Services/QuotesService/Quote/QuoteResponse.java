/*
 * Top-level response holding a single ITVQuoteResult, and usable wherever an IQuote is expected.
 * MultiQuote uses the same ITVQuoteResult key for a list of quotes, so the class a caller
 * deserializes into decides whether one quote or many is expected. Parcelling writes and reads
 * only the nested result.
 */
package com.dalvolia.client.Services.QuotesService.Quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ITVQuoteResult"
})
public class QuoteResponse implements Parcelable, IQuote {

    public QuoteResponse() {}

    protected QuoteResponse(final Parcel in) {
        // Passes the ITVQuoteResult class loader so its CREATOR can be found; a null nested result
        // round-trips as null.
        this.itvQuoteResult = in.readParcelable(ITVQuoteResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes the class name and then hands off to ITVQuoteResult.writeToParcel; flags 0
        // requests no write options.
        dest.writeParcelable(itvQuoteResult, 0);
    }

    public static final Parcelable.Creator<QuoteResponse> CREATOR = new Parcelable.Creator<QuoteResponse>() {
        @Override
        public QuoteResponse createFromParcel(final Parcel in) {
            return new QuoteResponse(in);
        }

        @Override
        public QuoteResponse[] newArray(final int size) {
            return new QuoteResponse[size];
        }
    };

    @JsonProperty("ITVQuoteResult")
    private ITVQuoteResult itvQuoteResult;

    /**
     *
     * @return
     * The ITVQuoteResult
     */
    @JsonProperty("ITVQuoteResult")
    public ITVQuoteResult getITVQuoteResult() {
        return itvQuoteResult;
    }

    /**
     *
     * @param ITVQuoteResult
     * The ITVQuoteResult
     */
    @JsonProperty("ITVQuoteResult")
    public void setITVQuoteResult(ITVQuoteResult ITVQuoteResult) {
        this.itvQuoteResult = ITVQuoteResult;
    }

}
