/*
 * Owns the queue of pending LoadRequests and the worker QueueThread. Its package-private fields
 * are shared directly with QueueThread, which sets running and idle, polls pending and stores the
 * LoadTask in progress.
 */
package com.cyvotia.app381561.cache.loader;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskQueue {

    ConcurrentLinkedQueue pending;
    LoadTask currentTask;

    boolean running;
    boolean idle;

    private QueueThread thread;

    public TaskQueue() {
        this.running = false;
        this.idle = false;
        this.pending = new ConcurrentLinkedQueue();
    }

    /**
     * thread is assigned only in start(), so enqueue must follow start(). Notifying on the
     * thread's monitor wakes a worker that is waiting for work.
     */
    public final boolean enqueue(LoadRequest request) {
        synchronized (thread) {
            boolean result = pending.add(request);
            thread.notifyAll();
            return result;
        }
    }

    public final void start() {
        // Stops the previous worker: clearing running and notifying lets its loop end, pending
        // requests are dropped and the task in progress is cancelled.
        if (running) {
            synchronized (thread) {
                running = false;
                pending.clear();
                cancelCurrent();
                thread.notifyAll();
            }
        }

        // The new worker sets running to true itself once it starts running.
        thread = new QueueThread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public final boolean isIdle() {
        return idle;
    }

    public final void cancelCurrent() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }
}
