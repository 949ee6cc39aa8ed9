package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.UpperIndicator;

/**
 * Third SMA line, with a default period of 200.
 */
public class SimpleMovingAverageThird extends SimpleMovingAverage implements Serializable {

    /**
     * Public statics
     */
    public static final String id = "SMAThird";

    /**
     * Simple Moving Average Third
     */
    public SimpleMovingAverageThird(ChartworksImpl c) {
        chartworks = c;
        updateIndicatorSettings(c);
        // Runs after the settings update so the default period is shown.
        updateParameterText(period);
    }

    @Override
    public String getId() {
        return SimpleMovingAverageThird.id;
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.SMA3_SimpleMovingAverage_3;
    }

    /**
     * Update this indicator with values from the ChartworksImpl config file for this indicator
     *
     * @param c ChartworksImpl object that can be used to derive updated values for this indicator
     */
    @Override
    public void updateIndicatorSettings(ChartworksImpl c) {
        chartworks = c;
        name = chartworks.getConfiguration().mc_SimpleMovingAverageThird_name;
        shortName = chartworks.getConfiguration().mc_SimpleMovingAverageThird_shortName;
        description = chartworks.getConfiguration().mc_SimpleMovingAverageThird_description;
        chartLocation = UPPER;
        indicatorID = SimpleMovingAverageThird.id;
        lineColor = Color.parseColor(chartworks.getConfiguration().mc_SimpleMovingAverageThird_lineColor);
        // Every call resets the period to 200, including calls made after the user changed it.
        period = 200;
        MINsmaPeriod = 2;
        MAXsmaPeriod = 500;
        // Called last so the live series picks up the lineColor set above.
        super.updateIndicatorSettings(c);
    }
}
