/*
 * One stock entry in a watchlist, holding its name, symbol, issue id, owning watchlist id, list
 * position and latest Quote. The QuoteData getters forward to the stored Quote rather than keeping
 * their own values. Parcelling writes the five plain fields and then the quote, and the Parcel
 * constructor reads them back in that order.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.QuoteData;
import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;

public class WatchlistElement implements Parcelable, QuoteData {

    private String stockName;
    private int position;
    private String issueId;
    private String watchlistId;
    private String symbol;
    private Quote quote;
    /**
     * Starts true and is not parcelled, so an element restored from a Parcel gets true again.
     */
    private boolean valid = true;

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Each forwarding getter dereferences quote, so each throws NullPointerException until
     * setQuote supplies one.
     */
    @Override
    public String getAZValue() {
        return quote.getAZValue();
    }

    @Override
    public boolean isShowExpandedHours() {
        return quote.isShowExpandedHours();
    }

    @Override
    public String getVolume() {
        return quote.getVolume();
    }

    @Override
    public String getChangePercent() {
        return quote.getChangePercent();
    }

    @Override
    public String getChange() {
        return quote.getChange();
    }

    public void setInvalid(boolean state) {
    }

    public void markValid() { valid = true; }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getWatchlistId() {
        return watchlistId;
    }

    public void setWatchlistId(String watchlistId) {
        this.watchlistId = watchlistId;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Extended market data also comes from the quote, not from this element.
     */
    @Override
    public ExtendedMarketQuote getExtendedMarketQuote() {
        return quote.getExtendedMarketQuote();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stockName);
        dest.writeInt(this.position);
        dest.writeString(this.issueId);
        dest.writeString(this.watchlistId);
        dest.writeString(this.symbol);
        // Flags are fixed at 0 rather than passed through; a null quote writes a null entry that
        // reads back as null.
        dest.writeParcelable(this.quote, 0);
    }

    public WatchlistElement() {}

    /**
     * Reads the fields in the same order writeToParcel wrote them, with quote last.
     */
    protected WatchlistElement(Parcel in) {
        this.stockName = in.readString();
        this.position = in.readInt();
        this.issueId = in.readString();
        this.watchlistId = in.readString();
        this.symbol = in.readString();
        // Quote's class loader lets readParcelable load the quote type named in the parcel.
        this.quote = in.readParcelable(Quote.class.getClassLoader());
    }

    /**
     * Used by Watchlist's createTypedArrayList to rebuild each element.
     */
    public static final Creator<WatchlistElement> CREATOR = new Creator<WatchlistElement>() {
        @Override
        public WatchlistElement createFromParcel(Parcel source) {
            return new WatchlistElement(source);
        }

        @Override
        public WatchlistElement[] newArray(int size) {
            return new WatchlistElement[size];
        }
    };
}
