package com.syberia.dreamway.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {
    private static TaskExecutor instance;
    private ThreadPoolExecutor executor;

    private TaskExecutor() {
        this.executor = new ScheduledThreadPoolExecutor(3, new ThreadPoolExecutor.DiscardOldestPolicy());

    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable tasker) {
        try {
            executor.execute(tasker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(Runnable tasker) {
        try {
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
