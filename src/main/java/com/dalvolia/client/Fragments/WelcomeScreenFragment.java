/*
 * Shows one welcome screen whose layout resource id comes from newInstance, so the same fragment
 * serves several layouts. The heading and description views are optional bindings, and each one
 * present in the chosen layout is switched to a serif typeface.
 */
package com.dalvolia.client.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.R;

public class WelcomeScreenFragment extends Fragment {
    View rootView;
    @Nullable
    @BindView(R.id.screen_heading)
    TextView titleTextView;
    @Nullable
    @BindView(R.id.screen_desc)
    TextView descriptionTextView;

    public static WelcomeScreenFragment newInstance(int layoutId) {
        WelcomeScreenFragment welcomeScreenFragment = new WelcomeScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", layoutId);
        welcomeScreenFragment.setArguments(bundle);
        return welcomeScreenFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(getArguments().getInt("layoutId", -1), container, false);
        ButterKnife.bind(this, rootView);
        // The null checks are needed because a given layout may lack either text view.
        if (titleTextView != null)
            titleTextView.setTypeface(Typeface.SERIF);
        if (descriptionTextView != null)
            descriptionTextView.setTypeface(Typeface.SERIF);
        return rootView;
    }

}
