/*
 * Lets the user type a folder name and create that folder on the server, then closes with
 * RESULT_OK. onCreate sets the layout, initializes MyApp only if it reports not initialized, and
 * posts initViews 50 ms later. initViews wires the header buttons and finds the name box. Save
 * opens a confirmation dialog, and only its OK button calls addFolder. addFolder rejects an empty
 * name, sends the request on the io scheduler and handles the reply on the main thread. Each
 * request's Disposable goes into one CompositeDisposable, which onDestroy clears.
 */
package com.mivedor.hotplace.ui.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.BodyParams;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class ActAddFolder extends MyActivity 
{
	//--------------------------------------------------------------------------------------------------------------------------------
	private Context context = null;
	//--------------------------------------------------------------------------------------------------------------------------------
	private MyApp app = null;									// Application 객체 생성
	//--------------------------------------------------------------------------------------------------------------------------------
	private EditText folderNameEdit = null;						// 폴더명 입력박스
	//--------------------------------------------------------------------------------------------------------------------------------
	private final CompositeDisposable disposables = new CompositeDisposable();
	//--------------------------------------------------------------------------------------------------------------------------------
	// (API CALL) 폴더 추가 요청
	private SingleSource<JsonObject> requestAddFolder(BodyParams.FolderTitle body, APIInterface api ) throws Exception 
	{
		// The JWT and the uid are read when the flatMap step runs, not when the button is pressed.
		// subscribeOn(io) makes the Retrofit call run on an io thread once the returned Single is
		// subscribed.
		return api.addFolder(app.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), body)
				.subscribeOn(Schedulers.io());
	}
	// (API CALL) 폴더 추가 요청 성공처리
	private void onAddFolderSuccess( JsonObject object) throws Exception 
	{
		// this and context are the same object, since onCreate sets context = this. No data Intent
		// is attached, so the caller learns only that a folder was created.
		Toast.makeText(this, R.string.save_complete, Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
	// (API CALL) 폴더 추가 요청 실패처리
	private void onAddFolderError(Throwable error) throws Exception 
	{
		// Every failure, whether an HTTP error status or a network error, shows the same generic
		// message; the error body is not read.
		Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
		error.printStackTrace();
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	// 폴더 추가하기
	public void addFolder()
	{
		// folderNameEdit is assigned in initViews, which also attaches the only listener that
		// leads here, so it is set by the time the dialog's OK button calls this.
		String folderName = folderNameEdit.getText().toString();	// 새로운 폴더명을 에디트박스(folderNameEdit)에서 가져옴
		// Only a zero-length name is rejected: a name of " " passes this check and is sent to the
		// server as is.
		if( TextUtils.isEmpty(folderName) )
		{
			Toast.makeText(ActAddFolder.this, R.string.plz_input_folder_name, Toast.LENGTH_SHORT).show();
			return;
		}
		//--------------------------------------------------------------------------------------------------------------------
		// API CALL : 폴더추가
		BodyParams.FolderTitle body=new BodyParams.FolderTitle(folderName);
		// Single.just takes a ready value, so the APIInterface is built right here on the calling
		// thread. subscribeOn(computation) moves only the flatMap step, and observeOn brings both
		// callbacks back to the main thread, where Toast and finish must run.
		disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> requestAddFolder(body, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object ->
				{
					// RxJava 2 consumers may throw Exception, which is why the handlers can
					// declare throws Exception.
					onAddFolderSuccess(object);
				}
				, error ->
				{
					onAddFolderError(error);
				}));
		//--------------------------------------------------------------------------------------------------------------------
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	public void initViews()
	{
		MyTopTitle headerTitle = (MyTopTitle)this.findViewById(R.id.header);			// 제목뷰
		headerTitle.setTitleName(getString(R.string.txt_folder_manage_btn1));
		// Back closes without calling setResult, so the caller gets RESULT_CANCELED.
		headerTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		// 저장버튼
		headerTitle.setRightSaveBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Only this positive-button listener starts the request; each OK press starts a
				// separate one.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						addFolder();
					}
				};
				
				AlertDialog.Builder builder= new AlertDialog.Builder(ActAddFolder.this)
				.setTitle(R.string.notification)
				.setMessage(getString(R.string.add_folder_msg))
				.setCancelable(true)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton(getString(R.string.ok), listener);
				builder.show();
			}
		});
		//--------------------------------------------------------------------------------------------------------------------
		folderNameEdit = (EditText)findViewById(R.id.etTitle);
		//--------------------------------------------------------------------------------------------------------------------
		InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(folderNameEdit, 0);
		//--------------------------------------------------------------------------------------------------------------------
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	// 액티비티가 처음에 생성될 때
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 뷰를 설정함
		setContentView(R.layout.add_folder_activity);
		context = this;
		//--------------------------------------------------------------------------------------------------------
		// Application 객체 생성
		app = (MyApp)this.getApplication();
		if( !app.initialized )
		{
			app.initComponents(context);
		}
		//--------------------------------------------------------------------------------------------------------
		// 핸들러를 이용해 일부 시간 여유를 주고 실행
		Handler handler = new Handler();
		// initViews runs 50 ms later on the main thread. Until then, the header buttons have no
		// listeners and folderNameEdit is still null.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() 
			{
				initViews();
			}
		}, 50L);
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		// Clearing disposes any pending request, so no Toast or finish runs after the activity is
		// destroyed.
		disposables.clear();
		super.onDestroy();
	}
	//--------------------------------------------------------------------------------------------------------------------------------
}
