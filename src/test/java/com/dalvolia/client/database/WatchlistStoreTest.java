package com.dalvolia.client.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WatchlistStoreTest {

    private static Watchlist list(String id, String name, int position) {
        Watchlist w = new Watchlist();
        w.setId(id);
        w.setListName(name);
        w.setPosition(position);
        w.setWatchlistElements(new ArrayList<WatchlistElement>());
        return w;
    }

    private static WatchlistElement element(String listId, String issueId, int position) {
        WatchlistElement e = new WatchlistElement();
        e.setWatchlistId(listId);
        e.setIssueId(issueId);
        e.setSymbol("S" + issueId);
        e.setPosition(position);
        return e;
    }

    @Test
    public void createsRenamesReordersAndDeletes() {
        SharedPreferenceHelper.init(RuntimeEnvironment.getApplication());
        WatchlistStore store = new WatchlistStore(RuntimeEnvironment.getApplication()).open();
        Watchlist a = list("a", "Tech", 0);
        a.getWatchlistElements().add(element("a", "1", 0));
        store.insertWatchlist(a);
        store.insertWatchlist(list("b", "Banks", 1));
        store.insertElement(element("a", "2", 1));
        assertEquals(2, store.getWatchlists().size());
        assertEquals(2, store.getElements("a").size());

        // rename and move "a" after "b"
        a.setListName("Chips");
        a.setPosition(2);
        assertTrue(store.updateWatchlist(a));
        assertEquals("b", store.getWatchlists().get(0).getId());
        assertEquals("Chips", store.getWatchlists().get(1).getListName());

        // reorder elements; the same issue in another list stays apart
        store.insertElement(element("b", "1", 0));
        assertTrue(store.updateElement("a", element("a", "1", 5)));
        assertEquals(5, positionOf(store, "a", "1"));
        assertEquals(0, positionOf(store, "b", "1"));

        assertTrue(store.deleteElement("a", "2"));
        assertEquals(0, store.countByIssueId("2", "a"));
        assertTrue(store.deleteWatchlist("b"));
        assertFalse(store.watchlistExists(null, "b"));
        assertEquals(1, store.getWatchlists().size());
        store.close();
    }

    private static int positionOf(WatchlistStore store, String listId, String issueId) {
        for (WatchlistElement e : store.getElements(listId)) if (e.getIssueId().equals(issueId)) return e.getPosition();
        return -1;
    }
}
