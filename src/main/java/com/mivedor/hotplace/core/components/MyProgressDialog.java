/*
 * Shows a full-screen loading dialog with a frame-animated image and an optional message in a
 * custom font. The shorter show overloads fill in false for indeterminate and cancelable and null
 * for the cancel listener, and all of them end in the six-argument version. That version builds
 * the dialog, inflates its layout, starts the animation and shows the dialog before returning it.
 */
package com.mivedor.hotplace.core.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivedor.hotplace.R;

import app.util.FontLoader;

public class MyProgressDialog extends Dialog {


    public MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
                                        boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog myProgressDialog = new MyProgressDialog(context);

        myProgressDialog.setTitle(title);
        myProgressDialog.setCancelable(cancelable);
        myProgressDialog.setOnCancelListener(cancelListener);

        // The content view has to be set before the findViewById calls below, or they cannot find
        // the views.
        myProgressDialog.setContentView(R.layout.loading_layout);

        ImageView ivFork = myProgressDialog.findViewById(R.id.ivFork);
        // The cast needs the layout to give ivFork an AnimationDrawable background. Any other
        // drawable would throw a ClassCastException here.
        AnimationDrawable frameAnimation = (AnimationDrawable) ivFork.getBackground();
        frameAnimation.start();

        // A null or empty message leaves tvMsg exactly as the layout defines it.
        if (message != null && message.length() > 0) {
            TextView tvMsg = myProgressDialog.findViewById(R.id.tvMsg);
            tvMsg.setTypeface(FontLoader.getTypeface(context, R.font.myfont));
            tvMsg.setText(message);
        }

        // The dialog is already visible when it is returned, so the caller only needs to dismiss
        // it later.
        myProgressDialog.show();

        return myProgressDialog;
    }
}
