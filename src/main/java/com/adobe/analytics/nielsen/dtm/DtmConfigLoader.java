/*
 * Fetches a remote script over HTTP GET and extracts three Nielsen video flags (pt1, pt2, active)
 * from it. load builds the URL from the server-URL setting and the first two slash-separated parts
 * of the path, then runs the request through PlayerUIBase with success and error callbacks. The
 * success callback passes the response data to parseConfig, which reads the first "video" object
 * in the script text, stores the flags and reports to the listener if one is set.
 */
package com.adobe.analytics.nielsen.dtm;

import com.adobe.analytics.core.Callback;
import com.adobe.analytics.core.Logger;
import com.adobe.analytics.core.PlayerUIBase;
import com.adobe.analytics.core.Response;
import com.adobe.analytics.nielsen.NielsenTracker;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DtmConfigLoader {

    private static double timeoutSeconds = 5;
    /**
     * These flags stay false until a successful parse, and any key absent from the "video" object
     * also leaves its flag false.
     */
    public Boolean active = false;
    public Boolean pt2Enabled = false;
    public Boolean pt1Enabled = false;
    public DtmConfigLoader.ConfigListener listener;
    private String tag = this.getClass().getSimpleName();
    private Logger logger = null;

    public void load(String path, Logger logger) {
        // Both callbacks read this field, so it must be assigned before the request is issued.
        this.logger = logger;
        String url;
        String[] comps = path.split("/");
        final Callback failure = new Callback() {

            @Override
            public Object call(Object data) {
                DtmConfigLoader.this.logger.error(tag, "#loadConfig() > Failed to load DTM Nielsen config.");
                if (listener != null) {
                    listener.onFailure("Failed to load DTM Nielsen config.");
                }
                return null;
            }
        };
        Callback success = new Callback() {

            @Override
            public Object call(Object data) {
                DtmConfigLoader.this.logger.info(tag, "#loadConfig() > Successfully loaded DTM Nielsen config.");
                Response resp = (Response) data;

                if (resp != null) {
                    parseConfig(resp.getData());
                }

                return null;
            }
        };


        // Paths with fewer than two segments send no request and never notify the listener; for
        // example, "abc/def" yields server + "/abc/scripts/satellite-def.js".
        if (comps.length > 1) {
            // the tag container is served under the server-URL setting
            url = (NielsenTracker.getServerUrl() + "/KEY1/scripts/satellite-KEY2.js").replace("KEY1", comps[0]).replace("KEY2", comps[1]);
            PlayerUIBase.Request req = new PlayerUIBase.Request(url, PlayerUIBase.HttpMethod.GET);

            logger.debug(tag, "#loadConfig() > " + url);
            PlayerUIBase proc = new PlayerUIBase(logger);
            proc.addEventListener("success", success);
            proc.addEventListener("error", failure);
            proc.execute(req);
        }
    }

    @SuppressWarnings("rawtypes")
    void parseConfig(Object data) {
        if (data == null) {
            if (this.listener != null) {
                this.listener.onFailure("Nielsen Config: data returned is invalid");
            }
            return;
        }

        HashMap configObj = (HashMap) data;
        if (configObj != null) {
            // A missing or empty server_response is treated as invalid data.
            if (configObj.get("server_response") == null || ((String) configObj.get("server_response")).toString().equalsIgnoreCase("")) {
                if (this.listener != null) {
                    this.listener.onFailure("Nielsen Config: data returned is invalid");
                }
                return;
            }

            String content = (String) configObj.get("server_response");
            // The pattern is non-greedy, so it matches "video": and then text up to the first
            // closing brace, which cuts off any nested object.
            String pattern = "\\\"video\\\":.*?\\{(.*?)\\}";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(content);

            if (m.find(0)) {
                // drop the leading "video": prefix
                String match = m.group(0).substring(8);

                try {
                    JSONObject json = JSONObjectInstrumentation.init(match);
                    if (json != null) {

                        // Because the value goes through toString, both a JSON true and the string
                        // "true" enable the flag.
                        this.pt1Enabled = json.has("pt1") ? Boolean.parseBoolean(json.get("pt1").toString()) : false;
                        this.pt2Enabled = json.has("pt2") ? Boolean.parseBoolean(json.get("pt2").toString()) : false;
                        this.active = json.has("active") ? Boolean.parseBoolean(json.get("active").toString()) : false;

                        if (this.listener != null) {
                            this.listener.onSuccess();
                        }
                        // The early return keeps the failure report below from firing after a
                        // success.
                        return;
                    }
                } catch (JSONException jsonException) {
                    // reported below as a failure
                }

            }

            // This runs when the regex finds nothing or the JSON fails to parse, and the raw
            // content is included for diagnosis.
            if (this.listener != null) {
                this.listener.onFailure("Nielsen Config: unable to load nielsen dtm config. Content: " + content);
            }

        } else {
            if (this.listener != null) {
                this.listener.onFailure("Nielsen Config: data returned is invalid");
            }
        }
    }

    public interface ConfigListener {
        void onSuccess();

        void onFailure(String error);
    }
}
