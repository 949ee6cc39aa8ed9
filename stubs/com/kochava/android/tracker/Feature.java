// Stand-in for the Kochava tracker's public part (not served by any registry): sends the launch and each event, with the envelope and times DataPoints builds, to the server-URL setting.
package com.kochava.android.tracker;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalvolia.client.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Feature {
    private final DataPoints dataPoints;
    private final String serverUrl;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public Feature(Context context, String appId) {
        dataPoints = new DataPoints(context.getApplicationContext(), new DataCache());
        dataPoints.setAppId(appId, true);
        dataPoints.updateStateTime();
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
        serverUrl = url != null ? url : context.getString(R.string.server_url);
        Bundle options = new Bundle();
        DataPoints.putState(options, Constants.State.LAUNCH);
        send(Constants.Action.INITIAL, null, null, options);
    }

    /** Tracks one app event with its data (a JSON text or plain text). */
    public void event(String eventName, String eventData) {
        send(Constants.Action.EVENT, eventName, eventData, new Bundle());
    }

    private void send(final Constants.Action action, final String name, final String data, final Bundle options) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject payload = new JSONObject();
                    dataPoints.addEnvelope(payload, action);
                    dataPoints.addTimes(payload);
                    JSONObject body = new JSONObject();
                    dataPoints.addDataPayload(new Constants.DataPoint[]{Constants.DataPoint.STATE,
                            Constants.DataPoint.PLATFORM, Constants.DataPoint.PACKAGE}, body, false, options);
                    if (name != null) {
                        body.put("event_name", name);
                        body.put("event_data", data);
                    }
                    payload.put("data", body);
                    dataPoints.updateLastPostTimeStart();
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/kochava/track").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(payload.toString().getBytes("UTF-8"));
                    }
                    connection.getResponseCode();
                    connection.disconnect();
                    dataPoints.updateLastPostTimeEnd();
                    dataPoints.updateLastCallTime();
                } catch (Exception e) {
                    Util.logWarning("Feature", "send", action.value, e);
                }
            }
        });
    }
}
