/*
 * Describes the directional movement indicator, drawn in the lower chart pane as three lines (-DI,
 * +DI and ADX) that share one averaging period. The constructor reads the name, texts and three
 * colours from the chartworks configuration, then builds the parameter text from the period.
 * Later, setSeries turns each matching component series into a labelled line and appends it to
 * listOfSeries. updateIndicatorSettings can recolour those lines afterwards. The period goes out
 * through getElement and the popup row, and comes back through updatePopupElements.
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

public class DirectionalMovementIndex
        extends Indicator<LowerIndicator>
        implements Serializable {
    /**
     * Identifier compared case-insensitively by checkID, and passed as both id arguments of the
     * request element.
     */
    public static final String id = "DMI";
    public static final String MINUSDI = "MinusDI";
    public static final String PLUSDI = "PlusDI";
    public static final String DX = "DX";
    public static final String LABEL_MINUS_DI = "-DI";
    public static final String LABEL_PLUS_DDI = "+DI";
    public static final String LABEL_ADX = "ADX";
    private static final String TAG = "DirectionalMovementIndex";
    private final int MINdmiPeriod = 1;
    private final int MAXdmiPeriod = 1000;
    private final String PERIODTAG = "Period:";
    /**
     * The three series are transient, so they are null before setSeries runs and again after
     * deserialization; updateIndicatorSettings checks for that.
     */
    private transient LineSeries adxSeries;
    private int minusdiLineColor;
    private transient LineSeries minusSeries;
    /**
     * The averaging period starts at 14; setPeriod passes it to Comparer.getInt with 1 and 1000 as
     * the bounds.
     */
    private int period = 14;
    private int plusdiLineColor;
    private transient LineSeries plusSeries;

    public DirectionalMovementIndex(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        // Settings load first, so that the configuration is in place before the parameter text is
        // built from the period.
        updateIndicatorSettings(this.chartworks);
        updateParameterText(this.period);
    }

    public boolean checkID(String indicatorId) {
        return id.equalsIgnoreCase(indicatorId);
    }

    public Element getElement() {
        Element baseElement = getBaseElement(wsodIssue, id, id);
        // The period is added on top of the base element, so the request carries the current
        // value.
        baseElement.addValue("Period", this.period);
        return baseElement;
    }

    public LowerIndicator getType() {
        return LowerIndicator.DMI_DirectionalMovementIndex;
    }

    public String getId() {
        return id;
    }

    public int getPeriod() {
        return this.period;
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        // Builds a single row labelled "Period:", and updatePopupElements looks for that exact
        // label when it reads edited values back.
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
        // Each component has its own try, so if one line fails to build, the failure is logged and
        // the remaining components are still processed.
        for (ComponentSeries componentSeries : this.componentSeries) {
            String type = componentSeries.getType();
            try {
                if (isVariableMatch("MinusDI", type)) {
                    this.minusSeries = getLineSeries(xValues, componentSeries, "-DI");
                    // The DI lines receive their configured colours as soon as they are built.
                    this.minusSeries.getStyle().setLineColor(this.minusdiLineColor);
                    this.listOfSeries.add(this.minusSeries);
                } else if (isVariableMatch("PlusDI", type)) {
                    this.plusSeries = getLineSeries(xValues, componentSeries, "+DI");
                    this.plusSeries.getStyle().setLineColor(this.plusdiLineColor);
                    this.listOfSeries.add(this.plusSeries);
                } else if (isVariableMatch("ADX", type)) {
                    this.adxSeries = getLineSeries(xValues, componentSeries, "ADX");
                    this.listOfSeries.add(this.adxSeries);
                }
            } catch (Exception exception) {
                MdLog.w(TAG, "setSeries exception: " + exception.getMessage());
            }
        }
    }

    public void updateIndicatorSettings(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        name = this.chartworks.getConfiguration().mc_DirectionalMovementIndex_name;
        shortName = this.chartworks.getConfiguration().mc_DirectionalMovementIndex_shortName;
        description = this.chartworks.getConfiguration().mc_DirectionalMovementIndex_description;
        chartLocation = LOWER;
        indicatorID = id;
        lineColor = Color.parseColor(this.chartworks.getConfiguration().mc_DirectionalMovementIndex_lineColor);
        minusdiLineColor = Color.parseColor(this.chartworks.getConfiguration().mc_DirectionalMovementIndex_minusDILineColor);
        plusdiLineColor = Color.parseColor(this.chartworks.getConfiguration().mc_DirectionalMovementIndex_plusDILineColor);
        // Restyling happens only when all three lines exist; if any of them is still null, nothing
        // is recoloured.
        if (!(this.adxSeries == null || this.minusSeries == null || this.plusSeries == null)) {
            this.adxSeries.getStyle().setLineColor(lineColor);
            this.minusSeries.getStyle().setLineColor(this.minusdiLineColor);
            this.plusSeries.getStyle().setLineColor(this.plusdiLineColor);
        }
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> arrayList) {
        // Zero means no usable period was found. If several rows carry the "Period:" label, the
        // last one wins.
        int i = 0;
        for (IndicatorPopupElement indicatorPopupElement : arrayList) {
            String parameter = indicatorPopupElement.getParameter();
            String label = indicatorPopupElement.getLabel();
            if (label.equals("Period:")) {
                i = stringToInt(parameter);
            }
        }
        // Only a positive value is applied. For example, "20" sets the period to 20 and refreshes
        // the parameter text, while a result of 0 or less leaves the period unchanged.
        if (i > 0) {
            setPeriod(i);
            updateParameterText(this.period);
        }
    }
}
