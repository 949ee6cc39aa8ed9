package com.belmenia.sdk;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple API client
 */
class CarnivalApiClient implements ApiClient {
    private static final String logTag = ApiClient.class.getSimpleName();

    private OkHttpClient httpClient = new OkHttpClient();
    private String authToken;

    public CarnivalApiClient(String authToken) {
        this();
        this.authToken = authToken;
    }

    public CarnivalApiClient() {
    }

    /**
     * Every request carries auth, API version, platform and client-time headers. The session hash
     * header is added only when a tracker exists and its session id is non-empty, so it is absent
     * before Carnival.initialize().
     */
    public Request.Builder newRequestBuilder() {
        SessionTracker tracker = Carnival.getInstance().getLifecycleTracker();
        String hash = tracker != null ? tracker.getSessionId() : null;

        Request.Builder builder = new Request.Builder()
                .addHeader("Authorization", buildAuthHeader())
                .addHeader("X-Carnival-Api", "7")
                .addHeader("X-Carnival-Platform", "Android")
                .addHeader("X-CLIENT-TIME", currentTimestamp());

        if (!TextUtils.isEmpty(hash)) {
            builder.addHeader("X-CARNIVAL-SESSION-HASH", hash);
        }
        return builder;
    }

    /**
     * Perform a GET request for a JSON object
     * @param path The REST path to request
     * @return A JSON object, possibly empty
     * @throws IOException Upon network I/O issues
     */
    @Override
    public JSONObject get(String path) throws IOException {
        return sendRequest("GET", path, null);
    }

    /**
     * Perform a GET request for a text response
     * @param path The URL to request
     * @return the text response from the server
     * @throws IOException Upon network I/O issues
     */
    @Override
    public String getText(String path) throws IOException {

        Request.Builder builder = newRequestBuilder();

        Request request = OkHttp3Instrumentation.build(builder.method("GET", null)
                .addHeader("Accept", "text/html")
                .url(path));

        Response response = call(request).execute();

        // The unread count comes from a response header and is applied only when present. A
        // non-numeric value throws NumberFormatException out of this method.
        String headerValue = response.header("X-CARNIVAL-UNREAD-COUNT");
        if (!TextUtils.isEmpty(headerValue)) {
            Message.setUnreadCount(Integer.parseInt(headerValue));
        }

        // This path does no status check, unlike sendRequest, so the body of any response code is
        // returned as text.
        return response.body().string();
    }

    /**
     * Perform a PUT request
     * @param path The REST path to request
     * @param body A JSON request body (may be null)
     * @return A JSON object, possibly empty
     * @throws IOException Upon network I/O issues
     */
    @Override
    public JSONObject put(String path, JSONObject body) throws IOException {
        return this.sendRequest("PUT", path, body);
    }

    /**
     * Perform a PATCH request
     * @param path The REST path to request
     * @param body A JSON request body (may be null)
     * @return A JSON object, possibly empty
     * @throws IOException Upon network I/O issues
     */
    @Override
    public JSONObject patch(String path, JSONObject body) throws IOException {
        return this.sendRequest("PATCH", path, body);
    }

    /**
     * Perform a POST request
     * @param path The REST path to request
     * @param body A JSON request body (may be null)
     * @return A JSON object, possibly empty
     * @throws IOException Upon network I/O issues
     */
    @Override
    public JSONObject post(String path, JSONObject body) throws IOException {
        return this.sendRequest("POST", path, body);
    }

    /**
     * Milliseconds since the epoch as a decimal string, e.g. "1700000000000".
     */
    private String currentTimestamp() {
        return String.valueOf(new Date().getTime());
    }

    /**
     * A null body sends no request body. Codes of 300 and above throw ApiException after logging.
     * A body that does not parse as JSON, including an empty one, becomes an empty JSONObject
     * instead of an error.
     */
    private JSONObject sendRequest(String method, String path, JSONObject body) throws IOException {

        RequestBody requestBody = null;
        if (body != null) {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            String message = null;
            if (!(body instanceof JSONObject)) {
                message = body.toString();
            } else {
                message = JSONObjectInstrumentation.toString(body);
            }
            requestBody = RequestBody.create(mediaType, message);
        }

        Request.Builder builder = newRequestBuilder();

        Request request = OkHttp3Instrumentation.build(builder.method(method, requestBody)
                .url(resolveUrl(path)));

        Response response = call(request).execute();

        // Any 3xx response that reaches this point counts as a failure, the same as 4xx and 5xx.
        if (response.code() >= 300) {
            Carnival.getLogger().log("Carnival", "Request unsuccessful: " + response.code() +
                    " " + response.message());
            response.close();
            throw new ApiException(response.code(), "Request unsuccessful: " + response.code() +
                    " " + response.message());
        }

        String body1 = response.body().string();
        JSONObject json;
        try {
            json = JSONObjectInstrumentation.init(body1);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        return json;
    }

    private Call call(Request request) {
        Call call = null;
        if (!(httpClient instanceof OkHttpClient)) {
            call = this.httpClient.newCall(request);
        } else {
            call = OkHttp3Instrumentation.newCall(this.httpClient, request);
        }
        return call;
    }

    /**
     * The first 12 characters of the token are the basic-auth user and the rest is the password. A
     * 40-character token gives a 12-character user and a 28-character password. A non-empty token
     * shorter than 12 characters throws StringIndexOutOfBoundsException. With no token, the header
     * is still sent, with empty credentials.
     */
    private String buildAuthHeader() {
        String user;
        String password;

        if (!TextUtils.isEmpty(authToken)) {
            user = this.authToken.substring(0, 12);
            password = this.authToken.substring(12);
        } else {
            user = "";
            password = "";
        }

        return Credentials.basic(user, password);
    }

    /**
     * Anything starting with "http" (so also "https") is used as given. Other non-empty paths are
     * appended to the base URL with no separator added, e.g. "/devices" becomes base + "/devices".
     * Null or empty paths pass through unchanged.
     */
    private String resolveUrl(String path) {
        String resolvedPath;
        if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
            resolvedPath = ApiConfig.getBaseUrl() + path;
        } else {
            resolvedPath = path;
        }
        return resolvedPath;
    }
}
