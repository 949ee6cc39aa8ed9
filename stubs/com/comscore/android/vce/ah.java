// Stand-in for an internal type of the comScore viewability SDK (not served by any registry): a weak reference.
package com.comscore.android.vce;

import java.lang.ref.WeakReference;

class ah<T> extends WeakReference<T> {
    ah(T referent) {
        super(referent);
    }
}
