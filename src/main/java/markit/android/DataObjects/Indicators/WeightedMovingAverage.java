/*
 * Shared base for weighted moving average lines drawn on the upper chart. Each subclass sets
 * indicatorID, names, line colour, default period and bounds in its own updateIndicatorSettings
 * and then calls this one, which recolours an existing line. The period is sent with each request
 * via getElement, shown and edited through the popup elements, and kept within
 * MINperiod..MAXperiod by setPeriod. setSeries turns matching components into line series built
 * under the subclass's indicatorID.
 */
package markit.android.DataObjects.Indicators;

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
import markit.android.DataObjects.UpperIndicator;
import markit.android.Utilities.Comparer;
import markit.android.Utilities.MdLog;

public abstract class WeightedMovingAverage extends Indicator<UpperIndicator> implements Serializable {
	private static final String TAG = "WMA";
//---------------------------------------------------------------------------------------------------------------------

	public static final String id = "WMA";
//---------------------------------------------------------------------------------------------------------------------

	protected int period = 20;

	/**
	 * Not final, so each subclass can reset these bounds; setPeriod reads them at call time.
	 */
	protected int MINperiod = 2;
	protected int MAXperiod = 500;

	protected transient LineSeries wmaSeries;

	private final String PERIODTAG = "Period:";
//---------------------------------------------------------------------------------------------------------------------

	public WeightedMovingAverage() {
		// Runs before the subclass constructor, so indicatorID and the colours are still unset at
		// this point.
		chartLocation = UPPER;
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean checkID(String id) {
		// Relies on indicatorID, so it works only after a subclass's updateIndicatorSettings has
		// set it.
		return this.indicatorID.equalsIgnoreCase(id);
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public Element getElement() {
		// The element type is always WMA, while the second argument is the subclass id, which
		// tells the instances apart in a request.
		Element BBel = getBaseElement(wsodIssue, "WMA", getId());
		BBel.addValue("Period", period);
		return BBel;
	}
//---------------------------------------------------------------------------------------------------------------------

	public int getPeriod() {
		return period;
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements() {
		ArrayList<IndicatorPopupElement> elements = new ArrayList<>();
		IndicatorPopupElement element = new IndicatorPopupElement();
		element.setLabel(PERIODTAG);
		element.setParameter(String.valueOf(period));
		elements.add(element);
		return elements;
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void handleAnnotations(ShinobiChart chart) {
	}
//---------------------------------------------------------------------------------------------------------------------

	public void setPeriod(int period) {
		this.period = Comparer.getInt(period, MINperiod, MAXperiod);
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void setSeries(ArrayList<Date> dates) {
		for (ComponentSeries component : componentSeries) {
			// The id here is this class's static WMA, because a static field resolves by the
			// declaring class; the line itself is built under the subclass's indicatorID.
			if (isVariableMatch(id, component.getType())) {
				try {
					wmaSeries = getLineSeries(dates, component, indicatorID);
					listOfSeries.add(wmaSeries);
				} catch (Exception e) {
					MdLog.w(TAG, "setSeries exception: " + e.getMessage());
				}
			}
		}
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void updateIndicatorSettings(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
		// lineColor is expected to be set by the subclass before it calls this method.
		if (wmaSeries != null) {
			wmaSeries.getStyle().setLineColor(lineColor);
		}
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
		int userPeriod = 0;
		// The last element labelled with the period tag wins; other labels are ignored.
		for (IndicatorPopupElement element : elements) {
			String parameter = element.getParameter();
			switch (element.getLabel()) {
				case PERIODTAG:
					userPeriod = stringToInt(parameter);
					break;
			}
		}
		// A positive value is clamped to the MINperiod..MAXperiod bounds by setPeriod; zero or less
		// is ignored.
		if (userPeriod > 0) {
			setPeriod(userPeriod);
			updateParameterText(period);
		}
	}
}
