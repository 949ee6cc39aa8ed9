/*
 * Builds the P/E range indicator for the lower chart as two lines: a top one from the PERangeUpper
 * component titled High and a bottom one from PERangeLower titled Low. The request element adds
 * EarningsType, fixed at 0 by a final field, and there are no popup parameters.
 * updateIndicatorSettings loads lineColor and bottomLineColor from the configuration; setSeries
 * applies bottomLineColor to the bottom line as it builds it, and later settings updates recolour
 * both lines once both exist.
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

public class PERange extends Indicator<LowerIndicator> implements Serializable {

	public static final String UPPER_LABEL = "High", BOTTOM_LABEL = "Low";
	private static final String TAG = "PERange";
	public static final String id = "PERange";
	/**
	 * Component series types matched in setSeries, separate from the High and Low titles shown on
	 * the chart.
	 */
	private static final String UPPER = "PERangeUpper", BOTTOM = "PERangeLower";
	private transient LineSeries bottomSeries, topSeries;
	private int bottomLineColor;
	/**
	 * Final and 0, so every element built by getElement sends EarningsType 0.
	 */
	private final int useAnnouncedEarnings = 0;

	public PERange(ChartworksImpl m_Chartworks) {
		super();

		chartworks = m_Chartworks;
		updateIndicatorSettings(m_Chartworks);
	}

	@Override
	public boolean checkID(String id) {
		return PERange.id.equalsIgnoreCase(id);
	}

	@Override
	public Element getElement() {
		Element element = getBaseElement(wsodIssue, PERange.id, PERange.id);
		element.addValue("EarningsType", useAnnouncedEarnings);
		return element;
	}

	@Override
	public String getId() {
		return PERange.id;
	}

	/**
	 * @return popup elements 
	 */
	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements() {
		return new ArrayList<IndicatorPopupElement>();
	}

	/**
	 * @return lower indicator type
	 */
	@Override
	public LowerIndicator getType() {
		return LowerIndicator.PERange;
	}

	@Override
	public void handleAnnotations(ShinobiChart shinobiChart) {
		/*
		 * no annotations for this indicator
		 */
	}

	@Override
	public void setSeries(ArrayList<Date> datasource) {
		for (ComponentSeries series : componentSeries) {
			String variable= series.getType();
			// One try covers both branches, so an exception in either logs a warning and the loop
			// moves on to the next component.
			try {
			if (isVariableMatch(UPPER, variable)) {
					topSeries = getLineSeries(datasource, series, UPPER_LABEL);
					listOfSeries.add(topSeries);
			} else if (isVariableMatch(BOTTOM, variable)) {
					bottomSeries = getLineSeries(datasource, series, BOTTOM_LABEL);
					bottomSeries.getStyle().setLineColor(this.bottomLineColor);
					listOfSeries.add(bottomSeries);
			}
			} catch(Exception e) {
				MdLog.w(TAG, "setSeries exception: " + e.getMessage());				
			}
		}

	}

	@Override
	public void updateIndicatorSettings(ChartworksImpl context) {
		chartworks = context;

		// latest label, shortLabel, description, settings
		this.name = context.getConfiguration().mc_PERange_name;
		this.shortName = context.getConfiguration().mc_PERange_shortName;
		this.description = context.getConfiguration().mc_PERange_description;
		this.chartLocation = LOWER;
		this.indicatorID = PERange.id;
		this.lineColor = Color.parseColor(context.getConfiguration().mc_PERange_lineColor);
		// Loaded here, in the constructor's call, before setSeries reads it; like lineColor it
		// must be a colour string that Color.parseColor can read, or it throws
		// IllegalArgumentException.
		this.bottomLineColor = Color.parseColor(context.getConfiguration().mc_PERange_bottomLineColor);

		if (topSeries != null && bottomSeries != null) {
			topSeries.getStyle().setLineColor(this.lineColor);
			bottomSeries.getStyle().setLineColor(this.bottomLineColor);
		}
	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
		// The indicator has no parameters, so entries are not read and no state changes.
		for (@SuppressWarnings("unused") IndicatorPopupElement e : elements) {

		}

	}

}
