/*
 * Provides a developer screen that picks the server flags stored in the "ServerChooser"
 * preferences and posts a test notification. onCreate sets the layout and stores the context, then
 * defers initViews by 10 ms through a Handler. initViews checks the radio button matching the
 * stored flags and installs a listener that rewrites the flags, returns RESULT_OK and closes the
 * screen. The send button passes the trimmed text to sendNotification, which builds a notification
 * that opens ActAppInit. The notification uses a big-text style, or a downloaded picture when the
 * sample image URL resource is not empty.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.network.ServerChooser;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

public class ActHiddenSetting extends MyActivity {
	/**
	 * Assigned in onCreate before initViews is posted; initViews needs it non-null to open the
	 * preferences.
	 */
	private Context 					context 			= null;
	private SharedPreferences 			prefs 				= null;
	private SharedPreferences.Editor 	prefsEditor			= null;

	public void initViews() {
		MyTopTitle 		topTitle 			= null;
		Button			btnSend				= null;
		RadioGroup 		serverGroup 		= null;
		RadioButton 	rbRealServer 		= null;
		RadioButton		rbStageServer 		= null;
		RadioButton 	rbDevServer 		= null;

		topTitle = (MyTopTitle)findViewById(R.id.header);
		topTitle.setTitleName(getString(R.string.dev_mode));
		topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		serverGroup = (RadioGroup)findViewById(R.id.rgServerSetting);
		rbRealServer = (RadioButton)findViewById(R.id.rbRealServer);
		rbStageServer = (RadioButton)findViewById(R.id.rbStageServer);
		rbDevServer = (RadioButton)findViewById(R.id.rbDevServer);

		prefs = context.getSharedPreferences("ServerChooser", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The real flag is checked first, then stage, and dev is the fallback. So if both real and
		// stage are true, the real button is shown checked, and dev is checked whenever both are
		// false.
		if(prefs.getBoolean(ServerChooser.PREF_REAL_SERVER, false)) {
			rbRealServer.setChecked(true);
		} else if(prefs.getBoolean(ServerChooser.PREF_STAGE_SERVER, false)) {
			rbStageServer.setChecked(true);
		} else {
			rbDevServer.setChecked(true);
		}

		// The listener is attached after the initial setChecked call, so restoring the saved
		// choice does not rewrite the preferences or close the screen.
		serverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbRealServer:
					// Each put is committed on its own, so the three flags are written
					// synchronously one after another rather than in one batch.
					prefsEditor.putBoolean(ServerChooser.PREF_REAL_SERVER, true).commit();
					prefsEditor.putBoolean(ServerChooser.PREF_STAGE_SERVER, false).commit();
					prefsEditor.putBoolean(ServerChooser.PREF_DEV_SERVER, true).commit();
					break;
				case R.id.rbDevServer:
					prefsEditor.putBoolean(ServerChooser.PREF_REAL_SERVER, false).commit();
					prefsEditor.putBoolean(ServerChooser.PREF_STAGE_SERVER, false).commit();
					prefsEditor.putBoolean(ServerChooser.PREF_DEV_SERVER, true).commit();
					break;
				case R.id.rbStageServer:
					prefsEditor.putBoolean(ServerChooser.PREF_REAL_SERVER, false).commit();
					prefsEditor.putBoolean(ServerChooser.PREF_STAGE_SERVER, true).commit();
					prefsEditor.putBoolean(ServerChooser.PREF_DEV_SERVER, true).commit();
					break;
				}

				// Reached for any checkedId, including ids outside the three cases, so any change
				// of selection closes the screen with RESULT_OK.
				setResult(RESULT_OK);
				ActHiddenSetting.this.finish();
			}
		});

		final EditText etContents	= (EditText)findViewById(R.id.etNotiContents);
		btnSend 		= (Button)findViewById(R.id.btnSend);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed text is sent even when it ends up empty.
				String contents = etContents.getText().toString().trim();
				sendNotification(contents);
				etContents.setText(null);
			}
		});
	}

	public void sendNotification(String contents) {
		try {
			NotificationManager		nm				= (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
			builder.setSmallIcon(R.drawable.noti_seeon);
			builder.setTicker(contents);
			builder.setWhen(System.currentTimeMillis());
			builder.setContentTitle(getString(R.string.app_name));
			builder.setContentText(contents);
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);

			// An empty resource selects the big-text style showing the contents. Otherwise the
			// collapsed text becomes the put_it_down string, and the contents move to the summary
			// under the picture.
			if(TextUtils.isEmpty(getString(R.string.NOTI_SAMPLE_IMG_URL))) {
				NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
				s.bigText(contents);
				builder.setStyle(s);
			} else {
				builder.setContentText(getString(R.string.put_it_down));
				URL url = new URL(getString(R.string.NOTI_SAMPLE_IMG_URL));
				URLConnection conn = url.openConnection();
				// The download blocks the caller until the image is decoded. Any network or stream
				// failure jumps to the catch block, and then no notification is posted.
				conn.connect();
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

				Bitmap bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
				s.setBigContentTitle(getString(R.string.app_name));
				s.setSummaryText(contents);
				s.bigPicture(bitmap);
				builder.setStyle(s);
			}

			Intent notificationIntent = new Intent(this, ActAppInit.class);
			// Limits the intent to this app's package when it is resolved.
			notificationIntent.setPackage(getPackageName());

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across sends, and
			// FLAG_IMMUTABLE keeps the receiver from altering it.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(contentIntent);
			Notification notification = builder.build();

			// A fixed id means each new test notification replaces the previous one instead of
			// stacking.
			final int NOTIFICATION_ID = 0;
			nm.notify(NOTIFICATION_ID, notification);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hidden_setting);

		context = this;

		// The Handler is bound to the current thread's looper, so initViews runs on the UI thread
		// about 10 ms after onCreate has set the layout and context.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initViews();
			}
		}, 10);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
