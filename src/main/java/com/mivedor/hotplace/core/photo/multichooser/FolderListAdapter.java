/*
 * Shows each FolderEntry as a row with its thumbnail loaded through the image loader and its name
 * followed by its file count in parentheses. The adapter reads and changes the same list the
 * activity passed in. It recycles row views by caching their child views in a tag holder.
 */
package com.mivedor.hotplace.core.photo.multichooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivedor.hotplace.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.util.ImageOptionsFactory;

import java.util.ArrayList;

/**
 * View holder pattern
 */
public class FolderListAdapter extends ArrayAdapter<FolderEntry> {
LayoutInflater				viewInflater;
    
	private Context				mContext;
	private ArrayList<FolderEntry>  	mBucketEntryList;

	DisplayImageOptions options;
	
	class ViewHolder {
		ImageView imageView;
		TextView nameTextView;
	}

	public void addLatestEntry(String url) {
		boolean fLatestExist = false;
		int count = mBucketEntryList.size();
		for (int i=0; i<count; i++) {
			if (mBucketEntryList.get(i).bucketName.equals(ImageChooserConstants.folderName)) {
				mBucketEntryList.get(i).bucketUrl = url;
				fLatestExist = true;
				break;
			}
		}
		
		if (fLatestExist == false) {			
			FolderEntry latestEntry = new FolderEntry(0, ImageChooserConstants.folderName, url);
			mBucketEntryList.add(0, latestEntry);
		}
	}
	
	public FolderListAdapter(Context context, int resource, ArrayList<FolderEntry> data) {
		super(context, resource, data);
		this.mBucketEntryList = data;
		this.mContext = context;
		viewInflater = LayoutInflater.from(context);
		
		// initialize runs before createOptions, in that order for each adapter built.
		ImageOptionsFactory.initialize(mContext);
		options = ImageOptionsFactory.createOptions(false);
	}
	
	@Override
	public FolderEntry getItem(int position) {
		return mBucketEntryList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when addLatestEntry inserts at index 0.
		return position;
	}
	
	@Override
	public int getCount() {
		return mBucketEntryList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		ViewHolder holder;

		// A null convertView means no recycled row; new rows store their holder as the tag, so
		// recycled rows skip findViewById.
		if (mView == null) {
			mView = viewInflater.inflate(R.layout.view_list_bucket_item_media_chooser,
					parent, false);
			
			holder = new ViewHolder();
			holder.imageView = (ImageView)mView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
			holder.nameTextView = (TextView)mView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
			
			mView.setTag(holder);
		} else {
			holder = (ViewHolder)mView.getTag();
		}

		ImageLoader.getInstance().displayImage(mBucketEntryList.get(position).bucketUrl, holder.imageView, options);		
		// Example: name Camera with fileCnt 12 shows as "Camera (12)".
		holder.nameTextView.setText(mBucketEntryList.get(position).bucketName + " ("+mBucketEntryList.get(position).fileCnt+")");
	
	    return mView;
	}
}
