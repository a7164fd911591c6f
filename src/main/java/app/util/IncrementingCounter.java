package app.util;

import com.google.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A named, positive value that snapshots can double. A snapshot only grows the value while the
 * value still equals the one the snapshot captured.
 */
@ThreadSafe
public final class IncrementingCounter {

  private static final Logger logger = Logger.getLogger(IncrementingCounter.class.getName());
  private final AtomicLong value = new AtomicLong();
  private final String name;

  /**
   * Creates a new counter with a specific name. The name is used in the log message written when
   * the value grows.
   *
   * @param name A name for this counter.
   * @param value The initial value for this counter; must be positive.
   */
  public IncrementingCounter(String name, long value) {
    // The value must be positive so that doubling grows it; a value of zero would stay zero
    // forever.
    Preconditions.checkArgument(value > 0, "value must be positive");

    this.name = name;
    this.value.set(value);
  }

  public CounterSnapshot snapshot() {
    return new CounterSnapshot(value.get());
  }

  @ThreadSafe
  public final class CounterSnapshot {
    private final long snapshotValue;

    private CounterSnapshot(long snapshotValue) {
      this.snapshotValue = snapshotValue;
    }

    /** Returns the value captured by this snapshot. */
    public long getValue() {
      return snapshotValue;
    }

    /** Doubles the counter if it still holds the value captured by this snapshot. */
    public void grow() {
      // Math.max keeps the old value if doubling overflows.
      long newValue = Math.max(2 * snapshotValue, snapshotValue);
      // Only one snapshot per observed value can succeed. With the value at 8, two snapshots of 8
      // both call grow: the first sets 16, and the second finds 16 and leaves it.
      if (value.compareAndSet(snapshotValue, newValue)) {
        logger.log(Level.WARNING, "Increased {0} to {1}", new Object[] {name, newValue});
      }
    }
  }
}
