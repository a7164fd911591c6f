/*
 * Stand-in for the Google Play services SDK (tasks): makes completed tasks, for the other
 * stand-ins (e.g. a messaging token) that return a Task.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        Task.Impl<TResult> task = new Task.Impl<TResult>();
        task.trySet(result, null, false);
        return task;
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        Task.Impl<TResult> task = new Task.Impl<TResult>();
        task.trySet(null, e, false);
        return task;
    }

    public static <TResult> Task<TResult> forCanceled() {
        Task.Impl<TResult> task = new Task.Impl<TResult>();
        task.trySet(null, null, true);
        return task;
    }
}
