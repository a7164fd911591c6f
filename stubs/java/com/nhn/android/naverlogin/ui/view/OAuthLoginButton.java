/*
 * Stand-in for the Naver Login SDK's login button, written from the app's calls: an image button
 * given the login handler; the app starts the login itself (OAuthLogin), so the button keeps none.
 */
package com.nhn.android.naverlogin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.nhn.android.naverlogin.OAuthLoginHandler;

public class OAuthLoginButton extends ImageButton {
    public OAuthLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOAuthLoginHandler(OAuthLoginHandler handler) {
    }
}
