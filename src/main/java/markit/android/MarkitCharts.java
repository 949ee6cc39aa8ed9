/*
 * Hosts one upper price chart and one or more lower indicator charts as child fragments, and feeds
 * them from a shared IndicatorsManager and ChartDataRequest. The host activity builds a request
 * with getChartDataRequest, fetches JSON and passes it to drawCharts. drawCharts starts a
 * background MarkitJSONParser, which calls parserCompleteWithData; that queues populateCharts on
 * the main looper, which fills the indicators, updates the axes, redraws every chart and links
 * their x axes, and the charts then report back through chartDrawn. Configuration is loaded by a
 * service started in onStart and returned by a local broadcast that updateConfiguration applies to
 * views, legends and charts. State survives recreation through the Bundle on API M and below and
 * through a child key-value fragment on later versions, and data requests, legend-grid rebuilds
 * and populates are each merged into one pending main-thread runnable.
 */
package markit.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import markit.android.Charts.Chart;
import markit.android.Charts.LowerChart;
import markit.android.Charts.NumberAxisFormatter;
import markit.android.Charts.UpperChart;
import markit.android.CustomViews.LockableNestedScrollView;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.ChartStyle;
import markit.android.DataObjects.Configuration;
import markit.android.DataObjects.CustomEvents;
import markit.android.DataObjects.DrawingMode;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Frequency;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorGrid;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.Indicators.IndicatorsManager;
import markit.android.DataObjects.Indicators.PlusIndicator;
import markit.android.DataObjects.Indicators.Price;
import markit.android.DataObjects.LowerChartData;
import markit.android.DataObjects.LowerIndicator;
import markit.android.DataObjects.MarkitAnnotation;
import markit.android.DataObjects.MarkitSeries;
import markit.android.DataObjects.NormalizeValues;
import markit.android.DataObjects.TimeFrame;
import markit.android.DataObjects.UpperIndicator;
import markit.android.DataObjects.rawObjects.RawChartData;
import markit.android.Interfaces.ChartHandler;
import markit.android.Interfaces.ChartUpdates;
import markit.android.Interfaces.IndicatorHandlerChanges;
import markit.android.Interfaces.PopupHandler;
import markit.android.Utilities.ChartSettings;
import markit.android.Utilities.CommonUtilities;
import markit.android.Utilities.Comparer;
import markit.android.Utilities.ConfigurationHandler;
import markit.android.Utilities.MarkitJSONParser;
import markit.android.Utilities.MarkitJSONParserCallback;
import markit.android.Utilities.MdLog;
import markit.android.Utilities.Popups;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of the child charts, the indicator manager, the popups and
 * the JSON parser, so all of them report back to this one fragment; the host activity must
 * implement ChartUpdates, because onAttach casts it and rethrows the cast failure with a message.
 */
public class MarkitCharts extends Fragment implements ChartworksImpl, ChartHandler, IndicatorHandlerChanges, PopupHandler, OnComparisonsRemoved, MarkitJSONParserCallback {
    /**
     * Public keys here name entries in the fragment arguments (chart style, comparisons to add or
     * remove, XML theme name, indicator lists, selected lower indicator), while most private keys
     * name entries in the saved state; LAST_JSON, CONFIGURATION and others are written by
     * onSaveInstanceState and read back in onCreate, onCreateView or onActivityCreated.
     */
    public static final String CHART_STYLE = "chartStyle";
    public static final String COMPARISONS = "comparisons";
    public static final String XML_Theme = "xmlTheme";
    /**
     * Both version strings are written once to the system log from onCreate, together with the
     * device brand, model and Android release.
     */
    private static final String CHARTWORKS_VERSION = "2.8.0.1";
    private static final String SHINOBI_VERSION = "1.9.4";
    private static final String TAG = "MarkitCharts";
    private static final String CONFIGURATION = "configuration";
    private static final String MARKIT_MAINSYMBOL = "markitMainSymbol";
    private static final String MARKIT_CHARTS_CHARTDATAREQUEST = "markitChartsDataRequest";
    private static final String MARKIT_UPPER_CUSTOM_EVENTS = "markitUpperCustomEvents";
    private static final String MARKIT_UPPER_ANNOTATIONS = "upperAnnotations";
    private static final String MARKIT_UPPER_DRAWN_OBJECTS = "markitUpperDrawnObjects";
    private static final String IS_INTRADAY = "isIntraday";
    public static final String LAST_JSON = "lastJson";
    private static final String UPPER_CHART_PERCENT = "upperChartPercent";
    private static final String LOWER_CHART_PERCENT = "lowerChartPercent";
    private static final String UPPER_PLUS_INDICATOR = "upperPlusIndicator";
    private static final String LOWER_PLUS_INDICATOR = "lowerPlusIndicator";
    public static final String SAVED_STATE_FRAGMENT = "SavedStateFragment";
    private static final String MULTIPLE_LOWER_CHARTS_ENABLED = "multipleLowerChartsEnabled";
    private static final String LOWER_CHART_NUMBERS = "lowerChartNumbers";
    private static final String GRIPPER_ENABLED = "isResizeGripperEnabled";
    private static final String GRIPPER_CENTERED = "isResizeGripperCentered";
    private static final String GRIPPER_DRAWABLE = "gripperDrawable";
    private static final String GRIPPER2_HEIGHT = "gripper2LayoutHeight";
    private static final String IS_INITIALIZED = "isInitialized";
    private static final String IS_PAN_ZOOM_ENABLED = "isPanZoomEnabled";
    public static final String MARKIT_USEDARKTHEME = "markitUseDarkTheme";
    public static final String RAW_CHART_DATA = "RawChartData";
    public static final String MARKIT_INDICATORS_TAG = "markitIndicators";
    public static final String UPPER_INDICATORS = "upperIndicators";
    public static final String LOWER_INDICATORS = "lowerIndicators";
    public static final String SHOULD_DISABLE_LOWERCHART = "shouldDisableLowerchart";
    public static final String LOWERCHART_DISABLED = "lowerchartDisabled";
    /**
     * Key of the parcelable extra that carries a loaded Configuration in the broadcast handled by
     * configurationFinishListener; it differs from CONFIGURATION, which keys the configuration in
     * saved state.
     */
    public static final String CONFIGURATION_LOADED = "Configuration";
    public static final String LOWER_SELECTED_INDICATOR = "SelectedLowerIndicator";
    private static final String NORMALIZE_DATE = "normalizeDate";
    public static final String MARKIT_RAWRESOURCEIDS = "markitRawResourceIDs";
    public static final String INDICATORS_MANAGER = "IndicatorsManager";
    public static final String REMOVE_COMPARISONS = "removeComparisons";
    public static final String REMOVE_ALL_COMPARISONS = "removeAllComparisons";
    /**
     * Tag of the upper chart child fragment; setUpperChart looks it up so a recreated fragment
     * reuses the existing chart rather than adding a second one.
     */
    public static final String UPPERCHART = "UPPERCHART";
    /**
     * Prefix of the lower chart fragment tags; the chart number is appended, so chart 2 is tagged
     * "LOWERCHART2".
     */
    public static final String LOWERCHART = "LOWERCHART";
    /**
     * Minimum chart heights in dp; onCreate converts them to pixels, and the grippers use them as
     * the floor when a drag shrinks a chart.
     */
    private static final int MIN_LOWER_CHART_SIZE_DP = 80;
    private static final int MIN_UPPER_CHART_SIZE_DP = 160;
    /**
     * Ranges used by updateViewSizes to clamp the chart and gap percentages; adjustChartSizes also
     * rejects any adjustment outside plus or minus MAX_CHART_SIZE_PCT.
     */
    private static final int MIN_GAP_SIZE_PCT = 0;
    private static final int MAX_GAP_SIZE_PCT = 10;
    private static final int MAX_CHART_SIZE_PCT = 100;
    private static final int MIN_CHART_SIZE_PCT = 0;
    /**
     * Static, so the version line is logged once per process no matter how many instances are
     * created.
     */
    private static boolean hasLoggedVersion;
    private IndicatorsManager indicatorsManager;
    public UpperChart upperChart;
    /**
     * Lower chart fragments in the order they were added; each chart carries its own chart number,
     * and lookups by number search this list.
     */
    private List<Chart> lowerCharts = new ArrayList<>();
    private ChartDataRequest chartDataRequest;
    private Configuration configuration;
    private MarkitJSONParser jsonParser;
    private RawChartData rawChartData;
    private ChartUpdates chartUpdates;
    private LockableNestedScrollView scrollView;
    private GridView upperLegend;
    private GridView lowerLegend;
    private TextView upperChartNoData;
    private TextView lowerChartNoData;
    private CustomEvents customEvents;
    private boolean showIndicatorButton;
    private Date customEndDate;
    private Date customStartDate;
    private View.OnClickListener upperClick;
    private View.OnClickListener lowerClick;
    private PlusIndicator upperPlusIndicator;
    private PlusIndicator lowerPlusIndicator;
    private ViewGroup chartsLayout;
    private View lowerLayout1;
    private View gripperEdge;
    private View gripper;
    private boolean reloadingFromParcel;
    private View centerGap;
    private int gapColor;
    /**
     * Gap share between the charts in the single-layout mode, set only after clamping in
     * updateViewSizes.
     */
    private double gapperPercent;
    private String mainWsodIssue;
    /**
     * viewHeight is the last scroll view height used for sizing; totalHeight is the summed height
     * of the chart layouts, which changeChartViewSize keeps from falling below viewHeight.
     */
    private int viewHeight;
    private int totalHeight;
    private boolean removeDrawnObjects;
    private boolean shouldRemoveAllComparisons;

    private NumberRange savedDateRange;
    private ProgressBar progressBar;
    /**
     * Numbers of the lower charts that exist, with no duplicates; it is saved across recreation,
     * setLowerCharts rebuilds the charts from it, and when it is empty the upper chart takes the
     * full height.
     */
    private ArrayList<Integer> lowerChartNumbers = new ArrayList<>();
    /**
     * Per-chart view holders (layout, gaps, indicator button, no-data text) for the lower charts
     * in multiple-chart mode, looked up by chart number.
     */
    private ArrayList<LowerChartData> lowerChartData = new ArrayList<>();
    private int minUpperChartSizePx;
    private int minLowerChartSizePx;

    /**
     * True from drawCharts until the last chart reports in chartDrawn or a failure path clears it,
     * so the host gets one drawn notification per draw.
     */
    private boolean isDrawing;
    /**
     * Set when comparisons or the time span change; in populateCharts, normalized data arriving
     * without normalize values turns it into removeDrawnObjects, so drawn objects are cleared on
     * that redraw.
     */
    private boolean renormalizeDrawnObjects;
    /**
     * Parsed data waiting for populateCharts; filled by parserCompleteWithData or from restored
     * state in onCreateView, and moved into rawChartData when the populate runs.
     */
    private RawChartData queuedRawChartData;
    private boolean isInitialized;
    /**
     * Set by updateTimeFrameAndFrequency when the number of days changes, so the next populate
     * updates the axes as a refetch; populateCharts clears it after one use.
     */
    private boolean isTimeFrameUpdating;

    /**
     * When true, onStart builds a fresh Configuration and starts a configuration load; it is set
     * for a new data request and again when a parse yields no data.
     */
    private boolean updateConfig = false;
    private boolean isChartDrawn = true;

    private boolean isFragmentResumed = false;
    private ChartViewIndicatorListener chartViewIndicatorListener = null;
    private boolean showDarkTheme;
    private boolean lowerChartIsDisabledOrHidden = false;
    private boolean shouldDisableLowerCharts = false;
    /**
     * Whether removing a comparison may queue a data request; removeAllComparisons(false) turns it
     * off and setMainIssueID turns it back on.
     */
    private boolean isDataRequested = true;
    private String lastJson;
    /**
     * Guards the one-day retry in parserCompleteWithData so the request is widened to two days at
     * most once per draw.
     */
    private boolean dataRefetch = false;
    /**
     * -1 means no percentage has been set yet; updateViewSizes then falls back to the
     * configuration's percentages.
     */
    private double upperChartPercent = -1;
    private double lowerChartPercent = -1;
    private boolean isMultipleLowerChartsEnabled = true;
    private int gripperDrawable;
    private boolean isResizeGripperEnabled;
    private boolean isResizeGripperCentered;
    /**
     * Last non-zero measured height of the bottom gripper bar; kept because the bar measures 0
     * before layout.
     */
    private int gripper2LayoutHeight = 0;
    private boolean isFloatingXAxisEnabled = false;
    private FrameLayout floatingXAxisFrame;
    /**
     * Negative when the floating x-axis is on, since initializeFloatingXAxis stores the negative
     * bottom margins here; resizeCharts subtracts them, which makes the chart layouts taller by
     * the label area.
     */
    private int upperChartLabelHeight = 0;
    private int lowerChartLabelHeight = 0;
    private boolean isPanZoomEnabled = true;
    /**
     * Screenshots and bitmaps are kept sorted by chart number, so files are handed over and images
     * are stacked in chart order.
     */
    private SortedMap<Integer, File> screenshots = new TreeMap<>();
    private SortedMap<Integer, Bitmap> bitmaps = new TreeMap<>();
    private Bitmap combinedBitmap;
    private String screenShotFilename;
    private boolean isIntraday;
    /**
     * Set by updateFloatingXAxis; the next showFloatingTickMark clears every old tick mark before
     * adding its own.
     */
    private boolean isFloatingXAxisUpdatePending;
    private long startDrawCharts;
    private KeyValueStore savedStateFragment;
    private boolean isIndicatorUpperButtonBarInteractionEnabled;
    private boolean isIndicatorLowerButtonBarInteractionEnabled;
    /**
     * Tick marks and their labels on the floating x-axis, keyed by date in milliseconds, so a date
     * drawn again replaces its old views.
     */
    private Map<Long, View> tickMarkMap = new ArrayMap<>();
    private Map<Long, View> tickMarkLabelMap = new ArrayMap<>();

    /**
     * Puts the theme flag, raw resource IDs and optional indicator list into the arguments,
     * replaces the container's content with the new fragment, and runs the pending transaction at
     * once so the fragment is added before the handler is returned.
     */
    public static ChartHandler newInstance(FragmentManager fragmentManager, int containerId, ArrayList<String> indicators, boolean useDarkTheme, int... rawResourceIds) {
        MarkitCharts charts = new MarkitCharts();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MARKIT_USEDARKTHEME, useDarkTheme);
        bundle.putIntArray(MARKIT_RAWRESOURCEIDS, rawResourceIds);
        // The indicator list is stored only when it has entries; null or empty leaves the key
        // absent from the arguments.
        if (indicators != null && indicators.size() > 0) {
            bundle.putStringArrayList(MARKIT_INDICATORS_TAG, indicators);
        }
        charts.setArguments(bundle);
        fragmentManager.beginTransaction().replace(containerId, charts).commit();
        fragmentManager.executePendingTransactions();
        return charts;
    }

    /**
     * Convenience overloads: the dark theme defaults to false and the indicator list to none.
     */
    public static ChartHandler newInstance(FragmentManager fragmentManager, int containerId, ArrayList<String> indicators, int... rawResourceIds) {
        return newInstance(fragmentManager, containerId, indicators, false, rawResourceIds);
    }

    public static ChartHandler newInstance(FragmentManager fragmentManager, int containerId, boolean useDarkTheme, int... rawResourceIds) {
        return newInstance(fragmentManager, containerId, null, useDarkTheme, rawResourceIds);
    }

    public static ChartHandler newInstance(FragmentManager fragmentManager, int containerId, int... rawResourceIds) {
        return newInstance(fragmentManager, containerId, null, false, rawResourceIds);
    }

    /**
     * Add a comparison to the already selected symbol, with specific color
     *
     * @param symbol        the user-friendly symbol name
     * @param issueId       the symbol's issue ID
     * @param issueColor    the color associated with the selected symbol
     */
    @Override
    public Indicator addComparer(String symbol, String issueId, int... issueColor) {
        MdLog.i(TAG, "addComparer(String) symbol=" + symbol + ", issueId=" + issueId);
        // The match ignores case; while no main issue is set, mainWsodIssue is null and this check
        // never matches.
        if (issueId.equalsIgnoreCase(mainWsodIssue)) {
            MdLog.e(TAG, "addComparer: added issue is same as main issue: " + issueId + ", symbol=" + symbol);
        } else if (indicatorsManager.containsIssueId(issueId)) {
            MdLog.e(TAG, "addComparer: already comparing added issue: " + issueId + ", symbol=" + symbol);
        } else {
            // Any comparison turns data normalization on, so the main symbol and the comparison
            // are drawn on a shared normalized scale.
            chartDataRequest.setDataNormalized(true);

            int lineColor = 0;
            Price price = new Price(this);
            // With no color argument the manager picks a comparison color not yet in use; when
            // several colors are passed only the first is used.
            if (issueColor == null || issueColor.length == 0)
                lineColor = indicatorsManager.getUnusedComparisonColor(configuration);
            else {
                lineColor = issueColor[0];
                MdLog.i(TAG, "addComparer lineColor=" + lineColor);
            }
            price.setWsodIssue(issueId);
            price.setName(symbol);
            price.setShortName(symbol);
            price.setLineColor(lineColor);
            price.setDescription("Tap the Remove button to clear this comparison");

            // The indicator is registered before updateChart applies the configured text colors,
            // and the data request is queued last so it runs after this call returns.
            indicatorsManager.addUpperPriceIndicator(price);
            updateChart(price);
            renormalizeDrawnObjects = true;
            // queueDataRequest merges calls, so adding several comparisons in one pass sends one
            // request.
            queueDataRequest();
            return price;
        }
        return null;
    }

    /**
     * Add a comparison to the already selected symbol
     * @param comparison    the comparison to add
     */
    @Override
    public Indicator addComparer(Comparison comparison) {
        MdLog.i(TAG, "addComparer(Comparison) issueId=" + comparison.getIssueId());
        if (comparison.getIssueId().equalsIgnoreCase(mainWsodIssue)) {
            MdLog.e(TAG, "addComparer: comparison issue is same as main issue: " + comparison.getIssueId());
        } else if (indicatorsManager.containsIssueId(comparison.getIssueId())) {
            MdLog.e(TAG, "addComparer: already comparing this issue: " + comparison.getIssueId());
        } else {
            chartDataRequest.setDataNormalized(true);

            Price price = new Price(this);
            int lineColor = comparison.getColor() == 0 ?
                    indicatorsManager.getUnusedComparisonColor(configuration) :
                    comparison.getColor();
            if (comparison.getColor() != 0)
                MdLog.i(TAG, "addComparer(Comparison) lineColor=" + lineColor);
            price.setWsodIssue(comparison.getIssueId());
            price.setName(comparison.getDisplaySymbol());
            price.setShortName(comparison.getDisplaySymbol());
            price.setLineColor(lineColor);
            price.setDescription("Tap the Remove button to clear this comparison");

            indicatorsManager.addUpperPriceIndicator(price);
            updateChart(price);
            renormalizeDrawnObjects = true;
            queueDataRequest();
            return price;
        }
        return null;
    }

    /**
     * Add comparisons to the already selected symbol
     * @param comparisons   an ArrayList of Comparison objects
     */
    @Override
    public ArrayList<Indicator> addComparisons(ArrayList<Comparison> comparisons) {
        MdLog.i(TAG, "addComparisons(ArrayList)");
        ArrayList<Indicator> indicatorsAdded = new ArrayList<Indicator>();
        for (Comparison comparison : comparisons) {
            MdLog.i(TAG, "addComparisons(ArrayList) displaySymbol=" + comparison.getDisplaySymbol() + ", comparison=" + comparison.getIssueId() + ", color=" + comparison.getColor());
            if (comparison.getIssueId().equalsIgnoreCase(mainWsodIssue)) {
                MdLog.e(TAG, "addComparisons: comparison issue is same as main issue: " + comparison.getIssueId());
                return null;
            } else if (indicatorsManager.containsIssueId(comparison.getIssueId())) {
                MdLog.e(TAG, "addComparisons: already comparing this issue: " + comparison.getIssueId());
                return null;
            } else {
                // Normalization is switched on once for the whole batch; later iterations find it
                // already set.
                if (!chartDataRequest.isDataNormalized())
                    chartDataRequest.setDataNormalized(true);

                Price price = new Price(this);
                int lineColor = comparison.getColor() == 0 ?
                        indicatorsManager.getUnusedComparisonColor(configuration) :
                        comparison.getColor();
                if (comparison.getColor() != 0)
                    MdLog.i(TAG, "addComparisons(ArrayList) lineColor=" + lineColor);
                price.setWsodIssue(comparison.getIssueId());
                price.setName(comparison.getDisplaySymbol());
                price.setShortName(comparison.getDisplaySymbol());
                price.setLineColor(lineColor);
                price.setDescription("Tap the Remove button to clear this comparison");

                indicatorsManager.addUpperPriceIndicator(price);
                updateChart(price);
                renormalizeDrawnObjects = true;
                indicatorsAdded.add(price);
            }
        }
        // One request for the whole batch, queued only when every comparison was accepted.
        queueDataRequest();
        return indicatorsAdded;
    }

    /**
     * Moves the given percentage of height from the lower chart to the upper chart.
     */
    @Override
    public void adjustChartSizes(int adjustPct, boolean keepGapSize) {
        MdLog.i(TAG, "adjustChartSizes percent=" + adjustPct + ", keepCurrentGapperSize=" + keepGapSize);
        // Adjustments beyond plus or minus 100 percent are ignored without any change.
        if (adjustPct > MAX_CHART_SIZE_PCT || adjustPct < -MAX_CHART_SIZE_PCT)
            return;

        int oldGapPct = configuration.getGapperSizePercent();
        configuration.setUpperChartSizePercent(configuration.getUpperChartSizePercent() + adjustPct);
        configuration.setLowerChartSizePercent(configuration.getLowerChartSizePercent() - adjustPct);

        if (keepGapSize) {
            int newGapPct = configuration.getGapperSizePercent();
            if (oldGapPct != newGapPct) {
                // keep gap size from changing
                int gapChangePct = Math.abs(oldGapPct - newGapPct);
                configuration.setUpperChartSizePercent(configuration.getUpperChartSizePercent() - gapChangePct);
                configuration.setLowerChartSizePercent(configuration.getLowerChartSizePercent() - gapChangePct);
            }
        }
        // Weights only affect views laid out in a LinearLayout, as updateWeight checks; the gap
        // weight is reapplied from the configuration afterwards.
        updateWeight(R.id.upperLayout, configuration.getUpperChartSizePercent());
        updateWeight(R.id.lowerLayout1, configuration.getLowerChartSizePercent());
        updateGapper();
    }

    @Override
    public void chartDrawn(Chart chart) {
        MdLog.d(TAG, "chartDrawn chart=" + chart);
        // drawing is complete once the last chart (a lower chart, unless hidden) has drawn
        if (isDrawing && chartUpdates != null && (lowerChartIsDisabledOrHidden || chart instanceof LowerChart)) {
            // Clearing isDrawing makes later reports from other charts no-ops until the next
            // drawCharts, so the host is told once per draw.
            chartUpdates.chartDrawn(true);
            isDrawing = false;
            hideLoading();
        }
    }

    @Override
    public void indicatorDataUpdated(Indicator indicator) {
        // Updates the manager's copy first, then hands the same request object back to the host
        // for reloading; with no indicator, manager or host, only a warning is logged.
        if (indicator != null && indicatorsManager != null && chartUpdates != null) {
            MdLog.i(TAG, "indicatorDataUpdated indicator=" + indicator.getName());
            indicatorsManager.updateIndicator(indicator);

            chartUpdates.updateChartDataRequest(chartDataRequest);
        } else
            MdLog.w(TAG, "indicatorDataUpdated: action not performed");
    }

    @Override
    public void setIndicatorIsActive(String indicatorId, boolean isActive){
        MdLog.i(TAG, "setIndicatorIsActive indicatorId = " + indicatorId + " isActive = " + isActive);
        Indicator indicator = indicatorsManager.getIndicatorById(indicatorId);
        // A null indicator fails the instanceof test and falls through to the enum lookup.
        if (indicator instanceof Price && (!indicator.getWsodIssue().equalsIgnoreCase(mainWsodIssue))) {
            // Activating a comparison returns at once, because comparisons are added through
            // addComparer; a removal exception is logged and the listener and redraw still run.
            if (!isActive)
                try {
                    removeComparison(indicator.getWsodIssue());
                } catch (Exception e) {
                    MdLog.w(TAG, "setIndicatorIsActive exception: " + e.getMessage());
                }
            else
                return;

            if (chartViewIndicatorListener != null)
                chartViewIndicatorListener.removedUpperIndicator(indicator, indicatorsManager.getActiveUpperIndicators(), indicatorsManager.getUpperIndicators());

            // The legend grid and the upper chart are refreshed so the removed comparison
            // disappears from both.
            queueGridUpdate();
            upperChart.queueRedraw(removeDrawnObjects);
            return;
        }

        // On activation updateChart applies the configured text colors to the newly active
        // indicator.
        Enum indicatorEnum = Indicator.indicatorEnumFromID(indicatorId);
        if (indicatorEnum instanceof UpperIndicator) {
            setUpperIndicatorIsActive((UpperIndicator) indicatorEnum, isActive);
            if (isActive){
                updateChart(getIndicatorById(indicatorId));
            }
        } else if (indicatorEnum instanceof LowerIndicator) {
            setLowerIndicatorIsActive((LowerIndicator) indicatorEnum, isActive);
            if (isActive){
                updateChart(getIndicatorById(indicatorId));
            }
        }
    }

    @Override
    public boolean shouldAutoHideLowerChart() {
        return shouldDisableLowerCharts;
    }

    @Override
    public void displayPopup(Indicator indicator) {
        MdLog.i(TAG, "displayPopup indicator=" + indicator.getName());
        displayPopup(indicator, false);
    }

    @Override
    public void displayPopup(Indicator indicator, boolean hideRemoveButton) {
        MdLog.i(TAG, "displayPopup indicator=" + indicator.getName() + ", removeRemoveButton=" + hideRemoveButton);

        // the last active lower indicator cannot be removed
        if (indicator.getChartLocation() == Indicator.LOWER) {
            // For lower indicators the caller's flag is overwritten: the button is hidden exactly
            // when one lower indicator is active.
            hideRemoveButton = indicatorsManager.activeLowerIndicatorCount() == 1;
        }
        Popups.showIndicatorPopup(this, this, indicator, hideRemoveButton);
    }

    /**
     * Parse the chart data JSON in the background and draw the charts from it.
     * @param jsonString    the JSON chart data
     */
    @Override
    public void drawCharts(String jsonString) {
        long benchmarkStartTime = System.nanoTime();
        MdLog.i(TAG, "drawCharts");
        MdLog.v(TAG, "drawCharts json=" + jsonString );
        startDrawCharts = System.nanoTime();
        isDrawing = true;
        // The display symbol is copied onto the manager's main Price indicator so its legend shows
        // it.
        if (indicatorsManager != null && chartDataRequest != null && chartDataRequest.getDisplaySymbol() != null) {
            ((Price)indicatorsManager.getUpperIndicator(UpperIndicator.Price)).setDisplayPriceSymbol(chartDataRequest.getDisplaySymbol());
        }

        // chartUpdates is cleared in onDestroy, so the host activity is cast again here when
        // needed.
        if (chartUpdates == null)
            chartUpdates = (ChartUpdates) getActivity();
        try {
            if (jsonString == null || jsonString.length() <= 0) {
                MdLog.e(TAG, "drawCharts: null or empty JSON argument" );
                showNoDataView();
                chartUpdates.chartDrawn(false);
                hideLoading();

            } else {
                // isValidJsonResult checks only the first and last characters: "{...}" and "[...]"
                // pass, while plain error text fails and is read by isAPIError.
                if (isValidJsonResult(jsonString)) {
                    hideNoDataView();
                    // lastJson lets the charts be redrawn later, after recreation or when the
                    // lower chart is re-enabled, without a new fetch.
                    lastJson = jsonString;
                    // rawChartData is cleared while parsing, so a state save in the meantime
                    // stores lastJson instead of stale parsed data.
                    rawChartData = null;

                    // A parse of older JSON still in progress is cancelled so only the newest
                    // string feeds the charts.
                    if (jsonParser != null)
                        jsonParser.cancel(true);
                    jsonParser = new MarkitJSONParser(jsonString, chartDataRequest, this);
                    Object[] params = new Object[0];
                    // The parser runs with no parameters; when it is an AsyncTask it is started
                    // through the instrumentation wrapper, otherwise through its own execute.
                    if (!(jsonParser instanceof AsyncTask))
                        jsonParser.execute(params);
                    else
                        AsyncTaskInstrumentation.execute((AsyncTask) jsonParser, params);
                } else {
                    MdLog.e(TAG, "drawCharts: invalid JSON argument");
                    isAPIError(jsonString);
                    showNoDataView();
                    chartUpdates.chartDrawn(false);
                    hideLoading();

                }
            }
        } catch (Exception exception) {
            MdLog.e(TAG, "drawCharts Exception: " + exception.getMessage() );
            showNoDataView();
            chartUpdates.chartDrawn(false);
            hideLoading();
        }
        MdLog.timingNano(TAG, "drawCharts String", benchmarkStartTime);
    }

    /**
     * Parse the chart data JSON in the background and draw the charts from it.
     * @param jsonObject    the JSON chart data
     */
    @Override
    public void drawCharts(JSONObject jsonObject) {
        long benchmarkStartTime = System.nanoTime();
        MdLog.d(TAG, "drawCharts(JSONObject)" );
        // Converts the object to a string and reuses the string path, so checks and parsing are
        // the same; a null object only shows the no-data views and leaves isDrawing and the host
        // untouched.
        if (jsonObject != null) {
            String jsonString = !(jsonObject instanceof JSONObject)?jsonObject.toString():JSONObjectInstrumentation.toString(jsonObject);
            MdLog.timingNano(TAG, "drawCharts JSONObject", benchmarkStartTime);
            drawCharts(jsonString);
        } else {
            MdLog.e(TAG, "drawCharts error: null JSONObject argument" );
            showNoDataView();
        }
    }

    @Override
    public void drawOnChart(int drawingMode) {
        MdLog.i(TAG, "drawOnChart drawingMode=" + drawingMode );
        try {
            boolean isDrawingModeOff = drawingMode != DrawingMode.NO_DRAWING;
            if (upperChart != null)
                upperChart.setDrawMode(drawingMode, !isDrawingModeOff);
            for (Chart chart: lowerCharts) {
                chart.setDrawMode(drawingMode, !isDrawingModeOff);
            }
        } catch (Exception exception) {
            MdLog.w(TAG, "drawOnChart exception: " + exception.getMessage() );
        }
        // Reset so that later redraws keep drawn objects instead of clearing them.
        removeDrawnObjects = false;

    }

    /**
     * Draw a text annotation on the upper chart
     *
     * @param text  the text to draw
     */
    @Override
    public void drawTextAnnotation(String text, float translationPercentY, String fontName, int fontSize, float fontColor) {
        MdLog.i(TAG, "drawTextAnnotation: " + text );
        // Forwards to the upper chart, which positions the text by the vertical percentage and
        // styles it with the given font.
        upperChart.showTextAnnotation(text, translationPercentY, fontName, fontSize, fontColor);
    }

    /**
     * End annotation mode on the upper chart.
     */
    @Override
    public void endAnnotationMode() {
        MdLog.i(TAG, "endAnnotationMode" );
        // Any exception from the upper chart is logged and not passed on.
        try {
            upperChart.endAnnotationMode();
        } catch (Exception e) {
            MdLog.w(TAG, "endAnnotationMode exception: " + e.getMessage());
        }
    }

    @Override
    public void eraseFloatingTickMark(Date date) {
        long xDate = date.getTime();
        View tickMark = tickMarkMap.get(xDate);
        if (tickMark != null) {
            floatingXAxisFrame.removeView(tickMark);
            tickMarkMap.remove(xDate);
        }
        View tickMarkLabel = tickMarkLabelMap.get(xDate);
        if (tickMarkLabel != null) {
            floatingXAxisFrame.removeView(tickMarkLabel);
            tickMarkLabelMap.remove(xDate);
        }
        floatingXAxisFrame.invalidate();
    }

    @Override
    public ArrayList<Indicator<LowerIndicator>> getActiveLowerIndicators() {
        MdLog.i(TAG, "getActiveLowerIndicators" );
        return indicatorsManager.getActiveLowerIndicators();
    }

    @Override
    public ArrayList<LowerIndicator> getActiveLowerIndicatorsEnum() {
        MdLog.i(TAG, "getActiveLowerIndicatorsEnum");
        return indicatorsManager.getActiveLowerIndicatorsEnum();
    }

    @Override
    public ArrayList<Indicator<UpperIndicator>> getActiveUpperIndicators() {
        MdLog.i(TAG, "getActiveUpperIndicators");
        return indicatorsManager.getActiveUpperIndicators();
    }

    @Override
    public ArrayList<UpperIndicator> getActiveUpperIndicatorsEnum() {
        MdLog.i(TAG, "getActiveUpperIndicatorsEnum");
        return indicatorsManager.getActiveUpperIndicatorsEnum();
    }

    /**
     * Build the chart data request from the active indicators, reporting any
     * missing parts to the listener.
     * @return  the chart data request
     */
    @Override
    public ChartDataRequest getChartDataRequest() {
        MdLog.i(TAG, "getChartDataRequest");

        // Shows the progress bar when configured; each failed check below reports an error to the
        // listener and hides progress but does not stop, so the request is returned in every case.
        showLoading();
        try {
            // A local that shadows the field: the check reads the issue stored on the request,
            // which setMainIssueID keeps in step with the field.
            String mainWsodIssue = chartDataRequest.getWsodIssueID();
            if (mainWsodIssue == null || mainWsodIssue.isEmpty()) {
                MdLog.e(TAG, "getChartDataRequest: main issue ID = " + mainWsodIssue + "; was setMainIssueID called?");
                markit.android.DataObjects.Error error = new markit.android.DataObjects.Error();
                error.setCode(400);
                error.setMessage(getString(R.string.api_error_400_missing_issue_id));
                if (chartViewIndicatorListener != null)
                    chartViewIndicatorListener.onApiError(error);
                hideLoading();
            }

            // Elements are rebuilt from the active indicators and set even when empty, so a stale
            // element list never survives.
            ArrayList<Element> indicatorElements = indicatorsManager.getIndicatorElements();

            chartDataRequest.setElements(indicatorElements);
            if (indicatorElements == null || indicatorElements.size() == 0) {
                MdLog.e(TAG, "getChartDataRequest: no indicator elements found" );
                markit.android.DataObjects.Error error = new markit.android.DataObjects.Error();
                error.setCode(401);
                error.setMessage(getString(R.string.api_error_401_missing_indicator_elements));
                if (chartViewIndicatorListener != null)
                    chartViewIndicatorListener.onApiError(error);
                hideLoading();
            }

            if (chartDataRequest.getPeriod() == null){
                MdLog.e(TAG, "getChartDataRequest: missing timeframe" );
                // A missing period is replaced with a year of daily data before the error is
                // reported, so the returned request always has a time frame.
                setDefaultTimeAndFrequency();
                markit.android.DataObjects.Error error = new markit.android.DataObjects.Error();
                error.setCode(402);
                error.setMessage(getString(R.string.api_error_402_missing_timeframe));
                if (chartViewIndicatorListener != null)
                    chartViewIndicatorListener.onApiError(error);
                hideLoading();
            }
            // Building the JSON here makes a malformed request fail inside this try, reporting the
            // exception error; the result is only logged.
            JSONObject jsonObject = chartDataRequest.getJSONObject();
            MdLog.v(TAG, "getChartDataRequest returning json=" + (!(jsonObject instanceof JSONObject)?jsonObject.toString():JSONObjectInstrumentation.toString(jsonObject)));
        } catch (Exception e) {
            MdLog.e(TAG, "getChartDataRequest exception: " + e.getMessage());
            markit.android.DataObjects.Error error = new markit.android.DataObjects.Error();
            error.setCode(403);
            error.setMessage(getString(R.string.api_error_403_exception));
            if (chartViewIndicatorListener != null)
                chartViewIndicatorListener.onApiError(error);
            hideLoading();
        }
        return chartDataRequest;
    }

    @Override
    public ChartDataRequest getChartDataRequest(boolean load) {
        if (load) {
            return getChartDataRequest();
        } else {
            return chartDataRequest;
        }
    }

    @Override
    public Configuration getConfiguration() {
        // Creates a default configuration for the current theme when none is set yet;
        // setConfiguration later replaces it with the loaded one.
        if (configuration == null) {
            MdLog.d(TAG, "getConfiguration configuration == null");

            configuration = new Configuration(showDarkTheme);
        }
        return configuration;
    }

    @Override
    public Activity getContext() {
        // Returns the host activity, or null while the fragment is not attached.
        return getActivity();
    }

    public Date getCustomEndDate() {
        return customEndDate;
    }

    @Override
    public ArrayList<String> getCustomEventIDs(){
        MdLog.i(TAG, "getCustomEventIDs");
        return customEvents.getIDs();
    }

    public Date getCustomStartDate() {
        return customStartDate;
    }

    /**
     * Get the IDs of the objects drawn on the upper chart
     * @return  array list of string identifiers
     */
    @Override
    public ArrayList<String> getDrawnIDs() {
        MdLog.i(TAG, "getDrawnIDs");
        ArrayList<String> ids = new ArrayList<>();
        // Copies the IDs into a new list, so callers such as removeAllDrawnObjects can remove
        // objects while iterating it.
        for (MarkitSeries series : upperChart.getDrawnObjects()) {
            ids.add(series.getId());
        }
        return ids;
    }

    @Override
    public View getGapper() {
        MdLog.i(TAG, "getGapper");
        return centerGap;
    }

    @Override
    public Indicator getIndicatorById(String id) {
        MdLog.d(TAG, "getIndicatorById id="+id);
        return indicatorsManager.getIndicatorById(id);
    }

    public ArrayList<Indicator> getIndicators() {
        // Returns a new list holding only the upper indicators; it feeds the saved settings and
        // templates.
        ArrayList<Indicator> list = new ArrayList<>();
        list.addAll(indicatorsManager.getUpperIndicators());
        return list;
    }

    @Override
    public IndicatorsManager getIndicatorsManager() {
        return indicatorsManager;
    }

    @Override
    public String getIssueId() {
        return mainWsodIssue;
    }

    @Override
    public Indicator getLightweightIndicatorById(String id) {
        return indicatorsManager.getLightweightIndicatorById(id);
    }

    @Override
    public Chart getLowerChart() {
        // The first chart in list order, which is the order charts were added and not necessarily
        // chart number 1.
        if (lowerCharts.size() > 0)
            return lowerCharts.get(0);
        return null;
    }

    @Override
    public List<Chart> getLowerCharts() {
        // Never returns null, so callers can iterate directly.
        if (lowerCharts == null)
            lowerCharts = new ArrayList<Chart>();
        return lowerCharts;
    }

    @Override
    public ArrayList<Indicator<LowerIndicator>> getLowerIndicators() {
        MdLog.i(TAG, "getLowerIndicators");
        return indicatorsManager.getLowerIndicators();
    }

    @Override
    public RawChartData getRawChartData() {
        return rawChartData;
    }

    @Override
    public NumberRange getSavedDateRange() {
        return savedDateRange;
    }

    @Override
    public LockableNestedScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public LowerIndicator getSelectedLowerIndicator() {
        MdLog.i(TAG, "getSelectedLowerIndicator");
        return indicatorsManager.getSelectedLowerIndicator();
    }

    @Override
    public Chart getUpperChart() {
        return upperChart;
    }

    @Override
    public ArrayList<Indicator<UpperIndicator>> getUpperIndicators() {
        MdLog.i(TAG, "getUpperIndicators");
        return indicatorsManager.getUpperIndicators();
    }

    public void hideLowerChart(boolean value){
        shouldHideLowerChart(value);
    }

    @Override
    public void hideLowerChartAutomatically(boolean value) {
        MdLog.i(TAG, "hideLowerChartAutomatically hide=" + value);
        shouldDisableLowerCharts = value;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        upperChart.setLegend(upperLegend);

        // Only chart number 1 uses the shared lower legend; other charts show their own button
        // bars.
        for (Chart chart: lowerCharts) {
            if (chart.getChartNumber() == 1)
                chart.setLegend(lowerLegend); // multiple charts have their own legend overlays
        }

        if (getActivity() instanceof ChartViewIndicatorListener) {
            chartViewIndicatorListener = (ChartViewIndicatorListener) getActivity();
        }

        // cached values
        if (savedInstanceState != null && configuration != null && configuration.isLoaded()){
            ArrayList customEventList = null;
            ArrayList annotationList = null;
            ArrayList drawnObjects = null;

            // API M and below read values from the Bundle; later versions read them from the
            // key-value fragment, matching where onSaveInstanceState wrote them.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                customEventList = savedInstanceState.getParcelableArrayList(MARKIT_UPPER_CUSTOM_EVENTS);
                annotationList = savedInstanceState.getParcelableArrayList(MARKIT_UPPER_ANNOTATIONS);
                drawnObjects = savedInstanceState.getParcelableArrayList(MARKIT_UPPER_DRAWN_OBJECTS);
                isIntraday = savedInstanceState.getBoolean(IS_INTRADAY);
                lastJson = savedInstanceState.getString(LAST_JSON);
            } else {
                customEventList = (ArrayList) savedStateFragment.get(MARKIT_UPPER_CUSTOM_EVENTS);
                annotationList = (ArrayList) savedStateFragment.get(MARKIT_UPPER_ANNOTATIONS);
                drawnObjects = (ArrayList) savedStateFragment.get(MARKIT_UPPER_DRAWN_OBJECTS);
                isIntraday = (Boolean) savedStateFragment.get(IS_INTRADAY);
                lastJson = (String) savedStateFragment.get(LAST_JSON);
            }
            // The main issue is always saved in the Bundle, on every API level.
            mainWsodIssue = savedInstanceState.getString(MARKIT_MAINSYMBOL);

            if (chartDataRequest == null)
                chartDataRequest = new ChartDataRequest();

            // Custom events, drawn objects and text annotations are put back on the recreated
            // charts.
            customEvents.setAnnotations(customEventList);
            if (upperChart != null) {
                upperChart.setDrawnObjects(drawnObjects);
                upperChart.setTextAnnotations(annotationList);
            }
            // Reapplies the hidden or shown state of the first lower layout after recreation.
            hideLowerChart(lowerChartIsDisabledOrHidden);
        }
    }

    @Override
    public void onAllComparisonsRemoved() {
        MdLog.i(TAG, "onAllComparisonsRemoved");
        // Clears the flag set by removeAllComparisons once every comparison is gone.
        shouldRemoveAllComparisons = false;
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast when the host does not implement ChartUpdates; this fragment is also
        // registered as the handler Popups uses for indicator popups.
        super.onAttach(context);

        try {
            chartUpdates = (ChartUpdates) getActivity();
            Popups.setPopupHandler(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ChartUpdates");
        }
    }

    @Override
    public void onComparisonRemoved(String issueId) {
        MdLog.i(TAG, "onComparisonRemoved issueId="+issueId);
        // The host gets the removed issue and the number of comparisons that remain.
        chartUpdates.removedComparer(issueId, indicatorsManager.getComparisonIssues().size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static flag stops this line being logged again by later instances in the same
        // process.
        if(!hasLoggedVersion) {
            Log.i("Charts", Build.BRAND + " " + Build.MODEL + ", android: " + Build.VERSION.RELEASE + ", charts: " + CHARTWORKS_VERSION + ", graphics: " + SHINOBI_VERSION);
            hasLoggedVersion = true;
        }

        // A missing log level reads as 0.
        MdLog.setLogLevel(getArguments().getInt("logLevel"));
        // The instance is not retained; non-Bundle state lives in the key-value child fragment set
        // up on the next line, which must exist before the restore below reads it.
        setRetainInstance(false);
        setSavedStateFragment();

        // Pixel sizes need the display density, so they are computed here instead of at field
        // initialisation.
        minUpperChartSizePx = (int) dpToPx((float)MIN_UPPER_CHART_SIZE_DP);
        minLowerChartSizePx = (int) dpToPx((float)MIN_LOWER_CHART_SIZE_DP);
        mainWsodIssue = null;

        showDarkTheme = getArguments().getBoolean(MARKIT_USEDARKTHEME);
        showIndicatorButton = getArguments().getBoolean("showIndicatorButton", false);
        shouldDisableLowerCharts = getArguments().getBoolean("automaticallyHideLowerChart", false);

        customEvents = new CustomEvents(this);
        removeDrawnObjects = false;

        upperPlusIndicator = new PlusIndicator(getActivity(), this);
        lowerPlusIndicator = new PlusIndicator(getActivity(), this);

        gripperDrawable = getArguments().getInt(GRIPPER_DRAWABLE);
        isResizeGripperEnabled = getArguments().getBoolean(GRIPPER_ENABLED);
        isResizeGripperCentered = getArguments().getBoolean(GRIPPER_CENTERED);

        isMultipleLowerChartsEnabled = getArguments().getBoolean(MULTIPLE_LOWER_CHARTS_ENABLED);

        if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                chartDataRequest = savedInstanceState.getParcelable(MARKIT_CHARTS_CHARTDATAREQUEST);
                configuration = savedInstanceState.getParcelable(CONFIGURATION);

                lastJson = savedInstanceState.getString(LAST_JSON);

                // The Bundle holds float percentages, widened back to double here; the other path
                // stores boxed Doubles, and a missing entry keeps the -1 default.
                upperChartPercent = savedInstanceState.getFloat(UPPER_CHART_PERCENT);
                lowerChartPercent = savedInstanceState.getFloat(LOWER_CHART_PERCENT);
                lowerChartNumbers = savedInstanceState.getIntegerArrayList(LOWER_CHART_NUMBERS);
                gripper2LayoutHeight = savedInstanceState.getInt(GRIPPER2_HEIGHT);

                isPanZoomEnabled = savedInstanceState.getBoolean(IS_PAN_ZOOM_ENABLED);
                isInitialized = savedInstanceState.getBoolean(IS_INITIALIZED);
            } else {
                chartDataRequest = (ChartDataRequest) savedStateFragment.get(MARKIT_CHARTS_CHARTDATAREQUEST);
                configuration = (Configuration) savedStateFragment.get(CONFIGURATION);

                lastJson = (String) savedStateFragment.get(LAST_JSON);

                Double dUpperChartPercent = (Double) savedStateFragment.get(UPPER_CHART_PERCENT);
                if (dUpperChartPercent != null)
                    upperChartPercent = dUpperChartPercent;
                Double dLowerChartPercent = (Double) savedStateFragment.get(LOWER_CHART_PERCENT);
                if (dLowerChartPercent != null)
                    lowerChartPercent = dLowerChartPercent;

                // Replaced wholesale by the saved list of chart numbers, which setLowerCharts
                // turns back into charts.
                lowerChartNumbers = (ArrayList<Integer>) savedStateFragment.get(LOWER_CHART_NUMBERS);
                Integer i_gripper2LayoutHeight = (Integer) savedStateFragment.get(GRIPPER2_HEIGHT);
                if (i_gripper2LayoutHeight != null)
                    gripper2LayoutHeight = i_gripper2LayoutHeight;

                Boolean b_isPanZoomEnabled = (Boolean) savedStateFragment.get(IS_PAN_ZOOM_ENABLED);
                if (b_isPanZoomEnabled != null)
                    isPanZoomEnabled = b_isPanZoomEnabled;
                Boolean b_isInitialized = (Boolean) savedStateFragment.get(IS_INITIALIZED);
                if (b_isInitialized != null)
                    isInitialized = b_isInitialized;
            }

            showDarkTheme = savedInstanceState.getBoolean(MARKIT_USEDARKTHEME);

            lowerChartIsDisabledOrHidden = savedInstanceState.getBoolean(LOWERCHART_DISABLED, false);

            shouldDisableLowerCharts = savedInstanceState.getBoolean(SHOULD_DISABLE_LOWERCHART, false);
        }

        // A fresh request is made when there is no saved state or it held no request, and
        // updateConfig makes onStart load the configuration.
        if (savedInstanceState == null || chartDataRequest == null) {
            chartDataRequest = new ChartDataRequest();

            updateConfig = true;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MdLog.d(TAG, "onCreateView isMultipleLowerChartsEnabled=" + isMultipleLowerChartsEnabled);
        View rootView;
        if (isMultipleLowerChartsEnabled) {
            int scrollViewId = R.layout.markitcharts_layout_scroll_gripper_none;
            if (isResizeGripperEnabled) {
                if (isResizeGripperCentered) {
                    MdLog.d(TAG, "onCreateView markitcharts_layout_scroll_gripper_center");
                    scrollViewId = R.layout.markitcharts_layout_scroll_gripper_center;
                } else {
                    MdLog.d(TAG, "onCreateView markitcharts_layout_scroll_gripper_right");
                    scrollViewId = R.layout.markitcharts_layout_scroll_gripper_right;
                }
            } else {
                MdLog.d(TAG, "onCreateView markitcharts_layout_scroll_gripper_none");
            }
            rootView = inflater.inflate(scrollViewId, container, false);
            scrollView = rootView.findViewById(R.id.charts_layout_scrollview);

            // Sizing runs from a posted runnable, after the view is attached, because resizeCharts
            // skips sizing while the scroll view height is 0.
            Runnable resizeAfterLayout = new Runnable() {
                @Override
                public void run() {
                    if (isResizeGripperEnabled) {
                        setupMultipleGrippers(scrollView);
                    }
                    resizeCharts(true);
                }
            };
            new Handler(Looper.getMainLooper()).post(resizeAfterLayout);
        } else {
            int layoutId = R.layout.markitcharts_layout_gripper_none;
            if (isResizeGripperEnabled) {
                if (isResizeGripperCentered) {
                    MdLog.d(TAG, "onCreateView markitcharts_layout_gripper_center");
                    layoutId = R.layout.markitcharts_layout_gripper_center;
                } else {
                    MdLog.d(TAG, "onCreateView markitcharts_layout_gripper_right");
                    layoutId = R.layout.markitcharts_layout_gripper_right;
                }
            } else {
                MdLog.d(TAG, "onCreateView markitcharts_layout_gripper_none");
            }
            rootView = inflater.inflate(layoutId, container, false);
        }

        chartsLayout = rootView.findViewById(R.id.charts_layout);
        lowerLayout1 = rootView.findViewById(R.id.lowerLayout1);
        progressBar = rootView.findViewById(R.id.progress);

        setCenterGap(rootView);
        setUpperLegend(rootView);
        setLowerLegend(rootView);

        upperChartNoData = rootView.findViewById(R.id.upper_chart_no_data_available);
        lowerChartNoData = rootView.findViewById(R.id.lower_chart_no_data_available);

        try{
            // setUpperChart reuses an existing child chart by tag; a failure is logged and the
            // view is still returned.
            setUpperChart();
        } catch (Exception e){
            MdLog.w(TAG, "onCreateView exception: " + e.getMessage());
        }

        // Restoring needs both saved state and a loaded configuration; the manager and parsed data
        // come from the Bundle on API M and below, otherwise from the key-value fragment.
        if (savedInstanceState != null && configuration != null && configuration.isLoaded()) {
            reloadingFromParcel = true;
            RawChartData chartDataFromState;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                indicatorsManager = savedInstanceState.getParcelable(INDICATORS_MANAGER);
                chartDataFromState = savedInstanceState.getParcelable(RAW_CHART_DATA);
            } else {
                indicatorsManager = (IndicatorsManager) savedStateFragment.get(INDICATORS_MANAGER);
                chartDataFromState = (RawChartData) savedStateFragment.get(RAW_CHART_DATA);
            }
            queuedRawChartData = chartDataFromState;
            if (indicatorsManager != null) {
                // The restored manager is given this fragment and the removal listener again.
                indicatorsManager.setChartworks(this);
                indicatorsManager.setOnComparisonsRemoved(this);

                LowerIndicator selected = indicatorsManager.getSelectedLowerIndicator();
                Indicator<LowerIndicator> lowerIndicator = null;
                // The lower no-data text is shown unless the selected lower indicator already
                // holds data.
                if (selected != null && (lowerIndicator = indicatorsManager.getLowerIndicator(selected)) != null && lowerIndicator.hasData()) {
                    hideNoDataViewLowerChart();
                } else {
                    showNoDataViewLowerChart();
                }

                // Parsed data is preferred and populated directly; otherwise the last JSON is
                // parsed again.
                if (queuedRawChartData != null) {
                    queuePopulate();
                } else if (lastJson != null) {
                    drawCharts(lastJson);
                }
            } else {
                indicatorsManager = new IndicatorsManager(this);
                indicatorsManager.setOnComparisonsRemoved(this);
            }
        } else {
            // A fresh view numbers its lower charts 1 to n from the argument list; a list of two
            // indicators gives charts 1 and 2.
            ArrayList<LowerIndicator> lowerIndicators = (ArrayList<LowerIndicator>) getArguments().getSerializable(LOWER_INDICATORS);
            if (lowerIndicators != null) {
                for (int i = 1; i <= lowerIndicators.size(); i++)
                    addLowerChartNumber(i);
            }

            indicatorsManager = new IndicatorsManager(this);
            indicatorsManager.setOnComparisonsRemoved(this);

            if (scrollView != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                };
                // Scrolls the chart stack back to the top a second after creation.
                new Handler(Looper.getMainLooper()).postDelayed(runnable, 1000);
            }
        }
        try {
            // Runs after the manager and the chart numbers exist, because addLowerChart uses both.
            setLowerCharts();
        } catch (Exception e) {
            MdLog.w(TAG, "onCreateView exception: " + e.getMessage());
        }

        if (!isMultipleLowerChartsEnabled) {
            // The single layout has one gripper between the charts, set up here; the scroll layout
            // sets its grippers in the posted runnable.
            setupGripper(rootView);
        }

        hideNoDataView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A parse still running is cancelled here without asking for interruption, and the host
        // reference is dropped.
        if (jsonParser != null)
            jsonParser.cancel(false);
        chartUpdates = null;
    }

    @Override
    public void onDetach() {
        // Cancels any parse, asking for interruption, before the fragment leaves its activity.
        if (jsonParser != null)
            jsonParser.cancel(true);
        super.onDetach();
    }

    @Override
    public void onNetworkError(int statusCode, String errorMessage) {
        // Shows the no-data views and hides progress; the host is not sent a drawn callback here.
        MdLog.e(TAG, "onNetworkError " + statusCode + ": " + errorMessage);
        showNoDataView();
        hideLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded to every chart fragment.
        upperChart.onPause();

        for (Chart chart: lowerCharts) {
            chart.onPause();
        }
        isFragmentResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentResumed = true;
        upperChart.onResume();

        for (Chart chart: lowerCharts) {
            chart.onResume();

        }
    }

    /**
     * Save the current state of the UI fragment, into the state Bundle or the saved state fragment
     * @param outState the state Bundle for saving the UI
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same set of values to the Bundle on API M and below and to the key-value
        // fragment otherwise; onCreate, onCreateView and onActivityCreated read from the matching
        // store.
        MdLog.d(TAG, "onSaveInstanceState begin");
        super.onSaveInstanceState(outState);
        // Lets the manager prepare its state before it is stored.
        indicatorsManager.onSaveInstanceState();
        outState.putBoolean(MARKIT_USEDARKTHEME, showDarkTheme);
        outState.putString(MARKIT_MAINSYMBOL, mainWsodIssue);
        outState.putBoolean(LOWERCHART_DISABLED, lowerChartIsDisabledOrHidden);
        outState.putBoolean(SHOULD_DISABLE_LOWERCHART, shouldDisableLowerCharts);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            outState.putParcelable(CONFIGURATION, configuration);
            outState.putParcelable(MARKIT_CHARTS_CHARTDATAREQUEST, chartDataRequest);
            outState.putParcelable(INDICATORS_MANAGER, indicatorsManager);
            outState.putParcelableArrayList(MARKIT_UPPER_DRAWN_OBJECTS, upperChart.getDrawnObjects());
            outState.putParcelableArrayList(MARKIT_UPPER_CUSTOM_EVENTS, customEvents.getAnnotations());
            outState.putParcelableArrayList(MARKIT_UPPER_ANNOTATIONS, upperChart.getTextAnnotations());
            outState.putBoolean(IS_INTRADAY, isIntraday);
            // The Bundle stores the percentages as float, narrowing the double fields.
            outState.putFloat(UPPER_CHART_PERCENT, (float)upperChartPercent);
            outState.putFloat(LOWER_CHART_PERCENT, (float)lowerChartPercent);
            outState.putIntegerArrayList(LOWER_CHART_NUMBERS, lowerChartNumbers);
            outState.putBoolean(IS_PAN_ZOOM_ENABLED, isPanZoomEnabled);
            outState.putBoolean(IS_INITIALIZED, isInitialized);

            // Parsed data is stored when present, otherwise the raw JSON; onCreateView prefers the
            // parsed data and reparses the JSON only when it is absent.
            if (rawChartData != null)
                outState.putParcelable(RAW_CHART_DATA, rawChartData);
            else
                outState.putString(LAST_JSON, lastJson);

            outState.putInt(GRIPPER2_HEIGHT, gripper2LayoutHeight);
        } else {
            savedStateFragment.put(CONFIGURATION, configuration);
            savedStateFragment.put(MARKIT_CHARTS_CHARTDATAREQUEST, chartDataRequest);
            savedStateFragment.put(INDICATORS_MANAGER, indicatorsManager);
            savedStateFragment.put(MARKIT_UPPER_DRAWN_OBJECTS, upperChart.getDrawnObjects());
            savedStateFragment.put(MARKIT_UPPER_CUSTOM_EVENTS, customEvents.getAnnotations());
            savedStateFragment.put(MARKIT_UPPER_ANNOTATIONS, upperChart.getTextAnnotations());
            savedStateFragment.put(IS_INTRADAY, isIntraday);
            savedStateFragment.put(UPPER_CHART_PERCENT, upperChartPercent);
            savedStateFragment.put(LOWER_CHART_PERCENT, lowerChartPercent);
            savedStateFragment.put(LOWER_CHART_NUMBERS, lowerChartNumbers);
            savedStateFragment.put(IS_PAN_ZOOM_ENABLED, isPanZoomEnabled);
            savedStateFragment.put(IS_INITIALIZED, isInitialized);

            if (rawChartData != null)
                savedStateFragment.put(RAW_CHART_DATA, rawChartData);
            else
                savedStateFragment.put(LAST_JSON, lastJson);

            savedStateFragment.put(GRIPPER2_HEIGHT, gripper2LayoutHeight);
        }
        MdLog.d(TAG, "onSaveInstanceState end, bundle size=" + outState.size());
    }

    @Override
    public void onStart() {
        super.onStart();
        MdLog.d(TAG, "onStart");

        // Chart draw events go straight to the host.
        if (chartUpdates != null) {
            upperChart.setDrawListener(chartUpdates);
            for (Chart chart: lowerCharts) {
                chart.setDrawListener(chartUpdates);
            }
        }

        Activity context = getContext();
        if (context != null) {
            // The configuration broadcast is received only between onStart and onStop, where it is
            // unregistered.
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    configurationFinishListener,
                    new IntentFilter(ConfigurationHandler.class.getName()));
            MdLog.d(TAG, "onStart registerReceiver configurationFinishListener");

            // A fresh start builds a new configuration and loads it from the XML theme or the raw
            // resource IDs in the arguments; otherwise the existing configuration is reapplied
            // without initializing indicators.
            if (updateConfig) {
                MdLog.d(TAG, "onStart updateConfig");
                configuration = new Configuration(showDarkTheme);

                updateConfig = false;
                Bundle args = getArguments();
                if(args != null){
                    int[] dataItems = args.getIntArray(MARKIT_RAWRESOURCEIDS);
                    loadConfigurations(showDarkTheme, dataItems);
                }
            } else {
                updateConfiguration(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Activity context = getContext();
        if (context != null) {
            MdLog.d(TAG, "onStop unregisterReceiver configurationFinishListener");
            LocalBroadcastManager.getInstance(context).unregisterReceiver(
                    configurationFinishListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called once the JSON chart data has been parsed. A one-day request with too few
     * dates is re-requested for two days; otherwise the charts are populated.
     * @param rawChartData  the parsed chart data
     */
    @Override
    public void parserCompleteWithData(RawChartData rawChartData) {
        long benchmarkStartTime = System.nanoTime();
        MdLog.d(TAG, "parserCompleteWithData");
        if (rawChartData != null)
            isIntraday = rawChartData.isIntraday();

        // The retry is tried only on the first attempt, without a custom range, for valid data
        // from a one-day request, and while a host is attached.
        if (!dataRefetch && customStartDate == null && rawChartData != null && rawChartData.validCheck() && chartDataRequest != null && chartDataRequest.getDays() == 1 && chartUpdates != null ) {
            int dateCount = rawChartData.getCommonDates().size();
            boolean configValue = true;
            int configMinDateCount = 2;
            if (configuration != null) {
                configValue = configuration.isMinOneDayDateCountEnabled;
                configMinDateCount = configuration.minOneDayDateCount;
            }
            // Example: with the check enabled and a minimum of 5, a day with 3 dates is refetched;
            // with the check disabled, a day with 1 date is still refetched, since fewer than 2
            // always triggers it.
            if ( (configValue && dateCount < configMinDateCount) || dateCount < 2) {
                MdLog.i(TAG, "parserCompleteWithData minOneDayDateCount=" + configMinDateCount + ", dateCount=" + dateCount);
                dataRefetch = true;
                chartDataRequest.setDays(2);
                // The original days grow by one along with the two-day request.
                chartDataRequest.setOriginalDays(chartDataRequest.getOriginalDays() + 1);
                chartUpdates.updateChartDataRequest(chartDataRequest);
                // No populate on this path; the next parse sees dataRefetch set and skips the
                // retry.
                return;
            }
        }

        queuedRawChartData = rawChartData;
        // Null data clears isChartDrawn, so populateCharts shows the no-data views, and
        // updateConfig makes the next onStart reload the configuration.
        isChartDrawn = queuedRawChartData != null;
        queuePopulate();
        updateConfig = !isChartDrawn;
        // Reset after queuePopulate has captured the value it needs.
        dataRefetch = false;
        MdLog.timingNano(TAG, "parserCompleteWithData", benchmarkStartTime);
    }

    private Runnable requestDataRunnable;
    /**
     * Merges requests: while one runnable is pending, further calls return at once, so several
     * changes in one pass send a single request after a 1 ms delay.
     */
    public void queueDataRequest() {
        MdLog.d(TAG, "queueDataRequest");
        if (requestDataRunnable != null)
            return;

        requestDataRunnable = new Runnable() {
            @Override
            public void run() {
                performQueuedDataRequest();
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(requestDataRunnable, 1);
    }

    private void performQueuedDataRequest() {
        MdLog.d(TAG, "performQueuedDataRequest");
        // Cleared first so a call made during the host callback can queue a new request; nothing
        // is sent once the fragment has left its activity.
        requestDataRunnable = null;
        if (getActivity() == null) {
            return;
        }

        chartUpdates.updateChartDataRequest(chartDataRequest);
    }

    private Runnable gridUpdateRunnable;
    /**
     * Merges legend rebuilds the same way as queueDataRequest.
     */
    public void queueGridUpdate() {
        MdLog.d(TAG, "queueGridUpdate");
        if (gridUpdateRunnable != null)
            return;

        gridUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                performQueuedGridUpdate();
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(gridUpdateRunnable, 1);
    }

    /**
     * Rebuilds the upper legend, then in multiple-chart mode one button per lower chart for the
     * indicator assigned to its number, or in single mode the lower legend grid.
     */
    private void performQueuedGridUpdate() {
        MdLog.d(TAG, "performQueuedGridUpdate");
        gridUpdateRunnable = null;
        if (indicatorsManager == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (upperLegend != null) {
            setupIndicatorGrid(upperLegend, (ArrayList) indicatorsManager.getActiveUpperIndicators(), upperClick, upperPlusIndicator, isIndicatorUpperButtonBarInteractionEnabled);
        }

        if (isMultipleLowerChartsEnabled) {
            for (Chart chart: lowerCharts) {
                int chartNumber = chart.getChartNumber();
                Indicator<LowerIndicator> indicator = indicatorsManager.getLowerIndicatorForChart(chartNumber);
                if (indicator != null) {
                    LowerChartData data = getLowerChartData(chartNumber);
                    if (data != null) {
                        // Charts with no assigned indicator or no view holder keep their current
                        // button.
                        setupLowerIndicatorButton(data.getButton(), indicator, this, data.getGapColor());
                    }
                }
            }
        } else {
            if (lowerLegend != null) {
                setupIndicatorGrid(lowerLegend, (ArrayList) indicatorsManager.getActiveLowerIndicators(), lowerClick, lowerPlusIndicator, isIndicatorLowerButtonBarInteractionEnabled);
            }
        }
    }

    @Override
    public void queuePopulate() {
        MdLog.d(TAG, "queuePopulate");
        if (populateRunnable != null)
            return;

        final boolean refetch = dataRefetch;
        populateRunnable = new Runnable() {
            @Override
            public void run() {
                performQueuedPopulateCharts(refetch);
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(populateRunnable, 1);
    }

    private Runnable populateRunnable;
    private void performQueuedPopulateCharts(boolean shouldRefetch) {
        long benchmarkPerformQueuedPopulateChartsStart = System.nanoTime();
        MdLog.d(TAG, "performQueuedPopulateCharts");
        // Cleared before the work so a new populate can be queued during it; any exception is
        // logged and progress hidden.
        populateRunnable = null;
        if (getActivity() == null) {
            return;
        }
        try {
            populateCharts(shouldRefetch);
        } catch (Exception e) {
            MdLog.w(TAG, "performQueuedPopulateCharts exception: " + e.getMessage() );
            hideLoading();
        }
        MdLog.timingNano(TAG, "performQueuedPopulateCharts", benchmarkPerformQueuedPopulateChartsStart);
    }


    private void populateCharts(boolean shouldRefetch) throws Exception {
        // Moves queued data into rawChartData, fills the indicators and axes, and redraws; without
        // data it shows the no-data views only when nothing has been drawn.
        MdLog.v(TAG, "populateCharts() begin");
        long benchmarkStartTime = System.nanoTime();
        if (getActivity() == null) {
            return;
        }

        if (upperChart == null) {
            return;
        }
        rawChartData = queuedRawChartData;
        if (rawChartData == null) {
            if (!isChartDrawn) {
                showNoDataView();
                if (chartUpdates != null)
                    chartUpdates.chartDrawn(false);
                isDrawing = false;
                hideLoading();
            }
            return;
        }

        // Either a refetch or a time-span change makes the axis update treat this as refetched
        // data; the time-span flag is used once.
        boolean hasData = updateIndicatorChartData(chartDataRequest, upperChart, lowerCharts, shouldRefetch | isTimeFrameUpdating);
        isTimeFrameUpdating = false;

        // With auto-hide on and no active lower indicator, the lower chart is hidden.
        if (indicatorsManager.getActiveLowerIndicators().size() == 0 && shouldDisableLowerCharts) {
            hideLowerChart(true);
        }

        queueGridUpdate();

        String trace = null;

        if (hasData) {
            drawCustomEvents();

            // Normalized data starts the upper chart at the normalize close value; without those
            // values the drawn objects are removed on this redraw when a renormalize is pending.
            if (chartDataRequest.isDataNormalized()) {
                NormalizeValues normalizeValues = rawChartData.getNormalizeValues();
                if (normalizeValues != null) {
                    upperChart.setyNormalizedStart(normalizeValues.getClose());
                } else {
                    upperChart.setyNormalizedStart(null);
                    if (renormalizeDrawnObjects) {
                        renormalizeDrawnObjects = false;
                        removeDrawnObjects = true;
                    }
                }
            }
            upperChart.setDataNormalize(chartDataRequest.isDataNormalized());

            // All charts redraw with the same drawn-object rule, then their x axes are linked.
            upperChart.queueRedraw(removeDrawnObjects);


            for (Chart chart: lowerCharts) {
                chart.queueRedraw(removeDrawnObjects);
            }

            syncXAxis();

            trace = "populateCharts() valid data end";
        } else {
            showNoDataView();
            chartUpdates.chartDrawn(false);
            hideLoading();

            trace = "populateCharts() no data end";
        }
        MdLog.v(TAG, trace);
        MdLog.timingNano(TAG, "populateCharts", benchmarkStartTime);
    }

    /**
     * Remove all current comparisons from the chart.
     */
    @Override
    public void removeAllComparisons() {
        MdLog.i(TAG, "removeAllComparisons()");
        removeAllComparisons(true);
    }

    @Override
    public void removeAllComparisons(boolean updateChart) {
        MdLog.i(TAG, "removeAllComparisons isDataRequested=" + updateChart);
        isDataRequested = updateChart;

        renormalizeDrawnObjects = true;
        shouldRemoveAllComparisons = true;
        ArrayList<String> issueIDs = indicatorsManager.getComparisonIssues();

        // Each comparison is deactivated through setIndicatorIsActive by its label, which removes
        // it and refreshes the grid and the chart.
        for (String issueId : issueIDs) {
            Indicator<UpperIndicator> comparer = indicatorsManager.getComparisonIndicator(issueId);
            if (comparer != null)
                setIndicatorIsActive(comparer.getLabel(), false);
        }
        // With nothing to remove the flag is cleared at once.
        if (issueIDs.size() <= 0)
            shouldRemoveAllComparisons = false;
    }

    /**
     * Remove all drawn objects from the upper chart.
     */
    @Override
    public void removeAllDrawnObjects() {
        MdLog.i(TAG, "removeAllDrawings()");
        // getDrawnIDs returns a copy, so removing while iterating is allowed.
        for (String drawID : getDrawnIDs()) {
            removeDrawnObject(drawID);
        }
    }

    /**
     * Deactivate the comparison with the given issue ID.
     * @param issueId   the comparison's issue ID
     */
    @Override
    public void removeComparer(String issueId) {
        // Finds the comparison by issue and deactivates it by its label; an unknown issue does
        // nothing.
        MdLog.i(TAG, "removeComparer(String wsodIssue) wsodIssue=" + issueId);
        Indicator<UpperIndicator> comparer = indicatorsManager.getComparisonIndicator(issueId);

        if (comparer != null)
            setIndicatorIsActive(comparer.getLabel(), false);
    }

    /**
     * After removal, normalization follows whether any comparison remains: removing the last one
     * turns it off, marks drawn objects for renormalizing and requests data when allowed.
     */
    private void removeComparison(String issueId) throws Exception {
        MdLog.d(TAG, "removeComparison(String wsodissue) wsodissue = " + issueId);
        indicatorsManager.removeComparer(issueId);
        boolean comparingSymbols = indicatorsManager.isComparingSymbols();
        chartDataRequest.setDataNormalized(comparingSymbols);
        upperChart.setDataNormalize(comparingSymbols);
        if (!comparingSymbols) {
            renormalizeDrawnObjects = true;
            // With comparisons still left, no new request is queued, since the data already covers
            // them.
            if (isDataRequested) {
                queueDataRequest();
            }
        }
    }

    /**
     * Deactivate the given comparison.
     * @param comparison    the comparison to remove
     */
    @Override
    public void removeComparison(Comparison comparison){
        MdLog.i(TAG, "removeComparison(Comparison comparison) issueId=" + comparison.getIssueId());
        Indicator<UpperIndicator> comparer = indicatorsManager.getComparisonIndicator(comparison.getIssueId());

        if (comparer != null)
            setIndicatorIsActive(comparer.getLabel(), false);
    }

    /**
     * Delete the custom event with the given ID.
     * @param id    The string key value of the custom event
     */
    @Override
    public void removeCustomEvent(String id){
        MdLog.i(TAG, "removeCustomEvent id=" + id);
        // Unknown IDs are ignored.
        MarkitAnnotation annotation = customEvents.getAnnotation(id);
        if (annotation != null)
            customEvents.remove(annotation);
    }

    /**
     * Remove a drawn object from the upper chart, keeping the displayed range.
     * Use getDrawnIDs to retrieve the IDs currently drawn on the chart.
     *
     * @param id    ID of the drawn object
     */
    @Override
    public void removeDrawnObject(String id) {
        MdLog.i(TAG, "removeDrawnObject drawID=" + id );
        if (upperChart != null) {
            // The displayed x range is captured before the removal and restored after it, so the
            // zoom does not reset.
            NumberRange range = (NumberRange) upperChart.getShinobiChart().getXAxis().getCurrentDisplayedRange();
            upperChart.removeDrawnObject(id);
            upperChart.setXAxisVisibleRange(range);
        }
    }

    /**
     * Chart 1 lives in the root layout, so it is only hidden (when auto-hide is on); other charts
     * have their layout and fragment removed. The chart is then dropped from the number list, the
     * chart list, every sync link and the view holders, and the stack is resized.
     */
    private void removeLowerChart(int chartNumber, Indicator indicator) {
        MdLog.d(TAG, "removeLowerChart chartNumber=" + chartNumber + ", indicator=" + indicator.getShortName());
        String fragmentId = LOWERCHART + Integer.toString(chartNumber);
        if (chartNumber == 1) {
            if (shouldDisableLowerCharts)
                hideLowerChart(true);
        } else {
            LowerChartData data = getLowerChartData(chartNumber);
            if (chartsLayout != null && data != null)
                chartsLayout.removeView(data.getLowerLayout());
            removeLowerChartFragment(fragmentId);
        }

        removeLowerChartNumber(chartNumber);
        Chart chartToRemove = getLowerChart(chartNumber);
        if (chartToRemove != null) {
            removeLowerChartFromList(chartToRemove);
            for (Chart chart: lowerCharts) {
                chart.removeSyncChart(chartToRemove);
            }
            upperChart.removeSyncChart(chartToRemove);
        }
        removeLowerChartData(chartNumber);

        if (isMultipleLowerChartsEnabled) {
            if (isResizeGripperEnabled) {
                setupMultipleGrippers(scrollView);
            }
            resizeCharts(true);
        }
    }

    /**
     * Saves the upper chart's visible range, creates the view holder for a new chart number, then
     * creates or reuses the chart fragment tagged with that number and resizes the stack.
     */
    private void addLowerChart(int chartNumber, Indicator indicator, boolean resize) throws Exception {
        String fragmentId = LOWERCHART + Integer.toString(chartNumber);
        int layoutId = R.id.lowerChart;
        if (upperChart.getXAxis() != null) {
            NumberRange range = (NumberRange) upperChart.getXAxis().getXAxis().getCurrentDisplayedRange();
            // getSavedDateRange hands this range out, so a new chart can match the upper chart's
            // zoom.
            savedDateRange = range;
        }

        if (isMultipleLowerChartsEnabled) {
            if (getLowerChartData(chartNumber) == null) {
                if (chartNumber > 1) {
                    // Charts after the first get an inflated container picked from the gripper
                    // flags, appended to the charts layout; chart 1 reuses lowerLayout1.
                    int container = isResizeGripperEnabled ? isResizeGripperCentered ? R.layout.lower_layout2_grip_center : R.layout.lower_layout2_grip_right : R.layout.lower_layout2_nogrip;
                    RelativeLayout lowerLayout = (RelativeLayout) View.inflate(chartsLayout.getContext(), container, null);
                    chartsLayout.addView(lowerLayout);

                    LowerChartData data = new LowerChartData(lowerLayout, chartNumber, gapColor);
                    addLowerChartData(data);

                    RelativeLayout lowerLayout2 = lowerLayout.findViewById(R.id.lower_layout2_relative);

                    // additional lower charts get a container with an id derived from the chart number
                    FrameLayout chartContainer = new FrameLayout(chartsLayout.getContext());
                    ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    chartContainer.setLayoutParams(params);
                    // The container ID comes from the chart number, so chart 3 uses 1003 as the
                    // place for its fragment; chart 1 keeps R.id.lowerChart.
                    layoutId = 1000 + chartNumber;
                    chartContainer.setId(layoutId);
                    lowerLayout2.addView(chartContainer);
                } else {
                    LowerChartData data = new LowerChartData((RelativeLayout) lowerLayout1, chartNumber, gapColor);
                    addLowerChartData(data);
                }
            }
        }

        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(fragmentId);

        LowerChart chart;
        // A new chart is configured and listed before its add transaction runs; resize marks a
        // newly added chart, so its number is recorded, while a restore passes false because its
        // number is already saved.
        if (fragment == null) {
            chart = new LowerChart();
            setupChart(chartNumber, chart);
            if (resize)
                addLowerChartNumber(chartNumber);
            addLowerChartToList(chart);
            fm.beginTransaction().add(layoutId, chart, fragmentId).commit();
            // Lower charts are never drawn normalized.
            chart.setDataNormalize(false);
            if (indicator != null) {
                // With an indicator, the chart redraws when data exists or requests it, and the
                // indicator records its chart number.
                setMultipleLowerIndicator(chart, indicator);
                indicator.setChartNumber(chartNumber);
            }
        } else {
            // After recreation the existing fragment is reused and its settings refreshed.
            chart = (LowerChart) fragment;
            setupChart(chartNumber, chart);
            chart.updateChartSettings();
            addLowerChartToList(chart);
            if (resize)
                addLowerChartNumber(chartNumber);
            if (indicator != null)
                indicator.setChartNumber(chartNumber);
        }

        if (isMultipleLowerChartsEnabled) {
            if (isResizeGripperEnabled) {
                setupMultipleGrippers(scrollView);
            }
            resizeCharts(true);
        }
    }

    private void setupChart(int chartNumber, Chart chart) {
        // Wiring shared by every lower chart; pan and zoom take the current flag, so later changes
        // to the flag do not reach charts already set up.
        chart.setChartNumber(chartNumber);
        chart.setChartworks(this);
        chart.setDrawListener(chartUpdates);
        chart.setPanZoomEnabled(isPanZoomEnabled);
    }

    private int getMaxChartNumber() {
        // Returns 0 when there are no lower charts, so the next chart gets number 1.
        int max = 0;
        for (int number: lowerChartNumbers) {
            if (number > max)
                max = number;
        }
        return max;
    }

    private void addLowerChartNumber(int chartNumber) {
        if (lowerChartNumbers == null) {
            lowerChartNumbers = new ArrayList<>();
        }
        if (!lowerChartNumbers.contains(chartNumber)) {
            lowerChartNumbers.add(chartNumber);
        }
    }

    private void removeLowerChartNumber(int chartNumber) {
        // indexOf then remove(int) removes by value; remove with the int directly would remove by
        // position.
        int index = lowerChartNumbers.indexOf(chartNumber);
        if (index >= 0) {
            lowerChartNumbers.remove(index);
        }
    }

    private void addLowerChartData(LowerChartData data) {
        if (lowerChartData == null) {
            lowerChartData = new ArrayList<>();
        }
        lowerChartData.add(data);
    }

    private void removeLowerChartData(int chartNumber) {
        // Removes only the first holder with that number and stops.
        for (int i = 0; i < lowerChartData.size(); i++) {
            LowerChartData data = lowerChartData.get(i);
            if (data.getChartNumber() == chartNumber) {
                lowerChartData.remove(data);
                break;
            }
        }
    }

    private void addLowerChartToList(Chart chart) {
        if (lowerCharts == null) {
            lowerCharts = new ArrayList<>();
        }
        if (!lowerCharts.contains(chart)) {
            lowerCharts.add(chart);
        }
    }

    private void removeLowerChartFromList(Chart chart) {
        if (lowerCharts.indexOf(chart) >= 0)
            lowerCharts.remove(chart);
    }

    private void removeLowerChartFragment(String fragmentId) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentId);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Linear search by chart number; null when absent.
     */
    private Chart getLowerChart(int chartNumber) {
        for (Chart chart: lowerCharts) {
            if (chart.getChartNumber() == chartNumber) {
                return chart;
            }
        }
        return null;
    }

    private LowerChartData getLowerChartData(int chartNumber) {
        for (LowerChartData data: lowerChartData) {
            if (data.getChartNumber() == chartNumber) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void lowerIndicatorAdded(Indicator indicator, int index) {
        if (isMultipleLowerChartsEnabled) {
            int chartNumber;
            int maxChartNumber = getMaxChartNumber();
            if (index <= lowerChartNumbers.size()) {
                chartNumber = lowerChartNumbers.get(index - 1);
            } else {
                chartNumber = maxChartNumber + 1;
            }
            try {
                addLowerChart(chartNumber, indicator, true);
            } catch (Exception e) {
                MdLog.w(TAG, "lowerIndicatorAdded exception: " + e.getMessage() );
            }
            if (scrollView != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                };
                // After adding, the stack scrolls to the bottom 100 ms later to show the new
                // chart.
                new Handler(Looper.getMainLooper()).postDelayed(runnable, 100);
            }
        }
    }

    @Override
    public void lowerIndicatorChange(Indicator indicator) {
        MdLog.i(TAG, "lowerIndicatorChange indicator=" + indicator.getName());
        try{
            // Rescales the axes for the changed indicator; exceptions are logged.
            updateAxisPaddingAndRange(indicator);
        } catch (Exception e) {
            MdLog.w(TAG, "lowerIndicatorChange exception: " + e.getMessage());
        }
    }

    @Override
    public void lowerIndicatorRemoved(Indicator indicator, int index) {
        // Removing a lower indicator drops its chart only in multiple-chart mode.
        if (isMultipleLowerChartsEnabled) {
            removeLowerChart(indicator.getChartNumber(), indicator);
        }
    }

    // size chart view components for display
    private void resizeCharts(boolean forceResize) {
        // Only the scroll layout is sized here; sizing is skipped while the height is 0 and,
        // unless forced, when it has not changed.
        if (scrollView == null) {
            return;
        }
        int height = scrollView.getHeight();
        if (forceResize || height != viewHeight) {
            viewHeight = height;
            View rootView = getView();
            if (rootView != null && viewHeight != 0) {
                View upperLayout = rootView.findViewById(R.id.upperLayout);
                ViewGroup.LayoutParams layoutParams = upperLayout.getLayoutParams();
                // With a floating axis the label height is negative, so the layout grows by it;
                // for a 1000 px view at 60 percent and a -48 label height the upper layout is 648
                // px.
                layoutParams.height = getUpperHeight() - upperChartLabelHeight;
                upperLayout.setLayoutParams(layoutParams);
                totalHeight = layoutParams.height + upperChartLabelHeight;

                View gapper = rootView.findViewById(R.id.gapper);
                layoutParams = gapper.getLayoutParams();
                layoutParams.height = getGapperHeight();
                gapper.setLayoutParams(layoutParams);

                View firstLayout = rootView.findViewById(R.id.lowerLayout1);
                layoutParams = firstLayout.getLayoutParams();
                layoutParams.height = getLowerHeight() - lowerChartLabelHeight;
                firstLayout.setLayoutParams(layoutParams);
                totalHeight = totalHeight + lowerChartLabelHeight;

                View lastLayout = null;
                // Every lower holder gets the same gap height and lower chart height, and
                // totalHeight sums the layouts.
                for (LowerChartData data: lowerChartData) {
                    if (data.getGapper() != null) {
                        layoutParams = data.getGapper().getLayoutParams();
                        layoutParams.height = getGapperHeight();
                        data.getGapper().setLayoutParams(layoutParams);
                    }
                    if (data.getGapper2() != null) {
                        layoutParams = data.getGapper2().getLayoutParams();
                        layoutParams.height = getGapperHeight();
                        data.getGapper2().setLayoutParams(layoutParams);
                    }
                    if (data.getLowerLayout() != null) {
                        layoutParams = data.getLowerLayout().getLayoutParams();
                        layoutParams.height = getLowerHeight();
                        data.getLowerLayout().setLayoutParams(layoutParams);

                        totalHeight += layoutParams.height;
                        lastLayout = data.getLowerLayout();
                    }
                }
                // the last lower chart also holds the bottom gripper
                if (lastLayout != null && isResizeGripperEnabled) {
                    layoutParams = lastLayout.getLayoutParams();
                    int gripperHeight = lastLayout.findViewById(R.id.gripper2_layout).getHeight();
                    layoutParams.height = layoutParams.height + gripperHeight;
                    lastLayout.setLayoutParams(layoutParams);
                    totalHeight += gripperHeight;
                }
            }
        }
    }

    /**
     * The configured percent, or 60 percent when it is 0, and the full height when there are no
     * lower charts; 1000 px at 60 gives 600.
     */
    private int getUpperHeight() {
        double chartWeight = configuration.getUpperChartSizePercent();
        double fractionUpper = chartWeight != 0 ? chartWeight / 100 : 0.6;
        if (lowerChartNumbers.size() == 0) fractionUpper = 1d;
        int height = (int) (viewHeight * fractionUpper + 0.5);
        // A computed height below the floor lowers the floor itself, so grippers set up later use
        // the smaller minimum.
        if (height < minUpperChartSizePx) {
            minUpperChartSizePx = height;
        }
        return height;
    }

    /**
     * Each lower chart gets this share of the view height, so the lower charts together can exceed
     * it and scroll: 1000 px at 40 percent gives 400 per chart, 1200 px for three.
     */
    private int getLowerHeight() {
        double chartWeight = configuration.getLowerChartSizePercent();
        double fractionLower = chartWeight != 0 ? chartWeight / 100 : 0.4;
        int height = (int) (viewHeight * fractionLower + 0.5);
        if (height < minLowerChartSizePx) {
            minLowerChartSizePx = height;
        }
        return height;
    }

    /**
     * Gaps are 1 percent of the view height and 0 without lower charts; a 1000 px view gives 10
     * px.
     */
    private int getGapperHeight() {
        double fractionPreferred = 0.01;
        if (lowerChartNumbers.size() == 0) fractionPreferred = 0;
        return (int) (viewHeight * fractionPreferred + 0.5);
    }

    /**
     * At density 2, 80 dp becomes 160 px.
     */
    public float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return dp * displayMetrics.density;
    }

    /**
     * Uses the scaled density, so it follows the user's font size setting.
     */
    public int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Each gripper resizes the layout above it: the first resizes the upper chart (upper minimum),
     * later ones resize the previous lower layout (lower minimum), and only the last layout shows
     * its bottom gripper bar.
     */
    private void setupMultipleGrippers(View scrollView) {
        View layout = this.scrollView.findViewById(R.id.upperLayout);
        ImageView gripperUpperUpper = (ImageView) scrollView.findViewById(R.id.gripper);

        boolean upper = true;
        // With the first lower layout visible, the root gripper resizes the upper chart and the
        // first bottom bar is hidden; clearing layout makes the loop pass over chart 1 without
        // binding it.
        if (lowerLayout1.getVisibility() == View.VISIBLE) {
            // upper and first lower
            setupOneGripper(gripperUpperUpper, layout, minUpperChartSizePx);
            scrollView.findViewById(R.id.gripper2_layout).setVisibility(View.GONE);
            upper = false;
            layout = null;
        }

        // each gripper resizes the chart above it
        for (LowerChartData data: lowerChartData) {
            View thisLayout = data.getLowerLayout();
            if (layout != null) {
                setupOneGripper((ImageView) thisLayout.findViewById(R.id.gripper), layout, upper ? minUpperChartSizePx : minLowerChartSizePx);
                thisLayout.findViewById(R.id.gripper2_layout).setVisibility(View.GONE);
                upper = false;
            }
            layout = thisLayout;
        }

        if (layout != null) {
            View gripper2Layout = layout.findViewById(R.id.gripper2_layout);
            if (gripper2Layout != null) {
                gripper2Layout.setVisibility(View.VISIBLE);

                int height = gripper2Layout.getHeight();
                // A height of 0 before layout keeps the last stored value.
                if (height > 0) {
                    gripper2LayoutHeight = height;
                }
                // The last chart's minimum includes its gripper bar, which sits inside the same
                // layout.
                setupOneGripper((ImageView) gripper2Layout.findViewById(R.id.gripper2), layout, minLowerChartSizePx + gripper2LayoutHeight);
            }
        }
    }

    private void setupOneGripper(ImageView gripper, View layout, int minPx) {
        if (gripper == null)
            return;

        setGripperDrawable(gripper);

        // Press records the start and locks scrolling so the drag is not taken by the scroll view;
        // release or cancel unlocks it; moves resize by the distance from the press. Events are
        // always consumed.
        gripper.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    startY = motionEvent.getY();
                    setScrollingEnabled(false);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    setScrollingEnabled(true);
                } else {
                    float y = motionEvent.getY();
                    if (startY == 0)
                        startY = y;
                    float change = y - startY;
                    if (change != 0)
                        changeChartViewSize(change, layout, minPx);
                }
                return true;
            }
        });
    }

    private void setScrollingEnabled(boolean enabled) {
        MdLog.v(TAG, "setScrollingEnabled isEnabled" + enabled);
        if (scrollView != null) {
            scrollView.setScrollingEnabled(enabled);
        }
    }

    private void setGripperDrawable(ImageView gripper) {
        // A custom drawable wins; otherwise the theme and the centered flag choose among four
        // built-in grippers.
        if (gripperDrawable != 0) {
            gripper.setImageResource(gripperDrawable);
        } else if (isResizeGripperEnabled) {
            int resourceId = R.drawable.gripper_light_right;
            if (showDarkTheme) {
                resourceId = isResizeGripperCentered ? R.drawable.gripper_dark_center : R.drawable.gripper_dark_right;
            } else if (isResizeGripperCentered) {
                resourceId = R.drawable.gripper_light_center;
            }
            gripper.setImageResource(resourceId);
        }
    }

    // resize a chart view, keeping it above its minimum height and the charts filling the scroll view;
    // called from a gripper on touch event
    private void changeChartViewSize(float ypos, View view, int negativePx) {
        // Example: a 400 px chart dragged by -350 with a 160 px floor becomes 160 (change -240);
        // if that drops totalHeight of 1500 below a 1400 px view, the change becomes -100 and the
        // chart 300 px.
        int change = (int) (ypos + 0.5);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            // Only layouts in a LinearLayout can be resized; others are left unchanged.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llLayoutParams = (LinearLayout.LayoutParams) layoutParams;

                int size = llLayoutParams.height;
                int origSize = size;
                size += change;
                if (size < negativePx) {
                    change = negativePx - origSize;
                    size = origSize + change;
                }
                if ((totalHeight + change) < viewHeight) {
                    change = viewHeight - totalHeight;
                    size = origSize + change;
                }
                if (change != 0) {
                    llLayoutParams.height = size;
                    view.setLayoutParams(layoutParams);
                    totalHeight += change;
                }
            }
        }
    }

    /**
     * Single-layout gripper: converts the drag distance into a percentage of the display height
     * and moves that share between the charts.
     */
    private void setupGripper(View rootView) {
        ImageView gripperUpper = rootView.findViewById(R.id.gripper);
        if (gripperUpper == null)
            return;

        setGripperDrawable(gripperUpper);

        gripperUpper.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0;
            int dispHeight = getResources().getDisplayMetrics().heightPixels;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (dispHeight == 0) {
                    // A display height of 0 falls back to 1024 to avoid dividing by zero.
                    dispHeight = 1024;
                }
                float y = motionEvent.getY();
                MdLog.d(TAG, "onTouch y=" + y);
                if (startY == 0)
                    startY = y;
                // Example: a 96 px drag on a 1920 px display moves 5 percent; integer truncation
                // drops smaller moves.
                int percent = (int) ((y - startY) * 100 / dispHeight);
                changeUpperChartViewSize(percent);
                return true;
            }
        });
    }

    private void changeUpperChartViewSize(int percent) {
        MdLog.d(TAG, "changeUpperChartViewSize changePercent=" + percent);

        // Percent moves from the lower chart to the upper one, 60/40 plus 5 giving 65/35;
        // updateViewSizes then clamps both.
        upperChartPercent += percent;
        lowerChartPercent -= percent;
        updateViewSizes(upperChartPercent, lowerChartPercent, gapperPercent);
    }

    @Override
    public void selectedLowerIndicator(LowerIndicator indicator) {
        MdLog.i(TAG, "selectedLowerIndicator indicator=" + indicator.name());
        setLowerIndicatorIsSelected(indicator, true);
    }

    @Override
    public void setConfiguration(Configuration config) {
        configuration = config;
    }

    @Override
    public void setCustomEndDate(Date customEndDate) {
        this.customEndDate = customEndDate;
    }

    @Override
    public void setCustomStartDate(Date customStartDate) {
        this.customStartDate = customStartDate;
    }

    private void setDefaultTimeAndFrequency(){
        TimeFrame timeFrame = new TimeFrame();
        Frequency frequency = new Frequency();

        // Default to a year of daily data
        timeFrame.setInterval(365);
        timeFrame.setName("1 Year");
        frequency.setPeriod("Day");
        frequency.setName("Daily");
        // The default name is not "Custom", so this also clears any custom start and end dates.
        updateTimeFrameAndFrequency(timeFrame, frequency);
    }

    /**
     * Set the color of the gaps between the charts.
     *
     * @param color the gap color
     */
    @Override
    public void setGapColor(int color) {
        MdLog.i(TAG, "setGapColor color=" + color);
        // Stored so lower charts created later get the same gap color in their view holder.
        gapColor = color;
        if (centerGap != null)
            centerGap.setBackgroundColor(color);

        for (LowerChartData data: lowerChartData) {
            if (data != null) {
                data.setGapColor(color);
                if (data.getGapper() != null) {
                    data.getGapper().setBackgroundColor(color);
                }
                if (data.getGapper2() != null) {
                    data.getGapper2().setBackgroundColor(color);
                }
            }
        }
    }

    private void setCenterGap(View rootView) {
        // Any of these views can be null in layouts without a gripper.
        centerGap = rootView.findViewById(R.id.gapper);
        gripperEdge = rootView.findViewById(R.id.gripperEdge);
        gripper = rootView.findViewById(R.id.gripper);
    }

    private void setFloatingXAxisFrame(FrameLayout frame) {
        floatingXAxisFrame = frame;
    }

    private void setLowerCharts() throws Exception {
        // In multiple-chart mode one chart is made per saved number; passing resize false keeps
        // the number list unchanged while it is iterated. Single mode always has chart 1.
        if (isMultipleLowerChartsEnabled) {
            for (int chartNumber: lowerChartNumbers) {
                addLowerChart(chartNumber, null, false);
            }
        } else {
            addLowerChart(1, null, false);
        }
    }

    @Override
    public void setLowerChartPercent(int percent) {
        MdLog.i(TAG, "setLowerChartPercent percent=" + percent);
        // The weight applies only where the lower layout sits in a LinearLayout.
        configuration.setLowerChartSizePercent(percent);
        updateWeight(R.id.lowerLayout1, percent);
        updateGapper();
    }

    /**
     * Place the Y-axis on the right or left side of the lower charts
     *
     * @param showOnRight    true to display the axis on the right side
     */
    @Override
    public void setLowerChartYAxisPosition(boolean showOnRight) {
        MdLog.i(TAG, "setLowerChartYAxisPosition showOnRight=" + showOnRight);
        // Charts whose chart view is not yet created are skipped.
        for (Chart chart: lowerCharts) {
            ShinobiChart shinobiChart = chart.getShinobiChart();
            if (shinobiChart != null) {
                NumberAxisFormatter.setYAxisPosition(shinobiChart.getYAxis(), showOnRight);
            }
        }
    }

    private void setLowerIndicatorColors(Indicator indicator) {
        if (indicator == null)
            return;
        // Color.parseColor throws on a malformed color string in the configuration.
        int userColor = Color.parseColor(configuration.lowerIndicatorButtonTextColor);
        int selectedTextColor = Color.parseColor(configuration.indicatorLegendSelectedTextColor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(configuration.lowerIndicatorBackgroundColor));

        indicator.setTextColor(userColor);
        indicator.setSelectedIndicatorTextColor(selectedTextColor);
    }


    /**
     * Set the lower indicator active, to show on the lower chart.
     * @param key       The key representing the given indicator
     * @param isActive  whether the indicator is activated or not
     */
    @Override
    public void setLowerIndicatorIsActive(LowerIndicator key, boolean isActive) {
        MdLog.i(TAG, "setLowerIndicatorIsActive lowerIndicatorKey = " + key + " isActive = " + isActive);

        try {
            if (lowerChartIsDisabledOrHidden && isActive) {
                shouldEnableLowerChart(key);
            }

            Indicator<LowerIndicator> indicator = indicatorsManager.setLowerIndicatorIsActive(key, isActive, isMultipleLowerChartsEnabled);

            if (!isActive){
                if (chartViewIndicatorListener != null)
                    chartViewIndicatorListener.removedLowerIndicator(indicator, indicatorsManager.getActiveLowerIndicators(), indicatorsManager.getLowerIndicators());

                if (indicatorsManager.getActiveLowerIndicators().size() == 0 && shouldDisableLowerCharts) {
                    hideLowerChart(true);
                } else {
                    // With no lower charts, get(0) throws; the catch below logs it.
                    Chart chart = lowerCharts.get(0);
                    if (chart != null) {
                        chart.queueRedraw(removeDrawnObjects);
                    }
                }
            } else if (indicator.hasData()) {
                Chart chart = lowerCharts.get(0);
                if (chart != null) {
                    chart.queueRedraw(removeDrawnObjects);
                }

            } else {
                queueDataRequest();
            }
            queueGridUpdate();
        } catch (Exception e) {
            MdLog.w(TAG, "setLowerIndicatorIsActive lowerIndicatorKey=" + key.toString() + ", exception: " + e.getMessage());
        }
    }

    @Override
    public void setLowerIndicatorIsSelected(LowerIndicator key, boolean isSelected) {
        MdLog.i(TAG, "setLowerIndicatorIsSelected lowerIndicatorKey = " + key + " isSelected = " + isSelected);
        try {
            Chart chart = lowerCharts.get(0);
            if (chart != null) {
                chart.hideCrosshairData();
                indicatorsManager.setLowerIndicatorIsSelected(key, isSelected, this);
                LowerIndicator selected = indicatorsManager.getSelectedLowerIndicator();
                if (selected != null) {
                    Indicator<LowerIndicator> indicator = indicatorsManager.getLowerIndicator(selected);
                    if (indicator != null) {
                        queueGridUpdate();
                        if (indicator.hasData()) {
                            chart.queueRedraw(removeDrawnObjects);
                        } else {
                            queueDataRequest();
                        }

                        if (indicator.hasData()) {
                            hideNoDataViewLowerChart(chart);
                        } else {
                            showNoDataViewLowerChart(chart);
                        }
                    } else {
                        showNoDataViewLowerChart(chart);
                    }
                } else {
                    showNoDataViewLowerChart(chart);
                }
            }
        } catch (Exception e) {
            MdLog.w(TAG, "setLowerIndicatorIsSelected lowerIndicatorKey=" + key.toString() + ", exception: " + e.getMessage());
        }
    }

    @Override
    @Deprecated
    public void setLowerPlusIndicatorClick(View.OnClickListener listener) {
        // Rebuilds the lower legend grid with the new listener.
        MdLog.i(TAG, "setLowerPlusIndicatorClick");
        lowerClick = listener;
        ArrayList<Indicator> lowerList = new ArrayList<Indicator>();
        lowerList.addAll(indicatorsManager.getActiveLowerIndicators());
        setupIndicatorGrid(lowerLegend, lowerList, lowerClick, lowerPlusIndicator, isIndicatorLowerButtonBarInteractionEnabled);
    }

    /**
     * With a key: activates and selects it, sets colors, rebuilds the single-mode grid and shows
     * the chart, redrawing from the last JSON when there is one instead of requesting data.
     * Without a key, enableLowerChart is used.
     */
    private void shouldEnableLowerChart(LowerIndicator key) {
        lowerChartIsDisabledOrHidden = false;
        if (key != null) {
            Indicator<LowerIndicator> indicator = indicatorsManager.setLowerIndicatorIsActive(key, true, isMultipleLowerChartsEnabled);
            indicatorsManager.setLowerIndicatorIsSelected(key, true);
            setLowerIndicatorColors(indicator);

            ArrayList<Indicator> lowerIndicators = new ArrayList<>();
            lowerIndicators.addAll(indicatorsManager.getActiveLowerIndicators());
            boolean isMultipleLowerChartsEnabled = this.isMultipleLowerChartsEnabled;

            if (!isMultipleLowerChartsEnabled) {
                IndicatorGrid.setGrid(mainWsodIssue, this, this, lowerLegend, lowerIndicators, lowerClick, lowerPlusIndicator, isIndicatorLowerButtonBarInteractionEnabled, isMultipleLowerChartsEnabled);
            }
            shouldHideLowerChart(false);
            if (lastJson != null) {
                drawCharts(lastJson);
                return;
            }
        } else {
            enableLowerChart(key);
        }
        queueDataRequest();
    }

    private void shouldHideLowerChart(boolean hide) {
        // The disabled flag is set only when hiding with auto-hide on; a manual hide with
        // auto-hide off hides the view but leaves the flag false, so axis linking still includes
        // the lower charts.
        lowerChartIsDisabledOrHidden =  hide && shouldDisableLowerCharts;
        // In multiple-chart mode the first layout is also hidden when chart 1 is not listed, e.g.
        // numbers [2, 3].
        if (hide || (isMultipleLowerChartsEnabled && lowerChartNumbers.indexOf(1) < 0)) {
            lowerLayout1.setVisibility(View.GONE);
            if (isMultipleLowerChartsEnabled) {
                resizeCharts(true);
            }
        } else {
            lowerLayout1.setVisibility(View.VISIBLE);
            if (!isMultipleLowerChartsEnabled) {
                lowerLegend.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setMainIssueID(String issueId) {
        MdLog.i(TAG, "setMainIssueID issueID=" + issueId);
        if (issueId != null) {
            if (!issueId.equalsIgnoreCase(mainWsodIssue))
                removeDrawnObjects = true;

            removeComparer(issueId);
            indicatorsManager.updateIssueId(issueId);
            mainWsodIssue = issueId;
            if (chartDataRequest != null) {
                chartDataRequest.setWsodIssueID(mainWsodIssue);
            } else
                MdLog.e(TAG, "setMainIssueID error: chartDataRequest is not available");
            isDataRequested = true;
        }
    }

    @Override
    public void setIssueId(String issueId) {
        // Only sets the field; the request and the manager keep their issue.
        mainWsodIssue = issueId;
    }

    @Override
    public void setMultipleLowerChartsEnabled(boolean enabled) {
        // onCreate reads this flag from the arguments and onCreateView picks the layout from it,
        // so setting it at other times changes later behaviour only.
        isMultipleLowerChartsEnabled = enabled;
    }

    /**
     * Per-chart version of the selection logic: redraws when the indicator holds data, otherwise
     * requests data, and shows or hides that chart's no-data text; a null chart only notifies the
     * listener.
     */
    public void setMultipleLowerIndicator(Chart chart, Indicator indicator) {
        MdLog.i(TAG, "setMultipleLowerIndicator");
        try {
            if (chart != null) {
                chart.hideCrosshairData();
                if (indicator != null) {
                    queueGridUpdate();
                    if (indicator.hasData()) {
                        chart.queueRedraw(removeDrawnObjects);
                    } else {
                        queueDataRequest();
                    }

                    if (indicator.hasData()) {
                        hideNoDataViewLowerChart(chart);
                    } else {
                        showNoDataViewLowerChart(chart);
                    }
                } else {
                    showNoDataViewLowerChart(chart);
                }
            } else {
                showNoDataViewLowerChart(null);
            }
        } catch (Exception e) {
            MdLog.w(TAG, "setMultipleLowerIndicator exception: " + e.getMessage() );
        }
    }

    @Override
    public void setPanZoomEnabled(boolean enabled) {
        // Used when charts are wired in setupChart and setUpperChart; charts already wired keep
        // their setting.
        isPanZoomEnabled = enabled;
    }

    @Override
    public void setRawChartData(RawChartData chartData) {
        rawChartData = chartData;
    }

    @Override
    public void setResizeGripperEnabled(boolean isCentered) {
        // onCreate reads the gripper flags from the arguments, and the layout is chosen from them
        // in onCreateView.
        isResizeGripperEnabled = true;
        isResizeGripperCentered = isCentered;
    }

    @Override
    public void setResizeGripperEnabled(boolean isCentered, int drawableResource) {
        isResizeGripperEnabled = true;
        isResizeGripperCentered = isCentered;
        gripperDrawable = drawableResource;
    }

    @Override
    public void setChartDataRequest(ChartDataRequest request) {
        chartDataRequest = request;
    }

    /**
     * Set the listener notified when indicators are added to or removed from the charts
     * @param chartViewIndicatorListener    object that implements the ChartViewIndicatorListener interface
     */
    public void setChartViewIndicatorListener(ChartViewIndicatorListener chartViewIndicatorListener) {
        this.chartViewIndicatorListener = chartViewIndicatorListener;
    }

    @Override
    public void setUpperChartPercent(int percent) {
        MdLog.i(TAG, "setUpperChartPercent percent=" + percent);
        // The weight applies only where the upper layout sits in a LinearLayout.
        configuration.setUpperChartSizePercent(percent);
        updateWeight(R.id.upperLayout, percent);
        updateGapper();
    }

    /**
     * Place the Y-axis on the right or left side of the upper chart
     *
     * @param showOnRight    true to display the axis on the right side
     */
    @Override
    public void setUpperChartYAxisPosition(boolean showOnRight) {
        MdLog.i(TAG, "setUpperChartYAxisPosition showOnRight=" + showOnRight);
        NumberAxisFormatter.setYAxisPosition(upperChart.getShinobiChart().getYAxis(), showOnRight);
    }

    @Override
    public void setUpperIndicatorIsActive(UpperIndicator key, boolean isActive) {
        try {
            Indicator<UpperIndicator> indicator = indicatorsManager.setUpperIndicatorIsActive(key, isActive);
            if (indicator == null) {
                MdLog.w(TAG, "Failed to create or find indicator with id " + key);
                return;
            }

            if (!isActive) {
                // With the floating axis on, removing LatestPrice sets the upper chart's internal
                // layout listener again.
                if (isFloatingXAxisEnabled && key == UpperIndicator.LatestPrice) {
                    upperChart.setInternalLayoutListener();
                }
                if (chartViewIndicatorListener != null) {
                    chartViewIndicatorListener.removedUpperIndicator(indicator, indicatorsManager.getActiveUpperIndicators(), indicatorsManager.getUpperIndicators());
                }
                upperChart.queueRedraw(removeDrawnObjects);
            } else if (indicator.hasData()) {
                upperChart.queueRedraw(removeDrawnObjects);
            } else {
                queueDataRequest();
            }

            queueGridUpdate();
        } catch (Exception e) {
            MdLog.w(TAG, "setUpperIndicatorIsActive exception: " + e.getMessage() );
        }
    }

    @Override
    @Deprecated
    public void setUpperPlusIndicatorClick(View.OnClickListener listener) {
        MdLog.i(TAG, "setUpperPlusIndicatorClick");
        // Rebuilds the upper legend grid with the new listener.
        upperClick = listener;
        ArrayList<Indicator> upperList = new ArrayList<Indicator>();
        upperList.addAll(indicatorsManager.getActiveUpperIndicators());
        setupIndicatorGrid(upperLegend, upperList, upperClick, upperPlusIndicator, isIndicatorUpperButtonBarInteractionEnabled);
    }

    @Override
    public void showFloatingTickMark(Date date, String label, int x) {
        // The first tick after updateFloatingXAxis clears all old ticks, so a new batch replaces
        // the previous one.
        if (isFloatingXAxisUpdatePending) {
            isFloatingXAxisUpdatePending = false;
            floatingXAxisFrame.removeAllViews();
            tickMarkMap.clear();
            tickMarkLabelMap.clear();
        }

        long xDate = date.getTime();
        View existingTickMark = tickMarkMap.get(xDate);
        if (existingTickMark != null) {
            floatingXAxisFrame.removeView(existingTickMark);
            tickMarkMap.remove(xDate);
        }

        View tickMark = new View(getContext());
        tickMark.setBackgroundColor(Color.parseColor(configuration.lowerMajorTickColor));
        // The 1 dp wide mark is centered on x: at density 2 it is 2 px wide and placed at x - 1.
        int width = (int) dpToPx(1);
        int height = (int) dpToPx(5);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        tickMark.setLayoutParams(layoutParams);
        tickMark.setX(x - width / 2);
        floatingXAxisFrame.addView(tickMark);
        tickMarkMap.put(xDate, tickMark);

        View existingTickMarkLabel = tickMarkLabelMap.get(xDate);
        if (existingTickMarkLabel != null) {
            floatingXAxisFrame.removeView(existingTickMarkLabel);
            tickMarkLabelMap.remove(xDate);
        }

        TextView tickMarkLabel = new TextView(getContext());
        tickMarkLabel.setText(label);
        tickMarkLabel.setTextSize(12);
        tickMarkLabel.setTextColor(Color.parseColor(configuration.lowerMajorTickTextColor));
        int pixelsPerLabelChar = 6;
        // Label width is estimated at 6 sp per character to center it; "Jan" at scaled density 2
        // is 36 px, shifted left by 18.
        tickMarkLabel.setX(x - ((int)(spToPx(pixelsPerLabelChar) * label.length() + 0.5)) / 2);
        // Top padding equal to the mark height places the text below the mark.
        tickMarkLabel.setPadding(0, height, 0, 0);
        floatingXAxisFrame.addView(tickMarkLabel);
        tickMarkLabelMap.put(xDate, tickMarkLabel);

        floatingXAxisFrame.invalidate();
    }

    @Override
    public void switchChartStyle(ChartStyle style) {
        MdLog.i(TAG, "switchChartStyle chartStyle=" + style);
        if (style != null) {
            String newStyle;
            switch (style) {
                case OHLC:
                    newStyle = "ohlcStyle";
                    break;
                case HLC:
                    newStyle = "hlcStyle";
                    break;
                case Bar:
                    newStyle = "barStyle";
                    break;
                case Candlestick:
                    newStyle = "candlestickStyle";
                    break;
                case Line:
                    newStyle = "lineStyle";
                    break;
                case Mountain:
                    newStyle = "mountainStyle";
                    break;
                case Dot:
                    newStyle = "dotStyle";
                    break;
                default:
                    newStyle = "candlestickStyle";
                    break;
            }
            switchChartStyle(newStyle);
        }
    }

    private void switchChartStyle(String chartStyleID) {
        MdLog.d(TAG, "switchChartStyle chartStyleID=" + chartStyleID);
        // The manager switches the price series style and the upper chart redraws.
        indicatorsManager.switchChartStyle(chartStyleID);
        upperChart.queueRedraw(removeDrawnObjects);
    }

    /**
     * Save the current chart's indicator settings and data request.
     *
     * @return the serialized representation of the chart settings
     */
    @Override
    public String saveChartSettings() {
        MdLog.i(TAG, "saveChartSettings");
        // Settings include the data request and the price style; templates pass no request.
        return ChartSettings.saveIndicatorSettings(this, getIndicators(), chartDataRequest, true , indicatorsManager.getPriceStyle());
    }

    /**
     * Load saved chart settings and request new data.
     *
     * @param chartSettings the serialized representation of the saved chart settings
     */
    @Override
    public void loadChartSettings(String chartSettings) {
        MdLog.i(TAG, "loadChartSettings chartSettings=" + chartSettings);
        handleLoading(chartSettings, true);
    }

    /**
     * Null or undecodable settings are ignored; a JSONException at any missing or mistyped key
     * stops reading, keeping the request fields set before it.
     */
    private void handleLoading(String currentChartSettings, boolean isDataRequested){
        if (currentChartSettings == null)
            return;
        JSONObject jsonObject = ChartSettings.decompress(currentChartSettings);
        if (jsonObject == null)
            return;
        try {
            if (jsonObject.has("chartDataRequest")) {
                JSONObject chartDataObject = jsonObject.getJSONObject("chartDataRequest");
                chartDataRequest.setDataNormalized(chartDataObject.getBoolean("dataNormalized"));
                chartDataRequest.setOriginalDays(chartDataObject.getInt("originalDays"));
                chartDataRequest.setDays(chartDataObject.getInt("days"));
                chartDataRequest.setPeriod(chartDataObject.getString("period"));
                chartDataRequest.setInterval(chartDataObject.getInt("interval"));
                chartDataRequest.setRealTime(chartDataObject.getBoolean("realTime"));
            }

            JSONArray indicators = jsonObject.getJSONArray("indicators");
            for (int i = 0; i < indicators.length(); i++) {
                JSONObject indicatorObject = indicators.getJSONObject(i);
                indicatorObject.getString("indicatorID");
                if (indicatorObject.has("wsodIssue"))
                    indicatorObject.getString("wsodIssue");
                indicatorObject.getString("name");
                indicatorObject.getBoolean("showingOnGrid");
                indicatorObject.getBoolean("selected");
                getParametersFromJSON(indicatorObject);
            }
        } catch (JSONException ignored){
        }

        // Loading settings requests new data; loading a template does not.
        if (isDataRequested)
            queueDataRequest();
    }

    @Override
    public String saveChartTemplate(){
        MdLog.i(TAG, "saveChartTemplate");
        return ChartSettings.saveIndicatorSettings(this, getIndicators(), null, false, indicatorsManager.getPriceStyle());
    }

    @Override
    public void loadChartTemplate(String chartTemplate) {
        MdLog.i(TAG, "loadChartTemplate chartSettings=" + chartTemplate);
        handleLoading(chartTemplate, false);
    }

    @Override
    public void loadConfigurations(boolean showDarkTheme, int... dataItems){
        MdLog.i(TAG, "loadConfigurations showDark=" + showDarkTheme);
        this.showDarkTheme = showDarkTheme;

        Intent intent = null;
        String xmlFilename = getArguments().getString(XML_Theme);
        if (xmlFilename != null && !xmlFilename.equalsIgnoreCase("")){
            intent = ConfigurationHandler.getIntent(getActivity(), configuration, this.showDarkTheme, xmlFilename);
        } else {
            intent = ConfigurationHandler.getIntent(getActivity(), configuration, this.showDarkTheme, dataItems);
        }
        getActivity().startService(intent);
    }

    @Override
    public void loadConfigurations(int... dataItems) {
        MdLog.i(TAG, "loadConfigurations");
        loadConfigurations(false, dataItems);
    }

    private final BroadcastReceiver configurationFinishListener = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "message" extra selects the action; other messages are ignored.
            String models = intent.getStringExtra("message");
            MdLog.d(TAG, "configurationFinishListener onReceive message=" + models );
            switch(models){
                case "ConfigurationHandler":
                    Configuration configuration = intent.getParcelableExtra(CONFIGURATION_LOADED);
                    if (configuration != null) {
                        setConfiguration(configuration);
                        // Indicators are initialized only for the first configuration;
                        // isInitialized is saved, so a recreated fragment only reapplies the
                        // configuration.
                        updateConfiguration(!isInitialized);
                        isInitialized = true;
                    }
                    break;

                case "CustomEvents":
                    try {
                        // update with custom events for view range
                        upperChart.autoZoomYAxis(upperChart.getShinobiChart().getXAxis().getCurrentDisplayedRange(), indicatorsManager);
                    }  catch (Exception e) {
                        MdLog.w(TAG, "CustomEvents exception: " + e.getMessage() );
                    }
                    break;
            }
        }
    };

    private void syncXAxis(){
        // set up sync for lower charts
        if (!lowerChartIsDisabledOrHidden) {
            for (Chart chart: lowerCharts) {
                chart.syncChartXAxis(upperChart, indicatorsManager);
                upperChart.syncChartXAxis(chart, indicatorsManager);
                for (Chart syncChart: lowerCharts) {
                    if (chart != syncChart) {
                        chart.syncChartXAxis(syncChart, indicatorsManager);
                    }
                }
            }
        } else
            upperChart.syncChartXAxis(upperChart, indicatorsManager);
    }

    private void updateAxisPaddingAndRange(Indicator indicator) throws Exception {
        MdLog.v(TAG, "updateAxisPaddingAndRange(Indicator indicator) indicator = " + indicator);

        // Upper indicator: the upper y axis is rescaled over the default x range, then the visible
        // range is copied from the lower charts, the last one with an axis deciding.
        if (indicator.getChartLocation() == Indicator.UPPER) {
            if (upperChart.getShinobiChart().getSeries().size() > 0  && upperChart.getShinobiChart().getXAxis() != null) {
                upperChart.autoZoomYAxis(upperChart.getShinobiChart().getXAxis().getDefaultRange(), indicatorsManager);
                NumberRange dateRange = null;
                for (Chart chart: lowerCharts) {
                    if (chart.getShinobiChart().getXAxis() != null) {
                        dateRange = (NumberRange) chart.getShinobiChart().getXAxis().getCurrentDisplayedRange();
                        upperChart.setXAxisVisibleRange(dateRange);
                    }
                }
            }
        } else {
            // lower indicator; update the lower charts' axes
            if (indicator.isSelected()){
                for (Chart chart: lowerCharts) {
                    if (chart.getShinobiChart().getSeries().size() > 0 && chart.getShinobiChart().getXAxis() != null) {
                        chart.autoZoomYAxis(chart.getShinobiChart().getXAxis().getDefaultRange(), indicatorsManager);
                        NumberRange dateRange = null;
                        if (upperChart.getShinobiChart().getXAxis() != null) {
                            dateRange = (NumberRange) upperChart.getShinobiChart().getXAxis().getCurrentDisplayedRange();
                            chart.setXAxisVisibleRange(dateRange);
                        }
                    }
                }
            }
        }
    }

    /**
     * Apply the configured colors to the indicator, depending on the chart it belongs to.
     *
     * @param indicator the indicator to update
     */
    @Override
    public void updateChart(Indicator indicator){
        // Applies the configured text colors for the indicator's chart; exceptions are logged.
        try {
            MdLog.i(TAG, "updateChart indicator=" + indicator.getName());
            if (indicator.getChartLocation() == Indicator.UPPER) {
                setUpperIndicatorColors(indicator);
            } else {
                setLowerIndicatorColors(indicator);
            }
        } catch (Exception e) {
            MdLog.w(TAG, "updateChart exception: " + e.getMessage() );
        }
    }

    private void setUpperIndicatorColors(Indicator indicator) {
        // Color.parseColor throws on a malformed configured color string.
        int userColor = Color.parseColor(configuration.upperIndicatorButtonTextColor);
        int selectedTextColor = Color.parseColor(configuration.indicatorLegendSelectedTextColor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(configuration.upperIndicatorBackgroundColor));

        indicator.setTextColor(userColor);
        indicator.setSelectedIndicatorTextColor(selectedTextColor);
    }

    private void setUpperLegend(View layout) {
        upperLegend = layout.findViewById(R.id.upperLegend);
    }

    private void setLowerLegend(View layout) {
        lowerLegend = layout.findViewById(R.id.lowerLegend);
    }

    private void setupIndicatorGrid(GridView gridView, ArrayList<Indicator> list,
                                    View.OnClickListener plusIndicatorClick,
                                    PlusIndicator plusIndicator,
                                    boolean indicatorButtonBarInteractionEnabled) {
        // This fragment is passed both as chart handler and as popup handler for the legend
        // buttons.
        IndicatorGrid.setGrid(mainWsodIssue, this, this, gridView, list, plusIndicatorClick, plusIndicator, indicatorButtonBarInteractionEnabled, isMultipleLowerChartsEnabled);
    }

    private void setupLowerIndicatorButton(Button button, Indicator indicator, PopupHandler popupHandler, int gapColor) {
        // The button shows the short name and parameter text; a text color of 0 keeps the button's
        // own color.
        button.setText(indicator.getShortName() + " " + indicator.getParameterText());

        if (indicator.getTextColor() != 0)
            button.setTextColor(indicator.getTextColor());
        Drawable drawable;
        if (indicator.getDrawable() == null) {
            // Without an indicator drawable the themed default is used; API 16 and later use
            // setBackground.
            drawable = showDarkTheme ? getResources().getDrawable(R.drawable.indicator_button_dark) : getResources().getDrawable(R.drawable.indicator_button_light);
            button.setBackgroundDrawable(drawable);
        } else {
            drawable = indicator.getDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                button.setBackground(drawable);
            else
                button.setBackgroundDrawable(drawable);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupHandler.displayPopup(indicator);
            }
        });
    }

    private void setLowerIndicatorResources(){
        // Applies configured colors and strings to all lower indicators, the lower plus button and
        // every no-data text, then invalidates the legends so they redraw.
        int userTextColor = Color.parseColor(configuration.lowerIndicatorAddButtonTextColor);
        int userColor = Color.parseColor(configuration.lowerIndicatorButtonTextColor);
        int selectedTextColor = Color.parseColor(configuration.indicatorLegendSelectedTextColor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(configuration.lowerIndicatorBackgroundColor));

        for (Indicator indicator: indicatorsManager.getLowerIndicators()) {
            indicator.setTextColor(userColor);
            indicator.setSelectedIndicatorTextColor(selectedTextColor);
        }

        lowerPlusIndicator.setDrawable(gd);
        lowerPlusIndicator.setTextColor(userTextColor);
        lowerPlusIndicator.setName(configuration.stringLowerLabelButtonIndicators);
        lowerPlusIndicator.setSelectedIndicatorTextColor(selectedTextColor);
        lowerChartNoData.setText(configuration.stringLowerChartNoDataMessage);
        lowerChartNoData.setTextColor(Color.parseColor(configuration.colorLowerChartNoData));
        for (LowerChartData data: lowerChartData) {
            if (data != null) {
                data.getLowerChartNoData().setText(configuration.stringLowerChartNoDataMessage);
                data.getLowerChartNoData().setTextColor(Color.parseColor(configuration.colorLowerChartNoData));
            }
        }

        upperLegend.invalidateViews();
        if (!isMultipleLowerChartsEnabled)
            lowerLegend.invalidateViews();
    }

    private void setUpperIndicatorResources(){
        // Upper counterpart: colors, plus-button text and the upper no-data message from the
        // configuration.
        int userTextColor = Color.parseColor(configuration.upperIndicatorAddButtonTextColor);
        int userColor = Color.parseColor(configuration.upperIndicatorButtonTextColor);
        int selectedTextColor = Color.parseColor(configuration.indicatorLegendSelectedTextColor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(configuration.upperIndicatorBackgroundColor));

        for (Indicator indicator: indicatorsManager.getUpperIndicators()) {
            indicator.setTextColor(userColor);
            indicator.setSelectedIndicatorTextColor(selectedTextColor);
        }

        upperPlusIndicator.setDrawable(gd);
        upperPlusIndicator.setTextColor(userTextColor);
        upperPlusIndicator.setName(configuration.stringUpperLabelButtonIndicators);
        upperPlusIndicator.setSelectedIndicatorTextColor(selectedTextColor);
        upperChartNoData.setText(configuration.stringUpperChartNoDataMessage);
        upperChartNoData.setTextColor(Color.parseColor(configuration.colorUpperChartNoData));

        upperLegend.invalidateViews();
    }

    /**
     * Apply the loaded configuration to the layout, indicators and charts.
     */
    private void updateConfiguration(boolean action) {
        MdLog.d(TAG, "updateConfiguration initialize=" + action);
        // A null configuration, or one without a layout background color, is not applied.
        if (configuration == null || configuration.colorChartLayoutBackgroundColor == null) {
            MdLog.w(TAG, "updateConfiguration failed, configuration is null");
            return;
        }

        updateViewSizes();

        int backgroundColor = Color.parseColor(configuration.colorChartLayoutBackgroundColor);
        chartsLayout.setBackgroundColor(backgroundColor);
        if (gripperEdge != null)
            gripperEdge.setBackgroundColor(backgroundColor);

        // The configuration can override the auto-hide flag from the arguments.
        if (configuration.mc_HideLowerChartAutomatically != null)
            shouldDisableLowerCharts = configuration.mc_HideLowerChartAutomatically;

        isIndicatorUpperButtonBarInteractionEnabled = configuration.indicatorUpperButtonBarInteractionEnabled;
        isIndicatorLowerButtonBarInteractionEnabled = configuration.indicatorLowerButtonBarInteractionEnabled;

        // The first load initializes indicators from the arguments; later ones refresh the
        // existing indicators and reselect the single-mode lower indicator.
        if (action) {
            initializeIndicators();
        } else {
            indicatorsManager.updateUpperIndicators();
            indicatorsManager.updateLowerIndicators();
            if (!lowerChartIsDisabledOrHidden && !isMultipleLowerChartsEnabled) {
                LowerIndicator key = indicatorsManager.getSelectedLowerIndicator();
                indicatorsManager.setLowerIndicatorIsSelected(key, true);
            }
        }

        View layout = getView();
        if (layout != null) {
            FrameLayout frameLayout = layout.findViewById(R.id.x_axis_labels);
            setFloatingXAxisFrame(frameLayout);
            // The floating x-axis needs both the setting and the frame in the layout.
            if (configuration.enableFloatingXAxis && frameLayout != null) {
                isFloatingXAxisEnabled = true;
                initializeFloatingXAxis();
            } else {
                isFloatingXAxisEnabled = false;
                hideFloatingAxis();
            }
        }

        // One dp rounded to pixels: at density 2.625 the border is 3 px.
        int borderPx = (int) (1 * getResources().getDisplayMetrics().density + 0.5f);
        if (getView() != null) {
            if (configuration.chartViewBorderEnabled) {
                getView().setPadding(borderPx, borderPx, borderPx, borderPx);
                getView().setBackgroundColor(Color.parseColor(configuration.chartViewBorderColor));
            } else {
                getView().setPadding(0, 0, 0, 0);
            }
        }

        setGapColor(Color.parseColor(configuration.gapColor));

        updateLegendSettings();

        // updates axis and border configurations
        if (upperChart != null){
            upperChart.updateChartSettings();
            View root = getView().findViewById(R.id.upperLayout);
            if (configuration.upperChartBorderEnabled) {
                root.setPadding(borderPx, borderPx, borderPx, borderPx);
                root.setBackgroundColor(Color.parseColor(configuration.upperChartBorderColor));
            } else {
                root.setPadding(0, 0, 0, 0);
            }
        }
        for (Chart chart: lowerCharts) {
            chart.updateChartSettings();
            View root = getView().findViewById(R.id.lowerLayout1);
            if (configuration.upperChartBorderEnabled) {
                root.setPadding(borderPx, borderPx, borderPx, borderPx);
                root.setBackgroundColor(Color.parseColor(configuration.upperChartBorderColor));
            } else {
                root.setPadding(0, 0, 0, 0);
            }
        }

        // The host hears configurationLoaded only on the first load.
        if (chartUpdates != null && action)
            chartUpdates.configurationLoaded();
        else if (chartUpdates == null) {
            MdLog.w(TAG, "updateConfiguration: chartUpdates is null");
        }

        if (chartViewIndicatorListener != null)
            initializeIndicatorOnClick();

        // Argument comparisons are added, and removals applied, only on the first load.
        ArrayList<Comparison> comparisons = getArguments().getParcelableArrayList(COMPARISONS);
        if (comparisons != null && action)
            addComparisons(comparisons);

        if (getArguments().getBoolean(REMOVE_ALL_COMPARISONS) && action) {
            removeAllComparisons();
        } else {
            ArrayList<Comparison> compsToRemove = getArguments().getParcelableArrayList(REMOVE_COMPARISONS);
            if (compsToRemove != null && action) {
                for (Comparison comparison: compsToRemove)
                    removeComparison(comparison);
            }
        }

        // The scroll layout gets its grippers, sizes and grid refreshed; the single layout only
        // its gripper.
        if (isMultipleLowerChartsEnabled) {
            if (isResizeGripperEnabled) {
                setupMultipleGrippers(scrollView);
            }
            resizeCharts(true);
            queueGridUpdate();
        } else {
            if (layout != null) {
                setupGripper(layout);
            }
        }

    }

    private void setSavedStateFragment() {
        // Finds or adds the headless key-value child fragment by tag, so values stored before
        // recreation are read back through the same instance.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SAVED_STATE_FRAGMENT);
        if (fragment == null) {
            fragment = new SavedStateFragment();
            getChildFragmentManager().beginTransaction().add(fragment, SAVED_STATE_FRAGMENT).commit();
        }
        savedStateFragment = (SavedStateFragment) fragment;
    }

    private void updateViewSizes() {
        // Only the single layout uses weights; the scroll layout is sized in pixels by
        // resizeCharts.
        if (isMultipleLowerChartsEnabled)
            return;

        int upperChartPct = configuration.getUpperChartSizePercent();
        int lowerChartPct = configuration.getLowerChartSizePercent();
        int gapperPct = configuration.getGapperSizePercent();
        if (upperChartPercent == -1)
            updateViewSizes(upperChartPct, lowerChartPct, gapperPct);
        else
            updateViewSizes(upperChartPercent, lowerChartPercent, gapperPercent);
    }

    private void updateViewSizes(double upperPercent, double lowerPercent, double gapperPercent) {
        // Clamps before applying: an upper percent of 110 becomes 100 and a gap of 15 becomes 10;
        // the gripper edges take the same weights as their charts so they line up.
        upperChartPercent = Comparer.getDouble(upperPercent, MIN_CHART_SIZE_PCT, MAX_CHART_SIZE_PCT);
        lowerChartPercent = Comparer.getDouble(lowerPercent, MIN_CHART_SIZE_PCT, MAX_CHART_SIZE_PCT);
        this.gapperPercent = Comparer.getDouble(gapperPercent, MIN_GAP_SIZE_PCT, MAX_GAP_SIZE_PCT);
        updateWeight(R.id.upperLayout, upperChartPercent);
        updateWeight(R.id.lowerLayout1, lowerChartPercent);
        updateWeight(R.id.gapper, gapperPercent);
        updateWeight(R.id.gripperEdgeUpper, upperChartPercent);
        updateWeight(R.id.gripperEdgeLower, lowerChartPercent);
    }

    private void updateWeight(int viewId, double newWeight) {
        // Needs the view to exist; only LinearLayout children get a weight.
        View view = getView().findViewById(viewId);
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).weight = (float) newWeight;
                view.setLayoutParams(lp);
            }
        }
    }

    private void updateGapper() {
        float percent = configuration.getGapperSizePercent();
        updateWeight(R.id.gapper, percent);
    }

    private void enableLowerChart(LowerIndicator key){
        // Initializes the manager with just this key, selects it, sets its colors and queues a
        // legend rebuild.
        ArrayList<LowerIndicator> indicators = new ArrayList<>();
        indicators.add(key);
        indicatorsManager.initializeLowerIndicators(indicators);
        indicatorsManager.setLowerIndicatorIsSelected(key, true);
        setLowerIndicatorColors(indicatorsManager.getLowerIndicator(key));
        queueGridUpdate();
        lowerChartIsDisabledOrHidden = false;
    }


    private ArrayList<Indicator> getAllInActiveIndicators(ArrayList<Indicator> first, ArrayList<Indicator> second){
        ArrayList<Indicator> list = new ArrayList<>();
        list.addAll(first);
        for (Indicator secondInd: second){
            boolean isNotInList = true;
            for (Indicator firstInd: list){
                if (secondInd.getId().equalsIgnoreCase(firstInd.getId())){
                    isNotInList = false;
                }
            }
            if (isNotInList){
                list.add(secondInd);
            }
        }
        return list;
    }

    private void initializeIndicators(){
        MdLog.d(TAG, "initializeIndicators");
        // Reads the indicator lists, the selected lower indicator and the chart style from the
        // arguments; with no lower list and auto-hide on, the lower chart is hidden before
        // initialization.
        ArrayList<UpperIndicator> displayUpperIndicators = (ArrayList<UpperIndicator>) getArguments().getSerializable(UPPER_INDICATORS);
        ArrayList<LowerIndicator> displayLowerIndicators = (ArrayList<LowerIndicator>) getArguments().getSerializable(LOWER_INDICATORS);
        LowerIndicator key = (LowerIndicator) getArguments().getSerializable(LOWER_SELECTED_INDICATOR);

        indicatorsManager.initializeUpperIndicators(displayUpperIndicators);
        if (displayLowerIndicators == null && shouldDisableLowerCharts)
            shouldHideLowerChart(true);
        indicatorsManager.initializeLowerIndicators(displayLowerIndicators);
        // The argument key is selected only in single mode with the lower chart showing.
        if (!lowerChartIsDisabledOrHidden && !isMultipleLowerChartsEnabled)
            indicatorsManager.setLowerIndicatorIsSelected(key, true);

        ChartStyle style = (ChartStyle) getArguments().getSerializable(CHART_STYLE);
        indicatorsManager.initializePriceStyle(style);
    }

    private void initializeFloatingXAxis() {
        if (floatingXAxisFrame != null && configuration != null && configuration.lowerXAxisBackgroundColor != null) {
            floatingXAxisFrame.setVisibility(View.VISIBLE);
            floatingXAxisFrame.setBackgroundColor(Color.parseColor(configuration.lowerXAxisBackgroundColor));
        }
        // negative bottom margins let the charts overlap their x-axis label area
        if (scrollView != null) {
            RelativeLayout upperLayout = scrollView.findViewById(R.id.upperLayout);
            if (upperLayout != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) upperLayout.getLayoutParams();
                if (lp != null) {
                    final int pixelsPerLabelHeader = 16;
                    // Margins of 16 sp: at scaled density 3 the margin is -48 px; the value is
                    // kept for resizeCharts.
                    upperChartLabelHeight = -spToPx(pixelsPerLabelHeader);
                    lp.setMargins(0, 0, 0, upperChartLabelHeight);
                    upperLayout.setLayoutParams(lp);
                }
            }
        }
        if (scrollView != null) {
            RelativeLayout lowerLayout = scrollView.findViewById(R.id.lowerLayout1);
            if (lowerLayout != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lowerLayout.getLayoutParams();
                if (lp != null) {
                    final int pixelLabelHeader = 16;
                    lowerChartLabelHeight = -spToPx(pixelLabelHeader);
                    lp.setMargins(0, 0, 0, lowerChartLabelHeight);
                    lowerLayout.setLayoutParams(lp);
                }
            }
        }
    }

    private void hideFloatingAxis() {
        if (floatingXAxisFrame != null) {
            floatingXAxisFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFloatingXAxis() {
        // The next showFloatingTickMark clears all existing tick marks first.
        isFloatingXAxisUpdatePending = true;
    }

    private void initializeIndicatorOnClick(){
        if (chartViewIndicatorListener != null){
            // Plus-button listeners forward to the indicator listener only when the indicator
            // button is shown; otherwise they are null.
            if (showIndicatorButton) {
                upperClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chartViewIndicatorListener.addIndicatorUpperButtonTapped(view);
                    }
                };
            } else {
                upperClick = null;
            }
            ArrayList<Indicator> upperList = new ArrayList<Indicator>();
            upperList.addAll(indicatorsManager.getActiveUpperIndicators());
            setupIndicatorGrid(upperLegend, upperList, upperClick, upperPlusIndicator, isIndicatorUpperButtonBarInteractionEnabled);

            if (showIndicatorButton) {
                lowerClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chartViewIndicatorListener.addIndicatorLowerButtonTapped(view);
                    }
                };
            } else {
                lowerClick = null;
            }
            ArrayList<Indicator> lowerList = new ArrayList<Indicator>();
            lowerList.addAll(indicatorsManager.getActiveLowerIndicators());
            // The lower grid exists only in single mode.
            if (!isMultipleLowerChartsEnabled)
                setupIndicatorGrid(lowerLegend, lowerList, lowerClick, lowerPlusIndicator, isIndicatorLowerButtonBarInteractionEnabled);
        }
    }

    private void updateLegendSettings() {
        // The lower legend is colored only in single mode.
        upperLegend.setBackgroundColor(Color.parseColor(configuration.colorUpperLegendBackgroundColor));
        if (!isMultipleLowerChartsEnabled) {
            lowerLegend.setBackgroundColor(Color.parseColor(configuration.colorLowerLegendBackgroundColor));
        }

        this.setUpperIndicatorResources();
        this.setLowerIndicatorResources();
    }

    private void drawCustomEvents(){
        // Creates chart annotations only for events that do not have one yet, such as events
        // restored or added before data arrived.
        if (customEvents.getAnnotations().size() > 0) {
            for (MarkitAnnotation annotation: customEvents.getAnnotations()) {
                if (annotation.getAnnotation() == null) {
                    annotation.setAnnotation(customEvents.create(upperChart.getShinobiChart(), annotation));
                }
            }
        }
    }

    private void hideNoDataViewUpperChart() {
        upperChartNoData.setVisibility(View.INVISIBLE);
    }

    private void hideNoDataViewLowerChart() {
        lowerChartNoData.setVisibility(View.INVISIBLE);
        // Hides the no-data text of chart 1 and of every extra lower chart.
        for (LowerChartData data: lowerChartData) {
            if (data != null) {
                data.getLowerChartNoData().setVisibility(View.INVISIBLE);
            }
        }
    }

    private void hideNoDataViewLowerChart(Chart chart) {
        // Chart 1 uses the shared text; other charts use their own holder's text.
        if (chart != null) {
            if (chart.getChartNumber() == 1) {
                lowerChartNoData.setVisibility(View.INVISIBLE);
            } else {
                LowerChartData data = getLowerChartData(chart.getChartNumber());
                if (data != null) {
                    data.getLowerChartNoData().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void hideNoDataView(){
        hideNoDataViewUpperChart();
        hideNoDataViewLowerChart();
    }

    private void showNoDataViewUpperChart() {
        // Hides the series and sets a 0 to 100 y range so the empty chart still shows an axis.
        upperChart.hideIndicators();
        upperChart.setYAxisDefaultRange(0, 100);
        upperChartNoData.setVisibility(View.VISIBLE);
        if (chartViewIndicatorListener != null)
            chartViewIndicatorListener.noDataToShowForUpperChart();
    }

    private void showNoDataViewLowerChart() {
        // Uses the first listed lower chart and does not notify the listener.
        Chart chart = getLowerChart();
        if (chart != null) {
            chart.hideIndicators();
            chart.setYAxisDefaultRange(0, 100);
        }
        lowerChartNoData.setVisibility(View.VISIBLE);
    }

    private void showNoDataViewLowerChart(Chart chart){
        if (chart != null) {
            chart.hideIndicators();
            chart.setYAxisDefaultRange(0, 100);
            if (chart.getChartNumber() == 1) {
                lowerChartNoData.setVisibility(View.VISIBLE);
            } else {
                LowerChartData data = getLowerChartData(chart.getChartNumber());
                if (data != null) {
                    data.getLowerChartNoData().setVisibility(View.VISIBLE);
                }
            }
        }

        // The listener learns which lower indicator has no data, or null when none is selected.
        if (chartViewIndicatorListener != null){
            if (indicatorsManager.getSelectedLowerIndicator() != null)
                chartViewIndicatorListener.noDataToShowForLowerChart(indicatorsManager.getSelectedLowerIndicator());
            else
                chartViewIndicatorListener.noDataToShowForLowerChart(null);
        }
    }

    public boolean updateIndicators(IndicatorsManager indicatorsManager, ChartDataRequest request, RawChartData rawChartData, Chart chart, List<Chart> lowerCharts, boolean shouldRefetchData) throws Exception {
        long benchmarkStartTime = System.nanoTime();
        boolean success = true;
        // Invalid data returns false without touching the charts; otherwise the manager is
        // initialized with the custom dates, the upper axis (flag true) and lower axes are
        // updated, and the data fill decides the result.
        if (rawChartData == null || !rawChartData.validCheck()) {
            MdLog.w(TAG, "updateIndicators rawChartData is invalid");
            success = false;
        } else {

            indicatorsManager.initialize(request, rawChartData, customStartDate, customEndDate);
            chart.updateAxes(rawChartData, request, true, indicatorsManager, shouldRefetchData);
            for (Chart lChart: lowerCharts) {
                lChart.updateAxes(rawChartData, request, false, indicatorsManager, shouldRefetchData);
            }
            success = indicatorsManager.fillIndicatorsWithData(request, rawChartData);
        }
        MdLog.timingNano(TAG, "updateIndicators", benchmarkStartTime);
        return success;
    }

    public boolean updateIndicatorChartData(ChartDataRequest request, Chart chart, List<Chart> lowerCharts, boolean shouldRefetchData) throws Exception {
        boolean hasData = false;
        // Null parsed data reports no data.
        if (rawChartData != null) {
            hasData = updateIndicators(indicatorsManager, request, rawChartData, chart, lowerCharts, shouldRefetchData);
        }
        return hasData;
    }

    @Override
    public void updateTimeFrameAndFrequency(TimeFrame timeFrame, Frequency frequency) {
        MdLog.i(TAG, "updateTimeFrameAndFrequency timeFrame=" + timeFrame.getName() + ", frequency=" + frequency.getName());
        // Days and original days both take the interval and the normalize date is cleared; a
        // change in days, e.g. 30 to 365, marks the next populate and renormalizes drawn objects.
        int previousDays = chartDataRequest.getDays();
        chartDataRequest.setDays(timeFrame.getInterval());
        chartDataRequest.setOriginalDays(timeFrame.getInterval());
        chartDataRequest.setInterval(frequency.getInterval());
        chartDataRequest.setPeriod(frequency.getPeriod());
        chartDataRequest.setNormalizeDate(null);

        if (previousDays != chartDataRequest.getDays()) {
            isTimeFrameUpdating = true;
            renormalizeDrawnObjects = true;
        }
        // Only the exact name "Custom" keeps the start and end dates; any other name clears them.
        boolean customDate = "Custom".equals(timeFrame.getName());
        if (customDate) {
            customStartDate = timeFrame.getStartDate();
            customEndDate = timeFrame.getEndDate();
        } else {
            customStartDate = null;
            customEndDate = null;
        }
    }

    /**
     * Getting the parameters from jsonObject
     * @return ArrayList of IndicatorPopupElements
     */
    private ArrayList<IndicatorPopupElement> getParametersFromJSON(JSONObject jsonObject){
        // A parameter missing either key stops the loop, keeping those read before it; without the
        // key the list is empty.
        ArrayList<IndicatorPopupElement> parameters = new ArrayList<>();
        if (jsonObject.has("parameters")){
            JSONArray parameterArray = null;
            try {
                parameterArray = jsonObject.getJSONArray("parameters");
                for (int i = 0; i < parameterArray.length(); i++){
                    JSONObject pObject = parameterArray.getJSONObject(i);
                    IndicatorPopupElement element = new IndicatorPopupElement();
                    element.setLabel(pObject.getString("parameterLabel"));
                    element.setParameter(pObject.getString("parameterValue"));
                    parameters.add(element);
                }
            } catch (JSONException e) {
                MdLog.e(TAG, e.getMessage());
            }
        }
        return parameters;
    }

    @Override
    public boolean isFloatingXAxisEnabled() {
        return isFloatingXAxisEnabled;
    }

    @Override
    public boolean isIntraday() {
        return isIntraday;
    }

    @Override
    public boolean isMultipleLowerChartsEnabled() {
        return isMultipleLowerChartsEnabled;
    }

    @Override
    public boolean isPanZoomEnabled() {
        return isPanZoomEnabled;
    }

    /**
     * Return whether the dark theme is shown
     * @return boolean whether the dark theme is shown
     */
    @Override
    public boolean isShowDarkTheme() {
        return showDarkTheme;
    }

    private void hideLoading() {
        // Does nothing unless the configuration enables progress; off the main thread the change
        // is posted to it.
        if (configuration != null && configuration.showLoadingProgress && progressBar != null) {
            MdLog.d(TAG, "hideLoading");
            if (Thread.currentThread() == Looper.getMainLooper().getThread())
                progressBar.setVisibility(View.INVISIBLE);
            else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                };
                mainHandler.post(myRunnable);
            }
        }
    }

    private void showLoading() {
        // Same thread rule as hideLoading.
        if (configuration != null && configuration.showLoadingProgress && progressBar != null) {
            MdLog.d(TAG, "showLoading");
            if (Thread.currentThread() == Looper.getMainLooper().getThread())
                progressBar.setVisibility(View.VISIBLE);
            else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                };
                mainHandler.post(myRunnable);
            }
        }
    }

    private void showNoDataView(){
        // Clears old data from every chart before showing the no-data views.
        if (upperChart != null)
            upperChart.removePriorChartData();
        for (Chart chart: lowerCharts) {
            chart.removePriorChartData();
            showNoDataViewLowerChart(chart);
        }
        showNoDataViewUpperChart();
    }

    /**
     * Request screenshots of all charts; each chart's file name gets its chart number appended.
     *
     * @param outputFile file base name for the charts
     * @param path       folder path to save the images to
     */
    @Override
    public void requestChartScreenShots(String outputFile, String path) {
        // Names are numbered from the upper chart upward: "chart" yields chart1 for the upper and
        // chart2, chart3 for the lower charts; results return through chartScreenShot.
        MdLog.i(TAG, "requestChartScreenShots fileName=" + outputFile + ", filePath=" + path);
        screenShotFilename = outputFile;
        int chartNumber = 1;
        upperChart.getScreenshot(outputFile + chartNumber, path);
        for (Chart chart: getLowerCharts()) {
            chart.getScreenshot(outputFile + ++chartNumber, path);
        }
    }

    @Override
    public void requestLowerChartScreenshot(String fileName, String filePath) {
        MdLog.i(TAG, "requestLowerChartScreenshot fileName=" + fileName + ", filePath=" + filePath);
        // Uses the first listed lower chart; none means no screenshot.
        Chart chart = getLowerChart();
        if (chart != null)
            chart.getScreenshot(fileName, filePath);
    }

    @Override
    public void requestUpperChartScreenshot(String fileName, String filePath) {
        MdLog.i(TAG, "requestUpperChartScreenshot fileName=" + fileName + ", filePath=" + filePath);
        upperChart.getScreenshot(fileName, filePath);
    }

    @Override
    public void chartScreenShot(File file, int chartNumber) {
        // Files are keyed by chart number; when one per chart is present they go to the host in
        // number order and the map is cleared.
        screenshots.put(chartNumber, file);
        if (screenshots.size() == lowerCharts.size() + 1) {
            List<File> list = new ArrayList<>();
            for (int i : screenshots.keySet()) {
                list.add(screenshots.get(i));
            }
            chartUpdates.chartScreenShots(list);
            screenshots.clear();
        }
    }

    @Override
    public void chartScreenShot(Bitmap bitmap, String fileName, String path, int chartNumber) {

        bitmaps.put(chartNumber, bitmap);
        // once every chart has delivered its bitmap, stack them into one image
        if (bitmaps.size() == lowerCharts.size() + 1) {
            for (int i : bitmaps.keySet()) {
                Bitmap bmp;
                // Chart number 0 is the upper chart. Each lower chart i is stacked below its button bar,
                // drawn over its gap color. Bitmaps are keyed by chart number, so a repeated
                // report from one chart does not count twice.
                if (i == 0) {
                    bmp = bitmaps.get(0);
                } else {
                    LowerChartData data = getLowerChartData(i);
                    if (data != null) {
                        int color = data.getGapColor();
                        Paint paint = new Paint();
                        paint.setColor(color);

                        View layout = data.getLowerLayout();
                        ViewGroup cl = layout.findViewById(R.id.lower_layout2_button_group);
                        if (cl == null) {
                            cl = layout.findViewById(R.id.lower_layout_button_group);
                        }
                        if (cl != null) {
                            Bitmap barImage = CommonUtilities.getBitMapOfView(cl);
                            // Each lower chart's button bar is appended under the image so far,
                            // drawn over its gap color, followed by the chart itself.
                            combinedBitmap = CommonUtilities.combineImages(combinedBitmap, barImage, paint);
                        }
                    }
                    bmp = CommonUtilities.combineImages(combinedBitmap, bitmaps.get(i), null);
                }
                combinedBitmap = bmp;
            }

            // The floating x-axis, when on, is appended at the bottom.
            if (isFloatingXAxisEnabled) {
                Bitmap xAxisBitmap = CommonUtilities.getBitMapOfView(floatingXAxisFrame);
                combinedBitmap = CommonUtilities.combineImages(combinedBitmap, xAxisBitmap,  null);
            }

            // A failed save reports an error to the listener instead of a file.
            File file = CommonUtilities.saveBitmapToFile(getContext(), screenShotFilename, path, combinedBitmap);
            if (file != null) {
                chartUpdates.combinedChartScreenShots(file);
            } else {
                markit.android.DataObjects.Error error = new markit.android.DataObjects.Error();
                error.setCode(404);
                error.setMessage(getString(R.string.api_error_404_file_error));
                if (chartViewIndicatorListener != null)
                    chartViewIndicatorListener.onApiError(error);
            }
            bitmaps.clear();
        }
    }

    private boolean isValidJsonResult(String result) {
        // Example: "{}" and "[1]" pass, while "error" or "{" fail.
        if (result == null)
            return false;

        if (result.startsWith("{") && result.endsWith("}"))
            return true;
        else
            return result.startsWith("[") && result.endsWith("]");
    }

    private void isAPIError(String json) {
        markit.android.DataObjects.Error error = new markit.android.DataObjects.Error();
        try {
            // Reads failureCode and message; a missing key reports code 400 "invalid JSON" to the
            // listener.
            JSONObject jsonObject = JSONObjectInstrumentation.init(json);
            int code = jsonObject.getInt("failureCode");
            String message = jsonObject.getString("message");

            error.setCode(code);
            error.setMessage(message);
        } catch (JSONException exception) {
            MdLog.e(TAG, "isAPIError JSONException: " + exception.getMessage());
            error.setCode(400);
            error.setMessage("invalid JSON");
        }
        if (chartViewIndicatorListener != null)
            chartViewIndicatorListener.onApiError(error);
    }

    private void setUpperChart() throws Exception {

        // Reuses the chart by tag after recreation; a new chart starts with the request's
        // normalization, and both get this fragment and the pan/zoom flag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(UPPERCHART);
        if (fragment == null){
            upperChart = new UpperChart();
            getChildFragmentManager().beginTransaction().replace(R.id.upperChart, upperChart, UPPERCHART).commit();
            upperChart.setDataNormalize(chartDataRequest.isDataNormalized());
        } else {
            upperChart = (UpperChart) fragment;
        }
        upperChart.setChartworks(this);
        upperChart.setPanZoomEnabled(isPanZoomEnabled);
    }
}
