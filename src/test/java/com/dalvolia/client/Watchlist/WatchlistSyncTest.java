package com.dalvolia.client.Watchlist;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Activities.EditWatchlistActivity;
import com.dalvolia.client.Activities.QuoteSearchActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscription;

/** Signed in from the watchlists screen's sync item, the lists are the account's on the stand-in server and follow it. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistSyncTest {
    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Before
    public void setUp() {
        ServiceRunner.init(new RequestThrottle(50, 1000)); // the screens' many loads, whose quotes the app's 5-per-5-s throttle would hold back
        WatchlistFactory.clearInstance();
        SharedPreferenceHelper.getInstance().commitBoolean("dbtransfercomplete", true); // as the launcher's first start leaves it (MenuActivity.setChecked)
    }

    /** The account's lists as the stand-in server holds them. */
    private String serverLists() throws Exception {
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        URL lists = new URL(server.getUrl() + "/watchlist/lists?session=" + session.getSessionId() + "&user=" + session.getUserId());
        try (InputStream in = lists.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** One test, as the sync presenter's server address is fixed once per run. */
    @Test
    public void signedInTheScreenShowsTheAccountsListsAndItsChangesReachTheServer() throws Exception {
        WatchlistsActivity wa = Robolectric.buildActivity(WatchlistsActivity.class).setup().get();
        // not signed in: sync now asks for the sign-in, whose result switches the lists to the account's
        shadowOf(wa).clickMenuItem(R.id.action_sync_now);
        ShadowActivity.IntentForResult login = shadowOf(wa).getNextStartedActivityForResult();
        assertEquals(AccountLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        Activity la = Robolectric.buildActivity(AccountLoginActivity.class, login.intent).setup().get();
        ((EditText) la.findViewById(R.id.account_login_edittext)).setText("reader@example.com");
        ((EditText) la.findViewById(R.id.account_pwd_edittext)).setText("readsecret");
        la.findViewById(R.id.btn_account_login).performClick();
        for (int i = 0; i < 200 && !la.isFinishing(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        shadowOf(wa).receiveResult(login.intent, shadowOf(la).getResultCode(), shadowOf(la).getResultIntent());
        assertEquals(WatchlistPresenterImpl.class, WatchlistFactory.getInstance().getPresenter().getClass());
        waitForText(wa, "Markets");
        waitForText(wa, "101.25");

        // a quote added from the search, then removed in the list's editor
        wa.findViewById(R.id.fab_image_button).performClick();
        Activity search = Robolectric.buildActivity(QuoteSearchActivity.class, shadowOf(wa).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) search.findViewById(R.id.editSearch)).setText("Dow");
        clickable(waitForText(search, "Dow Industrials")).performClick();
        for (int i = 0; i < 200 && !search.isFinishing(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertTrue(serverLists().contains("\"issue_id\":\"599362\""));
        shadowOf(wa).clickMenuItem(R.id.action_edit_this_watchlist);
        Activity edit = Robolectric.buildActivity(EditWatchlistActivity.class, shadowOf(wa).getNextStartedActivityForResult().intent).setup().get();
        ((View) waitForText(edit, "Dow").getParent()).findViewById(R.id.checkBox).performClick();
        shadowOf(edit).clickMenuItem(R.id.menu_delete);
        for (int i = 0; i < 200 && serverLists().contains("599362"); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        String body = serverLists();
        assertTrue(body, body.contains("\"issue_id\":\"1001\"") && !body.contains("599362"));

        WatchlistEditScreensTest.createFromMenu(wa, "Tech");
        waitForText(wa, "Tech");
        assertTrue(serverLists().contains("\"name\":\"Tech\""));

        // the signed-in presenter's refresh sorts the list on the main thread, where the screen edits it
        WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
        Set<Thread> sortedOn = ConcurrentHashMap.newKeySet();
        presenter.setEditMode(true);
        presenter.sortWatchlists((x, y) -> { sortedOn.add(Thread.currentThread()); return 0; });
        Subscription refresh = presenter.subscribeWatchlist(presenter.findWatchlist("Markets").getId());
        for (int i = 0; i < 100 && sortedOn.isEmpty(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        refresh.unsubscribe();
        presenter.setEditMode(false);
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), sortedOn);
    }
}
