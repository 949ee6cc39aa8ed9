package com.cylara.cpc.core.utils;

import static org.junit.Assert.assertEquals;

import com.cylara.cpc.core.network.HttpClient;
import com.dalvolia.client.ScreenTestSupport;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IDMResponseDecrypterTest {

    @Test
    public void decryptsTheGcmAnswerOfTheTrialService() throws Exception {
        StandInServer server = ScreenTestSupport.startServer();
        String answer = "{\"Authorized\":false,\"Message\":\"Episode trial expired\"}";
        JSONObject reply = new JSONObject(HttpClient.get(server.getUrl() + "/cpc/trial/YOUR_CPC_CONFIG_ID/ev1", null));
        server.stop();
        assertEquals(answer, new IDMResponseDecrypter().decodeResponse("trial-secret", reply.getString("authorized"),
                reply.getString("iv"), "PBKDF2WithHmacSHA1"));
    }
}
