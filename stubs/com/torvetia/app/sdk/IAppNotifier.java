// Stand-in for the audience-measurement SDK's event listener interface (com.torvetia.app.sdk, no registry serves it).
package com.torvetia.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
