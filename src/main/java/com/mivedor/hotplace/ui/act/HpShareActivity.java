/*
 * Shares a URL passed in EXTRA_SHARE_URL in one of three ways: through KakaoTalk, through
 * Facebook, or by copying it to the clipboard. Each choice acts and then finishes the activity.
 * The one exception is KakaoTalk when that app is not installed: a toast is shown and the screen
 * stays open.
 */
package com.mivedor.hotplace.ui.act;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;

import app.util.ActivityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HpShareActivity extends MyActivity implements View.OnClickListener {
    public static final String KAKAO_PACKAGE = "com.kakao.talk";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String EXTRA_SHARE_URL = "SHARE_URL";

    /**
     * Starts empty, but getStringExtra returns null when the extra is absent, so it can become
     * null in onCreate.
     */
    private String shareUrl = "";

    /**
     * If the Facebook app is installed, the URL is sent to it as text. Otherwise the browser
     * sharer page opens with the URL encoded as UTF-8 form data, so "a b&c" becomes "a+b%26c". If
     * encoding throws, an empty u parameter is sent.
     */
    private void shareToFacebook() {
        if (ActivityUtil.isAppInstalled(this, FACEBOOK_PACKAGE)) {
            ActivityUtil.shareTextToApp(this, FACEBOOK_PACKAGE, shareUrl);
        } else {
            String encUrl = "";
            try {
                encUrl = URLEncoder.encode(shareUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = "https://www.facebook.com/sharer/sharer.php?u=" + encUrl;
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(it);
        }
        finish();
    }

    /**
     * KakaoTalk has no web fallback; without the app installed the user stays on this screen and
     * can pick another option.
     */
    private void shareToKakaoTalk() {
        if (ActivityUtil.isAppInstalled(this, KAKAO_PACKAGE)) {
            ActivityUtil.shareTextToApp(this, KAKAO_PACKAGE, shareUrl);
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.str_install_kakao_app), Toast.LENGTH_SHORT).show();
        }
    }

    private void copyShareUrl() {
        // Puts shareUrl on the system clipboard as plain text, confirms with a toast, and closes.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(shareUrl);

        Toast.makeText(this, getResources().getString(R.string.str_url_copy_complete_desc), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.btnKakaotalk:
                shareToKakaoTalk();
                break;
            case R.id.btnFacebook:
                shareToFacebook();
                break;
            case R.id.btnUrlCopy:
                copyShareUrl();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hp_share);

        // The result overwrites the empty default even when the extra is missing.
        if (getIntent() != null) {
            shareUrl = getIntent().getStringExtra(EXTRA_SHARE_URL);
        }

        ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnKakaotalk)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnFacebook)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnUrlCopy)).setOnClickListener(this);
    }
}
