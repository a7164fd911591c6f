/*
 * Stand-in for the Google Play services SDK (tasks), written from the app's calls:
 * the result of an asynchronous operation, here one already completed with its result.
 * Listeners run on the main thread, as the real Task runs them when no executor is given.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** The one implementation: completed with its result through Tasks.forResult. */
    static final class Impl<T> extends Task<T> {
        private final T result;

        Impl(T result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Impl.this);
                }
            });
            return this;
        }
    }
}
