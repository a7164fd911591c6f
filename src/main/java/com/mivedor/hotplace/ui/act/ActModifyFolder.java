/*
 * Renames an existing folder. The folder id and current name come from the intent, and initViews
 * runs 50 ms after onCreate through a Handler to fill the field and wire the back and save
 * buttons. Saving sends the new title along with the JWT and uid. A successful response sets
 * RESULT_OK and closes the screen; a failed status or a request error shows a toast and keeps it
 * open.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.BodyParams;

import retrofit2.Response;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActModifyFolder extends MyActivity {
	public static final String FOLDER_ID_EXTRA_KEY = "EXTRA_FOLDER_ID";
	public static final String FOLDER_NAME_EXTRA_KEY = "EXTRA_FOLDER_NAME";
	private Context context = null;
	private MyApp app = null;
	private String folderId = null;
	private String folderName = null;
	private EditText titleInput = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_folder_activity);
		
		context = this;
		app = (MyApp) getApplication();
		if(!app.initialized)
		{
			app.initComponents(context);
		}
		
		// The fields and listeners are set only when this delayed call runs, so titleInput and
		// folderId stay null during the first 50 ms.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initViews();
			}
		}, 50);
	}
	
	public void initViews()
	{
		folderId = getIntent().getStringExtra(FOLDER_ID_EXTRA_KEY);
		folderName = getIntent().getStringExtra(FOLDER_NAME_EXTRA_KEY);
		titleInput = (EditText) findViewById(R.id.etTitle);
		titleInput.setText(folderName);
		
		MyTopTitle topTitle = (MyTopTitle) findViewById(R.id.header);
        topTitle.setTitleName(getString(R.string.txt_folder_manage_btn3));
        topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        topTitle.setRightSaveBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFolderName();
			}
		});
        
        TextView tv = (TextView) findViewById(R.id.msg1);
        tv.setText(R.string.plz_input_folder_name);
        findViewById(R.id.msg2).setVisibility(View.GONE);
	}
	
	public void saveFolderName()
	{
		String title = titleInput.getText().toString();
		// An empty title shows the prompt toast and sends nothing; a title of only spaces such as
		// " " counts as non-empty and is sent.
		if(title != null && title.length() > 0) {
			BodyParams.FolderTitle reqBody = new BodyParams.FolderTitle(title);
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap(apiInterface -> renameFolder(reqBody, apiInterface))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onRenameSuccess, this::onRenameError);
		} else {
			Toast.makeText(this, R.string.plz_input_folder_name, Toast.LENGTH_SHORT).show();
		}
	}

	private SingleSource<Response<Void>> renameFolder(BodyParams.FolderTitle reqBody, APIInterface apiInterface) throws Exception {
        // The uid and folder id are passed separately from the body, which carries only the new
        // title.
        return apiInterface.renameFolder(app.getJwtToken(),
                					SeeonStatus.getMyInfo(context).getUid(),
									folderId,
                					reqBody)
                .subscribeOn(Schedulers.io());
    }

    private void onRenameSuccess(Response response) throws Exception {
		// A non-2xx response keeps the screen open with a failure toast so the user can retry;
		// RESULT_OK is set only on success.
		if(!response.isSuccessful()) {
			Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, R.string.save_complete, Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
    }

    private void onRenameError(Throwable e) throws Exception {
		// Network or parsing errors show the same failure toast as a non-2xx response and leave
		// the screen open.
		Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
    }
}
