// Stand-in for ShinobiControls charts (not served by any registry): a view placed at x and y values (or over x and y ranges) of two axes.
package com.shinobicontrols.charts;

import android.view.View;

public class Annotation {

    public enum Position { IN_FRONT_OF_DATA, BEHIND_DATA }

    private final View view;
    private final Object xValue, yValue;
    private final Axis<?, ?> xAxis, yAxis;
    private Range<?> xRange, yRange;
    private Position position = Position.IN_FRONT_OF_DATA;
    private final AnnotationStyle style = new AnnotationStyle();

    Annotation(View view, Object xValue, Object yValue, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        this.view = view;
        this.xValue = xValue;
        this.yValue = yValue;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public View getView() {
        return view;
    }

    public Object getXValue() {
        return xValue;
    }

    public Object getYValue() {
        return yValue;
    }

    public void setXRange(Range<?> xRange) {
        this.xRange = xRange;
    }

    public void setYRange(Range<?> yRange) {
        this.yRange = yRange;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public AnnotationStyle getStyle() {
        return style;
    }
}
