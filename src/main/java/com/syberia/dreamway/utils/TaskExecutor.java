/*
 * Process-wide singleton that runs Runnables on a three-thread pool. It keeps each Runnable's
 * Future so the task can later be cancelled by passing the same Runnable to remove.
 */
package com.syberia.dreamway.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {
    private static TaskExecutor instance;
    private ThreadPoolExecutor executor;
    private final Map<Runnable, Future<?>> pending = new ConcurrentHashMap<Runnable, Future<?>>();

    private TaskExecutor() {
        // After shutdown, new tasks are rejected, and this policy then drops them silently instead
        // of throwing.
        this.executor = new ScheduledThreadPoolExecutor(3, new ThreadPoolExecutor.DiscardOldestPolicy());

    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(final Runnable tasker) {
        try {
            FutureTask<Void> task = new FutureTask<Void>(tasker, null) {
                @Override
                protected void done() {
                    // The two-argument remove deletes the entry only if it still maps to this
                    // wrapper, so a newer submission of the same Runnable keeps its entry.
                    pending.remove(tasker, this);
                }
            };
            // Keyed by the Runnable, so submitting the same one twice replaces the earlier entry,
            // and remove can then cancel only the latest.
            pending.put(tasker, task);
            executor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(Runnable tasker) {
        try {
            Future<?> task = pending.remove(tasker);
            if (task != null) {
                // cancel(false) lets a task that is already running finish, while a queued one is
                // skipped when reached.
                task.cancel(false);
            }
            executor.remove(tasker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shutdown() {
        try {
            executor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
