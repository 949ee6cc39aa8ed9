package com.cylara.cpc.core.utils;

import static org.junit.Assert.assertEquals;

import com.cylara.cpc.CpcTestServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDMResponseDecrypterTest {

    @Test
    public void decryptsTheGcmAnswerOfTheTrialService() throws Exception {
        String answer = "{\"Authorized\":false,\"Message\":\"Episode trial expired\"}";
        JSONObject reply = CpcTestServer.encrypt(answer, "s3cret");
        assertEquals(answer, new IDMResponseDecrypter().decodeResponse("s3cret", reply.getString("authorized"),
                reply.getString("iv"), "PBKDF2WithHmacSHA1"));
    }
}
