package com.belmenia.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's request tasks one after another on a background thread (a task that needs the
 * device registration finds it done), and keeps track of the threads that are currently inside
 * an app callback (a thread may enter several times).
 */
class Storage implements TaskScheduler {
    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);
    private final Map<Long, Integer> guardedThreads = new HashMap<>();

    @Override
    public Future submit(Runnable requestTask) {
        return executor.submit(requestTask);
    }

    @Override
    public ScheduledFuture schedule(Runnable requestTask, long delay, TimeUnit unit) {
        return executor.schedule(requestTask, delay, unit);
    }

    synchronized void addThread(long threadId) {
        Integer count = guardedThreads.get(threadId);
        guardedThreads.put(threadId, count == null ? 1 : count + 1);
    }

    synchronized void removeThread(long threadId) {
        Integer count = guardedThreads.get(threadId);
        if (count == null || count <= 1) {
            guardedThreads.remove(threadId);
        } else {
            guardedThreads.put(threadId, count - 1);
        }
    }
}
