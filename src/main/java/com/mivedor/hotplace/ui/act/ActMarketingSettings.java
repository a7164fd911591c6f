/*
 * Lets the signed-in member view and change their email and SMS marketing consent. onCreate runs
 * initViews and then loadMemberInfo, which fetches the member record with Retrofit and RxJava on
 * background schedulers. The record is applied to two toggle buttons on the main thread. Save
 * turns their selected states into "Y"/"N" flags and sends an update; a 200 response closes the
 * screen after 500 ms. Errors from both requests go to showError.
 */
package com.mivedor.hotplace.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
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
import com.mivedor.hotplace.structure.json.core.member;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.structure.json.function.update_memer.req_update_member;

import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActMarketingSettings extends MyActivity {
    private MyApp app;
    private Button emailCheckButton;
    private Button smsCheckButton;
    private ProgressBar loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_settings);

        app = (MyApp) getApplication();
        if (!app.initialized) {
            app.initComponents(getApplicationContext());
        }

        initViews();
        loadMemberInfo();
    }

    private void initViews() {
        MyTopTitle topTitle = findViewById(R.id.header);
        topTitle.setTitleName(getString(R.string.noti_marketing));
        topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitle.setRightSaveBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });

        loadingBar = findViewById(R.id.pb_loading);
        emailCheckButton = findViewById(R.id.btn_email_check);
        smsCheckButton = findViewById(R.id.btn_sms_check);
        emailCheckButton.setOnClickListener(checkClickListener);
        smsCheckButton.setOnClickListener(checkClickListener);
    }

    /**
     * Only flips the button's selected state; nothing is sent until the save button is pressed.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_email_check:
                    emailCheckButton.setSelected(!emailCheckButton.isSelected());
                    break;

                case R.id.btn_sms_check:
                    smsCheckButton.setSelected(!smsCheckButton.isSelected());
                    break;
            }
        }
    };

    private void loadMemberInfo() {
        // The loading bar is hidden again in applyMemberInfo or showError, whichever ends the
        // request.
        loadingBar.setVisibility(View.VISIBLE);
        int uid = SeeonStatus.getMyInfo(getApplicationContext()).getUid();
        // The argument to Single.just is evaluated right away, so the API client is created on the
        // calling thread; only the flatMap step runs on the computation scheduler.
        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(apiInterface -> fetchMemberInfo(uid, apiInterface))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyMemberInfo, this::showError);
    }

    /**
     * Sends the JWT, the common header value and the uid as a decimal string, and subscribes on
     * the io scheduler so the call leaves the computation thread.
     */
    private SingleSource<res_get_member> fetchMemberInfo(final int uid, APIInterface apiInterface) throws Exception {
        return apiInterface
                .get_member(app.getJwtToken(), NetworkModule.getHeaderValue(getApplicationContext()), "" + uid)
                .subscribeOn(Schedulers.io());
    }

    private void saveSettings() {
        boolean isEmailChecked = emailCheckButton.isSelected();
        boolean isSmsChecked = smsCheckButton.isSelected();

        // A selected button means consent ("Y"); an unselected one sends "N".
        String mailYn = isEmailChecked ? "Y" : "N";
        String smsYn = isSmsChecked ? "Y" : "N";

        req_update_member body = new req_update_member(mailYn, smsYn);
        // No loading bar is shown while saving; failures reach showError like the load does.
        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(apiInterface -> updateMemberInfo(body, apiInterface))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUpdateResult, this::showError);
    }

    private SingleSource<Response<Void>> updateMemberInfo(req_update_member body, APIInterface apiInterface) throws Exception {
        // The uid is taken from getMeInfo().uid and sent as a string path value together with the
        // request body.
        return apiInterface.update_member(app.getJwtToken(), NetworkModule.getHeaderValue(getApplicationContext()),
                        "" + SeeonStatus.getMyInfo(getApplicationContext()).getMeInfo().uid, body)
                .subscribeOn(Schedulers.io());
    }

    private void applyMemberInfo(res_get_member memberInfo) {
        loadingBar.setVisibility(View.GONE);

        // A null response or null data leaves both buttons as they were. Only an exact "Y" selects
        // a button, while null, empty, "N" or any other value clears it.
        if (memberInfo != null && memberInfo.data != null) {
            member memberData = memberInfo.data;
            String mailYn = memberData.mailYn;
            String smsYn = memberData.smsYn;
            emailCheckButton.setSelected(!TextUtils.isEmpty(mailYn) && mailYn.equals("Y"));
            smsCheckButton.setSelected(!TextUtils.isEmpty(smsYn) && smsYn.equals("Y"));
        }
    }

    private void handleUpdateResult(Response<Void> apiResponse) {
        if (apiResponse != null) {
            int code = apiResponse.code();
            // Only status 200 closes the screen, 500 ms later; any other code, including other 2xx
            // codes, does nothing visible.
            switch (code) {
                case 200:
                    Handler finishHandler = new Handler();
                    finishHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                    break;
            }
        }
    }

    /**
     * A toast appears only for an HttpException whose body parses to a ResBase with a
     * message. Other throwables fail the cast and are only printed.
     */
    private void showError(Throwable e) {
        loadingBar.setVisibility(View.GONE);

        try {
            HttpException httpError = (HttpException) e;
            // A missing error body, unreadable JSON or a null parse result throws inside this
            // block and is only printed.
            String errorResponseStr = httpError.response().errorBody().string();
            Gson gsonParser = new Gson();
            ResBase errorResponseObj = gsonParser.fromJson(errorResponseStr, ResBase.class);
            httpError.code();
            if (errorResponseObj.message != null) {
                Toast.makeText(getApplicationContext(), errorResponseObj.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
