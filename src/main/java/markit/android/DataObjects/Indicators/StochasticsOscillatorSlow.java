/*
 * Slow stochastics variant: it reports the SlowStochastics type and the StochasticsSlow id, and
 * loads names, colours and defaults from the configuration's Slow entries.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.LowerIndicator;

public class StochasticsOscillatorSlow extends StochasticsOscillator implements Serializable
    {
    public static final String id = "StochasticsSlow";

    public StochasticsOscillatorSlow (ChartworksImpl sourceInstance)
        {
        this.chartworks = sourceInstance;
        // Settings are loaded first so that the parameter text built next shows these defaults.
        updateIndicatorSettings (sourceInstance);
        updateParameterText (kPeriod, smoothing, dPeriod);
        }

    @Override
    public String getId ()
        {
        return id;
        }

    @Override
    public LowerIndicator getType ()
        {
        return LowerIndicator.SlowStochastics;
        }

    @Override
    public void updateIndicatorSettings (ChartworksImpl sourceInstance)
        {
        chartworks = sourceInstance;
        name = chartworks.getConfiguration ().mc_StochasticsOscillatorSlow_name;
        shortName = chartworks.getConfiguration ().mc_StochasticsOscillatorSlow_shortName;
        description = chartworks.getConfiguration ().mc_StochasticsOscillatorSlow_description;
        chartLocation = LOWER;
        indicatorID = id;
        // Color.parseColor throws IllegalArgumentException for an unreadable string, which would
        // end this method before the defaults below are set.
        kColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorSlow_kLineColor);
        dColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorSlow_dLineColor);
        fiftyLineColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorSlow_fiftyLineColor);
        overBoughtColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorSlow_overBoughtColor);
        overSoldColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorSlow_overSoldColor);
        // Each call resets to 14, 3 and 10, overwriting popup edits; the smoothing of 10 is the
        // only default that differs from the fast variant.
        kPeriod = 14;
        dPeriod = 3;
        smoothing = 10;
        // Runs after the colours are read so the base class applies them to series that already
        // exist.
        super.updateIndicatorSettings (sourceInstance);
        }
    }
