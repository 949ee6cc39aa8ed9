/*
 * Momentum as a lower-pane indicator with one setting, the period, which is exchanged with the
 * popup and sent out through getElement. setSeries builds a line series from each matching
 * component, sets its baseline to 100 and styles it so that the parts above and below that
 * baseline use lineColor and belowLineColor. updateIndicatorSettings reloads those colors from the
 * configuration and restyles a series that already exists. No annotations are drawn.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.SeriesStyle;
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

public class Momentum extends Indicator<LowerIndicator> implements Serializable
{
    private static final String TAG = "Momentum";

    public static final String id = "Momentum";

    /**
     * Period, Display value
     */
    private int period = 24;
    /**
     * setPeriod hands these bounds to Comparer.getInt; input from the popup below 1 never reaches
     * it, because updatePopupElements ignores a period of zero or less.
     */
    private final int MINperiod = 1;
    private final int MAXperiod = 1000;

    private final String PERIODTAG = "Period:";

    /**
     * Transient, so it is null before setSeries and after deserialization; setSeriesStyle needs it
     * to be non-null.
     */
    transient private LineSeries momentumSeries;

    public Momentum(ChartworksImpl context)
    {
        super();
        chartworks = context;
        updateIndicatorSettings(context);
        updateParameterText(period);
    }

    //Set series style
    private void setSeriesStyle()
    {
        // The caller must make sure momentumSeries is set; one caller checks it for null and the
        // other has just assigned it. The style uses a flat fill, with lineColor for the line,
        // area and area edge above the baseline and belowLineColor below it.
        LineSeriesStyle style = momentumSeries.getStyle();
        style.setFillStyle(SeriesStyle.FillStyle.FLAT);
        style.setLineColor(lineColor);
        style.setAreaColor(lineColor);
        style.setAreaLineColor(lineColor);
        style.setLineColorBelowBaseline(belowLineColor);
        style.setAreaColorBelowBaseline(belowLineColor);
        style.setAreaLineColorBelowBaseline(belowLineColor);
    }

    //Check to see if this indicator has the specified string
    public boolean checkID(String indicatorId)
    {
        return id.equalsIgnoreCase(indicatorId);
    }

    //Returns the current element
    public Element getElement()
    {
        //get the base element
        Element toReturn = getBaseElement(wsodIssue, id, id);

        //add the period to it
        toReturn.addValue("Period", period);

        return toReturn;
    }

    //Gets the ID of the Indicator
    public String getId()
    {
        return id;
    }

    public int getPeriod()
    {
        return period;
    }

    //Get the popup elements
    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements()
    {
        ArrayList<IndicatorPopupElement> toReturn = new ArrayList<>();

        //----------------------------------------------------------------------------------------------
        IndicatorPopupElement periodText = new IndicatorPopupElement();
        periodText.setLabel(PERIODTAG);
        periodText.setParameter(String.valueOf(period));
        toReturn.add(periodText);

        return toReturn;
    }

    //Return the Indicator Type
    @Override
    public LowerIndicator getType()
    {
        return LowerIndicator.Momentum;
    }

    //Handle the annotations
    @Override
    public void handleAnnotations(ShinobiChart sc)
    {
        // Momentum has no annotations
    }

    public void setPeriod(int period)
    {
        this.period = Comparer.getInt(period, MINperiod, MAXperiod);
    }

    public void setSeries(ArrayList<Date> xValues)
    {
        for(ComponentSeries cs : componentSeries)
        {
            if(isVariableMatch("Momentum", cs.getType()))
            {
                try
                {
                    momentumSeries = getLineSeries(xValues, cs, "Momentum");
                    // The baseline is set before styling so that the above and below colors split
                    // at 100; for example, a value of 104 falls on the lineColor side and 97 on
                    // the belowLineColor side. A component that fails is logged and skipped, and
                    // if several match, momentumSeries keeps the last one.
                    momentumSeries.setBaseline(100.0);
                    setSeriesStyle();
                    listOfSeries.add(momentumSeries);
                }
                catch(Exception e) { MdLog.w(TAG, "setSeries exception: "+e.getMessage());}
            }
        }
    }

    //Update the settings from the configuration
    public void updateIndicatorSettings(ChartworksImpl context)
    {
        this.chartworks = context;
        this.name = context.getConfiguration().mc_Momentum_name;
        this.shortName = context.getConfiguration().mc_Momentum_shortName;
        this.description = context.getConfiguration().mc_Momentum_description;
        this.chartLocation = LOWER;
        this.indicatorID = id;
        this.lineColor = Color.parseColor(context.getConfiguration().mc_Momentum_lineColor);
        // Color.parseColor throws IllegalArgumentException on a malformed color string, so a bad
        // configuration value stops the settings update here.
        this.belowLineColor = Color.parseColor(context.getConfiguration().mc_Momentum_belowLineColor);

        // This is null during construction, so styling waits for setSeries.
        if(momentumSeries != null)
        {
            setSeriesStyle();
        }
    }

    //Update the popup elements
    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> attributes)
    {
        // Stays 0 when no period label is present, which leaves both the period and the parameter
        // text unchanged. Example: "10" gives setPeriod(10) and then refreshes the text.
        int period = 0;

        for (IndicatorPopupElement item : attributes)
        {
            String value = item.getParameter();
            String key = item.getLabel();

            switch(key)
            {
                case PERIODTAG:
                    period = stringToInt(value);
                    break;
            }
        }

        if (period > 0)
        {
            setPeriod(period);

            // Uses the field rather than the local, so the text shows the value that
            // Comparer.getInt returned.
            updateParameterText(this.period);
        }
    }
}
