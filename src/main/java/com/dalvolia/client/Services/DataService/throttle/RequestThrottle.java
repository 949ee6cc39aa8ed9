package com.dalvolia.client.Services.DataService.throttle;

import java.util.ArrayDeque;

/**
 * Lets at most maxRequests requests start within any window of windowMs milliseconds; acquire()
 * waits until a request may start.
 */
public class RequestThrottle {

    private final int maxRequests;
    private final long windowMs;
    private final ArrayDeque<Long> starts = new ArrayDeque<>();

    public RequestThrottle(int maxRequests, long windowMs) {
        this.maxRequests = maxRequests;
        this.windowMs = windowMs;
    }

    /** Takes a slot at time now (ms) if one is free; returns how long to wait otherwise (0 = taken). */
    public synchronized long tryAcquire(long now) {
        while (!starts.isEmpty() && now - starts.peekFirst() >= windowMs) {
            starts.pollFirst();
        }
        if (starts.size() < maxRequests) {
            starts.addLast(now);
            return 0;
        }
        return starts.peekFirst() + windowMs - now;
    }

    public void acquire() throws InterruptedException {
        long wait;
        while ((wait = tryAcquire(System.currentTimeMillis())) > 0) {
            Thread.sleep(wait);
        }
    }
}
