/*
 * Receives Firebase Cloud Messaging messages and relays every one of them to SeeonMsgService. A
 * message with a non-empty data map also schedules MyJobService through FirebaseJobDispatcher. For
 * each message, buildPushData copies the custom "gcm.notification.*" extras from the message's
 * intent form into a SeeonStructure.PushData. onMessageReceived then overwrites its message with
 * the notification body and sets fsStoryId, and startMessageService nests the result in the intent
 * that starts the service.
 */
package com.mivedor.hotplace;

import android.content.Intent;
import android.os.Build;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.RemoteMessage;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.services.SeeonMsgService;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        new StringBuilder().append("From: ").append(remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().isEmpty() == false) {
            new StringBuilder().append("Message data payload: ").append(remoteMessage.getData());
            // Data payloads are handed to the job dispatcher.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        String notificationBody = null;
        // With no notification payload, notificationBody stays null and pushData.message becomes
        // null, replacing whatever the "message" extra supplied.
        if (remoteMessage.getNotification() != null) {
            notificationBody = remoteMessage.getNotification().getBody();
        }

        SeeonStructure.PushData pushData = buildPushData(remoteMessage);
        pushData.message = notificationBody;
        // fsStoryId is not a constructor argument, so it is read from the same intent form and set
        // afterwards.
        pushData.fsStoryId = remoteMessage.toIntent().getStringExtra("gcm.notification.fsStoryId");
        startMessageService(pushData);
    }

    private void onPushReceiveCleanup()
    {

    }

    private SeeonStructure.PushData buildPushData(RemoteMessage remoteMessage)
    {
        // A null message gives a null PushData.
        if(remoteMessage == null)
        {
            return null;
        }

        Intent intent = remoteMessage.toIntent(); // get intent data
        new StringBuilder().append("인텐트 변환 : ").append(intent.getExtras());

        // Each getStringExtra returns null for an absent key; the twelve values are passed by
        // position, so their order must match the PushData constructor.
        String type = intent.getStringExtra("gcm.notification.type");
        String tid = intent.getStringExtra("gcm.notification.tid");
        String pid = intent.getStringExtra("gcm.notification.pid");
        String uid = intent.getStringExtra("gcm.notification.uid");
        String badge = intent.getStringExtra("gcm.notification.badge");
        String sender = intent.getStringExtra("gcm.notification.sender");
        String url = intent.getStringExtra("gcm.notification.url");
        String message = intent.getStringExtra("gcm.notification.message");
        String alarmId = intent.getStringExtra("gcm.notification.alarmId");
        String hpAreaId = intent.getStringExtra("gcm.notification.hpAreaId");
        String hpAreaNm = intent.getStringExtra("gcm.notification.hpAreaNm");
        String imgUrl = intent.getStringExtra("gcm.notification.imgUrl");

        // build pushData save
        return new SeeonStructure.PushData(type, tid, pid, uid, badge, sender, url, message, alarmId, hpAreaId, hpAreaNm, imgUrl);
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // [START dispatch_job]
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // mustSchedule throws if scheduling fails, unlike schedule, which reports failure through
        // a return code.
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build());
        // [END dispatch_job]
    }


    private void startMessageService(SeeonStructure.PushData pushData)
    {
        // The payload is converted to an intent by SeeonMsgService, then carried as an extra of
        // the intent that starts the service, under EXTRA_KEY_MSG.
        Intent msgIntent = SeeonMsgService.getPushIntentData(pushData);

        Intent foreSvcIntent = new Intent(getApplicationContext(), SeeonMsgService.class);
        foreSvcIntent.putExtra(SeeonMsgService.EXTRA_KEY_MSG, msgIntent);
        // From API 26 a service started this way from the background must be started with
        // startForegroundService, and that service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            getApplicationContext().startForegroundService(foreSvcIntent);
        }
        else
        {
            getApplicationContext().startService(foreSvcIntent);
        }
    }

    private void onTokenRefreshed(final String refreshedToken) {
    }

}
