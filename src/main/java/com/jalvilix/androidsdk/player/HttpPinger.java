/*
 * Queues ping requests that arrive as analytics events and sends them one at a time on a
 * background thread. When pinging is enabled in config, onEvent wraps a ping request's "reason"
 * and "url" in a PingRequest, appends it to pingQueue and notifies. PingerThread waits on that
 * queue, takes the oldest entry and fetches its URL after releasing the lock, then logs the
 * outcome and elapsed time. reset starts a worker thread and empties the queue, so it must run
 * before any pings are sent. close clears the shared running flag and waits up to 500 ms for the
 * worker.
 */
package com.jalvilix.androidsdk.player;

import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents.AdEvent;
import com.jalvilix.androidsdk.analytics.AdEvents.PlayerEventListener;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.util.HttpClient;
import com.jalvilix.androidsdk.util.Logger;

import java.util.ArrayList;
import java.util.Date;

/**
 * Class implements an http pinging feature for analytics
 */
public class HttpPinger extends PlayerComponent implements PlayerEventListener {

    private final String tag = "HttpPinger";
    private PingerThread pingerThread;
    /**
     * First-in, first-out: onEvent appends at the end and the worker removes index 0. Both sides
     * lock this list, and it is also the monitor used for wait and notify.
     */
    private final ArrayList<PingRequest> pingQueue = new ArrayList<PingRequest>();
    /**
     * Volatile so the worker thread sees close() clear it.
     */
    private volatile boolean running = true;


    public HttpPinger() {

    }

    @Override
    public void reset() {
        if (isClosed()) {
            Logger.error(tag, String.valueOf(getClass()) + " is called after being closed.");
            return;
        }
        // The PingerThread constructor starts the thread itself, so every reset starts a new
        // worker.
        pingerThread = new PingerThread();
        synchronized (pingQueue) {
            pingQueue.clear();
        }
    }

    @Override
    public void close() {

        // Cleared before the join so the worker's loops end. The worker re-checks the flag at
        // least every 300 ms, which fits inside the 500 ms join.
        running = false;
        super.close();

        if (pingerThread != null && pingerThread.isAlive()) {
            try {
                pingerThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param type
     * @param bundle
     * @return always false
     */
    @Override
    public boolean onEvent(AdEvent type, Bundle bundle) {

        if (type == AdEvent.EVENT_PING_REQUEST) {

            // When pinging is disabled the request is dropped without being queued. Every branch
            // of this method returns false.
            if (!JalvilixConfig.getInstance().playerConfig.pingEnabled) {
                return false;
            }

            String reason = bundle.getString("reason");
            String url = bundle.getString("url");

            // Both keys are required. A bundle missing either one is ignored.
            if (reason == null || url == null) {
                return false;
            }

            PingRequest request = new PingRequest(reason, url);
            synchronized (pingQueue) {
                Logger.debug(tag, "Ping request received for: " + reason);
                pingQueue.add(request);
                pingQueue.notify();
            }

        }
        return false;
    }

    private class PingRequest {
        private String reason;
        private String url;

        private PingRequest(String reason, String url) {
            this.reason = reason;
            this.url = url;
        }
    }

    private class PingerThread extends Thread {
        public PingerThread() {
            super("PingerThread");
            Logger.debug(tag, "Pinger thread is created");
            start();
        }

        @Override
        public void run() {
            PingRequest request;
            while (running) {
                synchronized (pingQueue) {
                    // The timed wait lets the worker re-check running every 300 ms even if no
                    // notify arrives. The loop also guards against waking while the queue is still
                    // empty.
                    while (pingQueue.size() == 0 && running) {
                        try {
                            pingQueue.wait(300);
                        } catch (InterruptedException e) {
                        }
                    }

                    // If close happened during the wait, the worker exits here and leaves any
                    // queued requests unsent.
                    if (!running) {
                        Logger.debug(tag, "Pinger is terminated.");
                        return;
                    }
                    request = pingQueue.remove(0);
                    pingQueue.notify();
                }

                // The fetch runs outside the pingQueue lock, so onEvent can keep queueing while a
                // request is in flight.
                synchronized (this) {
                    Logger.debug(tag, "Pinging for : " + request.reason);
                    long start = new Date().getTime();
                    String data = HttpClient.fetch(request.url, 3);
                    long end = new Date().getTime();
                    long elapsed = end - start;
                    // A null result counts as a failure and is always logged. Successes whose
                    // reason equals "Index update", ignoring case, are not logged.
                    if (data == null) {
                        Logger.info(tag, "PINGING FAILED. " + request.reason +" ==> " + request.url);
                    } else if (!request.reason.equalsIgnoreCase("Index update")) {
                        Logger.info(tag, "Pinged for " + request.reason + " in " + elapsed + " ms: " + request.url);
                    }
                }
            }
            Logger.debug(tag, "Pinger is terminated.");
        }
    }
}
