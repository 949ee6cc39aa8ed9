/*
 * Describes the ADX-only form of the directional movement indicator: a single line in the lower
 * chart pane with one averaging period. The constructor reads the name, texts and line colour from
 * the chartworks configuration, then sets the parameter text. setSeries takes the component typed
 * ADX, builds its line and appends it to listOfSeries. updateIndicatorSettings recolours that line
 * once it exists. The period goes out through getElement and the popup row, and comes back through
 * updatePopupElements.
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

public class DirectionalMovementIndexADX
        extends Indicator<LowerIndicator>
        implements Serializable {
    /**
     * This class's own identifier, used by checkID and getId; the request element pairs it with
     * the parent DMI id.
     */
    public static final String id = "DMIadx";
    public static final String ADX = "ADX";
    public static final String LABEL = "ADX";
    private static final String TAG = "DirectionalMovementIndexADX";
    private final int MINdmiADXPeriod = 1;
    private final int MAXdmiADXPeriod = 1000;
    private final String PERIODTAG = "Period:";
    /**
     * Transient, so it is null until setSeries builds it and becomes null again after
     * deserialization.
     */
    private transient LineSeries adxSeries;
    /**
     * Defaults to 14; setPeriod passes it to Comparer.getInt with bounds 1 and 1000.
     */
    private int period = 14;

    public DirectionalMovementIndexADX(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        updateIndicatorSettings(this.chartworks);
        updateParameterText(this.period);
    }

    public boolean checkID(String indicatorId) {
        return id.equalsIgnoreCase(indicatorId);
    }

    public Element getElement() {
        // The second argument is DirectionalMovementIndex.id rather than this class's id, so the
        // request names the DMI study and the ADX variant together.
        Element baseElement = getBaseElement(wsodIssue, DirectionalMovementIndex.id, id);
        baseElement.addValue("Period", this.period);
        return baseElement;
    }

    public LowerIndicator getType() {
        return LowerIndicator.DMI_ADX_DirectionalMovementIndex;
    }

    public String getId() {
        return id;
    }

    public int getPeriod() {
        return this.period;
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        ArrayList<IndicatorPopupElement> popupElements = new ArrayList();
        IndicatorPopupElement newIndicatorPopupElement = new IndicatorPopupElement();
        newIndicatorPopupElement.setLabel("Period:");
        newIndicatorPopupElement.setParameter(String.valueOf(this.period));
        popupElements.add(newIndicatorPopupElement);
        return popupElements;
    }

    public void handleAnnotations(ShinobiChart shinobiChart) {
    }

    public void setPeriod(int i) {
        this.period = Comparer.getInt(i, 1, 1000);
    }

    public void setSeries(ArrayList<Date> xValues) {
        for (ComponentSeries componentSeries : this.componentSeries) {
            // The try sits inside the match, so only a failure while building the ADX line is
            // caught and logged, and the loop moves on to the next component.
            if (isVariableMatch("ADX", componentSeries.getType())) {
                try {
                    this.adxSeries = getLineSeries(xValues, componentSeries, "ADX");
                    this.listOfSeries.add(this.adxSeries);
                } catch (Exception exception) {
                    MdLog.w(TAG, "setSeries exception: " + exception.getMessage());
                }
            }
        }
        // The parameter text is refreshed from the current period after the series are built.
        updateParameterText(this.period);
    }

    public void updateIndicatorSettings(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        name = this.chartworks.getConfiguration().mc_DirectionalMovementIndexADX_name;
        shortName = this.chartworks.getConfiguration().mc_DirectionalMovementIndexADX_shortName;
        description = this.chartworks.getConfiguration().mc_DirectionalMovementIndexADX_description;
        chartLocation = LOWER;
        indicatorID = id;
        lineColor = Color.parseColor(this.chartworks.getConfiguration().mc_DirectionalMovementIndexADX_lineColor);
        // The null guard is there because settings can change before any series has been built.
        if (this.adxSeries != null) {
            this.adxSeries.getStyle().setLineColor(lineColor);
        }
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> arrayList) {
        // Zero means no "Period:" row was found, and if there are several, the last one wins. A
        // value such as "9" sets the period to 9 and refreshes the text, while 0 or less changes
        // nothing.
        int i = 0;
        for (IndicatorPopupElement indicatorPopupElement : arrayList) {
            String parameter = indicatorPopupElement.getParameter();
            String label = indicatorPopupElement.getLabel();
            if (label.equals("Period:")) {
                i = stringToInt(parameter);
            }
        }
        if (i > 0) {
            setPeriod(i);
            updateParameterText(this.period);
        }
    }
}
