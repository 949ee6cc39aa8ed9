/*
 * Forwards clicks on a view to LoginActivity.onBackPressed, so an on-screen button acts as back.
 */
package com.jalvilix.androidsdk.adobepass;

import android.view.View;

// Callback for Back Button
class BackButtonListener implements View.OnClickListener {
	final LoginActivity activity;

	BackButtonListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
