/*
 * Lets the user pick a closing-day rule from three check boxes plus a free-text note, and returns
 * it to the caller as a one-letter code and a trimmed note. onCreate wires the boxes so that the
 * no-closing box excludes the other two, then restores their state from the incoming extras. The
 * save button runs sendResult, which folds the three box states through buildOffType. Reading and
 * writing use the same two extra keys, so a caller can pass back what it received to reopen the
 * screen with the same choice.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;

/**
 * 휴무 선택
 * 
 * 휴무타입
 * Y : 없음
 * A : 주말 휴무
 * B : 공휴일 휴무
 * C : 주말,공휴일
 * N : 선택 안 함
 *
 */

public class ActOffSelect extends MyActivity {

	/**
	 * Key for the one-letter code, used both in the launching intent and in the result intent.
	 */
	public static final String EXTRA_TYPE_KEY = "EXTRA_STR_TYPE";
	public static final String EXTRA_ETC_KEY = "EXTRA_STR_ETC";
	private Context context=null;
	private CheckBox noOffCheckBox,weekOffCheckBox,redDateOffCheckBox;
	private EditText etcEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.add_place_info_off);

		noOffCheckBox=(CheckBox)findViewById(R.id.chkNoOff);
		// Checking the no-closing box clears both other boxes; unchecking it changes nothing else,
		// so all three boxes may end up unchecked.
		noOffCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					weekOffCheckBox.setChecked(false);
					redDateOffCheckBox.setChecked(false);
				}
			}
		});
		weekOffCheckBox=(CheckBox)findViewById(R.id.chkWeekOff);
		// The week and holiday boxes may be checked together; checking either one only unchecks
		// the no-closing box.
		weekOffCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					noOffCheckBox.setChecked(false);
				}
				
			}
		});
		redDateOffCheckBox=(CheckBox)findViewById(R.id.chkRedDateOff);
		redDateOffCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					noOffCheckBox.setChecked(false);
				}				
			}
		});
		
		etcEditText=(EditText)findViewById(R.id.etEtcOff);
		
		MyTopTitle topTitle = (MyTopTitle) findViewById(R.id.header);
		topTitle.setTitleName(getResources().getString(R.string.holy_day));
		topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topTitle.setRightSaveBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResult();
			}
		});
		
		// A missing type defaults to N, which matches none of the branches below, so every box
		// starts unchecked; an unknown letter behaves the same way.
		String typeStr=getIntent().getStringExtra(EXTRA_TYPE_KEY);
		if(typeStr==null)typeStr="N";
		String etcStr=getIntent().getStringExtra(EXTRA_ETC_KEY);
		if(etcStr==null)etcStr="";
		
		if(typeStr.equals("Y"))noOffCheckBox.setChecked(true);
		else if(typeStr.equals("A"))weekOffCheckBox.setChecked(true);
		else if(typeStr.equals("B"))redDateOffCheckBox.setChecked(true);
		else if(typeStr.equals("C")){
			// For C both boxes are set; the listeners fired by these calls only clear the
			// no-closing box, so they do not undo each other.
			weekOffCheckBox.setChecked(true);
			redDateOffCheckBox.setChecked(true);
		}
		if(etcStr.length()>0){
			etcEditText.setText(etcStr);
		}
		
	}

	/**
	 * No-closing wins over the other boxes; otherwise week and holiday combine, e.g. (false, true,
	 * true) gives C, (false, false, true) gives B, and all false gives N.
	 */
	public String buildOffType(boolean noOffCheck,boolean weekCheck,boolean redDateCheck){
		
		String retStr="N";
		if(noOffCheck)retStr="Y";
		else{
			if(weekCheck){
				if(redDateCheck){
					retStr="C";
				}else{
					retStr="A";
				}
			}else{
				if(redDateCheck){
					retStr="B";
				}else{
					retStr="N";
				}
			}
		}
		
		return retStr;
	}
	
	/**
	 * Returns RESULT_OK with the code and the note trimmed of surrounding spaces; the back button
	 * finishes without setting any result.
	 */
	public void sendResult(){
		
		Intent rIntent=new Intent();
		rIntent.putExtra(EXTRA_TYPE_KEY, buildOffType(noOffCheckBox.isChecked(), weekOffCheckBox.isChecked(), redDateOffCheckBox.isChecked()));
		rIntent.putExtra(EXTRA_ETC_KEY, etcEditText.getText().toString().trim());
		setResult(RESULT_OK,rIntent);
		finish();
	}

}
