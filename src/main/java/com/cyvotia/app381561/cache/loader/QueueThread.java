package com.cyvotia.app381561.cache.loader;

import com.cyvotia.app381561.error.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Executes queued load requests one at a time on a separate thread.
 */
final class QueueThread extends Thread {
    private TaskQueue owner;

    public QueueThread(TaskQueue owner) {
        super("CacheableLoadDataTaskQueue");
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Set here rather than in TaskQueue.start(), so running stays false until this thread is
        // actually running.
        owner.running = true;
        owner.idle = false;
        while (owner.running) {
            while (!owner.pending.isEmpty()) {
                LoadRequest request = (LoadRequest) owner.pending.poll();

                owner.currentTask = new LoadTask();
                owner.currentTask.execute(new LoadRequest[]{request});

                //Wait for task to complete
                try {
                    // get() blocks until the task ends, so requests run strictly one after
                    // another. A task cancelled through cancelCurrent() ends in
                    // CancellationException and the loop moves on to the next request.
                    owner.currentTask.get();

                } catch (InterruptedException e) {
                    //Can be caused by cancel request

                } catch (CancellationException e) {
                    //Can be caused by cancel request

                } catch (ExecutionException e) {
                    ErrorReporter.report(e);

                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }

            if (owner.running) {
                // TaskQueue.enqueue() and start() notify on this same monitor. running and pending
                // are checked again under the lock, so a stop or a request enqueued since the loop
                // above is seen before waiting.
                synchronized (this) {
                    if (owner.running && owner.pending.isEmpty()) {
                        try {
                            this.wait();

                        } catch (InterruptedException e) {
                            //Called by Thread.interrupt()
                        }
                    }
                }
            }
        }

        // Reached only after running goes false; QueuedCache starts a new thread when it sees
        // idle.
        owner.idle = true;
    }
}
