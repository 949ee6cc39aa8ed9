/*
 * Fills its bounds with a single-colour rounded rectangle and reports a matching rounded outline,
 * so a view's shadow and clipping follow the same shape as the drawing. The radius lives in a
 * field and the colour in an anti-aliased Paint. Every setter stores the new value and then calls
 * invalidateSelf so the host view redraws. The two Property constants send an animator's reads and
 * writes through those getters and setters, so each animation frame also triggers a redraw.
 */
package com.dalvolia.client.Utilities.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Property;

public class RoundRectDrawable extends Drawable {

    /**
     * Radius in pixels, used as both the x and y radius when drawing and as the outline radius; it
     * is stored as given, with no clamping.
     */
    private float cornerRadius;
    private Paint paint;

    /**
     * Property exposing the corner radius so it can be animated.
     */
    public static final Property<RoundRectDrawable, Float> CORNER_RADIUS_PROPERTY =
            new Property<RoundRectDrawable, Float>(Float.class, "cornerRadius") {
                @Override
                public void set(RoundRectDrawable object, Float value) {
                    // Going through setCornerRadius rather than the field makes each animated step
                    // invalidate the drawable.
                    object.setCornerRadius(value);
                }
                @Override
                public Float get(RoundRectDrawable object) {
                    return object.getCornerRadius();
                }
            };

    /**
     * Property to handle color changes in our drawable
     * object, so the color can be animated.
     */
    public static final Property<RoundRectDrawable, Integer> COLOR_PROPERTY =
            new Property<RoundRectDrawable, Integer>(Integer.class, "color") {
                @Override
                public void set(RoundRectDrawable object, Integer value) {
                    object.setColor(value);
                }
                @Override
                public Integer get(RoundRectDrawable object) {
                    return object.getColor();
                }
            };

    public RoundRectDrawable(int color, float initialCornerRadius) {
        cornerRadius = initialCornerRadius;
        // Anti-aliasing smooths the curved edges of the corners.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float newCornerRadius) {
        cornerRadius = newCornerRadius;
        invalidateSelf();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int newColor) {
        paint.setColor(newColor);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds come from whoever calls setBounds on this drawable; equal x and y radii give
        // circular corners, e.g. radius 16 on 100x40 bounds rounds each corner with a 16-pixel
        // arc.
        canvas.drawRoundRect(getBounds().left, getBounds().top,
                getBounds().right, getBounds().bottom, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void getOutline(Outline outline) {
        // Keeps the outline in step with the drawn shape so elevation shadows and outline clipping
        // match the rounded corners.
        outline.setRoundRect(getBounds(), cornerRadius);
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint alpha is the alpha channel of the paint colour, so getColor afterwards returns the
        // colour carrying this alpha.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the area outside the corner arcs is left undrawn and the
        // colour may carry alpha.
        return PixelFormat.TRANSLUCENT;
    }

}
