/*
 * Ultimate oscillator indicator for the lower chart, built from one line series and set by three
 * periods, each paired with a weighting factor. The constructor loads names and colours from the
 * configuration and fills the parameter text with all six values. setSeries finds the matching
 * component series by type and labels it UO, and handleAnnotations draws or removes the fifty,
 * overbought and oversold markings. The popup lists each period beside its factor and writes edits
 * back only when all six are positive.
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

public class UltimateOscillator extends Indicator<LowerIndicator> implements Serializable
    {
    /**
     * Defaults are 7, 14 and 28; each setter bounds its period by the matching MIN and MAX
     * constants.
     */
    private int period1 = 7;
    private final int MINperiod1 = 1, MAXperiod1 = 1000;
    private int period2 = 14;
    private final int MINperiod2 = 1, MAXperiod2 = 1000;
    private int period3 = 28;
    private final int MINperiod3 = 1, MAXperiod3 = 1000;
    /**
     * Weights paired with period1 to period3, defaulting to 4, 2 and 1; neither the setters nor
     * the popup path limit them from above.
     */
    private int factor1 = 4, factor2 = 2, factor3 = 1;
    private static final String TAG = "UO";
    /**
     * Label given to the line series; the id, not this label, is the series type matched in
     * setSeries.
     */
    public static final String LABEL = "UO";
    /**
     * Transient, so it is null after deserialization until setSeries runs; updateIndicatorSettings
     * recolours it only when it is present.
     */
    transient private LineSeries ultimateSeries;
    private final String PERIOD1TAG = "Period1:", FACTOR1TAG = "Factor1:", PERIOD2TAG = "Period2:",
            FACTOR2TAG = "Factor2:", PERIOD3TAG = "Period3:", FACTOR3TAG = "Factor3:";
    public static final String id = "UltimateOscillator";

    public UltimateOscillator (ChartworksImpl sourceInstance)
        {
        this.chartworks = sourceInstance;
        updateIndicatorSettings (sourceInstance);
        updateParameterText (period1, period2, period3, factor1, factor2, factor3);
        }

    @Override
    public boolean checkID (String sourceID)
        {
        return id.equalsIgnoreCase (sourceID);
        }

    @Override
    public Element getElement ()
        {
        // The element lists all three periods first and then all three factors, while the popup
        // interleaves them.
        Element element = super.getBaseElement (wsodIssue, id, getId ());
        element.addValue ("Period1", period1);
        element.addValue ("Period2", period2);
        element.addValue ("Period3", period3);
        element.addValue ("Factor1", factor1);
        element.addValue ("Factor2", factor2);
        element.addValue ("Factor3", factor3);
        return element;
        }

    public int getFactor1 ()
        {
        return factor1;
        }

    public int getFactor2 ()
        {
        return factor2;
        }

    public int getFactor3 ()
        {
        return factor3;
        }

    @Override
    public String getId ()
        {
        return id;
        }

    public int getPeriod1 ()
        {
        return period1;
        }

    public int getPeriod2 ()
        {
        return period2;
        }

    public int getPeriod3 ()
        {
        return period3;
        }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements ()
        {
        ArrayList<IndicatorPopupElement> arrayList = new ArrayList<IndicatorPopupElement> ();

        // Entries alternate period and factor, from 1 to 3; each label is the key that
        // updatePopupElements matches to read that value back.
        IndicatorPopupElement popupElement = new IndicatorPopupElement ();
        popupElement.setLabel (PERIOD1TAG);
        popupElement.setParameter (String.valueOf (period1));
        arrayList.add (popupElement);

        popupElement = new IndicatorPopupElement ();
        popupElement.setLabel (FACTOR1TAG);
        popupElement.setParameter (String.valueOf (factor1));
        arrayList.add (popupElement);

        popupElement = new IndicatorPopupElement ();
        popupElement.setLabel (PERIOD2TAG);
        popupElement.setParameter (String.valueOf (period2));
        arrayList.add (popupElement);

        popupElement = new IndicatorPopupElement ();
        popupElement.setLabel (FACTOR2TAG);
        popupElement.setParameter (String.valueOf (factor2));
        arrayList.add (popupElement);

        popupElement = new IndicatorPopupElement ();
        popupElement.setLabel (PERIOD3TAG);
        popupElement.setParameter (String.valueOf (period3));
        arrayList.add (popupElement);

        popupElement = new IndicatorPopupElement ();
        popupElement.setLabel (FACTOR3TAG);
        popupElement.setParameter (String.valueOf (factor3));
        arrayList.add (popupElement);

        return arrayList;
        }

    @Override
    public LowerIndicator getType ()
        {
        return LowerIndicator.UltimateOscillator;
        }

    @Override
    public void handleAnnotations (ShinobiChart shinobiChart)
        {
        // toShow() chooses between drawing and removing the fifty, overbought and oversold
        // markings, the same rule the stochastic indicators use.
        if (toShow ())
            showFiftyOverBoughtSold (shinobiChart);
        else
            removeFiftyOverBoughtSold (shinobiChart);
        }

    /**
     * Stored as given; none of the three factor setters applies bounds, unlike the period setters.
     */
    public void setFactor1 (int factor1)
        {
        this.factor1 = factor1;
        }

    public void setFactor2 (int factor2)
        {
        this.factor2 = factor2;
        }

    public void setFactor3 (int factor3)
        {
        this.factor3 = factor3;
        }

    public void setPeriod1 (int period1)
        {
        this.period1 = Comparer.getInt (period1, MINperiod1, MAXperiod1);
        }

    public void setPeriod2 (int period2)
        {
        this.period2 = Comparer.getInt (period2, MINperiod2, MAXperiod2);
        }

    public void setPeriod3 (int period3)
        {
        this.period3 = Comparer.getInt (period3, MINperiod3, MAXperiod3);
        }

    @Override
    public void setSeries (ArrayList<Date> xAxis)
        {
        for (ComponentSeries series : componentSeries)
            {
            String type = series.getType ();
            // Only series whose type matches the id become the line; every other series is
            // skipped.
            if (isVariableMatch (id, type))
                {
                try
                    {
                    // If more than one series matches, ultimateSeries keeps the last one, though
                    // each is added to listOfSeries.
                    ultimateSeries = getLineSeries (xAxis, series, LABEL);
                    listOfSeries.add (ultimateSeries);
                    }
                catch (Exception e)
                    {
                    // A failure is logged and the loop continues, so one bad series does not stop
                    // the others from being built.
                    MdLog.w (TAG, "setSeries exception: " + e.getMessage ());
                    }
                }
            }
        }

    @Override
    public void updateIndicatorSettings (ChartworksImpl sourceInstance)
        {
        chartworks = sourceInstance;
        name = chartworks.getConfiguration ().mc_UltimateOscillator_name;
        shortName = chartworks.getConfiguration ().mc_UltimateOscillator_shortName;
        description = chartworks.getConfiguration ().mc_UltimateOscillator_description;
        chartLocation = LOWER;
        indicatorID = id;
        // Colour strings come from the configuration; Color.parseColor throws
        // IllegalArgumentException on one it cannot read.
        lineColor = Color.parseColor (chartworks.getConfiguration ().mc_UltimateOscillator_lineColor);
        fiftyLineColor = Color.parseColor (chartworks.getConfiguration ().mc_UltimateOscillator_fiftyLineColor);
        overBoughtColor = Color.parseColor (chartworks.getConfiguration ().mc_UltimateOscillator_overBoughtColor);
        overSoldColor = Color.parseColor (chartworks.getConfiguration ().mc_UltimateOscillator_overSoldColor);
        // Periods and factors are not reset here, so reloading settings keeps the user's edits;
        // only the line colour is reapplied.
        if (ultimateSeries != null)
            {
            LineSeriesStyle style = ultimateSeries.getStyle ();
            style.setLineColor (lineColor);
            }
        }

    @Override
    public void updatePopupElements (ArrayList<IndicatorPopupElement> newElements)
        {
        // Each value stays zero unless a popup entry carries its tag. A later entry with the same
        // tag overwrites an earlier one, and entries with other labels are ignored.
        int newPeriod1 = 0, newFactor1 = 0, newPeriod2 = 0, newFactor2 = 0, newPeriod3 = 0, newFactor3 = 0;
        for (IndicatorPopupElement newElement : newElements)
            {
            String parameter = newElement.getParameter ();
            String label = newElement.getLabel ();
            switch (label)
                {
                case PERIOD1TAG:
                    newPeriod1 = stringToInt (parameter);
                    break;
                case FACTOR1TAG:
                    newFactor1 = stringToInt (parameter);
                    break;
                case PERIOD2TAG:
                    newPeriod2 = stringToInt (parameter);
                    break;
                case FACTOR2TAG:
                    newFactor2 = stringToInt (parameter);
                    break;
                case PERIOD3TAG:
                    newPeriod3 = stringToInt (parameter);
                    break;
                case FACTOR3TAG:
                    newFactor3 = stringToInt (parameter);
                    break;
                }
            }
        // All six must be positive or nothing changes, so one bad entry leaves every setting as it
        // was. The periods are then clamped to the 1..1000 bounds of their setters.
        if ((newPeriod1 > 0) && (newFactor1 > 0) && (newPeriod2 > 0) && (newFactor2 > 0) && (newPeriod3 > 0) && (newFactor3 > 0))
            {
            // Periods go through their setters so they are bounded; factors are written straight
            // to the fields and keep any positive value.
            setPeriod1 (newPeriod1);
            factor1 = newFactor1;
            setPeriod2 (newPeriod2);
            factor2 = newFactor2;
            setPeriod3 (newPeriod3);
            factor3 = newFactor3;
            // The text is rebuilt in the same order the constructor uses: three periods, then
            // three factors. For example, entries 10, 3, 20, 2, 2000, 1 give periods 10 and 20, a
            // third period bounded by setPeriod3, and factors 3, 2 and 1.
            updateParameterText (period1, period2, period3, factor1, factor2, factor3);
            }
        }
    }
