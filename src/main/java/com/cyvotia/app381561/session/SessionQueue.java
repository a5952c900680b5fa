/*
 * FIFO of sessions backed by a concurrent queue, with synchronized enqueue, dequeue and loading;
 * loadPersisted restores session files from internal storage into the same queue.
 */
package com.cyvotia.app381561.session;

import android.content.Context;

import com.cyvotia.app381561.error.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe in-memory session storage.
 */
public final class SessionQueue {

    private Queue queue = new ConcurrentLinkedQueue();

    public final synchronized void enqueue(Session session) {
        queue.add(session);
    }

    public final synchronized Session dequeue() {
        // poll gives null when the queue is empty.
        return (Session) queue.poll();
    }

    /**
     * Retrieve persisted sessions stored on the filesystem and add them to the in-memory queue.
     */
    public final synchronized void loadPersisted(Context context) {
        // listFiles returns null when the directory cannot be read, hence the check; each call
        // enqueues every matching file again.
        File[] persisted = context.getFilesDir().listFiles(new SessionFileFilter());
        if (persisted != null) {
            for (File file : persisted) {
                try {
                    Session session = new Session(file.getName());
                    session.readFrom(context);
                    queue.add(session);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    public final boolean isEmpty() {
        return queue.isEmpty();
    }

}
