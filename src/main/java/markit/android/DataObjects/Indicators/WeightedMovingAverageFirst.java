/*
 * Configures the first weighted moving average line. It reads names and line colour from the
 * configuration and sets the id WMAFirst and a default period of 20 within 2..500. It then lets
 * the base class recolour any existing line. The constructor loads these settings before building
 * the parameter text.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.UpperIndicator;

public class WeightedMovingAverageFirst extends WeightedMovingAverage implements Serializable {
//---------------------------------------------------------------------------------------------------------------------

	public static final String id = "WMAFirst";
//---------------------------------------------------------------------------------------------------------------------

	public WeightedMovingAverageFirst(ChartworksImpl chartworks) {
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
		return UpperIndicator.WMA1_WeightedMovingAverage1;
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void updateIndicatorSettings(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
		name = chartworks.getConfiguration().mc_WeightedMovingAverageFirst_name;
		shortName = chartworks.getConfiguration().mc_WeightedMovingAverageFirst_shortName;
		description = chartworks.getConfiguration().mc_WeightedMovingAverageFirst_description;
		chartLocation = UPPER;
		indicatorID = "WMAFirst";
		lineColor = Color.parseColor(chartworks.getConfiguration().mc_WeightedMovingAverageFirst_lineColor);
		// Every call resets the period to 20, so a period the user set earlier does not survive a
		// settings reload.
		period = 20;

		MINperiod = 2;
		MAXperiod = 500;

		// Called last so the base class recolours the line with the lineColor just loaded.
		super.updateIndicatorSettings(chartworks);
	}
}
