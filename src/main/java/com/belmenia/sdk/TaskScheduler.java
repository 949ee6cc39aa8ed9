package com.belmenia.sdk;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Basic Runnable task Executor
 */
interface TaskScheduler {
    /**
     * Submits a request task to be executed as soon as possible.
     *
     * @param requestTask RequestTask to be executed
     */
    Future submit(Runnable requestTask);

    /**
     * Schedules a request task to be executed after a delay is reached.
     *
     * @param requestTask RequestTask to be executed
     */
    ScheduledFuture schedule(Runnable requestTask, long delay, TimeUnit unit);
}
