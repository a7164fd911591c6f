/*
 * Turns an incoming push payload into a toast and a system notification, and routes the user to a
 * screen when a push is opened. Each push arrives as an Intent that carries a second Intent under
 * EXTRA_KEY_MSG. getPushIntentData builds that inner Intent from a PushData, and onHandleIntent
 * unpacks it with the same extra names. onHandleIntent then updates the stored alarm count, shows
 * the toast built in onCreate and calls showNotification. Tapping the notification opens
 * ActAppInit with the PushData, and moveActivityByPush picks the target screen from the push's url
 * or numeric type.
 */
package com.mivedor.hotplace.services;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.ui.act.ActAppInit;
import com.mivedor.hotplace.ui.act.ActHotPlace;
import com.mivedor.hotplace.ui.act.ActWebView;

import app.util.ActionClickListeners;
import app.util.ApiEndpoints;
import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

public class SeeonMsgService extends IntentService {

    protected static String TAG = SeeonMsgService.class.getSimpleName();

    /**
     * Values of the numeric "type" field that moveActivityByPush switches on; a type with no case
     * in that switch opens nothing.
     */
    public static final int TYPE_REPLY = 3;
    public static final int TYPE_LIKE_REVIEW = 5;
    public static final int TYPE_NOTIFYCATION = 8;
    public static final int TYPE_LIKE = 17;
    public static final int TYPE_GET_SIKSIN = 18;
    public static final int TYPE_COUPON_PLACE = 24;
    public static final int TYPE_FS_REVIEW = 25;

    /**
     * Fixed notification id; the push type string is passed as the tag, so the pair (type, 0)
     * identifies the notification.
     */
    private static final int NOTIF_CONNECTED = 0;

    private TextView mToastMsg;
    private Toast mToast;
    private NotificationManager mNotifMan;

    /**
     * Key under which the caller stores the inner Intent produced by getPushIntentData;
     * onHandleIntent reads it back with getParcelableExtra.
     */
    public static String EXTRA_KEY_MSG = "com.mivedor.c2dm.msg";

    /**
     * With intent redelivery on, if the process dies inside onHandleIntent the system restarts the
     * service and delivers the most recent Intent again.
     */
    public SeeonMsgService() {
        super(SeeonMsgService.class.getSimpleName());
        setIntentRedelivery(true);
    }

    /**
     * Copies each non-null PushData field into an extra of the same name, so the keys match what
     * onHandleIntent reads. An absent field later comes back as null from getStringExtra; null
     * data gives a null Intent.
     */
    public static Intent getPushIntentData(SeeonStructure.PushData data) {
        if (data == null)
            return null;

        Intent msg = new Intent();
        if (data.type != null) msg.putExtra("type", data.type);
        if (data.tid != null) msg.putExtra("tid", data.tid);
        if (data.fsStoryId != null) msg.putExtra("fsStoryId", data.fsStoryId);
        if (data.pid != null) msg.putExtra("pid", data.pid);
        if (data.uid != null) msg.putExtra("uid", data.uid);
        if (data.badge != null) msg.putExtra("badge", data.badge);
        if (data.sender != null) msg.putExtra("sender", data.sender);
        if (data.url != null) msg.putExtra("url", data.url);
        if (data.message != null) msg.putExtra("message", data.message);
        if (data.alarmId != null) msg.putExtra("alarmId", data.alarmId);
        if (data.hpAreaId != null) msg.putExtra("hpAreaId", data.hpAreaId);
        if (data.hpAreaNm != null) msg.putExtra("hpAreaNm", data.hpAreaNm);
        if (data.imgUrl != null) msg.putExtra("imgUrl", data.imgUrl);
        return msg;
    }

    public static void moveActivityByPush(Activity activity, SeeonStructure.PushData data) {
        if (data.url != null && data.url.length() > 0 && !data.url.startsWith("param://")) {
            Intent i = new Intent(activity, ActWebView.class);
            i.putExtra(Constant.INTENT_DATA_TOP_TITLE, data.message);
            i.putExtra(Constant.INTENT_DATA_WEB_URL, data.url);
            activity.startActivity(i);
        } else {
            int type = Integer.parseInt(data.type);
            switch (type) {
                // Each case builds a click listener and fires it at once with onClick(null) to
                // navigate; the try lets an unparsable id be logged instead of propagating.
                case TYPE_REPLY:
                    try{ ActionClickListeners.storyDetailByTidListener(activity, Integer.parseInt(data.tid)).onClick(null); }catch (Exception e){ e.printStackTrace(); } break;
                case TYPE_LIKE:
                    try{ ActionClickListeners.myStoryListener(activity, Integer.parseInt(data.uid)).onClick(null); }catch (Exception e){ e.printStackTrace(); } break;
                case TYPE_LIKE_REVIEW:
                    try{ ActionClickListeners.storyDetailByTidListener(activity, Integer.parseInt(data.tid)).onClick(null); }catch (Exception e){ e.printStackTrace(); } break;
                case TYPE_COUPON_PLACE:
                    // Unlike the other cases, the pid parse here is not wrapped, so a bad pid
                    // throws out of this method.
                    ActionClickListeners.placeWebViewListener(activity, Integer.parseInt(data.pid), true).onClick(null); break;
                // The title comes from a string resource rather than the message. With a null url
                // the break comes before startActivity, so nothing opens.
                case TYPE_NOTIFYCATION:
                    Intent i = new Intent(activity, ActWebView.class);
                    i.putExtra(Constant.INTENT_DATA_TOP_TITLE, activity.getResources().getString(R.string.notice));
                    i.putExtra(Constant.INTENT_DATA_WEB_URL, data.url);
                    if (data.url == null) break;

                    activity.startActivity(i); break;
                case TYPE_FS_REVIEW:
                    try{ ActionClickListeners.storyDetailByFsTidListener(activity, data.fsStoryId).onClick(null); }catch (Exception e){ e.printStackTrace(); } break;
            }
        }
    }

    /**
     * Resolves an Html image source as a drawable resource name in this package. Bounds are set to
     * the intrinsic size so the drawable has a size to draw at. An unknown name yields id 0, for
     * which getDrawable throws.
     */
    private class ImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            int id;

            id = getResources().getIdentifier(source, "drawable",
                    getPackageName());

            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            return d;
        }
    }

    /**
     * Sends the launcher badge-count broadcast with this package and a fixed class name.
     */
    private void setBadgeCount(int cnt) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", cnt);
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", "com.mivedor.MainActivity");
        sendBroadcast(intent);
    }

    /**
     * Builds the notification on channel "my_channel_01", which onCreate creates on Android 8 and
     * later. Any exception, including a failed image download, is caught at the bottom, and in
     * that case no notification is posted.
     */
    private void showNotification(SeeonStructure.PushData data, boolean isSilentMode) {
        try {
            Notification notif;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_01");
            builder.setSmallIcon(R.mipmap.notification_icon);

            builder.setWhen(System.currentTimeMillis());

            // Badge "5" sets the count to 5. Null, "0", negative or non-numeric values leave it
            // unset, because cnt stays 0 after a failed parse.
            if (data.badge != null && !data.badge.equals("0")) {
                int cnt = 0;
                try {
                    cnt = Integer.parseInt(data.badge);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cnt > 0)
                    builder.setNumber(cnt);
            }

            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(data.message);
            // -1 has every bit set, so it equals DEFAULT_ALL: default sound, vibration and lights.
            builder.setDefaults(-1);
            builder.setAutoCancel(true);

            // Without an image, big text lets a long message expand. With one, the collapsed text
            // becomes a fixed resource string, and the image is downloaded synchronously on the
            // service's worker thread.
            if (TextUtils.isEmpty(data.imgUrl)) {
                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                bigStyle.bigText(data.message);
                builder.setStyle(bigStyle);
            } else {
                builder.setContentText(getString(R.string.put_it_down));
                URL url = new URL(data.imgUrl);
                URLConnection con = url.openConnection();
                con.connect();

                BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                Bitmap img = BitmapFactory.decodeStream(bis);
                bis.close();

                NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
                bigStyle.setBigContentTitle(getString(R.string.app_name));
                bigStyle.setSummaryText(data.message);
                bigStyle.bigPicture(img);

                builder.setStyle(bigStyle);
            }

            // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share
            // one PendingIntent whose extras are replaced by the latest push's data.
            Intent it = new Intent(this, ActAppInit.class);
            it.setPackage( getPackageName() );
            it.putExtra(ActAppInit.EXTRA_IS_PUSH_KEY, true );
            it.putExtra(ActAppInit.EXTRA_PUSH_DATA_KEY, data );
            builder.setContentIntent(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

            notif = builder.build();

            // Earlier notifications from this app are cancelled first, so normally only the newest
            // push is visible.
            mNotifMan.cancelAll();
            mNotifMan.notify(data.type, NOTIF_CONNECTED, notif);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the toast layout once so every message reuses the same Toast and TextView. On
     * Android 8 and later it creates the notification channel before any notification uses it. It
     * then enters the foreground with an empty placeholder notification, id 1.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        View layout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
        mToastMsg = (TextView)layout.findViewById(R.id.text);

        mToast = new Toast(getApplicationContext());
        // The toast shows near the top of the screen, offset 200 pixels down.
        mToast.setGravity(Gravity.TOP, 0, 200);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);

        mNotifMan = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "channer title", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNM.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
                    .setSmallIcon(R.mipmap.notification_icon)
                    .setContentTitle("")
                    .setContentText("")
                    .build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * loadAppInit runs before the parse, so if it throws, the count is not stored either. All
     * exceptions, such as a null or non-numeric cnt, are swallowed. Example: "3" stores 3, while
     * "0" leaves the stored count unchanged.
     */
    public void updatePushCnt(String cnt) {
        try {
            ActHotPlace.getInstance().loadAppInit();
            int cnti = Integer.parseInt(cnt);
            if(cnti > 0) {
                SeeonStatus.getMyInfo(getApplicationContext()).setAlarmCnt(cnti);
            }
        }catch (Exception e){}
    }

    /**
     * Runs on the IntentService worker thread, one Intent at a time; a missing intent or inner
     * payload ends handling quietly.
     */
    @Override
    protected void onHandleIntent( Intent intent) {
        if(intent == null)
            return;

        Intent extras = intent.getParcelableExtra(EXTRA_KEY_MSG);
        if(extras == null)
            return;

        String type = extras.getStringExtra("type");
        String tid = extras.getStringExtra("tid");
        String pid = extras.getStringExtra("pid");
        String uid = extras.getStringExtra("uid");
        String badge = extras.getStringExtra("badge");
        String sender = extras.getStringExtra("sender");
        String url = extras.getStringExtra("url");
        String message = extras.getStringExtra("message");
        String alarmId =       extras.getStringExtra("alarmId");
        String hpAreaId =      extras.getStringExtra("hpAreaId");
        String hpAreaNm =      extras.getStringExtra("hpAreaNm");
        String imgUrl =      extras.getStringExtra("imgUrl");

        // fsStoryId is not a constructor argument, so it is set afterwards.
        SeeonStructure.PushData data = new SeeonStructure.PushData(type, tid, pid, uid, badge, sender, url, message, alarmId, hpAreaId, hpAreaNm, imgUrl);
        data.fsStoryId = extras.getStringExtra("fsStoryId");
        String className = null;
        String pkgName = null;

        try {
            // a non-numeric type aborts handling of the push
            Integer.parseInt(type);
            // Reads the top activity of the first running task. On recent Android versions
            // getRunningTasks reports only the caller's own tasks.
            ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            java.util.List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName componentName = tasks.get(0).topActivity;
                pkgName = componentName.getPackageName();
                className = componentName.getClassName();
            }
            AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
            boolean isSilentMode = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;

            // When this app is on top, a broadcast with requestType 501 and the raw badge string
            // lets open screens refresh. Both branches then update the count and show the toast.
            if (getPackageName().equals(pkgName)) {
                Intent initIntent = new Intent(ApiEndpoints.ACTION_BROAD_NETWORK_RESULT);
                initIntent.putExtra("requestType", 501);
                initIntent.putExtra("cnt", badge);
                getApplicationContext().sendBroadcast(initIntent);
                updatePushCnt( badge );
                mToastMsg.setText(message);
                mToast.show();
            } else {
                updatePushCnt( badge );
                mToastMsg.setText(message);
                mToast.show();
            }

            // The notification is posted whether or not the app is in front, after the toast.
            showNotification(data, isSilentMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
