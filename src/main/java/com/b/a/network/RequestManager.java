/*
 * Provides one shared Volley RequestQueue, created lazily from the context in AppContextHolder,
 * and a helper that sends a JSON request with a caller-chosen method. Responses and errors both go
 * to empty listeners, and the callback argument is never handed to the request.
 */
package com.b.a.network;

import android.text.TextUtils;

import com.adsdk.core.app.AppContextHolder;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestManager {

    public static final String TAG = RequestManager.class
            .getSimpleName();

    private RequestQueue requestQueue;

    private static RequestManager instance = new RequestManager();

    public static synchronized RequestManager getInstance() {
        return instance;
    }


    /**
     * TextUtils.isEmpty also covers null, so a null or empty tag becomes TAG, the class's simple
     * name.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }


    /**
     * params, when given, become the JSON body, and null sends no body; method takes Volley
     * Request.Method values, such as GET for tracking pings.
     */
    public void postJson(String url, HashMap<String, Object> params, ResponseCallback callback, int method) {

        JSONObject jsonObject = params != null ? new JSONObject(params) : null;

        JsonObjectRequest postRequest = new JsonObjectRequest(method, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        RequestManager.getInstance().addToRequestQueue(postRequest, "json_obj_req");

    }

    /**
     * The queue is built on first use without a lock and needs AppContextHolder to hold a context
     * by then.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppContextHolder.getInstance().getContext());
        }

        return requestQueue;
    }


}
