package com.dalvolia.client.Watchlist;

/**
 * Process-wide access to the watchlist presenter for the watchlist pages. It hands out the
 * presenter of the current WatchlistFactory, so a factory rebuilt at sign-in or sign-out is seen at
 * once.
 */
public class AppContainer {
    private static AppContainer instance;

    /**
     * Null until the watchlists screen has initialised the container.
     */
    public static AppContainer getInstance() {
        return instance;
    }

    static void init() {
        if (instance == null) {
            instance = new AppContainer();
        }
    }

    public WatchlistPresenter getWatchlistPresenter() {
        return WatchlistFactory.getInstance().getPresenter();
    }
}
