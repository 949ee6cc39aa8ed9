/*
 * Draws a Fibonacci arc as a child view placed over a Shinobi chart, converting the arc's
 * data-space range, text point, trend start and optional clip range into pixels relative to the
 * view's own top-left corner. The setters for chart, ranges and points must run before setArc,
 * because setArc builds the paints and start angle from the arc and then, once both chart axes
 * exist, runs setMeasure and redraws. onMeasure repeats the pixel conversion on each layout pass
 * so the view follows axis changes. onDraw paints a half-oval outline, optional text, a filled
 * zone with the clip region cut out, and an optional trend line.
 */
package markit.android.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.ShinobiChart;

import markit.android.DataObjects.FibonacciArc;

/**
 * Implements a custom arc graphical view to display a fib arc; extended from View
 **/
public class FibonacciArcView extends View {

    /**
     * Constants
     */
    private static final float ARC_STROKE_WIDTH = 2;
    /**
     * The arc always spans half the oval; the start angle picks which half.
     */
    private static final Float SWEEP_ANGLE = 180f;
    private static final float TREND_LINE_STROKE_WIDTH = 4;

    /**
     * Private variables
     */
    private Paint arcPaint;
    /**
     * Supplies colours, text size, label text, trend direction and the trend-line flag; read in
     * setArc and onDraw.
     */
    private FibonacciArc arc;
    /**
     * Null unless a clip range was set; the region cut out of the zone fill, in view pixels.
     */
    private RectF clipRect;
    /**
     * Trend line end point, in view pixels.
     */
    private Float lineEndX;
    private Float lineEndY;
    private Paint textPaint;
    /**
     * 0 or 180 degrees, set by setStartAngle.
     */
    private Float startAngle;
    /**
     * Clip edges relative to the view's top-left, set in setMeasure only when a clip range exists;
     * they stay null otherwise.
     */
    private Float clipLeft;
    private Float clipTop;
    private Float clipRight;
    private Float clipBottom;
    /**
     * Chart pixel edges of the user range; the view's origin sits at screenLeft, screenTop.
     */
    private Float screenLeft;
    private Float screenTop;
    private Float screenRight;
    private Float screenBottom;
    /**
     * Trend line start point, in view pixels.
     */
    private Float lineStartX;
    private Float lineStartY;
    private ShinobiChart shinobiChart;
    /**
     * View size in pixels; 0 until setMeasure first runs.
     */
    private float height;
    private Paint trendPaint;
    private Paint zonePaint;
    private float width;
    private Float viewTextX;
    private Float viewTextY;
    private RectF viewRect;
    private NumberAxis xAxis;
    private NumberAxis yAxis;
    /**
     * Positions and ranges in chart data units, converted to pixels through the axes.
     */
    private Double userTextY;
    private Double userTextX;
    private Double userStartY;
    private Double userStartX;
    private Double userMaxY;
    private Double userMaxX;
    private Double userMinY;
    private Double userMinX;
    private Double userClipMaxY;
    private Double userClipMaxX;
    private Double userClipMinY;
    private Double userClipMinX;


    public FibonacciArcView(Context context) {
        super(context);
    }


    /**
     * Clip out the arc inside the given rectangle.
     */
    private void clip(Canvas canvas, RectF rect, Float startAngle, Float sweepAngle) {
        // addArc adds only the curve; as a clip path it is treated as closed by its chord, so the
        // removed region is the half-oval segment.
        Path clip = new Path();
        clip.addArc(rect, startAngle, sweepAngle);

        // DIFFERENCE removes that segment from the drawable area, so later drawing on this canvas
        // skips it until the canvas is restored.
        canvas.clipPath(clip, Region.Op.DIFFERENCE);
    }


    /**
     * Draw an arc inside the given rectangle.
     */
    private void draw(Canvas c, RectF rect, Float startAngle, Float sweepAngle, boolean useCenter, Paint p) {
        // With useCenter false, a fill paint covers the region between the arc and its chord; a
        // stroke paint traces only the curve.
        c.drawArc(rect, startAngle, sweepAngle, useCenter, p);
    }


    /**
     * Draw the coloured zone of the arc; clipped against clipRect if available.
     */
    private void drawFibArcZone(Canvas c, Float startAngle, Float sweepAngle, Paint p) {
        // The clip goes on first so the zone fill is drawn only outside the inner segment, leaving
        // a band between the inner and outer arcs.
        if (clipRect != null)
            clip(c, clipRect, startAngle, sweepAngle);

        draw(c, viewRect, startAngle, sweepAngle, false, p);
    }


    /**
     * Create a stroke paint.
     */
    private Paint getStrokePaint(int color, Float width) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(width);

        return p;
    }


    /**
     * Create the text details as a paint
     */
    private Paint getTextPaint(int color, Float size) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.CENTER);

        return p;
    }


    /**
     * Create a zone paint.
     */
    private Paint getZonePaint(int color) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);

        return p;
    }


    /**
     * Extract the axes from the shinobiChart.
     */
    private boolean setAxes() {
        // The casts assume the chart uses number axes on both sides.
        xAxis = (NumberAxis) shinobiChart.getXAxis();
        yAxis = (NumberAxis) shinobiChart.getYAxis();

        return (xAxis != null && yAxis != null);
    }


    /**
     * Calculate measurements.
     */
    private void setMeasure() {
        // Top comes from the maximum Y, because on screen a larger data value maps to a smaller
        // pixel Y, giving a positive height.
        screenLeft = xAxis.getPixelValueForUserValue(userMinX);
        screenRight = xAxis.getPixelValueForUserValue(userMaxX);
        screenTop = yAxis.getPixelValueForUserValue(userMaxY);
        screenBottom = yAxis.getPixelValueForUserValue(userMinY);

        width = screenRight - screenLeft;
        height = screenBottom - screenTop;

        // The clip range is used only when its minimum X is set; its other three bounds are read
        // too.
        if (userClipMinX != null) {
            Float cl = xAxis.getPixelValueForUserValue(userClipMinX);
            Float cr = xAxis.getPixelValueForUserValue(userClipMaxX);
            Float ct = yAxis.getPixelValueForUserValue(userClipMaxY);
            Float cb = yAxis.getPixelValueForUserValue(userClipMinY);
            Float cw = cr - cl;
            Float ch = cb - ct;

            // The clip rectangle is shifted into view coordinates: with screenLeft 100, cl 130 and
            // cr 190, clipLeft is 30 and clipRight 90.
            clipLeft = cl - screenLeft;
            clipTop = ct - screenTop;
            clipRight = clipLeft + cw;
            clipBottom = clipTop + ch;
        }

        setViewCoordinates();
    }


    /**
     * Set the paints for the arc.
     */
    private void setPaint() {
        float tSize = arc.getTextSize();

        arcPaint = getStrokePaint(arc.getArcColor(), ARC_STROKE_WIDTH);
        textPaint = getTextPaint(arc.getTextColor(), tSize);
        trendPaint = getStrokePaint(arc.getTrendColor(), TREND_LINE_STROKE_WIDTH);
        zonePaint = getZonePaint(arc.getZoneColor());
    }


    /**
     * Set the drawing direction of the arc from the direction of the trend.
     */
    private void setStartAngle() {
        // Android angles run clockwise from three o'clock, so 0 draws the lower half of the oval
        // when the trend falls (end Y below start Y) and 180 draws the upper half when it rises or
        // is flat.
        startAngle = arc.getEndY() < arc.getStartY() ? 0f : 180f;
    }


    /**
     * Applies some estimates to keep text and lines within the bounding rectangle.  Not perfect.
     */
    private void setViewCoordinates() {
        viewTextX = xAxis.getPixelValueForUserValue(userTextX) - screenLeft;
        viewTextY = yAxis.getPixelValueForUserValue(userTextY) - screenTop;

        // A 1 px side inset and 2 px top and bottom inset keep the stroke inside the view bounds.
        Float viewLeft = 1f;
        Float viewTop = 2f;
        Float viewRight = width - viewLeft;
        Float viewBottom = height - viewTop;

        viewRect = new RectF(viewLeft, viewTop, viewRight, viewBottom);

        // The clip rectangle gets the same inset so both ovals shrink alike.
        if (clipLeft != null)
            clipRect = new RectF(clipLeft + viewLeft, clipTop + viewTop, clipRight - viewLeft, clipBottom - viewTop);

        lineStartX = xAxis.getPixelValueForUserValue(userStartX) - screenLeft;
        lineStartY = yAxis.getPixelValueForUserValue(userStartY) - screenTop;

        // The trend line ends at half the inset right and bottom edges: for width 200 and height
        // 100 it ends at 99.5, 49.
        lineEndX = viewRight / 2;
        lineEndY = viewBottom / 2;
    }


    /**
     * Getter for FibonacciArc object
     */
    public FibonacciArc getArc() {
        return this.arc;
    }


    /**
     * On draw all aspects of the Fibonacci arc.
     */
    @Override
    public void onDraw(Canvas c) {
        // Nothing is drawn until setMeasure has built viewRect.
        if (viewRect != null) {
            // save and restore confine the zone's clip so it cannot hide the trend line drawn
            // afterwards.
            c.save();

            draw(c, viewRect, startAngle, SWEEP_ANGLE, false, arcPaint);

            String text = arc.getText();

            if (text != null)
                c.drawText(text, viewTextX, viewTextY, textPaint);

            drawFibArcZone(c, startAngle, SWEEP_ANGLE, zonePaint);

            c.restore();

            // Drawn after restore so the zone's clip does not cut the line.
            if (arc.isShowTrendLine())
                c.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, trendPaint);
        }
    }


    /**
     * Use calculated measures to initialise.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the axes exist, width and height keep their last values, starting at 0, so the
        // view measures 0 by 0.
        if (xAxis != null && yAxis != null)  // May be called before axes are set-up
            setMeasure();

        // Adding 0.5 before truncating rounds to the nearest pixel: 120.6 becomes 121.
        this.setMeasuredDimension((int) (width + .5f), (int) (height + .5f));
    }


    /**
     * Setter for FibonacciArc object
     */
    public void setArc(FibonacciArc arc) {
        this.arc = arc;

        setPaint();
        setStartAngle();

        // The chart must already be set, since setAxes reads it.
        if (setAxes()) {
            setMeasure();
            invalidate();
        }
    }


    /**
     * Setter for shinobiChart
     */
    public void setShinobiChart(ShinobiChart shinobiChart) {
        this.shinobiChart = shinobiChart;
    }


    /**
     * Setter for UI clip range
     */
    public void setUserClipRange(Double minX, Double minY, Double maxX, Double maxY) {
        userClipMinX = minX;
        userClipMinY = minY;
        userClipMaxX = maxX;
        userClipMaxY = maxY;
    }


    /**
     * Setter for UI range
     */
    public void setUserRange(Double minX, Double minY, Double maxX, Double maxY) {
        userMinX = minX;
        userMinY = minY;
        userMaxX = maxX;
        userMaxY = maxY;
    }


    /**
     * Setter for UI start X, Y
     */
    public void setUserStartXY(Double startX, Double startY) {
        userStartX = startX;
        userStartY = startY;
    }


    /**
     * Setter for UI x, y position for text
     */
    public void setUserTextXY(Double textX, Double textY) {
        userTextX = textX;
        userTextY = textY;
    }
}
