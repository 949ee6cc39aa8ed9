package com.dalvolia.client.TVE.MVPD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.dalvolia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;

/** The TV provider's sign-in page: it ends signed in only when the provider sends the pass redirect. */
@RunWith(RobolectricTestRunner.class)
public class MvpdLoginActivityTest {

    private static final String LOGIN_URL = "http://127.0.0.1:1/provider/login?requestor=app";

    private ActivityController<MvpdLoginActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MvpdLoginActivity.class).putExtra("url", LOGIN_URL);
        return Robolectric.buildActivity(MvpdLoginActivity.class, intent).setup();
    }

    @Test
    public void providerPagesStayAndThePassRedirectEndsSignedIn() throws Exception {
        MvpdLoginActivity activity = open().get();
        WebView page = activity.findViewById(R.id.mvpd_login_webview);
        assertEquals(LOGIN_URL, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(page, "http://127.0.0.1:1/provider/password"));
        assertFalse(activity.isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(page, URLDecoder.decode(AccessEnabler.ADOBEPASS_REDIRECT_URL, "UTF-8")));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingBeforeTheRedirectIsACancel() {
        MvpdLoginActivity activity = open().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
