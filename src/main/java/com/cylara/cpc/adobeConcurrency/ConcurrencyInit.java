package com.cylara.cpc.adobeConcurrency;

import android.content.Context;
import com.cylara.cpc.core.config.Concurrency;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.network.HttpClient;
import java.util.HashMap;

/**
 * Opens a concurrency session for the signed-in user's stream. The session's URL comes back in the Location header and goes to the listener.
 */
public class ConcurrencyInit extends ConcurrencyRequest {

    public interface CompletionListener extends Listener {
    }

    private final CPMediaItem mediaItem;

    public ConcurrencyInit(Context context, Concurrency concurrency, CPMediaItem mediaItem, CompletionListener listener) {
        super(concurrency, listener);
        this.mediaItem = mediaItem;
    }

    @Override
    String call() throws Exception {
        HashMap<String, String> reply = new HashMap<>();
        String body = "{\"applicationId\":\"" + concurrency.getApplicationId() + "\",\"guid\":\"" + mediaItem.getGuid()
                + "\",\"mvpd\":\"" + com.cylara.cpc.cloudpathshared.CloudpathShared.mvpdId + "\"}";
        HttpClient.request("POST", concurrency.getUrl() + "/sessions", null, body, reply);
        String location = reply.get("Location");
        if (location == null) {
            error = "No session location";
        }
        return location;
    }
}
