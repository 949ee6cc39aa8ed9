package com.dalvolia.client.Services.QuotesService;

import android.content.Context;

import com.dalvolia.client.Services.QuotesService.Quote.IQuote;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Polls the quotes of the subscribed issue ids every POLL_SECONDS while the app is in the
 * foreground (between onResume and onPause, after onStart), and publishes each result on
 * updates(). onStop ends polling until the next onStart.
 */
public class QuoteSubscriber {

    public static final long POLL_SECONDS = 15;

    private final Set<String> issueIds = new LinkedHashSet<>();
    private final PublishSubject<IQuote> updates = PublishSubject.create();
    private Context context;
    private boolean started;
    private Subscription polling;

    public void init(Context context) {
        this.context = context;
    }

    public synchronized void subscribe(String issueId) {
        issueIds.add(issueId);
    }

    public synchronized void unsubscribe(String issueId) {
        issueIds.remove(issueId);
    }

    public Observable<IQuote> updates() {
        return updates;
    }

    public void onStart() {
        started = true;
    }

    public synchronized void onResume() {
        if (!started || polling != null) return;
        polling = Observable.interval(0, POLL_SECONDS, TimeUnit.SECONDS, Schedulers.io())
                .map(new Func1<Long, IQuote>() {
                    @Override
                    public IQuote call(Long tick) {
                        ArrayList<String> ids;
                        synchronized (QuoteSubscriber.this) {
                            ids = new ArrayList<>(issueIds);
                        }
                        if (ids.isEmpty()) return null;
                        QuotesClient client = new QuotesClient();
                        return client.fetchQuote(ids.size() > 1, client.buildIssueIdList(true, ids).toString());
                    }
                })
                .subscribe(new Action1<IQuote>() {
                    @Override
                    public void call(IQuote quote) {
                        if (quote != null) updates.onNext(quote);
                    }
                });
    }

    public synchronized void onPause() {
        if (polling != null) {
            polling.unsubscribe();
            polling = null;
        }
    }

    public void onStop() {
        onPause();
        started = false;
    }
}
