package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers shared by the screens.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /** Reads a bitmap from a file path, or from a URL when fromFile is false; null when it fails. */
    public static Bitmap loadBitmap(String path, boolean fromFile) {
        if (fromFile) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = new URL(path).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger2.log(e.getMessage());
            return null;
        }
    }

    /** True when the activity is gone, finishing or destroyed, so its views must not be touched. */
    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Same check as isActivityFinished. */
    public static boolean isFinished(Activity activity) {
        return isActivityFinished(activity);
    }

    /** Same check as isActivityFinished. */
    public static boolean isInvalid(Activity activity) {
        return isActivityFinished(activity);
    }

    /** True when a package of that name is installed. */
    public static boolean isAppInstalled(android.content.Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sends the text (a link) to one app through its share screen. */
    public static void shareToApp(android.content.Context context, String packageName, String text) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Same as shareToApp. */
    public static void shareTextToApp(Activity activity, String packageName, String text) {
        shareToApp(activity, packageName, text);
    }

    /** Same check as isActivityFinished. */
    public static boolean isActivityFinishing(Activity activity) {
        return isActivityFinished(activity);
    }

    /** Formats a time in milliseconds as a day, e.g. 2024.03.05; an empty string for null. */
    public static String formatDate(Long millis) {
        if (millis == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(millis));
    }

    /** Same check as isActivityFinished. */
    public static boolean isFinishingOrDestroyed(Activity activity) {
        return isActivityFinished(activity);
    }

    /**
     * Colors the status bar. With lightBar the icons turn dark (for a light color), set through
     * the given view of the screen.
     */
    public static void setStatusBarColor(Activity activity, int color, android.view.View view, boolean lightBar) {
        android.view.Window window = activity.getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (view != null) {
            int flags = view.getSystemUiVisibility();
            if (lightBar) {
                flags |= android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(flags);
        }
    }

    /** Same as setStatusBarColor. */
    public static void setStatusBar(Activity activity, int color, android.view.View view, boolean lightBar) {
        setStatusBarColor(activity, color, view, lightBar);
    }

    /**
     * A phone number: dashes and spaces are dropped, then 9 to 25 decimal digits must remain (the
     * rule of the account screens).
     */
    public static boolean isValidPhone(String phone) {
        if (phone == null) {
            return false;
        }
        phone = phone.replace("-", "").replace(" ", "");
        if (phone.length() > 25 || phone.length() < 9) {
            return false;
        }
        for (int i = 0; i < phone.length(); i++) {
            if (!Character.isDigit(phone.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** An email address: name@domain with at least one dot in the domain (the login screen's rule). */
    public static boolean isValidEmail(String email) {
        return email != null && email.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+");
    }

    /** The current wall-clock time in milliseconds. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** True when the activity is gone or already destroyed. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** Pauses the calling thread; an interrupt ends the pause early and is kept set. */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
