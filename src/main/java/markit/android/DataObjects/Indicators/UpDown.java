/*
 * Plots one column series in the lower chart from the first component series. Columns above a zero
 * baseline use the configured up colour and columns below it use the down colour. The constructor
 * loads names and colours from the configuration. setSeries then builds or reuses the column,
 * fills a fresh adapter with the points whose dates fall within the requested range, and appends
 * the column to listOfSeries. updateIndicatorSettings can run before or after setSeries and
 * restyles the column only once it exists.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.ColumnSeries;
import com.shinobicontrols.charts.ColumnSeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.LowerIndicator;
import markit.android.Utilities.CommonUtilities;
import markit.android.Utilities.MdLog;

@SuppressWarnings("FeatureEnvy")
public class UpDown extends Indicator<LowerIndicator> implements Serializable {
    private static final String TAG = "UpDown";
//-------------------------------------------------------------------------------------------------

    public static final String id = "UpDown";
//-------------------------------------------------------------------------------------------------

    private int upColor;
    private int downColor;

    /**
     * Transient, so it is null after construction and after deserialization; setSeries creates it
     * lazily, and later calls reuse the same column with a new adapter.
     */
    private transient ColumnSeries upDownColumn;
//-------------------------------------------------------------------------------------------------

    public UpDown(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        updateIndicatorSettings(chartworks);
    }
//-------------------------------------------------------------------------------------------------

    private ColumnSeries getUpDownColumn() {
        // The baseline of 0 is what splits values into the above-baseline and below-baseline
        // colours applied in setColumnStyle.
        ColumnSeries column = getColumnSeries();
        column.setBaseline(0);
        column.setTitle("UpDown");
        return column;
    }
//-------------------------------------------------------------------------------------------------

    private void setColumnStyle() {
        // Fill and outline share one colour per side of the baseline, so a value of 3.2 draws in
        // upColor and -1.5 in downColor.
        upDownColumn.getStyle().setAreaColor(upColor);
        upDownColumn.getStyle().setLineColor(upColor);
        upDownColumn.getStyle().setAreaColorBelowBaseline(downColor);
        upDownColumn.getStyle().setLineColorBelowBaseline(downColor);
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public boolean checkID(String id) {
        return "UpDown".equalsIgnoreCase(id);
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public Element getElement() {
        return getBaseElement(wsodIssue, "UpDown", "UpDown");
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public String getId() {
        return id;
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        return new ArrayList<>();
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public LowerIndicator getType() {
        return LowerIndicator.UpDown;
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public void handleAnnotations(ShinobiChart chart) {
        // no annotations
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public void setSeries(ArrayList<Date> dates) {
        // With no component data nothing is plotted, and listOfSeries is left as it was.
        if (componentSeries == null || componentSeries.size() == 0) {
            return;
        }

        ComponentSeries component = componentSeries.get(0);

        // Only the first component is used; any further components are ignored here.
        ArrayList<Date> datesToUse = whichDatesToUse(dates, component);

        ChartDataAdapter dataPoints = new ChartDataAdapter<>();

        // Styling is applied only when the column is first created; later colour changes reach it
        // through updateIndicatorSettings.
        if (upDownColumn == null) {
            upDownColumn = getUpDownColumn();
            setColumnStyle();
        }

        upDownColumn.setDataAdapter(dataPoints);

        // The range comes from dates, not datesToUse, and dates must hold at least one entry
        // because these reads sit outside the try.
        Date min = dates.get(0);
        Date max = dates.get(dates.size() - 1);
        int i = 0;
        // Values and dates are paired by index and the loop stops at the shorter list, so 10
        // values against 8 dates yields at most 8 points.
        int counter = Math.min(component.getValues().size(), datesToUse.size());
        while (i < counter) {
            // A failure on one point is logged and the loop moves on, so a bad value drops only
            // that point.
            try {
                double value = CommonUtilities.getDouble(component.getValues().get(i));
                Date date = datesToUse.get(i);
                // Both bounds are inclusive, so points on the first and last date of dates are
                // plotted.
                if (!date.before(min) && !date.after(max)) {
                    dataPoints.add(value < 0 ? getDataPoint(date, value) : getDataPoint(date, value));
                }
            } catch (Exception e) {
                MdLog.w(TAG, "setSeries exception: " + e.getMessage());
            }
            i++;
        }
        // The column is added even when no point fell within range, which leaves an empty column
        // in the list.
        listOfSeries.add(upDownColumn);
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks) {
        name = chartworks.getConfiguration().mc_UpDown_name;
        shortName = chartworks.getConfiguration().mc_UpDown_shortName;
        description = chartworks.getConfiguration().mc_UpDown_description;
        chartLocation = LOWER;
        indicatorID = "UpDown";
        // Color.parseColor throws IllegalArgumentException on an unrecognised colour string, and
        // from the constructor that exception would propagate to the caller.
        upColor = Color.parseColor(chartworks.getConfiguration().mc_UpDown_upColor);
        downColor = Color.parseColor(chartworks.getConfiguration().mc_UpDown_downColor);

        // Only an existing column is restyled; before the first setSeries, the new colours are
        // picked up when the column is created.
        if (upDownColumn != null) {
            setColumnStyle();
        }
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
    }
}
