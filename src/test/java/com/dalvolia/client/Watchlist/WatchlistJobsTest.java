package com.dalvolia.client.Watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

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

    private StandInServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, new File("stubs/server/data"));
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
        SharedPreferenceHelper.init(context);
        WatchlistFactory.clearInstance();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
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
