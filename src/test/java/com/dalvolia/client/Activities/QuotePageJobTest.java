package com.dalvolia.client.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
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
public class QuotePageJobTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, new File("stubs/server/data"));
        server.start();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
        SharedPreferenceHelper.init(context);
        ServiceRunner.init(new RequestThrottle(50, 1000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLookedUpSymbolOpensItsQuotePageWithThePrice() throws Exception {
        QuoteLookUp lookUp = new QuoteLookUp();
        lookUp.setSymbolName("ACME");
        lookUp.setIssueID("1001");
        QuoteActivity page = Robolectric.buildActivity(QuoteActivity.class,
                QuoteActivity.createLookUpIntent(context, lookUp)).setup().get();
        TextView price = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            price = page.findViewById(R.id.txtLatestPrice);
            if (price != null && "101.25".equals(price.getText().toString())) break;
            Thread.sleep(20);
        }
        assertEquals("101.25", price.getText().toString());
    }
}
