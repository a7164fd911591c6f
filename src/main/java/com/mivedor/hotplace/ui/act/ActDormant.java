/*
 * Completes the login of a dormant account. The user must tick the location and
 * personal-information agreements; OK then sends a release request carrying the login keys,
 * country and login type read from the intent. A progress view is shown while the request runs. On
 * success the returned uid, key, nickname and tokens are stored along with the login data, and a
 * dialog that cannot be dismissed sends the user to ActDormantUser or ActHotPlace. If the response
 * lacks data or dormant-account info, stored user info is cleared and the user returns to
 * ActHotPlace.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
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
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.release.req_release;
import com.mivedor.hotplace.structure.json.function.release.res_release;

import app.util.ActDormantBinding;
import app.util.ActivityUtil;
import retrofit2.HttpException;
import app.util.Logger2;
import androidx.annotation.Nullable;
import app.util.TermWebViewDialog;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

// 휴면회원의 로그인 처리
public class ActDormant extends AppCompatActivity {
	/**
	 * readIntentExtras reads the three login extras and the email flag; the user JSON and country
	 * keys are also written when starting ActDormantUser.
	 */
	public final static String USER_JSON_EXTRA_KEY = "EXTRA_USER_JSON";
	public final static String IS_EMAIL_LOGIN_EXTRA_KEY = "EXTRA_IS_EMAIL_LOGIN";
	public final static String COUNTRY_EXTRA_KEY = "EXTRA_COUNTRY";
	public final static String KEY1_EXTRA_KEY = "EXTRA_KEY1";
	public final static String KEY2_EXTRA_KEY = "EXTRA_KEY2";

	private ActDormantBinding binding = null;

	private MyApp app = null;
	private Context context = null;
	/**
	 * Copy of the last release response, parsed again from its JSON in onReleaseSuccess.
	 */
	private res_release releaseResult = null;
	/**
	 * Held so onDestroy can dispose a release request that is still running.
	 */
	private Disposable releaseDisposable = null;

	private String country = null;
	private String loginKey1 = null;
	private String loginKey2 = null;
	/**
	 * Decides which login data is stored after a release: email keys, or phone keys together with
	 * the country.
	 */
	private boolean emailLogin = false;

	/**
	 * Checks the location box first, then the personal box, so at most one toast appears; with
	 * both unticked, only the location message shows.
	 */
	private Boolean validateAgreements() {
		Boolean isValid = true;
		if (!binding.locationAgreeCheck.isChecked()) {
			Toast.makeText(context, context.getResources().getString(R.string.str_toast_msg_location), Toast.LENGTH_SHORT).show();
			isValid = false;
		}
		else if (!binding.personalAgreeCheck.isChecked()) {
			Toast.makeText(context, context.getResources().getString(R.string.str_toast_msg_person), Toast.LENGTH_SHORT).show();
			isValid = false;
		}

		return isValid;
	}
	/**
	 * Click handler for the contact text in the description. It opens an email composer through
	 * ACTION_SEND with the message/rfc822 type and draws the text grey, underlined and bold.
	 */
	ClickableSpan emailSpan = new ClickableSpan() {
		@Override
		public void onClick(View view) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@service.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "message");
			emailIntent.setType("message/rfc822");
			ActDormant.this.startActivity(emailIntent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.c777777));
			ds.setUnderlineText(true);
			ds.setFakeBoldText(true);
		}
	};
	/**
	 * Hides the progress view, then shows the server's message parsed from an HTTP error body, or
	 * the generic connection-failure text when the body has no message. Any other error, or a body
	 * that cannot be read or parsed, lands in the catch and also shows the generic text.
	 */
	private void onReleaseError (Throwable error) {
		binding.progressView.setVisibility(View.GONE);

		try {
			HttpException realError = ((HttpException) error);
			String errorBody = realError.response().errorBody().string();

			Gson gson = new Gson();
			ResBase res;
			res = gson.fromJson(errorBody, ResBase.class);

			realError.code();

			Toast toast = null;
			if (res.message != null) {
				toast = Toast.makeText(context, res.message, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				toast = Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Hides the progress view and ignores a null response.
	 */
	private void onReleaseSuccess(res_release resRelease ) {
		binding.progressView.setVisibility(View.GONE);

		if (resRelease == null) return;

		// Converting the response to JSON gives the text forwarded to ActDormantUser and a
		// separately parsed copy kept in releaseResult.
		Gson gson = new Gson();
		String strJsonObj = gson.toJson(resRelease);
		Logger2.debug("strJsonObj =>", strJsonObj);
		releaseResult = gson.fromJson(strJsonObj, res_release.class);

		if (releaseResult != null) {
			if (releaseResult.data != null) {
				// Each value is saved only when present; for example, a uid of 0 keeps the stored
				// uid.
				if (releaseResult.data.uid > 0) {
					SeeonStatus.getMyInfo(context).setUid(releaseResult.data.uid);
				}
				if (releaseResult.data.key != null) {
					SeeonStatus.getMyInfo(context).setNetKey(releaseResult.data.key);
				}
				if (releaseResult.data.nickname != null) {
					SeeonStatus.getMyInfo(context).setNickName(releaseResult.data.nickname);
				}
				if (releaseResult.data.siksinOauth != null) {
					app.prefCtrl.setSpJwtToken(resRelease.data.siksinOauth);
				}
				if (releaseResult.data.seeonAuthkey != null) {
					app.prefCtrl.setSpSeeonAuthkey(resRelease.data.seeonAuthkey);
				}
			}


			// Saves the login data that matches how the user signed in, before either dialog
			// branch runs.
			if (emailLogin) {
				SeeonStatus.getMyInfo(context).setEmailLoginData(loginKey1, loginKey2);
			} else {
				SeeonStatus.getMyInfo(context).setPhoneLoginData(loginKey1, country, loginKey2);
			}

			AlertDialog.Builder custom_dialog;
			if (releaseResult != null && releaseResult.data != null && releaseResult.data.dorMantUserInfo != null) {
				// Null flags become empty strings so equals cannot throw; an empty flag sends the
				// user down the ActHotPlace branch.
				if (releaseResult.data.dorMantUserInfo.releaseYn == null) releaseResult.data.dorMantUserInfo.releaseYn = "";
				if (releaseResult.data.dorMantUserInfo.loginInfoChgYn == null) releaseResult.data.dorMantUserInfo.loginInfoChgYn = "";

				// For example, releasePassDay 12 with releaseYn Y and loginInfoChgYn N opens
				// ActDormantUser. Thirty-one days, or either flag different, goes to ActHotPlace.
				if(releaseResult.data.dorMantUserInfo.releasePassDay <=30 && releaseResult.data.dorMantUserInfo.releaseYn.equals("Y") && releaseResult.data.dorMantUserInfo.loginInfoChgYn.equals("N")) {
					// 휴면 은 풀린 상태지만 파라미터 설정을 안할 경우
					custom_dialog = new AlertDialog.Builder(context);
					custom_dialog.setMessage(R.string.msg_dormant_complte)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(context, ActDormantUser.class);
									intent.putExtra(USER_JSON_EXTRA_KEY, strJsonObj);
									intent.putExtra(COUNTRY_EXTRA_KEY, "+" + country + "\n"); // ActDormantUser reads "+code\nname"
									startActivity(intent);

									ActDormant.this.finish();
								}
							});
				} else {
					custom_dialog = new AlertDialog.Builder(context);
					custom_dialog.setMessage(R.string.msg_dormant_complte)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(context, ActHotPlace.class);
									// CLEAR_TOP with SINGLE_TOP brings an existing ActHotPlace to
									// the front and removes the activities above it, instead of
									// stacking a new one.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);

									ActDormant.this.finish();
								}
							});
				}

				AlertDialog dlinktypeCheck = custom_dialog.create();
				// Not cancelable, so the back key cannot dismiss it and the user leaves only
				// through OK.
				dlinktypeCheck.setCancelable(false);
				dlinktypeCheck.show();

			}else {
				logoutToHome();
			}
		}else {
			logoutToHome();
		}
	}
	/**
	 * Sends the request with the saved JWT token and the header value from NetworkModule, running
	 * on an io thread.
	 */
	private SingleSource<res_release> requestRelease(req_release req, APIInterface api) throws Exception {
		return api
				.release(app.getJwtToken(), NetworkModule.getHeaderValue(context), req)
				.subscribeOn(Schedulers.io());
	}


	/**
	 * Shows progress, builds the request from the intent's login data and starts it. Both handlers
	 * run on the main thread and hide the progress view.
	 */
	public void submitRelease() {
		binding.progressView.setVisibility(View.VISIBLE);
		req_release req = new req_release(emailLogin, loginKey1, loginKey2, country);

		ActDormant self = this;

		releaseDisposable = Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> self.requestRelease(req, api))
				.observeOn(AndroidSchedulers.mainThread()) // UI 자원 get
				.subscribe(result -> self.onReleaseSuccess(result), error -> self.onReleaseError(error));
	}
	public void onContentReady() {
	}
	/**
	 * Removes the stored user info, then returns to ActHotPlace and closes this screen.
	 */
	private void logoutToHome() {
		SeeonStatus.getMyInfo(context).removeData();

		Intent intent = new Intent(context, ActHotPlace.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

		finish();
	}


	/**
	 * Asks for confirmation: yes clears the stored user info and moves to the hot-place screen,
	 * while cancel only dismisses the dialog.
	 */
	public void onClickCancel(View v) { // 아니오
		AlertDialog.Builder custom_dialog = new AlertDialog.Builder(context);
		custom_dialog.setMessage(R.string.str_dlg_msg_not_agree)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SeeonStatus.getMyInfo(context).removeData();
						app.moveToHotPlace(context);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null)
					dialog.dismiss();
			}
		});

		custom_dialog.create().show();
	}

	/**
	 * Shows the current server's TERMS4 page in a dialog titled terms4; confirming just closes it.
	 */
	public void onClickLocationWeb(View v) {
		String url = ServerChooser.getServer(context).getUrls(ServerChooser.TERMS4);
		TermWebViewDialog termWebviewDialog = new TermWebViewDialog(context, url, context.getResources().getString(R.string.terms4), new TermWebViewDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Dialog webview) {
				webview.dismiss();
			}
		});

		termWebviewDialog.show();
	}
	/**
	 * Sends the release only when both agreements are ticked; otherwise validateAgreements has
	 * already shown the reason.
	 */
	public void onClickOk(View v) {
		if (validateAgreements() == true) {
			submitRelease();
		}
	}
	/**
	 * Same as onClickLocationWeb, but for the TERMS2 page and the terms2 title.
	 */
	public void onClickPersonalWeb(View v) {
		String url = ServerChooser.getServer(context).getUrls(ServerChooser.TERMS2);
		TermWebViewDialog termWebviewDialog = new TermWebViewDialog(context, url, context.getResources().getString(R.string.terms2), new TermWebViewDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Dialog webview) {
				webview.dismiss();
			}
		});

		termWebviewDialog.show();
	}

	private void initContent() {

		// Applies a white status bar to the top layout.
		ActivityUtil.setStatusBarColor(this, context.getResources().getColor(R.color.color_white), binding.topLayout, true);

		onContentReady();

		String s2 = context.getResources().getString(R.string.str_dormant_text_2);
		String s3 = context.getResources().getString(R.string.str_dormant_text_3);

		// The title has two styled parts, the first bold in the cFF7740 colour and the second bold
		// black; it is cleared before they are appended.
		SpannableStringBuilder s2_span = new SpannableStringBuilder(s2);
		s2_span.setSpan(new StyleSpan(Typeface.BOLD), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s2_span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cFF7740)), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder s3_span = new SpannableStringBuilder(s3);
		s3_span.setSpan(new StyleSpan(Typeface.BOLD), 0, s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s3_span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		binding.titleText.setText("");
		binding.titleText.append(s2_span);
		binding.titleText.append(s3_span);


		binding.descText.setText("");
		String desc = context.getResources().getString(R.string.str_dormant_desc_3);
		SpannableStringBuilder desc_span = new SpannableStringBuilder(desc);
		desc_span.setSpan(new StyleSpan(Typeface.NORMAL), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		desc_span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c777777)), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		binding.descText.append(desc_span);
		binding.descText.append(" ");



		// Only the email text carries emailSpan; LinkMovementMethod is what lets taps on the
		// ClickableSpan reach its onClick.
		String email = context.getResources().getString(R.string.str_dormant_desc_3_email);
		SpannableStringBuilder email_span = new SpannableStringBuilder(email);
		email_span.setSpan(emailSpan, 0, email.length(), 0);
		binding.descText.append(email_span);
		binding.descText.setMovementMethod(LinkMovementMethod.getInstance());



		binding.firstTermLink.setText("");
		// One underlined label is wrapped in brackets and reused for both term links.
		SpannableString spannableSegment = new SpannableString(context.getResources().getString(R.string.str_show_term));
		spannableSegment.setSpan(new UnderlineSpan(), 0, context.getResources().getString(R.string.str_show_term).length(), 0);
		binding.firstTermLink.append("[");
		binding.firstTermLink.append(spannableSegment);
		binding.firstTermLink.append("]");

		binding.secondTermLink.setText("");
		binding.secondTermLink.append("[");
		binding.secondTermLink.append(spannableSegment);
		binding.secondTermLink.append("]");

		// Each agreement box swaps its background between the on and off check icons when toggled;
		// validateAgreements reads only isChecked.
		binding.personalAgreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				binding.personalAgreeCheck.setBackground(isChecked ?
						context.getResources().getDrawable(R.drawable.icon_check_on) :
						context.getResources().getDrawable(R.drawable.icon_check_off));
			}
		});
		binding.locationAgreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				binding.locationAgreeCheck.setBackground(isChecked ?
						context.getResources().getDrawable(R.drawable.icon_check_on) :
						context.getResources().getDrawable(R.drawable.icon_check_off));
			}
		});
	}

	/**
	 * Missing extras leave emailLogin false and the string fields null; these values go unchanged
	 * into the release request.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent == null) return;
		emailLogin = intent.getBooleanExtra(IS_EMAIL_LOGIN_EXTRA_KEY, false);
		country = intent.getStringExtra(COUNTRY_EXTRA_KEY);
		loginKey1 = intent.getStringExtra(KEY1_EXTRA_KEY);
		loginKey2 = intent.getStringExtra(KEY2_EXTRA_KEY);
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Binding and context are set first because initContent and the click handlers use them.
		binding = DataBindingUtil.setContentView(this, R.layout.act_dormant);
		context = this;

		app = (MyApp) (getApplicationContext());
		if (!app.initialized)
			app.initComponents(context);

		this.readIntentExtras();
		this.initContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		app.disposables.clear();

		// Disposing the release request keeps onReleaseSuccess and onReleaseError from running
		// after the activity is destroyed.
		if (releaseDisposable != null) {
			releaseDisposable.dispose();
		}
	}
}
