/*
 * Stand-in for the Kakao SDK's share client, written from the app's calls. Nothing is sent to a
 * Kakao server: when KakaoTalk is installed the callback gets a SEND intent for KakaoTalk with the
 * message's title and link as text; otherwise it gets an error. The callback runs on the main
 * thread after the call returns.
 */
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShareClient {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

    private static ShareClient instance;

    private ShareClient() {
    }

    public static synchronized ShareClient getInstance() {
        if (instance == null) {
            instance = new ShareClient();
        }
        return instance;
    }

    public void shareDefault(Context context, FeedTemplate template,
            final Function2<? super SharingResult, ? super Throwable, Unit> callback) {
        final SharingResult result;
        final Throwable error;
        if (isInstalled(context)) {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .setPackage(KAKAOTALK_PACKAGE)
                    .putExtra(Intent.EXTRA_TEXT, text(template));
            result = new SharingResult(intent);
            error = null;
        } else {
            result = null;
            error = new IllegalStateException("KakaoTalk is not installed");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(result, error);
            }
        });
    }

    private static String text(FeedTemplate template) {
        Content content = template.getContent();
        if (content == null) {
            return "";
        }
        String text = content.getTitle() == null ? "" : content.getTitle();
        if (content.getLink() != null && content.getLink().getWebUrl() != null) {
            text = text + "\n" + content.getLink().getWebUrl();
        }
        return text;
    }

    private static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
