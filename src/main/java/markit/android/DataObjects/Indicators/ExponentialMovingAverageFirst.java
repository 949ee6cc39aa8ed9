/*
 * Configures the first EMA line. The constructor stores the chartworks instance and loads the
 * name, short name, description and line colour from its configuration. It sets a default period
 * of 20 with bounds 2 to 500, then lets the base class recolour any existing series. Because
 * updateIndicatorSettings resets the period, calling it again discards any period chosen through
 * setPeriod.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.UpperIndicator;

/**
 * Exponential Moving Average 1 class
 */
public class ExponentialMovingAverageFirst extends ExponentialMovingAverage implements Serializable
{
    public static final String id = "EMAFirst";

    public ExponentialMovingAverageFirst(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;

        updateIndicatorSettings(chartworks);
        // Runs after updateIndicatorSettings so the parameter text shows the default period of 20
        // that was just assigned.
        updateParameterText(period);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.EMA1_ExponentialMovingAverage1;
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;
        name        = chartworks.getConfiguration().mc_ExponentialMovingAverageFirst_name;
        shortName   = chartworks.getConfiguration().mc_ExponentialMovingAverageFirst_shortName;
        description = chartworks.getConfiguration().mc_ExponentialMovingAverageFirst_description;

        chartLocation = UPPER;
        indicatorID = ExponentialMovingAverageFirst.id;
        // Color.parseColor throws IllegalArgumentException when the configured colour string
        // cannot be parsed.
        lineColor   = Color.parseColor(chartworks.getConfiguration().mc_ExponentialMovingAverageFirst_lineColor);

        period = 20;
        MINemaPeriod = 2;
        MAXemaPeriod = 500;

        super.updateIndicatorSettings(chartworks);
    }
}
