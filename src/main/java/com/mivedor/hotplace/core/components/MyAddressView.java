/*
 * Address header with a collapsible distance slider. The slider position is mapped to a radius,
 * and the stored default of 1200.0 is shown as the global label. When a drag ends, the index and
 * radius are saved to shared preferences and OnRequestListener.requestPacket is called. The
 * context, address text view, address parts and current radius are static, so all instances share
 * them and they reflect the most recently created or updated instance. Static callers such as
 * getDoubleDistance and setAddr(String) read or write these values.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;

import java.math.BigDecimal;

public class MyAddressView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
	private static Context ctx;
	
	private static final String KEY_LAST_RADIUS = "KEY_LAST_RADIUS";
	private static final String KEY_LAST_KM = "KEY_LAST_DOUBLE_KM";
	private static final String KEY_LAST_INT_KM_IDX = "KEY_LAST_INT_KM_IDX";
	
	private static SharedPreferences pref;

	private static TextView tvAddress;
	private SeekBar seekbar;
	private TextView tvDistance;
	private LinearLayout address_layout;
	private RelativeLayout seek_layout;
	private static String city;
	private static String borough;
	private static String dong;
	private int story_progress_idx;
	/**
	 * 0.0 means not yet loaded; getDoubleDistance reads preferences only in that case.
	 */
	private static Double story_progress=0.0;
	/**
	 * When true, tapping the address does not toggle the slider and the icon is not made visible.
	 */
	private boolean noRadius=false;
	
	private View view;
	
	private OnRequestListener mOnRequestListener;
	public static interface OnRequestListener {
		void requestPacket();
	}
	
	OnClickListener address_layout_listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the slider when it is hidden and closes it when it is shown.
			boolean flg = (seek_layout.getVisibility()== View.VISIBLE)? false:true;
			toggleAddrMenu(flg);
		}
	};
	
	public MyAddressView(Context context) {
		super(context);
		ctx = context;
		init();
	}

	/**
	 * noRadius must be set before init, which reads it.
	 */
	public MyAddressView(Context context, boolean noRadius) {
		super(context);
		ctx = context;
		this.noRadius = noRadius;
		init();
	}
	
	public MyAddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init();
	}
	
	public static Double getDoubleDistance(Context context) {
		// init or any slider change sets a nonzero value, after which this method no longer reads
		// preferences.
		if(story_progress==0.0d) {
			if(pref==null) {
				pref = context.getSharedPreferences(KEY_LAST_RADIUS,0);
			}
			story_progress = Double.parseDouble(pref.getString(KEY_LAST_KM, "1200.0"));
		}
		return story_progress;
	}
	
	public void init() {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this as the root, so the layout's views become children of this view.
		view = inflater.inflate(R.layout.my_addressview, this);

		seekbar = (SeekBar)findViewById(R.id.seek_distance);
		tvDistance = (TextView)findViewById(R.id.txt_distance);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		
		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		
		if(!noRadius) {
			address_layout.setOnClickListener(address_layout_listener);
			((TextView)findViewById(R.id.icon)).setVisibility(View.VISIBLE);	
		}
		
		seek_layout = (RelativeLayout) findViewById(R.id.seek_layout);
		
		pref = ctx.getSharedPreferences(KEY_LAST_RADIUS,0);
		story_progress = Double.parseDouble(
								pref.getString(KEY_LAST_KM, "1200.0")
								);
		// 45000 is the default index; onProgressChanged maps it to 45 degrees, tan 1, and so to
		// 1200.0, the global value.
		story_progress_idx = pref.getInt(KEY_LAST_INT_KM_IDX, 45000);
		
		seekbar.setProgress(story_progress_idx);
		seekbar.setOnSeekBarChangeListener(this);
		
		seekbar.setProgressDrawable(
			getResources().getDrawable(R.drawable.progress_horizontal)
			);
		
		seekbar.setThumbOffset(-2);
		
		// Values at or above 1200.0 show the global label instead of a radius.
		if(story_progress>=1200.0) {
			tvDistance.setText(ctx.getResources().getString(R.string.global));
		} else {
			tvDistance.setText(ctx.getResources().getString(R.string.radius,story_progress));
		}
	}
	
	public static String getDong() {
		return dong;
	}
	
	public int getSeekVisibility() {
		return (null==seek_layout)?View.GONE:this.seek_layout.getVisibility();
	}
	
	public void hide() {
		if(seek_layout.getVisibility()==View.VISIBLE) {
			seek_layout.setVisibility(View.GONE);
			((TextView)findViewById(R.id.icon)).setText("▼");
		}
	}
	
	public void show() {
		if(seek_layout.getVisibility()==View.GONE) {
			seek_layout.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.icon)).setText("▲");
		}
	}
	
	public void toggleAddrMenu(boolean show) {
		if(seek_layout!=null) {
			if(show) {
				show();
			} else {
				hide();
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		story_progress_idx = progress;

		// Progress is read as thousandths of a degree, and the radius is 1200 times the squared
		// tangent rounded to three places, then truncated to one decimal. For example, 30000 gives
		// tan 30° ≈ 0.577; 0.577² × 1200 = 399.5148, so k truncates to 3995 and the radius is
		// 399.5.
		double tan_degree = Math.tan(Math.toRadians(progress/1000.0));
		BigDecimal result = new BigDecimal(tan_degree).setScale(3, BigDecimal.ROUND_HALF_UP);
        Double k = Double.parseDouble(result.toString())*Double.parseDouble(result.toString())*1200d;
        
		k *=10;
		
		story_progress = k.intValue()/10d;
		
        // Progress 0 would give 0, so the radius has a floor of 0.5.
        if(story_progress<0.5) story_progress=0.5;
        
    	// Only a tangent that rounds to exactly 1.000, as at progress 45000, yields 12000 and the
    	// global label.
    	if(k.intValue()==12000) {
			tvDistance.setText(ctx.getResources().getString(R.string.global));
    	} else {
			tvDistance.setText(ctx.getResources().getString(R.string.radius,story_progress.toString()));
    	}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		hide();
		
			// Both values are written with commit before the listener runs, so the listener
			// already sees the new radius in preferences and in getDoubleDistance.
			pref.edit().putInt(KEY_LAST_INT_KM_IDX, story_progress_idx).commit();
			pref.edit().putString(KEY_LAST_KM, story_progress+"").commit();

		if(mOnRequestListener!=null) {
			mOnRequestListener.requestPacket();
		}
	}
	
	public void setOnRequestListener(OnRequestListener listener) {
		mOnRequestListener = listener;
	}
	
	public void setAddr(SeeonStructure.Address address) {
		// A null address leaves the stored parts and the text unchanged.
		if(address==null) return;
		
		city = address.city;
		borough = address.borough;
		dong = address.dong;
		
		String addr = getSeeonAddr(address);
		
		tvAddress.setText( addr );
	}
	
	public static void setAddr(String addr) {
		// Writes to the static view of the most recently initialised instance; it does nothing
		// before any init or when the text is null.
		if(null!=tvAddress && null!=addr) {
			tvAddress.setText(addr);	
		}
	}
	
	public static String getSeeonAddr(SeeonStructure.Address address) {
		// Parts are joined with single spaces, and a null part appears as the text null.
		return address.city + " " + address.borough + " " + address.dong;
	}
}
