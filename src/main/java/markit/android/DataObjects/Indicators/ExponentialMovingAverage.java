/*
 * Shared base for the exponential moving average lines drawn on the upper chart. Subclasses supply
 * the id, colours and default period, and this class stores the period in its element and exposes
 * it as the single popup parameter. It also turns every matching component series into a line
 * series. Popup edits come back through updatePopupElements, which parses the period, passes it
 * through setPeriod with the configured bounds and refreshes the parameter text.
 */
package markit.android.DataObjects.Indicators;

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

/**
 * Exponential Moving Average base class
 */
public abstract class ExponentialMovingAverage extends Indicator<UpperIndicator> implements Serializable
{
    private static final String TAG = "EMA";
    public static final String id = TAG;
    private final String PERIODTAG = "Period:";

    // Indicator settings
    protected int     period = 20, MINemaPeriod = 2, MAXemaPeriod = 500;

    /**
     * Transient, so after deserialisation it stays null until setSeries runs again, and
     * updateIndicatorSettings skips recolouring while it is null.
     */
    protected transient LineSeries emaSeries;


    public ExponentialMovingAverage()
    {
        chartLocation = UPPER;
    }

    @Override
    public boolean checkID (String id)
    {
        return indicatorID.equalsIgnoreCase(id);
    }

    @Override
    public Element getElement()
    {
        Element elt = getBaseElement(wsodIssue, TAG, getId());
        elt.addValue("Period", period);
        return elt;
    }

    public int getPeriod() {
        return period;
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements()
    {
        ArrayList<IndicatorPopupElement> elements = new ArrayList<>();

        IndicatorPopupElement elt = new IndicatorPopupElement();
        elt.setLabel(PERIODTAG);
        elt.setParameter(String.valueOf(period));

        elements.add(elt);
        return elements;
    }

    @Override
    public void handleAnnotations(ShinobiChart upperChart) {

    }

    public void setPeriod(int period) {
        this.period = Comparer.getInt(period, MINemaPeriod, MAXemaPeriod);
    }

    @Override
    public void setSeries(ArrayList<Date> dateArray)
    {
        for(ComponentSeries series : componentSeries)
        {
            // Only evaluate EMA series
            String type = series.getType();
            // Only component series whose type matches the EMA tag become line series. If several
            // match, each one is added to listOfSeries, but emaSeries keeps only the last.
            if (isVariableMatch(TAG, type))
            {
                try {
                    emaSeries = getLineSeries(dateArray, series, indicatorID);
                    listOfSeries.add(emaSeries);
                } catch (Exception e) {
                    MdLog.w(TAG, "setSeries exception: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks)
    {
        if (emaSeries != null)
            emaSeries.getStyle().setLineColor(lineColor);
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements)
    {
        // Stays 0 when no element carries the period label or its text parses to zero or less, and
        // then the period is left unchanged.
        int elementPeriod = 0;
        for (IndicatorPopupElement elt : elements) {
            String value = elt.getParameter();
            switch(elt.getLabel())
            {
                case PERIODTAG:
                {
                    elementPeriod = stringToInt(value);
                    break;
                }
            }
        }

        if (elementPeriod > 0)
        {
            setPeriod(elementPeriod);
            // Uses the stored period after setPeriod, not the raw input, so the label shows the
            // value that was accepted.
            updateParameterText(period);
        }
    }
}
