/*
 * The chart host that indicators and other pieces are handed. Announcement, for instance, receives
 * one in its constructor and in updateIndicatorSettings. It exposes the upper chart and the lower
 * charts, the configuration, the issue id, the data request and raw data, and the indicator
 * manager. It also offers screenshot, theme, floating x-axis and date-range controls.
 */
package markit.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.shinobicontrols.charts.NumberRange;

import java.io.File;
import java.util.Date;
import java.util.List;

import markit.android.Charts.Chart;
import markit.android.CustomViews.LockableNestedScrollView;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.Configuration;
import markit.android.DataObjects.Frequency;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.Indicators.IndicatorsManager;
import markit.android.DataObjects.TimeFrame;
import markit.android.DataObjects.rawObjects.RawChartData;

public interface ChartworksImpl {
    /**
     * Returns a list of lower charts, while getLowerChart returns a single one, for hosts that
     * support more than one lower pane.
     */
    List<Chart> getLowerCharts();

    Chart getLowerChart();

    Chart getUpperChart();

    Configuration getConfiguration();

    void setConfiguration(Configuration configuration);

    String getIssueId();

    void setIssueId(String issueId);

    ChartDataRequest getChartDataRequest();

    /**
     * This overload takes a flag that picks the upper or the lower request, unlike the no-argument
     * form.
     */
    ChartDataRequest getChartDataRequest(boolean isUpper);

    void setChartDataRequest(ChartDataRequest chartDataRequest);

    RawChartData getRawChartData();

    void setRawChartData(RawChartData rawChartData);

    IndicatorsManager getIndicatorsManager();

    boolean shouldAutoHideLowerChart();

    /**
     * One screenshot overload writes to a file at an int quality; the other takes a bitmap with a
     * title, a description and a colour.
     */
    void chartScreenShot(File destinationFile, int quality);

    Context getContext();

    void setCustomEndDate(Date endDate);

    void setCustomStartDate(Date startDate);

    void updateTimeFrameAndFrequency(TimeFrame timeFrame, Frequency frequency);

    boolean isShowDarkTheme();

    void updateFloatingXAxis();

    boolean isFloatingXAxisEnabled();

    void showFloatingTickMark(Date time, String text, int colour);

    void eraseFloatingTickMark(Date time);

    void queuePopulate();

    NumberRange getSavedDateRange();

    void chartDrawn(Chart charts);

    LockableNestedScrollView getScrollView();

    boolean isIntraday();

    boolean isMultipleLowerChartsEnabled();

    /**
     * Added and removed lower indicators both carry a pane index alongside the indicator.
     */
    void lowerIndicatorAdded(Indicator indicator, int paneIndex);

    void lowerIndicatorRemoved(Indicator indicator, int paneIndex);

    void chartScreenShot(Bitmap bitmap, String title, String description, int colour);
}
