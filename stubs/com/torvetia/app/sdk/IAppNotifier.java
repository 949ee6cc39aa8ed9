// Stand-in for the audience-measurement SDK (com.torvetia.app.sdk, not served): IAppNotifier
package com.torvetia.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
