/*
 * Stand-in for the Google Play services SDK (tasks): makes completed tasks, for the other
 * stand-ins (e.g. a messaging token) that return a Task.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task.Impl<TResult>(result);
    }
}
