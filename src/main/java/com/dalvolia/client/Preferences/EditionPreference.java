/*
 * Shows a custom two-option row that lets the user pick a news edition. The choice is stored in
 * SharedPreferenceHelper under "usInternationalSelectionKey". onCreateView inflates the row, reads
 * the stored value to set the radio buttons, and attaches two listeners. Each listener checks its
 * own option, unchecks the other and writes "U.S." or "International" back. The radio-button
 * fields are shared between onCreateView and the listeners, so the listeners only work after the
 * view has been created.
 */
package com.dalvolia.client.Preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvolia.client.R;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

/**
 * A preference that allows the user to choose the edition of the news.
 */
public class EditionPreference extends Preference {

    /**
     * These fields are assigned in onCreateView. The click listeners use them and are attached
     * only there, so the fields are set by the time a click arrives.
     */
    private RadioButton usRadio;
    private RadioButton internationalRadio;

    public EditionPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditionPreference(Context context) {
        super(context);
    }

    /**
     * Inflates a custom layout instead of the default preference view and copies the padding
     * from the first existing child of the parent, since the inflated view has none of its own.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        // The default view built by the superclass is not used; only the inflated custom layout is
        // returned.
        super.onCreateView(parent);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot false lets the parent's layout params apply without adding the
        // view; the preference framework adds the returned view itself.
        View editionPref = inflater.inflate(R.layout.pref_edition_select, parent, false);
        // When the parent has no children yet, this is null, so the row keeps the layout's own
        // padding and an error is logged.
        View mainPrefView = parent.getChildAt(0);

        if (mainPrefView != null) {
            editionPref.setPadding(
                    mainPrefView.getPaddingLeft(),
                    mainPrefView.getPaddingTop(),
                    mainPrefView.getPaddingRight(),
                    mainPrefView.getPaddingBottom());
        } else {
            Log.e("EditionPreference", "onCreateView padding error");
        }

        usRadio = (RadioButton) editionPref.findViewById(R.id.radioUS);
        internationalRadio = (RadioButton) editionPref.findViewById(R.id.radioInternational);
        TextView usLabel = (TextView) editionPref.findViewById(R.id.txtUS);
        TextView internationalLabel = (TextView) editionPref.findViewById(R.id.txtInternational);

        // With no stored value, the default "U.S." selects the US option.
        String edition = SharedPreferenceHelper.getInstance()
                .getString("usInternationalSelectionKey", "U.S.");

        // A stored value other than the two known strings matches no case, so both radios keep the
        // checked state set in the layout XML.
        switch (edition) {
            case "U.S.":
                usRadio.setChecked(true);
                internationalRadio.setChecked(false);
                break;
            case "International":
                usRadio.setChecked(false);
                internationalRadio.setChecked(true);
                break;
        }

        // Each label shares its radio's listener, so tapping the text selects that option just as
        // tapping the button does.
        usRadio.setOnClickListener(usClickListener);
        usLabel.setOnClickListener(usClickListener);
        internationalRadio.setOnClickListener(internationalClickListener);
        internationalLabel.setOnClickListener(internationalClickListener);

        return editionPref;
    }

    /**
     * Field initializers run at construction, before onCreateView, but the listeners dereference
     * usRadio only when clicked.
     */
    private View.OnClickListener usClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons are set explicitly, so the selection does not rely on the layout to
            // uncheck the other one.
            usRadio.setChecked(true);
            internationalRadio.setChecked(false);

            SharedPreferenceHelper.getInstance()
                    .commitString("usInternationalSelectionKey", "U.S.");
        }
    };

    private View.OnClickListener internationalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mirrors the US listener with the states reversed, then stores "International" under
            // the same key.
            usRadio.setChecked(false);
            internationalRadio.setChecked(true);

            SharedPreferenceHelper.getInstance()
                    .commitString("usInternationalSelectionKey", "International");
        }
    };

}
