// Stand-in for Google app indexing: keeps the actions started and not yet ended on this device (no index service here).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = LocalApiClient.createApi("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static class AppIndexApi {
        private final List<Action> started = new ArrayList<>();

        public synchronized void start(GoogleApiClient client, Action action) {
            started.add(action);
        }

        public synchronized void end(GoogleApiClient client, Action action) {
            for (int i = 0; i < started.size(); i++) {
                Action a = started.get(i);
                if (a.type.equals(action.type) && a.object.url.equals(action.object.url)) {
                    started.remove(i);
                    return;
                }
            }
        }
    }
}
