/*
 * Asks the user to confirm before a review is deleted. A tap shows a cancelable dialog whose
 * cancel button only closes it. OK passes this object to ReviewDeleteConfirmListener, which reads
 * the app, activity, reviewId and listener fields. The activity is kept so that the user id can be
 * looked up when the request is sent.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.network.NetworkModule;

class ReviewDeleteClickListener implements View.OnClickListener {
	final Activity activity;
	final MyApp app;
	final int reviewId;
	final NetworkModule.NetResultListener2 listener;
	ReviewDeleteClickListener(
		Activity activity, MyApp app, int reviewId, NetworkModule.NetResultListener2 listener
	) {
		this.activity = activity;
		this.app = app;
		this.reviewId = reviewId;
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.activity)
			.setTitle(R.string.notification)
			.setMessage(this.activity.getResources().getString(R.string.del_post_msg))
			.setCancelable(true)
			.setNegativeButton(
				this.activity.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}
			)
			.setPositiveButton(
				this.activity.getResources().getString(R.string.ok),
				new ReviewDeleteConfirmListener(this)
			)
			.show()
		;
	}
}
