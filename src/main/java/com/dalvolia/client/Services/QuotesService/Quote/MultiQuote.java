/*
 * Top-level response holding the list form, ITVQuoteResults, under the ITVQuoteResult key, and
 * usable wherever an IQuote is expected. QuoteResponse uses the same key for a single result, so
 * the class a caller deserializes into decides which shape is parsed. Its parcel holds only the
 * nested result.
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
public class MultiQuote implements Parcelable, IQuote {

    public MultiQuote() {}

    protected MultiQuote(final Parcel in) {
        // Passes the ITVQuoteResults class loader so that type's CREATOR can be found; the result
        // is null if null was written.
        this.itvQuoteResult = in.readParcelable(ITVQuoteResults.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeParcelable records the class name first, so the value read back is rebuilt as the
        // same type.
        dest.writeParcelable(itvQuoteResult, 0);
    }

    public static final Parcelable.Creator<MultiQuote> CREATOR = new Parcelable.Creator<MultiQuote>() {
        @Override
        public MultiQuote createFromParcel(final Parcel in) {
            return new MultiQuote(in);
        }

        @Override
        public MultiQuote[] newArray(final int size) {
            return new MultiQuote[size];
        }
    };

    @JsonProperty("ITVQuoteResult")
    private ITVQuoteResults itvQuoteResult;

    /**
     *
     * @return
     * The ITVQuoteResult
     */
    @JsonProperty("ITVQuoteResult")
    public ITVQuoteResults getITVQuoteResult() {
        return itvQuoteResult;
    }

    /**
     *
     * @param ITVQuoteResult
     * The ITVQuoteResult
     */
    @JsonProperty("ITVQuoteResult")
    public void setITVQuoteResult(ITVQuoteResults ITVQuoteResult) {
        this.itvQuoteResult = ITVQuoteResult;
    }

}
