package com.dalvolia.client.Utilities;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Takes a view that is kept across view creations off its old parent, if it has one, so that
     * it can be added to the new one.
     */
    public static void removeFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
