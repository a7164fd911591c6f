package util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Builds the single row a list shows when it has nothing to show: the message, centred.
 */
public final class EmptyViews {

    private EmptyViews() {
    }

    public static View createEmptyView(Context context, String message) {
        TextView textView = new TextView(context);
        int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
        textView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText(message);
        return textView;
    }
}
