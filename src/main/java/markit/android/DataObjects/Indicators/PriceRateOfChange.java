/*
 * Defines the price rate of change study for the lower chart, with one period parameter that goes
 * into the request element as Period and appears as one popup row. setSeries builds a line series
 * from each component series whose type matches the id. handleAnnotations adds or removes a zero
 * line depending on toShow. Line and zero-line colors come from the chart configuration in
 * updateIndicatorSettings, which also recolors an existing series.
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
import markit.android.Utilities.Comparer;
import markit.android.Utilities.MdLog;

public class PriceRateOfChange extends Indicator<LowerIndicator> implements Serializable {
    /**
     * Bounds passed to Comparer.getInt by setPeriod, which updatePopupElements uses for positive
     * input.
     */
    private final int MINperiod = 1;
    private final int MAXperiod = 100;

    public static final String id = "PROC";

    private static final String TAG = id;

    /**
     * Transient, so null after deserialization until setSeries rebuilds it;
     * updateIndicatorSettings skips recoloring while it is null.
     */
    private transient LineSeries procSeries;

    private int period = 20;

    /**
     * Exact label used as the switch key when reading the popup back.
     */
    private final String PERIODTAG = "Period:";

    public PriceRateOfChange(ChartworksImpl chart) {
        chartworks = chart;
        updateIndicatorSettings(chart);
        updateParameterText(period);
    }

    @Override
    public boolean checkID(String id) {
        return PriceRateOfChange.id.equalsIgnoreCase(id);
    }

    @Override
    public Element getElement() {
        Element elmPROC = getBaseElement(wsodIssue, id, id);
        elmPROC.addValue("Period", period);
        return elmPROC;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getPeriod() {
        return period;
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        ArrayList<IndicatorPopupElement> elements = new ArrayList<>();
        IndicatorPopupElement periodElement = new IndicatorPopupElement();
        periodElement.setLabel(PERIODTAG);
        periodElement.setParameter(String.valueOf(period));
        elements.add(periodElement);
        return elements;
    }

    @Override
    public LowerIndicator getType() {
        return LowerIndicator.PriceRateOfChange;
    }

    /**
     * The zero line follows the visibility reported by toShow each time this is called.
     */
    @Override
    public void handleAnnotations(ShinobiChart chart) {
        if (toShow()) {
            showZeroLine(chart);
        } else {
            removeZeroLine(chart);
        }
    }

    public void setPeriod(int period) {
        this.period = Comparer.getInt(period, MINperiod, MAXperiod);
    }

    @Override
    public void setSeries(ArrayList<Date> xValues) {
        for (ComponentSeries cs : componentSeries) {
            if (isVariableMatch(id, cs.getType())) {
                try {
                    // Only series whose type matches the id are built; each failure is logged, and
                    // the loop continues with the next component series.
                    procSeries = getLineSeries(xValues, cs, id);
                    listOfSeries.add(procSeries);
                } catch (Exception e) {
                    MdLog.w(TAG, "setSeries exception: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chart) {
        chartworks = chart;
        name = chart.getConfiguration().mc_PriceRateOfChange_name;
        shortName = chart.getConfiguration().mc_PriceRateOfChange_shortName;
        description = chart.getConfiguration().mc_PriceRateOfChange_description;
        chartLocation = LOWER;
        indicatorID = id;
        lineColor = Color.parseColor(chart.getConfiguration().mc_PriceRateOfChange_lineColor);
        // zeroLineColor is read alongside lineColor, but only lineColor is applied to an existing
        // series here.
        zeroLineColor = Color.parseColor(chart.getConfiguration().mc_PriceRateOfChange_zeroLineColor);

        if (procSeries != null)
            procSeries.getStyle().setLineColor(lineColor);
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> indicatorPopupElements) {
        // 0 means no usable period was supplied. A positive value is clamped by setPeriod.
        int periodvalue = 0;
        for (IndicatorPopupElement popelem : indicatorPopupElements) {
            String input = popelem.getParameter();
            String labelInput = popelem.getLabel();
            switch (labelInput) {
                case PERIODTAG:
                    periodvalue = stringToInt(input);
                    break;
            }
        }
        // Only save a positive period.
        if (periodvalue > 0) {
            // For example, a row reading 15 passes through setPeriod, and the parameter text then
            // shows the stored period.
            setPeriod(periodvalue);
            updateParameterText(period);
        }

    }
}
