/*
 * Binds the debug tools dialog's fourteen views (eight spinners, a text view, a switch, two
 * buttons and two progress bars) into the dialog fragment's fields, and nulls them all on unbind.
 * The constructor must run against the dialog's inflated root view before the fragment reads any
 * of these fields. Unbind drops both the fragment reference and every view, so it may be called
 * only once.
 */
package com.dalvolia.client.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class DebugToolsDialogFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind checks this field to detect a repeated call.
     */
    private DebugToolsDialogFragment target;

    public DebugToolsDialogFragment_ViewBinding(DebugToolsDialogFragment target, View source) {
        this.target = target;

        // Several field names differ from their view ids, such as config reading the config update
        // spinner and feed reading the feed environment spinner. The quoted name is what the error
        // shows if a view is missing or has the wrong type.
        target.override = Utils.findRequiredViewAsType(source, R.id.override_spinner, "field 'override'", Spinner.class);
        target.config = Utils.findRequiredViewAsType(source, R.id.config_update_spinner, "field 'config'", Spinner.class);
        target.configApiSpinner = Utils.findRequiredViewAsType(source, R.id.config_api_spinner, "field 'configApiSpinner'", Spinner.class);
        target.proApiSpinner = Utils.findRequiredViewAsType(source, R.id.pro_api_spinner, "field 'proApiSpinner'", Spinner.class);
        target.adApiSpinner = Utils.findRequiredViewAsType(source, R.id.ad_api_spinner, "field 'adApiSpinner'", Spinner.class);
        target.configLastUpdated = Utils.findRequiredViewAsType(source, R.id.config_last_updated, "field 'configLastUpdated'", TextView.class);
        target.webviewOverride = Utils.findRequiredViewAsType(source, R.id.webview_override_spinner, "field 'webviewOverride'", Spinner.class);
        target.feed = Utils.findRequiredViewAsType(source, R.id.feed_api_environment_spinner, "field 'feed'", Spinner.class);
        target.breakingNews = Utils.findRequiredViewAsType(source, R.id.breaking_news_spinner, "field 'breakingNews'", Spinner.class);
        target.authenticateSwitch = Utils.findRequiredViewAsType(source, R.id.authenticate_switch, "field 'authenticateSwitch'", Switch.class);
        target.createMaxWacthlistsBtn = Utils.findRequiredViewAsType(source, R.id.create_max_watchlists, "field 'createMaxWacthlistsBtn'", Button.class);
        target.createMaxSecuritiesWatchlistBtn = Utils.findRequiredViewAsType(source, R.id.create_max_securities_watchlist, "field 'createMaxSecuritiesWatchlistBtn'", Button.class);
        // The two progress bars come from separate ids, so both must be present in the layout.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progress1, "field 'progressBar1'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        DebugToolsDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The stored reference is cleared before the fields, so any later unbind fails at
            // once.
            this.target = null;
            target.override = null;
            target.config = null;
            target.configApiSpinner = null;
            target.proApiSpinner = null;
            target.adApiSpinner = null;
            target.configLastUpdated = null;
            target.webviewOverride = null;
            target.feed = null;
            target.breakingNews = null;
            target.authenticateSwitch = null;
            target.createMaxWacthlistsBtn = null;
            target.createMaxSecuritiesWatchlistBtn = null;
            target.progressBar = null;
            target.progressBar1 = null;
        }
    }
}
