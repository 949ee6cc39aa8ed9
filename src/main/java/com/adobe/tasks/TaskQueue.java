package com.adobe.tasks;

import com.adobe.core.framework.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands tasks in order to one background thread, with an optional pause before each task.
 */
public class TaskQueue {

  // properties
  private final long delayMillis;
  private boolean paused = false;
  private boolean running = false;
  private List<CallbackTask> queue;
  private final ExecutorService executor;

  // constructor
  public TaskQueue(long delayMillis, boolean startPaused) {
    // Tasks are kept in the order they were added and taken from the front.
    this.queue = new ArrayList();

    this.delayMillis = delayMillis;
    this.paused = startPaused;
    // The single thread runs the delay sleeps and the tasks one after another, so a delay only
    // holds back the task submitted after it.
    this.executor = Executors.newSingleThreadExecutor();
  }

  // constructor
  public TaskQueue() {
    this(0, false);
  }

  // constructor
  public TaskQueue(boolean startPaused) {
    this(0, startPaused);
  }

  // queue item
  public synchronized void enqueue(final CallbackTask task) {
    // Adding a task starts processing at once unless the queue is paused or already running.
    this.queue.add(task);

    this.drain();
  }

  // clear queue
  public synchronized void clear() {
    this.queue.clear();
  }

  // resume processing queue
  public synchronized void resume() {
    this.paused = false;
    this.drain();
  }

  // shutdown executor
  public synchronized void shutdown() {
    // Pending tasks still in the executor are dropped, and the running one is interrupted.
    this.executor.shutdownNow();
  }

  // main processing
  private void drain() {
    if (this.paused) {return;}
    if (this.running) {return;}
    // Set before the first hand-off, so a second call to drain does not start a second run.
    this.running = true;
    this.runNext();
  }

  // helper to process tasks
  private void runNext() {
    while (true) {
    if (this.queue.size() == 0) {
      this.running = false;
      return;
    }

    // Get task from the queue
    CallbackTask task = this.queue.get(0);
    // Each task is removed before it is handed off, so clear() never affects a task already handed
    // off.
    this.queue.remove(0);

    // Execute
    this.execute(task, new Callback() {

        // Called as soon as the task is submitted, not when it finishes; the loop then hands off
        // the next task until the queue is empty or paused.
        @Override
        public Object call(Object arg) {

            return null;
        }

    });

    // stop processing if paused, otherwise run the next task in the queue
    if (this.paused) {return;}
    }
  }

  // runs the task
  private synchronized void execute(CallbackTask task, final Callback callback) {
    // delay execution if necessary
    if (this.delayMillis != 0) {
      // A zero delay submits no sleep task.
      this.executor.submit(new Runnable() {
        public void run() {
          try {
            Thread.sleep(delayMillis);
          } catch(InterruptedException e) {}
        }
      });
    }

    // execute task
    this.executor.submit(task);

    if (callback != null) {
        callback.call(null);
    }
  }
}
