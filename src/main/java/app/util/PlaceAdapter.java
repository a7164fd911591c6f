/*
 * Binds a list of places to list rows, where each row shows a scaled photo or an empty
 * placeholder, a mark or hundred badge, a rank icon, a score, a name, a tip, an address and a
 * distance. Callers fill the list through addPlaces and clearPlaces, and the list view then pulls
 * rows through getCount and getView. getView reuses row views through a ViewHolder kept in the
 * view tag and resets them before binding. Tapping a row stores the place in the recent-places
 * database and opens the place detail page in a web view. recycleViews releases the shared image
 * options and recycles the row views that are still referenced.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.GetAppInfoTask;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.data.SeeonStructure.SimplePlace;
import com.mivedor.hotplace.core.helper.SeeonRecentPlacesHelper;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.ui.act.ActWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlaceAdapter extends BaseAdapter {
    private MyApp app = null;                // global app
    private Context context = null;
    private Activity activity = null;        // ui context
    private DisplayImageOptions imageOptions;
    /**
     * Glide request manager used only for the main place photo; badges and rank icons go through
     * the Universal Image Loader singleton with imageOptions.
     */
    private com.bumptech.glide.RequestManager imageLoader = null;

    private PlaceListener listener = null;
    private SeeonRecentPlacesHelper recentPlacesHelper;
    /**
     * Backing list indexed directly by row position, so a row's layout id matches its index in
     * this list until the list is changed.
     */
    private ArrayList<SimplePlace> places = new ArrayList<SimplePlace>();
    /**
     * Weak references let row views be collected; getView appends one entry per call, reused views
     * included, so the same view can appear more than once.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    private boolean loaded;
    private boolean enabled = false;
    private int placeholderRes = R.drawable.no_01;
    private String currentAddress;
    private DisplayImageOptions fallbackOptions;

    private String unusedText = null;
    private String unusedTitle = null;

    // bundled best-rank icons, replaced by downloaded files when present
    private String[] bestImageUris = new String[]{
            "drawable://2131230895",
            "drawable://2131230892",
            "drawable://2131230893",
            "drawable://2131230894"
    };

    public PlaceAdapter(MyApp app, Context context, Activity activity,
                        String currentAddress, com.bumptech.glide.RequestManager imageLoader, PlaceListener listener) {
        super();
        this.app = app;
        this.context = context;
        this.activity = activity;

        this.imageLoader = imageLoader;
        ImageOptionsFactory.init(activity);
        imageOptions = ImageOptionsFactory.createOptions(false);
        this.currentAddress = currentAddress;
        this.listener = listener;

        // Database helper opened on "seeon.db" at version 1; row clicks use it to insert the
        // tapped place as a recent place.
        recentPlacesHelper = new SeeonRecentPlacesHelper(this.activity, "seeon.db", null, 1);

        // Runs in the constructor so the icon URIs are settled before any row is bound.
        loadBestImageUris();
    }

    private void loadBestImageUris() {
        try {
            File best0a = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png"));
            if (best0a.exists()) {
                bestImageUris[0] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png");
            }
            File best01 = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_01.png"));
            if (best01.exists()) {
                bestImageUris[1] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_01.png");
            }
            File best02 = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_02.png"));
            if (best02.exists()) {
                bestImageUris[2] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_02.png");
            }
            File best03 = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_03.png"));
            if (best03.exists()) {
                bestImageUris[3] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_03.png");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Appends to the current list without clearing it; neither this method nor clearPlaces calls
     * notifyDataSetChanged, so the caller must do so for the list to redraw.
     */
    public void addPlaces(ArrayList<SimplePlace> data) {
        places.addAll(data);
    }

    public void clearPlaces() {
        places.clear();
    }

    @Override
    public SeeonStructure.SimplePlace getItem(int position) {
        return places.get(position);
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not identify a place across clearPlaces and
        // addPlaces.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // On first use the row is inflated and its lookups are cached in the tag; a reused row
        // takes its holder from the tag and is reset so values from its last place do not carry
        // over.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.home_place_item, null);
            holder.contentsLayout = (LinearLayout) convertView.findViewById(R.id.contentsLayout);
            holder.mainImage = (ImageView) convertView.findViewById(R.id.ivMain);
			holder.emptyImage = (ImageView) convertView.findViewById(R.id.ivEmptyImg);
            holder.hundredImage = (ImageView) convertView.findViewById(R.id.iv_HundredIcon);
            holder.markImage = (ImageView) convertView.findViewById(R.id.iv_MarkCode);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.starPoint = (TextView) convertView.findViewById(R.id.tvStarPoint);
            holder.placeName = (TextView) convertView.findViewById(R.id.tvPname);
            holder.description = (TextView) convertView.findViewById(R.id.tvDesc);
            holder.address = (TextView) convertView.findViewById(R.id.tvAddr);
            holder.valetStatus = (TextView) convertView.findViewById(R.id.tvValetStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.reset();
        }

        final SimplePlace place = getItem(position);
        // Stores the position as the view id so the click listener can find the place again
        // through v.getId().
        holder.contentsLayout.setId(position);

        // place image
        if (place.img != null && place.img.url != null) {
            // Requests a width of one third of the screen, e.g. a 1080-pixel screen gives
            // "?w=360".
            final int width = app.getScreenWidth() / 3;
            final String url = place.img.url + "?w=" + width;
            imageLoader.load(url).into(holder.mainImage);
            holder.mainImage.setVisibility(View.VISIBLE);
			holder.emptyImage.setVisibility(View.GONE);
        } else {
            // Clearing cancels any pending Glide load, so a reused row does not later show the
            // previous place's photo.
            imageLoader.clear(holder.mainImage);
            holder.mainImage.setBackgroundColor(0xffe2e2e2);
			holder.emptyImage.setVisibility(View.VISIBLE);
        }

        //Hundred
        if(place.hundredYn != null) {
            // With "Y" the hundred badge replaces the mark badge; other values leave the badge
            // hidden as reset left it.
            if (place.hundredYn.equals("Y")) {
                holder.markImage.setVisibility(View.GONE);
                holder.hundredImage.setVisibility(View.VISIBLE);
            } else {
                holder.hundredImage.setVisibility(View.GONE);
            }
        }else{
            // Replacing null with an empty string lets the mark check below call equals without a
            // null test.
            place.hundredYn = "";

        }

        //code Image
        if((place.hptMarkCode != null) && (!place.hundredYn.equals("Y"))){
            holder.markImage.setVisibility(View.VISIBLE);

            if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00001)){
                ImageLoader.getInstance().displayImage("drawable://2131231787", holder.markImage, this.imageOptions);

            }else if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00002)){
                ImageLoader.getInstance().displayImage("drawable://2131231845", holder.markImage, this.imageOptions);

            }else if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00003)){
                ImageLoader.getInstance().displayImage("drawable://2131231361", holder.markImage, this.imageOptions);

            }else if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00004)){
                ImageLoader.getInstance().displayImage("drawable://2131231962", holder.markImage, this.imageOptions);

            }else if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00005)){
                ImageLoader.getInstance().displayImage("drawable://2131232079", holder.markImage, this.imageOptions);

            }else{
                holder.markImage.setVisibility(View.GONE);
            }
        }

        // best rank icon
        if ((place.bestOrd == 0)) {
            ImageLoader.getInstance().displayImage(bestImageUris[0], holder.iconImage, this.imageOptions);
            holder.iconImage.setVisibility(View.VISIBLE);
        } else if (place.bestOrd == 1) {
            ImageLoader.getInstance().displayImage(bestImageUris[1], holder.iconImage, this.imageOptions);
            holder.iconImage.setVisibility(View.VISIBLE);
        } else if (place.bestOrd == 2) {
            ImageLoader.getInstance().displayImage(bestImageUris[2], holder.iconImage, this.imageOptions);
            holder.iconImage.setVisibility(View.VISIBLE);
        } else if (place.bestOrd == 3) {
            ImageLoader.getInstance().displayImage(bestImageUris[3], holder.iconImage, this.imageOptions);
            holder.iconImage.setVisibility(View.VISIBLE);
        } else {
            holder.iconImage.setImageResource(0);
            holder.iconImage.setVisibility(View.GONE);
        }

        //place review
        if ((place.score > 0) && (place.rpCnt >= 3)) {
            holder.starPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            holder.starPoint.setTextColor(context.getResources().getColor(R.color.renewal_orange));
            holder.starPoint.setText(String.valueOf(place.score));
        } else {
            holder.starPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            holder.starPoint.setTextColor(context.getResources().getColor(R.color.gray04));
            holder.starPoint.setText(R.string.under_evaluation);
        }

        // place name
        holder.placeName.setText(place.pname);

        //description
        if ((place.tipContents != null) && (place.tipContents.length() > 0)) {
            holder.description.setText(place.tipContents);
        }

        //address
        if ((place.addr != null) && (place.addr.length() > 0)) {
            holder.address.setText(place.addr);
        }

        // distance
        holder.valetStatus.setText(place.distance);


        // A new listener is attached on every bind and replaces the one from the row's previous
        // place.
        holder.contentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isClickAllowed()) {
                    // Guards against a tap arriving after clearPlaces has emptied the list.
                    if (places.size() <= 0) return;

                    Intent intent = new Intent(activity, ActWebView.class);
                    // Detail URL is the server domain plus the detail path plus the pid of the
                    // place at the stored row position.
                    String placeURL = ServerChooser.getServer(context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL + places.get(v.getId()).pid;

                    if (placeURL != null) {
                        intent.putExtra(Constant.INTENT_DATA_WEB_URL, placeURL);
                    }
                    intent.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
                    intent.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
                    recentPlacesHelper.insertRecentPlace(place);
                    // Request code 2 returns the web view result to the activity's
                    // onActivityResult.
                    activity.startActivityForResult(intent, 2);
                }
            }
        });

        // Tracks every returned row so recycleViews can reach it later.
        viewRefs.add(new WeakReference<View>(convertView));
        return convertView;
    }

    /**
     * Returns the live backing list, so changes made through it change what the adapter shows.
     */
    public ArrayList<SimplePlace> getPlaces() {
        return places;
    }

    /**
     * Releases the shared image options first, then recycles each tracked view; a reference whose
     * view was collected hands null to ViewRecycler.recycle.
     */
    public void recycleViews() {
        ImageOptionsFactory.release();
        for (WeakReference<View> ref : viewRefs) {
            ViewRecycler.recycle(ref.get());
        }
    }

    public void setListener(PlaceListener l) {
        listener = l;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Caches the row's child views so binding avoids repeated findViewById calls.
     */
    static class ViewHolder {
        LinearLayout contentsLayout;
        ImageView mainImage;
		ImageView emptyImage;
        ImageView markImage;
        ImageView iconImage;
        ImageView hundredImage;
        TextView starPoint;
        TextView placeName;
        TextView description;
        TextView address;
        TextView valetStatus;

        boolean selected;

        /**
         * Hides the badges and rank icon and clears all texts so that skipped fields show blank.
         * The image views are not reset here, because getView sets them in both branches. The mark
         * badge is hidden only when mainImage is also found.
         */
        public void reset() {
            if (mainImage != null && markImage != null) {
                markImage.setVisibility(View.GONE);
            }
            if (iconImage != null) {
                iconImage.setVisibility(View.GONE);
            }

            if (hundredImage != null) {
                hundredImage.setVisibility(View.GONE);
            }

            if (starPoint != null) {
                starPoint.setText(null);
            }

            if (placeName != null) {
                placeName.setText(null);
            }
            if (description != null) {
                description.setText(null);
            }
            if (address != null) {
                address.setText(null);
            }
            if (valetStatus != null) {
                valetStatus.setText(null);
            }
        }
    }

    /**
     * Declares no methods; an instance is passed through the constructor or setListener.
     */
    public interface PlaceListener {
    }
}
