package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.waitForText;

import android.content.Context;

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

/** The quote page from a look-up: its News tab lists the stories that name the symbol. */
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
