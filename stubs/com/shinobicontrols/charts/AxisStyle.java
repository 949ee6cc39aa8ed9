// Stand-in for ShinobiControls charts (not served by any registry): an axis' tick and gridline styles.
package com.shinobicontrols.charts;

public class AxisStyle {

    private TickStyle tickStyle = new TickStyle();
    private final GridlineStyle gridlineStyle = new GridlineStyle();

    public TickStyle getTickStyle() {
        return tickStyle;
    }

    public void setTickStyle(TickStyle tickStyle) {
        this.tickStyle = tickStyle;
    }

    public GridlineStyle getGridlineStyle() {
        return gridlineStyle;
    }
}
