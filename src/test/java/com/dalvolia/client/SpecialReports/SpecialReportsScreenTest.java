package com.dalvolia.client.SpecialReports;

import static com.dalvolia.client.ScreenTestSupport.waitForText;

import com.dalvolia.client.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Special reports from the menu: a tab per report, listing the report's articles. */
@RunWith(RobolectricTestRunner.class)
public class SpecialReportsScreenTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Test
    public void reportsAndTheirArticlesList() throws Exception {
        SpecialReportsActivity reports = Robolectric.buildActivity(SpecialReportsActivity.class).setup().get();
        waitForText(reports, "The Year Ahead");
        waitForText(reports, "Pro: the week ahead");
    }
}
