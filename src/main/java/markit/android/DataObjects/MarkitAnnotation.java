/*
 * Keeps one chart annotation, which is a text label, a Fibonacci arc or a Fibonacci circle, in
 * chart data coordinates so it can be drawn again and passed through a Parcel. The create methods
 * turn the pixel geometry of a shape or tap into axis user values. The normalized variants turn y
 * values back into actual prices with getActualValue, and x values are copied into Dates through
 * xAxis. The private draw methods then add a view to the chart's annotations manager, turning
 * stored y values into percentages with getNormalizedValue when the chart is normalized.
 * redrawAnnotation later rebuilds the x doubles from the stored Dates and draws whichever kind is
 * present. The Parcel constructor and writeToParcel must read and write fields in the same order.
 */
package markit.android.DataObjects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.ShinobiChart;

import java.util.Date;
import java.util.UUID;

import markit.android.CustomViews.FibonacciArcView;
import markit.android.CustomViews.FibonacciCircleView;
import markit.android.Utilities.MdLog;
import markit.android.XAxis;

/**
 * Parcelable so it can be placed in a Bundle or Intent; the live chart Annotation is not written
 * to the Parcel, so an unparcelled instance has to be drawn again before getAnnotation returns
 * anything.
 */
public class MarkitAnnotation implements Parcelable {

    private static final String TAG = "MarkitAnnotation";

    /**
     * The annotation currently on the chart; null until a create or redraw method adds one, and
     * reset to null by removeAnnotation.
     */
    private Annotation annotation = null;
    /**
     * Kept only so it travels with the Parcel; the class itself never reads it.
     */
    private Event event;
    private String id;
    /**
     * When true, stored y values are actual values and the chart shows percentages relative to
     * yNormalizedStart, so they are converted on every draw.
     */
    private boolean isDataNormalized;
    /**
     * Drawable resource id given to the TextView background in createTextViewAnnotation.
     */
    private int backgroundResource;
    private int textColor;
    /**
     * Zero makes redrawAnnotation use the plain text annotation path instead of a TextView.
     */
    private float maxWidthDp;    // TextView
    /**
     * Passed to TextView.setTextSize, which treats it as scaled pixels, and also used to size the
     * padding.
     */
    private float textSize;
    /**
     * Only the circle path sets a line width on its view; createFib*CircleAnnotation overwrite
     * this with the circle's own width.
     */
    private float lineWidth = 2.0f;
    private String text;
    /**
     * x position of a text annotation, kept together with xValueDate; when both exist the Date
     * wins on every text draw.
     */
    private Double xValue;
    private Double yValue;
    private Date xValueDate;
    private Double yNormalizedStart; // used to tie the normalized y value to the non normalized values in the chart
    /**
     * Needed by every Date conversion; the no-argument constructor leaves it null, so setxAxis
     * must run before any method that converts x values.
     */
    private XAxis xAxis = null;
    /**
     * At most one of arc, circle or text decides what redrawAnnotation draws; text is checked
     * first, then arc, then circle.
     */
    private FibonacciArc arc;
    private FibonacciCircle circle;
    // if drawing a fibonacci arc/circle the range of the userRect
    private Double userMinX;
    private Double userMinY;
    private Double userMaxX;
    private Double userMaxY;
    private Double userStartX;
    private Double userStartY;
    private Double userTextX;
    private Double userTextY;
    private Double userCenterX;
    private Double userCenterY;
    private Double userClipMinX;
    private Double userClipMinY;
    private Double userClipMaxX;
    private Double userClipMaxY;
    /**
     * Each Date below mirrors the x double of the same name so the position survives a change in
     * how the x axis maps Dates to doubles.
     */
    private Date userCenterXDate;
    private Date userMinXDate;
    private Date userMaxXDate;
    private Date userStartXDate;
    private Date userTextXDate;
    private Date userClipMinXDate;
    private Date userClipMaxXDate;

    /**
     * The id is a random UUID with its dashes removed, giving 32 hex characters.
     */
    public MarkitAnnotation() {
        id = UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Leaves annotation null; the chart annotation is set only when one of the create methods
     * draws.
     */
    public MarkitAnnotation(boolean isDataNormalized, Double yNormalizedStart, XAxis xAxis) {
        this.xAxis = xAxis;
        id = UUID.randomUUID().toString().replace("-", "");
        this.isDataNormalized = isDataNormalized;
        this.yNormalizedStart = yNormalizedStart;
        this.xAxis = xAxis;
    }

    /**
     * Wraps an annotation that already exists on the chart, so removeAnnotation can detach it even
     * though no geometry is stored.
     */
    public MarkitAnnotation(Annotation annotation, boolean isDataNormalized, Double yNormalizedStart, XAxis xAxis) {
        id = UUID.randomUUID().toString().replace("-", "");
        this.annotation = annotation;
        this.isDataNormalized = isDataNormalized;
        this.yNormalizedStart = yNormalizedStart;
        this.xAxis = xAxis;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other shifts every following value.
     */
    protected MarkitAnnotation(Parcel in) {
        id = in.readString();
        event = (Event) in.readSerializable();
        text = in.readString();
        xValue = (Double) in.readValue(Double.class.getClassLoader());
        // A Date is carried as epoch milliseconds with -1 meaning null, so a Date of exactly -1 ms
        // also comes back as null.
        long tmpXValueDate = in.readLong();
        xValueDate = tmpXValueDate == -1 ? null : new Date(tmpXValueDate);
        yValue = (Double) in.readValue(Double.class.getClassLoader());
        yNormalizedStart = (Double) in.readValue(Double.class.getClassLoader());
        isDataNormalized = in.readByte() != 0;
        backgroundResource = in.readInt();
        textColor = in.readInt();
        textSize = in.readFloat();
        maxWidthDp = in.readFloat();
        // The nested Parcelables need their own class loaders to be rebuilt.
        xAxis = in.readParcelable(XAxis.class.getClassLoader());
        arc = in.readParcelable(FibonacciArc.class.getClassLoader());
        circle = in.readParcelable(FibonacciCircle.class.getClassLoader());
        userCenterX = (Double) in.readValue(Double.class.getClassLoader());
        long tmpUserCenterXDate = in.readLong();
        userCenterXDate = tmpUserCenterXDate == -1 ? null : new Date(tmpUserCenterXDate);
        userCenterY = (Double) in.readValue(Double.class.getClassLoader());
        userMinX = (Double) in.readValue(Double.class.getClassLoader());
        long tmpUserMinXDate = in.readLong();
        userMinXDate = tmpUserMinXDate == -1 ? null : new Date(tmpUserMinXDate);
        userMinY = (Double) in.readValue(Double.class.getClassLoader());
        userMaxX = (Double) in.readValue(Double.class.getClassLoader());
        long tmpUserMaxXDate = in.readLong();
        userMaxXDate = tmpUserMaxXDate == -1 ? null : new Date(tmpUserMaxXDate);
        userMaxY = (Double) in.readValue(Double.class.getClassLoader());
        userStartX = (Double) in.readValue(Double.class.getClassLoader());
        long tmpUserStartXDate = in.readLong();
        userStartXDate = tmpUserStartXDate == -1 ? null : new Date(tmpUserStartXDate);
        userStartY = (Double) in.readValue(Double.class.getClassLoader());
        userTextX = (Double) in.readValue(Double.class.getClassLoader());
        long tmpUserTextXDate = in.readLong();
        userTextXDate = tmpUserTextXDate == -1 ? null : new Date(tmpUserTextXDate);
        userTextY = (Double) in.readValue(Double.class.getClassLoader());
        userClipMinX = (Double) in.readValue(Double.class.getClassLoader());
        long tmpUserClipMinXDate = in.readLong();
        userClipMinXDate = tmpUserClipMinXDate == -1 ? null : new Date(tmpUserClipMinXDate);
        userClipMinY = (Double) in.readValue(Double.class.getClassLoader());
        userClipMaxX = (Double) in.readValue(Double.class.getClassLoader());
        long tmpUserClipMaxXDate = in.readLong();
        userClipMaxXDate = tmpUserClipMaxXDate == -1 ? null : new Date(tmpUserClipMaxXDate);
        userClipMaxY = (Double) in.readValue(Double.class.getClassLoader());
        // lineWidth is written last, so it is read last as well.
        lineWidth = in.readFloat();
    }

    /**
     * Used before a redraw: each stored Date is turned back into an axis double so the shape lands
     * on the same date. A null Date leaves its double unchanged. xAxis must be non-null whenever
     * any Date is set.
     */
    private void convertDatesToDoubles() throws Exception {
        // update any dates to doubles
        if (userCenterXDate != null) {
            userCenterX = xAxis.dateToDouble(userCenterXDate);
        }
        if (userMinXDate != null) {
            userMinX = xAxis.dateToDouble(userMinXDate);
        }
        if (userMaxXDate != null) {
            userMaxX = xAxis.dateToDouble(userMaxXDate);
        }
        if (userStartXDate != null) {
            userStartX = xAxis.dateToDouble(userStartXDate);
        }
        if (userTextXDate != null) {
            userTextX = xAxis.dateToDouble(userTextXDate);
        }
        if (userClipMinXDate != null) {
            userClipMinX = xAxis.dateToDouble(userClipMinXDate);
        }
        if (userClipMaxXDate != null) {
            userClipMaxX = xAxis.dateToDouble(userClipMaxXDate);
        }
    }

    /**
     * Runs right after the create methods fill the doubles, so each non-null x value also gets a
     * Date for later redraws; null doubles leave their Dates as they were.
     */
    private void convertDoublesToDates() throws Exception {
        // update any doubles to dates
        if (userCenterX != null) {
            userCenterXDate = xAxis.doubleToDate(userCenterX);
        }
        if (userMinX != null) {
            userMinXDate = xAxis.doubleToDate(userMinX);
        }
        if (userMaxX != null) {
            userMaxXDate = xAxis.doubleToDate(userMaxX);
        }
        if (userStartX != null) {
            userStartXDate = xAxis.doubleToDate(userStartX);
        }
        if (userTextX != null) {
            userTextXDate = xAxis.doubleToDate(userTextX);
        }
        if (userClipMinX != null) {
            userClipMinXDate = xAxis.doubleToDate(userClipMinX);
        }
        if (userClipMaxX != null) {
            userClipMaxXDate = xAxis.doubleToDate(userClipMaxX);
        }
    }

    /**
     * Builds an arc view from the stored user rectangle and adds it at the arc's center. Every y
     * value passes through getNormalizedValue, so a normalized chart receives percentages while
     * the fields keep actual values. Nothing is drawn if either chart axis is missing.
     */
    private void drawViewAnnotation(Context context, ShinobiChart shinobiChart){
        MdLog.d(TAG, "drawViewAnnotation");
        if (shinobiChart.getXAxis() != null && shinobiChart.getYAxis() != null) {
            FibonacciArcView fibonacciArcView = new FibonacciArcView(context);
            fibonacciArcView.setShinobiChart(shinobiChart);
            fibonacciArcView.setUserRange(userMinX, getNormalizedValue(userMinY), userMaxX, getNormalizedValue(userMaxY));
            // The clip rectangle is passed only when one was recorded; the create methods set the
            // four clip values together, so testing userClipMinX covers all of them.
            if (userClipMinX != null) {
                fibonacciArcView.setUserClipRange(userClipMinX, getNormalizedValue(userClipMinY), userClipMaxX, getNormalizedValue(userClipMaxY));
            }
            fibonacciArcView.setUserStartXY(userStartX, getNormalizedValue(userStartY));
            fibonacciArcView.setUserTextXY(userTextX, getNormalizedValue(userTextY));
            // The Fibonacci levels come from the stored arc, so it must be set before drawing.
            fibonacciArcView.setArc(arc);

            // draw the annotation
            annotation = shinobiChart.getAnnotationsManager().addViewAnnotation(fibonacciArcView,
                    userCenterX, getNormalizedValue(userCenterY), shinobiChart.getXAxis(), shinobiChart.getYAxis());

            // set the range of the view
            NumberRange xRange = new NumberRange(userMinX, userMaxX);
            // The x and y ranges tie the view to the user rectangle in data units, with the same
            // normalization as the view's own ranges.
            NumberRange yRange = new NumberRange(getNormalizedValue(userMinY), getNormalizedValue(userMaxY));
            annotation.setXRange(xRange);
            annotation.setYRange(yRange);

            // set the size of the view to zero
            View annotationView = annotation.getView();
            ViewGroup.LayoutParams layoutParams = annotationView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            annotationView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same steps as drawViewAnnotation, but with a circle view, the stored circle and the stored
     * line width.
     */
    private void drawCircleViewAnnotation(Context context, ShinobiChart shinobiChart){
        MdLog.d(TAG, "drawCircleViewAnnotation userCenterX=" + userCenterX);
        if (shinobiChart.getXAxis() != null && shinobiChart.getYAxis() != null) {
            FibonacciCircleView fibonacciCircleView = new FibonacciCircleView(context);
            // The line width is set before the chart is attached so the view has it ready for its
            // first draw.
            fibonacciCircleView.setLineWidth(lineWidth);
            fibonacciCircleView.setShinobiChart(shinobiChart);
            fibonacciCircleView.setUserRange(userMinX, getNormalizedValue(userMinY), userMaxX, getNormalizedValue(userMaxY));
            if (userClipMinX != null) {
                fibonacciCircleView.setUserClipRange(userClipMinX, getNormalizedValue(userClipMinY), userClipMaxX, getNormalizedValue(userClipMaxY));
            }
            fibonacciCircleView.setUserStartXY(userStartX, getNormalizedValue(userStartY));
            fibonacciCircleView.setUserTextXY(userTextX, getNormalizedValue(userTextY));
            fibonacciCircleView.setCircle(circle);

            // draw the annotation
            annotation = shinobiChart.getAnnotationsManager().addViewAnnotation(fibonacciCircleView,
                    userCenterX, getNormalizedValue(userCenterY), shinobiChart.getXAxis(), shinobiChart.getYAxis());

            // set the range of the view
            NumberRange xRange = new NumberRange(userMinX, userMaxX);
            NumberRange yRange = new NumberRange(getNormalizedValue(userMinY), getNormalizedValue(userMaxY));
            annotation.setXRange(xRange);
            annotation.setYRange(yRange);

            // set the size of the view to zero
            View annotationView = annotation.getView();
            ViewGroup.LayoutParams layoutParams = annotationView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            annotationView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Draws text as a padded TextView with a width limit. Any existing annotation is removed
     * first, so repeated redraws do not stack labels. All failures, including the Date sync, are
     * logged and swallowed, so this method never throws.
     */
    private void createTextViewAnnotation(Context context, ShinobiChart shinobiChart) {
        MdLog.d(TAG, "createTextViewAnnotation");

        try {
            if (shinobiChart.getXAxis() != null && shinobiChart.getYAxis() != null) {

                // Converts the dp width to pixels with rounding, for example 200 dp at density 1.5
                // gives 300.5, which truncates to 300 px.
                final float scale = context.getResources().getDisplayMetrics().density;
                int maxWidth = (int) (maxWidthDp * scale + 0.5f);

                // remove the old annotation
                removeAnnotation(shinobiChart);

                // Padding scales with the text size: at textSize 12 this gives 6 px top and bottom
                // and 8 px left and right.
                int textSizeVertical = (int)(textSize / 2);
                int textSizeHorizontal = (int)(textSize * 2 / 3);
                TextView textView = new TextView(context);
                textView.setText(text);
                textView.setTextSize(textSize);
                textView.setTextColor(textColor);
                textView.setPadding(textSizeHorizontal, textSizeVertical, textSizeHorizontal, textSizeVertical);
                textView.setMaxWidth(maxWidth);
                textView.setBackgroundResource(backgroundResource);
                // A stored Date takes precedence and resets xValue; without one, the Date is made
                // from xValue. On failure the current xValue is still used.
                try {
                    if (xValueDate == null) {
                        xValueDate = xAxis.doubleToDate(xValue);
                    }
                    else {
                        xValue = xAxis.dateToDouble(xValueDate);
                    }
                } catch (Exception e) {
                    MdLog.w(TAG, "createTextViewAnnotation exception: " + e.getMessage());
                }

                // The y value is stored as an actual value and normalized only here, at drawing
                // time.
                annotation = shinobiChart.getAnnotationsManager().addViewAnnotation(textView,
                        xValue, getNormalizedValue(yValue), shinobiChart.getXAxis(), shinobiChart.getYAxis());
            }
        }
        catch (Exception e) {
            MdLog.w(TAG, "createTextViewAnnotation exception: " + e.getMessage());
        }
    }

    /**
     * Turns a percentage from a normalized axis back into an actual value: actual = start *
     * (percent / 100 + 1). With start 50 and percent 10 this gives 55. The value is returned
     * unchanged if either start or value is null, whatever isDataNormalized is.
     */
    private Double getActualValue(Double yNormalisedValue) {

        if (!(yNormalizedStart == null || yNormalisedValue == null)) {
            yNormalisedValue = yNormalizedStart * ((yNormalisedValue / 100) + 1);
        }
        return yNormalisedValue;
    }

    // for the annotation to store normalised data it needs to know how to normalise data that
    // has already been populated (ie. non normalised data)
    private Double getNormalizedValue(Double nonNormalisedDataValue) {

        // Inverse of getActualValue: (55 - 50) / 50 * 100 gives 10 again. It is applied only when
        // isDataNormalized is true and neither start nor value is null.
        if (isDataNormalized && !(yNormalizedStart == null || nonNormalisedDataValue == null)) {
            nonNormalisedDataValue = ((nonNormalisedDataValue - yNormalizedStart) / yNormalizedStart) * 100;
        }
        return nonNormalisedDataValue;
    }

    /**
     * Records a circle drawn in pixels on a non-normalized chart: each pixel point is turned into
     * axis user values, Dates are derived, and the circle is drawn. Both chart axes must be
     * NumberAxis, or the casts throw. If either axis is null, nothing is stored.
     */
    public void createFibCircleAnnotation(Context context, ShinobiChart shinobiChart, FibonacciCircle circle) throws Exception {
        MdLog.d(TAG, "createFibCircleAnnotation");

        this.circle = circle;
        // The circle's own width replaces the default of 2 before the circle view is built.
        lineWidth = circle.getLineWidth();

        RectF little = circle.getRect();
        RectF big = circle.getClipRect();

        NumberAxis x = (NumberAxis) shinobiChart.getXAxis();
        NumberAxis y = (NumberAxis) shinobiChart.getYAxis();

        if (x != null && y != null) {
            // A circle's center is the midpoint of its start and end pixels; the arc methods use
            // the end point as the center instead.
            userCenterX = x.getUserValueForPixelValue((circle.getEndX() + circle.getStartX()) / 2);
            userCenterY = y.getUserValueForPixelValue((circle.getEndY() + circle.getStartY()) / 2);
            userMinX = x.getUserValueForPixelValue(little.left);
            // Screen pixel y grows downward, so the bottom edge gives userMinY and the top edge
            // gives userMaxY.
            userMinY = y.getUserValueForPixelValue(little.bottom);
            userMaxX = x.getUserValueForPixelValue(little.right);
            userMaxY = y.getUserValueForPixelValue(little.top);
            userStartX = x.getUserValueForPixelValue(circle.getStartX());
            userStartY = y.getUserValueForPixelValue(circle.getStartY());
            userTextX = x.getUserValueForPixelValue(circle.getTextX());
            userTextY = y.getUserValueForPixelValue(circle.getTextY());
            // Without a clip rectangle the clip fields keep whatever they held before.
            if (big != null) {
                userClipMinX = x.getUserValueForPixelValue(big.left);
                userClipMinY = y.getUserValueForPixelValue(big.bottom);
                userClipMaxX = x.getUserValueForPixelValue(big.right);
                userClipMaxY = y.getUserValueForPixelValue(big.top);
            }

            // The Dates are taken before drawing so that a later redraw can rebuild the doubles
            // from them.
            convertDoublesToDates();    // set dates from doubles

            drawCircleViewAnnotation(context, shinobiChart);
        }
    }

    /**
     * Same as createFibCircleAnnotation, but the y axis reads percentages, so each y goes through
     * getActualValue before it is stored; drawing then normalizes it again.
     */
    public void createNormalizedFibCircleAnnotation(Context context, ShinobiChart shinobiChart, FibonacciCircle circle) throws Exception {
        MdLog.d(TAG, "createNormalizedFibCircleAnnotation");

        this.circle = circle;
        lineWidth = circle.getLineWidth();

        RectF little = circle.getRect();
        RectF big = circle.getClipRect();

        NumberAxis x = (NumberAxis) shinobiChart.getXAxis();
        NumberAxis y = (NumberAxis) shinobiChart.getYAxis();

        if (x != null && y != null) {
            userCenterX = x.getUserValueForPixelValue((circle.getEndX() + circle.getStartX()) / 2);
            // For example, with yNormalizedStart 50 a center pixel that reads 10% on the axis is
            // stored as 55.
            userCenterY = getActualValue(y.getUserValueForPixelValue((circle.getEndY() + circle.getStartY()) / 2));
            userMinX = x.getUserValueForPixelValue(little.left);
            userMinY = getActualValue(y.getUserValueForPixelValue(little.bottom));
            userMaxX = x.getUserValueForPixelValue(little.right);
            userMaxY = getActualValue(y.getUserValueForPixelValue(little.top));
            userStartX = x.getUserValueForPixelValue(circle.getStartX());
            userStartY = getActualValue(y.getUserValueForPixelValue(circle.getStartY()));
            userTextX = x.getUserValueForPixelValue(circle.getTextX());
            userTextY = getActualValue(y.getUserValueForPixelValue(circle.getTextY()));
            if (big != null) {
                userClipMinX = x.getUserValueForPixelValue(big.left);
                userClipMinY = getActualValue(y.getUserValueForPixelValue(big.bottom));
                userClipMaxX = x.getUserValueForPixelValue(big.right);
                userClipMaxY = getActualValue(y.getUserValueForPixelValue(big.top));
            }

            convertDoublesToDates();    // set dates from doubles

            drawCircleViewAnnotation(context, shinobiChart);
        }
    }

    /**
     * Places a TextView label at a tapped pixel on a normalized chart and stores the y value as an
     * actual value. Nothing happens if either axis is missing.
     */
    public void createNormalizedTextAnnotation(Context context, ShinobiChart shinobiChart, Float xPixel, Float yPixel, String text, int textColor, int backgroundResource, float textSize, float maxWidthDp) {

        if (shinobiChart.getXAxis() != null && shinobiChart.getYAxis() != null) {

            // The cast assumes the x axis returns a Double for this pixel.
            xValue = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(xPixel);
            try {
                // An earlier Date overrides the tapped position, so reusing an instance keeps the
                // first x location.
                if (xValueDate == null) {
                    xValueDate = xAxis.doubleToDate(xValue);
                }
                else {
                    xValue = xAxis.dateToDouble(xValueDate);
                }
            } catch (Exception e) {
                MdLog.w(TAG, "createNormalizedTextAnnotation exception: " + e.getMessage());
            }
            yValue = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(yPixel);
            // getActualValue is applied here without checking isDataNormalized;
            // createTextViewAnnotation normalizes again only if that flag is set.
            yValue = getActualValue(yValue);

            this.text = text;
            this.textColor = textColor;
            this.backgroundResource = backgroundResource;
            this.textSize = textSize;
            this.maxWidthDp = maxWidthDp;

            createTextViewAnnotation(context, shinobiChart);
        }
    }

    /**
     * Arc counterpart of createNormalizedFibCircleAnnotation: pixel geometry becomes user values
     * with actual y values, then Dates are derived and drawViewAnnotation runs. The arc and its
     * rectangles are read before the null-axis check, so arc must be non-null.
     */
    public void createNormalizedViewAnnotation(Context context, ShinobiChart shinobiChart, FibonacciArc arc) throws Exception {
        MdLog.d(TAG, "createNormalizedViewAnnotation");

        this.arc = arc;

        RectF little = arc.getRect();
        RectF big = arc.getClipRect();

        NumberAxis x = (NumberAxis) shinobiChart.getXAxis();
        NumberAxis y = (NumberAxis) shinobiChart.getYAxis();

        if (x != null && y != null) {
            // An arc is anchored at its end point, which becomes the annotation's center.
            userCenterX = x.getUserValueForPixelValue(arc.getEndX());
            userCenterY = getActualValue(y.getUserValueForPixelValue(arc.getEndY()));
            userMinX = x.getUserValueForPixelValue(little.left);
            userMinY = getActualValue(y.getUserValueForPixelValue(little.bottom));
            userMaxX = x.getUserValueForPixelValue(little.right);
            userMaxY = getActualValue(y.getUserValueForPixelValue(little.top));
            userStartX = x.getUserValueForPixelValue(arc.getStartX());
            userStartY = getActualValue(y.getUserValueForPixelValue(arc.getStartY()));
            userTextX = x.getUserValueForPixelValue(arc.getTextX());
            userTextY = getActualValue(y.getUserValueForPixelValue(arc.getTextY()));
            if (big != null) {
                userClipMinX = x.getUserValueForPixelValue(big.left);
                userClipMinY = getActualValue(y.getUserValueForPixelValue(big.bottom));
                userClipMaxX = x.getUserValueForPixelValue(big.right);
                userClipMaxY = getActualValue(y.getUserValueForPixelValue(big.top));
            }

            convertDoublesToDates();    // set dates from doubles

            drawViewAnnotation(context, shinobiChart);
        }
    }

    /**
     * Non-normalized form of createNormalizedTextAnnotation: the y value is read straight from the
     * axis and stored as is.
     */
    public void createTextAnnotation(Context context, ShinobiChart shinobiChart, Float xPixel, Float yPixel, String text, int textColor, int backgroundResource, float textSize, float maxWidthDp) {

        if (shinobiChart.getXAxis() != null && shinobiChart.getYAxis() != null) {

            xValue = (Double) shinobiChart.getXAxis().getUserValueForPixelValue(xPixel);
            try {
                if (xValueDate == null) {
                    xValueDate = xAxis.doubleToDate(xValue);
                }
                else {
                    xValue = xAxis.dateToDouble(xValueDate);
                }
            } catch (Exception e) {
                MdLog.w(TAG, "createTextAnnotation exception: " + e.getMessage());
            }
            // The cast assumes the y axis returns a Double for this pixel.
            yValue = (Double) shinobiChart.getYAxis().getUserValueForPixelValue(yPixel);

            this.text = text;
            this.textColor = textColor;
            this.backgroundResource = backgroundResource;
            this.textSize = textSize;
            this.maxWidthDp = maxWidthDp;

            createTextViewAnnotation(context, shinobiChart);
        }
    }

    /**
     * Redraws stored text as a plain chart text annotation with a transparent background. The
     * TextView form is used instead when maxWidthDp is non-zero. text must be non-null, because
     * its length sizes the padding.
     */
    public void createTextAnnotation(ShinobiChart shinobiChart) {

        if (shinobiChart.getXAxis() != null && shinobiChart.getYAxis() != null) {
            try {
                if (xValueDate == null) {
                    xValueDate = xAxis.doubleToDate(xValue);
                }
                else {
                    xValue = xAxis.dateToDouble(xValueDate);
                }
            } catch (Exception e) {
                MdLog.w(TAG, "createTextAnnotation exception: " + e.getMessage());
            }
            // Unlike createTextViewAnnotation, this path does not remove an earlier annotation
            // before adding a new one.
            annotation = shinobiChart.getAnnotationsManager().addTextAnnotation(text, xValue, getNormalizedValue(yValue), shinobiChart.getXAxis(), shinobiChart.getYAxis());
            annotation.getStyle().setBackgroundColor(Color.TRANSPARENT);
            annotation.getStyle().setTextSize(textSize);
            annotation.getStyle().setTextColor(textColor);
            View annotationView = annotation.getView();
            // The cast binds to textSize before multiplying: textSize 14.5 with text "Buy" gives
            // 14 * 3 = 42 px of left padding and 28 px of bottom padding.
            annotationView.setPadding((int)textSize * text.length(), 0, 0, (int)textSize * 2);
        }
    }

    /**
     * Records an arc on a non-normalized chart; here the arc is stored only when both axes exist,
     * so a call without axes leaves the previous arc in place.
     */
    public void createViewAnnotation(Context context, ShinobiChart shinobiChart, FibonacciArc arc) throws Exception {
        MdLog.d(TAG, "createViewAnnotation");

        NumberAxis x = (NumberAxis) shinobiChart.getXAxis();
        NumberAxis y = (NumberAxis) shinobiChart.getYAxis();

        if (x != null && y != null) {
            // Storing the arc is what lets redrawAnnotation pick the arc path later.
            this.arc = arc;

            RectF little = arc.getRect();
            RectF big = arc.getClipRect();

            userCenterX = x.getUserValueForPixelValue(arc.getEndX());
            userCenterY = y.getUserValueForPixelValue(arc.getEndY());
            userMinX = x.getUserValueForPixelValue(little.left);
            userMinY = y.getUserValueForPixelValue(little.bottom);
            userMaxX = x.getUserValueForPixelValue(little.right);
            userMaxY = y.getUserValueForPixelValue(little.top);
            userStartX = x.getUserValueForPixelValue(arc.getStartX());
            userStartY = y.getUserValueForPixelValue(arc.getStartY());
            userTextX = x.getUserValueForPixelValue(arc.getTextX());
            userTextY = y.getUserValueForPixelValue(arc.getTextY());
            if (big != null) {
                userClipMinX = x.getUserValueForPixelValue(big.left);
                userClipMinY = y.getUserValueForPixelValue(big.bottom);
                userClipMaxX = x.getUserValueForPixelValue(big.right);
                userClipMaxY = y.getUserValueForPixelValue(big.top);
            }

            convertDoublesToDates();    // set dates from doubles

            drawViewAnnotation(context, shinobiChart);
        }
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null until drawn and again after removeAnnotation.
     */
    public Annotation getAnnotation() {
        return annotation;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public Event getEvent() {
        return event;
    }

    public String getId() {
        return id;
    }

    public float getMaxWidthDp() {
        return maxWidthDp;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public XAxis getxAxis() {
        return xAxis;
    }

    public Double getxValue() {
        return xValue;
    }

    public Double getyNormalizedStart() {
        return yNormalizedStart;
    }

    /**
     * Always an actual value, even on normalized charts, because setyValue and the normalized
     * create methods convert before storing.
     */
    public Double getyValue() {
        return yValue;
    }

    public boolean isDataNormalized() {
        return isDataNormalized;
    }

    /**
     * Draws the stored annotation again, for example after the chart is rebuilt. Text has priority
     * over arc, and arc over circle. Shape x positions are rebuilt from their Dates first. Text
     * paths convert x inside their own methods, so only the shape branches call
     * convertDatesToDoubles here.
     */
    public void redrawAnnotation(Context context, ShinobiChart shinobiChart) throws Exception {
        MdLog.d(TAG, "redrawAnnotation");

        if (text != null) {
            // A zero width selects the plain text annotation; any other width selects the TextView
            // form.
            if (maxWidthDp == 0) {
                createTextAnnotation(shinobiChart);
            }
            else {
                createTextViewAnnotation(context, shinobiChart);
            }
        } else if (arc != null) {
            convertDatesToDoubles();    // update the doubles from the stored dates before redrawing
            drawViewAnnotation(context, shinobiChart);
        }
        else if (circle != null) {
            convertDatesToDoubles();    // update the doubles from the stored dates before redrawing
            drawCircleViewAnnotation(context, shinobiChart);
        }
    }

    /**
     * Safe to call more than once: after the first removal the field is null, and later calls do
     * nothing.
     */
    public void removeAnnotation(ShinobiChart shinobiChart) {
        if (annotation != null) {
            shinobiChart.getAnnotationsManager().removeAnnotation(annotation);
            annotation = null;
        }
    }

    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public void setDataNormalized(boolean dataNormalized) {
        isDataNormalized = dataNormalized;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxWidthDp(float maxWidthDp) {
        this.maxWidthDp = maxWidthDp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setxAxis(XAxis xAxis) {
        this.xAxis = xAxis;
    }

    /**
     * A Date is derived only when none exists yet, so an older Date still wins at the next text
     * draw; a conversion failure leaves xValueDate null and is only logged.
     */
    public void setxValue(Double xvalue) {
        this.xValue = xvalue;

        if (xValueDate == null) {
            try {
                xValueDate = xAxis.doubleToDate(xvalue);
            } catch (Exception e) {
                MdLog.w(TAG, "setxValue exception: " + e.getMessage());
            }
        }
    }

    public void setyNormalizedStart(Double yNormalizedStart) {
        this.yNormalizedStart = yNormalizedStart;
    }

    /**
     * On a normalized chart the incoming value is a percentage and is stored as an actual value;
     * for example, 10 with start 50 becomes 55.
     */
    public void setyValue(Double yvalue) {

        if (isDataNormalized) {
            this.yValue = getActualValue(yvalue);
        }
        else {
            this.yValue = yvalue;
        }
    }

    /**
     * Maps xValue through the given axis' oldDoubleToNewDouble and leaves xValueDate and the
     * stored axis untouched.
     */
    public void updateXValue(XAxis xAxis) throws Exception {
        xValue = xAxis.oldDoubleToNewDouble(xValue);
    }

    /**
     * The write order here is the contract for the Parcel constructor; each Date is stored as a
     * long, with -1 for null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeSerializable(event);
        dest.writeString(text);
        dest.writeValue(xValue);
        dest.writeLong(xValueDate != null ? xValueDate.getTime() : -1);
        dest.writeValue(yValue);
        dest.writeValue(yNormalizedStart);
        dest.writeByte((byte) (isDataNormalized ? 1 : 0));
        dest.writeInt(backgroundResource);
        dest.writeInt(textColor);
        dest.writeFloat(textSize);
        dest.writeFloat(maxWidthDp);
        // The axis, arc and circle are nested Parcelables, so each one writes its own fields here.
        dest.writeParcelable(xAxis, flags);
        dest.writeParcelable(arc, flags);
        dest.writeParcelable(circle, flags);
        dest.writeValue(userCenterX);
        dest.writeLong(userCenterXDate != null ? userCenterXDate.getTime() : -1);
        dest.writeValue(userCenterY);
        dest.writeValue(userMinX);
        dest.writeLong(userMinXDate != null ? userMinXDate.getTime() : -1);
        dest.writeValue(userMinY);
        dest.writeValue(userMaxX);
        dest.writeLong(userMaxXDate != null ? userMaxXDate.getTime() : -1);
        dest.writeValue(userMaxY);
        dest.writeValue(userStartX);
        dest.writeLong(userStartXDate != null ? userStartXDate.getTime() : -1);
        dest.writeValue(userStartY);
        dest.writeValue(userTextX);
        dest.writeLong(userTextXDate != null ? userTextXDate.getTime() : -1);
        dest.writeValue(userTextY);
        dest.writeValue(userClipMinX);
        dest.writeLong(userClipMinXDate != null ? userClipMinXDate.getTime() : -1);
        dest.writeValue(userClipMinY);
        dest.writeValue(userClipMaxX);
        dest.writeLong(userClipMaxXDate != null ? userClipMaxXDate.getTime() : -1);
        dest.writeValue(userClipMaxY);
        dest.writeFloat(lineWidth);
    }

    /**
     * Required by Parcelable; it rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<MarkitAnnotation> CREATOR = new Creator<MarkitAnnotation>() {
        @Override
        public MarkitAnnotation createFromParcel(Parcel in) {
            return new MarkitAnnotation(in);
        }

        @Override
        public MarkitAnnotation[] newArray(int size) {
            return new MarkitAnnotation[size];
        }
    };

}
