package com.cylara.cpc.auth.clientless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cylara.cpc.CpcTests;
import com.dalvolia.client.ScreenTestSupport;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.Environment;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.module.ModuleManager;
import com.cylara.cpc.core.network.HttpClient;
import com.cylara.cpc.core.network.NetworkManager;
import com.cylara.cpc.core.network.response.ConfigError;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClientlessSignInTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private CPAuthManager auth;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        CPCConfig[] config = new CPCConfig[1];
        new NetworkManager(context, context.getString(com.cylara.cpc.core.R.string.cpc_config_id), Environment.Prod, new NetworkManager.CompletionListener() {
            public void onSuccess(CPCConfig loaded) { config[0] = loaded; }
            public void onFailure(ConfigError error) { }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        CpcTests.await(() -> config[0] != null);
        auth = (CPAuthManager) new ModuleManager(config[0].getModules()).getModuleById("BackUpAuthModule");
        auth.init(context, new CPAuthManager.InitAuthManagerCallback() {
            public void onInitializationSuccess() { events.add("init"); }
            public void onInitializationFailure(ConfigError error) { events.add("init failed"); }
            public void onAmazonSSOFailure() { }
        });
        CpcTests.await(() -> events.contains("init"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CPAuthManager.CheckAuthenticationStatusCallback status() {
        return new CPAuthManager.CheckAuthenticationStatusCallback() {
            public void onAuthenticated(MVPD mvpd) { events.add("signed in " + mvpd.getName()); }
            public void onNotAuthenticated(String message) { events.add("not signed in: " + message); }
        };
    }

    /** Provider list, registration code, the user signing in on the activation page. */
    private void signIn(String provider) throws Exception {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) { events.add("broadcast " + intent.getAction()); }
        }, new IntentFilter("AuthenticationComplete"));
        String[] code = new String[1];
        auth.getAuthentication(new CPAuthManager.GetAuthenticationCallback() {
            public void onAuthenticationRequested(ArrayList<MVPD> mvpds) { }
            public void onClientlessAuthenticationRequested(RegCodeObject regCode) { code[0] = regCode.getCode(); }
            public void onAuthenticated(MVPD mvpd) { events.add("authenticated " + mvpd.getId() + " " + mvpd.getUpStreamUserId()); }
        });
        CpcTests.await(() -> code[0] != null);
        HttpClient.post(server.getUrl() + "/cpc/activate?code=" + code[0] + "&mvpd=" + provider, null, "");
        CpcTests.await(() -> events.contains("broadcast AuthenticationComplete"));
        // polls already sent still answer and take the waiting status callback: let them land
        long[] last = {0, -1};
        CpcTests.await(() -> {
            if (last[1] != server.requests.size()) {
                last[0] = System.currentTimeMillis();
                last[1] = server.requests.size();
            }
            return System.currentTimeMillis() - last[0] > 500;
        });
    }

    @Test
    public void signsInWithARegistrationCodeAndOut() throws Exception {
        auth.checkAuthenticationStatus(status());
        CpcTests.await(() -> events.contains("not signed in: User Not Authenticated Error"));
        signIn("satelliteB");
        assertTrue(events.toString(), events.contains("authenticated satelliteB up-satelliteB"));
        auth.checkAuthenticationStatus(status());
        CpcTests.await(() -> events.contains("signed in Satellite B"));
        auth.logout(() -> events.add("logged out"));
        CpcTests.await(() -> events.contains("logged out"));
        events.clear();
        auth.checkAuthenticationStatus(status());
        CpcTests.await(() -> events.contains("not signed in: User Not Authenticated Error"));
    }

    @Test
    public void authorizationAnswersUnpaidUntilATestPays() throws Exception {
        signIn("cablecoA");
        CPAuthManager.AuthorizeResourceCallback authorize = new CPAuthManager.AuthorizeResourceCallback() {
            public void onResourceAuthorizationSuccess(String token, String resource) { events.add("token " + token); }
            public void onResourceAuthorizationFailure(String code, String description) { events.add("refused " + code); }
        };
        auth.authorizeResource("live1", authorize);
        CpcTests.await(() -> events.contains("refused 403"));
        server.paid = true;
        auth.authorizeResource("live1", authorize);
        CpcTests.await(() -> events.stream().anyMatch(e -> e.startsWith("token ")));
    }

    @Test
    public void givesUpWhenTheCodeIsNotActivatedInTime() throws Exception {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) { events.add("error " + intent.getSerializableExtra("CPErrorObserver")); }
        }, new IntentFilter("CPErrorObserver"));
        auth.getAuthentication(new CPAuthManager.GetAuthenticationCallback() {
            public void onAuthenticationRequested(ArrayList<MVPD> mvpds) { }
            public void onClientlessAuthenticationRequested(RegCodeObject regCode) { events.add("code"); }
            public void onAuthenticated(MVPD mvpd) { events.add("authenticated"); }
        });
        CpcTests.await(() -> events.contains("error CPErrorObserverUserIsNotAuthenticated"));
        assertTrue(events.contains("code") && !events.contains("authenticated"));
    }
}
