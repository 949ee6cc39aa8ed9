// Stand-in for ShinobiControls charts (not served by any registry): an annotation's colours and text size.
package com.shinobicontrols.charts;

public class AnnotationStyle {

    private int backgroundColor, textColor;
    private float textSize;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
