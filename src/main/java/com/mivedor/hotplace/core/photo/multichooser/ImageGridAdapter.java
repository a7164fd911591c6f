/*
 * Supplies the chooser's grid cells from the ImageModel list shared with ImageGridActivity. It
 * loads thumbnails with Universal Image Loader and overlays each selected cell with its 1-based
 * place in the shared selection list. Both lists are held by reference, so changes the activity
 * makes appear after notifyDataSetChanged.
 */
package com.mivedor.hotplace.core.photo.multichooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivedor.hotplace.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ImageGridAdapter extends ArrayAdapter<ImageModel>{

	private ArrayList<String> mSelectedItems;
	private Context mContext;
	DisplayImageOptions options;
	private int mWidth=0;	
	private ArrayList<ImageModel> mGalleryModelList;
	LayoutInflater viewInflater;
	
	/**
	 * resource goes only to ArrayAdapter; getView inflates view_grid_item_media_chooser itself.
	 * The screen width is read once here and used for every cell.
	 */
	public ImageGridAdapter (Context context, int resource,ArrayList<ImageModel> mGalleryList,ArrayList<String> selectItems)  {				
		super(context, resource,mGalleryList);
		mContext=context;	
		viewInflater = LayoutInflater.from(context);
		this.mGalleryModelList=mGalleryList;
		this.mSelectedItems=selectItems;
		mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        ImageOptionsFactory.init(mContext);
        options = ImageOptionsFactory.createOptions(false);
	}

	@Override
	public int getCount() {		
		return mGalleryModelList.size();
	}


	@Override
	public ImageModel getItem(int position) {		
		return mGalleryModelList.get(position);
	}


	/**
	 * Ids are positions, so they shift when addItem inserts at the front.
	 */
	@Override
	public long getItemId(int position) {		
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		
		ViewHolder viewHolder;
		
		// Recycled cells reuse their ViewHolder from the tag instead of repeating findViewById.
		if (convertView == null) {				
			
    	 	convertView = viewInflater.inflate(R.layout.view_grid_item_media_chooser, parent,false);    	 	
    	 	viewHolder = new ViewHolder();
    	 	
    	 	viewHolder.imageView = ((ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView));    	 			
		    
			viewHolder.checkTextViewNumber = (TextView) convertView.findViewById(R.id.checkTextViewNumber);
			
    	 	convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();			
		}


		// Cells are square at a quarter of the screen width, e.g. 1080 px gives 270 px; the cast
		// requires the image's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();

		params.width = mWidth/4;		
		params.height = mWidth/4;

		viewHolder.imageView.setLayoutParams(params);
		
		// The image view's tag holds the URL last requested for it, so a recycled cell already
		// showing this URL is not loaded again.
		if (viewHolder.imageView.getTag()==null || !(((String) viewHolder.imageView.getTag()).equals(mGalleryModelList.get(position).url))){
			ImageLoader.getInstance().displayImage(mGalleryModelList.get(position).url, viewHolder.imageView, options);	
			viewHolder.imageView.setTag(mGalleryModelList.get(position).url);
		}
		if (mGalleryModelList.get(position).status){

            // the number shown is the item's place in the selection order
            int selectedIndex = -1;
            for(int i=0; i<mSelectedItems.size(); i++){
                String item = mSelectedItems.get(i);
                if(item.toString().trim().equals(mGalleryModelList.get(position).url.toString().trim())){
                    selectedIndex = i;
                    break;
                }
            }

            // The number is set only when the URL is found in the selection list, with both sides
            // trimmed before comparing.
            if(selectedIndex >= 0){
                viewHolder.checkTextViewNumber.setText(String.valueOf(selectedIndex+1));
                viewHolder.checkTextViewNumber.setVisibility(View.VISIBLE);
            }

		}else {
			viewHolder.checkTextViewNumber.setText(null);
			viewHolder.checkTextViewNumber.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		
		ImageView  imageView;	
		CheckedTextView checkBoxTextView;
		TextView checkTextViewNumber;		
		
	}
}
