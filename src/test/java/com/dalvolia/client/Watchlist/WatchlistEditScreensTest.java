package com.dalvolia.client.Watchlist;

import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Activities.EditAllWatchlistsActivity;
import com.dalvolia.client.Activities.EditWatchlistActivity;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
import com.dalvolia.client.analytics.WatchlistManager;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The watchlists screen's edit menu: one list's quotes and all the lists, reordered by the gripper and removed. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistEditScreensTest {
    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();
    private ActivityController<WatchlistsActivity> screen;
    private WatchlistPresenter presenter;
    private ShadowActivity.IntentForResult asked;

    @Before
    public void openWatchlists() throws Exception {
        ServiceRunner.init(new RequestThrottle(50, 1000)); // the screens' many loads, with no queue left by an earlier case
        WatchlistFactory.clearInstance();
        SharedPreferenceHelper.getInstance().commitBoolean("dbtransfercomplete", true); // as the launcher's first start leaves it (MenuActivity.setChecked)
        screen = Robolectric.buildActivity(WatchlistsActivity.class).setup();
        presenter = WatchlistFactory.getInstance().getPresenter();
    }

    /** Names a new list through the watchlists screen's menu, as a user does. */
    static void createFromMenu(Activity screen, String name) {
        shadowOf(screen).clickMenuItem(R.id.action_create_this_watchlist);
        screen.getFragmentManager().executePendingTransactions();
        WatchListDialogFragment dialog = (WatchListDialogFragment) screen.getFragmentManager()
                .findFragmentByTag(WatchListDialogFragment.class.getSimpleName());
        ((EditText) dialog.getView().findViewById(R.id.watchlist_edittext)).setText(name);
        dialog.getView().findViewById(R.id.btnOk).performClick();
    }

    private void create(String name) {
        createFromMenu(screen.get(), name);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(screen.get()).getNextStartedActivityForResult(); // the quote search it opens next
    }

    private Activity open(int menuItem, Class<? extends Activity> editor) {
        shadowOf(screen.get()).clickMenuItem(menuItem);
        asked = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(editor.getName(), asked.intent.getComponent().getClassName());
        screen.pause().stop();
        return Robolectric.buildActivity(editor, asked.intent).setup().get();
    }

    /** Back on the watchlists screen with the editor's result. */
    private void close(Activity editor) throws InterruptedException {
        editor.onBackPressed();
        screen.restart();
        shadowOf(screen.get()).receiveResult(asked.intent, shadowOf(editor).getResultCode(), null);
        screen.resume();
        for (int i = 0; i < 40; i++) { // in step with the clock, as the quote refresh threads run
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** Drags the row by its gripper onto the row below, with the touches a finger gives. */
    private static void dragDown(Activity activity, RecyclerView list, int row) throws Exception {
        View item = list.getChildAt(row);
        View grip = item.findViewById(R.id.gripperView);
        float x = grip.getLeft() + grip.getWidth() / 2f, y = item.getTop() + grip.getTop() + grip.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * 0.3f * item.getHeight());
            waitForText(activity, ""); // lays the list out again
        }
        touch(list, MotionEvent.ACTION_UP, x, y + 1.2f * item.getHeight());
        waitForText(activity, "");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Makes the list "Tech" of ACME, GLBX and VFUND; returns its id. */
    private String techListOfThreeQuotes() throws Exception {
        create("Tech");
        String id = presenter.findWatchlist("Tech").getId();
        presenter.addQuoteCallback(WatchlistJobsTest.lookUp("ACME", "1001"), id, null);
        presenter.addQuoteCallback(WatchlistJobsTest.lookUp("GLBX", "1002"), id, null);
        presenter.addQuoteCallback(WatchlistJobsTest.lookUp("VFUND", "2001"), id, null);
        return id;
    }

    @Test
    public void editOneListReordersAndRemovesItsQuotes() throws Exception {
        String id = techListOfThreeQuotes();
        Activity edit = open(R.id.action_edit_this_watchlist, EditWatchlistActivity.class);
        waitForText(edit, "VFUND");
        RecyclerView list = edit.findViewById(R.id.editWatchlist_recycler);
        dragDown(edit, list, 0);
        list.getChildAt(2).findViewById(R.id.checkBox).performClick();
        shadowOf(edit).clickMenuItem(R.id.menu_delete);
        close(edit);

        List<WatchlistElement> stored = WatchlistManager.getWatchlistElements(edit, id);
        stored.sort(Comparator.comparingInt(WatchlistElement::getPosition));
        List<String> ids = new ArrayList<>();
        for (WatchlistElement e : stored) ids.add(e.getIssueId());
        assertEquals(Arrays.asList("1002", "1001"), ids);
    }

    /** After a delete no row of the list's editor shows a tick, as none is selected. */
    @Test
    public void afterADeleteNoRowOfTheListsEditorIsTicked() throws Exception {
        techListOfThreeQuotes();
        Activity edit = open(R.id.action_edit_this_watchlist, EditWatchlistActivity.class);
        waitForText(edit, ""); // the rows, with or without their quotes yet
        RecyclerView list = edit.findViewById(R.id.editWatchlist_recycler);
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        shadowOf(edit).clickMenuItem(R.id.menu_delete);
        waitForText(edit, "");
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
        }
    }

    @Test
    public void editAllReordersAndDeletesLists() throws Exception {
        create("Tech");
        create("Energy");
        create("Funds");
        Activity edit = open(R.id.action_edit_all_watchlists, EditAllWatchlistsActivity.class);
        waitForText(edit, "Funds");
        RecyclerView list = edit.findViewById(R.id.editAllWatchlist_recycler);
        dragDown(edit, list, 0);
        list.getChildAt(2).findViewById(R.id.deleteView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForText(edit, "");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) shown.add(((TextView) list.getChildAt(i).findViewById(R.id.titleView)).getText().toString());
        assertEquals(Arrays.asList("Energy", "Tech"), shown);
        close(edit);

        List<String> names = new ArrayList<>();
        for (Watchlist w : WatchlistManager.getWatchlists(edit)) names.add(w.getListName());
        assertEquals(Arrays.asList("Energy", "Tech"), names);
    }

    /** In the list's edit mode a tap on a quote row selects it. */
    @Test
    public void inEditModeATapSelectsARow() throws Exception {
        create("Tech");
        presenter.addQuoteCallback(WatchlistJobsTest.lookUp("ACME", "1001"), presenter.findWatchlist("Tech").getId(), null);
        waitForText(screen.get(), "101.25");
        ActionMode mode = null;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof WatchlistFragment) mode = screen.get().startActionMode((WatchlistFragment) f);
        }
        RecyclerView list = screen.get().findViewById(R.id.recyclerViewWatchlist);
        shadowOf(Looper.getMainLooper()).idle(); // laid out in the window
        int row = list.getChildAt(1).getTop() + 10; // the quote row, under the header
        touch(list, MotionEvent.ACTION_DOWN, 10, row);
        touch(list, MotionEvent.ACTION_UP, 10, row);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("1 selected", mode.getTitle().toString());
    }
}
