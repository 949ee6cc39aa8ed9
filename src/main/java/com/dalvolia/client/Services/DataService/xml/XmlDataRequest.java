package com.dalvolia.client.Services.DataService.xml;

import com.dalvolia.client.Interfaces.repository.ResultMapper;

import org.simpleframework.xml.Serializer;

/**
 * Maps an XML (RSS) result to T with the Simple XML serializer; elements the model doesn't declare
 * are skipped.
 */
public class XmlDataRequest<T> implements ResultMapper<T> {

    private final Serializer serializer;
    private final Class<? extends T> type;

    public XmlDataRequest(Serializer serializer, Class<? extends T> type) {
        this.serializer = serializer;
        this.type = type;
    }

    @Override
    public T map(String result, String[] params) {
        try {
            return serializer.read(type, result, false);
        } catch (Exception e) {
            throw new IllegalStateException("XML result does not map to " + type.getSimpleName(), e);
        }
    }
}
