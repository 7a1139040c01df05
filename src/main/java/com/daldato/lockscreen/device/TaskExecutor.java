package com.daldato.lockscreen.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the lock screen's work off the main thread.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * A single thread runs tasks one at a time, in the order submitted. This executor is never
     * shut down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public final void execute(Runnable task) {
        executor.execute(task);
    }
}
