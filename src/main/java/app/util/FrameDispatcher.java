/*
 * Runs registered frame actions once per frame on the calling thread, and each thread keeps its
 * own dispatcher through a ThreadLocal. postCallback adds an action and, if the list was empty,
 * asks the timer to schedule a frame. The timer is Choreographer-based unless setTimer supplies
 * another, and it calls TickRunner.onTick, which records the frame time, dispatches and
 * reschedules while actions remain. Removal nulls a slot rather than shrinking the list, and
 * compaction after each dispatch drops those nulls. Optional delays are stored as uptime deadlines
 * that hold an action back until they pass.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;
import androidx.annotation.RequiresApi;
import androidx.collection.SimpleArrayMap;

class FrameDispatcher {
    public static final ThreadLocal<FrameDispatcher> threadInstance = new ThreadLocal<>();
    private static final long FRAME_DELAY_MS = 10L;

    /**
     * Deadline in uptime milliseconds for each delayed action. Actions without an entry run on
     * every frame.
     */
    private final SimpleArrayMap<FrameAction, Long> callbackTimes = new SimpleArrayMap<>();
    final ArrayList<FrameAction> callbacks = new ArrayList<>();
    private final TickRunner tickRunner = new TickRunner();
    private FrameTimer timer;
    /**
     * Set when removeCallback nulls a slot, so compaction scans the list only after something was
     * removed.
     */
    private boolean needsCompaction = false;
    /**
     * Uptime of the latest tick, written by TickRunner just before each dispatch.
     */
    long lastFrameTime = 0;

    /**
     * Returns one FrameDispatcher instance per thread
     */
    public static FrameDispatcher getInstance() {
        if (threadInstance.get() == null) {
            threadInstance.set(new FrameDispatcher());
        }
        return threadInstance.get();
    }

    public static long getLastFrameTime() {
        // Returns 0 on a thread that has never created a dispatcher.
        if (threadInstance.get() == null) return 0L;
        return threadInstance.get().lastFrameTime;
    }

    public void postCallback(FrameAction frameAction, long delayMs) {
        // Only a post onto an empty list starts the frame loop. Later frames are rescheduled by
        // onTick for as long as the list is non-empty.
        if (callbacks.size() == 0) {
            getTimer().scheduleFrame();
        }
        // Posting an action that is already present keeps a single entry, but a positive delay
        // still resets its deadline.
        if (!callbacks.contains(frameAction)) {
            callbacks.add(frameAction);
        }
        // A delay of zero or less leaves any earlier deadline in place.
        if (delayMs > 0L) {
            callbackTimes.put(frameAction, SystemClock.uptimeMillis() + delayMs);
        }
    }

    public void removeCallback(FrameAction frameAction) {
        callbackTimes.remove(frameAction);
        int index = callbacks.indexOf(frameAction);
        if (index >= 0) {
            // Nulling the slot instead of removing it keeps indices stable if this is called from
            // inside runFrame during dispatchFrame's loop.
            callbacks.set(index, null);
            needsCompaction = true;
        }
    }

    private void compactCallbacks() {
        if (!needsCompaction) {
            return;
        }
        // Walks backwards so that each removal shifts only indices that have already been checked.
        for (int i = callbacks.size() - 1; i >= 0; --i) {
            if (callbacks.get(i) == null) {
                callbacks.remove(i);
            }
        }
        needsCompaction = false;
    }

    void dispatchFrame(long frameTime) {
        long startTime = SystemClock.uptimeMillis();

        // size() is re-read on every pass, so actions added during the loop still run in this
        // frame.
        for (int i = 0; i < callbacks.size(); i++) {
            FrameAction frameAction = callbacks.get(i);
            if (frameAction != null && isDue(frameAction, startTime)) {
                frameAction.runFrame(frameTime);
            }
        }

        compactCallbacks();
    }

    private boolean isDue(FrameAction action, long uptimeMillis) {
        Long time = callbackTimes.get(action);
        if (time == null) return true;
        // Example: a deadline of 1010 with startTime 1011 runs the action and clears its entry. At
        // exactly 1010 the action waits for a later frame, because the comparison is strict.
        if (time < uptimeMillis) {
            callbackTimes.remove(action);
            return true;
        }
        return false;
    }

    public void setTimer(FrameTimer timer) {
        this.timer = timer;
    }

    FrameTimer getTimer() {
        if (this.timer == null) {
            // Created lazily, so a timer supplied through setTimer before first use replaces the
            // default.
            this.timer = new ChoreographerFrameTimer(tickRunner);
        }

        return this.timer;
    }

    interface FrameAction {

        /**
         * Called on each frame while the action is registered.
         *
         * @param frameTime the frame time taken from {@link SystemClock#uptimeMillis()}
         */
        boolean runFrame(long frameTime);
    }

    abstract static class FrameTimer {
        final TickRunner tickRunner;

        FrameTimer(TickRunner runner) {
            this.tickRunner = runner;
        }

        abstract void scheduleFrame();
    }

    private static class HandlerFrameTimer extends FrameTimer {

        /**
         * Starts at -1, so with any real uptime the first scheduleFrame computes a negative delay
         * that is clamped to 0.
         */
        long lastRunTime = -1;
        private final Handler handler;
        private final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                lastRunTime = SystemClock.uptimeMillis();
                tickRunner.onTick();
            }
        };

        HandlerFrameTimer(TickRunner runner) {
            super(runner);
            this.handler = new Handler(Looper.myLooper());
        }

        @Override
        void scheduleFrame() {
            // Keeps ticks at least FRAME_DELAY_MS apart. If the last tick ran 4 ms ago, the post
            // waits 6 ms; after 10 ms or more it posts with no delay.
            long delay = Math.max(FRAME_DELAY_MS - (SystemClock.uptimeMillis() - lastRunTime), 0L);
            handler.postDelayed(tickRunnable, delay);
        }
    }

    @RequiresApi(16)
    private static class ChoreographerFrameTimer extends FrameTimer {
        private final Choreographer choreographer;
        private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // The Choreographer's nanosecond frame time is ignored, because onTick takes its
                // own uptime in milliseconds.
                tickRunner.onTick();
            }
        };

        ChoreographerFrameTimer(TickRunner runner) {
            super(runner);
            this.choreographer = Choreographer.getInstance();
        }

        @Override
        void scheduleFrame() {
            choreographer.postFrameCallback(frameCallback);
        }
    }

    /**
     * A non-static inner class, so it can reach the enclosing dispatcher's callbacks, frame time
     * and timer.
     */
    class TickRunner {
        void onTick() {
            lastFrameTime = SystemClock.uptimeMillis();
            dispatchFrame(lastFrameTime);
            // The loop stops once dispatch leaves no actions. The next post onto the empty list
            // starts it again.
            if (callbacks.size() > 0) {
                getTimer().scheduleFrame();
            }
        }
    }
}
