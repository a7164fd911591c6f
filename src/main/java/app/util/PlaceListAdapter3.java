/*
 * Feeds a list of SimplePlace records into list-view rows, inflating each row once and caching its
 * child views in a ViewHolder. When a row is recycled, its holder is cleared and then rebound.
 * getView handles inflation and recycling and passes the row to bindView, which fills in text,
 * counts, badges and photos, loading remote photos through the shared Glide RequestManager. The
 * flags numbered and rankIcons change how position numbers and category icons are drawn. Tapping a
 * row's content opens the place detail page in ActWebView and records the place in the
 * recent-places database.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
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
import com.mivedor.hotplace.core.helper.SeeonRecentPlacesHelper;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.ui.act.ActWebView;

import java.io.File;
import java.util.ArrayList;

public class PlaceListAdapter3 extends BaseAdapter{

    /**
     * Caches a row's child views so recycled rows need no findViewById calls. getView fills the
     * holder once and stores it as the row's tag.
     */
    static class ViewHolder {
        ImageView mainImage;
        ImageView cateImage;
        ImageView markCodeImage;		// 마크 코드 이미지
        ImageView iconImage;		// 베스트 순위 아이콘
        LinearLayout starItems;
		TextView pnameText;
		LinearLayout contentsLayout;
        TextView valetStatusText;	// 주차시 발레주차 이용 가능 여부 텍스트
        TextView descText;
        TextView addrText;
		TextView rpCountText;
		TextView bookmarkCountText;
		TextView callCountText;
		TextView placeCountText;
		TextView likeCountText;
        TextView distanceText;
        TextView themeNumText;
        View rightLine;	// 리스트뷰(2열, 가로)시 오른쪽선 숨기기용
        ImageView emptyImage;	// 사진없음
        LinearLayout   corkageStatusLayout;	// 콜키지 프리

		/**
		 * Clears text and drawables left by a previous binding, because bindView sets some fields
		 * only when data is present. rightLine is made visible again because bindView only ever
		 * hides it.
		 */
		public void reset() {
			if(mainImage != null) {
				if(pnameText != null) pnameText.setText(null);
			}
            if(valetStatusText != null) valetStatusText.setText(null);		// 주차시 발레주차 이용 가능 여부 텍스트
            if(descText != null) descText.setText(null);
            if(addrText != null) addrText.setText(null);
			if(rpCountText != null) rpCountText.setText(null);
			if(bookmarkCountText != null) bookmarkCountText.setText(null);
            if(markCodeImage != null) markCodeImage.setImageDrawable(null);
            if(iconImage != null) iconImage.setImageDrawable(null);
            if(distanceText != null) distanceText.setText(null);
            if(themeNumText != null) themeNumText.setText(null);
            if(rightLine != null) rightLine.setVisibility(View.VISIBLE);
		}
	}

	private MyApp app = null;	//글로벌 클래스
	private Context context=null;
	private Activity activity=null;
	private com.bumptech.glide.RequestManager imageLoader = null;
	private PlaceListAdapter3 selfRef = null;
	private Handler handler=null;
	private ArrayList<SeeonStructure.SimplePlace> places =
			new ArrayList<SeeonStructure.SimplePlace>();
	/**
	 * Base resource id for category icons in rank mode; bindView adds the row position to it.
	 */
	private int cateBaseRes = R.drawable.no_01;		// 카테고리 아이콘 참조기준
	private boolean numbered = false;		// 번호부여 플래그
	private boolean rankIcons = false;		// 랭킹아이콘 보여주기용
    /**
     * Badges for bestOrd values 0 to 3, indexed by that value.
     */
    private Drawable[] bestIcons =
            new Drawable[4];

    private SeeonRecentPlacesHelper  recentHelper; // 최근 본 핫플DB

	public PlaceListAdapter3(Context context, MyApp app, Activity activity,
                             com.bumptech.glide.RequestManager imageLoader) {
		this.context = context;
		selfRef = this;
		handler = new Handler();
		this.app = app;
		this.activity = activity;
		this.imageLoader = imageLoader;	// 사진 다운로더

        // Opens the recent-places helper on the named database so the click handler can insert
        // viewed places.
        recentHelper = new  SeeonRecentPlacesHelper(this.activity,
                "seeon.db",null, 1);

        // Bundled drawables are loaded first as defaults. Each is then replaced by the image file
        // in the same slot when that file exists at the path GetAppInfoTask resolves.
        bestIcons[0] = this.activity.getResources().getDrawable(R.drawable.best_a);
        bestIcons[1] = this.activity.getResources().getDrawable(R.drawable.best_1);
        bestIcons[2] = this.activity.getResources().getDrawable(R.drawable.best_2);
        bestIcons[3] = this.activity.getResources().getDrawable(R.drawable.best_3);
        if ((new File(GetAppInfoTask.getResourceFileAbsolutePath(
                        "best_0A.png"))).exists())
        {
            bestIcons[0] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath(
                                    "best_0A.png"));
        }
        if ((new File(GetAppInfoTask.getResourceFileAbsolutePath(
                "best_01.png"))).exists())
        {
            bestIcons[1] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath(
                    "best_01.png"));
        }
        if ((new File(GetAppInfoTask.getResourceFileAbsolutePath(
                "best_02.png"))).exists())
        {
            bestIcons[2] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath(
                    "best_02.png"));
        }
        if ((new File(GetAppInfoTask.getResourceFileAbsolutePath(
                "best_03.png"))).exists())
        {
            bestIcons[3] = Drawable.createFromPath(GetAppInfoTask.getResourceFileAbsolutePath(
                    "best_03.png"));
        }
	}

	/**
	 * Appends to the existing list without clearing it and without calling notifyDataSetChanged,
	 * so the list view updates only when that is called.
	 */
	public void addPlaces(ArrayList<SeeonStructure.SimplePlace> places) {
		this.places.addAll(places);
	}
	
	public void clearPlaces() {
		places.clear();
	}
	
	public void enableNumbering() {
		numbered = true;
	}

	@Override
	public SeeonStructure.SimplePlace getItem(int pos) {
		return places.get(pos);
	}

	@Override
    public int getCount() {
        return places.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle. A new row is inflated with
        // attachToRoot false so the list view can attach it itself. Its holder is stored as the
        // tag that the else branch and bindView read back.
        if (null == convertView) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater =
                    (LayoutInflater) activity.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate
                    (R.layout.row_hot_place_list_item, parent, false);
            holder.contentsLayout =
                    (LinearLayout) convertView.
                            findViewById(R.id.contentsLayout);
            holder.corkageStatusLayout =
                    (LinearLayout) convertView.findViewById
                            (R.id.ly_CorkageStatus);
            holder.starItems =
                    (LinearLayout) convertView.findViewById(R.id.starItems);
            holder.rightLine = convertView.findViewById(R.id.vRightLine);
            holder.pnameText = (TextView) convertView.findViewById(R.id.tvPname);
            holder.valetStatusText = (TextView) convertView
                    .findViewById(R.id.tv_ValetStatus);
            holder.descText = (TextView) convertView.findViewById(R.id.tvDesc);
            holder.addrText = (TextView) convertView.findViewById(R.id.tvAddr);
            holder.distanceText = (TextView)convertView.findViewById(R.id.tvDistance);
            holder.themeNumText = (TextView)convertView.findViewById(R.id.tvThemeNum);
            holder.rpCountText =
                    (TextView) convertView.findViewById(R.id.tvRpCnt);
            holder.bookmarkCountText = (TextView) convertView
                    .findViewById(R.id.tvBookmarkCnt);
            holder.callCountText = (TextView) convertView
                    .findViewById(R.id.tvCallCnt);
            holder.placeCountText = (TextView) convertView
                    .findViewById(R.id.tvPlaceCnt);
            holder.likeCountText = (TextView) convertView
                    .findViewById(R.id.tvLikeCnt);
			holder.mainImage = (ImageView)convertView.findViewById(R.id.ivMain);
            holder.emptyImage = (ImageView) convertView.findViewById(R.id.ivEmptyImg);
            holder.cateImage = (ImageView)convertView.findViewById(R.id.ivCate);
            holder.markCodeImage = (ImageView)convertView.findViewById(R.id.iv_MarkCode);
            holder.iconImage = (ImageView)convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        } else {
            ((ViewHolder)convertView.getTag()).reset();
        }
        // A null entry leaves the row as reset or freshly inflated.
        SeeonStructure.SimplePlace place = getItem(position);
        if (place != null) {
            bindView(convertView, place, position);
        }
        return convertView;
    }
	
	/**
	 * Returns the adapter's own list, not a copy, so changes made through it change what the
	 * adapter shows.
	 */
	public ArrayList<SeeonStructure.SimplePlace> getPlaces() {
		return places;
	}

	/**
	 * 랭킹 아이콘 보여주기 호출
	 * @param showIcons
	 */
	public void setRankIcons(boolean showIcons) {
		rankIcons = showIcons;
	}
	
	@SuppressWarnings("deprecation")
	public void bindView(View view, SeeonStructure.SimplePlace place, int pos) {
		if (view == null||place == null) {
			return;
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		int num = pos + 1;  // 1부터 시작
        // pos 1 gives num 2 and hides the line, while pos 0 gives 1 and keeps it. Reset restores
        // the line when an even row is recycled for an odd one.
        if (num % 2 == 0) { // 오른쪽선 숨기기
            holder.rightLine.setVisibility(View.GONE);
        }
        // An in-memory bitmap takes precedence over a URL. clear cancels any pending Glide load
        // into the view so it cannot overwrite the bitmap later.
        if (place.bmpImg != null) {
            imageLoader.clear(holder.mainImage);
            holder.mainImage.setImageBitmap(place.bmpImg);
            holder.emptyImage.setVisibility(View.GONE);
        } else {
            if (place.img != null && place.img.url != null) {
                // Requests a width of one fifth of the screen: a 1080-pixel screen gives 216 and a
                // URL ending in ?w=216.
                int imgInfo = app.getScreenWidth() / 5;
                String tmpLink = place.img.url + "?w=" + imgInfo;
                imageLoader.load(tmpLink).into(holder.mainImage);
                holder.mainImage.setVisibility(View.VISIBLE);
                holder.emptyImage.setVisibility(View.GONE);
            } else {
                // With neither a bitmap nor a URL, any pending load is cancelled and a light grey
                // background and the empty-photo image are shown.
                imageLoader.clear(holder.mainImage);
                holder.mainImage.setBackgroundColor(0xffe2e2e2); // 사진 없음 배경(연회색)
                holder.emptyImage.setVisibility(View.VISIBLE);
            }
        }
        if (numbered) { // 배경 아이콘을 숨기고 번호 표시
            holder.themeNumText.setText(num + "");
            holder.iconImage.setVisibility(View.GONE);
        } else {
            holder.themeNumText.setText(null);
        }
		// Name, description and address are set only when present; otherwise the text cleared by
		// reset remains.
		if (place.pname != null) holder.pnameText.setText(place.pname);
        if (place.desc != null && place.desc.length() > 0)
			holder.descText.setText(place.desc);

        /* 주차: 가능 여부 상태 표시 */
        if (place.cdsParkingYn != null && place.cdsParkingYn.equals("Y")) {
            /* 서버에서 내려주는 값이 Y일 경우 Parking 텍스트 표시 */
            holder.valetStatusText.setText(
                    context.getResources().getString(R.string.str_place_parking));
            /* 주차 있음 상태에서의 UI 설정 */
            holder.valetStatusText.setBackground(
                    context.getResources().getDrawable(R.drawable.shape_red_border));
            holder.valetStatusText.setTextColor(
                    context.getResources().getColor(R.color.cF7000C));
            // When valet is also Y, the text is hidden here, but the valet block below overwrites
            // it and shows it again. When both flags are Y, the valet style is what appears.
            if (place.cdsValetYn != null && place.cdsValetYn.equals("Y"))
                /* 발레 가능하다면 Parking 텍스트 숨김 */
                holder.valetStatusText.setVisibility(View.GONE);
            else
                holder.valetStatusText.setVisibility(View.VISIBLE);
        }

        /* 발레: 가능 여부 상태 표시 */
        if (place.cdsValetYn != null && place.cdsValetYn.equals("Y")) {
            /* 서버에서 내려주는 값이 Y일 경우 vallet 텍스트 표시 */
            holder.valetStatusText.setText(
                    context.getResources().getString(R.string.str_place_valet));
            /* 발레 있음 상태에서의 UI 설정 */
            holder.valetStatusText.setBackground(
                    context.getResources().getDrawable(R.drawable.shape_red_round_bg));
            holder.valetStatusText.setTextColor(
                    context.getResources().getColor(R.color.color_white));
            if (holder.valetStatusText.getVisibility() == View.GONE)
                /* vallet 텍스트가 숨김 상태라면 무조건 표시 */
                holder.valetStatusText.setVisibility(View.VISIBLE);
        }
        /* 주차 및 발레 : ui 부분에 텍스트가 없을 경우 값을 숨김 처리 */
        String valetStr = holder.valetStatusText.getText().toString();
        // If neither flag is Y, the text left empty by reset hides the label. With only parking Y,
        // the label reads the parking string and stays visible.
        if (valetStr == null || valetStr.equals("")) {
            holder.valetStatusText.setVisibility(View.GONE);
        }

        /* 콜키지: 상태 표시 */
        if (place.cdsCorkageFreeYn != null) {
            // A null flag hides the layout, as does any value other than Y.
            if (place.cdsCorkageFreeYn.equals("Y")) {
                /* 서버에서 내려주는 값이 Y일 경우 레이아웃 표시 */
                holder.corkageStatusLayout.setVisibility(View.VISIBLE);
            } else {
                /* 그 외의 값일 경우 레이아웃 숨김 */
                holder.corkageStatusLayout.setVisibility(View.GONE);
            }
        } else {
            holder.corkageStatusLayout.setVisibility(View.GONE);
        }

		if (place.addr != null && place.addr.length() > 0) {
			holder.addrText.setText(place.addr);
		}
        // Shows the sum of the two review counts, formatted by AppUtils.formatNumberWithComma; for
        // example, 1200 and 34 become the string 1234 before formatting.
        holder.rpCountText.
                setText(AppUtils.
                        formatNumberWithComma((place.rpCnt+place.fsRpCnt)+""));

        // Each counter switches its left drawable between the on and off icon according to the
        // matching Yn flag, so a recycled row never keeps the previous place's icon.
        if (place.rpYn) {
            holder.rpCountText.
                    setCompoundDrawablesWithIntrinsicBounds(activity.getResources().
                            getDrawable(R.drawable.ic_review_sm_on), null, null, null);
        } else {
            holder.rpCountText.
                    setCompoundDrawablesWithIntrinsicBounds(activity.getResources().
                            getDrawable(R.drawable.ic_review_sm), null, null, null);
        }
		holder.bookmarkCountText.setText(place.bookmarkCnt);

        if (place.bookmarkYn) {
            holder.bookmarkCountText.
                    setCompoundDrawablesWithIntrinsicBounds(activity.getResources().
                            getDrawable(R.drawable.ic_favorites_sm_on), null, null, null);
        } else {
            holder.bookmarkCountText.
                    setCompoundDrawablesWithIntrinsicBounds(activity.getResources().
                            getDrawable(R.drawable.ic_favorites_sm), null, null, null);
        }

        holder.callCountText.setText(place.callCnt);

        /* 방문 건수 데이터 표시 */
        holder.placeCountText.
                setText(AppUtils.formatNumberWithComma((place.viewCnt) + ""));

		holder.likeCountText.setText(place.likeCnt);

        if (place.likeYn) {
            holder.likeCountText.
                    setCompoundDrawablesWithIntrinsicBounds(activity.getResources().
                            getDrawable(R.drawable.ic_like_sm_on), null, null, null);
        } else {
            holder.likeCountText.
                    setCompoundDrawablesWithIntrinsicBounds(activity.getResources().
                            getDrawable(R.drawable.ic_like_sm), null, null, null);
        }

        holder.distanceText.setText(place.distance);
		// 분류 아이콘
        if (rankIcons && pos < 20) {
            // For the first 20 rows, rank mode uses the resource id offset by pos from no_01, so
            // pos 3 gives that id plus 3. Later rows, and rows outside rank mode, use the place's
            // own cate resource.
            holder.cateImage.setImageResource(cateBaseRes + pos);
        } else {
            holder.cateImage.setImageResource(place.cate);
        }
        // Mark-code and best-rank badges are drawn only when numbering is off, because numbering
        // hides iconImage and shows the number instead.
        if (!numbered) {
            // A null mark code leaves the image as reset cleared it; an unrecognised code hides
            // the image.
            if (place.hptMarkCode != null) {
                holder.markCodeImage.setVisibility(View.VISIBLE);
                if (place.hptMarkCode.equals
                        (SeeonStructure.TYPE_MARK_CODE_00001)) {
                    holder.markCodeImage.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.msg));
                } else if (place.hptMarkCode.equals
                        (SeeonStructure.TYPE_MARK_CODE_00002)) {
                    holder.markCodeImage.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.organic));
                } else if (place.hptMarkCode.equals
                        (SeeonStructure.TYPE_MARK_CODE_00003)) {
                    holder.markCodeImage.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.good));
                } else if (place.hptMarkCode.equals
                        (SeeonStructure.TYPE_MARK_CODE_00004)) {
                    holder.markCodeImage.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.season));
                } else if (place.hptMarkCode.equals
                        (SeeonStructure.TYPE_MARK_CODE_00005)) {
                    holder.markCodeImage.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.wellbeing));
                } else {
                    holder.markCodeImage.setVisibility(View.GONE);
                }
            }
            holder.iconImage.setVisibility(View.VISIBLE);
            // bestOrd 0 to 3 selects the matching badge from bestIcons; any other value clears and
            // hides the icon.
            switch (place.bestOrd) {
                case 0:
                    holder.iconImage.setImageDrawable(bestIcons[0]);
                    break;
                case 1:
                    holder.iconImage.setImageDrawable(bestIcons[1]);
                    break;
                case 2:
                    holder.iconImage.setImageDrawable(bestIcons[2]);
                    break;
                case 3:
                    holder.iconImage.setImageDrawable(bestIcons[3]);
                    break;
                default:
                    holder.iconImage.setImageResource(0);
                    holder.iconImage.setVisibility(View.GONE);
            }
        }

		// 종합점수
		AppUtils.showGradeStars(activity, holder.starItems,
				place.score, true);

		// The place is stored on the view, so the listener reads it from the tag at click time.
		holder.contentsLayout.setTag(place);
		holder.contentsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!AppUtils.isClickAllowed()) { // 빠른 시간 내 클릭 기능 막기
					return;
				}

				SeeonStructure.SimplePlace selPlace;
				selPlace = (SeeonStructure.SimplePlace) view.getTag();
				if (selPlace == null) {
					return;
				}

				// 상세정보 화면으로 이동
				Intent intent =
						new Intent(activity, ActWebView.class);
				// The detail address is the server domain, then WEB_URL_PLACE_DETAIL, then the
				// place id, joined in that order.
				String url = ServerChooser.getServer(context)
						.getDomain(true) + Constant.WEB_URL_PLACE_DETAIL + selPlace.pid;
				if (url != null) {
					intent.putExtra(Constant.INTENT_DATA_WEB_URL, url);
				}
				intent.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
				intent.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
				/* 최근 본 장소 기록 활용 위한 플래그 값 추가 */
				intent.putExtra("REQUEST_RECENTLYVIEW_CODE", true);
				/* 최근 본 핫플 DB 추가 */
				recentHelper.insertRecentPlace(selPlace);
				// The place is recorded in the recent-places database before the detail screen
				// starts. Request code 2 identifies this launch when the result returns to the
				// activity's onActivityResult.
				activity.startActivityForResult(intent, 2);
			}

		});
	}
}
