package com.cylara.cpc.adobeConcurrency;

import android.content.Context;
import com.cylara.cpc.core.config.Concurrency;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.network.HttpClient;

/**
 * Keeps the concurrency session alive: a POST to the session URL. A refused heartbeat means the stream must stop.
 */
public class ConcurrencyHeartBeatPings extends ConcurrencyRequest {

    public interface CompletionListener extends Listener {
    }

    public ConcurrencyHeartBeatPings(Context context, Concurrency concurrency, CPMediaItem mediaItem, CompletionListener listener) {
        super(concurrency, listener);
    }

    @Override
    String call() throws Exception {
        return HttpClient.post(concurrency.getLocationHeader() + "/heartbeat", null, "");
    }
}
