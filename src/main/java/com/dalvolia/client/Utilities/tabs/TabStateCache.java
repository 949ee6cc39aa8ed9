/*
 * Keeps string tab states in a process-wide singleton map backed by shared preferences.
 * saveTabState writes through to both the map and a preference stored under the key prefixed with
 * "tabState". getTabState reads the map first and, on a miss, loads the stored value, using an
 * empty string when none is stored, and caches it so later reads skip preferences.
 */
package com.dalvolia.client.Utilities.tabs;

import com.dalvolia.client.analytics.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class TabStateCache {

    private static TabStateCache instance;
    private Map<String, String> tabStates;

    private TabStateCache() {
        tabStates = new HashMap<>();
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static TabStateCache getInstance() {
        if (instance == null) {
            instance = new TabStateCache();
        }
        return instance;
    }

    public void saveTabState(TabStateEntry entry) {
        tabStates.put(entry.getKey(), entry.getValue());

        SharedPreferenceHelper.getInstance().commitString(buildKey(entry.getKey()), entry.getValue());
    }

    public String getTabState(String key) {
        String ret = tabStates.get(key);
        if (ret == null) {
            ret = SharedPreferenceHelper.getInstance().getString(buildKey(key), "");
            // Caching the empty-string default as well means a key that was never saved is looked
            // up in preferences only once.
            tabStates.put(key, ret);
        }
        return ret;
    }

    private String buildKey(String key) {
        // Prefix keeps these keys apart from other preference keys, e.g. key "home" is stored as
        // "tabStatehome".
        return "tabState" + key;
    }

    public static class TabStateEntry {
        private String key;
        private String value;

        public TabStateEntry(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(
                String value) {
            this.value = value;
        }
    }
}
