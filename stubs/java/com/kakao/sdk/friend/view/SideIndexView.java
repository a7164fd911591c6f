/*
 * Stand-in for the Kakao SDK friend picker's side index (the letter strip beside its friend
 * list), written from the app's calls: a plain view that draws nothing.
 */
package com.kakao.sdk.friend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SideIndexView extends View {
    public SideIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
