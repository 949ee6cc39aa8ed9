/*
 * Plots the volume rate of change as a single line in the lower chart, with a zero line shown
 * while the indicator is visible. The period, 14 by default, is sent with the request through
 * getElement and shown in the popup through getPopupElements. updatePopupElements changes it from
 * user input, passing only positive values on to setPeriod. setSeries turns each matching
 * component into a line series. updateIndicatorSettings reloads names and colours and recolours an
 * existing line.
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

public class VolumeRateOfChange extends Indicator<LowerIndicator> implements Serializable {
	private static final String TAG = "VROC";
//---------------------------------------------------------------------------------------------------------------------

	public static final String id = "VROC";
//---------------------------------------------------------------------------------------------------------------------

	private int period = 14;

	/**
	 * Applied by setPeriod, which updatePopupElements also uses for any positive value.
	 */
	private final int MINperiod = 1;
	private final int MAXperiod = 1000;

	/**
	 * Transient, so it is null after deserialization; setSeries sets it, and
	 * updateIndicatorSettings recolours it only when it is set.
	 */
	private transient LineSeries vrocSeries;

	/**
	 * The same label links the element built in getPopupElements to the one matched in
	 * updatePopupElements, so both sides must use this constant.
	 */
	private final String PERIODTAG = "Period:";
//---------------------------------------------------------------------------------------------------------------------

	public VolumeRateOfChange(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
		updateIndicatorSettings(chartworks);
		// Runs after the settings load, so the parameter text starts from the default period of
		// 14.
		updateParameterText(period);
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean checkID(String id) {
		return "VROC".equalsIgnoreCase(id);
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public Element getElement() {
		Element ROCel = getBaseElement(wsodIssue, "VROC", "VROC");
		// Adds the current period to the request element alongside the base fields.
		ROCel.addValue("Period", period);
		return ROCel;
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public String getId() {
		return id;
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
	public LowerIndicator getType() {
		return LowerIndicator.VROC_VolumeRateOfChange;
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void handleAnnotations(ShinobiChart chart) {
		if (toShow()) {
			// The zero line is shown or removed in step with visibility, so hiding the indicator
			// does not leave the line behind.
			showZeroLine(chart);
		} else {
			removeZeroLine(chart);
		}
	}
//---------------------------------------------------------------------------------------------------------------------

	public void setPeriod(int period) {
		// Every period change made by this class goes through here, keeping the value within
		// MINperiod..MAXperiod.
		this.period = Comparer.getInt(period, MINperiod, MAXperiod);
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void setSeries(ArrayList<Date> dates) {
		// Each component whose type matches VROC becomes its own line and is appended. If several
		// match, vrocSeries keeps only the last one, so only that line is recoloured later.
		for (ComponentSeries component : componentSeries) {
			if (isVariableMatch(id, component.getType())) {
				try {
					vrocSeries = getLineSeries(dates, component, id);
					listOfSeries.add(vrocSeries);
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
		name = chartworks.getConfiguration().mc_VolumeRateOfChange_name;
		shortName = chartworks.getConfiguration().mc_VolumeRateOfChange_shortName;
		description = chartworks.getConfiguration().mc_VolumeRateOfChange_description;
		chartLocation = LOWER;
		indicatorID = "VROC";
		lineColor = Color.parseColor(chartworks.getConfiguration().mc_VolumeRateOfChange_lineColor);
		// zeroLineColor is only loaded here; the zero line itself is drawn through
		// handleAnnotations.
		zeroLineColor = Color.parseColor(chartworks.getConfiguration().mc_VolumeRateOfChange_zeroLineColor);

		if (vrocSeries != null) {
			vrocSeries.getStyle().setLineColor(lineColor);
		}
	}
//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
		int userPeriod = 0;
		// If several elements carry the period label, the last one wins; elements with other
		// labels are ignored.
		for (IndicatorPopupElement element : elements) {
			String parameter = element.getParameter();
			switch (element.getLabel()) {
				case PERIODTAG:
					userPeriod = stringToInt(parameter);
					break;
			}
		}
		// Zero or less leaves period unchanged. A positive value is clamped to the
		// MINperiod..MAXperiod bounds by setPeriod.
		if (userPeriod > 0) {
			setPeriod(userPeriod);
			updateParameterText(period);
		}
	}
}
