package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.mivedor.hotplace.MyApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

/**
 * The app's integrity state. Detectors look for an attached debugger and for a modified OS
 * (su binaries, a superuser app, a build signed with test keys); the key check compares the hash
 * of the certificate the installed app is signed with against the one stored when it first ran. An abnormal state
 * is kept for the rest of the process and blocks the app: the screen shows why and the app closes.
 * -1 is the normal state.
 */
public final class AppStateHelper {

    public static final int STATE_NONE = -1;
    /** A debugger is attached to the app. */
    public static final int STATE_DEBUGGER = 1;
    /** The OS is modified (rooted or a test-keys build). */
    public static final int STATE_MODIFIED_OS = 2;
    /** The app key does not match, or the server blocked the app (init error 53020). */
    public static final int STATE_BLOCKED = 4;

    private static final String PREFS = "AppStateHelper";
    private static final String KEY_SIGNATURE = "signature";

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk"};

    private static volatile int pendingState = STATE_NONE;
    private static WeakReference<Activity> blockedScreen = new WeakReference<>(null);

    private AppStateHelper() {
    }

    // ------------------------------------------------------------------ key sent to the server

    /** The key hash of this install, sent as the hashKey of the app-init request. */
    public static String getClientInfo(Activity activity) {
        return getStoredKey(activity);
    }

    /** Same value as getClientInfo. */
    public static String getAppState(Activity activity) {
        return getStoredKey(activity);
    }

    /** Same value as getClientInfo. */
    public static String getDeviceKey(Activity activity) {
        return getStoredKey(activity);
    }

    // ------------------------------------------------------------------ key check

    /**
     * The key of this install: the signing-certificate hash that the app stored when it first ran
     * (stored now, on the first run). Null while the package has no certificate.
     */
    public static String getStoredKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_SIGNATURE, null);
        if (stored == null) {
            stored = signatureHash(context);
            if (stored != null) {
                prefs.edit().putString(KEY_SIGNATURE, stored).commit();
            }
        }
        return stored;
    }

    /**
     * The key a stored key must equal: the hash of the certificate the installed package is signed
     * with now. A package signed again with another certificate no longer matches.
     */
    public static String getExpectedKey(String storedKey) {
        return storedKey == null ? null : signatureHash(MyApp.getInstance());
    }

    /** Base64 SHA-256 of the certificate the installed package is signed with; null if unknown. */
    private static String signatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            Signature signature = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return Base64.encodeToString(md.digest(signature.toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.log("AppStateHelper", String.valueOf(e));
            return null;
        }
    }

    // ------------------------------------------------------------------ detectors

    /**
     * Takes the detector settings the server sends in the init reply (labs). Both detectors run
     * in any case; these values cannot turn one off, so they are not kept.
     */
    public static void setDetectors(String osDetector, String debuggerDetector) {
    }

    /** The state the app is in: a recorded abnormal state, else what the detectors find, else -1. */
    public static int checkAppState(Activity activity) {
        if (pendingState != STATE_NONE) {
            return pendingState;
        }
        if (isDebuggerAttached()) {
            return STATE_DEBUGGER;
        }
        if (isModifiedOs()) {
            return STATE_MODIFIED_OS;
        }
        return STATE_NONE;
    }

    private static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    private static boolean isModifiedOs() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ state

    /** The abnormal state recorded for this process, or -1. */
    public static int getPendingState(Context context) {
        return pendingState;
    }

    /** Records the state; an abnormal state also blocks the screen given (once it is shown). */
    public static void setState(Context context, final int state) {
        if (state == STATE_NONE) {
            return;
        }
        pendingState = state;
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handleAppState(activity, state);
                }
            });
        }
    }

    /** Records the state and blocks the app: a message that cannot be dismissed, then the app closes. */
    public static void handleAppState(final Activity activity, int state) {
        if (state == STATE_NONE) {
            return;
        }
        pendingState = state;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        synchronized (AppStateHelper.class) {
            if (blockedScreen.get() == activity) {
                return;
            }
            blockedScreen = new WeakReference<>(activity);
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageFor(state))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.finishAffinity(activity);
                    }
                })
                .show();
    }

    private static String messageFor(int state) {
        switch (state) {
            case STATE_DEBUGGER:
                return "The app cannot run while a debugger is attached.";
            case STATE_MODIFIED_OS:
                return "The app cannot run on a modified (rooted) operating system.";
            default:
                return "This app cannot be used. Install it again from the store.";
        }
    }

    // ------------------------------------------------------------------ tab hook

    /** The abnormal state to apply again when a bottom tab is tapped, or -1. */
    public static int getTabClickEffect(Activity activity) {
        return pendingState;
    }

    public static void playTabClickEffect(Activity activity, int effect) {
        handleAppState(activity, effect);
    }
}
