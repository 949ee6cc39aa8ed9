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
 * Shared base for the three upper-chart SMA lines. Each subclass sets its id, colour, default
 * period and bounds, and then calls this class's updateIndicatorSettings last.
 */
public abstract class SimpleMovingAverage extends Indicator<UpperIndicator> implements Serializable {

    /**
     * Public statics
     */
    public static final String id = "SMA";

    /**
     * Private statics
     */
    private static final String TAG = "SMA";

    /**
     * Transient vars
     */
    protected transient LineSeries smaSeries;

    /**
     * Private members
     */
    protected int period = 20;
    /**
     * Not final because every subclass resets these bounds in its own settings update.
     */
    protected int MINsmaPeriod = 2;
    protected int MAXsmaPeriod = 500;
    private final String PERIODTAG = "Period:";


    /**
     * Simple Moving Average
     */
    public SimpleMovingAverage() {
        chartLocation = UPPER;
    }

    /**
     * Check to see if this indicator's id matches our id
     *
     * @param id the indicator id to check
     * @return True if matches, false otherwise
     */
    @Override
    public boolean checkID(String id) {
        // Uses the instance indicatorID, not the shared "SMA", so each subclass matches only its
        // own id. indicatorID must be set before this is called.
        return indicatorID.equalsIgnoreCase(id);
    }

    /**
     * Return a complete Indicator XML Element for restoring the ChartworksImpl state.
     *
     * @return Element (actually all of the subclasses)
     */
    @Override
    public Element getElement() {
        // The element name is the shared "SMA" and the id is the subclass's, which lets the three
        // lines be told apart on restore.
        Element element = getBaseElement(wsodIssue, SimpleMovingAverage.id, getId());
        element.addValue("Period", period);
        return element;
    }

    /**
     * Return the currently set SMA period being used
     *
     * @return The period
     */
    public int getPeriod() {
        return period;
    }

    /**
     * Return an array list of elements allowing the user to change the SMA Period
     *
     * @return An array list of IndicatorPopupElements
     */
    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        ArrayList<IndicatorPopupElement> elements = new ArrayList<>();
        IndicatorPopupElement element = new IndicatorPopupElement();
        element.setLabel(PERIODTAG);
        element.setParameter(String.valueOf(period));
        elements.add(element);
        return elements;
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
     * Set the new SMA period, checking our min and max boundaries
     *
     * @param newPeriod The new period
     */
    public void setPeriod(int newPeriod) {
        // Default bounds are 2 and 500.
        period = Comparer.getInt(newPeriod, MINsmaPeriod, MAXsmaPeriod);
    }

    /**
     * Set the series for this indicator from the loaded series data
     *
     * @param xValues the x-axis data points
     */
    @Override
    public void setSeries(ArrayList<Date> xValues) {
        for (ComponentSeries componentSeries : componentSeries) {
            // Series are matched on the shared "SMA" id but labelled with the subclass
            // indicatorID. smaSeries keeps the last successful match.
            if (isVariableMatch(SimpleMovingAverage.id, componentSeries.getType())) {
                try {
                    smaSeries = getLineSeries(xValues, componentSeries, indicatorID);
                    listOfSeries.add(smaSeries);
                } catch (Exception e) {
                    MdLog.w(TAG, "setSeries exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Update this indicator's line color
     *
     * @param c ChartworksImpl object that can be used to derive updated values for this indicator
     */
    @Override
    public void updateIndicatorSettings(ChartworksImpl c) {
        // Only recolours. lineColor must already be set by the subclass, and nothing happens
        // before setSeries has run.
        if (smaSeries != null) {
            LineSeriesStyle style = smaSeries.getStyle();
            style.setLineColor(lineColor);
        }
    }

    /**
     * Update the period for this indicator from user input
     *
     * @param elements array list of IndicatorPopupElements for this indicator; typically just the SMA Period
     */
    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
        int newPeriod = 0;
        for (IndicatorPopupElement element : elements) {
            String elementString = element.getParameter();
            switch (element.getLabel()) {
                case PERIODTAG:
                    newPeriod = stringToInt(elementString);
                    break;
            }
        }
        // A zero or missing value keeps the current period. Any positive value is clamped to
        // the setPeriod bounds, and the last labelled element wins.
        if (newPeriod > 0) {
            setPeriod(newPeriod);
            updateParameterText(period);
        }
    }
}
