/*
 * Fetches one ad's metadata with a blocking HTTP GET run entirely inside the constructor. It
 * removes the head of the queue, requests endpoint + ad id + rendition id + key, and on a 200
 * reply flattens the JSON body into a string map that is set on that ad and passed to the
 * listener. Non-200 replies and IOExceptions instead send a CloudpathShared error broadcast
 * carrying the ad id. The adBreakInstance argument is only logged; the ad fetched is whichever one
 * heads the queue.
 */
package com.cylara.cpc.core.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.player.adsModel.AdBreakInstance;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Pops the next ad from the queue and fetches its metadata
public class getAdMetaData {

    // interface for updating hashmap
    private final MetadataUpdateListener metaDataUpdateListener;
    /**
     * Exceptions thrown from onFinished are caught by the constructor's last catch and only
     * logged.
     */
    public interface MetadataUpdateListener {
        public void onFinished(String id, Map<String, String> map) throws Exception;
    }

    /**
     * The queue must be non-empty: remove() throws NoSuchElementException before the try block, so
     * it reaches the caller. adBreakInstance must be non-null because its id is logged.
     */
    public getAdMetaData(Context sharedContext, String urlMetaDataEndpoint, AdBreakInstance adBreakInstance,
                         String secrectKeyHeader, Queue<AdBreakInstance> queueForAds, MetadataUpdateListener metaDataUpdateListener) {

        String adId = null;
        AdBreakInstance adBreakPop = null;
        // fetch the next Ad from queue
        adBreakPop = queueForAds.remove();

        this.metaDataUpdateListener = metaDataUpdateListener;

        // Returns silently, with no listener call or broadcast, and the ad has already left the
        // queue, so it is dropped.
        if (adBreakPop == null || adBreakPop.getId() == null || adBreakPop.getCreativeRenditionId() == null
                || TextUtils.isEmpty(secrectKeyHeader)) {
            return;
        }

        adId = adBreakPop.getId();

        Log.d("amsadids","adBreakInstance: "+adBreakInstance.getId()+" adToProcess: "+adBreakPop.getId());

        // the first ad gets a client with short timeouts
        OkHttpClient client = null;
        // A start time of 0 gets 2-second connect and read timeouts; other ads use OkHttp's
        // defaults. A timeout surfaces as an IOException.
        if (adBreakPop.getStartTime() == 0){
            client = new OkHttpClient.Builder().connectTimeout(2, TimeUnit.SECONDS).readTimeout(2, TimeUnit.SECONDS).build();
        }else{
           client = new OkHttpClient();
        }

        // create request
        Request.Builder requestBuilder = new Request.Builder().url(urlMetaDataEndpoint + adId + "/"
                + adBreakPop.getCreativeRenditionId() + "/" + secrectKeyHeader)
                .get().addHeader("user-agent",
                        "Mozilla/5.0 (Windows Phone 10.0; Android 4.2.1) Chrome/46.0.2486.0 Mobile");

        // build the request through the instrumentation
        Request request = !(requestBuilder instanceof Request.Builder)? requestBuilder.build():OkHttp3Instrumentation.build(requestBuilder);
        // The URL adds no separator before the id, so the endpoint must end in a slash: id a1,
        // rendition r9 and key k give endpoint + a1/r9/k. Both instanceof tests above are on
        // non-null values of the tested types, so the instrumentation branch is always taken.
        try {
            // create call using element of queue
            Response response;
            // execute call and check the response code
            response = (!(client instanceof OkHttpClient)?client.newCall(request):OkHttp3Instrumentation.newCall(client,request)).execute();

            // Only an exact 200 counts as success; any other code, including other 2xx codes,
            // takes the not-found path.
            if (response != null && response.code() == 200) {
                // string() reads the whole body and closes it, releasing the response; malformed
                // JSON throws JSONException, which skips both the listener and any broadcast.
                JSONObject jObjectMetaData = JSONObjectInstrumentation.init(response.body().string());
                Map<String, String> mapMetaData = toMap(jObjectMetaData);

                // When network call succeeds, attach the metadata to the ad and notify the listener
                adBreakPop.setMetadata(mapMetaData);
                // toMap runs a second time here, so the listener gets a separate map with the same
                // content as the one just set on the ad.
                metaDataUpdateListener.onFinished(adBreakPop.getId(), toMap(jObjectMetaData));
            } else {
                if (response != null) {
                    response.close();
                }

                // sending broadcast for error CPErrorObserverAdMetaDataNotFound if no metaData reponse
                HashMap<String, String> myDict = new HashMap<String, String>();
                myDict.put("CPAdIdKey", adId);
                CloudpathShared.sendBroadcastWithEvent(sharedContext, CloudpathShared.CPEventType.CPErrorObserver,
                        CloudpathShared.CPErrorObserver.CPErrorObserverAdMetaDataNotFound, myDict);
            }
        } catch (IOException e) {
            // Connection failures and timeouts both arrive here, so both are reported as a
            // timeout.
            Log.e("CPC", String.valueOf(e));
            // sending broadcast for error CPErrorObserverAdMetaDataTimeout if the call failed or timed out
            HashMap<String, String> myDict = new HashMap<String, String>();
            myDict.put("CPAdIdKey", adId);
            CloudpathShared.sendBroadcastWithEvent(sharedContext, CloudpathShared.CPEventType.CPErrorObserver,
                    CloudpathShared.CPErrorObserver.CPErrorObserverAdMetaDataTimeout, myDict);
        } catch (JSONException e) {
            Log.e("CPC", String.valueOf(e));
        } catch (Exception e) {
            Log.e("CPC", String.valueOf(e));
        }
    }

    // convert json object to Map
    private Map<String, String> toMap(JSONObject object) throws JSONException {
        // Nested objects and arrays are converted recursively and then stored via toString, so
        // they become Java collection text rather than JSON: {"a":{"b":1},"c":[1,2]} gives a →
        // {b=1} and c → [1, 2]. A JSON null is stored as the text null.
        Map<String, String> map = new HashMap<>();

        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value.toString());
        }
        return map;
    }

    // convert json array to List
    public List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
