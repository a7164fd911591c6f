/*
 * Shows an upload progress dialog with a bar, a byte counter, a message line and a cancel button,
 * all built in the constructor through init(). Progress is reported as raw byte counts against a
 * total set through setTotalSize, and the cancel button defers to an OnCancelListener that decides
 * whether the dialog closes.
 */
package com.mivedor.hotplace.core.network;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivedor.hotplace.R;

/**
 * Custom ProgressBox
 *
 */
public class MyProgressBox extends Dialog {
	private Context 	ctx;
	private ProgressBar progressbar;
	private TextView txt_progress;
	private TextView txt_msg;
	private ImageButton btn_cancel;
	private long 		totalSize;
	private OnCancelListener mListener;
	
	public MyProgressBox(Context context) {
		super(context, R.style.NewDialog);
		this.ctx = context;
		init();
	}
	
	public long getTotalSize() {
		return totalSize;
	}

	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager 	wm = getWindow().getWindowManager();
		Display d = wm.getDefaultDisplay();

		setContentView(R.layout.my_progressbar);
		setTitle("");
		// Back press and outside taps cannot close the dialog, so the cancel button is the only
		// way for the user to leave it.
		setCancelable(false);
		
		RelativeLayout main_layout2 = (RelativeLayout) this.findViewById(R.id.main_layout);
		// Width is 85% of the shorter screen side, e.g. 1080 x 1920 gives 918 px, so the box keeps
		// the same width in either orientation.
		LinearLayout.LayoutParams paramTag = new LinearLayout.LayoutParams((int) (Math.min(d.getWidth(), d.getHeight()) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
		main_layout2.setLayoutParams(paramTag);
		
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);
		progressbar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.progress_video));
		
		txt_progress = (TextView) this.findViewById(R.id.txt_progress);
		txt_msg = (TextView) this.findViewById(R.id.txt_msg);
		
		btn_cancel = (ImageButton) this.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener the button does nothing; the dialog closes only when the
				// listener returns true.
				if(mListener != null) {
					if(mListener.onCancel()) {
						dismiss();
					}
				}
			}
		});
	}
	
	public void setMessage(String msg) {
		txt_msg.setText(msg);
	}
	
	public void setOnCancelListener(OnCancelListener listener) {
		mListener = listener;
	}
	
	public void setTotalSize(long size) {
		totalSize = size;
	}
	
	public void updateProgress(long size) {	
		// Sets the bar to size over totalSize as a percent, e.g. 300 of 1200 gives 25; totalSize
		// must be set first for a meaningful value, since a zero total makes the float division
		// non-finite.
		progressbar.setProgress((int) (size/(float)totalSize * 100));
		txt_progress.setText(size + " / " + totalSize);
	}

	public static interface OnCancelListener {
		boolean onCancel();
	}
}
