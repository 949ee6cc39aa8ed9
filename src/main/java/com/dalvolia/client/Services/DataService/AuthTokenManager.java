package com.dalvolia.client.Services.DataService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppDataManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Auth keys for the sign-in requests, and the entitlement payload for Pro content: fetchPayload
 * asks the server whether the session may open the item and, if so and the context is a
 * FranchiseListener, opens a story there or hands a video to it.
 */
public class AuthTokenManager {

    private static AuthTokenManager instance;
    private final Context context;
    private final SecureRandom random = new SecureRandom();
    private String authKey;

    private AuthTokenManager(Context context) {
        this.context = context;
    }

    public static synchronized AuthTokenManager getInstance(Context context) {
        if (instance == null) instance = new AuthTokenManager(context.getApplicationContext());
        return instance;
    }

    /** A new one-time key (32 hex digits) for the next sign-in or registration request. */
    public synchronized String refreshAuthKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        authKey = sb.toString();
        return authKey;
    }

    public synchronized String getAuthKey() {
        return authKey;
    }

    public void fetchPayload(String payloadType, String token, String userId, final Franchise franchise, final Context target) {
        FormEncodingBuilder form = new FormEncodingBuilder()
                .add("type", payloadType == null ? "" : payloadType)
                .add("token", token == null ? "" : token)
                .add("user", userId == null ? "" : userId);
        if (franchise != null && franchise.getId() != null) form.add("content", franchise.getId());
        Request request = new Request.Builder().url(AppConfig.getInstance().getLoginBaseUrl() + "payload").post(form.build()).build();
        AppDataManager.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(target, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                boolean entitled = false;
                try {
                    String body = response.body().string();
                    entitled = response.isSuccessful() && body.trim().length() > 0
                            && AppDataManager.getInstance().getJsonMapper().readTree(body).path("entitled").asBoolean(false);
                } catch (IOException e) {
                    entitled = false;
                }
                deliver(target, entitled ? franchise : null);
            }
        });
    }

    private void deliver(final Context target, final Franchise franchise) {
        if (!(target instanceof FranchiseListener)) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FranchiseListener listener = (FranchiseListener) target;
                listener.onLoadingChanged(false);
                if (franchise != null && !"Video".equals(franchise.getContentType())) target.startActivity(NewsDetailActivity.createIntent(target, franchise));
                else if (franchise != null) listener.onFranchise(franchise);
            }
        });
    }
}
