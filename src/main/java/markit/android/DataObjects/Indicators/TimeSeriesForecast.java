/*
 * Time series forecast indicator drawn on the upper chart as one line with a single period
 * setting. The constructor loads the name, colour and placement from the configuration and fills
 * the parameter text. setSeries builds the line from the component series whose type matches the
 * TSF id, and the popup shows the period and writes an edited value back through setPeriod. Unlike
 * the stochastic indicators, reloading settings leaves the period untouched.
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

public class TimeSeriesForecast extends Indicator<UpperIndicator> implements Serializable
    {
    /**
     * Defaults to 20; changes made through setPeriod are bounded by MINperiod and MAXperiod.
     */
    private int period = 20;
    private final int MINperiod = 2, MAXperiod = 500;
    private static final String TAG = "TSF";
    /**
     * Transient, so it is null after deserialization until setSeries rebuilds it;
     * updateIndicatorSettings skips recolouring while it is null.
     */
    transient private LineSeries tsfSeries;
    private final String PERIODTAG = "Period:";
    public static final String id = "TSF";

    public TimeSeriesForecast (ChartworksImpl sourceInstance)
        {
        this.chartworks = sourceInstance;
        updateIndicatorSettings (sourceInstance);
        updateParameterText (period);
        }

    @Override
    public boolean checkID (String sourceID)
        {
        // Matches the static id with case ignored, so "tsf" and "TSF" both match.
        return id.equalsIgnoreCase (sourceID);
        }

    @Override
    public Element getElement ()
        {
        Element element = super.getBaseElement (wsodIssue, id, getId ());
        element.addValue ("Period", period);
        return element;
        }

    @Override
    public String getId ()
        {
        return id;
        }

    public int getPeriod ()
        {
        return period;
        }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements ()
        {
        ArrayList<IndicatorPopupElement> arrayList = new ArrayList<IndicatorPopupElement> ();

        IndicatorPopupElement popupElement = new IndicatorPopupElement ();
        // This tag is the key that updatePopupElements looks for when it reads the value back.
        popupElement.setLabel (PERIODTAG);
        popupElement.setParameter (String.valueOf (period));
        arrayList.add (popupElement);

        return arrayList;
        }

    @Override
    public UpperIndicator getType ()
        {
        return UpperIndicator.TSF_TimeSeriesForecast;
        }

    @Override
    public void handleAnnotations (ShinobiChart shinobiChart)
        {
        // this indicator draws no annotations
        }

    public void setPeriod (int period)
        {
        this.period = Comparer.getInt (period, MINperiod, MAXperiod);
        }

    @Override
    public void setSeries (ArrayList<Date> xAxis)
        {
        for (ComponentSeries series : componentSeries)
            {
            String type = series.getType ();
            // The id is used both as the series type to match and as the series label.
            if (isVariableMatch (id, type))
                {
                try
                    {
                    tsfSeries = getLineSeries (xAxis, series, id);
                    listOfSeries.add (tsfSeries);
                    }
                catch (Exception e)
                    {
                    // A failure building the line is logged and the loop goes on, leaving
                    // tsfSeries as it was before.
                    MdLog.w (TAG, "setSeries exception: " + e.getMessage ());
                    }
                }
            }
        }

    @Override
    public void updateIndicatorSettings (ChartworksImpl sourceInstance)
        {
        chartworks = sourceInstance;
        name = chartworks.getConfiguration ().mc_TimeSeriesForecast_name;
        shortName = chartworks.getConfiguration ().mc_TimeSeriesForecast_shortName;
        description = chartworks.getConfiguration ().mc_TimeSeriesForecast_description;
        chartLocation = UPPER;
        indicatorID = id;
        lineColor = Color.parseColor (chartworks.getConfiguration ().mc_TimeSeriesForecast_lineColor);
        // Only an existing line is recoloured; before setSeries the new colour is just kept in
        // lineColor.
        if (tsfSeries != null)
            {
            LineSeriesStyle style = tsfSeries.getStyle ();
            style.setLineColor (lineColor);
            }
        }

    @Override
    public void updatePopupElements (ArrayList<IndicatorPopupElement> newElements)
        {
        // Stays zero when no popup entry carries the period tag, and the period is then left
        // unchanged. For example, an entry of "1" passes the check below and is then passed to
        // setPeriod, whose lower bound is 2.
        int newPeriod = 0;

        for (IndicatorPopupElement newElement : newElements)
            {
            String parameter = newElement.getParameter ();
            String label = newElement.getLabel ();
            switch (label)
                {
                case PERIODTAG:
                    newPeriod = stringToInt (parameter);
                    break;
                }
            }

        // Only positivity is checked here; setPeriod then clamps to its 2..500 bounds.
        if (newPeriod > 0)
            {
            setPeriod (newPeriod);
            updateParameterText (period);
            }
        }
    }
