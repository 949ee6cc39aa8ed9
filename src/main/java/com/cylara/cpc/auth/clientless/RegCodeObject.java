/*
 * Holds the registration code response that the sign-in flow passes to the caller of
 * getAuthentication, built from the server JSON by parseData.
 */
package com.cylara.cpc.auth.clientless;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class RegCodeObject {

    private String id;
    private String code;
    private String requestor;
    private String mvpd;
    private String generated;
    private String expires;

    private String registrationURL;

    /**
     * Builds and returns a new object instead of filling this one, and each missing top-level key
     * becomes an empty string. The registration URL is read from the nested info object; if info
     * is missing, getJSONObject throws, the error is logged, and the fields already read stay set
     * while registrationURL remains null.
     */
    RegCodeObject parseData(String response){
        RegCodeObject object = new RegCodeObject();

        // Malformed JSON is caught by the same handler, which gives an object whose fields are all
        // null.
        try {
            JSONObject p = JSONObjectInstrumentation.init(response);

            object.setId(p.has("id") ? p.getString("id") : "");
            object.setCode(p.has("code") ? p.getString("code") : "");
            object.setRequestor(p.has("requestor") ? p.getString("requestor") : "");
            object.setMvpd(p.has("mvpd") ? p.getString("mvpd") : "");
            object.setGenerated(p.has("generated") ? p.getString("generated") : "");
            object.setExpires(p.has("expires") ? p.getString("expires") : "");

            JSONObject info = p.getJSONObject("info");

            object.setRegistrationURL(info.has("registrationURL") ? info.getString("registrationURL") : "");
        } catch (JSONException e) {
            Log.e("CPC", String.valueOf(e));
        }

        return object;

    }

    public RegCodeObject() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRequestor() {
        return requestor;
    }

    public void setRequestor(String requestor) {
        this.requestor = requestor;
    }

    public String getMvpd() {
        return mvpd;
    }

    public void setMvpd(String mvpd) {
        this.mvpd = mvpd;
    }

    public String getGenerated() {
        return generated;
    }

    public void setGenerated(String generated) {
        this.generated = generated;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getRegistrationURL() {
        return registrationURL;
    }

    public void setRegistrationURL(String registrationURL) {
        this.registrationURL = registrationURL;
    }

    /**
     * Each field starts on its own line, which keeps log output readable.
     */
    @Override
    public String toString() {
        return "RegCodeObject{" +
                "\nid='" + id + '\'' +
                "\ncode='" + code + '\'' +
                "\nrequestor='" + requestor + '\'' +
                "\nmvpd='" + mvpd + '\'' +
                "\ngenerated='" + generated + '\'' +
                "\nexpires='" + expires + '\'' +
                "\nregistrationURL='" + registrationURL + '\'' +
                '}';
    }
}
