// Stand-in for ShinobiControls charts (not served by any registry): one tick mark of an axis: its value, label text, label centre and paints.
package com.shinobicontrols.charts;

import android.graphics.Paint;
import android.graphics.Point;

public class TickMark {

    public enum ClippingMode { NEITHER_PERSIST, TICKS_PERSIST, TICKS_AND_LABELS_PERSIST }

    private final Object value;
    private String labelText;
    private final Point labelCenter;
    private boolean labelShown = true, lineShown = true;
    private final Paint labelPaint = new Paint(), linePaint = new Paint();

    public TickMark(Object value, String labelText, Point labelCenter) {
        this.value = value;
        this.labelText = labelText;
        this.labelCenter = labelCenter;
    }

    public Object getValue() {
        return value;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public Point getLabelCenter() {
        return labelCenter;
    }

    public boolean isLabelShown() {
        return labelShown;
    }

    public void setLabelShown(boolean labelShown) {
        this.labelShown = labelShown;
    }

    public boolean isLineShown() {
        return lineShown;
    }

    public void setLineShown(boolean lineShown) {
        this.lineShown = lineShown;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public Paint getLinePaint() {
        return linePaint;
    }
}
