/*
 * Keeps a short list of recently viewed quotes in a local SQLite table, one row per symbol.
 * getInstance hands out one shared helper. insert writes or replaces a row, then trimToLimit uses
 * count and getAll to drop rows beyond fifteen, and the shared database is closed. The read
 * methods open the database themselves and only print errors, so they return zero or an empty or
 * partial list.
 */
package com.dalvolia.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalvolia.client.Models.QuoteLookUp;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class RecentlyViewedDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "MyAppDB.db";
    private static final String TABLE_NAME = "recently_viewed_table";
    private static final String COMPANY_NAME = "company_name";
    private static final String COUNTRY_CODE = "country_code";
    private static final String SYMBOL_NAME = "symbol_name";
    private static final String EXCHANGE_NAME = "exchange_name";
    private static final String ISSUE_ID = "issue_id";
    private static final String ISSUER_ID = "issuer_id";
    private static final String ISSUE_TYPE = "issue_type";
    /**
     * Shared instance; the constructor also stores itself here, and closeDatabase reads it.
     */
    private static RecentlyViewedDbHelper instance = null;

    private RecentlyViewedDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        instance = this;
    }

    /**
     * Creates the helper on the first call and returns the same one afterwards, so the context
     * passed on later calls is ignored.
     */
    public static RecentlyViewedDbHelper getInstance(Context context) {
        if (RecentlyViewedDbHelper.instance == null) {
            RecentlyViewedDbHelper.instance = new RecentlyViewedDbHelper(context);
        }

        return RecentlyViewedDbHelper.instance;
    }

    public void onCreate(SQLiteDatabase db) {
        // symbol_name is the primary key, so each symbol appears at most once; every column is NOT
        // NULL, so a quote with any null field cannot be stored. getAll reads columns by position,
        // so this column order is part of its contract.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "" + COMPANY_NAME + " TEXT NOT NULL,"
                + "" + COUNTRY_CODE + " TEXT NOT NULL,"
                + "" + SYMBOL_NAME + " TEXT NOT NULL PRIMARY KEY,"
                + "" + EXCHANGE_NAME + " TEXT NOT NULL, "
                + "" + ISSUE_ID + " TEXT NOT NULL,"
                + "" + ISSUER_ID + " TEXT NOT NULL,"
                + "" + ISSUE_TYPE + " TEXT NOT NULL)";

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CREATE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CREATE_TABLE);
        }
    }

    /**
     * Any version change drops the table and recreates it empty, so stored quotes are lost rather
     * than migrated.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int version = db.getVersion();
        db.getPath();
        Log.i("RecentlyViewed DB", "upgrade PATH");
        Log.i("upgrading MRU", "UpgradeTest get most recently viewed secs: " + version + " oldversion " + oldVersion + " new version: " + newVersion);
        String dropCompanyTable = "DROP TABLE IF EXISTS " + TABLE_NAME;

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(dropCompanyTable);
        } else {
            SQLiteInstrumentation.execSQL(db, dropCompanyTable);
        }

        this.onCreate(db);
    }

    public void insert(QuoteLookUp quoteLookup) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COMPANY_NAME, quoteLookup.getCompanyName());
        values.put(COUNTRY_CODE, quoteLookup.getCountryCode());
        values.put(SYMBOL_NAME, quoteLookup.getSymbolName());
        values.put(EXCHANGE_NAME, quoteLookup.getExchangeName());
        values.put(ISSUE_ID, quoteLookup.getIssueID());
        values.put(ISSUER_ID, quoteLookup.getIssuerID());
        values.put(ISSUE_TYPE, quoteLookup.getIssueType());

        // CONFLICT_REPLACE means a symbol that is already stored has its row replaced instead of
        // failing on the primary key.
        if (!(db instanceof SQLiteDatabase)) {
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            SQLiteInstrumentation.insertWithOnConflict(db, TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        // Trimming runs after each insert to cut the table back to fifteen rows; the database is
        // then closed, and the next call reopens it.
        trimToLimit();
        closeDatabase();
    }

    /**
     * Counts rows by loading them all into a cursor; any exception is printed and the result stays
     * zero.
     */
    public int count() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        int count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;

            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(countQuery, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, countQuery, null);
            }

            count = cursor.getCount();
            cursor.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<QuoteLookUp> getAll() {
        String projectionQuery = "SELECT  * FROM " + TABLE_NAME;
        List<QuoteLookUp> getAllData = new ArrayList<QuoteLookUp>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = null;

            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(projectionQuery, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, projectionQuery, null);
            }

            // Column indexes 0 to 6 follow the CREATE TABLE order: company, country, symbol,
            // exchange, issue id, issuer id, issue type.
            if (cursor.moveToFirst()) {
                do {
                    QuoteLookUp quoteLookup = new QuoteLookUp();
                    quoteLookup.setCompanyName(cursor.getString(0));
                    quoteLookup.setCountryCode(cursor.getString(1));
                    quoteLookup.setSymbolName(cursor.getString(2));
                    quoteLookup.setExchangeName(cursor.getString(3));
                    quoteLookup.setIssueID(cursor.getString(4));
                    quoteLookup.setIssuerID(cursor.getString(5));
                    quoteLookup.setIssueType(cursor.getString(6));
                    getAllData.add(quoteLookup);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getAllData;
    }

    /**
     * Keeps at most fifteen rows by deleting the first entries that getAll returns. With 17 rows,
     * recordsToDelete is 2, so the rows at list positions 0 and 1 are deleted, one statement per
     * symbol; with 15 or fewer it returns at once.
     */
    public void trimToLimit() {
        int recordsToDelete = 1;
        int limit = 15;

        try {
            int records = count();
            if (records > limit) {
                recordsToDelete = records - limit;
            } else {
                //nothing to be deleted;
                return;
            }

            SQLiteDatabase db = this.getWritableDatabase();
            int deleteCounter = 0;
            Cursor cursor = null;
            List<QuoteLookUp> storedQuotes = getAll();

            // Remove the oldest rows until only the limit is left
            while (true) {
                String deleteTopCountry = "DELETE FROM " + TABLE_NAME + " WHERE " + SYMBOL_NAME + "=?";
                // Rows are deleted by symbol, the primary key, so each statement removes at most
                // one row.
                String[] deleteArgs = new String[]{storedQuotes.get(deleteCounter).getSymbolName()};

                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.rawQuery(deleteTopCountry, deleteArgs);
                } else {
                    cursor = SQLiteInstrumentation.rawQuery(db, deleteTopCountry, deleteArgs);
                }
                // rawQuery does not run the statement until the cursor is moved, so this move is
                // what performs the delete.
                cursor.moveToPosition(0);
                cursor.close();
                deleteCounter++;
                // The loop stops once recordsToDelete rows are gone; it always runs at least once,
                // which holds here because records exceeds limit.
                if (deleteCounter >= recordsToDelete) {
                    break;
                }
            }

            // VACUUM rebuilds the database file after the deletes to reclaim their space.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("vacuum");
            } else {
                SQLiteInstrumentation.execSQL(db, "vacuum");
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes the shared instance's database; the next getReadableDatabase or getWritableDatabase
     * call on the helper opens it again.
     */
    public void closeDatabase() {
        if (instance != null) {
            instance.getWritableDatabase().close();
        }
    }
}
