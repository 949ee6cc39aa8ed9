package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.SpecialReports.SpecialReportsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Search from the menu: a symbol prefix lists the server's matches, and a tap opens that quote's page. */
@RunWith(RobolectricTestRunner.class)
public class QuoteSearchJobTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Test
    public void aPrefixListsMatchesAndATapOpensTheQuote() throws Exception {
        SpecialReportsActivity menu = Robolectric.buildActivity(SpecialReportsActivity.class).setup().get();
        shadowOf(menu).clickMenuItem(R.id.action_search);
        ShadowActivity.IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
        QuoteSearchActivity search = Robolectric.buildActivity(QuoteSearchActivity.class, asked.intent).setup().get();
        ((EditText) search.findViewById(R.id.editSearch)).setText("AC");
        clickable(waitForText(search, "Acme Corp")).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(menu).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Intent quote = shadowOf(menu).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), quote.getComponent().getClassName());
        waitForText(Robolectric.buildActivity(QuoteActivity.class, quote).setup().get(), "101.25");
    }

    @Test
    public void aQueryWithNoMatchSaysSo() throws Exception {
        QuoteSearchActivity search = Robolectric.buildActivity(QuoteSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editSearch)).setText("ZZQX");
        waitForText(search, search.getString(R.string.no_exact_match));
    }
}
