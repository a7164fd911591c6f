/*
 * Builds a black full-screen frame with a centred VideoView and media controller in onCreate, then
 * plays the path at once; onPause only pauses, and onDestroy stops playback.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Full-screen player for a video on the device, given by the "path" extra. It closes when the
 * video ends or cannot be played.
 */
public class ActSeeonVideoPlayerTrans extends Activity {
	public static final String EXTRA_PATH = "path";

	private VideoView videoView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(root);

		String path = getIntent().getStringExtra(EXTRA_PATH);
		// videoView is already set when this exits, so the guards in onPause and onDestroy still
		// reach a view that never got a video.
		if (path == null) {
			finish();
			return;
		}
		MediaController controller = new MediaController(this);
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		videoView.setOnCompletionListener(mp -> finish());
		// Returning true marks the error as handled, so VideoView shows no error dialog of its own
		// before the activity closes.
		videoView.setOnErrorListener((mp, what, extra) -> {
			finish();
			return true;
		});
		videoView.setVideoURI(Uri.parse(path));
		videoView.start();
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			// Stopping playback here releases the media player held by the view.
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
