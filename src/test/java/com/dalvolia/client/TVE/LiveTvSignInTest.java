package com.dalvolia.client.TVE;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;

import com.cylara.cpc.CpcTests;
import com.cylara.cpc.auth.clientless.servercalls.ClientlessRequest;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.network.HttpClient;
import com.dalvolia.client.Activities.SettingsActivity;
import com.dalvolia.client.Activities.WatchLiveActivity;
import com.dalvolia.client.Activities.WatchLiveSelectionActivity;
import com.dalvolia.client.Fragments.SettingsFragment;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.TVE.MVPD.MvpdLoginActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** Watch Live TV: not signed in, the button leads to the TV-provider picker and the provider's sign-in; then the provider does not entitle the account. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvSignInTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    private Intent next(Class<?> expected) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                assertEquals(intent.toString(), expected.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
                return intent;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(expected.getSimpleName() + " never opened");
    }

    @Test
    public void watchLiveSignsInWithAProviderAndStopsAtNotEntitled() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // the storage the player's cache asks for (the picker asks when it is not held)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<WatchLiveSelectionActivity> live = Robolectric.buildActivity(WatchLiveSelectionActivity.class).setup();
        View watch = clickable(waitForText(live.get(), "SIGN IN TO WATCH LIVE TV"));
        CpcTests.await(app::isConfigLoaded);
        watch.performClick();

        Intent pickerIntent = next(MvpdPickerActivity.class);
        MvpdPickerActivity picker = Robolectric.buildActivity(MvpdPickerActivity.class, pickerIntent).setup().get();
        waitForText(picker, "Satellite B");
        clickable(waitForText(picker, "Cable Co. A")).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(live.get()).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent signIn = next(MvpdLoginActivity.class);
        String page = signIn.getStringExtra("url");
        assertTrue(page, page.startsWith(server.getUrl()) && HttpClient.get(page, null).contains("Cable Co. A"));

        // the browser posts the provider's form and follows its redirect
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.getOutputStream().write("zip=10001".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, form.getResponseCode());
        MvpdLoginActivity login = Robolectric.buildActivity(MvpdLoginActivity.class, signIn).setup().get();
        WebView web = login.findViewById(R.id.mvpd_login_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form.getHeaderField("Location"));
        shadowOf(live.get()).receiveResult(signIn, shadowOf(login).getResultCode(), null);
        CpcTests.await(MainApplication::isLoggedIn);

        // signed in, the live screen plays the channel and the provider answers: not entitled
        Robolectric.buildActivity(WatchLiveActivity.class, next(WatchLiveActivity.class)).setup();
        CpcTests.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.CloudPathAuthorizationErrorText), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Signing out of the provider in Settings and leaving Settings before the reply: the app still forgets the provider. */
    @Test
    public void providerSignOutEndsAfterSettingsIsLeft() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        app.initCPCConfig();
        CpcTests.await(app::isConfigLoaded);
        MainApplication.setLoggedIn(true);
        app.setCurrentMvpd(new MVPD());
        SettingsFragment prefs = (SettingsFragment) settings.get().getFragmentManager().findFragmentById(R.id.fragmentContainer);
        Preference provider = prefs.findPreference("tv_provider");
        provider.getOnPreferenceClickListener().onPreferenceClick(provider);
        shadowOf(Looper.getMainLooper()).idle();
        // the dialog's click alone runs: the reply comes after Settings is left
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        settings.pause().stop().destroy();
        CpcTests.await(() -> !MainApplication.isLoggedIn() && app.getCurrentMvpd() == null);
    }

    /** Watch Live TV left before the provider check answers: the app still takes the signed-in provider. */
    @Test
    public void providerCheckEndsAfterWatchLiveIsLeft() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.initCPCConfig();
        CpcTests.await(app::isConfigLoaded);
        // the device signed in with a provider on its page before
        HttpURLConnection form = (HttpURLConnection) new URL(server.getUrl() + "/clientless/api/v1/authenticate?mvpd=cablecoA&redirect_url=app%3A%2F%2Fdone&deviceId="
                + ClientlessRequest.deviceId(app)).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setRequestMethod("POST");
        assertEquals(302, form.getResponseCode());
        // the screen's requests answer once it is left
        CountDownLatch left = new CountDownLatch(1);
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }).start());
        try {
            ActivityController<WatchLiveSelectionActivity> live = Robolectric.buildActivity(WatchLiveSelectionActivity.class).setup();
            waitForText(live.get(), "SIGN IN TO WATCH LIVE TV");
            live.pause().stop().destroy();
            left.countDown();
            CpcTests.await(() -> app.getCurrentMvpd() != null);
            assertEquals("cablecoA", app.getCurrentMvpd().getId());
        } finally {
            ShadowPausedAsyncTask.reset();
        }
    }
}
