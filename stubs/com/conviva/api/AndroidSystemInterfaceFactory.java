// Stand-in for Conviva 2.x (com.conviva.api, not served): AndroidSystemInterfaceFactory
package com.conviva.api;

import android.content.Context;

public class AndroidSystemInterfaceFactory {
    public static SystemInterface buildSecure(Context context) {
        if (context == null) throw new IllegalArgumentException("context");
        return new SystemInterface(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
