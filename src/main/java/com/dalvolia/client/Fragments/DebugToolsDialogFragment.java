package com.dalvolia.client.Fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.R;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

/**
 * Debug tools of the settings screen: shows when the configs were last updated; the environment
 * spinners list the choices of their arrays.
 */
public class DebugToolsDialogFragment extends DialogFragment {
    public static final String TAG = DebugToolsDialogFragment.class.getCanonicalName();

    @BindView(R.id.override_spinner) Spinner override;
    @BindView(R.id.config_update_spinner) Spinner config;
    @BindView(R.id.config_api_spinner) Spinner configApiSpinner;
    @BindView(R.id.pro_api_spinner) Spinner proApiSpinner;
    @BindView(R.id.ad_api_spinner) Spinner adApiSpinner;
    @BindView(R.id.config_last_updated) TextView configLastUpdated;
    @BindView(R.id.webview_override_spinner) Spinner webviewOverride;
    @BindView(R.id.feed_api_environment_spinner) Spinner feed;
    @BindView(R.id.breaking_news_spinner) Spinner breakingNews;
    @BindView(R.id.authenticate_switch) Switch authenticateSwitch;
    @BindView(R.id.create_max_watchlists) Button createMaxWacthlistsBtn;
    @BindView(R.id.create_max_securities_watchlist) Button createMaxSecuritiesWatchlistBtn;
    @BindView(R.id.progress) ProgressBar progressBar;
    @BindView(R.id.progress1) ProgressBar progressBar1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_debug_tools, container, false);
        ButterKnife.bind(this, view);
        configLastUpdated.setText(SharedPreferenceHelper.getInstance().getString("configsLastUpdated", ""));
        progressBar.setVisibility(View.GONE);
        progressBar1.setVisibility(View.GONE);
        return view;
    }
}
