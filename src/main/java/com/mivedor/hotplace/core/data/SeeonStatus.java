/*
 * Holds app-wide static state: build and server flags, preference keys, fixed ids and link
 * schemes, and lazily created caches. Most getters and setters share one SharedPreferences file
 * and one Editor. initPref creates both on first use, whenever pref is still null. Each setter
 * writes with commit, which blocks the calling thread until the value is stored. The special-user
 * list is read from preferences once and then served from a static list that setSpecialList keeps
 * in step. The login checks open the login screen when the object from getMyInfo reports no login,
 * and return false so the caller can stop.
 */
package com.mivedor.hotplace.core.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.ui.act.ActHotPlace;
import com.mivedor.hotplace.ui.act.ActLoginMain;

import app.util.MemoryUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class SeeonStatus {

    /**
     * The default is the first constant; market is public and can be reassigned at run time.
     */
    public static enum MARKET {GOOGLE, ONESTORE, SAMSUNGAPPS}

    public static MARKET market = MARKET.GOOGLE;


    /**
     * TAG is also the SharedPreferences file name passed by initPref, so changing it points every
     * getter and setter at a different, empty file.
     */
    public static String TAG = "SeeonStatus";
    public static String MAP_KEY = null;
    public static boolean isDevelopMode = false;
    public static boolean isRealServer = true;
    public static boolean isErrorPopupMode = false;
    public static boolean isStageServer = false;

    // 최대cutoff size
    public static int MAX_VIDEO_SIZE = 10;
    /**
     * Preference keys. A stored value is found only by its exact key, so renaming a key loses
     * whatever was saved under the old name.
     */
    public static final String KEY_LAST_VERSION = "KEY_LAST_VERSION";
    public static final String KEY_LAST_STORY_DATE = "KEY_LAST_STORY_DATE";
    public static final String KEY_HELP_URL = "KEY_HELP_URL";
    public static final String KEY_NOTI_CHECKED = "KEY_NOTI_CHECKED";
    public static final String KEY_HERO_TOKEN = "KEY_HERO_TOKEN";
    public static final String KEY_NOTI_TS = "KEY_NOTI_TS";
    public static final String KEY_SPECIAL_LIST = "KEY_SPECIAL_LIST";
    public static final String KEY_NOTI_URL = "KEY_NOTI_URL";

    public static String SEEON_PID = "0000304333";
    public static String DJG_PID = "0000387499";
    public static String SIKSIN_PID = "0000642952";
    public static String KAKAO_STORY_PID = "0000280650";

    // 앱 링크 스킴
    public static String SeeonAppLinkScheme = "seeonapplink://";
    public static String SeeonSiksinAppLinkScheme = "seeonsiksinapplink://appinit?";
    public static String SeeonDealAppLinkScheme = "seeondealapplink://";
    public static String SeeonLoginAppLinkScheme = "seeonloginapplink://";

    /**
     * Cache of special-user ids. It stays null until getSpecialList or setSpecialList fills it,
     * and after that reads come from here, not from preferences.
     */
    public static ArrayList<Integer> mSpecialUserList;

    /**
     * Both are set together by initPref, but the accessors test only pref, so prefEditor must not
     * be assigned apart from it.
     */
    public static SharedPreferences pref = null;
    public static SharedPreferences.Editor prefEditor = null;

    /**
     * Zero means not yet read; getMemoryClass fills it on first call.
     */
    private static int MEMORY_CLASS = 0;

    public static final int ListCount = 20;
    public static final int ListCount_100 = 100;

    public static SeeonMe myInfo;

	/**
	 * Returns null when no date has been saved.
	 */
	public static String getLastStoryUpdateDate(Context ctx) {
		if (pref == null) {
			initPref(ctx);
		}
		return pref.getString(KEY_LAST_STORY_DATE, null);
	}

	public static void setLastStoryUpdateDate(Context ctx, String date) {
		if (pref == null) {
			initPref(ctx);
		}
        // The editor is shared, so this commit also writes any other change pending on it.
        SharedPreferences.Editor edit = prefEditor.putString(KEY_LAST_STORY_DATE, date);
        edit.commit();
	}

	public static boolean getNotiChecked(Context ctx) {
		if (pref == null) {
			initPref(ctx);
		}
		// Defaults to false when the key was never written.
		return pref.getBoolean(KEY_NOTI_CHECKED, false);
	}

	public static void setNotiChecked(Context ctx, boolean notiChecked) {
		if (pref == null) {
			initPref(ctx);
		}
        SharedPreferences.Editor edit = prefEditor.putBoolean(KEY_NOTI_CHECKED, notiChecked);
        edit.commit();
	}

	public static String getHeroToken(Context ctx) {
		if (pref == null) {
			initPref(ctx);
		}
		return pref.getString(KEY_HERO_TOKEN, null);
	}

	public static void setHeroToken(Context ctx, String token) {
		if (pref == null) {
			initPref(ctx);
		}
        SharedPreferences.Editor edit = prefEditor.putString(KEY_HERO_TOKEN, token);
        edit.commit();
	}

	/**
	 * Returns 0 when no timestamp has been stored.
	 */
	public static long getLastNotiDtTs(Context ctx) {
		if (pref == null) {
			initPref(ctx);
		}
		return pref.getLong(KEY_NOTI_TS, 0);
	}

	public static void setLastNotiDtTs(Context ctx, long notiTs) {
		if (pref == null) {
			initPref(ctx);
		}
        SharedPreferences.Editor edit = prefEditor.putLong(KEY_NOTI_TS, notiTs);
        edit.commit();
	}

	public static String getNotiUrl(Context ctx) {
		if (pref == null) {
			initPref(ctx);
		}
		return pref.getString(KEY_NOTI_URL, null);
	}

	public static void setNotiUrl(Context ctx, String url) {
		if (pref == null) {
			initPref(ctx);
		}
        SharedPreferences.Editor edit = prefEditor.putString(KEY_NOTI_URL, url);
        edit.commit();

	}

    /**
     * Values are soft references, so the collector may clear them under memory pressure and get()
     * can return null.
     */
    public static ConcurrentHashMap<String, SoftReference<String>> sSoftNamesCache;

    /**
     * Creates the map on the first call with initial capacity 25; later calls return the same
     * instance.
     */
    public static ConcurrentHashMap<String, SoftReference<String>> getContactsNames() {
        if (sSoftNamesCache == null)
            sSoftNamesCache = new ConcurrentHashMap<String, SoftReference<String>>(25);
        return sSoftNamesCache;
    }

    public static void setLastVersion(Context ctx, String version) {
        if (pref == null) {
            initPref(ctx);
        }
        SharedPreferences.Editor edit = prefEditor.putString(KEY_LAST_VERSION, version);
        edit.commit();
    }

    public static String getLastVersion(Context ctx) {
        if (pref == null) {
            initPref(ctx);
        }

        // Falls back to the current app version when no version is stored.
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String currentVersion = pi.versionName;
            return pref.getString(KEY_LAST_VERSION, currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so null means the app's own version could
        // not be read.
        return null;
    }

    /**
     * For example, an app_name of "Hot" yields "/Hot/".
     */
    private static String getSaveDir(Context ctx) {
        return "/" + ctx.getResources().getString(R.string.app_name) + "/";
    }

    /**
     * Builds <external storage>/<app_name>/<saveDir>; a null saveDir gives the app folder itself,
     * and "cache" gives .../Hot/cache. The mkdirs result is ignored, so if the folder could not be
     * made, createNewFile throws IOException to the caller. An existing .nomedia makes
     * createNewFile return false and is left in place.
     */
    public static File mkdirs(Context ctx, String saveDir, boolean noMediaFile) throws IOException {
        File saveDirString = Environment.getExternalStorageDirectory();
        File path = new File(saveDirString, getSaveDir(ctx) + (saveDir == null ? "" : saveDir));
        if (!path.exists()) {
            path.mkdirs();
        }
        // Android Media Scanner가 해당 디렉토리를 Media Scan하지 않도록 .nomedia파일을 생성한다.
        if (noMediaFile) {
            File dir = new File(path, "/.nomedia");
            dir.createNewFile();
        }
        return path;
    }

	public static String getHelpUrl(Context ctx) {
		if (pref == null) {
			initPref(ctx);
		}
		return pref.getString(KEY_HELP_URL, null);
	}

	public static void setHelpUrl(Context ctx, String url) {
		if (pref == null) {
			initPref(ctx);
		}
        SharedPreferences.Editor edit = prefEditor.putString(KEY_HELP_URL, url);
        edit.commit();
	}

    /**
     * Read once from the common_map_key string resource and kept in MAP_KEY; a value already
     * placed in MAP_KEY is returned unchanged.
     */
    public static String getMapKey(Context ctx) {
        if (MAP_KEY == null) {
            MAP_KEY = ctx.getResources().getString(R.string.common_map_key);
        }
        return MAP_KEY;
    }

    /**
     * If MemoryUtils reports 0, the field stays at the sentinel and the lookup repeats on every
     * call.
     */
    public static int getMemoryClass(Context ctx) {
        if (MEMORY_CLASS == 0) {
            MEMORY_CLASS = MemoryUtils.memoryClass(ctx);
        }

        return MEMORY_CLASS;
    }

    /**
     * Calling this again replaces both fields; changes put on the old editor but not yet committed
     * are dropped with it.
     */
    static public void initPref(Context ctx) {
        pref = ctx.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
        prefEditor = pref.edit();
    }

    /**
     * One instance is kept for the process, built from the first Context passed; later contexts do
     * not affect it.
     */
    public static SeeonMe getMyInfo(Context ctx) {
        if (myInfo == null)
            myInfo = new SeeonMe(ctx);
        return myInfo;

    }

    public static ArrayList<Integer> getSpecialList(Context ctx) {
        if (pref == null) {
            initPref(ctx);
        }

        if (mSpecialUserList != null)
            return mSpecialUserList;

        // Parses the comma-separated string once; "3,7," gives [3, 7]. StringTokenizer skips empty
        // tokens, and any token that is not an integer is dropped silently.
        String specialList = pref.getString(KEY_SPECIAL_LIST, null);
        mSpecialUserList = new ArrayList<Integer>();
        if (specialList != null && specialList.length() > 0) {
            StringTokenizer st = new StringTokenizer(specialList, ",");
            while (st.hasMoreElements()) {
                String s = st.nextToken();
                try {
                    mSpecialUserList.add(Integer.parseInt(s));
                } catch (Exception e) {
                }
            }
            return mSpecialUserList;
        }
        // Nothing stored returns null but leaves an empty cached list, so a later call returns
        // that empty list instead.
        return null;
    }

    public static void setSpecialList(Context ctx, ArrayList<Integer> IntegerList) {
        if (pref == null) {
            initPref(ctx);
        }
        String specialList = null;
        if (IntegerList != null && IntegerList.size() > 0) {
            specialList = "";
            for (int i = 0; i < IntegerList.size(); i++) {
                // Every id is followed by a comma, so [3, 7] is stored as "3,7,", which
                // getSpecialList reads back as [3, 7].
                specialList += String.valueOf(IntegerList.get(i));
                if (i < IntegerList.size())
                    specialList += ",";
            }
        }
        // A null or empty list stores null, which removes the key.
        SharedPreferences.Editor edit = prefEditor.putString(KEY_SPECIAL_LIST, specialList);
        edit.commit();
        // The cache gets a copy, so later changes to the caller's list do not reach it.
        mSpecialUserList = new ArrayList<Integer>();
        if (IntegerList != null)
            mSpecialUserList.addAll(IntegerList);
    }

    /**
     * hsUserId is boxed, so contains compares by value; a null list (nothing stored) counts as not
     * special.
     */
    public static boolean isSpecialUser(Context ctx, int hsUserId) {
        ArrayList<Integer> s = getSpecialList(ctx);
        if (s != null) {
            return s.contains(hsUserId);
        }
        return false;
    }

    /**
     * The overload is chosen by the argument's static type, so an Activity held in a Context
     * variable lands here and no result is delivered back.
     */
    public static boolean isLoginNecessaryLogin(Context ctx) {
        boolean isLogin = SeeonStatus.getMyInfo(ctx).isLogin();
        if (!isLogin) {
            Intent i = new Intent(ctx, ActLoginMain.class);
            ctx.startActivity(i);
            return false;
        }
        return true;
    }

    /**
     * Starts login with ActHotPlace.REQUEST_LOGIN as the request code, so the calling Activity's
     * onActivityResult receives the outcome.
     */
    public static boolean isLoginNecessaryLogin(Activity ctx) {
        boolean isLogin = SeeonStatus.getMyInfo(ctx).isLogin();
        if (!isLogin) {
            Intent i = new Intent(ctx, ActLoginMain.class);
            ctx.startActivityForResult(i, ActHotPlace.REQUEST_LOGIN);
            return false;
        }
        return true;
    }
}
