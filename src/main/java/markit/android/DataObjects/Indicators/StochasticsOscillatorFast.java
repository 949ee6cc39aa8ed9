/*
 * Fast stochastics variant: it reports the FastStochastics type and the StochasticsFast id, and
 * loads names, colours and default settings from the configuration's Fast entries.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.LowerIndicator;

public class StochasticsOscillatorFast extends StochasticsOscillator implements Serializable
    {
    public static final String id = "StochasticsFast";

    public StochasticsOscillatorFast (ChartworksImpl sourceInstance)
        {
        this.chartworks = sourceInstance;
        // Settings must be loaded before updateParameterText so that the text shows the defaults
        // just set.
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
        return LowerIndicator.FastStochastics;
        }

    @Override
    public void updateIndicatorSettings (ChartworksImpl sourceInstance)
        {
        chartworks = sourceInstance;
        name = chartworks.getConfiguration ().mc_StochasticsOscillatorFast_name;
        shortName = chartworks.getConfiguration ().mc_StochasticsOscillatorFast_shortName;
        description = chartworks.getConfiguration ().mc_StochasticsOscillatorFast_description;
        chartLocation = LOWER;
        indicatorID = id;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would stop this method before the periods are reset.
        kColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorFast_kLineColor);
        dColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorFast_dLineColor);
        fiftyLineColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorFast_fiftyLineColor);
        overBoughtColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorFast_overBoughtColor);
        overSoldColor = Color.parseColor (chartworks.getConfiguration ().mc_StochasticsOscillatorFast_overSoldColor);
        // Every call resets the periods and smoothing to 14, 3 and 2, so values entered through
        // the popup are replaced whenever settings are reloaded.
        kPeriod = 14;
        dPeriod = 3;
        smoothing = 2;
        // Called last so the base class recolours any existing series with the colours just read.
        super.updateIndicatorSettings (sourceInstance);
        }
    }
