/*
 * Acts as a pass-through entry screen that makes sure the application is set up and then hands the
 * launch over to ActAppInit before closing itself. onCreate initializes MyApp's components when
 * they are not yet initialized and then calls routeIntent. A non-empty "type" extra marks a push
 * launch, whose extras are packed into one PushData extra. Otherwise any data URI is cut down to
 * its query and rebuilt under the app link scheme.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;

public class ActDummyMain extends MyActivity {

	public void routeIntent() {
		Intent 	currentIntent 	= getIntent();
		Intent 	startIntent 	= new Intent(ActDummyMain.this, ActAppInit.class);

		// An intent with neither extras nor data goes straight to ActAppInit with nothing
		// attached.
		if(currentIntent != null && (currentIntent.getExtras() != null || currentIntent.getData() != null)) {
			// Defaults to empty so that a missing "type" extra falls into the non-push branch
			// below.
			String type			= "";
			String tid			= null;
			String pid			= null;
			String uid			= null;
			String badge		= null;
			String sender		= null;
			String url			= null;
			String message		= null;
			String alarmId		= null;
			String hpAreaId		= null;
			String hpAreaNm		= null;
			String imgUrl		= null;
			
			if(currentIntent.hasExtra("type"))		type		= currentIntent.getStringExtra("type");
			if(currentIntent.hasExtra("tid")) 		tid			= currentIntent.getStringExtra("tid");
			if(currentIntent.hasExtra("pid")) 		pid			= currentIntent.getStringExtra("pid");
			if(currentIntent.hasExtra("uid")) 		uid			= currentIntent.getStringExtra("uid");
			if(currentIntent.hasExtra("badge")) 	badge		= currentIntent.getStringExtra("badge");
			if(currentIntent.hasExtra("sender")) 	sender		= currentIntent.getStringExtra("sender");
			if(currentIntent.hasExtra("url")) 		url			= currentIntent.getStringExtra("url");
			if(currentIntent.hasExtra("message")) 	message		= currentIntent.getStringExtra("message");
			if(currentIntent.hasExtra("alarmId")) 	alarmId		= currentIntent.getStringExtra("alarmId");
			if(currentIntent.hasExtra("hpAreaId")) 	hpAreaId	= currentIntent.getStringExtra("hpAreaId");
			if(currentIntent.hasExtra("hpAreaNm")) 	hpAreaNm	= currentIntent.getStringExtra("hpAreaNm");
			if(currentIntent.hasExtra("imgUrl")) 	imgUrl		= currentIntent.getStringExtra("imgUrl");
			
			//PUSH 일 때 
			if(!TextUtils.isEmpty(type)) {
				SeeonStructure.PushData pData = new SeeonStructure.PushData(type, tid, pid, uid, badge, sender, url, message, alarmId, hpAreaId, hpAreaNm, imgUrl);
				// Read without a hasExtra check, so an absent key leaves the field null.
				pData.fsStoryId = currentIntent.getStringExtra("fsStoryId");
				// A separate intent is built here, so startIntent and its data are never used for
				// push launches.
				Intent pushIntent = new Intent(ActDummyMain.this, ActAppInit.class);
				pushIntent.putExtra(ActAppInit.EXTRA_IS_PUSH_KEY, true);
				pushIntent.putExtra(ActAppInit.EXTRA_PUSH_DATA_KEY, pData);
				startActivity(pushIntent);
			//PUSH 가 아닐 때
			} else {
				Uri data = currentIntent.getData();
				if(data != null) {
					String expandedQueryUrl = data.toString();
					if(!TextUtils.isEmpty(expandedQueryUrl)) {
						// keep only the query part of the incoming link
						if(expandedQueryUrl.indexOf("?") > 0) {
							expandedQueryUrl = expandedQueryUrl.substring(expandedQueryUrl.indexOf("?") + 1); 
						}
						startIntent.setData(Uri.parse(SeeonStatus.SeeonSiksinAppLinkScheme + expandedQueryUrl));
					}
				}
				startActivity(startIntent);
			}
		} else {
			startActivity(startIntent);
		}
		// Every branch has already started ActAppInit by this point, so closing here keeps this
		// screen out of the back stack.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp app = ((MyApp)getApplication());
		// Guards against running initComponents again when the process already has initialized
		// components.
		if(!app.initialized) {
			app.initComponents(ActDummyMain.this);
		}

		routeIntent();
	}

}
