/*
 * Configures the second weighted moving average line. It reads names and line colour from the
 * configuration and sets the id WMASecond and a default period of 50 within 2..500. It then lets
 * the base class recolour any existing line. The constructor loads these settings before building
 * the parameter text.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.UpperIndicator;

public class WeightedMovingAverageSecond extends WeightedMovingAverage implements Serializable {
//---------------------------------------------------------------------------------------------------------------------

	public static final String id = "WMASecond";
//---------------------------------------------------------------------------------------------------------------------

	public WeightedMovingAverageSecond(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
		updateIndicatorSettings(chartworks);
		updateParameterText(period);
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public String getId() {
		return id;
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public UpperIndicator getType() {
		return UpperIndicator.WMA2_WeightedMovingAverage2;
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void updateIndicatorSettings(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
		name = chartworks.getConfiguration().mc_WeightedMovingAverageSecond_name;
		shortName = chartworks.getConfiguration().mc_WeightedMovingAverageSecond_shortName;
		description = chartworks.getConfiguration().mc_WeightedMovingAverageSecond_description;
		chartLocation = UPPER;
		indicatorID = "WMASecond";
		lineColor = Color.parseColor(chartworks.getConfiguration().mc_WeightedMovingAverageSecond_lineColor);
		// Every call resets the period to 50, so a period the user set earlier does not survive a
		// settings reload.
		period = 50;

		MINperiod = 2;
		MAXperiod = 500;

		// Called last so the base class recolours the line with the lineColor just loaded.
		super.updateIndicatorSettings(chartworks);
	}
}
