/*
 * Builds the on-balance volume indicator for the lower chart. It has no parameters, so its popup
 * list is empty, its request element carries only the base fields and updatePopupElements does
 * nothing. The id "OnBalanceVolume" is used for ID checks, for the element and for matching
 * component series, while LABEL "OBV" titles the drawn line. updateIndicatorSettings loads name,
 * description and lineColor from the configuration and recolours the line once setSeries has built
 * it.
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

public class OnBalanceVolume extends Indicator<LowerIndicator> implements Serializable {
	public static final String LABEL = "OBV";
	private static final String TAG = "OBV";
	public static final String id = "OnBalanceVolume";
	/**
	 * Transient, so it is null after deserialization until setSeries runs, and recolouring is
	 * skipped while it is null.
	 */
	private transient LineSeries onBalanceSeries;

	public OnBalanceVolume(ChartworksImpl m_Chartworks) {
		super();

		chartworks = m_Chartworks;
		updateIndicatorSettings(m_Chartworks);
	}

	@Override
	public boolean checkID(String id) {
		// Compares ignoring case, so "onbalancevolume" also matches.
		return OnBalanceVolume.id.equalsIgnoreCase(id);
	}

	@Override
	public Element getElement() {
		return getBaseElement(wsodIssue, OnBalanceVolume.id, OnBalanceVolume.id);
	}

	@Override
	public String getId() {
		return OnBalanceVolume.id;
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
		return LowerIndicator.OnBalanceVolume;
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
			// The try sits inside the match, so only a matching component can log a warning, and a
			// failure there does not stop the loop.
			if (isVariableMatch(id, variable)) {
				try {
					onBalanceSeries = getLineSeries(datasource, series, LABEL);
					listOfSeries.add(onBalanceSeries);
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
		this.name = context.getConfiguration().mc_OnBalanceVolume_name;
		this.shortName = context.getConfiguration().mc_OnBalanceVolume_shortName;
		this.description = context.getConfiguration().mc_OnBalanceVolume_description;
		this.chartLocation = LOWER;
		this.indicatorID = OnBalanceVolume.id;
		// Color.parseColor throws IllegalArgumentException if the configured colour string cannot
		// be parsed.
		this.lineColor = Color.parseColor(context.getConfiguration().mc_OnBalanceVolume_lineColor);

		if (onBalanceSeries != null) {
			onBalanceSeries.getStyle().setLineColor(this.lineColor);
		}
	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {

	}
}
