/*
 * Fills the title of the account sign-up nav bar: the host inflates the layout from getLayoutId
 * and passes its root to bindView, which sets txtTitle, and only then may setTitle run, as
 * txtTitle stays null until binding.
 */
package com.dalvolia.client.Presenters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.Layoutable;
import com.dalvolia.client.R;

public class AccountSignUpPresenter implements Layoutable {

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @Override
    public void bindView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_signup_nav_bar;
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }
}
