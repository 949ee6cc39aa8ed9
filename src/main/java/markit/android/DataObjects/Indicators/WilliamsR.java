/*
 * Defines the Williams %R lower-chart indicator, which keeps one look-back period and turns
 * matching component series into a chart line. The constructor stores the chart context, loads
 * names and colours from its configuration, then refreshes the parameter text for the current
 * period. The period leaves the class three ways: the saved Element, the single "Period:" popup
 * row, and the parameter text. Edits return through updatePopupElements, which goes through
 * setPeriod. setSeries builds line series from the component series whose type matches the id, and
 * handleAnnotations adds or removes the fifty and overbought/oversold marks depending on toShow().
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

public class WilliamsR extends Indicator<LowerIndicator> implements Serializable {

    private static final String TAG = "WilliamsPctR";
    public final static String id = "WilliamsPctR";
    public final static String LABEL = "%R";
    /**
     * Default look-back period of 14, used until setPeriod or a popup edit changes it.
     */
    private int period=14;
    private final int MINperiod =1;
    private final int MAXperiod =1000;
    private final String PERIODTAG="Period:";
    /**
     * Transient, so a deserialized instance starts with no series and updateIndicatorSettings
     * skips the recolour step until setSeries runs again.
     */
    private transient LineSeries williamsSeries;

    public WilliamsR(ChartworksImpl context) {
        chartworks=context;
        // Settings load before the parameter text is set, so names and colours are in place when
        // the label is built.
        updateIndicatorSettings(context);
        updateParameterText(period);
    }

    @Override
    public boolean checkID(String id) {
        return WilliamsR.id.equalsIgnoreCase(id);
    }

    @Override
    public Element getElement() {
        Element ele = getBaseElement(wsodIssue,WilliamsR.id, WilliamsR.id);
        ele.addValue("Period",period);
        return ele;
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
        ArrayList<IndicatorPopupElement> arrayList = new ArrayList<>();

        IndicatorPopupElement element =new IndicatorPopupElement();
        element.setLabel(PERIODTAG);
        // The popup shows the period as text, and updatePopupElements reads it back under the same
        // PERIODTAG label.
        element.setParameter(String.valueOf(period));
        arrayList.add(element);

        return arrayList;
    }

    @Override
    public LowerIndicator getType() {
        return LowerIndicator.WilliamsPercentR;
    }

    @Override
    public void handleAnnotations(ShinobiChart mShinobiChart) {
        if(toShow()){
            showFiftyOverBoughtSold(mShinobiChart);
        }else{
            removeFiftyOverBoughtSold(mShinobiChart);
        }
    }

    public void setPeriod(int p){
        //period should not be less than 1,etc
        period=Comparer.getInt(p, MINperiod, MAXperiod);
    }


    @Override
    public void setSeries(ArrayList<Date> commonDates) {
        // Each component series whose type matches the id is added to listOfSeries, but
        // williamsSeries keeps only the last one built, so only that one is recoloured later.
        for (ComponentSeries cs : componentSeries) {
            if(isVariableMatch(WilliamsR.id,cs.getType())) {
                try {
                    williamsSeries = getLineSeries(commonDates, cs, LABEL);
                    listOfSeries.add(williamsSeries);
                } catch (Exception e) {
                    // A failure on one series is logged, and the loop goes on to the rest.
                    MdLog.w(TAG, "setSeries exception: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl c) {
        chartworks=c;
        name = c.getConfiguration().mc_WilliamsR_name;
        shortName = c.getConfiguration().mc_WilliamsR_shortName;
        description = c.getConfiguration().mc_WilliamsR_description;
        chartLocation = LOWER;
        indicatorID = id;

        lineColor = Color.parseColor(c.getConfiguration().mc_WilliamsR_lineColor);
        fiftyLineColor = Color.parseColor(c.getConfiguration().mc_WilliamsR_fiftyLineColor);
        overBoughtColor = Color.parseColor(c.getConfiguration().mc_WilliamsR_overBoughtColor);
        overSoldColor = Color.parseColor(c.getConfiguration().mc_WilliamsR_overSoldColor);
        // Without this step a settings change would only affect series built afterwards; the one
        // already drawn would keep its old colour.
        if(williamsSeries!=null){
            //recolour the series that already exists
            LineSeriesStyle lineSeriesStyle = williamsSeries.getStyle();
            lineSeriesStyle.setLineColor(lineColor);
        }
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
        // Stays 0 when no row has the "Period:" label, and then the check below leaves the period
        // and its text unchanged.
        int tempP=0;
        for (IndicatorPopupElement ele : elements) {
            String param = ele.getParameter();
            String label = ele.getLabel();
            switch (label) {
                case PERIODTAG:
                    // If several rows carry the label, the last one wins.
                    tempP = stringToInt(param);
                    break;
                default:
                    break;
            }
        }
        // Values of zero or below are ignored, so a blank or non-positive entry keeps the current
        // period.
        if(tempP>0){
            setPeriod(tempP);
            updateParameterText(period);
        }
    }
}
