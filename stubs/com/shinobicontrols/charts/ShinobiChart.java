// Stand-in for ShinobiControls charts (not served by any registry): the chart's axes, series, annotations, crosshair and listeners; no drawing engine.
package com.shinobicontrols.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class ShinobiChart {

    public interface OnGestureListener {
        void onSingleTouchDown(ShinobiChart chart, PointF point);
        void onSingleTouchUp(ShinobiChart chart, PointF point);
        void onDoubleTapDown(ShinobiChart chart, PointF point);
        void onDoubleTapUp(ShinobiChart chart, PointF point);
        void onLongTouchDown(ShinobiChart chart, PointF point);
        void onLongTouchUp(ShinobiChart chart, PointF point);
        void onPinch(ShinobiChart chart, PointF point1, PointF point2, PointF scale);
        void onPinchEnd(ShinobiChart chart, PointF point1, boolean fromMomentum, PointF point2);
        void onSwipe(ShinobiChart chart, PointF begin, PointF end);
        void onSwipeEnd(ShinobiChart chart, PointF begin, boolean fromMomentum, PointF end);
        void onSecondTouchDown(ShinobiChart chart, PointF first, PointF second);
        void onSecondTouchUp(ShinobiChart chart, PointF first, PointF second);
    }

    public interface OnInternalLayoutListener {
        void onInternalLayout(ShinobiChart chart);
    }

    public interface OnCrosshairActivationStateChangedListener {
        void onCrosshairActivationStateChanged(ShinobiChart chart);
    }

    public interface OnCrosshairDrawListener {
        void onDrawCrosshair(ShinobiChart chart, Canvas canvas, Rect bounds, float xPixel, float yPixel, float xValue, Paint paint);
    }

    public interface OnSnapshotDoneListener {
        void onSnapshotDone(Bitmap bitmap);
    }

    public interface OnTickMarkDrawListener {
        void onDrawTickMark(Canvas canvas, TickMark tickMark, Rect labelBackgroundRect, Rect tickMarkRect, Axis<?, ?> axis);
    }

    public interface OnTickMarkUpdateListener {
        void onUpdateTickMark(TickMark tickMark, Axis<?, ?> axis);
    }

    public interface OnTrackingInfoChangedForTooltipListener {
        void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> dataPoint, DataPoint<?, ?> pixelPoint, DataPoint<?, ?> interpolatedPoint);
    }

    private final ChartView chartView;
    private final List<Axis<?, ?>> xAxes = new ArrayList<>();
    private final List<Axis<?, ?>> yAxes = new ArrayList<>();
    private final List<Series<?>> series = new ArrayList<>();
    private final AnnotationsManager annotationsManager;
    private final Crosshair crosshair = new Crosshair(this);
    private final ChartStyle style = new ChartStyle();
    private OnInternalLayoutListener internalLayoutListener;
    private OnSnapshotDoneListener snapshotDoneListener;
    private OnGestureListener gestureListener;
    private OnCrosshairActivationStateChangedListener crosshairActivationListener;
    private OnCrosshairDrawListener crosshairDrawListener;
    private OnTickMarkDrawListener tickMarkDrawListener;
    private OnTrackingInfoChangedForTooltipListener trackingInfoListener;

    ShinobiChart(ChartView chartView) {
        this.chartView = chartView;
        annotationsManager = new AnnotationsManager(this);
    }

    ChartView getChartView() {
        return chartView;
    }

    public String getInfo() {
        return "stand-in chart, " + series.size() + " series";
    }

    /** The plot area: the chart view's bounds. */
    public Rect getPlotAreaRect() {
        return new Rect(0, 0, chartView.getWidth(), chartView.getHeight());
    }

    public Axis<?, ?> getXAxis() {
        return xAxes.isEmpty() ? null : xAxes.get(0);
    }

    public Axis<?, ?> getYAxis() {
        return yAxes.isEmpty() ? null : yAxes.get(0);
    }

    public List<Axis<?, ?>> getAllXAxes() {
        return new ArrayList<>(xAxes);
    }

    public void setXAxis(Axis<?, ?> axis) {
        if (!xAxes.isEmpty()) {
            xAxes.remove(0);
        }
        addAxis(xAxes, 0, axis, Axis.Orientation.HORIZONTAL);
    }

    public void addXAxis(Axis<?, ?> axis) {
        addAxis(xAxes, xAxes.size(), axis, Axis.Orientation.HORIZONTAL);
    }

    public void setYAxis(Axis<?, ?> axis) {
        if (!yAxes.isEmpty()) {
            yAxes.remove(0);
        }
        addAxis(yAxes, 0, axis, Axis.Orientation.VERTICAL);
    }

    private void addAxis(List<Axis<?, ?>> axes, int index, Axis<?, ?> axis, Axis.Orientation orientation) {
        if (axis != null) {
            axis.attach(this, orientation);
            axes.add(index, axis);
        }
    }

    public List<Series<?>> getSeries() {
        return new ArrayList<>(series);
    }

    public void addSeries(Series<?> s) {
        if (s != null && !series.contains(s)) {
            s.setChart(this);
            series.add(s);
        }
    }

    public void removeSeries(Series<?> s) {
        if (series.remove(s)) {
            s.setChart(null);
        }
    }

    public AnnotationsManager getAnnotationsManager() {
        return annotationsManager;
    }

    public Crosshair getCrosshair() {
        return crosshair;
    }

    public ChartStyle getStyle() {
        return style;
    }

    public void applyTheme(int theme, boolean overrideStyles) {
    }

    public void redrawChart() {
        chartView.invalidate();
    }

    /** Draws the chart view into a bitmap and hands it to the snapshot listener. */
    public void requestSnapshot() {
        int w = Math.max(1, chartView.getWidth());
        int h = Math.max(1, chartView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        chartView.draw(new Canvas(bitmap));
        if (snapshotDoneListener != null) {
            snapshotDoneListener.onSnapshotDone(bitmap);
        }
    }

    void onLayout() {
        if (internalLayoutListener != null) {
            internalLayoutListener.onInternalLayout(this);
        }
    }

    public void setOnInternalLayoutListener(OnInternalLayoutListener listener) {
        internalLayoutListener = listener;
    }

    public void setOnSnapshotDoneListener(OnSnapshotDoneListener listener) {
        snapshotDoneListener = listener;
    }

    public void setOnGestureListener(OnGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnCrosshairActivationStateChangedListener(OnCrosshairActivationStateChangedListener listener) {
        crosshairActivationListener = listener;
    }

    public void setOnCrosshairDrawListener(OnCrosshairDrawListener listener) {
        crosshairDrawListener = listener;
    }

    public void setOnTickMarkDrawListener(OnTickMarkDrawListener listener) {
        tickMarkDrawListener = listener;
    }

    public void setOnTrackingInfoChangedForTooltipListener(OnTrackingInfoChangedForTooltipListener listener) {
        trackingInfoListener = listener;
    }
}
