// Stand-in for an internal type of the comScore viewability SDK (not served by any registry): the scroll tracker's timings in milliseconds.
package com.comscore.android.vce;

class c_2 {
    /** Least time between two handled scroll events. */
    static final Integer s = 200;
    /** Delay of the report repeated after a scroll. */
    static final Integer t = 1000;
}
