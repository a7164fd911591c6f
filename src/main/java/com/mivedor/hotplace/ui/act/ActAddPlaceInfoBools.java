/*
 * Shows twelve option checkboxes and a select-all box, prefilled from a boolean array under
 * BOOLS_KEY when one of exactly twelve entries is passed in. Save returns the current states as a
 * new array under the same key with RESULT_OK. The index order is the same both ways: reserv,
 * card, parking, smoking, take, delivery, wifi, outSeat, groupSeat, baby, wheel, pet, for indexes
 * 0 to 11. Select-all sets all twelve boxes through a click listener. Each of the twelve has a
 * change listener that unchecks select-all when that box gets unchecked.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;

// 옵션정보 추가하기
public class ActAddPlaceInfoBools extends MyActivity 
{
	//--------------------------------------------------------------------------------------------------------------------------------
	public static final String BOOLS_KEY = "EXTRA_BOOLS_ARRAY";				// 전달 받을 booleanArray 의 key
	//--------------------------------------------------------------------------------------------------------------------------------
	private Context context = null;
	//--------------------------------------------------------------------------------------------------------------------------------
	// View 정보 범위 선언
	private CheckBox allCheckBox = null;
	//--------------------------------------------------------------------------------------------------------------------------------
	private CheckBox reservCheckBox = null;
	/**
	 * With reservCheckBox at index 0, these fields map in declaration order to indexes 1 through
	 * 11 of the BOOLS_KEY array, both when read in onCreate and when returned.
	 */
	private CheckBox cardCheckBox = null;
	private CheckBox parkingCheckBox = null;
	private CheckBox smokingCheckBox = null;
	private CheckBox takeCheckBox = null;
	private CheckBox deliveryCheckBox = null;
	private CheckBox wifiCheckBox = null;
	private CheckBox outSeatCheckBox = null;
	private CheckBox groupSeatCheckBox = null;
	private CheckBox babyCheckBox = null;
	private CheckBox wheelCheckBox = null;
	private CheckBox petCheckBox = null;
	//--------------------------------------------------------------------------------------------------------------------------------
	// 체크박스 이벤트 리스너
	CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// Only an uncheck is passed on to select-all; checking every option one by one never
			// ticks it. Example: with all twelve and select-all on, unchecking wifi turns
			// select-all off, and rechecking wifi leaves it off.
			if( isChecked == false )
			{
				// allCheckBox has only an OnClickListener, which a programmatic setChecked does
				// not fire, so this never clears the other boxes in a cascade.
				allCheckBox.setChecked(isChecked);
			}
		}
	};
	//--------------------------------------------------------------------------------------------------------------------------------
	public void returnResult()
	{
		Intent intent = new Intent();
		// 결과를 전달하기 위해 Intent 객체에 정보 저장
		boolean[] bools = { 
				this.reservCheckBox.isChecked(), 
				this.cardCheckBox.isChecked(), 
				this.parkingCheckBox.isChecked(), 
				this.smokingCheckBox.isChecked(), 
				this.takeCheckBox.isChecked(), 
				this.deliveryCheckBox.isChecked(), 
				this.wifiCheckBox.isChecked(), 
				this.outSeatCheckBox.isChecked(), 
				this.groupSeatCheckBox.isChecked(), 
				this.babyCheckBox.isChecked(), 
				this.wheelCheckBox.isChecked(), 
				this.petCheckBox.isChecked()
				};
		// The array literal above must keep the same index order as the prefill in onCreate, or a
		// round trip through this screen would shuffle the options.
		intent.putExtra(this.BOOLS_KEY, bools );
		
		// 결과를 호출한 액티비티로 전달
		setResult(RESULT_OK, intent);		// 결과를 OK로 설정
		finish();
	}
	//--------------------------------------------------------------------------------------------------------------------------------
	// 액티비티가 처음에 생성될 때
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.add_place_info_bools);
		
		// 초기 엑션바 작업들을 처리
		//--------------------------------------------------------------------------------------------------------
		MyTopTitle headerTitle = (MyTopTitle)this.findViewById(R.id.header);			// 제목뷰
		headerTitle.setTitleName(getResources().getString(R.string.place_option_info));
		headerTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Back closes without setResult, so the caller gets RESULT_CANCELED and no array.
				finish();
			}
		});
		headerTitle.setRightSaveBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				returnResult();
			}
	    });
		//--------------------------------------------------------------------------------------------------------------------
		this.reservCheckBox = (CheckBox)this.findViewById(R.id.chkReserv);
		this.cardCheckBox = (CheckBox)this.findViewById(R.id.chkCard);
		this.parkingCheckBox = (CheckBox)this.findViewById(R.id.chkParking);
		this.smokingCheckBox = (CheckBox)this.findViewById(R.id.chkSmoking);
		this.takeCheckBox = (CheckBox)this.findViewById(R.id.chkTake);
		this.deliveryCheckBox = (CheckBox)this.findViewById(R.id.chkDelivery);
		this.wifiCheckBox = (CheckBox)this.findViewById(R.id.chkWifi);
		this.outSeatCheckBox = (CheckBox)this.findViewById(R.id.chkOutSeat);
		this.groupSeatCheckBox = (CheckBox)this.findViewById(R.id.chkGrpSeat);
		this.babyCheckBox = (CheckBox)this.findViewById(R.id.chkBaby);
		this.wheelCheckBox = (CheckBox)this.findViewById(R.id.chkWheel);
		this.petCheckBox = (CheckBox)this.findViewById(R.id.chkPet);
		// 전체선택 체크박스
		this.allCheckBox = (CheckBox)this.findViewById(R.id.chkAll);
		//--------------------------------------------------------------------------------------------------------------------
		// 전체선택 체크박스 클릭 이벤트 처리
		this.allCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// isChecked is read after the tap has toggled the box, so it is the new state.
				// Each box turned off by this fires checkChangeListener, which unchecks select-all
				// again; select-all is already off then, so nothing changes.
				boolean isChecked = allCheckBox.isChecked();
				reservCheckBox.setChecked(isChecked);
				cardCheckBox.setChecked(isChecked);
				parkingCheckBox.setChecked(isChecked);
				smokingCheckBox.setChecked(isChecked);
				takeCheckBox.setChecked(isChecked);
				deliveryCheckBox.setChecked(isChecked);
				wifiCheckBox.setChecked(isChecked);
				outSeatCheckBox.setChecked(isChecked);
				groupSeatCheckBox.setChecked(isChecked);
				babyCheckBox.setChecked(isChecked);
				wheelCheckBox.setChecked(isChecked);
				petCheckBox.setChecked(isChecked);
			}
		});
		//--------------------------------------------------------------------------------------------------------------------
		// 체크박스들에 이벤트 바인딩
		this.reservCheckBox	.setOnCheckedChangeListener(this.checkChangeListener);
		// Listeners are bound before the prefill below, so any false entry in the passed array
		// also unchecks select-all through checkChangeListener.
		this.cardCheckBox	.setOnCheckedChangeListener(this.checkChangeListener);
		this.parkingCheckBox.setOnCheckedChangeListener(this.checkChangeListener);
		this.smokingCheckBox.setOnCheckedChangeListener(this.checkChangeListener);
		this.takeCheckBox	.setOnCheckedChangeListener(this.checkChangeListener);		
		this.deliveryCheckBox.setOnCheckedChangeListener(this.checkChangeListener);
		this.wifiCheckBox	.setOnCheckedChangeListener(this.checkChangeListener);
		this.outSeatCheckBox.setOnCheckedChangeListener(this.checkChangeListener);
		this.groupSeatCheckBox.setOnCheckedChangeListener(this.checkChangeListener);
		this.babyCheckBox	.setOnCheckedChangeListener(this.checkChangeListener);
		this.wheelCheckBox	.setOnCheckedChangeListener(this.checkChangeListener);
		this.petCheckBox	.setOnCheckedChangeListener(this.checkChangeListener);
		//--------------------------------------------------------------------------------------------------------------------
		// 전달받은 정보가 있으면 화면에 표시
		try
		{
			// getBooleanArrayExtra gives null when the extra is absent. Then, or when the length
			// is not 12 (11 entries, for example), no box is set and all keep their layout states.
			boolean[] bools = this.getIntent().getBooleanArrayExtra(this.BOOLS_KEY);
			if( bools != null && 
				bools.length == 12 )
			{
				this.reservCheckBox	.setChecked(bools[0]);
				this.cardCheckBox	.setChecked(bools[1]);
				this.parkingCheckBox.setChecked(bools[2]);
				this.smokingCheckBox.setChecked(bools[3]);
				this.takeCheckBox	.setChecked(bools[4]);		
				this.deliveryCheckBox.setChecked(bools[5]);
				this.wifiCheckBox	.setChecked(bools[6]);
				this.outSeatCheckBox.setChecked(bools[7]);
				this.groupSeatCheckBox.setChecked(bools[8]);
				this.babyCheckBox	.setChecked(bools[9]);
				this.wheelCheckBox	.setChecked(bools[10]);
				this.petCheckBox	.setChecked(bools[11]);
			}
		}
		catch( Exception e)
		{
			// Any exception here is only logged; the screen stays open and the boxes keep whatever
			// states they had reached.
			e.printStackTrace();
		}
	}
	//--------------------------------------------------------------------------------------------------------------------------------
}
