/*
 * Configures the second EMA line. The constructor keeps the chartworks instance and reads the
 * name, short name, description and line colour from its configuration. It sets a default period
 * of 50 with bounds 2 to 500, and the base class then recolours any series already built. Calling
 * updateIndicatorSettings again puts the period back to 50, so any value set earlier through
 * setPeriod is lost.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.UpperIndicator;

/**
 * Exponential Moving Average 2 class
 */
public class ExponentialMovingAverageSecond extends ExponentialMovingAverage implements Serializable
{
    public static final String id = "EMASecond";

    public ExponentialMovingAverageSecond(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;

        updateIndicatorSettings(chartworks);
        // Must follow updateIndicatorSettings so the parameter text uses the default period of 50
        // assigned there.
        updateParameterText(period);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.EMA2_ExponentialMovingAverage2;
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;
        name        = chartworks.getConfiguration().mc_ExponentialMovingAverageSecond_name;
        shortName   = chartworks.getConfiguration().mc_ExponentialMovingAverageSecond_shortName;
        description = chartworks.getConfiguration().mc_ExponentialMovingAverageSecond_description;

        chartLocation = UPPER;
        indicatorID = ExponentialMovingAverageSecond.id;
        // Color.parseColor throws IllegalArgumentException if the configured colour text is not a
        // parsable colour.
        lineColor   = Color.parseColor(chartworks.getConfiguration().mc_ExponentialMovingAverageSecond_lineColor);

        period = 50;
        MINemaPeriod = 2;
        MAXemaPeriod = 500;

        super.updateIndicatorSettings(chartworks);
    }
}
