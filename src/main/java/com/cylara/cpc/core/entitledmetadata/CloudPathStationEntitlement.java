package com.cylara.cpc.core.entitledmetadata;

/**
 * The station the geo check found for the user: call sign and rights.
 */
public class CloudPathStationEntitlement {
    private String callsign;
    private String lookupType;
    private boolean retransRights;

    public String getCallsign() {
        return callsign;
    }

    public void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public String getLookupType() {
        return lookupType;
    }

    public void setLookupType(String lookupType) {
        this.lookupType = lookupType;
    }

    public boolean isRetransRights() {
        return retransRights;
    }

    public void setRetransRights(boolean retransRights) {
        this.retransRights = retransRights;
    }
}
