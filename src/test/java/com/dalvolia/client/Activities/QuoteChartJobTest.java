package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.CandlestickSeries;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.MultiValueDataPoint;
import com.shinobicontrols.charts.Series;

import markit.android.Charts.Chart;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.Event;
import markit.android.Utilities.ConfigurationHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.LongPredicate;

/** The quote page's chart card opens the chart, which draws the server's series; a time-frame button redraws it, and on a tablet (only) its options pick a style, indicators and events. */
@RunWith(RobolectricTestRunner.class)
public class QuoteChartJobTest {

    private static final long DAY = 86400000L;
    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Test
    public void theChartDrawsTheServersSeriesAndChangesTimeFrame() throws Exception {
        // one day in 5-minute points, then a year in daily points; each ends at the quote's last price
        QuoteChartActivity chart = openChart();
        drawnAt(chart, R.id.timeframe_1y, span -> span > 300 * DAY);
        // a phone's chart has no options button (its options menus are a tablet's)
        assertNull(chart.findViewById(R.id.options));
    }

    /** With the network gone the chart's data request fails: its loading dialog closes and an error dialog shows. */
    @Test
    public void aFailedChartRequestClosesTheLoadingDialog() throws Exception {
        QuoteActivity page = QuotePageJobTest.open("ACME", "1001", "101.25");
        page.findViewById(R.id.viewInteractiveChart).performClick();
        server.get().stop();
        QuoteChartActivity chart = Robolectric.buildActivity(QuoteChartActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        Robolectric.buildService(ConfigurationHandler.class, shadowOf(chart).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertFalse(loading.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().isShowing());
    }

    /** On a tablet the Earnings events draw a marker on each of ACME's earnings days, 35, 98, 161 and 224 trading days before its last. */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void theEarningsEventsDrawMarkersAtTheirDates() throws Exception {
        QuoteChartActivity chart = openChart();
        ChartworksImpl charts = drawnAt(chart, R.id.timeframe_1y, span -> span > 300 * DAY);
        pick(chart, R.string.events, R.string.earnings);
        List<? extends DataPoint<?, ?>> price = charts.getUpperChart().getShinobiChart().getSeries().get(0)
                .getDataAdapter().getDataPointsForDisplay();
        Set<Object> days = new HashSet<>(), markers = new HashSet<>();
        for (int before : new int[]{35, 98, 161, 224}) days.add(price.get(price.size() - 1 - before).getX());
        for (int i = 0; i < 500 && markers.size() < days.size(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            for (Annotation a : charts.getUpperChart().getShinobiChart().getAnnotationsManager().getAnnotations()) {
                if (a.getView().getTag() instanceof Event) markers.add(a.getXValue());
            }
        }
        assertEquals(days, markers);
    }

    /** On a tablet the chart's options pick a style and an upper and a lower indicator, drawn from ACME's stored daily bars. */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void theOptionsDrawACandlestickStyleAnSmaAndAPriceRateOfChange() throws Exception {
        QuoteChartActivity chart = openChart();
        ChartworksImpl charts = drawnAt(chart, R.id.timeframe_1m, span -> span > 20 * DAY);
        pick(chart, R.string.chart_style, R.string.candlestick);
        // the last candle is the day's open, high, low and last price
        MultiValueDataPoint<?, ?> candle = (MultiValueDataPoint<?, ?>) last(awaitSeries(charts, true, "Price"));
        assertEquals(100.10, candle.getOpen(), 1e-9);
        assertEquals(102.00, candle.getHigh(), 1e-9);
        assertEquals(99.50, candle.getLow(), 1e-9);
        assertEquals(101.25, candle.getClose(), 1e-9);
        // the 20-day average of the last 20 daily closes, and the last close against the one 20 days before it
        double sma = (98.17 + 99.91 + 98.99 + 103.06 + 100.86 + 102.61 + 102.54 + 107.46 + 110.66 + 108.06
                + 105.19 + 106.4 + 100.2 + 103.85 + 99.8 + 102.38 + 101.16 + 101.77 + 101.61 + 101.25) / 20;
        pick(chart, R.string.upper_indicators, R.string.simple_moving_average);
        assertEquals(sma, (Double) last(awaitSeries(charts, true, "SMAFirst")).getY(), 1e-4);
        pick(chart, R.string.lower_indicators, R.string.price_rate_of_change);
        assertEquals((101.25 - 95.06) / 95.06 * 100, (Double) last(awaitSeries(charts, false, "PROC")).getY(), 1e-4);
    }

    private QuoteChartActivity openChart() throws Exception {
        QuoteActivity page = QuotePageJobTest.open("ACME", "1001", "101.25");
        page.findViewById(R.id.viewInteractiveChart).performClick();
        QuoteChartActivity chart = Robolectric.buildActivity(QuoteChartActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // the library loads its style in its own service, which Android starts
        Robolectric.buildService(ConfigurationHandler.class, shadowOf(chart).getNextStartedService()).create().startCommand(0, 1);
        return chart;
    }

    /** Taps the options button, then the menu and its choice in the popups they open. */
    private static void pick(QuoteChartActivity chart, int menu, int choice) throws Exception {
        chart.findViewById(R.id.options).performClick();
        View menus = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickable(waitForText(menus, chart.getString(menu))).performClick();
        waitForText(menus, ""); // the tapped menu, bound again, opens its choices
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickable(waitForText(choices, chart.getString(choice))).performClick();
    }

    /** Waits for the upper or lower chart's series of that title (the price's candlesticks for "Price"). */
    private static Series<?> awaitSeries(ChartworksImpl charts, boolean upper, String title) throws Exception {
        for (int i = 0; i < 500; i++) {
            Chart chart = upper ? charts.getUpperChart() : charts.getLowerChart();
            for (Series<?> series : chart == null ? List.<Series<?>>of() : chart.getShinobiChart().getSeries()) {
                if ("Price".equals(title) ? series instanceof CandlestickSeries : title.equals(series.getTitle())) {
                    if (!series.getDataAdapter().getDataPointsForDisplay().isEmpty()) return series;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        throw new AssertionError("no " + title + " series drawn");
    }

    private static DataPoint<?, ?> last(Series<?> series) {
        List<? extends DataPoint<?, ?>> points = series.getDataAdapter().getDataPointsForDisplay();
        return points.get(points.size() - 1);
    }

    /** The chart drawn first at one day, then at the time frame of the button tapped. */
    private static ChartworksImpl drawnAt(QuoteChartActivity chart, int timeFrame, LongPredicate span) throws Exception {
        ChartworksImpl charts = (ChartworksImpl) chart.chartHandler;
        awaitDrawn(charts, daySpan -> daySpan > 0 && daySpan < DAY);
        chart.findViewById(timeFrame).performClick();
        awaitDrawn(charts, span);
        return charts;
    }

    /** Waits until the chart's axis spans the time the check asks for, then checks its price ends at the last price. */
    private static void awaitDrawn(ChartworksImpl charts, LongPredicate span) throws Exception {
        // the axis takes its dates before the price series is added
        for (int i = 0; i < 500 && !(span.test(axisSpan(charts.getUpperChart())) && !charts.getUpperChart().getShinobiChart().getSeries().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(span.test(axisSpan(charts.getUpperChart())));
        assertEquals(101.25, (Double) last(charts.getUpperChart().getShinobiChart().getSeries().get(0)).getY(), 1e-9);
    }

    private static long axisSpan(Chart upper) {
        List<Date> dates = upper == null || upper.getXAxis() == null ? null : upper.getXAxis().getAxesDates();
        return dates == null || dates.isEmpty() ? -1 : dates.get(dates.size() - 1).getTime() - dates.get(0).getTime();
    }
}
