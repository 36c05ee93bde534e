package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services Tasks API's OnCompleteListener: called once a Task completes.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
