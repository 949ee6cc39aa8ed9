/*
 * Defines the price channel overlay on the upper chart, set by a single period that is sent as
 * Period in the request element and edited through one popup row. setSeries turns the component
 * series typed as lower and upper bounds into two line series, both drawn in lineColor from the
 * configuration. updateIndicatorSettings reloads texts and color and recolors the two series once
 * both exist. updatePopupElements reads the period back from the popup.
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
import markit.android.DataObjects.UpperIndicator;
import markit.android.Utilities.Comparer;
import markit.android.Utilities.MdLog;

public class PriceChannel extends Indicator<UpperIndicator> implements Serializable {

    /**
     * These bounds apply through setPeriod, which updatePopupElements also uses for any positive
     * value.
     */
    private final int MINperiod = 1;
    private final int MAXperiod = 100;

    public static final String id = "PriceChannel";

    private static final String TAG = id;
    private int period = 20;

    /**
     * Transient series, null until setSeries runs, including after deserialization.
     */
    private transient LineSeries lowerSeries;

    private static final String PRICECHANNELLOWER = "PriceChannelLower";
    private static final String PRICECHANNELUPPER = "PriceChannelUpper";

    private transient LineSeries upperSeries;

    /**
     * Also the switch key in updatePopupElements, so only a row with exactly this label changes
     * the period.
     */
    private final String PERIODTAG = "Period:";

    public PriceChannel(ChartworksImpl chart) {
        chartworks = chart;
        updateIndicatorSettings(chart);
        updateParameterText(period);
    }

    @Override
    public boolean checkID(String id) {
        return PriceChannel.id.equalsIgnoreCase(id);
    }

    @Override
    public Element getElement() {
        Element elmPriceChannel = getBaseElement(wsodIssue, id, id);
        elmPriceChannel.addValue("Period", period);
        return elmPriceChannel;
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
    public UpperIndicator getType() {
        return UpperIndicator.PriceChannel;
    }

    @Override
    public void handleAnnotations(ShinobiChart chart) {

    }

    public void setPeriod(int period) {
        // The stored value comes from Comparer.getInt with MINperiod and MAXperiod, so direct
        // calls and popup input take the same route.
        this.period = Comparer.getInt(period, MINperiod, MAXperiod);
    }

    @Override
    public void setSeries(ArrayList<Date> xValues) {
        for (ComponentSeries cs : componentSeries) {
            String type = cs.getType();
            try {
                if (isVariableMatch(PRICECHANNELLOWER, type)) {
                    // Both bounds are named with the indicator id, and a failure on one component
                    // series is logged without stopping the loop.
                    lowerSeries = getLineSeries(xValues, cs, id);
                    listOfSeries.add(lowerSeries);
                } else if (isVariableMatch(PRICECHANNELUPPER, type)) {
                    upperSeries = getLineSeries(xValues, cs, id);
                    listOfSeries.add(upperSeries);
                }
            } catch (Exception e) {
                MdLog.w(TAG, "setSeries exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chart) {
        chartworks = chart;
        name = chart.getConfiguration().mc_PriceChannel_name;
        shortName = chart.getConfiguration().mc_PriceChannel_shortName;
        description = chart.getConfiguration().mc_PriceChannel_description;
        chartLocation = UPPER;
        indicatorID = id;
        lineColor = Color.parseColor(chart.getConfiguration().mc_PriceChannel_lineColor);

        // Recoloring happens only when both series exist; if just one was built, neither is
        // recolored here.
        if (lowerSeries != null && upperSeries != null) {
            lowerSeries.getStyle().setLineColor(lineColor);
            upperSeries.getStyle().setLineColor(lineColor);
        }
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> indicatorPopupElements) {
        // Stays 0 when no Period row is present, which leaves period and its text unchanged; if
        // several rows carry the label, the last one wins.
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
            // For example, input 30 goes through setPeriod, and the parameter text is rebuilt from
            // the stored period rather than the raw input.
            setPeriod(periodvalue);
            updateParameterText(period);
        }
    }
}
