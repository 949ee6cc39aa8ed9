package com.dalvolia.client.Preferences;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvolia.client.R;
import com.dalvolia.client.analytics.ConfigHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditionPreferenceTest {

    private String firstHomeCard(Context context) {
        return new ConfigHelper(context).getHomeMarkets().getHomePageList().get(0).getId();
    }

    /** Choosing International in the settings switches the home config to its international section. */
    @Test
    public void internationalEditionSwitchesHomeConfig() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.init(context);
        // no updated config stored: the app's bundled sections
        assertEquals("topnews", firstHomeCard(context));

        View view = new EditionPreference(context).getView(null, new FrameLayout(context));
        view.findViewById(R.id.txtInternational).performClick();
        assertEquals("topnewsintl", firstHomeCard(context));

        view.findViewById(R.id.radioUS).performClick();
        assertEquals("topnews", firstHomeCard(context));
    }
}
