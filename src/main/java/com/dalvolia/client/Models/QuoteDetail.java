/*
 * Pairs a tab title with either a quote or a news ID and builds the matching fragment: "OVERVIEW"
 * or any unknown title gives a QuoteOverview for the quote, and "NEWS" gives a QuoteNews for the
 * news ID. The title, news ID and quote are parcelled in that order.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.dalvolia.client.Fragments.quote.QuoteNews;
import com.dalvolia.client.Fragments.quote.QuoteOverview;

public class QuoteDetail implements Parcelable {

    private String title;
    private Quote quote;
    private String newsId;


    /**
     * Leaves quote null, so any title other than "NEWS" passes null to QuoteOverview.
     */
    public QuoteDetail(String title, String newsId) {
        this.title = title;
        this.newsId = newsId;
    }
    public QuoteDetail(String title, Quote quote) {
        this.title = title;
        this.quote = quote;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public Fragment getQuoteDetailFragment() {
        Fragment quoteDetailFragment;

        // Matching is case-sensitive, and a null title throws NullPointerException from the String
        // switch.
        switch (title) {
            case "OVERVIEW":
                quoteDetailFragment = QuoteOverview.newInstance(quote);
                break;
            case "NEWS":
                quoteDetailFragment = QuoteNews.newInstance(newsId);
                break;
            default:
                quoteDetailFragment = QuoteOverview.newInstance(quote);
        }
        return quoteDetailFragment;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(newsId);
        // writeValue stores the concrete class along with the quote, and readValue rebuilds it
        // with Quote's class loader; a null quote round-trips as null.
        dest.writeValue(quote);
    }

    protected QuoteDetail(Parcel in) {
        title = in.readString();
        newsId = in.readString();
        quote = (Quote) in.readValue(Quote.class.getClassLoader());
    }

    public static final Creator<QuoteDetail> CREATOR = new Creator<QuoteDetail>() {
        @Override
        public QuoteDetail createFromParcel(Parcel source) {
            return new QuoteDetail(source);
        }

        @Override
        public QuoteDetail[] newArray(int size) {
            return new QuoteDetail[size];
        }
    };
}
