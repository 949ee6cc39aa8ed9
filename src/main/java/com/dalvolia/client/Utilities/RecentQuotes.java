/*
 * Stores and lists recently viewed quotes through RecentlyViewedDbHelper. A quote can be stored
 * directly, or by symbol: an asynchronous QuoteLookUpRequest runs through ServiceRunner, and only
 * results whose symbol name equals the symbol are inserted. getRecentQuotes returns the stored
 * rows in the reverse of the order getAll gives them.
 */
package com.dalvolia.client.Utilities;

import android.content.Context;

import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Services.DataService.QuoteLookUpRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.database.RecentlyViewedDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;

/**
 * Static class that stores and retrieves the recently viewed quotes.
 **/

public class RecentQuotes {

    public static void addQuote(Context context, QuoteLookUp quote){
        storeQuote(context, quote);
    }

    public static void addQuoteBySymbol(Context context, String symbol){
        storeQuotesBySymbol(context, symbol);
    }

    public static void storeQuote(Context context, QuoteLookUp quote){
        RecentlyViewedDbHelper.getInstance(context).insert(quote);
    }

    public static ArrayList<QuoteLookUp> getRecentQuotes(Context context) {
        // The cast requires getAll to return an ArrayList, and the reverse below reorders that
        // same list in place.
        ArrayList<QuoteLookUp> quotes = (ArrayList<QuoteLookUp>)RecentlyViewedDbHelper.getInstance(context).getAll();
        Collections.reverse(quotes);
        return quotes;
    }

    public static void storeQuotesBySymbol(Context context, String symbol){
        // A null symbol stores nothing and starts no lookup.
        if (symbol != null) {
            queryQuotesBySymbol(context, symbol, new Observer<List<QuoteLookUp>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<QuoteLookUp> quoteLookUps) {
                    storeMatching(quoteLookUps);
                }

                // The match is exact and case-sensitive, and every matching result is stored, so
                // duplicates in a response give duplicate inserts.
                public void storeMatching(List<QuoteLookUp> quotes) {
                    if (quotes.size() > 0) {
                        for (int i = 0; i < quotes.size(); i++) {
                            if (quotes.get(i).getSymbolName().equals(symbol)) {
                                storeQuote(context, quotes.get(i));
                            }
                        }
                    }
                }
            });
        }

    }

    public static void queryQuotesBySymbol(Context context, String symbol, Observer<List<QuoteLookUp>> observer){
        // Subscribes the observer to the request's Observable; matches are stored from onNext, not
        // before this method returns.
        ServiceRunner.getInstance().executeAsync(new QuoteLookUpRequest<List<QuoteLookUp>>(symbol)).subscribe(observer);
    }
}
