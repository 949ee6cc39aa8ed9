/*
 * Builds a column series labelled "AO" from component series of type "AwesomeOscillator" and
 * colors each bar by registering itself as the series' style provider. Two periods, defaulting to
 * 5 and 34, go out through getElement, the popup entries and the parameter text. They come back
 * through updatePopupElements, which keeps period1 no larger than period2. updateIndicatorSettings
 * reads the names and the up and down colors from configuration and rebuilds both column styles,
 * which provide then hands out per bar.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.ColumnSeries;
import com.shinobicontrols.charts.ColumnSeriesStyle;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.SeriesStyle;
import com.shinobicontrols.charts.SeriesStyleProvider;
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

public class AwesomeOscillator extends Indicator<LowerIndicator> implements SeriesStyleProvider, Serializable
{
	public static final String LABEL = "AO";
	private static final String TAG = "AwesomeOscillator";
	public static final String id = "AwesomeOscillator";


	private int period1;
	private int period2;

	private final int MINperiod = 1;
	private final int MAXperiod = 200;

	private transient ColumnSeries series;
	private transient ColumnSeriesStyle upStyle, downStyle;

	/**
	 * Starting colors only; the constructor's call to updateIndicatorSettings replaces both with
	 * configured values.
	 */
	protected int upColor = Color.parseColor("#00FF00");
	protected int downColor = Color.parseColor("#FF0000");

	private final String PERIOD1TAG = "Period1:";
	private final String PERIOD2TAG = "Period2:";

	public AwesomeOscillator(ChartworksImpl chartworks)
	{
		this.period1 = 5;
		this.period2 = 34;
		this.chartworks = chartworks;
		updateIndicatorSettings(chartworks);
		updateParameterText(period1, period2);
	}

	/**
	 * Area and line get the same color above and below the baseline, so a bar's color depends only
	 * on which style provide returns, not on its sign.
	 */
	private ColumnSeriesStyle columnSeriesStyleWithColor(int color)
	{
		ColumnSeriesStyle columnSeriesStyle = new ColumnSeriesStyle();
		columnSeriesStyle.setFillStyle(SeriesStyle.FillStyle.FLAT);
		columnSeriesStyle.setAreaColor(color);
		columnSeriesStyle.setAreaColorBelowBaseline(color);
		columnSeriesStyle.setLineColor(color);
		columnSeriesStyle.setLineColorBelowBaseline(color);
		return columnSeriesStyle;
	}

	@Override
	public boolean checkID(String id)
	{
		return AwesomeOscillator.id.equalsIgnoreCase(id);
	}

	@Override
	public Element getElement()
	{
		Element ele = this.getBaseElement(wsodIssue, "AwesomeOscillator", "AwesomeOscillator");
		ele.addValue("Period1", period1);
		ele.addValue("Period2", period2);
		return ele;
	}

	@Override
	public String getId()
	{
		return id;
	}

	public int getPeriod1()
	{
		return period1;
	}

	public int getPeriod2()
	{
		return period2;
	}

	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements()
	{
		ArrayList<IndicatorPopupElement> indicatorPopupElements = new ArrayList<>();

		IndicatorPopupElement indicatorPopupElement = new IndicatorPopupElement();
		indicatorPopupElement.setLabel(PERIOD1TAG);
		indicatorPopupElement.setParameter(String.valueOf(period1));
		indicatorPopupElements.add(indicatorPopupElement);

		indicatorPopupElement = new IndicatorPopupElement();
		indicatorPopupElement.setLabel(PERIOD2TAG);
		indicatorPopupElement.setParameter(String.valueOf(period2));
		indicatorPopupElements.add(indicatorPopupElement);

		return indicatorPopupElements;
	}

	@Override
	public LowerIndicator getType()
	{
		return LowerIndicator.AwesomeOscillator;
	}

	@Override
	public void handleAnnotations(ShinobiChart chart)
	{

	}

	// Bars falling from the previous value use the down style, others the up style
	@Override
	public SeriesStyle provide(Data data, int index, Series series)
	{
		// The styles are transient, so after deserialization they are null and are rebuilt here
		// from the stored chartworks before use.
		if (upStyle==null)
		updateIndicatorSettings(chartworks);

		// With no points in the adapter there is no previous value, so the bar's own sign decides:
		// -0.3 gets the down style, while 0 or 2.1 gets the up style.
		if (series.getDataAdapter().size()==0)
		{
			double currentValue = (double)data.getY();
			if (currentValue < 0)
				return downStyle;
			return upStyle;
		}
		else
		{
			// Index 0 reads the first point as its own predecessor, so when data is that point the
			// two values are equal and the up style is used.
			int previousIndex = (index == 0) ? 0 : index - 1;
			double valueYesterday = (double)series.getDataAdapter().get(previousIndex).getY();
			double currentValue = (double)data.getY();

			// For example, a previous value of 1.5 and a current 1.2 gives the down style; 1.2
			// then 1.5, or two equal values, give the up style.
			if (valueYesterday > currentValue)
			{
				return downStyle;
			}
			else
			{
				return upStyle;
			}
		}
	}

	public void setPeriod1(int period1)
	{
		this.period1 = Comparer.getInt(period1, MINperiod, MAXperiod);
	}

	public void setPeriod2(int period2)
	{
		this.period2 = Comparer.getInt(period2, MINperiod, MAXperiod);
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
	                series = getColumnSeries(activeGlobalDates, componentSeries, LABEL);
					// Makes the chart ask provide for the style of this series' bars.
					series.setSeriesStyleProvider(this);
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
		this.name = chartworks.getConfiguration().mc_AwesomeOscillator_name;
		this.shortName = chartworks.getConfiguration().mc_AwesomeOscillator_shortName;
		this.description = chartworks.getConfiguration().mc_AwesomeOscillator_description;
		this.chartLocation = LOWER;
		this.indicatorID = id;

		this.upColor = Color.parseColor(chartworks.getConfiguration().mc_AwesomeOscillator_upColor);
		this.downColor = Color.parseColor(chartworks.getConfiguration().mc_AwesomeOscillator_downColor);

		upStyle = columnSeriesStyleWithColor(upColor);
		downStyle = columnSeriesStyleWithColor(downColor);
	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> indicatorPopupElements)
	{
		// Each recognised label updates its period at once through the bounded setter; other
		// labels are ignored.
		for(IndicatorPopupElement indicatorPopupElement : indicatorPopupElements)
		{
			String newValue = indicatorPopupElement.getParameter();
			switch(indicatorPopupElement.getLabel())
			{
				case PERIOD1TAG:
					setPeriod1(stringToInt(newValue));
					break;
				case PERIOD2TAG:
					setPeriod2(stringToInt(newValue));
					break;
			}
		}

		// Swaps so period1 is the shorter; for example, entries of 40 and 10 end as period1 10 and
		// period2 40.
		if(period1 > period2)
		{
			int tempPeriod = period1;
			period1 = period2;
			period2 = tempPeriod;
		}
		updateParameterText(period1, period2);
	}
}
