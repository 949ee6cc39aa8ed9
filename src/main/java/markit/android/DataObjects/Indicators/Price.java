/*
 * Turns a security's Open, High, Low and Close component series into ShinobiChart series for the
 * upper chart, one for each render style: candlestick, OHLC, HLC, line, mountain, dot and bar.
 * setSeries drives the build. getAdapterForOHLCCandleStickBand scans the components, builds the
 * close-based line, mountain, dot and column series, records the min, max and latest price, and
 * returns multi-value points that feed the candlestick and OHLC series. The HLC series is then
 * built separately. getSeriesListForStyle hands back only the series that match the current price
 * style. As the SeriesStyleProvider, provide colours each candle or OHLC bar from the
 * volumeColoring list, whose entries must line up by index with the data points.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.CandlestickSeries;
import com.shinobicontrols.charts.CandlestickSeriesStyle;
import com.shinobicontrols.charts.ColumnSeries;
import com.shinobicontrols.charts.ColumnSeriesStyle;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.MultiValueDataPoint;
import com.shinobicontrols.charts.OHLCSeries;
import com.shinobicontrols.charts.OHLCSeriesStyle;
import com.shinobicontrols.charts.PointStyle;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.SeriesStyle;
import com.shinobicontrols.charts.SeriesStyleProvider;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.UpperIndicator;
import markit.android.Utilities.CommonUtilities;
import markit.android.Utilities.MdLog;

/**
 * Chart series and candle styles are transient, so after deserialization they are null until
 * setSeries runs again. provide rebuilds the styles on demand when redStyle is null.
 */
public class Price extends Indicator<UpperIndicator> implements SeriesStyleProvider, Serializable {

	/**
	 * The six candle styles cross three colours (falling, neutral gray, rising) with filled or
	 * hollow bodies, and all of them are built in updateIndicatorSettings.
	 */
	private transient CandlestickSeriesStyle redStyle;

	private transient CandlestickSeriesStyle grayStyle;

	private transient CandlestickSeriesStyle greenStyle;

	private transient CandlestickSeriesStyle redHollowStyle;

	private transient CandlestickSeriesStyle grayHollowStyle;

	private transient CandlestickSeriesStyle greenHollowStyle;

	private static final String HIGH = "High";

	private static final String LOW = "Low";

	private static final String OPEN = "Open";

	public static final String CLOSE = "Close";

    /**
     * Codes returned by whichColor.
     */
    private final int useGREEN = 0;

    private final int useRED = 1;

    private final int useGRAY = 2;

	private int candlestickRisingColor;

	private int candlestickFallingColor;

	private float candlestickStickWidth;

	private float candlestickOutlineWidth;

	private int mountainLineColor;

	private int mountainFillColor;

	private double latestPrice;

	protected double maxValue;

	protected double minValue;

	protected Date maxDate;

	protected Date minDate;

	public static final String candlestickStyle = "candlestickStyle";

    public static final String lineStyle = "lineStyle";

	public static final String dotStyle = "dotStyle";

	public static final String mountainStyle = "mountainStyle";

	public static final String barStyle = "barStyle";
	public static final String ohlcStyle = "ohlcStyle";
	public static final String hlcStyle = "hlcStyle";

	/**
	 * Holds one of the style constants above. The constructor starts it at lineStyle, and
	 * getPriceStyle falls back to candlestickStyle when it is null.
	 */
	private String priceStyle;

	private int barColor;

	private int barBelowZeroColor;

	private int dotStyleColor;

	private float dotRadius;

	private transient ColumnSeries columnSeries;

	private transient LineSeries priceSeriesMountain;

	private transient LineSeries priceSeriesDot;

	private transient LineSeries priceSeriesLine;

	private transient CandlestickSeries candlestickSeries;

	private transient OHLCSeries ohlcSeries;
	private transient OHLCSeries hlcSeries;

	private int ohlcFallingColor;

	private int ohlcRisingColor;

	private int ohlcNeutralColor;

	private float ohlcArmWidth;

	private float ohlcTrunkWidth;

	private static final String TAG = "Price";

	private String displayPriceSymbol = "";

	public final static String id = "Price";
	
	private boolean showPriceSymbol = false;

	/**
	 * Replaced with a fresh list by each configCandleSticks call, which adds a single series. It
	 * is kept as a list so callers can add the whole set to a chart.
	 */
	private transient ArrayList<CandlestickSeries> candleSticks = new ArrayList<CandlestickSeries>();

	/**
	 * Dates of the close series, set in getAdapterForOHLCCandleStickBand and read by
	 * getShortestIntervalMinutes to size intraday candles.
	 */
	private ArrayList<Date> datesForClosePrice;

	// The milliseconds in one minute
	private static final int MS_PER_MIN = 1000 * 60;

	/**
	 * One entry per data point: -1 falling, 0 neutral, 1 rising. When an index is past the end,
	 * provide returns the series' default style.
	 */
	private ArrayList<Integer> volumeColoring = new ArrayList<Integer>();

	/**
	 * Reads colours and widths from the configuration before anything else, so chartworks must be
	 * non-null and its colour strings parseable.
	 */
	public Price(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
		updateIndicatorSettings(chartworks);
		priceStyle = lineStyle;
	}

	/**
	 * Must run after getAdapterForOHLCCandleStickBand, because the intraday padding reads
	 * datesForClosePrice, which that method sets. Each call discards the previous candlestick
	 * series and builds one new series holding all points.
	 */
	private void configCandleSticks(ArrayList<DataPoint> candlestickInfo) {
		candleSticks = new ArrayList<CandlestickSeries>();
		candlestickSeries = createCandleStickSeries(id);

		candlestickSeries.setSeriesStyleProvider(this);
		candlestickSeries.setCalculateBarColumnSpacingIndividually(true);
		
		// Only intraday charts get negative padding; for other data the series keeps its existing
		// padding.
		if (chartworks != null && chartworks.isIntraday()) {
			float padding = getPadding();
			
			// A zero padding (ratio below 2, no request, or no measurable gap) leaves the style
			// untouched.
			if (getPadding() < 0) {
				candlestickSeries.getStyle().setInterSeriesSetPadding(padding);
			}
		}

		// The adapter is the ChartDataAdapter installed in createCandleStickSeries, so the cast
		// holds.
		ChartDataAdapter dataAdapter = (ChartDataAdapter) candlestickSeries.getDataAdapter();
		dataAdapter.addAll(candlestickInfo);
		dataAdapter.notifyDataChanged();
		candleSticks.add(candlestickSeries);
	}

	/**
	 * Body colours are set to 0, which is fully transparent in Android's ARGB ints. The real
	 * per-point colours come from provide, since this object becomes the series' style provider.
	 */
	private CandlestickSeries createCandleStickSeries(String title) {
		CandlestickSeries candlestickSeries = new CandlestickSeries();
		candlestickSeries.setCrosshairEnabled(true);
		candlestickSeries.setDataAdapter(new ChartDataAdapter<Double, Double>());
		candlestickSeries.setTitle(title);
		CandlestickSeriesStyle style = candlestickSeries.getStyle();
		style.setFallingColor(0);
		style.setFallingColorGradient(0);
		style.setRisingColor(0);
		style.setRisingColorGradient(0);
		style.setStickColor(candlestickRisingColor);
		style.setOutlineColor(candlestickRisingColor);
		style.setOutlineWidth(candlestickOutlineWidth);
		style.setStickWidth(candlestickStickWidth);
		return candlestickSeries;
	}

	/**
	 * A candle is drawn filled when the price fell over the period (close below open), and hollow
	 * otherwise, including when close equals open. Example: open 10 and close 9 give true, a
	 * filled body.
	 */
	private boolean fillCandle(double close, double open) {
		return close < open;
	}

	/**
	 * Uses the same colour for rising and falling bodies because the colour is chosen per point in
	 * provide, not by the library's own rising or falling test. Passing 0 as fillColor gives a
	 * hollow, outline-only candle.
	 */
	private CandlestickSeriesStyle getCandleStickStyle(int fillColor, int lineColor) {
		CandlestickSeriesStyle style = new CandlestickSeriesStyle();
		style.setFallingColor(fillColor);
		style.setFallingColorGradient(fillColor);
		style.setRisingColor(fillColor);
		style.setRisingColorGradient(fillColor);
		style.setStickColor(lineColor);
		style.setOutlineColor(lineColor);
		style.setOutlineWidth(candlestickOutlineWidth);
		style.setStickWidth(candlestickStickWidth);
		return style;
	}

	/**
	 * Scales how far candles may overlap by comparing the requested bar interval to the tightest
	 * real gap between close dates. Example: a 5-minute request over data whose closest dates are
	 * 1 minute apart gives ratio 5, so padding -0.99. A 2-minute request gives ratio 2 and padding
	 * -0.5. Anything under 2 keeps 0.
	 */
	private float getPadding() {
		float padding = 0;

		ChartDataRequest chartDataRequest = chartworks.getChartDataRequest(false);

		if (chartDataRequest != null) {
			float numberMinutesBetweenPoints = chartDataRequest.getInterval();
			float shortestIntervalMinutes = getShortestIntervalMinutes();

			// A zero or negative gap, from repeated or out-of-order dates, skips the ratio and
			// leaves padding at 0, which also avoids dividing by zero.
			if (shortestIntervalMinutes > 0) {
				float ratio = numberMinutesBetweenPoints / shortestIntervalMinutes;

				if (ratio >= 4) {
					padding = -0.99f;
				} else if (ratio >= 2) {
					padding = -0.5f;
				}
			}
		}
		
		return padding;
	}

	/*
	 * 
	 * This is used to automatically adjust the candle width 
	 * 
	 */
	private float getShortestIntervalMinutes() {
		Date lastDate = null;
		// Starting at 60 means the result never exceeds one hour. With fewer than two dates, no
		// gap is measured and 60 is returned.
		float shortestIntervalMinutes = 60;
		for (Date date : datesForClosePrice) {
			if (lastDate != null) {
				// Converts the millisecond gap to fractional minutes; for example, 90,000 ms
				// becomes 1.5.
				float interval = (date.getTime() - lastDate.getTime()) / (float) MS_PER_MIN;
				if (interval < shortestIntervalMinutes) {
					shortestIntervalMinutes = interval;
				}
			}
			lastDate = date;
		}
		return shortestIntervalMinutes;
	}

	/**
	 * Bars above the baseline use barColor and bars below it use barBelowZeroColor. columnSeries
	 * must already exist.
	 */
	private void setColumnSeriesStyle() {

		ColumnSeriesStyle columnSeriesStyle = columnSeries.getStyle();
		columnSeriesStyle.setLineColor(barColor);
		columnSeriesStyle.setAreaColor(barColor);
		columnSeriesStyle.setLineColorBelowBaseline(barBelowZeroColor);
		columnSeriesStyle.setAreaColorBelowBaseline(barBelowZeroColor);

	}

	/**
	 * Hides the connecting line so that only filled points of dotRadius remain.
	 */
	private void setDotSeriesStyle(LineSeriesStyle style) {

		style.setLineShown(false);
		PointStyle ps = new PointStyle();
		ps.setPointsShown(true);
		ps.setColor(dotStyleColor);
		ps.setInnerColor(dotStyleColor);
		ps.setRadius(dotRadius);
		style.setPointStyle(ps);

	}

	/**
	 * These colours are only the defaults. provide overwrites all four colour settings per point
	 * whenever volumeColoring covers the index.
	 */
	private void setOhlcSeriesStyle(OHLCSeriesStyle style) {

		style.setFallingColor(ohlcFallingColor);
		style.setFallingColorGradient(ohlcFallingColor);
		style.setRisingColor(ohlcRisingColor);
		style.setRisingColorGradient(ohlcRisingColor);
		style.setArmWidth(ohlcArmWidth);
		style.setTrunkWidth(ohlcTrunkWidth);

	}

    /**
     * Builds or refreshes the HLC series. A null point list, meaning High, Low or Close is
     * missing, leaves any existing HLC series as it was.
     */
    private void setSeriesDataOnHlc(ArrayList<Date> dates) throws Exception {

        ArrayList<com.shinobicontrols.charts.DataPoint> hlcDataPoints = getAdapterForHLC(dates);
        ChartDataAdapter<Double, Double> adapter;

        if (hlcDataPoints == null) {
            return;
        }

        // The first call creates the series with this object as style provider; later calls keep
        // the series and only swap in a new adapter.
        if (hlcSeries == null) {

            hlcSeries = new OHLCSeries();
            hlcSeries.setSeriesStyleProvider(this);
            hlcSeries.setCrosshairEnabled(true);
            setOhlcSeriesStyle(hlcSeries.getStyle());
            adapter = new ChartDataAdapter<Double, Double>();
            hlcSeries.setDataAdapter(adapter);
            hlcSeries.setTitle(Price.id);

        } else {
            // A fresh adapter replaces the old one, so earlier points are dropped rather than
            // appended to.
            adapter = new ChartDataAdapter<Double, Double>();
        }

        adapter.addAll(hlcDataPoints);
        hlcSeries.setDataAdapter(adapter);
    }

	/**
	 * Maps a price move to one of the use codes: open above close gives useGREEN, open below close
	 * gives useRED, and equal values give useGRAY.
	 */
	private int whichColor(double close, double open) {

		
		if (open > close) {
			return useGREEN;
		}

		if (open < close) {
			return useRED;
		}

		return useGRAY;
	}

	/**
	 * Toggles crosshairs on each of the listed series that has been built, skipping null ones.
	 */
	public void enablePriceCrossHairs(boolean enabled) {
		if (priceSeriesLine != null) {
			priceSeriesLine.setCrosshairEnabled(enabled);
		}
		if (priceSeriesDot != null) {
			priceSeriesDot.setCrosshairEnabled(enabled);
		}
		if (priceSeriesMountain != null) {
			priceSeriesMountain.setCrosshairEnabled(enabled);
		}
		if (columnSeries != null) {
			columnSeries.setCrosshairEnabled(enabled);
		}
		if (ohlcSeries != null) {
			ohlcSeries.setCrosshairEnabled(enabled);
		}
        if (candleSticks != null) {
            for (int i = 0; i < candleSticks.size(); i ++) {
                candleSticks.get(i).setCrosshairEnabled(enabled);
            }
        }
	}

    /**
     * Returns null when High, Low or Close is missing. Otherwise it returns one point per usable
     * date, with NaN in the open slot.
     */
    public ArrayList<com.shinobicontrols.charts.DataPoint> getAdapterForHLC(
            ArrayList<Date> dates) throws Exception {

        ArrayList<com.shinobicontrols.charts.DataPoint> rawDataPoints = null;
        ComponentSeries high = null;
        ComponentSeries low = null;
        ComponentSeries close = null;

        // If two components match the same role, the later one wins. The continue statements stop
        // a series from being tested against further roles.
        for (ComponentSeries series : componentSeries) {

            String variable = series.getType();

            if (isVariableMatch(HIGH, variable)) {
                high = series;
                continue;
            }

            if (isVariableMatch(LOW, variable)) {
                low = series;
                continue;
            }

            if (isVariableMatch(CLOSE, variable)) {
                close = series;
                continue;
            }
        }

        Double previousXValue = null;

        if (high != null && low != null && close != null) {

            rawDataPoints = new ArrayList<com.shinobicontrols.charts.DataPoint>();

            ArrayList<Date> seriesDates = whichDatesToUse(dates, close);

            // The loop stops at the shorter of the date list and the low values. High and close
            // are read at the same index, so they are expected to be at least as long.
            for (int i = 0;  i < seriesDates.size() && i < low.getValues().size(); i++) {

                Date date = seriesDates.get(i);

                Date xAxisDate = date;

                // Dates that the axis maps to null are skipped without moving previousXValue.
                Double ssDate = chartworks.getUpperChart().getXAxis().dateToDouble(xAxisDate);

                if (ssDate != null) {
                    // Only consecutive points on the same x value collide: the later one is
                    // dropped with a warning. previousXValue moves only when a point is added, so
                    // for x values 1, 2, 1 the third point is still kept.
                    if ((previousXValue != null) && (previousXValue.doubleValue() == ssDate.doubleValue())) {
                        MdLog.w(TAG, "getAdapterForHLC date conflict for " + xAxisDate);
                    } else {
                        double lowValue = CommonUtilities.getDouble(low.getValues().get(i));
                        double highValue = CommonUtilities.getDouble(high.getValues().get(i));
                        double closeValue = CommonUtilities.getDouble(close.getValues().get(i));
                        MultiValueDataPoint nextPoint = new MultiValueDataPoint(ssDate, lowValue, highValue, Double.NaN, closeValue);
                        rawDataPoints.add(nextPoint);
                        previousXValue = ssDate;
                    }
                }
            }
        }

        return rawDataPoints;
    }

    /**
     * Does double duty. While scanning components, the Close one also builds the line, mountain,
     * dot and column series and records the price range; after the scan, the four components are
     * zipped into OHLC points. Returns null if any of the four is missing, even though the
     * close-based series may already have been built.
     */
    public ArrayList<com.shinobicontrols.charts.DataPoint> getAdapterForOHLCCandleStickBand(ArrayList<Date> dates) throws Exception {

        ComponentSeries openComponent = null;
        ComponentSeries highComponent = null;
        ComponentSeries lowComponent = null;
        ComponentSeries closeComponent = null;

        for (ComponentSeries series : componentSeries) {

            String variable = series.getType();

            if (isVariableMatch(OPEN, variable)) {

                openComponent = series;

                continue;
            }

            if (isVariableMatch(HIGH, variable)) {

                highComponent = series;

                continue;
            }

            if (isVariableMatch(LOW, variable)) {

                lowComponent = series;

                continue;
            }

            if (isVariableMatch(CLOSE, variable)) {

                closeComponent = series;

                // Assumes at least one close value; the last one is treated as the most recent
                // price.
                int lastIndex = series.getValues().size() - 1;

                // the latest price is the last close value
                latestPrice = CommonUtilities.getDouble(series.getValues().get(lastIndex));
                minDate = series.getMinValueDate();
                maxDate = series.getMaxValueDate();
                minValue = series.getMinValue();
                maxValue = series.getMaxValue();
                // Stored here so that configCandleSticks, which setSeries runs next, can measure
                // intraday gaps.
                datesForClosePrice = whichDatesToUse(dates, series);

                /* Since the Price Line will also contain the close price data, we will collect and use that.*/
                priceSeriesLine = getLineSeries(dates, series,
                        Price.id);
                priceSeriesLine.setCrosshairEnabled(true);
                priceSeriesLine.getStyle()
                        .setFillStyle(SeriesStyle.FillStyle.FLAT);
                priceSeriesLine.getStyle()
                        .setLineColor(lineColor);
                priceSeriesLine.getStyle()
                        .setAreaLineColor(lineColor);
                // Area colour 0 is transparent, so the line style shows no fill even though the
                // fill style is flat.
                priceSeriesLine.getStyle().setAreaColor(0);
                priceSeriesLine.getStyle()
                        .setAreaLineWidth(2);

                // When an issue is set, titles take the form "Price-" followed by the issue;
                // otherwise they stay "Price".
                if (wsodIssue != null) {
                    priceSeriesLine.setTitle(Price.id + "-" + wsodIssue);
                }

                // priceData, an inherited field, is pointed at the line series' adapter, so code
                // reading priceData sees the close points.
                priceData = (ChartDataAdapter<Double, Double>) priceSeriesLine.getDataAdapter();

                // The mountain uses its own configured colours, with a visible fill below the
                // line.
                priceSeriesMountain = getLineSeries(dates, series,
                        Price.id);
                priceSeriesMountain.setCrosshairEnabled(true);
                priceSeriesMountain
                        .getStyle().setFillStyle(SeriesStyle.FillStyle.FLAT);
                priceSeriesMountain.getStyle()
                        .setAreaLineColor(mountainLineColor);
                priceSeriesMountain.getStyle()
                        .setAreaColor(mountainFillColor);
                priceSeriesMountain.getStyle()
                        .setAreaLineWidth(2);

                if (wsodIssue != null) {
                    priceSeriesMountain.setTitle(Price.id + "-" + wsodIssue);
                }

                // The dot series starts out like the line but with the line hidden. setSeries
                // later applies setDotSeriesStyle to add the point markers.
                priceSeriesDot = getLineSeries(dates, series,
                        Price.id);
                priceSeriesDot.setCrosshairEnabled(true);
                priceSeriesDot.getStyle()
                        .setFillStyle(SeriesStyle.FillStyle.FLAT);
                priceSeriesDot.getStyle()
                        .setLineShown(false);
                priceSeriesDot.getStyle().setLineColor(lineColor);
                priceSeriesDot.getStyle().setAreaLineColor(lineColor);
                priceSeriesDot.getStyle().setAreaColor(0);
                priceSeriesDot.getStyle()
                        .setAreaLineWidth(2);

                if (wsodIssue != null) {
                    priceSeriesDot.setTitle(Price.id + "-" + wsodIssue);
                }
                // Built from the same close values; setColumnSeriesStyle needs this field set
                // first.
                columnSeries = getColumnSeries(dates, series,
                        Price.id);
                columnSeries.setCrosshairEnabled(true);
                setColumnSeriesStyle();
                continue;
            }
        }

        ArrayList<com.shinobicontrols.charts.DataPoint> rawDataPoints = null;
        Double previousXValue = null;

        // Mirrors getAdapterForHLC, but each point carries the real open value.
        if (openComponent != null && highComponent != null && lowComponent != null && closeComponent != null) {

            rawDataPoints = new ArrayList<com.shinobicontrols.charts.DataPoint>();

            ArrayList<Date> seriesDates = whichDatesToUse(dates, closeComponent);

            for (int i = 0;  i < seriesDates.size() && i < lowComponent.getValues().size(); i++) {

                Date date = seriesDates.get(i);
                
                Date xAxisDate = date;

                Double ssDate = chartworks.getUpperChart().getXAxis().dateToDouble(xAxisDate);

                if (ssDate != null) {

                    if ((previousXValue != null) && (previousXValue.doubleValue() == ssDate.doubleValue())) {
                        MdLog.w(TAG, "getAdapterForOHLCCandleStickBand date conflict for " + xAxisDate);
                    } else {
                        double lowValue = CommonUtilities.getDouble(lowComponent.getValues().get(i));
                        double highValue = CommonUtilities.getDouble(highComponent.getValues().get(i));
                        double openValue = CommonUtilities.getDouble(openComponent.getValues().get(i));
                        double closeValue = CommonUtilities.getDouble(closeComponent.getValues().get(i));
                        MultiValueDataPoint nextPoint = new MultiValueDataPoint(ssDate, lowValue, highValue, openValue, closeValue);
                        rawDataPoints.add(nextPoint);
                        previousXValue = ssDate;
                    }
                }
            }
            
        }

        return rawDataPoints;
    }

	public ArrayList<CandlestickSeries> getCandlesticks() {
		return candleSticks;
	}

	/**
	 * Matches the type by exact equality, unlike the isVariableMatch checks used elsewhere, and
	 * returns null when no Close component exists.
	 */
	public ComponentSeries getCloseCompent() {
		for (ComponentSeries series : componentSeries) {
			if (series.getType().equals(CLOSE)) {
				return series;
			}
		}
		return null;
	}

	public ArrayList<Date> getDatesForClosePrice() {
		return datesForClosePrice;
	}

	@Override
	public Element getElement() {
		return getBaseElement(wsodIssue, Price.id, Price.id + wsodIssue);
	}

	@Override
	public String getId() {
		return Price.id;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public double getLatestPrice() {
		return latestPrice;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public Date getMinDate() {
		return minDate;
	}

	public double getMinValue() {
		return minValue;
	}

	public OHLCSeries getOhlcSeries() {
		return ohlcSeries;
	}

	@Override
	public ArrayList<IndicatorPopupElement> getPopupElements() {
		return new ArrayList<IndicatorPopupElement>();
	}

	public ColumnSeries getPriceColumn() {
		return columnSeries;
	}

	public LineSeries getPriceLine() {
		return priceSeriesLine;
	}

	public LineSeries getPriceSeriesDot() {
		return priceSeriesDot;
	}

	public LineSeries getPriceSeriesMountain() {
		return priceSeriesMountain;
	}

	public String getPriceStyle() {
		// A null style falls back to candlestickStyle and is stored, so later reads of the field
		// see it too.
		if (priceStyle == null) {
			priceStyle = candlestickStyle;
		}
		return priceStyle;
	}

	public String getPriceSymbol() {
		return displayPriceSymbol;
	}

	/**
	 * Unknown style strings log a warning and fall back to the candlesticks. Series that were
	 * never built give an empty list, not null.
	 */
	public List<Series> getSeriesListForStyle() {
		
		List<Series> seriesList = new ArrayList<Series>();
		String priceStyle = getPriceStyle();
		switch (priceStyle) {
		case Price.candlestickStyle:
            if (candleSticks != null) {
                seriesList.addAll(candleSticks);
            }
			break;
		case Price.lineStyle:
			if (priceSeriesLine != null) {
				seriesList.add(priceSeriesLine);
			}
			break;
		case Price.mountainStyle:
			if (priceSeriesMountain != null) {
				seriesList.add(priceSeriesMountain);
			}
			break;
		case Price.dotStyle:
			if (priceSeriesDot != null) {
				seriesList.add(priceSeriesDot);
			}
			break;
		case Price.barStyle:
			if (columnSeries != null) {
				seriesList.add(columnSeries);
			}
			break;
		case Price.ohlcStyle:
            if (ohlcSeries != null) {
                seriesList.add(ohlcSeries);
            }
			break;
        case Price.hlcStyle:
            if (hlcSeries != null) {
                seriesList.add(hlcSeries);
            }
            break;
		default:
			MdLog.w(TAG, "getSeriesListForStyle using default candlestick style");
            if (candleSticks != null) {
                seriesList.addAll(candleSticks);
            }
			break;
		}
		
		MdLog.v(TAG, "number of series for price style = " + seriesList.size());
		
		return seriesList;
	}

	@Override
	public String getShortName() {
		
		// The display symbol replaces the short name only when the option is on and this
		// indicator's issue equals the chart's issue, compared case-insensitively. Indicators for
		// other issues keep the default name.
		if (showPriceSymbol && wsodIssue != null && chartworks != null && chartworks.getIssueId() != null && chartworks.getIssueId().equalsIgnoreCase(wsodIssue)) {
			return displayPriceSymbol;
		}
		
		return super.getShortName();
	}

	@Override
	public UpperIndicator getType() {
		return UpperIndicator.Price;
	}

	public ArrayList<Integer> getVolumeColoring() {
		return volumeColoring;
	}

	@Override
	public void handleAnnotations(ShinobiChart chart) {
	}

	public void initializePriceStyle(String priceStyle) {
		this.priceStyle = priceStyle;
	}

	/**
	 * True only for candlestick style. It reads the field directly rather than through
	 * getPriceStyle.
	 */
	public boolean isShowFloatingCrosshair() {
		return priceStyle.equals(candlestickStyle);
	}

	@Override
    public SeriesStyle provide(Data data, int dataPointIndex, Series series) {
		SeriesStyle toReturn = series.getStyle();

		if (data == null) {
			MdLog.e(TAG, "provide: data=null");
			return toReturn;
		}

		// Transient styles are null after deserialization; reloading the settings here restores
		// the candle colours.
		if (redStyle == null) {
			updateIndicatorSettings(chartworks);
		}

        // Series are matched by reference, so only the series this object built get per-point
        // colours.
        if (series == ohlcSeries || series == hlcSeries) {
			if (volumeColoring.size() > dataPointIndex) {
                Integer colorIntArray = volumeColoring.get(dataPointIndex);

                OHLCSeriesStyle style = (OHLCSeriesStyle) series.getStyle();
                int seriesFillColor;

                // Example: an entry of 1 paints the bar in ohlcRisingColor whether the bar itself
                // rose or fell, because the rising and falling colours are both set to the chosen
                // value.
                if (colorIntArray == 1) {
					seriesFillColor = ohlcRisingColor;
                } else if (colorIntArray == -1) {
					seriesFillColor = ohlcFallingColor;
                } else {
					seriesFillColor = ohlcNeutralColor;
                }
				style.setFallingColor (seriesFillColor);
				style.setFallingColorGradient (seriesFillColor);
				style.setRisingColor (seriesFillColor);
				style.setRisingColorGradient (seriesFillColor);
				return style;
            }

            return series.getStyle();
		} else if (candlestickSeries == series) {

			// Colour comes from volumeColoring, and fill or hollow comes from the candle's own
			// move. Example: entry -1 with open 10 and close 9 returns redStyle, a filled falling
			// colour; with close 11 it returns redHollowStyle.
			if (volumeColoring.size() > dataPointIndex) {
				MultiValueDataPoint candlestickPoint = (MultiValueDataPoint) data;
				int color = volumeColoring.get(dataPointIndex);
				double close = candlestickPoint.getClose();
				double open = candlestickPoint.getOpen();
				// volume coloring: -1 falling, 0 neutral, 1 rising
				if (color == -1) {
					if (fillCandle(close, open)) {
						return redStyle;
					}
					return redHollowStyle;
				} else if (color == 0) {
					if (fillCandle(close, open)) {
						return grayStyle;
					}
					return grayHollowStyle;
				} else if (color == 1) {
					if (fillCandle(close, open)) {
						return greenStyle;
					}
					return greenHollowStyle;
				} else {
					// Values other than -1, 0 and 1 fall through to the series' default style.
					MdLog.e(TAG, "provide: color not found, color=" + color);
				}
				return toReturn;
			}
			// When volumeColoring has too few entries, each such point gets the default style and
			// an error log.
			MdLog.e(TAG, "provide: volumeColoring.size() <= index");
		}

		return toReturn;
	}

	public void setDisplayPriceSymbol(String displayPriceSymbol) {
		this.displayPriceSymbol = displayPriceSymbol;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public synchronized void setPriceStyle(String priceStyle) {
		this.priceStyle = priceStyle;
	}

    @Override
    public void setSeries(ArrayList<Date> dates) {
        try {

            ArrayList<com.shinobicontrols.charts.DataPoint> candlestickPointsWithThisBand = getAdapterForOHLCCandleStickBand(dates);

            // A null list means not all four components were present, so the candlestick and OHLC
            // series keep their previous state.
            if (candlestickPointsWithThisBand != null) {

                configCandleSticks(candlestickPointsWithThisBand);

                ChartDataAdapter<Double, Double> adapter;

                if (ohlcSeries == null) {

                    ohlcSeries = new OHLCSeries();
                    ohlcSeries.setSeriesStyleProvider(this);
                    ohlcSeries.setCrosshairEnabled(true);
                    setOhlcSeriesStyle(ohlcSeries.getStyle());
                    adapter = new ChartDataAdapter<Double, Double>();
                    ohlcSeries.setDataAdapter(adapter);
                    ohlcSeries.setTitle(Price.id);

                } else {
                    // As in setSeriesDataOnHlc, each call installs a new adapter, so old points
                    // are not kept.
                    adapter = new ChartDataAdapter<Double, Double>();
                }

                adapter.addAll(candlestickPointsWithThisBand);
                ohlcSeries.setDataAdapter(adapter);
            }

            // Runs even when the OHLC points were missing, since HLC needs only High, Low and
            // Close.
            setSeriesDataOnHlc(dates);

            // Dot styling is applied after the rebuild because getAdapterForOHLCCandleStickBand
            // creates a new dot series each time the Close component is found.
            if (priceSeriesDot != null) {
                setDotSeriesStyle(priceSeriesDot.getStyle());
            }

        } catch (Exception e) {

            MdLog.w(TAG, "setSeries exception: " + e.getMessage());
        }
    }

	public void setVolumeColoring(ArrayList<Integer> volumeColoring) {
		this.volumeColoring = volumeColoring;
	}

	@Override
	public String toString() {
		return super.toString() + " " + displayPriceSymbol;
	}

	@Override
	public void updateIndicatorSettings(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
		name = chartworks.getConfiguration().mc_Price_name;
		showPriceSymbol = chartworks.getConfiguration().mc_showDisplaySymbolInLegendInsteadOfNameShortPrice;
		shortName = chartworks.getConfiguration().mc_Price_shortName;
		description = chartworks.getConfiguration().mc_Price_description;
		chartLocation = UPPER;
		indicatorID = Price.id;
		lineColor = Color.parseColor(chartworks.getConfiguration().mc_Price_lineColor);
		candlestickOutlineWidth = chartworks.getConfiguration().mc_Price_candlestickStickWidth;
		candlestickFallingColor = Color.parseColor(chartworks.getConfiguration().mc_Price_candlestickFallingColor);
		candlestickRisingColor = Color.parseColor(chartworks.getConfiguration().mc_Price_candlestickRisingColor);
		candlestickStickWidth = chartworks.getConfiguration().mc_Price_candlestickStickWidth;
		ohlcFallingColor = Color.parseColor(chartworks.getConfiguration().mc_Price_ohlcFallingColor);
		ohlcRisingColor = Color.parseColor(chartworks.getConfiguration().mc_Price_ohlcRisingColor);
		ohlcNeutralColor = Color.GRAY;
		ohlcArmWidth = chartworks.getConfiguration().mc_Price_ohlcArmWidth;
		ohlcTrunkWidth = chartworks.getConfiguration().mc_Price_ohlcTrunkWidth;

		// The six candle styles must be built after the candlestick widths and colours above,
		// because getCandleStickStyle reads those fields.
		grayStyle = getCandleStickStyle(Color.GRAY, Color.GRAY);
		grayHollowStyle = getCandleStickStyle(0, Color.GRAY);

		redStyle = getCandleStickStyle(candlestickFallingColor, candlestickFallingColor);
		redHollowStyle = getCandleStickStyle(0, candlestickFallingColor);

		greenStyle = getCandleStickStyle(candlestickRisingColor, candlestickRisingColor);
		greenHollowStyle = getCandleStickStyle(0, candlestickRisingColor);

		mountainLineColor = Color.parseColor(chartworks.getConfiguration().mc_Price_mountainLineColor);
		mountainFillColor = Color.parseColor(chartworks.getConfiguration().mc_Price_mountainFillColor);
		barColor = Color.parseColor(chartworks.getConfiguration().mc_Price_barColor);
		barBelowZeroColor = Color.parseColor(chartworks.getConfiguration().mc_Price_barBelowZeroColor);
		dotStyleColor = Color.parseColor(chartworks.getConfiguration().mc_Price_dotColor);
		dotRadius = chartworks.getConfiguration().mc_Price_dotRadius;

		// Series that already exist get the new OHLC and dot settings at once. Candlesticks pick
		// up new colours because provide returns the rebuilt style objects.
		if (ohlcSeries != null) {
			setOhlcSeriesStyle(ohlcSeries.getStyle());
		}

        if (hlcSeries != null) {
            setOhlcSeriesStyle(hlcSeries.getStyle());
        }

		if (priceSeriesDot != null) {
			setDotSeriesStyle(priceSeriesDot.getStyle());
		}

	}

	@Override
	public void updatePopupElements(ArrayList<IndicatorPopupElement> popups) {
	}

}
