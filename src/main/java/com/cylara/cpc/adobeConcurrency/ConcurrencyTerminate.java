package com.cylara.cpc.adobeConcurrency;

import android.content.Context;
import com.cylara.cpc.core.config.Concurrency;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.network.HttpClient;

/**
 * Closes the concurrency session.
 */
public class ConcurrencyTerminate extends ConcurrencyRequest {

    public interface CompletionListener extends Listener {
    }

    public ConcurrencyTerminate(Context context, Concurrency concurrency, CPMediaItem mediaItem, CompletionListener listener) {
        super(concurrency, listener);
    }

    @Override
    String call() throws Exception {
        return HttpClient.request("DELETE", concurrency.getLocationHeader(), null, null);
    }
}
