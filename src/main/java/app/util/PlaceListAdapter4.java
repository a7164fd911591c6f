/*
 * Shows a list of place records two to a row, for a list view. getCount reports half the number of
 * places, rounded up, and getView binds place 2*row to the left half and place 2*row+1 to the
 * right half of one inflated row layout. The row's child views are looked up once and kept in a
 * ViewHolder stored in the view's tag. Data arrive through addPlaces, which appends, or
 * resetPlaces, which swaps in an empty list and reloads the four promotion-badge image URIs.
 * Tapping either half opens the place detail page in a web view, started from the fragment when
 * one was given and otherwise from the activity, with request code 2.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

/**
 * Also acts as a plain click listener whose only effect is to rebind every visible row.
 */
public class PlaceListAdapter4 extends BaseAdapter
                               implements OnClickListener {

    /**
     * Stored by both constructors and not read anywhere else in this class.
     */
    private MyApp app = null;
    /**
     * Used to inflate rows, to fetch icon drawables, as a null check before loading images, and to
     * start the detail screen when no fragment is set.
     */
    private Activity activity = null;
    /**
     * Used for strings, colors, badge drawables and to pick the server domain; the fragment
     * constructor sets it to the activity itself.
     */
    private Context context = null;
    private DisplayImageOptions displayOptions = null;

    /**
     * Flat list of places. Index i belongs to row i / 2, on the left when i is even and on the
     * right when odd. Both constructors call resetPlaces, so it is non-null once construction
     * finishes.
     */
    private ArrayList<SimplePlace> places = null;
    /**
     * getView appends one weak reference on every call, recycled views included, so the same view
     * can appear several times; recycleViews walks this list.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    /**
     * Start of a run of resource ids used in category-icon mode: place index i gets the id
     * cateIconBase + i for i below 20, e.g. index 3 gets cateIconBase + 3.
     */
    private int cateIconBase = R.drawable.no_01;
    /**
     * Switched on by showRankNumbers and never switched off in this class; it shows 1-based rank
     * numbers and suppresses promotion badges.
     */
    private boolean rankMode = false;
    /**
     * Set by setCateIconMode; when true, the first 20 places use numbered icons derived from
     * cateIconBase instead of their own category icon.
     */
    private boolean cateIconMode = false;
    private boolean extraFlag = false;

    /**
     * Non-null only with the fragment constructor; then the detail screen is started through the
     * fragment so the result is delivered to that fragment.
     */
    private Fragment fragment = null;
    /**
     * Opened on the "seeon.db" database at version 1 by both constructors.
     */
    private SeeonRecentPlacesHelper recentPlacesHelper;

    private String[] bestImageUrls = new String[]{
            "drawable://2131230895",
            "drawable://2131230892",
            "drawable://2131230893",
            "drawable://2131230894"

    };

    /**
     * Builds an adapter that launches the detail screen from the activity. The order matters: the
     * image options factory is initialised before options are created, and resetPlaces runs last
     * so the list exists and badge URIs are loaded before any binding.
     */
    public PlaceListAdapter4(MyApp app, Activity activity, Context context) {
        this.app = app;

        this.activity = activity;
        this.context = context;

        // create(false) below reads the state this call prepares, so these two calls must stay in
        // this order.
        ImageOptionsFactory.init(activity);
        displayOptions = ImageOptionsFactory.create(false);

        recentPlacesHelper = new SeeonRecentPlacesHelper(this.activity, "seeon.db", null, 1);

        resetPlaces();
    }

    /**
     * Builds an adapter that launches the detail screen from the given fragment; the activity
     * doubles as the context for resources and server selection.
     */
    public PlaceListAdapter4(MyApp app, Activity activity, Fragment fragment) {
        this.app = app;

        this.activity = activity;
        this.context = activity;
        this.fragment = fragment;

        ImageOptionsFactory.init(activity);
        displayOptions = ImageOptionsFactory.create(false);

        recentPlacesHelper = new SeeonRecentPlacesHelper(this.activity, "seeon.db", null, 1);

        resetPlaces();
    }

    /**
     * Checks four files in turn: best_0A.png goes to index 0, best_01.png to 1, best_02.png to 2
     * and best_03.png to 3. An entry is overwritten only when its file exists, so otherwise it
     * keeps its drawable default or whatever an earlier call set. Any exception is swallowed:
     * entries checked before the failure keep their new values, and the rest stay as they were.
     */
    private void loadBestImageUrls() {
        try {
            File file = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png"));
            if(file.exists()) {
                bestImageUrls[0] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png");
            }
            file = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_01.png"));
            if(file.exists()) {
                bestImageUrls[1] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_01.png");
            }
            file = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_02.png"));
            if(file.exists()) {
                bestImageUrls[2] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_02.png");
            }
            file = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_03.png"));
            if(file.exists()) {
                bestImageUrls[3] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_03.png");
            }
        }
        catch(Exception e) {

        }
    }

    /**
     * Appends to the current list rather than replacing it, then asks the list view to rebind.
     * Passing null makes addAll throw a NullPointerException.
     */
    public void addPlaces(ArrayList<SimplePlace> places) {
        this.places.addAll(places);
        notifyDataSetChanged();
    }




    /**
     * Does not call notifyDataSetChanged, so rows already on screen change only at their next
     * rebind.
     */
    public void showRankNumbers() {
        rankMode = true;
    }

    /**
     * The position here indexes the flat places list, not the two-place rows that getCount and
     * getView work with.
     */
    @Override
    public SimplePlace getItem(int position) {
        return places.get(position);
    }

    /**
     * Row count is the place count divided by two, rounded up: 4 places give 2 rows, 5 give 2 + 1
     * = 3, and an empty list gives 0.
     */
    @Override
    public int getCount() {
        if (places.size() % 2 == 0)
            return (places.size() / 2);
        else
            return (places.size() / 2) + 1;
    }



    /**
     * The row position itself is used as the id.
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Binds row position to two places. Each half fills its text fields, several badges and a
     * click listener, and the right half is made invisible when the row has only one place.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;


        // A new row is inflated and its child views are cached in a holder. A reused row takes its
        // holder from the tag and is cleared first, so text and badges from the row's previous
        // places don't linger.
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated without a parent; the list view attaches and sizes the returned view.
            convertView = View.inflate(activity, R.layout.new_simple_place, null);


            // Left-half views; the right half uses the same ids with a trailing 2.
            holder.contentsLayoutLeft = (LinearLayout) convertView.findViewById(R.id.contentsLayout);
            holder.corkageLayoutLeft = (LinearLayout) convertView.findViewById(R.id.ly_CorkageStatus);
            holder.imageLeft = (ImageView) convertView.findViewById(R.id.imageView);
            holder.emptyImageLeft = (ImageView) convertView.findViewById(R.id.ivEmptyImg);
            holder.nameLeft = (TextView) convertView.findViewById(R.id.tvPname);
            holder.valetStatusLeft = (TextView) convertView.findViewById(R.id.tvValetStatus);
            holder.descLeft = (TextView)        convertView.findViewById(R.id.tvDesc);
            holder.addrLeft = (TextView)        convertView.findViewById(R.id.tvAddr);

            holder.cateIconLeft = (ImageView) convertView.findViewById(R.id.ivCate);
            holder.hundredIconLeft = (ImageView) convertView.findViewById(R.id.iv_HundredIcon);
            holder.markCodeLeft = (ImageView) convertView.findViewById(R.id.iv_Markcode);
            holder.bestIconLeft = (ImageView)   convertView.findViewById(R.id.ivIcon);
            holder.starItemsLeft = (LinearLayout) convertView.findViewById(R.id.starItems);
            holder.distanceLeft = (TextView)    convertView.findViewById(R.id.tvDistance);
            holder.themeNumLeft = (TextView)    convertView.findViewById(R.id.tvThemeNum);
            holder.reviewCntLeft = (TextView)    convertView.findViewById(R.id.tvRpCnt);
            holder.bookmarkCntLeft = (TextView)convertView.findViewById(R.id.tvBookmarkCnt);
            holder.callCntLeft = (TextView)    convertView.findViewById(R.id.tvCallCnt);
            holder.placeCntLeft = (TextView)       convertView.findViewById(R.id.tvPlaceCnt);
            holder.likeCntLeft = (TextView)    convertView.findViewById(R.id.tvLikeCnt);
            holder.movieIconLeft = (ImageView) convertView.findViewById(R.id.ivmovie);



            // Right-half views, mirroring the left-half lookups above.
            holder.contentsLayoutRight = (LinearLayout) convertView.findViewById(R.id.contentsLayout2);
            holder.corkageLayoutRight = (LinearLayout) convertView.findViewById(R.id.ly_CorkageStatus2);
            holder.imageRight = (ImageView)    convertView.findViewById(R.id.imageView2);
            holder.emptyImageRight = (ImageView)    convertView.findViewById(R.id.ivEmptyImg2);
            holder.nameRight = (TextView)      convertView.findViewById(R.id.tvPname2);
            holder.valetStatusRight = (TextView) convertView.findViewById(R.id.tv_ValetStatus2);
            holder.descRight = (TextView)         convertView.findViewById(R.id.tvDesc2);
            holder.addrRight = (TextView)         convertView.findViewById(R.id.tvAddr2);
            holder.cateIconRight= (ImageView)  convertView.findViewById(R.id.ivCate2);
            holder.hundredIconRight= (ImageView)  convertView.findViewById(R.id.iv_HundredIcon2);
            holder.markCodeRight = (ImageView)  convertView.findViewById(R.id.iv_MarkCode2);
            holder.bestIconRight = (ImageView)      convertView.findViewById(R.id.ivIcon2);
            holder.starItemsRight = (LinearLayout)  convertView.findViewById(R.id.starItems2);
            holder.distanceRight = (TextView)       convertView.findViewById(R.id.tvDistance2);
            holder.themeNumRight = (TextView)       convertView.findViewById(R.id.tvThemeNum2);
            holder.reviewCntRight = (TextView)       convertView.findViewById(R.id.tvRpCnt2);
            holder.bookmarkCntRight = (TextView)convertView.findViewById(R.id.tvBookmarkCnt2);
            holder.callCntRight = (TextView)    convertView.findViewById(R.id.tvCallCnt2);
            holder.placeCntRight = (TextView)       convertView.findViewById(R.id.tvPlaceCnt2);
            holder.likeCntRight = (TextView)    convertView.findViewById(R.id.tvLikeCnt2);
            holder.movieIconRight = (ImageView) convertView.findViewById(R.id.ivmovie2);


            // Stores the holder so a later call that receives this view as convertView can skip
            // the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // clearViews resets only some views; getView sets the visibility of the rest
            // explicitly for every bound half.
            holder.clearViews();
        }

        // left
        int positionLeft = position * 2;
        // Row 2 binds places 4 and 5 here. With 5 places, row 2 has only a left half, since index
        // 5 fails the right-half check below.
        if (positionLeft < places.size()) {

            // The half's view id is overwritten with the flat place index; the click listener
            // reads it back to find the place, so it does not depend on captured loop variables.
            holder.contentsLayoutLeft.setId(positionLeft);

            // rank
            if (rankMode) {

                //홍보마크는 없도록 한다
                holder.themeNumLeft.setText(""+(positionLeft+1));
                // The rank shown above is positionLeft + 1, e.g. "5" for the left half of row 2.
                // Promotion badges are hidden in rank mode.
                holder.bestIconLeft.setVisibility(View.GONE);
            } else {
                // theme
                holder.themeNumLeft.setText(null);
            }

            // image
            if(places.get(positionLeft).img != null
                    && places.get(positionLeft).img.height > 0
                    && places.get(positionLeft).img.width > 0) {

                // An image is loaded only when the place has image info with positive width and
                // height; otherwise a grey background and the empty-image placeholder are shown.
                if(activity != null) {
                    ImageLoader.getInstance().displayImage(places.get(positionLeft).img.url,
                            holder.imageLeft,
                            displayOptions);
                }

                holder.emptyImageLeft.setVisibility(View.GONE);

            } else {
                // Grey placeholder background, written as opaque ARGB.
                holder.imageLeft.setBackgroundColor(0xffe2e2e2);

                holder.emptyImageLeft.setVisibility(View.VISIBLE);
            }

            //pname, desc
            holder.nameLeft.setText(places.get(positionLeft).pname);

            // Description is hidden when it is null or empty rather than shown as a blank line.
            if(places.get(positionLeft).desc != null
                    && places.get(positionLeft).desc.length() > 0) {
                holder.descLeft.setText(places.get(positionLeft).desc);
                holder.descLeft.setVisibility(View.VISIBLE);
            } else {
                holder.descLeft.setVisibility(View.GONE);
            }

            //주차
            if(places.get(positionLeft).cdsParkingYn != null){
                // Parking and valet share one badge. Parking "Y" sets red-bordered parking text,
                // but the badge is hidden here when valet is also "Y", because the valet block
                // below overwrites the text and shows it again, so valet wins.
                if(places.get(positionLeft).cdsParkingYn.equals("Y")){
                    holder.valetStatusLeft.setText(context.getResources().getString(R.string.str_place_parking));
                    holder.valetStatusLeft.setBackground(context.getResources().getDrawable(R.drawable.shape_red_border));
                    holder.valetStatusLeft.setTextColor(context.getResources().getColor(R.color.cF7000C));

                    if(places.get(positionLeft).cdsValetYn != null
                            && places.get(positionLeft).cdsValetYn.equals("Y")){
                        holder.valetStatusLeft.setVisibility(View.GONE);
                    }else{
                        holder.valetStatusLeft.setVisibility(View.VISIBLE);
                    }

                }
            }

            //발렛
            if(places.get(positionLeft).cdsValetYn != null){
                // Valet "Y" restyles the shared badge as white text on a red rounded background
                // and makes sure it is visible.
                if(places.get(positionLeft).cdsValetYn.equals("Y")){

                    holder.valetStatusLeft.setText(context.getResources().getString(R.string.str_place_valet));
                    holder.valetStatusLeft.setBackground(context.getResources().getDrawable(R.drawable.shape_red_round_bg));
                    holder.valetStatusLeft.setTextColor(context.getResources().getColor(R.color.color_white));

                    if(holder.valetStatusLeft.getVisibility() == View.GONE ){
                        holder.valetStatusLeft.setVisibility(View.VISIBLE);
                    }

                }
            }

            // When neither flag set any text, the badge still holds the empty text left by
            // clearViews or by inflation, so it is hidden here.
            String tag = holder.valetStatusLeft.getText().toString();
            if(tag == null || tag.equals("")){
                holder.valetStatusLeft.setVisibility(View.GONE);
            }


            // 콜키지
            if(places.get(positionLeft).cdsCorkageFreeYn != null){
                // The corkage badge is shown only for "Y"; "N", any other value or null hides it.
                if(places.get(positionLeft).cdsCorkageFreeYn.equals("Y")) {
                    holder.corkageLayoutLeft.setVisibility(View.VISIBLE);

                } else { //콜키지 없을때는 보여지지 않음
                    holder.corkageLayoutLeft.setVisibility(View.GONE);
                }
            } else {
                holder.corkageLayoutLeft.setVisibility(View.GONE);
            }



            // Address is hidden when it is null or empty.
            if(places.get(positionLeft).addr != null
                    && places.get(positionLeft).addr.length() > 0) {
                holder.addrLeft.setText(places.get(positionLeft).addr);
                holder.addrLeft.setVisibility(View.VISIBLE);
            } else {
                holder.addrLeft.setVisibility(View.GONE);
            }


            //후기
            holder.reviewCntLeft.setText(AppUtils.formatNumberWithComma(""+(places.get(positionLeft).rpCnt + places.get(positionLeft).fsRpCnt)));
            // The review count shown is rpCnt + fsRpCnt added as numbers before being turned into
            // a string for comma formatting, e.g. 1200 + 34 gives "1234". The highlighted icon is
            // used when rpYn is true.
            if(places.get(positionLeft).rpYn){
                holder.reviewCntLeft.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_review_sm_on)), null, null, null);
            }else{
                holder.reviewCntLeft.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_review_sm)), null, null, null);
            }


            //북마크
            holder.bookmarkCntLeft.setText(places.get(positionLeft).bookmarkCnt);
            // The bookmark icon is the highlighted variant when bookmarkYn is true.
            if(places.get(positionLeft).bookmarkYn){
                holder.bookmarkCntLeft.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_favorites_sm_on)), null, null, null);
            }else{
                holder.bookmarkCntLeft.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_favorites_sm)), null, null, null);
            }


            // Call count is shown as the place provides it, without comma formatting, unlike the
            // review and view counts.
            holder.callCntLeft.setText(places.get(positionLeft).callCnt);

            //조회수
            holder.placeCntLeft.setText(AppUtils.formatNumberWithComma(""+places.get(positionLeft).viewCnt));

            //좋아요
            holder.likeCntLeft.setText(places.get(positionLeft).likeCnt);
            // The like icon is the highlighted variant when likeYn is true.
            if(places.get(positionLeft).likeYn){
                holder.likeCntLeft.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_like_sm_on)), null, null, null);
            }else{
                holder.likeCntLeft.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_like_sm)), null, null, null);
            }



            // distance
            holder.distanceLeft.setText(places.get(positionLeft).distance);

            // category icons
            if(cateIconMode && positionLeft < 20) {
                // Numbered icon for the first 20 places in category-icon mode, e.g. index 7 gets
                // cateIconBase + 7.
                holder.cateIconLeft.setImageResource(cateIconBase + positionLeft);
            } else {
                // The place's cate field is used directly as a drawable resource id.
                holder.cateIconLeft.setImageResource(places.get(positionLeft).cate);
            }

            //백선정 표시
            if(places.get(positionLeft).hundredYn != null){
                // A hundredYn of "Y" shows its icon and hides the mark-code badge; any other
                // non-null value hides the hundred icon.
                if(places.get(positionLeft).hundredYn.equals("Y")) {
                    holder.markCodeLeft.setVisibility(View.GONE);
                    holder.hundredIconLeft.setVisibility(View.VISIBLE);
                } else {
                    holder.hundredIconLeft.setVisibility(View.GONE);
                }
            } else {
                // A null value is replaced with "" in the shared place object, so the equals call
                // on the next condition cannot throw and later binds of this place skip this
                // branch.
                places.get(positionLeft).hundredYn = "";
            }

            // The mark badge is shown only when the place has a mark code and hundredYn is not
            // "Y". Each of the five known codes maps to its own drawable, and any other code hides
            // the badge.
            if(places.get(positionLeft).hptMarkCode != null && !places.get(positionLeft).hundredYn.equals("Y")){
                holder.markCodeLeft.setVisibility(View.VISIBLE);

                if(places.get(positionLeft).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00001)){
                    holder.markCodeLeft.setImageDrawable(context.getResources().getDrawable(R.drawable.msg));
                }else if(places.get(positionLeft).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00002)){
                    holder.markCodeLeft.setImageDrawable(context.getResources().getDrawable(R.drawable.organic));
                }else if(places.get(positionLeft).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00003)){
                    holder.markCodeLeft.setImageDrawable(context.getResources().getDrawable(R.drawable.good));
                }else if(places.get(positionLeft).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00004)){
                    holder.markCodeLeft.setImageDrawable(context.getResources().getDrawable(R.drawable.season));
                }else if(places.get(positionLeft).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00005)){
                    holder.markCodeLeft.setImageDrawable(context.getResources().getDrawable(R.drawable.wellbeing));
                } else { //마크 없을때는 보여지지 않음
                    holder.markCodeLeft.setVisibility(View.GONE);
                }
            }


            // promotion icons
            if (rankMode == false) {

                // bestOrd 0 to 3 picks the matching badge URI from bestImageUrls and shows the
                // icon; any other value clears the image and hides it. This runs only outside rank
                // mode, where the icon was already hidden.
                switch(places.get(positionLeft).bestOrd) {
                    case 0:
                        ImageLoader.getInstance().displayImage(bestImageUrls[0],
                                holder.bestIconLeft,
                                displayOptions);
                        holder.bestIconLeft.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ImageLoader.getInstance().displayImage(bestImageUrls[1],
                                holder.bestIconLeft,
                                displayOptions);
                        holder.bestIconLeft.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ImageLoader.getInstance().displayImage(bestImageUrls[2],
                                holder.bestIconLeft,
                                displayOptions);
                        holder.bestIconLeft.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ImageLoader.getInstance().displayImage(bestImageUrls[3],
                                holder.bestIconLeft,
                                displayOptions);
                        holder.bestIconLeft.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Resource id 0 removes the image, so a recycled view doesn't keep an
                        // earlier badge.
                        holder.bestIconLeft.setImageResource(0);
                        holder.bestIconLeft.setVisibility(View.GONE);
                }
            }

            // Shown for places with video and hidden otherwise.
            if(places.get(positionLeft).videoYn){
                // Visibility is set explicitly on both branches because clearViews does not reset
                // this icon.
                holder.movieIconLeft.setVisibility(View.VISIBLE);
            } else {
                holder.movieIconLeft.setVisibility(View.GONE);
            }

            // Draws the score as grade stars into the star container.
            AppUtils.showGradeStars(activity, holder.starItemsLeft, places.get(positionLeft).score, true);


            // Reads the place index from the clicked view's id, set earlier in this half.
            // AppUtils.isClickAllowed decides whether the tap proceeds, and the size check skips
            // the tap when the list is empty, e.g. right after resetPlaces.
            holder.contentsLayoutLeft.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    if (AppUtils.isClickAllowed()) {
                        if (places.size() > 0) {

                            final SimplePlace place = places.get(v.getId());

                            if(fragment != null) {

                                Intent intent = new Intent(fragment.getActivity(), ActWebView.class);
                                // The detail URL is the chosen server's domain, then the detail
                                // path constant, then the place id.
                                intent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL+place.pid);
                                intent.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
                                intent.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);

                                // Launched through the fragment so its own onActivityResult
                                // receives request code 2.
                                fragment.startActivityForResult(intent, 2);
                            }
                            else {

                                Intent intent = new Intent(activity, ActWebView.class);
                                intent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL+place.pid);
                                intent.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
                                intent.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);

                                // Without a fragment the activity launches the screen and receives
                                // request code 2.
                                activity.startActivityForResult(intent, 2);
                            }

                        }
                    }
                }
            });

        }

        // right
        int positionRight = position * 2 + 1;
        // The right half holds place position * 2 + 1, e.g. index 5 for row 2. When the list has
        // an odd count, the last row has no right place and takes the else branch.
        if (positionRight < places.size()) {

            // Made visible again because a reused row may have had its right half made invisible
            // by an earlier bind.
            holder.contentsLayoutRight.setVisibility(View.VISIBLE);
            holder.contentsLayoutRight.setId(positionRight);

            // rank
            if (rankMode) {
                // position * 2 + 2 equals positionRight + 1, the 1-based rank, e.g. "6" for row 2.
                holder.themeNumRight.setText("" + (position * 2 + 2));
                holder.bestIconRight.setVisibility(View.GONE);
            } else {
                // theme
                holder.themeNumRight.setText(null);
            }

            // image
            if(places.get(positionRight).img != null
                    && places.get(positionRight).img.height > 0
                    && places.get(positionRight).img.width > 0) {

                // Same image rule as the left half: a load only for positive dimensions, otherwise
                // the placeholder.
                if(activity != null) {
                    ImageLoader.getInstance().displayImage(places.get(positionRight).img.url,
                            holder.imageRight,
                            displayOptions);
                }

                holder.emptyImageRight.setVisibility(View.GONE);

            } else {
                holder.imageRight.setBackgroundColor(0xffe2e2e2);

                holder.emptyImageRight.setVisibility(View.VISIBLE);
            }

            holder.nameRight.setText(places.get(positionRight).pname);

            if(places.get(positionRight).desc != null
                    && places.get(positionRight).desc.length() > 0) {
                holder.descRight.setText(places.get(positionRight).desc);
                holder.descRight.setVisibility(View.VISIBLE);
            } else {
                holder.descRight.setVisibility(View.GONE);
            }

            //주차
            if(places.get(positionRight).cdsParkingYn != null){
                if(places.get(positionRight).cdsParkingYn.equals("Y")) {
                    // The shared parking and valet badge follows the left-half rules, so valet
                    // takes precedence over parking.
                    holder.valetStatusRight.setText(context.getResources().getString(R.string.str_place_parking));
                    holder.valetStatusRight.setBackground(context.getResources().getDrawable(R.drawable.shape_red_border));
                    holder.valetStatusRight.setTextColor(context.getResources().getColor(R.color.cF7000C));

                    if(places.get(positionRight).cdsValetYn != null
                            && places.get(positionRight).cdsValetYn.equals("Y")){
                        holder.valetStatusRight.setVisibility(View.GONE);
                    }else{
                        holder.valetStatusRight.setVisibility(View.VISIBLE);
                    }
                }
            }

            //발렛
            if(places.get(positionRight).cdsValetYn != null){
                if(places.get(positionRight).cdsValetYn.equals("Y")){

                    holder.valetStatusRight.setText(context.getResources().getString(R.string.str_place_valet));
                    holder.valetStatusRight.setBackground(context.getResources().getDrawable(R.drawable.shape_red_round_bg));
                    holder.valetStatusRight.setTextColor(context.getResources().getColor(R.color.color_white));

                    if(holder.valetStatusRight.getVisibility() == View.GONE ){
                        holder.valetStatusRight.setVisibility(View.VISIBLE);
                    }

                }
            }

            // Hides the right badge when neither flag produced any text.
            String tag = holder.valetStatusRight.getText().toString();
            if(tag == null || tag.equals("")){
                holder.valetStatusRight.setVisibility(View.GONE);
            }


            // 콜키지
            if(places.get(positionRight).cdsCorkageFreeYn != null){
                // Corkage badge shown only for "Y".
                if(places.get(positionRight).cdsCorkageFreeYn.equals("Y")) {
                    holder.corkageLayoutRight.setVisibility(View.VISIBLE);
                } else{
                    //콜키지 정보가 없을때는 안보임.
                    holder.corkageLayoutRight.setVisibility(View.GONE);
                }
            } else {
                holder.corkageLayoutRight.setVisibility(View.GONE);
            }


            if(places.get(positionRight).addr != null
                    && places.get(positionRight).addr.length() > 0) {
                holder.addrRight.setText(places.get(positionRight).addr);
                holder.addrRight.setVisibility(View.VISIBLE);
            } else {
                holder.addrRight.setVisibility(View.GONE);
            }


            //후기
            holder.reviewCntRight.setText(AppUtils.formatNumberWithComma(""+(places.get(positionRight).rpCnt + places.get(positionRight).fsRpCnt)));
            // Review count adds rpCnt and fsRpCnt, and the icon follows rpYn, as on the left.
            if(places.get(positionRight).rpYn){
                holder.reviewCntRight.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_review_sm_on)), null, null, null);
            }else{
                holder.reviewCntRight.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_review_sm)), null, null, null);
            }

            //북마크
            holder.bookmarkCntRight.setText(places.get(positionRight).bookmarkCnt);
            if(places.get(positionRight).bookmarkYn){
                holder.bookmarkCntRight.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_favorites_sm_on)), null, null, null);
            }else{
                holder.bookmarkCntRight.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_favorites_sm)), null, null, null);
            }


            holder.callCntRight.setText(places.get(positionRight).callCnt);

            //조회수
            holder.placeCntRight.setText(AppUtils.formatNumberWithComma(""+places.get(positionRight).viewCnt));

            //좋아요
            holder.likeCntRight.setText(places.get(positionRight).likeCnt);
            if(places.get(positionRight).likeYn){
                holder.likeCntRight.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_like_sm_on)), null, null, null);
            }else{
                holder.likeCntRight.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable((R.drawable.ic_like_sm)), null, null, null);
            }


            // distance
            holder.distanceRight.setText(places.get(positionRight).distance);

            // category icons
            if(cateIconMode && positionRight < 20) {
                // Category-icon mode applies to indexes below 20 on the right too, e.g. index 9
                // gets cateIconBase + 9.
                holder.cateIconRight.setImageResource(cateIconBase + positionRight);
            } else {
                holder.cateIconRight.setImageResource(places.get(positionRight).cate);
            }

//백선정
            //백선정 표시
            if(places.get(positionRight).hundredYn != null){
                if(places.get(positionRight).hundredYn.equals("Y")) {
                    holder.markCodeRight.setVisibility(View.GONE);
                    holder.hundredIconRight.setVisibility(View.VISIBLE);
                } else {
                    holder.hundredIconRight.setVisibility(View.GONE);
                }
            } else {
                // Null hundredYn becomes "" on the place so the next condition can call equals
                // safely.
                places.get(positionRight).hundredYn = "";
            }


            // Mark badge only for places with a code and without the hundred badge.
            if(places.get(positionRight).hptMarkCode != null && !places.get(positionRight).hundredYn.equals("Y")){
                holder.markCodeRight.setVisibility(View.VISIBLE);

                if(places.get(positionRight).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00001)){
                    holder.markCodeRight.setImageDrawable(context.getResources().getDrawable(R.drawable.msg));
                }else if(places.get(positionRight).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00002)){
                    holder.markCodeRight.setImageDrawable(context.getResources().getDrawable(R.drawable.organic));
                }else if(places.get(positionRight).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00003)){
                    holder.markCodeRight.setImageDrawable(context.getResources().getDrawable(R.drawable.good));
                }else if(places.get(positionRight).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00004)){
                    holder.markCodeRight.setImageDrawable(context.getResources().getDrawable(R.drawable.season));
                }else if(places.get(positionRight).hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00005)){
                    holder.markCodeRight.setImageDrawable(context.getResources().getDrawable(R.drawable.wellbeing));
                } else { //마크가 없을때는 보여지지 않음
                    holder.markCodeRight.setVisibility(View.GONE);
                }
            }


            // promotion icons
            if (rankMode == false) {

                // bestOrd 0 to 3 picks a badge URI; other values clear and hide the icon.
                switch( places.get(positionRight).bestOrd) {
                        case 0:
                        ImageLoader.getInstance().displayImage(bestImageUrls[0],
                                holder.bestIconRight,
                                displayOptions);
                        holder.bestIconRight.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ImageLoader.getInstance().displayImage(bestImageUrls[1],
                                holder.bestIconRight,
                                displayOptions);
                        holder.bestIconRight.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ImageLoader.getInstance().displayImage(bestImageUrls[2],
                                holder.bestIconRight,
                                displayOptions);
                        holder.bestIconRight.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ImageLoader.getInstance().displayImage(bestImageUrls[3],
                                holder.bestIconRight,
                                displayOptions);
                        holder.bestIconRight.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.bestIconRight.setImageResource(0);
                        holder.bestIconRight.setVisibility(View.GONE);
                }

            }

            // Explicit visibility on both branches because clearViews leaves this icon alone.
            if(places.get(positionRight).videoYn){
                holder.movieIconRight.setVisibility(View.VISIBLE);
            } else {
                holder.movieIconRight.setVisibility(View.GONE);
            }

            AppUtils.showGradeStars(activity, holder.starItemsRight, places.get(positionRight).score, true);

            // Same lookup-by-id and launch flow as the left half, using the id set to
            // positionRight.
            holder.contentsLayoutRight.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    if (AppUtils.isClickAllowed()) {

                        if (places.size() > 0) {
                            final SimplePlace place = places.get(v.getId());

                            if(fragment != null) {

                                Intent intent = new Intent(fragment.getActivity(), ActWebView.class);
                                intent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL+place.pid);
                                intent.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
                                intent.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);

                                fragment.startActivityForResult(intent, 2);
                            }
                            else {

                                Intent intent = new Intent(activity, ActWebView.class);
                                intent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL+place.pid);
                                intent.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
                                intent.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);

                                activity.startActivityForResult(intent, 2);
                            }
                        }
                    }
                }
            });

        }
        else {
            // INVISIBLE rather than GONE keeps the empty half's space, so a lone left place keeps
            // the same width as in full rows.
            holder.contentsLayoutRight.setVisibility(View.INVISIBLE);
        }



        // A weak reference does not keep the row alive once the list view drops it.
        viewRefs.add(new WeakReference<View>(convertView));

        return convertView;
    }



    /**
     * Caches both halves' child views for one inflated row so binding avoids repeated findViewById
     * lookups.
     */
    static class ViewHolder {

        /**
         * Neither this nor position is read or written by the adapter shown here.
         */
        boolean selected;
        public int position;

        LinearLayout contentsLayoutLeft;
        LinearLayout corkageLayoutLeft;
        ImageView    imageLeft;
        ImageView    emptyImageLeft;
        TextView     nameLeft;
        TextView     valetStatusLeft;
        TextView     descLeft;
        TextView     addrLeft;
        ImageView    cateIconLeft;
        ImageView    markCodeLeft;
        ImageView    hundredIconLeft;
        ImageView    bestIconLeft;
        LinearLayout starItemsLeft;
        ImageView    unusedIconLeft;
        TextView     distanceLeft;
        TextView     themeNumLeft;
        TextView     reviewCntLeft;
        TextView     bookmarkCntLeft;
        TextView     callCntLeft;
        TextView     placeCntLeft;
        TextView     likeCntLeft;
        ImageView    movieIconLeft;

        LinearLayout contentsLayoutRight;
        LinearLayout corkageLayoutRight;
        ImageView    imageRight;
        ImageView    emptyImageRight;
        TextView     nameRight;
        TextView     valetStatusRight;
        TextView     descRight;
        TextView     addrRight;
        ImageView    cateIconRight;
        ImageView    markCodeRight;
        ImageView    hundredIconRight;
        ImageView    bestIconRight;
        LinearLayout starItemsRight;
        ImageView    unusedIconRight;
        TextView     distanceRight;
        TextView     themeNumRight;
        TextView     reviewCntRight;
        TextView     bookmarkCntRight;
        TextView     callCntRight;
        TextView     placeCntRight;
        TextView     likeCntRight;
        ImageView    movieIconRight;






        /**
         * Blanks the image and the main text fields and hides the mark, promotion and hundred
         * badges of both halves before a reused row is rebound. Each field is null-checked, so a
         * view missing from the layout is skipped instead of throwing.
         */
        public void clearViews() {

            if(imageLeft != null) {
                imageLeft.setImageDrawable(null);
            }
            if(nameLeft != null) {
                nameLeft.setText(null);
            }
            if(valetStatusLeft != null) {
                valetStatusLeft.setText(null);
            }
            if(descLeft != null) {
                descLeft.setText(null);
            }
            if(addrLeft != null) {
                addrLeft.setText(null);
            }
            if(reviewCntLeft != null) {
                reviewCntLeft.setText(null);
            }
            if(bookmarkCntLeft != null) {
                bookmarkCntLeft.setText(null);
            }
            // Hidden here and shown again in getView only when a known mark code applies.
            if(markCodeLeft != null) {
                markCodeLeft.setVisibility(View.GONE);
            }
            if(bestIconLeft != null) {
                bestIconLeft.setVisibility(View.GONE);
            }
            if(hundredIconLeft != null){
                hundredIconLeft.setVisibility(View.GONE);
            }
            if(distanceLeft != null) {
                distanceLeft.setText(null);
            }
            if(themeNumLeft != null) {
                themeNumLeft.setText(null);
            }

            // Right-half reset, mirroring the left-half steps above.
            if(imageRight != null) {
                imageRight.setImageDrawable(null);
            }
            if(nameRight != null) {
                nameRight.setText(null);
            }if(valetStatusRight != null) {
                valetStatusRight.setText(null);
            }
            if(descRight != null) {
                descRight.setText(null);
            }
            if(addrRight != null) {
                addrRight.setText(null);
            }
            if(reviewCntRight != null) {
                reviewCntRight.setText(null);
            }
            if(bookmarkCntRight != null) {
                bookmarkCntRight.setText(null);
            }
            if(markCodeRight!= null){
                markCodeRight.setVisibility(View.GONE);
            }
            if(bestIconRight != null) {
                bestIconRight.setVisibility(View.GONE);
            }

            if(hundredIconRight != null){
                hundredIconRight.setVisibility(View.GONE);
            }

            if(distanceRight != null) {
                distanceRight.setText(null);
            }
            if(themeNumRight != null) {
                themeNumRight.setText(null);
            }
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through it show on screen only after the
     * adapter is notified, and a later resetPlaces replaces it, leaving the caller holding the old
     * list.
     */
    public ArrayList<SimplePlace> getPlaces() {

        return places;
    }

    /**
     * Replaces the list with a new empty one, rechecks the downloaded badge files and redraws. The
     * constructors depend on this to create the list.
     */
    public void resetPlaces() {

        places = new ArrayList<SimplePlace>();

        loadBestImageUrls();
        notifyDataSetChanged();
    }

    /**
     * Clears the image options factory state, then passes every tracked row to ViewRecycler;
     * references whose rows were already collected yield null from get. The reference list itself
     * is kept.
     */
    public void recycleViews() {
        ImageOptionsFactory.clear();

        for(WeakReference<View> viewRef : viewRefs) {
            ViewRecycler.recycle(viewRef.get());
        }
    }

    /**
     * No redraw is triggered; the new mode applies at the next getView.
     */
    public void setCateIconMode(boolean flag) {
        cateIconMode = flag;
    }

    /**
     * Only stores the value.
     */
    public void setExtraFlag(boolean flag) {
        extraFlag = flag;
    }

    /**
     * Any click routed to the adapter itself just rebinds all rows with the current data and
     * modes.
     */
    @Override
    public void onClick(View v) {


        notifyDataSetChanged();
    }
}
