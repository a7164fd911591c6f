/*
 * Builds a dialog without a title from the share layout. In onCreate it makes itself the click
 * listener of its four buttons, and onClick routes each view id to the matching listener method.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mivedor.hotplace.R;

/**
 * Share sheet of the web screen: KakaoTalk, Facebook, copy the link, or close. It shows the same
 * layout as the share screen and hands every choice to the listener.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public interface OnShareClickListener {
        void onKakaoTalkClick();

        void onFacebookClick();

        void onCopyUrlClick();

        void onCloseClick();
    }

    private final OnShareClickListener listener;

    public ShareDialog(Context context, OnShareClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hp_share);
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.btnKakaotalk).setOnClickListener(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);
        findViewById(R.id.btnUrlCopy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener every button does nothing, close included. The dialog never dismisses
        // itself, so closing is left to onCloseClick.
        if (listener == null) {
            return;
        }
        // An if/else chain compares ids at run time, so it works where R ids are not constant
        // expressions, which a switch would need.
        int id = v.getId();
        if (id == R.id.ivClose) {
            listener.onCloseClick();
        } else if (id == R.id.btnKakaotalk) {
            listener.onKakaoTalkClick();
        } else if (id == R.id.btnFacebook) {
            listener.onFacebookClick();
        } else if (id == R.id.btnUrlCopy) {
            listener.onCopyUrlClick();
        }
    }
}
