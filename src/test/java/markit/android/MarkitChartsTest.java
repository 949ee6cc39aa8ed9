package markit.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.Range;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.TickMark;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import markit.android.Adapters.IndicatorPopupAdapter;
import markit.android.Charts.Chart;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.Configuration;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.Frequency;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.Indicators.ParabolicSAR;
import markit.android.DataObjects.TimeFrame;
import markit.android.DataObjects.LowerIndicator;
import markit.android.DataObjects.ReturnsData;
import markit.android.DataObjects.UpperIndicator;
import markit.android.Interfaces.ChartHandler;
import markit.android.Interfaces.ChartUpdates;
import markit.android.Interfaces.PopupHandler;
import markit.android.Utilities.ChartSettings;
import markit.android.Utilities.ConfigurationHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chart screen's library, driven as the quote chart activity drives it. */
@RunWith(RobolectricTestRunner.class)
public class MarkitChartsTest {

    public static class Host extends FragmentActivity implements ChartUpdates {
        final List<Boolean> drawn = new ArrayList<>();
        boolean configured;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(42);
            setContentView(frame);
        }

        @Override public void chartDrawn(boolean ready) { drawn.add(ready); }
        @Override public void finishedDrawing(String symbol) { }
        @Override public void removedComparer(String comparisonStatus, int position) { }
        @Override public void configurationLoaded() { configured = true; }
        @Override public void returnsData(ReturnsData data) { }
        @Override public void textAnnotationCreated() { }
        @Override public void updateChartDataRequest(ChartDataRequest request) { }
        @Override public void upperChartScreenShot(File pdf) { }
        @Override public void lowerChartScreenShot(File pdf) { }
        @Override public void combinedChartScreenShots(File pdf) { }
        @Override public void chartScreenShots(List<File> pdf) { }
    }

    private Host host;

    /**
     * Runs the main looper until done holds (the parser and the configuration service run on their
     * own threads), then lets the chart's posted work finish.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void drawn() throws InterruptedException {
        settle(() -> !host.drawn.isEmpty());
    }

    /** Builds the chart fragment with the library's theme and loads its configuration. */
    private ChartHandler chart(ChartHandler.Builder builder) throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        ChartHandler handler = builder.setConfigIds(R.raw.markit_chart_style).build(host.getSupportFragmentManager());
        settle(() -> true);
        Robolectric.buildService(ConfigurationHandler.class, shadowOf(host).getNextStartedService())
                .create().startCommand(0, 1);
        settle(() -> host.configured);
        handler.setMainIssueID("593933");
        return handler;
    }

    /**
     * A reply to the request: one date a day from 2 Jan 2024; for the Price element the closes (high
     * and low 1 off), for each other element (by label) one series of the given values.
     */
    static String reply(JSONObject request, double[] closes, Object... others) throws Exception {
        JSONArray dates = new JSONArray();
        for (int i = 0; i < closes.length; i++) {
            dates.put(String.format("2024-01-%02dT00:00:00Z", i + 2));
        }
        JSONArray elements = new JSONArray();
        JSONArray asked = request.getJSONArray("elements");
        for (int e = 0; e < asked.length(); e++) {
            JSONObject element = asked.getJSONObject(e);
            JSONArray series = new JSONArray();
            if (element.getString("Type").equals("Price")) {
                for (String type : new String[]{"Open", "High", "Low", "Close"}) {
                    double shift = type.equals("High") ? 1 : type.equals("Low") ? -1 : 0;
                    series.put(series(type, closes, shift));
                }
            }
            for (int o = 0; o < others.length; o += 2) {
                if (others[o].equals(element.getString("Label"))) {
                    series.put(series(element.getString("Type"), (double[]) others[o + 1], 0));
                }
            }
            elements.put(element.put("ComponentSeries", series));
        }
        return new JSONObject().put("StatusString", "Success").put("Dates", dates)
                .put("TimeService", new JSONObject().put("TradingDays", dates))
                .put("Elements", elements).toString();
    }

    /**
     * A one-day reply at 5-minute points from 9:30 New York time on Tuesday 2 Jan 2024 (as reply,
     * for those closes), its element on the New York offset with the weekday session, and the given
     * trading days.
     */
    static String intradayReply(JSONObject request, double[] closes, String... tradingDays) throws Exception {
        JSONObject reply = new JSONObject(reply(request, closes));
        JSONArray dates = new JSONArray();
        for (int i = 0; i < closes.length; i++) {
            dates.put(Instant.parse("2024-01-02T14:30:00Z").plusSeconds(300L * i).toString());
        }
        JSONArray sessions = new JSONArray().put(new JSONObject().put("Open", 570).put("Close", 960)
                .put("Duration", 390).put("ExchangeID", "US").put("Offset", 0));
        JSONObject week = new JSONObject();
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday"}) {
            week.put(day, sessions);
        }
        JSONArray elements = reply.getJSONArray("Elements");
        for (int e = 0; e < elements.length(); e++) {
            elements.getJSONObject(e).put("ExchangeId", "US").put("TimeZoneLabel", "EST").put("UtcOffsetMinutes", -300);
        }
        return reply.put("Dates", dates).put("UtcOffsetMinutes", -300).put("TimeService", new JSONObject()
                .put("TradingDays", new JSONArray(tradingDays)).put("TypicalSessions", week)
                .put("FullClosures", new JSONArray())).toString();
    }

    /** The one-day chart of 78 closes, drawn from intradayReply with those trading days. */
    private ChartHandler oneDayChart(String... tradingDays) throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42));
        handler.updateTimeFrameAndFrequency(new TimeFrame("1 Day", 1, null), new Frequency("5 Minute", "Minute", 5));
        double[] closes = new double[78];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = 10 + i % 7;
        }
        handler.drawCharts(intradayReply(handler.getChartDataRequest().getJSONObject(), closes, tradingDays));
        drawn();
        return handler;
    }

    private static JSONObject series(String type, double[] values, double shift) throws Exception {
        JSONArray list = new JSONArray();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double v : values) {
            list.put(v + shift);
            min = Math.min(min, v + shift);
            max = Math.max(max, v + shift);
        }
        return new JSONObject().put("Type", type).put("Values", list).put("MinValue", min).put("MaxValue", max);
    }

    private static List<? extends DataPoint<?, ?>> points(ChartHandler handler, String title) {
        for (Series<?> s : ((ChartworksImpl) handler).getUpperChart().getShinobiChart().getSeries()) {
            if (s.getTitle().startsWith(title)) {
                return s.getDataAdapter().getDataPointsForDisplay();
            }
        }
        return null;
    }

    @Test
    public void drawsTheQuotesChartFromTheReply() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42));
        JSONObject request = handler.getChartDataRequest().getJSONObject();
        assertEquals("Price593933", request.getJSONArray("elements").getJSONObject(0).getString("Label"));

        handler.drawCharts(reply(request, new double[]{10, 12, 11, 13}));
        drawn();

        assertEquals(List.of(true), host.drawn);
        assertEquals("#FFFFFF", ((ChartworksImpl) handler).getConfiguration().upperChartBackgroundColor);
        assertEquals("[(0.0, 10.0), (1.0, 12.0), (2.0, 11.0), (3.0, 13.0)]", points(handler, "Price").toString());
    }

    @Test
    public void linearRegressionFitsTheCloses() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42).addUpperIndicator(UpperIndicator.LinearRegression, true));
        handler.drawCharts(reply(handler.getChartDataRequest().getJSONObject(), new double[]{10, 12, 11, 13}));
        drawn();
        // least squares over x = 0..3: slope 0.8, 10.3 at the first day and 12.7 at the last
        List<? extends DataPoint<?, ?>> line = points(handler, "LinearRegression");
        assertEquals(2, line.size());
        assertEquals(10.3, (Double) line.get(0).getY(), 1e-9);
        assertEquals(12.7, (Double) line.get(1).getY(), 1e-9);
    }

    @Test
    public void volumeBarsFollowTheUpDownSeries() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42).addLowerIndicator(LowerIndicator.Volume, true));
        JSONObject request = handler.getChartDataRequest().getJSONObject();
        handler.drawCharts(reply(request, new double[]{10, 12, 11, 13},
                "Volume", new double[]{100, 200, 300, 400}, "UpDown", new double[]{1, -1, 0, 1}));
        drawn();
        // no change, down and up columns: UpDown 0 at day 3, -1 at day 2, 1 at days 1 and 4
        List<String> bars = new ArrayList<>();
        for (Series<?> s : ((ChartworksImpl) handler).getLowerChart().getShinobiChart().getSeries()) {
            bars.add(s.getDataAdapter().getDataPointsForDisplay().toString());
        }
        assertEquals(List.of("[(2.0, 300.0)]", "[(1.0, 200.0)]", "[(0.0, 100.0), (3.0, 400.0)]"), bars);
    }

    @Test
    public void aRecycledPopupRowEditsOnlyItsOwnParameter() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42));
        ArrayList<IndicatorPopupElement> elements = new ParabolicSAR((ChartworksImpl) handler).getPopupElements();
        IndicatorPopupAdapter adapter = new IndicatorPopupAdapter((ChartworksImpl) handler, elements);
        ListView list = new ListView(host);
        // the list scrolls: the row of the first parameter is bound again to the second, which the user edits
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        ((EditText) row.findViewById(R.id.txtParameter)).setText("0.03");
        List<String> values = new ArrayList<>();
        for (IndicatorPopupElement e : elements) values.add(e.getParameter());
        assertEquals(List.of("1", "0.03", "0.2"), values);
    }

    @Test
    public void upDownColumnsCoverEveryDayOfTheReply() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42).addLowerIndicator(LowerIndicator.UpDown, true));
        handler.drawCharts(reply(handler.getChartDataRequest().getJSONObject(), new double[]{10, 12, 11, 13},
                "UpDown", new double[]{1, -1, 0, 1}));
        drawn();
        List<String> columns = new ArrayList<>();
        for (Series<?> s : ((ChartworksImpl) handler).getLowerChart().getShinobiChart().getSeries()) {
            if (s.getTitle().equals("UpDown")) columns.add(s.getDataAdapter().getDataPointsForDisplay().toString());
        }
        // the first and the last day too
        assertEquals(List.of("[(0.0, 1.0), (1.0, -1.0), (2.0, 0.0), (3.0, 1.0)]"), columns);
    }

    @Test
    public void chartSettingsSaveAndLoadTheTimeFrame() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42).addUpperIndicator(UpperIndicator.BollingerBands, true));
        handler.updateTimeFrameAndFrequency(new TimeFrame("1 Month", 30, null), new Frequency("Weekly", "Week", 2));
        String saved = handler.saveChartSettings();
        JSONObject bollinger = ChartSettings.decompress(saved).getJSONArray("indicators").getJSONObject(0);
        assertEquals("Bollinger", bollinger.getString("indicatorID"));
        assertEquals("20", bollinger.getJSONArray("parameters").getJSONObject(0).getString("parameterValue"));

        handler.updateTimeFrameAndFrequency(new TimeFrame("1 Year", 365, null), new Frequency("Daily", "Day", 1));
        handler.loadChartSettings(saved);
        handler.loadChartSettings("not hex");
        ChartDataRequest request = ((ChartworksImpl) handler).getChartDataRequest(false);
        assertEquals(30, request.getDays());
        assertEquals("Week", request.getPeriod());
        assertEquals(2, request.getInterval());
    }

    @Test
    public void chartSettingsKeepAComparisonsJapaneseName() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42));
        String name = "\u4e09\u83f1UFJ\u30d5\u30a3\u30ca\u30f3\u30b7\u30e3\u30eb\u30fb\u30b0\u30eb\u30fc\u30d7"; // Mitsubishi UFJ Financial Group
        handler.addComparer(name, "1001");
        JSONArray indicators = ChartSettings.decompress(handler.saveChartSettings()).getJSONArray("indicators");
        String saved = null;
        for (int i = 0; i < indicators.length(); i++) {
            if ("1001".equals(indicators.getJSONObject(i).optString("wsodIssue"))) {
                saved = indicators.getJSONObject(i).getString("name");
            }
        }
        assertEquals(name, saved);
    }

    @Test
    public void dividendsSitOnThePriceOfTheirDay() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42).addUpperIndicator(UpperIndicator.Dividends, true));
        handler.drawCharts(reply(handler.getChartDataRequest().getJSONObject(), new double[]{10, 12, 11, 13},
                "Dividends", new double[]{0.5, 0.5, 0.5, 0.5}));
        drawn();
        List<String> markers = new ArrayList<>();
        for (Annotation a : ((ChartworksImpl) handler).getUpperChart().getShinobiChart().getAnnotationsManager().getAnnotations()) {
            markers.add(a.getXValue() + " " + a.getYValue());
        }
        assertEquals(List.of("0.0 10.0", "1.0 12.0", "2.0 11.0", "3.0 13.0"), markers);
    }

    @Test
    public void aReplyWithoutDataIsNotDrawn() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42));
        handler.drawCharts("");
        handler.drawCharts("{\"failureCode\":500,\"message\":\"down\"}");
        handler.drawCharts("not json");
        settle(() -> host.drawn.size() == 3);
        assertEquals(List.of(false, false, false), host.drawn);
    }

    @Test
    public void aLowerIndicatorBelowZeroIsFittedToItsValues() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42).addLowerIndicator(LowerIndicator.Momentum, true));
        handler.drawCharts(reply(handler.getChartDataRequest().getJSONObject(), new double[]{20, 18, 19, 17, 16, 15},
                "Momentum", new double[]{-5, -3, -4, -2, -6, -3}));
        drawn();
        // -6 to -2, padded 5% of the span at each end
        Range<?> y = ((ChartworksImpl) handler).getLowerChart().getShinobiChart().getYAxis().getCurrentDisplayedRange();
        assertEquals(-6.2, (Double) y.getMinimum(), 1e-6);
        assertEquals(-1.8, (Double) y.getMaximum(), 1e-6);
    }

    /** On a device in India (UTC+5:30) the one-day chart's axis still ticks on New York's hours. */
    @Test
    public void theHourTicksFollowTheTradingTimeZone() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Chart upper = ((ChartworksImpl) oneDayChart("2024-01-02T00:00:00Z", "2024-01-03T00:00:00Z")).getUpperChart();
            assertEquals(XAxis.TimeEnum.TWO_HOURS, upper.getXAxis().getTimeEnum());
            List<Boolean> shown = new ArrayList<>();
            // noon and half past twelve in New York
            for (String time : new String[]{"2024-01-02T17:00:00Z", "2024-01-02T17:30:00Z"}) {
                TickMark tick = new TickMark(upper.getXAxis().dateToDouble(Date.from(Instant.parse(time))), "", new Point());
                upper.tickMarkDrawListener.onDrawTickMark(new Canvas(), tick, new Rect(), new Rect(), upper.getShinobiChart().getXAxis());
                shown.add(tick.isLineShown());
            }
            assertEquals(List.of(true, false), shown);
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    /** What the indicator popup's Update button does with the values typed into its fields. */
    private static void update(ChartHandler handler, Indicator<?> indicator, String... typed) {
        ArrayList<IndicatorPopupElement> fields = indicator.getPopupElements();
        for (int i = 0; i < typed.length; i++) {
            fields.get(i).setParameter(typed[i]);
        }
        indicator.updatePopupElements(fields);
        ((PopupHandler) handler).indicatorDataUpdated(indicator);
    }

    @Test
    public void parameterTextKeepsThePopupOrderBeforeAndAfterAnUpdate() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42)
                .addLowerIndicator(LowerIndicator.SlowStochastics, true).addLowerIndicator(LowerIndicator.UltimateOscillator, true));
        Indicator<?> slow = ((ChartworksImpl) handler).getIndicatorsManager().getLowerIndicator(LowerIndicator.SlowStochastics);
        Indicator<?> ultimate = ((ChartworksImpl) handler).getIndicatorsManager().getLowerIndicator(LowerIndicator.UltimateOscillator);
        // %K period 14, smoothing 10, %D period 3; periods 7, 14, 28 weighted 4, 2, 1
        assertEquals("(14, 10, 3)", slow.getParameterText());
        assertEquals("(7, 14, 28, 4, 2, 1)", ultimate.getParameterText());
        update(handler, slow);
        update(handler, ultimate);
        assertEquals("(14, 10, 3)", slow.getParameterText());
        assertEquals("(7, 14, 28, 4, 2, 1)", ultimate.getParameterText());
    }

    @Test
    public void aPopupPeriodAboveTheLimitIsSentAndShownAtTheLimit() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42).addLowerIndicator(LowerIndicator.WilliamsPercentR, true));
        Indicator<?> williams = ((ChartworksImpl) handler).getIndicatorsManager().getLowerIndicator(LowerIndicator.WilliamsPercentR);
        update(handler, williams, "5000");
        JSONArray elements = handler.getChartDataRequest().getJSONObject().getJSONArray("elements");
        String sent = null;
        for (int e = 0; e < elements.length(); e++) {
            if (elements.getJSONObject(e).getString("Type").equals("WilliamsPctR")) {
                sent = elements.getJSONObject(e).getJSONObject("Params").getString("Period");
            }
        }
        assertEquals("1000", sent);
        assertEquals("(1000)", williams.getParameterText());
    }

    /** A one-day reply whose trading days end with that day (as reply lists them) is drawn. */
    @Test
    public void aOneDayChartIsDrawnWhenItsTradingDaysEndThatDay() throws Exception {
        ChartHandler handler = oneDayChart("2024-01-02T00:00:00Z");
        assertEquals(List.of(true), host.drawn);
        assertEquals(78, points(handler, "Price").size());
    }

    @Test
    public void aReplyThatCannotBeReadIsReportedAsNotDrawn() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42));
        handler.drawCharts("{\"Dates\":\"none\"}");
        settle(() -> !host.drawn.isEmpty());
        assertEquals(List.of(false), host.drawn);
    }

    /** A numeric setting whose text is no number is skipped; the theme's later settings still apply. */
    @Test
    public void aThemeSettingThatIsNoNumberIsSkipped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Configuration> loaded = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent intent) { loaded.add(intent.getParcelableExtra(ConfigurationHandler.CONFIGURATION)); }
        }, new IntentFilter(ConfigurationHandler.class.getName()));
        String xml = "<resources><string name=\"dividendBorderSize\">2 px</string><int name=\"minOneDayDateCount\">7</int></resources>";
        Robolectric.buildService(ConfigurationHandler.class, ConfigurationHandler.getIntent(app, null, false, xml)).create().startCommand(0, 1);
        settle(() -> !loaded.isEmpty());
        assertEquals(3, loaded.get(0).mc_Dividends_eventBorderSize);
        assertEquals(7, loaded.get(0).minOneDayDateCount);
    }
}
