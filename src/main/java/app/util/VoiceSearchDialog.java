package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivedor.hotplace.R;

/**
 * Dialog of the search tab's voice search: shows whether it is listening, the text heard so far
 * and the loudness of the audio. The mic button stops or restarts listening; cancel, back and a
 * tap outside close the session. Its show methods may be called from any thread.
 */
public class VoiceSearchDialog extends Dialog {

    public interface VoiceDialogListener {
        /** The user closed the dialog. */
        void onDismissed(Dialog dialog);

        /** The user stopped listening with the mic button. */
        void onStopClicked(Dialog dialog);

        /** The user asked to listen again with the mic button. */
        void onStartClicked(Dialog dialog);

        /** Listening ran out of time. */
        void onCancelled(Dialog dialog);
    }

    /** Loudness scale: a recorder buffer of this many bytes fills the volume bar. */
    private static final int FULL_VOLUME_BYTES = 6400;

    private final VoiceDialogListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final TextView textView;
    private final ProgressBar volumeBar;
    private final ImageView micButton;

    private boolean listening = false;

    public VoiceSearchDialog(Context context, VoiceDialogListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_voice_search);
        setCanceledOnTouchOutside(true);

        textView = (TextView) findViewById(R.id.tvVoiceText);
        volumeBar = (ProgressBar) findViewById(R.id.pbVoiceVolume);
        micButton = (ImageView) findViewById(R.id.ivVoiceMic);

        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listening) {
                    listening = false;
                    VoiceSearchDialog.this.listener.onStopClicked(VoiceSearchDialog.this);
                } else {
                    startListening();
                    VoiceSearchDialog.this.listener.onStartClicked(VoiceSearchDialog.this);
                }
            }
        });
        findViewById(R.id.tvVoiceCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceSearchDialog.this.listener.onDismissed(VoiceSearchDialog.this);
            }
        });
        // Back and a tap outside close the session like the cancel button.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                VoiceSearchDialog.this.listener.onDismissed(VoiceSearchDialog.this);
            }
        });
    }

    /** Shows the listening state with an empty text. */
    public void startListening() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listening = true;
                textView.setText(null);
                volumeBar.setProgress(0);
                micButton.setSelected(true);
            }
        });
    }

    /** Shows the text recognised so far. */
    public void setPartialText(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }

    /** Moves the volume bar for a recorder buffer of the given size. */
    public void updateVolume(int size) {
        volumeBar.setProgress(Math.min(100, Math.max(0, size) * 100 / FULL_VOLUME_BYTES));
    }

    /** Listening is over with a result. */
    public void showComplete() {
        showStopped(null);
    }

    /** Listening is over without a result; the mic button listens again. */
    public void showFailure() {
        showStopped(getContext().getString(R.string.str_speech_12));
    }

    /** Listening ran out of time: shows it like a failure and tells the listener. */
    public void showTimeout() {
        showFailure();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onCancelled(VoiceSearchDialog.this);
            }
        });
    }

    private void showStopped(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listening = false;
                volumeBar.setProgress(0);
                micButton.setSelected(false);
                if (message != null) {
                    textView.setText(message);
                }
            }
        });
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
