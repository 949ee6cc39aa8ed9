/*
 * Splits volume into three coloured column series (down, up and no change) using a list of
 * per-point flags held in volumeColoring. setVolumeColoring must be called before setSeries.
 * setSeries rebuilds all three columns on each call and walks the flags, the first component's
 * values and its dates with one shared index. It routes each point to the matching column's
 * adapter and only at the end adds the three columns to a freshly cleared listOfSeries.
 * updateIndicatorSettings reloads the colours and recolours the columns when they already exist,
 * and handleAnnotations switches the chart's crosshair mode according to visibility.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.ColumnSeries;
import com.shinobicontrols.charts.ColumnSeriesStyle;
import com.shinobicontrols.charts.Crosshair;
import com.shinobicontrols.charts.DataPoint;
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

public class Volume extends Indicator<LowerIndicator> implements Serializable {
    private static final String TAG = "Volume";
//-------------------------------------------------------------------------------------------------

    public static final String id = "Volume";
//-------------------------------------------------------------------------------------------------

    private int noChangeColor;
    private int upColor;
    private int downColor;

    /**
     * Transient, so these are null after deserialization until the next setSeries rebuilds them.
     */
    private transient ColumnSeries noChangeColumn;
    private transient ColumnSeries downColumn;
    private transient ColumnSeries upColumn;

    /**
     * Handles on the adapters attached to the matching columns; setSeries adds points through
     * these.
     */
    private ChartDataAdapter noChangeColumnAdapter;
    private ChartDataAdapter downColumnAdapter;
    private ChartDataAdapter upColumnAdapter;

    /**
     * Holds one flag per data point: -1 for down, 1 for up and any other value for no change. It
     * is set from outside and read by position in setSeries.
     */
    private ArrayList<Integer> volumeColoring;
//-------------------------------------------------------------------------------------------------

    public Volume(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        updateIndicatorSettings(chartworks);
    }
//-------------------------------------------------------------------------------------------------

    private ColumnSeries getColumnSeries(int color) {
        // Each call yields a new column with its own empty adapter, so every setSeries starts from
        // empty data.
        ColumnSeries column = getColorColumn(color, "Volume");

        ChartDataAdapter dataPoints = new ChartDataAdapter<Double, Double>();
        column.setDataAdapter(dataPoints);
        return column;
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public boolean checkID(String id) {
        return "Volume".equalsIgnoreCase(id);
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public Element getElement() {
        return getBaseElement(wsodIssue, "Volume", "Volume");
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
        return LowerIndicator.Volume;
    }
//-------------------------------------------------------------------------------------------------

    public ArrayList<Integer> getVolumeColoring() {
        return volumeColoring;
    }
//-------------------------------------------------------------------------------------------------

    public void setVolumeColoring(ArrayList<Integer> volumeColoring) {
        this.volumeColoring = volumeColoring;
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public void handleAnnotations(ShinobiChart chart) {
        boolean show = toShow();
        // FLOATING while the indicator is shown and SINGLE_SERIES otherwise; this sets the
        // crosshair of the whole chart, not only of this series.
        chart.getCrosshair().setMode(show ? Crosshair.Mode.FLOATING : Crosshair.Mode.SINGLE_SERIES);
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public void setSeries(ArrayList<Date> dates) {
        // Cleared first, so an empty or failed run leaves no stale columns from an earlier call.
        listOfSeries = new ArrayList<>();

        if (componentSeries == null || componentSeries.size() == 0) {
            MdLog.d(TAG, "componentSeries was null or empty");
            return;
        }

        try {
            ComponentSeries component = componentSeries.get(0);

            ArrayList<Date> datesToUse = whichDatesToUse(dates, component);

            noChangeColumn = getColumnSeries(noChangeColor);
            noChangeColumnAdapter = (ChartDataAdapter) noChangeColumn.getDataAdapter();

            downColumn = getColumnSeries(downColor);
            downColumnAdapter = (ChartDataAdapter) downColumn.getDataAdapter();

            upColumn = getColumnSeries(upColor);
            upColumnAdapter = (ChartDataAdapter) upColumn.getDataAdapter();


            // counter indexes datesToUse and the component's values in step with the flag being
            // read; lastX holds the x of the previously accepted point.
            int counter = 0;
            Double lastX = null;

            // Flags and data are matched by position, and the loop ends when the flags run out or
            // counter reaches the number of dates, whichever comes first.
            for (int value : volumeColoring) {
                DataPoint dataPoint = getDataPoint(datesToUse.get(counter), CommonUtilities.getDouble(component.getValues().get(counter)));
                if (dataPoint != null) {
                    // skip points that share the previous point's x value
                    if (lastX != null && lastX == (double) dataPoint.getX()) {
                        // A point sharing the previous accepted x is dropped together with its
                        // flag, which keeps later flags aligned with their points. The index must
                        // be advanced on this path because continue skips the increment at the
                        // bottom of the loop.
                        if (++counter >= datesToUse.size()) {
                            break;
                        }
                        continue;
                    } else {
                        lastX = (Double) dataPoint.getX();
                        // For flags [1, -1, 0], the first point goes to the up column, the second
                        // to the down column and the third to the no-change column.
                        switch (value) {
                            case -1:
                                downColumnAdapter.add(dataPoint);
                                break;
                            case 1:
                                upColumnAdapter.add(dataPoint);
                                break;
                            default:
                                noChangeColumnAdapter.add(dataPoint);
                        }
                    }
                } else {
                    MdLog.w(TAG, "setSeries null data point");
                }
                if (++counter >= datesToUse.size()) {
                    break;
                }
            }

            // The columns are added only after the loop, so an exception partway through leaves
            // listOfSeries empty rather than partly filled.
            listOfSeries.add(noChangeColumn);
            listOfSeries.add(downColumn);
            listOfSeries.add(upColumn);
        } catch (Exception e) {
            MdLog.w(TAG, "setSeries exception: " + e.getMessage());
        }
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        name = chartworks.getConfiguration().mc_Volume_name;
        shortName = chartworks.getConfiguration().mc_Volume_shortName;
        description = chartworks.getConfiguration().mc_Volume_description;
        chartLocation = LOWER;
        indicatorID = "Volume";
        noChangeColor = Color.parseColor(chartworks.getConfiguration().mc_Volume_noChangeColor);
        upColor = Color.parseColor(chartworks.getConfiguration().mc_Volume_upColor);
        downColor = Color.parseColor(chartworks.getConfiguration().mc_Volume_downColor);

        // Recolours only when all three columns exist; otherwise the new colours apply when
        // setSeries next builds them.
        if (noChangeColumn != null && downColumn != null && upColumn != null) {
            noChangeColumn.getStyle().setAreaColor(noChangeColor);
            noChangeColumn.getStyle().setLineColor(noChangeColor);

            downColumn.getStyle().setAreaColor(downColor);
            downColumn.getStyle().setLineColor(downColor);

            upColumn.getStyle().setAreaColor(upColor);
            upColumn.getStyle().setLineColor(upColor);
        }
    }
//-------------------------------------------------------------------------------------------------

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
    }
}
