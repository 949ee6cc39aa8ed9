package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Interfaces.repository.ResultMapper;
import com.fasterxml.jackson.databind.JavaType;

/**
 * A config section from the server: GET config/{key}, where key names the section and its
 * international variant ("configHome", "configHomeIntl" ...), the same names as the stored copies
 * and the bundled assets/configs files. Lists come wrapped under the section's root keys.
 */
public abstract class ConfigRequest<T> extends DataRequest<T> {

    private final boolean list;
    private final String[] rootKeys;

    protected ConfigRequest(Class<?> type, boolean list, String key, String... rootKeys) {
        super(type, false, "config", key);
        this.list = list;
        this.rootKeys = rootKeys.length == 0 ? null : rootKeys;
    }

    protected static String key(String name, boolean international) {
        return international ? name + "Intl" : name;
    }

    @Override
    protected JavaType getJsonType() {
        return list ? listOf(type) : super.getJsonType();
    }

    public ConfigParser getParser() {
        return new ConfigParser(getJsonType());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResultMapper<T> getMapper() {
        return new ResultMapper<T>() {
            @Override
            public T map(String result, String[] params) {
                Object parsed = getParser().parse(result, rootKeys);
                if (parsed == null) throw new IllegalStateException("config section unreadable");
                return (T) parsed;
            }
        };
    }
}
