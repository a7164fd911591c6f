/*
 * Kotlin no-argument lambda that, when invoked, notifies the host's dismiss listener and returns
 * Unit.
 */
package app.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class DismissCallback extends Lambda implements Function0 {

  public final DismissHost host;

  public DismissCallback(DismissHost host) {
    super(0);
    this.host = host;
  }

  @Override
  public Object invoke() {
    // The listener is read at call time, so one set after construction is still used, and a null
    // listener makes this a no-op.
    DismissListener listener = host.dismissListener;
    if (listener != null) {
      listener.onDismiss();
    }
    return Unit.INSTANCE;
  }
}
