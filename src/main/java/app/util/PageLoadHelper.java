package app.util;

import android.webkit.CookieManager;

/**
 * Work done after each page of the web screen has loaded.
 */
public final class PageLoadHelper {

    private PageLoadHelper() {
    }

    /** Writes the page's cookies to storage, so a login made in the page outlives the process. */
    public static void onPageFinished() {
        CookieManager.getInstance().flush();
    }
}
