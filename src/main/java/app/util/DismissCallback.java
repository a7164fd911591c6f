package app.util;

import app.util.dd1;
import app.util.k92;
import app.util.kw4;

public final class DismissCallback extends k92 implements dd1 {

  public final DismissHost host;

  public DismissCallback(DismissHost host) {
    super(0);
    this.host = host;
  }

  @Override
  public Object invoke() {
    // Does nothing when the host has no dismiss listener set.
    DismissListener listener = host.dismissListener;
    if (listener != null) {
      listener.onDismiss();
    }
    return kw4.a;
  }
}
