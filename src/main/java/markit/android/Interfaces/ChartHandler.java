/*
 * Declares the operations a chart fragment exposes to callers: drawing, comparisons, indicators,
 * annotations, screenshots, layout and saved settings. The nested Builder gathers options through
 * chained calls, then build turns them into the fragment's argument Bundle. build looks up the
 * container view: it either reuses the MarkitCharts fragment already there or creates one and
 * commits a replace transaction. Because build returns that MarkitCharts as a ChartHandler, the
 * fragment is the implementation callers talk to afterwards. On reuse, only comparison removals
 * and the indicator listener reach the fragment; every other option in the Bundle is used only
 * when a new fragment is created.
 */
package markit.android.Interfaces;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import markit.android.ChartViewIndicatorListener;
import markit.android.Comparison;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.ChartStyle;
import markit.android.DataObjects.Frequency;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.LowerIndicator;
import markit.android.DataObjects.TimeFrame;
import markit.android.DataObjects.UpperIndicator;
import markit.android.MarkitCharts;

import org.json.JSONObject;

public interface ChartHandler {

    public Indicator addComparer(String comparerName, String comparerSymbol, int... optionalPosition);
    public Indicator addComparer(Comparison comparison);
    public ArrayList<Indicator> addComparisons(ArrayList<Comparison> comparisons);
    public void adjustChartSizes(int upperChartPercent, boolean calculateLowerChartSize);
    public void drawCharts(String symbol);
    public void drawCharts(JSONObject chartSettingsJSON);
    public void drawOnChart(int view);
    public void drawTextAnnotation(String message, float yCoord, String userId, int color, float yCoordText);
    public void endAnnotationMode();
    public ArrayList<Indicator<LowerIndicator>> getActiveLowerIndicators();
    public ArrayList<LowerIndicator> getActiveLowerIndicatorsEnum();
    public ArrayList<Indicator<UpperIndicator>> getActiveUpperIndicators();
    public ArrayList<UpperIndicator> getActiveUpperIndicatorsEnum();
    public ChartDataRequest getChartDataRequest();
    public ArrayList<String> getCustomEventIDs();
    public ArrayList<String> getDrawnIDs();
    public View getGapper();
    public Indicator getIndicatorById(String id);
    public Indicator getLightweightIndicatorById(String id);
    public ArrayList<Indicator<LowerIndicator>> getLowerIndicators();
    public LowerIndicator getSelectedLowerIndicator();
    public ArrayList<Indicator<UpperIndicator>> getUpperIndicators();
    public void hideLowerChartAutomatically(boolean hideLowerChart);
    public boolean isPanZoomEnabled();
    public void loadChartSettings(String fileName);
    public void loadChartTemplate(String chartSettingsName);
    public void loadConfigurations(boolean showDarkTheme, int... configIds);
    public void loadConfigurations(int... configIds);
    public void onNetworkError(int code, String message);
    public void removeAllComparisons();
    public void removeAllComparisons(boolean addToChart);
    public void removeAllDrawnObjects();
    public void removeComparer(String comparerSymbol);
    public void removeComparison(Comparison comparison);
    public void removeCustomEvent(String categoryKey);
    public void removeDrawnObject(String pluginID);
    public void requestChartScreenShots(String pdfPath, String template);
    public void requestLowerChartScreenshot(String pdfPath, String template);
    public void requestUpperChartScreenshot(String pdfPath, String template);
    public String saveChartSettings();
    public String saveChartTemplate();
    public void setGapColor(int gapColor);
    public void setIndicatorIsActive(String id, boolean isActive);
    public void setLowerChartPercent(final int lowerChartPercent);
    public void setLowerChartYAxisPosition(boolean showChartsYAxisOnRight);
    public void setLowerIndicatorIsActive(LowerIndicator indicator, boolean isActive);
    public void setLowerIndicatorIsSelected(LowerIndicator indicator, boolean isSelected);

    @Deprecated
    public void setLowerPlusIndicatorClick(View.OnClickListener showUpperChartListener);
    public void setMainIssueID(String mainIssueID);
    public void setMultipleLowerChartsEnabled(boolean enableMultipleLowerCharts);
    public void setPanZoomEnabled(boolean isPanZoomEnabled);
    public void setResizeGripperEnabled(boolean isEnabled);
    public void setResizeGripperEnabled(boolean isEnabled, int gripperDrawableResID);
    public void setUpperChartPercent(final int upperChartPercent);
    public void setUpperChartYAxisPosition(boolean showChartsYAxisOnRight);
    public void setUpperIndicatorIsActive(UpperIndicator indicator, boolean isActive);

    @Deprecated
    public void setUpperPlusIndicatorClick(View.OnClickListener showUpperChartListener);
    public void switchChartStyle(ChartStyle chartStyle);
    public void updateChart(Indicator newActiveIndicator);
    public void updateTimeFrameAndFrequency(TimeFrame timeFrame, Frequency frequency);

    /**
     * Mutable fluent builder; every setter returns this and state persists across calls, so one
     * Builder can call build more than once, keeping anything build itself changed.
     */
    class Builder {
        /**
         * Bundle argument keys; the public ones can also be read outside Builder when the fragment
         * unpacks its arguments.
         */
        public static final String AUTOMATICALLY_HIDE_LOWER_CHART = "automaticallyHideLowerChart";
        private final static String GRIPPER_CENTERED = "isResizeGripperCentered";
        private final static String GRIPPER_DRAWABLE = "gripperDrawable";
        private final static String GRIPPER_ENABLED = "isResizeGripperEnabled";
        private final static String MULTIPLE_LOWER_CHARTS_ENABLED = "multipleLowerChartsEnabled";
        public static final String SHOW_INDICATOR_BUTTON = "showIndicatorButton";
        private boolean showDarkTheme;
        private ArrayList<String> indicatorIds;
        private ArrayList<UpperIndicator> upperIndicators;
        private ArrayList<LowerIndicator> lowerIndicators;
        private LowerIndicator selectedLowerIndicator;
        /**
         * Raw resource IDs handed to the fragment as the "markitRawResourceIDs" int array; empty
         * by default.
         */
        private int[] configIds;
        private ChartStyle chartStyle;
        private String xmlTheme;
        /**
         * Container view ID, used both to find an existing chart fragment and as the target of the
         * replace transaction.
         */
        private int viewIdForChart;
        private ChartViewIndicatorListener chartViewIndicatorListener;
        private boolean showIndicatorButton = false;
        private boolean hideLowerChart = false;
        /**
         * Removal requests; when shouldRemoveAllComparisons is true, build ignores this list
         * entirely.
         */
        private ArrayList<Comparison> removeComparisons;
        private ArrayList<Comparison> comparisons;
        private boolean shouldRemoveAllComparisons = false;
        // 8 is above every android.util.Log priority, so nothing is logged
        private int logLevel = 8;
        /**
         * 0 is never a valid Android resource ID, so it marks that no custom gripper drawable was
         * supplied.
         */
        private int gripperDrawable = 0;
        private boolean isResizeGripperEnabled = false;
        private boolean isResizeGripperCentered = false;
        private boolean isMultipleLowerChartsEnabled = false;

        /**
         * idToAddFragment is the container view ID. All lists start empty, not null, so build can
         * test their sizes directly; showDarkTheme stays false until set.
         */
        public Builder(int idToAddFragment) {
            super();
            indicatorIds = new ArrayList<String>();
            upperIndicators = new ArrayList<UpperIndicator>();
            lowerIndicators = new ArrayList<LowerIndicator>();
            selectedLowerIndicator = null;
            configIds = new int[0];
            chartStyle = null;
            xmlTheme = "";
            chartViewIndicatorListener = null;
            hideLowerChart = false;
            removeComparisons = new ArrayList<Comparison>();
            comparisons = new ArrayList<Comparison>();
            shouldRemoveAllComparisons = false;
            viewIdForChart = idToAddFragment;
        }

        /**
         * contains keeps the active list free of duplicates, so adding the same indicator twice
         * leaves one entry in its first position.
         */
        private Builder addActiveLowerIndicator(LowerIndicator indicator) {
            if (!lowerIndicators.contains(indicator)) {
                lowerIndicators.add(indicator);
            }
            return this;
        }

        private Builder addActiveUpperIndicator(UpperIndicator indicator) {
            if (!upperIndicators.contains(indicator)) {
                upperIndicators.add(indicator);
            }
            return this;
        }

        /**
         * Only position[0] is used and extra values are ignored; with no position, or a null
         * array, the two-argument Comparison constructor is used instead.
         */
        public Builder addComparer(String displayName, String apikey, int... position) {
            Comparison comparison;
            if (position != null && position.length > 0) {
                comparison = new Comparison(displayName, apikey, position[0]);
            } else {
                comparison = new Comparison(displayName, apikey);
            }
            comparisons.add(comparison);
            return this;
        }

        public Builder addComparer(Comparison comparison) {
            comparisons.add(comparison);
            return this;
        }

        /**
         * Appends every element as given; unlike indicators, comparisons are not de-duplicated,
         * and a null list throws NullPointerException.
         */
        public Builder addComparisons(ArrayList<Comparison> comparisons) {
            this.comparisons.addAll(comparisons);
            return this;
        }

        public Builder addLowerIndicator(LowerIndicator indicator) {
            return this;
        }

        public Builder addLowerIndicator(LowerIndicator indicator, boolean isActive) {
            if (isActive) {
                this.addActiveLowerIndicator(indicator);
            }
            return this;
        }

        /**
         * Selection takes priority: when isSelectedIndicator is true, isActive is ignored because
         * setSelectedLowerIndicator also marks the indicator active. For example, (RSI, false,
         * true) leaves RSI both active and selected.
         */
        public Builder addLowerIndicator(LowerIndicator indicator, boolean isActive, boolean isSelectedIndicator) {
            if (isSelectedIndicator) {
                this.setSelectedLowerIndicator(indicator);
            } else if (isActive) {
                this.addActiveLowerIndicator(indicator);
            }
            return this;
        }

        public Builder addUpperIndicator(UpperIndicator indicator) {
            return this;
        }

        public Builder addUpperIndicator(UpperIndicator indicator, boolean isActive) {
            if (isActive) {
                this.addActiveUpperIndicator(indicator);
            }
            return this;
        }

        /**
         * Serializes the collected options into a Bundle, then reuses or creates the fragment in
         * viewIdForChart. With a new fragment, removals travel through the Bundle; with an
         * existing one, they are applied directly through its methods.
         */
        public ChartHandler build(FragmentManager fragmentManager) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("markitUseDarkTheme", this.showDarkTheme);
            bundle.putIntArray("markitRawResourceIDs", configIds);
            bundle.putString("xmlTheme", xmlTheme);
            bundle.putBoolean(SHOW_INDICATOR_BUTTON, showIndicatorButton);
            bundle.putBoolean(AUTOMATICALLY_HIDE_LOWER_CHART, hideLowerChart);
            bundle.putInt("logLevel", logLevel);
            bundle.putInt(GRIPPER_DRAWABLE, gripperDrawable);
            bundle.putBoolean(GRIPPER_ENABLED, isResizeGripperEnabled);
            bundle.putBoolean(GRIPPER_CENTERED, isResizeGripperCentered);
            bundle.putBoolean(MULTIPLE_LOWER_CHARTS_ENABLED, isMultipleLowerChartsEnabled);

            // The style, upper indicators, comparisons and removals are added only when set or
            // non-empty, so the fragment receives no key for them otherwise.
            if (chartStyle != null) {
                bundle.putSerializable("chartStyle", chartStyle);
            }
            if (upperIndicators.size() > 0) {
                bundle.putSerializable("upperIndicators", upperIndicators);
            }
            if (comparisons.size() > 0) {
                bundle.putParcelableArrayList("comparisons", comparisons);
            }
            // removeAllComparisons overrides any individual removals: only one of the two keys is
            // ever written.
            if (shouldRemoveAllComparisons) {
                bundle.putBoolean("removeAllComparisons", shouldRemoveAllComparisons);
            } else if (removeComparisons.size() > 0) {
                bundle.putParcelableArrayList("removeComparisons", removeComparisons);
            }
            // Unlike the upper list, the lower list is always written, even when it is empty.
            bundle.putSerializable("lowerIndicators", lowerIndicators);

            // Defaults the selection to the first active lower indicator and stores it in the
            // builder. For example, [MACD, RSI] with nothing selected makes MACD selected, and
            // later builds keep MACD.
            if (null == selectedLowerIndicator && lowerIndicators.size() != 0) {
                selectedLowerIndicator = lowerIndicators.get(0);
            }
            if (null != selectedLowerIndicator) {
                bundle.putSerializable("SelectedLowerIndicator", selectedLowerIndicator);
            }

            // A fragment of any other type, or none at all, gives null here and leads to a fresh
            // MarkitCharts replacing whatever occupies the container.
            Fragment existingFragment = fragmentManager.findFragmentById(viewIdForChart);
            MarkitCharts markitFragment = existingFragment instanceof MarkitCharts ? (MarkitCharts) existingFragment : null;
            if (markitFragment != null && markitFragment instanceof MarkitCharts) {
                // Reuse path: the Bundle built above is discarded, so new comparisons, indicators,
                // style and theme settings do not reach the existing fragment.
                if (shouldRemoveAllComparisons) {
                    markitFragment.removeAllComparisons();
                } else if (removeComparisons.size() > 0) {
                    for (Comparison comparison : removeComparisons) {
                        markitFragment.removeComparison(comparison);
                    }
                }
            } else {
                // The transaction is committed asynchronously, so the returned fragment may not be
                // attached yet when build returns.
                markitFragment = new MarkitCharts();
                markitFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(viewIdForChart, markitFragment).commit();
            }
            // The listener is set on both paths, so it also replaces the listener on a reused
            // fragment.
            if (chartViewIndicatorListener != null) {
                markitFragment.setChartViewIndicatorListener(chartViewIndicatorListener);
            }

            return markitFragment;
        }

        public Builder hideLowerChartAutomatically(boolean hideLowerChart) {
            this.hideLowerChart = hideLowerChart;
            return this;
        }

        public Builder removeAllComparisons() {
            shouldRemoveAllComparisons = true;
            return this;
        }

        /**
         * Builds a removal Comparison from the apikey alone, leaving its display name blank.
         */
        public Builder removeComparer(String apikey) {
            Comparison comparison = new Comparison("", apikey);
            removeComparisons.add(comparison);
            return this;
        }

        public Builder removeComparison(Comparison comparison) {
            removeComparisons.add(comparison);
            return this;
        }

        public Builder setChartStyle(ChartStyle style) {
            this.chartStyle = style;
            return this;
        }

        public Builder setChartViewIndicatorListener(ChartViewIndicatorListener chartViewIndicatorListener) {
            this.chartViewIndicatorListener = chartViewIndicatorListener;
            return this;
        }

        public Builder setConfig(String theme) {
            xmlTheme = theme;
            return this;
        }

        /**
         * Stores the varargs array itself; calling with no arguments yields an empty array, while
         * an explicit null stores null.
         */
        public Builder setConfigIds(int... configIds) {

            this.configIds = configIds;
            return this;
        }

        public Builder setIndicatorIds(ArrayList<String> ids) {
            indicatorIds = ids;
            return this;
        }

        /**
         * Takes an android.util.Log priority directly and stores it unchecked, without the enum
         * mapping.
         */
        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Error, Warn and Info map to android.util.Log priorities; None falls to the default and
         * yields 8, the same silent level as the field's initial value. A null argument throws
         * NullPointerException at the switch.
         */
        public Builder setLogLevel(LogLevel logLevel) {
            switch (logLevel) {
                case Error:
                    this.logLevel = Log.ERROR;
                    break;
                case Info:
                    this.logLevel = Log.INFO;
                    break;
                case Warn:
                    this.logLevel = Log.WARN;
                    break;
                default:
                    this.logLevel = 8;
                    break;
            }
            return this;
        }

        public Builder setMultipleLowerChartsEnabled(boolean isMultipleLowerChartsEnabled) {
            this.isMultipleLowerChartsEnabled = isMultipleLowerChartsEnabled;
            return this;
        }

        /**
         * Resets gripperDrawable to 0, so calling this after the two-argument overload discards
         * the drawable given earlier.
         */
        public Builder setResizeGripperEnabled(boolean centered) {
            isResizeGripperEnabled = true;
            isResizeGripperCentered = centered;
            gripperDrawable = 0;
            return this;
        }

        public Builder setResizeGripperEnabled(boolean centered, int gripperDrawable) {
            isResizeGripperEnabled = true;
            isResizeGripperCentered = centered;
            this.gripperDrawable = gripperDrawable;
            return this;
        }

        /**
         * Marking the indicator active first keeps the selected indicator inside lowerIndicators,
         * so the Bundle's selection always appears in its list.
         */
        public Builder setSelectedLowerIndicator(LowerIndicator indicator) {
            this.addActiveLowerIndicator(indicator);
            selectedLowerIndicator = indicator;
            return this;
        }

        public Builder showDarkTheme(boolean showDarkTheme) {
            this.showDarkTheme = showDarkTheme;
            return this;
        }

        public Builder showIndicatorButton(boolean showIndicatorButton) {
            this.showIndicatorButton = showIndicatorButton;
            return this;
        }
    }

    /**
     * Symbolic log levels accepted by Builder.setLogLevel; None turns logging off.
     */
    enum LogLevel {None, Error, Warn, Info}
}
