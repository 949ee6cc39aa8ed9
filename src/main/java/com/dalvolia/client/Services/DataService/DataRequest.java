package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Interfaces.repository.BaseFetcher;
import com.dalvolia.client.Interfaces.repository.Endpoint;
import com.dalvolia.client.Interfaces.repository.ResultMapper;
import com.dalvolia.client.Services.DataService.request.UrlBuilder;
import com.dalvolia.client.Services.DataService.xml.XmlDataRequest;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppDataManager;
import com.fasterxml.jackson.databind.JavaType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the back end: a path on the server-URL setting plus query parameters, and a result
 * read as XML (RSS) or JSON into the request's type. DataRequest(type, id, true) loads the RSS
 * feed with that id. The URL is built when the request is sent.
 */
public class DataRequest<T> extends BaseFetcher<T> {

    protected final Class<?> type;
    protected final boolean xml;
    private final String[] pathSegments;
    private String url;
    private final Map<String, String> query = new LinkedHashMap<>();

    public DataRequest(Class<?> type, String id, boolean xml) {
        this(type, xml, "feeds", id);
    }

    protected DataRequest(Class<?> type, boolean xml, String... pathSegments) {
        this.type = type;
        this.xml = xml;
        this.pathSegments = pathSegments;
    }

    /** A request for a URL named by a config file: absolute, or relative to the server-URL setting. */
    protected DataRequest(String url, Class<?> type, boolean xml) {
        this(type, xml);
        this.url = url;
    }

    protected DataRequest<T> addQuery(String name, String value) {
        query.put(name, value);
        return this;
    }

    @Override
    protected Endpoint getEndpoint() {
        if (url != null) {
            final String resolved = AppConfig.getInstance().resolve(url);
            return new Endpoint() {
                @Override
                public String getPath() {
                    return resolved;
                }
            };
        }
        UrlBuilder builder = UrlBuilder.onServer(pathSegments);
        for (Map.Entry<String, String> e : query.entrySet()) {
            builder.addParam(e.getKey(), e.getValue());
        }
        return builder;
    }

    /** The JSON type the result is read as; lists override this. */
    protected JavaType getJsonType() {
        return AppDataManager.getInstance().getJsonMapper().getTypeFactory().constructType(type);
    }

    protected static JavaType listOf(Class<?> element) {
        return AppDataManager.getInstance().getJsonMapper().getTypeFactory()
                .constructCollectionType(ArrayList.class, element);
    }

    protected Object readJson(String result) throws java.io.IOException {
        return AppDataManager.getInstance().getJsonMapper().readValue(result, getJsonType());
    }

    /** Turns the parsed result into what the request emits; the parsed value itself by default. */
    protected Object convert(Object parsed) {
        return parsed;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResultMapper<T> getMapper() {
        if (xml) {
            final XmlDataRequest<Object> xmlMapper = new XmlDataRequest<>(AppDataManager.getInstance().getXmlSerializer(), (Class<Object>) type);
            return new ResultMapper<T>() {
                @Override
                public T map(String result, String[] params) {
                    return (T) convert(xmlMapper.map(result, params));
                }
            };
        }
        return new ResultMapper<T>() {
            @Override
            public T map(String result, String[] params) {
                try {
                    return (T) convert(readJson(result));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("JSON result does not map to " + getJsonType(), e);
                }
            }
        };
    }
}
