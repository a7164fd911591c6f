/*
 * Shows the closing screen of the food recommendation flow: a titled header and one button that
 * finishes the activity, set up after the layout is inflated because both views are looked up in
 * it.
 */
package com.mivedor.hotplace.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;

public class ActRecommendEnd extends MyActivity {
	
	public void setupViews(){
		MyTopTitle title=(MyTopTitle)findViewById(R.id.header);
		title.setTitleName(getString(R.string.food_recommend_title));
		
		
		Button btn=(Button)findViewById(R.id.btn_end);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotplace_recommend_end);
		
	
		setupViews();
	}

}
