package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Utilities.AppDataManager;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads a config section: the JSON, stepped down through the root keys that are present (none
 * when rootKeys is null), as the section's type. Empty or unreadable JSON gives null.
 */
public class ConfigParser {

    private final JavaType type;

    public ConfigParser(JavaType type) {
        this.type = type;
    }

    public Object parse(String json, String[] rootKeys) {
        if (json == null || json.trim().isEmpty()) return null;
        ObjectMapper mapper = AppDataManager.getInstance().getJsonMapper();
        try {
            JsonNode node = mapper.readTree(json);
            if (rootKeys != null) {
                for (String key : rootKeys) {
                    if (node.has(key)) node = node.get(key);
                }
            }
            return mapper.readerFor(type).readValue(node);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
