package com.dalvolia.client.Fragments.News;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvolia.client.Activities.NewsActivity;
import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.Models.ConfigurationTypes.NewsConfiguration;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Views.NewsHeroCardViewHolder;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer.Reply;

/** News from the menu: the top section lists the example headlines, and a headline opens its article. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Test
    public void headlinesListAndAnArticleOpensWithItsText() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitForText(news, "Globex ETF slips");
        clickable(waitForText(news, "Acme beats estimates")).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = article.findViewById(R.id.news_detail_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getUrl() + "/id/n1"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Acme Corp reported strong results."));
        }
    }

    /** A section of six stories, more than the rows above its ad: scrolled to its end, it shows the last story. */
    @Test
    public void aLongSectionScrollsToItsLastStory() throws Exception {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            items.append("<item><title>Story ").append(i).append("</title><link>").append(server.getUrl()).append("/id/n1</link><guid>s").append(i)
                    .append("</guid><pubDate>Mon, 1" + i + " Dec 2026 10:00:00 GMT</pubDate><metadata:id>s").append(i).append("</metadata:id><metadata:contentType>Story</metadata:contentType><image><metadata:url>")
                    .append(server.getUrl()).append("/images/n1.png</metadata:url></image></item>");
        }
        server.get().route("GET", "/feeds", r -> Reply.xml("<rss version=\"2.0\" xmlns:metadata=\"http://standin/metadata\"><channel><title>news</title>" + items + "</channel></rss>"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().visible().get();
        RecyclerView list = news.findViewById(R.id.news_recycler);
        List<String> headlines = ScreenTestSupport.headlinesAtTheEnd(list);
        assertTrue(headlines.toString(), headlines.contains("Story 6"));
    }

    /** A story without a picture: the section lists it. */
    @Test
    public void aStoryWithoutAPictureIsListed() throws Exception {
        server.get().route("GET", "/feeds", r -> Reply.xml("<rss version=\"2.0\" xmlns:metadata=\"http://standin/metadata\"><channel><title>news</title><item><title>Plain story</title><link>"
                + server.getUrl() + "/id/n1</link><guid>p1</guid><pubDate>Mon, 14 Dec 2026 10:00:00 GMT</pubDate><metadata:id>p1</metadata:id><metadata:contentType>Story</metadata:contentType></item></channel></rss>"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitForText(news, "Plain story");
    }

    /** The ad row bound again to its holder (as after a data change): the row holds one banner, not two. */
    @Test
    public void theAdRowBoundAgainHoldsOneBanner() {
        NewsConfiguration section = new NewsConfiguration();
        section.setTitle("Top News");
        section.setContentId("topnews");
        NewsAdapter adapter = new NewsAdapter(stories(6), section, false, null, null);
        NewsHeroCardViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 4);
        adapter.onBindViewHolder(holder, 4);
        assertEquals(1, holder.adFrame.getChildCount());
    }

    /** A row bound to a story whose picture is still loading, then to one without a picture: the late picture does not land on it. */
    @Test
    public void aLatePictureDoesNotLandOnARowReboundToAStoryWithoutOne() throws Exception {
        byte[] png;
        try (InputStream in = new URL(server.getUrl() + "/images/n1.png").openStream()) {
            png = in.readAllBytes();
        }
        CountDownLatch held = new CountDownLatch(1);
        server.get().route("GET", "/held", r -> { held.await(); return new Reply(200, "image/png", png); });
        String url = server.getUrl() + "/held/late.png", story = "{\"pubDate\":\"Mon, 14 Dec 2026 10:00:00 GMT\"%s}";
        ObjectMapper json = AppDataManager.getInstance().getJsonMapper();
        List<Franchise> stories = Arrays.asList(json.readValue(String.format(story, ",\"metadata:image\":{\"metadata:url\":\"" + url + "\"}"), Franchise.class),
                json.readValue(String.format(story, ""), Franchise.class));
        NewsConfiguration section = new NewsConfiguration();
        section.setContentId("topnews");
        NewsAdapter adapter = new NewsAdapter(stories, section, false, null, null);
        NewsHeroCardViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        holder.heroThumbnail.layout(0, 0, 240, 240);
        adapter.onBindViewHolder(holder, 0);
        // a second view waits for the same picture, so its arrival shows when the picture is delivered
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        other.layout(0, 0, 240, 240);
        Picasso.get().load(url).fit().centerCrop().into(other);
        adapter.onBindViewHolder(holder, 1);
        Drawable placeholder = holder.heroThumbnail.getDrawable();
        held.countDown();
        for (int i = 0; i < 400 && !(other.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(other.getDrawable() instanceof BitmapDrawable);
        assertSame(placeholder, holder.heroThumbnail.getDrawable());
    }

    /** A section whose configuration has no title: its list is made, with the ad in its row. */
    @Test
    public void aSectionWithoutATitleMakesItsList() {
        NewsConfiguration section = new NewsConfiguration();
        section.setContentId("topnews");
        assertEquals(7, new NewsAdapter(stories(6), section, false, null, null).getItemCount());
    }

    /** A stored news config whose one section has no title: the news screen opens on that section's stories. */
    @Test
    public void aStoredSectionWithoutATitleShowsItsStories() throws Exception {
        SharedPreferenceHelper.getInstance().commitString("configProWatchlistNews", "[{\"contentId\":\"topnews\",\"riverContentURL\":\"feeds?ids=topnews\",\"riverAdUnit\":\"/mobile/android/us/news\"}]");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitForText(news, "Globex ETF slips");
    }

    /** With stories shown, the network drops and comes back: the news page shows its offline bar, then hides it. */
    @Test
    public void aLostNetworkShowsTheOfflineBarUntilItReturns() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitForText(news, "Globex ETF slips");
        ConnectivityManager connectivity = news.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        news.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        View bar = waitForText(news, news.getString(R.string.no_internet));
        assertEquals(R.id.no_internet_bar, bar.getId());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        news.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aPullThenATapOnTheHomeAndNewsListsOpensTheStory() throws Exception {
        SharedPreferenceHelper.getInstance().putBoolean("cnbcIsFirstRunWelcome", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pullThenTap(home, waitForText(home, "Globex ETF slips"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        pullThenTap(news, waitForText(news, "Globex ETF slips"));
    }

    private static List<Franchise> stories(int count) {
        List<Franchise> stories = new ArrayList<>();
        for (int i = 0; i < count; i++) stories.add(new Franchise());
        return stories;
    }

    /** Drags the row's list down from its top (an overscroll), then taps the row: the row's story opens. */
    private static void pullThenTap(Activity activity, View row) {
        View list = row;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        int[] at = new int[2];
        list.getLocationInWindow(at);
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 20);
        for (int i = 1; i <= 10; i++) {
            touch(activity, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 20 + 40 * i);
        }
        touch(activity, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 420);
        row.getLocationInWindow(at);
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
        touch(activity, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
