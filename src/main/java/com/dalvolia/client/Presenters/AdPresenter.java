/*
 * Builds an ad manager request with custom targeting off the main thread, loads it into a
 * PublisherAdView and reports the outcome to an AdCallback. loadAd subscribes to the observable
 * from createAdRequest, which calls buildAdRequest on the io scheduler and delivers its single
 * result on the Android main thread. A null request, which buildAdRequest returns on any
 * exception, is reported as an invalid-request error and nothing is loaded. Otherwise a listener
 * is attached to the view and the load starts, so the callback later gets onAdLoaded or onAdError,
 * each tagged with the requestKey given at construction.
 */
package com.dalvolia.client.Presenters;

import android.util.Log;

import com.dalvolia.client.Interfaces.AdCallback;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdPresenter {
    public static final String logTag = AdPresenter.class.getName();
    /**
     * Opaque key handed back with every callback so the receiver can tell which request a result
     * belongs to; it is never inspected here.
     */
    private Object requestKey;
    private AdCallback callback;

    public AdPresenter(Object requestKey, AdCallback callback) {
        this.requestKey = requestKey;
        this.callback = callback;
    }

    /**
     * Nothing is built until something subscribes; the observable then emits one value, which may
     * be null, so subscribers act on the value in onNext.
     */
    public Observable<PublisherAdRequest> createAdRequest(final String geoTag, final String sect, final String sub, final String sym, final String contextualMatching) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emitAdRequest((Subscriber<? super PublisherAdRequest>) o);
            }

            public void emitAdRequest(Subscriber<? super PublisherAdRequest> subscriber) {
                subscriber.onNext(buildAdRequest(geoTag, sect, sub, sym, contextualMatching));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns null rather than throwing: any exception while building or logging is caught and
     * logged, for example a null sym reaching the isEmpty check.
     */
    public PublisherAdRequest buildAdRequest(final String geoTag, final String sect, final String sub, final String sym, final String contextualMatching) {

        Log.d("AdPresenter", "loadDfpAd geoTag=" + geoTag + " sect= " + sect + " sub= " + sub + " sym= " + sym + " contextualMatching=" + contextualMatching);
        // A missing session id reads as "INVALID", which selects the request below that has no
        // ispro flag.
        String sessionID = SharedPreferenceHelper.getInstance().getString("sessionID", "INVALID");

        PublisherAdRequest adRequest = null;

        try {
            // A non-empty sym gives the pair sym=<sym>; an empty sym switches the key to sect with
            // the sect value, so sym "" and sect "markets" gives sect=markets.
            String symVal = "sym";
            String param = sect;
            if (sym.isEmpty()) {
                symVal = "sect";
            }
            else{
                param=sym;
            }
            DeviceUtils.logDeviceInfo();
            // Both branches set the same targeting; only a stored session id adds ispro=1.
            if (!sessionID.equals("INVALID")) {
                adRequest = new PublisherAdRequest.Builder()
                        .setContentUrl(contextualMatching)
                        .addCustomTargeting("geo", geoTag)
                        .addCustomTargeting("site", "newsapp")
                        .addCustomTargeting(symVal, param)
                        .addCustomTargeting("sub", sub)
                        .addCustomTargeting("ispro", "1")
                        .build();
            } else {
                adRequest = new PublisherAdRequest.Builder()
                        .setContentUrl(contextualMatching)
                        .addCustomTargeting("geo", geoTag)
                        .addCustomTargeting("site", "newsapp")
                        .addCustomTargeting(symVal, param)
                        .addCustomTargeting("sub", sub)
                        .build();
            }

            Log.d("AdPresenter", " adRequest: " + adRequest.getContentUrl().toString());
        } catch (Exception e) {
            Log.e("AdPresenter", "loadDfpAd exception: " + e.getMessage());
            return null;
        }
        return adRequest;
    }

    public void loadAd(final PublisherAdView adView, String geoTag, String sect, String sub, String sym, String contextualMatching) {
        Log.d("AdPresenter", "loadDfpAd adView= " + adView.getAdUnitId() +" geoTag=" + geoTag + " sect= " + sect + " sub= " + sub + " sym= " + sym + " contextualMatching=" + contextualMatching);
        createAdRequest(geoTag, sect, sub, sym, contextualMatching).subscribe(new Observer<PublisherAdRequest>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PublisherAdRequest adRequest) {
                // A null request means buildAdRequest failed, so it is reported with the
                // invalid-request code and no load is started.
                if (adRequest == null) {
                    callback.onAdError(requestKey, AdRequest.ERROR_CODE_INVALID_REQUEST, "invalid request");
                    return;
                }
                setListenerAndLoad(adRequest);

            }

            // The listener is attached before loadAd so that the result of this load reaches the
            // callback.
            public void setListenerAndLoad(PublisherAdRequest adRequest) {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        String message;
                        // Maps the known ad error codes to short text for the log and the
                        // callback; any other code becomes "error code N".
                        switch (errorCode) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                message = "internal error";
                                break;

                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                message = "invalid request";
                                break;

                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                message = "network error";
                                break;

                            case AdRequest.ERROR_CODE_NO_FILL:
                                message = "no fill";
                                break;

                            default:
                                message = "error code " + errorCode;
                                break;
                        }
                        Log.e("AdPresenter", "onAdFailedToLoad: " + message);
                        callback.onAdError(requestKey, errorCode, message);
                    }

                    @Override
                    public void onAdLoaded() {
                        callback.onAdLoaded(requestKey);
                    }
                });
                adView.loadAd(adRequest);
            }
        });
    }


}
