package markit.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.Series;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.ReturnsData;
import markit.android.DataObjects.UpperIndicator;
import markit.android.Interfaces.ChartHandler;
import markit.android.Interfaces.ChartUpdates;
import markit.android.Utilities.ConfigurationHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chart screen's library, driven as the quote chart activity drives it. */
@RunWith(RobolectricTestRunner.class)
public class MarkitChartsTest {

    public static class Host extends FragmentActivity implements ChartUpdates {
        final List<Boolean> drawn = new ArrayList<>();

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
        @Override public void configurationLoaded() { }
        @Override public void returnsData(ReturnsData data) { }
        @Override public void textAnnotationCreated() { }
        @Override public void updateChartDataRequest(ChartDataRequest request) { }
        @Override public void upperChartScreenShot(File pdf) { }
        @Override public void lowerChartScreenShot(File pdf) { }
        @Override public void combinedChartScreenShots(File pdf) { }
        @Override public void chartScreenShots(List<File> pdf) { }
    }

    private Host host;

    /** Runs the main looper (and the parser and configuration threads) until things settle. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Builds the chart fragment with the library's theme and loads its configuration. */
    private ChartHandler chart(ChartHandler.Builder builder) throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        ChartHandler handler = builder.setConfigIds(R.raw.markit_chart_style).build(host.getSupportFragmentManager());
        settle();
        Robolectric.buildService(ConfigurationHandler.class, shadowOf(host).getNextStartedService())
                .create().startCommand(0, 1);
        settle();
        handler.setMainIssueID("593933");
        return handler;
    }

    /** A reply to the request's Price element: one close a day from 2 Jan 2024, high and low 1 off. */
    static String reply(JSONObject request, double... closes) throws Exception {
        JSONArray dates = new JSONArray();
        for (int i = 0; i < closes.length; i++) {
            dates.put(String.format("2024-01-%02dT00:00:00Z", i + 2));
        }
        JSONArray series = new JSONArray();
        for (String type : new String[]{"Open", "High", "Low", "Close"}) {
            JSONArray values = new JSONArray();
            for (double c : closes) {
                values.put(type.equals("High") ? c + 1 : type.equals("Low") ? c - 1 : c);
            }
            series.put(new JSONObject().put("Type", type).put("Values", values));
        }
        JSONObject price = request.getJSONArray("elements").getJSONObject(0);
        JSONObject element = new JSONObject().put("Label", price.get("Label")).put("Type", "Price")
                .put("Symbol", price.get("Symbol")).put("ComponentSeries", series);
        return new JSONObject().put("StatusString", "Success").put("Dates", dates)
                .put("TimeService", new JSONObject().put("TradingDays", dates))
                .put("Elements", new JSONArray().put(element)).toString();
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

        handler.drawCharts(reply(request, 10, 12, 11, 13));
        settle();

        assertEquals(List.of(true), host.drawn);
        assertEquals("[(0.0, 10.0), (1.0, 12.0), (2.0, 11.0), (3.0, 13.0)]", points(handler, "Price").toString());
    }

    @Test
    public void linearRegressionFitsTheCloses() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42).addUpperIndicator(UpperIndicator.LinearRegression, true));
        handler.drawCharts(reply(handler.getChartDataRequest().getJSONObject(), 10, 12, 11, 13));
        settle();
        // least squares over x = 0..3: slope 0.8, 10.3 at the first day and 12.7 at the last
        List<? extends DataPoint<?, ?>> line = points(handler, "LinearRegression");
        assertEquals(2, line.size());
        assertEquals(10.3, (Double) line.get(0).getY(), 1e-9);
        assertEquals(12.7, (Double) line.get(1).getY(), 1e-9);
    }

    @Test
    public void aReplyWithoutDataIsNotDrawn() throws Exception {
        ChartHandler handler = chart(new ChartHandler.Builder(42));
        handler.drawCharts("");
        handler.drawCharts("{\"failureCode\":500,\"message\":\"down\"}");
        handler.drawCharts("not json");
        settle();
        assertEquals(List.of(false, false, false), host.drawn);
    }
}
