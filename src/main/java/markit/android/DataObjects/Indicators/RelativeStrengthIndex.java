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

/**
 * Lower-chart RSI line with one user setting, the period. It defaults to 14, and setPeriod passes
 * it with the bounds 1 and 200.
 */
public class RelativeStrengthIndex extends Indicator<LowerIndicator> implements Serializable {

    /**
     * Static finals
     */
    private static final String TAG = "RelativeStrengthIndex";
    /**
     * Used as the XML element name, the series label and the key for series matching. checkID
     * compares it ignoring case.
     */
    public static final String id = "RSI";

    /**
     * Transients
     */
    private transient LineSeries rsiSeries;

    /**
     * Private members
     */

    private int period = 14;
    private final int MINperiod = 1;
    private final int MAXperiod = 200;

    /**
     * The popup label is also the switch key in updatePopupElements, so both places must keep the
     * same text.
     */
    private final String PERIODTAG = "Period:";


    /**
     *
     * @param c ChartworkImpl creating this technical indicator
     */
    public RelativeStrengthIndex(ChartworksImpl c) {
        // chartworks must be set before the settings update, because that update reads the
        // configuration through it.
        chartworks = c;
        updateIndicatorSettings(c);
        // Runs after the settings update so the default period of 14 is shown.
        updateParameterText(period);
    }

    /**
     * Convert an XML color string to the ARGB color int represented by that string
     * @param color   the string value (i.e. #ff0000ff == red, alpha last)
     * @return        the ARGB color int, or 0 if the string is not a valid color
     */
    private int colorForXMLString(String color) {
        try {
            if (color.length() == 9) {
                // Moves a trailing alpha pair to the front for Color.parseColor, for example
                // "#11223344" becomes "#44112233". Only 9-character strings are reordered. Other
                // lengths go to parseColor unchanged.
                color = "#" + color.substring(color.length() - 2, color.length()) + color.substring(1, color.length() - 2);
            }
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            MdLog.w(TAG, "colorForXMLString: not valid color " + color);
        }
        // Reached only when parseColor rejects the string. 0 is fully transparent in ARGB.
        return 0;
    }

    /**
     * Check to see if this indicator's id matches our id
     *
     * @param id the indicator id to check
     * @return True if matches, false otherwise
     */
    @Override
    public boolean checkID(String id) {
        return RelativeStrengthIndex.id.equalsIgnoreCase(id);
    }

    /**
     * Return a complete Indicator XML Element for restoring the ChartworksImpl state.
     *
     * @return Element (actually all of the subclasses)
     */
    @Override
    public Element getElement() {
        // Period is stored with the element so a restored chart keeps the user's value.
        Element element = getBaseElement(wsodIssue, "RSI", RelativeStrengthIndex.id);
        element.addValue("Period", period);
        return element;
    }

    /**
     * Return the id for this indicator
     *
     * @return The indicator id
     */
    @Override
    public String getId() {
        return RelativeStrengthIndex.id;
    }

    /**
     * Return the currently set RSI period being used
     *
     * @return The period
     */
    public int getPeriod() {
        return period;
    }

    /**
     * Return an array list of elements allowing the user to change the RSI Period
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
     * Return this indicator's Lower Indicator Type
     *
     * @return LowerIndicator Indicator Type enum
     */
    @Override
    public LowerIndicator getType() {
        return LowerIndicator.RSI_RelativeStrengthIndex;
    }

    /**
     * Handle chart annotations
     *
     * @param chart The chart to set annotations on
     */
    @Override
    public void handleAnnotations(ShinobiChart chart) {
        // The fifty, over-bought and over-sold lines follow visibility. They are removed whenever
        // the indicator is hidden.
        if (toShow()) {
            showFiftyOverBoughtSold(chart);
        } else {
            removeFiftyOverBoughtSold(chart);
        }
    }

    /**
     * Set the new RSI period, checking our mins and maxes
     *
     * @param newPeriod The new period
     */
    public void setPeriod(int newPeriod) {
        // Bounds here are 1 and 200.
        period = Comparer.getInt(newPeriod, MINperiod, MAXperiod);
    }

    /**
     * Set the series for this indicator from the loaded series data
     *
     * @param xValues the x-axis data points
     */
    @Override
    public void setSeries(ArrayList<Date> xValues) {
        // Each matching component series is built on its own. A failure is logged and skipped so
        // the other matches are still added. rsiSeries keeps the last successful match.
        for (ComponentSeries componentSeries : componentSeries) {
            if (isVariableMatch(RelativeStrengthIndex.id, componentSeries.getType())) {

                try {
                    rsiSeries = getLineSeries(xValues, componentSeries, RelativeStrengthIndex.id);
                    listOfSeries.add(rsiSeries);
                } catch (Exception e) {
                    MdLog.w(TAG, "setSeries exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Update the RSI indicator with values from the ChartworksImpl config file for this indicator
     *
     * @param c ChartworksImpl object that can be used to derive updated values for this indicator
     */
    @Override
    public void updateIndicatorSettings(ChartworksImpl c) {
        chartworks = c;
        name = chartworks.getConfiguration().mc_RelativeStrengthIndex_name;
        shortName = chartworks.getConfiguration().mc_RelativeStrengthIndex_shortName;
        description = chartworks.getConfiguration().mc_RelativeStrengthIndex_description;
        chartLocation = LOWER;
        indicatorID = RelativeStrengthIndex.id;
        lineColor = Color.parseColor(chartworks.getConfiguration().mc_RelativeStrengthIndex_lineColor);

        // Color.parseColor throws IllegalArgumentException on a bad configuration string, and
        // nothing here catches it.
        fiftyLineColor = Color.parseColor(chartworks.getConfiguration().mc_RelativeStrengthIndex_fiftyLineColor);
        overBoughtColor = Color.parseColor(chartworks.getConfiguration().mc_RelativeStrengthIndex_overBoughtColor);
        // Only the over-sold colour accepts the alpha-last format. An invalid value becomes 0
        // instead of throwing.
        overSoldColor = colorForXMLString(chartworks.getConfiguration().mc_RelativeStrengthIndex_overSoldColor);

        // rsiSeries stays null until setSeries runs, so a call from the constructor only sets
        // fields. Later calls recolour the live series.
        if (rsiSeries != null) {
            LineSeriesStyle style = rsiSeries.getStyle();
            style.setLineColor(lineColor);
        }
    }

    /**
     * Update the period for this indicator from user input
     *
     * @param elements array list of IndicatorPopupElements for this indicator; typically just the RSI Period
     */
    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
        // Stays 0 when no element carries the period label or its text parses to zero or less. The
        // current period is then kept.
        int newPeriod = 0;
        for (IndicatorPopupElement element : elements) {
            String elementString = element.getParameter();
            switch (element.getLabel()) {
                case PERIODTAG:
                    newPeriod = stringToInt(elementString);
                    break;
            }
        }
        if (newPeriod > 0) {
            // Clamped to the 1 to 200 bounds by setPeriod. If several elements carry the label,
            // the last one wins.
            setPeriod(newPeriod);
            updateParameterText(period);
        }
    }
}
