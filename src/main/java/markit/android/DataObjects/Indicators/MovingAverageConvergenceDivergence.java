/*
 * Builds the MACD lower-chart indicator: it holds fast, slow and smoothing periods (12, 26 and 9
 * by default), sends them in the request element, and shows them as three labelled popup entries
 * that updatePopupElements reads back. When data arrive, setSeries turns the component series
 * typed MACD, Divergence and EMA into two line series and a zero-based histogram, and adds each to
 * listOfSeries. The constructor calls updateIndicatorSettings first, so the colour fields are set
 * before setSeries styles anything; later calls restyle the series already built.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.ColumnSeries;
import com.shinobicontrols.charts.ColumnSeriesStyle;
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

public class MovingAverageConvergenceDivergence extends Indicator<LowerIndicator> implements Serializable {
	private static final String TAG = "MACD";
	public static final String id = "MACD";
	private static final String DIVERGENCE = "Divergence",
			MACD = "MACD", EMA = "EMA", EMA_LABEL = "Signal Line";
	/**
	 * Transient, so these are null after deserialization until setSeries runs again, and
	 * updateIndicatorSettings skips restyling while any one of them is null.
	 */
	private transient LineSeries macdSeries, emaSeries;
	private transient ColumnSeries divergenceSeries;
	private int fast = 12, slow = 26, smoothing = 9;

	/**
	 * These labels are both the popup entry labels and the switch cases in updatePopupElements, so
	 * changing one changes how edited values are matched.
	 */
	private final String FASTTAG = "Fast Points:";
	private final String SLOWTAG = "Slow Points:";
	private final String SMOOTHINGTAG = "Smoothing:";

	private int signalLineColor;
	private int aboveHistogramColor;
	private int belowHistogramColor;

	public MovingAverageConvergenceDivergence(ChartworksImpl m_Chartworks) {
		super();

		chartworks = m_Chartworks;
		updateIndicatorSettings(m_Chartworks);
		updateParameterText(fast, slow, smoothing);
	}

	@Override
	public boolean checkID(String id) {
		return MACD.equalsIgnoreCase(id);
	}

	@Override
	public Element getElement() {
		Element element = getBaseElement(wsodIssue, MACD, MACD);
		element.addValue("FastPeriod", fast);
		element.addValue("SlowPeriod", slow);
		element.addValue("Smoothing", smoothing);

		return element;
	}

	@Override
	public String getId() {
		return MACD;
	}

	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements() {
		ArrayList<IndicatorPopupElement> elements = new ArrayList<IndicatorPopupElement>();

		IndicatorPopupElement ipe = new IndicatorPopupElement();
		ipe.setLabel(FASTTAG);
		ipe.setParameter(String.valueOf(fast));
		elements.add(ipe);

		ipe = new IndicatorPopupElement();
		ipe.setLabel(SLOWTAG);
		ipe.setParameter(String.valueOf(slow));
		elements.add(ipe);

		ipe = new IndicatorPopupElement();
		ipe.setLabel(SMOOTHINGTAG);
		ipe.setParameter(String.valueOf(smoothing));
		elements.add(ipe);
		
		return elements;
	}

	@Override
	public LowerIndicator getType() {
		return LowerIndicator.MACD_MovingAverageConvergenceDivergence;
	}

	@Override
	public void handleAnnotations(ShinobiChart shinobiChart) {
		/*
		 * no annotations for this indicator
		 */
	}

	@Override
	public void setSeries(ArrayList<Date> datasource) {
		// Each component has its own try, so a failure logs a warning and the loop goes on; a
		// component whose type matches none of the three is skipped.
		for (ComponentSeries series : componentSeries) {
			String variable = series.getType();
			try {
			if (isVariableMatch(MACD, variable)) {
				macdSeries = getLineSeries(datasource, series, MACD);
				listOfSeries.add(macdSeries);
			} else if (isVariableMatch(DIVERGENCE, variable)) {
				divergenceSeries = getColumnSeries(datasource, series,
						DIVERGENCE);
				// With the baseline at 0, a divergence of 0.4 draws in aboveHistogramColor and one
				// of -0.4 in belowHistogramColor.
				divergenceSeries.setBaseline(0d);
				
				divergenceSeries.getStyle().setAreaColor(aboveHistogramColor);
				divergenceSeries.getStyle().setLineColor(aboveHistogramColor);
				divergenceSeries.getStyle().setAreaColorBelowBaseline(belowHistogramColor);
				divergenceSeries.getStyle().setLineColorBelowBaseline(belowHistogramColor);
				listOfSeries.add(divergenceSeries);
			} else if (isVariableMatch(EMA, variable)) {
				emaSeries = getLineSeries(datasource, series, EMA_LABEL);
				emaSeries.getStyle().setLineColor(signalLineColor);
				listOfSeries.add(emaSeries);
			}
			} catch (Exception e) {
				MdLog.w(TAG, "setSeries exception: " + e.getMessage());				
			}
		}
	}

	@Override
	public void updateIndicatorSettings(ChartworksImpl context) {
		chartworks = context;

		// latest label, shortLabel, description, settings
		this.name = context.getConfiguration()
				.mc_MovingAverageConvergenceDivergence_name;
		this.shortName = context.getConfiguration()
				.mc_MovingAverageConvergenceDivergence_shortName;
		this.description = context.getConfiguration()
				.mc_MovingAverageConvergenceDivergence_description;
		this.chartLocation = LOWER;
		this.indicatorID = id;
		this.lineColor = Color
				.parseColor(context.getConfiguration()
						.mc_MovingAverageConvergenceDivergence_lineColor);
		// Color.parseColor throws IllegalArgumentException for text it cannot parse, so each
		// configured colour must be a valid colour string.
		this.signalLineColor = Color.parseColor(context.getConfiguration()
				.mc_MovingAverageConvergenceDivergence_signalLineColor);
		
		this.aboveHistogramColor = Color.parseColor(context.getConfiguration()
				.mc_MovingAverageConvergenceDivergence_aboveHistogramColor);
		this.belowHistogramColor = Color.parseColor(context.getConfiguration()
				.mc_MovingAverageConvergenceDivergence_belowHistogramColor);

		// Restyling runs only when all three series exist; if building any one failed in
		// setSeries, none is recoloured here.
		if (macdSeries != null && divergenceSeries != null
				&& emaSeries != null) {
			macdSeries.getStyle().setLineColor(this.lineColor);
			
			divergenceSeries.getStyle().setAreaColor(aboveHistogramColor);
			divergenceSeries.getStyle().setLineColor(aboveHistogramColor);
			divergenceSeries.getStyle().setAreaColorBelowBaseline(belowHistogramColor);
			divergenceSeries.getStyle().setLineColorBelowBaseline(belowHistogramColor);
			
			emaSeries.getStyle().setLineColor(signalLineColor);
		}
	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
		// Temporaries start at 0, so a missing entry, or a value that stringToInt turns into 0 or
		// less, blocks the update below.
		int tfast = 0, tslow = 0, tsmoothing = 0;
		for (IndicatorPopupElement e : elements) {
			String param = e.getParameter();
			String label = e.getLabel();

			// Labels must be non-null, since a switch on a null String throws
			// NullPointerException; unknown labels match no case and are ignored.
			switch (label) {
			case FASTTAG:
				tfast = stringToInt(param);
				break;
			case SLOWTAG:
				tslow = stringToInt(param);
				break;
			case SMOOTHINGTAG:
				tsmoothing = stringToInt(param);
				break;
			}
		}

		// All three must be positive or none is applied: fast 10, slow 0, smoothing 5 keeps the
		// old 12, 26, 9 and leaves the parameter text as it was.
		if (tfast > 0 && tslow > 0 && tsmoothing > 0) {
			fast = tfast;
			slow = tslow;
			smoothing = tsmoothing;
			updateParameterText(fast, slow, smoothing);
		}
	}

}
