package com.dalvolia.client.TVE.MVPD;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.dalvolia.client.R;

import java.net.URLDecoder;

/**
 * The TV provider's sign-in page, opened with the provider's login URL in the "url" extra. When
 * the page navigates to the pass redirect URL the sign-in is done and the screen finishes with
 * RESULT_OK; leaving it any other way finishes with RESULT_CANCELED. The caller hands the result
 * to MainApplication.handleMvpdResult as request code 2.
 */
public class MvpdLoginActivity extends AppCompatActivity {

    private static final String TAG = MvpdLoginActivity.class.getSimpleName();

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvpd_login);
        setResult(Activity.RESULT_CANCELED);

        webView = findViewById(R.id.mvpd_login_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });

        String url = getIntent().getStringExtra("url");
        Log.d(TAG, "provider sign-in " + url);
        if (url == null || !handleUrl(url)) {
            webView.loadUrl(url != null ? url : "about:blank");
        }
    }

    /**
     * True when the URL is the pass redirect, which ends the sign-in successfully.
     */
    boolean handleUrl(String url) {
        if (url.equalsIgnoreCase(AccessEnabler.ADOBEPASS_REDIRECT_URL)
                || url.equalsIgnoreCase(URLDecoder.decode(AccessEnabler.ADOBEPASS_REDIRECT_URL))) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return false;
    }
}
