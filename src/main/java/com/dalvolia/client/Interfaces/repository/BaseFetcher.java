/*
 * Template for data sources that fetch a raw string response and turn it into a typed result. load
 * asks the subclass for an endpoint and sends it through the shared RequestSender. It then maps
 * each response with the subclass's mapper and the params last stored by setParams. A requester
 * must be supplied, through the constructor or setRequester, before load is called.
 */
package com.dalvolia.client.Interfaces.repository;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public abstract class BaseFetcher<T> implements DataSource<T> {

    protected RequestSender requester = null;
    protected String[] params = {};

    protected void setParams(String... params) {
        this.params = params;
    }

    abstract protected Endpoint getEndpoint();

    abstract protected ResultMapper<T> getMapper();


    public BaseFetcher() {

    }

    public BaseFetcher(RequestSender requester) {
        this.requester = requester;
    }

    @Override
    public Observable<T> load() {
        Endpoint endpoint = getEndpoint();
        // Mapping runs once for each emitted response. Both getMapper() and the params field are
        // read at that moment, not when load was called.
        return requester.send(endpoint).map(new Func1<String, T>() {
            @Override
            public T call(String response) {
                return getMapper().map(response, params);
            }
        });
    }

    /**
     * Puts the separator after every value, the last one included. For example, join(",", "a",
     * "b") gives "a,b,", and no values gives an empty string.
     */
    protected String join(String append, String... stringValues) {
        String result = "";
        for (String s : stringValues) {
            result += s + append;
        }
        return result;
    }

    /**
     * Same trailing-separator rule as the varargs overload, applied to a list.
     */
    protected String join(String append, ArrayList<String> stringValues) {
        String result = "";
        for (String s : stringValues) {
            result += s + append;
        }
        return result;
    }

    @Override
    public void setRequester(RequestSender requester){
        this.requester = requester;
    }
}
