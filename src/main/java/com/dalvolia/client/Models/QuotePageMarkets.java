/*
 * Bundles a list of QuotePageCard so the whole set can be passed as one Parcelable. The list is
 * written with writeTypedList and rebuilt through QuotePageCard.CREATOR.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuotePageMarkets implements Parcelable {

    private List<QuotePageCard> quotePageCardList;

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getQuotePageCardList.
     */
    public QuotePageMarkets(List<QuotePageCard> quotePageCardList) {
        this.quotePageCardList = quotePageCardList;
    }

    public List<QuotePageCard> getQuotePageCardList() {
        return quotePageCardList;
    }

    protected QuotePageMarkets(Parcel in) {
        // Yields a new ArrayList. A null list written by writeTypedList comes back as null, and an
        // empty one comes back empty.
        quotePageCardList = in.createTypedArrayList(QuotePageCard.CREATOR);
    }

    public static final Creator<QuotePageMarkets> CREATOR = new Creator<QuotePageMarkets>() {
        @Override
        public QuotePageMarkets createFromParcel(Parcel in) {
            return new QuotePageMarkets(in);
        }

        @Override
        public QuotePageMarkets[] newArray(int size) {
            return new QuotePageMarkets[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(quotePageCardList);
    }
}
