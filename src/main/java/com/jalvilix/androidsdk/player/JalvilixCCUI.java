/*
 * Hosts the player's closed caption overlay, which has two surfaces. One is a draggable container
 * holding a plain text view; the other is a JalvilixCC608UI grid filled by a Cea608Decoder from
 * raw caption bytes. showText and decodeBytes record in cc608Active which kind arrived last. When
 * that kind changes, onCCTypeChanged runs on the UI thread and shows only the matching surface,
 * provided captions are visible. Public setters turn color strings and percentages into ARGB
 * values and hand them to the inner CaptionStyleApplier. The styler merges them with the system
 * captioning preferences and restyles both surfaces; applyStyle opens a settings panel that edits
 * the same styler.
 */
package com.jalvilix.androidsdk.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.widget.RelativeLayout;

import com.jalvilix.androidsdk.AppResources;
import com.jalvilix.androidsdk.player.caption.Cea608Decoder;
import com.jalvilix.androidsdk.util.ControlListener;
import com.jalvilix.androidsdk.util.EnhancedTextView;
import com.jalvilix.androidsdk.util.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class JalvilixCCUI extends RelativeLayout {

    private static final String TAG = JalvilixCCUI.class.getSimpleName();

    private RelativeLayout captionContainer;
    private EnhancedTextView rawText;
    private JalvilixCC608UI cc608View;
    /**
     * Shared by the public setters here and by the settings panel, so a change from either
     * restyles both surfaces.
     */
    private CaptionStyleApplier styler;
    private JalvilixCCSettingsUI settingsUI;
    private ControlListener listener;
    /**
     * Held weakly; invokeHandler does nothing once the context has been collected.
     */
    private WeakReference<Context> contextRef;
    private Cea608Decoder decoder;
    /**
     * True after bytes were last passed to decodeBytes and false after text was last passed to
     * showText. It decides which surface showing or a type change makes visible.
     */
    private boolean cc608Active = false;


    public JalvilixCCUI (Context context) {
        super(context);

        initViews(context);
    }

    public JalvilixCCUI (Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public JalvilixCCUI (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    /**
     * Must be set before setClosedCaptionVisibitility changes visibility, because that call
     * reports every change through this listener.
     */
    protected void setListener (ControlListener listener) {

        this.listener = listener;
    }

    public void setClosedCaptionBackgroundColor (String colorString) {
        Logger.log(TAG, "JalvilixCCGeneralUI::setClosedCaptionBackgroundColor: " + colorString);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
        // the styler is touched.
        styler.setBackgroundColor(Color.parseColor(colorString));
    }

    public void setClosedCaptionBackgroundOpacity(int percent) {
        Logger.log(TAG, "JalvilixCCGeneralUI::setClosedCaptionBackgroundOpacity: " + percent);
        // Out-of-range percentages are clamped, so 150 acts as 100 and -5 acts as 0.
        if(percent > 100)
            percent = 100;
        else if(percent < 0)
            percent = 0;

        // Integer division truncates: 50 percent gives 50 * 255 / 100 = 127, which is 7F in hex,
        // and 100 percent gives 255.
        int backgroundOpacity = percent * 255 / 100;

        // Keeps the styler's current RGB and replaces only its alpha. For example, 50 percent on
        // the default black builds #7F000000.
        String hexRGB = String.format("%06X", (0xFFFFFF & styler.getBackgroundColor()));
        String hexAlpha = String.format("#%02X", backgroundOpacity);

        String newColorString = hexAlpha+hexRGB;

        // A later setClosedCaptionBackgroundColor with a #RRGGBB string parses to full alpha, so
        // opacity has to be set after the color to last.
        styler.setBackgroundColor(Color.parseColor(newColorString));
    }

    public void setClosedCaptionHighlightColor (String colorString) {
        Logger.log(TAG, "JalvilixCCGeneralUI::setClosedCaptionHighlightColor: " + colorString);
        styler.setHighlightColor(Color.parseColor(colorString));
    }

    public void setClosedCaptionHighlightOpacity(int percent) {
        Logger.log(TAG, "JalvilixCCGeneralUI::highlightOpacity: " + percent);
        if(percent > 100)
            percent = 100;
        else if(percent < 0)
            percent = 0;

        int alphaValue = percent * 255 / 100;

        // The same alpha rebuild as for the background. The default highlight is 0, so 100 percent
        // on it gives #FF000000, opaque black.
        String hexRGB = String.format("%06X", (0xFFFFFF & styler.getHighlightColor()));
        String hexAlpha = String.format("#%02X", alphaValue);

        styler.setHighlightColor(Color.parseColor(hexAlpha + hexRGB));
    }

    /**
     * Position of the draggable container, which the drag listener also moves; the 608 grid is
     * placed by margins in onSizeChanged instead.
     */
    public float getClosedCaptionX () {
        return captionContainer.getX();
    }

    public void setClosedCaptionX (float x) {
        captionContainer.setX(x);
    }

    public float getClosedCaptionY () {
        return captionContainer.getY();
    }

    public void setClosedCaptionY (float y) {
        captionContainer.setY(y);
    }

    public void setClosedCaptionTextColor (String colorString) {
        Logger.log(TAG, "JalvilixCCGeneralUI::setClosedCaptionTextColor: " + colorString);
        styler.setTextColor(Color.parseColor(colorString));
    }

    public void setClosedCaptionTextOpacity (int percent) {
        Logger.log(TAG, "JalvilixCCGeneralUI::setClosedCaptionTextOpacity: " + percent);
        if(percent > 100)
            percent = 100;
        else if(percent < 0)
            percent = 0;

        int textOpacity = percent * 255 / 100;

        // With the default white text, 50 percent gives #7FFFFFFF.
        String hexRGB = String.format("%06X", (0xFFFFFF & styler.getTextColor()));
        String hexAlpha = String.format("#%02X", textOpacity);

        styler.setTextColor(Color.parseColor(hexAlpha + hexRGB));
    }

    public void setClosedCaptionTextSize (int fontSize) {
        Logger.log(TAG, "JalvilixCCGeneralUI::setClosedCaptionTextSize: " + fontSize);
        // Marks the size as chosen by the app, so from then on refresh ignores the system font
        // scale.
        styler.setFontSize(fontSize);
    }

    public void setClosedCaptionTypeFace (Typeface typeface) {
        Logger.log(TAG, "JalvilixCCGeneralUI::setClosedCaptionTypeFace: ");
        styler.setTypeface(typeface);
    }

    public void setClosedCaptionVisibitility(int visibility) {
        Logger.log(TAG, "JalvilixCCGeneralUI::setClosedCaptionVisibitility: " + visibility);
        // Any value other than VISIBLE, GONE included, hides both surfaces with INVISIBLE, but
        // only if something is currently visible.
        if (visibility != View.VISIBLE && isCaptionVisible()) {
            captionContainer.setVisibility(View.INVISIBLE);
            cc608View.setVisibility(View.INVISIBLE);
        } else {
            // Requests that would change nothing, such as VISIBLE while already visible, return
            // here without notifying the listener.
            if (visibility != View.VISIBLE || isCaptionVisible()) {
                return;
            }
            // Showing makes only the surface of the active caption type visible.
            captionContainer.setVisibility(cc608Active ? View.INVISIBLE : View.VISIBLE);
            cc608View.setVisibility(cc608Active ? View.VISIBLE : View.INVISIBLE);
        }

        // Reached only when visibility actually changed; the event carries fromUser set to false.
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromUser", false);
        listener.onControlEvent(ControlListener.ControlEvent.CC_BUTTON_CLICK, bundle);
    }

    /**
     * The container background set transparent here comes back from styler.refresh on the next
     * showText longer than one character.
     */
    protected void clearCaptions() {
        rawText.setText("");
        rawText.setBackgroundColor(Color.TRANSPARENT);
        captionContainer.setBackgroundColor(Color.TRANSPARENT);
        decoder.clear();
    }

    /**
     * Either surface being VISIBLE counts as visible.
     */
    protected boolean isCaptionVisible() {
        return captionContainer.getVisibility() == View.VISIBLE
                || cc608View.getVisibility() == View.VISIBLE;

    }

    protected void showText(String text) {
        if (text == null) {
            return;
        }

        // Switching from 608 to text runs onCCTypeChanged on the UI thread, which swaps the
        // visible surface.
        if (cc608Active) {
            cc608Active = false;
            invokeHandler("onCCTypeChanged");
        }

        // Text of two or more characters re-applies the full style, which restores the container
        // background. An empty or one-character string leaves the container transparent.
        if (text.length() > 1) {
            styler.refresh();
        } else {
            captionContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        rawText.setText(text);
    }

    protected void decodeBytes(byte[] data) {
        if (data == null) {
            return;
        }

        // Switching from text to 608 triggers the same surface swap as showText.
        if (!cc608Active) {
            cc608Active = true;
            invokeHandler("onCCTypeChanged");
        }

        decoder.decode(data);
    }

    protected boolean toggleCaptions() {
        // Captions are cleared on both hiding and showing, so a newly shown surface starts empty.
        clearCaptions();

        if (!isCaptionVisible()) {
            captionContainer.setVisibility(cc608Active ? View.INVISIBLE : View.VISIBLE);
            cc608View.setVisibility(cc608Active ? View.VISIBLE : View.INVISIBLE);
            // Returns the new state: true when captions were just shown, false when they were just
            // hidden.
            return true;
        } else {
            captionContainer.setVisibility(View.INVISIBLE);
            cc608View.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldW, int oldH) {
        // The cast needs cc608View's layout params to be RelativeLayout params, which carry the
        // margins. Margins are ten percent of the new size: at 1280 by 720, the grid gets a left
        // margin of 128 and top and bottom margins of 72.
        LayoutParams params = (LayoutParams) cc608View.getLayoutParams();
        params.leftMargin = (int)(w * 0.1);
        params.topMargin = params.bottomMargin = (int)(h * 0.1);
        cc608View.setLayoutParams(params);

        super.onSizeChanged(w, h, oldW, oldH);
    }

    protected void applyStyle() {
        // The panel loads the styler's current values and writes user changes back into it.
        settingsUI.show(styler);
    }

    // Shows only the surface matching the active caption type, if captions are visible
    private void onCCTypeChanged() {
        if (!isCaptionVisible()) {
            return;
        }
        // cc608Active is read when this runs, not when it was posted, so the latest switch decides
        // the surface.
        captionContainer.setVisibility(cc608Active ? View.INVISIBLE : View.VISIBLE);
        cc608View.setVisibility(cc608Active ? View.VISIBLE : View.INVISIBLE);
    }

    // Runs the named method of this view on the UI thread, if such a method is declared
    private void invokeHandler(String name) {
        // The context must be an Activity, because the cast below uses it to post to the UI
        // thread.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        final Method method;
        try {
            // getDeclaredMethod also finds private methods such as onCCTypeChanged, and
            // setAccessible allows invoking them. A name with no matching no-argument method does
            // nothing.
            method = JalvilixCCUI.class.getDeclaredMethod(name);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run()
            {
                try {
                    // Any exception from the handler is swallowed, so it neither reaches the
                    // caller nor stops later posts.
                    method.invoke(JalvilixCCUI.this);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returning true consumes every event, so the container receives the whole gesture. Each move
     * keeps the view at the same offset from the finger as when the touch began.
     */
    private OnTouchListener dragListener = new OnTouchListener() {

        private boolean dragging = false;
        private float offsetX;
        private float offsetY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                dragging = true;
                // Stores the view position minus the finger's screen position. With the view at x
                // 100 and the finger at raw x 300, the offset is -200, so a move to raw x 350 puts
                // the view at 150.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves that come before any ACTION_DOWN are consumed without moving the view.
                if(this.dragging == false)
                    return true;

                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP) {
                dragging = false;
            }
            return true;
        }
    };

    private void initViews(Context context) {

        contextRef = new WeakReference<Context>(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout cc_container = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.cc_ui, null);

        captionContainer = (RelativeLayout) cc_container.findViewById(AppResources.AdViewIds.ccText);
        rawText = (EnhancedTextView) cc_container.findViewById(AppResources.AdViewIds.ccRawText);
        // Only the text container is draggable; the 608 grid gets no touch listener.
        captionContainer.setOnTouchListener(dragListener);

        cc608View = (JalvilixCC608UI) cc_container.findViewById(AppResources.AdViewIds.cc608Holder);
        // The decoder is bound to the grid here; decodeBytes feeds it and clearCaptions clears it.
        decoder = new Cea608Decoder(cc608View);

        // The styler is built after both surfaces exist, because its constructor calls refresh,
        // which writes to both.
        styler = new CaptionStyleApplier(context, captionContainer, cc608View);

        // Must be present in the cc_ui layout, since applyStyle calls show on it without a null
        // check.
        settingsUI = (JalvilixCCSettingsUI) cc_container.findViewById(AppResources.AdViewIds.cc_settings_ui);

        addView(cc_container);
    }

    /**
     * Keeps one style for both surfaces. Each property has an app value and a flag that turns true
     * once the app sets it. refresh uses the app value for a flagged property; otherwise it uses
     * the system captioning style when system captions are enabled, and the stored default when
     * they are not.
     */
    protected class CaptionStyleApplier {
        private CaptioningManager captioningManager;
        private CaptioningManager.CaptionStyle captionStyle;
        private Context context;

        private RelativeLayout container;
        private EnhancedTextView textView;
        private JalvilixCC608UI cc608View;

        /**
         * Defaults used when neither the app nor enabled system captions supply a value: size 20,
         * white text on black, and highlight 0, which is fully transparent.
         */
        private Typeface typeface = Typeface.DEFAULT;
        private int fontSize = 20;
        private int backgroundColor = Color.BLACK;
        private int shadowColor = 0;
        private int outlineColor = 0;
        private int textColor = Color.WHITE;
        private int highlightColor = 0;

        private boolean typefaceSet = false;
        private boolean fontSizeSet = false;
        private boolean textColorSet = false;
        private boolean backgroundColorSet = false;
        private boolean shadowSet = false;
        private boolean outlineSet = false;
        private boolean highlightSet = false;
        private boolean edgeCleared = false;

        public CaptionStyleApplier (Context context, RelativeLayout container, JalvilixCC608UI cc608View) {
            this.context = context;
            // CaptioningManager is available from KitKat on, so older devices skip the system
            // style and keep captioningManager null.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                loadSystemStyle();
            this.container = container;
            // The container's first child is the text view styled here. The constructor then
            // applies the style once, so both surfaces start consistent.
            textView = (EnhancedTextView) container.getChildAt(0);
            this.cc608View = cc608View;
            refresh();
        }

        protected Typeface getTypeface () {
            return typeface;
        }

        protected void setTypeface (Typeface typeface) {
            this.typeface = typeface;
            // Setting a value makes it the app's choice, so the system style no longer overrides
            // it. refresh then reapplies every property, not only this one.
            typefaceSet = true;
            refresh();
        }

        protected int getFontSize () {
            return fontSize;
        }

        protected void setFontSize (int fontSize) {
            this.fontSize = fontSize;
            fontSizeSet = true;
            refresh();
        }

        protected int getBackgroundColor () {
            return backgroundColor;
        }

        protected void setBackgroundColor (int color) {
            backgroundColor = color;
            backgroundColorSet = true;
            refresh();
        }

        protected int getTextColor () {
            return textColor;
        }

        protected void setTextColor (int color) {
            textColor = color;
            textColorSet = true;
            refresh();
        }

        protected int getHighlightColor () {
            return highlightColor;
        }

        protected void setHighlightColor (int color) {
            highlightColor = color;
            highlightSet = true;
            refresh();
        }

        private void refresh() {
            // font size
            if (!fontSizeSet && isCaptionsEnabled()) {
                // The system font scale picks a bucket: 1.5 and up gives Large, 1.0 up to 1.5
                // gives Medium, and lower gives Small. For example, 1.3 gives Medium.
                double fontScale = captioningManager.getFontScale();
                if (fontScale >= 1.5) {
                    textView.setTextAppearance(context,android.R.style.TextAppearance_Large);
                    cc608View.setTextAppearance(android.R.style.TextAppearance_Large);
                } else if (fontScale >= 1.0) {
                    textView.setTextAppearance(context,android.R.style.TextAppearance_Medium);
                    cc608View.setTextAppearance(android.R.style.TextAppearance_Medium);
                } else {
                    textView.setTextAppearance(context,android.R.style.TextAppearance_Small);
                    cc608View.setTextAppearance(android.R.style.TextAppearance_Small);
                }
            } else {
                // The text view takes fontSize in scaled pixels, while the grid only maps it to
                // one of three appearances. The default 20 shows as 20sp text and Medium grid
                // rows.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                cc608View.setTextSize(fontSize);
            }

            // typeface
            if (!typefaceSet && isCaptionsEnabled()) {
                textView.setTypeface((captionStyle.getTypeface()));
                cc608View.setTypeface(captionStyle.getTypeface());
            } else {
                textView.setTypeface(typeface);
                cc608View.setTypeface(typeface);
            }

            // textColor
            if (!textColorSet && isCaptionsEnabled()) {
                textView.setTextColor(captionStyle.foregroundColor);
                cc608View.setTextColor(captionStyle.foregroundColor);
            } else {
                textView.setTextColor(textColor);
                cc608View.setTextColor(textColor);
            }

            // backgroundColor
            if (!backgroundColorSet && isCaptionsEnabled()) {
                container.setBackgroundColor(captionStyle.backgroundColor);
                cc608View.setBackgroundColor(captionStyle.backgroundColor);
            } else {
                container.setBackgroundColor(backgroundColor);
                cc608View.setBackgroundColor(backgroundColor);
            }

            // highlight
            if (highlightSet || !isCaptionsEnabled()) {
                textView.setBackgroundColor(highlightColor);
                cc608View.setHighlightColor(highlightColor);
            }

            // edge effects
            if (shadowSet) {
                textView.setShadow(1.0f, 2.0f, -2.0f, shadowColor);
                cc608View.setShadow(1, 2, -2, shadowColor);
            } else if (outlineSet) {
                textView.setStroke(1.0f, outlineColor, Paint.Join.BEVEL, 0.0f);
                cc608View.setStroke(1, outlineColor, Paint.Join.BEVEL, 0);
            } else if (edgeCleared) {
                textView.clearEffects();
                // The glow uses the stored textColor field even when the system foreground color
                // is the one shown.
                textView.setGlow(0, getTextColor());
                cc608View.clearEffects();
                cc608View.setGlow(0, getTextColor());
            } else if (isCaptionsEnabled()) {
                // System edge types other than none, drop shadow and outline leave the previous
                // effects in place.
                if (captionStyle.edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_NONE) {
                    textView.clearEffects();
                    textView.setGlow(0, getTextColor());
                    cc608View.clearEffects();
                    cc608View.setGlow(0, getTextColor());
                } else if (captionStyle.edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW) {
                    textView.setShadow(1.0f, 2.0f, -2.0f, captionStyle.edgeColor);
                    cc608View.setShadow(1, 2, -2, captionStyle.edgeColor);
                } else if (captionStyle.edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE) {
                    textView.setStroke(1.0f, captionStyle.edgeColor, Paint.Join.BEVEL, 0.0f);
                    cc608View.setStroke(1, captionStyle.edgeColor, Paint.Join.BEVEL, 0);
                }
            } else {
                textView.clearEffects();
                textView.setGlow(0, getTextColor());
                cc608View.clearEffects();
                cc608View.setGlow(0, getTextColor());
            }

            // Invalidates the container, its first child and the grid so the new style is drawn.
            container.invalidate();
            container.getChildAt(0).invalidate();
            cc608View.invalidate();
        }

        protected void loadSystemStyle() {
            captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            // captionStyle is read only here, so refresh uses the system style as of the last call
            // to this method.
            captionStyle = captioningManager.getUserStyle();
        }

        private boolean isCaptionsEnabled() {
            // The SDK check comes first, so captioningManager, which is null below KitKat, is
            // never dereferenced here.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && captioningManager.isEnabled();
        }
    }
}
