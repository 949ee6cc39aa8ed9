package com.dalvolia.client.Fragments.News;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dalvolia.client.Activities.NewsActivity;
import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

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
}
