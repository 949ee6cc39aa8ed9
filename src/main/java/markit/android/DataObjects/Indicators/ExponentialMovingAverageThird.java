/*
 * Configures the third EMA line. The constructor keeps the chartworks instance and takes the name,
 * short name, description and line colour from the configuration. It assigns a default period of
 * 200 with bounds 2 to 500, and the base class then recolours any existing series. Each later call
 * to updateIndicatorSettings sets the period back to 200, overriding whatever setPeriod stored.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.UpperIndicator;

/**
 * Exponential Moving Average 3 class
 */
public class ExponentialMovingAverageThird extends ExponentialMovingAverage implements Serializable
{
    public static final String id = "EMAThird";

    public ExponentialMovingAverageThird(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;

        updateIndicatorSettings(chartworks);
        // Placed after updateIndicatorSettings so the parameter text reflects the default period
        // of 200 set there.
        updateParameterText(period);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.EMA3_ExponentialMovingAverage3;
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;
        name        = chartworks.getConfiguration().mc_ExponentialMovingAverageThird_name;
        shortName   = chartworks.getConfiguration().mc_ExponentialMovingAverageThird_shortName;
        description = chartworks.getConfiguration().mc_ExponentialMovingAverageThird_description;

        chartLocation = UPPER;
        indicatorID = ExponentialMovingAverageThird.id;
        // Color.parseColor throws IllegalArgumentException when the configured string cannot be
        // parsed as a colour.
        lineColor   = Color.parseColor(chartworks.getConfiguration().mc_ExponentialMovingAverageThird_lineColor);

        period = 200;
        MINemaPeriod = 2;
        MAXemaPeriod = 500;

        super.updateIndicatorSettings(chartworks);
    }
}
