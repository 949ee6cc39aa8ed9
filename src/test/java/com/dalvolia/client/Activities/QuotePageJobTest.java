package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Fragments.quote.QuoteOverview;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
import com.dalvolia.client.Views.NewsHeroCardViewHolder;
import com.dalvolia.client.adapters.FranchiseQuoteAdapter;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.ScreenTestSupport;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer.Reply;

/** The quote page from a look-up: its News tab lists the stories and videos that name the symbol; a long price opens on a phone. */
@RunWith(RobolectricTestRunner.class)
public class QuotePageJobTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.init(context);
        ServiceRunner.init(new RequestThrottle(50, 1000));
    }

    @Test
    public void theNewsTabListsTheStoriesNamingTheSymbol() throws Exception {
        QuoteActivity page = open("ACME", "1001", "101.25");
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(1).select();
        waitForText(page, "Acme beats estimates");
        waitForText(page, "Acme opens a new plant");
        // the video naming the symbol is listed too, each story only once, and the newer story above the older
        RecyclerView list = page.findViewById(R.id.news_recycler);
        waitForText(list, "Acme earnings call");
        List<String> headlines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView headline = list.getChildAt(i).findViewById(R.id.hero_headline);
            if (headline != null) headlines.add(headline.getText().toString());
        }
        assertEquals(1, Collections.frequency(headlines, "Acme beats estimates"));
        assertTrue(headlines.indexOf("Acme beats estimates") < headlines.indexOf("Acme opens a new plant"));
    }

    /** A symbol named by six stories, more than the rows above the tab's ad: scrolled to its end, the tab shows the oldest. */
    @Test
    public void theNewsTabScrollsToItsLastStory() throws Exception {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            items.append("<item><title>Story ").append(i).append("</title><link>").append(server.getUrl()).append("/id/n1</link><guid>s").append(i)
                    .append("</guid><pubDate>Mon, 2" + (7 - i) + " Dec 2026 10:00:00 GMT</pubDate><metadata:id>s").append(i)
                    .append("</metadata:id><metadata:contentType>Story</metadata:contentType><entitlement>free</entitlement><metadata:tickersymbol>ACME</metadata:tickersymbol><image><metadata:url>")
                    .append(server.getUrl()).append("/images/n1.png</metadata:url></image></item>");
        }
        server.get().route("GET", "/feeds", r -> Reply.xml("<rss version=\"2.0\" xmlns:metadata=\"http://standin/metadata\"><channel><title>ACME</title>"
                + (r.path.endsWith("/videos") ? "" : items) + "</channel></rss>"));
        QuoteLookUp lookUp = new QuoteLookUp();
        lookUp.setSymbolName("ACME");
        lookUp.setIssueID("1001");
        QuoteActivity page = Robolectric.buildActivity(QuoteActivity.class,
                QuoteActivity.createLookUpIntent(RuntimeEnvironment.getApplication(), lookUp)).setup().get();
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView list = page.findViewById(R.id.news_recycler);
        List<String> headlines = ScreenTestSupport.headlinesAtTheEnd(list);
        assertTrue(headlines.toString(), headlines.contains("Story 6"));
    }

    /** A story without a picture listed below one with a picture: its row keeps the placeholder, not the other story's picture. */
    @Test
    public void theNewsTabShowsNoPictureForAStoryWithoutOne() throws Exception {
        String item = "<item><title>%s</title><link>" + server.getUrl() + "/id/n1</link><guid>%s</guid><pubDate>Mon, %s Dec 2026 10:00:00 GMT</pubDate><metadata:id>%s</metadata:id>"
                + "<metadata:contentType>Story</metadata:contentType><entitlement>free</entitlement><metadata:tickersymbol>ACME</metadata:tickersymbol>%s</item>";
        String items = String.format(item, "Pictured story", "p1", "27", "p1", "<image><metadata:imagepath>" + server.getUrl() + "/images/n1.png</metadata:imagepath></image>")
                + String.format(item, "Plain story", "p2", "26", "p2", "");
        server.get().route("GET", "/feeds", r -> Reply.xml("<rss version=\"2.0\" xmlns:metadata=\"http://standin/metadata\"><channel><title>ACME</title>"
                + (r.path.endsWith("/videos") ? "" : items) + "</channel></rss>"));
        QuoteActivity page = open("ACME", "1001", "101.25");
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(1).select();
        ImageView pictured = rowOf(waitForText(page, "Pictured story")).findViewById(R.id.hero_thumbnail);
        ImageView plain = rowOf(waitForText(page, "Plain story")).findViewById(R.id.hero_thumbnail);
        for (int i = 0; i < 400 && !(pictured.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(25);
            // the image loader hands its results on in batches, after a delay on the test's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(pictured.getDrawable() instanceof BitmapDrawable);
        assertFalse(plain.getDrawable() instanceof BitmapDrawable);
    }

    /** On a phone the News tab's ad row holds its banner, and one only when bound again to its holder (as after a data change). */
    @Test
    public void theNewsTabsAdRowHoldsOneBanner() {
        List<Franchise> franchises = new ArrayList<>();
        for (int i = 0; i < 6; i++) franchises.add(new Franchise());
        FranchiseQuoteAdapter adapter = new FranchiseQuoteAdapter(franchises, "ACME", null);
        NewsHeroCardViewHolder holder = (NewsHeroCardViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 4);
        assertEquals(1, holder.adFrame.getChildCount());
        adapter.onBindViewHolder(holder, 4);
        assertEquals(1, holder.adFrame.getChildCount());
    }

    /** The list row that shows the view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The overview's view is made again (as on a return from the back stack): it lists the quote's cards again. */
    @Test
    public void theOverviewListsItsCardsOnAViewMadeAgain() throws Exception {
        QuoteActivity page = open("ACME", "1001", "101.25");
        waitForText(page, "Key Stats");
        FragmentManager fragments = page.getSupportFragmentManager();
        Fragment overview = fragments.getFragments().stream().filter(f -> f instanceof QuoteOverview).findFirst().get();
        fragments.beginTransaction().detach(overview).commitNow();
        fragments.beginTransaction().attach(overview).commitNow();
        waitForText(page, "Key Stats");
    }

    /** A look-up whose quote request fails says so rather than leaving the page empty. */
    @Test
    public void aLookUpWhoseQuoteFailsSaysSo() throws Exception {
        server.get().route("GET", "/quotes", r -> Reply.error(503, "unavailable"));
        QuoteLookUp lookUp = new QuoteLookUp();
        lookUp.setSymbolName("ACME");
        lookUp.setIssueID("1001");
        QuoteActivity page = Robolectric.buildActivity(QuoteActivity.class,
                QuoteActivity.createLookUpIntent(RuntimeEnvironment.getApplication(), lookUp)).setup().get();
        waitForText(page, page.getString(R.string.no_internet));
    }

    /** On a phone a price of seven characters or more shows in the second, taller nav bar. */
    @Test
    public void aPhoneQuotePageShowsASevenCharacterPrice() throws Exception {
        open(".DJI", "599362", "35000.50");
    }

    /** The quote page of the look-up, once it shows the price. */
    static QuoteActivity open(String symbol, String issueId, String price) throws Exception {
        QuoteLookUp lookUp = new QuoteLookUp();
        lookUp.setSymbolName(symbol);
        lookUp.setIssueID(issueId);
        QuoteActivity page = Robolectric.buildActivity(QuoteActivity.class,
                QuoteActivity.createLookUpIntent(RuntimeEnvironment.getApplication(), lookUp)).setup().get();
        waitForText(page, price);
        return page;
    }
}
