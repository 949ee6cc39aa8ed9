package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Interfaces.repository.Endpoint;
import com.dalvolia.client.Interfaces.repository.RequestSender;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Sends GET requests for endpoints through OkHttp, each one after the throttle lets it start; a
 * reply other than 2xx is an error.
 */
public class HttpRequestSender implements RequestSender {

    private final OkHttpClient client;
    private final RequestThrottle throttle;

    public HttpRequestSender(OkHttpClient client, RequestThrottle throttle) {
        this.client = client;
        this.throttle = throttle;
    }

    @Override
    public Observable<String> send(final Endpoint endpoint) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (throttle != null) throttle.acquire();
                Response response = client.newCall(new Request.Builder().url(endpoint.getPath()).build()).execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + endpoint.getPath());
                    }
                    return response.body().string();
                } finally {
                    response.body().close();
                }
            }
        });
    }
}
