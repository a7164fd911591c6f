/*
 * A View that guesses whether the soft keyboard is shown from its own size changes. It calls the
 * matching listener only when that guess flips. Each onSizeChanged call measures the space between
 * the visible frame's top plus this view's height and the display height. keyboardShown remembers
 * the last guess, so repeated changes on the same side report nothing. Listeners are set
 * separately and may stay null.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class KeyboardVisibilityView extends View {
    private OnKeyboardHiddenListener hiddenListener;
    private OnKeyboardShownListener shownListener;
    private boolean keyboardShown;

    public KeyboardVisibilityView(Context context) {
        this(context, null);
    }

    public KeyboardVisibilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyKeyboardHidden() {
        if (hiddenListener != null) {
            hiddenListener.onKeyboardHidden();
        }
    }

    public void notifyKeyboardShown() {
        if (shownListener != null) {
            shownListener.onKeyboardShown();
        }
    }

    public void setOnHiddenKeyboard(OnKeyboardHiddenListener listener) {
        hiddenListener = listener;
    }

    public void setOnShownKeyboard(OnKeyboardShownListener listener) {
        shownListener = listener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Space below this view that the visible frame does not cover; more than 100px counts as a keyboard.
        int keyboardHeight = screenHeight - rect.top - height;
        // For example, display height 2000, frame top 60 and view height 1200 give 740, which is
        // shown. A value of exactly 100 matches neither branch, so the state stays as it was.
        if (keyboardHeight > 100 && !this.keyboardShown) {
            this.keyboardShown = true;
            notifyKeyboardShown();
        } else if (keyboardHeight < 100 && this.keyboardShown) {
            this.keyboardShown = false;
            notifyKeyboardHidden();
        }
        // Listeners run before the superclass handles the size change.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public interface OnKeyboardHiddenListener {
        void onKeyboardHidden();
    }

    public interface OnKeyboardShownListener {
        void onKeyboardShown();
    }
}
