package com.jalvilix.androidsdk.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Caption text view with the caption edge effects: shadow, stroke (outline) and glow.
 */
public class EnhancedTextView extends TextView {
    private float strokeWidth;
    private int strokeColor;
    private Paint.Join strokeJoin = Paint.Join.MITER;
    private float strokeMiter;

    public EnhancedTextView(Context context) {
        super(context);
    }

    public EnhancedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void setGlow(float radius, int color) {
        setShadowLayer(radius, 0, 0, color);
    }

    public void setStroke(float width, int color, Paint.Join join, float miter) {
        strokeWidth = width;
        strokeColor = color;
        strokeJoin = join;
        strokeMiter = miter;
        invalidate();
    }

    public void clearEffects() {
        strokeWidth = 0;
        setShadowLayer(0, 0, 0, 0);
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (strokeWidth > 0) {
            Paint p = getPaint();
            int textColor = getCurrentTextColor();
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(strokeWidth);
            p.setStrokeJoin(strokeJoin);
            if (strokeMiter > 0) p.setStrokeMiter(strokeMiter);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            p.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
    }
}
