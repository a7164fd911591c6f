/*
 * Profile settings screen where the signed-in user edits nickname, profile text, email and phone,
 * changes the profile photo, and saves the result both to the server and to the cached user held
 * by SeeonStatus. Each server call has the same RxJava shape: the APIInterface is built on a
 * computation thread, the request runs on the io scheduler, and the result is handled on the main
 * thread. Most of these subscriptions are kept in disposables and cleared in onDestroy. Two flags
 * gate saving: emailConfirm when an email is entered and phoneConfirm when it is not. User edits
 * clear them, and the email check or a successful SMS confirm sets them again. A photo change goes
 * through the photo editor, a multipart upload and then a profile-image API call, and any saved
 * change sets profileChanged so that finish reports RESULT_OK.
 */
package com.mivedor.hotplace.ui.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.components.MyUserPhoto;
import com.mivedor.hotplace.core.data.SeeonCountryData;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.gif.MyGifView;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.network.HttpMultipartPostImage;
import com.mivedor.hotplace.core.network.MyMultipartInterface;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.core.photo.SeeonPhotoEditor2;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.email_check.req_email_check;
import com.mivedor.hotplace.structure.json.function.release_info.req_release_info;
import com.mivedor.hotplace.structure.json.function.sms_cert.req_sms_cert;
import com.mivedor.hotplace.structure.json.function.sms_confirm.req_sms_confirm;
import com.mivedor.hotplace.structure.json.function.update_memer.req_update_member;

import retrofit2.Response;
import app.util.AesCrypto;
import app.util.DimensionUtil;
import retrofit2.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.ImageOptionsFactory;
import app.util.MediaUrlBuilder;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * Also serves as the click listener for the photo, SMS, country, email-domain, email-check and
 * account buttons, dispatching on the view id in onClick.
 */
public class ActProfileSetting extends MyActivity implements View.OnClickListener {

    public static final String extraKeyCover = "EXTRA_KEY_COVER";
    /**
     * The domain dialog reads the tapped index from this list, so its 15 entries must line up with
     * the items of R.array.alert_dialog_subemail; the subemail_15 entry switches emailEt2 to typed
     * input.
     */
    ArrayList<String> subEmailList;
    /**
     * contury_code holds text in the form "+code\nname", which getCountryCode parses; phone_num
     * and confirm_num belong to the SMS confirm layout, and phoneEt shows the confirmed number.
     */
    EditText nicknameEt, profileEt, emailEt1, emailEt2, phoneEt, contury_code, phone_num, confirm_num;
    Button emailCheckBt, confirmBt, btn_get_confirm, btn_request_confirm, btn_user_manage, btn_user_leave;
    private Activity activity = null;
    private Context context = null;
    private MyApp app = null;
    private HttpMultipartPostImage uploader = null;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Number that onProfileSaved encrypts into the cached user; it stays null until an SMS confirm
     * succeeds or a save falls back to phoneEt.
     */
    private String phoneNum;
    /**
     * Starts true so an untouched, prefilled email passes validateInput; it is cleared by typing
     * in emailEt1 or picking a domain, and set again only by a 200 from the email check.
     */
    private boolean emailConfirm = true;
    /**
     * Starts true and is cleared as soon as phone_num gets any text; only a successful SMS confirm
     * sets it back, and validateInput reads it only when the email local part is empty.
     */
    private boolean phoneConfirm = true;
    /**
     * Set by a successful profile save or a profile photo change; finish reads it to report
     * RESULT_OK.
     */
    private boolean profileChanged = false;
    private MyUserPhoto ivUser;
    private MyGifView imgCover;
    private ImageView imageView1;

    /**
     * Both option sets are created in onCreate: options (create(true)) for the user photo and
     * imgCoverOptions (create(false)) for the cover image.
     */
    public DisplayImageOptions options;
    public DisplayImageOptions imgCoverOptions;

    /**
     * Maps the dialog index to an editor mode: 0 is camera, 1 is gallery, and any other index
     * returns without launching anything. Both modes use TAKE_CAMERA as the request code, which is
     * why onActivityResult handles camera and gallery results in one branch.
     */
    private void openPhotoEditor(int which) {
        Intent it = null;
        switch (which) {
            case 0:
                it = new Intent(this, SeeonPhotoEditor2.class);
                it.putExtra("mode", SeeonPhotoEditor2.TAKE_CAMERA);
                break;
            case 1:
                it = new Intent(this, SeeonPhotoEditor2.class);
                it.putExtra("mode", SeeonPhotoEditor2.TAKE_GALLERY);
                break;
        }
        if (it == null) {
            return;
        }
        it.putExtra(SeeonPhotoEditor2.KEY_IS_PROFILE, true);
        startActivityForResult(it, SeeonPhotoEditor2.TAKE_CAMERA);
    }

    /**
     * Reached only from permissionListener after the camera permission is granted; the chosen row
     * index goes straight to openPhotoEditor.
     */
    private void showProfileImageDialog() {

        new AlertDialog.Builder(this)
                .setTitle(R.string.change_profile_img)
                .setItems(R.array.add_img_with_gif2,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openPhotoEditor(which);
                            }
                        })
                .show();
    }

    /**
     * Only an HttpException with a JSON body produces a toast. The server message is used
     * when present and a generic one otherwise. Any other failure is only logged.
     */
    private void showConfirmError(Throwable throwable) {
        try {
            HttpException e = (HttpException) throwable;
            String errorJson = e.response().errorBody().string();
            Gson gson = new Gson();
            ResBase res = gson.fromJson(errorJson, ResBase.class);
            String message = res.message;
            Toast t;
            if (message != null) {
                t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            } else {
                t = Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT);
            }
            t.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The throwable is not inspected, so every failure of the member update shows the same
     * save_fail toast.
     */
    private void showSaveError(Throwable throwable) {
        Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the text between the first "+" and the first newline. For "+44\nUK" the indexes are 0
     * and 3, giving substring(1, 3) = "44". The text must contain a newline after the code, or
     * substring throws; with no "+" at all, parsing starts at index 0.
     */
    private String getCountryCode() {
        String str = getTrimmedText(contury_code);


        int index = str.indexOf("+");
        int index2 = str.indexOf("\n");

        return str.substring(index + 1, index2).trim();
    }

    /**
     * Runs only after onSaveClicked has passed validateInput. Gender is always sent as "M",
     * matching what onProfileSaved writes locally. A success goes to onProfileSaved and any error
     * to showSaveError.
     */
    private void submitProfileUpdate() {

        String nickname = getTrimmedText(nicknameEt);
        String email = getEmailAddress();
        String countryCode = getCountryCode();
        String gender = "M";
        String profile = getTrimmedText(profileEt);

        req_update_member req_update = new req_update_member(nickname, profile, null, email, countryCode, null, gender);
        // Single.just carries the API object into flatMap; the request itself is moved to io by
        // its own subscribeOn, and observeOn puts both callbacks on the main thread so they can
        // touch views.
        disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(api -> updateMemberRequest(req_update, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onProfileSaved(response), e -> showSaveError(e)));
    }

    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Asks the server to send an SMS code to phone_num with the code parsed from contury_code;
     * onClick calls this only after isValidPhoneNumber passes, and server error codes are turned
     * into toasts by showPhoneCertError.
     */
    private void requestPhoneCert() {

        req_sms_cert req = new req_sms_cert(getCountryCode(), getTrimmedText(phone_num), false);
        disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(api -> smsCertRequest(req, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onCertSent(response), e -> showPhoneCertError(e)));
    }

    /**
     * phoneNum is set only when the confirm succeeds, so a later profile save stores this number.
     */
    private void requestPhoneConfirm() {
        req_sms_confirm req = new req_sms_confirm("" + getCountryCode(), getTrimmedText(phone_num), getTrimmedText(confirm_num));
        disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(api -> smsConfirmRequest(req, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onConfirmResult(response), e -> showConfirmError(e)));
    }

    /**
     * Only a 200 produces the "sent" toast; any other code is dropped without a message.
     */
    private void onCertSent(Response<Void> r) {
        if (r == null) return;
        if (r.code() != 200) {
            return;
        }
        Toast.makeText(context, R.string.confirm_send_ok, Toast.LENGTH_SHORT).show();
    }

    /**
     * On a 200, it sends release info, marks the phone confirmed, copies the number into phoneEt
     * and phoneNum, updates the cached user and hides the confirm layout. Any other code only
     * shows the connection-failure toast.
     */
    private void onConfirmResult(final Response<Void> r) {
        if (r == null) return;
        Toast t;
        if (r.code() == 200) {
            sendReleaseInfo();
            phoneConfirm = true;
            phoneEt.setText(phone_num.getText());
            phoneNum = getTrimmedText(phoneEt);
            try {
                SeeonStructure.User meInfo = SeeonStatus.getMyInfo(ActProfileSetting.this).getMeInfo();
                // The cached user stores the phone encrypted with AesCrypto, the same form
                // initViews decrypts. If encryption throws, the cached user is left unchanged and
                // the failure is only logged.
                meInfo.phone = AesCrypto.encrypt(getTrimmedText(phoneEt));
                SeeonStatus.getMyInfo(ActProfileSetting.this).setMeInfo(meInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hides the layout that the btnConfirm click made visible, so a new confirm needs
            // another tap on that button.
            findViewById(R.id.confirmLayout).setVisibility(View.GONE);
            t = Toast.makeText(context, R.string.confirm_ok_and_save, Toast.LENGTH_SHORT);
        } else {
            t = Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT);
        }
        t.show();
    }

    /**
     * Maps the errorCode in the JSON error body to a toast: 303 shows already_phone, 330 shows
     * plz_correct_phone, and anything else shows the connection-failure text. A non-HTTP throwable
     * fails the cast and is only logged.
     */
    private void showPhoneCertError(Throwable e) {
        try {
            Toast t;
            HttpException err = (HttpException) e;
            String errorJson = err.response().errorBody().string();
            Gson gson = new Gson();
            ResBase res = gson.fromJson(errorJson, ResBase.class);
            int errorCode = res.errorCode;
            switch (errorCode) {
                case 303:
                    t = Toast.makeText(context, R.string.already_phone, Toast.LENGTH_SHORT);
                    break;
                case 330:
                    t = Toast.makeText(context, R.string.plz_correct_phone, Toast.LENGTH_SHORT);
                    break;
                default:
                    t = Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT);
                    break;
            }
            t.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Dashes and spaces are removed first, then the rest must be 9 to 25 characters long and all
     * digits. For example, "010-1234-5678" becomes "01012345678" (11 digits) and passes, while
     * "1234-5678" becomes 8 digits and fails.
     */
    private boolean isValidPhoneNumber(String phone) {
        boolean phoneFlag = false;
        phone = phone.replace("-", "");
        phone = phone.replace(" ", "");
        if (phone.length() <= 25 && phone.length() >= 9) {
            for (int i = 0; i < phone.length(); i++) {
                // Character.digit returns -1 for any character that is not a decimal digit in
                // radix 10, so a single letter or "+" rejects the whole number.
                if (Character.digit(phone.charAt(i), 10) < 0) {
                    return phoneFlag;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any response code other than 200 is ignored without a message. phoneNum holds the number set
     * by a successful confirm in onConfirmResult and otherwise falls back to phoneEt. The local copy of the user is
     * updated only after the server accepts the change.
     */
    private void onProfileSaved(Response<Void> t) {
        if (t == null) return;
        if (t.code() != 200) {
            return;
        }

        if (phoneNum == null) {
            phoneNum = getTrimmedText(phoneEt);
        }
        SeeonStructure.User meInfo = SeeonStatus.getMyInfo(ActProfileSetting.this).getMeInfo();
        meInfo.nickname = getTrimmedText(nicknameEt);
        meInfo.email = getEmailAddress();
        // Writes the same fixed gender that submitProfileUpdate sent, keeping the cached user in
        // line with the server.
        meInfo.gender = "M";
        meInfo.profile = getTrimmedText(profileEt);
        try {
            meInfo.phone = AesCrypto.encrypt(phoneNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes the edited user back to SeeonStatus so other screens read the new values without
        // reloading them.
        SeeonStatus.getMyInfo(ActProfileSetting.this).setMeInfo(meInfo);
        Toast.makeText(this, R.string.save_complete, Toast.LENGTH_SHORT).show();
        // Setting profileChanged makes the overridden finish call setResult(RESULT_OK) again just
        // before the screen closes.
        profileChanged = true;
        sendReleaseInfo();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Each tapped index is looked up in subEmailList. The subemail_15 entry clears emailEt2 and
     * opens it for typing with the keyboard shown; any other entry locks the field and fills in
     * that domain.
     */
    private void showEmailDomainDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.email))
                .setItems(R.array.alert_dialog_subemail,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                if (subEmailList.get(i).equals(getResources().getString(R.string.subemail_15))) {
                                    emailEt2.setText("");
                                    emailEt2.setHint(getResources().getString(R.string.subemail_15));
                                    emailEt2.setFocusable(true);
                                    emailEt2.setFocusableInTouchMode(true);
                                    emailEt2.requestFocus();
                                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    inputMethodManager.showSoftInput(emailEt2, 0);
                                } else {
                                    emailEt2.setFocusable(false);
                                    emailEt2.setFocusableInTouchMode(false);
                                    emailEt2.setText(subEmailList.get(i));
                                }
                                // Every pick, including the typed-input choice, clears
                                // emailConfirm, so the email check must be run again before
                                // saving.
                                emailConfirm = false;
                            }
                        }
                )
                .show();
    }

    /**
     * Returns null when the domain field is empty; otherwise it joins the two fields, so "name"
     * and "domain" give "name@domain". Only the domain field decides the null case.
     */
    public String getEmailAddress() {
        String email = getTrimmedText(emailEt2);
        if (email == null || email.length() <= 0) {
            return null;
        }
        return getTrimmedText(emailEt1) + "@" + email;
    }

    /**
     * Builds the whole content view by hand: a profile header with a random cover and the user
     * photo, then the settings form prefilled from the cached user with its listeners attached.
     * onCreate runs this 50 ms after creation, so every view field stays null until then.
     */
    public void initViews() {

        subEmailList = new ArrayList<String>();
        subEmailList.add(getString(R.string.subemail_1));
        subEmailList.add(getString(R.string.subemail_2));
        subEmailList.add(getString(R.string.subemail_3));
        subEmailList.add(getString(R.string.subemail_4));
        subEmailList.add(getString(R.string.subemail_5));
        subEmailList.add(getString(R.string.subemail_6));
        subEmailList.add(getString(R.string.subemail_7));
        subEmailList.add(getString(R.string.subemail_8));
        subEmailList.add(getString(R.string.subemail_9));
        subEmailList.add(getString(R.string.subemail_10));
        subEmailList.add(getString(R.string.subemail_11));
        subEmailList.add(getString(R.string.subemail_12));
        subEmailList.add(getString(R.string.subemail_13));
        subEmailList.add(getString(R.string.subemail_14));
        subEmailList.add(getString(R.string.subemail_15));

        // header
        MyTopTitle top = (MyTopTitle) findViewById(R.id.header);
        top.setTitleName(getString(R.string.setting_profile));
        top.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        top.setRightSaveBtn(new View.OnClickListener() {
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        // initialize
        ScrollView sv = new ScrollView(this);
        sv.setVerticalScrollBarEnabled(false);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        {
            // profile header view
            View view = View.inflate(this, R.layout.profile_header_view, null);
            view.findViewById(R.id.myPageData2).setVisibility(View.GONE);
            view.findViewById(R.id.vName).setVisibility(View.GONE);
            view.findViewById(R.id.vGray).setVisibility(View.GONE);

            ivUser = (MyUserPhoto) view.findViewById(R.id.ivUser);
            imgCover = (MyGifView) view.findViewById(R.id.img_cover);
            imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            // Seeded with the current time, nextInt(5) picks one of five cover drawables; case 4
            // and default share the fifth image.
            Random random = new Random(new Date().getTime());
            int imgRes;
            {
                switch (random.nextInt(5)) {
                    case 0:
                        imgRes = R.drawable.bg_img_01;
                        break;
                    case 1:
                        imgRes = R.drawable.bg_img_02;
                        break;
                    case 2:
                        imgRes = R.drawable.bg_img_03;
                        break;
                    case 3:
                        imgRes = R.drawable.bg_img_04;
                        break;
                    case 4:
                    default:
                        imgRes = R.drawable.bg_img_05;
                        break;
                }
            }

            ImageLoader.getInstance().displayImage("drawable://" + imgRes, imgCover, imgCoverOptions);

            imageView1.setVisibility(View.VISIBLE);
            SeeonStructure.SeeonMedia userImg = SeeonStatus.getMyInfo(context).getMyImage();
            ivUser.setPersonSize(this, true, false);
            ivUser.photoLayoutcolor();
            // Without a stored image, a padded placeholder face is shown instead of a loaded
            // photo.
            if (userImg == null) {
                ivUser.getImageView().setPadding(80, 80, 80, 80);
                ivUser.getImageView().setImageResource(R.drawable.ic_profile_face);
            }
            else {
                String url = MediaUrlBuilder.getDefaultImageUrl(getApplicationContext(), userImg);
                ImageLoader.getInstance().displayImage(url, ivUser.getImageView(), options);
            }

            ivUser.setOnClickListener(this);

            ll.addView(view);
        }

        {
            // profile settings view

            View view = View.inflate(this, R.layout.profile_settings_view, null);
            nicknameEt = (EditText) view.findViewById(R.id.etName);
            profileEt = (EditText) view.findViewById(R.id.etProfile);
            emailEt1 = (EditText) view.findViewById(R.id.etEmail1);
            emailEt2 = (EditText) view.findViewById(R.id.etEmail2);
            emailCheckBt = (Button) view.findViewById(R.id.btnMailCheck);
            phoneEt = (EditText) view.findViewById(R.id.etPhone);
            confirmBt = (Button) view.findViewById(R.id.btnConfirm);
            contury_code = (EditText) view.findViewById(R.id.txt_contury_code);
            phone_num = (EditText) view.findViewById(R.id.txt_phone_num);
            confirm_num = (EditText) view.findViewById(R.id.txt_confirm_num);
            btn_get_confirm = (Button) view.findViewById(R.id.btn_get_confirm);
            btn_request_confirm = (Button) view.findViewById(R.id.btn_request_confirm);
            btn_user_manage = (Button) view.findViewById(R.id.btn_user_manage);
            btn_user_leave = (Button) view.findViewById(R.id.btn_user_leave);
            btn_get_confirm.setOnClickListener(this);
            btn_request_confirm.setOnClickListener(this);
            contury_code.setOnClickListener(this);
            btn_user_manage.setOnClickListener(this);
            btn_user_leave.setOnClickListener(this);
            phone_num.addTextChangedListener(phoneTxtWather);
            // getCountryCode parses whatever text is set here, so this initial value must also
            // have a newline after the code.
            contury_code.setText(SeeonCountryData.getKoreaCodeData(context));
            nicknameEt.setText(SeeonStatus.getMyInfo(this).getNickName());
            profileEt.setText(SeeonStatus.getMyInfo(this).getMeInfo().profile);
            // Only warns once the text reaches 500 characters; input is not cut or blocked here.
            profileEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() >= 500) {
                        Toast.makeText(context, R.string.limit_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            try {
                // Prefills from the cached user's email, or from the stored email preference when
                // that is empty, splitting at the first "@". With no "@", indexOf returns -1 and
                // subSequence throws, which is caught and leaves both fields empty.
                String inval = SeeonStatus.getMyInfo(this).getMeInfo().email;
                if (inval == null || inval.length() <= 0) {
                    inval = SeeonStatus.getMyInfo(this).getEmailPref();
                }
                if (inval != null) {
                    emailEt1.setText(inval.subSequence(0, inval.indexOf("@")));
                    emailEt2.setText(inval.subSequence(inval.indexOf("@") + 1, inval.length()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // edittext 에서 변동 발생을 감지한다.
            emailEt1.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence cs, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence cs, int start,
                                          int before, int count) {
                    // This watcher is added after the prefill above, so only the user's own edits
                    // clear emailConfirm.
                    emailConfirm = false;
                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });
            // Taps on the domain field open the domain dialog, and the focus listener locks the
            // field again after typed input.
            emailEt2.setOnClickListener(this);
            emailEt2.setOnFocusChangeListener(emailDomainFocusListener);
            emailCheckBt.setOnClickListener(this);


            try {
                // The cached phone is stored encrypted; a decryption failure is logged and leaves
                // phoneEt empty.
                String phone = SeeonStatus.getMyInfo(this).getMeInfo().phone;
                if (phone != null) {
                    phoneEt.setText(AesCrypto.decrypt(phone));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // btnConfirm only reveals the SMS confirm layout; the SMS buttons inside it do the
            // requests.
            confirmBt.setOnClickListener(this);
            ll.addView(view);
        }

        sv.addView(ll);

        MyAddContentView(sv);
    }

    /**
     * When emailEt2 loses focus after typed input, it becomes non-focusable again and the keyboard
     * is hidden, so the next tap is handled as a click and reopens the domain dialog.
     */
    View.OnFocusChangeListener emailDomainFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (!b) {
                emailEt2.setFocusable(false);
                emailEt2.setFocusableInTouchMode(false);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(emailEt2.getWindowToken(), 0);
            }
        }
    };

    TextWatcher phoneTxtWather = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any non-empty phone_num text clears phoneConfirm; clearing the field afterwards does
            // not set it back.
            if (editable.toString().length() > 0) {
                if (phoneConfirm) phoneConfirm = false;
            }
        }
    };

    /**
     * Sends the user's uid to the release_info call after a successful SMS confirm and after a
     * successful profile save; errors go to showUpdateError.
     */
    public void sendReleaseInfo() {
        req_release_info req_ri = new req_release_info("" + SeeonStatus.getMyInfo(context).getMeInfo().uid);
        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(api -> releaseInfoRequest(req_ri, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleReleaseResponse(response), e -> showUpdateError(e));
    }

    /**
     * Shows the server message from the JSON error body only when one is present; a missing
     * message or a non-HTTP throwable shows nothing.
     */
    private void showUpdateError(Throwable throwable) {
        try {
            HttpException e = (HttpException) throwable;
            String errorJson = e.response().errorBody().string();
            Gson gson = new Gson();
            ResBase res = gson.fromJson(errorJson, ResBase.class);
            e.code();
            String message = res.message;
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void handleReleaseResponse(Response<Void> r) {
        if (r == null) return;
        r.code();
    }

    /**
     * The uid is passed both as its own argument and inside req_ri, along with the JWT token and
     * the header value from NetworkModule.
     */
    private SingleSource<Response<Void>> releaseInfoRequest(req_release_info req_ri, APIInterface api) throws Exception {
        String pdId = app.getJwtToken();
        String hd = NetworkModule.getHeaderValue(context);
        String uid = "" + SeeonStatus.getMyInfo(context).getMeInfo().uid;
        return api.release_info(pdId, hd, uid, req_ri).subscribeOn(Schedulers.io());
    }

    /**
     * The same token, header and uid arguments as the release request, sent to update_member.
     */
    private SingleSource<Response<Void>> updateMemberRequest(req_update_member req, APIInterface api) throws Exception {
        return api.update_member(app.getJwtToken(), NetworkModule.getHeaderValue(context), "" + SeeonStatus.getMyInfo(context).getMeInfo().uid, req).subscribeOn(Schedulers.io());
    }

    /**
     * SMS requests send the token and header but no uid; the number travels in the request body.
     */
    private SingleSource<Response<Void>> smsCertRequest(req_sms_cert req, APIInterface api) throws Exception {
        return api.sms_cert(app.getJwtToken(), NetworkModule.getHeaderValue(context), req).subscribeOn(Schedulers.io());
    }

    private SingleSource<Response<Void>> smsConfirmRequest(req_sms_confirm req, APIInterface api) throws Exception {
        return api.sms_confirm(app.getJwtToken(), NetworkModule.getHeaderValue(context), req).subscribeOn(Schedulers.io());
    }

    /**
     * Converts the Gson JsonObject to org.json so ParsingNetData can read the media under "data".
     * It then stores the media as the user's image, reloads the photo at 66 dp width and marks the
     * profile as changed.
     */
    private void onProfileImageUploaded(JsonObject object) throws Exception {
        JSONObject jobject = new JSONObject(object.toString());
        SeeonStructure.SeeonMedia img = ParsingNetData.parsingMediaData(jobject, "data");
        SeeonStatus.getMyInfo(this).setMyImage(img);
        // The old image view content is released before the new URL is loaded into the same view.
        ivUser.getImageView().destroy();
        String url = MediaUrlBuilder.getImageUrlForWidth(this, img, DimensionUtil.dpToPx(this, 66, true));
        ImageLoader.getInstance().displayImage(url, ivUser.getImageView(), options);
        profileChanged = true;
        Toast.makeText(this, R.string.complete_profile_image, Toast.LENGTH_SHORT).show();
    }

    /**
     * Second step of a photo change: onActivityResult passes the edited file path here, the
     * multipart uploader sends it with a progress dialog, and its string onComplete hands the
     * uploaded file name to modifyProfileImage.
     */
    public void uploadProfileImage(String fileName) {

        uploader = new HttpMultipartPostImage(this);
        uploader.setDialog(true);

        uploader.setMyMultipartInterface(new MyMultipartInterface() {
            @Override
            public boolean onThumb(Bitmap t) {
                return false;
            }

            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public boolean onComplete(String strFileName, String resultJSON,
                                      boolean isFree) {
                modifyProfileImage(strFileName);
                return true;
            }

            @Override
            public boolean onComplete(SeeonStructure.MovData mdata, boolean isFree) {
                return false;
            }
        });
        uploader.execute(fileName);
    }

    /**
     * Registers the uploaded file as the profile image; the result goes to onProfileImageUploaded
     * and errors to onProfileImageError.
     */
    public void modifyProfileImage(String fileUrl) {

        BodyParams.ProfileImageModify param = new BodyParams.ProfileImageModify(fileUrl);
        disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(api -> profileImageModifyRequest(param, api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> onProfileImageUploaded(object), e -> onProfileImageError(e)));
    }

    /**
     * Unlike the other requests, this one passes getUid() and the token but no NetworkModule
     * header value.
     */
    private SingleSource<JsonObject> profileImageModifyRequest(BodyParams.ProfileImageModify param, APIInterface api) throws Exception {
        return api.modifyProfileImage(app.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), param).subscribeOn(Schedulers.io());
    }

    /**
     * A non-HTTP failure shows save_fail. An HTTP error shows the parsed server message with its
     * code appended, so a message "Too large" with errorCode 12 gives "Too large (12)"; an empty
     * message falls back to save_fail.
     */
    private void onProfileImageError(Throwable e) throws Exception {
        if (!(e instanceof HttpException)) {
            Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        HttpException ee = (HttpException) e;
        String errorJson = ee.response().errorBody().string();
        JSONObject jobject = new JSONObject(errorJson);
        SeeonStructure.Error err = ParsingNetData.parsingError(jobject);
        Toast t = null;
        if (!TextUtils.isEmpty(err.message)) {
            t = Toast.makeText(context, err.message + " (" + err.errorCode + ")", Toast.LENGTH_SHORT);
        } else {
            t = Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT);
        }
        t.show();
        e.printStackTrace();
    }

    /**
     * Validation shows its own toast on failure, so nothing is sent unless validateInput returns
     * true.
     */
    public void onSaveClicked() {
        if (validateInput()) {
            try {
                submitProfileUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports RESULT_OK whenever the photo or profile was saved, even when the user leaves with
     * the back button.
     */
    @Override
    public void finish() {
        if (profileChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Request TAKE_CAMERA carries the edited photo path from the editor in either mode. Request 0
     * comes from the country chooser and rebuilds contury_code as "+code\nname", the exact form
     * getCountryCode parses: code "44" and name "UK" give "+44\nUK".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SeeonPhotoEditor2.TAKE_CAMERA) {
                // 사진 편집 모드에서 편집 완료 후에 돌아옴.
                try {

                    String ret = data.getStringExtra("file_path");
                    uploadProfileImage(ret);
                } catch (OutOfMemoryError e) {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 0) {
                String code = data.getStringExtra("code");
                String countryName = data.getStringExtra("name");
                contury_code.setText("+" + code + "\n" + countryName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent it = null;

        switch (view.getId()) {
            case R.id.ivUser:
                // The photo dialog opens only through permissionListener once the camera
                // permission is granted.
                TedPermission.with(context)
                        .setPermissionListener(permissionListener)
                        .setRationaleMessage(getString(R.string.need_permission_camera))
                        .setDeniedMessage(getString(R.string.denied_message))
                        .setPermissions(Manifest.permission.CAMERA)
                        .check();
                break;
            case R.id.btn_get_confirm:
                if (isValidPhoneNumber(getTrimmedText(phone_num))) {
                    try {
                        requestPhoneCert();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, R.string.plz_correct_phone, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_request_confirm:
                try {
                    // No local check is made on the code in confirm_num; the server's answer
                    // decides the result.
                    requestPhoneConfirm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txt_contury_code:
                it = new Intent(context, ActChoiceContury.class);
                startActivityForResult(it, 0);
                break;
            case R.id.btn_user_manage:
                it = new Intent(context, ActUserManager.class);
                startActivity(it);
                break;
            case R.id.etEmail2:
                showEmailDomainDialog();
                break;
            case R.id.btnMailCheck:
                // getEmailAddress may return null here when no domain is chosen, and the request
                // is sent with that value.
                req_email_check emailCheck = new req_email_check(getEmailAddress());
                disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                        .subscribeOn(Schedulers.computation())
                        .flatMap(api -> api.email_check(app.getJwtToken(), NetworkModule.getHeaderValue(context), emailCheck).subscribeOn(Schedulers.io()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // A successful response with any code other than 200 clears
                            // emailConfirm without showing a message.
                            emailConfirm = response.code() == 200;
                            if (emailConfirm) Toast.makeText(context, R.string.usable_email, Toast.LENGTH_SHORT).show();
                        }, e -> showConfirmError(e)));
                break;
            case R.id.btn_user_leave:
                it = new Intent(context, ActUserLeave.class);
                startActivity(it);
                break;
            case R.id.btnConfirm:
                findViewById(R.id.confirmLayout).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears this screen's requests and the application-wide disposables when this screen is destroyed.
        super.onDestroy();
        disposables.clear();
        app.disposables.clear();
    }

    /**
     * Stores the activity and context used by toasts and listeners, makes sure the app components
     * are initialized, and prepares image options before the delayed initViews runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_case);
        activity = this;
        context = this;

        // Application
        app = (MyApp) getApplication();
        if (!app.initialized) {
            app.initComponents(context);
        }

        // image display options
        ImageOptionsFactory.init(context);
        imgCoverOptions = ImageOptionsFactory.create(false);
        options = ImageOptionsFactory.create(true);

        // The 50 ms delay defers all view setup, so no view field or listener exists until
        // initViews has run.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                },
                50);
    }

    /**
     * The do/while(false) lets each failed check break out with its message id, so the single
     * toast below reports only the first rule broken.
     */
    public boolean validateInput() {
        int msg = 0;

        do {
            // The nickname is trimmed and must be non-empty, at most 10 characters, and free of
            // inner newlines and spaces; for example, "ab cd" stops at no_whitespace_nickname.
            if (getTrimmedText(nicknameEt).equals("")) {
                msg = R.string.plz_nickname;
                break;
            } else if (getTrimmedText(nicknameEt).length() < 1) {
                msg = R.string.plz_over_1char;
                break;
            } else if (getTrimmedText(nicknameEt).length() > 10) {
                msg = R.string.plz_under_10char;
                break;
            } else if (getTrimmedText(nicknameEt).indexOf("\n") != -1) {
                msg = R.string.no_enter_nickname;
                break;
            } else if (getTrimmedText(nicknameEt).indexOf(" ") != -1) {
                msg = R.string.no_whitespace_nickname;
                break;
            }

            // With no local part, the email rules are skipped and saving depends only on
            // phoneConfirm, which fails once a number has been typed but not confirmed.
            if (getTrimmedText(emailEt1).equals("")) {
                if (phoneConfirm)
                    return true;
                phoneConfirm = false;
                Toast.makeText(context, R.string.plz_confirm_phone2, Toast.LENGTH_SHORT).show();
                return false;
            } else if (getTrimmedText(emailEt2).trim().length() <= 0) {
                // checked first: without a domain getEmailAddress() returns null
                msg = R.string.plz_select_email;
                break;
            } else if (getEmailAddress().trim().indexOf("\n") != -1) {
                msg = R.string.no_enter_email;
                break;
            } else if (getEmailAddress().trim().indexOf(" ") != -1) {
                msg = R.string.no_whitespace_email;
                break;
            } else if (!emailConfirm) {
                msg = R.string.plz_check_email;
                break;
            }

            return true;
        } while (false);

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        return false;
    }

    /**
     * Granting opens the camera-or-gallery dialog; denial shows a toast that lists the denied
     * permissions.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            showProfileImageDialog();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(activity, getString(R.string.permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };
}
