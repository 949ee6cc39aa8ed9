// Stand-in for Conviva 2.x (com.conviva.api, not served): SystemInterface (the host's context the client runs on)
package com.conviva.api;

import android.content.Context;

public class SystemInterface {
    final Context context;

    SystemInterface(Context context) {
        this.context = context;
    }
}
