// Stand-in for Google Cast (com.google.android.gms.cast, not served): TextTrackStyle
package com.google.android.gms.cast;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

public class TextTrackStyle {
    private float fontScale = 1.0f;
    private int foregroundColor;
    private int backgroundColor;
    private String fontFamily;

    /** The caption style the user chose in the system's accessibility settings. */
    public static TextTrackStyle fromSystemSettings(Context context) {
        TextTrackStyle style = new TextTrackStyle();
        CaptioningManager manager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        if (manager != null) {
            style.fontScale = manager.getFontScale();
            CaptioningManager.CaptionStyle user = manager.getUserStyle();
            style.foregroundColor = user.foregroundColor;
            style.backgroundColor = user.backgroundColor;
        }
        return style;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }
}
