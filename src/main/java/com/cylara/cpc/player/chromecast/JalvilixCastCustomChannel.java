package com.cylara.cpc.player.chromecast;

import android.content.Context;
import android.util.Log;
import com.cylara.cpc.chromecast.CloudpathGoogleCast;
import com.cylara.cpc.player.adsModel.AdBreakCollection;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import org.json.JSONObject;

/**
 * The custom message channel to the receiver. Messages are JSON with a "type": the sender sends
 * "rpc" calls and the verification payload; the receiver answers "verified" with the message id
 * that authorizes loads, and "adBreaks" with the ad breaks of the loaded stream.
 */
public class JalvilixCastCustomChannel implements Cast.MessageReceivedCallback {

    public interface JalvilixCastCustomChannelCallback {
        void onAdsReceived(AdBreakCollection adBreakCollection);
    }

    public interface VerificationCompletion {
        void onResult(String msgId);
    }

    private JalvilixCastCustomChannelCallback callback;
    private VerificationCompletion verificationCompletion;
    private AdBreakCollection adBreakCollection;
    private boolean adPlaying;

    public JalvilixCastCustomChannel(Context context) {
    }

    public void setCallback(JalvilixCastCustomChannelCallback callback) {
        this.callback = callback;
    }

    public AdBreakCollection getAdBreakCollection() {
        return adBreakCollection;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    public void notifyAdStarted() {
        adPlaying = true;
    }

    public void notifyAdCompleted() {
        adPlaying = false;
    }

    public void sendMessage(CastSession session, String message) {
        try {
            session.sendMessage(CloudpathGoogleCast.getInstance().getNamespace(), message);
        } catch (Exception e) {
            Log.e("CPC", "Cast message not sent: " + e);
        }
    }

    public void sendMessage(CastSession session, String message, VerificationCompletion completion) {
        this.verificationCompletion = completion;
        sendMessage(session, message);
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString("type");
            if ("verified".equals(type) && verificationCompletion != null) {
                verificationCompletion.onResult(json.getString("msgId"));
            } else if ("adBreaks".equals(type)) {
                JSONObject content = json.getJSONObject("content");
                adBreakCollection = AdBreakCollection.parseJson(content.getJSONArray("breaks"), content.optLong("duration"));
                if (callback != null) {
                    callback.onAdsReceived(adBreakCollection);
                }
            }
        } catch (Exception e) {
            Log.e("CPC", "Cast message not understood: " + e);
        }
    }
}
