/*
 * Shows a swipeable full-screen gallery of images, animated GIFs and videos, taken from a list of
 * file paths passed in the launching intent, with a page counter, a story panel, a tap-to-toggle
 * cover and a delete button that returns the current index to the caller. filePathList2 holds the
 * paths, mImageList holds one inflated page layout per path, and ViewsAdapter binds each path to
 * its page on demand. For photo-story and place-photo types with a positive network id, flinging
 * near the end fetches another page of 20 entries from the server and appends their image URLs.
 * setImageList must run before the adapter is attached, because the adapter's count and pages come
 * from it.
 */
package com.mivedor.hotplace.core.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyGallery;
import com.mivedor.hotplace.core.components.MyImageView;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.ui.act.ActSeeonVideoPlayerTrans;

import app.util.ViewUnbinder;
import app.util.MediaUrlBuilder;
import app.util.ActivityUtil;
import app.util.ActionClickListeners;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoryWritePhotoActivity extends Activity {
	
	public static final String EXTRA_INT_NETWORK_ID = "EXTRA_INT_NETWORK_ID";
	
	public static final String EXTRA_PLACEMEDIA_LIST = "EXTRA_PLACEMEDIA_LIST";
	public static final String EXTRA_PLACEMEDIA_IDX = "EXTRA_PLACEMEDIA_IDX";
	
	public static final String EXTRA_BIDMEDIA_LIST 	= "EXTRA_BIDMEDIA_LIST";
	public static final String EXTRA_BIDEMEDIA_IDX 	= "EXTRA_BIDEMEDIA_IDX";
	
	public static final String EXTRA_SEEONMEDIA     = "EXTRA_SEEONMEDIA";
	public static final String EXTRA_SEEONMEDIA_LIST = "EXTRA_SEEONMEDIA_LIST";
	public static final String EXTRA_SEEONMEDIA_IDX = "EXTRA_SEEONMEDIA_IDX";
	
	public static final String EXTRA_PHOTO_STORY_LIST = "EXTRA_PHOTO_STORY_LIST";
	public static final String EXTRA_PHOTO_STORY_IDX = "EXTRA_PHOTO_STORY_IDX";
	
	
	public static final String EXTRA_STR_ACT_TITLE  = "EXTRA_ACT_TITLE";
	public static final String EXTRA_STR_PNAME      = "EXTRA_STR_PNAME";

	public static final String EXTRA_INT_PID       = "EXTRA_INT_PID";
	public static final String EXTRA_INT_UID       = "EXTRA_INT_UID";
	public static final String EXTRA_INT_TYPE      = "EXTRA_INT_TYPE";
	
	/**
	 * Only TYPE_PHOTO_STORYS and TYPE_PLACE_PHOTOS change behaviour here, by choosing the request
	 * sent in requestMoreData; a missing type (-1) closes the activity at once.
	 */
	public static final int TYPE_SIMPLE_PHOTO = 0;
	public static final int TYPE_PLACE_PHOTOS = 1;
	public static final int TYPE_PHOTO_STORYS = 2;
	public static final int TYPE_BID_MEDIA    = 3;
	public static final int TYPE_STORY_LIST   = 4;
	public static final int TYPE_STORY_WRITE  = 5;
	
    private Context ctx;
    private MyApp m_App;

    private MyGallery myGallery;
    private int totalCount = 0;
    
    private ArrayList<RelativeLayout> mImageList;
    
    private TextView tvCnt;
    private RelativeLayout coverLayout;
    private boolean coverOn = true;
    
    /**
     * Paging requests are made only when this is greater than zero.
     */
    private int NetworkId = -1;
    
    private int type;
    private int pid;
    private int uid;
    
    /**
     * Index of the page now shown; it is also the index returned by the delete button.
     */
    private int idx;
    /**
     * Server offset for the next page request; setImageList resets it to the number of loaded
     * paths.
     */
    private int ridx;
    
    /**
     * Size of the last page received; starting at 20 lets the first request go out, and a smaller
     * page stops further requests.
     */
    private int lastCnt = 20;
    private boolean lastPosReached = false;
    private boolean isProcessing = false;
    private boolean imagetype = false;
    ArrayList<String> filePathList2;
    private ViewsAdapter adapter;

    /**
     * Message 0 shows progress dialog 2, message 1 dismisses it and message 2 shows a
     * save-complete toast.
     */
    Handler progressDlagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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

    protected void openDialog(boolean progress)
    {
        // A progress dialog uses id 2 and any other dialog id 3; an exception from showDialog, for
        // example when no such dialog exists, is ignored.
        int id = progress ? 2 : 3;
        try {
            showDialog(id);
        } catch (Exception e) {
        }
    }

    protected void closeDialog(boolean progress)
    {
        int id = progress ? 2 : 3;
        try {
            dismissDialog(id);
        } catch (Exception e) {
        }
    }
    
    public void enableCover(boolean onOff)
    {
    	// coverOn mirrors the visibility so an item click can toggle the cover by passing its
    	// negation.
    	coverLayout.setVisibility(onOff ? View.VISIBLE : View.GONE);
    	coverOn = onOff;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Any activity started from here that returns RESULT_OK also closes this one and passes
	    // RESULT_OK on to its own caller.
	    if (resultCode == RESULT_OK) {
	    	setResult(Activity.RESULT_OK);
	    	finish();
	    }
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_photo_slider);

        ctx = this;

        m_App = (MyApp) getApplication();
        // The application's shared components are set up once, on the first screen that finds them
        // missing.
        if (!m_App.initialized) {
            m_App.initComponents(ctx);
        }
        
        Intent intent = this.getIntent();
        type = intent.getIntExtra(EXTRA_INT_TYPE, -1);
        imagetype = intent.getBooleanExtra("type", false);
        if (type == -1) {
        	finish();
        	return;
        }

        if (intent.hasExtra(EXTRA_STR_PNAME)) {
        	String pname = intent.getStringExtra(EXTRA_STR_PNAME);
        	
        	if (pname != null && pname.length() > 0) {
        		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        		titleLayout.setVisibility(View.VISIBLE);
        		TextView tvTitle = (TextView) titleLayout.findViewById(R.id.tvTitle);
        		tvTitle.setText(pname);
        	}
        }
        
        filePathList2 = new ArrayList<String>();
        // The start index is read only together with the path list, under the place-media index
        // key; without the list the index stays 0.
        if (intent.hasExtra(EXTRA_SEEONMEDIA))
        {
        	filePathList2 = intent.getStringArrayListExtra(EXTRA_SEEONMEDIA);
        	idx = intent.getIntExtra(EXTRA_PLACEMEDIA_IDX, 0);
        }
        NetworkId = intent.getIntExtra(EXTRA_INT_NETWORK_ID, -1);
        pid = intent.getIntExtra(EXTRA_INT_PID, -1);
        uid = intent.getIntExtra(EXTRA_INT_UID, -1);
        
    	setImageList();
    	
    	// The counter view is fetched only for more than one path; otherwise tvCnt stays null and
    	// setCounts does nothing.
    	if (filePathList2.size() > 1)
    	{
	    	tvCnt = (TextView) findViewById(R.id.tvCnt);
	    	tvCnt.setVisibility(View.VISIBLE);
	    		
	    	setCounts();
    	}
        
        coverLayout = (RelativeLayout) findViewById(R.id.coverLayout);

        MyTopTitle top = (MyTopTitle) findViewById(R.id.header);
        String titleStr = intent.getStringExtra(EXTRA_STR_ACT_TITLE);

        if (titleStr != null) {
            top.setTitleName(titleStr);
        }
        
        top.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        top.setRightDeleteBtn(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Return the index of the photo to delete
				Intent intent = new Intent();
				intent.putExtra("DeleteIdx", idx);
				setResult(RESULT_OK, intent);
				
				finish();
			}
		});

        myGallery = (MyGallery) findViewById(R.id.gallery);
        myGallery.setSpacing(1);

        myGallery.setHorizontalFadingEdgeEnabled(false);

        myGallery.setOnCompleteFlingListener(new MyGallery.OnCompleteFlingListener() {
			
			@Override
			public void onCompleteFling(int position) {
				// Work runs only when the fling lands on a new page, so a fling back onto the same
				// page reloads nothing.
				if (idx != position) {
					
					idx = position;
					
					setStoryLayouts(filePathList2.get(position));
					
					setCounts();
					
					showAnimation(position);
					
					// Load the next page once the end has been reached twice
					if (NetworkId > 0) {
						int lastPos = myGallery.getLastVisiblePosition();
						
						// The end must be near twice before a page is fetched; with 20 items, a
						// landing where the last visible position is 18 (18 + 2 >= 20) first only
						// sets lastPosReached, and the next such landing sends the request.
						if (lastPos + 2 >= totalCount) {
							if (!lastPosReached) {
								lastPosReached = true;
							} else {
								if (!isProcessing) {
									isProcessing = true;
									
									// A last page shorter than 20 means the server has no more;
									// isProcessing then stays set, so no later fling requests
									// again.
									if (lastCnt >= 20) {
										requestMoreData();
									}
								}
							}
						}
					}
				}
			}
		});
        
        myGallery.setOnClickItemListener(new MyGallery.OnClickItemListener() {
			
			@Override
			public void onClickItem(int position) {
				enableCover(!coverOn);
			}
		});
        
        myGallery.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch events go to the MyImageView of the current page, and its result decides
				// whether the gallery consumes the event.
				MyImageView iv = (MyImageView) mImageList.get(idx).findViewById(R.id.ivContents);
        		return iv.onTouch(mImageList.get(idx).findViewById(R.id.ivContents), event);
			}
		});
        
        adapter = new ViewsAdapter();
        myGallery.setAdapter(adapter);
        myGallery.setSelection(idx);
        
        setStoryLayouts(filePathList2.get(idx));
        
        // The GIF animation for the first page starts 100 ms after creation, once the gallery has
        // had time to lay out its pages.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                showAnimation(idx);
            }
        }, 100);
    }
    
    @Override
    protected void onDestroy() {
    	
    	if (mImageList != null)
		{
    		// Each page is destroyed inside its own try block, so one failure does not stop the
    		// rest from being released.
    		for (int i=0; i<mImageList.size(); i++)
    		{
    			try {
    				MyImageView iv = (MyImageView) mImageList.get(i).findViewById(R.id.ivContents);
        			iv.destroy();
				} catch (Exception e) {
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
     * Serves the pre-inflated layouts from mImageList by position instead of reusing convertView,
     * so every page keeps its own image view.
     */
    public class ViewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return totalCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The page's content is picked by file extension: .gif goes to the GIF loader, .3gp
            // and .mp4 get a video thumbnail and a play button, and everything else is decoded as
            // a bitmap.
            final MyImageView v = (MyImageView) mImageList.get(position).findViewById(R.id.ivContents);
            
            final ImageView ivPlay = (ImageView) mImageList.get(position).findViewById(R.id.ivPlay);
            
        	{
				if (filePathList2.get(position) != null && !filePathList2.get(position).endsWith(".gif")
						&&
					(!filePathList2.get(position).endsWith(".3gp") && !filePathList2.get(position).endsWith(".mp4")))
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
 	        	   	// Sample size 1 decodes the bitmap at full resolution; a decode failure
 	        	   	// returns null and the view keeps what it had.
 	        	   	options.inSampleSize=1;
 	        	   	options.inPurgeable=true;
 	        	   	options.inDither=true;
 	        	   	
 	        	   	final Bitmap bitmap = BitmapFactory.decodeFile(filePathList2.get(position), options);
					
					if (bitmap != null) {
						v.setImageBitmap(bitmap);
					}
				} else if ((filePathList2.get(position) != null && filePathList2.get(position).endsWith(".3gp"))
 	        		   || (filePathList2.get(position).endsWith(".mp4"))) {
 	        	   
 	        	   final Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePathList2.get(position), 2);
 	        	   v.setImageBitmap(thumb);
 	        	   
 	        	  // The play button is shown only on video pages and opens the video player with
 	        	  // that page's path.
 	        	  if (ivPlay != null) {
  	        		ivPlay.setVisibility(View.VISIBLE);
  	        		ivPlay.setId(position);
  	        		
  	        		ivPlay.setOnClickListener(new View.OnClickListener() {

  						@Override
  						public void onClick(View v) {
  							Intent intent = new Intent(ctx, ActSeeonVideoPlayerTrans.class);
  							intent.putExtra(ActSeeonVideoPlayerTrans.EXTRA_PATH, filePathList2.get(position));
  							ctx.startActivity(intent);
  						}
  	        		});
  	        	  }
				}
				else
					v.setGifImageFromDevice(filePathList2.get(position));
			}
        	
            return mImageList.get(position);
        }

        /**
         * Halves the scale for each step away from the centre: offset 0 gives 1.0, offset 1 gives
         * 0.5 and offset 2 or -2 gives 0.25.
         */
        public float getScale(boolean focused, int offset) {
            return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
        }
    }
    
    public void showAnimation(int position)
    {
        	// Only GIF pages are animated, and zoom is turned off for them while they play.
        	if (filePathList2.get(position) != null && filePathList2.get(position).endsWith(".gif"))
        	{
        		((MyImageView) mImageList.get(position).findViewById(R.id.ivContents)).showAnimation(filePathList2.get(position));
        		((MyImageView) mImageList.get(position).findViewById(R.id.ivContents)).setZoomMode(false);
        	}
    }
    
    public void setCounts()
    {
    	if (tvCnt != null)
    	{
    		// Shown 1-based: index 0 of 5 pages displays "1/5".
    		String cnt = (idx+1) + "/" + totalCount;
    		tvCnt.setText(cnt);
    	}
    }
    
    /**
     * Fetches the next 20 entries starting at ridx and appends their default image URLs to
     * filePathList2. It is called with isProcessing already set; each callback clears it, but a
     * receive that arrives after the activity starts finishing changes nothing and leaves both
     * flags set. Types other than the two handled here send nothing.
     */
    public void requestMoreData()
    {
    	if (type == TYPE_PHOTO_STORYS) {
        	try {
				NetworkModule network = new NetworkModule(this, m_App, NetworkId, new NetworkModule.NetResultListener() {
					
					@Override
					public boolean onNetReceive(int cmd, SeeonStructure.NetResult rslt, JSONObject js) {
						boolean eventDone = false;
						
						if (!ActivityUtil.isActivityFinishing(StoryWritePhotoActivity.this)) {
							// Entries are read from the "mediaList" array of the response, and
							// each entry contributes its media's default image URL.
							ArrayList<SeeonStructure.PhotoStory> mPhotoStoryList = ParsingNetData.parsingPhotoStoryListData(js, "mediaList");
	                		
	                		for (SeeonStructure.PhotoStory photoStory : mPhotoStoryList) {
	    						SeeonStructure.SeeonMedia media = photoStory.media;
	    						filePathList2.add(MediaUrlBuilder.getDefaultImageUrl(ctx, media));
	    					}
	                        
	                        lastCnt = mPhotoStoryList.size();
	                    	ridx += lastCnt;
	                    	
	                    	mPhotoStoryList = null;
	                		
	                		// Rebuilds totalCount from the grown path list before the adapter is
	                		// told of the change, so getCount covers the new entries.
	                		setImageList();
	                		
	                		setCounts();
	            	        
	            	        adapter.notifyDataSetChanged();
	                		
	                		// Both flags are cleared on a successful receive.
	                		lastPosReached = false;
	                		isProcessing = false;
						}

						return eventDone;
					}
					
					@Override
					public boolean onNetError(int cmd, int errCode, String rsltMsg) {
						boolean eventDone = false;
						// On error or cancel only isProcessing is cleared; lastPosReached stays
						// set, so the next fling near the end retries at once.
						isProcessing = false;
						
						return eventDone;
					}
					
					@Override
					public boolean onNetCancel() {
						boolean eventDone = false;
						isProcessing = false;
						
						return eventDone;
					}
				});
				
				network.setOnDialog(true);
				
				network.execute(Packets.requestUserStoryListPacket(ctx, uid, ridx, 20));
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	else if (type == TYPE_PLACE_PHOTOS) {
        	try {
				// Same flow as the photo-story branch, but parses place media and asks by place id
				// instead of user id.
				NetworkModule network = new NetworkModule(this, m_App, NetworkId, new NetworkModule.NetResultListener() {
					
					@Override
					public boolean onNetReceive(int cmd, SeeonStructure.NetResult rslt, JSONObject js) {
						boolean eventDone = false;
						
						if (!ActivityUtil.isActivityFinishing(StoryWritePhotoActivity.this)) {
							ArrayList<SeeonStructure.PlaceMedia> mPhotoStoryList = ParsingNetData.parsingPlaceMediaListData(getResources(), js, "mediaList");
	                		
	                		for (SeeonStructure.PlaceMedia photoStory : mPhotoStoryList) {
	    						SeeonStructure.SeeonMedia media = photoStory.media;
	    						filePathList2.add(MediaUrlBuilder.getDefaultImageUrl(ctx, media));
	    					}
	                        
	                        lastCnt = mPhotoStoryList.size();
	                    	ridx += lastCnt;
	                    	
	                    	mPhotoStoryList = null;
	                		
	                		setImageList();
	                		
	                		setCounts();
	            	        
	            	        adapter.notifyDataSetChanged();
	                		
	                		lastPosReached = false;
	                		isProcessing = false;
						}

						return eventDone;
					}
					
					@Override
					public boolean onNetError(int cmd, int errCode, String rsltMsg) {
						boolean eventDone = false;
						isProcessing = false;
						
						return eventDone;
					}
					
					@Override
					public boolean onNetCancel() {
						boolean eventDone = false;
						isProcessing = false;
						
						return eventDone;
					}
				});
				
				network.setOnDialog(true);
				
				network.execute(Packets.PidNcountPacket(ctx, pid, ridx, 20));
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
	
    
    /**
     * Sets totalCount to the current number of paths and appends one inflated simple_photo layout
     * for each of them to mImageList.
     */
    public void setImageList()
    {
    	if (mImageList == null)
    		mImageList = new ArrayList<RelativeLayout>();
    	
    	totalCount = filePathList2.size();
    	int length = totalCount;
        
        for (int i=0; i<length; i++) {
        	RelativeLayout view = (RelativeLayout) View.inflate(ctx, R.layout.simple_photo, null);
        	
        	mImageList.add(view);
		}
        
        ridx = length;
    }
    
    /**
     * Fills the story panel from a story object; empty contents show a placeholder message, and
     * tapping the panel opens the story's detail by its tid.
     */
    public void setStoryLayout(SeeonStructure.PhotoStory photoStory)
    {
    	LinearLayout storyLayout = (LinearLayout) findViewById(R.id.storyLayout);
    	storyLayout.setOnClickListener(ActionClickListeners.storyDetailByTidListener(ctx, photoStory.tid));
   	 	
    	TextView tvStory = (TextView) storyLayout.findViewById(R.id.tvContents);
    	
    	String contents;
    	
    	if (photoStory.contents.equals(""))
    	{
    		contents = getResources().getString(R.string.story_detail_msg);
    	}
    	else contents = photoStory.contents;
    			
    	tvStory.setText(contents);
    	
    	if (storyLayout.getVisibility() == View.GONE)
    		storyLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Makes the story panel visible if it was hidden; the given path does not change its text.
     */
    public void setStoryLayouts(String photoStory)
    {
    	LinearLayout storyLayout = (LinearLayout) findViewById(R.id.storyLayout);
   	 	
    	TextView tvStory = (TextView) storyLayout.findViewById(R.id.tvContents);
    	
    	if (storyLayout.getVisibility() == View.GONE)
    		storyLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Fills the text panel from place media; a non-empty url gives a click listener with an empty
     * body, otherwise a non-empty tid opens the story detail.
     */
    public void setTvLayout(SeeonStructure.PlaceMedia pm)
    {
    	LinearLayout tvLayout = (LinearLayout) findViewById(R.id.tvLayout);
    	
    	TextView tvContents = (TextView) tvLayout.findViewById(R.id.tvSimple);
    	tvContents.setText(pm.contents);
    	
    	if (pm.url != null && pm.url.length() > 0)
			tvContents.setOnClickListener(new View.OnClickListener() {
								
				@Override
				public void onClick(View v) {
				}
			});
    	else if (pm.tid != null && pm.tid.length() > 0)
    	{
    		// A tid that is not a plain integer makes parseInt throw NumberFormatException here.
    		int tid = Integer.parseInt(pm.tid);
    		tvContents.setOnClickListener(ActionClickListeners.storyDetailByTidListener(ctx, tid));
    	}
    	
    	if (tvLayout.getVisibility() == View.GONE)
    		tvLayout.setVisibility(View.VISIBLE);
    }

}
