package com.jalvilix.androidsdk.integration;

import com.jalvilix.androidsdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one plugin's node in the shared JalvilixConfig tree. Whether a node exists at pluginName is
 * what marks the plugin enabled.
 */
public class JalvilixPlugin {

    public Class<? extends Enum<?>> constantsEnum;
    public JSONObject config;
    private String pluginName;
    private JalvilixConfig.PluginType pluginType;

    /**
     * name is a slash-separated path ending in "/" (putValue appends keys directly to it). When
     * the tree has no node there, defaultConfig is used but not inserted.
     */
    public JalvilixPlugin(String name, JSONObject defaultConfig, JalvilixConfig.PluginType type, Class<? extends Enum<?>> _constantsEnum) {
        // load from config (that came from Jalvilix system) first and so on...
        config = this.findJsonObject(name);
        if (config == null) {
            config = defaultConfig; // if config is null use default config provided by plugin.
        }
        pluginName = name;
        pluginType = type;
        constantsEnum = _constantsEnum;
    }

    /**
     * For each constant of constantsEnum missing from dic, puts a placeholder in brackets, e.g.
     * TITLE becomes "[TITLE]". Existing entries are left unchanged.
     */
    public void addMissingEntries(JSONObject dic) {
        Enum<?>[] enumConstants = (constantsEnum.getEnumConstants());
        for (Enum<?> item : enumConstants) {
            String stringItem = item.toString();
            if (!dic.has(stringItem)) {
                String defaultString = "["+ stringItem + "]";
                // put default dummy value if non existent
                try {
                    dic.put(stringItem, defaultString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.log(JalvilixConfig.TAG, "Unable to set the new entry for the plugin");
                }
            }
        }
    }

    public boolean setEnabled(boolean flag) {
        JSONObject config = JalvilixConfig.getConfig();
        // Derives the parent path. For "plugins/dfp/": subString is "plugins/dfp" and path is
        // "plugins". pluginName needs at least two slashes, otherwise substring gets -1 and
        // throws.
        String subString = pluginName.substring(0, pluginName.lastIndexOf("/"));
        String path = pluginName.substring(0, subString.lastIndexOf("/"));

        // Only acts when the requested state differs from the current one; otherwise the method
        // falls through and returns false.
        if (flag && this.findJsonObject(pluginName) == null) {
            try {
                // does not exist
                if (config.optJSONObject("plugins") == null) {
                    config.put("plugins", new JSONObject());
                }
                // access the json node for parent path of enclosing plugin and add the plugin name to it
                JSONObject itemRef = this.findJsonObject(path);
                // The child key is the plugin type name, not the last segment of pluginName.
                itemRef.put(pluginType.toString(), this.config);
                switch (pluginType) {
                    case dfp:
                        // dfp returns its own enable() result; the other types return true once
                        // their init call completes.
                        return JalvilixConfig.getInstance().dfpPlugin.enable();
                    case nielsenocr:
                        JalvilixConfig.getInstance().initNielsenOcr(JalvilixConfig.getInstance().contextRef.get());
                        break;
                    case comscorevce:
                        JalvilixConfig.getInstance().initComscoreVce(JalvilixConfig.getInstance().contextRef.get());
                        break;
                    case openpixel:
                        JalvilixConfig.getInstance().initOpenPixel();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log(JalvilixConfig.TAG, "Unable to initialize plugin!");
                return false;
            }
            return true;
        } else {
            if (!flag && this.findJsonObject(pluginName) != null) {
                // exists
                this.config = this.findJsonObject(pluginName);
                JSONObject itemRef = this.findJsonObject(path);
                itemRef.remove(pluginType.toString());
                return true;
            }
        }
        return false;
    }

    public boolean isEnabled() {
        return (this.findJsonObject(pluginName) != null); // this is the only way to tell if enabled/disabled
    }

    /**
     * Walks every segment of path, including the last, then puts key there. Returns false if any
     * segment is missing or not an object.
     */
    protected boolean writeValue(String path, String key, String value) {
        boolean isPutSuccess = false;
        JSONObject dic;
        String[] split = path.split("/");
        JSONObject item = JalvilixConfig.getConfig();

        // Walk down to the plugin item referred to by path
        for (String aSplit : split){
            if (item == null) {
                return false;
            }
            item = item.optJSONObject(aSplit);
        }

        dic = item;
        if (dic != null){
            try {
                dic.put(key, value);
                isPutSuccess = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isPutSuccess;
    }

    /**
     * Returns the object at pathString, or null if any segment is missing or not an object. split
     * drops trailing empty parts, so "a/b/" resolves like "a/b".
     */
    protected JSONObject findJsonObject(String pathString) {
        String[] split = pathString.split("/");        // Split the path into its parts.
        JSONObject item = JalvilixConfig.getConfig();

        // Walk down to the item referenced by the path
        for (int i = 0; i < split.length - 1; i++) {
            if (item == null) {
                break;
            }
            item = item.optJSONObject(split[i]);
        }

        // Now check last item and store in returnItem
        JSONObject returnItem;
        if(item != null) {
            returnItem = item.optJSONObject(split[split.length - 1]);
        } else {
            returnItem = null;
        }

        // if returnItem is non null, return it otherwise return null
        return (returnItem == null) ? null : returnItem;
    }

    /**
     * optString without a fallback returns "" for a missing key, so defaultValue is used only when
     * a parent node is missing.
     */
    protected String readString(String inputKey, String defaultValue, JSONObject item) {
        String[] split = inputKey.split("/");        // Split the key into its parts.
        for (int i=0; i<split.length-1; i++)	    // Walk down to the item referenced by the path
        {
            if (item != null)
                item = item.optJSONObject(split[i]);
            else
                break;
        }

        // Now check last item and store in returnItem
        String returnItem = null;
        if(item != null)
            returnItem = item.optString(split[split.length - 1]);

        // if returnItem is non null, return it otherwise return defaultValue
        return (returnItem == null) ? defaultValue : returnItem;
    }

    /**
     * Unlike the overload above, a missing key or an empty parent object yields defaultValue.
     * Non-string values come back converted to strings.
     */
    protected String readString(String inputKey, String defaultValue) {
        String[] split = inputKey.split("/");        // Split the key into its parts.
        JSONObject config = JalvilixConfig.getConfig();
        JSONObject item = config;
        for (int i=0; i<split.length-1; i++)	    // Walk down to the item referenced by the path
        {
            if (item != null)
                item = item.optJSONObject(split[i]);
            else
                break;
        }

        // Now check last item and store in returnItem
        String returnItem = null;
        if(item != null)
            returnItem = (item.length() != 0) ? item.optString(split[split.length - 1], null) : null;

        // if returnItem is non null, return it otherwise return defaultValue
        return (returnItem == null) ? defaultValue : returnItem;
    }


    /**
     * A missing parent or key yields defaultValue.
     */
    protected boolean readBoolean(String inputKey, boolean defaultValue) {
        String[] split = inputKey.split("/");    // Split the key into its parts.
        JSONObject item = JalvilixConfig.getConfig();
        for (int i=0; i<split.length-1; i++)	{
            if(item == null) {
                return defaultValue;
            }
            item = item.optJSONObject(split[i]);
        }
        if (item == null) {
            return defaultValue;
        }

        return item.optBoolean(split[split.length - 1], defaultValue);
    }

    /**
     * Refused when the plugin is disabled, isBlocked reads "true", or ignoreAppSettings reads
     * "YES".
     */
    public boolean putValue(String key, String value) {
        boolean isPluginEnabled = this.isEnabled();
        if (!isPluginEnabled) {
            Logger.log(JalvilixConfig.TAG, this.getClass() + " is not enabled");
            return false;
        }
        String ignoreAppSetting = readString(pluginName +  "isBlocked", "false");
        if (ignoreAppSetting.equals("true")) {
            return false;
        }
        ignoreAppSetting = readString(pluginName +  "ignoreAppSettings", "NO");
        if (ignoreAppSetting.equals("YES")) {
            return false;
        }
        // Keys with uppercase letters or underscores are also written under the converted
        // spelling. If the first write fails, the second is skipped.
        if (JalvilixConfig.hasUpperCase(key) || JalvilixConfig.hasUnderscore(key) ){
            String otherKey;
            if (JalvilixConfig.hasUpperCase(key)) {
                otherKey = JalvilixConfig.toSnakeCase(key);
            } else {
                otherKey = JalvilixConfig.toCamelCase(key);
            }
            return (writeValue(pluginName, key, value) && writeValue(pluginName, otherKey, value));
        }
        return writeValue(pluginName, key, value);
    }

    /**
     * Returns null when the setting is absent.
     */
    public String getSetting(String setting){
        return readString(pluginName + setting, null);
    }
}
