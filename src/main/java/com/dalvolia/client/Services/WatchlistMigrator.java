/*
 * Moves stock watchlists from a legacy SQLite database into WatchlistStore. The constructor checks
 * whether anything is left to move and deletes a legacy database with no sections. load reads each
 * legacy section and turns it into a watchlist, fetching quotes for its symbols.
 * subscribeWatchlists stores each result, deletes that section from the legacy table, and closes
 * both databases when the stream ends. The handles opened by the constructor are the ones load
 * reads and subscribeWatchlists closes, so both calls follow construction while isMigrationPending
 * is true.
 */
package com.dalvolia.client.Services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvolia.client.Interfaces.Checkable;
import com.dalvolia.client.Interfaces.repository.BaseFetcher;
import com.dalvolia.client.Interfaces.repository.Endpoint;
import com.dalvolia.client.Interfaces.repository.ResultMapper;
import com.dalvolia.client.Models.MediaItem;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.Services.DataService.QuoteRequest;
import com.dalvolia.client.Services.DataService.QuotesRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.database.WatchlistStore;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;

public class WatchlistMigrator<T extends Watchlist> extends BaseFetcher<T> {
    public static final String TAG = WatchlistMigrator.class.getSimpleName();

    /**
     * Starts true and is cleared only by the constructor, when there is no legacy file or the file
     * holds no sections.
     */
    private boolean migrationPending = true;
    /**
     * Null when there is nothing to migrate; every helper that reads or deletes checks it first.
     */
    private SQLiteDatabase database;
    /**
     * Set to null after the constructor closes it, which is why every insert checks it.
     */
    private WatchlistStore dbHelper;

    public boolean isMigrationPending() {
        return migrationPending;
    }

    /**
     * load is overridden and reads the legacy database directly, so no endpoint or mapper is
     * supplied.
     */
    @Override
    protected Endpoint getEndpoint() {
        return null;
    }

    @Override
    protected ResultMapper<T> getMapper() {
        return null;
    }

    public WatchlistMigrator(Context context) {
        // The store is opened before the legacy check and closed again on each path where nothing
        // is migrated.
        dbHelper = new WatchlistStore(context);
        dbHelper.open();


        final File dbFile = context.getDatabasePath("CNBC");

        // A missing legacy file ends migration at once, leaving the legacy handle null.
        if (!dbFile.exists()) {
            migrationPending = false;
            dbHelper.close();
            dbHelper = null;
        } else {
            database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            ArrayList<MediaItem> sections = readSectionsWithSymbols();

            // A legacy file with no section rows is deleted outright, so later launches take the
            // missing-file path above.
            if (!hasLegacyData(sections)) {
                migrationPending = false;
                database.close();
                dbHelper.close();

                context.deleteDatabase("CNBC");
                database = null;
                dbHelper = null;
            }
        }
    }


    @Override
    public Observable<T> load() {
        // Sections are read when load is called, not at subscription, so the stream emits the
        // sections present at that moment.
        return Observable
                .from(readSectionsWithSymbols())
                .filter(new Func1<MediaItem, Boolean>() {
                    @Override
                    public Boolean call(MediaItem mediaItem) {
                        boolean hasTags = mediaItem.getTags().size() > 0;

                        if (!hasTags) {
                            Watchlist watchlist = new Watchlist();
                            watchlist.setListName(mediaItem.getLabel());
                            watchlist.setPosition(mediaItem.getCount());
                            Log.i(TAG, "UpgradeTest insertWatchlist: " + watchlist.getListName());

                            if (dbHelper != null) {
                                dbHelper.insertWatchlist(watchlist);
                            }

                            deleteSection(mediaItem.getLabel());
                        }

                        return hasTags;
                    }
                })
                .concatMap(new Func1<MediaItem, Observable<T>>() {
                    @Override
                    public Observable<T> call(MediaItem mediaItem) {
                        return buildWatchlists(mediaItem);
                    }
                });
    }

    /**
     * Null symbols are skipped; a section left with none gives an empty watchlist. With exactly
     * one tag a single quote is requested, otherwise a batch request is made.
     */
    private Observable<T> buildWatchlists(final MediaItem mediaItem) {
        ArrayList<String> symbolsList = new ArrayList<>();

        // Null entries are left out. For example, tags ["A", null, "B"] give symbols ["A", "B"]
        // and a batch request.
        for (int index = 0; index < mediaItem.getTagsArray().length; index++){
            if (mediaItem.getTagsArray()[index] != null) {
                Log.i(TAG, "UpgradeTest quote adding: " + mediaItem.getTagsArray()[index]);
                symbolsList.add(mediaItem.getTagsArray()[index]);
            }
        }

        String[] symbols = symbolsList.toArray(new String[symbolsList.size()]);

        if (symbols.length == 0) {
            Watchlist watchlist = new Watchlist();
            watchlist.setListName(mediaItem.getLabel());
            watchlist.setPosition(mediaItem.getCount());
            return Observable.just((T) watchlist);
        }

        // This test counts the raw tags, nulls included, so tags [null, "X"] leave one symbol but
        // still take the batch path below.
        if (mediaItem.getTagsArray().length == 1) {
            return Observable
                    .zip(
                            Observable.just(mediaItem),
                            ServiceRunner.getInstance().executeAsync(new QuoteRequest<Quote>(false, symbols[0])),
                            new Func2<MediaItem, Quote, T>() {
                                @Override
                                public T call(MediaItem mediaItem, Quote quote) {
                                    Watchlist watchlist = new Watchlist();

                                    try {
                                        watchlist.setPosition(mediaItem.getCount());
                                        watchlist.setListName(mediaItem.getLabel());

                                        WatchlistElement element = new WatchlistElement();
                                        element.setPosition(0);
                                        element.setIssueId(quote.getIssueID());
                                        element.setStockName(quote.getName());
                                        element.setSymbol(quote.getSymbol());
                                        element.setWatchlistId(watchlist.getId());
                                        watchlist.addElement(element);
                                    } catch (Exception e) {
                                        Log.wtf(WatchlistMigrator.class.getSimpleName(), "UpgradeTest error " + e.getMessage());
                                        // Rethrowing inside zip's function fails the whole stream,
                                        // so the sections still queued by concatMap are not
                                        // processed.
                                        throw new RuntimeException(e);
                                    }

                                    return (T)watchlist;
                                }
                            }
                    );
        }

        return Observable
                .zip(
                        Observable.just(mediaItem),
                        ServiceRunner.getInstance().executeAsync(new QuotesRequest<ArrayList<Quote>>(false, symbols)),
                        new Func2<MediaItem, ArrayList<Quote>, T>() {
                            @Override
                            public T call(MediaItem mediaItem, ArrayList<Quote> quotes) {
                                Watchlist watchlist = new Watchlist();

                                try {
                                    watchlist.setPosition(mediaItem.getCount());
                                    watchlist.setListName(mediaItem.getLabel());

                                    int index = 0;
                                    // Positions follow the order of the returned quotes: three
                                    // quotes get positions 0, 1 and 2.
                                    for (Quote q : quotes) {
                                        WatchlistElement element = new WatchlistElement();

                                        element.setPosition(index++);
                                        element.setIssueId(q.getIssueID());
                                        element.setStockName(q.getName());
                                        element.setSymbol(q.getSymbol());
                                        element.setWatchlistId(watchlist.getId());
                                        watchlist.addElement(element);
                                    }
                                } catch (Exception e) {
                                    // A failure while filling the watchlist is logged and
                                    // passed on as an error.
                                    Log.wtf(WatchlistMigrator.class.getSimpleName(), "UpgradeTest error " + e.getMessage());
                                    throw new RuntimeException(e);
                                }

                                return (T)watchlist;
                            }
                        }
                );
    }

    /**
     * Inserts each watchlist into the new store and removes its legacy section. On completion both
     * databases are closed and checkable is marked checked. An error is logged and both databases
     * are closed, but checkable is not set.
     */
    public Subscription subscribeWatchlists(Observable obs, final Checkable checkable) {
        return obs.subscribe(new Observer<T>() {
                                 @Override
                                 public void onNext(T watchlist) {
                                    Log.i(TAG, "UpgradeTest onNext: " + watchlist.getListName());

                                    if (dbHelper != null) {
                                        dbHelper.insertWatchlist(watchlist);
                                    }

                                    // Deleting by list name removes the legacy rows with that
                                    // title. A migration cut short therefore leaves only
                                    // unmigrated sections, which readSections finds again on the
                                    // next run.
                                    deleteSection(watchlist.getListName());
                                 }

                                 @Override
                                 public void onCompleted() {
                                     // Neither end path deletes the legacy file; a later
                                     // constructor deletes it once no sections are left.
                                     if (database != null) {
                                         database.close();
                                     }

                                     if (dbHelper != null) {
                                         dbHelper.close();
                                     }

                                     if (checkable != null) {
                                         checkable.setChecked(true);
                                     }
                                 }

                                 @Override
                                 public void onError(Throwable e) {
                                     // Sections migrated before the error are already stored and
                                     // already removed from the legacy table.
                                     Log.wtf("TEST", e);

                                     if (database != null) {
                                         database.close();
                                     }

                                     if (dbHelper != null) {
                                         dbHelper.close();
                                     }
                                 }
                             }
        );
    }

    /**
     * Deletes a given section
     *
     * @param label The label / title of the section to delete
     */
    private void deleteSection(String label) {
        // Does nothing without a legacy handle. The delete matches on title alone, so every row
        // with that title is removed, whatever its section column holds.
        if(database != null) {
            String[] args = { label };
            SQLiteInstrumentation.delete(database, "NavigationSectionNodesTable", "title=?", args);
        }
    }

    private boolean hasLegacyData(ArrayList<MediaItem> sections) {
        // True only with an open legacy handle and at least one section row.
        return database != null && sections.size() > 0;
    }

    private ArrayList<MediaItem> readSections() {
        ArrayList<MediaItem> sections = new ArrayList<>();

        if (database != null) {
            String[] columns = {
                    "title",
                    "sectionId",
                    "position",
            };

            String selection = "section=?";
            // Only rows whose section column equals this value count as watchlist sections. Each
            // row's title, sectionId and position, in that column order, build one MediaItem.
            String[] args = { "My Stocks" };

            Cursor cursor = SQLiteInstrumentation.query(database, "NavigationSectionNodesTable", columns, selection, args, null, null, null);

            // No matching rows leave the list empty, which the constructor treats as nothing to
            // migrate.
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getInt(2));
                sections.add(item);
            }

            cursor.close();
        }

        return sections;
    }


    /**
     * Each section's getValue() is matched against sectionId in symbolMappingTable. A section with
     * no mapping gets an empty tag list and is stored as an empty watchlist by load.
     */
    private ArrayList<MediaItem> readSectionsWithSymbols() {
        // Runs one symbol query per section after the section query, so three sections mean four
        // queries in all.
        ArrayList<MediaItem> sections = readSections();

        for (MediaItem item : sections) {
            ArrayList<String> symbols = new ArrayList<>();

            if (database != null) {
                String[] columns = {
                        "symbolId",
                };

                String selection = "sectionId=?";
                String[] args = {item.getValue()};

                Cursor cursor = SQLiteInstrumentation.query(database, "symbolMappingTable", columns, selection, args, null, null, null);

                // Symbols keep the cursor's order, since the query has no ORDER BY. A null column
                // value adds a null entry, which buildWatchlists skips.
                while (cursor.moveToNext()) {
                    String symbol = cursor.getString(0);
                    symbols.add(symbol);
                }

                cursor.close();
            }

            Log.i(TAG, "UpgradeTest getSymbols: " + symbols.size());

            item.setTags(symbols);
        }

        return sections;
    }
}
