/*
 * Shows a full-screen swipeable gallery of photos or videos, drawn from one of three lists chosen
 * by the type extra in the launching Intent. onCreate copies a list and a start index from the
 * Intent, setImageList sets totalCount and inflates container views into mImageList, and
 * ViewsAdapter fills each container on demand with an image, a play button and click handlers.
 * Each fling updates idx, the caption area and the counter, and starts gif animation. Near the end
 * of the list, requestMoreData fetches a page of 20 and appends it, with lastPosReached and
 * isProcessing gating the request. The header save button downloads the current item's full-size
 * image, and tapping the gallery toggles a cover overlay.
 */
package com.mivedor.hotplace.core.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyGallery;
import com.mivedor.hotplace.core.components.MyGallery.OnClickItemListener;
import com.mivedor.hotplace.core.components.MyGallery.OnCompleteFlingListener;
import com.mivedor.hotplace.core.components.MyImageView;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.data.SeeonStructure.NetResult;
import com.mivedor.hotplace.core.data.SeeonStructure.PhotoStory;
import com.mivedor.hotplace.core.data.SeeonStructure.PlaceMedia;
import com.mivedor.hotplace.core.data.SeeonStructure.SeeonMedia;
import com.mivedor.hotplace.core.drawable.FileDownLoader;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.NetworkModule.NetResultListener;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.ui.act.ActStoryDetail;
import com.mivedor.hotplace.ui.act.ActWebView;

import app.util.ActionClickListeners;
import app.util.ActivityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.ImageOptionsFactory;
import app.util.MediaUrlBuilder;
import app.util.ViewUnbinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * The media lists are index-aligned with mImageList, so position N in the gallery, in mImageList
 * and in the active list always refer to the same item.
 */
public class PhotoSliderActivity extends MyActivity{
	
	/**
	 * In setImageList, showAnimation and the adapter, any type other than place, bid or story-list
	 * reads mTotalPhotoStoryList, so TYPE_SIMPLE_PHOTO and TYPE_STORY_WRITE share that list.
	 */
	public static final int TYPE_SIMPLE_PHOTO = 0;
	public static final int TYPE_PLACE_PHOTOS = 1;
	public static final int TYPE_PHOTO_STORYS = 2;
	public static final int TYPE_BID_MEDIA = 3;       //입찰사진
	public static final int TYPE_STORY_LIST = 4;     //업로드내역
	public static final int TYPE_STORY_WRITE = 5;
	
	
	/**
	 * onCreate checks the list extras in a fixed order (single media, place list, photo story
	 * list, bid list, seeon list), and only the first one present is used.
	 */
	public static final String EXTRA_INT_TYPE = "EXTRA_INT_TYPE";
	public static final String EXTRA_STR_ACT_TITLE = "EXTRA_ACT_TITLE";
	
	public static final String EXTRA_SEEONMEDIA = "EXTRA_SEEONMEDIA";
	public static final String EXTRA_SEEONMEDIA_LIST = "EXTRA_SEEONMEDIA_LIST";
	public static final String EXTRA_PLACEMEDIA_LIST = "EXTRA_PLACEMEDIA_LIST";
	public static final String EXTRA_PHOTO_STORY_LIST = "EXTRA_PHOTO_STORY_LIST";
	public static final String EXTRA_BIDMEDIA_LIST = "EXTRA_BIDMEDIA_LIST";
		
	public static final String EXTRA_PLACEMEDIA_IDX = "EXTRA_PLACEMEDIA_IDX";	
	public static final String EXTRA_SEEONMEDIA_IDX = "EXTRA_SEEONMEDIA_IDX";
	public static final String EXTRA_PHOTO_STORY_IDX = "EXTRA_PHOTO_STORY_IDX";
	public static final String EXTRA_BIDEMEDIA_IDX = "EXTRA_BIDEMEDIA_IDX";
	
	public static final String EXTRA_STR_PNAME = "EXTRA_STR_PNAME";
	public static final String EXTRA_INT_PID = "EXTRA_INT_PID";
	public static final String EXTRA_INT_UID = "EXTRA_INT_UID";
	public static final String EXTRA_INT_NETWORK_ID = "EXTRA_INT_NETWORK_ID";
	
	public static final String EXTRA_INT_PLACEIMGCNT = "EXTRA_INT_PLACEIMGCNT";
	
	private Context ctx;
	private int pid,uid;
	private MyApp m_App			= null;
	private int type;
	
	/**
	 * Shared by TYPE_BID_MEDIA and TYPE_STORY_LIST, and filled from either EXTRA_BIDMEDIA_LIST or
	 * EXTRA_SEEONMEDIA_LIST.
	 */
	private ArrayList<SeeonMedia> mTotalBidMediaListList;
	private ArrayList<PlaceMedia> mTotalPlaceMediaList;
	private ArrayList<PhotoStory> mTotalPhotoStoryList;
	
	private TextView tvCnt;
	private RelativeLayout coverLayout;
	
	/**
	 * idx is the position currently shown. totalCount equals the size of the active list and is
	 * recomputed in setImageList.
	 */
	private int idx,totalCount = 0;
	private boolean coverOn = true;
	
	private int NetworkId = -1;
	
	/**
	 * ridx is the start offset sent with the next page request and grows by each page's size.
	 * lastCnt is the size of the last page, and a value below 20 stops further requests.
	 */
	private int ridx,lastCnt = 20;		//현재 page
	
	/**
	 * A total supplied by the caller. When it is positive, setCounts uses it as the denominator
	 * instead of totalCount.
	 */
	private int placeImgtotcnt;
	
	/**
	 * The first fling that reaches the end only sets this flag. The next qualifying fling starts
	 * the request, and a successful load clears the flag again.
	 */
	private boolean lastPosReached = false;
	private boolean isProcessing = false;
	
	/**
	 * coverOn mirrors the overlay's visibility so that the gallery click listener can flip it.
	 */
	public void enableCover(boolean show){
		coverLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		coverOn = show;
	}

	/**
	 * Any child screen that returns RESULT_OK makes this screen pass RESULT_OK to its own caller
	 * and close.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){			
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_photo_slider);
        
        ctx = this;
        
        m_App = (MyApp) getApplication();
        // Application components are set up on demand before m_App is handed to network requests.
        if(m_App.initialized == false)
            m_App.initComponents(ctx);		
        
        Intent intent = getIntent();
        type = intent.getIntExtra(EXTRA_INT_TYPE, -1);       //사진공유등 목록타입.
        
        // Without a type, every branch below that picks a list would be meaningless, so the screen
        // closes at once.
        if(type == -1){  // default 형변환시 잘못된 접근 
        	finish();
        	return;
        }        
        
		// The place name bar is shown only for a non-empty name. Otherwise it keeps its layout
		// default.
		if(intent.hasExtra(EXTRA_STR_PNAME)){
			String pNm = intent.getStringExtra(EXTRA_STR_PNAME);
			if(pNm != null && pNm.length() > 0){
				LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
				titleLayout.setVisibility(View.VISIBLE);
				
				TextView tvTitle = (TextView) titleLayout.findViewById(R.id.tvTitle);
				tvTitle.setText(pNm);
			}
		}
        
        // All three lists start empty so the unused ones are non-null. The matching branch below
        // replaces one of them.
        mTotalPlaceMediaList = new ArrayList<PlaceMedia>();
        mTotalPhotoStoryList = new ArrayList<PhotoStory>();
        mTotalBidMediaListList = new ArrayList<SeeonStructure.SeeonMedia>(); 
                
        // A single media item is wrapped in a PhotoStory so that it goes through the photo story
        // paths. idx stays 0.
        if(intent.hasExtra(EXTRA_SEEONMEDIA)){
        	PhotoStory story = new PhotoStory();
        	story.media = intent.getParcelableExtra(EXTRA_SEEONMEDIA);
        	mTotalPhotoStoryList.add(story);
        }else if(intent.hasExtra(EXTRA_PLACEMEDIA_LIST)){
			mTotalPlaceMediaList = intent.getParcelableArrayListExtra(EXTRA_PLACEMEDIA_LIST);
			idx = intent.getIntExtra(EXTRA_PLACEMEDIA_IDX, 0);
			placeImgtotcnt = intent.getIntExtra(EXTRA_INT_PLACEIMGCNT, 0);
			// A list of 21 counts as a full page of 20, so paging continues. Any other size
			// becomes lastCnt directly: for example, 15 items give lastCnt 15 and ridx 15, and the
			// check lastCnt >= 20 then blocks more pages.
			lastCnt = (mTotalPlaceMediaList.size() == 21 ? 20 : mTotalPlaceMediaList.size());
			ridx += lastCnt;
		}else if(intent.hasExtra(EXTRA_PHOTO_STORY_LIST)){
			mTotalPhotoStoryList= intent.getParcelableArrayListExtra(EXTRA_PHOTO_STORY_LIST);
			idx = intent.getIntExtra(EXTRA_PHOTO_STORY_IDX, 0);
			lastCnt = mTotalPhotoStoryList.size();
			ridx += lastCnt;
		}else if(intent.hasExtra(EXTRA_BIDMEDIA_LIST)){
			mTotalBidMediaListList = intent.getParcelableArrayListExtra(EXTRA_BIDMEDIA_LIST);
			idx = intent.getIntExtra(EXTRA_BIDEMEDIA_IDX, 0);
		}else if(intent.hasExtra(EXTRA_SEEONMEDIA_LIST)){
			mTotalBidMediaListList = intent.getParcelableArrayListExtra(EXTRA_SEEONMEDIA_LIST);
			idx = intent.getIntExtra(EXTRA_SEEONMEDIA_IDX, 0);
		}
        
		// A NetworkId of 0 or less turns paging off, because the fling listener returns before its
		// end-of-list check.
		NetworkId = intent.getIntExtra(EXTRA_INT_NETWORK_ID, -1);
		pid = intent.getIntExtra(EXTRA_INT_PID, -1);
		uid = intent.getIntExtra(EXTRA_INT_UID, -1);
		
		// setImageList must run before setCounts and before the adapter is attached, since both
		// depend on totalCount and mImageList.
		setImageList();
		
		// tvCnt is only looked up for non-simple types, which is why setCounts checks it for null
		// on its totalCount path.
		if(type != TYPE_SIMPLE_PHOTO){
			tvCnt = (TextView) findViewById(R.id.tvCnt);
			tvCnt.setVisibility(View.VISIBLE);		
			setCounts();
		}
		
		// coverLayout must be assigned before the first gallery click, because enableCover uses
		// it.
		coverLayout = (RelativeLayout) findViewById(R.id.coverLayout);
		
		MyTopTitle header = (MyTopTitle) findViewById(R.id.header);
		String title = intent.getStringExtra(EXTRA_STR_ACT_TITLE);
		if(title != null)
			header.setTitleName(title);
		
		header.setLeftSideBtn(R.drawable.t_back, new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		intent.getBooleanExtra("Mypage", false);
		      
		// Picks the current item's media from the list that matches the type and downloads the
		// size-free URL, naming the file after the current time in the pattern year-month-day
		// hour.minute.second.
		header.setRightSaveBtn(new OnClickListener() {
			public void onClick(View v) {
				SeeonMedia orgMedia = null;

				if(type == TYPE_PLACE_PHOTOS){
					orgMedia = mTotalPlaceMediaList.get(idx).media;	
				}else if(type == TYPE_PHOTO_STORYS || type == TYPE_SIMPLE_PHOTO){
					orgMedia = mTotalPhotoStoryList.get(idx).media;
				}else if(type == TYPE_BID_MEDIA || type == TYPE_STORY_LIST){
					orgMedia = mTotalBidMediaListList.get(idx);
				}
				if(orgMedia != null){
					// A gif image name is saved with a .gif extension and the method returns.
					// Every other case, including a null orgMedia, falls through to the .jpg save
					// below.
					if(orgMedia.imgNm != null && orgMedia.imgNm.endsWith(".gif")){
						AsyncTask<String, Integer, String> downLoader = new FileDownLoader(ctx);
						
						SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
						downLoader.execute(MediaUrlBuilder.getImageUrlNoSize(ctx, orgMedia), dateformat.format(new Date()) + ".gif");
						return;
					}
				}
				AsyncTask<String, Integer, String> downLoader = new FileDownLoader(ctx);
				
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
				downLoader.execute(MediaUrlBuilder.getImageUrlNoSize(ctx, orgMedia), dateformat.format(new Date()) + ".jpg");
			}
		});
        
        myGallery = (MyGallery) findViewById(R.id.gallery);     
        myGallery.setSpacing(1);
        myGallery.setHorizontalFadingEdgeEnabled(false);
        myGallery.setOnCompleteFlingListener(new OnCompleteFlingListener() {
			// Repeated reports for the same position are ignored, so the caption, counter and
			// animation update only when the shown item actually changes.
			public void onCompleteFling(int position) {
				if(idx == position) return;
				
				idx = position;
				if(type == TYPE_PLACE_PHOTOS){
					setTvLayout(mTotalPlaceMediaList.get(position));
				}else if(type == TYPE_PHOTO_STORYS){
					setStoryLayout(mTotalPhotoStoryList.get(position));
				}else if(type == TYPE_BID_MEDIA || type == TYPE_STORY_LIST){
					setStoryLayouts(mTotalBidMediaListList.get(position));
				}				
				setCounts();
				showAnimation(position);
				if(NetworkId <= 0) return;
				
				// The end is near once the last visible position plus 2 reaches totalCount. For
				// example, with 20 items and last visible position 18, 18 + 2 = 20 >= 20 triggers.
				if(myGallery.getLastVisiblePosition() + 2 >= totalCount){
					if(lastPosReached == false){
						lastPosReached = true;
						return;
					}
					// isProcessing is cleared only in onNetReceive, onNetError and onNetCancel. If lastCnt is below 20, or the
					// type has no branch in requestMoreData, it stays set and no further page is
					// ever requested.
					if(isProcessing == false){
						isProcessing = true;
						if(lastCnt >= 20)	
						    requestMoreData();
					}
				}
				
			}
		});
        myGallery.setOnClickItemListener(new OnClickItemListener() {			
			public void onClickItem(int clickIndex) {
				// Each tap on an item flips the cover overlay.
				enableCover(coverOn ? false : true);
			}
		});
        
        myGallery.setOnTouchListener(new View.OnTouchListener() {
			
			// Touches are forwarded to the current item's MyImageView, and its return value
			// decides whether the gallery treats the event as consumed. After onDestroy clears
			// mImageList, the listener returns false.
			public boolean onTouch(View v, MotionEvent event) {
				if(mImageList != null)
                   return ((MyImageView)mImageList.get(idx).findViewById(R.id.ivContents)).onTouch(mImageList.get(idx).findViewById(R.id.ivContents), event);
				else
					return false;
			}
		});
        
        adapter = new ViewsAdapter();
        myGallery.setAdapter(adapter);
        // The gallery jumps to the start index before the caption for that index is filled in.
        myGallery.setSelection(idx);
        
        if(type == TYPE_PLACE_PHOTOS){
        	 setTvLayout(mTotalPlaceMediaList.get(idx));        	     	
		}else if(type == TYPE_PHOTO_STORYS){
			 setStoryLayout(mTotalPhotoStoryList.get(idx));
		}else if(type == TYPE_BID_MEDIA || type == TYPE_STORY_LIST){ 
			setStoryLayouts(mTotalBidMediaListList.get(idx));
		}	

        // showAnimation runs 100 ms later on the main thread. The Runnable reads the idx field
        // when it runs, so a fling made within that delay animates the new position.
        new Handler()
        .postDelayed(new Runnable(){
        	public void run(){
        		showAnimation(idx);
        	}
        }, 100);
        
    }
    
    /**
     * Each image view is destroyed in its own try block, so one failure does not stop the rest.
     * mImageList is then nulled, which disables the touch forwarding.
     */
    protected void onDestroy() {
    	if(mImageList!=null){
			for(int i = 0 ; i < mImageList.size(); i++){
				try{
					((MyImageView) mImageList.get(i).findViewById(R.id.ivContents)).destroy();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			mImageList = null;
		}
		ViewUnbinder.unbind(this, R.layout.my_photo_slider);
		System.gc();
		super.onDestroy();
	}
    
    /**
     * Only place photos and photo stories have a request. Each one builds a NetworkModule with a
     * listener, shows its dialog and asks for 20 items starting at ridx, keyed by pid or uid
     * respectively.
     */
    public void requestMoreData(){
    	try{
    		
    		if(type == TYPE_PLACE_PHOTOS){
    			NetworkModule task = new NetworkModule(this, m_App, NetworkId, new NetResultListener() {
					
					public boolean onNetReceive(int what, NetResult obj, JSONObject jobj) {
						// Results that arrive after the activity has finished are dropped, so no
						// views of a closed screen are touched.
						if(ActivityUtil.isActivityFinished(PhotoSliderActivity.this)) return false;
						
						ArrayList<PlaceMedia> mediaList = ParsingNetData.parsingPlaceMediaListData(getResources(), jobj, "mediaList");
						int totCnt = ParsingNetData.getInt(jobj, "totCnt");
						
						// setCounts below rewrites this text from placeImgtotcnt or totalCount.
						tvCnt.setText((idx+1) + "/" + totCnt);
						
						for(PlaceMedia media : mediaList){						
							if(media.media != null)
								mTotalPlaceMediaList.add(media);
						}
						// lastCnt counts every parsed item, including those skipped above for null
						// media, so a full page of 20 keeps paging going even if fewer were added.
						lastCnt = mediaList.size();
						ridx += lastCnt;	
						
						// setImageList recomputes totalCount and inflates more containers.
						// Existing containers keep their positions, and notifyDataSetChanged then
						// lets the gallery show the new items.
						setImageList();
						setCounts();
						
						adapter.notifyDataSetChanged();
						lastPosReached = false;						
						isProcessing = false;
						
						return false;
					}
					
					public boolean onNetError(int what, int errCode, String error) {
						isProcessing = false;
						return false;
					}
					public boolean onNetCancel() {isProcessing = false; return false;
					}});
    			task.setOnDialog(true);
    			// Arguments are the place id, the start offset ridx and a page size of 20.
    			task.execute(Packets.PidNcountPacket(ctx, pid, ridx, 20));
    			
    		}else if(type == TYPE_PHOTO_STORYS){
    			NetworkModule task = new NetworkModule(this, m_App, NetworkId, new NetResultListener() {
					
					public boolean onNetReceive(int what, NetResult obj, JSONObject jobj) {
						if(ActivityUtil.isActivityFinished(PhotoSliderActivity.this)) return false;
						
						ArrayList<PhotoStory> mediaList = ParsingNetData.parsingPhotoStoryListData(jobj, "mediaList");						
						for(PhotoStory media : mediaList){
							if(media.media != null)
								mTotalPhotoStoryList.add(media);
						}
						lastCnt = mediaList.size();
						ridx += lastCnt;
						
						setImageList();
						setCounts();
						
						adapter.notifyDataSetChanged();
						lastPosReached = false;
						isProcessing = false;
						return false;
					}
					
					public boolean onNetError(int what, int errCode, String error) {isProcessing = false; return false;}
					public boolean onNetCancel() {isProcessing = false; return false;}});
    			task.setOnDialog(true);
    			// Same paging as above, keyed by the user id instead of the place id.
    			task.execute(Packets.requestUserStoryListPacket(ctx, uid, ridx, 20));
    		}
    		
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     * Shows the 1-based position over the total. For example, idx 4 with placeImgtotcnt 57 gives
     * "5/57", and without that total, idx 0 with 12 items gives "1/12".
     */
    public void setCounts(){
	if(placeImgtotcnt>0){
		tvCnt.setText((idx+1)+"/"+ placeImgtotcnt);		
    	}else{
    	if(tvCnt == null) return;
    	tvCnt.setText((idx+1)+"/"+ totalCount);
    	}
    }
       
    //////////////////////////////////    
	
    private MyGallery myGallery;
    private ViewsAdapter adapter;
    private ArrayList<RelativeLayout> mImageList;
    
    /**
     * The list is created once and then only appended to. Each call inflates totalCount
     * simple_photo containers, so indices below the old size keep their existing views.
     */
    public void setImageList(){
    	if(mImageList == null)
    		mImageList = new ArrayList<RelativeLayout>();
    	
    	if(type == TYPE_PLACE_PHOTOS){
    		totalCount = mTotalPlaceMediaList.size();
    	} else if(type == TYPE_BID_MEDIA || type == TYPE_STORY_LIST){
    		totalCount = mTotalBidMediaListList.size();
    	}else{
    		totalCount = mTotalPhotoStoryList.size();
    	}
		for(int i = 0; i< totalCount; i++){
			RelativeLayout iv = (RelativeLayout) RelativeLayout.inflate(ctx, R.layout.simple_photo, null);
			mImageList.add(iv);
		}
	}
    
    /**
     * Fills the story caption, and a tap on it opens the story detail for this story's tid. The
     * area is made visible on first use.
     */
    public void setStoryLayout(PhotoStory story){
    	LinearLayout storyLayout = (LinearLayout) findViewById(R.id.storyLayout);
    	storyLayout.setOnClickListener(ActionClickListeners.storyDetailByTidListener(ctx, story.tid));
    	    	    	
    	TextView tvContents = (TextView) storyLayout.findViewById(R.id.tvContents);
    	tvContents.setText(story.contents);    	
        if (storyLayout.getVisibility() == View.GONE)
        	storyLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Makes the story area visible for bid and story-list items.
     */
    public void setStoryLayouts(SeeonMedia story){ 
    	LinearLayout storyLayout = (LinearLayout) findViewById(R.id.storyLayout);
    	    	    	
    	TextView tvContents = (TextView) storyLayout.findViewById(R.id.tvContents);
        if (storyLayout.getVisibility() == View.GONE)
        	storyLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * The listener is cleared first so that the previous item's handler does not carry over. A
     * non-empty url takes precedence and opens a view intent, and otherwise a non-empty tid opens
     * ActStoryDetail with the tid parsed to an int.
     */
    public void setTvLayout(PlaceMedia story){
    	LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tvLayout);	
    	TextView tvSimple = (TextView) linearLayout.findViewById(R.id.tvSimple);
    	tvSimple.setText(story.contents);
    	tvSimple.setOnClickListener(null);
    	
    	if(story.url != null && story.url.length() > 0){
    		tvSimple.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(story.url));
                    startActivity(intent);           
				}
			});
    	}else if(story.tid != null && story.tid.length() > 0){
    		tvSimple.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	int tid = Integer.parseInt(story.tid);            	
                	Intent intent = new Intent(ctx, ActStoryDetail.class);
    				intent.putExtra(ActStoryDetail.EXTRA_KEY_TID, tid);
    				ctx.startActivity(intent);
                }
    		});    		
    	}
    	if (linearLayout.getVisibility() == View.GONE)
    		linearLayout.setVisibility(View.VISIBLE);
    }    
    
    /**
     * The parameter shadows the field idx. Only media whose default URL ends in ".gif" are touched
     * here: they start animating with zoom turned off. All other images are loaded by the adapter.
     */
    public void showAnimation(final int idx){
       	SeeonMedia media;
    	if(type == TYPE_PLACE_PHOTOS){
    		media = mTotalPlaceMediaList.get(idx).media;
    	}else if( type == TYPE_BID_MEDIA || type == TYPE_STORY_LIST){
    		media = mTotalBidMediaListList.get(idx);
    	}else{
    		media = mTotalPhotoStoryList.get(idx).media;    		
    	}
    	
    	String url = MediaUrlBuilder.getDefaultImageUrl(ctx, media);
    	if(url != null && url.endsWith(".gif")){
    		((MyImageView)mImageList.get(idx).findViewById(R.id.ivContents)).showAnimation(MediaUrlBuilder.getDefaultImageUrl(ctx, media));
    		((MyImageView)mImageList.get(idx).findViewById(R.id.ivContents)).setZoomMode(false);
    	}
    }
	
	//////////////////////////////////	
	//ViewsAdapter
	
	public class ViewsAdapter extends BaseAdapter{

		/**
		 * Reads the shared totalCount, so the adapter count changes only after setImageList runs
		 * and notifyDataSetChanged is called.
		 */
		public int getCount() {
			return totalCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Halves the scale for each step of distance. For example, offset 2 gives 1 / 2^2 = 0.25,
		 * and offset 0 gives 1.
		 */
		public float getScale(boolean focused, int offset) {
	    	return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
	    }

		/**
		 * convertView is ignored, and the prebuilt container for the position is returned, so each
		 * position always keeps its own view and loaded image.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			String movYn = null;
	
			SeeonMedia media;
			
			if(type == TYPE_PLACE_PHOTOS){
				media = mTotalPlaceMediaList.get(position).media;
				movYn =  (mTotalPlaceMediaList.get(position).movYn != null) ? mTotalPlaceMediaList.get(position).movYn : null;
			}else if(type == TYPE_BID_MEDIA || type == TYPE_STORY_LIST){  //입찰사진
				media =  mTotalBidMediaListList.get(position);
			}else{ 
				media = mTotalPhotoStoryList.get(position).media;			
			}
			// Non-gif images load through ImageLoader using the sized URL from getImageUrl, while
			// the gif check uses the default URL.
			MyImageView iv = (MyImageView) mImageList.get(position).findViewById(R.id.ivContents);
			
			// animated gifs are shown by showAnimation instead of the image loader
			String url = MediaUrlBuilder.getDefaultImageUrl(ctx, media);
			if(url != null && url.endsWith(".gif") == false)
			    ImageLoader.getInstance().displayImage(MediaUrlBuilder.getImageUrl(ctx, media), iv, ImageOptionsFactory.create(false));
			
			ImageView play = (ImageView) mImageList.get(position).findViewById(R.id.ivPlay);
			
			//youtube
			if(type == TYPE_PLACE_PHOTOS)
				if(movYn != null && movYn.equals("Y"))
					if(play != null){			
						// The position is stored as the view id so that the click handler can find
						// its item through v.getId(). For place items marked "Y", the click opens
						// the item's url in ActWebView.
						play.setVisibility(View.VISIBLE);
						play.setId(position);
						play.setOnClickListener(new OnClickListener() {					
							public void onClick(View v) {
								if(type == TYPE_PLACE_PHOTOS){
										Intent intent = new Intent(ctx, ActWebView.class);
										intent.putExtra(Constant.INTENT_DATA_WEB_URL ,mTotalPlaceMediaList.get(v.getId()).url);
										startActivity(intent);
									}													
							}
						});
				}			
			
			// When movNm is non-empty, this listener replaces the one set above, so video playback
			// wins over the web view for an item that has both.
			String video = media.movNm;
			if(video != null && video.length() > 0 && play != null)
			{				
				play.setVisibility(View.VISIBLE);	
				play.setId(position);
				play.setOnClickListener(new OnClickListener() {					
					public void onClick(View v) {
						if(type == TYPE_PLACE_PHOTOS){
							MediaUrlBuilder.playVideo(ctx, mTotalPlaceMediaList.get(v.getId()).media, null, true);
						}else	if (type == TYPE_BID_MEDIA){
							MediaUrlBuilder.playVideo(ctx, mTotalBidMediaListList.get(v.getId()), null, true);
						}else	if (type == TYPE_STORY_LIST){
							MediaUrlBuilder.playVideo(ctx, mTotalBidMediaListList.get(v.getId()), null, true);
						}else {							
							// Photo stories also pass their tid, as a string, to playVideo.
							MediaUrlBuilder.playVideo(ctx, mTotalPhotoStoryList.get(v.getId()).media, ""+mTotalPhotoStoryList.get(v.getId()).tid, true);
						}
					}
				});
			}	
			return mImageList.get(position);
		}	
		
	}
	
	////////////////////


private Handler progressDlagHandler = new Handler(){
	// Message codes: 0 opens the progress dialog, 1 closes it, and 2 shows the save-complete
	// toast.
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 0:
				openDialog(true);
				break;
			case 1:
				closeDialog(true);
				break;
			case 2:
				Toast.makeText(ctx, R.string.save_complete, Toast.LENGTH_SHORT).show();
				break;
		}
	}
};

	
}
