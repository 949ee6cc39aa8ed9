// Stand-in for org.solovyev.android.views.llm (served only against the pre-AndroidX support
// library): a linear layout manager that wraps its content, so a list nested in another scrolls
// with its parent at its full height.
package org.solovyev.android.views.llm;

import android.content.Context;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
