package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;

import com.shinobicontrols.charts.DataPoint;

import markit.android.Charts.Chart;
import markit.android.ChartworksImpl;
import markit.android.Utilities.ConfigurationHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.LongPredicate;

/** The quote page's chart card opens the chart, which draws the server's series; a time-frame button redraws it. */
@RunWith(RobolectricTestRunner.class)
public class QuoteChartJobTest {

    private static final long DAY = 86400000L;
    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Test
    public void theChartDrawsTheServersSeriesAndChangesTimeFrame() throws Exception {
        QuoteLookUp lookUp = new QuoteLookUp();
        lookUp.setSymbolName("ACME");
        lookUp.setIssueID("1001");
        QuoteActivity page = Robolectric.buildActivity(QuoteActivity.class,
                QuoteActivity.createLookUpIntent(RuntimeEnvironment.getApplication(), lookUp)).setup().get();
        waitForText(page, "101.25");
        page.findViewById(R.id.viewInteractiveChart).performClick();
        QuoteChartActivity chart = Robolectric.buildActivity(QuoteChartActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // the library loads its style in its own service, which Android starts
        Robolectric.buildService(ConfigurationHandler.class, shadowOf(chart).getNextStartedService()).create().startCommand(0, 1);

        // one day in 5-minute points, then a year in daily points; each ends at the quote's last price
        ChartworksImpl charts = (ChartworksImpl) chart.chartHandler;
        awaitDrawn(charts, span -> span > 0 && span < DAY);
        chart.findViewById(R.id.timeframe_1y).performClick();
        awaitDrawn(charts, span -> span > 300 * DAY);
    }

    /** Waits until the chart's axis spans the time the check asks for, then checks its price ends at the last price. */
    private static void awaitDrawn(ChartworksImpl charts, LongPredicate span) throws Exception {
        for (int i = 0; i < 500 && !span.test(axisSpan(charts.getUpperChart())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(span.test(axisSpan(charts.getUpperChart())));
        List<? extends DataPoint<?, ?>> price = charts.getUpperChart().getShinobiChart().getSeries().get(0)
                .getDataAdapter().getDataPointsForDisplay();
        assertEquals(101.25, (Double) price.get(price.size() - 1).getY(), 1e-9);
    }

    private static long axisSpan(Chart upper) {
        List<Date> dates = upper == null || upper.getXAxis() == null ? null : upper.getXAxis().getAxesDates();
        return dates == null || dates.isEmpty() ? -1 : dates.get(dates.size() - 1).getTime() - dates.get(0).getTime();
    }
}
