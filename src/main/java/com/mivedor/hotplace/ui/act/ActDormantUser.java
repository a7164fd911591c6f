/*
 * Runs the screen where a dormant member reviews and updates contact details before moving on to
 * ActHotPlace. onCreate reads the login JSON and country text from the intent, styles the screen
 * and fetches the member record, whose email and phone fill the inputs. The user may run an email
 * duplicate check and an SMS send-and-confirm round. Each is a Retrofit call observed on the main
 * thread whose result sets the emailChanged, emailAvailable, certSent and phoneVerified flags. OK
 * checks those flags in isInputValid, sends the update and, on a 200 reply, moves on; cancel moves
 * on without updating.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.email_check.req_email_check;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.structure.json.function.login.res_login;
import com.mivedor.hotplace.structure.json.function.sms_cert.req_sms_cert;
import com.mivedor.hotplace.structure.json.function.sms_confirm.req_sms_confirm;
import com.mivedor.hotplace.structure.json.function.update_memer.req_update_member;

import app.util.ActivityUtil;
import retrofit2.Response;
import app.util.BaseBinding;
import retrofit2.HttpException;
import androidx.annotation.Nullable;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

// Screen shown to a dormant user to update their contact information.
public class ActDormantUser extends AppCompatActivity {

    /**
     * Intent extra holding the login result as JSON; readIntentExtras parses it into loginResult,
     * whose uid is needed by requestMemberInfo.
     */
    public static final String USER_JSON_EXTRA_KEY = "EXTRA_USER_JSON";
    /**
     * Intent extra holding country text; readIntentExtras keeps only the part between the first
     * "+" and the first newline as countryCode.
     */
    public static final String COUNTRY_EXTRA_KEY = "EXTRA_COUNTRY";

    // binding
    private BaseBinding binding = null;

    // misc
    private MyApp app = null;
    private Context context = null;
    /**
     * Parsed from the user JSON extra; stays null when that extra is absent.
     */
    private res_login loginResult = null;
    private String countryCode;
    /**
     * The phone number sent by the OK request: the number on record, or the one last confirmed by
     * SMS.
     */
    private String phoneNumber;
    /**
     * True only while the email field is non-empty and differs from the stored email; set by the
     * text watcher.
     */
    private boolean emailChanged = false;
    /**
     * Set only by a 200 reply to the duplicate check and reset to false on every email edit, so
     * any edit after a passed check requires a new check.
     */
    private boolean emailAvailable = false;
    /**
     * Set from the last SMS send reply; onClickCertConfirm refuses to run until it is true.
     */
    private boolean certSent = false;
    /**
     * True when a phone was on record or an SMS code was confirmed; lets isInputValid accept an
     * empty email.
     */
    private boolean phoneVerified = false;
    /**
     * Number the last code was sent to, written before the send request goes out.
     */
    private String certPhoneNumber;
    /**
     * Holds every request subscription from this screen so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // Input field change event
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputData = s.toString();

            // Every email edit clears emailAvailable first, whatever the new text is.
            if (s == binding.editEmail.getEditableText()) { // email edittext
                emailAvailable = false;
                if (inputData.length() > 0) {
                    if (SeeonStatus.getMyInfo(context).getMeInfo().email == null || !SeeonStatus.getMyInfo(context).getMeInfo().email.equals(inputData)) {
                        binding.btnEmailCheck.setBackgroundColor(context.getResources().getColor(R.color.c999999));
                        emailChanged = true;
                    } else {
                        binding.btnEmailCheck.setBackgroundColor(context.getResources().getColor(R.color.c999999));
                        emailChanged = false;
                    }
                } else {
                    // An empty field is never treated as changed, so onClickDuplicateEmail shows
                    // its "enter a new email" message.
                    binding.btnEmailCheck.setBackgroundColor(context.getResources().getColor(R.color.c999999));
                    emailChanged = false;
                }
            } else if (s == binding.editPhone.getEditableText()) { // phone edittext

                if (inputData.length() > 0) {
                    binding.btnPhoneCert.setBackgroundColor(context.getResources().getColor(R.color.c999999));
                } else {
                    binding.btnPhoneCert.setBackgroundColor(context.getResources().getColor(R.color.c999999));
                }
            } else if (s == binding.editNewPhone.getEditableText()) { // send cert phone edittext

                if (inputData.length() > 0) {
                    binding.btnSendCert.setBackgroundColor(context.getResources().getColor(R.color.c999999));
                } else {
                    binding.btnSendCert.setBackgroundColor(context.getResources().getColor(R.color.c999999));
                }
            } else if (s == binding.editCertNumber.getEditableText()) { // cert number edittext

                if (inputData.length() > 0) {
                    binding.btnCertConfirm.setBackgroundColor(context.getResources().getColor(R.color.c999999));
                } else {
                    binding.btnCertConfirm.setBackgroundColor(context.getResources().getColor(R.color.c999999));
                }
            }
        }
    };

    /**
     * An empty email passes only when a phone is verified. A non-empty email passes when it equals
     * the stored one, or when it changed and a duplicate check has since succeeded.
     */
    private boolean isInputValid() {
        if (binding.editEmail.getText().toString().trim().length() == 0) {
            if (!phoneVerified) {
                Toast.makeText(context, context.getResources().getString(R.string.str_info_validation_text4), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (emailChanged) {
                if (!emailAvailable) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_dupcheck_email_plz), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The throwable is expected to be an HttpException with a JSON body holding a "message"
     * field. Any other throwable, or a body that fails to parse, lands in the catch: a stack
     * trace is printed and a connection-failure toast appears.
     */
    private void showEmailCheckError(Throwable throwable) {
        // The cast throws for any error that is not an HttpException, and that case falls through
        // to the catch.
        try {
            HttpException ex = (HttpException) throwable;

            // The error body is read as a string and parsed as ResBase only to get its message.
            String error = ex.response().errorBody().string();
            ResBase data = new Gson().fromJson(error, ResBase.class);
            String errorMessage = data.message;
            if (errorMessage != null) Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress view is hidden before parsing so it clears even when parsing fails. Unlike the
     * other handlers, nothing is shown when the message is null or parsing fails; only the stack
     * trace is printed.
     */
    private void showMemberInfoError(Throwable throwable) {
        binding.progressView.setVisibility(View.GONE);
        try {
            HttpException ex = (HttpException) throwable;
            String error = ex.response().errorBody().string();
            ResBase data = new Gson().fromJson(error, ResBase.class);
            ex.code();

            String errMsg = data.message;
            if (errMsg != null) Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as showEmailCheckError; a failure here leaves certSent as it was.
     */
    private void showSmsSendError(Throwable throwable) {
        try {
            HttpException ex = (HttpException) throwable;

            String error = ex.response().errorBody().string();
            ResBase data = new Gson().fromJson(error, ResBase.class);
            String errorMessage = data.message;
            if (errorMessage != null) Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same handling as showEmailCheckError; a failure here leaves phoneVerified as it was.
     */
    private void showSmsConfirmError(Throwable throwable) {
        try {
            HttpException ex = (HttpException) throwable;

            String error = ex.response().errorBody().string();
            ResBase data = new Gson().fromJson(error, ResBase.class);
            String errorMessage = data.message;
            if (errorMessage != null) Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the progress view shown by onClickOkBtn before reporting the error.
     */
    private void showUpdateError(Throwable throwable) {
        binding.progressView.setVisibility(View.GONE);
        try {
            HttpException ex = (HttpException) throwable;
            String error = ex.response().errorBody().string();
            ResBase data = new Gson().fromJson(error, ResBase.class);
            String errMsg = data.message;
            if (errMsg != null) Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The API object is built on the calling thread, because the argument of Single.just is
     * evaluated at once. The request itself runs on the io scheduler set in requestMemberInfo, and
     * the result is handled on the main thread. The catch covers only errors raised while the
     * chain is built; errors inside flatMap reach showMemberInfoError.
     */
    private void fetchMemberInfo() {
        try {
            binding.progressView.setVisibility(View.VISIBLE);

            disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> requestMemberInfo(api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onMemberInfoLoaded(result),
                            throwable -> showMemberInfoError(throwable)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        // Presumably sets a white status bar against rootLayout before the title is styled; only
        // the arguments are visible here.
        ActivityUtil.setStatusBar(this, context.getResources().getColor(R.color.color_white), binding.rootLayout, true);

        // The title is four resource strings, each bold, alternating between black and the cFF7740
        // color.
        String str1 = context.getResources().getString(R.string.str_dormant_text1_1);
        String str2 = context.getResources().getString(R.string.str_dormant_text1_2);
        String str3 = context.getResources().getString(R.string.str_dormant_text1_3);
        String str4 = context.getResources().getString(R.string.str_dormant_text1_4);

        SpannableStringBuilder builder1 = new SpannableStringBuilder(str1);
        builder1.setSpan(new StyleSpan(Typeface.BOLD), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // span style
        builder1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder2 = new SpannableStringBuilder(str2);
        builder2.setSpan(new StyleSpan(Typeface.BOLD), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // span style
        builder2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cFF7740)), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder3 = new SpannableStringBuilder(str3);
        builder3.setSpan(new StyleSpan(Typeface.BOLD), 0, str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // span style
        builder3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder4 = new SpannableStringBuilder(str4);
        builder4.setSpan(new StyleSpan(Typeface.BOLD), 0, str4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // span style
        builder4.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cFF7740)), 0, str4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The title is cleared first so the four spans are appended onto empty text rather than
        // onto layout text.
        binding.textDormantTitle.setText("");
        binding.textDormantTitle.append(builder1);
        binding.textDormantTitle.append(builder2);
        binding.textDormantTitle.append(builder3);
        binding.textDormantTitle.append(builder4);
        binding.textDormantDesc.setText(context.getResources().getString(R.string.str_dormant_text2));

        // The watcher is attached before fetchMemberInfo fills the fields, so filling the email
        // also sets the email flags.
        binding.editEmail.addTextChangedListener(textWatcher);
        binding.editPhone.addTextChangedListener(textWatcher);
        binding.editNewPhone.addTextChangedListener(textWatcher);
        binding.editCertNumber.addTextChangedListener(textWatcher);

        // Each checkbox shows its state by swapping its background between the on and off icons.
        binding.checkNotiSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChked) {
                binding.checkNotiSend.setBackground((isChked) ? context.getResources().getDrawable(R.drawable.icon_check_on) : context.getResources().getDrawable(R.drawable.icon_check_off));
            }
        });
        binding.checkSmsReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChked) {
                binding.checkSmsReceive.setBackground((isChked) ? context.getResources().getDrawable(R.drawable.icon_check_on) : context.getResources().getDrawable(R.drawable.icon_check_off));
            }
        });
    }

    /**
     * Every request helper sends the JWT token and the NetworkModule header and moves the call
     * onto the io scheduler. Being used inside flatMap, any exception they throw becomes an error
     * on the stream.
     */
    private SingleSource<Response<Void>> requestEmailCheck(req_email_check body, APIInterface _api) throws Exception {
        return _api.email_check(app.getJwtToken(), NetworkModule.getHeaderValue(context), body)
                .subscribeOn(Schedulers.io());
    }

    private SingleSource<res_get_member> requestMemberInfo(APIInterface _api) throws Exception {
        // Needs loginResult, so it throws when the user JSON extra was missing; appending "" turns
        // uid into the string path value.
        return _api.get_member(app.getJwtToken(), NetworkModule.getHeaderValue(context), loginResult.data.uid + "")
                .subscribeOn(Schedulers.io());
    }

    private SingleSource<Response<Void>> requestSmsConfirm(req_sms_confirm body, APIInterface _api) throws Exception {
        return _api.sms_confirm(app.getJwtToken(), NetworkModule.getHeaderValue(context), body)
                .subscribeOn(Schedulers.io());
    }

    private SingleSource<Response<Void>> requestMemberUpdate(req_update_member body, APIInterface _api) throws Exception {
        // Takes the uid from SeeonStatus's stored info rather than from loginResult.
        return _api.update_member(app.getJwtToken(), NetworkModule.getHeaderValue(context), SeeonStatus.getMyInfo(this.context).getMeInfo().uid + "", body)
                .subscribeOn(Schedulers.io());
    }

    private SingleSource<Response<Void>> requestSmsCert(req_sms_cert body, APIInterface _api) throws Exception {
        return _api.sms_cert(app.getJwtToken(), NetworkModule.getHeaderValue(context), body)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Result code 2003 is set before finish so a caller that started this screen for a result
     * receives it. CLEAR_TOP with SINGLE_TOP reuses an ActHotPlace already on the stack instead of
     * stacking a new one.
     */
    private void goToHotPlace() {
        Intent intent = new Intent(context, ActHotPlace.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        setResult(2003);
        context.startActivity(intent);
        finish();
    }

    /**
     * Must run before fetchMemberInfo, which needs loginResult, and before any SMS or update
     * request, which need countryCode.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String userJson = intent.getStringExtra(USER_JSON_EXTRA_KEY);
        if (userJson != null) {
            loginResult = new Gson().fromJson(userJson, res_login.class);
        }

        String country = intent.getStringExtra(COUNTRY_EXTRA_KEY);
        countryCode = country;
        // For "X +1\nY", indexOf("+") is 2, so the start is 3; the newline is at 4, giving "1".
        // With no "+" the start is 0. With no newline, or with the extra missing, this line
        // throws.
        countryCode = countryCode.substring(countryCode.indexOf("+") + 1, countryCode.indexOf("\n")).trim();
    }

    /**
     * Only code 200 marks the email usable; any other code, including other 2xx codes, clears
     * emailAvailable and shows a connection-failure toast.
     */
    private void onEmailCheckResult(Response<Void> response) {
        if (response == null) return;

        if (response.code() == 200) {
            emailAvailable = true;
            Toast.makeText(context, context.getResources().getString(R.string.str_useable_email), Toast.LENGTH_SHORT).show();
        } else {
            emailAvailable = false;
            Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress view is hidden before the null checks, so it also clears when the reply carries
     * no data.
     */
    private void onMemberInfoLoaded(res_get_member result) {
        String email, phone;

        binding.progressView.setVisibility(View.GONE);

        if (result == null) return;
        if (result.data == null) return;

        // The record is saved before the fields are filled, whether or not filling them succeeds.
        app.saveMemberInfo(context, result);

        try {
            email = result.data.email;
            if (TextUtils.isEmpty(email)) email = "";

            // A null email becomes "", so the field is cleared and the watcher leaves emailChanged
            // false.
            binding.editEmail.setText(email);

            phone = result.data.phone;

            if (!TextUtils.isEmpty(phone)) {
                // A phone on record counts as verified and becomes the number the update sends, so
                // no SMS round is needed.
                binding.editPhone.setText(phone);
                phoneNumber = phone;

                phoneVerified = true;
            } else {
                // Without a phone on record the phone field is enabled, and its button sends a
                // code to whatever is typed there. This path checks only that the text is not
                // blank, not its format.
                binding.btnPhoneCert.setText(context.getText(R.string.str_send_confirm));
                binding.editPhone.setEnabled(true);

                binding.btnPhoneCert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (binding.editPhone.getText().toString().trim().equals("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_info_validation_text3), Toast.LENGTH_SHORT).show();
                        } else {
                            binding.btnPhoneCert.setBackgroundColor(context.getResources().getColor(R.color.c999999));

                            // Shows the code-entry panel with a slide-in and hides the
                            // change-phone panel before sending, so the code can be typed while
                            // the SMS is on its way.
                            binding.layoutNewPhoneCert.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
                            binding.layoutNewPhoneCert.startAnimation(anim);
                            binding.layoutChangePhone.setVisibility(View.GONE);

                            sendSmsCert(binding.editPhone.getText().toString().trim());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only code 200 sets certSent; any other code clears it, which blocks onClickCertConfirm until
     * a later send succeeds.
     */
    private void onSmsSendResult(Response<Void> response) {
        if (response == null) {
            return;
        }

        if (response.code() == 200) {
            certSent = true;
            Toast.makeText(context, context.getResources().getString(R.string.str_send_complete), Toast.LENGTH_SHORT).show();
        } else {
            certSent = false;
            Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSmsConfirmResult(Response<Void> response) {
        if (response == null) {
            return;
        }

        // On success the number the code was sent to becomes phoneNumber, and that is the number
        // the update request sends.
        if (response.code() == 200) {
            phoneVerified = true;
            Toast.makeText(context, context.getResources().getString(R.string.str_cert_complete), Toast.LENGTH_SHORT).show();
            phoneNumber = certPhoneNumber;
        } else {
            // A failed confirm also clears a phoneVerified that came from a phone on record, while
            // phoneNumber keeps its earlier value.
            phoneVerified = false;
            Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress view shown by onClickOkBtn is hidden first. A reply other than 200 leaves the
     * user here with no message.
     */
    private void onMemberUpdateResult(Response<Void> response) {
        binding.progressView.setVisibility(View.GONE);

        if (response == null) {
            return;
        }

        if (response.code() == 200) {
            // After 500ms, move to main act
            Handler handler = new Handler();
            // The Handler is created on the main thread, where this callback is observed, so
            // goToHotPlace runs on that thread after the delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // main act
                    goToHotPlace();
                }
            }, 500);
        }
    }

    /**
     * Called only after onClickDuplicateEmail has checked the address format; the result updates
     * emailAvailable in onEmailCheckResult.
     */
    public void checkEmailDuplicate(String val) {
        try {
            req_email_check body = new req_email_check(val);
            disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> requestEmailCheck(body, api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onEmailCheckResult(response),
                            throwable -> showEmailCheckError(throwable)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSmsCert(String phone) {
        try {
            // The trailing false is passed as given to req_sms_cert.
            req_sms_cert body = new req_sms_cert(countryCode, phone, false);
            // Recorded before the request, so after a failed send certPhoneNumber already names
            // the new number; certSent decides whether confirming is allowed.
            certPhoneNumber = phone;

            disposables.add(Single.just(APIClient.getClient(app.getBaseUrl())
                    .create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> requestSmsCert(body, api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onSmsSendResult(response),
                            throwable -> showSmsSendError(throwable)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Event **/
    // Cancel button click
    public void onClickCancel(View v) {
        // Choosing yes leaves through goToHotPlace without sending any update; no only closes the
        // dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(R.string.str_not_info_update)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToHotPlace();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) dialog.dismiss();
                    }
                });
        alert.create().show();
    }

    // Click SMS certification "Confirm" button
    public void onClickCertConfirm(View v) {
        // The guards run in order: a successful send, a number that was sent to, then a non-blank
        // code. Only when all three pass is the confirm request sent.
        if (!certSent) {
            Toast.makeText(context, context.getResources().getString(R.string.str_first_send_cert), Toast.LENGTH_SHORT).show();
            return;
        }

        // certPhoneNumber is the number the last code was sent to.
        if (TextUtils.isEmpty(certPhoneNumber)) {
            Toast.makeText(context, context.getResources().getString(R.string.str_send_cert_plz), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(binding.editCertNumber.getText().toString().trim())) {
            Toast.makeText(context, context.getResources().getString(R.string.str_input_cert_num_plz), Toast.LENGTH_SHORT).show();
            return;
        }

        // The confirm is bound to certPhoneNumber, not to what the phone fields show now, so
        // editing a field after sending does not change the number being confirmed.
        req_sms_confirm body = new req_sms_confirm(countryCode + "", certPhoneNumber, binding.editCertNumber.getText().toString().trim());

        disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(api -> requestSmsConfirm(body, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSmsConfirmResult(response),
                        throwable -> showSmsConfirmError(throwable)));
    }

    public void onClickDuplicateEmail(View v) {
        // emailChanged is false both for an empty field and for an unchanged email, and both cases
        // get this toast.
        if (!emailChanged) {
            Toast.makeText(context, context.getResources().getString(R.string.str_new_email_input_plz), Toast.LENGTH_SHORT).show();
        } else {
            String val = binding.editEmail.getText().toString().trim();
            // Reached when the raw text differs from the stored email but trims to nothing. For
            // example, "   " makes emailChanged true yet trims to "".
            if (val.equals("") || val.length() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.str_join_company_email_validation_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            if (ActivityUtil.isValidEmail(val)) {
                checkEmailDuplicate(val);
            } else
                Toast.makeText(context, context.getResources().getString(R.string.str_join_company_email_correct_check), Toast.LENGTH_SHORT).show();
        }
    }

    // click "Change Phone Number"
    public void onClickNewPhoneCert(View v) {
        Animation anim;
        // Toggles the new-phone panel. Hiding uses INVISIBLE, which keeps the panel's space in the
        // layout, unlike the GONE used for layoutChangePhone.
        if (binding.layoutNewPhoneCert.getVisibility() == View.VISIBLE) {
            binding.btnPhoneCert.setBackgroundColor(context.getResources().getColor(R.color.c999999));
            binding.layoutNewPhoneCert.setVisibility(View.INVISIBLE);
            anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        } else {
            binding.btnPhoneCert.setBackgroundColor(context.getResources().getColor(R.color.c999999));
            binding.layoutNewPhoneCert.setVisibility(View.VISIBLE);
            anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        }

        binding.layoutNewPhoneCert.startAnimation(anim);
    }

    // OK button click
    public void onClickOkBtn(View v) {
        // Validation runs before the progress view appears, so a rejected tap leaves the screen
        // unchanged.
        if (!isInputValid()) return;

        try {
            binding.progressView.setVisibility(View.VISIBLE);

            boolean isChk1 = binding.checkNotiSend.isChecked();
            boolean isChk2 = binding.checkSmsReceive.isChecked();
            // Each checkbox state is turned into a string by Packets.getYN before being sent.
            String noti_send = Packets.getYN(isChk1);
            String sms_receive = Packets.getYN(isChk2);
            String email = binding.editEmail.getText().toString().trim();

            if (TextUtils.isEmpty(email)) email = "";

            // phoneNumber is still null here when no phone was on record and none was confirmed;
            // isInputValid allows that as long as an email is entered.
            req_update_member body = new req_update_member(null, null, null, email, countryCode, phoneNumber, null, sms_receive, noti_send);

            disposables.add(Single.just(APIClient.getClient(app.getBaseUrl())
                    .create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> requestMemberUpdate(body, api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onMemberUpdateResult(response),
                            throwable -> showUpdateError(throwable)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickSendCert(View v) {
        // Unlike the on-record phone path, this path also checks the number format with
        // ActivityUtil.isValidPhone before sending.
        String val = binding.editNewPhone.getText().toString().trim();
        if (TextUtils.isEmpty(val)) {
            Toast.makeText(context, context.getResources().getString(R.string.str_input_new_cert_phone), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ActivityUtil.isValidPhone(val)) {
            Toast.makeText(context, R.string.plz_correct_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        sendSmsCert(val);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is bound to a BaseBinding, whose fields are the views used throughout this
        // class.
        binding = (BaseBinding) DataBindingUtil.setContentView(this, R.layout.act_dormant_user);
        context = this;
        app = (MyApp) getApplicationContext();
        // The app components are set up before anything below uses app, such as getBaseUrl and
        // getJwtToken.
        if (!app.initialized) app.initComponents(context);

        // read intent extras
        readIntentExtras();

        // setup views
        setupViews();

        // fetch member info
        fetchMemberInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing both disposable sets disposes pending requests, so their callbacks do not touch
        // this screen's views after it is destroyed. The shared app.disposables is cleared too.
        app.disposables.clear();
        disposables.clear();
    }
}
