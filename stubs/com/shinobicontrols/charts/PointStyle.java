// Stand-in for ShinobiControls charts (not served by any registry): how a series' points are shown.
package com.shinobicontrols.charts;

public class PointStyle {

    private boolean pointsShown;
    private int color;
    private int innerColor;
    private float radius;

    public void setPointsShown(boolean pointsShown) {
        this.pointsShown = pointsShown;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
