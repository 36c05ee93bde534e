package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

/**
 * Stand-in for the Play services Tasks API's Tasks: waits for a task on a worker thread. The
 * stand-in services hand out tasks that have already completed, so there is nothing to wait for.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        // There is no main-thread check here. The real await throws IllegalStateException when
        // called on the main thread.
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
