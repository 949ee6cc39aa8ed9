package com.torvetia.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Values go through encode() and decode() from BasePreferences. Keys use mode 1 and values use
 * mode 0, and reads must use the same modes as writes.
 */
class AppNuidPreferences extends BasePreferences
{
    private String packageName = "";
    private Context context = null;
    private Editor editor = null;
    /**
     * Static, so the first instance's context opens the store and every later instance reuses it.
     * packageName is set only in that first instance.
     */
    private static SharedPreferences preferences = null;

    public AppNuidPreferences(Context ctx)
    {
        //Let's call the super class
        super(ctx);
        this.context = ctx;

        //If the preferences object is null
        //then create the preferences object
        if (preferences == null)
        {
            this.packageName = this.getClass().getPackage().getName();
            // The store is named after this class's package and opened with MODE_MULTI_PROCESS.
            preferences = ctx.getSharedPreferences(packageName, Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * One Editor is cached per instance, so puts from separate calls are all applied together by
     * applyEdits().
     */
    public Editor getEditor()
    {
        //If the current editor is null then let's create a new one
        //so we can make edits to the preferences
        if (editor == null) editor = new Editor();
        return editor;
    }

    /**
     * Returns defaultText when the key is null or empty, the stored value is missing or empty, or
     * any exception occurs.
     */
    public String getString(String key, String defaultText)
    {
        String value = defaultText;
        try
        {
            //We should make sure that the key itself
            //is not null or empty
            if (key != null && !key.isEmpty())
            {
                String encodedKey = encode(key, 1);
                //let's make sure that the encoded key is not null
                if (encodedKey != null && preferences != null)
                {
                    String storedValue = preferences.getString(encodedKey, null);
                    //let's check if the value is not null
                    if (storedValue != null && !storedValue.isEmpty())
                    {
                        //Let's decode the string value
                        value = decode(storedValue, 0);
                    }
                }
            }
        }
        catch (Exception e)
        {
            //An unexpected error occurred
            Log.e("AppNuid", "Could not get boolean value from preferences object", e);
        }
        return value;
    }

    public class Editor extends BasePreferences
    {
        private SharedPreferences.Editor editor = null;

        public Editor()
        {
            super(AppNuidPreferences.this.context);
            // The wrapped editor stays null if no store was opened.
            if (this.editor == null && AppNuidPreferences.preferences != null)
            {
                //Let's initialize a new editor
                //So we can make changes to the stored preferences
                this.editor = AppNuidPreferences.preferences.edit();
            }
        }

        /**
         * Returns this on success. Returns null when the key is null or empty or when encoding
         * yields null, so a chained call would then fail.
         */
        public Editor putString(String key, String value)
        {
            Editor result = null;
            //if the key is not empty or null then continue with operations
            if (key != null && !key.isEmpty())
            {
                //Let's Encode the key
                String encodedKey = encode(key, 1);
                //Let's Encode the String
                String encodedValue = encode(value, 0);
                //Then we have valid data to add to preferences object
                if (encodedKey != null && encodedValue != null)
                {
                    this.editor.putString(encodedKey, encodedValue);
                    result = this;
                }
            }
            return result;
        }

        public void applyEdits()
        {
            // apply() writes in the background, so a read right after it may not see the change on
            // disk yet.
            this.editor.apply();
        }
    }
}
