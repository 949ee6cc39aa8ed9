package markit.android.Charts;

import android.graphics.Color;

import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.DateTimeAxis;
import com.shinobicontrols.charts.GridlineStyle;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.TickMark;
import com.shinobicontrols.charts.TickStyle;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.Configuration;
import markit.android.Utilities.MdLog;

/**
 * This class intended for rudimentary configuration of properties and display of a data time axis
 * for a high level.
 */
@Deprecated
public class DateAxisFormatter implements ShinobiChart.OnTickMarkUpdateListener
{
    // CONSTANTS
    private static final String TAG = "DateAxisFormatter";

    // CONSTANTS - Grid dash
    private static final float GRID_DASH_LENGTH = 5, GRID_SPACE_LENGTH = 5;

    // MEMBERS
    private ChartworksImpl chartworks;

    // CONSTRUCTOR
    public DateAxisFormatter(ChartworksImpl chartworksImpl)
    {
        // Every setting is read through this reference when formatting runs, not copied here, so
        // configuration changes made before formatting are picked up.
        chartworks = chartworksImpl;
    }

    /**
     * Disable grid lines for the axis
     */
    private void disableGrid(Axis axis)
    {
        GridlineStyle gridlineStyle = axis.getStyle().getGridlineStyle();
        gridlineStyle.setGridlinesShown(false);
    }

    /**
     * Enable grid lines for the axis
     */
    private void enableGrid(Axis axis, boolean isUpper)
    {
        GridlineStyle gridlineStyle = axis.getStyle().getGridlineStyle();
        gridlineStyle.setGridlinesShown(true);
        gridlineStyle.setLineColor(getGridlineColor(isUpper));
    }

    /**
     * Date divider color takes priority over both sides' major grid colors. When none is set the
     * result is 0, which as an Android color int is fully transparent.
     */
    private int getGridlineColor(boolean isUpper)
    {
        // Local Data
        String color = null;
        int intColor = 0;

        // If we have the color for the date axis, use this. Otherwise use the combined grid color
        Configuration config = chartworks.getConfiguration();
        if(config.colorDateDividers != null)
        {
            color = config.colorDateDividers;
        }
        else if(isUpper && config.upperMajorGridLineColor != null)
        {
            color = config.upperMajorGridLineColor;
        }
        else if(!isUpper && config.lowerMajorGridLineColor != null)
        {
            color = config.lowerMajorGridLineColor;
        }

        // Determine color, default to 0 if color not set
        if( color != null )
        {
            // A color string that Color.parseColor does not recognise throws
            // IllegalArgumentException here. For example, "#FF0000" gives 0xFFFF0000.
            intColor = Color.parseColor(color);
        }

        return intColor;
    }

    /**
     * Set default tick style for specific axis
     */
    private void setDefaultTickStyle(DateTimeAxis axis, boolean isUpper)
    {
        MdLog.d(TAG, "setDefaultTickStyle upper="+isUpper);

        TickStyle tickStyle = axis.getStyle().getTickStyle();

        // Labels are always shown while the floating x axis is enabled
        boolean floatingXAxisOn =  chartworks.getConfiguration().enableFloatingXAxis;

        // This sample text is what the axis uses to reserve label space, so longer date labels may
        // not fit.
        axis.setExpectedLongestLabel("10/30"); // TODO Convert this to configurable XML

        if (isUpper)
        {
            // An enabled floating x axis forces labels on, even when legend text is disabled for
            // this side.
            tickStyle.setLabelsShown(chartworks.getConfiguration().enableUpperXAxisLegendText || floatingXAxisOn);
            tickStyle.setLabelTextSize(chartworks.getConfiguration().upperXAxisFontSize);
            tickStyle.setMajorTicksShown(chartworks.getConfiguration().enableUpperXAxisMajorTicks);
            tickStyle.setMinorTicksShown(chartworks.getConfiguration().enableUpperXAxisMinorTicks);
            // Tick colors must be valid color strings, because Color.parseColor throws on anything
            // else and the remaining style would not be applied.
            tickStyle.setLineColor(Color.parseColor(chartworks.getConfiguration().upperMajorTickColor));
            tickStyle.setLabelColor(Color.parseColor(chartworks.getConfiguration().upperMajorTickTextColor));
            tickStyle.setLineWidth(chartworks.getConfiguration().upperTickLineWidth);
            tickStyle.setTickGap(chartworks.getConfiguration().upperTickGap);
        }
        else
        {
            tickStyle.setLabelsShown(chartworks.getConfiguration().enableLowerXAxisLegendText || floatingXAxisOn);
            tickStyle.setLabelTextSize(chartworks.getConfiguration().lowerXAxisFontSize);
            tickStyle.setMajorTicksShown(chartworks.getConfiguration().enableLowerXAxisMajorTicks);
            tickStyle.setMinorTicksShown(chartworks.getConfiguration().enableLowerXAxisMinorTicks);
            tickStyle.setLineColor(Color.parseColor(chartworks.getConfiguration().lowerMajorTickColor));
            tickStyle.setLabelColor(Color.parseColor(chartworks.getConfiguration().lowerMajorTickTextColor));
            tickStyle.setLineWidth(chartworks.getConfiguration().lowerTickLineWidth);
            tickStyle.setTickGap(chartworks.getConfiguration().lowerTickGap);
        }

        // Both ends persist so ticks at the edges of the visible range are not clipped away.
        axis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_PERSIST);
        axis.setTickMarkClippingModeLow(TickMark.ClippingMode.TICKS_PERSIST);
    }

    public void configureLowerDateXAxis(DateTimeAxis axis)
    {
        // Format the axis
        formatDateXAxis(axis, false);
    }

    public void configureUpperDateXAxis(DateTimeAxis axis)
    {
        // Format the axis
        formatDateXAxis(axis, true);
    }

    /**
     * Enter all the date x axis formatting here
     */
    public void formatDateXAxis(DateTimeAxis axis, boolean isUpper)
    {
        // A null axis is ignored, and nothing is configured.
        if (axis != null)
        {
            // Set default axis properties
            setDefaultTickStyle(axis, isUpper);
        }
    }

    /**
     * Tick marks are left unchanged.
     */
    @Override
    public void onUpdateTickMark(TickMark tickMark, Axis<?, ?> axis) {
    }
}
