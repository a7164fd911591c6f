/*
 * Stand-in for the Kakao SDK (share), written from the app's calls: the intent that opens
 * KakaoTalk with the message.
 */
package com.kakao.sdk.share.model;

import android.content.Intent;

public final class SharingResult {
    private final Intent intent;

    public SharingResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
