/*
 * Fetches the Firebase Cloud Messaging token and saves it in the shared push preferences. It then
 * sends the token to the server through the Retrofit pushJoin call and marks the device as joined
 * when the server answers with success. The token arrives in an asynchronous callback, so saving
 * and sending happen there rather than in onHandleIntent itself.
 */
package com.mivedor.hotplace.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.network.NetworkModule;

import retrofit2.Response;
import androidx.annotation.NonNull;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SeeonPushRegistService extends IntentService {
    protected static String TAG = SeeonPushRegistService.class.getSimpleName();
    /**
     * PendingIntent that starts this service, request code 0, created once in onCreate.
     */
    private PendingIntent pollingPI;
    private AlarmManager alarmMgr;
    private ConnectivityManager mConnMan;
    private SharedPreferences pref;

    public SeeonPushRegistService() {
        super(SeeonPushRegistService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        pref = getSharedPreferences(SeeonPushProvider.TAG, MODE_PRIVATE);
        mConnMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent i = new Intent(this, SeeonPushRegistService.class);
        i.setPackage(getPackageName());
        pollingPI = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Only a successful HTTP response sets EXTRA_KEY_JOINED to true. A failed one, or a null
     * response, leaves the flag as it was.
     */
    private void resPushJoin( Response<Void> response ) {

        if(response != null ) {
            new StringBuilder().append("Push 등록 응답 : ").append(response);
            new StringBuilder().append("Code : ").append(response.code() ).append(", Is successful : ").append(response.isSuccessful() );

            if ( response.isSuccessful() ) {
                SharedPreferences.Editor editor = getSharedPreferences(SeeonPushProvider.TAG, MODE_PRIVATE).edit();
                editor.putBoolean(SeeonPushProvider.EXTRA_KEY_JOINED, true);
                editor.apply();
            }
        }
    }

    private void errPushJoin( Throwable t ) {
        t.printStackTrace();
    }

    /**
     * Creates the API client on the computation scheduler and runs the request on io. The result
     * is delivered on the main thread. The subscription is not kept, so the call cannot be
     * cancelled. Stream errors go to errPushJoin, while the try only catches errors thrown while
     * the chain is set up.
     */
    private void pushJoinProc(String token) {
        try {
            MyApp app = ((MyApp) getApplication());

            Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> api.pushJoin(app.getJwtToken(), NetworkModule.getHeaderValue(getBaseContext()), new BodyParams.PushId(token)).subscribeOn(Schedulers.io()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe( response -> resPushJoin(response), e -> errPushJoin( e) )
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onHandleIntent returns as soon as the listener is registered. The token work runs later in
     * the Task callback, on the main thread by default, not on this worker thread. The one-element
     * array lets the anonymous class assign the token.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final String[] token = {""};
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull final Task<String> task) {
                if( ! task.isSuccessful()) {

                    return;
                }

                // Get new FCM registration token
                token[0] = task.getResult();

                String deviceToken = "";
                // do-while(false) lets break skip the server call when the token is empty or
                // cannot be read back. The token is committed first, so the server only receives a
                // value that is already stored.
                do {
                    if (TextUtils.isEmpty(token[0]))
                        break;

                    pref.edit().putString(SeeonPushProvider.EXTRA_KEY_REGISTRAION_ID, token[0] ).commit();
                    deviceToken = pref.getString( SeeonPushProvider.EXTRA_KEY_REGISTRAION_ID, null );

                    if (TextUtils.isEmpty( deviceToken ))
                        break;

                    pushJoinProc( deviceToken );
                 } while (false);

            }
        });
    }
}
