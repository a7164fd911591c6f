/*
 * Kotlin one-argument lambda that takes a View, calls handleClick on its ClickTarget and returns
 * Unit.
 */
package app.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;


public final class ViewClickHandler extends Lambda implements Function1 {

  public final ClickTarget target;

  public ViewClickHandler(ClickTarget target) {
    super(1);
    this.target = target;
  }

  @Override
  public Object invoke(Object o) {
    // A non-View argument fails the cast, and a null one fails this check, before the target is
    // called.
    Intrinsics.checkNotNullParameter((View) o, "it");
    ClickTarget target = this.target;
    int state = ClickTarget.state;
    target.handleClick();
    return Unit.INSTANCE;
  }
}
