package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.LowerIndicator;
import markit.android.Utilities.MdLog;

/**
 * Lower-chart revenue line with no user settings. The id "Revenues" is used for matching and the
 * XML element. The series itself is labelled "Revenue".
 */
public class Revenue extends Indicator<LowerIndicator> implements Serializable {

    /**
     * Static finals
     */
    public static final String id = "Revenues";
    public static final String LABEL = "Revenue";
    private static final String TAG = Revenue.id;

    /**
     * Transients
     */
    private transient LineSeries revenueSeries;

    /**
     * Revenue Chart Indicator
     *
     * @param c ChartworkImpl creating this technical indicator
     */
    public Revenue(ChartworksImpl c) {
        // chartworks must be set before the settings update, because that update reads the
        // configuration through it.
        chartworks = c;
        updateIndicatorSettings(c);
    }


    /**
     * Check to see if this indicator's id matches our id
     *
     * @param id the indicator id to check
     * @return True if matches, false otherwise
     */
    @Override
    public boolean checkID(String id) {
        // Comparison ignores case, so "revenues" also matches.
        return Revenue.id.equalsIgnoreCase(id);
    }

    /**
     * Return a complete Indicator XML Element for restoring the Chartwork state.
     *
     * @return Element (actually all of the subclasses)
     */
    @Override
    public Element getElement() {
        // No values are added because there are no settings to restore.
        return getBaseElement(wsodIssue, Revenue.id, Revenue.id);
    }

    /**
     * Return the id for this indicator
     *
     * @return The indicator id
     */
    @Override
    public String getId() {
        return Revenue.id;
    }

    /**
     * Return an array list of elements allowing the user to change the Revenue settings
     *
     * @return An array list of IndicatorPopupElements
     */
    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        // Empty list, so the popup offers no fields.
        return new ArrayList<>();
    }

    /**
     * Return this indicator's Lower Indicator Type
     *
     * @return LowerIndicator Indicator Type enum
     */
    @Override
    public LowerIndicator getType() {
        return LowerIndicator.Revenues;
    }

    /**
     * Handle chart annotations
     *
     * @param chart The chart to set annotations on
     */
    @Override
    public void handleAnnotations(ShinobiChart chart) {

    }

    /**
     * Set the series for this indicator from the loaded series data
     *
     * @param xValues the x-axis data points
     */
    @Override
    public void setSeries(ArrayList<Date> xValues) {
        for (ComponentSeries componentSeries : componentSeries) {
            // Matched by id, but the series is labelled with LABEL. revenueSeries keeps the last
            // successful match, and a failing series is logged and skipped.
            if (isVariableMatch(Revenue.id, componentSeries.getType())) {
                try {
                    revenueSeries = getLineSeries(xValues, componentSeries, LABEL);
                    listOfSeries.add(revenueSeries);
                } catch (Exception e) {
                    MdLog.w(TAG, "setSeries exception: " + e.getMessage());
                }
            }
        }
    }


    /**
     * Revenue has no user-editable settings, so user input is ignored
     *
     * @param elements array list of IndicatorPopupElements for this indicator
     */
    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {

    }

    /**
     * Update the Revenue with values from the ChartworksImpl config file for this indicator
     *
     * @param c ChartworksImpl object that can be used to derive updated values for this indicator
     */
    @Override
    public void updateIndicatorSettings(ChartworksImpl c) {
        chartworks = c;
        name = chartworks.getConfiguration().mc_Revenue_name;
        shortName = chartworks.getConfiguration().mc_Revenue_shortName;
        description = chartworks.getConfiguration().mc_Revenue_description;
        chartLocation = LOWER;
        indicatorID = Revenue.id;
        // Color.parseColor throws IllegalArgumentException on a bad configuration string, and
        // nothing here catches it.
        lineColor = Color.parseColor(chartworks.getConfiguration().mc_Revenue_lineColor);

        // Null until setSeries runs. Later calls recolour the live series.
        if (revenueSeries != null) {
            LineSeriesStyle style = revenueSeries.getStyle();
            style.setLineColor(lineColor);
        }
    }
}
