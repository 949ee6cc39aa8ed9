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

import markit.android.DataObjects.FibonacciCircle;

/**
 * Implements a custom circle graphical view to display a fib circle; extended from View
 **/
public class FibonacciCircleView extends View {

    /**
     * Constants
     */
    private static final float CIRCLE_STROKE_WIDTH = 2;
    private static final float TREND_LINE_STROKE_WIDTH = 4;

    /**
     * Private variables
     **/
    private Paint circlePaint;
    private FibonacciCircle circle;
    private RectF clipRect;
    private Paint textPaint;
    private Paint trendPaint;
    private Paint zonePaint;
    private float lineEndX;
    private float lineEndY;
    private float lineStartX;
    private float lineStartY;
    private float clipLeft;
    private float clipTop;
    private float clipRight;
    private float clipBottom;
    /**
     * setLineWidth changes only this field; circlePaint picks it up on the next setCircle.
     */
    private float lineWidth = CIRCLE_STROKE_WIDTH;
    private float height;
    private float screenLeft;
    private float screenTop;
    private float screenRight;
    private float screenBottom;
    private float width;
    private float viewTextX;
    private float viewTextY;
    private RectF viewRect;
    private ShinobiChart shinobiChart;
    private NumberAxis xAxis;
    private NumberAxis yAxis;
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


    public FibonacciCircleView(Context context) {
        super(context);
    }


    /**
     * Clip out the oval inside the given rectangle.
     */
    private void clip(Canvas canvas, RectF rect) {
        Path clip = new Path();
        clip.addOval(rect, Path.Direction.CCW);

        // DIFFERENCE removes the inner oval until the caller's restore(), so the filled zone
        // becomes a ring between the two ovals.
        canvas.clipPath(clip, Region.Op.DIFFERENCE);
    }


    /**
     * Draw an oval inside the given rectangle.
     */
    private void draw(Canvas c, RectF rect, Paint p) {
        c.drawOval(rect, p);
    }


    /**
     * Draw the coloured zone of the circle; clipped against clipRect if available.
     */
    private void drawZone(Canvas c, Paint p) {
        // The clip remains on the canvas, so callers wrap this in save()/restore().
        if (clipRect != null)
            clip(c, clipRect);

        draw(c, viewRect, p);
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
        // Throws ClassCastException if either chart axis is not a NumberAxis. setShinobiChart must
        // have been called first.
        xAxis = (NumberAxis) shinobiChart.getXAxis();
        yAxis = (NumberAxis) shinobiChart.getYAxis();

        return (xAxis != null && yAxis != null);
    }


    /**
     * Calculate measurements.
     */
    private void setMeasure() {
        screenLeft = xAxis.getPixelValueForUserValue(userMinX);
        screenRight = xAxis.getPixelValueForUserValue(userMaxX);
        screenTop = yAxis.getPixelValueForUserValue(userMaxY);
        screenBottom = yAxis.getPixelValueForUserValue(userMinY);

        // Pixel Y grows downward, so the top edge comes from userMaxY. For example, X pixels 100
        // and 300 give a width of 200.
        width = screenRight - screenLeft;
        height = screenBottom - screenTop;

        // Only userClipMinX is tested, so the other three clip values are expected to be set with
        // it through setUserClipRange.
        if (userClipMinX != null) {
            Float cl = xAxis.getPixelValueForUserValue(userClipMinX);
            Float cr = xAxis.getPixelValueForUserValue(userClipMaxX);
            Float ct = yAxis.getPixelValueForUserValue(userClipMaxY);
            Float cb = yAxis.getPixelValueForUserValue(userClipMinY);
            Float cw = cr - cl;
            Float ch = cb - ct;

            // Shifts into view-local coordinates. A clip pixel of 150 with screenLeft 100 gives
            // clipLeft 50.
            clipLeft = cl - screenLeft;
            clipTop = ct - screenTop;
            clipRight = clipLeft + cw;
            clipBottom = clipTop + ch;
        }

        setViewCoordinates();
    }


    /**
     * Set the paints for the circle.
     */
    private void setPaint() {
        float tSize = circle.getTextSize();

        circlePaint = getStrokePaint(circle.getCircleColor(), lineWidth);
        textPaint = getTextPaint(circle.getTextColor(), tSize);
        trendPaint = getStrokePaint(circle.getTrendColor(), TREND_LINE_STROKE_WIDTH);
        zonePaint = getZonePaint(circle.getZoneColor());
    }


    /**
     * Applies some estimates to keep text and lines within the bounding rectangle.  Not perfect.
     * The trend line runs from its start point through the centre of the circle.
     */
    private void setViewCoordinates() {
        viewTextX = xAxis.getPixelValueForUserValue(userTextX) - screenLeft;
        viewTextY = yAxis.getPixelValueForUserValue(userTextY) - screenTop;

        // The insets keep the stroke inside the view. A width of 200 and height of 100 give
        // viewRect (1, 2, 199, 98).
        Float viewLeft = 1f;
        Float viewTop = 2f;
        Float viewRight = width - viewLeft;
        Float viewBottom = height - viewTop;

        viewRect = new RectF(viewLeft, viewTop, viewRight, viewBottom);

        // Tests userClipMinX because the clip fields are primitives that default to 0, not null.
        if (userClipMinX != null)
            clipRect = new RectF(clipLeft + viewLeft, clipTop + viewTop, clipRight - viewLeft, clipBottom - viewTop);

        lineStartX = xAxis.getPixelValueForUserValue(userStartX) - screenLeft;
        lineStartY = yAxis.getPixelValueForUserValue(userStartY) - screenTop;

        Float viewMaxX = viewRight / 2;
        Float viewMaxY = viewBottom / 2;

        // Reflects the start point through the centre (end = 2 * centre - start), so the line
        // crosses the whole circle. A start of (20, 30) with centre (99.5, 48) ends at (179, 66).
        lineEndX = lineStartX + (viewMaxX - lineStartX) * 2;
        lineEndY = lineStartY + (viewMaxY - lineStartY) * 2;
    }


    /**
     * Getter for FibonacciCircle object
     */
    public FibonacciCircle getCircle() {
        return circle;
    }


    /**
     * Getter for custom line width parameter
     */
    public float getLineWidth() {
        return lineWidth;
    }


    /**
     * Draw all aspects of the Fibonacci circle.
     */
    @Override
    public void onDraw(Canvas c) {
        // viewRect stays null until setMeasure has run, so nothing is drawn before the axes are
        // known.
        if (viewRect != null) {
            // The zone clip is set after the outline and text, and restore() removes it before the
            // trend line is drawn.
            c.save();

            draw(c, viewRect, circlePaint);

            String text = circle.getText();

            if (text != null)
                c.drawText(text, viewTextX, viewTextY, textPaint);

            drawZone(c, zonePaint);

            c.restore();

            if (circle.isShowTrendLine())
                c.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, trendPaint);
        }
    }


    /**
     * Use calculated measures to initialise.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (xAxis != null && yAxis != null)  // May be called before axes are set-up
            setMeasure();

        // Rounds to the nearest pixel. Before the first measure, width and height are 0, which
        // gives an empty view.
        this.setMeasuredDimension((int) (width + .5f), (int) (height + .5f));
    }


    /**
     * Setter for FibonacciCircle object
     */
    public void setCircle(FibonacciCircle circle) {
        // circle must not be null. Call setShinobiChart and the user range, text and start setters
        // first, because setAxes and setMeasure read them.
        this.circle = circle;

        setPaint();

        if (setAxes()) {
            setMeasure();
            invalidate();
        }
    }


    /**
     * Setter for custom stroke width parameter
     */
    public void setLineWidth(float width) {
        // Takes effect on the next setCircle, which rebuilds circlePaint.
        lineWidth = width;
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
