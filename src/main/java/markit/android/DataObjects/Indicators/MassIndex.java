/*
 * Mass Index as a lower-pane chart indicator. Its period and its setup and trigger levels are
 * exchanged with the popup, and only the period is sent out through getElement. setSeries turns
 * each matching component series into a line, and handleAnnotations draws the two levels as
 * horizontal lines. Names and colors come from the configuration through updateIndicatorSettings,
 * which the constructor runs before any series exists. Series and annotation fields are transient,
 * so after deserialization they stay null until setSeries or handleAnnotations runs again.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.AnnotationsManager;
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
 * Mass Index
 */
public class MassIndex extends Indicator<LowerIndicator> implements Serializable {

     private static final String TAG = "MassIndex";

	public static final String id = "MassIndex";

	/**
	 * Chart annotations for the two levels; they are set only by handleAnnotations when the
	 * indicator is shown, and are null before that.
	 */
	transient protected Annotation setupLine;
	transient protected Annotation triggerLine;

	/**
	 * Period, Display value
	 */
	private int period = 25;
	/**
	 * Bounds handed to Comparer.getInt by setPeriod; input from the popup never reaches it below
	 * 1, since updatePopupElements calls setPeriod only for a period above zero.
	 */
	private final int MINperiod = 0;
	private final int MAXperiod = 1000;

	private int setupLineColor;
	private int triggerLineColor;

	public static final String LABEL = "Mass Index";
	
	transient private LineSeries massSeries;

	/**
	 * Default levels, drawn as horizontal lines at these y values; the popup can overwrite them
	 * with any parsed double.
	 */
	protected double setupLineValue = 27d;
	protected double triggerLineValue = 26.5d;

    /**
     * The labels also serve as switch keys in updatePopupElements, so an element built by
     * getPopupElements maps back to the field it came from.
     */
    private final String PERIODTAG = "Period:";
    private final String SETUP_LINE_TAG = "Setup Line:";
    private final String TRIGGER_LINE_TAG = "Trigger Line:";

	public MassIndex(ChartworksImpl context) {
		super();
        chartworks = context;
		// Runs before updateParameterText so that names and colors are already in place;
		// massSeries is still null here, so no series is restyled.
		updateIndicatorSettings(chartworks);
		updateParameterText(period, setupLineValue, triggerLineValue);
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

    	// Only the period is added; the setup and trigger levels are not part of the element.
    	return toReturn;
	}

    //Gets the ID of the Indicator
    public String getId()
	{
		return id;
	}

	public int getPeriod() {
		return period;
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

		//----------------------------------------------------------------------------------------------
		IndicatorPopupElement setupTextBox = new IndicatorPopupElement();
		setupTextBox.setLabel(SETUP_LINE_TAG);
		setupTextBox.setParameter(String.valueOf(setupLineValue));
		toReturn.add(setupTextBox);

		//----------------------------------------------------------------------------------------------
		IndicatorPopupElement triggerTextBox = new IndicatorPopupElement();
		triggerTextBox.setLabel(TRIGGER_LINE_TAG);
		triggerTextBox.setParameter(String.valueOf(triggerLineValue));
		toReturn.add(triggerTextBox);

		return toReturn;
    }

    //Return the Indicator Type
	public LowerIndicator getType()
	{
		return LowerIndicator.MassIndex;
	}

	//Handle the annotations
	@Override
	public void handleAnnotations(ShinobiChart sc)
	{
		AnnotationsManager annotationsManager = sc.getAnnotationsManager();

		// When shown, each level gets a new horizontal line annotation of width 1f at its y value,
		// behind the data, and the chart is then redrawn. Otherwise the annotations are removed
		// only if an earlier shown pass created them; setupLine stands for both because they are
		// always assigned together.
		if(toShow())
		{
			setupLine = annotationsManager.addHorizontalLineAnnotation(setupLineValue, 1f, sc.getXAxis(), sc.getYAxis());
			setupLine.getStyle().setBackgroundColor(setupLineColor);
			setupLine.setPosition(Annotation.Position.BEHIND_DATA);

			triggerLine = annotationsManager.addHorizontalLineAnnotation(triggerLineValue, 1f, sc.getXAxis(), sc.getYAxis());
			triggerLine.getStyle().setBackgroundColor(triggerLineColor);
			triggerLine.setPosition(Annotation.Position.BEHIND_DATA);

			sc.redrawChart();
		}
		else if (setupLine != null)
		{
			annotationsManager.removeAnnotation(setupLine);
			annotationsManager.removeAnnotation(triggerLine);
		}
	}

	public void setPeriod(int period) {
		this.period = Comparer.getInt(period, MINperiod, MAXperiod);
	}

	//Creates new LineSeries
	public void setSeries(ArrayList<Date> xValues)
	{
		for(ComponentSeries cs : componentSeries)
		{
			// Each matching component becomes a line series. If several match, massSeries keeps
			// the last one. A component that fails is logged and skipped, and the rest still load.
			if(isVariableMatch("MassIndex", cs.getType()))
			{
				try
				{
					massSeries = getLineSeries(xValues, cs, LABEL);
					listOfSeries.add(massSeries);
				}
				catch(Exception e) { MdLog.w(TAG, "setSeries exception: "+e.getMessage());}
			}
		}
	}
	
	//Update the settings from the configuration
	public void updateIndicatorSettings(ChartworksImpl context)
	{
		this.chartworks = context;

		this.name = context.getConfiguration().mc_MassIndex_name;
		this.shortName = context.getConfiguration().mc_MassIndex_shortName;
		this.description = context.getConfiguration().mc_MassIndex_description;

		this.chartLocation = LOWER;
		this.indicatorID = id;
		this.lineColor = Color.parseColor(context.getConfiguration().mc_MassIndex_lineColor);
		this.setupLineColor = Color.parseColor(context.getConfiguration().mc_MassIndex_setupLineColor);
        this.triggerLineColor = Color.parseColor(context.getConfiguration().mc_MassIndex_triggerLineColor);

		// Restyles an existing series so that a configuration change reaches the drawn line.
		// Color.parseColor above throws IllegalArgumentException on a malformed color string
		// before this point.
		if(massSeries != null)
		{
			LineSeriesStyle style = massSeries.getStyle();
			style.setLineColor(lineColor);
		}
	}

	//Update the popup elements
	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> attributes) {

		// Stays zero when no period label is found or its text does not parse above zero. The
		// levels, by contrast, are stored directly as each element is read, and Double.valueOf
		// throws NumberFormatException on non-numeric text.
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
    			case SETUP_LINE_TAG:
    				setupLineValue = setPrecision(Double.valueOf(value));
                    break;
    			case TRIGGER_LINE_TAG:
    				triggerLineValue = setPrecision(Double.valueOf(value));
    				break;
			}
		}

		// Example: period "30" with levels "28" and "26" stores 30 via setPeriod, then refreshes
		// the parameter text with 30 and the two levels after setPrecision. Without a valid period
		// the new levels are still stored, but the text is not refreshed.
		if (period > 0)
		{
			setPeriod(period);

			updateParameterText(this.period, setupLineValue, triggerLineValue);
		}
	}
}
