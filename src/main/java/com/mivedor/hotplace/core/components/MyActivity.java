/*
 * Base activity that tracks NetworkModule requests, offers progress dialogs by id, and manages a
 * content area with id contents_layout. On create it sets a logging StrictMode thread policy and
 * checks the stored key. On resume it applies any pending app state. Finished network modules are
 * pruned on each setNet and on pause, while endNets cancels those still running. On destroy the
 * contents view is unbound and a garbage collection is requested.
 */
package com.mivedor.hotplace.core.components;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.network.NetworkModule;

import app.util.ViewUnbinder;
import util.KeyVerifier;
import app.util.AppStateHelper;

import java.util.ArrayList;

public class MyActivity extends Activity {
	/**
	 * Created in onCreate; the null checks below cover calls made before that.
	 */
	public ArrayList<NetworkModule> netInstance;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		netInstance = new ArrayList<NetworkModule>();
		// Only logs disk reads and network access on this thread and blocks nothing.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectNetwork().penaltyLog()
				.build());
		// stored key must match the key expected for it, otherwise state 4 is set
		String key = AppStateHelper.getStoredKey(this);
		String expected = AppStateHelper
				.getExpectedKey(key);
		if (!KeyVerifier.matches(key, expected)) {
			AppStateHelper
					.setState(this, 4);
		}
		// The list and the key check are already in place when a subclass continues after its call
		// to super.onCreate.
		super.onCreate(savedInstanceState);
	}
	protected void onResume() {
		super.onResume();
		int state;
		state = AppStateHelper.getPendingState(this);
		// -1 means there is no pending state.
		if (state != -1) AppStateHelper
				.setState(this, state);
	}
	protected void onDestroy()
	{
		removeContentsLayout();
		super.onDestroy();
	}
	
	protected void onStop()
	{
		super.onStop();
	}
	
	protected void onPause() {
		removeNet();
		super.onPause();
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog=null;
		switch(id) {
			case 0:
			case 1:
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable((id==0)? true:false);
				progressDialog.setMessage(getResources().getString(R.string.cast_loading));
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						return ;
					}
				});
				dialog=progressDialog;
				break;
			case 2:
			case 3:
				dialog=new Dialog(this, R.style.NewDialog);
				dialog.setCancelable((id==2)?true:false);				 
				dialog.setTitle("");
				
				dialog.addContentView(new ProgressBar(this), new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				 
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {					 
					public void onCancel(DialogInterface dialog) {
						return ;
					}
				});
				break;
		}
		return dialog;
	}
	
	protected void openDialog(boolean hide) {
		// true maps to the cancelable spinner dialog, id 2, and false to id 3; a failure to show
		// is ignored.
		int id= hide?2:3;
		try{
			showDialog(id);	
		} catch (Exception e) {
			
		}
	}
	
	protected void closeDialog(boolean hide){
		int id= hide?2:3;
		try{
			this.dismissDialog(id); 	
		} catch (Exception e) {
			
		}
	}
	
	public void removeContentsLayout()
	{
		View view = findViewById(R.id.contents_layout);
		if(view != null)
			ViewUnbinder.unbind(view);
		System.gc();
	}
	protected void endNets()
	{
		if(netInstance != null)
		{
			for(int i=0; i < netInstance.size(); i++)
			{
				// Running modules are cancelled but stay in the list until the next prune.
				if(netInstance.get(i).isRunning())
					netInstance.get(i).cancelNet();
			}
		}
	}
	protected void setNet(NetworkModule net)
	{
		if(netInstance != null)
		{
			// Prunes finished modules first, then adds the new one unless it is already tracked.
			removeNet();
			if(!netInstance.contains(net))	netInstance.add(net);
		}

	}
	
	protected void removeNet()
	{
		if(netInstance != null)
		{
			for(int i=0; i < netInstance.size(); i++)
			{
				if(!netInstance.get(i).isRunning())
				{
					// Stepping i back after a removal keeps the element that shifted into slot i
					// from being skipped.
					netInstance.remove(i);
					i--;
				}
			}
		}
	}
	
	protected int getContentsViewHeight()
	{
		Display display = (getWindow().getWindowManager()).getDefaultDisplay();
		View view = (RelativeLayout)findViewById(R.id.contents_layout);
		// Display height minus the content area's top; contents_layout must exist, otherwise view
		// is null.
		return display.getHeight()-view.getTop();
	}
	
	protected void MyAddContentView(View view)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout contentView = (RelativeLayout)findViewById(R.id.contents_layout);
		contentView.setBackgroundColor(getResources().getColor(R.color.translate));
		// Replaces whatever the content area holds, so only one added view is shown at a time.
		if(contentView.getChildCount() > 0)
			contentView.removeAllViews();
		contentView.addView(view, params);
	}
}
