package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play services Tasks API's Task. The stand-in services hand out tasks that have
 * already completed successfully. As with the real one, a listener added to a completed task is
 * still called later, on the main thread, never inside addOnCompleteListener.
 */
public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    /**
     * A stand-in task never fails, so there is no exception.
     */
    public Exception getException() {
        return null;
    }
}
