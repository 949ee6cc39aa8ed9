package com.dalvolia.client.Services.DataService;

import android.util.Log;

import com.dalvolia.client.Interfaces.repository.DataSource;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
import com.dalvolia.client.Utilities.AppDataManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs data requests: each gets the throttled HTTP sender, loads on the IO scheduler and (async)
 * delivers on the main thread.
 */
public class ServiceRunner {

    private static ServiceRunner instance;
    private final HttpRequestSender sender;

    private ServiceRunner(RequestThrottle throttle) {
        sender = new HttpRequestSender(AppDataManager.getInstance().getHttpClient(), throttle);
    }

    public static synchronized void init(RequestThrottle throttle) {
        instance = new ServiceRunner(throttle);
    }

    public static synchronized ServiceRunner getInstance() {
        if (instance == null) init(AppDataManager.getInstance().getThrottle());
        return instance;
    }

    /**
     * Raw, as its callers use it: the request's result type is known to the observer they
     * subscribe, not to the request.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Observable executeAsync(DataSource request) {
        request.setRequester(sender);
        return request.load()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Blocks until the result arrives; null when the request fails. Not for the main thread. */
    public <T> T executeSync(DataSource<T> request) {
        request.setRequester(sender);
        try {
            return request.load().toBlocking().first();
        } catch (RuntimeException e) {
            Log.w("ServiceRunner", "request failed", e);
            return null;
        }
    }
}
