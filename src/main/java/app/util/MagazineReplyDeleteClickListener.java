/*
 * Asks the user to confirm before a magazine reply is deleted. A tap shows a cancelable dialog.
 * Cancel only closes it, while OK hands this object to MagazineReplyDeleteConfirmListener, which
 * reads the app, magazineId, replyId and listener fields to build the request. Those fields are
 * package-private so that class can reach them.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.network.NetworkModule;

class MagazineReplyDeleteClickListener implements View.OnClickListener {
	final Activity activity;
	final MyApp app;
	final String magazineId;
	final int replyId;
	final NetworkModule.NetResultListener2 listener;
	MagazineReplyDeleteClickListener(
		Activity act, MyApp app, String mid, int number,
		NetworkModule.NetResultListener2 listener
	) {
		this.activity = act;
		this.app = app;
		this.magazineId = mid;
		this.replyId = number;
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setTitle(R.string.notification)
		.setMessage(activity.getResources().getString(R.string.del_post_msg))
		.setCancelable(true)
		.setNegativeButton(activity.getResources().getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
				// Left empty on purpose, because the dialog closes itself when a button is
				// pressed.
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
		.setPositiveButton(activity.getResources().getString(R.string.ok),
			new MagazineReplyDeleteConfirmListener(this)
		).show();
	}
}
