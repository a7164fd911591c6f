/*
 * Collects app-wide constants: Intent extra keys, activity result codes, a share-link template, a
 * search display flag and the server base URL, which getDefaultUrl picks from the flags in
 * SeeonStatus.
 */
package com.mivedor.hotplace.common;

import com.mivedor.hotplace.core.data.SeeonStatus;

public class Constant {
    public static final int REFRESH_CODE = 102;
    public static final String INTENT_DATA_TOP_TITLE = "title";
    public static final String INTENT_DATA_WEB_URL = "url";
    public static final String INTENT_DATA_UID = "EXTRA_KEY_UID";
    public static final String INTENT_DATA_FRAG_POS = "EXTRA_KEY_FRAGMENT_POSITION";
    public static final String INTENT_DATA_KEYWORD = "EXTRA_KEY_KEYWORD";
    public static final String INTENT_DATA_PID = "EXTRA_KEY_PID";
    public static final String INTENT_DATA_PNAME = "EXTRA_KEY_PNAME";
    public static final String INTENT_DATA_HPAREANM = "EXTRA_KEY_HPAREANM";
    public static final String INTENT_DATA_HPAREA = "EXTRA_KEY_HPAREA";
    public static final String INTENT_DATA_EVTCOUPON_OPEN = "EXTRA_KEY_EVTCOUPON_OPEN";
    public static final String INTENT_DATA_SPEECH_DLG = "EXTRA_SPEECH_DLG";

    public static final int FOR_RESULT_CODE_HUNDRED = 1001;
    public static final int FOR_RESULT_CODE_REFRESH = 1002;
    public static final int FOR_RESULT_CODE_OPEN_MENU = 1003;

    // 웹뷰로 열리는 페이지
    public final static String WEB_URL_PLACE_DETAIL = "P/";

    /**
     * Has exactly one %s slot, so String.format on it needs at least one argument; with none it
     * throws MissingFormatArgumentException.
     */
    public static final String STR_SHARE_PLACE_URL = "https://www.placeapp.example/P/%s";

    public static final boolean DO_NOT_DISPLAY_COUNT_OF_SEARCH_RESULT = true;

    /**
     * Checks isRealServer before isStageServer, so if both are true the production host wins, and
     * with neither set it falls back to the test host. The flags are read on each call, so a
     * change to them takes effect at the next call.
     */
    public static String getDefaultUrl() {

        if (SeeonStatus.isRealServer) {
            return "https://www.placeapp.example/"; // 운영 서버
        } else if (SeeonStatus.isStageServer) {
            return "https://stage.placeapp.example/"; // 검수 서버
        } else {
            return "https://test.placeapp.example/"; // 개발 서버
        }
    }
}
