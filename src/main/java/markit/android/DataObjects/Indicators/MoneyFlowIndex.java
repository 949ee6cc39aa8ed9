/*
 * Money Flow Index as a lower-pane indicator whose only setting is the period, which is exchanged
 * with the popup and sent out through getElement. setSeries turns each component matching
 * MONEYFLOWINDEX into a line labelled LABEL. handleAnnotations shows or removes the inherited
 * fifty, overbought and oversold annotations depending on toShow. The line color and the three
 * level colors are read from the configuration in updateIndicatorSettings.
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

/*
 * Money Flow Index
 */
public class MoneyFlowIndex extends Indicator<LowerIndicator> implements Serializable
{
	private static final String TAG = "MFI";

	/**
	 * id differs in case from MONEYFLOWINDEX. checkID compares id without regard to case, while
	 * setSeries matches components against MONEYFLOWINDEX.
	 */
	public static final String id = "MoneyflowIndex";
	private static final String MONEYFLOWINDEX = "MoneyFlowIndex";
	public static final String LABEL = "MFI";

	/**
	 * Periods, Display value
	 */
	private int period = 14;
	/**
	 * Bounds for Comparer.getInt in setPeriod; input from the popup reaches it only when the
	 * period is above zero.
	 */
	private final int MINmoneyFlowIndexPeriod = 0;
	private final int MAXmoneyFlowIndexPeriod = 1000;

	private final String PERIODTAG = "Period:";

	transient private LineSeries moneySeries;

	public MoneyFlowIndex(ChartworksImpl context) {
		super();
		chartworks = context;
		updateIndicatorSettings(chartworks);
		updateParameterText(period);

	}

	//Check to see if this indicator has the specified string
	public boolean checkID(String indicatorId)
	{
		return id.equalsIgnoreCase(indicatorId);
	}

	//Returns the current element
	public Element getElement()
	{
    	//get the base element
    	Element toReturn = getBaseElement(wsodIssue, id, id);
    	
    	//add the period to it
    	toReturn.addValue("Period", period);

		return toReturn;
	}

	//Gets the ID of the Indicator
	public String getId()
	{
		return id;
	}

	//Get the popup elements
	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements()
	{
		ArrayList<IndicatorPopupElement> toReturn = new ArrayList<>();

		//----------------------------------------------------------------------------------------------
		IndicatorPopupElement periodText = new IndicatorPopupElement();
		periodText.setLabel(PERIODTAG);
		periodText.setParameter(String.valueOf(period));

		toReturn.add(periodText);

		return toReturn;
	}

	//Return the Indicator Type
	public LowerIndicator getType()
	{
		return LowerIndicator.MoneyFlowIndex;
	}

	//Handle the annotations
	@Override
	public void handleAnnotations(ShinobiChart sc)
	{
		// Removal runs on every pass where toShow is false, without first checking whether the
		// annotations were ever shown.
		if(toShow())
		{
			showFiftyOverBoughtSold(sc);
		}
		else
		{
			removeFiftyOverBoughtSold(sc);
		}
	}

	public void setPeriod(int period) {
		this.period = Comparer.getInt(period, MINmoneyFlowIndexPeriod, MAXmoneyFlowIndexPeriod);
	}

	//Creates new LineSeries
	public void setSeries(ArrayList<Date> xValues)
	{
		for(ComponentSeries cs : componentSeries)
		{
			if(isVariableMatch(MoneyFlowIndex.MONEYFLOWINDEX, cs.getType()))
			{
				try
				{
					// A component that fails is logged under TAG and skipped; if several match,
					// moneySeries keeps the last one.
					moneySeries = getLineSeries(xValues, cs, MoneyFlowIndex.LABEL);
					listOfSeries.add(moneySeries);
				}
				catch(Exception e) { MdLog.w(TAG, "setSeries exception: "+e.getMessage());}
			}
		}
	}
	
	//Update the settings from the configuration
	public void updateIndicatorSettings(ChartworksImpl context)
	{
		this.chartworks = context;

		this.name = context.getConfiguration().mc_MoneyFlowIndex_name;
		this.shortName = context.getConfiguration().mc_MoneyFlowIndex_shortName;
		this.description = context.getConfiguration().mc_MoneyFlowIndex_description;

		this.chartLocation = LOWER;
		this.indicatorID = id;

		this.lineColor = Color.parseColor(context.getConfiguration().mc_MoneyFlowIndex_lineColor);
		// The fifty, overbought and oversold colors are inherited fields set here.
		// Color.parseColor throws IllegalArgumentException on a malformed string.
		this.fiftyLineColor = Color.parseColor(context.getConfiguration().mc_MoneyFlowIndex_fiftyLineColor);
		this.overBoughtColor = Color.parseColor(context.getConfiguration().mc_MoneyFlowIndex_overBoughtColor);
		this.overSoldColor = Color.parseColor(context.getConfiguration().mc_MoneyFlowIndex_overSoldColor);

		// The series is null during construction and after deserialization, so only a series that
		// has already been built is recolored.
		if(moneySeries != null)
		{
			LineSeriesStyle style = moneySeries.getStyle();
			style.setLineColor(lineColor);
		}
	}

	//Update the popup elements
	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> attributes)
	{

		int period = 0;

		for (IndicatorPopupElement item : attributes)
		{
			String value = item.getParameter();
			String key = item.getLabel();

			switch(key)
			{
				case PERIODTAG:
					period = stringToInt(value);
					break;
			}
		}

		// Example: "20" gives setPeriod(20) and refreshes the text from the stored field. A
		// missing label or "0" leaves the period and the text unchanged.
		if (period > 0)
		{
			setPeriod(period);

			updateParameterText(this.period);
		}
	}
}
