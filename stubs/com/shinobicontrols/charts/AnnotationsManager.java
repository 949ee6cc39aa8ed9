// Stand-in for ShinobiControls charts (not served by any registry): adds annotation views to the chart view and removes them.
package com.shinobicontrols.charts;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AnnotationsManager {

    private final ShinobiChart chart;
    private final List<Annotation> annotations = new ArrayList<>();

    AnnotationsManager(ShinobiChart chart) {
        this.chart = chart;
    }

    public List<Annotation> getAnnotations() {
        return new ArrayList<>(annotations);
    }

    private Annotation add(View view, Object x, Object y, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        Annotation annotation = new Annotation(view, x, y, xAxis, yAxis);
        annotations.add(annotation);
        chart.getChartView().addView(view);
        return annotation;
    }

    public Annotation addViewAnnotation(View view, Object x, Object y, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return add(view, x, y, xAxis, yAxis);
    }

    public Annotation addTextAnnotation(String text, Object x, Object y, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        TextView view = new TextView(chart.getChartView().getContext());
        view.setText(text);
        return add(view, x, y, xAxis, yAxis);
    }

    /** A line across the plot area at y, thickness in pixels. */
    public Annotation addHorizontalLineAnnotation(Object y, float thickness, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return add(new View(chart.getChartView().getContext()), null, y, xAxis, yAxis);
    }

    /** A line down the plot area at x, thickness in pixels. */
    public Annotation addVerticalLineAnnotation(Object x, float thickness, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return add(new View(chart.getChartView().getContext()), x, null, xAxis, yAxis);
    }

    /** A band across the plot area over a range of y. */
    public Annotation addHorizontalBandAnnotation(Range<?> yRange, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        Annotation annotation = add(new View(chart.getChartView().getContext()), null, null, xAxis, yAxis);
        annotation.setYRange(yRange);
        return annotation;
    }

    public void removeAnnotation(Annotation annotation) {
        if (annotation != null && annotations.remove(annotation)) {
            chart.getChartView().removeView(annotation.getView());
        }
    }

    public void removeAllAnnotations() {
        for (Annotation annotation : new ArrayList<>(annotations)) {
            removeAnnotation(annotation);
        }
    }
}
