/*
 * Creates and upgrades the SQLite schema for watchlists and their stock elements, and converts
 * Watchlist and WatchlistElement objects to and from rows. The two tables are linked by the
 * watchlistId column. The values methods build ContentValues keyed by column name, and the cursor
 * methods read those same columns back. Schema changes are driven by the fixed database version
 * passed to the constructor.
 */
package com.dalvolia.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class WatchlistDatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = WatchlistDatabaseHelper.class.getSimpleName();

    public WatchlistDatabaseHelper(final Context context) {
        // Version 5 of the file "cnbc.db". Raising this number triggers onUpgrade, which discards
        // all stored watchlists.
        super(context, "cnbc.db", null, 5);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.d("WatchlistDatabaseHelper", "onCreate:" + db);
        final String TABLE_CREATE_STOCKS_LIST =
                "CREATE TABLE MyStocksList (watchlistId TEXT NOT NULL PRIMARY KEY,listName TEXT NOT NULL,position INTEGER,sortAscendingPref TEXT, sortOrderPref TEXT )";

        // The composite key lets one issueId appear in many watchlists but only once in each list.
        // Inserting the same pair a second time violates the key.
        final String TABLE_CREATE_STOCKS_ELEMENT =
                "CREATE TABLE MyStocksElements (issueId TEXT NOT NULL,watchlistId TEXT NOT NULL,stockName TEXT,position INTEGER,symbol TEXT, PRIMARY KEY (issueId, watchlistId) )";

        // Speeds up reading a single watchlist's elements by watchlistId.
        final String INDEX_STOCK_ELEMENTS =
                "CREATE INDEX elementWatchlistId ON MyStocksElements (watchlistId)";

        // For any non-null db the instanceof test holds, so each statement runs through
        // SQLiteInstrumentation.execSQL. The order is the list table, then the element table, then
        // the index, because the index needs MyStocksElements to exist.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(TABLE_CREATE_STOCKS_LIST);
        } else {
            SQLiteInstrumentation.execSQL(db, TABLE_CREATE_STOCKS_LIST);
        }
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(TABLE_CREATE_STOCKS_ELEMENT);
        } else {
            SQLiteInstrumentation.execSQL(db, TABLE_CREATE_STOCKS_ELEMENT);
        }
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(INDEX_STOCK_ELEMENTS);
        } else {
            SQLiteInstrumentation.execSQL(db, INDEX_STOCK_ELEMENTS);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.i(TAG, "UpgradeTest insertWatchlist: " + db.getVersion() + " oldversion " + oldVersion + " new version: " + newVersion);
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS MyStocksList");
        } else {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS MyStocksList");
        }
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS MyStocksElements");
        } else {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS MyStocksElements");
        }
        onCreate(db);
    }

    public ContentValues watchlistToValues(final Watchlist watchlist) {
        final ContentValues values = new ContentValues();

        values.put("watchlistId", watchlist.getId());
        values.put("listName", watchlist.getListName());
        values.put("position", watchlist.getPosition());
        values.put("sortAscendingPref", watchlist.getSortAscendingPref());
        values.put("sortOrderPref", watchlist.getSortOrderPref());

        return values;
    }

    public ContentValues elementToValues(final WatchlistElement element) {
        final ContentValues values = new ContentValues();

        values.put("issueId", element.getIssueId());
        values.put("watchlistId", element.getWatchlistId());
        values.put("symbol", element.getSymbol());
        values.put("stockName", element.getStockName());
        values.put("position", element.getPosition());

        return values;
    }

    /**
     * The cursor must be on a row that includes all five columns. getColumnIndex returns -1 for a
     * missing column, and reading at that index fails.
     */
    public static WatchlistElement cursorToElement(final Cursor cursor) {
        final WatchlistElement element = new WatchlistElement();

        element.setStockName(cursor.getString(cursor.getColumnIndex("stockName")));
        element.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        element.setIssueId(cursor.getString(cursor.getColumnIndex("issueId")));
        element.setWatchlistId(cursor.getString(cursor.getColumnIndex("watchlistId")));
        element.setSymbol(cursor.getString(cursor.getColumnIndex("symbol")));

        return element;
    }

    /**
     * Reads the same five columns that watchlistToValues writes. A NULL position is returned by
     * getInt as 0.
     */
    public static Watchlist cursorToWatchlist(final Cursor cursor) {
        final Watchlist watchlist = new Watchlist();

        watchlist.setId(cursor.getString(cursor.getColumnIndex("watchlistId")));
        watchlist.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        watchlist.setSortAscendingPref(cursor.getString(cursor.getColumnIndex("sortAscendingPref")));
        watchlist.setSortOrderPref(cursor.getString(cursor.getColumnIndex("sortOrderPref")));
        watchlist.setListName(cursor.getString(cursor.getColumnIndex("listName")));

        return watchlist;
    }
}
