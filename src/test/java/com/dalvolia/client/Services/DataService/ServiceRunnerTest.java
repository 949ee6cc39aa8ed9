package com.dalvolia.client.Services.DataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.Commodity;
import com.dalvolia.client.Models.QuoteTypes.Currency;
import com.dalvolia.client.Models.QuoteTypes.Etf;
import com.dalvolia.client.Models.QuoteTypes.Fund;
import com.dalvolia.client.Models.QuoteTypes.Index;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceRunnerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    private static final String[] TYPES = {"STOCK", "BOND", "CURRENCY", "FUND", "INDEX", "ETF", "DERIVATIVE"};

    private void write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        StringBuilder quotes = new StringBuilder("[");
        for (int i = 0; i < TYPES.length; i++) {
            quotes.append(i > 0 ? "," : "").append("{\"type\":\"").append(TYPES[i]).append("\",\"symbol\":\"S")
                    .append(i).append("\",\"issue_id\":\"").append(100 + i).append("\",\"last\":\"1").append(i).append(".5\"}");
        }
        write(data, "quotes.json", quotes.append("]").toString());
        write(data, "news.json", "[{\"id\":\"n1\",\"title\":\"Up day\",\"tags\":[\"top\"],\"symbols\":[\"S0\"]},"
                + "{\"id\":\"n2\",\"title\":\"Other\",\"tags\":[\"other\"]}]");
        write(data, "config/configHome.json", "{\"cards\":[{\"id\":\"top\",\"cardTitle\":\"Top\",\"cardType\":\"News\"}]}");
        server = new StandInServer(0, data);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
        SharedPreferenceHelper.init(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesQuoteNewsFeedAndHomeConfig() {
        Quote quote = ServiceRunner.getInstance().executeSync(new QuoteRequest<Quote>(false, "S0"));
        assertTrue(quote instanceof Stock);
        assertEquals("100", quote.getIssueID());

        FranchiseFeed feed = ServiceRunner.getInstance().executeSync(new DataRequest<FranchiseFeed>(FranchiseFeed.class, "top", true));
        assertEquals(1, feed.getFranchises().size());
        assertEquals("Up day", feed.getFranchises().get(0).getTitle());

        List<HomePage> home = ServiceRunner.getInstance().executeSync(new HomeConfigRequest<List<HomePage>>(false));
        assertEquals("News", home.get(0).getCardType());
    }

    @Test
    public void mapsEachQuoteTypeToItsModel() {
        String[] ids = new String[TYPES.length];
        for (int i = 0; i < ids.length; i++) ids[i] = String.valueOf(100 + i);
        ArrayList<Quote> quotes = ServiceRunner.getInstance().executeSync(new QuotesRequest<ArrayList<Quote>>(true, ids));
        List<Class<?>> expected = Arrays.<Class<?>>asList(Stock.class, Bond.class, Currency.class, Fund.class, Index.class, Etf.class, Commodity.class);
        assertEquals(expected.size(), quotes.size());
        for (int i = 0; i < quotes.size(); i++) assertEquals(expected.get(i), quotes.get(i).getClass());
        // one id comes back as an object, not an array
        assertEquals(Bond.class, ServiceRunner.getInstance().executeSync(new QuotesRequest<ArrayList<Quote>>(true, "101")).get(0).getClass());
    }

    @Test
    public void buildsRequestsOnTheServerSetting() {
        assertEquals(server.getUrl() + "/quotes?issueIds=1%7C2", new QuotesRequest<Object>(true, "1", "2").getEndpoint().getPath());
        assertEquals(server.getUrl() + "/quotes?symbols=A%20B", new QuoteRequest<Object>(false, "A B").getEndpoint().getPath());
        assertEquals(server.getUrl() + "/config/configHomeIntl", new HomeConfigRequest<Object>(true).getEndpoint().getPath());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://standin.invalid:9/").commit();
        assertEquals("http://standin.invalid:9/feeds/n%201", new DataRequest<Object>(FranchiseFeed.class, "n 1", true).getEndpoint().getPath());
    }

    @Test
    public void failedRequestGivesNull() {
        assertNull(ServiceRunner.getInstance().executeSync(new QuoteRequest<Quote>(false, "NOPE")));
        assertNull(ServiceRunner.getInstance().executeSync(new HomeConfigRequest<List<HomePage>>(true)));
    }
}
