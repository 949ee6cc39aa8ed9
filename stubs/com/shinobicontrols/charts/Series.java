// Stand-in for ShinobiControls charts (not served by any registry): a series of points with its style, title and data adapter.
package com.shinobicontrols.charts;

public abstract class Series<T extends SeriesStyle> {

    private final T style;
    private DataAdapter<?, ?> dataAdapter;
    private String title;
    private boolean hidden;
    private ShinobiChart chart;

    protected Series(T style) {
        this.style = style;
    }

    public T getStyle() {
        return style;
    }

    public DataAdapter<?, ?> getDataAdapter() {
        return dataAdapter;
    }

    public void setDataAdapter(DataAdapter<?, ?> dataAdapter) {
        this.dataAdapter = dataAdapter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    void setChart(ShinobiChart chart) {
        this.chart = chart;
    }

    /** The chart's x axis this series is drawn on, null before it is added. */
    public Axis<?, ?> getXAxis() {
        return chart == null ? null : chart.getXAxis();
    }

    public Axis<?, ?> getYAxis() {
        return chart == null ? null : chart.getYAxis();
    }
}
