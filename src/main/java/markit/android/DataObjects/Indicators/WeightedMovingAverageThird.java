/*
 * Configures the third weighted moving average line. It reads names and line colour from the
 * configuration and sets the id WMAThird and a default period of 200 within 2..500. It then lets
 * the base class recolour any existing line. The constructor loads these settings before building
 * the parameter text.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.UpperIndicator;

public class WeightedMovingAverageThird extends WeightedMovingAverage implements Serializable {
//---------------------------------------------------------------------------------------------------------------------

	public static final String id = "WMAThird";
//---------------------------------------------------------------------------------------------------------------------

	public WeightedMovingAverageThird(ChartworksImpl chartworks) {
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
		return UpperIndicator.WMA3_WeightedMovingAverage3;
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void updateIndicatorSettings(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
		name = chartworks.getConfiguration().mc_WeightedMovingAverageThird_name;
		shortName = chartworks.getConfiguration().mc_WeightedMovingAverageThird_shortName;
		description = chartworks.getConfiguration().mc_WeightedMovingAverageThird_description;
		chartLocation = UPPER;
		indicatorID = "WMAThird";
		lineColor = Color.parseColor(chartworks.getConfiguration().mc_WeightedMovingAverageThird_lineColor);
		// Every call resets the period to 200, so a period the user set earlier does not survive a
		// settings reload.
		period = 200;

		MINperiod = 2;
		MAXperiod = 500;

		// Called last so the base class recolours the line with the lineColor just loaded.
		super.updateIndicatorSettings(chartworks);
	}
}
