package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.UpperIndicator;

/**
 * Second SMA line, with a default period of 50.
 */
public class SimpleMovingAverageSecond extends SimpleMovingAverage implements Serializable {

    /**
     * Public statics
     */
    public static final String id = "SMASecond";

    /**
     * Simple Moving Average Second
     */
    public SimpleMovingAverageSecond(ChartworksImpl c) {
        chartworks = c;
        updateIndicatorSettings(c);
        // Runs after the settings update so the default period is shown.
        updateParameterText(period);
    }

    @Override
    public String getId() {
        return SimpleMovingAverageSecond.id;
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.SMA2_SimpleMovingAverage_2;
    }

    /**
     * Update this indicator with values from the ChartworksImpl config file for this indicator
     *
     * @param c ChartworksImpl object that can be used to derive updated values for this indicator
     */
    @Override
    public void updateIndicatorSettings(ChartworksImpl c) {
        chartworks = c;
        name = chartworks.getConfiguration().mc_SimpleMovingAverageSecond_name;
        shortName = chartworks.getConfiguration().mc_SimpleMovingAverageSecond_shortName;
        description = chartworks.getConfiguration().mc_SimpleMovingAverageSecond_description;
        chartLocation = UPPER;
        indicatorID = SimpleMovingAverageSecond.id;
        lineColor = Color.parseColor(chartworks.getConfiguration().mc_SimpleMovingAverageSecond_lineColor);
        // Every call resets the period to 50, including calls made after the user changed it.
        period = 50;
        MINsmaPeriod = 2;
        MAXsmaPeriod = 500;
        // Called last so the live series picks up the lineColor set above.
        super.updateIndicatorSettings(c);
    }
}
