/*
 * The constructors only store the texts and the optional OnConfirmClickListener; onCreate builds
 * the whole layout in code, a padded vertical column with the message above a right-aligned button
 * row. Both buttons go through onButton, which picks the handler for the pressed button. The
 * per-button View listeners may be set any time before a click, since onButton reads them only
 * when a button is pressed.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivedor.hotplace.R;

/**
 * A two-button confirm dialog: a message with a confirm (ok) and a cancel button. Either give an
 * OnConfirmClickListener, told which button was pressed, or set a View.OnClickListener per button
 * with setConfirmListener / setCancelListener. Without any listener a button just closes it.
 */
public class ConfirmDialog extends Dialog {

    public interface OnConfirmClickListener {
        /** ok is true for the confirm button; return true to have the dialog dismiss itself. */
        boolean onClick(Dialog dialog, boolean ok);
    }

    private final String message;
    private final String okText;
    private final String cancelText;
    private OnConfirmClickListener confirmClickListener;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    /** Asks whether to stop a kind of notification, the question of its one caller, ActAlarmSettings. */
    public ConfirmDialog(Activity activity) {
        this(activity, activity.getString(R.string.push_off_confirm), activity.getString(R.string.ok), activity.getString(R.string.cancel), null);
    }

    /**
     * listener may be null; then only setConfirmListener and setCancelListener, or plain
     * dismissal, handle the buttons.
     */
    public ConfirmDialog(Activity activity, String message, String okText, String cancelText, OnConfirmClickListener listener) {
        super(activity);
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.confirmClickListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this comes before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // At density 2 this is 40 px on three sides and 20 px at the bottom, under the buttons.
        int pad = DimensionUtil.dpToPx(getContext(), 20, true);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        // A null or empty message leaves only the button row.
        if (!TextUtils.isEmpty(message)) {
            TextView msgView = new TextView(getContext());
            msgView.setText(message);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            msgView.setPadding(0, 0, 0, pad);
            root.addView(msgView);
        }

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);

        Button cancel = new Button(getContext());
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(v, false);
            }
        });
        Button ok = new Button(getContext());
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(v, true);
            }
        });
        // Added in this order under END gravity, so both buttons sit at the right edge with ok
        // outermost.
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);

        setContentView(root);
    }

    private void onButton(View v, boolean ok) {
        // A per-button listener wins over the OnConfirmClickListener and takes over the dialog: it
        // is not dismissed unless that listener does it.
        View.OnClickListener single = ok ? confirmListener : cancelListener;
        if (single != null) {
            single.onClick(v);
        } else if (confirmClickListener != null) {
            // A false answer keeps the dialog open.
            if (confirmClickListener.onClick(this, ok)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }
}
