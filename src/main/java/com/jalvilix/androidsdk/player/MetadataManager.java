/*
 * Turns raw stream metadata from EVENT_NEW_METADATA into SDK events. parseMetadata decodes the
 * bytes as a URL-encoded key=value list and, based on its "type", publishes caption text,
 * broadcast ad cues (ret, lad, nad) or beacon data. CID cue ids and beacon event_id values go to
 * handleEventId. handleEventId keeps the last upid and mcp id and a three-state machine that
 * decides when a change counts as a new event. It publishes EVENT_NEW_EVENT for any changed upid,
 * and for an unchanged mcp id once the configured timeout passes while a upid change is awaited.
 * reset clears this tracking, and close resets before marking the component closed.
 */
package com.jalvilix.androidsdk.player;

import android.os.Bundle;

import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.util.JsonUtils;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.TimedEvent;
import com.jalvilix.androidsdk.analytics.AdEvents.AdEvent;
import com.jalvilix.androidsdk.analytics.AdEvents.PlayerEventListener;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Parses stream metadata and publishes caption, cue, beacon and event id events.
 * @exclude
 */

public class MetadataManager extends PlayerComponent implements PlayerEventListener {

    private static String logTag = "MetadataManager";
    
    /**
     * These starting values are replaced by "" at once, because the constructor calls reset().
     */
    private String lastMcpId = "0";
    private String lastUpid = "0";

    /**
     * Time at which the mcp id last changed, used for the upid timeout in handleEventId.
     */
    private long changeTimestamp = 0;
    /**
     * Set from each metadata event. The caption branch reads this field while the other branches
     * read the parameter, and both hold the same value.
     */
    private long timestamp;


    /**
     * After a upid change the machine waits for a beacon id change, and after an mcp id change it
     * waits for a upid change. The matching change from the other side returns it to NO_CHANGE.
     */
    private enum MetadataChangeState {
    	WAITING_BEACON_CHANGE, WAITING_UPID_CHANGE, NO_CHANGE
    }

    private MetadataChangeState changeState = MetadataChangeState.NO_CHANGE;

    public MetadataManager() {
        reset();
    }

    /**
     * @param type one of the values from PlayerEvent
     * @param bundle extra event information passed to subscriber through callback
     * @return always false
     */
    @Override
    public boolean onEvent(AdEvent type, Bundle bundle) {
        if (isClosed()) {
            Logger.error(logTag, String.valueOf(getClass()) + " is called after being closed.");
            return false;
        }

        if (type == AdEvent.EVENT_NEW_METADATA) {
            byte[] rawPayload = bundle.getByteArray("metadata");
            if (rawPayload == null) {
                Logger.error(logTag, "Null received in metadata");
                return false;
            }

            // Checked with containsKey because getLong gives 0 for a missing key, which would pass
            // as a valid timestamp.
            if (!bundle.containsKey("timestamp")) {
                Logger.error(logTag, "No timestamp in the metadata.");
                return false;
            }

            timestamp = bundle.getLong("timestamp");

            parseMetadata(rawPayload, timestamp);
        }

        return false;
    }

    /**
     *	Cue type cid carries an id in "upip" or "dtmf".
     *	Cue types ret, lad and nad announce broadcast ads; lad and nad carry "dur".
     */
    private void parseMetadata(byte[] data, long timestampDuration) {

        if (isClosed()) {
            Logger.error(logTag, String.valueOf(getClass()) + " is called after being closed.");
            return;
        }

        // The bytes are decoded with the platform's default charset.
        String metadata = new String(data);

        try {

            Map<String, String> keys = new HashMap<String, String>();

            String[] split = metadata.split("&");

            // Only a string made of nothing but '&' characters splits into zero pieces. An empty
            // string yields one empty piece, which is then skipped.
            if (split.length == 0) {
                Logger.error(logTag, "Unable to parse metadata " + metadata);
                return;
            }

            for (String keyValue : split) {
                // Only pairs that split into exactly two parts are kept, so "a=b=c", "flag" and
                // "key=" are dropped. Values are URL-decoded as UTF-8 and keys are not. A repeated
                // key keeps its last value.
                String[] kval = keyValue.split("=");
                if (kval.length == 2) {
                    keys.put(kval[0], URLDecoder.decode(kval[1], "UTF-8"));
                }
            }

            String cueType = keys.get("type");
            String payload = keys.get("payload");
            // When instream is "1", cue types other than cid are ignored. CID ids are still
            // tracked because their branch is checked first.
            String instream = keys.get("instream");

            if (cueType != null && payload != null && cueType.equalsIgnoreCase("caption")) {
                // If the payload has no "text" entry, the caption is put as null.
                String text = JsonUtils.parseJsonMap(payload).get("text");
                TimedEvent timedEvent = new TimedEvent(timestamp, TimedEvent.TimedEventType.EVENT_CC);
                timedEvent.put("caption", text);

                Bundle cc = new Bundle();
                cc.putLong("ts", timedEvent.getTimestamp());
                cc.putBundle("bundle", timedEvent.getBundle());
                JalvilixSdk.publish(AdEvent.EVENT_INCOMING_CC_TEXT, cc);

            } else if (cueType != null && payload != null && cueType.equalsIgnoreCase("cue")) {

                Map<String, String> cueJsonMap = JsonUtils.parseJsonMap(payload);

                // A cue with no inner type is logged and publishes nothing.
                if (cueJsonMap.get("type") == null) {
                    Logger.error(logTag, "Metadata type is not set??? " + payload + " ts:" + timestampDuration);

                } else if (cueJsonMap.get("type").equalsIgnoreCase("cid")) {
	                Logger.debug(logTag, "CID tag: " + cueJsonMap.toString());
                    String id = "";
	                boolean gotId = false;

	                // If both ids are present, "upip" wins over "dtmf".
	                if (cueJsonMap.containsKey("upip")) {
                        id = cueJsonMap.get("upip");
                        gotId = true;
                    } else if (cueJsonMap.containsKey("dtmf")) {
		                id = cueJsonMap.get("dtmf");
		                gotId = true;
	                } else {
		                Logger.error(logTag, "Unknown CID tag: " + cueJsonMap.toString());
	                }
	                if (gotId) {
		                handleEventId(id, false);
	                }

                } else if (instream != null && instream.equalsIgnoreCase("1")) {
                	// if instream ad , no need go further.
                    return;

                } else if ("ret".equals(cueJsonMap.get("type"))) {
                    Bundle adData = new Bundle();
                    adData.putString("type", "ret");
                    adData.putLong("ts", timestampDuration);
                    JalvilixSdk.publish(AdEvent.EVENT_NEW_BROADCAST_AD, adData);

                } else if ("lad".equals(cueJsonMap.get("type"))) {
                    // A missing or non-numeric "dur" makes parseInt throw. The outer catch logs it
                    // and nothing is published.
                    int duration = Integer.parseInt( cueJsonMap.get("dur") );
                    Bundle adData = new Bundle();
                    adData.putString("type", "lad");
                    adData.putInt("seq", 1);
                    adData.putInt("dur", duration);
                    // Each of these cues is a one-ad pod: seq 1, numAds 1 and podDur equal to dur.
                    adData.putInt("podDur", duration);
                    adData.putInt("numAds", 1);
                    adData.putLong("ts", timestampDuration);
                    JalvilixSdk.publish(AdEvent.EVENT_NEW_BROADCAST_AD, adData);

                } else if ("nad".equals(cueJsonMap.get("type"))) {
                    int duration = Integer.parseInt( cueJsonMap.get("dur") );
                    Bundle adData = new Bundle();
                    adData.putString("type", "nad");
                    adData.putInt("seq", 1);
                    adData.putInt("dur", duration);
                    adData.putInt("podDur", duration);
                    adData.putInt("numAds", 1);
                    adData.putLong("ts", timestampDuration);
                    JalvilixSdk.publish(AdEvent.EVENT_NEW_BROADCAST_AD, adData);
                }
            } else if (cueType != null && payload != null && cueType.equalsIgnoreCase("scte")) {
            } else if (cueType != null && cueType.equalsIgnoreCase("cue_end")) {
            } else if (cueType != null && cueType.equalsIgnoreCase("beacon")) {

                Logger.debug(logTag, "Beacon payload: " + payload);

                // If the payload is not valid JSON, the error is raised here, outside the inner
                // try, and the outer catch handles it.
                JSONObject json = JSONObjectInstrumentation.init(payload);
                try {
                    Bundle beaconData = new Bundle();
                    beaconData.putString("json", payload);

                    if( json.has("event_id") ) {

                        String mcp = json.getString("event_id");
                        // This comparison must come before handleEventId, which overwrites
                        // lastMcpId. After a reset lastMcpId is "", so the first beacon's bundle
                        // has no "newEvent" key at all; later changed ids get true and repeated
                        // ids get false.
                        if (!mcp.equals(lastMcpId)) {
                            if (!lastMcpId.equals("")) {
                                //To prevent initial mcpid event.
                                beaconData.putBoolean("newEvent", true);
                                Logger.debug(logTag, "EVENT HAS CHANGED!!!");
                            }
                        } else {
                            beaconData.putBoolean("newEvent", false);
                        }

                        // Called for repeated ids too, because the timeout publish in
                        // handleEventId depends on the same id arriving again.
                        handleEventId(mcp, true);

                        beaconData.putString("event_id", mcp);

                    } else {
                        // Without an event_id the beacon is still published, and the mcp id
                        // tracking is left alone.
                        beaconData.putString("event_id", "");
                    }

                    if( json.has("external_id") ) {
                        beaconData.putString("external_id", json.getString("external_id"));
                    }

                    if( json.has("title") ) {
                        beaconData.putString("title", json.getString("title"));
                    }

                    JalvilixSdk.publish(AdEvent.EVENT_STREAM_BEACON, beaconData);

                } catch( Exception e ) {
                    e.printStackTrace();
                    Logger.error(logTag, "Exception while parsing metadata");
                }
            } else if (cueType != null && cueType.equalsIgnoreCase("black_input")) {
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Exception", "Metadataexception: " + e.getMessage());
        }
    }

    /**
     * Handles MCPId and UPIds and decide when to publish an event.
     * @param id - Id of the tag/Cue
     * @param isMcpId - if the cue is mcpId or not.
     */
    private synchronized void handleEventId(String id, boolean isMcpId) {
        // The configured seconds are converted to milliseconds, for example 5 becomes 5000.0.
        double timeoutMs = JalvilixConfig.getInstance().playerConfig.upidTimeoutSeconds * 1000.0;
        long curTs = System.currentTimeMillis();
        boolean publishEvent = false;

        // A new upid always publishes. The state goes from NO_CHANGE to WAITING_BEACON_CHANGE and
        // from WAITING_UPID_CHANGE to NO_CHANGE, and it stays in WAITING_BEACON_CHANGE if already
        // there. A repeated upid changes nothing.
        if (!isMcpId) {

            if (!id.equals(lastUpid)) {
                // change MSM states
                if (changeState == MetadataChangeState.NO_CHANGE) {
                    changeState = MetadataChangeState.WAITING_BEACON_CHANGE;
                } else if (changeState == MetadataChangeState.WAITING_UPID_CHANGE) {
                    changeState = MetadataChangeState.NO_CHANGE;
                } else {
                    changeState = MetadataChangeState.WAITING_BEACON_CHANGE;
                }
                publishEvent = true;
            }

            lastUpid = id;

        } else {
            if (!id.equals(lastMcpId)) {
                // A changed mcp id only records the time and moves the state, mirroring the upid
                // branch; it does not publish.
                changeTimestamp = curTs;
                // change state
                if (changeState == MetadataChangeState.NO_CHANGE) {
                    changeState = MetadataChangeState.WAITING_UPID_CHANGE;
                } else if (changeState == MetadataChangeState.WAITING_BEACON_CHANGE) {
                    changeState = MetadataChangeState.NO_CHANGE;
                } else {
                    changeState = MetadataChangeState.WAITING_UPID_CHANGE;
                }

            } else if (curTs - changeTimestamp > timeoutMs && changeState == MetadataChangeState.WAITING_UPID_CHANGE) {
                // change state
                changeState = MetadataChangeState.NO_CHANGE;
                // Reached when the same mcp id repeats more than timeoutMs after it changed while
                // no upid change has arrived. For example, with a 5000 ms timeout, an id that
                // changed at 0 and repeats at 6000 is published as mcpid. Because the state then
                // becomes NO_CHANGE, later repeats do not publish again.
                publishEvent = true;
            }

            // Updated on every call, so the next comparison is always against the most recent
            // beacon id.
            lastMcpId = id;

        }


        if (publishEvent) {
            Bundle eventData = new Bundle();
            eventData.putString("id", id);
            if (isMcpId) {
    			eventData.putString("type", "mcpid");
            } else {
    			eventData.putString("type", "upid");
            }
	        Logger.error(logTag, " <<<  <<< <<< NEW EVENT >>> >>> >>>  " + eventData.getString("type") + " " + id);
            JalvilixSdk.publish(AdEvent.EVENT_NEW_EVENT, eventData);
        }
    }

    @Override
    public void close() {
        // reset must run before super.close(), because reset does nothing once the component is
        // closed.
        reset();
        super.close();
    }

    @Override
    public void reset() {
        if (isClosed()) {
            Logger.error(logTag, String.valueOf(getClass()) + " is called after being closed.");
            return;
        }

        // An empty string marks "no id yet": the first non-empty upid or mcp id counts as a
        // change, and the first beacon gets no newEvent flag.
        lastMcpId = "";
        lastUpid = "";
        timestamp = 0;
        changeTimestamp = 0;
        changeState = MetadataChangeState.NO_CHANGE;

    }
	
}
