/*
 * Pull-to-refresh list of places that fills page by page through addPlaceData and shows each
 * place's name, address and formatted distance. CompleteReceiveData attaches the adapter on its
 * first call and afterwards only notifies it. An optional header view takes adapter position 0, so
 * later rows are shifted by one. Tapping a row either hands the place to the registered
 * PlaceInterface or opens ActAddPlaceInfo with that place's fields as extras.
 */
package com.mivedor.hotplace.services;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyPullToRefreshListView;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.ui.act.ActAddPlaceInfo;

import app.util.AppUtils;

import java.util.ArrayList;

public class TextsPlaceListView extends MyPullToRefreshListView {

	public Context ctx;
	
	/**
	 * Running count of places received so far; addPlaceData advances it and initRidx resets it to
	 * 0.
	 */
	public int ridx;
	public int totalCount;
	public int rcnt = 20;
	/**
	 * Size of the most recent batch; after pages of 20 and then 7, lastCnt is 7 while totalCount
	 * and ridx are 27.
	 */
	public int lastCnt = 0;
	private ArrayList<SeeonStructure.Place> mTotalPoiList;

    private View headerView;
	private PlaceListAdapter adapter;
	private PlaceInterface mOnClickPlace;

	public TextsPlaceListView(Context context, MyApp app) {
		super(context);
		this.ctx = context;
		
		init();
	}

	private void init() {
		adapter = new PlaceListAdapter();
		initArray();
	}

	private class PlaceListAdapter extends BaseAdapter {

		ViewHolder holder;

		@Override
		public int getCount() {
			// One extra row is counted while an in-list header is held.
			return (headerView != null ? 1 : 0) + totalCount;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position == 0 && headerView != null){
				return headerView;
			}else{
				// Shifts the position past the header so it indexes mTotalPoiList directly.
				if(headerView != null) position--;
			}

			// A recycled header view has no ViewHolder tag, so it is rejected and a fresh row is
			// inflated instead.
			if (convertView != null && convertView.getTag() != null
					&& ((ViewHolder) convertView.getTag()).viewId == R.layout.simple_tmap) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();

				convertView = View.inflate(ctx, R.layout.simple_tmap, null);
				holder.viewId = R.layout.simple_tmap;

				holder.tvPname = (TextView) convertView
						.findViewById(R.id.tv_pname);
				holder.tvMent = (TextView) convertView
						.findViewById(R.id.tv_descrip);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_distance);

				convertView.setTag(holder);
				// The click listener is attached only when a row is inflated; recycled rows keep
				// it.
				convertView.setOnClickListener(PoiClickListener);
			}

			holder.tvPname.setText(mTotalPoiList.get(position).pname);
			holder.tvMent.setText(mTotalPoiList.get(position).addr);
			holder.tvDistance.setText(AppUtils.formatDistance(mTotalPoiList.get(position).dist));
			// The shifted list index is stored as the row id, and PoiClickListener reads it back
			// to pick the place.
			convertView.setId(position);
			
			return convertView;
		}

		class ViewHolder {
			int viewId;
			TextView tvPname;
			TextView tvMent;
			TextView tvDistance;
		}
		
	}

    private View.OnClickListener PoiClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int idx =  v.getId();
			
			if(mOnClickPlace != null){
				mOnClickPlace.onClick(mTotalPoiList.get(idx));
			}else{	
				Intent i = new Intent(ctx, ActAddPlaceInfo.class);
				i.putExtra(ActAddPlaceInfo.EXTRA_COME_DEAL, ActAddPlaceInfo.EXTRA_COME_DEAL_REGI);
				i.putExtra(ActAddPlaceInfo.EXTRA_INT_PID, mTotalPoiList.get(idx).pid);
				i.putExtra(ActAddPlaceInfo.EXTRA_STRING_PNAME, mTotalPoiList.get(idx).pname);
				i.putExtra(ActAddPlaceInfo.EXTRA_STRING_PHONE, mTotalPoiList.get(idx).phone);
				i.putExtra(ActAddPlaceInfo.EXTRA_STRING_ADDR, mTotalPoiList.get(idx).addr);
				i.putExtra(ActAddPlaceInfo.EXTRA_INT_BCATE, mTotalPoiList.get(idx).bcate);
				i.putExtra(ActAddPlaceInfo.EXTRA_INT_MCATE, mTotalPoiList.get(idx).mcate);
				i.putExtra(ActAddPlaceInfo.EXTRA_STRING_CATENM, mTotalPoiList.get(idx).cateNm);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				ctx.startActivity(i);
			}
		}
	};
	
	public void CompleteReceiveData(View hv, boolean isFoot){
		
		// A non-footer call keeps hv as the adapter's position-0 row; passing null clears it.
		if(!isFoot) headerView = hv;

		if(getAdapter() == null){
			// On the first call with isFoot set, hv is added through addHeaderView instead of
			// being kept as an adapter row.
			if(isFoot && hv != null){
				addHeaderView(hv);
			}
			setAdapter(adapter);	
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}
	
	public void addPlaceData(ArrayList<SeeonStructure.Place> list) {
		// A null list throws here before any counter changes.
		mTotalPoiList.addAll(list);
		lastCnt = list.size();
		totalCount += lastCnt;
		ridx += lastCnt;
	}
	
	public void initArray(){
		mTotalPoiList = new ArrayList<SeeonStructure.Place>();
		totalCount = 0;
		
		initRidx();
	}

	public void initRidx() {
		ridx = 0;
	}

	public void setOnClickPlace(PlaceInterface listener) {
		mOnClickPlace = listener;
	}
	
}
