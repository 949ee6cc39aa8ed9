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

/*
 *MoneyFlow
 */
public class MoneyFlow extends Indicator<LowerIndicator> implements Serializable {

	private static final String TAG = "Moneyflow";

	public static final String id = "Moneyflow";

	private static final String MONEYFLOW = "MoneyFlow";
	
	public static final String LABEL = "MF";

	transient private LineSeries moneySeries;

	public MoneyFlow(ChartworksImpl context) {
		super();
		chartworks = context;
		updateIndicatorSettings(chartworks);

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
    	return getBaseElement(wsodIssue, id, id);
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
		return new ArrayList<>();
	}

	//Return the Indicator Type
	public LowerIndicator getType() 
	{
		return LowerIndicator.MoneyFlow;
	}

	//Handle the annotations
	@Override
	public void handleAnnotations(ShinobiChart sc) 
	{
		// Overriding Indicator's annotation handler as MoneyFlow lacks any default annotations
	}

	//Creates new LineSeries
	public void setSeries(ArrayList<Date> xValues) 
	{
		for(ComponentSeries cs : componentSeries)
		{
			if(isVariableMatch(MoneyFlow.MONEYFLOW, cs.getType()))
			{
				try
				{
					moneySeries = getLineSeries(xValues, cs, MoneyFlow.LABEL);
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
		this.name = context.getConfiguration().mc_MoneyFlow_name;
		this.shortName = context.getConfiguration().mc_MoneyFlow_shortName;
		this.description = context.getConfiguration().mc_MoneyFlow_description;

		this.chartLocation = LOWER;
		this.indicatorID = id;
		
		this.lineColor = Color.parseColor(context.getConfiguration().mc_MoneyFlow_lineColor);

		if(moneySeries != null)
		{
			LineSeriesStyle style = moneySeries.getStyle();
			style.setLineColor(lineColor);
		}
	}

	//Update the popup elements
	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> attributes) {		
		
	}
}
