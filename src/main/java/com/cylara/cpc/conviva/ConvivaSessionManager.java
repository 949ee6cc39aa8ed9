package com.cylara.cpc.conviva;

import android.content.Context;
import android.util.Log;
import com.conviva.api.AndroidSystemInterfaceFactory;
import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ContentMetadata;
import com.conviva.api.ConvivaException;
import com.conviva.api.SystemFactory;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.cylara.cpc.core.config.CloudpathConviva;
import com.cylara.cpc.core.model.CPMediaItem;
import java.util.HashMap;
import java.util.Map;

/**
 * One Conviva client and the monitoring session of the content now playing. Ad pods are sent as
 * custom events of that session; single ads, when ad insights are on, through the client's ad
 * start and end.
 */
public class ConvivaSessionManager {
    private Client client;
    private int sessionKey = Client.NO_SESSION_KEY;
    private PlayerStateManager adStateManager;

    public Client initClient(Context context, CloudpathConviva conviva) throws ConvivaException {
        ClientSettings settings = new ClientSettings(conviva.getCustomerKey());
        if (conviva.getGatewayUrl() != null) {
            settings.gatewayUrl = conviva.getGatewayUrl();
        }
        SystemFactory factory = new SystemFactory(AndroidSystemInterfaceFactory.buildSecure(context), new SystemSettings());
        client = new Client(settings, factory);
        return client;
    }

    public void createConvivaSession(String playerName, String playerVersion, CPMediaItem mediaItem, PlayerStateManager playerStateManager) throws ConvivaException {
        ContentMetadata metadata = new ContentMetadata();
        metadata.applicationName = playerName;
        metadata.assetName = mediaItem != null && mediaItem.getTitle() != null ? mediaItem.getTitle() : playerName;
        metadata.streamUrl = mediaItem != null ? mediaItem.getExternalURL() : null;
        metadata.custom = new HashMap<>();
        metadata.custom.put("playerVersion", playerVersion);
        sessionKey = client.createSession(metadata);
        client.attachPlayer(sessionKey, playerStateManager);
    }

    public void adPodStart(HashMap<String, Object> podInfo) {
        sendEvent("Conviva.PodStart", podInfo);
    }

    public void adPodEnd(HashMap<String, Object> podInfo) {
        sendEvent("Conviva.PodEnd", podInfo);
    }

    /** isFromContentStream: the ad is stitched into the content, else a separate ad player plays it. */
    public void adStart(boolean isFromContentStream, HashMap<String, Object> adInfo) {
        try {
            client.adStart(sessionKey, isFromContentStream ? Client.AdStream.CONTENT : Client.AdStream.SEPARATE,
                    isFromContentStream ? Client.AdPlayer.CONTENT : Client.AdPlayer.SEPARATE, Client.AdPosition.MIDROLL);
            adStateManager = client.getPlayerStateManager();
        } catch (ConvivaException e) {
            Log.e("CPC", String.valueOf(e));
        }
    }

    public void adEnd() {
        try {
            client.adEnd(sessionKey);
            if (adStateManager != null) {
                client.releasePlayerStateManager(adStateManager);
                adStateManager = null;
            }
        } catch (ConvivaException e) {
            Log.e("CPC", String.valueOf(e));
        }
    }

    public void setAdPlayerState(PlayerStateManager.PlayerState state) {
        try {
            if (adStateManager != null) {
                adStateManager.setPlayerState(state);
            }
        } catch (ConvivaException e) {
            Log.e("CPC", String.valueOf(e));
        }
    }

    public void setAdsBitrate(int bitrateKbps) {
        try {
            if (adStateManager != null) {
                adStateManager.setBitrateKbps(bitrateKbps);
            }
        } catch (ConvivaException e) {
            Log.e("CPC", String.valueOf(e));
        }
    }

    public void seek(int positionSeconds) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("position", positionSeconds);
        sendEvent("Conviva.Seek", attributes);
    }

    public void reportError(String message, boolean isFatal) {
        try {
            client.reportError(sessionKey, message, isFatal ? Client.ErrorSeverity.FATAL : Client.ErrorSeverity.WARNING);
        } catch (ConvivaException e) {
            Log.e("CPC", String.valueOf(e));
        }
    }

    public void cleanupConvivaSession() throws ConvivaException {
        if (sessionKey != Client.NO_SESSION_KEY) {
            client.cleanupSession(sessionKey);
            sessionKey = Client.NO_SESSION_KEY;
        }
    }

    public void deinitClient() throws ConvivaException {
        client.release();
        client = null;
    }

    private void sendEvent(String name, Map<String, Object> attributes) {
        try {
            client.sendCustomEvent(sessionKey, name, attributes);
        } catch (ConvivaException e) {
            Log.e("CPC", String.valueOf(e));
        }
    }
}
