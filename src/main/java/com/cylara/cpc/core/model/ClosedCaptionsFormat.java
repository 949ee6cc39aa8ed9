package com.cylara.cpc.core.model;

import android.graphics.Typeface;

/**
 * How closed captions look: colours as "#RRGGBB", opacities in percent, font and size.
 */
public class ClosedCaptionsFormat {
    public Typeface fontStyle;
    public String fontFamily;
    public int fontSize = 14;
    public int textOpacity = 100;
    public int bgOpacity = 100;
    public int hlOpacity = 0;
    private final String fontColor;
    private final String backgroundColor;
    private final String highlightColor;

    public ClosedCaptionsFormat(String fontColor, String backgroundColor, String highlightColor) {
        this.fontColor = fontColor;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public String getARGBFontColor() {
        return argb(textOpacity, fontColor);
    }

    public String getARGBBackgroundColor() {
        return argb(bgOpacity, backgroundColor);
    }

    /** "#RRGGBB" and an opacity in percent as "#AARRGGBB". */
    private static String argb(int opacityPercent, String rgb) {
        return String.format("#%02X%s", Math.round(opacityPercent * 255 / 100f), rgb.substring(1));
    }
}
