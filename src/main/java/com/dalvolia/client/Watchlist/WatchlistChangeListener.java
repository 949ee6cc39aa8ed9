/*
 * Callback contract through which implementers learn that watchlists were added, removed or
 * updated, either one at a time or as an ArrayList batch.
 */
package com.dalvolia.client.Watchlist;

import com.dalvolia.client.Models.Watchlist;

import java.util.ArrayList;

public abstract interface WatchlistChangeListener
{
  public abstract void addWatchlist(Watchlist watchlist);
  
  public abstract void addWatchlists(ArrayList<Watchlist> watchlists);
  
  public abstract void removeWatchlist(Watchlist watchlist);
  
  public abstract void removeWatchlists(ArrayList<Watchlist> watchlists);
  
  public abstract void updateWatchlist(Watchlist watchlist);
}
