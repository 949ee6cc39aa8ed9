package com.dalvolia.client.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvolia.client.Activities.NewsActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Utilities.ConfigUpdater.ConfigUpdateRunner;
import com.dalvolia.client.Utilities.ConfigUpdater.SharedPrefsConfigStore;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoField;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.StandInServer;

/** The program's start: the launcher entry, the home feed from the server's data, the menu, a deep link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class HomeActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private File data;

    private static void write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        write(data, "news.json", "[{\"id\":\"t1\",\"title\":\"Rates hold at test meeting\",\"contentType\":\"Story\",\"image\":\"/t1.jpg\","
                + "\"pubDate\":\"Thu, 17 Dec 2026 09:00:00 GMT\",\"tags\":[\"topnews\",\"markets\"]}]");
        write(data, "quotes.json", "[{\"type\":\"STOCK\",\"symbol\":\"ACME\",\"issue_id\":\"1001\",\"shortName\":\"Acme\","
                + "\"last\":\"77.77\",\"change\":\"0.50\",\"change_pct\":\"0.65%\",\"streamable\":\"1\"}]");
        server = new StandInServer(0, data);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
        // A returning user: the first-run walkthrough has been seen.
        SharedPreferenceHelper.getInstance().putBoolean("cnbcIsFirstRunWelcome", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private HomeActivity launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);
        intent.setClassName(app, found.get(0).activityInfo.name);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return controller.get();
    }

    /** Whether a shown text view holds the text (inside a view with the id, where one is given). */
    private static boolean shows(View view, String text) {
        return shows(view, text, View.NO_ID);
    }

    private static boolean shows(View view, String text, int within) {
        if (view.getId() == within && within != View.NO_ID) {
            return shows(view, text, View.NO_ID);
        }
        if (within == View.NO_ID && view instanceof TextView
                && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text, within)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean waitFor(View root, String text) throws InterruptedException {
        return waitFor(root, text, View.NO_ID);
    }

    private static boolean waitFor(View root, String text, int within) throws InterruptedException {
        for (int i = 0; i < 400 && !shows(root, text, within); i++) { // up to 20 s: the app throttles its requests to 5 in 5 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return shows(root, text, within);
    }

    @Test
    public void launcherShowsHomeFeedAndMarketsPanelFromServer() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity activity = launch(main);
        View root = activity.getWindow().getDecorView();
        assertTrue("headline from the server", waitFor(root, "Rates hold at test meeting"));
        assertTrue("hero card headline", waitFor(root, "Rates hold at test meeting", R.id.hero_headline1));
        assertTrue("panel quote from the server", waitFor(root, "77.77"));
        // The configuration refresh is scheduled on the first run.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void navigationMenuOpensSection() throws Exception {
        HomeActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        ScreenTestSupport.pickFromMenu(activity, R.id.menu_news);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void siteLinkOpensHome() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/article/t1"));
        HomeActivity activity = launch(view);
        assertTrue(waitFor(activity.getWindow().getDecorView(), "Rates hold at test meeting"));
    }

    /** A pull on the home list asks the server again: a story added there shows, and the spinner stops. */
    @Test
    public void pullToRefreshShowsAStoryAddedOnTheServer() throws Exception {
        HomeActivity activity = launch(launcher());
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, "Rates hold at test meeting"));
        write(data, "news.json", "[{\"id\":\"t2\",\"title\":\"Test index closes higher\",\"contentType\":\"Story\",\"image\":\"/t2.jpg\","
                + "\"pubDate\":\"Thu, 17 Dec 2026 10:00:00 GMT\",\"tags\":[\"topnews\"]}]");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        pull(swipe);
        assertTrue(waitFor(root, "Test index closes higher", R.id.hero_headline1));
        assertFalse(swipe.isRefreshing());
    }

    /** A hero card of a lead and exactly three more stories fills its row; a headline of 100 characters or more with no space is cut, not fatal. */
    @Test
    @Config(qualifiers = "sw720dp-w720dp-h1800dp") // a tablet, whose home shows the hero pager
    public void heroCardRowShowsTheThreeStoriesAfterTheLead() throws Exception {
        String longTitle = "Markets-wrap-stocks-bonds-currencies-and-commodities-all-move-higher-as-the-central-bank-holds-its-rates";
        String story = "{\"id\":\"%s\",\"title\":\"%s\",\"contentType\":\"Story\",\"image\":\"/%s.jpg\","
                + "\"pubDate\":\"Thu, 17 Dec 2026 %s GMT\",\"tags\":[\"topnews\"]}";
        write(data, "news.json", "[" + String.format(story, "t1", "Rates hold at test meeting", "t1", "09:00:00")
                + "," + String.format(story, "t2", "Test index closes higher", "t2", "08:00:00")
                + "," + String.format(story, "t3", longTitle, "t3", "07:00:00")
                + "," + String.format(story, "t4", "Oil slips in test trading", "t4", "06:00:00") + "]");
        HomeActivity activity = launch(launcher());
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, "Test index closes higher", R.id.hero_headlines));
        assertTrue(waitFor(root, longTitle.substring(0, 100) + "...", R.id.hero_headlines));
        assertTrue(waitFor(root, "Oil slips in test trading", R.id.hero_headlines));
    }

    /** On the example data, the first home screen after start lists the five latest episodes with their shows. */
    @Test
    public void firstHomeScreenListsTheLatestEpisodes() throws Exception {
        server.stop();
        server = ScreenTestSupport.startServer();
        HomeActivity activity = launch(launcher());
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, "Market Hour, Friday", R.id.hero_headline1));
        assertTrue(waitFor(root, "Market Hour, Monday", R.id.hero_headline5));
        RecyclerView list = activity.findViewById(R.id.home_recycler);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue("the bundled config's special reports card", waitFor(root, "The Year Ahead"));
    }

    /** On the example data, the home's Special Reports card lists five reports and loads the first one's picture. */
    @Test
    public void specialReportsCardListsFiveReports() throws Exception {
        server.stop();
        server = ScreenTestSupport.startServer();
        HomeActivity activity = launch(launcher());
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, "Market Hour, Friday"));
        RecyclerView list = activity.findViewById(R.id.home_recycler);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        int[] rows = {R.id.hero_thumbnail_frame, R.id.hero_headline2, R.id.hero_headline3, R.id.hero_headline4, R.id.hero_headline5};
        String[] titles = {"The Year Ahead", "Retirement Guide", "Energy Outlook", "Funds and ETFs", "Small Business"};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(titles[i], waitFor(root, titles[i], rows[i]));
        }
        String picture = "GET /images/special1.1910x1000.png"; // the first report's thumbnail, at the card's size
        for (int i = 0; i < 100 && !server.requests.contains(picture); i++) {
            Thread.sleep(50);
        }
        assertTrue(picture, server.requests.contains(picture));
    }

    /** The markets panel in view at start is the one for the time in New York (its pre-market, U.S., Asia or Europe hours). */
    @Test
    public void marketsPanelStartsAtTheSessionOfTheTimeInNewYork() throws Exception {
        HomeActivity activity = launch(launcher());
        // The selector reads the JVM's clock (java.util.Calendar), which Robolectric's SystemClock does not set.
        int m = LocalTime.now(ZoneId.of("America/New_York")).get(ChronoField.MINUTE_OF_DAY);
        String title = m >= 330 && m < 570 ? "Pre-Markets" : m >= 570 && m < 1200 ? "U.S. Markets" : m >= 180 && m < 330 ? "Europe Markets" : "Asia Markets";
        assertTrue(waitFor(activity.getWindow().getDecorView(), title));
        ViewPager pager = activity.findViewById(R.id.markets_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            assertEquals(page.getLeft() == pager.getScrollX(), shows(page, title));
        }
    }

    /** A markets panel poll that fails (the quote server down for one tick) leaves the cards updated by the next poll. */
    @Test
    public void marketsPanelPollsAgainAfterAFailedFetch() throws Exception {
        TestScheduler clock = new TestScheduler(); // the panel polls' clock
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            View root = launch(launcher()).getWindow().getDecorView();
            clock.triggerActions(); // the first poll
            assertTrue(waitFor(root, "77.77"));
            write(data, "quotes.json", "down");
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            write(data, "quotes.json", "[{\"type\":\"STOCK\",\"symbol\":\"ACME\",\"issue_id\":\"1001\",\"shortName\":\"Acme\","
                    + "\"last\":\"78.88\",\"change\":\"1.61\",\"change_pct\":\"2.07%\",\"streamable\":\"1\"}]");
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            assertTrue(waitFor(root, "78.88"));
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** The system's connectivity changes reach the home screen: offline it shows the bar, back online it drops it. */
    @Test
    public void connectivityChangesShowAndHideTheOfflineBar() throws Exception {
        HomeActivity activity = launch(launcher());
        assertTrue(waitFor(activity.getWindow().getDecorView(), "Rates hold at test meeting"));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // the device loses its network, then gets it back, and says so each time
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.no_internet_bar));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.no_internet_bar));
    }

    /** The debug tools show when the config refresh, run as the device's job scheduler runs the app's work, stored the configs. */
    @Test
    public void debugToolsShowWhenTheConfigsWereLastUpdated() throws Exception {
        HomeActivity activity = launch(launcher());
        new ConfigUpdateRunner(new SharedPrefsConfigStore(activity)).runAll();
        String stamp = SharedPreferenceHelper.getInstance().getString("configsLastUpdated", null);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_debug));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tools = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DebugToolsDialog");
        assertEquals(stamp, ((TextView) tools.getDialog().findViewById(R.id.config_last_updated)).getText().toString());
    }

    /**
     * A finger drags the list down from its top and lets go; the spinner then moves to its place,
     * whose end the device's drawing reports to the spinner's view.
     */
    private static void pull(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 1500; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 200, 1500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
    }
}
