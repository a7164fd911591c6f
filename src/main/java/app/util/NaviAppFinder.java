package app.util;

import android.content.Context;

import com.mivedor.hotplace.R;

import java.util.ArrayList;

/**
 * Finds where the navigation app (package R.string.tmap_package_name) can be opened from, for
 * AppUtils.showNaviChooser.
 */
public class NaviAppFinder {
    private final Context context;

    public NaviAppFinder(Context context) {
        this.context = context;
    }

    /**
     * Null when the navigation app is not installed (the caller then opens its market page).
     * Otherwise the URIs of its store page, market scheme first and web page second; the store
     * page of an installed app offers to open it.
     */
    public ArrayList<String> getNaviUris() {
        String pkg = context.getString(R.string.tmap_package_name);
        if (!AppUtils.isPackageInstalled(context, pkg)) {
            return null;
        }
        ArrayList<String> uris = new ArrayList<String>(2);
        uris.add("market://details?id=" + pkg);
        uris.add("https://play.google.com/store/apps/details?id=" + pkg);
        return uris;
    }
}
