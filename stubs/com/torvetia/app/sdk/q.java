// Stand-in for the audience-measurement SDK's event notifier interface (no registry serves the SDK).
package com.torvetia.app.sdk;

public interface q {
    void a(long timestamp, int code, String description);
}
