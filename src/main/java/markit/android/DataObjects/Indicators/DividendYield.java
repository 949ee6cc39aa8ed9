/*
 * Describes the dividend yield study, shown as a single line labelled Yield in the lower chart
 * pane, with no adjustable parameters. The constructor reads the name, texts and line colour from
 * the chartworks configuration. setSeries builds the line from the component typed DividendYield
 * and appends it to listOfSeries, and updateIndicatorSettings later rereads the settings and
 * recolours that line. The popup list is empty, edits to it are ignored, and the request element
 * carries only the base values.
 */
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

public class DividendYield extends Indicator<LowerIndicator> implements Serializable {
    public static final String id = "DividendYield";
    public static final String LABEL = "Yield";
    private static final String TAG = "DividendYield";
    /**
     * Transient, so it is null until setSeries builds it and again after deserialization.
     */
    private transient LineSeries dividendYieldSeries;

    /**
     * Name, descriptions and colour are read here and read again by updateIndicatorSettings,
     * which also restyles an existing yield series.
     */
    public DividendYield(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        name = this.chartworks.getConfiguration().mc_DividendYield_name;
        shortName = this.chartworks.getConfiguration().mc_DividendYield_shortName;
        description = this.chartworks.getConfiguration().mc_DividendYield_description;
        // Chart location and indicator ID are set only here; updateIndicatorSettings leaves them
        // as they are.
        chartLocation = LOWER;
        indicatorID = id;
        lineColor = Color.parseColor(this.chartworks.getConfiguration().mc_DividendYield_lineColor);
        if (this.dividendYieldSeries != null) {
            this.dividendYieldSeries.getStyle().setLineColor(lineColor);
        }
    }

    public boolean checkID(String indicatorId) {
        return id.equalsIgnoreCase(indicatorId);
    }

    public Element getElement() {
        // No extra values are added; the element is the base one, with this id in both id
        // positions.
        return getBaseElement(wsodIssue, id, id);
    }

    public LowerIndicator getType() {
        return LowerIndicator.DividendYield;
    }

    public String getId() {
        return id;
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        // Returns an empty list, so there is no parameter row to edit, which matches
        // updatePopupElements doing nothing.
        return new ArrayList();
    }

    public void handleAnnotations(ShinobiChart shinobiChart) {
    }

    public void setSeries(ArrayList<Date> xValues) {
        for (ComponentSeries componentSeries : this.componentSeries) {
            if (isVariableMatch("DividendYield", componentSeries.getType())) {
                // The try sits inside the match, so only a failure while building the yield line
                // is caught and logged, and the loop moves on.
                try {
                    this.dividendYieldSeries = getLineSeries(xValues, componentSeries, "Yield");
                    this.listOfSeries.add(this.dividendYieldSeries);
                } catch (Exception exception) {
                    MdLog.w("DividendYield", "setSeries exception: " + exception.getMessage());
                }
            }
        }
    }

    public void updateIndicatorSettings(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        name = this.chartworks.getConfiguration().mc_DividendYield_name;
        shortName = this.chartworks.getConfiguration().mc_DividendYield_shortName;
        description = this.chartworks.getConfiguration().mc_DividendYield_description;
        // Color.parseColor throws if the configured string cannot be parsed, and in that case the
        // recolouring below does not run.
        lineColor = Color.parseColor(this.chartworks.getConfiguration().mc_DividendYield_lineColor);
        if (this.dividendYieldSeries != null) {
            this.dividendYieldSeries.getStyle().setLineColor(lineColor);
        }
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> arrayList) {
    }
}
