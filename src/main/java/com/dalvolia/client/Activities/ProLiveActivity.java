package com.dalvolia.client.Activities;

import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.R;

/**
 * The Pro live TV screen, opened from the Pro live page of the Watch Live selection once Pro live
 * is authorized. It is the live TV screen under the Pro title; as a subclass it is not finished by
 * the menu's exact-class check for WatchLiveActivity.
 */
public class ProLiveActivity extends WatchLiveActivity {

    @Override
    protected void onResume() {
        super.onResume();
        Navigator.getInstance().setTitle(R.string.live_pro_tv_tab);
    }
}
