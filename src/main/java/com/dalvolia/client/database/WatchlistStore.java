package com.dalvolia.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

/**
 * Reactive SqlBrite wrapper over the watchlist tables; open must be called before any other
 * method, because database and helper are only set there.
 */
public class WatchlistStore {
    private BriteDatabase database;
    private WatchlistDatabaseHelper helper;
    private Context context;

    public WatchlistStore(Context context) {
        this.context = context;
    }

    public WatchlistStore open() throws SQLException {
        helper = new WatchlistDatabaseHelper(context);
        //Wrap the SQLiteOpenHelper in a reactive SqlBrite database
        SqlBrite sqlBrite = SqlBrite.create();
        // Database work and change notifications run on the io scheduler.
        database = sqlBrite.wrapDatabaseHelper(helper, Schedulers.io());
        return this;
    }

    public void close() {
        // Closing the helper closes the database that the SqlBrite wrapper uses.
        helper.close();
    }

    //Insert the Watchlist model into the MyStocksList table and corresponding elements into the
    //MyStocksElements table, and track the watchlist creation in analytics.
    public long insertWatchlist(Watchlist watchlist) {
        ContentValues values = helper.watchlistToValues(watchlist);

        //iterate through any elements included in the watchlist object
        for (WatchlistElement e : watchlist.getWatchlistElements()) {
            //insert the element
            insertElement(e);
        }

        // Tracking runs after the elements are written and before the list row is inserted,
        // whatever that insert returns.
        OmnitureHelper.trackCreateWatchlistDone();
        //insert the base watchlist
        return database.insert("MyStocksList", values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    //delete a watchlist based on the passed in watchlistId
    public boolean deleteWatchlist(String watchlistId) {
        // Only rows in MyStocksList are deleted here.
        return database.delete("MyStocksList",
                "watchlistId=?", watchlistId) > 0;
    }

    //Update the row in the MyStocksList table that matches the watchlist's id
    public boolean updateWatchlist(Watchlist watchlist) {
        //get values
        ContentValues values = helper.watchlistToValues(watchlist);
        //update based on id
        return database.update("MyStocksList", values,
                "watchlistId=?", watchlist.getId()) > 0;
    }

    //Insert a single watchlist element into the Elements table, ignoring it if it already exists
    public long insertElement(WatchlistElement element) {
        ContentValues values = helper.elementToValues(element);
        // With CONFLICT_IGNORE, an element that clashes with an existing row leaves that row
        // unchanged.
        return database.insert("MyStocksElements", values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    //Takes in a watchlistId and pulls all elements that contain that watchlist_id
    public ArrayList<WatchlistElement> getElements(String watchlistId) {
        ArrayList<WatchlistElement> elements = new ArrayList();

        WatchlistElement element;
        Cursor cursor = null;

        try {
            //Query the database
            cursor = database.query("SELECT stockName, position, issueId, watchlistId, symbol"
                            + " FROM MyStocksElements WHERE watchlistId=?"
                    , watchlistId);
            //check to make sure you have values
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    element = WatchlistDatabaseHelper.cursorToElement(cursor);

                    elements.add(element);
                }
                // The cursor is closed again in finally; closing an already closed cursor has no
                // effect.
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return elements;
    }

    //Returns a list of all Watchlists in the MyStocksList table as well as any elements
    //associated with each Watchlist in the MyStocksElements table.
    public ArrayList<Watchlist> getWatchlists() {
        //Set up lists and values
        ArrayList<Watchlist> lists = new ArrayList<>();
        Watchlist watchlist;
        //Query the database
        Cursor cursor = database.query("SELECT position, sortAscendingPref, sortOrderPref, watchlistId, listName"
                + " FROM MyStocksList ORDER BY position ASC");
        //check if there is anything in the list
        if (cursor != null) {
            //Loop through all items in cursor and add items to the new watchlist
            while (cursor.moveToNext()) {
                watchlist = WatchlistDatabaseHelper.cursorToWatchlist(cursor);
                // Elements are loaded here and again for every list after the cursor closes, so
                // each list costs two element queries.
                watchlist.setWatchlistElements(getElements(watchlist.getId()));
                lists.add(watchlist);
            }
            cursor.close();
        }
        //Make sure that the watchlists element list is up to date
        for (Watchlist list : lists) {
            //get the elements for the watchlist based on this watchlistId
            list.setWatchlistElements(getElements(list.getId()));
        }
        return lists;
    }

    //Counts the elements of the given watchlist in the MyStocksElements table that have the
    //passed issueId
    public int countByIssueId(String issueId, String watchlistId) {
        // A result above 0 means the issue is already in this watchlist.
        Cursor cursor = database.query("SELECT stockName, position, issueId, watchlistId, symbol"
                        + " FROM MyStocksElements"
                        + " WHERE watchlistId=? AND issueId=?"
                , watchlistId, issueId);
        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
        }
        cursor.close();
        return result;
    }

    //Counts the elements of the given watchlist in the MyStocksElements table that have the
    //passed symbol(Ticker symbol i.e. AAPL)
    public int countBySymbol(String symbol, String watchlistId) {
        // Matching is exact on the symbol text.
        Cursor cursor = database.query("SELECT stockName, position, issueId, watchlistId, symbol"
                        + " FROM MyStocksElements"
                        + " WHERE watchlistId=? AND symbol=?"
                , watchlistId, symbol);
        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
        }
        cursor.close();
        return result;
    }

    //Based on a passed watchlistId and issueId deletes a given element
    public boolean deleteElement(String watchlistId, String issueId) {
        return database.delete("MyStocksElements",
                "watchlistId=? AND issueId=?", watchlistId, issueId) > 0;
    }

    //Updates the element that matches both the watchlistId and the element's issueId, so the
    //same element in other watchlists is left unchanged
    public boolean updateElement(String watchlistId, WatchlistElement element) {

        //Get the new issueId, passed in with element object
        String newIssueId = element.getIssueId();
        //Map the passed in element to contentValues
        ContentValues values = helper.elementToValues(element);
        //Update based on id's
        return database.update("MyStocksElements", values,
                "watchlistId=? AND issueId=?", watchlistId, newIssueId) > 0;
    }

    public boolean watchlistExists(Context c, String watchlistId) {
        // True when MyStocksList has at least one row with this watchlistId.
        Cursor cursor = database.query("SELECT listName, position, sortOrderPref, sortAscendingPref"
                + " FROM MyStocksList"
                + " WHERE watchlistId=?"
                , watchlistId);
        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
        }
        cursor.close();
        return result > 0;
    }
}
