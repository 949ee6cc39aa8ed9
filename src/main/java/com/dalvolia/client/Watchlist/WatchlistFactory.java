/*
 * Builds the one watchlist presenter and shares it through a static instance. The constructor
 * reads a stored session id and a stored boolean flag. A session id other than "INVALID" together
 * with a true flag selects WatchlistPresenterImpl; any other case selects WatchlistPresenter2, and
 * the choice is written back under a second preference key. getInstance returns null until create
 * runs and again after clearInstance, so callers such as UniqueNameValidator depend on create
 * having run first.
 */
package com.dalvolia.client.Watchlist;

import android.content.Context;
import android.util.Log;

import com.dalvolia.client.R;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

public class WatchlistFactory{
    public static final String TAG = WatchlistFactory.class.getCanonicalName();
    private WatchlistPresenter presenter;
    private static WatchlistFactory instance;

    /**
     * Each call builds a new factory and presenter, replacing any earlier instance.
     */
    public static WatchlistFactory create(Context context, WatchlistModel model) {
        instance = new WatchlistFactory(context, model);
        return instance;
    }

    public static WatchlistFactory getInstance() {
        return instance;
    }

    private WatchlistFactory(Context context, WatchlistModel model) {
        // When no session id is stored, the account_token_default string resource is read instead.
        String session_id = SharedPreferenceHelper.getInstance().getString("sessionID", context.getResources().getString(R.string.account_token_default));

        boolean isWatchList360User  = SharedPreferenceHelper.getInstance().getBoolean("WL360_USER", false);

        // the session id itself is not logged, only whether one is set
        Log.d(TAG, "WatchlistFactory --> session_id set " + !session_id.equals("INVALID"));
        Log.d(TAG, "WatchlistFactory --> wl360User " + isWatchList360User);

        if (!session_id.equals("INVALID") && isWatchList360User) {
            this.presenter = new WatchlistPresenterImpl(context, model);
            SharedPreferenceHelper.getInstance().commitBoolean("WL360_USER_PRESENTER",true);
            Log.d(TAG, "WatchlistFactory --> Watchlist360Presenter");
        } else {
            this.presenter = new WatchlistPresenter2(context, model);

            SharedPreferenceHelper.getInstance().commitBoolean("WL360_USER_PRESENTER",false);
            Log.d(TAG, "WatchlistFactory --> WatchlistPresenter");
        }
    }

    public static void clearInstance(){
        instance = null;
    }

    public WatchlistPresenter getPresenter() {
        return presenter;
    }
}
