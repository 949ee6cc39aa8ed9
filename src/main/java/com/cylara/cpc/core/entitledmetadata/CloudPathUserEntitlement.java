package com.cylara.cpc.core.entitledmetadata;

import android.util.Log;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The entitlement part of a geo check reply: whether the user may watch the channel here
 * ("tve-authorized"), the station found (geo or home station), the user's IP and, when not
 * authorized, the reasons.
 */
public class CloudPathUserEntitlement {
    private boolean tveAuthorized;
    private String ip;
    private CloudPathStationEntitlement cloudPathStationEntitlement;
    private ArrayList<CloudPathNotAuthorizedReason> notAuthorizedReasons = new ArrayList<>();

    public CloudPathUserEntitlement parseGeoEndpointEntitleData(String response) {
        return parseGeoEndpointEntitleData(response, CloudpathShared.geoStation);
    }

    /**
     * Reads the "entitlement" object of the reply, taking the station under stationKey. A reply
     * that cannot be read leaves the user not authorized, with the reason "F11".
     */
    public CloudPathUserEntitlement parseGeoEndpointEntitleData(String response, String stationKey) {
        CloudPathUserEntitlement result = new CloudPathUserEntitlement();
        try {
            JSONObject entitlement = new JSONObject(response).getJSONObject("entitlement");
            result.tveAuthorized = entitlement.optBoolean(CloudpathShared.tveAuthorized);
            result.ip = entitlement.optString("ip", null);
            JSONObject station = entitlement.optJSONObject(stationKey);
            if (station != null) {
                result.cloudPathStationEntitlement = new CloudPathStationEntitlement();
                result.cloudPathStationEntitlement.setCallsign(station.optString(CloudpathShared.callsign, null));
                result.cloudPathStationEntitlement.setLookupType(stationKey);
                result.cloudPathStationEntitlement.setRetransRights(station.optBoolean(CloudpathShared.isRetranrights));
            }
            JSONArray reasons = entitlement.optJSONArray(CloudpathShared.notAuthorizedReason);
            for (int i = 0; reasons != null && i < reasons.length(); i++) {
                JSONObject reason = reasons.getJSONObject(i);
                result.notAuthorizedReasons.add(new CloudPathNotAuthorizedReason(
                        reason.optString(CloudpathShared.notAuthorizedCode), reason.optString(CloudpathShared.message)));
            }
        } catch (Exception e) {
            Log.e("CPC", String.valueOf(e));
            result.tveAuthorized = false;
        }
        if (!result.tveAuthorized && result.notAuthorizedReasons.isEmpty()) {
            result.notAuthorizedReasons.add(new CloudPathNotAuthorizedReason(CloudpathShared.errorCodes.f11.getString(), "Entitlement data not available"));
        }
        return result;
    }

    public boolean isTveAuthorized() {
        return tveAuthorized;
    }

    public String getIp() {
        return ip;
    }

    public CloudPathStationEntitlement getCloudPathStationEntitlement() {
        return cloudPathStationEntitlement;
    }

    public ArrayList<CloudPathNotAuthorizedReason> getNotAuthorizedReasons() {
        return notAuthorizedReasons;
    }
}
