/*
 * Key-value string storage that the config updater writes fetched configuration sections into.
 */
package com.dalvolia.client.Utilities.ConfigUpdater;

public interface ConfigStore {
    void setValue(String prefName, String value);
    String getValue(String prefName);
}
