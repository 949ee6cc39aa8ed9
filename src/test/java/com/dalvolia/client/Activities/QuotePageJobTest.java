package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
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

import java.util.concurrent.TimeUnit;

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

    @Test
    public void theNewsTabListsTheStoriesNamingTheSymbol() throws Exception {
        QuoteLookUp lookUp = new QuoteLookUp();
        lookUp.setSymbolName("ACME");
        lookUp.setIssueID("1001");
        QuoteActivity page = Robolectric.buildActivity(QuoteActivity.class,
                QuoteActivity.createLookUpIntent(context, lookUp)).setup().get();
        waitForText(page, "101.25");
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(1).select();
        waitForText(page, "Acme beats estimates");
        waitForText(page, "Acme opens a new plant");
    }
}
