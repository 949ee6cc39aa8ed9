/*
 * Uses reflection to replace the static Typeface field named by defaultFontNameToOverride with a
 * typeface loaded from an asset file, so later reads of that field get the custom font; any
 * failure, such as a missing asset or field, is only logged.
 */
package com.dalvolia.client.Utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontOverrider {

    public static void overrideTypeface(Context context, String defaultFontNameToOverride, String customFontFileName) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileName);

            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The target object is null because the field being replaced is static.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set custom font " + customFontFileName + " instead of " +
                    defaultFontNameToOverride);
        }
    }
}
