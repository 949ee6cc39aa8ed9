package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Services.DataService.AuthApi;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import retrofit.Retrofit;
import standin.StandInServer;

/** Pro is a purchase check: no account the stand-in serves opens Pro content; a test-granted one does. */
@RunWith(RobolectricTestRunner.class)
public class ProAccessTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in on the stand-in through the app's sign-in service and keeps the session as sign-in does. */
    private void signIn(String email, String password) throws Exception {
        AuthApi api = new Retrofit.Builder().baseUrl(AppConfig.getInstance().getLoginBaseUrl()).build().create(AuthApi.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "authkey=app&password=" + password);
        JsonNode reply = new ObjectMapper().readTree(api.signIn("app", email, body).execute().body().string());
        String access = reply.path("app_access").toString();
        UserSession.getInstance(RuntimeEnvironment.getApplication()).saveSession(reply.path("session_token").asText(), reply.path("_id").asText(), "", access);
        SharedPreferenceHelper.getInstance().putBoolean("proUser", access.toUpperCase().contains("PRO"));
    }

    private void openProItem() throws Exception {
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        clickable(waitForText(pro, "Pro: the week ahead")).performClick();
    }

    @Test
    public void proStaysLockedForServedAccountsAndOpensOnlyForATestGrant() throws Exception {
        server = ScreenTestSupport.startServer();
        for (String[] account : new String[][]{{"pro@example.com", "prosecret"}, {"reader@example.com", "readsecret"}}) {
            signIn(account[0], account[1]);
            openProItem();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Subscribe"));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ShadowToast.reset();
        }
        server.stop();

        // only this test grants Pro, on its own copy of the example data
        File data = tmp.newFolder("data");
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        new File(data, "config").mkdirs();
        for (File f : new File("stubs/server/data/config").listFiles()) Files.copy(f.toPath(), new File(data, "config/" + f.getName()).toPath());
        Files.write(new File(data, "accounts.json").toPath(), "[{\"email\":\"paid@example.com\",\"password\":\"paid\",\"id\":\"u9\",\"access\":[\"PRO\"]}]".getBytes("UTF-8"));
        server = ScreenTestSupport.startServer(data);
        signIn("paid@example.com", "paid");
        openProItem();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
