/*
 * Start screen of the food recommendation flow. When the intent's isStep extra is true, its
 * register button opens ActShopElseInfo with an empty place id and name plus the jump flag;
 * otherwise it opens ActShopRegist. Whichever screen opens, a RESULT_OK coming back under
 * startRequestCode makes this screen return RESULT_OK to its own caller and close, passing the
 * success up one level.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;

public class ActRecommendStart extends MyActivity {

	/**
	 * Request code for the launched screen; onActivityResult acts only on this value.
	 */
	public final int startRequestCode=1;
	
	private MyApp app=null;
	private Context context=null;
	public boolean isStep=false;
	
	public void setupViews(){
		MyTopTitle title=(MyTopTitle)findViewById(R.id.header);
		title.setTitleName(getString(R.string.food_recommend_title));
		title.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		isStep = getIntent().getBooleanExtra("isStep", false);
		
		Button btn=(Button)findViewById(R.id.btnRegi);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=null;
				if(isStep) {
					intent = new Intent(ActRecommendStart.this, ActShopElseInfo.class);
					intent.putExtra(ActShopElseInfo.EXTRA_PLACE_ID, "");
					intent.putExtra(ActShopElseInfo.EXTRA_PNAME, "");
					intent.putExtra(ActShopElseInfo.EXTRA_JUMP, true);
				} else {
					intent = new Intent(ActRecommendStart.this, ActShopRegist.class);
				}
				startActivityForResult(intent, startRequestCode);
				
			}
		});
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or other results are ignored, and this screen stays open.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case startRequestCode:
			{		
				setResult(RESULT_OK, new Intent());
				finish();
			}
				break;
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_start);
		
		context=this;
		app=(MyApp)getApplication();
		if(!app.initialized)app.initComponents(context);
		
		// setupViews runs 100 ms after onCreate on a handler bound to the main thread, so the
		// header and button have no listeners until then.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				setupViews();	
			}
		}, 100);
	}

}
