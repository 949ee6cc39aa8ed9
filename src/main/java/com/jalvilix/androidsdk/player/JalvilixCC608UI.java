/*
 * Builds a fixed grid of fifteen caption rows from an inflated layout and exposes the rows and
 * their containers. JalvilixCCUI hands this grid to its 608 decoder and styles it through the
 * setters here. Every style setter fans out across all fifteen rows: text properties go to each
 * row's text view, and the background goes to each row's container. The grid is filled once in
 * init, and every setter relies on that having run.
 */
package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvilix.androidsdk.AppResources;
import com.jalvilix.androidsdk.util.EnhancedTextView;

public class JalvilixCC608UI extends LinearLayout {

    private static final String TAG = JalvilixCC608UI.class.getSimpleName();

    private Context context;
    /**
     * Row containers and their text views share indices: layouts[i] holds rows[i] as its first
     * child.
     */
    private RelativeLayout[] layouts = new RelativeLayout[15];
    private EnhancedTextView[] rows = new EnhancedTextView[15];
    private LinearLayout parentLayout;

    public JalvilixCC608UI (Context context){
        super(context);
        init(context);
    }

    public JalvilixCC608UI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JalvilixCC608UI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must have at least fifteen children, each a RelativeLayout whose first child
        // is an EnhancedTextView; otherwise the loop below throws on a null child or a failed
        // cast.
        parentLayout = (LinearLayout) inflater.inflate(AppResources.LayoutIds.closed_caption_608, null);

        for(int i = 0; i < 15; ++i) {
            layouts[i] = (RelativeLayout) parentLayout.getChildAt(i);
            rows[i] = (EnhancedTextView) layouts[i].getChildAt(0);
        }

        addView(parentLayout);
    }

    public LinearLayout getParentLayout() {
        return parentLayout;
    }

    /**
     * Returns the internal array itself, so a caller that replaces its entries changes what every
     * setter here reaches.
     */
    public TextView[] getRows() {
        return rows;
    }

    public RelativeLayout[] getLayouts() {
        return layouts;
    }

    public void setTypeface (Typeface tf) {
        for(int i = 0; i < 15; ++i) {
            rows[i].setTypeface(tf);
        }
    }

    /**
     * Only three sizes exist here. The number picks a platform text appearance: 24 and above gives
     * Large, 18 to 23 gives Medium, and anything lower gives Small. For example, 20 gives Medium.
     */
    public void setTextSize (int fontSize) {
        if (fontSize >= 24) {
            setTextAppearance(android.R.style.TextAppearance_Large);
        } else if (fontSize >= 18) {
            setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            setTextAppearance(android.R.style.TextAppearance_Small);
        }
    }

    @SuppressWarnings("deprecation")
    public void setTextAppearance (int resourceId) {
        for(int i = 0; i < 15; ++i) {
            rows[i].setTextAppearance(context, resourceId);
        }
    }

    public void setTextColor (int color) {
        for(int i = 0; i < 15; ++i) {
            rows[i].setTextColor(color);
        }
    }

    /**
     * Overrides the View method so the color lands on each row container; this view's own
     * background is left unchanged.
     */
    @Override
    public void setBackgroundColor (int color) {
        for(int i = 0; i < 15; ++i) {
            layouts[i].setBackgroundColor(color);
        }
    }

    /**
     * Paints behind each row's text by setting the text view's own background, which sits inside
     * the container colored by setBackgroundColor.
     */
    public void setHighlightColor (int color) {
        for(int i = 0; i < 15; ++i) {
            rows[i].setBackgroundColor(color);
        }
    }

    public void setShadow (int dRadius, int dDx, int dDy, int shadowColor) {
        for(int i = 0; i < 15; ++i) {
            rows[i].setShadow(dRadius, dDx, dDy, shadowColor);
        }
    }

    public void setStroke (int strokeSize, int strokeColor, Paint.Join join, int fontColor) {
        for(int i = 0; i < 15; ++i) {
            rows[i].setStroke(strokeSize, strokeColor, join, fontColor);
        }
    }

    public void setGlow (int radius, int textColor) {
        for(int i = 0; i < 15; ++i) {
            rows[i].setGlow(radius, textColor);
        }
    }

    public void clearEffects () {
        for(int i = 0; i < 15; ++i) {
            rows[i].clearEffects();
        }
    }
}
