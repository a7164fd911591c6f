/*
 * Fills a two-column grid of place cards from a list of SimplePlace records, building or reusing
 * each row through a ViewHolder and filling it in bindView. Callers grow or empty the backing list
 * with addPlaces and clearPlaces. Nothing here calls notifyDataSetChanged, so the caller must
 * trigger a refresh after changing the list. Four badge drawables are loaded once in the
 * constructor, with downloaded files preferred over bundled resources, and bindView picks one by
 * each place's bestOrd. Tapping a card saves the place to the recent-places database and then
 * opens its detail page in ActWebView for a result.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.GetAppInfoTask;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.helper.SeeonRecentPlacesHelper;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.ui.act.ActWebView;

import java.io.File;
import java.util.ArrayList;

public class PlaceListAdapter2 extends BaseAdapter {
    private MyApp app = null;
    private Context context = null;
    private Activity activity = null;
    private com.bumptech.glide.RequestManager requestManager = null;
    private PlaceListAdapter2 self = null;
    private Handler handler = null;

    /**
     * Backing list for getCount and getItem. It starts empty and is never replaced, so getPlaces
     * returns this live list, and changes made through it change what the adapter reports.
     */
    private ArrayList<SeeonStructure.SimplePlace> places = new ArrayList<SeeonStructure.SimplePlace>();
    private String areaLabel = null;
    private int defaultImageRes = R.drawable.no_01;

    /**
     * When true, bindView skips the whole badge block, so the icon keeps the visibility it had
     * before and the empty image that clear() left.
     */
    private boolean hideBadges = false;
    private boolean highlightMode = false;
    /**
     * Set only in the constructor; when true, bindView hides the distance text and the divider in
     * every row.
     */
    private boolean hideDistance = false;

    /**
     * Opened on the "seeon.db" database at version 1 using the activity. Card clicks write the
     * tapped place to it.
     */
    private SeeonRecentPlacesHelper recentPlacesHelper;

    // badge
    private Drawable bestBadges[] = new Drawable[4];
    /**
     * Holds a row's child views, found once when the row is inflated and stored as the row's tag,
     * so reused rows skip findViewById. The field named clear is the card container layout, which
     * is separate from the clear() method.
     */
    static class ViewHolder {
        LinearLayout clear;
        TextView nameText;
        TextView valetStatus;
        TextView corkageStatus;
        TextView scoreText;
        TextView distanceText;
        TextView reviewCountText;
        TextView placeCountText;
        TextView likeCountText;
        ImageView mainImage;
        TextView descText;
        TextView areaNameText;
        View divider;
        ImageView iconImage;
        ImageView markIcon;
        ImageView hundredIcon;

        /**
         * Resets only texts, images and the divider, and hides the hundred icon while keeping its
         * image. Visibility of status labels, other icons and distance, plus margins and score
         * styling, is set again in bindView on each bind.
         */
        public void clear() {
            if (this.mainImage != null) {
                this.mainImage.setImageDrawable(null);
            }
            if (this.nameText != null) {
                this.nameText.setText(null);
            }
            if (this.valetStatus != null) {
                this.valetStatus.setText(null);
            }
            if (this.corkageStatus != null) {
                this.corkageStatus.setText(null);
            }

            if (this.divider != null) {
                this.divider.setVisibility(View.GONE);
            }
            if (this.areaNameText != null) {
                this.areaNameText.setText(null);
            }
            if (this.descText != null) {
                this.descText.setText(null);
            }
            if (this.iconImage != null) {
                this.iconImage.setImageDrawable(null);
            }
            if (this.hundredIcon != null) {
                this.hundredIcon.setVisibility(View.GONE);
            }
            if (this.markIcon != null) {
                this.markIcon.setImageDrawable(null);
            }
            if(this.distanceText != null) {
                this.distanceText.setText(null);
            }
        }

    }

    /**
     * The activity must be non-null, because the database helper and the badge loading use it
     * here. The context supplies resources in bindView and the server choice when a card is
     * clicked.
     */
    public PlaceListAdapter2(Context context, MyApp app, Activity activity, com.bumptech.glide.RequestManager requestManager, String areaLabel, boolean hideDistance) {
        this.context = context;
        this.self = this;
        this.handler = new Handler();

        this.app = app;
        this.activity = activity;
        this.requestManager = requestManager;

        this.areaLabel = areaLabel;

        this.hideDistance = hideDistance;

        // 최근 장소 목록에서 사용
        this.recentPlacesHelper = new SeeonRecentPlacesHelper(this.activity, "seeon.db", null, 1);

        // The bundled drawables fill all four slots first, so each slot has an image even when no
        // downloaded file exists.
        bestBadges[0] = this.activity.getResources().getDrawable(R.drawable.best_a);
        bestBadges[1] = this.activity.getResources().getDrawable(R.drawable.best_1);
        bestBadges[2] = this.activity.getResources().getDrawable(R.drawable.best_2);
        bestBadges[3] = this.activity.getResources().getDrawable(R.drawable.best_3);

        // Downloaded badge images override the bundled ones when present
        if (new File(GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png")).exists())
            bestBadges[0] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png"));
        // Each downloaded file replaces only its own slot. Slot 0 comes from best_0A.png, and
        // slots 1 to 3 come from best_01.png to best_03.png.
        if (new File(GetAppInfoTask.getResourceFileAbsolutePath("best_01.png")).exists())
            bestBadges[1] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath("best_01.png"));
        if (new File(GetAppInfoTask.getResourceFileAbsolutePath("best_02.png")).exists())
            bestBadges[2] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath("best_02.png"));
        if (new File(GetAppInfoTask.getResourceFileAbsolutePath("best_03.png")).exists())
            bestBadges[3] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath("best_03.png"));
    }

    /**
     * Appends the batch without removing duplicates, so adding the same batch twice shows each
     * place twice. A null argument throws from addAll.
     */
    public void addPlaces(ArrayList<SeeonStructure.SimplePlace> places) {
        this.places.addAll(places);
    }

    /**
     * Empties the list in place, so a list obtained earlier from getPlaces is emptied too.
     */
    public void clearPlaces() {
        this.places.clear();
    }
    public void onReset() {
    }


    @Override
    public SeeonStructure.SimplePlace getItem(int index) {
        return places.get(index);
    }

    @Override
    public int getCount() {
        return this.places.size();
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the row id, so a place's id changes whenever places are added
        // before it or the list is cleared.
        return index;
    }

    @Override
    public View getView(final int index, View convertView, final ViewGroup parent) {

        // A null convertView means a new row. It is inflated against the parent with attachToRoot
        // false, because the list view adds the row itself. A recycled row is cleared first, so
        // text and images from its last place do not show while the new ones load.
        View view = convertView;
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.row_hot_place_list_item3, parent, false);
            holder.clear = (LinearLayout) view.findViewById(R.id.contentsLayout);
            holder.nameText = (TextView) view.findViewById(R.id.tvPname);
            holder.valetStatus = (TextView) view.findViewById(R.id.tvValetStatus);
            holder.corkageStatus = (TextView) view.findViewById(R.id.tvCorkageStatus);
            holder.scoreText = (TextView) view.findViewById(R.id.tvScore);
            holder.distanceText = (TextView) view.findViewById(R.id.tvDistance);
            holder.reviewCountText = (TextView) view.findViewById(R.id.tvReviewCnt);
            holder.placeCountText = (TextView) view.findViewById(R.id.tvPlaceCnt);
            holder.likeCountText = (TextView) view.findViewById(R.id.tvLikeCnt);
            holder.mainImage = (ImageView) view.findViewById(R.id.ivMain);
            holder.divider = view.findViewById(R.id.vDivider);
            holder.areaNameText = (TextView) view.findViewById(R.id.tvHpAreaName);
            holder.descText = (TextView) view.findViewById(R.id.tvDesc);

            holder.iconImage = (ImageView) view.findViewById(R.id.ivIcon);
            holder.hundredIcon = (ImageView) view.findViewById(R.id.iv_HundredIcon);
            holder.markIcon = (ImageView)view.findViewById(R.id.iv_MarkCode);

            view.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.clear();
        }


        final SeeonStructure.SimplePlace place = this.getItem(index);
        // A null entry leaves the row inflated or cleared but unbound, and it still keeps any
        // click listener from an earlier bind.
        if(place != null) {
            this.bindView(view, place, index);
        }

        return view;
    }

    public ArrayList<SeeonStructure.SimplePlace> getPlaces() {
        return places;
    }

    public void setHighlightMode(boolean highlightMode) {
        this.highlightMode = highlightMode;
    }

    /**
     * The view must come from getView, because its tag is cast to ViewHolder. Any other view fails
     * the cast, and a view with no tag leads to a NullPointerException.
     */
    public void bindView(final View view, final SeeonStructure.SimplePlace place, final int index) {
        if(view != null && place != null) {
            final ViewHolder holder = (ViewHolder) view.getTag();

            // Two columns per row
            int i_ImageSize = (context.getResources().getDisplayMetrics().widthPixels - 42) / 2;

            // The card image is a square about half the screen wide after margins. For example, on
            // a screen 1080 px wide, (1080 - 42) / 2 = 519 px on each side.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(i_ImageSize , i_ImageSize);
            holder.mainImage.setLayoutParams(params);

            // Odd positions go in the right column and even ones in the left. Index 0 gives
            // (0+1)%2 = 1, so it takes the else branch: 14dp on the left and 7dp on the right.
            // Index 1 gives 0, so it gets 7dp on the left and 14dp on the right. Only indices 0
            // and 1, the first row, get a 14dp top margin.
            if(((index+1)%2) == 0) {
                // 짝수번
                ((LinearLayout.LayoutParams) holder.clear.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(this.activity, 7, true);
                ((LinearLayout.LayoutParams) holder.clear.getLayoutParams()).topMargin = DisplayUtil.dpToPx(activity, (index <= 1) ? 14 : 0, true);
                ((LinearLayout.LayoutParams) holder.clear.getLayoutParams()).rightMargin = DisplayUtil.dpToPx(this.activity, 14, true);
                ((LinearLayout.LayoutParams) holder.clear.getLayoutParams()).bottomMargin = DisplayUtil.dpToPx(activity, 20, true);
            }else {
                // 홀수번들
                ((LinearLayout.LayoutParams) holder.clear.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(this.activity, 14, true);
                ((LinearLayout.LayoutParams) holder.clear.getLayoutParams()).topMargin = DisplayUtil.dpToPx(activity, (index <= 1) ? 14 : 0, true);
                ((LinearLayout.LayoutParams) holder.clear.getLayoutParams()).rightMargin = DisplayUtil.dpToPx(this.activity, 7, true);
                ((LinearLayout.LayoutParams) holder.clear.getLayoutParams()).bottomMargin = DisplayUtil.dpToPx(activity, 20, true);
            }

            // 이미지 설정
            if (place.img != null && place.img.url != null) {
                // Asks the server for an image one third of the screen wide. For example, a screen
                // 1080 px wide gives 360, so the URL ends in "?w=360".
                int i_ImageSize2 = app.getScreenWidth() / 3;

                String image_url = place.img.url + "?w=" + i_ImageSize2;
                requestManager
                        .load(image_url)
                        .into(holder.mainImage);

                holder.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.mainImage.setVisibility(View.VISIBLE);

            } else {
                // Loading null through Glide into the same view replaces any request still running
                // for a recycled row, so an earlier place's image can't arrive here. The default
                // shop drawable is then set as the background.
                requestManager
                        .load((String) null)
                        .into(holder.mainImage);
                // The toast text depends on which part is missing: "image null" when there is no
                // image record, and "image url null" when the record has no URL.
                String errorMessage = "";
                if(place.img == null) {
                    errorMessage += "image null";
                }
                else if(place.img != null && place.img.url == null) {
                    errorMessage += "image url null";
                }
                else {
                    errorMessage += "image info exception";
                }

                Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG).show();
                holder.mainImage.setBackground(this.context.getResources().getDrawable(R.drawable.shop_default_aos));
            }

            if (place.pname != null) {
                holder.nameText.setText(place.pname);
            }
            // The label is hidden first because recycled rows keep their visibility. Parking sets
            // the text, and valet is checked afterwards, so when both flags are "Y" the valet
            // string is shown.
            holder.valetStatus.setVisibility(View.GONE);
            if(place.cdsParkingYn != null && place.cdsParkingYn.equals("Y")) {
                holder.valetStatus.setVisibility(View.VISIBLE);
                holder.valetStatus.setText(context.getResources().getString(R.string.str_place_parking));
            }
            if(place.cdsValetYn != null && place.cdsValetYn.equals("Y")) {
                holder.valetStatus.setVisibility(View.VISIBLE);
                holder.valetStatus.setText(context.getResources().getString(R.string.str_place_valet));
            }

            holder.corkageStatus.setVisibility(View.GONE);
            if(place.cdsCorkageFreeYn != null && place.cdsCorkageFreeYn.equals("Y")) {
                holder.corkageStatus.setVisibility(View.VISIBLE);
            }

            // The area name and its divider appear only for a non-empty hpTitle. The divider
            // visibility is set again below by the hideDistance branch.
            if (place.hpTitle != null && place.hpTitle.length() > 0) {
                holder.areaNameText.setText(place.hpTitle);
                holder.divider.setVisibility(View.VISIBLE);
            }
            if(place.tipContents != null && place.tipContents.length() > 0) {
                holder.descText.setText(place.tipContents);
            }
            // The distance is always set, even when hideDistance later hides the view.
            holder.distanceText.setText(place.distance);

            // The review count adds both counters. For example, rpCnt 4 and fsRpCnt 2 show "6".
            holder.reviewCountText.setText("" + (place.rpCnt + place.fsRpCnt));
            // The view count is turned into a string and then comma-formatted by AppUtils.
            holder.placeCountText.setText(AppUtils.formatNumberWithComma("" + place.viewCnt));

            holder.likeCountText.setText(place.bookmarkCnt);

            // This overrides the divider visibility set for hpTitle above. With hideDistance on,
            // the divider stays hidden even when an area name is shown.
            if(this.hideDistance) {
                holder.divider.setVisibility(View.GONE);
                holder.distanceText.setVisibility(View.GONE);
                // Show the area name instead of the distance
                if(place.hpTitle != null){holder.areaNameText.setText(place.hpTitle);}
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.distanceText.setVisibility(View.VISIBLE);
            }

            // A null hundredYn is replaced with "" on the shared place object itself, so the
            // equals call in the mark-code check below cannot throw. When hundredYn is "Y", the
            // hundred icon is shown and the mark icon is hidden.
            if(place.hundredYn != null) {
                if(place.hundredYn.equals("Y")){
                    holder.markIcon.setVisibility(View.GONE);
                    holder.hundredIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.hundredIcon.setVisibility(View.GONE);
                }
            } else {
                place.hundredYn = "";
                holder.divider.setVisibility(this.hideDistance ? View.GONE : View.VISIBLE);
                holder.distanceText.setVisibility(this.hideDistance ? View.GONE : View.VISIBLE);
            }

            // Mark icons apply only to places whose hundredYn is not "Y". Codes 00001 to 00005
            // each map to one drawable, and any other code hides the icon.
            if(place.hptMarkCode != null && !place.hundredYn.equals("Y")) {
                holder.markIcon.setVisibility(View.VISIBLE);
                if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00001)){
                    holder.markIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.msg));
                }else if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00002)){
                    holder.markIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.organic));
                }else if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00003)){
                    holder.markIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.good));
                }else if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00004)){
                    holder.markIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.season));
                }else if(place.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00005)){
                    holder.markIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.wellbeing));
                }else{
                    holder.markIcon.setVisibility(View.GONE);
                }
            }

            if(!hideBadges) {
                holder.iconImage.setVisibility(View.VISIBLE);
                // bestOrd values 0 to 3 index bestBadges directly. Any other value, for example -1
                // or 4, clears the icon and hides it.
                switch (place.bestOrd) {
                    case 0: {
                        holder.iconImage.setImageDrawable(bestBadges[0]);
                        break;
                    }
                    case 1: {
                        holder.iconImage.setImageDrawable(bestBadges[1]);
                        break;
                    }
                    case 2: {
                        holder.iconImage.setImageDrawable(bestBadges[2]);
                        break;
                    }
                    case 3: {
                        holder.iconImage.setImageDrawable(bestBadges[3]);
                        break;
                    }
                    default: {
                        holder.iconImage.setImageResource(0);
                        holder.iconImage.setVisibility(View.GONE);
                        break;
                    }
                }
            }

            // A real score needs a score above zero and at least 3 in rpCnt; fsRpCnt does not
            // count toward this. For example, score 4.2 with rpCnt 2 shows the under-evaluation
            // text in 15dp gray. Both branches set size and color because recycled rows keep the
            // previous style.
            if(place.score > 0.0 && place.rpCnt >= 3) {
                holder.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.color_tv_border));
                holder.scoreText.setText("" + place.score);
            }
            else {
                holder.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.gray04));
                holder.scoreText.setText(R.string.under_evaluation);
            }
            // The place is stored on the card's tag, and the listener reads it back from the view
            // it is given. A new listener replaces the old one on each bind.
            holder.clear.setTag(place);
            holder.clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns without doing anything when AppUtils.isClickAllowed returns false.
                    if(!AppUtils.isClickAllowed()) {
                        return;
                    }

                    SeeonStructure.SimplePlace place = (SeeonStructure.SimplePlace)v.getTag();
                    if(place == null) {
                        return;
                    }

                    final Intent I_ViewPager = new Intent(PlaceListAdapter2.this.activity, ActWebView.class);

                    // The detail URL joins the chosen server's domain, the detail path and the
                    // place's pid.
                    String url = ServerChooser.getServer(PlaceListAdapter2.this.context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL + place.pid;
                    if (url != null) {
                        I_ViewPager.putExtra(Constant.INTENT_DATA_WEB_URL, url);
                    }
                    I_ViewPager.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
                    I_ViewPager.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
                    I_ViewPager.putExtra("REQUEST_RECENTLYVIEW_CODE", true);

                    // 최근 장소목록 저장.
                    PlaceListAdapter2.this.recentPlacesHelper.insertRecentPlace(place);

                    // The place is already saved to the recent-places database at this point.
                    // Request code 2 is what the hosting activity's onActivityResult receives when
                    // the web view returns.
                    PlaceListAdapter2.this.activity.startActivityForResult(I_ViewPager, 2);
                }
            });
        }
    }
}
