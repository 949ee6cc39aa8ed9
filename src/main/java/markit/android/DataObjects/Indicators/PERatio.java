/*
 * Builds the P/E ratio indicator for the lower chart as a single line titled "PE Ratio", made from
 * each component series whose type matches id. It has no popup parameters, and its request element
 * adds EarningsType, fixed at 0 by a final field. updateIndicatorSettings loads name, description
 * and lineColor from the configuration and recolours the line once setSeries has created it.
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

public class PERatio extends Indicator<LowerIndicator> implements Serializable {

	public static final String LABEL = "PE Ratio";
	private static final String TAG = "PERatio";
	public static final String id = "PERatio";

	/**
	 * Transient, so it is null after deserialization until setSeries runs, and recolouring is
	 * skipped while it is null.
	 */
	private transient LineSeries peSeries;

	private final int useAnnouncedEarnings = 0;

	public PERatio(ChartworksImpl m_Chartworks) {
		super();

		chartworks = m_Chartworks;
		updateIndicatorSettings(m_Chartworks);
	}

	@Override
	public boolean checkID(String id) {
		// Matches "PERatio" in any letter case.
		return PERatio.id.equalsIgnoreCase(id);
	}

	@Override
	public Element getElement() {
		Element element = getBaseElement(wsodIssue, PERatio.id, PERatio.id);
		element.addValue("EarningsType", useAnnouncedEarnings);

		return element;
	}

	@Override
	public String getId() {
		return PERatio.id;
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
		return LowerIndicator.PERatio;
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
			String variable = series.getType();
			// Each matching component has its own try, so a failure logs a warning without
			// stopping the loop. If several components match, each one is added to listOfSeries,
			// but peSeries keeps only the last one built.
			if (isVariableMatch(id, variable)) {
				try {
					peSeries = getLineSeries(datasource, series, LABEL);
					listOfSeries.add(peSeries);
				} catch (Exception e) {
					MdLog.w(TAG, "setSeries exception: " + e.getMessage());				
				}
			}
		}
	}

	@Override
	public void updateIndicatorSettings(ChartworksImpl context) {
		chartworks = context;

		// latest label, shortLabel, description, settings
		this.name = context.getConfiguration().mc_PERatio_name;
		this.shortName = context.getConfiguration().mc_PERatio_shortName;
		this.description = context.getConfiguration().mc_PERatio_description;
		this.chartLocation = LOWER;
		this.indicatorID = PERatio.id;
		// Color.parseColor throws IllegalArgumentException if the configured colour string cannot
		// be parsed.
		this.lineColor = Color.parseColor(context.getConfiguration().mc_PERatio_lineColor);

		if (peSeries != null) {
			peSeries.getStyle().setLineColor(this.lineColor);
		}
	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
		for (@SuppressWarnings("unused") IndicatorPopupElement e : elements) {

		}

	}
}
