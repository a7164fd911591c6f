/*
 * Stand-in for the Kakao SDK (common), written from the app's calls: init only remembers the app
 * key; no Kakao service is contacted.
 */
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {
    public static final KakaoSdk INSTANCE = new KakaoSdk();

    private String appKey;

    private KakaoSdk() {
    }

    public static void init(Context context, String appKey) {
        INSTANCE.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
