/*
 * Static helpers that read and change watchlists and their elements through WatchlistStore. Every
 * method builds its own store from the Context, opens it, runs one or a few queries or writes, and
 * closes it, so no connection is kept between calls. Several methods change the Watchlist or
 * WatchlistElement objects passed in, such as their name or position, before writing them.
 */
package com.dalvolia.client.analytics;

import android.content.Context;

import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.database.WatchlistStore;

import java.util.ArrayList;

public class WatchlistManager {

    public WatchlistManager() {

    }

    /**
     * New lists sort ascending by symbol and go after the existing ones: with two lists stored,
     * the new one gets position 3.
     */
    public static Watchlist createWatchlist(Context c, String listName){
        
        WatchlistStore store = new WatchlistStore(c);
        store.open();
    	Watchlist wl = new Watchlist();
    	wl.setListName(listName);
		wl.setSortAscendingPref("ASC");
		wl.setSortOrderPref("symbol");
		wl.setPosition(store.getWatchlists().size()+1);
		store.insertWatchlist(wl);
        store.close();
    
		return wl;
    }
    
    /**
     * Writes a new record that takes the source's id, name and position but resets sorting to
     * ascending by symbol; no elements are copied.
     */
    public static Watchlist copyWatchlist(Context c, Watchlist source){
        
        WatchlistStore store = new WatchlistStore(c);
        store.open();
        Watchlist copy = new Watchlist();
        copy.setListName(source.getListName());
        copy.setId(source.getId());
        copy.setSortAscendingPref("ASC");
        copy.setSortOrderPref("symbol");
        copy.setPosition(source.getPosition());
        store.insertWatchlist(copy);
        store.close();
    
        return copy;
    }
    
    /**
     * The name is set on the passed object itself before the write, so callers holding that object
     * see the new name.
     */
    public static void renameWatchlist(Context c, String listName, Watchlist wl){
        
        WatchlistStore store = new WatchlistStore(c);
        store.open();
        wl.setListName(listName);
		store.updateWatchlist(wl);
        store.close();
    }
    
    /**
     * True when the store counts at least one row for the two keys, which are passed to
     * countByIssueId in the given order.
     */
    public static boolean containsIssue(Context c, String listId, String guid){

        WatchlistStore store = new WatchlistStore(c);
        store.open();
        int i = store.countByIssueId(listId, guid);
        store.close();
        return i >0;

    }
    		
    /**
     * Runs the same count query as containsIssue with the same arguments, so both return the same
     * answer.
     */
    public static boolean containsName(Context c, String listId, String guid){
    	
        WatchlistStore store = new WatchlistStore(c);
        store.open();
        int i = store.countByIssueId(listId, guid);
        store.close();
        return i >0;
        
    }
    
    /**
     * Returns whether the list existed before the call; the delete runs only when it did, so a
     * missing id gives false and writes nothing.
     */
    public static boolean removeWatchlist(Context c, String listId){
    	
        WatchlistStore store = new WatchlistStore(c);
        store.open();
        boolean removed = store.watchlistExists(c, listId);
        if (removed) store.deleteWatchlist(listId);
        store.close();
       return removed;
    }

    public static boolean containsSymbol(Context c, String symbol, String listId){

        WatchlistStore store = new WatchlistStore(c);
        store.open();
        int i = store.countBySymbol(symbol, listId);
        store.close();
        return i >0;

    }
    
    /**
     * Inserts only when containsIssue finds no match, and returns null otherwise; the new element
     * goes at the end, e.g. a list with 4 elements gives position 4.
     */
    public static WatchlistElement addElement (Context c, String listId, QuoteLookUp quote){
        WatchlistElement element = null;
        if (!containsIssue(c, quote.getIssueID(), listId)){
            WatchlistStore store = new WatchlistStore(c);
            store.open();
            element = new WatchlistElement();
            element.setWatchlistId(listId);
            element.setPosition(store.getElements(listId).size());
            element.setIssueId(quote.getIssueID());
            element.setStockName(quote.getCompanyName());
            element.setSymbol(quote.getSymbolName());
            store.insertElement(element);
            store.close();
        }

        return element;
    }

    /**
     * Same duplicate check as addElement, but the caller's position is stored as given and other
     * elements keep their positions.
     */
    public static WatchlistElement addElementAtPosition(Context c, String listId, QuoteLookUp quote, int position){
        WatchlistElement element = null;
        if (!containsIssue(c, quote.getIssueID(), listId)){
            WatchlistStore store = new WatchlistStore(c);
            store.open();
            element = new WatchlistElement();
            element.setWatchlistId(listId);
            element.setPosition(position);
            element.setIssueId(quote.getIssueID());
            element.setStockName(quote.getCompanyName());
            element.setSymbol(quote.getSymbolName());
            store.insertElement(element);
            store.close();
        }

        return element;
    }
    
    /**
     * Has no duplicate check, so it always inserts and never returns null.
     */
    public static WatchlistElement addElementUnchecked (Context c, String listId, QuoteLookUp quote){
    	
		WatchlistStore store = new WatchlistStore(c);
		store.open();
		WatchlistElement element = new WatchlistElement();
		element.setWatchlistId(listId);
		element.setPosition(store.getElements(listId).size());
		element.setIssueId(quote.getIssueID());
		element.setStockName(quote.getCompanyName());
		element.setSymbol(quote.getSymbolName());
		store.insertElement(element);
		store.close();

		return element;
    }

    public static void removeElement (Context c, String listId, String issueId){
		
    	WatchlistStore store = new WatchlistStore(c);
		store.open();
		store.deleteElement(listId, issueId);
		store.close();
	}
    
    public static ArrayList<Watchlist> getWatchlists(Context c){
    	WatchlistStore store = new WatchlistStore(c);
    	store.open();
    	ArrayList<Watchlist> watchlists = store.getWatchlists();
    	store.close();
    	return watchlists;
    }
    
    /**
     * Scans all watchlists for an id match, closing the store on both the found and the not-found
     * path, and returns null when none matches. The id must not be null, since equals is called on
     * it.
     */
    public static Watchlist findWatchlist(Context c, String id) {
        WatchlistStore store = new WatchlistStore(c);
        store.open();
        ArrayList<Watchlist> watchlists = store.getWatchlists();
        for (int i =0; i< watchlists.size(); i++){
            if (id.equals(watchlists.get(i).getId())){
            	Watchlist found = watchlists.get(i);
            	store.close();
            	return found;
            }
        }
    	store.close();
            return null;
    }
    
    /**
     * Deletes each element listed on the passed object, not a fresh read from the store, and then
     * the list row itself.
     */
    public static void removeWatchlistAndElements(Context c, Watchlist watchList){
    	WatchlistStore store = new WatchlistStore(c);
    	store.open();
    	ArrayList<WatchlistElement> elements = watchList.getWatchlistElements();
    	for(WatchlistElement e : elements){
    		store.deleteElement(watchList.getId(), e.getIssueId());
    	}
    	store.deleteWatchlist(watchList.getId());
    	store.close();
    }
    
    public static ArrayList<WatchlistElement> getWatchlistElements(Context c, String listId){
    	WatchlistStore store = new WatchlistStore(c);
    	store.open();
    	ArrayList<WatchlistElement> elements = store.getElements(listId);
    	store.close();
    	return elements; 	
    }
    
    /**
     * Positions are taken to equal list indexes: swapping 0 and 2 writes position 0 to the entry
     * at index 2 and position 2 to the entry at index 0.
     */
    public static ArrayList<Watchlist> swapWatchlists(Context c, ArrayList<Watchlist> watchlists, int position1, int position2){
   	
    	try{
	    	Watchlist oldEntry = watchlists.get(position1);
	    	Watchlist newEntry = watchlists.get(position2);
	
	    	WatchlistStore store = new WatchlistStore(c);
	   		store.open();
	    	newEntry.setPosition(position1);
	    	store.updateWatchlist(newEntry);
	    	oldEntry.setPosition(position2);
	    	store.updateWatchlist(oldEntry);
	    	// The return value is this fresh read from the store, not the list passed in.
	    	watchlists = store.getWatchlists();
	    	store.close();
    	}catch(IndexOutOfBoundsException e){
    		e.printStackTrace();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	    return watchlists;
    }
    
    /**
     * Finds the stored copy by issue id and writes it with the new position; if several match, the
     * last one wins, and if none match, the argument is written without its position changed.
     */
    public static void updateElementPosition(Context c, String watchListId, WatchlistElement element, int position){
    	WatchlistStore store = new WatchlistStore(c);
    	store.open();
    	ArrayList<WatchlistElement> elements = store.getElements(watchListId);

    	for (int i = 0; i < elements.size(); ++i){
    		if(elements.get(i).getIssueId().equals(element.getIssueId())){
    			element = elements.get(i);
    			element.setPosition(position);
    		}
    	}
   	
    	store.updateElement(watchListId, element);
    	store.close();
    }
    
    public static int countWatchlists(Context c){
    	WatchlistStore store = new WatchlistStore(c);
    	store.open();
    	int count = store.getWatchlists().size();
    	store.close();
    	return count;
    }

}
