/*
 * Abstract base for chart indicators that turns each indicator's component series into
 * ShinobiChart series and annotations plotted against the upper chart's date axis.
 * setComponentSeries is the entry point for new data: it clears the per-draw lists, stores a copy
 * of the series, recomputes the value range, calls the subclass's setSeries and then decides
 * hasData. Subclasses build their series with getLineSeries or getColumnSeries, which pick a date
 * list with whichDatesToUse and convert each date and value to a DataPoint through getDataPoints.
 * Event-style indicators instead call setupEvents to fill the matching dataPoints and popupText
 * lists, then drawEvents to turn each entry into an annotation that removeEvents can later take
 * off. chartworks must be set before setDates or any data-point method runs, because those read
 * its raw data, request period and upper chart axis.
 */
package markit.android.DataObjects;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.AnnotationsManager;
import com.shinobicontrols.charts.CartesianSeries;
import com.shinobicontrols.charts.ColumnSeries;
import com.shinobicontrols.charts.ColumnSeriesStyle;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.SeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.Indicators.Splits;
import markit.android.DataObjects.rawObjects.RawChartData;
import markit.android.DateRangeSerializable;
import markit.android.Utilities.CommonUtilities;
import markit.android.Utilities.Comparer;
import markit.android.Utilities.DateDifference;
import markit.android.Utilities.MdLog;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * This class represents the base indicator for all other indicators.
 *
 * @param <T> The type of the indicator.
 */
public abstract class Indicator<T> implements Serializable {

	private static final String TAG = "Indicator<T>";

	/**
	 * Values for chartLocation: UPPER gives new series crosshairs, makes toShow always true and
	 * enables the value multiplier in getBaseElement, while a LOWER indicator is shown only when
	 * selected.
	 */
	public static final int LOWER = 1;
	public static final int UPPER = 0;

	protected ArrayList<ComponentSeries> componentSeries = new ArrayList<>();
	/**
	 * Replaced with a fresh list on every setComponentSeries, which subclasses fill in setSeries;
	 * enableCrosshair checks it for null.
	 */
	protected transient ArrayList<Series> listOfSeries = new ArrayList<>();
	protected ArrayList<Date> dates;

	protected String indicatorID = "base";
	protected String label = "";
	protected String name = "";
	protected String shortName = "";
	protected String description;

	protected Drawable drawable;

	private String elementID;

	private boolean selected = false;
	protected int textColor = 0;
	private int selectedIndicatorTextColor = 0;

	protected int lineColor = Color.parseColor("#00A7CE");
	protected int belowLineColor;
	protected int chartNumber;
	protected int chartLocation;
	private int offsetTimeInMS = 0;

	private Double largestValue;
	private Double smallestValue;
	protected final float lineWidth = 2;

	private String parameterText = "";
	protected boolean hasData = false;

	/**
	 * dataPoints and popupText are parallel lists: setupEvents appends to both together, and
	 * drawEvents pairs entry i of one with entry i of the other.
	 */
	private transient ArrayList<DataPoint> dataPoints = new ArrayList<>();
	/**
	 * Holds only the annotations drawEvents created, so removeEvents can remove them without
	 * touching other annotations on the chart.
	 */
	private transient ArrayList<Annotation> annotations = new ArrayList<>();
	private ArrayList<String> popupText = new ArrayList<>();
	/**
	 * Style template for event annotations; drawEvents copies it once per point with copyEvent so
	 * each copy can carry its own message.
	 */
	protected final Event event = new Event();

	protected ChartDataAdapter priceData;
	protected ArrayList<DateRangeSerializable> discontinousRange;

	//references for 50, -overbought, oversold - line
	private transient Annotation fiftyLine;
	/**
	 * Kept so removeFiftyOverBoughtSold and removeZeroLine can remove exactly the annotations this
	 * indicator added.
	 */
	private transient Annotation overBought;
	private transient Annotation overSold;
	private transient Annotation zeroLine;

	//colors for 50 line, overbought, oversold
	protected int fiftyLineColor;
	protected int overBoughtColor;
	protected int overSoldColor;

	//color for the zero line
	protected int zeroLineColor;

	protected transient ChartworksImpl chartworks;

	/**
	 * Number of decimal places setPrecision rounds to, for example 2.7182818 becomes 2.71828.
	 */
	private static final int DECIMAL_PRECISION = 5;

	/**
	 * Maximum characters per parameter in updateParameterText before truncate cuts it and appends
	 * "...".
	 */
	private static final int TRUNCATE_LENGTH = 7;

	/**
	 * Formats event dates in the popup text in UTC, as month/day/year.
	 */
	private final FastDateFormat displayFormat = FastDateFormat
			.getInstance("MM/dd/yyyy", TimeZone.getTimeZone("UTC"));

	protected IndicatorSkipRange indicatorSkipRange;

	protected String wsodIssue = null;

	/**
	 * Returns the id of this indicator.
	 * @return
	 */
	public abstract String getId();

	/** 
	 * Builds the chart series of this indicator.
	 * @param commonDates The common dates shared with the root indicator.
	 */
	public abstract void setSeries(ArrayList<Date> commonDates);

	/**
	 * Updates the indicator popup information based on the provided list.
	 * @param popupElements The list to modify with popup elements.
	 */
	public abstract void updatePopupElements(
			ArrayList<IndicatorPopupElement> popupElements);

	/**
	 * Returns the type of indicator.
	 * @return
	 */
	public abstract T getType();

	/**
	 * Update the indicator settings.
	 * @param cw The chartworks instance
	 */
	public abstract void updateIndicatorSettings(ChartworksImpl cw);

	/**
	 * Add and handle an annotation for an indicator.
	 * @param chart
	 */
	public abstract void handleAnnotations(ShinobiChart chart);

	/**
	 * Returns a new element representing this indicator.
	 * @return
	 */
	public abstract Element getElement();

	/**
	 * Uses the default Calendar time zone, whereas displayFormat prints the same date in UTC.
	 */
	private boolean isWeekend(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int day = c.get(Calendar.DAY_OF_WEEK);
		return (day == Calendar.SATURDAY || day == Calendar.SUNDAY);
	}

	/**
	 * Case-insensitive test of the current request period against Week, Month, Quarter and Year;
	 * setupEvents uses it to decide when an event date is moved to a date that has data.
	 */
	private boolean periodIsMoreThanDay() {
		String currentPeriod = chartworks.getChartDataRequest(false).getPeriod();
		return currentPeriod.equalsIgnoreCase("Week") || currentPeriod.equalsIgnoreCase("Month")
				|| currentPeriod.equalsIgnoreCase("Quarter") || currentPeriod.equalsIgnoreCase("Year");
	}

	/**
	 * Cuts value to length characters and appends "...", for example ("Exponential", 7) gives
	 * "Exponen..."; strings of length or fewer characters come back unchanged.
	 */
	public static String truncate(String value, int length) {
		if (value.length() > length)  {
			value = value.substring(0, length) + "...";

		}
		return value;
	}

	/**
	 * Checks whether the given elementID equals this indicators elementID
	 * 
	 * @param elementID
	 * @return
	 */
	public boolean checkElementID(String elementID) {
		// Case-insensitive; an indicator whose elementID was never set matches nothing.
		return this.elementID != null
				&& this.elementID.equalsIgnoreCase(elementID);
	}

	public boolean checkID(String id) {
		return getId().equalsIgnoreCase(id);
	}

	/**
	 * Copies every styling property of the template event but not the message, which drawEvents
	 * sets per point.
	 */
	protected Event copyEvent() {
		Event newEvent = new Event();
		newEvent.setId(event.getId());
		newEvent.setTitle(event.getTitle());
		newEvent.setBorderColor(event.getBorderColor());
		newEvent.setStickHeight(event.getStickHeight());
		newEvent.setStickWidth(event.getStickWidth());
		newEvent.setStickColor(event.getStickColor());
		newEvent.setBorderSize(event.getBorderSize());
		newEvent.setBackgroundColor(event.getBackgroundColor());
		newEvent.setTextColor(event.getTextColor());
		newEvent.setTextSize(event.getTextSize());
		newEvent.setCustomBackgroundImageID(event.getCustomBackgroundImageID());
		newEvent.setUseArrow(event.isUseArrow());
		newEvent.setAboveLine(event.isAboveLine());
		return newEvent;
	}

	/**
	 * Creates a new data adapter filled with the data points of the given
	 * component series.
	 * 
	 * @return
	 * @throws Exception
	 */
	protected ChartDataAdapter createDataAdapter(ArrayList<Date> commonDates,
			ComponentSeries cSeries) throws Exception {
		// Passes commonDates straight on, because getDataPoints applies whichDatesToUse itself.
		ChartDataAdapter dataAdapter = new ChartDataAdapter();
		ArrayList<DataPoint> points = getDataPoints(commonDates, cSeries);
		dataAdapter.addAll(points);
		return dataAdapter;
	}

	/**
	 * Turns each point collected by setupEvents into an annotation, passing true as the last
	 * argument only for the first one, then redraws once at the end. The cast of X and Y to Double
	 * holds because setupEvents builds its points from Double axis values.
	 */
	protected void drawEvents(ShinobiChart chart) {

		boolean first = true;
		for(int ii = 0; ii < dataPoints.size(); ii++){
			DataPoint dp = dataPoints.get(ii);
			Event event = copyEvent();
			event.setMessage(popupText.get(ii));
			Annotation eventAnnotation = new CustomEvents(chartworks).create(chart,
					event,
					((Double)dp.getX()).doubleValue(),
					((Double)dp.getY()).doubleValue(),
					first);
			annotations.add(eventAnnotation);
			first = false;
		}

		chart.redrawChart();
	}

	/**
	 * Enable or disable crosshairs on indicator series.
	 */
	public void enableCrosshair(boolean enableCrosshair) {
		// listOfSeries may be null or still empty before setComponentSeries has built any series.
		if ((listOfSeries != null) && (listOfSeries.size() > 0)) {
			for (Series series : listOfSeries) {
				if (series instanceof CartesianSeries) {
					((CartesianSeries) series)
							.setCrosshairEnabled(enableCrosshair);
				}
			}
		}
	}

	/**
	 * Returns a standard base Element.
	 *
	 * @param id The base element ID.
	 * @param label The base element label.
	 * @param timePeriodQualifier The time period qualifier.
	 * @return
	 */
	public Element getBaseElement(String id, String label, String timePeriodQualifier) {
		// Records the element id and label so checkElementID can match this indicator later.
		Element element = Element.getBase(id, label, timePeriodQualifier);
		elementID = element.getId();
		this.label = element.getLabel();

		// The value multiplier is used only on the upper chart and never for event indicators.
		element.setUseValueMultiplier(chartLocation == UPPER && !(this instanceof IndicatorEvents));
		return element;
	}

	public int getChartLocation() {
		return chartLocation;
	}

	public int getChartNumber() {
		return chartNumber;
	}

	public ChartworksImpl getChartworks() {
		return chartworks;
	}

	/**
	 * Returns a new column series with color.
	 * 
	 * @param color
	 * @param title
	 * @return
	 */
	protected ColumnSeries getColorColumn(int color, String title) {
		ColumnSeries series = getColumnSeries();
		series.getStyle().setAreaColor(color);
		series.getStyle().setLineColor(color);
		series.setTitle(title);
		return series;
	}

	/**
	 * Returns a new column series based on the default implementation.
	 * 
	 * @return
	 */
	protected ColumnSeries getColumnSeries() {
		// Every column series built here gets stack id 0 and flat fill; crosshairs are turned on
		// only for the upper chart.
		ColumnSeries series = new ColumnSeries();
		if (chartLocation == UPPER) {
			series.setCrosshairEnabled(true);
		}
		series.getStyle()
				.setFillStyle(SeriesStyle.FillStyle.FLAT);
		series.setStackId(0);
		return series;
	}

	/**
	 * Returns a new column series based on this subclass's implementation.
	 * 
	 * @param commonDates
	 * @param cSeries
	 * @param title
	 * @return
	 * @throws Exception
	 */
	protected ColumnSeries getColumnSeries(ArrayList<Date> commonDates,
			ComponentSeries cSeries, String title) throws Exception {

		// Selecting the dates here and again inside getDataPoints gives the same list, since the
		// second call gets back the list chosen by the first.
		ArrayList<Date> commonDatesToUse = whichDatesToUse(commonDates,
				cSeries);

		ColumnSeries series = getColumnSeries();

		series.setDataAdapter(createDataAdapter(commonDatesToUse, cSeries));
		series.setTitle(title);
		return series;
	}

	public ArrayList<ComponentSeries> getComponentSeries() {
		return componentSeries;
	}

	/**
	 * Returns null when the upper chart's x axis cannot convert the date, so callers must check
	 * the result.
	 */
	protected DataPoint getDataPoint(Date date, double value) throws Exception {
		Double xValue = chartworks.getUpperChart().getXAxis()
				.dateToDouble(date);

		if(xValue != null)  {
			return new DataPoint<>(xValue, value);

		}
		return null;
	}

	/**
	 * Creates the data points that a chart deals with out of the values of
	 * the given component series and the matching dates.
	 * 
	 * @param commonDates
	 * @param cSeries
	 * @return
	 * @throws Exception
	 */
	protected ArrayList<DataPoint> getDataPoints(ArrayList<Date> commonDates,
			ComponentSeries cSeries) throws Exception {

		// Pairs value i with date i, stopping at whichever list is shorter. Dates the axis cannot
		// convert are skipped. When a date converts to the same x as the last point added, the
		// later value is dropped with a warning: x values 10, 11, 11 give points (10, v0) and (11,
		// v1) only.
		ArrayList<Object> vals = cSeries.getValues();

		int size = vals.size();

		ArrayList<Date> commonDatesToUse = whichDatesToUse(commonDates, cSeries);

		ArrayList<DataPoint> pointList = new ArrayList<>();
		Double prevDate = null;
		for (int i = 0; (i < size); i++) {
			if (i >= commonDatesToUse.size())
				break;
			Double date = chartworks.getUpperChart()
					.getXAxis().dateToDouble(commonDatesToUse.get(i));
			// prevDate is not reset by a skipped date, so the duplicate check always compares
			// against the last point actually added.
			if(date != null) {
				if (prevDate != null && prevDate.doubleValue() == date.doubleValue()) {
					MdLog.w(TAG, "getDataPoints date conflict for " + commonDatesToUse.get(i));
				} else {
					Double value = CommonUtilities.getDouble(vals.get(i));
					pointList.add(new DataPoint<>(date, value));
					MdLog.v(TAG, "getDataPoints: add date " + commonDatesToUse.get(i) + " (" + date + "," + value + ")");
					prevDate = date;
				}
			}
		}
		return pointList;
	}

	/**
	 * Gets the dates associated with this indicator.
	 * 
	 * @return The dates associated with this indicator.
	 */
	public ArrayList<Date> getDates() {
		return dates;
	}

	public String getDescription() {
		return description;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getIndicatorID() {
		return indicatorID;
	}

	/**
	 * Returns the label of this indicator, which is its id.
	 * 
	 * @return
	 */
	public String getLabel() {
		return getId();
	}

	public int getLineColor() {
		return lineColor;
	}

	/**
	 * Returns a new line series based on the default implementation.
	 * 
	 * @return
	 */
	protected LineSeries getLineSeries() {
		// Reads lineColor at creation, so a new color from setLineColor applies only to series
		// built afterwards.
		LineSeries series = new LineSeries();
		if (chartLocation == UPPER) {
			series.setCrosshairEnabled(true);
		}
		series.getStyle().setLineWidth(lineWidth);
		series.getStyle().setLineColor(lineColor);
		return series;
	}

	/**
	 * Returns a new line series based on this subclass's color and a given
	 * title.
	 * 
	 * @param commonDates
	 * @param cSeries
	 * @param title
	 * @return
	 * @throws Exception
	 */
	protected LineSeries getLineSeries(ArrayList<Date> commonDates,
			ComponentSeries cSeries, String title) throws Exception {

		// No date selection here, unlike the column version, because getDataPoints performs it.
		LineSeries series = getLineSeries();
		series.setDataAdapter(createDataAdapter(commonDates, cSeries));
		series.setTitle(title);
		return series;
	}

	public String getName() {
		return name;
	}

	public int getOffsetTimeInMS() {
		return offsetTimeInMS;
	}

	public String getParameterText() {
		return parameterText;
	}

	public abstract ArrayList<IndicatorPopupElement> getPopupElements();

	public ChartDataAdapter getPriceData() {
		return priceData;
	}

	public int getSelectedIndicatorTextColor() {
		return selectedIndicatorTextColor;
	}

	public ArrayList<Series> getSeries() {
		return listOfSeries;
	}

	public String getShortName() {
		return shortName;
	}

	public int getTextColor() {
		return textColor;
	}

	public String getWsodIssue() {
		// Lazily replaces null with an empty string, so callers of this getter never see null,
		// although toString reads the field directly.
		if(wsodIssue == null) {
			wsodIssue = "";
		}
		return wsodIssue;
	}

	/**
	 * Returns whether or not the indicator has data.
	 * 
	 * @return
	 */
	public boolean hasData() {
		return hasData;
	}

	public boolean isSelected() {
		return selected;
	}

	protected boolean isVariableMatch(String setValue, String actualValue) {
		return setValue.equalsIgnoreCase(actualValue);
	}

	/**
	 * Does nothing by default.
	 * 
	 * @param chart
	 */
	public void remove(ShinobiChart chart) {
	}

	/**
	 * Clears every annotation on the chart, including ones that belong to other indicators, not
	 * just this indicator's own.
	 */
	public void removeAnnotations(ShinobiChart chart) {
		if(chart != null){
			chart.getAnnotationsManager().removeAllAnnotations();
		}
	}

	/**
	 * Removes only annotations made by drawEvents, then starts a new list; dataPoints and
	 * popupText stay, so drawEvents can redraw the same events.
	 */
	protected void removeEvents(AnnotationsManager manager) {
		if(annotations.size() > 0) {
			for(Annotation a: annotations){
				manager.removeAnnotation(a);
			}
			annotations = new ArrayList<>();
		}
	}

	/**
	 * Only fiftyLine is checked because showFiftyOverBoughtSold sets all three references
	 * together; the references stay set after removal.
	 */
	protected void removeFiftyOverBoughtSold(ShinobiChart chart) {
		//remove 50, overbought, oversold line
		if(fiftyLine != null) {
			AnnotationsManager manager = chart.getAnnotationsManager();
			manager.removeAnnotation(fiftyLine);
			manager.removeAnnotation(overBought);
			manager.removeAnnotation(overSold);
		}
	}

	protected void removeZeroLine(ShinobiChart chart) {
		//remove zero-line
		if(zeroLine != null)  {
			AnnotationsManager manager = chart.getAnnotationsManager();
			manager.removeAnnotation(zeroLine);

		}
	}

	public void setChartNumber(int chartNumber) {
		this.chartNumber = chartNumber;
	}

	public void setChartWorksImpl(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
	}

	/**
	 * Sets the component series and attaches them to the indicator.
	 * Also, re-create data points with the new raw dates and set the 'hasData'
	 * flag in the indicator based on if the component series has non-zero data.
	 * 
	 * @param cSeries
	 * @param rawDates
	 */
	public void setComponentSeries(ArrayList<ComponentSeries> cSeries, ArrayList<Date> rawDates) {
		// Resets the per-draw lists first so setSeries and any event setup start empty. hasData is
		// true while setSeries runs and is then recomputed: it is true only if some series has
		// values and is not all zero by range, so values [0, 0] with min and max 0 count as no
		// data.
		MdLog.v(TAG, "setComponentSeries() on " + indicatorID + " componentSeries.size() = " + cSeries.size() + " commonDates.size()= " + rawDates.size());
		
		hasData = true;
		annotations = new ArrayList<>();
		popupText = new ArrayList<>();
		dataPoints = new ArrayList<>();
		listOfSeries = new ArrayList<>();
		
		// A new list, so later adding or removing entries in the caller's list does not change
		// this indicator.
		componentSeries = new ArrayList<>(cSeries);
		
		// Constantly update the min/max values.
		setLargestAndSmallestValues();

		setSeries(rawDates);
		hasData = false;
		for (ComponentSeries series : cSeries) {
			if ((series.getValues() != null) && (series.getValues().size() > 0)
					&&	!((series.getMaxValue() == 0) && (series.getMinValue() == 0))) {
				hasData = true;
				break;
			}
		}
	}

	/**
	 * Sets the dates for an indicator.
	 * 
	 * @param dates
	 */
	public void setDates(ArrayList<Date> dates) {
		// Normalizes each date for the current period with RawChartData.getCorrectDate and keeps
		// the list the same size as the input. When a date lands on the same time as the one
		// before it, it is moved a minute later, so two dates both normalized to midnight become
		// 00:00 and 00:01. A null input gives an empty list.
		ArrayList<Date> readyForChart = new ArrayList<>();
		String period = chartworks.getRawChartData().getPeriod();
		Date previousDate = null;
		//important that we keep the same size
		if(dates != null) {
			for (Date date : dates) {
				Date correctDate = RawChartData.getCorrectDate(date, period);
				if (previousDate != null && previousDate.getTime() == correctDate.getTime()) {
					correctDate = new Date(correctDate.getTime() + 60000L); //add a minute
				}
				previousDate = correctDate;
				readyForChart.add(correctDate);
			}
		}
		this.dates = readyForChart;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiscontinousRange(
			ArrayList<DateRangeSerializable> discontinousRange) {
		this.discontinousRange = discontinousRange;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setElementID(String elementID) {
		this.elementID = elementID;
	}

	public void setIndicatorSkipRange(IndicatorSkipRange indicatorSkipRange) {
		this.indicatorSkipRange = indicatorSkipRange;
	}

	public void setIsSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Takes the largest maximum and smallest minimum across all component series, so ranges (1, 5)
	 * and (-2, 3) give 5 and -2; both stay null when there are no series.
	 */
	protected void setLargestAndSmallestValues() {
		largestValue = null;
		smallestValue = null;
		for (ComponentSeries series : componentSeries) {
			double minValue = series.getMinValue();
			double maxValue = series.getMaxValue();
			if ((largestValue == null) || (maxValue > largestValue)) {
				largestValue = maxValue;
			}
			if ((smallestValue == null) || (minValue < smallestValue)) {
				smallestValue = minValue;
			}
		}
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOffsetTimeInMS(int offsetTimeInMS) {
		this.offsetTimeInMS = offsetTimeInMS;
	}

    /**
     * Rounds half-even to DECIMAL_PRECISION places, starting from the exact binary value of the
     * double.
     */
    protected double setPrecision(double valueToSet) {
        BigDecimal bigDecimal = new BigDecimal(valueToSet);

        return (bigDecimal.setScale(DECIMAL_PRECISION, BigDecimal.ROUND_HALF_EVEN)).doubleValue();
    }

	public void setPriceData(ChartDataAdapter priceData) {
		this.priceData = priceData;
	}

	/**
	 * Only stores the selected flag.
	 */
	@Deprecated
	public void setSelected(boolean selected, boolean refreshNow) {
		this.selected = selected;
	}

	public void setSelectedIndicatorTextColor(int selectedIndicatorTextColor) {
		this.selectedIndicatorTextColor = selectedIndicatorTextColor;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setWsodIssue(String wsodIssue) {
		this.wsodIssue = wsodIssue;
	}

	/**
	 * Builds event points from the first component series only, appending to dataPoints and
	 * popupText; setComponentSeries is what clears them. Each point's y is the price at its x from
	 * priceData, so priceData must be set first and the event sits on the price line. An empty
	 * commonDates list returns at once.
	 */
	protected void setupEvents(ArrayList<Date> commonDates) throws Exception {
		if(commonDates.size() <= 0) {
			return;
		}

		Date first = commonDates.get(0);
		Date last = commonDates.get(commonDates.size() - 1);

		if ((componentSeries != null) && (componentSeries.size() > 0)) {
			ArrayList<Date> commonDatesToUse = whichDatesToUse(commonDates, componentSeries.get(0));
			if ((componentSeries.get(0).getValues() != null)
					&& (componentSeries.get(0).getValues().size() > 0)) {
				for (int i = 0; (i < commonDatesToUse.size())
						&& (i < componentSeries.get(0).getValues().size()); i++) {

					Date date = commonDatesToUse.get(i);
					String value = "";
					// Split values are stored as strings, while all other values are read as
					// numbers and printed as doubles.
					if(this instanceof Splits) {
						value = (String) componentSeries.get(0).getValues().get(i);
					}else{
						value = String.valueOf(CommonUtilities.getDouble(componentSeries.get(0).getValues().get(i)));
					}
					String text = name + "\n" + displayFormat.format(date) + "\n" + value;
					// Only dates inside the span of commonDates are moved, and only when they fall
					// on a weekend or the period is longer than a day, so the event lands on the
					// nearest plotted date.
					if((isWeekend(date) || periodIsMoreThanDay())
							&& date.getTime() >= first.getTime()
							&& date.getTime() <= last.getTime()){
						//move event to nearest date that has data
						date = DateDifference.getNearestDate(commonDates, date);
					}
					Double xValue = chartworks.getUpperChart().getXAxis().dateToDouble(date);

					// Dates the axis cannot convert are dropped from both parallel lists, which
					// keeps them the same length.
					if(xValue != null) {
						double priceValue = Comparer.getValueFromPrice(xValue, priceData);
						DataPoint dp = new DataPoint<>(chartworks.getUpperChart().getXAxis().dateToDouble(date), priceValue);
						popupText.add(text);
						dataPoints.add(dp);
					}
				}
			}
		}
	}

	/**
	 * Shows the 50 line, overBought and overSold areas
	 */
	protected void showFiftyOverBoughtSold(ShinobiChart chart) {
		// Adds a line at 50 and bands for 70 to 100 and 0 to 30, all behind the data; calling it
		// again adds new annotations and the fields then point only to the newest ones.
		AnnotationsManager manager = chart.getAnnotationsManager();
		//add '50' line
		fiftyLine = manager.addHorizontalLineAnnotation(50, 1, chart.getXAxis(), chart.getYAxis());
		fiftyLine.getStyle().setBackgroundColor(fiftyLineColor);
		fiftyLine.setPosition(Annotation.Position.BEHIND_DATA);

		overBought = manager.addHorizontalBandAnnotation(new NumberRange(70.0, 100.0), chart.getXAxis(), chart.getYAxis());
		overBought.getStyle().setBackgroundColor(overBoughtColor);
		overBought.setPosition(Annotation.Position.BEHIND_DATA);

		overSold = manager.addHorizontalBandAnnotation(new NumberRange(0.0, 30.0), chart.getXAxis(), chart.getYAxis());
		overSold.getStyle().setBackgroundColor(overSoldColor);
		overSold.setPosition(Annotation.Position.BEHIND_DATA);

		chart.redrawChart();
	}

	/**
	 * Adds zero-line to chart
	 * @param chart
	 */
	protected void showZeroLine(ShinobiChart chart) {
		AnnotationsManager manager = chart.getAnnotationsManager();
		// Adds a horizontal line at y = 0, width 1, in zeroLineColor, drawn behind the data
		// series.
		zeroLine = manager.addHorizontalLineAnnotation(0, 1, chart.getXAxis(), chart.getYAxis());
		zeroLine.getStyle().setBackgroundColor(zeroLineColor);
		zeroLine.setPosition(Annotation.Position.BEHIND_DATA);
		chart.redrawChart();
	}

	/**
	 * Tries an integer parse first, then a double rounded down, then falls back to 0: "12" gives
	 * 12, "12.7" gives 12, "-1.5" gives -2, and "abc" or null gives 0.
	 */
	protected int stringToInt(String s) {
		int valueAsInt;
		try {
			valueAsInt = (Integer.valueOf(s));
		}catch(Exception e) {
			try {
				double valueAsDouble = Double.valueOf(s);
				valueAsInt = (int) Math.floor(valueAsDouble);
			} catch(Exception e1) {
				valueAsInt = 0;
			}
		}

		return valueAsInt;
	}

	/**
	 * Determines whether an indicator should be drawn based on the value of the selected flag.
	 * 
	 * @return
	 */
	protected boolean toShow() {
		// Upper-chart indicators are always drawn, while lower-chart ones are drawn only when they
		// are selected.
		if(chartLocation == UPPER) {
			return true;
		} else {
			return selected;
		}
	}

	@Override
	public String toString() {
		return super.toString() + " " + shortName + " " + wsodIssue;
	}

	/**
	 * Updates an indicator series with a new data adapter.
	 * 
	 * @param series
	 * @param commonDates
	 * @param cSeries
	 * @throws Exception
	 */
	protected void updateDataAdapter(Series series, ArrayList<Date> commonDates, ComponentSeries cSeries) throws Exception {

		// An exception from getDataPoints propagates, but one from setting the adapter is only
		// logged, leaving the old adapter in place.
		ChartDataAdapter newDataAdapter = new ChartDataAdapter();

		ArrayList<DataPoint> points = getDataPoints(commonDates, cSeries);
		newDataAdapter.addAll(points);
		try {
			series.setDataAdapter(newDataAdapter);
		} catch(Exception e) {
			MdLog.w(TAG, "updateDataAdapter exception: " + e.getMessage());
		}
	}

	/**
	 * Sets the parameter text used to label the indicator in the indicator
	 * list.
	 * 
	 * @param text
	 */
	protected void updateParameterText(Object... text) {
		// Builds a label such as "(14, Exponen...)" from (14, "Exponential"). Callers must pass at
		// least one non-null value, because the trailing-separator delete would otherwise start
		// before index 0.
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for (Object s : text) {
			sb.append(truncate(s.toString(), TRUNCATE_LENGTH));
			sb.append(", ");
		}
		// Removes the ", " after the last parameter.
		sb.delete(sb.length() - 2, sb.length());
		sb.append(")");
		parameterText = sb.toString();
	}

	/**
	 * Determines whether to use the dates of the ComponentSeries or the general list of dates.
	 *
	 * @param commonDates The dates which are already common.
	 * @param cSeries The ComponentSeries to check the dates for.  If it has no dates
	 *             (cSeries.getDates.size() == 0), then we use our own dates if they
	 *             aren't empty; otherwise, we return commonDates.
	 * @return The list of dates to use.
	 */
	public ArrayList<Date> whichDatesToUse(ArrayList<Date> commonDates, ComponentSeries cSeries) {
		// Prefers the series' own dates, then this indicator's dates from setDates, and falls back
		// to commonDates only when both are null or empty.
		ArrayList<Date> commonDatesToUse;
		if ((cSeries.getDates() != null) && (cSeries.getDates().size() > 0)) {
			commonDatesToUse = cSeries.getDates();
		} else if ((dates != null) && (dates.size() > 0)) {
			commonDatesToUse = dates;
		} else {
			commonDatesToUse = commonDates;
		}
		return commonDatesToUse;
	}

	/**
	 * Maps a service id to an UpperIndicator or LowerIndicator constant; the return type is the
	 * raw Enum so callers must check which one they got. Null or unknown ids give null.
	 */
	public static Enum indicatorEnumFromID(String id) {
		if(id == null) {
			return null;
		}

		Enum indicatorEnum = null;

		// The string switch matches exactly and is case-sensitive, unlike checkID, and would throw
		// on null, which the check above prevents.
		switch(id) {
			case "Revenues":
				indicatorEnum =  LowerIndicator.Revenues;
				break;
			case "DividendYield":
				indicatorEnum =  LowerIndicator.DividendYield;
				break;
			case "PERange":
				indicatorEnum =  LowerIndicator.PERange;
				break;
			case "PERatio":
				indicatorEnum =  LowerIndicator.PERatio;
				break;
			case "Rollingeps":
				indicatorEnum =  LowerIndicator.RollingEPS;
				break;
			case "RollingDividend":
				indicatorEnum =  LowerIndicator.RollingDividend;
				break;
			case "Bollinger":
				indicatorEnum =  UpperIndicator.BollingerBands;
				break;
			case "percentB":
				indicatorEnum =  LowerIndicator.BBandPercentB;
				break;
			case "bollingerbandwidth":
				indicatorEnum =  LowerIndicator.BBandsWidth;
				break;
			case "MassIndex":
				indicatorEnum =  LowerIndicator.MassIndex;
				break;
			case "Momentum":
				indicatorEnum =  LowerIndicator.Momentum;
				break;
			case "PROC":
				indicatorEnum =  LowerIndicator.PriceRateOfChange;
				break;
			case "StochasticsFast":
				indicatorEnum =  LowerIndicator.FastStochastics;
				break;
			case "StochasticsSlow":
				indicatorEnum =  LowerIndicator.SlowStochastics;
				break;
			case "UltimateOscillator":
				indicatorEnum =  LowerIndicator.UltimateOscillator;
				break;
			case "Chaikins":
				indicatorEnum =  LowerIndicator.ChaikinsVolatility;
				break;
			case "WilliamsPctR":
				indicatorEnum =  LowerIndicator.WilliamsPercentR;
				break;
			case "MACD":
				indicatorEnum =  LowerIndicator.MACD_MovingAverageConvergenceDivergence;
				break;
			case "RSI":
				indicatorEnum =  LowerIndicator.RSI_RelativeStrengthIndex;
				break;
			case "AvgTrueRange":
				indicatorEnum =  LowerIndicator.AverageTrueRange;
				break;
			case "AwesomeOscillator":
				indicatorEnum =  LowerIndicator.AwesomeOscillator;
				break;
			case "PriceChannel":
				indicatorEnum =  UpperIndicator.PriceChannel;
				break;
			case "LinearRegression":
				indicatorEnum =  UpperIndicator.LinearRegression;
				break;
			case "PSAR":
				indicatorEnum =  UpperIndicator.PSAR_ParabolicStopAndReverse;
				break;
			case "TSF":
				indicatorEnum =  UpperIndicator.TSF_TimeSeriesForecast;
				break;
			case "MAE":
				indicatorEnum =  UpperIndicator.MAE_MovingAverageEnvelope;
				break;
			case "SMAFirst":
				indicatorEnum =  UpperIndicator.SMA1_SimpleMovingAverage_1;
				break;
			case "SMASecond":
				indicatorEnum =  UpperIndicator.SMA2_SimpleMovingAverage_2;
				break;
			case "SMAThird":
				indicatorEnum =  UpperIndicator.SMA3_SimpleMovingAverage_3;
				break;
			case "EMAFirst":
				indicatorEnum =  UpperIndicator.EMA1_ExponentialMovingAverage1;
				break;
			case "EMASecond":
				indicatorEnum =  UpperIndicator.EMA2_ExponentialMovingAverage2;
				break;
			case "EMAThird":
				indicatorEnum =  UpperIndicator.EMA3_ExponentialMovingAverage3;
				break;
			case "WMAFirst":
				indicatorEnum =  UpperIndicator.WMA1_WeightedMovingAverage1;
				break;
			case "WMASecond":
				indicatorEnum =  UpperIndicator.WMA2_WeightedMovingAverage2;
				break;
			case "WMAThird":
				indicatorEnum =  UpperIndicator.WMA3_WeightedMovingAverage3;
				break;
			case "DMI":
				indicatorEnum =  LowerIndicator.DMI_DirectionalMovementIndex;
				break;
			case "DMIadx":
				indicatorEnum =  LowerIndicator.DMI_ADX_DirectionalMovementIndex;
				break;
			case "DMIadxr":
				indicatorEnum =  LowerIndicator.DMI_ADXR_DirectionalMovementIndex;
				break;
			case "LatestPrice":
				indicatorEnum =  UpperIndicator.LatestPrice;
				break;
			case "ADL":
				indicatorEnum =  LowerIndicator.AccumulationDistrutionLine;
				break;
			case "Volume":
				indicatorEnum =  LowerIndicator.Volume;
				break;
			case "UpDown":
				indicatorEnum =  LowerIndicator.UpDown;
				break;
			case "OnBalanceVolume":
				indicatorEnum =  LowerIndicator.OnBalanceVolume;
				break;
			case "VROC":
				indicatorEnum =  LowerIndicator.VROC_VolumeRateOfChange;
				break;
			case "MoneyflowIndex":
				indicatorEnum =  LowerIndicator.MoneyFlowIndex;
				break;
			case "Moneyflow":
				indicatorEnum =  LowerIndicator.MoneyFlow;
				break;
			case "Dividends":
				indicatorEnum =  UpperIndicator.Dividends;
				break;
			case "Earnings":
				indicatorEnum =  UpperIndicator.Earnings;
				break;
			case "splits":
				indicatorEnum =  UpperIndicator.Splits;
				break;
			case "PeriodicHighLow":
				indicatorEnum =  UpperIndicator.PeriodHighAndLow;
				break;
			default:
				indicatorEnum = null;
				break;
		}

		return indicatorEnum;
	}
}
