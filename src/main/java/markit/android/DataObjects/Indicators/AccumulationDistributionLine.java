/*
 * Turns component series whose type matches "ADL" into a line series for the lower chart. Display
 * names and colors are read from the configuration of the ChartworksImpl it holds. The constructor
 * runs updateIndicatorSettings before use, and calling that method again later also recolors a
 * series already built. handleAnnotations shows or removes a zero line according to toShow. The
 * indicator has no user parameters, so its popup list is empty and popup updates are ignored.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.LowerIndicator;
import markit.android.Utilities.MdLog;

public class AccumulationDistributionLine extends Indicator<LowerIndicator> implements Serializable
{
	private static final String TAG = "AccumulationDistributionLine";
	public static final String id  = "ADL";

	/**
	 * Transient, so it is null before setSeries runs and after deserialization;
	 * updateIndicatorSettings checks for null before recoloring.
	 */
	private transient LineSeries adlSeries;

	public AccumulationDistributionLine(ChartworksImpl chartworks)
	{
		this.chartworks = chartworks;
		updateIndicatorSettings(chartworks);
	}

	@Override
	public Element getElement()
	{
		return this.getBaseElement(wsodIssue, "ADL", "ADL");
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements()
	{
		return new ArrayList<>();
	}

	@Override
	public LowerIndicator getType()
	{
		return LowerIndicator.AccumulationDistrutionLine;
	}

	@Override
	public void handleAnnotations(ShinobiChart chart)
	{
		if (this.toShow())
		{
			this.showZeroLine(chart);
		}
		else
		{
			this.removeZeroLine(chart);
		}
	}

	@Override
	public void setSeries(ArrayList<Date> activeGlobalDates)
	{
		for(ComponentSeries componentSerie : componentSeries)
		{
			// Every matching series is added to listOfSeries, but adlSeries keeps only the last
			// one, so a later recolor reaches only that one.
			if(isVariableMatch("ADL", componentSerie.getType()))
			{
				try
				{
					adlSeries = getLineSeries(activeGlobalDates, componentSerie, "ADL");
					listOfSeries.add(adlSeries);

				}
				catch (Exception e)
				{
					// A failure on one series is logged and the loop goes on to the rest.
					MdLog.w(TAG, "setSeries exception: " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void updateIndicatorSettings(ChartworksImpl chartworks)
	{
		this.chartworks = chartworks;

		this.name = chartworks.getConfiguration().mc_AccumulationDistributionLine_name;
		this.shortName = chartworks.getConfiguration().mc_AccumulationDistributionLine_shortName;
		this.description = chartworks.getConfiguration().mc_AccumulationDistributionLine_description;
		this.chartLocation = LOWER;

		this.indicatorID = id;
		this.lineColor = Color.parseColor(chartworks.getConfiguration().mc_AccumulationDistributionLine_lineColor);
		this.zeroLineColor = Color.parseColor(chartworks.getConfiguration().mc_AccumulationDistributionLine_zeroLineColor);

		if (adlSeries!=null)
		{
			adlSeries.getStyle().setLineColor(lineColor);
		}
	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> indicatorPopupElements)
	{

	}
}
