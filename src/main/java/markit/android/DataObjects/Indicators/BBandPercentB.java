/*
 * Shows a %B line in the lower chart from component series of type "percentB", computed with a
 * period (default 20, 2 to 200) and a number of standard deviations (default 2.0, 0.6 to 10.0).
 * handleAnnotations draws horizontal lines at 0, 0.5 and 1 on the chart's default axes. It also
 * places the overbought and oversold labels at a 50 dp x offset, using a separate x axis whose
 * range spans 1. Names, label texts and all four colors come from configuration in
 * updateIndicatorSettings. Parameters go out through getElement and the popup entries and return
 * through updatePopupElements.
 */
package markit.android.DataObjects.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.LowerIndicator;
import markit.android.Utilities.Comparer;
import markit.android.Utilities.MdLog;

public class BBandPercentB extends Indicator<LowerIndicator> implements Serializable
{
	private static final String TAG = "BBandPercentB";
	public static final String id = "percentB";
	public static final String LABEL = "%B";

	private int period;
	private double deviations;

	private transient LineSeries bBandPctBSeries;

	private int medianLineColor;
	private int overboughtLineColor;
	private int oversoldLineColor;
	private String overboughtText;
	private String oversoldText;

	private static final double MINdeviation = 0.6, MAXdeviation = 10.0;
	private static final int MINperiod = 2, MAXperiod = 200;

	/**
	 * Values on the %B scale, where 1 is the upper band, 0 the lower band and 0.5 the middle.
	 */
	private static final double medianLineY = 0.5;
	private static final double overboughtLineY = 1;
	private static final double oversoldLineY = 0.0;

	/**
	 * The labels sit 0.2 beyond the overbought and oversold lines, above 1 and below 0.
	 */
	private static final double overboughtTextY = 1.2;
	private static final double oversoldTextY = -0.2;

	/**
	 * Label x offset in dp, turned into a fraction of the chart width by getAnnotationX.
	 */
	private static final int annotationXDp = 50;

	private static final float lineWidthDp = 2;
	private static final float textSize = 12;

	public static final double greatestMinY = -0.5;
	public static final double leastMaxY = 1.5;

	private static final String PERIODTAG = "Period:";
	private static final String DEVIATIONTAG = "Standard Deviation:";

	public BBandPercentB(ChartworksImpl chartworks)
	{
		this.period = 20;
		this.deviations = 2.0;
		this.chartworks = chartworks;
		updateIndicatorSettings(chartworks);
		updateParameterText(period, deviations);
	}

	// Horizontal text offset as a fraction of the chart width
	private double getAnnotationX()
	{
		// A width of 0 means the chart view has not been measured yet, so the display width is
		// used instead.
		int screenWidth = chartworks.getLowerChart().getChartView().getWidth();
		if (screenWidth==0)
		{
			Point size = new Point();
			WindowManager wm = (WindowManager) chartworks.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getSize(size);
			screenWidth = size.x;
		}

		float scale = chartworks.getContext().getResources().getDisplayMetrics().density;
		// Converts the pixel width to dp and returns 50 dp as a share of it; for example, 1080 px
		// at density 3.0 is 360 dp, giving 50 / 360 ≈ 0.139.
		return annotationXDp / (screenWidth / scale);
	}

	private NumberAxis getStaticXAxis(ShinobiChart chart)
	{
		NumberAxis xAxis = null;
		List<Axis<?, ?>> xAxes = chart.getAllXAxes();
		for (Axis axis : xAxes)
		{
			// Takes the first x axis whose default range spans exactly 1, so the label x can be
			// given as a fraction of the width; returns null when there is none.
			if(axis.getDefaultRange().getSpan()==1)
			{
				xAxis = (NumberAxis)axis;
				break;
			}
		}
		return xAxis;
	}

	private void showAnnotationText(ShinobiChart chart, String text, double x, double y, Axis xAxis, Axis yAxis)
	{
		Annotation annotation = chart.getAnnotationsManager().addTextAnnotation(text, x, y, xAxis, yAxis);
		annotation.getStyle().setTextSize(12.0f);
		annotation.getStyle().setTextColor(textColor);
		// Fully transparent background, so only the text shows over the lines.
		annotation.getStyle().setBackgroundColor(0x00000000);
	}

	private void showLine(ShinobiChart chart, double y, float lineWidthDp, int color)
	{
		Axis xAxis = chart.getXAxis();
		Axis yAxis = chart.getYAxis();

		Annotation horizontalLineAnnotation = chart.getAnnotationsManager().addHorizontalLineAnnotation(y, lineWidthDp, xAxis, yAxis);
		horizontalLineAnnotation.getStyle().setBackgroundColor(color);
	}

	private void showOverboughtOversoldText(ShinobiChart chart)
	{
		NumberAxis xAxis = getStaticXAxis(chart);
		// Without such an axis the labels are skipped, while the lines are still drawn.
		if(xAxis!=null)
		{
			double annotationTextX = getAnnotationX();
			showAnnotationText(chart, overboughtText, annotationTextX, overboughtTextY, xAxis, chart.getYAxis());
			showAnnotationText(chart, oversoldText, annotationTextX, oversoldTextY, xAxis, chart.getYAxis());
		}
	}

	public double getDeviations()
	{
		return deviations;
	}

	@Override
	public Element getElement()
	{
		Element ele = this.getBaseElement(wsodIssue, "percentB", "percentB");

		ele.addValue("period", period);
		ele.addValue("standardDeviations", deviations);

		return ele;
	}

	@Override
	public String getId()
	{
		return id;
	}

	public int getPeriod()
	{
		return period;
	}

	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements()
	{
		ArrayList<IndicatorPopupElement> indicatorPopupElements = new ArrayList<>();

		IndicatorPopupElement indicatorPopupElement = new IndicatorPopupElement();
		indicatorPopupElement.setLabel(PERIODTAG);
		indicatorPopupElement.setParameter(String.valueOf(period));
		indicatorPopupElements.add(indicatorPopupElement);

		indicatorPopupElement = new IndicatorPopupElement();
		indicatorPopupElement.setLabel(DEVIATIONTAG);
		indicatorPopupElement.setParameter(String.valueOf(deviations));
		indicatorPopupElements.add(indicatorPopupElement);

		return indicatorPopupElements;
	}

	@Override
	public LowerIndicator getType()
	{
		return LowerIndicator.BBandPercentB;
	}

	@Override
	public void handleAnnotations(ShinobiChart chart)
	{
		// removeAnnotations runs before anything is added, so each call redraws the three lines
		// and two labels from the current colors and texts.
		removeAnnotations(chart);

		showLine(chart, medianLineY, lineWidthDp, medianLineColor);
		showLine(chart, oversoldLineY, lineWidthDp, oversoldLineColor);
		showLine(chart, overboughtLineY, lineWidthDp, overboughtLineColor);
		showOverboughtOversoldText(chart);
	}

	public void setDeviations(double deviations)
	{
		// The value is bounded to 0.6 to 10.0 by Comparer.getDouble, then passed through
		// setPrecision.
		this.deviations = setPrecision(Comparer.getDouble(deviations, MINdeviation, MAXdeviation));
	}

	public void setPeriod(int period)
	{
		this.period = Comparer.getInt(period, MINperiod, MAXperiod);
	}

	@Override
	public void setSeries(ArrayList<Date> activeGlobalDates)
	{
		for(ComponentSeries componentSeries : this.componentSeries)
		{
			if(isVariableMatch(id, componentSeries.getType()))
			{
				try
				{
					// Each matching series replaces bBandPctBSeries, so only the last one is
					// recolored later, though all are added to listOfSeries.
					bBandPctBSeries = getLineSeries(activeGlobalDates, componentSeries, LABEL);
					listOfSeries.add(bBandPctBSeries);
				}
				catch(Exception e)
				{
					MdLog.w(TAG, "setSeries exception: " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void updateIndicatorSettings(ChartworksImpl chartworks)
	{
		this.chartworks = chartworks;

		this.name = chartworks.getConfiguration().mc_BBandPercentB_name;
		this.shortName = chartworks.getConfiguration().mc_BBandPercentB_shortName;
		this.description = chartworks.getConfiguration().mc_BBandPercentB_description;
		this.chartLocation = LOWER;
		this.indicatorID = id;
		this.overboughtText = chartworks.getConfiguration().mc_BBandPercentB_overboughtText;
		this.oversoldText = chartworks.getConfiguration().mc_BBandPercentB_oversoldText;
		this.lineColor = Color.parseColor(chartworks.getConfiguration().mc_BBandPercentB_lineColor);
		this.medianLineColor = Color.parseColor(chartworks.getConfiguration().mc_BBandPercentB_medianLineColor);
		this.oversoldLineColor = Color.parseColor(chartworks.getConfiguration().mc_BBandPercentB_oversoldLineColor);
		this.overboughtLineColor = Color.parseColor(chartworks.getConfiguration().mc_BBandPercentB_overboughtLineColor);

		if(bBandPctBSeries!=null)
		{
			bBandPctBSeries.getStyle().setLineColor(lineColor);
		}
	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> indicatorPopupElements)
	{
		for(IndicatorPopupElement indicatorPopupElement : indicatorPopupElements)
		{
			String newValue = indicatorPopupElement.getParameter();
			switch(indicatorPopupElement.getLabel())
			{
				case PERIODTAG:
					setPeriod(stringToInt(newValue));
					break;
				case DEVIATIONTAG:
					try
					{
						// Text that Double.valueOf cannot parse, such as "two", throws and is
						// ignored, keeping the previous deviations.
						setDeviations(Double.valueOf(newValue));
					} catch(Exception ignored){}
					break;
			}
		}

		// Runs even when nothing changed, so the text always reflects the current period and
		// deviations.
		updateParameterText(period, deviations);
	}
}
