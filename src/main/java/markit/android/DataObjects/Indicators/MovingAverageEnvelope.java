/*
 * Builds the moving average envelope for the upper chart from a period (20 by default) and a
 * percent (6 by default); the percent becomes a high factor of 1 + percent/100 and a low factor of
 * 1 - percent/100, sent with the period in the request element. Popup entries carry period and
 * percent as text, and updatePopupElements parses them back, routing the period through setPeriod.
 * setSeries turns the MAELow and MAEHigh component series into line series that share the
 * configured lineColor.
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
import markit.android.DataObjects.UpperIndicator;
import markit.android.Utilities.Comparer;
import markit.android.Utilities.MdLog;

public class MovingAverageEnvelope extends Indicator<UpperIndicator> implements
		Serializable {

	private static final String TAG = "MAE";
	public static final String id = "MAE";
	private static final String MAEHIGH = "MAEHigh", MAELOW = "MAELow";
	private transient LineSeries highSeries, lowSeries;

	private int period = 20;

	/**
	 * Bounds that setPeriod passes to Comparer.getInt together with the requested period.
	 */
	private final int MINperiod = 1 , MAXperiod = 500;
	private double percent = 6;

	private final String PERIODTAG = "Period:";
	private final String PERCENTTAG = "PERCENT:";
	
	public MovingAverageEnvelope(ChartworksImpl m_Chartworks) {
		super();

		chartworks = m_Chartworks;
		updateIndicatorSettings(m_Chartworks);
		updateParameterText(period, percent);
	}

	@Override
	public boolean checkID(String id) {
		return TAG.equalsIgnoreCase(id);
	}

	@Override
	public Element getElement() {
		Element element = getBaseElement(wsodIssue, TAG, TAG);
		element.addValue("Period", period);
		element.addValue("LowFactor", getLowFactor());
		element.addValue("HighFactor", getHighFactor());

		return element;
	}

	public double getHighFactor() {
		// With percent 6 this gives 6 / 100 + 1 = 1.06, and getLowFactor gives 1 - 0.06 = 0.94.
		return percent / 100 + 1;
	}

	@Override
	public String getId() {
		return TAG;
	}

	public double getLowFactor() {
		return 1 - percent / 100;
	}

	public double getPercent() {
		return percent;
	}

	public int getPeriod() {
		return period;
	}

	/**
	 * @return popup elements
	 */
	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements() {
		ArrayList<IndicatorPopupElement> elements = new ArrayList<IndicatorPopupElement>();

		IndicatorPopupElement ipe = new IndicatorPopupElement();
		ipe.setLabel(PERIODTAG);
		ipe.setParameter(String.valueOf(period));
		elements.add(ipe);

		ipe = new IndicatorPopupElement();
		ipe.setLabel(PERCENTTAG);
		ipe.setParameter(String.valueOf(percent));
		elements.add(ipe);

		return elements;
	}

	/**
	 * @return upper indicator type
	 */
	@Override
	public UpperIndicator getType() {
		return UpperIndicator.MAE_MovingAverageEnvelope;
	}

	@Override
	public void handleAnnotations(ShinobiChart shinobiChart) {
		/*
		 * no annotations for this indicator
		 */
	}

	public void setPercent(double percent) {
		// Stores the result of setPrecision rather than the raw argument, and both factors are
		// derived from that stored value.
		this.percent = setPrecision(percent);
	}

	public void setPeriod(int period) {
		this.period = Comparer.getInt(period, MINperiod, MAXperiod);
	}

	@Override
	public void setSeries(ArrayList<Date> datasource) {
		// Both bands are titled with TAG; each component gets its own try, so one failure is
		// logged and the remaining bands are still built.
		for (ComponentSeries series : componentSeries) {
			String variable = series.getType();
			try {
			if (isVariableMatch(MAELOW, variable)) {
				lowSeries = getLineSeries(datasource, series, TAG);
				listOfSeries.add(lowSeries);
			} else if (isVariableMatch(MAEHIGH, variable)) {
				highSeries = getLineSeries(datasource, series, TAG);
				listOfSeries.add(highSeries);
			}
			} catch (Exception e) {
				MdLog.w(TAG, "setSeries exception: " + e.getMessage());				
			}

		}
	}

	@Override
	public void updateIndicatorSettings(ChartworksImpl context) {
		chartworks = context;

		this.name = context.getConfiguration().mc_MovingAverageEnvelope_name;
		this.shortName = context.getConfiguration().mc_MovingAverageEnvelope_shortName;
		this.description = context.getConfiguration().mc_MovingAverageEnvelope_description;
		this.chartLocation = UPPER;
		this.indicatorID = id;
		this.lineColor = Color
				.parseColor(context.getConfiguration().mc_MovingAverageEnvelope_lineColor);

		// Both bands take the same lineColor, and they are restyled only once both exist.
		if (lowSeries != null && highSeries != null) {
			lowSeries.getStyle().setLineColor(this.lineColor);
			highSeries.getStyle().setLineColor(this.lineColor);
		}
	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
		int tPeriod = 0;
		for (IndicatorPopupElement e : elements) {
			String param = e.getParameter();
			String label = e.getLabel();

			// A percent entry is applied at once, while the period waits for the check below, so a
			// new percent takes effect even if the period entry is rejected. Double.valueOf throws
			// NumberFormatException on unparseable text; the exception leaves this method, and
			// neither that percent nor the period is applied.
			switch (label) {
			case PERIODTAG:
				tPeriod = stringToInt(param);
				break;
			case PERCENTTAG:
				percent = setPrecision(Double.valueOf(param));
				break;
			}

		}

		// The parameter text is refreshed on every update, so a percent-only change is also shown
		// in it.
		if (tPeriod > 0) {
			setPeriod(tPeriod);
		}
		updateParameterText(period, percent);

	}
}
