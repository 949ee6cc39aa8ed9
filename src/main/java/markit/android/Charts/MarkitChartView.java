/*
 * Draws user annotations and a returns calculator over a ShinobiChart plot: trend and level lines,
 * rays, extended lines, rectangles, ellipses, arrows, Fibonacci retracements, arcs and circles, a
 * crosshair-style following line, and intraday date dividers. Callers pick a mode with
 * setDrawMode, which builds the paints or popup that mode needs. They supply two anchor points
 * through setStartPoint and setEndPoint, which clamp them to the plot area. dispatchDraw lets the
 * chart draw first, then paints the current mode from the stored pixel points, reading colors and
 * widths from the ChartworksImpl configuration, so setChartworks must be called before any
 * configured mode draws. In returns mode, touches go straight to onTouchEvent, a two-finger drag
 * moves the two lines, and each redraw prices both ends, updates a floating popup and passes
 * ReturnsData to the ChartUpdates listener.
 */
package markit.android.Charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.ShinobiChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.ChartManager;
import markit.android.DataObjects.Configuration;
import markit.android.DataObjects.DrawingMode;
import markit.android.DataObjects.FibonacciArc;
import markit.android.DataObjects.FibonacciCircle;
import markit.android.DataObjects.FibonacciRetracment;
import markit.android.DataObjects.ReturnsData;
import markit.android.DataObjects.TradingSession;
import markit.android.Interfaces.ChartUpdates;
import markit.android.R;
import markit.android.TickMarks;
import markit.android.Utilities.DateDifference;
import markit.android.Utilities.MdLog;
import markit.android.XAxis;

public class MarkitChartView extends ChartView {

	private static final String TAG = "MarkitChartView";

	/**
	 * Anchor points in view pixels. Null means the point has not been set, and most draw paths
	 * check startX and endX for null before drawing. Values arriving through setStartPoint or
	 * setEndPoint are clamped to the plot area.
	 */
	private Float startX = null, startY = null, endX = null, endY = null;
	/**
	 * Shared paint for the trend line and for the 0% and 100% retracement lines and labels;
	 * drawLine rewrites its color and stroke width on every trend-line draw.
	 */
	private Paint color;

	/**
	 * Paint for the two returns-calculator lines; setReturnColor recolors it from the price change
	 * between the lines before each draw.
	 */
	private Paint returnColor;
	/**
	 * Label texts and ratios for the Fibonacci levels. The ratios scale the start-to-end distance
	 * in getFibonacciY, getFibArcRect and getFibCircleRect, and fifthLineValue of 1 gives the
	 * full-size arc or circle.
	 */
	private final String zeroText = "00.0%";
	private final String firstLineText = "23.6%";
	private final float firstLineValue = 0.236f;
	private final String secondLineText = "38.2%";
	private final float secondLineValue = 0.382f;
	private final String thirdLineText = "50.0%";
	private final float thirdLineValue = 0.5f;
	private final String fourthLineText = "61.8%";
	private final float fourthLineValue = 0.618f;
	private final float fifthLineValue = 1f;
	private final String oneHundredText = "100.0%";
	private static final float DATE_DIVIDER_STROKE_WIDTH = 2.0F;
	private static final int SEC_PER_MINUTE = 60;

	/**
	 * Paint for the horizontal level line: created in setColor, then recolored and resized from
	 * configuration on every level-line draw.
	 */
	private Paint levelLineColor;
	private Paint firstLinePaint, secondLinePaint, thirdLinePaint, fourthLinePaint;
	/**
	 * Current mode, compared against DrawingMode and Chart constants in dispatchDraw,
	 * dispatchTouchEvent and setDrawMode.
	 */
	private int drawMode;
	private float defaultLineWidthDp = 1f;
	/**
	 * Rebuilt from configuration on each ray or extended-line draw, so configuration changes show
	 * on the next redraw.
	 */
	private Paint rayPaint, extendedLinePaint;
	private ChartworksImpl chartworks;
	/**
	 * Paints built by setFibonacciArcColors and used by both the arc and circle modes. The int
	 * fields keep the parsed colors so getFibonacciArcs and getFibonacciCircles can pass them on
	 * without parsing again.
	 */
	private Paint trendPaint, firstLineArcPaint, secondLineArcPaint, thirdLineArcPaint, fourthLineArcPaint, fifthLineArcPaint;
	private int firstLineArcColor, secondLineArcColor, thirdLineArcColor, fourthLineArcColor, fifthLineArcColor;
	private int firstLineArcZoneColor, secondLineArcZoneColor, thirdLineArcZoneColor, fourthLineArcZoneColor, fifthLineArcZoneColor;
	private Paint firstLineArcZonePaint, secondLineArcZonePaint, thirdLineArcZonePaint, fourthLineArcZonePaint, fifthLineArcZonePaint;
	private int firstLineArcTextColor, secondLineArcTextColor, thirdLineArcTextColor, fourthLineArcTextColor, fifthLineArcTextColor;
	private Paint firstLineArcTextPaint, secondLineArcTextPaint, thirdLineArcTextPaint, fourthLineArcTextPaint, fifthLineArcTextPaint;
	private static final float ARC_STROKE_WIDTH = 2.0F;
	/**
	 * Built on the first arrow draw and reused for both the shaft and the head afterwards.
	 */
	private Paint arrowPaint;
	/**
	 * The popup and its four views are created together in showReturnsCalcPopup and nulled
	 * together in hideReturnsCalcPopup.
	 */
	private PopupWindow popupWindow = null;
	private TextView returnsViewTop;
	private TextView returnsViewBottom;
	private View returnsViewDivider;
	private LinearLayout returnsViewLayout;

	/**
	 * Receives the shared returnsData object on every returns-mode redraw.
	 */
	private ChartUpdates chartUpdates;

	/**
	 * Reused across calls; setReturnsCalcText empties each builder with setLength(0) after setting
	 * the text, so the lines do not build up between redraws.
	 */
	StringBuilder returnsViewTopString = new StringBuilder(50);
	StringBuilder returnsViewBottomString = new StringBuilder(100);

	/**
	 * Series whose data adapter supplies the prices looked up at the two returns lines.
	 */
	private LineSeries priceSeries = null;
	// Set when a single finger is lifted during the returns calculation;
	// touch events then go through the normal dispatch again
	private boolean bothFingersUpDuringReturnsCalc;

	/**
	 * Single instance filled by setReturnColor and read by setReturnsCalcText and the ChartUpdates
	 * listener.
	 */
	private final ReturnsData returnsData = new ReturnsData();

	/**
	 * Pixel bounds of the upper chart's displayed range, filled lazily by getMinMaxPix. A maxXPix
	 * of zero is treated as not yet computed, and nothing in this class resets the fields
	 * afterwards. Because a larger y value maps higher on screen, maxYPix serves as the top edge
	 * of the clip rectangles.
	 */
	private float maxXPix;
	private float minXPix;
	private float maxYPix;
	private float minYPix;

	/**
	 * Created lazily in the default branch of dispatchDraw; showDateDividers is read from
	 * configuration at the same moment.
	 */
	private Paint dateDividerPaint;
	private boolean showDateDividers;

	private static final float TREND_LINE_STROKE_WIDTH = 4f;

	/**
	 * @see android.view.View#View(Context)
	 */
	public MarkitChartView(Context context) {
		// Each constructor builds the base paints through setColor. chartworks is still null at
		// this point, so the configuration-based paints come later, from setDrawMode or the draw
		// methods.
		super(context);
		setColor();
	}

	/**
	 * @see android.view.View#View(Context, AttributeSet)
	 */
	public MarkitChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColor();
	}

	/**
	 * @see android.view.View#View(Context, AttributeSet, int)
	 */
	public MarkitChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setColor();
	}

	/**
	 * Applies the configured text size and colors to both popup text views. The layout's
	 * background must be a GradientDrawable and the divider's a ColorDrawable, or the casts throw.
	 * The border is stroked 3 px wide in the foreground color, which the divider also takes.
	 */
	private void customizeReturnsCalculatorForConfig() {
		Configuration c = chartworks.getConfiguration();
		returnsViewTop.setTextSize(c.returnsCalculatorTextSize);
		returnsViewTop.setTextColor(Color.parseColor(c.colorReturnsCalculatorText));
		returnsViewBottom.setTextSize(c.returnsCalculatorTextSize);
		returnsViewBottom.setTextColor(Color.parseColor(c.colorReturnsCalculatorText));

		final GradientDrawable gd = (GradientDrawable) returnsViewLayout.getBackground();
		gd.setStroke(3, Color.parseColor(c.colorReturnsCalculatorForeground)); // border
		gd.setColor(Color.parseColor(c.colorReturnsCalculatorBackground));

		final ColorDrawable colorDrawable = (ColorDrawable) returnsViewDivider.getBackground();
		colorDrawable.setColor(Color.parseColor(c.colorReturnsCalculatorForeground));

	}

	/**
	 * Draws the shaft in the configured arrow-line color and width, then the head, where
	 * widthArrow gives the length of each barb. The shaft paint is built once and kept, so later
	 * changes to the configured arrow color or line width are not picked up by this view.
	 */
	private void drawArrow(Canvas canvas) {
		Configuration c = chartworks.getConfiguration();
		if (c != null) {
			int color = Color.parseColor(c.colorArrowLine);
			float widthLess = dpToPx(c.widthArrowLine);
			float widthMore = dpToPx(c.widthArrow);

			if (arrowPaint == null) {
				arrowPaint = getStrokePaint(color, widthLess);
			}

			canvas.drawLine(startX, startY, endX, endY, arrowPaint);
			drawArrowHead(canvas, startX, startY, endX, endY, widthMore);
		}
	}

	/**
	 * Draw the arrow head at the end of the line
	 *
	 * @param canvas
	 * @param sx
	 * @param sy
	 * @param ex
	 * @param ey
	 * @param width
	 */
	private void drawArrowHead(Canvas canvas, float sx, float sy, float ex, float ey, float width) {
		// Each barb runs back from the tip at plus and minus π/8 (22.5°) from the line direction.
		// Example: start (0,0), end (100,0), width 20 gives angle 0, so the barbs end at about
		// (81.5, 7.7) and (81.5, -7.7).
		double dx = ex - sx;
		double dy = ey - sy;
		double angle = (float) Math.atan2(dy, dx);
		double length = width;
		// half-angle of the arrow head
		float headAngle = (float) (Math.PI / 8);

		double x1 = ex - length * Math.cos(angle - headAngle);
		double y1 = ey - length * Math.sin(angle - headAngle);

		double x2 = ex - length * Math.cos(angle + headAngle);
		double y2 = ey - length * Math.sin(angle + headAngle);

		// From ex, ey draw a short line to x1,y1 & x2,y2
		canvas.drawLine(ex, ey, (float) x1, (float) y1, arrowPaint );
		canvas.drawLine(ex, ey, (float) x2, (float) y2, arrowPaint);
	}


	/**
	 * Draws a vertical line at each day-boundary date from TickMarks, spanning the y axis's
	 * visible range. Returns without drawing when the chart or either axis is missing. Each date
	 * goes through the upper chart's XAxis.dateToDouble and then to a pixel on this chart's x
	 * axis.
	 */
	private void drawDateDividers(Canvas canvas) throws Exception {
		ShinobiChart sChart = getShinobiChart();

		if (null == sChart)
			return;

		NumberAxis yAxis = (NumberAxis) sChart.getYAxis();

		if (null == yAxis)
			return;

		NumberRange yRange = ((NumberRange) yAxis.getVisibleRange());
		double yMinValue = yRange.getMinimum();
		double yMaxValue = yRange.getMaximum();
		float yMinPixel = yAxis.getPixelValueForUserValue(yMinValue);
		float yMaxPixel = yAxis.getPixelValueForUserValue(yMaxValue);


		NumberAxis xAxis = (NumberAxis) sChart.getXAxis();
		if (null == xAxis)
			return;

		if (maxXPix == 0) {
			getMinMaxPix();
		}

		// RectF takes left, top, right, bottom, so the pixel of the largest y value is the top
		// edge and the lines stay inside the upper chart's displayed area.
		RectF clipRectangle = new RectF(minXPix, maxYPix, maxXPix, minYPix);
		canvas.clipRect(clipRectangle);

		List<Date> dayDates = TickMarks.INSTANCE.getDayDates();
		float dxPix;

		if (dayDates != null) {
			for (Date d : dayDates) {
				dxPix = xAxis.getPixelValueForUserValue(chartworks.getUpperChart().getXAxis().dateToDouble(d));
				canvas.drawLine(dxPix, yMaxPixel, dxPix, yMinPixel, dateDividerPaint);
			}
		}
	}

	/**
	 * Outlines the same oval a full-size Fibonacci circle uses (ratio 1), centred between the two
	 * points, with a new paint per draw built from the configured ellipse color and width.
	 */
	private void drawEllipse(Canvas canvas) {
		Configuration c = chartworks.getConfiguration();
		if (c != null) {
			Paint mPaint = getStrokePaint(Color.parseColor(c.ellipseLineColor), dpToPx(c.ellipseLineWidth));
			RectF mRect = getFibCircleRect(1.0f);
			canvas.drawOval(mRect, mPaint);
		}
	}

	/**
	 * Extends the line through both points across the whole displayed x range, computing each
	 * end's y from the slope. Example: start (100,200), end (200,150), minXPix 0, maxXPix 1000
	 * give slope -0.5, so the line runs from (0,250) to (1000,-250), and the clip trims whatever
	 * falls outside the plot.
	 */
	private void drawExtendedLine(Canvas canvas) {
		Configuration c = chartworks.getConfiguration();
		if (c != null) {
			extendedLinePaint = getStrokePaint(Color.parseColor(c.extendedLineColor), dpToPx(c.extendedLineWidth));
			if (maxXPix == 0) {
				getMinMaxPix();
			}

			float xTravel = endX - startX;
			float yTravel = endY - startY;

			float x0, x1, y0, y1;

			if (xTravel != 0) {
				float slope = yTravel / xTravel;

				x0 = minXPix;
				y0 = slope * (x0 - startX) + startY;

				x1 = maxXPix;
				y1 = slope * (x1 - startX) + startY;
			}
			else if (yTravel != 0) {
				// vertical line is extended
				x0 = x1 = startX;

				// Equal x values give no finite slope, so the line spans the displayed y range at
				// startX instead.
				y0 = maxYPix;
				y1 = minYPix;
			}
			else {
				// Both points coincide, so there is no direction to extend and nothing is drawn.
				return;
			}

			RectF clipRectangle = new RectF(minXPix, maxYPix, maxXPix, minYPix);
			canvas.clipRect(clipRectangle);

			canvas.drawLine(x0, y0, x1, y1, extendedLinePaint);
		}
	}

	private void drawFibArcTrendLine(Canvas canvas) {
		// Recolored on each draw because the up, down or neutral color depends on the current
		// point order.
		trendPaint.setColor(getTrendLineColor());
		canvas.drawLine(startX, startY, endX, endY, trendPaint);
	}

	/**
	 * Fills the half-oval at maxRatio with the half-oval at minRatio cut out. The DIFFERENCE clip
	 * stays on the canvas until the caller's restore. The zones are drawn with growing ratios, so
	 * each earlier cut-out lies inside the next zone's inner arc. With a fill paint and useCenter
	 * false, drawArc closes the half-oval along its chord, which passes through the centre.
	 */
	private void drawFibArcZone(Canvas canvas, Float angleStart, Float angleSweep, Float minRatio, Float maxRatio, Paint paint) {
		if (minRatio != null) {
			// create a path that consists of the inner arc and clip it
			// out from the canvas, ie apply the DIFFERENCE operation to
			// the canvas
			Path clipPath = new Path();
			clipPath.addArc(getFibArcRect(minRatio), angleStart, angleSweep);
			canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
		}
		canvas.drawArc(getFibArcRect(maxRatio), angleStart, angleSweep, false, paint);
	}

	private void drawFibCircleTrendLine(Canvas canvas) {
		trendPaint.setColor(getTrendLineColor());
		canvas.drawLine(startX, startY, endX, endY, trendPaint);
	}

	/**
	 * Fills the ring between the ovals at minRatio and maxRatio; with minRatio null the whole oval
	 * is filled. As with arcs, the clips build up until the caller restores the canvas.
	 */
	private void drawFibCircleZone(Canvas canvas, Float minRatio, Float maxRatio, Paint paint) {
		if (minRatio != null) {
			// the only way we have to clear the inner oval is to use the
			// DIFFERENCE operator when clipping.
			Path clip = new Path();
			clip.addOval(getFibCircleRect(minRatio), Path.Direction.CCW);
			canvas.clipPath(clip, Region.Op.DIFFERENCE);
		}

		// then we can draw the curved side of the sector
		canvas.drawOval(getFibCircleRect(maxRatio), paint);
	}

	/**
	 * Draws five concentric half-ovals centred on the end point, sized by ratios from 0.236 to 1
	 * of the start-to-end offset, then the optional labels, then the filled zones, then the
	 * optional trend line. The save and restore pair bounds the zone clips, so the trend line
	 * drawn afterwards is not cut out.
	 */
	private void drawFibonacciArc(Canvas canvas) {
		Float angleSweep = 180F;
		Float angleStart;

		if (endX == null) {
			return;
		}

		// Start the arc as either the top or bottom half of an oval,
		// depending on whether end point is above or below start point
		// (0 degrees is to the right).
		if (endY < startY) {
			// Android measures angles clockwise from the positive x axis, so a start of 0 with a
			// 180° sweep covers the lower half. When the end is above the start, the arcs bow
			// downward toward it; otherwise they bow upward.
			angleStart = 0f;
		}
		else {
			angleStart = 180f;
		}

		canvas.save();

		canvas.drawArc(getFibArcRect(firstLineValue), angleStart, angleSweep, false, firstLineArcPaint);

		canvas.drawArc(getFibArcRect(secondLineValue), angleStart, angleSweep, false, secondLineArcPaint);

		canvas.drawArc(getFibArcRect(thirdLineValue), angleStart, angleSweep, false, thirdLineArcPaint);

		canvas.drawArc(getFibArcRect(fourthLineValue), angleStart, angleSweep, false, fourthLineArcPaint);

		canvas.drawArc(getFibArcRect(fifthLineValue), angleStart, angleSweep, false, fifthLineArcPaint);

		// Labels sit at the end point's x with center alignment; getFibArcY puts each one near its
		// arc's outermost point.
		if (chartworks.getConfiguration().mc_showPercentagesOnFibonacciArc) {

			canvas.drawText(getFibArcText(firstLineValue), endX, getFibArcY(firstLineValue), firstLineArcTextPaint);
			canvas.drawText(getFibArcText(secondLineValue), endX, getFibArcY(secondLineValue), secondLineArcTextPaint);
			canvas.drawText(getFibArcText(thirdLineValue), endX, getFibArcY(thirdLineValue), thirdLineArcTextPaint);
			canvas.drawText(getFibArcText(fourthLineValue), endX, getFibArcY(fourthLineValue), fourthLineArcTextPaint);
			canvas.drawText(getFibArcText(fifthLineValue), endX, getFibArcY(fifthLineValue), fifthLineArcTextPaint);
		}

		// Zones are painted after the outlines and labels, so they lie on top of them; the
		// outlines and labels show through only where a zone color is translucent.
		drawFibArcZone(canvas, angleStart, angleSweep, null, firstLineValue, firstLineArcZonePaint);

		drawFibArcZone(canvas, angleStart, angleSweep, firstLineValue, secondLineValue, secondLineArcZonePaint);

		drawFibArcZone(canvas, angleStart, angleSweep, secondLineValue, thirdLineValue, thirdLineArcZonePaint);

		drawFibArcZone(canvas, angleStart, angleSweep, thirdLineValue, fourthLineValue, fourthLineArcZonePaint);

		drawFibArcZone(canvas, angleStart, angleSweep, fourthLineValue, fifthLineValue, fifthLineArcZonePaint);

		canvas.restore();

		if (chartworks.getConfiguration().mc_showTrendLineOnFibonacciArc) {
			drawFibArcTrendLine(canvas);
		}
	}

	/**
	 * Same layering as drawFibonacciArc, but with full ovals centred midway between the points.
	 * The labels are centred on that midpoint's x because the text paints use center alignment.
	 */
	private void drawFibonacciCircle(Canvas canvas) {
		if (endX == null) {
			return;
		}
		canvas.save();
		float xPos = startX + (endX - startX) / 2f;
		canvas.drawOval(getFibCircleRect(firstLineValue), firstLineArcPaint);
		canvas.drawOval(getFibCircleRect(secondLineValue), secondLineArcPaint);
		canvas.drawOval(getFibCircleRect(thirdLineValue), thirdLineArcPaint);
		canvas.drawOval(getFibCircleRect(fourthLineValue), fourthLineArcPaint);
		canvas.drawOval(getFibCircleRect(fifthLineValue), fifthLineArcPaint);

		if (chartworks.getConfiguration().mc_showPercentagesOnFibonacciArc) {

			canvas.drawText(getFibArcText(firstLineValue), xPos, getFibCircleY(firstLineValue), firstLineArcTextPaint);
			canvas.drawText(getFibArcText(secondLineValue), xPos, getFibCircleY(secondLineValue), secondLineArcTextPaint);
			canvas.drawText(getFibArcText(thirdLineValue), xPos, getFibCircleY(thirdLineValue), thirdLineArcTextPaint);
			canvas.drawText(getFibArcText(fourthLineValue), xPos, getFibCircleY(fourthLineValue), fourthLineArcTextPaint);
			canvas.drawText(getFibArcText(fifthLineValue), xPos, getFibCircleY(fifthLineValue), fifthLineArcTextPaint);
		}

		drawFibCircleZone(canvas, null, firstLineValue, firstLineArcZonePaint);
		drawFibCircleZone(canvas, firstLineValue, secondLineValue, secondLineArcZonePaint);
		drawFibCircleZone(canvas, secondLineValue, thirdLineValue, thirdLineArcZonePaint);
		drawFibCircleZone(canvas, thirdLineValue, fourthLineValue, fourthLineArcZonePaint);
		drawFibCircleZone(canvas, fourthLineValue, fifthLineValue, fifthLineArcZonePaint);

		canvas.restore();

		if (chartworks.getConfiguration().mc_showTrendLineOnFibonacciArc) {
			drawFibCircleTrendLine(canvas);
		}
	}

	private void drawFibonacciRetracement(Canvas canvas) {
		if (endX == null) {
			return;
		}
		// Draws six horizontal lines from startX to endX: 0% at the end point's y, 100% at the
		// start point's y, and the intermediate levels from getFibonacciY. Every label sits at the
		// smaller of the two x values. The 0% and 100% lines use the shared color paint; the
		// others use level paints that setFibonacciColors must already have built.
		canvas.drawText(zeroText, getFibonacciTextPlacement(), endY, color);
		canvas.drawLine(startX, endY, endX, endY, color);
		canvas.drawText(firstLineText, getFibonacciTextPlacement(), getFibonacciY(firstLineValue), firstLinePaint);
		canvas.drawLine(startX, getFibonacciY(firstLineValue), endX, getFibonacciY(firstLineValue), firstLinePaint);
		canvas.drawText(secondLineText, getFibonacciTextPlacement(), getFibonacciY(secondLineValue), secondLinePaint);
		canvas.drawLine(startX, getFibonacciY(secondLineValue), endX, getFibonacciY(secondLineValue), secondLinePaint);
		canvas.drawText(thirdLineText, getFibonacciTextPlacement(), getFibonacciY(thirdLineValue), thirdLinePaint);
		canvas.drawLine(startX, getFibonacciY(thirdLineValue), endX, getFibonacciY(thirdLineValue), thirdLinePaint);
		canvas.drawText(fourthLineText, getFibonacciTextPlacement(), getFibonacciY(fourthLineValue), fourthLinePaint);
		canvas.drawLine(startX, getFibonacciY(fourthLineValue), endX, getFibonacciY(fourthLineValue), fourthLinePaint);
		canvas.drawText(oneHundredText, getFibonacciTextPlacement(), startY, color);
		canvas.drawLine(startX, startY, endX, startY, color);
	}

	private void drawFollowingLine(Canvas canvas) {
		// Draws a vertical line from the touch point down to the plot bottom on every chart. Only
		// the upper chart also gets a horizontal line to the plot's right edge and a circle at the
		// point. The stroke width uses the configured value as given, while the circle radius
		// converts it from dp.
		float yEndPlot = getShinobiChart().getPlotAreaRect().bottom;
		float xEndPlot = getShinobiChart().getPlotAreaRect().right;

		Configuration cfg = chartworks.getConfiguration();
		if (cfg != null) {
			int color = Color.parseColor(cfg.crossHairColor);
			float width = cfg.crossHairLineWidth;
			Paint paint = getStrokePaint(color, width);
			canvas.drawLine(startX, startY, startX, yEndPlot, paint);

			if (isUpperChart()) {
				canvas.drawLine(startX, startY, xEndPlot, startY, paint);
			}

			if (isUpperChart()) {
				float widthInPx = dpToPx(width);
				canvas.drawCircle(startX, startY, widthInPx, paint);
			}
		}
	}

	private void drawLevelLine(Canvas canvas) {
		// Horizontal at startY between the two x values; endY plays no part. Color and width are
		// re-read from configuration on every draw.
		setLevelLineColorAndWidth();
		canvas.drawLine(startX, startY, endX, startY, levelLineColor);
	}

	private void drawLine(Canvas canvas) {
		// Recolors the shared paint by slope and resets its width to 1 dp before each draw.
		setLineColor(color);
		canvas.drawLine(startX, startY, endX, endY, color);
	}

	/**
	 * Draws from the start point through the end point out to the edge of the displayed range.
	 * Example: start (100,200), end (200,150), maxXPix 1000 give xTravel 100, so x becomes 1000,
	 * slope -0.5 and y = 200 - 450 = -250; the clip trims the off-plot part. A vertical ray goes
	 * to the top edge (maxYPix) when moving up and to the bottom edge when moving down. Coincident
	 * points draw nothing.
	 */
	private void drawRay(Canvas canvas) {
		Configuration c = chartworks.getConfiguration();
		if (c == null || startX == null || endX == null) {
			return;
		}

		int color = getFibArcColor(c.rayLineColor);
		float widthLess = dpToPx(c.rayLineWidth);
		rayPaint = getStrokePaint(color, widthLess);

		if (maxXPix == 0) {
			getMinMaxPix();
		}

		float xTravel = endX - startX;
		float yTravel = endY - startY;

		float x = startX;
		float y = startY;

		if (xTravel != 0) {
			// line slope = y/x
			float m = yTravel / xTravel;

			if (xTravel > 0) {
				x = maxXPix;
			}
			else {
				x = minXPix;
			}
			y = startY + (m * (x - startX));
		}
		else if (yTravel < 0) {
			y = maxYPix;
		}
		else if (yTravel > 0) {
			y = minYPix;
		}
		else {
			return;
		}

		RectF clipRectangle = new RectF(minXPix, maxYPix, maxXPix, minYPix);
		canvas.clipRect(clipRectangle);

		canvas.drawLine(startX, startY, x, y, rayPaint);

	}

	/**
	 * Axis-aligned outline with opposite corners at the two points, drawn as four lines with a new
	 * paint per draw.
	 */
	private void drawRectangle(Canvas canvas) {
		Configuration c = chartworks.getConfiguration();
		if (c != null) {
			Paint mPaint = getStrokePaint(Color.parseColor(c.rectangleLineColor), dpToPx(c.rectangleLineWidth));
			// Ambiguous x/y hazard: assume given order of points is
			// anti/clockwise.
			canvas.drawLine(startX, startY, endX, startY, mPaint);
			canvas.drawLine(endX, startY, endX, endY, mPaint);
			canvas.drawLine(endX, endY, startX, endY, mPaint);
			canvas.drawLine(startX, endY, startX, startY, mPaint);
		}
	}

	private void drawReturnsLines(Canvas canvas) {
		// Both lines run from the top of the view to the plot-area height, in the color
		// setReturnColor just chose.
		float height = getShinobiChart().getPlotAreaRect().height();
		canvas.drawLine(startX, 0, startX, height, returnColor);
		canvas.drawLine(endX, 0, endX, height, returnColor);
	}

	private Paint getDefaultPaint() {
		Paint paint = new Paint();
		// The configured Fibonacci text size goes straight to setTextSize, which takes pixels.
		float size = chartworks.getConfiguration().mc_Fibonacci_textSize;
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		return paint;
	}

	private int getFibArcColor(String color) {
		return Color.parseColor(color);
	}

	/**
	 * Oval centred on the end point, with half-axes equal to the ratio times the x and y distances
	 * between the points. Example: start (100,200), end (300,100), ratio 0.5 give half-axes 100
	 * and 50, so the result is RectF(200, 50, 400, 150).
	 */
	private RectF getFibArcRect(float mRatio) {
		float xTravel = Math.abs(startX - endX) * mRatio;
		float yTravel = Math.abs(startY - endY) * mRatio;

		return new RectF(endX - xTravel, endY - yTravel, endX + xTravel, endY + yTravel);
	}

	/**
	 * Returns null when percentages are switched off; the draw methods check the same flag before
	 * drawing any text. Example: 0.382 gives "0.382" in decimal form and "38.2%" otherwise;
	 * Locale.US keeps the decimal separator a period.
	 */
	private String getFibArcText(float ratio) {
		Configuration c = chartworks.getConfiguration();

		String text = null;

		if (c.mc_showPercentagesOnFibonacciArc == true) {

			if (c.mc_showPercentagesAsDecimalsOnFibonacciArc == true) {
				// show as floating point
				text = Float.toString(ratio);
			}
			else {
				// show as a percentage
				text = String.format(Locale.US, "%2.1f", ratio * 100.f) + "%"; // add the % character
			}
		}

		return text;
	}

	private int getFibArcTextColor(String color) {
		// A null color, or one shorter than four characters, falls back to mid gray with a warning
		// instead of reaching parseColor.
		if (color == null || color.length() < 4) {
			MdLog.w(TAG, "getFibArcTextColor invalid color=" + color);
			color = "#888888";
		}
		else {
			MdLog.d(TAG, "getFibArcTextColor color=" + color);
		}

		return Color.parseColor(color);
	}

	/**
	 * Places a label near the point where this ratio's arc crosses the vertical through the end
	 * point; mY is that arc's vertical radius. When the end is above the start, the text goes just
	 * above the arc's lowest point, raised by twice 2 dp. Otherwise its baseline sits one text
	 * height plus 2 dp below the arc's top. Example: start y 300, end y 100, ratio 0.5, density 2
	 * give mY 100, so y = 100 + 100 - 8 = 192.
	 */
	private float getFibArcY(float mRatio) {
		float mY = Math.abs(endY - startY) * mRatio;

		Float textSizeF = chartworks.getConfiguration().mc_FibonacciArc_textSize;
		float textSize = getTextSizePx(textSizeF);

		float fudgeSize = getTextSizePx(2f);

		float y = 0;
		if (endY < startY) {
			// Draw text just below the curve
			y = endY + mY - fudgeSize * 2;
		}
		else {
			// Draw text above the curve
			y = endY - mY + textSize + fudgeSize;
		}

		return y;
	}

	/**
	 * Oval centred midway between the points, with half-axes of (0.5 + 0.205) times the ratio
	 * times the x and y spans. Example: start (100,200), end (300,100), ratio 1 give spans 200 and
	 * 100, extra margins 41 and 20.5, centre (200,150), so the result is RectF(59, 79.5, 341,
	 * 220.5).
	 */
	private RectF getFibCircleRect(float ratio) {
		float mRadiusX = Math.abs(startX - endX) * ratio;
		float mRadiusY = Math.abs(startY - endY) * ratio;

		float ovlleap = 0.205F;
		float xOvlPixels = mRadiusX * ovlleap;
		float yOvlPixels = mRadiusY * ovlleap;

		float xMid = startX + (endX - startX) / 2f;
		float yMid = startY + (endY - startY) / 2f;

		RectF mRect = new RectF(xMid - (mRadiusX / 2f) - xOvlPixels, yMid - (mRadiusY / 2f) - yOvlPixels, xMid + (mRadiusX / 2f) + xOvlPixels,
		                        yMid + (mRadiusY / 2f) + yOvlPixels);
		return mRect;
	}

	/**
	 * Derives the centre and vertical radius from the oval's rectangle. When the end is above the
	 * start, the label's baseline sits one text height plus 2 dp inside the top; otherwise it sits
	 * twice 2 dp above the bottom.
	 */
	private float getFibCircleY(float ratio) {
		RectF boundRect = getFibCircleRect(ratio);

		float yCentre = boundRect.top + (boundRect.bottom - boundRect.top) / 2f;
		float radiusY = yCentre - boundRect.top;

		Float textSizeF = chartworks.getConfiguration().mc_FibonacciArc_textSize;
		float textSize = getTextSizePx(textSizeF);

		float fudgeSize = getTextSizePx(2f);

		float y = 0;
		if (endY < startY) {
			// Draw text just below the circle
			y = yCentre - radiusY + textSize + fudgeSize;
		}
		else {
			// Draw text above the circle
			y = yCentre + radiusY - fudgeSize * 2;
		}

		return y;
	}

	private float getFibonacciTextPlacement() {
		// Labels go at the leftmost of the two points, so they line up whichever way the user
		// dragged.
		return startX < endX ? startX : endX;
	}

	/**
	 * Levels are measured from the end point back toward the start. Example: start y 200, end y
	 * 100 give mY 100; the end is above the start, so the 0.382 level is at 100 + 38.2 = 138.2.
	 */
	private float getFibonacciY(float mRatio) {
		float mY = Math.abs(endY - startY);
		if (endY > startY) {
			// end point is below start point on screen
			return endY - mY * mRatio;
		}

		return endY + mY * mRatio;

	}

	/**
	 * Reads the upper chart's displayed x and y ranges and converts their ends to pixels. Any
	 * exception is logged and leaves the fields as they were; while maxXPix stays zero, the next
	 * draw that needs the bounds tries again.
	 */
	private void getMinMaxPix() {
		try {
			NumberAxis xAxis = chartworks.getUpperChart().getXAxis().getXAxis();
			double xMin, xMax;
			NumberRange currentRange;

			currentRange = (NumberRange) xAxis.getCurrentDisplayedRange();
			xMin = currentRange.getMinimum();
			xMax = currentRange.getMaximum();

			minXPix = xAxis.getPixelValueForUserValue(xMin);
			maxXPix = xAxis.getPixelValueForUserValue(xMax);

			NumberAxis yAxis = chartworks.getUpperChart().getYAxis();

			double yMin, yMax;

			currentRange = (NumberRange) yAxis.getCurrentDisplayedRange();
			yMin = currentRange.getMinimum();
			yMax = currentRange.getMaximum();

			minYPix = yAxis.getPixelValueForUserValue(yMin);
			maxYPix = yAxis.getPixelValueForUserValue(yMax);
		} catch (Exception e) {
			MdLog.w(TAG, "getMinMaxPix exception: " + e.getMessage());
		}
	}

	/**
	 * Outline-only paint with the width in pixels, used by every line-based annotation.
	 */
	private Paint getStrokePaint(int color, float width) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(width);
		return mPaint;
	}

	/**
	 * Center-aligned text paint, so the x given to drawText is the middle of the label.
	 */
	private Paint getTextPaint(int color, Float size) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setTextSize(size);
		mPaint.setTextAlign(Paint.Align.CENTER);
		return mPaint;
	}

	/**
	 * Converts dp to pixels with the display density; for example, 12 at density 2.0 gives 24.
	 */
	private float getTextSizePx(Float sizeDp) {
		float scale = getResources().getDisplayMetrics().density;
		return sizeDp * scale;
	}

	/**
	 * Picks the point order so that the left point's y is startValue and the right point's y is
	 * endValue, then compares them in screen pixels. Example: start (100,200), end (300,100) give
	 * startValue 100 and endValue 200; endValue is larger, so the up color is used. When
	 * slope-based coloring is off, the up color is returned every time.
	 */
	private int getTrendLineColor() {
		float startValue = 0;
		float endValue = 0;
		if (startX < endX) {
			startValue = endY;
			endValue = startY;
		}
		else {
			startValue = startY;
			endValue = endY;
		}
		if (!chartworks.getConfiguration().isTrendlineColorBasedOnSlope || endValue > startValue) {
			return Color.parseColor(chartworks.getConfiguration().trendLineUpColor);
		}
		else if (endValue < startValue) {
			return Color.parseColor(chartworks.getConfiguration().trendLineDownColor);
		}
		else {
			// startValue & endValue are the same
			return Color.parseColor(chartworks.getConfiguration().trendLineNeutralColor);
		}

	}

	/**
	 * Fill-style paint used for the Fibonacci zones.
	 */
	private Paint getZonePaint(int color) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL);
		return mPaint;
	}

	/**
	 * Identity check against the upper chart's own view, so the crosshair extras draw only there.
	 */
	private boolean isUpperChart() {
		return this == chartworks.getUpperChart().getChartView();
	}

	/**
	 * Clamps an x value to the plot area's left and right edges; null passes through. Example:
	 * with edges 40 and 1000, 10 becomes 40 and 1200 becomes 1000.
	 */
	private Float keepWithinBondsForX(Float val) {
		if (val == null) {
			return null;
		}
		Rect bounds = getShinobiChart().getPlotAreaRect();
		if (val <= bounds.left) {
			return (float) bounds.left;
		}
		if (val >= bounds.right) {
			return (float) bounds.right;
		}
		return val;
	}

	/**
	 * Clamps a y value to the plot area's top and bottom edges in the same way; null passes
	 * through.
	 */
	private Float keepWithinBondsForY(Float val) {
		if (val == null) {
			return null;
		}
		Rect bounds = getShinobiChart().getPlotAreaRect();
		if (val <= bounds.top) {
			return (float) bounds.top;
		}
		if (val >= bounds.bottom) {
			return (float) bounds.bottom;
		}
		return val;
	}

	/**
	 * Centres the popup horizontally between the two lines and places it vertically at a
	 * configured fraction of the plot height below the view's top on screen. Example: startX 100,
	 * endX 300, popup 120 by 80, view top 50, plot height 400, fraction 0.25 give x = 200 - 60 =
	 * 140 and y = 50 + 100 - 40 = 110. The int cast applies to the sum before halving, so the
	 * halving is integer division.
	 */
	private void moveReturnsCalculatorPopup() {
		if (popupWindow != null && startX != null && endX != null && popupWindow != null && returnsViewTop != null) {
			int popupWidth = popupWindow.getContentView().getWidth();
			int popupHeight = popupWindow.getContentView().getHeight();
			int screenX = (int) (endX + startX) / 2 - (popupWidth / 2);
			int[] val = new int[2];
			getLocationOnScreen(val);
			int screenY = (val[1]) + (int) (getShinobiChart().getPlotAreaRect().height() * chartworks.getConfiguration().returnsYPositionPercentage)
				- (popupHeight / 2);
			popupWindow.update(screenX, screenY, popupWindow.getWidth(), popupWindow.getHeight());

			// The text is refreshed on every move, so the popup always shows the prices that
			// setReturnColor stored during the same redraw.
			setReturnsCalcText();
		}
	}

	/**
	 * When no divider color is configured, the paint stays null. dispatchDraw then calls this
	 * again on each default-mode draw and never draws dividers.
	 */
	private void setDividerPaint(Configuration configuration) {

		String colorDateDividers = configuration.colorDateDividers;
		int color = 0;
		if (colorDateDividers != null) {
			color = Color.parseColor(colorDateDividers);
			this.dateDividerPaint = new Paint();
			this.dateDividerPaint.setColor(color);
			this.dateDividerPaint.setStrokeWidth(DATE_DIVIDER_STROKE_WIDTH);
		}

	}

	private void setFibonacciArcColors() {
		Configuration c = chartworks.getConfiguration();

		if (c != null) {
			// Text size is converted from dp. The trend paint is 4 px wide, each arc outline 2 px,
			// and each zone and label gets its own paint, all from the current configuration.
			float textSize = getTextSizePx(c.mc_FibonacciArc_textSize);

			int color = getFibArcColor(c.mc_Fibonacci_color);
			trendPaint = getStrokePaint(color, TREND_LINE_STROKE_WIDTH);

			firstLineArcColor = getFibArcColor(c.mc_FibonacciArc_firstLineColor);
			firstLineArcPaint = getStrokePaint(firstLineArcColor, ARC_STROKE_WIDTH);
			firstLineArcZoneColor = getFibArcColor(c.mc_FibonacciArc_firstZoneColor);
			firstLineArcZonePaint = getZonePaint(firstLineArcZoneColor);

			secondLineArcColor = getFibArcColor(c.mc_FibonacciArc_secondLineColor);
			secondLineArcPaint = getStrokePaint(secondLineArcColor, ARC_STROKE_WIDTH);
			secondLineArcZoneColor = getFibArcColor(c.mc_FibonacciArc_secondZoneColor);
			secondLineArcZonePaint = getZonePaint(secondLineArcZoneColor);

			thirdLineArcColor = getFibArcColor(c.mc_FibonacciArc_thirdLineColor);
			thirdLineArcPaint = getStrokePaint(thirdLineArcColor, ARC_STROKE_WIDTH);
			thirdLineArcZoneColor = getFibArcColor(c.mc_FibonacciArc_thirdZoneColor);
			thirdLineArcZonePaint = getZonePaint(thirdLineArcZoneColor);

			fourthLineArcColor = getFibArcColor(c.mc_FibonacciArc_fourthLineColor);
			fourthLineArcPaint = getStrokePaint(fourthLineArcColor, ARC_STROKE_WIDTH);
			fourthLineArcZoneColor = getFibArcColor(c.mc_FibonacciArc_fourthZoneColor);
			fourthLineArcZonePaint = getZonePaint(fourthLineArcZoneColor);

			fifthLineArcColor = getFibArcColor(c.mc_FibonacciArc_endLineColor);
			fifthLineArcPaint = getStrokePaint(fifthLineArcColor, ARC_STROKE_WIDTH);
			fifthLineArcZoneColor = getFibArcColor(c.mc_FibonacciArc_fifthZoneColor);
			fifthLineArcZonePaint = getZonePaint(fifthLineArcZoneColor);

			firstLineArcTextColor = getFibArcTextColor(c.mc_FibonacciArc_firstLabelColor);
			firstLineArcTextPaint = getTextPaint(firstLineArcTextColor, textSize);

			secondLineArcTextColor = getFibArcTextColor(c.mc_FibonacciArc_secondLabelColor);
			secondLineArcTextPaint = getTextPaint(secondLineArcTextColor, textSize);

			thirdLineArcTextColor = getFibArcTextColor(c.mc_FibonacciArc_thirdLabelColor);
			thirdLineArcTextPaint = getTextPaint(thirdLineArcTextColor, textSize);

			fourthLineArcTextColor = getFibArcTextColor(c.mc_FibonacciArc_fourthLabelColor);
			fourthLineArcTextPaint = getTextPaint(fourthLineArcTextColor, textSize);

			fifthLineArcTextColor = getFibArcTextColor(c.mc_FibonacciArc_endLabelColor);
			fifthLineArcTextPaint = getTextPaint(fifthLineArcTextColor, textSize);
		}
		else {
			MdLog.w(TAG, "setFibonacciArcColors: configuration data is not available");
		}
	}

	private void setFibonacciCircleColors() {
		// Circles use exactly the same paints and colors as arcs.
		setFibonacciArcColors();
	}

	/**
	 * Sets the shared paint's color and text size for the 0% and 100% lines, then builds one paint
	 * per intermediate level. Requires chartworks and its configuration to be set.
	 */
	private void setFibonacciColors() {
		int mc_Fibonacci_color;

		mc_Fibonacci_color = Color.parseColor(chartworks.getConfiguration().mc_Fibonacci_color);
		color.setColor(mc_Fibonacci_color);

		color.setTextSize(chartworks.getConfiguration().mc_Fibonacci_textSize);

		firstLinePaint = getDefaultPaint();
		firstLinePaint.setColor(Color.parseColor(chartworks.getConfiguration().mc_Fibonacci_firstLineColor));

		secondLinePaint = getDefaultPaint();
		secondLinePaint.setColor(Color.parseColor(chartworks.getConfiguration().mc_Fibonacci_secondLineColor));

		thirdLinePaint = getDefaultPaint();
		thirdLinePaint.setColor(Color.parseColor(chartworks.getConfiguration().mc_Fibonacci_thirdLineColor));

		fourthLinePaint = getDefaultPaint();
		fourthLinePaint.setColor(Color.parseColor(chartworks.getConfiguration().mc_Fibonacci_fourthLineColor));
	}

	private void setLevelLineColorAndWidth() {
		// Set color of our levelLineColor
		levelLineColor.setColor(Color.parseColor(chartworks.getConfiguration().levelLineColor));
		setLevelLineWidthDp(chartworks.getConfiguration().levelLineWidth);
	}

	private void setLevelLineWidthDp(float dp) {
		// The width goes through NumberAxisFormatter.convertDpToPixel before being applied as the
		// stroke width.
		float px = NumberAxisFormatter.convertDpToPixel(dp, getContext());
		// Set stroke width for levelLineColor
		levelLineColor.setStrokeWidth(px);
	}

	private void setLineColor(Paint paint) {
		// Colors the paint passed in, but the 1 dp width is always applied to the shared color
		// paint through setLineWidthDp.
		paint.setColor(getTrendLineColor());
		setLineWidthDp(defaultLineWidthDp);
	}

	private void setLineWidthDp(float dp) {
		float px = NumberAxisFormatter.convertDpToPixel(dp, getContext());
		// Set stroke width for line
		color.setStrokeWidth(px);
	}

	/**
	 * Snaps both line positions to the nearest dates in the price adapter, orders them, then scans
	 * the displayed data points for prices at exactly those x values. Once both are found, the
	 * line color becomes rising, falling or no-change, which fall back to green, red and gray when
	 * not configured. Once past the early returns, the dates and prices are stored in returnsData;
	 * a price that was not found is stored as null and the color keeps its previous value.
	 */
	private void setReturnColor() throws Exception {

		if ((priceSeries == null) || (startX == null) || (endX == null)) {
			return;
		}

		ChartDataAdapter chartDataAdapter = (ChartDataAdapter) priceSeries.getDataAdapter();
		if (chartDataAdapter == null) {
			return;
		}

		XAxis xAxis = chartworks.getUpperChart().getXAxis();

		Date startDate = DateDifference.getNearestDate(chartDataAdapter,
		                                               xAxis.doubleToDate((Double) getShinobiChart().getXAxis().getUserValueForPixelValue(startX)),
		                                               chartworks.getUpperChart());
		Date endDate = DateDifference.getNearestDate(chartDataAdapter,
		                                             xAxis.doubleToDate((Double) getShinobiChart().getXAxis().getUserValueForPixelValue(endX)),
		                                             chartworks.getUpperChart());



		// The lines can end up in either order, so the dates are swapped to keep the start
		// earlier.
		if (startDate.after(endDate)) {
			Date temp = startDate;
			startDate = endDate;
			endDate = temp;
		}

		Double startDateLong = xAxis.dateToDouble(startDate);
		Double endDateLong = xAxis.dateToDouble(endDate);

		if ((endDateLong == null) || (startDateLong == null)) {
			return;
		}

		int risingColor = Color.GREEN;

		String strRisingColor = chartworks.getConfiguration().colorReturnsCalculatorRising;
		if (strRisingColor != null)
			risingColor = Color.parseColor(strRisingColor);

		int fallingColor = Color.RED;

		String strFallingColor = chartworks.getConfiguration().colorReturnsCalculatorFalling;
		if (strFallingColor != null)
			fallingColor = Color.parseColor(strFallingColor);

		int noChangeColor = Color.GRAY;

		String strneutralColor = chartworks.getConfiguration().colorReturnsCalculatorNoChange;
		if (strneutralColor != null)
			noChangeColor = Color.parseColor(strneutralColor);

		Double endPriceValue = null;
		Double startPriceValue = null;

		// Double.equals matches only a Double with the same value, so a point counts only if its x
		// is exactly the snapped date's value. The loop ends once both prices are found.
		for (DataPoint dp : (List<DataPoint>) chartDataAdapter.getDataPointsForDisplay()) {
			if (startDateLong.equals(dp.getX())) {
				startPriceValue = (Double) dp.getY();

			}
			else if (endDateLong.equals(dp.getX())) {
				endPriceValue = (Double) dp.getY();
			}

			if ((startPriceValue == null) || (endPriceValue == null)) {
				continue;
			}

			if (endPriceValue > startPriceValue) {
				returnColor.setColor(risingColor);
			}
			else if (endPriceValue < startPriceValue) {
				returnColor.setColor(fallingColor);
			}
			else {
				returnColor.setColor(noChangeColor);
			}
			break;
		}

		// Stroke width is set in pixels on every call.
		returnColor.setStrokeWidth(3);

		returnsData.setStartDate(startDate);
		returnsData.setEndDate(endDate);
		returnsData.setStartPrice(startPriceValue);
		returnsData.setEndPrice(endPriceValue);

	}

	private void setReturnsCalcText() {

		// If any prerequisite is missing, the mode is switched to NO_DRAWING, which goes through
		// setDrawMode and so also hides the popup.
		if ((startX == null) || (endX == null) || (returnsViewTop == null) || (chartworks == null) || (chartworks.getRawChartData() == null)) {
			setDrawMode(DrawingMode.NO_DRAWING);
			return;
		}

		String timeZone = chartworks.getConfiguration().timeZone;

		// calculate trading session timezone from the chart configuration
		TradingSession primaryTradingSession;
		// Offset stays zero when there is no chart manager or primary session.
		int tradingSessionUtcOffsetMinutes = 0;
		ChartManager cm = chartworks.getIndicatorsManager().getChartManager();
		if ((cm != null) && ((primaryTradingSession = cm.getPrimaryTradingSession()) != null)) {
			tradingSessionUtcOffsetMinutes = primaryTradingSession.getUtcOffsetMinutes();
		}

		int tradingSessionUtcOffsetSeconds = tradingSessionUtcOffsetMinutes * SEC_PER_MINUTE;
		// getAvailableIDs takes milliseconds: an offset of -300 minutes becomes -18,000 s, then
		// -18,000,000 ms, and the first matching zone id replaces the configured one.
		if (chartworks.getConfiguration().allowTimeZoneOffset) {
			String[] ids = TimeZone.getAvailableIDs(tradingSessionUtcOffsetSeconds * 1000);

			// use the first timezone from the available id's
			if (ids[0] != null) {
				timeZone = ids[0];
			}

		}

		ReturnsData rd = returnsData;
		rd.setTimeZone(timeZone);

		// The top line shows the date, with the time added on a second line only for intraday
		// data; the bottom area takes four lines from returnsData.
		returnsViewTopString.append(rd.getLine1Text()); // date only

		// daily data ignores the time
		if (chartworks.getRawChartData().isIntraday()) {
			returnsViewTopString.append("\n");
			returnsViewTopString.append(rd.getLine2Text()); // time only
		}
		returnsViewTop.setText(returnsViewTopString.toString());
		returnsViewTopString.setLength(0);

		returnsViewBottomString.append(rd.getLine3Text());
		returnsViewBottomString.append("\n");
		returnsViewBottomString.append(rd.getLine4Text());
		returnsViewBottomString.append("\n");
		returnsViewBottomString.append(rd.getLine5Text());
		returnsViewBottomString.append("\n");
		returnsViewBottomString.append(rd.getLine6Text());
		returnsViewBottom.setText(returnsViewBottomString.toString());
		returnsViewBottomString.setLength(0);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The chart draws first, so annotations paint over it. Exceptions from any mode are caught
		// and logged, so a failed annotation still leaves the chart drawn.
		super.dispatchDraw(canvas);
		try {
			switch (drawMode) {
			// Without both x values this case falls into the level-line case, whose same null
			// check then draws nothing.
			case DrawingMode.TREND_LINE: // line
				if ((startX != null) && (endX != null)) {
					drawLine(canvas);
					break;
				}
			case DrawingMode.LEVEL_LINE: // level line
				if ((startX != null) && (endX != null)) {
					drawLevelLine(canvas);
				}
				break;
			case DrawingMode.FIBONACCI_RETRACEMENT: // Fibonacci retracement
				drawFibonacciRetracement(canvas);
				break;
			case DrawingMode.FIBONACCI_ARC: // Fibonacci arc
				drawFibonacciArc(canvas);
				break;
			case DrawingMode.FIBONACCI_CIRCLE: // Fibonacci circle
				drawFibonacciCircle(canvas);
				break;
			case Chart.FOLLOWING_LINE: // following line
				drawFollowingLine(canvas);
				break;
			case Chart.RETURN_LINES: // returns calculator
				// Order matters: the prices and color are set first, the lines use that color, the
				// popup text reads the freshly filled returnsData, and the listener gets the same
				// object.
				setReturnColor();
				drawReturnsLines(canvas);
				moveReturnsCalculatorPopup();
				chartUpdates.returnsData(returnsData);
				break;
			case DrawingMode.RAY: // ray
				if ((startX != null) && (endX != null)) {
					drawRay(canvas);
				}
				break;
			case DrawingMode.EXTENDED_LINE: // extended line
				if ((startX != null) && (endX != null)) {
					drawExtendedLine(canvas);
				}
				break;
			case DrawingMode.RECTANGLE: // rectangle
				if ((startX != null) && (endX != null)) {
					drawRectangle(canvas);
				}
				break;
			case DrawingMode.ELLIPSE: // ellipse
				if ((startX != null) && (endX != null)) {
					drawEllipse(canvas);
				}
				break;
			case DrawingMode.ARROW: // arrow
				if ((startX != null) && (endX != null)) {
					drawArrow(canvas);
				}
				break;
			default:
				// For modes without an annotation, the divider paint and show flag come from
				// configuration on the first such draw that has one. Dividers appear only for
				// intraday data.
				if ((null == dateDividerPaint) && (null != chartworks)) {
					Configuration configuration = chartworks.getConfiguration();
					if (null != configuration) {
						setDividerPaint(configuration);
						showDateDividers = configuration.showDateDividers;
					}
				}

				if (showDateDividers && (null != chartworks) && (chartworks.isIntraday()) && (null != dateDividerPaint)) {
					drawDateDividers(canvas);
				}
			}
		} catch (Exception e) {
			MdLog.w(TAG, "dispatchDraw exception: " + e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// While returns mode is active and the lift flag is clear, every event goes straight to
		// onTouchEvent, bypassing the chart's normal dispatch. Once the flag is set, events take
		// the normal path until setDrawMode enters returns mode again and clears it.
		if ((drawMode == Chart.RETURN_LINES) && (bothFingersUpDuringReturnsCalc == false)) {
			return onTouchEvent(event);
		}

		return super.dispatchTouchEvent(event);
	}

	public float dpToPx(float dp) {
		// Multiplies by the display density; for example, 3 dp at density 2.0 gives 6 px.
		return dp * getResources().getDisplayMetrics().density;
	}

	public Paint getColor() {
		return color;
	}

	/**
	 * get draw mode
	 */
	public int getDrawMode() {
		return drawMode;
	}

	/**
	 * get end point
	 */

	public Float getEndX() {
		return endX;
	}

	public Float getEndY() {
		return endY;
	}

	/**
	 * Captures the current arc geometry as five FibonacciArc objects. Each gets its own rectangle
	 * plus the previous level's rectangle, with null for the first. Only the last gets the
	 * configured trend-line flag; the rest get false. Requires endX to be set, and uses the color
	 * fields that setFibonacciArcColors fills.
	 */
	public ArrayList<FibonacciArc> getFibonacciArcs() {
		ArrayList<FibonacciArc> arcs = new ArrayList<FibonacciArc>();
		Boolean showTrendLine = chartworks.getConfiguration().mc_showTrendLineOnFibonacciArc;
		float textSize = getTextSizePx(chartworks.getConfiguration().mc_FibonacciArc_textSize);
		float x = endX;
		int trendLineColor = getTrendLineColor();

		Boolean notProcessed = false;

		FibonacciArc arc = new FibonacciArc(getFibArcText(firstLineValue), x, getFibArcY(firstLineValue), textSize, firstLineArcTextColor,
		                                    firstLineArcColor, trendLineColor, firstLineArcZoneColor, startX, startY, endX, endY,
		                                    getFibArcRect(firstLineValue), null, notProcessed);
		arcs.add(arc);

		arc = new FibonacciArc(getFibArcText(secondLineValue), x, getFibArcY(secondLineValue), textSize, secondLineArcTextColor, secondLineArcColor,
		                       trendLineColor, secondLineArcZoneColor, startX, startY, endX, endY, getFibArcRect(secondLineValue),
		                       getFibArcRect(firstLineValue), notProcessed);
		arcs.add(arc);

		arc = new FibonacciArc(getFibArcText(thirdLineValue), x, getFibArcY(thirdLineValue), textSize, thirdLineArcTextColor, thirdLineArcColor,
		                       trendLineColor, thirdLineArcZoneColor, startX, startY, endX, endY, getFibArcRect(thirdLineValue),
		                       getFibArcRect(secondLineValue), notProcessed);
		arcs.add(arc);

		arc = new FibonacciArc(getFibArcText(fourthLineValue), x, getFibArcY(fourthLineValue), textSize, fourthLineArcTextColor, fourthLineArcColor,
		                       trendLineColor, fourthLineArcZoneColor, startX, startY, endX, endY, getFibArcRect(fourthLineValue),
		                       getFibArcRect(thirdLineValue), notProcessed);
		arcs.add(arc);

		arc = new FibonacciArc(getFibArcText(fifthLineValue), x, getFibArcY(fifthLineValue), textSize, fifthLineArcTextColor, fifthLineArcColor,
		                       trendLineColor, fifthLineArcZoneColor, startX, startY, endX, endY, getFibArcRect(fifthLineValue),
		                       getFibArcRect(fourthLineValue), showTrendLine);
		arcs.add(arc);

		return arcs;
	}

	/**
	 * Only the full-size circle with the given color; the width is converted from dp to pixels
	 * before it is stored.
	 */
	public FibonacciCircle getFibonacciCircle(int color, float lineWidth) {
		Boolean notProcessed = false;
		FibonacciCircle circle = new FibonacciCircle(null, 0, 0, 0, 0, color, 0, 0, startX, startY, endX, endY, getFibCircleRect(fifthLineValue),
		                                             null, notProcessed);
		float px = dpToPx(lineWidth); // Make lineWidth be DP
		circle.setLineWidth(px);
		return circle;
	}

	/**
	 * Same layout as getFibonacciArcs, using oval rectangles and label positions from
	 * getFibCircleY, with every label at the midpoint's x.
	 */
	public ArrayList<FibonacciCircle> getFibonacciCircles() {
		ArrayList<FibonacciCircle> circles = new ArrayList<FibonacciCircle>();
		float x = startX + (endX - startX) / 2f;
		Boolean showTrendLine = chartworks.getConfiguration().mc_showTrendLineOnFibonacciArc;

		int trendLineColor = getTrendLineColor();

		float textSize = getTextSizePx(chartworks.getConfiguration().mc_FibonacciArc_textSize);

		Boolean notProcessed = false;
		FibonacciCircle circle = new FibonacciCircle(getFibArcText(firstLineValue), x, getFibCircleY(firstLineValue), textSize, firstLineArcTextColor,
		                                             firstLineArcColor, trendLineColor, firstLineArcZoneColor, startX, startY, endX, endY,
		                                             getFibCircleRect(firstLineValue), null, notProcessed);
		circles.add(circle);

		circle = new FibonacciCircle(getFibArcText(secondLineValue), x, getFibCircleY(secondLineValue), textSize, secondLineArcTextColor,
		                             secondLineArcColor, trendLineColor, secondLineArcZoneColor, startX, startY, endX, endY,
		                             getFibCircleRect(secondLineValue), getFibCircleRect(firstLineValue), notProcessed);
		circles.add(circle);

		circle = new FibonacciCircle(getFibArcText(thirdLineValue), x, getFibCircleY(thirdLineValue), textSize, thirdLineArcTextColor, thirdLineArcColor,
		                             trendLineColor, thirdLineArcZoneColor, startX, startY, endX, endY, getFibCircleRect(thirdLineValue),
		                             getFibCircleRect(secondLineValue), notProcessed);
		circles.add(circle);

		circle = new FibonacciCircle(getFibArcText(fourthLineValue), x, getFibCircleY(fourthLineValue), textSize, fourthLineArcTextColor,
		                             fourthLineArcColor, trendLineColor, fourthLineArcZoneColor, startX, startY, endX, endY,
		                             getFibCircleRect(fourthLineValue), getFibCircleRect(thirdLineValue), notProcessed);
		circles.add(circle);

		circle = new FibonacciCircle(getFibArcText(fifthLineValue), x, getFibCircleY(fifthLineValue), textSize, fifthLineArcTextColor, fifthLineArcColor,
		                             trendLineColor, fifthLineArcZoneColor, startX, startY, endX, endY, getFibCircleRect(fifthLineValue),
		                             getFibCircleRect(fourthLineValue), showTrendLine);
		circles.add(circle);

		return circles;
	}

	/**
	 * Six entries in the same order as drawFibonacciRetracement, each with its label position,
	 * paint and line ends, running from 0% at the end point to 100% at the start.
	 */
	public ArrayList<FibonacciRetracment> getFibonacciRetracments() {
		ArrayList<FibonacciRetracment> retracments = new ArrayList<FibonacciRetracment>();
		FibonacciRetracment retracment = new FibonacciRetracment(zeroText, getFibonacciTextPlacement(), endY, color, startX, endY, endX, endY);
		retracments.add(retracment);

		retracment = new FibonacciRetracment(firstLineText, getFibonacciTextPlacement(), getFibonacciY(firstLineValue), firstLinePaint, startX,
		                                     getFibonacciY(firstLineValue), endX, getFibonacciY(firstLineValue));
		retracments.add(retracment);

		retracment = new FibonacciRetracment(secondLineText, getFibonacciTextPlacement(), getFibonacciY(secondLineValue), secondLinePaint, startX,
		                                     getFibonacciY(secondLineValue), endX, getFibonacciY(secondLineValue));
		retracments.add(retracment);

		retracment = new FibonacciRetracment(thirdLineText, getFibonacciTextPlacement(), getFibonacciY(thirdLineValue), thirdLinePaint, startX,
		                                     getFibonacciY(thirdLineValue), endX, getFibonacciY(thirdLineValue));
		retracments.add(retracment);

		retracment = new FibonacciRetracment(fourthLineText, getFibonacciTextPlacement(), getFibonacciY(fourthLineValue), fourthLinePaint, startX,
		                                     getFibonacciY(fourthLineValue), endX, getFibonacciY(fourthLineValue));
		retracments.add(retracment);

		retracment = new FibonacciRetracment(oneHundredText, getFibonacciTextPlacement(), startY, color, startX, startY, endX, startY);
		retracments.add(retracment);

		return retracments;
	}

	/**
	 * get level line color
	 */
	public Paint getLevelLineColor() {
		return levelLineColor;
	}

	/**
	 * get start point
	 */

	public Float getStartX() {
		return startX;
	}

	public Float getStartY() {
		return startY;
	}

	public int getViewWidth() {
		// Before layout the view's width is zero, so the default display's width is returned
		// instead.
		int width = getWidth();
		if (width == 0) {
			Point point = new Point();
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
			width = point.x;
		}
		return width;
	}

	public void hideReturnsCalcPopup() {
		// Clears the popup fields only when the popup is showing; a popup that was created but
		// never shown keeps its references.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				returnsViewTop = null;
				returnsViewBottom = null;

				returnsViewLayout = null;
				returnsViewDivider = null;
			}
		}

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Ensure that popupWindow belonging to this instance of
		// MarkitChartView is gone
		hideReturnsCalcPopup();

		// Hiding the popup here keeps it from staying on screen when this view is saved and
		// recreated.
		return super.onSaveInstanceState();
	}

	/**
	 * Handles the two-finger drag that positions the returns calculator lines.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handle touch events as we see fit
		switch (event.getActionMasked()) {
		// Claiming the down event keeps the rest of the gesture coming here.
		case MotionEvent.ACTION_DOWN:
			return true;

		case MotionEvent.ACTION_MOVE:
			// With two fingers, the left finger becomes the start line and the right the end line;
			// the y values are kept and clamped again. Other pointer counts return false without
			// moving anything.
			if (event.getPointerCount() == 2) {
				boolean finger0xLower = false;
				float finger0x = event.getX(0);
				float finger1x = event.getX(1);
				if (finger0x < finger1x) {
					finger0xLower = true;
				}

				float leftx, rightx;

				if (finger0xLower) {
					leftx = finger0x;
					rightx = finger1x;
				}
				else {
					leftx = finger1x;
					rightx = finger0x;
				}

				// Keep start and end x-axis co-ordinates of the returns line in
				// chronological order
				setStartPoint(leftx, getStartY());
				setEndPoint(rightx, getEndY());

				invalidate();

				return true;
			}
			return false;

		case MotionEvent.ACTION_UP:
			// A single-pointer lift sets the flag that hands later events back to normal dispatch.
			if (event.getPointerCount() == 1) {
				bothFingersUpDuringReturnsCalc = true;
			}
			return false;

		default:
			break;
		}

		return super.onTouchEvent(event);

	}

	public void setChartUpdates(ChartUpdates chartUpdates) {
		this.chartUpdates = chartUpdates;
	}

	public void setChartworks(ChartworksImpl chartWorks) {
		chartworks = chartWorks;
	}

	/**
	 * set color
	 */
	public void setColor() {
		// Creates white paints with text size 20. The level-line paint gets its color only when
		// drawLevelLine reads configuration. Calling this again replaces any paints set through
		// the setters.
		color = new Paint();
		color.setAntiAlias(true);
		color.setTextSize(20);
		color.setColor(Color.parseColor("#FFFFFF"));
		returnColor = new Paint();
		returnColor.setAntiAlias(true);
		returnColor.setTextSize(20);
		returnColor.setColor(Color.parseColor("#FFFFFF"));
		levelLineColor = new Paint();
		levelLineColor.setAntiAlias(true);
		levelLineColor.setTextSize(20);
	}

	/**
	 * set color
	 */
	public void setColor(Paint Color) {
		color = Color;
	}

	/**
	 * set draw mode
	 */
	public void setDrawMode(int drawMode) {
		// Leaving returns mode hides the popup. Entering a Fibonacci mode rebuilds its paints from
		// configuration. Entering returns mode clears the lift flag so touches reach onTouchEvent
		// again, then shows or moves the popup. Setting the same mode again repeats this setup.
		this.drawMode = drawMode;

		if (drawMode != Chart.RETURN_LINES) {
			hideReturnsCalcPopup();
		}

		if (drawMode == DrawingMode.FIBONACCI_RETRACEMENT) {
			setFibonacciColors();
		}
		else if (drawMode == DrawingMode.FIBONACCI_ARC) {
			setFibonacciArcColors();
		}
		else if (drawMode == DrawingMode.FIBONACCI_CIRCLE) {
			setFibonacciCircleColors();
		}
		else if (drawMode == Chart.RETURN_LINES) {
			bothFingersUpDuringReturnsCalc = false;
			showReturnsCalcPopup();
		}
	}

	/**
	 * set end point
	 */
	public void setEndPoint(Float x, Float y) {

		// Points are clamped to the plot area before they are stored; a null coordinate stays
		// null.
		x = keepWithinBondsForX(x);
		y = keepWithinBondsForY(y);

		endX = x;
		endY = y;
	}

	/**
	 * set level line color
	 */
	public void setLevelLineColor(Paint levelLineColor) {
		this.levelLineColor = levelLineColor;
	}

	/**
	 * Set series used when computing returns
	 *
	 * @param priceSeries
	 */
	public void setPriceSeries(LineSeries priceSeries) {
		this.priceSeries = priceSeries;
	}

	/**
	 * set start point
	 */
	public void setStartPoint(Float x, Float y) {
		// Same clamping as setEndPoint, so both anchors always lie within the plot area when set.
		x = keepWithinBondsForX(x);
		y = keepWithinBondsForY(y);

		startX = x;
		startY = y;
	}

	public void showReturnsCalcPopup() {
		// Inflates the popup views from the layout the first time. A PopupWindow needs a window
		// token, so until the upper chart's view is attached, the views are inflated but no popup
		// is created. The next call then inflates again, and moveReturnsCalculatorPopup does
		// nothing. The popup is first shown at (0,0) and then moved into place.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) chartworks.getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			View inflatedLayout = layoutInflater.inflate(R.layout.sample_returns_calculator_view, null);

			returnsViewLayout = (LinearLayout) inflatedLayout;
			returnsViewTop = (TextView) inflatedLayout.findViewById(R.id.ReturnsCalculatorTextViewTop);
			returnsViewBottom = (TextView) inflatedLayout.findViewById(R.id.ReturnsCalculatorTextViewBottom);
			returnsViewDivider = inflatedLayout.findViewById(R.id.ReturnsCalculatorTextViewDivider);

			if (chartworks.getUpperChart().getChartView().getWindowToken() != null) {
				popupWindow = new PopupWindow(inflatedLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				customizeReturnsCalculatorForConfig();
				popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0);
			}
		}
		moveReturnsCalculatorPopup();
	}
}
