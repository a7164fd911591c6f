/*
 * Drives the first sign-up screen. The user enters a nickname, a phone number with its country
 * code, an SMS code and, on the email path, a password, then ticks consent boxes and submits.
 * Phone verification takes two server calls, requestSmsCert and then confirmSmsCode, and a
 * successful confirm sets the confirmed flag that the email path needs; editing the phone clears
 * that flag. After a successful join the class stores the uid, key and token, loads the member,
 * saves login data and reopens the login screen through a deep link. Each network call builds the
 * API client on a computation thread, flatMaps into an io-scheduled Single and handles the result
 * on the main thread.
 */
package com.mivedor.hotplace.ui.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyProgressDialog;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonCountryData;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.services.SeeonPushProvider;
import com.mivedor.hotplace.services.SeeonPushRegistService;
import com.mivedor.hotplace.structure.json.core.member;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.structure.json.function.join.req_join;
import com.mivedor.hotplace.structure.json.function.join.res_join;
import com.mivedor.hotplace.structure.json.function.release_info.req_release_info;
import com.mivedor.hotplace.structure.json.function.sms_cert.req_sms_cert;
import com.mivedor.hotplace.structure.json.function.sms_confirm.req_sms_confirm;

import app.util.ActivityUtil;
import retrofit2.Response;
import retrofit2.HttpException;
import app.util.Logger2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 회원가입 1단계화면
 */
public class ActJoinStep1 extends MyActivity 
{
    /**
     * Keys for the nested state bundle. SAVED_STATE_KEY is the outer key that onSaveInstanceState
     * and onCreate use.
     */
    public static final String SAVED_STATE_KEY = "ActJoinStep1";
    /**
     * Keys inside the nested bundle. onSaveInstanceState writes KEY_COUNTRY_CODE, KEY_CONFIRM,
     * KEY_PHONE and KEY_TEAM, and onCreate and onRestoreInstanceState read from that same bundle.
     */
    public static final String KEY_EMAIL1 = "ActJoinStep1.string.email1";
    public static final String KEY_EMAIL2 = "ActJoinStep1.string.email2";
    public static final String KEY_COUNTRY_CODE = "ActJoinStep1.string.contury.code";
    public static final String KEY_CONFIRM = "ActJoinStep1.boolean.confirm";
    public static final String KEY_PHONE = "ActJoinStep1.phone";
    public static final String KEY_MALE = "ActJoinStep1.integer.male";
    public static final String KEY_TEAM = "ActJoinStep1.integer.team";

    private MyApp app = null;
    private Context context = null;
    /**
     * Values of the "type" intent extra, which defaults to TYPE_EMAIL when the extra is absent.
     * The type decides which fields validateForm requires, which layouts initViews hides and which
     * req_join constructor submitJoin uses.
     */
    public static int TYPE_EMAIL = 0;
    public static int TYPE_SNS = 1;
    private int type;
    /**
     * Set only for TYPE_SNS, from the "sns_values" extra. submitJoin reads indices 0 to 3, so an
     * SNS join needs at least four entries, and onMemberLoaded stores the whole list as login
     * data.
     */
    private ArrayList<String> snsValues = null;
    /**
     * Filled with fifteen string resources in initViews, one per subemail resource.
     */
    public ArrayList<String> subEmails = null;
    public EditText nicknameEdit;
    public EditText phoneEdit;
    public EditText countryCodeEdit;
    public EditText confirmEdit;
    public EditText passwordEdit;
    public ImageButton checkAll;
    public ImageButton check1;
    public ImageButton check2;
    public ImageButton check3;
    public ImageButton check4;
    public ImageButton check5;
    public ImageButton emailCheck;
    public ImageButton smsCheck;
    public LinearLayout emailPassLayout;
    private RelativeLayout baseLayout = null;
    public LinearLayout passwordLayout = null;
    public Button getConfirmButton = null;
    public Button requestConfirmButton = null;
    public TextView writeButton = null;

    // status
    private boolean allAgreed;
    /**
     * Consent flags toggled by checkListener. validateForm requires agreeTerms, agreePrivacy and
     * agreeAge; smsAgreed, emailAgreed and agreeMarketing are sent in req_join.
     */
    private boolean agreeTerms;
    private boolean agreePrivacy;
    private boolean agreeAge;
    private boolean agreeMarketing;
    private boolean agreeSubscribe;
    private boolean smsAgreed;
    private boolean emailAgreed;

    // values
    private int team = 0;
    private String email;
    /**
     * Comes from the "nick_name" extra and prefills the nickname field in initViews; a null value
     * becomes an empty field.
     */
    private String nickName;

    // states
    private boolean submitting = false;
    /**
     * Becomes true only when onSmsConfirmResult sees code 200. phoneWatcher clears it on any phone
     * edit, and it is read back from saved state on recreation.
     */
    private boolean confirmed = false;
    /**
     * Starts true, so validateForm passes this check unless onEmailCheckResult has set it to
     * false.
     */
    private boolean emailUsable = true;
    /**
     * Created in fetchMemberAndLogin and dismissed when the member load succeeds or fails.
     */
    private MyProgressDialog progressDialog = null;

    // click listener (onClick)
    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Handles the four targets wired to clickListener in initViews: the country field, the
            // request-code button, the confirm-code button and the submit button.
            switch (v.getId())
            {
                // 국가번호 선택
                case R.id.txt_contury_code:
                    // onActivityResult checks for request code 0 before it takes the picked
                    // country.
                    Intent mIntent = new Intent(context, ActChoiceContury.class);
                    startActivityForResult(mIntent, 0);
                    break;
                // 전화번호인증
                case R.id.btn_get_confirm:
                {
                    // The trimmed phone is checked locally first, so an invalid number never
                    // reaches the server and only shows a toast.
                    if (ActivityUtil.isValidPhone(textOf(phoneEdit)))
                    {
                        try
                        {
                            // getCountryCodeDigits throws if the country text has no newline. The
                            // surrounding try keeps that exception from leaving the click handler.
                            requestSmsCert();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Toast.makeText(context, R.string.plz_correct_phone, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // 인증번호확인
                case R.id.btn_request_confirm:
                    try
                    {
                        // Building the confirm request can throw for the same reason as the cert
                        // request, and the exception is caught and logged here.
                        confirmSmsCode();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // 완료
                case R.id.btn_write:
                    // validateForm runs here and again inside submitJoin. When it fails here, its
                    // toast appears once and submitJoin is not called.
                    if (validateForm())
                    {
                        submitJoin();
                    }
                    break;
            }
        }
    };
    // 전화번호가 바뀌었을때 confirmed를 false로 만듦.
    TextWatcher phoneWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
        {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
        {
            // Any edit clears the confirmation, even retyping the same digits. The join then needs
            // a fresh SMS confirm for the number now in the field.
            if (confirmed)
            {
                confirmed = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };
    /**
     * Each consent case changes flags and falls through to updateCheckBoxes at the end. The detail
     * links in the default branch open a document and return before that repaint.
     */
    private View.OnClickListener checkListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                // 전체동의
                case R.id.bt_check_all:
                    // Toggle-all looks at agreeTerms, not allAgreed. If only the terms box is
                    // ticked, pressing "all" clears everything; if terms is unticked and every
                    // other box is ticked, pressing it sets everything.
                    if (!agreeTerms)
                    {
                        agreeTerms = true;
                        agreePrivacy = true;
                        agreeAge = true;
                        agreeMarketing = true;
                        agreeSubscribe = true;
                        emailAgreed = true;
                        smsAgreed = true;
                    }
                    else
                    {
                        agreeTerms = false;
                        agreePrivacy = false;
                        agreeAge = false;
                        agreeMarketing = false;
                        agreeSubscribe = false;
                        emailAgreed = false;
                        smsAgreed = false;
                    }
                    break;
                // 서비스이용약관
                case R.id.bt_check1:
                    agreeTerms = !agreeTerms;
                    break;
                // 개인정보처리방침
                case R.id.bt_check2:
                    agreePrivacy = !agreePrivacy;
                    break;
                // 14세 이상인방에 동의(체크박스)
                case R.id.bt_check3:
                    agreeAge = !agreeAge;
                    break;
                // 마케팅정보 수신 동의
                case R.id.bt_check4:
                    agreeMarketing = !agreeMarketing;
                    break;
                // 광고성 정보 수신목의(전체)
                case R.id.bt_check5:
                    // 광고성정보수신동의 체크 해제 시 EMAIL, SMS 모두 체크 해제
                    if(agreeSubscribe)
                    {
                        // Unticking subscribe also clears both channel boxes. Ticking it leaves
                        // email and SMS as they were, so subscribe can be on with neither channel
                        // on until one of them is toggled, which then recomputes it.
                        emailAgreed = false;
                        smsAgreed = false;
                        agreeSubscribe = false;
                    }
                    else
                    {
                        agreeSubscribe = true;
                    }
                    break;
                // 이메일 수신에 동의
                case R.id.bt_email:
                    // Toggling a channel recomputes agreeSubscribe from both channels, so it can
                    // turn subscribe off as well as on.
                    emailAgreed = !emailAgreed;
                    // EMAIL과 SMS중 하나가 선택되어 있으면 광고성정보수신동의 체크박스를 선택 상태로 바꿈.
                    // EMAIL, SMS 모두 체크 해제 시 광고성정보수신동의 체크 해제
                    agreeSubscribe = (emailAgreed || smsAgreed);
                    break;
                // SMS 수신에 동의
                case R.id.bt_sms:
                    smsAgreed = !smsAgreed;
                    // EMAIL과 SMS중 하나가 선택되어 있으면 광고성정보수신동의 체크박스를 선택 상태로 바꿈.
                    // EMAIL, SMS 모두 체크 해제 시 광고성정보수신동의 체크 해제
                    agreeSubscribe = (emailAgreed || smsAgreed);
                    break;
                default:
                    Intent intent;
                    ServerChooser serverChooser;
                    // Reached only for ids that match no consent case. The inner switch opens one
                    // of four documents, and any other id ends at the plain return below.
                    switch (view.getId())
                    {
                        // 이용 약관 보기
                        case R.id.tv_detail1:
                            intent = new Intent(context, ActWebView.class);
                            intent.putExtra("from", "terms");
                            // Each link asks ServerChooser for the URL of its own document
                            // constant, and all four put "terms" in the "from" extra.
                            serverChooser = ServerChooser.getServer(context);
                            intent.putExtra(Constant.INTENT_DATA_WEB_URL, serverChooser.getUrls(ServerChooser.TERMS1));
                            startActivity(intent);
                            return;
                        // 개인정보 처리 방침보기
                        case R.id.tv_detail2:
                            intent = new Intent(context, ActWebView.class);
                            intent.putExtra("from", "terms");
                            serverChooser = ServerChooser.getServer(context);
                            intent.putExtra(Constant.INTENT_DATA_WEB_URL, serverChooser.getUrls(ServerChooser.TERMS2));
                            startActivity(intent);
                            return;
                        case R.id.tv_detail4:
                            intent = new Intent(context, ActWebView.class);
                            intent.putExtra("from", "terms");
                            serverChooser = ServerChooser.getServer(context);
                            intent.putExtra(Constant.INTENT_DATA_WEB_URL, serverChooser.getUrls(ServerChooser.TERMS4));
                            startActivity(intent);
                            return;
                        case R.id.tv_detail5:
                            intent = new Intent(context, ActWebView.class);
                            intent.putExtra("from", "terms");
                            serverChooser = ServerChooser.getServer(context);
                            intent.putExtra(Constant.INTENT_DATA_WEB_URL, serverChooser.getUrls(ServerChooser.TERMS5));
                            startActivity(intent);
                            return;
                    }
                    // No flag changed in this branch, so returning here skips the repaint.
                    return;
            }
            // Runs after every consent case, so the box images are redrawn from the flags just
            // changed.
            updateCheckBoxes();
        }

    };
    /**
     * Receives one empty message from onMemberLoaded after the member data is saved. It starts the
     * login screen through the deep-link VIEW intent with auto-login requested, then finishes this
     * screen.
     */
    Handler loginHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Intent i = new Intent(Intent.ACTION_VIEW);

            // 기존 스택을 정리합니다
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // 로그인 화면을 딥링크로 시작합니다.
            i.setData(Uri.parse("seeonhotplacelogin://sns"));
            // 자동로그인을 할 것인가의 여부를 전달
            i.putExtra("isLogin", true);
            startActivity(i);
            finish();
        }
    };

    /**
     * 선택상태에 따라 체크박스의 이미지를 뿌려준다.
     */
    private void updateCheckBoxes()
    {
        // Each box image is set from its flag on every call, so one call after any flag change
        // brings all eight images in line.
        check1.setBackgroundResource(agreeTerms ? R.drawable.icon_check_on : R.drawable.icon_check_off);
        check2.setBackgroundResource(agreePrivacy ? R.drawable.icon_check_on : R.drawable.icon_check_off);
        check3.setBackgroundResource(agreeAge ? R.drawable.icon_check_on : R.drawable.icon_check_off);
        check4.setBackgroundResource(agreeMarketing ? R.drawable.icon_check_on : R.drawable.icon_check_off);
        check5.setBackgroundResource(agreeSubscribe ? R.drawable.icon_check_on : R.drawable.icon_check_off);
        emailCheck.setBackgroundResource(emailAgreed ? R.drawable.icon_check_on : R.drawable.icon_check_off);
        smsCheck.setBackgroundResource(smsAgreed ? R.drawable.icon_check_on : R.drawable.icon_check_off);

        // 전체 동의를 위한 체크
        allAgreed = agreeTerms && agreePrivacy && agreeAge && agreeMarketing && agreeSubscribe;
        // The all box is on only when all five main flags are on. Email and SMS count only through
        // agreeSubscribe, which can be on without either of them.
        checkAll.setBackgroundResource(allAgreed ? R.drawable.icon_check_on : R.drawable.icon_check_off);
    }

    /**
     * 입력값과 필수 체크박스에 체크가 되었는지 검사한다.
     */
    private boolean validateForm()
    {
        // Checks run in a fixed order and only the first failure shows a toast. The email type
        // also needs a nickname, a password of eight or more characters, a confirmed phone and a
        // usable email before the three required consents.
        if (type == TYPE_EMAIL)
        {
            // textOf trims the input, so a nickname of only spaces counts as empty.
            if (textOf(nicknameEdit).equals(""))
            {
                Toast.makeText(context, R.string.plz_nickname, Toast.LENGTH_SHORT).show();
            }
            else if (textOf(passwordEdit).length() < 8)
            {
                // The length is taken after trimming, so "  abcdefg " is seven characters and
                // fails the check.
                Toast.makeText(context, R.string.plz_over_8char_password, Toast.LENGTH_SHORT).show();
            }
            else if (!confirmed)
            {
                Toast.makeText(context, R.string.plz_confirm_phone_for_join, Toast.LENGTH_SHORT).show();
            }

            else if (!emailUsable)
            {
                Toast.makeText(context, R.string.plz_check_email, Toast.LENGTH_SHORT).show();
            }
            else if (!agreeTerms)
            {
                Toast.makeText(context, R.string.must_agree_to_use_app, Toast.LENGTH_SHORT).show();
            }
            else if (!agreePrivacy)
            {
                Toast.makeText(context, R.string.must_agree_to_use_app2, Toast.LENGTH_SHORT).show();
            }
            else if (!agreeAge)
            {
                Toast.makeText(context, R.string.under_14years_cannot_join, Toast.LENGTH_SHORT).show();
            }
            else
            {
                return true;
            }
        }
        else
        {
            // Every type other than TYPE_EMAIL is checked only for the three required consents;
            // here the phone does not have to be confirmed.
            if (!agreeTerms)
            {
                Toast.makeText(context, R.string.must_agree_to_use_app, Toast.LENGTH_SHORT).show();
            }
            else if (!agreePrivacy)
            {
                Toast.makeText(context, R.string.must_agree_to_use_app2, Toast.LENGTH_SHORT).show();
            }
            else if (!agreeAge)
            {
                Toast.makeText(context, R.string.under_14years_cannot_join, Toast.LENGTH_SHORT).show();
            }
            else
            {
                return true;
            }
        }

        return false;
    }

    /**
     * 회원정보 조회 실패 시 처리
     */
    private void showMemberError(Throwable e)
    {
        // Only an HttpException carries a server body. Any other Throwable fails the cast, lands
        // in the catch and shows nothing.
        try
        {
            HttpException httpError = (HttpException) e;
            Response<?> response = httpError.response();

            // The error body is parsed as a ResBase JSON object. A missing body or a body that is
            // not JSON throws and is caught, and no toast appears.
            String errorStr = response.errorBody().string();
            ResBase res = new Gson().fromJson(errorStr, ResBase.class);
            if (res.message != null)
            {
                Toast.makeText(context, res.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * 전화번호인증요청 실패시 처리
     */
    private void handleSmsCertError(Throwable e)
    {
        try
        {
            HttpException httpError = (HttpException) e;
            Response<?> response = httpError.response();

            String errorStr = response.errorBody().string();
            ResBase res = new Gson().fromJson(errorStr, ResBase.class);
            // Code 330 shows the same toast as the local phone check. Code 303 first tries the
            // already-joined dialog with the server message as the account type, and shows the
            // already_phone toast only when the message is null or the dialog does not know the
            // type.
            switch (res.errorCode)
            {
                case 330:
                    Toast.makeText(context, R.string.plz_correct_phone, Toast.LENGTH_SHORT).show();
                    break;
                case 303:
                    // This local shadows the type field, so the dialog gets the server's account
                    // letter, not the sign-up type.
                    String type = res.message;
                    if (type != null)
                    {
                        if (showAlreadyJoinedDialog(type))
                        {
                            return;
                        }
                    }
                    Toast.makeText(context, R.string.already_phone, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // For every other code the server message is shown only when it is non-empty;
                    // otherwise the failure stays silent.
                    if (!TextUtils.isEmpty(res.message))
                    {
                        Toast.makeText(context, res.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * 인증번호확인 실패시 처리
     */
    private void handleSmsConfirmError(Throwable e)
    {
        try
        {
            HttpException httpError = (HttpException) e;
            Response<?> response = httpError.response();

            String errorStr = response.errorBody().string();
            ResBase res = new Gson().fromJson(errorStr, ResBase.class);
            // Unlike the cert handler, a missing message falls back to the generic
            // connection-failure toast. Parse failures still end silently in the catch.
            String shortMessage = res.message;
            if (shortMessage != null)
            {
                Toast.makeText(context, shortMessage, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Takes the text between the first "+" and the first newline, which matches the "+code\nname"
     * form written by onActivityResult. For example, "+44\nUK" gives indices 1 to 3 and returns
     * "44". With no "+" the start becomes 0; with no newline the end is -1 and substring throws.
     */
    private String getCountryCodeDigits()
    {
        String txt = textOf(countryCodeEdit);
        return txt.substring(txt.indexOf("+") + 1, txt.indexOf("\n")).trim();
    }

    /**
     * Almost every field read goes through this trim. The nickname sent in submitJoin is read
     * untrimmed, while the nickname stored in onJoinResult goes through here.
     */
    private String textOf(EditText editText)
    {
        return editText.getText().toString().trim();
    }

    /**
     * 서버 요청 실패 시 메시지 표시
     */
    private void showJoinError(Throwable e)
    {
        // Also serves as the error handler for requestReleaseInfo. It shows only a server message,
        // and non-HTTP errors fail the cast silently.
        try
        {
            HttpException httpError = (HttpException) e;
            Response<?> response = httpError.response();

            String errorStr = response.errorBody().string();
            ResBase res = new Gson().fromJson(errorStr, ResBase.class);
            String shortMessage = res.message;
            if (shortMessage != null)
            {
                Toast.makeText(context, shortMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns at once while a join is pending, so repeated taps send one request. It validates
     * again before it builds anything.
     */
    public void submitJoin()
    {
        if (submitting == true)
        {
            return;
        }
        if (!validateForm())
        {
            submitting = false;
            return;
        }

        // Set before the request is built. Only onJoinResult and the error callback below reset
        // it.
        submitting = true;
        // For the SNS type, validateForm does not look at the nickname, so this raw-length test is
        // the only nickname check on that path.
        if(nicknameEdit.length() > 0)
        {
            String nickname = ((nicknameEdit.getText().toString()));
            req_join req = null;
            String countryCode = getCountryCodeDigits();

            try
            {
                // SNS requests pass snsValues entries 0, 3, 1 and 2 in that order and no password.
                // Email requests pass an empty string in that slot and then the trimmed password.
                if (type == TYPE_SNS)
                {
                    req = new req_join(nickname, countryCode, textOf(phoneEdit), snsValues.get(0),
                            snsValues.get(3), snsValues.get(1), snsValues.get(2), smsAgreed, emailAgreed, agreeMarketing);
                }
                else
                {
                    req = new req_join(nickname, countryCode, textOf(phoneEdit),
                            "", textOf(passwordEdit), smsAgreed, emailAgreed, agreeMarketing);
                }

                // req is assigned more than once, so the lambda captures this effectively final
                // copy, as Java requires.
                req_join finalReq = req;
                // The client is created on a computation thread, joinSingle moves the call to io,
                // and the result is delivered on the main thread so the handlers can touch views.
                Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                        .subscribeOn(Schedulers.computation())
                        .flatMap((APIInterface api) -> joinSingle(finalReq, api))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onJoinResult, e -> {
                            submitting = false;
                            // A failure without an HTTP response gets the generic connection
                            // toast. showJoinError still runs, but its cast fails, so it adds
                            // nothing for such errors.
                            if (!(e instanceof HttpException))
                            {
                                Toast.makeText(context, R.string.msg_connect_fail, Toast.LENGTH_SHORT).show();
                            }
                            showJoinError(e);
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each wrapper sends the stored JWT and subscribes on io. The member, release, cert and
     * confirm calls also pass NetworkModule's header value, and the join call does not.
     */
    private SingleSource<res_get_member> getMemberSingle(int uid, APIInterface api) throws Exception
    {
        return api.get_member(app.getJwtToken(), NetworkModule.getHeaderValue(context), ""+uid)
                .subscribeOn(Schedulers.io());
    }
    private SingleSource<res_join> joinSingle(req_join req, APIInterface api) throws Exception
    {
        return api.join(app.getJwtToken(), req)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The uid goes into the path as a string and is read from the stored member info at call time,
     * not passed in by the caller.
     */
    private SingleSource<Response<Void>> releaseInfoSingle(req_release_info req, APIInterface api) throws Exception
    {
        return api.release_info(app.getJwtToken(), NetworkModule.getHeaderValue(context), ""+SeeonStatus.getMyInfo(context).getMeInfo().uid, req)
                .subscribeOn(Schedulers.io());
    }
    private SingleSource<Response<Void>> smsCertSingle(req_sms_cert req, APIInterface api) throws Exception
    {
        return api.sms_cert(app.getJwtToken(), NetworkModule.getHeaderValue(context), req)
                .subscribeOn(Schedulers.io());
    }
    private SingleSource<Response<Void>> smsConfirmSingle(req_sms_confirm req, APIInterface api) throws Exception
    {
        return api.sms_confirm(app.getJwtToken(), NetworkModule.getHeaderValue(context), req)
                .subscribeOn(Schedulers.io());
    }

    /**
     * onCreate sets type and nickName before it calls this, and both are read here to prefill the
     * nickname field and to hide the email layouts.
     */
    public void initViews()
    {
        subEmails = new ArrayList<String>();
        subEmails.add(getString(R.string.subemail_1));
        subEmails.add(getString(R.string.subemail_2));
        subEmails.add(getString(R.string.subemail_3));
        subEmails.add(getString(R.string.subemail_4));
        subEmails.add(getString(R.string.subemail_5));
        subEmails.add(getString(R.string.subemail_6));
        subEmails.add(getString(R.string.subemail_7));
        subEmails.add(getString(R.string.subemail_8));
        subEmails.add(getString(R.string.subemail_9));
        subEmails.add(getString(R.string.subemail_10));
        subEmails.add(getString(R.string.subemail_11));
        subEmails.add(getString(R.string.subemail_12));
        subEmails.add(getString(R.string.subemail_13));
        subEmails.add(getString(R.string.subemail_14));
        subEmails.add(getString(R.string.subemail_15));

        baseLayout = (RelativeLayout) findViewById(R.id.ly_Base);

        MyTopTitle titleView = (MyTopTitle) findViewById(R.id.header);
        titleView.setTitleName(getString(R.string.join));
        titleView.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

        emailPassLayout = (LinearLayout) findViewById(R.id.email_pass_layout);
        passwordLayout =  (LinearLayout) findViewById(R.id.layout_password);
        // 닉네임
        nicknameEdit = (EditText) findViewById(R.id.txt_nickname);
        nicknameEdit.setText(nickName != null ? nickName : "");
        // 국가번호
        countryCodeEdit = (EditText) findViewById(R.id.txt_contury_code);
        // This is the default country text. onActivityResult later replaces it with "+code\nname",
        // the form getCountryCodeDigits parses.
        countryCodeEdit.setText(SeeonCountryData.getKoreaCodeData(context));
        countryCodeEdit.setOnClickListener(clickListener);
        // 전화번호
        phoneEdit = (EditText) findViewById(R.id.txt_phone_num);
        // The watcher is attached here, so any later setText on the phone, including a state
        // restore, clears confirmed.
        phoneEdit.addTextChangedListener(phoneWatcher);
        // 인증번호
        confirmEdit = (EditText) findViewById(R.id.txt_confirm_num);
        // password
        passwordEdit = (EditText) findViewById(R.id.txt_password);


        // Request confirm code button
        getConfirmButton = (Button) findViewById(R.id.btn_get_confirm);
        getConfirmButton.setOnClickListener(clickListener);

        // Confirm code button
        requestConfirmButton = (Button) findViewById(R.id.btn_request_confirm);
        requestConfirmButton.setOnClickListener(clickListener);

        // 이용약관동의 체크박스
        checkAll = (ImageButton) findViewById(R.id.bt_check_all);
        check1 = (ImageButton) findViewById(R.id.bt_check1);
        check2 = (ImageButton) findViewById(R.id.bt_check2);
        check3 = (ImageButton) findViewById(R.id.bt_check3);
        check4 = (ImageButton) findViewById(R.id.bt_check4);
        check5 = (ImageButton) findViewById(R.id.bt_check5);
        emailCheck = (ImageButton) findViewById(R.id.bt_email);
        smsCheck = (ImageButton) findViewById(R.id.bt_sms);
        checkAll.setOnClickListener(checkListener);
        check1.setOnClickListener(checkListener);
        check2.setOnClickListener(checkListener);
        check3.setOnClickListener(checkListener);
        check4.setOnClickListener(checkListener);
        check5.setOnClickListener(checkListener);
        emailCheck.setOnClickListener(checkListener);
        smsCheck.setOnClickListener(checkListener);
        findViewById(R.id.tv_detail1).setOnClickListener(checkListener);
        findViewById(R.id.tv_detail2).setOnClickListener(checkListener);
        findViewById(R.id.tv_detail4).setOnClickListener(checkListener);
        findViewById(R.id.tv_detail5).setOnClickListener(checkListener);

        // 완료
        writeButton = (TextView) findViewById(R.id.btn_write);
        writeButton.setOnClickListener(clickListener);

        // SNS joins hide the email and password inputs. Their values are read only on the email
        // paths.
        if (type == TYPE_SNS)
        {
            emailPassLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For types other than T, F, E, P and K it returns false and shows nothing, so the caller can
     * show its own toast. For those five types it shows a non-cancelable yes/no dialog and returns
     * true at once, before the user answers.
     */
    public boolean showAlreadyJoinedDialog(final String type)
    {
        String message = null;

        if (type.equals("T") || type.equals("F"))
        {
            if (type.equals("T"))
            {
                message = getResources().getString(R.string.already_joined_twt);
            }
            else
            {
                message = getResources().getString(R.string.already_joined_facebook);
            }
        }
        else if (type.equals("E") || type.equals("P"))
        {
            message = getResources().getString(R.string.already_joined_email);
        }
        else if (type.equals("K"))
        {
            message = getResources().getString(R.string.already_joined_kakao);
        }
        else
        {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false).
                setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {

                            }
                        });

        // Yes finishes this screen with RESULT_OK and the type. For E or P it also sends the
        // trimmed phone and the raw country text, which still holds its "+" and newline.
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                if (type.equals("T") || type.equals("F") || type.equals("K"))
                {
                }
                else if (type.equals("E") || type.equals("P"))
                {
                    intent.putExtra("phone", textOf(phoneEdit));
                    intent.putExtra("country", textOf(countryCodeEdit));
                }
                else
                {
                    return;
                }

                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
        builder.show();

        return true;
    }

    /**
     * Called after a successful SMS confirm. The uid comes from stored member info, the result is
     * only checked for null, and errors go to showJoinError.
     */
    public void requestReleaseInfo()
    {
        req_release_info req = new req_release_info(""+SeeonStatus.getMyInfo(context).getMeInfo().uid);

        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap((APIInterface api) -> releaseInfoSingle(req, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReleaseResult, e -> showJoinError(e));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the country picker uses request code 0. Its code and name are joined with a newline
        // and prefixed with "+", the form getCountryCodeDigits expects.
        if (resultCode == RESULT_OK && requestCode == 0)
        {
            String codeName = data.getStringExtra("code") + "\n" + data.getStringExtra("name");
            countryCodeEdit.setText("+" + codeName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.joinstep1_view);
        context = this;
        app = (MyApp) getApplication();
        // Shared app components are set up once, before the network calls below read the base URL
        // and token.
        if (!app.initialized)
        {
            app.initComponents(context);
        }

        Intent i = getIntent();

        // A missing extra gives TYPE_EMAIL. snsValues is read only for TYPE_SNS and stays null
        // otherwise.
        type = i.getIntExtra("type", TYPE_EMAIL);
        if (type == TYPE_SNS)
        {
            snsValues = i.getStringArrayListExtra("sns_values");
        }
        nickName = i.getStringExtra("nick_name");

        initViews();
        // The email type hides the keyboard; SNS focuses the phone field and shows the keyboard,
        // since phone verification is the first step there.
        if (type == TYPE_EMAIL)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }
        else
        {
            phoneEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(phoneEdit, 0);
        }

        // State is read from the nested bundle. The phone text is set before confirmed, because
        // each setText fires phoneWatcher and would otherwise clear the restored flag.
        if (savedInstanceState != null)
        {
            Bundle bundle = savedInstanceState.getParcelable(SAVED_STATE_KEY);
            if (bundle != null)
            {
                String countryCode = bundle.getString(KEY_COUNTRY_CODE);
                String phone = bundle.getString(KEY_PHONE);
                int male = bundle.getInt(KEY_MALE);

                if (phone != null && phone.length() > 0)
                {
                    phoneEdit.setText(phone);
                }
                // With no saved country code this sets a null text, which replaces the default set
                // in initViews.
                countryCodeEdit.setText(countryCode);
                phoneEdit.setText(phone);
                confirmed = bundle.getBoolean(KEY_CONFIRM, false);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The views' own restore sets the phone text again and fires phoneWatcher, so the saved
        // confirmation is read back after it.
        Bundle bundle = savedInstanceState.getParcelable(SAVED_STATE_KEY);
        if (bundle != null)
        {
            confirmed = bundle.getBoolean(KEY_CONFIRM, false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        app.disposables.clear();
    }

    /**
     * Hides the keyboard from the password field on pause. Any exception, for example from a
     * missing field, is ignored.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        } catch (Exception e)
        {

        }
    }

    /**
     * Saves everything in one nested bundle under SAVED_STATE_KEY. Saving confirmed lets a
     * verified phone survive recreation without a new SMS round.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        Bundle bundle = new Bundle();
        String countryCode = textOf(countryCodeEdit);
        boolean confirmed = this.confirmed;
        String phone = textOf(phoneEdit);

        int male = team;

        bundle.putString(KEY_COUNTRY_CODE, countryCode);
        bundle.putBoolean(KEY_CONFIRM, confirmed);
        bundle.putString(KEY_PHONE, phone);
        bundle.putInt(KEY_TEAM, male);

        savedInstanceState.putParcelable(SAVED_STATE_KEY, bundle);
    }

    /**
     * Hides the form behind a progress dialog and starts the push registration service. It then
     * loads the member by the uid that onJoinResult just stored, and success continues in
     * onMemberLoaded.
     */
    public void fetchMemberAndLogin()
    {
        // Shown here and dismissed in onMemberLoaded, or when the member request fails.
        progressDialog = MyProgressDialog.show(context, "", "", true, true);
        baseLayout.setVisibility(View.INVISIBLE);

        Intent intent = new Intent(context, SeeonPushRegistService.class);
        context.startService(intent);

        // This uid was stored by onJoinResult just before this method was called.
        int uid = SeeonStatus.getMyInfo(context).getUid();

        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap((APIInterface api) -> getMemberSingle(uid, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMemberLoaded, e -> {
                    progressDialog.dismiss();
                    baseLayout.setVisibility(View.VISIBLE);
                    showMemberError(e);
                });

    }

    /**
     * 가입성공
     */
    private void onJoinResult(res_join res)
    {
        // The join request is no longer in flight.
        submitting = false;
        // submitting is reset before these early returns, so the user can submit again after an
        // empty reply.
        if (res == null)
            return;

        if (res.data == null)
            return;

        // Stops before touching views or starting work on a screen that is already closing.
        if (ActivityUtil.isFinishingOrDestroyed(this))
            return;

        // Success needs a uid above zero and a non-null, non-empty key. A reply with uid 0, for
        // example, shows the fail_join toast instead.
        member member = res.data;
        int uid = member.uid;
        String netKey = member.key;
        // 성공
        if (uid > 0 && netKey != null && netKey.length() > 0)
        {
            SeeonStatus.getMyInfo(context).setNickName(textOf(nicknameEdit));
            SeeonStatus.getMyInfo(context).setUid(uid);
            SeeonStatus.getMyInfo(context).setNetKey(netKey);

            // 가입 응답으로 받은 토큰을 저장한다.
            app.prefCtrl.setSpJwtToken(res.data.siksinOauth);
            // 회원가입 후 회원의 uid를 서버로 전송하기 위한 flag를 초기화
            SharedPreferences sharedPreferences = context.getSharedPreferences(SeeonPushProvider.TAG, Context.MODE_PRIVATE);
            // commit writes synchronously, so the flag is stored before fetchMemberAndLogin starts
            // the push service below.
            sharedPreferences.edit().putBoolean(SeeonPushProvider.EXTRA_KEY_JOINED, false).commit();

            fetchMemberAndLogin();
        }
        // 회원가입실패
        else
        {
            Toast.makeText(context, R.string.fail_join, Toast.LENGTH_SHORT).show();
        }
    }

    private void onReleaseResult(Response<Void> res)
    {
        if (res == null)
            return;

        res.code();
    }

    /**
     * 전화번호 인증 신청
     */
    private void onSmsCertResult(Response<Void> res)
    {
        // Only code 200 shows the code-sent toast. Any other code that reaches this method shows
        // nothing.
        if (res == null)
            return;

        // 전화번호인증신청이 성공
        if (res.code() == 200)
        {
            Toast.makeText(context, R.string.confirm_send_ok, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 전화번호인증요청완료
     */
    private void onSmsConfirmResult(Response<Void> res)
    {
        if (res == null)
            return;

        // Only 200 marks the phone confirmed. The release-info request started here does not
        // affect the flag, whatever its outcome.
        if (res.code() == 200)
        {
            requestReleaseInfo();
            confirmed = true;
            Toast.makeText(context, R.string.confirm_ok, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void onEmailCheckResult(Response<Void> res)
    {
        if (res == null)
            return;

        // 사용할 수 있는 이메일
        if (res.code() == 200)
        {
            // This method is the only place in the class that changes emailUsable.
            emailUsable = true;
            Toast.makeText(context, R.string.usable_email, Toast.LENGTH_SHORT).show();
        }
        // 사용할 수 없는 이메일
        else
        {
            emailUsable = false;
            Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null reply or null data returns early. Otherwise the member is saved, login data is stored
     * by type, and control passes to loginHandler.
     */
    private void onMemberLoaded(res_get_member res)
    {
        if (res == null)
            return;

        if (res.data == null)
            return;

        Logger2.debug("strJsonObj =>", new Gson().toJson(res));

        app.saveMemberInfo(context, res);

        if (type == TYPE_EMAIL)
        {
            // The email path stores the trimmed phone, the country digits and the trimmed password
            // as the login data that the login screen reuses. The SNS path stores snsValues
            // instead.
            SeeonStatus.getMyInfo(context).setPhoneLoginData(textOf(phoneEdit), getCountryCodeDigits(), textOf(passwordEdit));
        }
        else
        {
            SeeonStatus.getMyInfo(context).setSNSLoginData(snsValues);
        }

        progressDialog.dismiss();
        // loginHandler handles the message by starting the login screen and finishing this one.
        loginHandler.sendEmptyMessage(0);
    }

    /**
     * 전화번호 인증 신청
     */
    private void requestSmsCert()
    {
        // Sends the country digits and the trimmed phone. Success goes to onSmsCertResult and
        // failures go to handleSmsCertError.
        req_sms_cert req = new req_sms_cert(getCountryCodeDigits(), textOf(phoneEdit), false);

        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap((APIInterface api) -> smsCertSingle(req, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSmsCertResult, e -> handleSmsCertError(e));
    }

    private void confirmSmsCode()
    {
        // The number is read again from the fields at confirm time, so an edit after the code was
        // requested changes the number being confirmed. That edit also clears confirmed.
        req_sms_confirm req = new req_sms_confirm(""+getCountryCodeDigits(),  textOf(phoneEdit),  textOf(confirmEdit));

        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap((APIInterface api) -> smsConfirmSingle(req, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSmsConfirmResult, e -> handleSmsConfirmError(e));
    }
}
