package markit.android.Charts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.GridlineStyle;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.TickMark;
import com.shinobicontrols.charts.TickStyle;

import markit.android.ChartworksImpl;
import markit.android.Utilities.MdLog;

/**
 * This class intended for rudimentary configuration of properties and display of a number axis
 * for a high level.
 */
public class NumberAxisFormatter
{
    // CONSTANTS
    private static final String TAG = "NumberAxisFormatter";
    /**
     * 160 dpi is the baseline density at which one dp equals one pixel.
     */
    private static final float MDPI = 160.0f;

    // CONSTANTS - Grid dash
    private static final float GRID_DASH_LENGTH = 5, GRID_SPACE_LENGTH = 5;

    // MEMBERS
    private final ChartworksImpl chartworks;

    // CONSTRUCTOR
    public NumberAxisFormatter(ChartworksImpl chartworksImpl)
    {
        chartworks = chartworksImpl;
    }

    /**
     * This method converts number of device independent pixels (dp) into number of screen pixels,
     * depending on the density of the actual screen, for this application.
     */
    public static float convertDpToPixel(float dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // MDPI is a float, so the density ratio is not truncated. For example, 48dp at 480 dpi
        // gives 48 * 3 = 144 px.
        return dp * (metrics.densityDpi / MDPI);
    }

    /**
     * Enable dashed grid lines for number axis
     */
    private void enableDashedGrid(Axis axis, Float dashLength, Float spaceLength, boolean isUpper)
    {
        // Local Data
        GridlineStyle gridlineStyle = axis.getStyle().getGridlineStyle();

        // Turn on grid lines and set their color
        gridlineStyle.setGridlinesShown(true);
        // Visibility and color are applied before the dashed checks, so grid lines are shown and
        // colored even when they stay solid.
        gridlineStyle.setLineColor(Color.parseColor(chartworks.getConfiguration().upperMajorGridLineColor));

        // Check to see if we are using a dash in the major grid lines
        if( isUpper && !chartworks.getConfiguration().upperUseDashedMajorGridLines )
        {
            // Dashed upper lines are disabled, so the dash settings are left untouched.
            return;
        }

        if( !isUpper && !chartworks.getConfiguration().lowerUseDashedMajorGridLines )
        {
            // Dashed lower lines are disabled, so the dash settings are left untouched.
            return;
        }

        // Use the length we passed in for the dash and space length
        float [] dashArray = {dashLength, spaceLength};
        // The array alternates on and off lengths. With the defaults this draws a 5-unit dash
        // followed by a 5-unit gap.
        gridlineStyle.setGridlinesDashed(true);
        gridlineStyle.setDashStyle(dashArray);
    }

    /**
     * Set default tick style for specific x axis
     */
    private void setDefaultXAxisTickStyle(NumberAxis axis, boolean isUpper)
    {
        MdLog.d(TAG, "setDefaultTickStyle upper="+isUpper);

        TickStyle tickStyle = axis.getStyle().getTickStyle();

        // Labels are always shown while the floating x axis is enabled
        boolean floatingXAxisOn =  chartworks.getConfiguration().enableFloatingXAxis;

        // This sample text reserves label space, so longer x labels may not fit.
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
            // else.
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

    /**
     * Set default y axis position for upper or lower chart
     */
    private void setDefaultYAxisPosition(Axis axis, boolean isUpper)
    {
        // Set default y axis position here (NORMAL or REVERSE)
        boolean positionOnTheRight = (isUpper) ? chartworks.getConfiguration().positionUpperYAxisOnRight : chartworks.getConfiguration().positionLowerYAxisOnRight;
        // true places the axis on the right (REVERSE), and false places it on the left (NORMAL).
        setYAxisPosition(axis, positionOnTheRight);
    }

    /**
     * Set default tick style for specific y axis
     */
    private void setDefaultYAxisTickStyle(NumberAxis axis, boolean isUpper)
    {
        TickStyle tickStyle = axis.getStyle().getTickStyle();

        // Keep tick labels at the high end of the axis from being clipped
        axis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_PERSIST);

        // Set y axis properties
        if (isUpper)
        {
            // Only the high end's clipping mode is set for the y axis, so the low end keeps
            // whatever mode the axis already had.
            tickStyle.setLabelTextSize(chartworks.getConfiguration().upperYAxisFontSize);
            tickStyle.setMajorTicksShown(chartworks.getConfiguration().enableUpperYAxisMajorTicks);
            tickStyle.setMinorTicksShown(chartworks.getConfiguration().enableUpperYAxisMinorTicks);
            tickStyle.setLineColor(Color.parseColor(chartworks.getConfiguration().upperMajorTickColor));
            tickStyle.setLabelColor(Color.parseColor(chartworks.getConfiguration().upperMajorTickTextColor));
            tickStyle.setLineWidth(chartworks.getConfiguration().upperTickLineWidth);
            tickStyle.setTickGap(chartworks.getConfiguration().upperTickGap);
            // Set the y axis width
            float upperYAxisWidth = chartworks.getConfiguration().upperYAxisWidth;
            // The width is only set when it is positive and a context exists to convert dp to
            // pixels. Otherwise the axis keeps its own width. For example, 60dp at 320 dpi gives
            // 120 px.
            if ((upperYAxisWidth > 0) && (chartworks.getContext() != null)) {
                axis.setWidth(convertDpToPixel(upperYAxisWidth, chartworks.getContext()));
            }
        }
        else
        {
            tickStyle.setLabelTextSize(chartworks.getConfiguration().lowerYAxisFontSize);
            tickStyle.setMajorTicksShown(chartworks.getConfiguration().enableLowerYAxisMajorTicks);
            tickStyle.setMinorTicksShown(chartworks.getConfiguration().enableLowerYAxisMinorTicks);
            tickStyle.setLineColor(Color.parseColor(chartworks.getConfiguration().lowerMajorTickColor));
            tickStyle.setLabelColor(Color.parseColor(chartworks.getConfiguration().lowerMajorTickTextColor));
            tickStyle.setLineWidth(chartworks.getConfiguration().lowerTickLineWidth);
            tickStyle.setTickGap(chartworks.getConfiguration().lowerTickGap);
            // Set the y axis width
            float lowerYAxisWidth = chartworks.getConfiguration().lowerYAxisWidth;
            // The same rule applies as for the upper axis: zero, negative or no context leaves the
            // width unchanged.
            if ((lowerYAxisWidth > 0) && (chartworks.getContext() != null)) {
                axis.setWidth(convertDpToPixel(lowerYAxisWidth, chartworks.getContext()));
            }
        }
    }

    /**
     * Places the y axis on the reverse side (right) or the normal side (left) of the chart.
     *
     * @param axis      Axis to position, ignored if null
     * @param isReverse true to use the REVERSE position, false for NORMAL
     */
    public static void setYAxisPosition(Axis axis, boolean isReverse)
    {
        // Move y axis to left or right of chart according to field
        MdLog.d(TAG, "setYAxisPosition");
        // A null axis is ignored.
        if(axis != null)
        {
            if(isReverse)
            {
                axis.setPosition(Axis.Position.REVERSE);
            }
            else
            {
                axis.setPosition(Axis.Position.NORMAL);
            }
        }
    }

    /**
     * Enter all the x axis formattings here, i.e. do not the enableGrid in the case you do
     * not want the lines on the xAxis
     */
    public void formatNumberXAxis(NumberAxis axis, boolean isUpper)
    {
        if (axis != null)
        {
            // Set default axis properties
            setDefaultXAxisTickStyle(axis, isUpper);
        }
    }

    /**
     * Enter all the y axis formattings here, including the dashed grid lines
     */
    public void formatNumberYAxis(NumberAxis axis, boolean isUpper)
    {
        if (axis != null)
        {
            // Set default axis properties
            axis.setExpectedLongestLabel("5,500.0000");
            setDefaultYAxisPosition(axis, isUpper);
            setDefaultYAxisTickStyle(axis, isUpper);
            // Both dash and gap use the 5-unit constants. The y grid is shown whenever the axis is
            // formatted, and only its dashing depends on configuration.
            enableDashedGrid(axis, GRID_DASH_LENGTH, GRID_SPACE_LENGTH, isUpper);
        }
    }
}
