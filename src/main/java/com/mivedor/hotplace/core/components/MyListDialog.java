/*
 * Builds an AlertDialog whose body is a tappable list, from either string resource ids or
 * ready-made strings. Both constructors pass the strings to init, which registers them as the
 * dialog's items together with the click listener.
 */
package com.mivedor.hotplace.core.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyListDialog extends AlertDialog.Builder {

    public MyListDialog(Context context, int[] stringResId, DialogInterface.OnClickListener onClickListener) {
        super(context);

        String[] strings = getStringList(context, stringResId);
        init(strings, onClickListener);
    }

    public MyListDialog(Context context, String[] strings, DialogInterface.OnClickListener onClickListener) {
        super(context);

        init(strings, onClickListener);
    }

    /**
     * Resolves each resource id in order, so list[i] holds the text for stringResId[i]. An empty
     * id array gives an empty list.
     */
    public String[] getStringList(Context context, int[] stringResId) {
        int size = stringResId.length;

        String[] list = new String[size];

        for (int i = 0; i < size; i++) {
            list[i] = context.getString(stringResId[i]);
        }

        return list;
    }

    public void init(String[] strings, DialogInterface.OnClickListener onClickListener) {
        // The listener receives the index of the tapped item, which matches the order of strings.
        setItems(strings, onClickListener);
    }
}
