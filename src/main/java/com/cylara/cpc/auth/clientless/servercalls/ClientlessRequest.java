package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;
import com.cylara.cpc.core.network.HttpClient;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One call of the clientless authentication service: the route under the module's server URL,
 * the requestor and this device's id as parameters, and a request signed with the module's keys.
 * The reply body, or the error, goes to the listener on the main thread.
 */
public abstract class ClientlessRequest extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final ClientlessApiObject api;
    private final String method;
    private final String route;
    private final String resource;
    private final Finished finished;
    private final Replied replied;
    private String error;

    /** Told of the reply; a failure is only logged. */
    public interface Finished {
        void onFinished(String response) throws Exception;
    }

    /** Told of the reply or of the failure. */
    public interface Replied {
        void onSuccess(String response) throws Exception;

        void onError(String message);
    }

    ClientlessRequest(Context context, ClientlessApiObject api, String method, String route, String resource, Finished listener) {
        this(context, api, method, route, resource, listener, null);
    }

    ClientlessRequest(Context context, ClientlessApiObject api, String method, String route, String resource, Replied listener) {
        this(context, api, method, route, resource, null, listener);
    }

    private ClientlessRequest(Context context, ClientlessApiObject api, String method, String route, String resource,
            Finished finished, Replied replied) {
        this.context = context;
        this.api = api;
        this.method = method;
        this.route = route;
        this.resource = resource;
        this.finished = finished;
        this.replied = replied;
    }

    public static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cpc_clientless", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Uri.Builder uri = Uri.parse(api.getServerUrl() + route).buildUpon()
                    .appendQueryParameter("requestor", api.getRequestorId())
                    .appendQueryParameter("deviceId", deviceId(context));
            if (api.getDeviceType() != null) {
                uri.appendQueryParameter("deviceType", api.getDeviceType());
            }
            if (resource != null) {
                uri.appendQueryParameter("resource", resource);
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", authorization());
            return HttpClient.request(method, uri.build().toString(), headers, null);
        } catch (Exception e) {
            error = e instanceof HttpClient.HttpError ? ((HttpClient.HttpError) e).body : String.valueOf(e.getMessage());
            return null;
        }
    }

    /**
     * method, route and time, signed with HMAC-SHA256 under the private key.
     */
    private String authorization() throws Exception {
        String time = String.valueOf(System.currentTimeMillis());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(String.valueOf(api.getPrivateKey()).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] signature = mac.doFinal((method + " " + route + " " + time).getBytes(StandardCharsets.UTF_8));
        return method + " requestor_id=" + api.getRequestorId() + ", request_time=" + time + ", public_key="
                + api.getPublicKey() + ", signature=" + Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    @Override
    protected void onPostExecute(String response) {
        try {
            if (response == null) {
                onFailure(error);
            } else if (replied != null) {
                replied.onSuccess(response);
            } else {
                finished.onFinished(response);
            }
        } catch (Exception e) {
            onFailure(String.valueOf(e));
        }
    }

    private void onFailure(String message) {
        if (replied != null) {
            replied.onError(message);
        } else {
            android.util.Log.e("CPC", getClass().getSimpleName() + " failed: " + message);
        }
    }
}
