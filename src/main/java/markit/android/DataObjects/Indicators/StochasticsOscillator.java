/*
 * Shared base for the fast and slow stochastic indicators drawn in the lower chart. It holds the
 * %K period, the %D period, the smoothing value and the two line series built from them.
 * Subclasses set their identity, labels, colours and defaults in updateIndicatorSettings and then
 * call this class's version, which recolours the series once both exist. setSeries picks the %K
 * and %D lines out of componentSeries by type. getElement and getPopupElements expose the three
 * settings, and updatePopupElements writes edited popup values back together before refreshing the
 * parameter text.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.Series;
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

public abstract class StochasticsOscillator extends Indicator<LowerIndicator> implements Serializable
    {
    /**
     * Starting line colours; the updateIndicatorSettings of each subclass replaces both with
     * values from its configuration.
     */
    protected int kColor = Color.parseColor ("#00FFFF");
    protected int dColor = Color.parseColor ("#FFA500");
    private static final String K_LABEL = "%K", D_LABEL = "%D", TAG = "Stochastics";
    /**
     * Series type names that setSeries matches componentSeries entries against, to tell the %K
     * line from the %D line.
     */
    protected static final String STOCHASTICK = "StochasticK", STOCHASTICD = "StochasticD";
    protected int kPeriod = 14;
    /**
     * Bounds passed to Comparer.getInt by setkPeriod; subclasses that write kPeriod directly do
     * not go through them.
     */
    protected final int MINkPeriod = 1, MAXkPeriod = 1000;
    protected int dPeriod = 3;
    protected final int MINdPeriod = 1, MAXdPeriod = 1000;
    protected int smoothing = 2;
    /**
     * Transient, so both are null after deserialization until setSeries runs again;
     * updateIndicatorSettings checks for that before recolouring.
     */
    transient protected LineSeries kSeries, dSeries;
    private final String PERIOD1TAG = "Period1:", SMOOTHINGTAG = "Smoothing:", PERIOD2TAG = "Period2:";
    /**
     * Shared id passed to getBaseElement in getElement together with getId(), which each subclass
     * overrides with its own id.
     */
    public static final String id = "Stochastics";

    public StochasticsOscillator ()
        {
        chartLocation = LOWER;
        }

    @Override
    public boolean checkID (String sourceID)
        {
        // Compares against indicatorID, which subclasses set in updateIndicatorSettings, not
        // against the static id; case is ignored.
        return indicatorID.equalsIgnoreCase (sourceID);
        }

    @Override
    public Element getElement ()
        {
        Element element = super.getBaseElement (wsodIssue, id, getId ());
        element.addValue ("KPeriod", kPeriod);
        element.addValue ("Smoothing", smoothing);
        element.addValue ("DPeriod", dPeriod);
        return element;
        }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements ()
        {
        ArrayList<IndicatorPopupElement> arrayList = new ArrayList<IndicatorPopupElement> ();

        // These labels are the keys that updatePopupElements switches on, so renaming a tag stops
        // that setting from being read back. The order is %K period, then smoothing, then %D
        // period.
        IndicatorPopupElement popupElement = new IndicatorPopupElement ();
        popupElement.setLabel (PERIOD1TAG);
        popupElement.setParameter (String.valueOf (kPeriod));
        arrayList.add (popupElement);

        popupElement = new IndicatorPopupElement ();
        popupElement.setLabel (SMOOTHINGTAG);
        popupElement.setParameter (String.valueOf (smoothing));
        arrayList.add (popupElement);

        popupElement = new IndicatorPopupElement ();
        popupElement.setLabel (PERIOD2TAG);
        popupElement.setParameter (String.valueOf (dPeriod));
        arrayList.add (popupElement);

        return arrayList;
        }

    public int getSmoothing ()
        {
        return smoothing;
        }

    @Override
    public LowerIndicator getType ()
        {
        // Returns null here; each concrete subclass overrides this with its own LowerIndicator
        // value.
        return null;
        }

    public int getdPeriod ()
        {
        return dPeriod;
        }

    public int getkPeriod ()
        {
        return kPeriod;
        }

    @Override
    public void handleAnnotations (ShinobiChart shinobiChart)
        {
        // toShow() decides whether the fifty, overbought and oversold markings are drawn on this
        // chart or taken off it.
        if (toShow ())
            showFiftyOverBoughtSold (shinobiChart);
        else
            removeFiftyOverBoughtSold (shinobiChart);
        }

    @Override
    public void setSeries (ArrayList<Date> xAxis)
        {
        // Each matched series is appended to listOfSeries. An exception for one series is logged
        // and the loop goes on, so the remaining series are still built.
        for (ComponentSeries series : componentSeries)
            {
            String type = series.getType ();
            try
                {
                if (isVariableMatch (STOCHASTICK, type))
                    {
                    kSeries = getLineSeries (xAxis, series, K_LABEL);
                    LineSeriesStyle style = kSeries.getStyle ();
                    // The colour is applied right after creation from kColor; a colour changed
                    // later reaches the line only through updateIndicatorSettings.
                    style.setLineColor (kColor);
                    listOfSeries.add (kSeries);
                    }
                else if (isVariableMatch (STOCHASTICD, type))
                    {
                    dSeries = getLineSeries (xAxis, series, D_LABEL);
                    LineSeriesStyle style = dSeries.getStyle ();
                    style.setLineColor (dColor);
                    listOfSeries.add (dSeries);
                    }
                }
            catch (Exception e)
                {
                MdLog.w (TAG, "setSeries exception: " + e.getMessage ());
                }
            }
        }

    public void setSmoothing (int smoothing)
        {
        // Stored as given, with no bounds check, unlike the two period setters.
        this.smoothing = smoothing;
        }

    public void setdPeriod (int dPeriod)
        {
        this.dPeriod = Comparer.getInt (dPeriod, MINdPeriod, MAXdPeriod);
        }

    public void setkPeriod (int kPeriod)
        {
        this.kPeriod = Comparer.getInt (kPeriod, MINkPeriod, MAXkPeriod);
        }

    @Override
    public void updateIndicatorSettings (ChartworksImpl sourceInstance)
        {
        chartworks = sourceInstance;
        // Both series must exist; if only one was built, neither is recoloured.
        if ((kSeries != null) && (dSeries != null))
            {
            LineSeriesStyle style = kSeries.getStyle ();
            style.setLineColor (kColor);
            style = dSeries.getStyle ();
            style.setLineColor (dColor);
            }
        }

    @Override
    public void updatePopupElements (ArrayList<IndicatorPopupElement> newElements)
        {
        // Zero marks a value that was not supplied, so a missing label leaves its variable at zero
        // and blocks the update below. If a label repeats, the later entry wins, and labels that
        // match no tag are ignored.
        int newK = 0, newSmoothing = 0, newD = 0;

        for (IndicatorPopupElement newElement : newElements)
            {
            String parameter = newElement.getParameter ();
            String label = newElement.getLabel ();
            switch (label)
                {
                case PERIOD1TAG:
                    newK = stringToInt (parameter);
                    break;
                case SMOOTHINGTAG:
                    newSmoothing = stringToInt (parameter);
                    break;
                case PERIOD2TAG:
                    newD = stringToInt (parameter);
                    break;
                }
            }

        // All three must be positive or none is applied, so one bad entry leaves every setting
        // unchanged. The periods are then clamped by their setters.
        if ((newK > 0) && (newSmoothing > 0) && (newD > 0))
            {
            setkPeriod (newK);
            // Smoothing is written straight to the field, so any positive value is kept without
            // bounds.
            smoothing = newSmoothing;
            setdPeriod (newD);
            updateParameterText (kPeriod, smoothing, dPeriod);
            }
        }
    }
