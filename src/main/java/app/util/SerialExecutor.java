/*
 * Runs tasks one at a time on the calling thread: a task submitted while another is running is
 * queued and run, in submission order, once the current task returns. Failures are logged and not
 * rethrown.
 */
package app.util;

import com.google.common.base.Preconditions;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

class SerialExecutor implements Executor {

    private static final Logger LOGGER = Logger.getLogger(
            SerialExecutor.class.getName());

    private ArrayDeque<Runnable> queue;

    private boolean running;

    private void drainQueue() {
        Runnable r;
        while ((r = queue.poll()) != null) {
            try {
                r.run();
            } catch (Throwable t) {
                LOGGER.log(Level.SEVERE,
                        "Exception while executing runnable " + r, t);
            }
        }
    }

    private void enqueue(final Runnable r) {
        if (queue == null) {
            queue = new ArrayDeque<>(4);
        }
        queue.add(r);
    }

    @Override
    public void execute(final Runnable task) {
        Preconditions.checkNotNull(task, "'task' must not be null.");
        // Reentrant call, e.g. task A calling execute(B): B is queued and runs after A, before A's
        // execute returns.
        if (running) {
            enqueue(task);
        } else {
            running = true;
            try {
                task.run();
            } catch (final Throwable t) {
                LOGGER.log(Level.SEVERE, "Exception while executing runnable " + task, t);
            } finally {
                if (queue != null) {
                    drainQueue();
                }
                // Cleared only after draining, so tasks queued by drained tasks join the same
                // loop.
                running = false;
            }
        }
    }
}
