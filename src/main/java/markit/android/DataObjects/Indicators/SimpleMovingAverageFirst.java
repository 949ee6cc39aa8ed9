/*
 * Defines the first simple moving average overlay on the upper chart, with a default period of 20
 * bounded to 2 through 500. The constructor loads names and line color from the configuration
 * through updateIndicatorSettings, whose final super call recolors any existing series, and then
 * refreshes the parameter text from the period.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.UpperIndicator;

public class SimpleMovingAverageFirst extends SimpleMovingAverage implements Serializable {

    /**
     * Public statics
     */
    public static final String id = "SMAFirst";


    /**
     * Simple Moving Average First
     */
    public SimpleMovingAverageFirst(ChartworksImpl c) {
        chartworks = c;
        updateIndicatorSettings(c);
        updateParameterText(period);
    }

    @Override
    public String getId() {
        return SimpleMovingAverageFirst.id;
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.SMA1_SimpleMovingAverage_1;
    }

    /**
     * Update this indicator from the configuration XML file
     *
     * @param c ChartworksImpl object that can be used to derive updated values for this indicator
     */
    @Override
    public void updateIndicatorSettings(ChartworksImpl c) {
        chartworks = c;
        name = chartworks.getConfiguration().mc_SimpleMovingAverageFirst_name;
        shortName = chartworks.getConfiguration().mc_SimpleMovingAverageFirst_shortName;
        description = chartworks.getConfiguration().mc_SimpleMovingAverageFirst_description;
        chartLocation = UPPER;
        indicatorID = SimpleMovingAverageFirst.id;
        lineColor = Color.parseColor(chartworks.getConfiguration().mc_SimpleMovingAverageFirst_lineColor);
        // Each call resets the period to 20, so a period chosen through the popup is replaced
        // whenever the settings are reloaded.
        period = 20;
        MINsmaPeriod = 2;
        MAXsmaPeriod = 500;
        // Runs last so the parent recolors smaSeries with the lineColor read above; before
        // setSeries it is null and nothing changes.
        super.updateIndicatorSettings(c);
    }
}
