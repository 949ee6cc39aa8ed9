// Stand-in for an internal type of the comScore viewability SDK (not served by any registry): a tracked view that measures itself and takes back its report.
package com.comscore.android.vce;

import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;

class x {
    private final WeakReference<View> view;
    private String measurement;
    private String lastReport;

    x(View view) {
        this.view = new WeakReference<>(view);
    }

    /** Measures the visible part of the view. */
    void P() {
        View v = view.get();
        Rect visible = new Rect();
        measurement = v != null && v.getGlobalVisibleRect(visible)
                ? visible.width() * visible.height() + "/" + v.getWidth() * v.getHeight() : null;
    }

    /** Whether there is a new measurement to report. */
    boolean l() {
        return measurement != null && !measurement.equals(lastReport);
    }

    String N() {
        return measurement;
    }

    void a(String report) {
        lastReport = report;
    }
}
