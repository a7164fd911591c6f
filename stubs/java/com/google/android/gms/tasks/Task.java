/*
 * Stand-in for the Google Play services SDK (tasks), written from the app's calls:
 * the result of an asynchronous operation. Listeners added after completion run on the main
 * thread, as the real Task does when no executor is given.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The result; throws if the task failed or is not complete. */
    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    /** The one implementation: completed once through Tasks or TaskCompletionSource. */
    static final class Impl<T> extends Task<T> {
        private final Object lock = new Object();
        private boolean complete;
        private boolean canceled;
        private T result;
        private Exception exception;
        private final List<Runnable> waiting = new ArrayList<Runnable>();

        boolean trySet(T value, Exception error, boolean cancel) {
            List<Runnable> run;
            synchronized (lock) {
                if (complete) return false;
                complete = true;
                result = value;
                exception = error;
                canceled = cancel;
                run = new ArrayList<Runnable>(waiting);
                waiting.clear();
            }
            for (Runnable r : run) post(r);
            return true;
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        private void whenDone(Runnable r) {
            synchronized (lock) {
                if (!complete) {
                    waiting.add(r);
                    return;
                }
            }
            post(r);
        }

        @Override
        public boolean isComplete() {
            synchronized (lock) { return complete; }
        }

        @Override
        public boolean isSuccessful() {
            synchronized (lock) { return complete && !canceled && exception == null; }
        }

        @Override
        public boolean isCanceled() {
            synchronized (lock) { return canceled; }
        }

        @Override
        public T getResult() {
            synchronized (lock) {
                if (!complete) throw new IllegalStateException("Task is not yet complete");
                if (canceled) throw new IllegalStateException("Task is already canceled.");
                if (exception != null) throw new RuntimeExecutionException(exception);
                return result;
            }
        }

        @Override
        public Exception getException() {
            synchronized (lock) { return exception; }
        }

        @Override
        public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
            whenDone(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Impl.this);
                }
            });
            return this;
        }

        @Override
        public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
            whenDone(new Runnable() {
                @Override
                public void run() {
                    if (isSuccessful()) listener.onSuccess(result);
                }
            });
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(final OnFailureListener listener) {
            whenDone(new Runnable() {
                @Override
                public void run() {
                    Exception e = getException();
                    if (e != null) listener.onFailure(e);
                }
            });
            return this;
        }
    }
}
