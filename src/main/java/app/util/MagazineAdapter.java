/*
 * Backs a list view that shows magazine entries two per row, theme places one per row, or both,
 * with the layout chosen by the mode field. getCount and getView both branch on mode. In the
 * magazine and mixed modes each row binds the entries at 2*position and 2*position+1, and mixed
 * mode also fills the theme block of odd rows from themePlaces; theme mode binds one theme place
 * per row. Rows are inflated once, cached in a ViewHolder tag and cleared by reset() when reused,
 * and images go through the injected Glide RequestManager with a width query of a third of the
 * screen. Each bound row is kept weakly so recycleViews can later hand it to ViewRecycler.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure.MagazineListItem;
import com.mivedor.hotplace.core.data.SeeonStructure.ThemePlace;
import com.mivedor.hotplace.ui.act.ActHotPlaceThemaList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MagazineAdapter extends BaseAdapter implements OnClickListener
{
	/**
	 * Mode values are compared with == in getCount and getView; any other value gets the
	 * two-per-row count from getCount while getView fills no content.
	 */
	public static int MODE_MIXED = 1000;		// 혼합된(잡지 목록 및 테마 플레이스) 리스트 유형 모드 값
	public static int MODE_MAGAZINE = 1001; 	// 잡지 목록 리스트 유형 모드 값
	public static int MODE_THEME = 1002;		// 테마 플레이스 리스트 유형 모드 값
	
	/**
	 * Weak references to bound rows, read by recycleViews; a row that has been collected yields
	 * null from get().
	 */
	private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();
	
	private MyApp app;
	private Activity activity;

	/**
	 * Glide request manager used for every image load in getView; a new load into a view replaces
	 * any earlier request on that view.
	 */
	private com.bumptech.glide.RequestManager requestManager;
	
	/**
	 * Flat list of magazine entries; row r shows indices 2r and 2r+1, so getItem takes an index
	 * into this list, not a row position.
	 */
	private ArrayList<MagazineListItem> items;
	/**
	 * Theme index last computed in mixed mode as position/2; setMode resets it to 0.
	 */
	private int themeIndex = 0;
	/**
	 * Holder of the row most recently bound; getView reassigns it at the start of every call
	 * before using it.
	 */
	private ViewHolder holder = null;
	int mode = MODE_MAGAZINE;	// 초기 리스트 유형 모드 값
	
	/**
	 * Starts empty so getCount and the mixed-mode bounds check work before setThemePlaces is
	 * called.
	 */
	private ArrayList<ThemePlace> themePlaces = new ArrayList<>();
	
	public MagazineAdapter(MyApp app, Activity activity, com.bumptech.glide.RequestManager requestManager) 
	{
		this.app = app;
		this.activity = activity;
		this.requestManager = requestManager;
		items = new ArrayList<>();
	}
	@Override
	public void onClick(View v) {
		
		
	}
	
	/**
	 * Empties the entries but keeps themePlaces; as with addItems, the list view only reflects the
	 * change after notifyDataSetChanged().
	 */
	public void clearItems() {
		items.clear();
	}
	
	/**
	 * Appends in order, so repeated calls grow the list page by page; the argument must not be
	 * null because addAll reads it.
	 */
	public void addItems(ArrayList<MagazineListItem> items) {
		this.items.addAll(items);
	}
	
	@Override
	public MagazineListItem getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * No header rows are counted by this adapter, so callers get 0.
	 */
	public int getHeaderCount() {
		return 0;
	}
	
	@Override
	public int getCount() {
		
		// Theme mode shows one place per row, so the count is simply the number of places.
		if (mode == MODE_THEME)
			return themePlaces.size();
		
		// Two entries per row, rounded up: 5 entries give 5/2 + 5%2 = 2 + 1 = 3 rows, 4 give 2, 0
		// give 0. Mixed mode uses this count too, so theme places only appear in odd rows that
		// exist.
		return items.size()/2 + items.size()%2; 
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
	

	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A freshly inflated row starts from the layout's own defaults and does not go through
		// reset(); only reused rows are reset.
		if ( convertView == null ) {
			convertView = View.inflate(activity, R.layout.magazine_list_item, null);
			holder = new ViewHolder();

			holder.layoutRoot = (LinearLayout) convertView.findViewById(R.id.layoutMagazineItem);
			holder.layoutItem1 = (RelativeLayout) convertView.findViewById(R.id.itemLayout1);
			holder.layoutItem2 = (RelativeLayout) convertView.findViewById(R.id.itemLayout2);
			holder.ivContents1 = (ImageView) convertView.findViewById(R.id.ivContents1);
			holder.ivContents2 = (ImageView) convertView.findViewById(R.id.ivContents2);
			holder.ivTitle1 = (ImageView) convertView.findViewById(R.id.ivTitle1);
			// Both title images get a third of the screen width and a 5:1 aspect, e.g. a
			// screenWidth of 1080 gives 360 by 72; this runs once per inflated row, so reused rows
			// keep the size.
			LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) holder.ivTitle1.getLayoutParams();
			titleLp.width = app.screenWidth / 3;
			titleLp.height = titleLp.width / 5;
			holder.ivTitle1.setLayoutParams(titleLp);
			holder.ivTitle2 = (ImageView) convertView.findViewById(R.id.ivTitle2);
			titleLp = (LinearLayout.LayoutParams) holder.ivTitle2.getLayoutParams();
			titleLp.width = app.screenWidth / 3;
			titleLp.height = titleLp.width / 5;
			holder.ivTitle2.setLayoutParams(titleLp);
			holder.tvChapter1 = (TextView) convertView.findViewById(R.id.tvChapter1);
			holder.tvChapter2 = (TextView) convertView.findViewById(R.id.tvChapter2);
			holder.tvTitleExt1 = (TextView) convertView.findViewById(R.id.tvTitleExt1);
			holder.tvTitleExt2 = (TextView) convertView.findViewById(R.id.tvTitleExt2);

			holder.layoutMediaPick1 = (LinearLayout) convertView.findViewById(R.id.layoutMediaPick1);
			holder.tvMgroupTitle1 = (TextView) convertView.findViewById(R.id.tvMgroupTitle1);
			holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tvTitle1);
			holder.layoutMediaPick2 = (LinearLayout) convertView.findViewById(R.id.layoutMediaPick2);
			holder.tvMgroupTitle2 = (TextView) convertView.findViewById(R.id.tvMgroupTitle2);
			holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);
			holder.layoutTheme = (RelativeLayout) convertView.findViewById(R.id.layoutThemeItem);
			holder.ivThemeBg = (ImageView) convertView.findViewById(R.id.ivThemeBg);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvCmt = (TextView) convertView.findViewById(R.id.tvCmt);
			// Storing the holder on the view is what lets the reuse branch skip every
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// reset() hides the root and the theme block, makes the second slot INVISIBLE and
			// clears texts, so whichever mode binds next starts from the same state.
			holder.reset();
		}
		
		if (mode == MODE_MIXED)
		{
			MagazineListItem item1 = null;
			// Row position maps to two entries, e.g. row 3 reads entries 6 and 7; the bound checks
			// leave item2 null on the last row of an odd-length list.
			final int itemPosition = position*2;
			if (itemPosition < items.size())
				item1 = getItem(itemPosition);
			
			MagazineListItem item2 = null;
			final int itemPosition2 = position*2 + 1;
			if (itemPosition2 < items.size())
				item2 = getItem(itemPosition2);
			
			// The root was hidden by reset() on reused rows, so it is shown again before the slots
			// are filled.
			holder.layoutRoot.setVisibility(View.VISIBLE);
			if (item1 != null) {
				int width;
				// The URL gets a w parameter of a third of the screen width, e.g. 1080 gives
				// ?w=360; with no URL a null load is issued so the reused view does not keep the
				// previous row's picture.
				if (item1.img != null && item1.img.url != null) {
					width = app.getScreenWidth() / 3;
					String imgUrl = item1.img.url + "?w=" + width;
					requestManager.load(imgUrl).into(holder.ivContents1);
				} else {
					requestManager.load((String) null).into(holder.ivContents1);
				}
				
				// Article and map entries show the group title image; every other type hides it.
				if (item1.mtypeId == MagazineListItem.MAGAZINE_TYPE_ARTICLE || item1.mtypeId == MagazineListItem.MAGAZINE_TYPE_MAP) {
					holder.ivTitle1.setVisibility(View.VISIBLE);
					
					if (item1.mgroupImg != null && item1.mgroupImg.url != null) {
						width = app.getScreenWidth() / 3;
						String imgUrl = item1.mgroupImg.url + "?w=" + width;
						requestManager.load(imgUrl).into(holder.ivTitle1);
					}
				} else 
					holder.ivTitle1.setVisibility(View.GONE);
				
				// Pick entries use their own block with group title and title, the group title
				// followed by the chapter when one is present, e.g. group "A" and chapter "2" give
				// "A 2"; all other types show titleExt instead.
				if (item1.mtypeId == MagazineListItem.MAGAZINE_TYPE_PICK) {
					holder.tvTitleExt1.setVisibility(View.GONE);
					holder.layoutMediaPick1.setVisibility(View.VISIBLE);
					String strMgroupTitle = item1.mgroupTitle;
					if (item1.chapter != null && item1.chapter.length() > 0)
						strMgroupTitle += " " + item1.chapter;
					holder.tvMgroupTitle1.setText(strMgroupTitle);
					holder.tvTitle1.setText(item1.title);
				} else {
					holder.tvTitleExt1.setVisibility(View.VISIBLE);
					holder.layoutMediaPick1.setVisibility(View.GONE);
					holder.tvTitleExt1.setText(item1.titleExt);
				}
				
				// Only article entries set the chapter text; for other types it stays as reset()
				// cleared it on reused rows.
				if (item1.mtypeId == MagazineListItem.MAGAZINE_TYPE_ARTICLE) {
					String chapter = item1.chapter;
					holder.tvChapter1.setText(chapter);
				}
				
				// the item is looked up when clicked, not when bound
				holder.layoutItem1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionClickListeners.magazineDetailListener(activity, items.get(itemPosition).mid,
								items.get(itemPosition).titleExt.toString()).onClick(null);
					}
				});
				
				// The second slot is made visible only when a second entry exists; on a reused row
				// it otherwise stays INVISIBLE from reset(), which still holds its space in the
				// row.
				if (item2 != null) {
					if (item2.img != null && item2.img.url != null) {
						width = app.getScreenWidth() / 3;
						String imgUrl = item2.img.url + "?w=" + width;
						requestManager.load(imgUrl).into(holder.ivContents2);
					} else {
						requestManager.load((String) null).into(holder.ivContents2);
					}
					
					if (item2.mtypeId == MagazineListItem.MAGAZINE_TYPE_ARTICLE || item2.mtypeId == MagazineListItem.MAGAZINE_TYPE_MAP) {
						holder.ivTitle2.setVisibility(View.VISIBLE);
						
						if (item2.mgroupImg != null && item2.mgroupImg.url != null) {
							width = app.getScreenWidth() / 3;
							String imgUrl = item2.mgroupImg.url + "?w=" + width;
							requestManager.load(imgUrl).into(holder.ivTitle2);
						}
					} else 
						holder.ivTitle2.setVisibility(View.GONE);
					
					if (item2.mtypeId == MagazineListItem.MAGAZINE_TYPE_PICK) {
						holder.tvTitleExt2.setVisibility(View.GONE);
						holder.layoutMediaPick2.setVisibility(View.VISIBLE);
						String strMgroupTitle = item2.mgroupTitle;
						if (item2.chapter != null && item2.chapter.length() > 0)
							strMgroupTitle += " " + item2.chapter;
						holder.tvMgroupTitle2.setText(strMgroupTitle);
						holder.tvTitle2.setText(item2.title);
					} else {
						holder.tvTitleExt2.setVisibility(View.VISIBLE);
						holder.layoutMediaPick2.setVisibility(View.GONE);
						holder.tvTitleExt2.setText(item2.titleExt);
					}
					
					if (item2.mtypeId == MagazineListItem.MAGAZINE_TYPE_ARTICLE) {
						String chapter = item2.chapter;
						holder.tvChapter2.setText(chapter);
					}
					
					holder.layoutItem2.setVisibility(View.VISIBLE);
					holder.layoutItem2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// itemPosition+1 is the same index as itemPosition2, read from items
							// at click time.
							ActionClickListeners.magazineDetailListener(activity, items.get(itemPosition+1).mid,
									items.get(itemPosition+1).titleExt.toString()).onClick(null);
						}
					});
				}
			}
			
			// odd rows also show a theme place
			if (position%2 == 0)
				;
			else
			{
				// Odd row p takes theme place p/2 rounded down, e.g. rows 1, 3 and 5 show places
				// 0, 1 and 2; the bound check skips the block once the places run out.
				themeIndex = position/2;
				if (themeIndex < themePlaces.size())
				{
					holder.layoutTheme.setVisibility(View.VISIBLE);
					if (themePlaces.get(themeIndex).imgBg != null && themePlaces.get(themeIndex).imgBg.url != null) {
						int width = app.getScreenWidth() / 3;
						String imgUrl = themePlaces.get(themeIndex).imgBg.url + "?w=" + width;
						requestManager.load(imgUrl).into(holder.ivThemeBg);
					}
					holder.tvTitle.setText(themePlaces.get(themeIndex).title);
					holder.tvCmt.setText(themePlaces.get(themeIndex).cmt);
					
					// The view's id is overwritten with the theme index so the click listener
					// reads the index back from v.getId() instead of from the shared themeIndex
					// field, which later binds change.
					holder.layoutTheme.setId(themeIndex);
					holder.layoutTheme.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Nothing opens for a place with an empty themeList because the extras
							// need its first entry; the activity receives the place title, the
							// whole list, and the id and title of that first entry.
							if (themePlaces.get(v.getId()).themeList.size() > 0) {
								Intent thema = new Intent(activity, ActHotPlaceThemaList.class);
								thema.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEME_TITLE, themePlaces.get(v.getId()).title);
								thema.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEME_LIST, themePlaces.get(v.getId()).themeList);
								thema.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEMA_LIST_ID, themePlaces.get(v.getId()).themeList.get(0).id);
								thema.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEME_LIST_TITLE, themePlaces.get(v.getId()).themeList.get(0).title);
								activity.startActivity(thema);
							}
						}
					});
				}
			}
		} 
		else if (mode == MODE_MAGAZINE)
		{
			MagazineListItem item1 = null;
			final int itemPosition = position*2;
			if (itemPosition < items.size())
				item1 = getItem(itemPosition);
			
			MagazineListItem item2 = null;
			final int itemPosition2 = position*2 + 1;
			if (itemPosition2 < items.size())
				item2 = getItem(itemPosition2);
			
			holder.layoutRoot.setVisibility(View.VISIBLE);
			if (item1 != null) {
				int width;
				if (item1.img != null && item1.img.url != null) {
					width = app.getScreenWidth() / 3;
					String imgUrl = item1.img.url + "?w=" + width;
					requestManager.load(imgUrl).into(holder.ivContents1);
				} else {
					requestManager.load((String) null).into(holder.ivContents1);
				}
				
				if (item1.mtypeId == MagazineListItem.MAGAZINE_TYPE_ARTICLE || item1.mtypeId == MagazineListItem.MAGAZINE_TYPE_MAP) {
					holder.ivTitle1.setVisibility(View.VISIBLE);
					
					if (item1.mgroupImg != null && item1.mgroupImg.url != null) {
						width = app.getScreenWidth() / 3;
						String imgUrl = item1.mgroupImg.url + "?w=" + width;
						requestManager.load(imgUrl).into(holder.ivTitle1);
					}
				} else 
					holder.ivTitle1.setVisibility(View.GONE);
				
				if (item1.mtypeId == MagazineListItem.MAGAZINE_TYPE_PICK) {
					holder.tvTitleExt1.setVisibility(View.GONE);
					holder.layoutMediaPick1.setVisibility(View.VISIBLE);
					String strMgroupTitle = item1.mgroupTitle;
					if (item1.chapter != null && item1.chapter.length() > 0)
						strMgroupTitle += " " + item1.chapter;
					holder.tvMgroupTitle1.setText(strMgroupTitle);
					holder.tvTitle1.setText(item1.title);
				} else {
					holder.tvTitleExt1.setVisibility(View.VISIBLE);
					holder.layoutMediaPick1.setVisibility(View.GONE);
					holder.tvTitleExt1.setText(item1.titleExt);
				}
				
				if (item1.mtypeId == MagazineListItem.MAGAZINE_TYPE_ARTICLE) {
					String chapter = item1.chapter;
					holder.tvChapter1.setText(chapter);
				}
				
				holder.layoutItem1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionClickListeners.magazineDetailListener(activity, items.get(itemPosition).mid,
								items.get(itemPosition).titleExt.toString()).onClick(null);
					}
				});
				
				if (item2 != null) {
					if (item2.img != null && item2.img.url != null) {
						width = app.getScreenWidth() / 3;
						String imgUrl = item2.img.url + "?w=" + width;
						requestManager.load(imgUrl).into(holder.ivContents2);
					} else {
						requestManager.load((String) null).into(holder.ivContents2);
					}
					
					if (item2.mtypeId == MagazineListItem.MAGAZINE_TYPE_ARTICLE || item2.mtypeId == MagazineListItem.MAGAZINE_TYPE_MAP) {
						holder.ivTitle2.setVisibility(View.VISIBLE);
						
						if (item2.mgroupImg != null && item2.mgroupImg.url != null) {
							width = app.getScreenWidth() / 3;
							String imgUrl = item2.mgroupImg.url + "?w=" + width;
							requestManager.load(imgUrl).into(holder.ivTitle2);
						}
					} else 
						holder.ivTitle2.setVisibility(View.GONE);
					
					if (item2.mtypeId == MagazineListItem.MAGAZINE_TYPE_PICK) {
						holder.tvTitleExt2.setVisibility(View.GONE);
						holder.layoutMediaPick2.setVisibility(View.VISIBLE);
						String strMgroupTitle = item2.mgroupTitle;
						if (item2.chapter != null && item2.chapter.length() > 0)
							strMgroupTitle += " " + item2.chapter;
						holder.tvMgroupTitle2.setText(strMgroupTitle);
						holder.tvTitle2.setText(item2.title);
					} else {
						holder.tvTitleExt2.setVisibility(View.VISIBLE);
						holder.layoutMediaPick2.setVisibility(View.GONE);
						holder.tvTitleExt2.setText(item2.titleExt);
					}
					
					if (item2.mtypeId == MagazineListItem.MAGAZINE_TYPE_ARTICLE) {
						String chapter = item2.chapter;
						holder.tvChapter2.setText(chapter);
					}
					
					holder.layoutItem2.setVisibility(View.VISIBLE);
					holder.layoutItem2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ActionClickListeners.magazineDetailListener(activity, items.get(itemPosition+1).mid,
									items.get(itemPosition+1).titleExt.toString()).onClick(null);
						}
					});
				}
			}
		} 
		else if (mode == MODE_THEME)
		{
			// In theme mode the row position indexes themePlaces directly, and getCount bounds it
			// by the list size; on reused rows the two-entry root stays hidden as reset() left it.
			holder.layoutTheme.setVisibility(View.VISIBLE);
			if (themePlaces.get(position).imgBg != null && themePlaces.get(position).imgBg.url != null) {
				int width = app.getScreenWidth() / 3;
				String imgUrl = themePlaces.get(position).imgBg.url + "?w=" + width;
				requestManager.load(imgUrl).into(holder.ivThemeBg);
			}
			holder.tvTitle.setText(themePlaces.get(position).title);
			holder.tvCmt.setText(themePlaces.get(position).cmt);
			
			// Same id technique as in mixed mode, with the row position as the stored index.
			holder.layoutTheme.setId(position);
			holder.layoutTheme.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (themePlaces.get(v.getId()).themeList.size() > 0) {
						Intent thema = new Intent(activity, ActHotPlaceThemaList.class);
						thema.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEME_TITLE, themePlaces.get(v.getId()).title);
						thema.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEME_LIST, themePlaces.get(v.getId()).themeList);
						thema.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEMA_LIST_ID, themePlaces.get(v.getId()).themeList.get(0).id);
						thema.putExtra(ActHotPlaceThemaList.EXTRA_KEY_THEME_LIST_TITLE, themePlaces.get(v.getId()).themeList.get(0).title);
						activity.startActivity(thema);
					}
				}
			});
		}
		
		// Rows are tracked only while getCount is positive; a reused view is appended again on
		// every bind, so one view can appear several times in viewRefs.
		if (getCount() > 0)
			viewRefs.add(new WeakReference<>(convertView));
		return convertView;	
	} 
	
	public int getMode() {
		return mode;
	}
	
	/**
	 * Clears CacheUtils first, then passes each tracked row to ViewRecycler, including null for
	 * rows already collected; viewRefs itself is not emptied.
	 */
	public void recycleViews() {
		CacheUtils.clear();
		
		for (WeakReference<View> viewRef : viewRefs) {
			ViewRecycler.recycle(viewRef.get());
		}
	}
	
	/**
	 * 리스트 유형 모드를 설정한다.
	 * @param mode 설정할 리스트 유형
	 */
	public void setMode(int mode)
	{
		// Changing mode changes both getCount and the getView branch, so the list view needs
		// notifyDataSetChanged() afterwards to rebuild its rows.
		this.mode = mode;
		this.themeIndex = 0;
	}
	
	/**
	 * 리스트 뷰를 표시할 테마 플레이스 리스트
	 * @param themePlaces 테마 플레이스 리스트
	 */
	public void setThemePlaces(ArrayList<ThemePlace> themePlaces)
	{
		// Keeps the caller's list itself rather than a copy, so later changes the caller makes to
		// it show up in getCount and in binding.
		this.themePlaces = themePlaces;
	}
	
	/**
	 * Caches one row's child views: the fields ending in 1 and 2 mirror each other for the two
	 * entry slots, while layoutTheme, ivThemeBg, tvTitle and tvCmt make up the theme block.
	 */
	static class ViewHolder
	{
		LinearLayout layoutRoot;
		LinearLayout layoutMediaPick1;
		LinearLayout layoutMediaPick2;
		RelativeLayout layoutItem1;
		RelativeLayout layoutItem2;
		RelativeLayout layoutTheme;
		ImageView ivContents1;
		ImageView ivContents2;
		ImageView ivTitle1;
		ImageView ivTitle2;
		ImageView ivThemeBg;
		TextView tvChapter1;
		TextView tvChapter2;
		TextView tvTitleExt1;
		TextView tvTitleExt2;
		TextView tvMgroupTitle1;
		TextView tvTitle1;
		TextView tvMgroupTitle2;
		TextView tvTitle2;
		TextView tvTitle;
		TextView tvCmt;
		
		public void reset() {
			// Only visibility and texts are restored here; image views keep their content until
			// getView loads into them again.
			layoutRoot.setVisibility(View.GONE);
			layoutItem2.setVisibility(View.INVISIBLE);
			tvChapter1.setText(null);
			tvChapter2.setText(null);
			tvTitleExt1.setText(null);
			tvTitleExt2.setText(null);
			tvTitleExt1.setVisibility(View.VISIBLE);
			layoutMediaPick1.setVisibility(View.GONE);
			tvMgroupTitle1.setText(null);
			tvTitle1.setText(null);
			tvTitleExt2.setVisibility(View.VISIBLE);
			layoutMediaPick2.setVisibility(View.GONE);
			tvMgroupTitle2.setText(null);
			tvTitle2.setText(null);
			
			layoutTheme.setVisibility(View.GONE);
	 		tvTitle.setText(null);
	 		tvCmt.setText(null);
		}
	}
}
