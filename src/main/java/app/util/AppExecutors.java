package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One worker thread for disk work (the recent-keyword store) and the main thread for the results.
 * Tasks run one after another in the order they were handed in.
 */
public final class AppExecutors {

    private static AppExecutors instance = null;

    private final Executor diskIO = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private AppExecutors() {
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    /** Runs the task's doInBackground on the worker thread and posts its result to onPostExecute. */
    public <T> void execute(final BackgroundTask<T> task) {
        diskIO.execute(new Runnable() {
            @Override
            public void run() {
                final T result = task.doInBackground();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
