/*
 * Registers or unregisters the device's instance ID token with the app's server as background
 * work. createIntent records the target URL and the mode, and enqueue schedules the work.
 * onHandleWork then fetches the token, deletes it when unregistering, and posts it to the URL as a
 * form field. Failures are only logged and are not retried.
 */
package com.dalvolia.client.Services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppDataManager;
import com.google.android.gms.iid.InstanceID;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RegistrationIntentService extends JobIntentService {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static Intent createIntent(Context context, boolean register) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        // The URL is resolved from AppConfig when the intent is created, not when the work runs.
        intent.putExtra("urlTag", resolveUrl(context, register));
        intent.putExtra("registerTag", register);

        return intent;
    }

    private static String resolveUrl(Context context, boolean register) {
        return register ? AppConfig.getInstance().getRegisterUrl(context) : AppConfig.getInstance().getUnregisterUrl(context);
    }

    public static void enqueue(Context context, Intent intent) {
        // Every enqueue uses job id 2000, since JobIntentService expects one id per service class.
        enqueueWork(context, RegistrationIntentService.class, 2000, intent);
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        Log.d("RegIntentService", "RegistrationIntentService.onHandleWork");

        String url = intent.getExtras().getString("urlTag");
        boolean isRegister = intent.getExtras().getBoolean("registerTag");

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // Fetched before any deletion, so an unregister request still sends the token being
            // removed.
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);

            if (!isRegister) {
                instanceID.deleteToken("YOUR_GCM_SENDER_ID", "GCM");
            }

            sendTokenToServer(url, token);
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
    }

    private void sendTokenToServer(String url, String token) {
        OkHttpClient client = AppDataManager.getInstance().getHttpClient();

        RequestBody body = new FormEncodingBuilder()
                .add("deviceToken", token)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            // execute blocks, which fits here because onHandleWork runs on a worker thread. An
            // error response has its body logged, while a success only closes the body.
            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                Log.e("RegIntentService", response.body().string());
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            Log.e("RegIntentService", String.format("Failed to connect to server %s %s", url, e));
        }
    }
}
