/*
 * Defines the Parabolic SAR overlay for the upper chart, with three parameters: initial position,
 * acceleration increase and acceleration maximum. It writes them into the request element and
 * shows them as editable popup rows. The constructor loads name, description and color from the
 * chart configuration, then builds the parameter text. Once data arrives, setSeries turns each
 * matching component series into a dots-only line series, and updateIndicatorSettings later
 * recolors that series if it exists. Popup edits come back through updatePopupElements, which
 * matches rows by their label strings.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.PointStyle;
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
import markit.android.Utilities.MdLog;

public class ParabolicSAR extends Indicator<UpperIndicator> implements Serializable {
    /**
     * Public identifier returned by getId; checkID compares against the private PSAR constant
     * instead, which holds the same text.
     */
    public static final String id = "PSAR";

    private static final String PSAR = "PSAR";
    private static final String PSARBUY = "PsarBuy";
    private static final String PSARSELL = "PsarSell";

    private static final String TAG = PSAR;

    /**
     * Defaults for the three parameters; getElement sends them under InitialPosition,
     * AccelerationIncrease and AccelerationMaximum.
     */
    private int initialPosition = 1;
    private double increase = 0.02;
    private double maximum = 0.2;

    /**
     * Transient, so it is null after deserialization until setSeries runs again;
     * updateIndicatorSettings checks for that before recoloring.
     */
    private transient LineSeries psarSeries;

    /**
     * These labels are also the switch keys in updatePopupElements, so a popup row is applied only
     * when its label equals one of these strings exactly, colon included.
     */
    private final String INITIAL_POSITION_TAG = "Initial Position:";
    private final String INCREASETAG = "Acceleration Increase:";
    private final String MAXIMUMTAG = "Acceleration Maximum:";

    public ParabolicSAR(ChartworksImpl chart) {
        chartworks = chart;
        // Settings come first so that lineColor is set; Color.parseColor throws
        // IllegalArgumentException for a color string it cannot read, and nothing here catches it.
        updateIndicatorSettings(chart);
        updateParameterText(initialPosition,increase,maximum);
    }

    @Override
    public boolean checkID(String id) {
        return PSAR.equalsIgnoreCase(id);
    }

    @Override
    public Element getElement() {
        Element elmParabolicSar = getBaseElement(wsodIssue, PSAR, PSAR);
        elmParabolicSar.addValue("InitialPosition", initialPosition);
        elmParabolicSar.addValue("AccelerationIncrease", increase);
        elmParabolicSar.addValue("AccelerationMaximum", maximum);
        return elmParabolicSar;
    }

    @Override
    public String getId() {
        return id;
    }

    public double getIncrease() {
        return increase;
    }

    public int getInitialPosition() {
        return initialPosition;
    }

    public double getMaximum() {
        return maximum;
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        ArrayList<IndicatorPopupElement> elements = new ArrayList<>();
        IndicatorPopupElement initialPositionElement = new IndicatorPopupElement();
        initialPositionElement.setLabel(INITIAL_POSITION_TAG);
        initialPositionElement.setParameter(String.valueOf(initialPosition));
        elements.add(initialPositionElement);

        IndicatorPopupElement increaseElement = new IndicatorPopupElement();
        increaseElement.setLabel(INCREASETAG);
        increaseElement.setParameter(String.valueOf(increase));
        elements.add(increaseElement);

        IndicatorPopupElement maximumElement = new IndicatorPopupElement();
        maximumElement.setLabel(MAXIMUMTAG);
        maximumElement.setParameter(String.valueOf(maximum));
        elements.add(maximumElement);

        return elements;
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.PSAR_ParabolicStopAndReverse;
    }

    @Override
    public void handleAnnotations(ShinobiChart chart) {

    }

    public void setIncrease(double increase) {
        this.increase = setPrecision(increase);
    }

    public void setMaximum(double maximum) {
        this.maximum = setPrecision(maximum);
    }

    @Override
    public void setSeries(ArrayList<Date> xValues) {
        for (ComponentSeries cs : componentSeries) {
            try {
                // Only component series whose type matches PSAR become a chart series; all others
                // are skipped.
                if (isVariableMatch(PSAR, cs.getType())) {
                    psarSeries = getLineSeries(xValues, cs, PSAR);

                    // Points are shown and the line is hidden, so the indicator draws as separate
                    // dots in lineColor.
                    PointStyle ps = new PointStyle();
                    ps.setColor(lineColor);
                    ps.setPointsShown(true);

                    psarSeries.getStyle().setPointStyle(ps);
                    psarSeries.getStyle().setLineShown(false);
                    listOfSeries.add(psarSeries);
                }
            } catch (Exception e) {
                MdLog.w(TAG, "setSeries exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chart) {
        chartworks = chart;
        name = chart.getConfiguration().mc_ParabolicSAR_name;
        shortName = chart.getConfiguration().mc_ParabolicSAR_shortName;
        description = chart.getConfiguration().mc_ParabolicSAR_description;
        chartLocation = UPPER;
        indicatorID = id;
        lineColor = Color.parseColor(chart.getConfiguration().mc_ParabolicSAR_lineColor);

        // Both the line color and the point color are updated, because setSeries draws this series
        // as points only.
        if (psarSeries != null) {
            psarSeries.getStyle().setLineColor(lineColor);
            psarSeries.getStyle().getPointStyle().setColor(lineColor);
        }
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> indicatorPopupElements) {
        // Starts at 0 so that a missing Initial Position row leaves initialPosition unchanged.
        int initialPosvalue = 0;
        for (IndicatorPopupElement popelem : indicatorPopupElements) {
            String input = popelem.getParameter();
            String labelInput = popelem.getLabel();
            switch (labelInput) {
                case INITIAL_POSITION_TAG:
                    initialPosvalue = stringToInt(input);
                    break;
                case INCREASETAG:
                    // Double.valueOf throws NumberFormatException on text it cannot parse, and
                    // that exception leaves this method.
                    increase = setPrecision(Double.valueOf(input));
                    break;
                case MAXIMUMTAG:
                    maximum = setPrecision(Double.valueOf(input));
                    break;
            }
        }
        // Only save a positive initial position.
        if (initialPosvalue > 0) {
            initialPosition = initialPosvalue;
            updateParameterText(initialPosition, increase, maximum);
        }
    }
}
