/*
 * Describes the ADXR form of the directional movement indicator: two lines, ADXR and ADX, in the
 * lower chart pane with one shared period. The constructor reads the name, texts and two colours
 * from the chartworks configuration, then sets the parameter text. setSeries builds a line for
 * each component typed ADXR or ADX and appends it to listOfSeries. updateIndicatorSettings
 * recolours both lines once both exist. The period goes out through getElement and the popup row,
 * and comes back through updatePopupElements.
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

public class DirectionalMovementIndexADXR
        extends Indicator<LowerIndicator>
        implements Serializable {
    /**
     * Identifier used by checkID and getId; TAG reuses the same text for log messages.
     */
    public static final String id = "DMIadxr";
    public static final String ADXR = "ADXR";
    public static final String LABEL_ADX = "ADX";
    public static final String LABEL_ADXR = "ADXR";
    private static final String TAG = "DMIadxr";
    private final int MINdmiADXRPeriod = 1;
    private final int MAXdmiADXRPeriod = 1000;
    private final String PERIODTAG = "Period:";
    /**
     * Colour for the ADX line, kept separate from lineColor, which styles the ADXR line.
     */
    private int adxLineColor;
    /**
     * Both series are transient, so they are null before setSeries runs and after deserialization.
     */
    private transient LineSeries adxSeries;
    private transient LineSeries adxrSeries;
    /**
     * Defaults to 14; setPeriod passes it to Comparer.getInt with bounds 1 and 1000.
     */
    private int period = 14;

    public DirectionalMovementIndexADXR(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        updateIndicatorSettings(this.chartworks);
        updateParameterText(this.period);
    }

    public boolean checkID(String indicatorId) {
        return id.equalsIgnoreCase(indicatorId);
    }

    public Element getElement() {
        // Passes the parent DMI id as the second argument and this variant's id as the third,
        // followed by the period.
        Element baseElement = getBaseElement(wsodIssue, DirectionalMovementIndex.id, id);
        baseElement.addValue("Period", this.period);
        return baseElement;
    }

    public LowerIndicator getType() {
        return LowerIndicator.DMI_ADXR_DirectionalMovementIndex;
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
            String type = componentSeries.getType();
            try {
                // ADXR is tested before ADX, so a component accepted as ADXR never reaches the ADX
                // branch.
                if (isVariableMatch("ADXR", type)) {
                    this.adxrSeries = getLineSeries(xValues, componentSeries, "ADXR");
                    this.listOfSeries.add(this.adxrSeries);
                } else if (isVariableMatch("ADX", type)) {
                    this.adxSeries = getLineSeries(xValues, componentSeries, "ADX");
                    // The ADX line takes adxLineColor, not lineColor.
                    this.adxSeries.getStyle().setLineColor(this.adxLineColor);
                    this.listOfSeries.add(this.adxSeries);
                }
            } catch (Exception exception) {
                // Failures are caught per component, so one bad line does not stop the other from
                // being built.
                MdLog.w(TAG, "setSeries exception: " + exception.getMessage());
            }
        }
    }

    public void updateIndicatorSettings(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        name = this.chartworks.getConfiguration().mc_DirectionalMovementIndexADXR_name;
        shortName = this.chartworks.getConfiguration().mc_DirectionalMovementIndexADXR_shortName;
        description = this.chartworks.getConfiguration().mc_DirectionalMovementIndexADXR_description;
        chartLocation = LOWER;
        indicatorID = id;
        lineColor = Color.parseColor(this.chartworks.getConfiguration().mc_DirectionalMovementIndexADXR_lineColor);
        this.adxLineColor = Color.parseColor(this.chartworks.getConfiguration().mc_DirectionalMovementIndexADXR_adxLineColor);
        // Both lines must exist before either is recoloured; lineColor goes to the ADXR line and
        // adxLineColor to the ADX line.
        if (!(this.adxSeries == null || this.adxrSeries == null)) {
            this.adxrSeries.getStyle().setLineColor(lineColor);
            this.adxSeries.getStyle().setLineColor(this.adxLineColor);
        }
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> arrayList) {
        // Zero means no "Period:" row was found, and if several exist, the last one wins. For
        // example, "10" sets the period to 10 and refreshes the text, while 0 or less leaves the
        // period unchanged.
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
