/*
 * Shows one user's photo stories as a list of three-photo rows that loads more when pulled from
 * the bottom. onCreate reads the user id and title from the Intent, builds the pull-to-refresh
 * list and starts the first load. initData fetches the next page of up to GridCnt items starting
 * at offset ridx, appends it to mTotalPhotoStoryList and updates the row count, and ImageAdapter
 * draws rows from that list. Paging state (ridx, lastCnt, totalCount, isEmpty) is shared between
 * the load callback and the adapter and is changed only on the main thread.
 */
package com.mivedor.hotplace.core.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import util.EmptyViews;
import app.util.MediaUrlBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.ImageOptionsFactory;
import app.util.ActionClickListeners;
import app.util.ApiEndpoints;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.util.DimensionUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoGridActivity extends MyActivity {
	
	/**
	 * Intent extra keys: the title shown in the header and the id of the user whose photos are
	 * listed (-1 when absent).
	 */
	public static final String EXTRA_KEY_TITLE		= "EXTRA_KEY_TITLE";
	public static final String EXTRA_KEY_UID		= "EXTRA_KEY_UID";
	
	private Context 		ctx;
	private ImageAdapter 	imgAdapter;

	private MyApp m_App;
	

	private ArrayList<SeeonStructure.PhotoStory> mTotalPhotoStoryList;
	
	PullToRefreshListView lv;
	
	/**
	 * Size of the last page received; a page smaller than itemCnt*7 means there is nothing more to
	 * load.
	 */
	private int lastCnt = 0;
	/**
	 * True until a load yields at least one photo; while true, the adapter shows a single
	 * empty-view row.
	 */
	private boolean isEmpty = true;
	/**
	 * When true, the next successful load attaches the adapter to the list instead of only
	 * notifying it.
	 */
	private boolean isRefresh = false;
	
	private NetworkModule MyNet;
	/**
	 * Photos per row; both getView and the row count are written for three.
	 */
	private int itemCnt = 3;
	/**
	 * Page size sent to the server; 21 is seven full rows, which matches the itemCnt*7 test in the
	 * refresh listener.
	 */
	private int GridCnt = 21;
	
	DisplayImageOptions options;		// ImageLoader3 이미지 옵션
	private String title;
	/**
	 * ridx is the offset of the next page and equals the number of photos loaded so far;
	 * totalCount is the number of rows.
	 */
	private int uid, ridx, totalCount;
	String[] mTotalContentsList ;
	
	private void initArray() {
		mTotalPhotoStoryList = new ArrayList<SeeonStructure.PhotoStory>();
		totalCount = 0;
		initRidx();
	}
	
	private void initRidx() {								// initialize 
		ridx = 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		// 이 Activity에서 시작한 Activity의 결과값을 받을 수 있다.
		// Only request code 1 redraws the rows; other results are ignored.
		switch(requestCode) {
		case 1:
			imgAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_case);	
		ctx = this;									// this 로 자신을 표시

		m_App = (MyApp)this.getApplication();
		// App components are set up here if that has not happened yet, before initData uses
		// getBaseUrl and getJwtToken.
		if(!m_App.initialized)
			m_App.initComponents(ctx);

		mTotalPhotoStoryList = new ArrayList<SeeonStructure.PhotoStory>();		// photo_story 저장할 곳
		imgAdapter = new ImageAdapter();
		
		ImageOptionsFactory.init(ctx); // initialize imageloader
		options	= ImageOptionsFactory.createOptions(false);
		
		Intent intent 	= getIntent();
		uid 			= intent.getIntExtra(EXTRA_KEY_UID, -1);
		title 			= intent.getStringExtra(EXTRA_KEY_TITLE);
		
		lv = new PullToRefreshListView(ctx);
		// Only pulling up at the end of the list triggers a refresh, which acts as loading more.
		lv.setMode(Mode.PULL_FROM_END);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

				// A short last page means the end was reached, so no request is sent and the
				// indicator is simply closed. Otherwise the next page is requested with isRefresh
				// false, so the new rows are appended.
				if(lastCnt<itemCnt*7) {
					new Handler().postDelayed(new Runnable(){	// Handler로 1초후 실행하도록 처리
						@Override
						public void run(){
                			if(lv!=null) lv.onRefreshComplete();
                		}
                	}, 1000);
				} else initData(false,false);
			}
		});

		final MyTopTitle mt = (MyTopTitle) findViewById(R.id.header);

		mt.setTitleName(title);
		mt.setLeftSideBtn(R.drawable.t_back,new OnClickListener(){		// 기본 왼쪽 버튼
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		MyAddContentView(lv);			// set 해주는 부분 (main 화면에 부착)
		// Resets the list, totalCount and ridx before the first load, so the offset starts at 0.
		initArray();
		// isRefresh true makes the first result attach the adapter to the list.
		initData(true,true);		// 첫 데이터 로드
	}

	private void initData(boolean isN,boolean is) {
		isRefresh = isN;

		APIInterface apiInterface;
		apiInterface = APIClient.getClient(m_App.getBaseUrl()).create(APIInterface.class);

		// Requests GridCnt items for uid starting at ridx; the call runs on the io scheduler and
		// the result is handled on the main thread, where the list views may be touched.
		Single.just(apiInterface)
				.subscribeOn(Schedulers.computation())
				.flatMap((p) -> p.getGridPhotoList(
						m_App.getJwtToken()
						,uid
						,ridx
						,GridCnt)
						.subscribeOn(Schedulers.io()))
				.observeOn(AndroidSchedulers.mainThread())
				
				.subscribe(s -> {

					// Reads the array under the "data" key of the response body.
					ArrayList<SeeonStructure.PhotoStory> arrStory = ParsingNetData.parsingPhotoStoryListData(new JSONObject(s.toString()) ,"data");

					mTotalPhotoStoryList.addAll(arrStory);

					lastCnt = arrStory.size();
					// For example, after pages of 21 and 4 photos ridx is 25, and totalCount is
					// 25/3 = 8 plus 1 for the remainder, giving 9 rows, the last holding one
					// photo.
					ridx += lastCnt;
					totalCount	= ridx / itemCnt;									// 한 줄에 itemCnt개씩 보여줄 줄 수
					if(ridx % itemCnt > 0) totalCount++;
					isEmpty = mTotalPhotoStoryList.size()<1;
					// reflash 할시 setAdapter
					if(isRefresh) {
						lv.setAdapter(imgAdapter);
					} else imgAdapter.notifyDataSetChanged();

					lv.onRefreshComplete();

				}, t -> {
					// On failure the pull indicator is still closed, and ridx and the list are
					// left as they were.
					lv.onRefreshComplete();
					Toast.makeText(ctx, R.string.fail_loading_image_data, Toast.LENGTH_SHORT).show();
					t.printStackTrace();
				});
	}
	
	public class ViewHolder {
		ImageView user_photo_01;
		ImageView user_photo_02;
		ImageView user_photo_03;
		ImageView photo_01_type;
		ImageView photo_02_type;
		ImageView photo_03_type;

		/**
		 * Called when a row view is reused, so a row with fewer than three photos does not keep
		 * the previous row's images, click handlers or badges.
		 */
		public void init() {
			user_photo_01.setImageDrawable(null);
			user_photo_01.setOnClickListener(null);
			photo_01_type.setImageDrawable(null);
			photo_01_type.setVisibility(View.GONE);
			user_photo_02.setImageDrawable(null);
			user_photo_02.setOnClickListener(null);
			photo_02_type.setImageDrawable(null);
			photo_02_type.setVisibility(View.GONE);
			user_photo_03.setImageDrawable(null);
			user_photo_03.setOnClickListener(null);
			photo_03_type.setImageDrawable(null);
			photo_03_type.setVisibility(View.GONE);
		}
	}
	
	public class ImageAdapter extends BaseAdapter {
		
		public ImageAdapter() {
		}

		@Override
		public int getCount() {
			
			// Rows, not photos; a single row holds the empty view when there are no photos.
			return isEmpty ? 1 : totalCount;	// 줄 수
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;	// item id 에 position을 전달한다. 
		}

		@Override
		public View getView(int position, View conv, ViewGroup parent) {

			ViewHolder viewHolder;

			// When empty, the single row is a fresh empty view built without reusing conv.
			if(isEmpty) 
				return (EmptyViews.createEmptyView(ctx, getResources().getString(R.string.no_photo)));
						
			// A new row inflates the three-photo layout and caches its six image views in a
			// ViewHolder stored as the view's tag.
			if (conv == null) {

				viewHolder = new ViewHolder();
				conv = View.inflate(ctx, R.layout.simple_3photo, null);

				viewHolder.user_photo_01 	= (ImageView) conv.findViewById(R.id.photo1);
				viewHolder.user_photo_02 	= (ImageView) conv.findViewById(R.id.photo2);
				viewHolder.user_photo_03 	= (ImageView) conv.findViewById(R.id.photo3);
				
				viewHolder.photo_01_type 	= (ImageView) conv.findViewById(R.id.photo1_type);
				viewHolder.photo_02_type 	= (ImageView) conv.findViewById(R.id.photo2_type);
				viewHolder.photo_03_type 	= (ImageView) conv.findViewById(R.id.photo3_type);
				
				conv.setTag(viewHolder);
						
			} else {
				viewHolder = (ViewHolder)conv.getTag();
				viewHolder.init();
			}
			
			try {				
				// Row position p shows photos 3p, 3p+1 and 3p+2, so p=2 shows 6, 7 and 8. Each
				// slot is filled only if its index exists, so the last row can hold one or two
				// photos.
				if (position + position*2 < mTotalPhotoStoryList.size()) {
					
					int itemPosition = position + position*2;		// 0, 3, 6 ....
					                   
					// The image is requested for a width of 90 dp converted to pixels.
					ImageLoader.getInstance().displayImage(MediaUrlBuilder.getImageUrlForWidth(ctx, mTotalPhotoStoryList.get(itemPosition).media, 
							DimensionUtil.dpToPx(ctx, 90, true)), viewHolder.user_photo_01, options);
					
					viewHolder.user_photo_01.setOnClickListener(ActionClickListeners.photoStoryAlbumListener(ctx,mTotalPhotoStoryList, itemPosition, ApiEndpoints.CODE_117, uid));									
					// The view id is set to the photo's index in mTotalPhotoStoryList.
					viewHolder.user_photo_01.setId(itemPosition);

					// A .gif file name shows the ic_photo2 badge; otherwise a non-null movNm shows
					// the movie badge; in any other case no badge is set.
					if(mTotalPhotoStoryList.get(itemPosition).media.imgNm.endsWith(".gif")) {
						viewHolder.photo_01_type.setVisibility(View.VISIBLE);
						viewHolder.photo_01_type.setImageResource(R.drawable.ic_photo2);
					} else if(mTotalPhotoStoryList.get(itemPosition).media.movNm != null) {
						viewHolder.photo_01_type.setVisibility(View.VISIBLE);
						viewHolder.photo_01_type.setImageResource(R.drawable.ic_movie);
					}
				}
				
				if (position + position*2+1 < mTotalPhotoStoryList.size()) {
					
					int itemPosition = position + position*2 +1;
					
					ImageLoader.getInstance().displayImage(MediaUrlBuilder.getImageUrlForWidth(ctx, mTotalPhotoStoryList.get(itemPosition).media, 
							DimensionUtil.dpToPx(ctx, 90, true)), viewHolder.user_photo_02, options);
					
					viewHolder.user_photo_02.setOnClickListener(ActionClickListeners.photoStoryAlbumListener(ctx,mTotalPhotoStoryList, itemPosition, ApiEndpoints.CODE_117, uid));									
					viewHolder.user_photo_02.setId(itemPosition);

					// Same badge rule as the first slot.
					if(mTotalPhotoStoryList.get(itemPosition).media.imgNm.endsWith(".gif")) {
						viewHolder.photo_02_type.setVisibility(View.VISIBLE);
						viewHolder.photo_02_type.setImageResource(R.drawable.ic_photo2);
					} else if(mTotalPhotoStoryList.get(itemPosition).media.movNm != null) {
						viewHolder.photo_02_type.setVisibility(View.VISIBLE);
						viewHolder.photo_02_type.setImageResource(R.drawable.ic_movie);
					}
				}
				
				if (position + position*2+2 < mTotalPhotoStoryList.size()) {
					
					int itemPosition = position + position*2 +2;
					
					ImageLoader.getInstance().displayImage(MediaUrlBuilder.getImageUrlForWidth(ctx, mTotalPhotoStoryList.get(itemPosition).media, 
							DimensionUtil.dpToPx(ctx, 90, true)), viewHolder.user_photo_03, options);
					
					viewHolder.user_photo_03.setOnClickListener(ActionClickListeners.photoStoryAlbumListener(ctx,mTotalPhotoStoryList, itemPosition, ApiEndpoints.CODE_117, uid));									
					viewHolder.user_photo_03.setId(itemPosition);

					// Same badge rule as the first slot.
					if(mTotalPhotoStoryList.get(itemPosition).media.imgNm.endsWith(".gif")) {
						viewHolder.photo_03_type.setVisibility(View.VISIBLE);
						viewHolder.photo_03_type.setImageResource(R.drawable.ic_photo2);
					} else if(mTotalPhotoStoryList.get(itemPosition).media.movNm != null) {
						viewHolder.photo_03_type.setVisibility(View.VISIBLE);
						viewHolder.photo_03_type.setImageResource(R.drawable.ic_movie);
					}
				}
				

			} catch (Exception e) {e.printStackTrace();}
			
			// Any exception while filling the slots is printed, and the row is returned as far as
			// it was filled.
			return conv;
		}
	}
}
