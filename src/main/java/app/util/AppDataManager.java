package app.util;

import com.mivedor.hotplace.core.data.SeeonStatus;

/**
 * Holder of the app data that depends on who is signed in.
 */
public final class AppDataManager {

    private static final AppDataManager INSTANCE = new AppDataManager();

    private AppDataManager() {
    }

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the cached member data after a sign-in, so the next read loads the new member from the
     * stored preferences.
     */
    public void initData() {
        SeeonStatus.myInfo = null;
    }
}
