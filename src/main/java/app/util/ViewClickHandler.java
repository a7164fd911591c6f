package app.util;

import android.view.View;

import app.util.fd1;
import app.util.k92;
import app.util.kw4;
import app.util.sy1;

/**
 * Forwards every click to its ClickTarget; the clicked view is not otherwise used.
 */
public final class ViewClickHandler extends k92 implements fd1 {

  public final ClickTarget target;

  public ViewClickHandler(ClickTarget target) {
    super(1);
    this.target = target;
  }

  @Override
  public Object invoke(Object o) {
    sy1.p((View) o, "it");
    ClickTarget target = this.target;
    int state = ClickTarget.state;
    target.handleClick();
    return kw4.a;
  }
}
