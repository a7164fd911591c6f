/*
 * Logs a search keyword to Firebase Analytics under an event name taken from string resources,
 * sending the trimmed text as the content parameter.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivedor.hotplace.R;

public class SearchAnalytics {
    public static void logSearchKeyword(Activity context, String keyword) {
        // Null, empty or whitespace-only keywords are not logged.
        if (keyword == null || keyword.trim().isEmpty()) return;

        Bundle params = new Bundle();
        params.putString("content", keyword.trim());
        FirebaseAnalytics.getInstance(context).logEvent(
                context.getString(R.string.fa_event_name_search_keyword), params);
    }
}
