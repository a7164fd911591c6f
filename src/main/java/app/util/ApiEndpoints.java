/*
 * Turns integer request codes into full request URLs and checks whether a network is up. getPath
 * maps a code to a relative path, an absolute URL or null. getUrl and getFormattedUrl return
 * absolute URLs unchanged and prefix the rest. getUrl puts six listing and report codes after the
 * app's base URL and all other codes after the ServerChooser server's domain. usesServerDomain
 * supplies the boolean passed to that server's getDomain.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.core.network.ServerChooser;

public class ApiEndpoints {


    public static final String ACTION_BROAD_NETWORK_RESULT = "BROAD_NETWORK_RESULT";

    public static final int CODE_0 = 0;
    public static final int LOGIN = 1;
    public static final int CODE_15 = 15;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;

    public static final int CODE_71 = 71;

    public static final int CODE_117 = 117;
    public static final int LIST = 204;
    public static final int CODE_220 = 220;

    public static final int MAIN = 312;

    public static final int CODE_501 = 501;
    public static final int CODE_504 = 504;

    public static final int THEME = 708;

    public static final int MAGAZINE_LIST = 711;

    public static final int GEOCODE = 900;

    public static final int ORDER_DETAIL = 1300;

    public static final int MAP = 1500;

    public static final int REPORT_CODE = 1600;
    public static final int REPORT = 1601;

    public static SharedPreferences preferences;

    /**
     * Example: LOGIN gives "/v2/login", which is not in the base-URL list, so the result is
     * getDomain(true) followed by "/v2/login". MAP gives the base URL, a slash, then "/v1/hp/map".
     */
    public static String getUrl(Context context, int code) {
        String path = getPath(code);
        if (path.startsWith("http"))
            return path;
        if ((code == MAP) || (code == LIST) || (code == MAIN) || (code == MAGAZINE_LIST) || (code == REPORT_CODE) || (code == REPORT))
            path = MyApp.getInstance().getBaseUrl() + "/" + path;
        else
            path = ServerChooser.getServer(context).getDomain(usesServerDomain(code)) + path;
        return path;
    }

    /**
     * Only CODE_71 formats its path with args[0]; for other codes args is not read. Relative paths
     * always go after the ServerChooser domain, never the base URL.
     */
    public static String getFormattedUrl(Context context, int code, String[] args) {
        String path = getPath(code);
        if (code == CODE_71)
            path = String.format(path, args[0]);
        if (path.startsWith("http"))
            return path;
        return ServerChooser.getServer(context).getDomain(usesServerDomain(code)) + path;
    }

    /**
     * Codes without a case, such as CODE_0 or CODE_501, give null. Most paths start with a slash,
     * CODE_117 and THEME do not, and ORDER_DETAIL is already absolute.
     */
    public static String getPath(int code) {
        switch (code)
        {
            default:
                return null;
            case LOGIN:
                return "/v2/login";
            case CODE_117:
                return "v1/story/media";
            case LIST:
                return "/v1/hp/list";
            case MAIN:
                return "/v1/magazine/main";
            case THEME:
                return "theme/magazine/";
            case MAGAZINE_LIST:
                return "/v1/magazine/magazineList";
            case GEOCODE:
                // Read from a string resource, so whether getUrl treats it as absolute depends on
                // that resource's value.
                return MyApp.getInstance().getString(com.mivedor.hotplace.R.string.GEOCODE_URL);
            case ORDER_DETAIL:
                return "http://food.api.orders.example/api/order_detail/";
            case MAP:
                return "/v1/hp/map";
            case REPORT_CODE:
                return "/v1/code/REPORT_CODE";
            case REPORT:
                return "/v1/report";
        }

    }

    /**
     * Returns true when the mobile, Wi-Fi or WiMAX network (types 0, 1 and 6) is connected or
     * connecting. A null context or missing network info counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
        NetworkInfo wimaxInfo = connectivityManager.getNetworkInfo(6);
        boolean available;
        if (((mobileInfo != null) && (mobileInfo.isConnectedOrConnecting())) || ((wifiInfo != null) && (wifiInfo.isConnectedOrConnecting())) || ((wimaxInfo != null) && (wimaxInfo.isConnectedOrConnecting())))
            available = true;
        else
            available = false;
        return available;
    }

    public static boolean usesServerDomain(int code)
    {
        // True only for these eight codes; for example MAP gives false while REPORT gives true.
        if ((code != LOGIN) && (code != CODE_19) && (code != LIST) && (code != CODE_220) && (code != CODE_18) && (code != CODE_15)&& (code != REPORT_CODE)&& (code != REPORT))
            return false;
        return true;
    }
}
