/*
 * ConfigStore backed by the private preferences file "sharedPrefTag", holding every value as a
 * string.
 */
package com.dalvolia.client.Utilities.ConfigUpdater;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsConfigStore implements ConfigStore {

    private Context context;

    public SharedPrefsConfigStore(Context context) {
        this.context = context;
    }

    @Override
    public void setValue(String prefName, String value) {
        // commit() writes synchronously, so the value is persisted before setValue returns.
        this.context.getSharedPreferences("sharedPrefTag", Context.MODE_PRIVATE).edit().putString(prefName, value).commit();
    }

    @Override
    public String getValue(String prefName) {
        SharedPreferences pref = this.context.getSharedPreferences("sharedPrefTag", Context.MODE_PRIVATE);

        pref.getString(prefName, "INVALID");

        // Returns the text INVALID, not null, when the key is absent.
        return pref.getString(prefName, "INVALID");
    }
}
