/*
 * Shows a caption settings panel over the player and writes the user's choices into a
 * JalvilixCCUI.CaptionStyleApplier. The panel is inflated lazily on the first show. Each show then
 * loads the controls from the styler's current typeface and font size, attaches listeners, and
 * adds the panel as a child. hide detaches the listeners and removes the panel, and tapping the
 * background image calls hide. While the panel is shown, picking a typeface radio button or moving
 * the font scale bar calls straight into the styler, which restyles the captions at once.
 */
package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.jalvilix.androidsdk.AppResources;

import java.util.ArrayList;

public class JalvilixCCSettingsUI extends RelativeLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, JalvilixSteppedSeekBarUI.OnStepChangeListener {

    /**
     * Passed to each bar's setStepCount. fontSizes below holds three sizes, indexed by the step in
     * onStepChanged and chosen by size in refreshControls.
     */
    private final int fontSteps = 2;
    private final int textOpacitySteps = 2;
    private final int backgroundOpacitySteps = 2;

    private RadioGroup typefaceGroup;
    private JalvilixSteppedSeekBarUI fontScaleBar, textOpacityBar, backgroundOpacityBar;
    /**
     * typefaces, typefaceNames and typefaceIds are parallel by index: the radio button with id
     * typefaceIds.get(i) selects typefaces[i] and is labelled typefaceNames[i].
     */
    private final Typeface[] typefaces = {Typeface.DEFAULT, Typeface.SERIF, Typeface.SANS_SERIF, Typeface.MONOSPACE};
    private final String[] typefaceNames = {"Default", "Serif", "Sans Serif", "Monospace"};
    /**
     * Sizes in the order of font bar steps; each falls into a different bucket of
     * JalvilixCC608UI.setTextSize: 12 is Small, 18 is Medium and 24 is Large.
     */
    private final int[] fontSizes = {12, 18, 24};
    /**
     * Set on every show and used by all callbacks, so no listener may fire before show has run.
     */
    private JalvilixCCUI.CaptionStyleApplier styleListener;
    private final ArrayList<Integer> typefaceIds = new ArrayList<>();

    private View settingsView;
    private Context context;

    /**
     * Guards inflateView, so the panel is built and the ids are added to typefaceIds only once
     * across repeated show calls.
     */
    private boolean inflated = false;

    public JalvilixCCSettingsUI(Context context) {
        super(context);

        this.context = context;
    }

    public JalvilixCCSettingsUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public JalvilixCCSettingsUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; show adds it to this layout each time and hide removes it.
        settingsView = inflater.inflate(AppResources.LayoutIds.cc_settings_menu, null);

        typefaceGroup = (RadioGroup) settingsView.findViewById(AppResources.AdViewIds.typeface);
        // Added in the same order as typefaces, so indexOf on a checked id gives the matching
        // typeface index.
        typefaceIds.add(AppResources.AdViewIds.typeface_0);
        typefaceIds.add(AppResources.AdViewIds.typeface_1);
        typefaceIds.add(AppResources.AdViewIds.typeface_2);
        typefaceIds.add(AppResources.AdViewIds.typeface_3);

        fontScaleBar = (JalvilixSteppedSeekBarUI) settingsView.findViewById(AppResources.AdViewIds.font_scale_seekbar);
        fontScaleBar.setStepCount(fontSteps);

        textOpacityBar = (JalvilixSteppedSeekBarUI) settingsView.findViewById(AppResources.AdViewIds.text_opacity_seekbar);
        textOpacityBar.setStepCount(textOpacitySteps);

        backgroundOpacityBar = (JalvilixSteppedSeekBarUI) settingsView.findViewById(AppResources.AdViewIds.background_opacity_seekbar);
        backgroundOpacityBar.setStepCount(backgroundOpacitySteps);

        ImageView background = (ImageView) settingsView.findViewById(AppResources.AdViewIds.background_image);
        background.setOnClickListener(this);

        // Needs the first four children of the radio group to be RadioButtons, one per typeface.
        populateTypefaceLabels();

        inflated = true;
    }

    private void populateTypefaceLabels() {
        for(int i = 0; i < typefaces.length; i++) {
            ((RadioButton) typefaceGroup.getChildAt(i)).setText(typefaceNames[i]);
        }
    }

    /**
     * If the current typeface matches none of the four, no radio button is checked. The
     * size-to-step mapping mirrors JalvilixCC608UI.setTextSize. For example, size 20 gives step 1,
     * and moving the bar then sets 18.
     */
    private void refreshControls() {
        // Typefaces are compared with equals against the four constants. A null from the styler
        // checks the first button, Default.
        Typeface typefaceValue = styleListener.getTypeface();
        if (typefaceValue != null) {
            for (int i = 0; i < typefaces.length; i++) {
                if (typefaces[i].equals(typefaceValue)) {
                    typefaceGroup.check(typefaceIds.get(i));
                }
            }
        } else {
            typefaceGroup.check(typefaceIds.get(0));
        }

        int fontSize = styleListener.getFontSize();
        // Sizes above 24 also land on step 2, so a size such as 30 shows as the largest step.
        int fontStep = 0;
        if (fontSize >= 24) {
            fontStep = 2;
        } else if (fontSize >= 18) {
            fontStep = 1;
        }
        fontScaleBar.setCurrentStep(fontStep);
    }

    private void registerListeners() {
        typefaceGroup.setOnCheckedChangeListener(this);
        fontScaleBar.setOnStepChangeListener(this);
    }

    private void unregisterListeners() {
        typefaceGroup.setOnCheckedChangeListener(null);
        fontScaleBar.setOnStepChangeListener(null);
    }

    public void show(JalvilixCCUI.CaptionStyleApplier styleListener) {
        if (!inflated) {
            inflateView();
        }

        this.styleListener = styleListener;
        // Controls are refreshed before the listeners are attached. The check and setCurrentStep
        // calls made while loading the current style therefore cannot reach onCheckedChanged or
        // onStepChanged and write the same values back into the styler.
        refreshControls();
        registerListeners();

        addView(settingsView);
        // Keeps the panel above any other children of this layout.
        settingsView.bringToFront();
    }

    public void hide() {
        // Listeners are removed first, so no callback reaches the styler once the panel is gone.
        unregisterListeners();
        removeView(settingsView);
    }

    @Override
    public void onClick(View v) {
        // The background image is the only view given this class as its click listener, so a tap
        // there closes the panel.
        if (v.getId() == AppResources.AdViewIds.background_image) {
            hide();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (radioGroup.getId() == typefaceGroup.getId()) {
            // The id must be one of the four in typefaceIds. An unknown id gives index -1, and the
            // array access throws.
            Typeface typeface = typefaces[typefaceIds.indexOf(id)];
            styleListener.setTypeface(typeface);
        }
    }

    @Override
    public void onStepChanged(JalvilixSteppedSeekBarUI seekBar, int step) {
        if (seekBar.getId() == fontScaleBar.getId()) {
            // The step indexes fontSizes directly: step 0 sets 12, step 1 sets 18, and step 2 sets
            // 24.
            styleListener.setFontSize(fontSizes[step]);
        }
    }
}
