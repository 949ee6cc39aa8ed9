package com.dalvolia.client.Utilities;

import android.content.Context;

public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isNegative(double value) {
        return value < 0;
    }
}
