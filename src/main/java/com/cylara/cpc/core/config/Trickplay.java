package com.cylara.cpc.core.config;

/**
 * Trick play (thumbnail) service settings.
 */
public class Trickplay {
    private String trickplayurl;
    private String secretKey;
    private String mpxaccountid;
    private String authorizationkey;
    private String version;
    private String type;

    public String getTrickplayurl() {
        return trickplayurl;
    }

    public void setTrickplayurl(String trickplayurl) {
        this.trickplayurl = trickplayurl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getMpxaccountid() {
        return mpxaccountid;
    }

    public void setMpxaccountid(String mpxaccountid) {
        this.mpxaccountid = mpxaccountid;
    }

    public String getAuthorizationkey() {
        return authorizationkey;
    }

    public void setAuthorizationkey(String authorizationkey) {
        this.authorizationkey = authorizationkey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
