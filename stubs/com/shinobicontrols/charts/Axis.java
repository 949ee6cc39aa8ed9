// Stand-in for ShinobiControls charts (not served by any registry): an axis that keeps its ranges and maps values to pixels over the plot area.
package com.shinobicontrols.charts;

import android.graphics.Rect;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Axis<T extends Comparable<T>, U> {

    public enum Orientation { HORIZONTAL, VERTICAL }

    public enum Position { NORMAL, REVERSE }

    public enum MotionState { STOPPED, GESTURE, MOMENTUM, ANIMATING }

    public enum DoubleTapBehavior { ZOOM_IN, RESET_TO_DEFAULT_RANGE }

    public interface OnRangeChangeListener {
        void onRangeChange(Axis<?, ?> axis);
    }

    private ShinobiChart chart;
    private Orientation orientation = Orientation.HORIZONTAL;
    private Position position = Position.NORMAL;
    private Range<T> defaultRange;
    private Range<T> displayedRange;
    private final AxisStyle style = new AxisStyle();
    private final List<OnRangeChangeListener> rangeListeners = new ArrayList<>();
    private DoubleTapBehavior doubleTapBehavior = DoubleTapBehavior.ZOOM_IN;
    private String expectedLongestLabel;
    private float width;
    private DecimalFormat labelFormat;
    private List<T> majorTickMarkValues;
    private TickMark.ClippingMode clippingModeHigh, clippingModeLow;
    private boolean gesturePanning = true, gestureZooming = true, momentumPanning = true, momentumZooming = true;
    private boolean animation = true, panningOutOfDefaultRange, panningOutOfMaxRange, preserveRangeOnUpdate;

    protected Axis() {
    }

    protected Axis(Range<T> defaultRange) {
        this.defaultRange = defaultRange;
    }

    abstract double toDouble(T value);

    abstract T fromDouble(double value);

    abstract Range<T> createRange(double min, double max);

    void attach(ShinobiChart chart, Orientation orientation) {
        this.chart = chart;
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public AxisStyle getStyle() {
        return style;
    }

    /** The range the points of the chart's series span on this axis, null with no points. */
    Range<T> getDataRange() {
        if (chart == null) {
            return null;
        }
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        boolean horizontal = orientation == Orientation.HORIZONTAL;
        for (Series<?> s : chart.getSeries()) {
            if (s.isHidden() || s.getDataAdapter() == null || (horizontal ? s.getXAxis() : s.getYAxis()) != this) {
                continue;
            }
            DataAdapter<?, ?> adapter = s.getDataAdapter();
            for (int i = 0; i < adapter.size(); i++) {
                Data<?, ?> d = adapter.get(i);
                for (double v : horizontal ? new double[]{number(d.getX())} : yValues(d)) {
                    if (!Double.isNaN(v)) {
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                }
            }
        }
        return min > max ? null : createRange(min, max);
    }

    private static double[] yValues(Data<?, ?> d) {
        if (d instanceof MultiValueDataPoint) {
            MultiValueDataPoint<?, ?> m = (MultiValueDataPoint<?, ?>) d;
            return new double[]{m.getLow(), m.getHigh()};
        }
        return new double[]{number(d.getY())};
    }

    static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        return Double.NaN;
    }

    public Range<T> getDefaultRange() {
        return defaultRange != null ? defaultRange : getDataRange();
    }

    public void setDefaultRange(Range<T> range) {
        defaultRange = range;
    }

    public Range<T> getCurrentDisplayedRange() {
        return displayedRange != null ? displayedRange : getDefaultRange();
    }

    public Range<T> getVisibleRange() {
        return getCurrentDisplayedRange();
    }

    /** Shows min to max (in this axis' values) and tells the range listeners. */
    public boolean requestCurrentDisplayedRange(T min, T max, boolean animate, boolean bounceAtLimits) {
        if (min == null || max == null || min.compareTo(max) > 0) {
            return false;
        }
        displayedRange = createRange(toDouble(min), toDouble(max));
        for (OnRangeChangeListener l : new ArrayList<>(rangeListeners)) {
            l.onRangeChange(this);
        }
        return true;
    }

    /** How many times the default span fits the displayed span (1 when not zoomed). */
    public double getZoomLevel() {
        Range<T> d = getDefaultRange(), c = getCurrentDisplayedRange();
        return d == null || c == null || c.getSpan() == 0 ? 1 : d.getSpan() / c.getSpan();
    }

    public U getCurrentMajorTickFrequency() {
        return null;
    }

    public MotionState getMotionState() {
        return MotionState.STOPPED;
    }

    /** The pixel of a value: left to right for a horizontal axis, bottom to top for a vertical one. */
    public float getPixelValueForUserValue(T value) {
        Range<T> r = getCurrentDisplayedRange();
        Rect area = chart == null ? new Rect() : chart.getPlotAreaRect();
        double span = r == null || r.getSpan() == 0 ? 1 : r.getSpan();
        double fraction = r == null ? 0 : (toDouble(value) - r.min()) / span;
        if (orientation == Orientation.HORIZONTAL) {
            return (float) (area.left + fraction * area.width());
        }
        return (float) (area.bottom - fraction * area.height());
    }

    /** The value shown at a pixel; the inverse of getPixelValueForUserValue. */
    public T getUserValueForPixelValue(float pixel) {
        Range<T> r = getCurrentDisplayedRange();
        if (r == null) {
            return null;
        }
        Rect area = chart == null ? new Rect() : chart.getPlotAreaRect();
        double fraction;
        if (orientation == Orientation.HORIZONTAL) {
            fraction = area.width() == 0 ? 0 : (pixel - area.left) / (double) area.width();
        } else {
            fraction = area.height() == 0 ? 0 : (area.bottom - pixel) / (double) area.height();
        }
        return fromDouble(r.min() + fraction * r.getSpan());
    }

    public void addOnRangeChangeListener(OnRangeChangeListener listener) {
        if (!rangeListeners.contains(listener)) {
            rangeListeners.add(listener);
        }
    }

    public void setExpectedLongestLabel(String label) {
        expectedLongestLabel = label;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setLabelFormat(DecimalFormat format) {
        labelFormat = format;
    }

    public void setMajorTickMarkValues(List<T> values) {
        majorTickMarkValues = values;
    }

    public void setTickMarkClippingModeHigh(TickMark.ClippingMode mode) {
        clippingModeHigh = mode;
    }

    public void setTickMarkClippingModeLow(TickMark.ClippingMode mode) {
        clippingModeLow = mode;
    }

    public void setDoubleTapBehavior(DoubleTapBehavior behavior) {
        doubleTapBehavior = behavior;
    }

    public void setCurrentDisplayedRangePreservedOnUpdate(boolean preserved) {
        preserveRangeOnUpdate = preserved;
    }

    public void enableGesturePanning(boolean enable) {
        gesturePanning = enable;
    }

    public void enableGestureZooming(boolean enable) {
        gestureZooming = enable;
    }

    public void enableMomentumPanning(boolean enable) {
        momentumPanning = enable;
    }

    public void enableMomentumZooming(boolean enable) {
        momentumZooming = enable;
    }

    public void enableAnimation(boolean enable) {
        animation = enable;
    }

    public void allowPanningOutOfDefaultRange(boolean allow) {
        panningOutOfDefaultRange = allow;
    }

    public void allowPanningOutOfMaxRange(boolean allow) {
        panningOutOfMaxRange = allow;
    }
}
