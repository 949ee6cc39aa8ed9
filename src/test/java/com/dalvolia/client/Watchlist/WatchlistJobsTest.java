package com.dalvolia.client.Watchlist;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolia.client.Activities.AddToWatchlistDialogActivity;
import com.dalvolia.client.Activities.QuoteActivity;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.WatchlistMigrator;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.database.WatchlistStore;
import com.dalvolia.client.analytics.WatchlistSnackbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WatchlistJobsTest {

    public static class Host extends Activity implements WatchListDialogFragment.Listener {
        String created;
        String renamedTo;

        @Override
        public void onWatchlistCreated(String name) {
            created = name;
        }

        @Override
        public void onWatchlistRenamed(String oldName, String newName, int index) {
            renamedTo = newName;
        }

        @Override
        public void onWatchlistsError(String errorCode) {
        }
    }

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();
    private Host host;

    @Before
    public void setUp() throws Exception {
        SharedPreferenceHelper.init(RuntimeEnvironment.getApplication());
        ServiceRunner.init(new RequestThrottle(50, 1000)); // the quote page's many loads
        WatchlistFactory.clearInstance();
        SharedPreferenceHelper.getInstance().commitBoolean("dbtransfercomplete", true); // as the launcher's first start leaves it (MenuActivity.setChecked)
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /** Opens the create or rename dialog, types the name and presses OK. */
    private void nameDialog(boolean renaming, String oldName, String name) {
        WatchListDialogFragment dialog = WatchListDialogFragment.newInstance(renaming, oldName, 0);
        dialog.show(host.getFragmentManager(), "name");
        host.getFragmentManager().executePendingTransactions();
        ((EditText) dialog.getView().findViewById(R.id.watchlist_edittext)).setText(name);
        dialog.getView().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForQuotes(WatchlistPresenter presenter, String id, int count) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            int loaded = 0;
            for (int p = 0; p < presenter.countElements(id); p++) {
                if (presenter.getQuote(id, p) != null) loaded++;
            }
            if (loaded == count) return;
            Thread.sleep(20);
        }
    }

    private long quotesAsked() {
        return server.get().requests.stream().filter(r -> r.startsWith("GET /quotes")).count();
    }

    static QuoteLookUp lookUp(String symbol, String issueId) {
        QuoteLookUp q = new QuoteLookUp();
        q.setSymbolName(symbol);
        q.setIssueID(issueId);
        return q;
    }

    @Test
    public void createRenameAddReorderRemoveAndDelete() throws Exception {
        nameDialog(false, "", "Tech");
        WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
        assertEquals("Tech", host.created);
        assertNotNull(presenter.findWatchlist("Tech"));

        // A second list under the same name is refused by the unique-name rule.
        WatchListDialogFragment again = WatchListDialogFragment.newInstance(false, "", 0);
        again.show(host.getFragmentManager(), "again");
        host.getFragmentManager().executePendingTransactions();
        ((EditText) again.getView().findViewById(R.id.watchlist_edittext)).setText("tech");
        assertFalse(again.getView().findViewById(R.id.btnOk).isEnabled());
        assertEquals(new UniqueNameValidator().getMessage(),
                ((TextView) again.getView().findViewById(R.id.watchlist_validation_text)).getText().toString());
        again.dismiss();

        nameDialog(true, "Tech", "Growth");
        assertEquals("Growth", host.renamedTo);
        assertNull(presenter.findWatchlist("Tech"));
        Watchlist list = presenter.findWatchlist("Growth");
        String id = list.getId();

        presenter.addQuoteCallback(lookUp("ACME", "1001"), id, null);
        presenter.addQuoteCallback(lookUp("GLBX", "1002"), id, null);
        waitForQuotes(presenter, id, 2);
        assertEquals("ACME", presenter.getQuote(id, 0).getSymbol());
        assertEquals("101.25", presenter.getQuote(id, 0).getLatestPrice());

        presenter.moveElement(id, 0, 1);
        assertEquals("1002", presenter.getWatchlistElement(id, 0).getIssueId());

        presenter.removeElement(id, 0, null);
        assertEquals(1, presenter.countElements(id));
        assertEquals("1001", presenter.getWatchlistElement(id, 0).getIssueId());

        presenter.saveWatchlist(list, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(presenter.findWatchlist("Growth"));
    }

    /** The quote page's add button opens the add-to-watchlist dialog; a tap on a list adds the quote there. */
    @Test
    public void theQuotePageButtonAddsTheQuoteToAChosenList() throws Exception {
        nameDialog(false, "", "Tech");
        WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
        String id = presenter.findWatchlist("Tech").getId();
        QuoteActivity page = Robolectric.buildActivity(QuoteActivity.class,
                QuoteActivity.createLookUpIntent(host, lookUp("ACME", "1001"))).setup().get();
        waitForText(page, "101.25");
        page.findViewById(R.id.fab_image_button).performClick();
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AddToWatchlistDialogActivity.class.getName(), asked.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(AddToWatchlistDialogActivity.class, asked).setup().get();
        clickable(waitForText(dialog, "Tech")).performClick();
        assertTrue(dialog.isFinishing());

        waitForQuotes(presenter, id, 1);
        assertEquals("ACME", presenter.getQuote(id, 0).getSymbol());
        assertEquals("101.25", presenter.getQuote(id, 0).getLatestPrice());
    }

    /** A quote added from the quote page to a list that held one already is listed beside it before its own quote arrives. */
    @Test
    public void aQuoteAddedFromTheQuotePageIsListedWithTheOthers() throws Exception {
        nameDialog(false, "", "Metals");
        WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
        String id = presenter.findWatchlist("Metals").getId();
        presenter.addQuoteCallback(lookUp("GLBX", "1002"), id, null);
        waitForQuotes(presenter, id, 1);
        QuoteActivity page = Robolectric.buildActivity(QuoteActivity.class,
                QuoteActivity.createLookUpIntent(host, lookUp("ACME", "1001"))).setup().get();
        waitForText(page, "101.25");
        page.findViewById(R.id.fab_image_button).performClick();
        Activity dialog = Robolectric.buildActivity(AddToWatchlistDialogActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        clickable(waitForText(dialog, "Metals")).performClick();
        assertEquals(2, presenter.countElements(id)); // the app's request throttle may hold ACME's quote back

        WatchlistsActivity screen = Robolectric.buildActivity(WatchlistsActivity.class).setup().get();
        assertEquals(Arrays.asList("Globex 45.10", "ACME 101.25"), WatchlistSortTest.rows(screen));
    }

    /** The watchlists screen opened on a stored list shows its add button once the button's delay has passed. */
    @Test
    public void theWatchlistsScreenShowsItsAddButtonOverAStoredList() throws Exception {
        nameDialog(false, "", "Tech");
        WatchlistsActivity screen = Robolectric.buildActivity(WatchlistsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fab_image_button).getVisibility());
    }

    /** UNDO on the removal snackbar puts the quote back even when the symbol's look-up fails. */
    @Test
    public void undoPutsARemovedQuoteBackWhenTheLookUpFails() throws Exception {
        nameDialog(false, "", "Tech");
        WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
        Watchlist list = presenter.findWatchlist("Tech");
        presenter.addQuoteCallback(lookUp("ACME", "1001"), list.getId(), null);
        waitForQuotes(presenter, list.getId(), 1);
        Quote removed = presenter.getQuote(list.getId(), 0);
        presenter.removeElement(list.getId(), 0, null);
        server.get().route("GET", "/lookup", r -> StandInServer.Reply.error(500, "down"));

        WatchlistsActivity screen = Robolectric.buildActivity(WatchlistsActivity.class).setup().get();
        new WatchlistSnackbar(screen, list, screen, 0, screen).showRemovedSnackbar(screen.findViewById(R.id.fab_image_button), "ACME", removed);
        clickable(waitForText(screen, "UNDO")).performClick();
        for (int i = 0; i < 100 && presenter.countElements(list.getId()) == 0; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals(1, presenter.countElements(list.getId()));
        assertEquals("1001", presenter.getWatchlistElement(list.getId(), 0).getIssueId());
    }

    /** The list's quote refresh sorts it on the main thread, where the screen reads, moves and removes its rows. */
    @Test
    public void theQuoteRefreshSortsTheListOnTheMainThread() throws Exception {
        nameDialog(false, "", "Tech");
        WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
        String id = presenter.findWatchlist("Tech").getId();
        presenter.addQuoteCallback(lookUp("ACME", "1001"), id, null);
        presenter.addQuoteCallback(lookUp("GLBX", "1002"), id, null);
        waitForQuotes(presenter, id, 2);
        Set<Thread> sortedOn = ConcurrentHashMap.newKeySet();
        presenter.setEditMode(true); // the user reorders the rows meanwhile
        presenter.sortWatchlists((a, b) -> {
            sortedOn.add(Thread.currentThread());
            return 0;
        });
        long asked = quotesAsked();
        Subscription refresh = presenter.subscribeWatchlist(id);
        for (int i = 0; i < 100 && quotesAsked() == asked; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        refresh.unsubscribe();
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), sortedOn);
    }

    /** The watchlists screen asks for its quotes again once the 15-second refresh period has passed. */
    @Test
    public void theWatchlistsScreenRefreshesItsQuotesEveryFifteenSeconds() throws Exception {
        TestScheduler clock = new TestScheduler(); // the refresh timers' clock
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            nameDialog(false, "", "Tech");
            WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
            String id = presenter.findWatchlist("Tech").getId();
            presenter.addQuoteCallback(lookUp("ACME", "1001"), id, null);
            waitForQuotes(presenter, id, 1);
            Robolectric.buildActivity(WatchlistsActivity.class).setup();
            clock.triggerActions(); // the screen's first refresh
            for (int i = 0; i < 25; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
            long asked = quotesAsked();
            clock.advanceTimeBy(15, TimeUnit.SECONDS);
            for (int i = 0; i < 100 && quotesAsked() == asked; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
            assertEquals(asked + 1, quotesAsked());
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** The legacy store's lists move into the watchlists: one that held no quotes, and one whose only symbol is missing. */
    @Test
    public void legacyListsWithoutQuotesAreMigrated() {
        SQLiteDatabase legacy = host.openOrCreateDatabase("CNBC", 0, null);
        legacy.execSQL("CREATE TABLE NavigationSectionNodesTable (title TEXT, sectionId TEXT, position INTEGER, section TEXT)");
        legacy.execSQL("CREATE TABLE symbolMappingTable (sectionId TEXT, symbolId TEXT)");
        legacy.execSQL("INSERT INTO NavigationSectionNodesTable VALUES ('Energy', 's1', 0, 'My Stocks'), ('Banks', 's2', 1, 'My Stocks')");
        legacy.execSQL("INSERT INTO symbolMappingTable VALUES ('s2', NULL)");
        legacy.close();

        WatchlistMigrator<Watchlist> migrator = new WatchlistMigrator<>(host);
        migrator.subscribeWatchlists(migrator.load(), null);

        List<String> names = new ArrayList<>();
        for (Watchlist list : new WatchlistStore(host).open().getWatchlists()) names.add(list.getListName());
        assertEquals(Arrays.asList("Energy", "Banks"), names);
        assertFalse(new WatchlistMigrator<>(host).isMigrationPending());
    }

    @Test
    public void checkNameReportsTheFirstBrokenRuleAndLetsACaseOnlyRenamePass() {
        nameDialog(false, "", "Tech");
        WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();

        InputState taken = presenter.checkName("TECH", false, "");
        assertFalse(taken.isSelected());
        assertEquals(UniqueNameValidator.class, taken.getValidator().getClass());
        // Rules run in order: a taken name with quotes reports the uniqueness rule.
        assertEquals(UniqueNameValidator.class, presenter.checkName("tech", false, "").getValidator().getClass());
        assertEquals(NotEmptyValidator.class, presenter.checkName("", false, "").getValidator().getClass());
        assertEquals(NoQuotesValidator.class, presenter.checkName("My \"list\"", false, "").getValidator().getClass());

        assertTrue(presenter.checkName("TECH", true, "Tech").isSelected());
        assertFalse(presenter.checkName("Tech", true, "Growth").isSelected());
    }
}
