/*
 * Chart fragment that hosts a ShinobiChart inside a MarkitChartView and drives its gestures,
 * drawing tools, y-axis fitting and x-axis synchronisation for upper and lower charts, which are
 * told apart with instanceof UpperChart and LowerChart. A redraw is requested through queueRedraw,
 * which posts a single performQueuedChartRedraw to the main looper. That redraw removes all
 * series, re-adds the indicator series, restores a saved or pending x range, re-adds the drawn
 * objects and annotations and then fits the y axis. X range changes arrive in onRangeChange, are
 * throttled by lastRangeChangeMs and handled on a worker thread, which fits the y axis and pushes
 * the range to every chart in syncCharts. updateAxes and setAxes must have built the axes before a
 * redraw or range change can do anything.
 */
package markit.android.Charts;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.AnnotationsManager;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.ChartStyle;
import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.Crosshair;
import com.shinobicontrols.charts.CrosshairStyle;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataAdapter;
import com.shinobicontrols.charts.DateRange;
import com.shinobicontrols.charts.MultiValueDataPoint;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.Range;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.TickStyle;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.Adapters.PlusIndicatorAdapter;
import markit.android.ChartworksImpl;
import markit.android.CustomViews.LockableNestedScrollView;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.Configuration;
import markit.android.DataObjects.DrawingMode;
import markit.android.DataObjects.Event;
import markit.android.DataObjects.FibonacciArc;
import markit.android.DataObjects.FibonacciCircle;
import markit.android.DataObjects.FibonacciRetracment;
import markit.android.DataObjects.Frequency;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorGrid;
import markit.android.DataObjects.Indicators.IndicatorsManager;
import markit.android.DataObjects.Indicators.LinearRegression;
import markit.android.DataObjects.Indicators.Price;
import markit.android.DataObjects.LowerIndicator;
import markit.android.DataObjects.MarkitAnnotation;
import markit.android.DataObjects.MarkitSeries;
import markit.android.DataObjects.NameValuePair;
import markit.android.DataObjects.TimeFrame;
import markit.android.DataObjects.UpperIndicator;
import markit.android.DataObjects.rawObjects.RawChartData;
import markit.android.Interfaces.ChartUpdates;
import markit.android.MarkitCharts;
import markit.android.R;
import markit.android.Utilities.CommonUtilities;
import markit.android.Utilities.DateDifference;
import markit.android.Utilities.MdLog;
import markit.android.XAxis;

/**
 * Subclasses supply setYAxis(). Some work runs only on upper charts: finishing drawn shapes, the
 * returns long-press, loading data on pinch-out, the compare lines and event padding. Lower charts
 * show crosshair values in their own tooltip. The fragment is itself the listener for range,
 * crosshair and snapshot events.
 */
public abstract class Chart extends Fragment
	implements
	Axis.OnRangeChangeListener,
	ShinobiChart.OnCrosshairActivationStateChangedListener,
	ShinobiChart.OnCrosshairDrawListener,
	ShinobiChart.OnSnapshotDoneListener,
	Serializable
{
	private static final String TAG = "Chart";
	/**
	 * Zoom level 1 is the default range; a pinch-out loads data only once the zoom level drops
	 * below this value minus 0.2, that is below 0.8.
	 */
	private static final int MIN_ZOOM_LEVEL = 1;
	private static final String MAX_Y = "maxY";
	private static final String MIN_Y = "minY";
	/**
	 * A zoom-out pinch must have started at least this many milliseconds before it ends before
	 * pinchForData runs.
	 */
	private static final long PINCH_HOLD_MS = 10;
	private static final String NORMALIZE_DATE_STRING = "NormalizeDateString";
	/**
	 * Approximate calendar units used to size widened date ranges during pan loading; for example,
	 * 12 monthly points need 12 * 30 = 360 days.
	 */
	private static final int DAYS_PER_MONTH = 30;
	private static final int DAYS_PER_YEAR = 365;
	/**
	 * One trading day has 6.5 * 60 = 390 minutes; dataPoints and daysInRange use this to convert
	 * between days and intraday points.
	 */
	private static final double HOURS_IN_TRADING_DAY = 6.5;
	private static final int DAYS_PER_WEEK = 7;
	private static final int MINUTES_IN_HOUR = 60;
	/**
	 * Divisors applied to the longest series length in calculateZoomInLimit; 1-minute and 5-minute
	 * data use larger divisors, which gives a lower limit for the same number of points.
	 */
	private static final double MAX_ZOOM_DATA_POINTS_5_MINUTE = 15.0;
	private static final double MAX_ZOOM_DATA_POINTS_1_MINUTE = 30.0 ;
	private static final double MAX_ZOOM_DATA_POINTS = 8.0;
	private static final long MILLISEC_PER_DAY = 86400000;
	private static final long MS_PER_YEAR = 31536000000L;
	/**
	 * Minimum gap between handled x range changes; onRangeChange and setXAxisVisibleRange drop
	 * anything that comes sooner.
	 */
	private static final long RANGE_CHANGE_PERIOD_MS = 8;
	private static final int MINUTES_IN_DAY = 1440;
	/**
	 * Added to DAYS_PER_WEEK to give the 35-day margin used in noMoreDataAvailable.
	 */
	private static final long MIN_DAYS_PER_MONTH = 28;
	/**
	 * Pushes lastRangeChangeMs into the future, so range handling driven by the listener pauses
	 * while a range set in code is being applied.
	 */
	private static final long RANGE_CHANGE_EXTRA_MS = 500;
	/**
	 * How long two fingers must stay down before the return-lines mode starts.
	 */
	private static final long RETURNS_CALC_GESTURE_MS = 500;
	private static final String MAX_TIME = "maxTime";
	private static final String MIN_TIME = "minTime";
	private static final String RAY = "Ray";
	private static final String EXTENDED_LINE = "ExtendedLine";
	private static final String GRIDLINE = "gridline";
	private static final String FIBONACCI_RETRACEMENT = "fibonacciRetracement";
	private static final String INDICATORS_MANAGER = "indicatorsManager";
	/**
	 * Extra draw-mode values used beside the DrawingMode constants: RETURN_LINES for the
	 * two-finger long-press overlay and FOLLOWING_LINE for the vertical crosshair line drawn by
	 * onDrawCrosshair.
	 */
	public static final int RETURN_LINES = -2;
	public static final int FOLLOWING_LINE = -1;
	public TickMarkDrawListener tickMarkDrawListener;
	protected ChartworksImpl chartworks;
	private MarkitChartView chartView;
	protected XAxis xAxis;
	protected NumberAxis yAxis;
	/**
	 * Hidden axis with range 0..1 created by createStaticXAxis; an annotation placed on it sits at
	 * that fraction of the plot width.
	 */
	protected NumberAxis staticXAxis;
	/**
	 * Last displayed x range accepted while panning or while within zoomLimit; doRangeChange snaps
	 * back to it when a zoom goes past the limit.
	 */
	private NumberRange zoomLimitedXAxisRange;
	/**
	 * Y range restored from saved state; performQueuedChartRedraw applies it once, while
	 * preserveYRange is set.
	 */
	private NumberRange yRange;
	/**
	 * Range kept across a data reload triggered by panning; it is shared with synced charts and
	 * cleared by the next redraw. savedXRange holds the range restored from instance state and is
	 * not cleared.
	 */
	private DateRange savedDateRange;
	private DateRange savedXRange;
	/**
	 * True only on the chart the finger went down on; that chart alone drives its synced charts
	 * while panning.
	 */
	private boolean isPanning;
	/**
	 * Fraction of the y span that autoZoomYAxis adds above and below; it is the configured percent
	 * divided by 100.
	 */
	private double paddingPercent;
	/**
	 * Drawn lines and shapes; several entries share one id when a shape is made of several series.
	 */
	protected ArrayList<MarkitSeries> drawnObjects = new ArrayList<>();
	private Double yNormalizedStart;
	/**
	 * Kept from onCreateView so displayCrosshairData can inflate the lower tooltip later.
	 */
	ViewGroup container;
	LayoutInflater inflater;
	protected ShinobiChart shinobiChart;
	private boolean isDataNormalized;
	/**
	 * Highest zoom level (visible span divided by displayed span) at which doRangeChange still
	 * syncs other charts; redrawAllIndicators sets it.
	 */
	private double zoomLimit;
	/**
	 * Charts whose x axis follows this one; syncChartXAxis never adds this chart itself.
	 */
	private List<Chart> syncCharts = new ArrayList<>();
	/**
	 * Time of the last handled range change, or a future time that suppresses handling; volatile
	 * so a thread that reads it sees the latest write.
	 */
	private volatile long lastRangeChangeMs;
	/**
	 * Screen x of the first pinch report; 0 means no pinch is in progress.
	 */
	private float pinchStartFocus = 0;
	/**
	 * Time the current pinch first zoomed out below 0.8, or 0 when it has not.
	 */
	private long startZoomOutTime = 0;
	private View lowerTooltipView;
	private int tooltipTextColor;
	/**
	 * Non-null while a redraw is posted but has not started; queueRedraw uses it to merge
	 * requests.
	 */
	private Runnable redrawRunnable;
	/**
	 * Set during updateAxes so that onRangeChange ignores the range events caused by rebuilding
	 * the axes.
	 */
	private boolean isUpdatingAxes = false;
	/**
	 * When set, the next redraw removes every drawn object and annotation instead of adding them
	 * back.
	 */
	private boolean removeDrawnObjects = false;
	/**
	 * Tells the next performQueuedChartRedraw to use savedDateRange or savedXRange instead of the
	 * pending range held by the axis.
	 */
	private boolean preserveFlag = false;
	String fileName;
	String filePath;
	protected GridView legend;
	/**
	 * Annotations created by drawing tools and text; each redraw adds them again, because
	 * removePriorChartData clears all chart annotations.
	 */
	private ArrayList<MarkitAnnotation> annotations = new ArrayList<>();
	protected ChartUpdates chartUpdates;
	Float crossHairWidth;
	Paint crossHairColor;
	Annotation lowerCrosshairsAnnotation;
	/**
	 * Index used to pick this chart's indicator when there are several lower charts, and to tag
	 * screenshots and log lines.
	 */
	private int chartNumber = 0;
	/**
	 * True while performQueuedChartRedraw runs; range changes are ignored during that time.
	 */
	private boolean isRedrawing;
	private IndicatorsManager indicatorsManager;
	/**
	 * Normalize date from the last chart data; it is kept across saved state and used for the
	 * compare vertical bar and for pan reloads.
	 */
	private String normalizeDateString;
	private boolean preserveYRange;
	private TrackingInfoChangedForTooltipListener trackingInfoChangedForTooltipListener;
	private boolean isPanZoomEnabled = true;
	/**
	 * Running extremes that calculateVisibleValues fills in during autoZoomYAxis.
	 */
	private Double smallestVisibleValue;
	private Double largestVisibleValue;
	/**
	 * True from a second-finger touch until a pinch or a finger lift; the long-press timer acts
	 * only if it is still true.
	 */
	boolean stillPressingDown = false;
	/**
	 * Created once on first use and started again on each two-finger touch.
	 */
	private CountDownTimer longPress = null;


	/**
	 * Inflates the layout and connects the view to the callback and chartworks objects. When there
	 * is saved state it restores the indicators manager, taken from the bundle up to Android M and
	 * from the parent fragment on later versions. It also restores the saved x range as dates and
	 * the saved y range, each flagged so the next redraw applies it. updateChartSettings returns
	 * early if chartworks has not been set yet.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = null;
		view = inflater
						.inflate(R.layout.chart_layout, container, false);
		chartView = (MarkitChartView) view;
		this.inflater = inflater;
		this.container = container;

		chartView.setChartUpdates(chartUpdates);
		if (chartworks != null) {
			chartView.setChartworks(chartworks);
		}

		// ShinobiCharts is responsible for all of the charting functionality.
		shinobiChart = chartView.getShinobiChart();

		MdLog.v(TAG, "onCreateView Chart Info = " + shinobiChart.getInfo());

		if (savedInstanceState != null) {
			// Matches onSaveInstanceState, which stores the parcel only on these versions.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
				indicatorsManager = savedInstanceState.getParcelable(INDICATORS_MANAGER);
			} else {
				MarkitCharts markitCharts = (MarkitCharts) getParentFragment();
				if (markitCharts != null) {
					indicatorsManager = markitCharts.getIndicatorsManager();
				}
			}
			// The next redraw restores savedXRange instead of the default range.
			preserveFlag = true;
			Long minTime = savedInstanceState.getLong(MIN_TIME);
			Long maxTime = savedInstanceState.getLong(MAX_TIME);
			savedXRange = new DateRange(new Date(minTime), new Date(maxTime));
			preserveYRange = true;
			Double minY = savedInstanceState.getDouble(MIN_Y);
			Double maxY = savedInstanceState.getDouble(MAX_Y);
			yRange = new NumberRange(minY, maxY);
			normalizeDateString = savedInstanceState.getString(NORMALIZE_DATE_STRING);
		}

		updateChartSettings();
		return view;
	}

	public ChartView getChartView() {
		return chartView;
	}


	/**
	 * Stores the displayed x range as epoch milliseconds, so it can be mapped again onto a rebuilt
	 * axis whose numeric values differ; the y range is stored as plain numbers. If a date
	 * conversion fails, the x keys are simply left out.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		MdLog.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			outState.putParcelable(INDICATORS_MANAGER, indicatorsManager);
		}
		if (xAxis != null) {
			NumberAxis numberAxis = xAxis.getXAxis();
			if (numberAxis != null) {
				NumberRange savedXRange = (NumberRange) numberAxis.getCurrentDisplayedRange();
				Double minX = savedXRange.getMinimum();
				Double maxX = savedXRange.getMaximum();
				Date minDate;
				Date maxDate;
				try {
					minDate = xAxis.doubleToDate(minX);
					maxDate = xAxis.doubleToDate(maxX);
					outState.putLong(MIN_TIME, minDate.getTime());
					outState.putLong(MAX_TIME, maxDate.getTime());
				} catch (Exception e) {
					MdLog.w(TAG, "onSaveInstanceState exception: " + e.getMessage());
				}
			}
		}

		if (yAxis != null) {
			NumberRange savedYRange = (NumberRange) yAxis.getCurrentDisplayedRange();
			Double yMax = savedYRange.getMaximum();
			Double yMin = savedYRange.getMinimum();
			outState.putDouble(MIN_Y, yMin);
			outState.putDouble(MAX_Y, yMax);
			MdLog.d(TAG, "onSaveInstanceState yMax=" + yMax + ", yMin=" + yMin);
		}

		outState.putString(NORMALIZE_DATE_STRING, normalizeDateString);

		// The next redraw uses a saved range, if one is set, instead of the axis's pending range.
		preserveFlag = true;
	}

	/**
	 * Registers this chart as a listener on its own x axis; range syncing depends on this.
	 */
	private void enableXAxisRangeSyncListener() {
		if (xAxis != null) {
			Axis axis = xAxis.getXAxis();
			if (axis != null) {
				axis.addOnRangeChangeListener(this);
			}
		}
	}

	/**
	 * Installs the gesture handler, which routes touches by the view's draw mode. In NO_DRAWING,
	 * touches control panning. In shape modes, they set the shape's points and swipe end finishes
	 * the shape. In RETURN_LINES, most handlers do nothing until a single tap ends the mode.
	 */
	private void enableGestureListener() {
		MdLog.d(TAG, "enableGestureListener");
		shinobiChart.setOnGestureListener(new ShinobiChart.OnGestureListener() {
			public void onSingleTouchDown(ShinobiChart shinobiChart, PointF singleTouchScreenPoint) {
				if (chartView.getDrawMode() == DrawingMode.NO_DRAWING) {
					if (isPanZoomEnabled) {
						isPanning = true;
						// The touched chart takes control. Synced charts lose their own pan and
						// zoom and may move past their maximum range so they can follow exactly,
						// while this chart is kept within its range.
						for (Chart chart : syncCharts) {
							if (chart != null) {
								chart.isPanning = false;
								if (chart.getShinobiChart().getXAxis() != null) {
									chart.getShinobiChart().getXAxis().allowPanningOutOfMaxRange(true);
									chart.disablePanAndZoom(chart.getShinobiChart().getXAxis());
								}
							}
						}
						if (getShinobiChart().getXAxis() != null) {
							getShinobiChart().getXAxis().allowPanningOutOfMaxRange(false);
							enablePanAndZoom(getShinobiChart().getXAxis());
						}
					}
				} else if (chartView.getDrawMode() != RETURN_LINES
				&& chartView.getDrawMode() != FOLLOWING_LINE) {
					chartView.setStartPoint(singleTouchScreenPoint.x, singleTouchScreenPoint.y);
				} else {
					isPanning = false;
				}
			}

			public void onDoubleTapDown(ShinobiChart shinobiChart, PointF doubleTapScreenPoint) {
			}

			public void onDoubleTapUp(ShinobiChart shinobiChart, PointF doubleTapScreenPoint) {
			}

			public void onLongTouchDown(ShinobiChart shinobiChart, PointF longTouchScreenPoint) {
			}

			public void onLongTouchUp(ShinobiChart shinobiChart, PointF longTouchScreenPoint) {
			}

			// Only a pinch that has moved more than 8 px (see isRealPinch) cancels the
			// return-lines timer and may start timing a zoom-out for data loading.
			public void onPinch(ShinobiChart shinobiChart, PointF pinchScreenPoint1, PointF pinchScreenPoint2, PointF pinchScreenPoint3) {

				if (chartView.getDrawMode() != RETURN_LINES) {
					if (isRealPinch(pinchScreenPoint1.x, pinchScreenPoint2.x)) {
						stopLongPress();
						if (chartworks.getConfiguration().shouldLoadDataOnZoomOut) {
							// trying to limit additional data load to upper chart only in zoom out scenario
							boolean zoomOut = Chart.this instanceof UpperChart && shinobiChart.getXAxis().getZoomLevel() < MIN_ZOOM_LEVEL - 0.2;
							// Only the first moment of the zoom-out is recorded, so the hold time
							// in onPinchEnd is measured from it.
							if (zoomOut && startZoomOutTime == 0) {
								startZoomOutTime = System.currentTimeMillis();
							}
						}
					}
				}
			}

			// When a pinch ends zoomed out below 0.8, and its zoom-out began at least
			// PINCH_HOLD_MS earlier, pinchForData requests more data. startZoomOutTime is only set
			// on upper charts, so lower charts never load data here.
			public void onPinchEnd(ShinobiChart shinobiChart, PointF pinchScreenPoint1, boolean unknown, PointF pinchScreenPoint2) {
				if (unknown) {
					stopLongPress();
				}
				resetPinchStartFocus();
				if (chartView.getDrawMode() != RETURN_LINES) {
					if (chartworks.getConfiguration().shouldLoadDataOnZoomOut) {
						boolean zoomOut = shinobiChart.getXAxis().getZoomLevel() < MIN_ZOOM_LEVEL - 0.2;
						if (zoomOut && startZoomOutTime != 0) {
							long now = System.currentTimeMillis();
							if (now >= startZoomOutTime + PINCH_HOLD_MS) {
								pinchForData();
							}
						}
					}
				}
				// Cleared after every pinch end, so the next pinch has to start its zoom-out
				// timing again.
				startZoomOutTime = 0; // set to be able to detect the beginning of more zooms

			}

			// While drawing, the end point follows the finger and the view repaints the preview.
			public void onSwipe(ShinobiChart shinobiChart, PointF swipeBeginScreenPoint, PointF swipeEndScreenPoint) {
				if (chartView.getDrawMode() != DrawingMode.NO_DRAWING
					&& chartView.getDrawMode() != RETURN_LINES) {
					chartView.setEndPoint(swipeEndScreenPoint.x, swipeEndScreenPoint.y);
					chartView.invalidate();
				}
			}


			// A two-finger touch sets a shape's start and end at once. Unless the configuration
			// disables the gesture or symbols are being compared, it also starts the long-press
			// timer for return lines.
			public void onSecondTouchDown(ShinobiChart shinobiChart, PointF firstTouchScreenPoint, PointF secondTouchScreenPoint) {
				if (chartView.getDrawMode() != RETURN_LINES) {
					chartView.setStartPoint(firstTouchScreenPoint.x, firstTouchScreenPoint.y);
					chartView.setEndPoint(secondTouchScreenPoint.x, secondTouchScreenPoint.y);
				}

				if (!chartworks.getConfiguration().disableReturnsGesture) {
					if (indicatorsManager != null && !indicatorsManager.isComparingSymbols()) {
						startLongPressCheck();
					}
				}

				if (chartView.getDrawMode() == DrawingMode.NO_DRAWING) {
					isPanning = false;
				}
			}

			public void onSecondTouchUp(ShinobiChart shinobiChart, PointF twoFingerTapEndScreenPoint, PointF twoFingerTapEndScreenPoint2) {
				stopLongPress();
			}

			// Swipe end either commits the drawn shape (upper charts only) or, when panning is
			// allowed, checks whether more data should be loaded. Exceptions are only logged.
			public void onSwipeEnd(ShinobiChart shinobiChart, PointF swipeBeginScreenPoint,
								   boolean setUpcharts, PointF swipeEndScreenPoint) {
				try {
					if (Chart.this instanceof UpperChart
						&& chartView.getDrawMode() != DrawingMode.NO_DRAWING
						&& chartView.getDrawMode() != RETURN_LINES) {
						handleDrawMode(shinobiChart);
					} else if (isPanZoomEnabled && swipeEndScreenPoint.x > 0 && chartworks.getConfiguration().shouldLoadDataOnPan) {
						panForData(shinobiChart.getXAxis());
					}
				} catch (Exception ex) {
					MdLog.w(TAG, "onSwipeEnd exception: " + ex.getMessage());
				}
			}

			// A single tap ends RETURN_LINES on this chart and every synced chart and restores pan
			// and zoom. In TEXT mode it asks the host for text, which comes back through
			// showTextAnnotation.
			public void onSingleTouchUp(ShinobiChart shinobiChart, PointF singleTouchScreenPoint) {
				try {
					if (chartView.getDrawMode() == RETURN_LINES) {
						setDrawMode(DrawingMode.NO_DRAWING, true);
						for (Chart chart : syncCharts) {
							chart.setDrawMode(DrawingMode.NO_DRAWING, true);
						}
						chartView.invalidate();
					} else if (DrawingMode.TEXT == chartView.getDrawMode()) {
						showTextAnnotationDialog();
					}
				} catch (Exception e) {
					MdLog.w(TAG, "onSingleTouchUp exception: " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Starts a 500 ms timer with 100 ms ticks that do nothing. If the fingers are still down when
	 * it finishes, this chart and all synced charts switch to RETURN_LINES with pan and zoom
	 * disabled. Lower charts only set stillPressingDown.
	 */
	private void startLongPressCheck() {
		stillPressingDown = true;

		// Restricting long press return lines to the upper chart
		if (this instanceof UpperChart) {

			if (longPress == null) {

				longPress = new CountDownTimer(RETURNS_CALC_GESTURE_MS, 100) {

					@Override
					public void onTick(long l) {
					}

					@Override
					public void onFinish() {

						if (stillPressingDown) {
							try {
								setDrawMode(RETURN_LINES, false);
								for (Chart chart : syncCharts) {
									chart.setDrawMode(RETURN_LINES, false);
								}
								chartView.invalidate();
							} catch (Exception ex) {
								MdLog.w(TAG, "onFinish longPress exception: " + ex.getMessage());
							}
						}
					}
				};
			}
			longPress.start();
		}
	}

	/**
	 * Clearing the flag also makes onFinish skip the mode switch if it runs anyway.
	 */
	private void stopLongPress() {

		stillPressingDown = false;

		if (this.longPress != null) {
			this.longPress.cancel();
		}
	}

	/**
	 * A pinch counts as real when the second point's x has moved more than 8 px from the first x
	 * reported in the gesture. For example, a first call with focus1 = 300 stores 300; a later
	 * focus2 of 305 gives 5 and is ignored, while 310 gives 10 and counts. The stored start stays
	 * until resetPinchStartFocus.
	 */
	private boolean isRealPinch(float focus1, float focus2) {
		if (pinchStartFocus == 0) {
			pinchStartFocus = focus1;
		}
		float delta = Math.abs(focus2 - pinchStartFocus);
		return delta > 8.0F;
	}

	private void resetPinchStartFocus() {
		pinchStartFocus = 0;
	}

	/**
	 * Loads older data when the displayed minimum comes within a tenth of the default span of the
	 * default minimum. It enlarges the requested days and can coarsen the frequency. It keeps the
	 * current visible dates, sometimes widened so they hold enough points at the new frequency, to
	 * restore after the reload. Pan and zoom stay off until then, and the new request goes through
	 * chartUpdates.
	 */
	private void panForData(Axis axis) throws Exception {

		// A pan reload always uses a request based on days, not a custom date window.
		chartworks.setCustomStartDate(null);
		chartworks.setCustomEndDate(null);


		NumberRange startRange = (NumberRange) axis.getDefaultRange();
		// For example, a default span of 500 gives a buffer of 50: a displayed minimum 30 above
		// the default minimum triggers loading, one 60 above does not.
		double graphBufferDays = startRange.getSpan() / 10;
		NumberRange currentlyDisplayedXRange = (NumberRange) axis.getCurrentDisplayedRange();
		DateRange dateRange = xAxis.numberRangeToDateRange(currentlyDisplayedXRange);
		if (currentlyDisplayedXRange.getMinimum() - startRange.getMinimum() < graphBufferDays) {
			MdLog.d(TAG, "panForData");
			boolean enablePanLoadFrequencyChange = false;
			int panLoadFrequencyChangeMinimumDataPoints = 0;
			Configuration configuration = chartworks.getConfiguration();
			if (configuration != null) {
				enablePanLoadFrequencyChange = configuration.enablePanLoadFrequencyChange;
				panLoadFrequencyChangeMinimumDataPoints = configuration.panLoadFrequencyChangeMinimumDataPoints;
			}
			ChartDataRequest chartDataRequest = chartworks.getChartDataRequest(false);
			int daysRequested = chartDataRequest.getDays();
			String currentFrequency = chartDataRequest.getPeriod();
			int currentFrequencyInterval = chartDataRequest.getInterval();
			int newDaysRequested;
			String newFrequency = currentFrequency;
			int newFrequencyInterval = currentFrequencyInterval;
			Date maxDate = xAxis.doubleToDate(currentlyDisplayedXRange.getMaximum());
			long timeRangeMs = dateRange.getMaximum().getTime() - dateRange.getMinimum().getTime();
			double timeRangeDays = timeRangeMs / (1.0 * MILLISEC_PER_DAY);
			// Stops when the data does not reach far enough back for more days to help; see
			// noMoreDataAvailable.
			if (noMoreDataAvailable()) {
				return;
			}
			if (enablePanLoadFrequencyChange) {
				// check if we've got enough data points
				if (currentFrequency.equalsIgnoreCase("Minute")) {
					// days requested is graph days for current frequency
					// doubling it is used to calculate new graph days

					if (daysRequested < 3) {
						// For example, 1 day of 1-minute data becomes 5 days at 3-minute
						// intervals. A half-day view then holds 0.5 * 390 / 3 = 65 points. If the
						// minimum is 100, the kept range widens to ceil(100 / 130) = 1 day back
						// from the right edge.
						newDaysRequested = 5;
						if (currentFrequencyInterval < 3) {
							// if using 1 or 2 minute intervals, change to 3,
							// stay at 5 days
							newFrequencyInterval = 3;
							if (dataPoints(3, timeRangeDays) < panLoadFrequencyChangeMinimumDataPoints) {
								dateRange = getExpandedRange(maxDate, daysInRange(3,
												panLoadFrequencyChangeMinimumDataPoints));
							}
						}
					} else if (daysRequested < 10) {
						// if < 10 days, switch up to 10 days,
						newDaysRequested = Math.min(daysRequested * 2, 10);
						// change frequency to 5 minutes (if not already)
						if (currentFrequencyInterval < 5) {
							// From 3 to 9 days, the days double up to 10 and the interval becomes
							// at least 5 minutes; for example, 4 days become 8.
							newFrequencyInterval = 5;
						}
						if (dataPoints(newFrequencyInterval, timeRangeDays) < panLoadFrequencyChangeMinimumDataPoints) {
							dateRange = getExpandedRange(maxDate, daysInRange(newFrequencyInterval,
											panLoadFrequencyChangeMinimumDataPoints));
						}
					} else if (daysRequested < 20) {
						// if < 20 days, switch to 10 minute,
						newDaysRequested = daysRequested * 2;
						if (currentFrequencyInterval < 10) {
							newFrequencyInterval = 10;
						}
						if (dataPoints(newFrequencyInterval, timeRangeDays) < panLoadFrequencyChangeMinimumDataPoints) {
							dateRange = getExpandedRange(maxDate, daysInRange(newFrequencyInterval,
											panLoadFrequencyChangeMinimumDataPoints));
						}
					} else {
						// Minute data of 20 days or more switches to 90 days of daily data; at one
						// point per day, the kept range needs at least the minimum number of days.
						newDaysRequested = 90;
						// 90 days
						// switch to daily frequency
						newFrequency = "Day";
						newFrequencyInterval = 1;
						if (timeRangeDays < panLoadFrequencyChangeMinimumDataPoints) {
							dateRange = getExpandedRange(maxDate, panLoadFrequencyChangeMinimumDataPoints);
						}
					}
				} else {
					// Other data doubles its days and then coarsens with length. Up to 5 years it
					// keeps weekly or monthly and otherwise uses daily; up to 10 years it keeps
					// monthly or uses weekly; beyond that it uses monthly. For example, 1000 daily
					// days become 2000, which is over 1825, so it switches to weekly.
					newDaysRequested = 2 * daysRequested;
					if (newDaysRequested <= 5 * DAYS_PER_YEAR) {
						if ("Month".equalsIgnoreCase(currentFrequency)
										|| "Week".equalsIgnoreCase(currentFrequency)) {
							// keep frequency
						} else {
							// switch back to daily frequency
							newFrequency = "Day";
						}
					} else if (newDaysRequested <= 10 * DAYS_PER_YEAR) {
						if ("Month".equalsIgnoreCase(currentFrequency)) {
							// keep frequency
						} else {
							// switch to weekly frequency
							newFrequency = "Week";
						}
					} else {
						// switch to monthly frequency
						newFrequency = "Month";
					}
					newFrequencyInterval = 1;
					// Widens the kept range so it holds the minimum number of points at the new
					// frequency, counting a week as 7 days and a month as 30.
					switch (newFrequency) {
						case "Day":
							if (timeRangeDays < panLoadFrequencyChangeMinimumDataPoints) {
								dateRange = getExpandedRange(maxDate, panLoadFrequencyChangeMinimumDataPoints);
							}
							break;
						case "Week":
							double weeksRequested = timeRangeDays / DAYS_PER_WEEK;
							if (weeksRequested < panLoadFrequencyChangeMinimumDataPoints) {
								dateRange = getExpandedRange(maxDate, DAYS_PER_WEEK
												* panLoadFrequencyChangeMinimumDataPoints);
							}
							break;
						case "Month":
							double monthsRequested = timeRangeDays / DAYS_PER_MONTH;
							if (monthsRequested < panLoadFrequencyChangeMinimumDataPoints) {
								dateRange = getExpandedRange(maxDate, DAYS_PER_MONTH
												* panLoadFrequencyChangeMinimumDataPoints);
							}
							break;
						default:
							MdLog.e(TAG, "panForData error, unknown frequency");
							break;
					}
				}
			} else {
				// without frequency change only the graph days requested increase
				if (!currentFrequency.equalsIgnoreCase("Minute")) {
					// Without a frequency change, minute data under 3 days grows to 5 days, then
					// doubles up to a cap of 20; at 20 days or more nothing loads. For example, 8
					// days become 16 and 12 become 20.
					newDaysRequested = 2 * daysRequested;
				} else {
					if (daysRequested < 3) {
						newDaysRequested = 5;
					} else if (daysRequested < 20) {
						newDaysRequested = Math.min(daysRequested * 2, 20);
					} else {
						// hit max, don't increase further
						return;
					}
				}
			}

			// performQueuedChartRedraw turns pan and zoom back on after the new data is drawn.
			disablePanAndZoom(shinobiChart.getXAxis());
			preserveFlag = true;
			// The kept range is shared with synced charts so they all restore the same dates after
			// the reload.
			savedDateRange = new DateRange(dateRange.getMinimum(), dateRange.getMaximum());

			for (Chart chart : syncCharts) {
				chart.preserveFlag = true;
				chart.savedDateRange = savedDateRange;
			}

			chartDataRequest.setDays(newDaysRequested);
			chartDataRequest.setPeriod(newFrequency);
			chartDataRequest.setInterval(newFrequencyInterval);
			// Unless configured to reset, the current normalize date is kept, so compared series
			// keep the same base day.
			if (!chartworks.getConfiguration().shouldResetNormalizeDateWhenPanning) {
				chartDataRequest.setNormalizeDate(normalizeDateString);
			}

			// this next call ends up redrawing the graph
			chartUpdates.updateChartDataRequest(chartworks.getChartDataRequest());
		}
	}

	/**
	 * Zoom-in ratio: the longest series' point count divided by a divisor that depends on the
	 * frequency. For example, 600 points give 600 / 30 = 20 at 1 minute, 600 / 15 = 40 at 5
	 * minutes and 600 / 8 = 75 for daily data. A missing request, a null period or an unlisted
	 * period leaves 1. redrawAllIndicators then uses max(limit, 1) * 10.
	 */
	private double calculateZoomInLimit() {
		double zoomLimit = 1;
		if (chartworks.getChartDataRequest(false) == null) {
			return zoomLimit;
		}
		// Starting at 1 keeps the limit positive when the chart has no series.
		int maxDataPointLength = 1;

		for (Series series : shinobiChart.getSeries()) {
			DataAdapter seriesData = series.getDataAdapter();
			maxDataPointLength = Math.max(maxDataPointLength, seriesData.size());
		}

		if(chartworks.getChartDataRequest(false).getPeriod() !=null) {
			switch (chartworks.getChartDataRequest(false).getPeriod()) {
				case "Minute":
					if (chartworks.getChartDataRequest(false).getInterval() < 3) {
						zoomLimit = maxDataPointLength / MAX_ZOOM_DATA_POINTS_1_MINUTE;
					} else if (chartworks.getChartDataRequest(false).getInterval() < 15) {
						zoomLimit = maxDataPointLength / MAX_ZOOM_DATA_POINTS_5_MINUTE;
					} else {
						zoomLimit = maxDataPointLength / MAX_ZOOM_DATA_POINTS;
					}
					break;
				case "Hour":
				case "Day":
				case "Week":
				case "Month":
				case "Quarter":
				case "Year":
					zoomLimit = maxDataPointLength / MAX_ZOOM_DATA_POINTS;
					break;
			}
		}

		return zoomLimit;
	}

	/**
	 * True when there is no raw data. Otherwise true when the days from the first common date to
	 * now, plus a 35-day margin, are fewer than the requested graph days. For example, a first
	 * date 100 days ago with 180 graph days gives 135 < 180, so true; with 90 graph days it is
	 * false and panning may load more.
	 */
	private boolean noMoreDataAvailable() {
		RawChartData rawChartData = chartworks.getRawChartData();
		if (rawChartData != null && rawChartData.getCommonDates().size() > 0) {
			long latestDataPointMillis = rawChartData.getCommonDates().get(0).getTime();
			long currentTime = System.currentTimeMillis();
			int daysSinceLatest = (int) ((currentTime - latestDataPointMillis) / MILLISEC_PER_DAY);
			long buffer = MIN_DAYS_PER_MONTH + DAYS_PER_WEEK;
			ChartDataRequest dataRequest = chartworks.getChartDataRequest(false);
			int graphDays = dataRequest.getDays();
			return daysSinceLatest + buffer < graphDays;
		}
		return true;
	}

	/**
	 * For example, 5 days gives a range starting 5 * 86,400,000 ms before maxDate; the product is
	 * a long because MILLISEC_PER_DAY is long.
	 */
	private DateRange getExpandedRange (Date maxDate, int daysExpansionRequired) {
		// move min date out by days requested
		Date minDate = new Date(maxDate.getTime() - daysExpansionRequired * MILLISEC_PER_DAY);
		return new DateRange(minDate, maxDate);
	}

	/**
	 * Estimated number of points for a span of days at a given minute interval, truncated. For
	 * example, 2 days at 5 minutes gives 2 * 390 / 5 = 156.
	 */
	private int dataPoints (int frequencyInterval, double days) {
		return (int) (days * HOURS_IN_TRADING_DAY * MINUTES_IN_HOUR / frequencyInterval);
	}

	/**
	 * Inverse of dataPoints, rounded up. For example, 200 points at 10 minutes means 39 points per
	 * day, so ceil(200 / 39) = 6 days.
	 */
	private int daysInRange (int frequencyInterval, int dataPoints) {
		double dataPointsInDay = HOURS_IN_TRADING_DAY * MINUTES_IN_HOUR / frequencyInterval;
		return (int) Math.ceil(dataPoints / dataPointsInDay);
	}

	/**
	 * Steps the request up to the next larger time frame and matching frequency for the current
	 * days, then asks the host to reload, which redraws the chart.
	 */
	private void pinchForData() {
		MdLog.d(TAG, "pinchForData");
		ChartDataRequest chartDataRequest = chartworks.getChartDataRequest(false);

		chartworks.updateTimeFrameAndFrequency(getTimeFrame(chartDataRequest), getFrequency(chartDataRequest));

		// this next call ends up redrawing the graph
		chartUpdates.updateChartDataRequest(chartworks.getChartDataRequest());
	}

	/**
	 * Each band maps to the next frame up: under 5 days to 5, under 90 to 90, under 365 to 365,
	 * under 1825 to 1825, under 3650 to 3650, and anything else to 7300. For example, a 30-day
	 * request becomes 90 days.
	 */
	private TimeFrame getTimeFrame (ChartDataRequest chartDataRequest) {
		TimeFrame timeFrame = new TimeFrame();
		int days = chartDataRequest.getDays();
		if (days < 5) {
			timeFrame.setName("pinchForData 5 days");
			timeFrame.setInterval(5);
		} else if (days < 90) {
			timeFrame.setName("pinchForData 90 days");
			timeFrame.setInterval(90);
		} else if (days < DAYS_PER_YEAR) {
			timeFrame.setName("pinchForData 365 days");
			timeFrame.setInterval(DAYS_PER_YEAR);
		} else if (days < 5 * DAYS_PER_YEAR) {
			timeFrame.setName("pinchForData 1825 days");
			timeFrame.setInterval(5 * DAYS_PER_YEAR);
		} else if (days < 10 * DAYS_PER_YEAR) {
			timeFrame.setName("pinchForData 3650 days");
			timeFrame.setInterval(10 * DAYS_PER_YEAR);
		} else {
			timeFrame.setName("pinchForData 7300 days");
			timeFrame.setInterval(20 * DAYS_PER_YEAR);
		}
		return timeFrame;
	}

	/**
	 * Uses the same day bands as getTimeFrame: under 5 days gives 15-minute data, under 365 daily,
	 * under 1825 weekly and otherwise monthly. For example, 400 days selects weekly data with the
	 * 1825-day frame.
	 */
	private Frequency getFrequency (ChartDataRequest chartDataRequest) {
		Frequency frequency = new Frequency();
		int days = chartDataRequest.getDays();
		if (days < 5) {
			frequency.setName("pinchForData 15 minute");
			frequency.setInterval(15);
			frequency.setPeriod("Minute");
		} else if (days < 90) {
			frequency.setName("pinchForData 1 day");
			frequency.setInterval(1);
			frequency.setPeriod("Day");
		} else if (days < DAYS_PER_YEAR) {
			frequency.setName("pinchForData 1 day");
			frequency.setInterval(1);
			frequency.setPeriod("Day");
		} else if (days < 5 * DAYS_PER_YEAR) {
			frequency.setName("pinchForData 1 week");
			frequency.setInterval(1);
			frequency.setPeriod("Week");
		} else if (days < 10 * DAYS_PER_YEAR) {
			frequency.setName("pinchForData 1 month");
			frequency.setInterval(1);
			frequency.setPeriod("Month");
		} else {
			frequency.setName("pinchForData 1 month");
			frequency.setInterval(1);
			frequency.setPeriod("Month");
		}
		return frequency;
	}

	/**
	 * Commits the shape for the current draw mode from the points the view recorded, then clears
	 * the end point so the preview disappears; unlisted modes only clear the preview.
	 */
	private void handleDrawMode(ShinobiChart shinobiChart) throws Exception {
		switch (chartView.getDrawMode()) {
			case DrawingMode.TREND_LINE:
				addDrawnLine();
				break;
			case DrawingMode.FIBONACCI_RETRACEMENT:
				addFibonacciRetracments(shinobiChart);
				break;
			case DrawingMode.LEVEL_LINE:
				addDrawnLevelLine();
				break;
			case DrawingMode.FIBONACCI_ARC:
				addFibonacciArc(shinobiChart);
				break;
			case DrawingMode.FIBONACCI_CIRCLE:
				addFibonacciCircle(shinobiChart);
				break;
			case DrawingMode.RAY:
				addRay();
				break;
			case DrawingMode.EXTENDED_LINE:
				addExtendedLine();
				break;
			case DrawingMode.RECTANGLE:
				addRectangle();
				break;
			case DrawingMode.ELLIPSE:
				addEllipse(shinobiChart);
				break;
			case DrawingMode.ARROW:
				addArrow();
				break;
			default:
				break;
		}

		chartView.setEndPoint(null, null);
		chartView.invalidate();
	}

	/**
	 * Converts the pixel start and end into axis values and builds one line series plus an arrow
	 * head that uses the series id. It then reports that id to the host. Widths come from the
	 * configuration; the head width is converted from dp.
	 */
	private void addArrow() throws Exception {
		Configuration configuration = chartworks.getConfiguration();
		if (configuration == null) {
			MdLog.w(TAG, "addArrow: configuration data not available");
			return;
		}
		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) getShinobiChart().getXAxis().getCurrentDisplayedRange();
		int color = Color.parseColor(configuration.colorArrowLine);
		float width = configuration.widthArrowLine;
		float widthArrow = dpToPx(configuration.widthArrow);

		Double xStart = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(chartView.getStartX());
		Double yStart = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(chartView.getStartY());
		Double xEnd = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(chartView.getEndX());
		Double yEnd = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(chartView.getEndY());
		MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);
		markitSeries.setColor(color);
		markitSeries.setWidth(width);
		// add new line
		String drawId = markitSeries.getId();
		if (isDataNormalized) {
			markitSeries.createNormalizedLine(xStart, yStart, xEnd, yEnd);
		} else {
			markitSeries.createLine(xStart, yStart, xEnd, yEnd);
		}
		markitSeries.addSeries(shinobiChart);

		markitSeries.setSeriesType("Arrow");

		markitSeries.addArrowHead(drawId, shinobiChart, color, width, widthArrow);

		getDrawnObjects().add(markitSeries);

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

		chartUpdates.finishedDrawing(drawId);

	}

	/**
	 * Builds the rectangle from four line series between corners (x, y) and (x1, y1), all given
	 * the first series' id so that removeDrawnObject removes the whole shape. For example, corners
	 * (10, 50) and (20, 40) give the sides (10,50)-(20,50), (20,50)-(20,40), (20,40)-(10,40) and
	 * (10,40)-(10,50).
	 */
	private void addRectangle() throws Exception {
		Configuration configuration = chartworks.getConfiguration();
		if (configuration == null) {
			MdLog.w(TAG, "addRectangle: configuration data not available");
			return;
		}
		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) getShinobiChart().getXAxis().getCurrentDisplayedRange();
		int color = Color.parseColor(configuration.rectangleLineColor);
		float width = configuration.rectangleLineWidth;

		MarkitSeries markitSeries0 = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);

		// add new line
		String drawId = markitSeries0.getId();
		markitSeries0.setColor(color);
		markitSeries0.setWidth(width);

		MarkitSeries markitSeries1 = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);
		markitSeries1.setId(drawId);
		markitSeries1.setColor(color);
		markitSeries1.setWidth(width);

		MarkitSeries markitSeries2 = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);
		markitSeries2.setId(drawId);
		markitSeries2.setColor(color);
		markitSeries2.setWidth(width);

		MarkitSeries markitSeries3 = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);
		markitSeries3.setId(drawId);
		markitSeries3.setColor(color);
		markitSeries3.setWidth(width);

		// the four sides are built from the two opposite corners (x, y) and (x1, y1)
		Double x = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(chartView.getStartX());
		Double y = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(chartView.getStartY());
		Double x1 = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(chartView.getEndX());
		Double y1 = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(chartView.getEndY());

		if (isDataNormalized) {
			markitSeries0.createNormalizedLine(x, y, x1, y);
			markitSeries1.createNormalizedLine(x1, y, x1, y1);
			markitSeries2.createNormalizedLine(x1, y1, x, y1);
			markitSeries3.createNormalizedLine(x, y1, x, y);
		} else {
			markitSeries0.createLine(x, y, x1, y);
			markitSeries1.createLine(x1, y, x1, y1);
			markitSeries2.createLine(x1, y1, x, y1);
			markitSeries3.createLine(x, y1, x, y);
		}

		markitSeries0.addSeries(shinobiChart);
		markitSeries1.addSeries(shinobiChart);
		markitSeries2.addSeries(shinobiChart);
		markitSeries3.addSeries(shinobiChart);

		getDrawnObjects().add(markitSeries0);
		getDrawnObjects().add(markitSeries1);
		getDrawnObjects().add(markitSeries2);
		getDrawnObjects().add(markitSeries3);

		chartUpdates.finishedDrawing(drawId);

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

	}

	/**
	 * Draws the ellipse as one circle-style annotation built by the view with the configured
	 * colour and width. A MarkitSeries holds the annotation, so it is stored, redrawn and removed
	 * like the other drawn objects.
	 */
	private void addEllipse(ShinobiChart shinobiChart) throws Exception {
		Configuration configuration = chartworks.getConfiguration();
		if (configuration == null) {
			MdLog.w(TAG, "addEllipse: configuration data not available");
			return;
		}
		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) getShinobiChart().getXAxis().getCurrentDisplayedRange();
		int color = Color.parseColor(configuration.ellipseLineColor);
		float width = configuration.ellipseLineWidth;
		MarkitAnnotation markitAnnotation = new MarkitAnnotation(isDataNormalized, yNormalizedStart, xAxis);
		FibonacciCircle fibonacciCircle = chartView.getFibonacciCircle(color, width);
		if (isDataNormalized) {
			markitAnnotation.createNormalizedFibCircleAnnotation(getContext(), shinobiChart, fibonacciCircle);
		} else {
			markitAnnotation.createFibCircleAnnotation(getContext(), shinobiChart, fibonacciCircle);
		}
		MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);
		String drawId = markitSeries.getId();
		markitAnnotation.setId(drawId);
		markitSeries.setMarkitAnnotation(markitAnnotation);
		getDrawnObjects().add(markitSeries);
		annotations.add(markitAnnotation);
		chartUpdates.finishedDrawing(drawId);

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

	}

	private void addRay() throws Exception {
		// These locals hide the fields of the same name; the XAxis field still reaches
		// MarkitSeries through this.xAxis.
		NumberAxis xAxis = (NumberAxis) shinobiChart.getXAxis();
		NumberAxis yAxis = (NumberAxis) shinobiChart.getYAxis();
		if (xAxis == null || yAxis == null) {
			MdLog.w(TAG, "addRay: chart axes not available");
			return;
		}
		Configuration configuration = chartworks.getConfiguration();
		if (configuration == null) {
			MdLog.w(TAG, "addRay: configuration data not available");
			return;
		}
		// add line segment starting at x, y and going by angle
		// far to the right or far to the left depending on direction
		MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);
		markitSeries.setColor(Color.parseColor(configuration.rayLineColor));
		markitSeries.setWidth(configuration.rayLineWidth);
		markitSeries.setTitle(RAY);
		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) xAxis.getCurrentDisplayedRange();
		float xStartPt = chartView.getStartX();
		float yStartPt = chartView.getStartY();
		Double xStart = xAxis.getUserValueForPixelValue(xStartPt);
		Double yStart = yAxis.getUserValueForPixelValue(yStartPt);
		double range;
		float xEndPt = chartView.getEndX();
		// negative if going in reverse direction (i.e. pointing to the left)
		if (xEndPt > xStartPt) {
			range = 10000.0;
		} else {
			range = -1E07;
		}
		float yEndPt = chartView.getEndY();
		float pixelTan = xEndPt - xStartPt;
		if (pixelTan == 0) {
			pixelTan = 0.01f; // avoid division by zero
		}
		double angle = Math.atan((yEndPt - yStartPt) / pixelTan);
		double xEnd = xStartPt + Math.cos(angle) * range;
		double yEnd = yStartPt + Math.sin(angle) * range;
		Double xEndUnits = xAxis.getUserValueForPixelValue((float) xEnd);
		Double yEndUnits = yAxis.getUserValueForPixelValue((float) yEnd);
		// create line with coordinates based on calculation
		if (isDataNormalized) {
			markitSeries.createNormalizedLine(xStart, yStart, xEndUnits, yEndUnits);
		} else {
			markitSeries.createLine(xStart, yStart, xEndUnits, yEndUnits);
		}
		markitSeries.addSeries(shinobiChart);

		getDrawnObjects().add(markitSeries);

		chartUpdates.finishedDrawing(markitSeries.getId());

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

	}

	/**
	 * Pads by paddingPercent of the span, or of the value itself when the span is zero or
	 * negative. For example, with paddingPercent 0.05, a range of 90..110 pads by 1.0 and a flat
	 * 100..100 pads by 5.0.
	 */
	private  double calculatePadding(double minVal, double maxVal) {
		double padding;
		double range = maxVal - minVal;
		if (range > 0) {
			padding = range * paddingPercent;
		} else {
			padding = Math.abs(minVal * paddingPercent);
		}
		return padding;
	}

	/**
	 * Builds one segment through the start point, reaching 10,000 px forward along the gesture
	 * direction and 10,000,000 px backward, so on screen it runs past both edges.
	 */
	public void addExtendedLine() throws Exception {
		NumberAxis xAxis = (NumberAxis) shinobiChart.getXAxis();
		NumberAxis yAxis = (NumberAxis) shinobiChart.getYAxis();
		if (xAxis == null || yAxis == null) {
			MdLog.w(TAG, "addExtendedLine: chart axes not available");
			return;
		}
		Configuration configuration = chartworks.getConfiguration();
		if (configuration == null) {
			MdLog.w(TAG, "addExtendedLine: configuration data not available");
			return;
		}
		// add line segment through x, y and going by angle
		// far out in both directions
		MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);
		markitSeries.setColor(Color.parseColor(configuration.extendedLineColor));
		markitSeries.setWidth(configuration.extendedLineWidth);
		markitSeries.setTitle(EXTENDED_LINE);
		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) xAxis.getCurrentDisplayedRange();
		float xPtStart = chartView.getStartX();
		float yPtStart = chartView.getStartY();
		float xPtEnd = chartView.getEndX();
		float yPtEnd = chartView.getEndY();
		float pixelTan = xPtEnd - xPtStart;
		if (pixelTan == 0) {
			pixelTan = 0.01f; // avoid division by zero
		}
		double angle = Math.atan((yPtEnd - yPtStart) / pixelTan);
		double range = 10000.0;
		// endpoint one, forward from x, y start
		double xEndForward = (xPtStart + Math.cos(angle) * range);
		double yEndForward = (yPtStart + Math.sin(angle) * range);
		Double xEndUnitsForward = xAxis.getUserValueForPixelValue((float) xEndForward);
		Double yEndUnitsForward = yAxis.getUserValueForPixelValue((float) yEndForward);
		// endpoint two, extend range in other direction
		range = -1000.0 * range;
		double xEndBackward = (xPtStart + Math.cos(angle) * range);
		double yEndBackward = (yPtStart + Math.sin(angle) * range);
		Double xEndUnitsBackward = xAxis.getUserValueForPixelValue((float) xEndBackward);
		Double yEndUnitsBackward = yAxis.getUserValueForPixelValue((float) yEndBackward);
		// create line with coordinates based on calculation
		if (isDataNormalized) {
			markitSeries.createNormalizedLine(xEndUnitsForward, yEndUnitsForward, xEndUnitsBackward, yEndUnitsBackward);
		} else {
			markitSeries.createLine(xEndUnitsForward, yEndUnitsForward, xEndUnitsBackward, yEndUnitsBackward);
		}
		markitSeries.addSeries(shinobiChart);

		getDrawnObjects().add(markitSeries);

		chartUpdates.finishedDrawing(markitSeries.getId());

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

	}

	/**
	 * Horizontal segment at the start point's y, from the start x to the end x, using the view's
	 * level-line colour and the configured width.
	 */
	private void addDrawnLevelLine() throws Exception {
		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) getShinobiChart().getXAxis().getCurrentDisplayedRange();
		MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);
		markitSeries.setColor(chartView.getLevelLineColor().getColor());
		markitSeries.setWidth(chartworks.getConfiguration().levelLineWidth);
		Double xStart = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(chartView.getStartX());
		Double yStart = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(chartView.getStartY());
		// straight line segment of constant height (in y direction), that's the "level line"
		Double xEnd = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(chartView.getEndX());
		Double yEnd = yStart;
		// alter the datapoint coordinates from pixel coordinates to user coordinates
		if (isDataNormalized) {
			markitSeries.createNormalizedLine(xStart, yStart, xEnd, yEnd);
		} else {
			markitSeries.createLine(xStart, yStart, xEnd, yEnd);
		}
		markitSeries.addSeries(shinobiChart);

		getDrawnObjects().add(markitSeries);

		chartUpdates.finishedDrawing(markitSeries.getId());

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

	}

	/**
	 * Trend line from start to end in axis values, coloured with the view's current paint; no
	 * width is set here.
	 */
	private void addDrawnLine() throws Exception {

		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) getShinobiChart().getXAxis().getCurrentDisplayedRange();

		MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, this.xAxis);
		markitSeries.setColor(chartView.getColor().getColor());

		// alter the datapoint coordinates from pixel coordinates to user coordinates
		Double xStart = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(chartView.getStartX());
		Double yStart = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(chartView.getStartY());
		Double xEnd = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(chartView.getEndX());
		Double yEnd = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(chartView.getEndY());
		if (isDataNormalized) {
			markitSeries.createNormalizedLine(xStart, yStart, xEnd, yEnd);
		} else {
			markitSeries.createLine(xStart, yStart, xEnd, yEnd);
		}
		markitSeries.addSeries(shinobiChart);

		getDrawnObjects().add(markitSeries);

		chartUpdates.finishedDrawing(markitSeries.getId());

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

	}

	/**
	 * Turns each arc the view prepared into an annotation held by a MarkitSeries. All of them
	 * share the first id, so the set is removed together. With an empty list nothing is added and
	 * finishedDrawing receives null.
	 */
	private void addFibonacciArc(ShinobiChart shinobiChart) throws Exception {
		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) getShinobiChart().getXAxis().getCurrentDisplayedRange();
		List<FibonacciArc> fibonacciArcs = chartView.getFibonacciArcs();
		String drawId = null;
		for (FibonacciArc fibonacciArc : fibonacciArcs) {
			MarkitAnnotation markitAnnotation = new MarkitAnnotation(isDataNormalized, yNormalizedStart, xAxis);
			if (isDataNormalized) {
				markitAnnotation.createNormalizedViewAnnotation(getContext(), shinobiChart, fibonacciArc);
			} else {
				markitAnnotation.createViewAnnotation(getContext(), shinobiChart, fibonacciArc);
			}
			MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, xAxis);
			if (drawId == null) {
				drawId = markitSeries.getId();
			} else {
				markitSeries.setId(drawId);
			}
			markitAnnotation.setId(drawId);
			markitSeries.setMarkitAnnotation(markitAnnotation);
			getDrawnObjects().add(markitSeries);
			annotations.add(markitAnnotation);
		}
		chartUpdates.finishedDrawing(drawId);

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

	}

	/**
	 * Same pattern as addFibonacciArc, for the concentric circles prepared by the view.
	 */
	private void addFibonacciCircle(ShinobiChart shinobiChart) throws Exception {
		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) getShinobiChart().getXAxis().getCurrentDisplayedRange();

		List<FibonacciCircle> fibonacciCircles = chartView.getFibonacciCircles();
		String drawId = null;
		for (FibonacciCircle fibonacciCircle : fibonacciCircles) {
			MarkitAnnotation markitAnnotation = new MarkitAnnotation(isDataNormalized, yNormalizedStart, xAxis);
			if (isDataNormalized) {
				markitAnnotation.createNormalizedFibCircleAnnotation(getContext(), shinobiChart, fibonacciCircle);
			} else {
				markitAnnotation.createFibCircleAnnotation(getContext(), shinobiChart, fibonacciCircle);
			}
			MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, xAxis);
			if (drawId == null) {
				drawId = markitSeries.getId();
			} else {
				markitSeries.setId(drawId);
			}
			markitAnnotation.setId(drawId);
			markitSeries.setMarkitAnnotation(markitAnnotation);
			getDrawnObjects().add(markitSeries);
			annotations.add(markitAnnotation);
		}
		chartUpdates.finishedDrawing(drawId);

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

	}

	/**
	 * Adds one line series per retracement level and a text label at the level's text position,
	 * using half the paint's text size. All levels share the first id. The visible range is reset
	 * after each series is added and again at the end.
	 */
	private void addFibonacciRetracments(ShinobiChart shinobiChart) throws Exception {

		// record original current displayed range as line coordinates must be
		// rescaled after line drawn
		NumberRange startRange = (NumberRange) getShinobiChart().getXAxis().getCurrentDisplayedRange();

		List<FibonacciRetracment> fibonacciRetracments = chartView.getFibonacciRetracments();
		String drawId = null;
		for (FibonacciRetracment fibonacciRetracment : fibonacciRetracments) {
			MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, xAxis);

			markitSeries.setTitle(FIBONACCI_RETRACEMENT);
			if (drawId == null) {
				drawId = markitSeries.getId();
			} else {
				markitSeries.setId(drawId);
			}

			markitSeries.setColor(fibonacciRetracment.getPaint().getColor());

			Double xStart = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(fibonacciRetracment.getStartX());
			Double yStart = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(fibonacciRetracment.getStartY());
			Double xEnd = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(fibonacciRetracment.getEndX());
			Double yEnd = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(fibonacciRetracment.getEndY());
			if (isDataNormalized) {
				markitSeries.createNormalizedLine(xStart, yStart, xEnd, yEnd);
			} else {
				markitSeries.createLine(xStart, yStart, xEnd, yEnd);
			}
			markitSeries.addSeries(shinobiChart);

			// Reset before the label position is converted, so the label uses the same axis
			// mapping as the pixels recorded on screen.
			setXAxisVisibleRange(startRange);
			// position of the level's text label
			Double xText = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(fibonacciRetracment.getTextX());
			Double yText = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(fibonacciRetracment.getTextY());
			markitSeries.createTextAnnotation(shinobiChart, fibonacciRetracment.getText(),
							fibonacciRetracment.getPaint().getColor(), fibonacciRetracment.getPaint().getTextSize() / 2, xText, yText);
			annotations.add(markitSeries.getMarkitAnnotation());
			getDrawnObjects().add(markitSeries);
		}

		chartUpdates.finishedDrawing(drawId);

		// reset current displayed range to prevent line change due to adding a new line
		setXAxisVisibleRange(startRange);

	}

	/**
	 * Asks the host for the text; the host later calls showTextAnnotation.
	 */
	public void showTextAnnotationDialog() {
		MdLog.i(TAG, "showTextAnnotationDialog calling chartUpdates.textAnnotationCreated");
		chartUpdates.textAnnotationCreated();
	}

	/**
	 * Places the text at the view's start point from the last tap. The colour string is parsed
	 * before the try block, so an invalid colour throws before anything is added. The MarkitSeries
	 * that holds the annotation takes the annotation's id, so removeDrawnObject finds both.
	 */
	public void showTextAnnotation(String annotationText, float textSize, String textColor, int layoutId, float textRotation) {
		MdLog.d(TAG, "showTextAnnotation: " + annotationText);

		int color = Color.parseColor(textColor);

		Float endX = chartView.getStartX();
		Float endY = chartView.getStartY();

		try {
			MarkitAnnotation markitAnnotation = new MarkitAnnotation(isDataNormalized, yNormalizedStart, xAxis);
			if (isDataNormalized) {
				markitAnnotation.createNormalizedTextAnnotation(getContext(), shinobiChart, endX, endY, annotationText,
								color, layoutId, textSize, textRotation);
			} else {
				markitAnnotation.createTextAnnotation(getContext(), shinobiChart, endX, endY, annotationText,
								color, layoutId, textSize, textRotation);
			}
			annotations.add(markitAnnotation);
			MarkitSeries markitSeries = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, xAxis);
			markitSeries.setMarkitAnnotation(markitAnnotation);
			markitSeries.setId(markitAnnotation.getId());

			getDrawnObjects().add(markitSeries);
		} catch (Exception e) {
			MdLog.w(TAG, "showTextAnnotation exception: " + e.getMessage());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (chartView != null) {
			chartView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (chartView != null) {
			// The chart object is read from the view again if it was not kept.
			if (shinobiChart == null) {
				shinobiChart = chartView.getShinobiChart();
			}
			chartView.onResume();
		}
	}

	/**
	 * Handles an x axis range change on a background thread, throttled by RANGE_CHANGE_PERIOD_MS.
	 */
	@Override
	public void onRangeChange (final Axis<?,?> axis) {
		// Range events caused by updateAxes or by a running redraw do not come from the user and
		// are skipped.
		if (isUpdatingAxes || isRedrawing) {
			MdLog.v(TAG, "onRangeChange stop isRedrawing chart#" + getChartNumber());
			return;
		}
		try {
			long nowMs = System.currentTimeMillis();
			// For example, with events at 1000 and 1005 ms the second is dropped, while one at
			// 1010 is handled. A future lastRangeChangeMs set by setXAxisVisibleRangeWithTime
			// blocks events until 8 ms after that time.
			if (nowMs - getLastRangeChangeMs() < RANGE_CHANGE_PERIOD_MS) {
				MdLog.v(TAG, "onRangeChange stop RANGE_CHANGE_PERIOD_MS chart#" + getChartNumber());
				return;
			}
			setLastRangeChangeMs(nowMs);
			NumberRange displayedRange = (NumberRange) axis.getCurrentDisplayedRange();
			MdLog.v(TAG, "onRangeChange go chart#" + getChartNumber()
							+ ", time " + nowMs
							+ ", range=" + displayedRange);
			// The date range is computed here, from the range that raised the event, and handed to
			// the worker thread.
			DateRange dateRange = xAxis.numberRangeToDateRange(displayedRange);

			Thread rangeChangeThread = new Thread(new Runnable() {
				public void run() {
					try {
						doRangeChange(axis, dateRange);
					} catch (Exception e) {
						MdLog.w(TAG, "doRangeChange exception: " + e.getMessage());
					}
				}
			});
			rangeChangeThread.setPriority(Thread.MIN_PRIORITY);
			rangeChangeThread.start();
		} catch (Exception e) {
			MdLog.w(TAG, "onRangeChange exception: " + e.getMessage());
		}
	}

	/**
	 * True when both ends of the numeric range lie within 1.0 axis unit of the date range
	 * converted back through this chart's x axis. For example, min 100.4 against 100.9 and max
	 * 200.0 against 199.5 both differ by 0.5, so the ranges are close.
	 */
	private boolean isClose (NumberRange nr, DateRange dr) throws Exception {
		Double minX = nr.getMinimum();
		Double maxX = nr.getMaximum();
		Double minD = xAxis.dateToDouble(dr.getMinimum());
		Double maxD = xAxis.dateToDouble(dr.getMaximum());
		double maxDelta = 1.0;
		boolean maxIsClose = Math.abs(maxX - maxD) < maxDelta;
		boolean minIsClose = Math.abs(minX - minD) < maxDelta;
		return maxIsClose && minIsClose;
	}

	/**
	 * Runs on the worker thread. For horizontal moves when not drawing (following the crosshair is
	 * allowed), it refreshes ticks, fits the y axis and records or enforces the zoom limit. It
	 * pushes the range to synced charts while the axis moves and posts a chart redraw to the UI
	 * thread.
	 */
	private void doRangeChange (Axis<?,?> axis, DateRange dateRange) throws Exception {
		if (isRedrawing) {
			MdLog.v(TAG, "doRangeChange stop isRedrawing chart#" + getChartNumber());
			return;
		}
		long start = System.nanoTime();
		if (chartView.getDrawMode() == DrawingMode.NO_DRAWING
						|| chartView.getDrawMode() == FOLLOWING_LINE) {
			if (axis.getOrientation() == Axis.Orientation.HORIZONTAL) {
				NumberRange displayedRange = (NumberRange) axis.getCurrentDisplayedRange();
				double span = displayedRange.getSpan();
				if (span == 0) {
					return;
				}
				MdLog.d(TAG, "doRangeChange go chart#" + getChartNumber()
								+ ", displayedRange=" + displayedRange);
				Range<?> visibleRange = axis.getVisibleRange();
				Axis.MotionState motionState = axis.getMotionState();
				double visibleSpan = visibleRange.getSpan();
				// For example, a visible span of 1000 with a displayed span of 20 gives zoom level
				// 50, which is allowed when zoomLimit is 200.
				double zoomLevel = visibleSpan / span;
				boolean setRangeToZoomLimit = false;
				// need to update ticks for accurate visibility test
				updateTickMarkForRange();
				autoZoomYAxis(displayedRange, indicatorsManager);
				// While panning, or while zoomLevel is under zoomLimit, the displayed range is kept as
				// the last allowed one. Zoomed in past the limit, the chart snaps back to the last
				// allowed range only when the displayed span has become smaller than that range's
				// span. This holds for a chart with no synced charts too.
				if (isPanning || (zoomLevel < zoomLimit)) {
					zoomLimitedXAxisRange = displayedRange;
				} else if (motionState != Axis.MotionState.STOPPED && zoomLimitedXAxisRange != null
						&& zoomLevel > visibleSpan / zoomLimitedXAxisRange.getSpan()) {
					setRangeToZoomLimit = true;
				}
				for (Chart chart : syncCharts) {
					if (chart != null) {
						// The last allowed range is pushed to each synced chart for as long as the
						// axis is still moving.
						if (isPanning || (zoomLevel < zoomLimit)) {
							// panning or within the zoom limit: sync the other chart
							if (motionState != Axis.MotionState.STOPPED) {
								MdLog.d(TAG, "doRangeChange setXAxisVisibleRange for chart#"
												+ chart.getChartNumber()
												+ ", displayedRange="
												+ displayedRange);
								// A close match sends the exact numeric range; otherwise the date
								// range is sent, and each synced chart converts it with its own x
								// axis.
								if (isClose(displayedRange, dateRange)) {
									chart.setXAxisVisibleRange(displayedRange);
								}
								else {
									chart.setXAxisVisibleRange(dateRange);
								}
							}
						}
					}
				}
				if (setRangeToZoomLimit) {
					MdLog.d(TAG, "doRangeChange chart# " + getChartNumber()
									+ ", setRangeToZoomLimit: "
									+ zoomLimitedXAxisRange);
					setXAxisVisibleRange(zoomLimitedXAxisRange);
				}
				MdLog.d(TAG, "redrawChart #" + getChartNumber());
				// Posted because this method runs off the UI thread.
				chartView.post(new Runnable() {
					@Override
					public void run() {
						MdLog.d(TAG, "redrawChart #" + getChartNumber());
						shinobiChart.redrawChart();
					}
				});
			}
		}
		MdLog.timingNano(TAG, "doRangeChange chart#" + getChartNumber() + ": ", start);
	}

	/**
	 * Recomputes tick spacing for the view width and passes the resulting date denomination to the
	 * tick listener so the labels match; failures are only logged.
	 */
	public void updateTickMarkForRange() {
		long start = System.nanoTime();
		try {
			if (xAxis != null && chartView != null) {
				xAxis.updateTickMarkForPeriodAndInterval(chartView.getViewWidth());
				if (tickMarkDrawListener != null) {
					com.shinobicontrols.charts.DateFrequency.Denomination denomination = xAxis.getDenomination();
					tickMarkDrawListener.setDenomination(denomination);
				}
			}
		} catch (Exception e) {
			MdLog.w(TAG, "updateTickMarkForRange exception: " + e.getMessage());
		}
		MdLog.timingNano(TAG, "updateTickMarkForRange chart#" + getChartNumber(), start);
	}

	/**
	 * Adds each series for the price indicator's current style and tells the view which series is
	 * the price line. It shares the instance lock with autoZoomYAxis, so the two never run at the
	 * same time.
	 */
	public synchronized void drawPrice(Indicator priceIndicator) {
		// add our price line (candle stick or bar chart) to the chart

		long start = System.nanoTime();
		try {
			Price price = (Price) priceIndicator;
			MdLog.v(TAG, "drawPrice() wsodIssue = " +price.getWsodIssue());
			List<Series> priceSeriesList = price.getSeriesListForStyle();
			for (int i = 0; i < priceSeriesList.size(); i++) {
				Series series = priceSeriesList.get(i);
				MdLog.v(TAG, "drawPrice calling chartView.getShinobiChart().addSeries(series)");
				chartView.getShinobiChart().addSeries(series);
			}
			chartView.setPriceSeries(price.getPriceLine());
		} catch (Exception e) {
			MdLog.d(TAG, "drawPrice indicator=" + priceIndicator.getShortName() + ", exception: " + e.getMessage());
			MdLog.v(TAG, "drawPrice stack trace:\n" + Log.getStackTraceString(e));
		}
		MdLog.timingNano(TAG, "drawPrice", start);
	}

	/**
	 * Rebuilds chart content from the indicators manager. It returns quietly unless the view,
	 * chart, manager, activity, x axis and visible range all exist. It then sets zoomLimit,
	 * removes every series and annotation, adds the upper or lower indicators back and redraws.
	 * Drawn objects and annotations come back later in performQueuedChartRedraw.
	 */
	public void redrawAllIndicators() throws Exception {
		long start = System.nanoTime();
		MdLog.d(TAG, "redrawAllIndicators " + String.valueOf(getClass()));

			if (chartView == null || chartView.getShinobiChart() == null || indicatorsManager == null) {
				return;
			}

			if (getActivity() == null) {
				return;
			}

			if (chartView.getShinobiChart().getXAxis() == null) {
				return;
			}

			if (chartView.getShinobiChart().getXAxis().getVisibleRange() == null) {
				return;
			}

			// For example, a computed limit of 20 gives 200, and any limit below 1 gives 10.
			zoomLimit = Math.max(calculateZoomInLimit(), 1) * 10.0;
			removePriorChartData();
			boolean isUpper = (this instanceof UpperChart);
			if (isUpper) {
				redrawUpperIndicators(indicatorsManager.getActiveUpperIndicators());
			} else {
				// With several lower charts, each chart shows only the indicator assigned to its
				// chartNumber.
				if (chartworks.isMultipleLowerChartsEnabled()) {
					redrawLowerIndicator(indicatorsManager.getLowerIndicatorForChart(chartNumber));
				} else {
					redrawLowerIndicators(indicatorsManager.getActiveLowerIndicators());
				}
			}
			// re-render the chart
			getShinobiChart().redrawChart();
			updateTickMarkForRange();
			MdLog.timingNano(TAG + "-" + (isUpper ? "Upper" : "Lower"), "redrawAllIndicators", start);

		MdLog.d(TAG, "redrawAllIndicators end " + String.valueOf(getClass()));
	}

	/**
	 * Indicators located UPPER count as selected (see checkIfIndicatorIsSelected). Price goes
	 * through drawPrice; other indicators add their series only when they have data, but
	 * annotations are handled for every selected indicator. Afterwards the y axis is fitted and
	 * the compare lines are added.
	 */
	public void redrawUpperIndicators(ArrayList<Indicator<UpperIndicator>> upperIndicators) throws Exception {
		long start = System.nanoTime();
		MdLog.v(TAG, "redrawUpperIndicators(ArrayList<Indicator<UpperIndicator>> indicators) indicators = " + upperIndicators);
		if(upperIndicators == null) {
			return;
		}

		for (Indicator indicator: upperIndicators) {
			indicator.setChartWorksImpl(chartworks);
			boolean isSelected = checkIfIndicatorIsSelected(indicator);
			MdLog.v(TAG, "redrawUpperIndicators() indicator " + indicator.getId() + " isSelected?" + isSelected);
			if (isSelected) {
				if (indicator instanceof Price) {
					drawPrice(indicator);
				} else {
					final boolean hasIndicatorData = indicator.hasData();
					ArrayList<Series> seriesList = indicator.getSeries();
					if (seriesList != null && hasIndicatorData) {
						Iterator<Series> seriesIterator = seriesList.iterator();

						while (seriesIterator.hasNext()) {
							Series nextSeries = seriesIterator.next();
							chartView.getShinobiChart().addSeries(nextSeries);
						}
					}
				}
				indicator.handleAnnotations(chartView.getShinobiChart());
			}
		}
		updateAxisPaddingAndRange();
		handleZeroLineForCompare();
		MdLog.timingNano(TAG, "redrawUpperIndicators", start);
	}

	/**
	 * Runs only on upper charts while symbols are compared. It can draw a horizontal bar at y = 0,
	 * the common base of normalized series, and a vertical bar at the normalize date. The vertical
	 * bar moves to the chart start date when the normalize date is earlier. Each bar can be
	 * switched on or off in the configuration.
	 */
	public void handleZeroLineForCompare() throws Exception {
		if (this instanceof LowerChart) {
			return;
		}
		if (0 == indicatorsManager.getCurrentCompareCount()) {
			return;
		}

		Configuration configuration = chartworks.getConfiguration();
		if (configuration.enableCompareZeroBar) {

			AnnotationsManager annotationsManager = getShinobiChart().getAnnotationsManager();
			float thickness = configuration.widthSymbolCompareZeroBar;
			annotationsManager.addHorizontalLineAnnotation(0.0,
							thickness, shinobiChart.getXAxis(), shinobiChart.getYAxis())
							.getStyle().setBackgroundColor(Color.parseColor(configuration.compareZeroLineColor));
		}

		if (!configuration.disableComparisonVerticalBar) {

			AnnotationsManager annotationsManager = getShinobiChart().getAnnotationsManager();
			float thickness = configuration.widthComparisonVerticalBar;

			String maxNormalizeDateString = normalizeDateString;
			if (maxNormalizeDateString == null) {
				// no date to use for vertical line annotation
				return;
			}
			Date maxNormalizeDate = getDateFromString(maxNormalizeDateString);
			if (maxNormalizeDate == null) {
				// no date to use for vertical line annotation
				return;
			}
			// figure out if chart start date is later than the normalize date
			Date chartStartDate = indicatorsManager.getChartManager().getChartStartDate();
			if (chartStartDate != null && chartStartDate.getTime() > maxNormalizeDate.getTime()) {
				maxNormalizeDate = chartStartDate;
			}
			Double xAnnotationValue = chartworks.getUpperChart().getXAxis().dateToDouble(maxNormalizeDate);
			if (xAnnotationValue == null) {
				// x value for vertical line annotation not available
				return;
			}
			annotationsManager.addVerticalLineAnnotation(xAnnotationValue,
							thickness, shinobiChart.getXAxis(), shinobiChart.getYAxis())
							.getStyle().setBackgroundColor(Color.parseColor(configuration.colorComparisonVerticalBar));
		}
	}

	/**
	 * Parses a timestamp in the given pattern as UTC. The ParsePosition overload returns null
	 * instead of throwing when the text does not match, and ignores any text after the seconds.
	 */
	private Date getDateFromString (String dateString) {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			ParsePosition parsePosition = new ParsePosition(0);
			return simpleDateFormat.parse(dateString, parsePosition);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Both chart kinds fit the y axis to the displayed x range, but only once they have series and
	 * an x axis.
	 */
	private void updateAxisPaddingAndRange() throws Exception {
		MdLog.d(TAG, "updateAxisPaddingAndRange()");
		if ((this instanceof UpperChart)) {
			if (getShinobiChart().getSeries().size()>0 && getShinobiChart().getXAxis()!=null) {  //must be upper chart and must have series
				autoZoomYAxis(getShinobiChart().getXAxis().getCurrentDisplayedRange(), indicatorsManager);
			}
		} else if ((this instanceof LowerChart)) {
			if (getShinobiChart().getSeries().size()>0 && getShinobiChart().getXAxis() != null) {
				autoZoomYAxis(getShinobiChart().getXAxis().getCurrentDisplayedRange(), indicatorsManager);
			}
		}


	}

	/**
	 * Fits the y axis to the data inside the given x range. It scans each visible series except
	 * grid and drawn lines and tracks high/low or y extremes; upper charts also extend them for
	 * event labels. It pads them, applies fixed ranges for bounded indicators, and posts the
	 * result and the regression indices to the UI thread. If no point falls in range, maxY ends
	 * below minY and nothing is requested unless a fixed range applies.
	 */
	public synchronized void autoZoomYAxis(Range currentDisplayedXAxisRange, IndicatorsManager indicatorsManager) throws Exception {
		MdLog.d(TAG, "autoZoomYAxis chart#" + getChartNumber()
						+ ", currentDisplayedXAxisRange=" + currentDisplayedXAxisRange);
		long start = System.nanoTime();
		NumberAxis yAxis = (NumberAxis) getShinobiChart().getYAxis();
		if (yAxis == null || !(currentDisplayedXAxisRange.getSpan() > 0)) {
			MdLog.timingNano(TAG, "autoZoomYAxis chart#" + getChartNumber(), start);
			return;
		}

		smallestVisibleValue = Double.MAX_VALUE;
		largestVisibleValue = -Double.MAX_VALUE;

		String seriesTitle = null;

		NumberRange xRange = (NumberRange) currentDisplayedXAxisRange;
		Date leftTime = xAxis.doubleToDate(xRange.getMinimum());
		Date rightTime = xAxis.doubleToDate(xRange.getMaximum());
		if (leftTime == null || rightTime == null) {
			MdLog.w(TAG, "autoZoomYAxis range error");
			return;
		}
		MdLog.v(TAG, "autoZoomYAxis chart#" + getChartNumber() + ", range: "
						+ leftTime + " - " + rightTime);
		int leftIndex = 0;
		int rightIndex = 0;
		LinearRegression linearRegressionIndicator = null;
		List seriesList = chartView.getShinobiChart().getSeries();
		int seriesCount = seriesList.size();
		if (seriesCount == 0) {
			return;
		}
		if (this instanceof UpperChart) {
			linearRegressionIndicator = (LinearRegression) indicatorsManager.getUpperIndicator(UpperIndicator.LinearRegression);
			if (linearRegressionIndicator != null){
				Price priceIndicator = (Price) indicatorsManager.getUpperIndicator(UpperIndicator.Price);
				ChartDataAdapter priceLineDataAdapter = (ChartDataAdapter) priceIndicator.getPriceLine().getDataAdapter();
				if (priceLineDataAdapter != null) {
					// determine indices for left and right time for y axis autozoom,
					// these indices will be used to set start and end index of the LinearRegression line
					leftIndex = DateDifference.getNearestDateIndex(priceLineDataAdapter, leftTime, this);
					rightIndex = DateDifference.getNearestDateIndex(priceLineDataAdapter, rightTime, this);
				}
			}
		}

		for (int i = 0; i < seriesCount; i++) {
			Series series = (Series) seriesList.get(i);
			boolean seriesHidden = series.isHidden();
			if (seriesHidden) {
				continue;
			}
			// seriesTitle is set before the exclusion check, so after the loop it holds the title
			// of the last visible series, and only that title decides the fixed ranges below.
			seriesTitle = series.getTitle();
			if (GRIDLINE.equalsIgnoreCase(seriesTitle) || RAY.equalsIgnoreCase(seriesTitle)
					|| EXTENDED_LINE.equalsIgnoreCase(seriesTitle)
					|| FIBONACCI_RETRACEMENT.equalsIgnoreCase(seriesTitle)) {
				// gridlines and drawn lines are excluded from autozoom for y axis
				continue;
			}
			DataAdapter dataAdapter = series.getDataAdapter();
			int j = dataAdapter.size();
			boolean isNotCertainSeriesResult = isNotCertainSeries(seriesTitle, indicatorsManager);
			boolean triedQuickGlance = false;
			for (int k = 0; k < j; k++) {
				Data data = dataAdapter.get(k);
				Double unix = (Double) data.getX();
				if (unix < 0) {
					continue;
				}
				Date currentDate = xAxis.doubleToDate(unix);

				if (isWithinDateRange(currentDate, leftTime, rightTime)) {
					if (isNotCertainSeriesResult && !triedQuickGlance && currentDate.after(leftTime) && k > 0) {
						// also include the point just before the leftmost visible point
						// so that autozoom follows the scroll smoothly
						calculateVisibleValues(dataAdapter.get(k - 1));
						triedQuickGlance = true;

					}
					calculateVisibleValues(data);
				} else if (isNotCertainSeriesResult && currentDate.after(rightTime)) {
					// include the first point after the rightmost visible point
					calculateVisibleValues(dataAdapter.get(k));
					break;
				}
			}
		}

		// For example, extremes 90 and 110 with paddingPercent 0.05 give 89..111.
		double minY = 0.0;
		double maxY = 0.0;

		if (smallestVisibleValue != null) {
			calculateEventPadding(xAxis.numberRangeToDateRange(xRange));
			final double paddingValue = calculatePadding(smallestVisibleValue, largestVisibleValue);
			minY = smallestVisibleValue - paddingValue;
			maxY = largestVisibleValue + paddingValue;
		}

		// For example, an RSI series last in the list forces 0..100 whatever the data, Volume
		// keeps its padded maximum but starts at 0, and WilliamsPctR uses -100..0.
		if (seriesTitle != null) {
			if (usesZeroToOneHundred(seriesTitle)) {
				// RSI for instance, change range to 0-100
				minY = 0.0;
				maxY = 100.0;
			} else {
				if (seriesTitle.equals("Volume")) {
					minY = 0.0;
				} else {
					if (seriesTitle.equals("WilliamsPctR")) {
						minY = -100.0;
						maxY = 0.0;
					}
				}
			}
		}

		if (this instanceof LowerChart) {
			LowerIndicator selectedLowerIndicator = indicatorsManager.getSelectedLowerIndicator();
			if (selectedLowerIndicator != null) {
				// Percent B is widened to at least -0.5..1.5, and larger data extremes are kept.
				if (selectedLowerIndicator.equals(LowerIndicator.BBandPercentB)) {
					double overlap = 0.5;
					minY = Math.min(0.0 - overlap, minY);
					maxY = Math.max(1.0 + overlap, maxY);
				}
			}
		}

		if (maxY > minY) {
			final NumberAxis finalYAxis = yAxis;
			final double lowerLimit = minY;
			final double upperLimit = maxY;
			final LinearRegression regressionCopy = linearRegressionIndicator;
			final int startIndex = leftIndex;
			final int endIndex = rightIndex;
			// Posted because this method can run on the range-change worker thread.
			chartView.post(new Runnable() {
				@Override
				public void run() {
					// update LinearRegression indices here in the UI thread
					if (regressionCopy != null) {
						try {
							regressionCopy.updateLinearRegressionRange(startIndex, endIndex);
						} catch (Exception e) {
							MdLog.w(TAG, "updateLinearRegressionRange exception: " + e.getMessage());
						}
					}
					requestCurrentDisplayedRangeForY(finalYAxis, lowerLimit, upperLimit, false, false);
				}
			});
		}

		MdLog.timingNano(TAG, "autoZoomYAxis chart#" + getChartNumber(), start);
	}


	/**
	 * Merges one point into the running extremes: multi-value points contribute their high and
	 * low, other points their y for both. Points whose values are not Doubles are ignored.
	 */
	private void calculateVisibleValues(Data data) {
		double low;
		double high;
		try {
			if (data instanceof MultiValueDataPoint) {
				MultiValueDataPoint multiValueDataPoint = (MultiValueDataPoint) data;
				high = (Double) multiValueDataPoint.getHigh();
				low = (Double) multiValueDataPoint.getLow();
			} else {
				high = (Double) data.getY();
				low = (Double) data.getY();
			}
		} catch (Exception e) {
			// ignore cast exceptions
			return;
		}
		if (high > largestVisibleValue) {
			largestVisibleValue = high;
		}
		if (low < smallestVisibleValue) {
			smallestVisibleValue = low;
		}
	}

	/**
	 * Extends the y extremes so that event labels inside the x range stay visible. Above the line
	 * it keeps the smallest top-edge pixel; screen y grows downward, so that is the highest label.
	 * Below the line it keeps the largest bottom-edge pixel. Both are converted back into axis
	 * values. For example, a top label centred at pixel 120 and 40 px tall gives 100.
	 */
	private void calculateEventPadding(DateRange dateRange) throws Exception {
		if (!(this instanceof UpperChart)) {
			return;
		}
		XAxis xAxis = chartworks.getUpperChart().getXAxis();
		Double minX = xAxis.dateToDouble(dateRange.getMinimum());
		Double maxX = xAxis.dateToDouble(dateRange.getMaximum());

		Annotation bottomLabel = null;
		Float bottomLabelPixelCoordinate = null;
		Annotation topLabel = null;
		Float topLabelPixelCoordinate = null;
		Annotation currentAnnotation;
		Event event;

		for (Annotation annotation : shinobiChart.getAnnotationsManager().getAnnotations()) {
			Double xAnnotation = (Double) annotation.getXValue();
			event = (Event) annotation.getView().getTag();
			if (event != null && xAnnotation > minX && xAnnotation < maxX) {
				// check for top and bottom labels
				Float pixelValue;
				if (event.isAboveLine()) {
					currentAnnotation = topLabel;
					pixelValue = yAxis.getPixelValueForUserValue((Double) annotation.getYValue()) - annotation.getView().getHeight() / 2;
					if (currentAnnotation == null || topLabelPixelCoordinate > pixelValue) {
						topLabel = annotation;
						topLabelPixelCoordinate = pixelValue;
					}
				} else {
					// bottom label
					currentAnnotation = bottomLabel;
					pixelValue = yAxis.getPixelValueForUserValue((Double) annotation.getYValue()) + annotation.getView().getHeight() / 2;
					if (currentAnnotation == null || bottomLabelPixelCoordinate < pixelValue) {
						bottomLabel = annotation;
						bottomLabelPixelCoordinate = pixelValue;
					}
				}
			}
		}
		if (bottomLabelPixelCoordinate != null) {
			try {
				double min = yAxis.getUserValueForPixelValue(bottomLabelPixelCoordinate).doubleValue();
				if (smallestVisibleValue > min) {
					smallestVisibleValue = min;
				}
			} catch (Exception e) {
				// no y value for this pixel, keep the current minimum
			}
		}
		if (topLabelPixelCoordinate != null) {
			try {
				double max = yAxis.getUserValueForPixelValue(topLabelPixelCoordinate).doubleValue();
				if (largestVisibleValue < max) {
					largestVisibleValue = max;
				}
			} catch (Exception e) {
				// no y value for this pixel, keep the current maximum
			}
		}
	}

	/**
	 * Inclusive at both ends: a date equal to either bound counts as inside.
	 */
	private boolean isWithinDateRange (Date currentDate, Date fromDate, Date toDate) {
		return (currentDate.after(fromDate) && currentDate.before(toDate)
							|| currentDate.equals(fromDate)
							|| currentDate.equals(toDate));
	}

	private boolean usesZeroToOneHundred(String seriesTitle) {
		// return true if for the following series titles
		// all of which use a range of values between 0 and 100 percent
		return seriesTitle.equals("UltimateOscillator")
				|| seriesTitle.equals("RSI")
				|| seriesTitle.equals("Stochastics")
				|| seriesTitle.equals("StochasticsFast")
				|| seriesTitle.equals("StochasticsSlow");
	}

	/**
	 * True for every series except LinearRegression when the price style is not candlestick; such
	 * series also feed the point just before and the point just after the range into the extremes.
	 */
	private boolean isNotCertainSeries(String seriesTitle, IndicatorsManager indicatorsManager) {
		// series for which the points just outside the visible range are also
		// used when finding the leftmost and rightmost y-values
		return !"candlestickStyle".equals(indicatorsManager.getPriceStyle())
				&& !"LinearRegression".equals(seriesTitle);
	}

	/**
	 * True when the series has the price line's title, and also whenever there is no price line.
	 */
	private boolean hasPriceSeries(Series series, Price price) {
		if (price.getPriceLine() != null) {
			return series.getTitle() != null && series.getTitle().equals(price.getPriceLine().getTitle());
		}
		return true;
	}

	/**
	 * Sets up the tooltip and makes this chart the crosshair draw and activation listener, so the
	 * view's FOLLOWING_LINE replaces the default crosshair lines. A crosshair in a fixed position
	 * gets a fully transparent tooltip background and border. tooltipTextColor must already be
	 * set; updateChartSettings sets it before calling this.
	 */
	private void setupCrosshairs() {
		Crosshair crosshair = shinobiChart.getCrosshair();
		if (crosshair == null) {
			return;
		}
		crosshair.setLineSeriesInterpolationEnabled(false);

		int bgColor;
		int borderColor;
		Configuration configuration = chartworks.getConfiguration();
		if (configuration == null) {
			return;
		}
		boolean fixedX = configuration.crossHairPositionFixed;
		if (fixedX) {
			// transparent color
			bgColor = Color.parseColor("#00000000");
			borderColor = bgColor;
		} else {
			bgColor = Color.parseColor(configuration.crossHairBackgroundColor);
			borderColor = Color.parseColor(configuration.crossHairBorderColor);
		}
		trackingInfoChangedForTooltipListener = new TrackingInfoChangedForTooltipListener(chartworks, fixedX, tooltipTextColor);
		shinobiChart.setOnTrackingInfoChangedForTooltipListener(trackingInfoChangedForTooltipListener);
		// create our own crosshair
		shinobiChart.setOnCrosshairDrawListener(this);
		shinobiChart.setOnCrosshairActivationStateChangedListener(this);
		CrosshairStyle style = crosshair.getStyle();
		style.setTooltipBackgroundColor(bgColor);
		style.setTooltipBorderColor(borderColor);

		style.setTooltipTextColor(tooltipTextColor);
		style.setTooltipPadding(0.0f);
		crosshair.setStyle(style);



	}

	/**
	 * Paints the crosshair as a vertical line at the same x pixel on this chart and every synced
	 * chart (synced charts start at y 0), then asks each lower chart to show its values for that
	 * x. The paint is built once; a missing colour defaults to white and is written into the
	 * configuration.
	 */
	@Override
	public void onDrawCrosshair(ShinobiChart shinobiChart, Canvas canvas,
								Rect bounds, float xPixel, float yPixel, float xValue, Paint paint) {
		if (crossHairColor == null) {
			if (chartworks.getConfiguration().crossHairColor == null) {
				chartworks.getConfiguration().crossHairColor = "#FFFFFF";
			}

			crossHairColor = new Paint();
			crossHairColor.setAntiAlias(true);
			crossHairColor.setColor(Color.parseColor(chartworks.getConfiguration().crossHairColor));
			crossHairWidth = chartView.dpToPx((chartworks.getConfiguration().crossHairLineWidth));
			crossHairColor.setStrokeWidth(crossHairWidth);
		}

		chartView.setDrawMode(FOLLOWING_LINE);
		chartView.setColor(crossHairColor);
		chartView.setStartPoint(xPixel, yPixel);
		chartView.setEndPoint(xPixel, null);
		chartView.invalidate();

		// redraw crosshair for all synced charts
		for (Chart chart : syncCharts) {
			MarkitChartView syncedChartView = (MarkitChartView) chart.getChartView();
			syncedChartView.setDrawMode(FOLLOWING_LINE);
			syncedChartView.setColor(crossHairColor);
			syncedChartView.setStartPoint(xPixel, 0.0F);
			syncedChartView.setEndPoint(xPixel, null);
			syncedChartView.invalidate();
		}
		// show the crosshair values on the lower charts
		for (Chart chart : chartworks.getLowerCharts()) {
			try {
				chart.displayCrosshairData(xPixel);
			} catch (Exception e) {
				MdLog.w(TAG, "onDrawCrosshair exception: " + e.getMessage());
			}
		}
	}

	/**
	 * A null axis leaves everything unchanged.
	 */
	public void disablePanAndZoom (final Axis axis) {
		setPan(axis, false);
		if (axis != null) {
			axis.enableGestureZooming(false);
			axis.enableMomentumZooming(false);
		}
	}

	public void enablePanAndZoom (final Axis axis) {
		setPan(axis, true);
		if (axis != null) {
			axis.enableGestureZooming(true);
			axis.enableMomentumZooming(true);
		}
	}

	public void setPan (final Axis axis, final boolean enabled) {
		if (axis != null) {
			axis.enableGesturePanning(enabled);
			axis.enableMomentumPanning(enabled);
		}
	}

	/**
	 * Replaces the previous lower tooltip with a newly inflated one that shows up to three
	 * name/value rows from getCrosshairData. Separators appear between used rows, and unused rows
	 * are hidden. The tooltip is placed at 0.5 on the static x axis, at the y value for half of
	 * the text height plus 14 dp. For example, 36 px text at density 3 gives 36 + 42 = 78, so the
	 * value for 39 px.
	 */
	public void displayCrosshairData(Float pixelX) throws Exception {
		if (shinobiChart == null) {
			if (chartView != null) {
				shinobiChart = chartView.getShinobiChart();
			}
			if (shinobiChart == null) {
				return;
			}
		}
		AnnotationsManager annotationsManager = shinobiChart.getAnnotationsManager();
		// remove previous annotation first if available
		if (lowerCrosshairsAnnotation != null) {
			annotationsManager.removeAnnotation(lowerCrosshairsAnnotation);
			lowerCrosshairsAnnotation = null;
		}

		final int TEXT_ID_1 = R.id.value1;
		final int LABEL_ID_1 = R.id.label1;
		final int TEXT_ID_2 = R.id.value2;
		final int LABEL_ID_2 = R.id.label2;
		final int TEXT_ID_3 = R.id.value3;
		final int LABEL_ID_3 = R.id.label3;
		final int LINE_ID_1 = R.id.line1;
		final int LINE_ID_2 = R.id.line2;

		lowerTooltipView = inflater
						.inflate(R.layout.tooltip_lower, container, false);

		ArrayList<NameValuePair> nameValuePairs = getCrosshairData(pixelX);

		// show up to three name/value pairs
		int s = nameValuePairs.size();
		// Rows after the third are skipped by the default case.
		for (int i = 0; i < s; i++) {
			NameValuePair nameValuePair = nameValuePairs.get(i);
			int labelID;
			int textID;
			switch (i) {
				case 0:
					textID = TEXT_ID_1;
					labelID = LABEL_ID_1;
					break;
				case 1:
					textID = TEXT_ID_2;
					labelID = LABEL_ID_2;
					showLine(LINE_ID_1);
					break;
				case 2:
					textID = TEXT_ID_3;
					labelID = LABEL_ID_3;
					showLine(LINE_ID_2);
					break;
				default:
					continue;
			}
			showNameValuePairText(nameValuePair, labelID, textID);
		}
		// hide the rows that have no data
		switch (s) {
			// With no rows no annotation is added, and three rows need nothing hidden.
			case 0:
			case 3:
				break;
			case 1:
				hideLine(LINE_ID_1);
				hideNameValuePairText(LABEL_ID_2, TEXT_ID_2);
				hideLine(LINE_ID_2);
				hideNameValuePairText(LABEL_ID_3, TEXT_ID_3);
				break;
			case 2:
				hideLine(LINE_ID_2);
				hideNameValuePairText(LABEL_ID_3, TEXT_ID_3);
				break;
			default:
				MdLog.w(TAG, "displayCrosshairData too many data items: " + s);
				break;
		}
		if (s != 0) {
			if (yAxis != null) {
				TextView view1 = ((TextView) lowerTooltipView.findViewById(TEXT_ID_1));
				// use font size directly to give vertical height in pixels
				float textPixelSize = view1.getTextSize();
				float y = textPixelSize + chartView.dpToPx(14.0F);
				Double userValueForPixelValue = yAxis.getUserValueForPixelValue(y / 2.0F);
				if (userValueForPixelValue != null) {
					lowerCrosshairsAnnotation = annotationsManager.addViewAnnotation(lowerTooltipView, 0.5, userValueForPixelValue , staticXAxis, yAxis);
				}
			}
		}
	}

	private void hideNameValuePairText(int labelId, int textId) {
		if (lowerTooltipView != null) {
			TextView nameTextView = (TextView) lowerTooltipView.findViewById(labelId);
			if (nameTextView != null) {
				nameTextView.setVisibility(View.GONE);
			}
			TextView valueTextView = (TextView) lowerTooltipView.findViewById(textId);
			if (valueTextView != null) {
				valueTextView.setVisibility(View.GONE);
			}
		}
	}

	private void hideLine(int id) {
		if (lowerTooltipView != null) {
			View line = lowerTooltipView.findViewById(id);
			if (line != null) {
				line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Separators take the tooltip text colour.
	 */
	private void showLine(int id) {
		if (lowerTooltipView != null) {
			View line = lowerTooltipView.findViewById(id);
			line.setBackgroundColor(tooltipTextColor);
			line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the light or dark tooltip background and writes the label as " name: " and the value
	 * through numberToString, both in the tooltip text colour.
	 */
	private void showNameValuePairText(NameValuePair nameValuePair, int labelId, int textId) {
		if (lowerTooltipView != null) {
			LinearLayout layout = (LinearLayout) lowerTooltipView.findViewById(R.id.tooltip_lower_layout);
			if (layout != null) {
				if (chartworks.isShowDarkTheme()) {
					layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tooltip_background_dark));
				} else {
					layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tooltip_background));
				}
			}
			TextView nameTextView = (TextView) lowerTooltipView.findViewById(labelId);
			if (nameTextView != null) {
				nameTextView.setTextColor(tooltipTextColor);
				nameTextView.setText(" " + nameValuePair.getName() + ": ");
				nameTextView.setVisibility(View.VISIBLE);
			}
			TextView valueTextView = (TextView) lowerTooltipView.findViewById(textId);
			if (valueTextView != null) {
				valueTextView.setTextColor(tooltipTextColor);
				valueTextView.setText(numberToString(nameValuePair.getValue()));
				valueTextView.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * When the crosshair is released, drawing goes back to NO_DRAWING, which also unlocks page
	 * scrolling, and the tooltips on this chart and its synced charts are hidden.
	 */
	@Override
	public void onCrosshairActivationStateChanged (ShinobiChart shinobiChart) {
		Crosshair crosshair = shinobiChart.getCrosshair();
		if (crosshair == null) {
			return;
		}
		boolean isActive = crosshair.isActive();
		if (!isActive) {
			resetDrawMode();
			hideCrosshairData();

			//  change back MarkitChart view as well
			for (Chart chart : syncCharts) {
				chart.hideCrosshairData();
				MarkitChartView markitChartView = (MarkitChartView) chart.getChartView();
				markitChartView.setDrawMode(DrawingMode.NO_DRAWING);
				chartView.invalidate();
				markitChartView.invalidate();
			}
		}
	}


	/**
	 * For each visible series except gridlines, takes the value of the first point no more than 1
	 * s before the crosshair time. Times are read through the upper chart's x axis, so lower
	 * charts line up with it. For example, a crosshair at 10:00:00 over points at 09:55, 10:00 and
	 * 10:05 skips 09:55 and takes 10:00.
	 */
	public ArrayList<NameValuePair> getCrosshairData(Float pixelX) throws Exception {
		ArrayList<NameValuePair> data = new ArrayList<>();
		Double xValDouble = ((NumberAxis) shinobiChart.getXAxis()).getUserValueForPixelValue(pixelX);
		final Date tooltipTime = chartworks.getUpperChart().getXAxis().doubleToDate(xValDouble);
		if (tooltipTime == null) {
			MdLog.w(TAG, "getCrosshairData: no date for x=" + xValDouble);
			return data;
		}
		final long farBackRangeMs = 1000;
		long backRangeMs = tooltipTime.getTime() - farBackRangeMs;

		String title;
		DataAdapter dataAdapter;
		Data item;
		long timeMs;
		long previousTimeMs;
		List seriesList = chartView.getShinobiChart().getSeries();
		if (seriesList != null && seriesList.size() != 0) {
			Date closestDate = null;
			double value = 0;
			String priceName = null;
			Date closestToCrosshairDate = null;

			for (Series series : (List<Series>) seriesList) {
				if (!series.isHidden()) {
					title = series.getTitle();
					if (GRIDLINE.equalsIgnoreCase(title)) {
						// don't need tooltip for gridline
						continue;
					}
					dataAdapter = series.getDataAdapter();
					int itemCount = dataAdapter.size();
					// use the first data point that is not too far back
					for (int j = 0; j < itemCount; j++) {
						item = dataAdapter.get(j);
						Double xValue = (Double) item.getX();
						// uses upper chart X axis to set tooltip times relative to upper chart
						closestToCrosshairDate = chartworks.getUpperChart().getXAxis().doubleToDate(xValue);
						if (closestToCrosshairDate == null) {
							continue;
						}
						timeMs = closestToCrosshairDate.getTime();
						previousTimeMs = closestDate == null ? 0 : closestDate.getTime();
						if (timeMs < backRangeMs) {
							// too far back, keep looking for something more recent
							continue;
						}
						// A point is recorded when nothing has been recorded yet, when it is
						// earlier than the last recorded point, or when the series title differs
						// from the last recorded one.
						if (closestDate == null || timeMs < previousTimeMs || !title.equals(priceName)) {
							value = (Double) item.getY();
							priceName = series.getTitle();
							MdLog.d(TAG, "getCrosshairData title: " + priceName
											 + " value=" + value
											 + " for date: " + closestToCrosshairDate
											 + " closest to: " + tooltipTime);
							closestDate = closestToCrosshairDate;
						}
						break;
					}
					// priceName carries over from earlier series; when a result has the same title
					// as the last entry, it replaces that entry only if this series has just
					// recorded its value, and is skipped otherwise.
					if (priceName != null) {
						int dataSize = data.size();
						if (dataSize == 0) {
							data.add(new NameValuePair(priceName, value));
						} else {
							NameValuePair priorNameValuePair = data.get(dataSize - 1);
							if (priceName.equals(priorNameValuePair.getName())) {
								// only one result needed for the same title
								if (!closestToCrosshairDate.equals(closestDate)) {
									continue;
								}
								data.remove(dataSize - 1);
								MdLog.d(TAG, "getCrosshairData remove title: "
												 + priorNameValuePair.getName()
												 + " value=" + priorNameValuePair.getValue());
								data.add(new NameValuePair(priceName, value));
							} else {
								data.add(new NameValuePair(priceName, value));
							}
						}
						MdLog.d(TAG, "getCrosshairData add title: " + priceName
										 + " value=" + value);
					}
				}
			}
		}
		return data;
	}


	public void handleUpperAnnotations(ArrayList<Indicator<UpperIndicator>> indicators) {
		Iterator<Indicator<UpperIndicator>> indicatorIterator = indicators.iterator();
		while (indicatorIterator.hasNext()) {
			Indicator<UpperIndicator> nextIndicator = indicatorIterator.next();
			nextIndicator.handleAnnotations(chartView.getShinobiChart());
		}
	}

	/**
	 * Adds the series of each selected lower indicator, skipping empty series and logging each
	 * failure so the remaining series are still added. Annotations are handled for each selected
	 * indicator even when it has no data.
	 */
	public void redrawLowerIndicators(ArrayList<Indicator<LowerIndicator>> indicators) throws Exception {
		MdLog.v(TAG, "redrawLowerIndicators(ArrayList<Indicator<LowerIndicator>> indicators) indicators = " + indicators);
		if(indicators==null) {
			return;
		}

		Iterator<Indicator<LowerIndicator>> indicatorsIterator = indicators.iterator();
		while (indicatorsIterator.hasNext()) {
			Indicator<LowerIndicator> indicator = indicatorsIterator.next();
			indicator.setChartWorksImpl(chartworks);
			boolean isSelected = checkIfIndicatorIsSelected(indicator);
			if (isSelected) {
				final boolean hasIndicatorData = indicator.hasData();
				ArrayList<Series> seriesList = indicator.getSeries();
				if (seriesList != null && hasIndicatorData) {
					Iterator<Series> seriesIterator = seriesList.iterator();
					while (seriesIterator.hasNext()) {
						Series nextSeries = seriesIterator.next();
						if (nextSeries.getDataAdapter().size()>0) {
							try {
								chartView.getShinobiChart().addSeries(nextSeries);
							} catch (Exception e) {
								MdLog.d(TAG, "redrawLowerIndicators addSeries exception: " + e.getMessage());
								MdLog.v(TAG, "redrawLowerIndicators addSeries stack trace:\n" + Log.getStackTraceString(e));
							}
						}
					}
				}
				indicator.handleAnnotations(chartView.getShinobiChart());
			}
		}
		updateAxisPaddingAndRange();
	}

	/**
	 * Version for a single indicator, used when each lower chart holds one indicator; annotations
	 * are handled even without data.
	 */
	public void redrawLowerIndicator(Indicator<LowerIndicator> lowerIndicator) throws Exception {
		MdLog.v(TAG, "redrawLowerIndicator indicator = " + lowerIndicator);
		if (lowerIndicator == null) {
			return;
		}
			lowerIndicator.setChartWorksImpl(chartworks);
		final boolean hasIndicatorData = lowerIndicator.hasData();
		ArrayList<Series> seriesList = lowerIndicator.getSeries();
		if (seriesList != null && hasIndicatorData) {
			Iterator<Series> seriesIterator = seriesList.iterator();
			while (seriesIterator.hasNext()) {
				Series nextSeries = seriesIterator.next();
				if(nextSeries.getDataAdapter().size()>0) {
					try {
						chartView.getShinobiChart().addSeries(nextSeries);
					} catch (Exception e) {
						MdLog.d(TAG, "redrawLowerIndicator addSeries exception: " + e.getMessage());
						MdLog.v(TAG, "redrawLowerIndicator addSeries stack trace:\n" + Log.getStackTraceString(e));
					}
				}
			}
		}
		lowerIndicator.handleAnnotations(chartView.getShinobiChart());
		updateAxisPaddingAndRange();
	}


	/**
	 * Indicators located UPPER are always selected, other indicators report their own flag, and
	 * null counts as not selected.
	 */
	private boolean checkIfIndicatorIsSelected(Indicator indicator) {
		boolean isSelected ;
		if (indicator==null) {
			isSelected = false;
		} else if (indicator.getChartLocation()==Indicator.UPPER) {
			isSelected = true;
		} else {
			isSelected = indicator.isSelected();
		}
		return isSelected;
	}

	/**
	 * Takes every drawn object off the chart and adds it back, binding it to the current x axis
	 * after data reloads.
	 */
	private void redrawDrawnObjects() {
		Iterator<MarkitSeries> markitSeriesIterator = getDrawnObjects().iterator();
		while (markitSeriesIterator.hasNext()) {
			MarkitSeries markitSeries = markitSeriesIterator.next();
			markitSeries.removeSeries(shinobiChart);
		}
		drawDrawnObjects();
	}

	/**
	 * When removeDrawnObjects is set, every entry is deleted instead; i-- keeps the index on the
	 * element that moved into the freed slot. Entries whose getSeries() is null are not added back
	 * here.
	 */
	private void drawDrawnObjects() {
		MdLog.d(TAG, "drawDrawnObjects");
		for (int i = 0; i < getDrawnObjects().size(); i++) {
			MarkitSeries markitSeries = getDrawnObjects().get(i);
			if (removeDrawnObjects) {
				removeSeries(markitSeries);
				i--;
				continue;
			}
			if (markitSeries.getSeries() != null) {
				addSeries(markitSeries);
			}
		}
	}

	/**
	 * Removes the series from the chart, logging any failure, and drops the entry from the list in
	 * every case.
	 */
	private void removeSeries(MarkitSeries markitSeries) {
		try {
			markitSeries.removeSeries(shinobiChart);
		} catch (Exception e) {
			MdLog.d(TAG, "removeSeries exception: " + e.getMessage());
			MdLog.v(TAG, "removeSeries stack trace:\n" + Log.getStackTraceString(e));
		}
		getDrawnObjects().remove(markitSeries);
	}

	/**
	 * Binds the series to the current x axis before adding it, then recreates any attached text
	 * label.
	 */
	private void addSeries(MarkitSeries markitSeries) {
		try {
			markitSeries.setxAxis(xAxis);
			markitSeries.addSeries(shinobiChart);
			MarkitAnnotation textAnnotation = markitSeries.getMarkitAnnotation();
			if (textAnnotation != null){
				textAnnotation.createTextAnnotation(shinobiChart);
			}
		} catch (Exception e) {
			MdLog.d(TAG, "addSeries exception: " + e.getMessage());
			MdLog.v(TAG, "addSeries stack trace:\n" + Log.getStackTraceString(e));
		}
	}

	/**
	 * True when the series has no line, or when its first and last points both fall within the x
	 * axis dates; false for an empty series or for an axis without dates.
	 */
	private boolean seriesIsWithinXAxisRange(MarkitSeries markitSeries) throws Exception {
		Series series = markitSeries.getSeries();
		if (series == null) {
			return true;
		}
		if (xAxis != null && xAxis.getAxesDates() != null && xAxis.getAxesDates().size() != 0
				&& series.getDataAdapter().size() != 0) {
			ArrayList<Date> axesDates = xAxis.getAxesDates();
			int axesDatesCount = axesDates.size();
			long firstAxisTime = axesDates.get(0).getTime();
			long lastAxisTime = axesDates.get(axesDatesCount - 1).getTime();
			ChartDataAdapter dataAdapter = (ChartDataAdapter) series.getDataAdapter();
			int itemCount = dataAdapter.size();
			long firstSeriesTime = xAxis.doubleToDate((Double) dataAdapter.get(0).getX()).getTime();
			long lastSeriesTime = xAxis.doubleToDate((Double) dataAdapter.get(itemCount - 1).getX()).getTime();
			if (firstSeriesTime >= firstAxisTime && firstSeriesTime <= lastAxisTime
					&& lastSeriesTime >= firstAxisTime && lastSeriesTime <= lastAxisTime) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Styles the chart from the configuration: tooltip colour, snapshot and tick listeners, axis
	 * formatting, background colours and y padding, then queues a redraw. Upper charts also set up
	 * crosshairs and, when enabled, the floating x axis listener; lower charts turn off the
	 * crosshair tooltip. It returns early until the chart, chartworks and the crosshair text
	 * colour all exist.
	 */
	public void updateChartSettings() {
		// don't update chart if chart isn't ready
		if(shinobiChart==null || chartworks == null) {
			MdLog.w(TAG, "updateChartSettings: unable to update, chart is not ready");
			return;
		}

		ChartStyle style = shinobiChart.getStyle();

		NumberAxisFormatter xAxisFormatter = new NumberAxisFormatter(chartworks);
		NumberAxisFormatter yAxisFormatter = new NumberAxisFormatter(chartworks);
		boolean autoSetDecimalPlaces = chartworks.getConfiguration().autoSetDecimalPlaces;
		int forceDecimalPlaces = chartworks.getConfiguration().forceDecimalPlaces;

		// don't update chart if configuration is not ready
		if (chartworks.getConfiguration().crossHairTextColor==null) {
			MdLog.w(TAG, "updateChartSettings: unable to update, configuration is not ready");
			return;
		}

		tooltipTextColor = Color.parseColor(chartworks.getConfiguration().crossHairTextColor);

		shinobiChart.setOnSnapshotDoneListener(this);

		// The tick listener is created once and later calls only refresh its configuration; upper
		// charts with fixed decimals get the version built with forceDecimalPlaces.
		if (tickMarkDrawListener == null) {
			boolean isUpperChart = (this instanceof UpperChart);
			if (!isUpperChart || autoSetDecimalPlaces) {
				tickMarkDrawListener = new TickMarkDrawListener(isDataNormalized, chartworks, shinobiChart, isUpperChart);
			} else {
				tickMarkDrawListener = new TickMarkDrawListener(isDataNormalized, chartworks, forceDecimalPlaces, isUpperChart);
			}
			shinobiChart.setOnTickMarkDrawListener(tickMarkDrawListener);
		} else {
			tickMarkDrawListener.updateConfiguration(indicatorsManager != null ? indicatorsManager.getChartManager() : null);
		}
		
		if(this instanceof UpperChart) {
			if (chartworks.isFloatingXAxisEnabled()) {
				setInternalLayoutListener();
			}
			setupCrosshairs();
			if (xAxis != null) {
				xAxisFormatter.formatNumberXAxis(xAxis.getXAxis(), true);  // format the x axis
			}
			yAxisFormatter.formatNumberYAxis(yAxis, true);
			style.setBackgroundColor(Color.parseColor(chartworks.getConfiguration().upperXAxisBackgroundColor));
			style.setCanvasBackgroundColor(Color.parseColor(chartworks.getConfiguration().upperXAxisBackgroundColor));
			style.setPlotAreaBackgroundColor(Color.parseColor(chartworks.getConfiguration().upperChartBackgroundColor));


		} else {
			shinobiChart.getCrosshair().enableTooltip(false);
			if (xAxis != null) {
				xAxisFormatter.formatNumberXAxis(xAxis.getXAxis(), false);
			}
			yAxisFormatter.formatNumberYAxis(yAxis, false);
			style.setBackgroundColor(Color.parseColor(chartworks.getConfiguration().lowerXAxisBackgroundColor));
			style.setCanvasBackgroundColor(Color.parseColor(chartworks.getConfiguration().lowerXAxisBackgroundColor));
			style.setPlotAreaBackgroundColor(Color.parseColor(chartworks.getConfiguration().lowerChartBackgroundColor));
		}

		// For example, a configured 5 percent becomes 0.05.
		paddingPercent = chartworks.getConfiguration().YAxisPaddingPercent/100f;
		queueRedraw();
	}

	public void setYAxis(NumberAxis yAxis) {
		this.yAxis = yAxis;
	}

	public void setTextAnnotations(ArrayList<MarkitAnnotation> textAnnotations) {
		this.annotations = textAnnotations;
	}

	public ArrayList<MarkitAnnotation> getTextAnnotations() {
		return annotations;
	}

	public NumberAxis getYAxis() {
		return yAxis;
	}

	public NumberAxis getStaticXAxis() {
		return staticXAxis;
	}

	/**
	 * Creates the y axis with the given range if it is missing, then sets the default range with
	 * animation off; infinite or equal bounds leave the default unchanged.
	 */
	public void setYAxisDefaultRange (double yMin, double yMax) {

		if (shinobiChart != null) {
		Axis yAxis = shinobiChart.getYAxis();

		if (yAxis == null) {
			// Creating range values when constructing the NumberAxis
			NumberRange range = new NumberRange(yMin, yMax);
			yAxis = new NumberAxis(range);
			shinobiChart.setYAxis(yAxis);
		}
		yAxis.enableAnimation(false);

		if (!Double.isInfinite(yMin) && !Double.isInfinite(yMax)) {
			if (yMin != yMax) {
				NumberRange range = new NumberRange(yMin, yMax);
				yAxis.setDefaultRange(range);
			}
		}
		yAxis.enableAnimation(true);
		}
	}

	public double getZoomLimit() {
		return zoomLimit;
	}

	public ChartworksImpl getChartworks() {
		return chartworks;
	}

	public ArrayList<MarkitSeries> getDrawnObjects() {
		return drawnObjects;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public void setXAxis(XAxis xAxis) {
		this.xAxis = xAxis;
	}

	/**
	 * Attaches the x and y axes only where the chart has none yet and makes sure the hidden static
	 * x axis exists; returns true only when both chart axes are present afterwards.
	 */
	public boolean setAxes() {
		// if no shinobiChart, nothing to do
		if (shinobiChart == null) {
			MdLog.e(TAG, "setAxes: shinobiChart was null in setAxes unable to set X axis");
			return false;
		}
		// can't set axes if horizontal or vertical axes are missing
		if (xAxis == null) {
			MdLog.e(TAG, "setAxes() xAxis == null");
			return false;
		}
		if (yAxis == null) {
			MdLog.e(TAG, "setAxes() yAxis == null");
			return false;
		}

		try {
			if (xAxis.getXAxis() != null && shinobiChart.getXAxis() == null) {
				shinobiChart.setXAxis(xAxis.getXAxis());
			}
			if (shinobiChart.getYAxis() == null) {
				shinobiChart.setYAxis(yAxis);
			}
			if (staticXAxis == null) {
				// make sure non-draw xAxis exists
				createStaticXAxis();
			}
			if (shinobiChart.getXAxis() == null || shinobiChart.getYAxis() == null) {
				MdLog.e(TAG, "setAxes: a shinobiChart axis is null");
				return false;
			}
			return true;
		} catch (Exception e) {
			MdLog.d(TAG, "setAxes exception: " + e.getMessage());
			MdLog.v(TAG, "setAxes stack trace:\n" + Log.getStackTraceString(e));
		}
		return false;
	}

	protected abstract void setYAxis();

	/**
	 * Creates the XAxis on first use and binds existing drawn objects and annotations to it; on
	 * later calls it rebuilds the axis in place. It then lets the subclass create the y axis if
	 * needed and attaches both axes. isUpdatingAxes blocks onRangeChange meanwhile. The normalize
	 * date is read before the isAdded check, so it is updated even when the rest is skipped.
	 */
	public void updateAxes(RawChartData rawChartData, ChartDataRequest chartDataRequest, boolean xAxisFlag,
						   IndicatorsManager indicatorsManager, boolean rebuildFlag) throws Exception {
		isUpdatingAxes = true;
		this.indicatorsManager = indicatorsManager;
		if (rawChartData != null) {
			normalizeDateString = rawChartData.getNormalizeDate();
		}
		if (!isAdded()) {
			MdLog.v(TAG, "updateAxes() abort, not added");
			isUpdatingAxes = false;
			return;
		}
		if (xAxis == null) {
			xAxis = new XAxis(this, chartworks, rawChartData, chartDataRequest, xAxisFlag, chartView.getViewWidth(),
							indicatorsManager.getChartManager());
			updateDrawnObjects();
			updateAnnotations();
		} else {
			xAxis.rebuildXAxis(this, chartworks, rawChartData, chartDataRequest, xAxisFlag, chartView.getViewWidth(),
							indicatorsManager.getChartManager(), rebuildFlag);
		}
		if (getYAxis() == null) {
			setYAxis();
		}
		setAxes();
		isUpdatingAxes = false;
	}

	private void updateDrawnObjects() {
		for (MarkitSeries markitSeries : getDrawnObjects()) {
			markitSeries.setxAxis(xAxis);
		}
	}

	private void updateAnnotations() {
		for (MarkitAnnotation markitAnnotation : getTextAnnotations()) {
			markitAnnotation.setxAxis(xAxis);
		}
	}

	/**
	 * For example, an annotation at x 0.5 on this axis sits in the horizontal middle whatever
	 * dates the main x axis shows.
	 */
	protected void createStaticXAxis() {
		// x axis without ticks or labels, used to position annotations
		staticXAxis = new NumberAxis();

		TickStyle xAxisTickStyle = new TickStyle();
		xAxisTickStyle.setLabelsShown(false);
		xAxisTickStyle.setMajorTicksShown(false);
		xAxisTickStyle.setMinorTicksShown(false);

		staticXAxis.getStyle().setTickStyle(xAxisTickStyle);

		// Setting a default range
		NumberRange xAxisRange = new NumberRange(0.0d, 1.0d);
		staticXAxis.setDefaultRange(xAxisRange);

		shinobiChart.addXAxis(staticXAxis);
	}

	/**
	 * Formats tooltip values. Below 1, including negatives, it uses two decimals without
	 * separators; below 10,000, thousands commas and two decimals; above that, abbreviations by
	 * powers of 1000. For example, 1235 gives "1,235.00 ", and 12345 has log base 1000 of 1.36, so
	 * "12.3" plus the thousands suffix. 2e12 has order 4, clamped to 3, giving "2,000.0" plus the
	 * billions suffix. NaN and infinity give "n/a ".
	 */
	private String numberToString(double value) {
		BigDecimal bigDecimal;
		try {
			bigDecimal = new BigDecimal(value);
		} catch (NumberFormatException e) {
			return "n/a" + " ";
		}
		String suffix = " ";

		// format value with comma separated orders of magnitude
		if (value < 1) {
			// when less than one, use 2 digits right of the decimal point
			return  String.format(Locale.US, "%.2f", bigDecimal) + suffix;
		} else if (value < 10000) {
			// less than 10000, use comma as thousands separator
			// for instance, 1235 shown as 1,235.00
			return  String.format(Locale.US, "%,.2f", bigDecimal) + suffix;
		} else if (chartworks.getConfiguration() == null) {
			// no abbreviations available
			// use comma as thousands separator and show one digit right of decimal
			// for instance, 12345 shown as 12,345.0
			return  String.format(Locale.US, "%,.1f", bigDecimal) + suffix;
		} else {
			// abbreviate the unit
			// for instance, 12345 shown as 12.3k
			Configuration configuration = chartworks.getConfiguration();
			String[] suffixArray = { configuration.abbreviation_thousands, configuration.abbreviation_millions,
					configuration.abbreviation_billions };
			List<String> suffixList = Arrays.asList(suffixArray);
			double orderOfMagnitudeDouble = Math.log(value) / Math.log(1000);
			int orderOfMagnitudeInt = (int) orderOfMagnitudeDouble;
			String abbreviation = "";
			if (suffixList.size() > 0) {
				if (orderOfMagnitudeInt > suffixList.size()) {
					orderOfMagnitudeInt = suffixList.size();
				}
				abbreviation = suffixList.get(orderOfMagnitudeInt - 1);
			}
			double denominator = Math.pow(1000, orderOfMagnitudeInt);
			return String.format(Locale.US, "%,.1f%s", new BigDecimal(value / denominator), abbreviation) + suffix;
		}
	}

	public void removeSyncChart(Chart chart) {
		if (syncCharts.contains(chart)) {
			syncCharts.remove(chart);
		}
	}

	/**
	 * Adds the chart to the sync list, excluding this chart and duplicates, and installs the range
	 * and gesture listeners. The tick listener is attached to the x axis unless a floating x axis
	 * is used, in which case only upper charts attach it.
	 */
	public void syncChartXAxis(Chart chart, IndicatorsManager indicatorsManager) {
		MdLog.d(TAG, "syncChartXAxis");
		if (chart != this && !syncCharts.contains(chart))
			syncCharts.add(chart);

		enableXAxisRangeSyncListener();
		enableGestureListener();

		// make sure the tick mark listener is assigned to axis
		if (xAxis != null && tickMarkDrawListener != null) {
			if (!chartworks.isFloatingXAxisEnabled() || this instanceof UpperChart) {
				xAxis.setTickMarkDrawListener(tickMarkDrawListener);
			}
		}
	}

	public void setTheme(int theme) {
		MdLog.d(TAG, "setTheme resourceId=" + theme);
		shinobiChart.applyTheme(theme, false);

		queueRedraw();
	}

	/**
	 * Merges redraw requests: while one is posted, further calls return at once. The runnable
	 * clears redrawRunnable when it starts, so calls made during a redraw queue another one. On
	 * failure it still reports chartDrawn and clears isRedrawing, so later range events and
	 * redraws are not blocked.
	 */
	public void queueRedraw() {
		MdLog.d(TAG, "queueRedraw");
		if (redrawRunnable != null) {
			return;
		}
		redrawRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					performQueuedChartRedraw();
				} catch (Exception e) {
					MdLog.w(TAG, "queueRedraw exception: " + e.getMessage());
					for (StackTraceElement stacktraceElement: e.getStackTrace()) {
						MdLog.e(TAG, "queueRedraw stack: " + stacktraceElement.toString());
					}
					if (chartworks != null) {
						chartworks.chartDrawn(Chart.this);
					}
					isRedrawing = false;
				}
			}
		};
		new Handler(Looper.getMainLooper()).postDelayed (
			redrawRunnable, 1);

	}

	/**
	 * Execute a chart update based on actions queued up, on the main thread.
	 */
	private void performQueuedChartRedraw() throws Exception {
		long start = System.nanoTime();
		MdLog.d(TAG, "performQueuedChartRedraw chart #" + getChartNumber());
		isRedrawing = true;
		if (indicatorsManager != null) {
			if (tickMarkDrawListener != null) {
				tickMarkDrawListener.updateConfiguration(indicatorsManager.getChartManager());
			}
			if (trackingInfoChangedForTooltipListener != null) {
				trackingInfoChangedForTooltipListener.updateConfiguration(indicatorsManager.getChartManager());
			}
		}
		redrawRunnable = null;

		NumberRange xRangeAsNumber = null;

		// With two or fewer axis dates there is nothing to draw; redrawRunnable is already
		// cleared, so a later queueRedraw can try again.
		if (xAxis == null || xAxis.getAxesDates().size() <= 2) {
			MdLog.w(TAG, "performQueuedChartRedraw axesDates not available");
			isRedrawing = false;
			return;
		}
		// Range precedence: the range kept by a pan reload first, then the range restored from
		// state; without preserveFlag, the axis's own pending range.
		if (preserveFlag) {
			if (this.savedDateRange != null) {
				Double minX = this.xAxis.dateToDouble(this.savedDateRange.getMinimum());
				Double maxX = this.xAxis.dateToDouble(this.savedDateRange.getMaximum());
				xRangeAsNumber = new NumberRange(minX, maxX);
			} else if (this.savedXRange != null) {
				xRangeAsNumber = this.xAxis.dateRangeToNumberRange(this.savedXRange);
			}
		} else if (xAxis.rangeToSetAfterRedraw != null) {
			xRangeAsNumber = xAxis.rangeToSetAfterRedraw;
		}
		preserveFlag = false;
		xAxis.rangeToSetAfterRedraw = null;
		savedDateRange = null;

		redrawAllIndicators();

		// Applied after the indicators are added back, using the version that pauses range
		// handling for 500 ms.
		if (xRangeAsNumber != null) {
			setXAxisVisibleRangeWithTime(xRangeAsNumber);
		}

		redrawDrawnObjects();
		redrawAnnotations();
		removeDrawnObjects = false;

		if (isPanZoomEnabled) {
			enablePanAndZoom(getShinobiChart().getXAxis());
		} else {
			disablePanAndZoom(getShinobiChart().getXAxis());
		}

		// A restored y range is applied once; otherwise the y axis is fitted to the new x range 15
		// ms later, after the posted x range request.
		if (preserveYRange && yRange != null){
			setYAxisVisibleRange(yRange);
			preserveYRange = false;
		} else if (xRangeAsNumber != null) {
			final Range autoZoomRange = xRangeAsNumber;
			new Handler(Looper.getMainLooper()).postDelayed (new Runnable() {
						@Override
						public void run() {
							try {
								autoZoomYAxis(autoZoomRange, indicatorsManager);
							} catch (Exception e) {
								MdLog.w(TAG, "performQueuedChartRedraw exception: " + e.getMessage());
							}
						}
			}, 15);
		}

		if (chartworks != null) {
			chartworks.chartDrawn(this);
		}
		isRedrawing = false;

		MdLog.timingNano(TAG, "performQueuedChartRedraw", start);

	}

	/**
	 * With removeDrawnObjects set, every annotation is taken off and the list is replaced by an
	 * empty one; otherwise each annotation is bound to the current x axis and redrawn.
	 */
	private void redrawAnnotations() throws Exception {
		for (MarkitAnnotation markitAnnotation : annotations) {
			if (removeDrawnObjects) {
				markitAnnotation.removeAnnotation(shinobiChart);
				continue;
			}
			markitAnnotation.setxAxis(xAxis);
			markitAnnotation.redrawAnnotation(getContext(), shinobiChart);
		}
		if (removeDrawnObjects) {
			annotations = new ArrayList<>();
		}
	}

	/**
	 * The flag stays set until the queued redraw finishes, so that redraw clears every drawn
	 * object and annotation.
	 */
	public void queueRedraw(boolean removeDrawnObjects) {
		MdLog.d(TAG, "queueRedraw removeDrawnObjects=" + removeDrawnObjects);
		this.removeDrawnObjects = removeDrawnObjects;
		queueRedraw();
	}

	/**
	 * Removes every series and annotation whose id matches, ignoring case, so shapes made of
	 * several parts go in one call; i-- makes up for the shift after each removal.
	 */
	public void removeDrawnObject(String drawId) {
		MdLog.d(TAG, "removeDrawnObject drawID=" + drawId);
		for (int i = 0; i < getDrawnObjects().size(); i++) {
			MarkitSeries markitSeries = getDrawnObjects().get(i);
			if (markitSeries.getId().equalsIgnoreCase(drawId)) {
				removeSeries(markitSeries);
				i--;
			}
		}
		for (int i = 0; i < annotations.size(); i++) {
			MarkitAnnotation markitAnnotation = annotations.get(i);
			if (markitAnnotation.getId().equalsIgnoreCase(drawId)) {
				markitAnnotation.removeAnnotation(shinobiChart);
				annotations.remove(markitAnnotation);
				i--;
			}
		}
	}

	/**
	 * Resets the draw mode and clears the cached tick label background. It then removes every
	 * series, iterating over a copy of the list, and all annotations. drawnObjects keeps its
	 * entries so they can be added back.
	 */
	public void removePriorChartData() {
		MdLog.d(TAG, "removePriorChartData()");
		if (chartView != null) {
			resetDrawMode();
		}
		if (shinobiChart == null) {
			if (chartView != null) {
				shinobiChart = chartView.getShinobiChart();
			}
		}
		if (tickMarkDrawListener != null) {
			tickMarkDrawListener.resetLastLabelBackgroundRect();
		}
		if (shinobiChart != null) {
			ArrayList<Series> seriesList = new ArrayList<Series>(shinobiChart.getSeries());
			for (Series series : seriesList) {
				try {
					shinobiChart.removeSeries(series);
				} catch (Exception e) {
					MdLog.d(TAG, "removePriorChartData exception removing series: " + e);
					MdLog.v(TAG, "removePriorChartData stack trace:\n" + Log.getStackTraceString(e));
				}
			}
			shinobiChart.getAnnotationsManager().removeAllAnnotations();
		}
	}

	public void clearAnnotations() {
		getShinobiChart().getAnnotationsManager().removeAllAnnotations();
	}

	public void setDrawListener(ChartUpdates chartUpdates) {
		this.chartUpdates = chartUpdates;
		if (chartView != null) {
			chartView.setChartUpdates(this.chartUpdates);
		}
	}

	public void setLegend(GridView legend) {
		this.legend = legend;
	}

	/**
	 * Stores where the snapshot should go; the image arrives later in onSnapshotDone.
	 */
	public void getScreenshot(String fileName, String filePath) {
		this.fileName = fileName;
		this.filePath = filePath;
		shinobiChart.requestSnapshot();
	}

	/**
	 * When a legend is set, its image is placed before the chart image. Lower charts use the
	 * selected indicator's cell on the configured background; upper charts use the whole grid,
	 * with the plus item hidden during capture. The image is saved and reported to chartworks.
	 * When saving produced a file, the file is reported to the host and to chartworks.
	 */
	@Override
	public void onSnapshotDone(Bitmap bitmap) {
		if (legend != null) {
			Bitmap bitmapLegend;
			Paint backgroundColor = null;
			if (this instanceof LowerChart) {
				PlusIndicatorAdapter plusIndicatorAdapter = (PlusIndicatorAdapter) legend.getAdapter();
				int selectedIndicator = plusIndicatorAdapter.getCurrentlySelected();
				bitmapLegend = CommonUtilities.getBitMapOfView(legend.getChildAt(selectedIndicator));
				backgroundColor = new Paint();
				backgroundColor.setColor(Color.parseColor(chartworks.getConfiguration().colorLowerLegendBackgroundColor));
			} else {
				IndicatorGrid.setPlusIndicatorVisible(legend, false);
				bitmapLegend = CommonUtilities.getBitMapOfView(legend);
				IndicatorGrid.setPlusIndicatorVisible(legend, true);
			}
			bitmap = CommonUtilities.combineImages(bitmapLegend, bitmap, backgroundColor);
		}
		File destination = CommonUtilities.saveBitmapToFile(getActivity(), fileName, filePath, bitmap);
		chartworks.chartScreenShot(bitmap, fileName, filePath, getChartNumber());
		if (destination != null) {
			if (this instanceof UpperChart) {
				chartUpdates.upperChartScreenShot(destination);
			} else if (this instanceof LowerChart) {
				chartUpdates.lowerChartScreenShot(destination);
			}
			chartworks.chartScreenShot(destination, getChartNumber());
		}
	}

	/**
	 * Switches percent mode on the ticks, drawn series and annotations, giving each the current
	 * yNormalizedStart.
	 */
	public void setDataNormalize(boolean isDataNormalize) throws Exception {
		isDataNormalized = isDataNormalize;
		if (tickMarkDrawListener != null){
			tickMarkDrawListener.setPercentMode(isDataNormalize);
		}

		for (int i = 0; i < getDrawnObjects().size(); i++) {
			MarkitSeries markitSeries = getDrawnObjects().get(i);
			markitSeries.setDataNormalized(isDataNormalize, yNormalizedStart);
		}
		for (int i = 0; i < annotations.size(); i++) {
			MarkitAnnotation markitAnnotation = annotations.get(i);
			markitAnnotation.setDataNormalized(isDataNormalize);
			markitAnnotation.setyNormalizedStart(yNormalizedStart);
		}
	}

	/**
	 * Also unlocks page scrolling.
	 */
	public void resetDrawMode() {
		if (chartView != null) {
			chartView.setDrawMode(DrawingMode.NO_DRAWING);
		}
		setScrollingEnabled(true);
	}

	/**
	 * Locks or unlocks the enclosing scroll view, if there is one.
	 */
	private void setScrollingEnabled (boolean enabled) {
		MdLog.v(TAG, "setScrollingEnabled isEnabled" + enabled);
		LockableNestedScrollView scrollView = chartworks.getScrollView();
		if (scrollView != null) {
			scrollView.setScrollingEnabled(enabled);
		}
	}

	/**
	 * Only upper charts change the view's mode and the scroll lock, and leaving drawing also
	 * refits the y axis. The optional flag controls pan and zoom: true turns them on only if
	 * panning is allowed for this chart, false turns them off, and leaving it out changes nothing.
	 */
	public void setDrawMode(int drawMode, boolean... enablePanZoomBool) throws Exception {
		if (this instanceof UpperChart) {
			chartView.setDrawMode(drawMode);
			if (drawMode == DrawingMode.NO_DRAWING) {
				setScrollingEnabled(true);
				updateAxisPaddingAndRange();
			} else {
				setScrollingEnabled(false);
			}
		}
		if (enablePanZoomBool != null) {
			if (enablePanZoomBool.length > 0) {
				if (isPanZoomEnabled && enablePanZoomBool[0]) {
					enablePanAndZoom(shinobiChart.getXAxis());
				} else {
					disablePanAndZoom(shinobiChart.getXAxis());
				}
			}
		}
	}

	/**
	 * Ends drawing on this chart and every synced chart, turning pan and zoom back on where
	 * allowed.
	 */
	public void endAnnotationMode() throws Exception {
		setDrawMode(DrawingMode.NO_DRAWING, true);
		for (Chart chart : syncCharts) {
			chart.setDrawMode(DrawingMode.NO_DRAWING, true);
		}
	}

	public Double getyNormalizedStart() {
		return yNormalizedStart;
	}

	public void setyNormalizedStart(Double yNormalizedStart) {
		this.yNormalizedStart = yNormalizedStart;
	}

	public ShinobiChart getShinobiChart() {
		return shinobiChart;
	}

	/**
	 * For example, density 2.0 turns 14 dp into 28 px.
	 */
	public float dpToPx(float dp) {
		Resources r = getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		return dp * metrics.density;
	}

	public void setDrawnObjects(ArrayList<MarkitSeries> drawnObjects) {
		this.drawnObjects = drawnObjects;
	}

	/**
	 * Clears series and annotations, hides the views of any annotations the manager still lists,
	 * and redraws.
	 */
	public void hideIndicators() {
		if (shinobiChart == null) {
			return;
		}
		removePriorChartData();
		AnnotationsManager annotationsManager = shinobiChart.getAnnotationsManager();
		for (Annotation annotation : annotationsManager.getAnnotations()) {
			View view = annotation.getView();
			view.setVisibility(View.GONE);
		}
		shinobiChart.redrawChart();
	}

	public int getChartNumber() {
		return chartNumber;
	}

	public void setChartNumber(int chartNumber) {
		this.chartNumber = chartNumber;
	}

	public void setChartworks(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
	}

	public void setPanZoomEnabled(boolean enable) {
		isPanZoomEnabled = enable;
	}

	/**
	 * Converts the dates through this chart's own x axis first; this is how synced charts with
	 * different axes receive one date range.
	 */
	public void setXAxisVisibleRange(DateRange range) throws Exception {
		MdLog.d(TAG, "setXAxisVisibleRange chart#" + getChartNumber()
						+ ", dateRange=" + range);
		NumberRange displayedXRange = xAxis.dateRangeToNumberRange(range);
		setXAxisVisibleRange(displayedXRange);
	}

	/**
	 * Posts the range to the UI thread. If a range change was handled less than 8 ms before the
	 * post runs, the range is dropped. Otherwise it requests the range, stamps lastRangeChangeMs
	 * so its own range events are throttled, fits the y axis and updates the ticks.
	 */
	public void setXAxisVisibleRange(NumberRange displayedXRange) {
		MdLog.d(TAG, "setXAxisVisibleRange chart#" + getChartNumber()
						+ ", range=" + displayedXRange);
		final Double minX = displayedXRange.getMinimum();
		final Double maxX = displayedXRange.getMaximum();
		final Axis axis = shinobiChart.getXAxis();
		if (axis == null) {
			return;
		}
		final NumberRange xRange = displayedXRange;
		
		chartView.post(new Runnable() {
			@Override
			public void run() {
				long nowMs = System.currentTimeMillis();
				try {
					if (nowMs - getLastRangeChangeMs() < RANGE_CHANGE_PERIOD_MS) {
						return;
					}
					requestCurrentDisplayedRangeForX(axis, minX, maxX, false, false);
					setLastRangeChangeMs(System.currentTimeMillis());
					autoZoomYAxis(xRange, indicatorsManager);
					updateTickMarkForRange();
				} catch (Exception e) {
					MdLog.w(TAG, "setXAxisVisibleRange exception: " + e.getMessage());
				}
			}
		});
	}

	/**
	 * For example, a call at 1000 ms sets 1500, so onRangeChange ignores events until 1508; the
	 * posted work stamps the time again after applying the range, which extends the pause.
	 */
	public void setXAxisVisibleRangeWithTime(NumberRange displayedXRange) {
		MdLog.d(TAG, "setXAxisVisibleRangeWithTime chart#" + getChartNumber()
						+ ", range=" + displayedXRange);
		// prevent rangeChange listener from acting when horizontal range is set programatically
		// so that autozoom on y axis only acts once the complete time range is set
		setLastRangeChangeMs(System.currentTimeMillis() + RANGE_CHANGE_EXTRA_MS);
		final Double minX = displayedXRange.getMinimum();
		final Double maxX = displayedXRange.getMaximum();
		final Axis axis = shinobiChart.getXAxis();
		if (axis == null) {
			return;
		}
		final NumberRange xRange = displayedXRange;
		chartView.post(new Runnable() {
			@Override
			public void run() {
				try {
					requestCurrentDisplayedRangeForX(axis, minX, maxX, false, false);
					setLastRangeChangeMs(System.currentTimeMillis() + RANGE_CHANGE_EXTRA_MS);
					autoZoomYAxis(xRange, indicatorsManager);
					updateTickMarkForRange();
				} catch (Exception e) {
					MdLog.w(TAG, "setXAxisVisibleRangeWithTime exception: " + e.getMessage());
				}
			}
		});
	}

	private void requestCurrentDisplayedRangeForX(Axis axis, Double minX, Double maxX, boolean preserve, boolean b) {
		MdLog.v(TAG, "requestCurrentDisplayedRangeForX chart#" + getChartNumber()
						+ ", minX=" + minX
						+ ", maxX=" + maxX);
		if (minX.equals(maxX)) {  // an empty range is not requested
			return;
		}
		axis.requestCurrentDisplayedRange(minX, maxX, preserve, b);
		shinobiChart.redrawChart();
	}

	private void requestCurrentDisplayedRangeForY(Axis axis, Double minY, Double maxY, boolean preserve, boolean b) {
		MdLog.v(TAG, "requestCurrentDisplayedRangeForY chart#" + getChartNumber()
						+ ", minValue=" + minY
						+ ", maxValue=" + maxY);
		if (minY.equals(maxY)) { // an empty range is not requested
			return;
		}
		axis.requestCurrentDisplayedRange(minY, maxY, preserve, b);
		shinobiChart.redrawChart();
	}

	public long getLastRangeChangeMs() {
		return lastRangeChangeMs;
	}

	public void setLastRangeChangeMs(long lastRangeChangeMs) {
		MdLog.d(TAG, "setLastRangeChangeMs time: " + lastRangeChangeMs);
		this.lastRangeChangeMs = lastRangeChangeMs;
	}

	public void setXAxisAllowPanningOutOfDefaultRange(Boolean allow) {
		Axis xAxis = shinobiChart.getXAxis();
		if (xAxis != null) {
			xAxis.allowPanningOutOfDefaultRange(allow);
		}
	}

	/**
	 * Expects a NumberRange; it goes straight to the axis without the throttling used for x
	 * ranges.
	 */
	public void setYAxisVisibleRange(Range range) {
		NumberRange numberRange = (NumberRange) range;
		final Double minValue = numberRange.getMinimum();
		final Double maxValue = numberRange.getMaximum();

		MdLog.v(TAG, "setYAxisVisibleRange minValue=" + minValue + ", maxValue=" + maxValue);
		final Axis axis = shinobiChart.getYAxis();
		if (axis != null) {
			requestCurrentDisplayedRangeForY(axis, minValue, maxValue, false, false);
		}
	}

	public void setInternalLayoutListener() {
		// update the floating x axis after each internal layout of the chart
		shinobiChart.setOnInternalLayoutListener(new ShinobiChart.OnInternalLayoutListener() {
			@Override
			public void onInternalLayout(ShinobiChart shinobiChart) {
				chartworks.updateFloatingXAxis();
			}
		});
	}

	/**
	 * Hides only the tooltip content; the annotation stays until the next displayCrosshairData
	 * removes it.
	 */
	public void hideCrosshairData() {
		if (lowerTooltipView != null) {
			LinearLayout layout = (LinearLayout) lowerTooltipView.findViewById(R.id.tooltip_lower_layout);
			if (layout != null) {
				layout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Compares with equals against each series; false when the chart has no series.
	 */
	public boolean hasSeries(Series s) {
		boolean rtn = false;
		if (shinobiChart.getSeries() != null && shinobiChart.getSeries().size() != 0) {
			for (Series series : shinobiChart.getSeries()) {
				if (s.equals(series)) {
					rtn = true;
					break;
				}
			}
		}
		return rtn;
	}
}
