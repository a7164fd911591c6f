/*
 * Lets the signed-in member view and edit account settings: email address, phone number, and four
 * Y/N consent flags. On creation it fetches the member record, fills the views, and only then
 * attaches the email watchers. Two flags, emailVerified and phoneVerified, gate saving. An email
 * that differs from the stored one needs a duplicate check. A new phone number needs an SMS code
 * sent and then confirmed. Every request follows the same RxJava shape: build the API client on
 * the computation scheduler, flatMap into a Retrofit call subscribed on io, then handle the result
 * on the main thread, where an error handler turns an HttpException body into a ResBase toast.
 */
package com.mivedor.hotplace.ui.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonCountryData;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.email_check.req_email_check;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.structure.json.function.release_info.req_release_info;
import com.mivedor.hotplace.structure.json.function.sms_cert.req_sms_cert;
import com.mivedor.hotplace.structure.json.function.sms_confirm.req_sms_confirm;
import com.mivedor.hotplace.structure.json.function.update_memer.req_update_member;

import retrofit2.Response;
import retrofit2.HttpException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ActUserManager extends MyActivity
{
	public int mode;

	private Context context = null;
	private MyApp app = null;
	private NetworkModule network = null;

	/**
	 * Indexes into this list come from the domain dialog's item positions, so its order must match
	 * the R.array.alert_dialog_subemail items.
	 */
	private ArrayList<String> subEmailList = null; // 다이얼로그에 보여질 서브 도메인 주소
	private String confirmPhone = null; // 인증 요청을 받은 번호
	/**
	 * Null when the server returned no email. Typed addresses are compared with it, and a match
	 * needs no duplicate check. A successful save overwrites it with the new address.
	 */
	private String savedEmail = null; // 이미 서버에 저장된 이메일
	/**
	 * Holds the screen's request subscriptions and is cleared in onDestroy, so results that arrive
	 * late are dropped instead of touching views.
	 */
	private final CompositeDisposable screenDisposables = new CompositeDisposable();

	/**
	 * Eight digit-substitution tables used by scrambleUid: table k turns the uid's k-th decimal
	 * digit, counted from the right, into one output character.
	 */
	private String codeTable0 = "3512786094";
	private String codeTable1 = "4785601392";
	private String codeTable2 = "2783450196";
	private String codeTable3 = "3495801267";
	private String codeTable4 = "8923014675";
	private String codeTable5 = "9245601837";
	private String codeTable6 = "9701265834";
	private String codeTable7 = "7342956801";

	private boolean initialized = true;
	private boolean emailVerified = true; // 이메일 중복검사를 했는지 안했는지 여부를 저장한다.
	/**
	 * Cleared by any non-empty edit of phoneNumInput, by a member record without a phone, and by a
	 * successfully sent SMS code. Set only by a loaded phone number or a confirmation answered
	 * with 200. validateInputs refuses to save while it is false.
	 */
	private boolean phoneVerified = true; // 인증번호와 전화번호 동시는 제출받았는지 여부를 저장한다.

	//Views
	private MyTopTitle topTitle = null;
	private LinearLayout confirmLayout = null;
	private TextView userCodeView=null;

	private TextView locationLabel=null;
	private TextView marketingLabel=null;
	private TextView locationDetailView=null;
	private TextView marketingDetailView=null;

	private EditText emailIdInput=null;	// 이메일 아이디 
	private EditText emailDomainInput=null;	// 이메일 도메인
	private EditText phoneInput = null; // 전화번호
	private EditText countryCodeInput = null; // 나라번호
	private EditText phoneNumInput = null; // 전화번호
	private EditText confirmNumInput = null; // 전화번호 인증번호
	private Button confirmButton = null;
	private Button passwordButton = null;
	private Button emailCheckButton = null;

	private Button getConfirmButton = null;
	private Button requestConfirmButton = null;

	private View emailAgreeView=null;
	private View smsAgreeView =null;
	private CheckBox emailCheckBox=null;
	private CheckBox smsCheckBox=null;
	private CheckBox locationCheckBox = null;
	private CheckBox marketingCheckBox = null;

	private ProgressBar progressBar = null;

	TextWatcher emailTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			return;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if(s == emailIdInput.getEditableText() || s == emailDomainInput.getEditableText()) 
			{
				String newEmail = String.format("%s@%s", emailIdInput.getText().toString().trim(), emailDomainInput.getText().toString().trim());
				if(savedEmail != null && savedEmail.equals(newEmail))
				{
					emailVerified = true;
					emailCheckButton.setVisibility(View.GONE);
				}
				else
				{
					emailVerified = false;
					emailCheckButton.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			return;
		}
	};

	/**
	 * The domain field is normally not focusable and is filled from the dialog. Losing focus locks
	 * it again and hides the keyboard. Gaining focus, which happens after the free-entry dialog
	 * choice, forces the keyboard up.
	 */
	View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if(!hasFocus) 
			{
				emailDomainInput.setFocusable(false);
				emailDomainInput.setFocusableInTouchMode(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(emailDomainInput.getWindowToken(), 0);
			}
			else
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(emailDomainInput, InputMethodManager.SHOW_FORCED);
			}
		}
	};

	TextWatcher phoneTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			return;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			return;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Only a non-empty result clears the flag, so emptying the field leaves it unchanged.
			// Any typed number therefore needs a fresh SMS round before saving.
			if(s.toString().length() > 0)
			{
				if(phoneVerified) phoneVerified = false;
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			onViewClick(view);
		}
	};

	/**
	 * Dispatches on view id for every view that initView wires to clickListener; an id not listed
	 * here does nothing.
	 */
	private void onViewClick(View view)
	{
		int id = view.getId();
		if (id == R.id.btnMailCheck)
		{
			checkEmail();
		}
		else if (id == R.id.btnConfirm)
		{
			// Only reveals the SMS panel; nothing counts as verified until confirmSms gets a 200.
			findViewById(R.id.confirmLayout).setVisibility(View.VISIBLE);
		}
		else if (id == R.id.txt_contury_code)
		{
			// Request code 0 is the only one onActivityResult handles.
			startActivityForResult(new Intent(context, ActChoiceContury.class), 0);
		}
		else if (id == R.id.btn_get_confirm)
		{
			// The number is checked locally before any request is sent; exceptions from building
			// the request are only logged.
			if(isValidPhoneNumber(getTrimmedText(phoneNumInput)))
				try { sendSmsCert(); } catch (Exception e) { e.printStackTrace(); }
			else
				Toast.makeText(context, R.string.plz_correct_phone, Toast.LENGTH_SHORT).show();
		}
		else if (id == R.id.btn_request_confirm)
		{
			try { confirmSms(); } catch (Exception e) { e.printStackTrace(); }
		}
		else if (id == R.id.btn_password)
		{
			Intent intent = null;
			intent = new Intent(context, ActPasswordChange.class);
			startActivity(intent);
		}
		else if (id == R.id.etEmail2)
		{
			showSubEmailDialog();
		}
		else if (id == R.id.btn_email_agree)
		{
			// The label view toggles its checkbox, so a tap on the label behaves like a tap on the
			// box.
			emailCheckBox.setChecked(!emailCheckBox.isChecked());
		}
		else if (id == R.id.btn_sms_agree)
		{
			smsCheckBox.setChecked(!smsCheckBox.isChecked());
		}
		else if (id == R.id.tv_Location)
		{
			locationCheckBox.setChecked(!locationCheckBox.isChecked());
		}
		else if (id == R.id.tv_Marketing)
		{
			marketingCheckBox.setChecked(!marketingCheckBox.isChecked());
		}
		else if (id == R.id.btn_location_detail)
		{
			Intent intent = new Intent(getApplicationContext(), ActWebView.class);
			intent.putExtra("from", "terms");
			// TERMS4 and TERMS5 pick which terms page the web view opens for the location and
			// marketing consents.
			intent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(getApplicationContext()).getUrls(ServerChooser.TERMS4));
			startActivity(intent);
		}
		else if (id == R.id.btn_Marketing_Detail)
		{
			Intent intent = new Intent(getApplicationContext(), ActWebView.class);
			intent.putExtra("from", "terms");
			intent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(getApplicationContext()).getUrls(ServerChooser.TERMS5));
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Stores the pick as "+code\nname", the shape getCountryCode parses; code "44" with a name
		// becomes "+44\n" followed by that name.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 0:
					countryCodeInput.setText("+" + data.getStringExtra("code") + "\n" + data.getStringExtra("name"));
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the views must be bound before loadMemberInfo, because its callback
		// writes into them.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usermanage_activity);

		context = this;
		app = (MyApp) getApplication();
		// Makes sure the application components are set up before any network call.
		if(!app.initialized) app.initComponents(context);

		initSubEmailList();
		initView();

		loadMemberInfo();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Also clears the application-level disposable set, which disposes every subscription
		// stored there, not only this screen's.
		app.disposables.clear();
		screenDisposables.clear();
	}

	private void initView()
	{
		topTitle = (MyTopTitle)findViewById(R.id.header);
		topTitle.setTitleName(getResources().getString(R.string.user_manage));
		// The title bar's back and save buttons route to onBackClick and onSaveClick.
		topTitle.setLeftSideBtn(R.drawable.t_back, this::onBackClick);
		topTitle.setRightSaveBtn(this::onSaveClick);
		confirmLayout = (LinearLayout)findViewById(R.id.confirmLayout);
		userCodeView=(TextView)findViewById(R.id.etusercode);
		locationLabel = (TextView)findViewById(R.id.tv_Location);
		marketingLabel = (TextView)findViewById(R.id.tv_Marketing);
		locationDetailView = (TextView)findViewById(R.id.btn_location_detail);
		marketingDetailView = (TextView)findViewById(R.id.btn_Marketing_Detail);
		emailIdInput = (EditText)findViewById(R.id.etEmail1);
		emailDomainInput = (EditText)findViewById(R.id.etEmail2);
		emailCheckButton = (Button)findViewById(R.id.btnMailCheck);

		emailAgreeView = findViewById(R.id.btn_email_agree);
		smsAgreeView = findViewById(R.id.btn_sms_agree);

		emailCheckBox = (CheckBox)findViewById(R.id.cb_Email);
		smsCheckBox = (CheckBox)findViewById(R.id.cb_Sms);
		locationCheckBox = (CheckBox)findViewById(R.id.cb_Location);
		marketingCheckBox = (CheckBox)findViewById(R.id.cb_Marketing);

		phoneInput = (EditText)findViewById(R.id.etPhone);
		confirmButton = (Button)findViewById(R.id.btnConfirm);

		countryCodeInput = (EditText)findViewById(R.id.txt_contury_code);
		phoneNumInput = (EditText)findViewById(R.id.txt_phone_num);
		confirmNumInput = (EditText)findViewById(R.id.txt_confirm_num);

		getConfirmButton = (Button)findViewById(R.id.btn_get_confirm);
		requestConfirmButton = (Button)findViewById(R.id.btn_request_confirm);
		passwordButton = (Button)findViewById(R.id.btn_password);

		countryCodeInput.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		getConfirmButton.setOnClickListener(clickListener);
		requestConfirmButton.setOnClickListener(clickListener);
		passwordButton.setOnClickListener(clickListener);
		emailCheckButton.setOnClickListener(clickListener);
		// Only the editable number field is watched; phoneInput, which shows the stored or
		// confirmed number, is not.
		phoneNumInput.addTextChangedListener(phoneTextWatcher);

		// getCountryCode parses this default text the same way as a picked country.
		countryCodeInput.setText(SeeonCountryData.getKoreaCodeData(context)); // 도메인 나라번호 한국으로

		// email
		emailDomainInput.setOnClickListener(clickListener);
		// A click opens the domain dialog; the focus listener handles the keyboard when free entry
		// is chosen.
		emailDomainInput.setOnFocusChangeListener(emailFocusListener);

		emailAgreeView.setOnClickListener(clickListener);
		smsAgreeView.setOnClickListener(clickListener);
		locationLabel.setOnClickListener(clickListener);
		marketingLabel.setOnClickListener(clickListener);
		locationDetailView.setOnClickListener(clickListener);
		marketingDetailView.setOnClickListener(clickListener);
	}

	/**
	 * Fifteen fixed domain entries, read from string resources, in the order the dialog shows
	 * them.
	 */
	private void initSubEmailList()
	{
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
	}

	/**
	 * Shows the spinner and fetches the member by uid; applyMemberInfo or showMemberLoadError
	 * hides it again.
	 */
	private void loadMemberInfo()
	{
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		// The empty-string prefix turns the numeric uid into the path value the API call takes.
		String userId = ""+SeeonStatus.getMyInfo(context).getUid();

		// The client is created on the computation scheduler, the call runs on io (see
		// requestMemberInfo), and the result reaches the views on the main thread.
		screenDisposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> requestMemberInfo(userId, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(	member -> applyMemberInfo(member),
                                this::showMemberLoadError));
	}

	private void applyMemberInfo(res_get_member response)
	{
		// Hidden first so the spinner also goes away when the response or its data is null.
		progressBar.setVisibility(View.GONE);

		if(response == null) return;
		if(response.data == null) return;

		// The screen shows the scrambled code, never the raw uid.
		userCodeView.setText(scrambleUid(response.data.uid));

		String email = response.data.email;
		if (!TextUtils.isEmpty(email))
		{
			savedEmail = email;
			emailIdInput.setText(email.substring(0, email.indexOf("@")));
			emailDomainInput.setText(email.substring(email.indexOf("@") + 1));
		}

		emailCheckBox.setChecked((response.data.mailYn != null && response.data.mailYn.equals("Y")));

		String phone = response.data.phone;

		// A stored phone counts as verified and hides the SMS panel. Without one, the panel is
		// shown and saving stays blocked until a confirmation succeeds.
		if (!TextUtils.isEmpty(phone))
		{
			phoneInput.setText(phone);
			phoneVerified = true;
			confirmLayout.setVisibility(View.GONE);
		}
		else
		{
			phoneVerified = false;
			confirmLayout.setVisibility(View.VISIBLE);
		}

		smsCheckBox.setChecked((response.data.smsYn != null && response.data.smsYn.equals("Y")));
		// The watchers are attached only after the loaded values are in place, so the setText
		// calls above never run the email comparison.
		emailIdInput.addTextChangedListener(emailTextWatcher);
		emailDomainInput.addTextChangedListener(emailTextWatcher);

		locationCheckBox.setChecked((response.data.locationYn != null && response.data.locationYn.equals("Y")));
		marketingCheckBox.setChecked((response.data.marketingYn != null && response.data.marketingYn.equals("Y")));
	}

	private void showMemberLoadError(Throwable t)
	{
		progressBar.setVisibility(View.GONE);

		try
		{
			// A throwable that is not an HttpException fails this cast and lands in the catch, so no toast
			// appears. Unlike the other error handlers, a null message shows nothing here.
			HttpException e = (HttpException)t;
			// The error body is parsed into ResBase; only its message is used here.
			String errBody = e.response().errorBody().string();
			ResBase base = new Gson().fromJson(errBody, ResBase.class);
			e.code();

			if(base.message != null) Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private SingleSource<res_get_member> requestMemberInfo(String userId, APIInterface api) throws Exception
	{
		// Sends the JWT and the common header value, and runs the call on the io scheduler.
		return	api.get_member(app.getJwtToken(), NetworkModule.getHeaderValue(getApplicationContext()), userId)
						.subscribeOn(Schedulers.io());
	}

	/**
	 * Runs the local checks in order and stops at the first failure with a toast: empty id, empty
	 * domain, a newline, a space. Only then does it ask the server.
	 */
	public void checkEmail()
	{
		if(getTrimmedText(emailIdInput).equals(""))
		{
			Toast.makeText(this, R.string.plz_email, Toast.LENGTH_SHORT).show();
			return;
		}

		if(getTrimmedText(emailDomainInput).trim().length() <= 0)
		{
			Toast.makeText(this, R.string.plz_select_email, Toast.LENGTH_SHORT).show();
			return;
		}

		if(getFullEmail().trim().indexOf("\n") != -1)
		{
			Toast.makeText(this, R.string.no_enter_email, Toast.LENGTH_SHORT).show();
			return;
		}

		if(getFullEmail().trim().indexOf(" ") != -1)
		{
			Toast.makeText(this, R.string.no_whitespace_email, Toast.LENGTH_SHORT).show();
			return;
		}

		// 인터넷 접속해서 서버에 등록된 이메일인지 검사.
		try
		{
			// The domain is non-empty here, so getFullEmail returns the full id@domain address.
			req_email_check request = new req_email_check(getFullEmail());

			screenDisposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> checkEmailRequest(request, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(	response -> handleEmailCheckResult(response),
                            this::showEmailCheckError));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private SingleSource<Response<Void>> checkEmailRequest(req_email_check reqData, APIInterface api) throws Exception
	{
		return api.email_check(app.getJwtToken(), NetworkModule.getHeaderValue(context), reqData)
				.subscribeOn(Schedulers.io());
	}

	private void handleEmailCheckResult(Response<Void> response)
	{
	    if(response == null) return;

		// Any code other than 200, even another success code, is treated as an address already in
		// use.
		if(response.code() == 200) // 서버에 등록되지 않은 이메일, 사용 가능.
		{
			emailVerified = true;
			Toast.makeText(context, R.string.usable_email, Toast.LENGTH_SHORT).show();
		}
		else
		{
			emailVerified = false;
			Toast.makeText(context, R.string.already_using_email, Toast.LENGTH_SHORT).show();
		}
	}

	private void showEmailCheckError(Throwable t)
	{
		try
		{
			// Only an HttpException gets a toast, using the server message or the generic
			// connection failure text; any other throwable fails the cast and is only logged.
			HttpException e = (HttpException)t;
			String errBody = e.response().errorBody().string();
			ResBase base = new Gson().fromJson(errBody, ResBase.class);

			if(base.message != null) Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
			else Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void onSaveClick(View view)
	{
		trySave();
	}

	private void onBackClick(View view)
	{
		finish();
	}

	/**
	 * The phone check comes first. Email rules apply only when an id is typed. An empty id with an
	 * empty domain passes, and getFullEmail then sends "". An empty id with a domain such as
	 * "example.com" is rejected.
	 */
	public boolean validateInputs()
	{
		if(!phoneVerified)
		{
			Toast.makeText(context, R.string.plz_confirm_phone2, Toast.LENGTH_SHORT).show();
			return false;
		}

		if(!getTrimmedText(emailIdInput).equals(""))
		{
			if(getTrimmedText(emailDomainInput).trim().length() <= 0)
			{
				Toast.makeText(this, R.string.plz_select_email, Toast.LENGTH_SHORT).show();
				return false;
			}

			// The newline and space checks run only after the duplicate check has passed or the
			// saved address was restored.
			if(emailVerified)
			{
				if(getFullEmail().trim().indexOf("\n") != -1)
				{
					Toast.makeText(this, R.string.no_enter_email, Toast.LENGTH_SHORT).show();
					return false;
				}

				if(getFullEmail().trim().indexOf(" ") != -1)
				{
					Toast.makeText(this, R.string.no_whitespace_email, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			else
			{
				Toast.makeText(this, R.string.plz_check_email, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		else if(getTrimmedText(emailDomainInput).length() > 0)
		{
			Toast.makeText(this, R.string.plz_correct_email, Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	public String getFullEmail()
	{
		String domain = getTrimmedText(emailDomainInput);
		return domain != null && domain.length() > 0 ? getTrimmedText(emailIdInput) + "@" + getTrimmedText(emailDomainInput) : "";
	}

	/**
	 * Saving happens only when validateInputs passes; exceptions while building the request are
	 * logged.
	 */
	public void trySave()
	{
		if(validateInputs())
		{
			try
			{
				saveMemberInfo();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void saveMemberInfo()
	{
		// The phone sent comes from phoneInput, which changes only on load or after a confirmed
		// SMS, not from the number being typed.
		req_update_member request = new req_update_member(null, null, null, getFullEmail(), getCountryCode(), getTrimmedText(phoneInput), null);

		// Each checkbox becomes "Y" or "N", the same encoding applyMemberInfo reads back.
		request.mailYn = emailCheckBox.isChecked() ? "Y" : "N";
		request.smsYn = smsCheckBox.isChecked() ? "Y" : "N";
		request.locationYn = locationCheckBox.isChecked() ? "Y" : "N";
		request.marketingYn = marketingCheckBox.isChecked() ? "Y" : "N";

		screenDisposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> requestUpdateMember(request, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> handleUpdateResult(response), e -> showUpdateError(e)));
	}

	private SingleSource<Response<Void>> requestUpdateMember(req_update_member reqData, APIInterface api) throws Exception
	{
		// The uid comes from the cached user info and goes in as the path value.
		return api.update_member(app.getJwtToken(), NetworkModule.getHeaderValue(context), ""+SeeonStatus.getMyInfo(context).getMeInfo().uid, reqData)
				.subscribeOn(Schedulers.io());
	}

	private void handleUpdateResult(Response<Void> response)
	{
		if(response == null) return;

		// Codes other than 200 end silently, with no toast.
		if(response.code() == 200)
		{
			Toast.makeText(context, R.string.save_complete, Toast.LENGTH_SHORT).show();
			// Later edits are compared with the newly saved address, so re-typing it needs no
			// duplicate check.
			savedEmail = getFullEmail();

			try
			{
				// Updates the cached user info's email and then refreshes release info. A failure
				// here is only logged; the save toast has already been shown.
				SeeonStructure.User myInfo = SeeonStatus.getMyInfo(context).getMeInfo();
				myInfo.email = getFullEmail();
				SeeonStatus.getMyInfo(context).setMeInfo(myInfo);

				refreshReleaseInfo(); // 갱신
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void showUpdateError(Throwable t)
	{
		try
		{
			HttpException e = (HttpException)t;
			String errBody = e.response().errorBody().string();
			ResBase base = new Gson().fromJson(errBody, ResBase.class);

			if(base.message != null) Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
			else Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called after a successful save and after a successful SMS confirmation. On success the
	 * response only reaches consumeResponse.
	 */
	public void refreshReleaseInfo()
	{
		req_release_info request = new req_release_info(""+SeeonStatus.getMyInfo(context).getMeInfo().uid);

		Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> requestReleaseInfo(request, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> consumeResponse(response), e -> showReleaseError(e));
	}

	private SingleSource<Response<Void>> requestReleaseInfo(req_release_info reqData, APIInterface api) throws Exception
	{
		return api.release_info(app.getJwtToken(), NetworkModule.getHeaderValue(context), ""+SeeonStatus.getMyInfo(context).getMeInfo().uid, reqData)
				.subscribeOn(Schedulers.io());
	}

	private void showReleaseError(Throwable t)
	{
		try
		{
			HttpException e = (HttpException)t;
			String errBody = e.response().errorBody().string();
			ResBase base = new Gson().fromJson(errBody, ResBase.class);
			e.code();

			// Errors show the server message when there is one; otherwise nothing is shown.
			if(base.message != null) Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only reads the status code; nothing on screen changes.
	 */
	private void consumeResponse(Response<Void> response)
    {
        if(response == null) return;

        response.code();
    }

	// 이메일 서브 도메인 다이얼로그 셋팅
	private void showSubEmailDialog()
	{
		// The item labels come from the array resource, while which indexes subEmailList, so both
		// must list the same entries in the same order.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.email));

		dialog.setItems(R.array.alert_dialog_subemail, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The subemail_15 entry switches to free typing: it clears the field, makes it
				// focusable and opens the keyboard. Any other entry writes that domain and locks
				// the field.
				if(subEmailList.get(which).equals(getResources().getString(R.string.subemail_15)))
				{
					emailDomainInput.setText("");
					emailDomainInput.setHint(getResources().getString(R.string.subemail_15));
					emailDomainInput.setFocusable(true);
					emailDomainInput.setFocusableInTouchMode(true);
					emailDomainInput.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(emailDomainInput, 0);
				}
				else
				{
					emailDomainInput.setFocusable(false);
					emailDomainInput.setFocusableInTouchMode(false);
					emailDomainInput.setText(subEmailList.get(which));
				}

				String newEmail = String.format("%s@%s", emailIdInput.getText().toString().trim(), emailDomainInput.getText().toString().trim());
				if(savedEmail != null && savedEmail.equals(newEmail))
				{
					emailVerified = true;
					emailCheckButton.setVisibility(View.GONE);
				}
				else
				{
					emailVerified = false;
					emailCheckButton.setVisibility(View.VISIBLE);
				}
			}
		});

		dialog.show();
	}

	/**
	 * Splits the uid into decimal digits, least significant first, then emits digits
	 * 3,4,1,7,2,6,5,0 in that order, each through its own table. The result always has eight
	 * characters.
	 */
	public String scrambleUid(int userId)
	{
		int numbers[] = { 0, 0, 0, 0, 0, 0, 0, 0 };

		int i = 0;

		// uid 1234 gives numbers {4,3,2,1,0,0,0,0}, so the first character is codeTable3 at index
		// 1. A zero or negative uid leaves every digit 0.
		while(userId > 0) // uid를 8자리 정수 배열로 변환한다.
		{
			numbers[i] = userId % 10;
			userId = userId / 10;
			i++;
		}

		return "" + codeTable3.charAt(numbers[3]) + codeTable4.charAt(numbers[4]) + codeTable1.charAt(numbers[1])
				+ codeTable7.charAt(numbers[7]) + codeTable2.charAt(numbers[2]) + codeTable6.charAt(numbers[6])
				+ codeTable5.charAt(numbers[5]) + codeTable0.charAt(numbers[0]);
	}

	private boolean isValidPhoneNumber(String pNum)
	{
		// Hyphens and spaces are stripped before the checks: "123-456-789" becomes nine digits and
		// passes, while "12345678" has eight and fails.
		pNum = pNum.replace("-", "");
		pNum = pNum.replace(" ", "");

		if(pNum.length() > 25 || pNum.length() < 9 ) return false; // 전화번호는 9자리에서 25자리 사이의 정수이다.

		for(int i = 0; i < pNum.length(); ++i)
		{
			// 숫자가 아닌 문자는 -1이 되어 거부된다.
			int digit = Character.digit(pNum.charAt(i), 10);
			// Character.digit also accepts non-ASCII Unicode decimal digits, so those pass as
			// well.
			if((digit < 0) || 9 < digit) return false;
		}

		return true;
	}

	/**
	 * Sends the country code, the typed number and the typed code with no local checks;
	 * confirmPhone keeps the number that was submitted.
	 */
	private void confirmSms()
	{
		confirmPhone = getTrimmedText(phoneNumInput);
		req_sms_confirm request = new req_sms_confirm(""+getCountryCode(), getTrimmedText(phoneNumInput), getTrimmedText(confirmNumInput));

		screenDisposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> requestSmsConfirm(request, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> handleSmsConfirmResult(response), e -> showSmsConfirmError(e)));
	}

	private SingleSource<Response<Void>> requestSmsConfirm(req_sms_confirm reqData, APIInterface api) throws Exception
	{
		return api.sms_confirm(app.getJwtToken(), NetworkModule.getHeaderValue(context), reqData)
				.subscribeOn(Schedulers.io());
	}

	private void handleSmsConfirmResult(Response<Void> response)
	{
        if(response == null) return;

        Toast toast = null;
		// Success refreshes release info, marks the phone verified, copies the number into
		// phoneInput (the field saveMemberInfo sends) and hides the panel. Any other code shows
		// the generic failure toast.
		if(response.code() == 200) // 인증 성공
		{
			refreshReleaseInfo();
			phoneVerified = true;
			phoneInput.setText(phoneNumInput.getText());
			findViewById(R.id.confirmLayout).setVisibility(View.GONE);
			
			toast = Toast.makeText(context, R.string.confirm_ok_and_save, Toast.LENGTH_SHORT);
		}
		else toast = Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT);

		toast.show();
	}

	private void showSmsConfirmError(Throwable t)
	{
		try
		{
			HttpException e = (HttpException)t;
			String errBody = e.response().errorBody().string();
			ResBase base = new Gson().fromJson(errBody, ResBase.class);

			if(base.message != null) Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
			else Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to text a code to the number in the selected country.
	 */
	private void sendSmsCert()
	{
		req_sms_cert request = new req_sms_cert(getCountryCode(), getTrimmedText(phoneNumInput), false);

		screenDisposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> requestSmsCert(request, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> handleSmsCertResult(response), e -> showSmsCertError(e)));
	}

	private SingleSource<Response<Void>> requestSmsCert(req_sms_cert reqData, APIInterface api) throws Exception
	{
		return api.sms_cert(app.getJwtToken(), NetworkModule.getHeaderValue(context), reqData)
				.subscribeOn(Schedulers.io());
	}

	private void handleSmsCertResult(Response<Void> response)
	{
		if(response == null) return;

		if(response.code() == 200)
		{
			// A freshly sent code leaves the phone unverified, so saving stays blocked until
			// confirmSms succeeds.
			phoneVerified = false;
			Toast.makeText(context, R.string.confirm_send_ok, Toast.LENGTH_SHORT).show();
		}
	}

	private void showSmsCertError(Throwable t)
	{
		try
		{
			HttpException e = (HttpException)t;
			String errBody = e.response().errorBody().string();
			ResBase base = new Gson().fromJson(errBody, ResBase.class);

			Toast toast = null;
			// Server error codes 303, 304 and 330 get their own messages, with 304 showing the
			// server's text. Any other code shows the generic failure.
			switch (base.errorCode)
			{
				case 303:
					toast = Toast.makeText(context, R.string.already_phone, Toast.LENGTH_SHORT);
					break;
				case 304:
					toast = Toast.makeText(context, base.message, Toast.LENGTH_SHORT);
					break;
				case 330:
					toast = Toast.makeText(context, R.string.plz_correct_phone, Toast.LENGTH_SHORT);
					break;
				default:
					toast = Toast.makeText(context, context.getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT);
					break;
			}
			toast.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private String getCountryCode()
	{
		String tmp = getTrimmedText(countryCodeInput);
		// Takes the text between "+" and the first newline: "+44\nName" gives "44".
		return tmp.substring(tmp.indexOf("+") + 1, tmp.indexOf("\n")).trim();
	}

	private String getTrimmedText(EditText tv)
	{
		// Every input read goes through this trim, so surrounding spaces never reach validation or
		// requests.
		return tv.getText().toString().trim();
	}
}
