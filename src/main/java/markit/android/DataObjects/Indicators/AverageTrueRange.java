/*
 * Turns component series of type "AvgTrueRange" into a line series labelled "ATR" for the lower
 * chart, driven by a single period that defaults to 20. The period goes out three ways: as a
 * "Period" value in the Element from getElement, as the popup entry from getPopupElements, and
 * into the parameter text. updatePopupElements takes the edited popup value back in. Names and
 * line color come from the configuration in updateIndicatorSettings, which also recolors an
 * existing series.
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
import markit.android.Utilities.Comparer;
import markit.android.Utilities.MdLog;

public class AverageTrueRange extends Indicator<LowerIndicator> implements Serializable
{
	public static final String LABEL  = "ATR";
	private static final String TAG = "AverageTrueRange";
	public static final String id  = "AvgTrueRange";

	private int period;

	/**
	 * Bounds passed to Comparer.getInt by setPeriod.
	 */
	private final int MINperiod = 1;
	private final int MAXperiod = 200;

	private transient LineSeries series;

	private final String PERIODTAG = "Period:";

	public AverageTrueRange(ChartworksImpl chartworks)
	{
		this.period = 20;
		this.chartworks = chartworks;
		updateIndicatorSettings(chartworks);
		// Runs after the period is set, so the text shows the default 20.
		updateParameterText(period);
	}

	@Override
	public boolean checkID(String id)
	{
		// Case-insensitive, so "avgtruerange" also matches.
		return AverageTrueRange.id.equalsIgnoreCase(id);
	}

	@Override
	public Element getElement()
	{
		Element ele = this.getBaseElement(wsodIssue, "AvgTrueRange", "AvgTrueRange");
		ele.addValue("Period", period);
		return ele;
	}

	@Override
	public String getId()
	{
		return id;
	}

	public int getPeriod()
	{
		return period;
	}

	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements()
	{
		ArrayList<IndicatorPopupElement> indicatorPopupElements = new ArrayList<>();

		IndicatorPopupElement indicatorPopupElement = new IndicatorPopupElement();
		indicatorPopupElement.setLabel(PERIODTAG);
		indicatorPopupElement.setParameter(String.valueOf(period));
		indicatorPopupElements.add(indicatorPopupElement);

		return indicatorPopupElements;
	}

	@Override
	public LowerIndicator getType()
	{
		return LowerIndicator.AverageTrueRange;
	}

	@Override
	public void handleAnnotations(ShinobiChart chart)
	{

	}

	public void setPeriod(int period)
	{
		this.period = Comparer.getInt(period, MINperiod, MAXperiod);
	}

	@Override
	public void setSeries(ArrayList<Date> activeGlobalDates)
	{
		for(ComponentSeries componentSeries : this.componentSeries)
		{
			if (isVariableMatch(id, componentSeries.getType()))
			{
				try
                {
	                // Each matching series replaces series, so only the last one is recolored
	                // later, though all are added to listOfSeries.
	                series = getLineSeries(activeGlobalDates, componentSeries, LABEL);
	                listOfSeries.add(series);
                }
                catch(Exception e)
                {
                	MdLog.w(TAG,"setSeries exception: "+e.getMessage());
                }
			}
		}
	}

	@Override
	public void updateIndicatorSettings(ChartworksImpl chartworks)
	{
		this.chartworks = chartworks;

		this.name = chartworks.getConfiguration().mc_AverageTrueRange_name;
		this.shortName = chartworks.getConfiguration().mc_AverageTrueRange_shortName;
		this.description = chartworks.getConfiguration().mc_AverageTrueRange_description;
		this.chartLocation = LOWER;
		this.indicatorID = id;
		this.lineColor = Color.parseColor(chartworks.getConfiguration().mc_AverageTrueRange_lineColor);
		if (series!=null)
		{
			series.getStyle().setLineColor(lineColor);
		}
	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> indicatorPopupElements)
	{
		// Stays 0 when no entry carries the "Period:" label; other labels fall through the switch
		// untouched.
		int tempPeriod = 0;

		for(IndicatorPopupElement indicatorPopupElement : indicatorPopupElements)
		{
			String newValue = indicatorPopupElement.getParameter();
			switch(indicatorPopupElement.getLabel())
			{
				case PERIODTAG:
					tempPeriod = stringToInt(newValue);
					break;
			}
		}

		// Only a positive parsed value updates the period and text, so a missing entry or one that
		// stringToInt turns into 0 or less leaves the period as it was, while a value such as 250
		// goes through setPeriod and its 1 to 200 bounds.
		if(  tempPeriod  >  0)
		{
			setPeriod(tempPeriod);
			updateParameterText(period);
		}
	}
}
