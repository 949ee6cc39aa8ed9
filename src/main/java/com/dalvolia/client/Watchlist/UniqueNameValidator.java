/*
 * Rejects a name that an existing watchlist already uses, compared case-insensitively, so "Tech"
 * fails when "tech" exists. The list is read through the WatchlistFactory singleton, so
 * WatchlistFactory.create must run before any check.
 */
package com.dalvolia.client.Watchlist;

import com.dalvolia.client.Models.Watchlist;

public class UniqueNameValidator implements InputValidator {

    @Override
    public boolean isValid(String value) {
        for (Watchlist watchlist : WatchlistFactory.getInstance().getPresenter().getWatchlists()) {
            if (watchlist.getListName().equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getMessage() {
        return "A Watchlist by this name already exists. Please choose a new name.";
    }
}
