package com.dalvolia.client.Watchlist;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Utilities.SortPreferences;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The watchlists screen shows a list's quotes with their prices and sorts them by a column. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistSortTest {
    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    /** Clicks the entry holding the text in the popup list shown last (sort options or a header menu). */
    private static void pick(String text) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) list.performItemClick(null, i, i);
        }
    }

    /** The rows under the header as "symbol price", once every row of the list shows its price. */
    static List<String> rows(WatchlistsActivity screen) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int attempt = 0; attempt < 200 && (rows.isEmpty() || rows.stream().anyMatch(r -> r.endsWith(" "))); attempt++) {
            waitForText(screen, "");
            RecyclerView list = layOut(screen);
            rows.clear();
            for (int i = 1; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                rows.add(((TextView) row.findViewById(R.id.txtSymbolID)).getText() + " "
                        + ((TextView) row.findViewById(R.id.txtLatestPrice)).getText());
            }
            Thread.sleep(25);
        }
        return rows;
    }

    /** Lays the list out with every row, not only those the screen's height holds. */
    private static RecyclerView layOut(WatchlistsActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerViewWatchlist);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** A view of the list's header row (the quote rows hold views under the same ids). */
    private static <T extends View> T header(WatchlistsActivity screen, int id) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerViewWatchlist)).getChildAt(0).findViewById(id);
    }

    @Test
    public void aColumnSortReordersTheRowsAndIsKept() throws Exception {
        WatchlistFactory.clearInstance();
        SharedPreferenceHelper.getInstance().commitBoolean("dbtransfercomplete", true); // as the launcher's first start leaves it (MenuActivity.setChecked)
        ActivityController<WatchlistsActivity> controller = Robolectric.buildActivity(WatchlistsActivity.class).setup();
        WatchlistsActivity screen = controller.get();
        WatchlistEditScreensTest.createFromMenu(screen, "Tech");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
        String id = presenter.findWatchlist("Tech").getId();
        presenter.addQuoteCallback(WatchlistJobsTest.lookUp("ACME", "1001"), id, null);   // +1.25%
        presenter.addQuoteCallback(WatchlistJobsTest.lookUp("GLBX", "1002"), id, null);   // -0.88%
        presenter.addQuoteCallback(WatchlistJobsTest.lookUp(".DJI", "599362"), id, null); // 0.00%
        assertEquals(Arrays.asList("ACME 101.25", "Globex 45.10", "Dow 35000.50"), rows(screen));
        // The header names its columns, and a row shows its quote's volume.
        for (String label : new String[] {"Security", "Last Price", "Change", "Volume"}) waitForText((View) header(screen, R.id.txtWatchlistQuoteHeader).getParent(), label);
        assertEquals("1.20M", ((TextView) layOut(screen).getChildAt(1).findViewById(R.id.txtVolume)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.action_sort);
        pick("% Change: Low to High");
        List<String> sorted = Arrays.asList("Globex 45.10", "Dow 35000.50", "ACME 101.25");
        assertEquals(sorted, rows(screen));
        assertEquals("% Change: Low to High", new SortPreferences().getWatchlistSortOption("Tech"));
        TextView changeHeader = header(screen, R.id.txtWatchlistChangeHeader);
        assertEquals(screen.getColor(R.color.black_highlight), changeHeader.getCurrentTextColor());

        // A tap on the returns header's label opens its popup, which relabels the column.
        clickable(header(screen, R.id.txtReturnsHeader)).performClick();
        pick(screen.getString(R.string.returns_one_month));
        assertEquals(screen.getString(R.string.returns_one_month),
                ((TextView) header(screen, R.id.txtReturnsHeader)).getText().toString());

        // Opened again, the screen keeps the chosen order.
        controller.pause().stop();
        WatchlistsActivity again = Robolectric.buildActivity(WatchlistsActivity.class).setup().get();
        assertEquals(sorted, rows(again));
    }

    /** Choosing a period in the returns header's popup redraws the rows with that period's returns. */
    @Test
    public void choosingAReturnsPeriodRedrawsTheRows() throws Exception {
        WatchlistFactory.clearInstance();
        SharedPreferenceHelper.getInstance().commitBoolean("dbtransfercomplete", true); // as the launcher's first start leaves it (MenuActivity.setChecked)
        WatchlistsActivity screen = Robolectric.buildActivity(WatchlistsActivity.class).setup().get();
        WatchlistEditScreensTest.createFromMenu(screen, "Tech");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
        presenter.addQuoteCallback(WatchlistJobsTest.lookUp("ACME", "1001"), presenter.findWatchlist("Tech").getId(), null);
        waitForText(screen, "101.25");
        for (int i = 0; i < 200 && presenter.getRangeReturnData("1001") == null; i++) { // the returns arrive after the quote
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        }
        layOut(screen); // the rows as shown before the choice (5 Day)
        clickable(header(screen, R.id.txtReturnsHeader)).performClick();
        pick(screen.getString(R.string.returns_one_month));
        RecyclerView list = layOut(screen); // at once, before a quote refresh redraws the rows
        assertEquals("4.06%", ((TextView) list.getChildAt(1).findViewById(R.id.txtReturns)).getText().toString()); // 101.25 on 97.30
    }
}
