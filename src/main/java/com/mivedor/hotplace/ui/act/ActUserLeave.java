/*
 * Shows a confirmation screen and, once the user agrees, sends a leave request for the stored user
 * id together with the JWT token and a header value from NetworkModule. The request object is
 * built on a computation thread and the call runs on an IO thread. The result comes back on the
 * main thread to onLeaveSuccess or onLeaveError. Success clears the saved user info and restarts
 * the app in a new process. Failure shows either the server's message or a generic text. mUid is
 * filled in onCreate, so requestLeave must not run before that.
 */
package com.mivedor.hotplace.ui.act;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.structure.json.function.ResBase;

import retrofit2.Response;
import retrofit2.HttpException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ActUserLeave extends MyActivity {

    /**
     * Stays -1 until onCreate copies the uid from SeeonStatus; createLeaveSingle sends whatever
     * value is here.
     */
    private int mUid = -1;

    private void requestLeave() {

        final MyApp app = ((MyApp) getApplication());
        // Single.just evaluates its argument at once, so the client and APIInterface are built on
        // the calling thread. Only the flatMap step runs on the computation scheduler. observeOn
        // moves both callbacks to the main thread because they show Toasts and start activities.
        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(new Function<APIInterface, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(APIInterface apiInterface) throws Exception {
                        return createLeaveSingle(app, apiInterface);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // The value is typed as Object because createLeaveSingle returns a raw
                        // SingleSource. The cast expects the leave call to emit a
                        // Response<Void>.
                        onLeaveSuccess((Response<Void>) o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        onLeaveError(throwable);
                    }
                });
    }

    /**
     * Runs on the main thread for any failure of the leave call, including failures that are not
     * HTTP errors.
     */
    private void onLeaveError(Throwable throwable) {

        try {
            // Expects an HttpException whose error body is JSON in the ResBase shape. Any
            // other throwable, or a body that cannot be read or parsed, falls to the catch and
            // shows the generic failure text.
            String errStr = ((HttpException) throwable).response().errorBody().string();
            Gson gson = new Gson();
            ResBase resBase = gson.fromJson(errStr, ResBase.class);
            Toast.makeText(this, resBase.message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.failed_leave, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the main thread after the server accepts the leave request, and ends the current
     * process.
     */
    private void onLeaveSuccess(Response<Void> voidApiResponse) {

        Toast.makeText(this, R.string.completed_leave, Toast.LENGTH_LONG).show();
        // Clears the stored user info before the restart, so the relaunched app does not find the
        // old user.
        SeeonStatus.getMyInfo(this).removeData();
        try {
            // Blocks the main thread for two seconds before the restart begins; if interrupted,
            // the exception is rethrown unchecked and the restart below does not happen.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // makeRestartActivityTask clears the task and starts the package's launcher component as
        // its new root. System.exit then kills this process, so the app comes back from a fresh
        // start.
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ComponentName mComponentName = mStartActivity.getComponent();
        Intent mIntent = Intent.makeRestartActivityTask(mComponentName);
        this.startActivity(mIntent);
        System.exit(0);
    }

    /**
     * Returns the raw leave Single with subscribeOn(io), so the network call itself runs on an IO
     * thread whatever thread flatMap used.
     */
    private SingleSource createLeaveSingle(final MyApp app, final APIInterface apiInterface) throws Exception {

        return apiInterface.leave(app.getJwtToken(), NetworkModule.getHeaderValue(this), mUid).subscribeOn(Schedulers.io());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userleave_activity);
        // The uid is read once here; the leave request later sends this value.
        mUid = SeeonStatus.getMyInfo(this).getUid();
        MyTopTitle mtt = (MyTopTitle) findViewById(R.id.header);
        mtt.setTitleName( getString(R.string.user_leave) );
        mtt.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button cancel = (Button) findViewById(R.id.btnCancel);
        Button leave = (Button) findViewById(R.id.btnLeave);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActUserLeave.this.finish();
            }
        });
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dlg = new AlertDialog.Builder(ActUserLeave.this);
                // Not cancelable, so the dialog closes only through its yes or no buttons.
                dlg.setCancelable(false);
                dlg.setTitle(getString(R.string.are_you_really_leave));
                dlg.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dlg.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the positive answer sends the request; the negative one just closes
                        // the dialog.
                        requestLeave();
                    }
                });
                dlg.show();
            }
        });
    }
}
