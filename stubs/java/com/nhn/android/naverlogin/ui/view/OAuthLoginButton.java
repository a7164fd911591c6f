/*
 * Stand-in for the Naver Login SDK's login button, written from the app's calls: an image button
 * that keeps the handler a login started from it reports to.
 */
package com.nhn.android.naverlogin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.nhn.android.naverlogin.OAuthLoginHandler;

public class OAuthLoginButton extends ImageButton {
    private OAuthLoginHandler handler;

    public OAuthLoginButton(Context context) {
        super(context);
    }

    public OAuthLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOAuthLoginHandler(OAuthLoginHandler handler) {
        this.handler = handler;
    }
}
