/*
 * Adapts Android's Filter to a cursor source supplied through CursorCallbacks. performFiltering
 * runs the query on the filter's worker thread, and publishResults hands the resulting cursor back
 * on the UI thread. This class never closes a cursor itself, so any closing happens inside the
 * callbacks.
 */
package app.util;

import android.database.Cursor;
import android.widget.Filter;

class CursorSearchFilter extends Filter {
    CursorCallbacks callbacks;

    CursorSearchFilter(CursorCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    interface CursorCallbacks {
        CharSequence convertToString(Cursor cursor);

        Cursor runQuery(CharSequence charSequence);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return callbacks.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = callbacks.runQuery(constraint);
        FilterResults filterResults = new FilterResults();
        // A null cursor yields count 0 and null values, which publishResults then ignores, leaving
        // the current cursor in place.
        if (cursor != null) {
            filterResults.count = cursor.getCount();
        } else {
            filterResults.count = 0;
            cursor = null;
        }
        filterResults.values = cursor;
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = callbacks.getCursor();
        Object newCursor = results.values;
        // Only swap when the query produced a different cursor
        if (newCursor != null && newCursor != oldCursor) {
            callbacks.changeCursor((Cursor) results.values);
        }
    }
}
