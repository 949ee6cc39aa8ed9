// Stand-in for the Kochava tracker (not served by any registry): the handler of the main thread.
package com.kochava.android.tracker;

import android.os.Handler;
import android.os.Looper;

final class Global {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
