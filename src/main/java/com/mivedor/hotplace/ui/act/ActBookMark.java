/*
 * Shows the signed-in user's bookmark folders as a pull-to-refresh list where each row holds two
 * folders side by side, each with up to four photo thumbnails. onCreate builds the folder list and
 * adapter, then calls initViews, which sets up the list with a header of folder and place counts
 * and starts loadFolders. loadFolders clears the list state, requests the folder list through the
 * API client on background schedulers, and hands the JSON to onFolderListLoaded on the main
 * thread. The header's manage button toggles a pop-up menu that opens the add or sort screens, or
 * switches the adapter into rename or delete mode. Screens started with request code 0 cause a
 * reload when they return RESULT_OK, and a confirmed delete also reloads.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure.MyBookMarkFolder;
import com.mivedor.hotplace.core.data.SeeonStructure.SimpleHp;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import app.util.DimensionUtil;

import io.reactivex.Single;
import retrofit2.Response;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActBookMark extends MyActivity {
	private MyApp app = null;
	private Context context = null;
	private Activity activity = null;
	private RequestManager glideManager = null;
	public final int sortOrder = 0;
	/**
	 * Created in onCreate before initViews runs, because loadFolders, through initArray, calls
	 * notifyDataSetChanged on it.
	 */
	private BookMarkAdapter adapter = null;
	private PullToRefreshListView pullToRefreshListView = null;
	/**
	 * Handle to the pending folder-list request. It is disposed before each new load and in
	 * onDestroy, so only the latest request's result can reach onFolderListLoaded.
	 */
	private Disposable folderLoad = null;
	/**
	 * Flat list of folders in response order. Row p of the list shows indices 2p and 2p+1, and
	 * getView stores those indices as view ids so click listeners can look folders up by id.
	 */
	private ArrayList<MyBookMarkFolder> folders = null;
	/**
	 * Number of list rows, which getCount returns: the folder count divided by columnCount,
	 * rounded up.
	 */
	private int pageCount;
	private int newItemCount = 0;
    private int loadedCount;
    /**
     * Folders per row, used only for the row count. getView computes folder indices with a literal
     * 2, so the two must agree for rows and folders to line up.
     */
    private int columnCount = 2;
    /**
     * Read from the launching intent. When true, the manage button is hidden and the flag is
     * passed on to the folder detail screen.
     */
    private boolean needFolder = false;
	private View headerView = null;
	private View folderMenuView = null;
	private TextView folderCountView = null;
	private TextView placeCountView = null;
	private Button manageButton = null;
	/**
	 * onActivityResult redraws the rows for this code whatever the result code is. The screens
	 * launched here use request code 0 instead.
	 */
	public static final int REQUEST_FOLDER_CHANGED = 1;


	/**
	 * Puts in a fresh empty folder list and zeroes the row and loaded counts, then notifies the
	 * adapter, so the list shows no rows until the next response arrives.
	 */
	private void initArray() {
		this.folders = new ArrayList<>();

        this.pageCount = 0;
        this.initRidx();
        this.adapter.notifyDataSetChanged();
	}

	private void initRidx() {
		this.loadedCount = 0;// 로딩된데이터 갯수 0
	}

	/**
	 * Shared failure path for both the network request and JSON parsing. The throwable is not
	 * inspected; the method only shows a toast and stops the refresh spinner.
	 */
	private void onLoadFailed(final Throwable throwable) {
		Toast.makeText(activity, R.string.fail_loading_list, Toast.LENGTH_SHORT).show();
		pullToRefreshListView.onRefreshComplete();
	}


    private void loadFolders() {
		// The reset must come first, because onFolderListLoaded appends to the list rather than
		// replacing it.
		this.initArray();//page 등을 0으로 초기화

		// An earlier request still in flight would otherwise append its folders to the freshly
		// cleared list next to the new ones.
		if (folderLoad != null) folderLoad.dispose();
		// The API interface is built on the computation scheduler, the request itself subscribes
		// on io, and results are observed on the main thread because both handlers touch views.
		folderLoad = Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(this::requestFolders)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onFolderListLoaded, this::onLoadFailed);
	}

    /**
     * Requests the folder list for the stored user's uid, authorised with the app's JWT token.
     */
    private SingleSource<JsonObject> requestFolders(APIInterface api) throws Exception {
    	return api.getFolderList(app.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), null)
				.subscribeOn(Schedulers.io());
	}

	/**
	 * Shows a confirmation dialog that cannot be cancelled by tapping outside it. Only the OK
	 * button sends the delete request; cancel does nothing.
	 */
	private void deleteFolder(final String bookmarkId){
		new AlertDialog.Builder(activity)
				.setTitle(getString(R.string.notification))
				.setMessage(R.string.delete_folder_msg)
				.setCancelable(false)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//취소
					}

				})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
										.subscribeOn(Schedulers.computation())
										.flatMap((api)-> requestDelete(bookmarkId, api))
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(response -> {
											// Delete is only reached from delete mode, so this
											// toggle turns delete mode off before the reload
											// rebuilds the list.
											adapter.toggleDeleteMode();
											loadFolders();
											Toast.makeText(activity, R.string.complete_delete, Toast.LENGTH_SHORT).show();
										}, error->{
											// On failure, delete mode stays on, so the user can
											// pick a folder again.
											error.printStackTrace();
											Toast.makeText(activity, R.string.error_delete_folder, Toast.LENGTH_SHORT).show();
										});
							}

							// The response has no body; only success or error decides which
							// handler runs.
							private SingleSource<Response<Void>> requestDelete(String bookmarkId, APIInterface api) throws Exception {
								return api.delFolder(app.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), bookmarkId)
										.subscribeOn(Schedulers.io());
							}

						}).show();

	}

	/**
	 * Fills the header counts and the folder list from the response's data object, then works out
	 * the row count. Example: 5 folders with columnCount 2 gives 5 / 2 = 2 with a remainder of 1,
	 * so pageCount becomes 3. Rows 0, 1 and 2 then hold folders (0,1), (2,3) and (4), and the last
	 * row's right half is hidden.
	 */
	private void onFolderListLoaded(JsonObject resultData){
		if(resultData == null) return;

		try {
			// The Gson object is turned back into text and reparsed as org.json, because
			// ParsingNetData reads JSONObject.
			JSONObject jsonData = ParsingNetData.getObject(new JSONObject(resultData.toString()), "data");
			int folderCount = ParsingNetData.getInt(jsonData, "bookmarkCnt");
			int placeCount  = ParsingNetData.getInt(jsonData, "hpCnt");
			this.folderCountView.setText(folderCount+ "");
			this.placeCountView.setText(placeCount+ "");

			ArrayList<MyBookMarkFolder> folders = ParsingNetData.parsingMyBookMarkFolderListData(
					jsonData, "bookmarkList");

			// loadFolders cleared the list beforehand, so after this append it holds just this
			// response's folders.
			this.folders.addAll(folders);
			this.newItemCount = folders.size();
			// Because initArray zeroes loadedCount, after one response this equals folders.size().
			this.loadedCount = loadedCount + newItemCount;
			// 한 행에 폴더 columnCount 개씩 표시하므로 행 수를 올림으로 계산
			this.pageCount = (loadedCount / columnCount);

			if ((loadedCount % columnCount) > 0) pageCount++;
			// The empty-list message lives in the header view, which stays visible even when the
			// adapter reports zero rows.
			if(this.folders.size() <= 0){
				headerView.findViewById(R.id.emptyMsg).setVisibility(View.VISIBLE);
			} else {
				headerView.findViewById(R.id.emptyMsg).setVisibility(View.GONE);
			}

			// initViews has already attached the adapter, so this normally only notifies it; the
			// setAdapter branch covers a list that has no adapter yet.
			if(pullToRefreshListView.getRefreshableView().getAdapter() == null) {
				pullToRefreshListView.setAdapter(this.adapter);
			} else {
				this.adapter.notifyDataSetChanged();
			}
			pullToRefreshListView.onRefreshComplete();

		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure leaves whatever was cleared empty and reports through the same path
			// as a network error.
			onLoadFailed(e);
		}
	}

    /**
     * Request code 0 is used by the add, sort and rename screens; with RESULT_OK the folders are
     * reloaded from the server. Any other result leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case 0:
					this.loadFolders();
			}
		}
		// This check sits outside the RESULT_OK test, so the rows are redrawn from the current
		// list even when the other screen was cancelled.
		if(requestCode == REQUEST_FOLDER_CHANGED){
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: folders and adapter must exist before initViews, because initViews
		// ends by calling loadFolders.
		super.onCreate(savedInstanceState);

		this.activity = this;
		this.context = this;
		this.glideManager = Glide.with(this);
		this.app = (MyApp) getApplication();
		// The application's components are set up here when they are not yet initialized, before
		// any code in this screen reads the base URL or token from app.
		if(!this.app.initialized){
			this.app.initComponents(this.context);
		}
		this.setContentView(R.layout.activity_bookmark);

		this.folders = new ArrayList<MyBookMarkFolder>();
		this.adapter = new BookMarkAdapter();

		this.needFolder = getIntent().getBooleanExtra("EXTRA_NEED_FOLDER", false);
		this.initViews();
		MyApp.sendScreenName(this, "bookmark");

	}

	@Override
	public void onDestroy() {
		// Stops a pending folder request so its callbacks don't touch the views of a destroyed
		// activity.
		if (folderLoad != null) folderLoad.dispose();
		super.onDestroy();
	}

	/**
	 * Builds the title bar, the header with counts and the manage button, and the pull-to-refresh
	 * list, puts the list into the contents layout, and starts the first load.
	 */
	public void initViews() {
		final MyTopTitle headerTitle = (MyTopTitle) this.findViewById(R.id.header);
		headerTitle.setTitleName(getString(R.string.place_myhotplace));
		headerTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RelativeLayout contentsLayout = (RelativeLayout) this.findViewById(R.id.contents_layout);

		this.headerView= View.inflate(this.activity, R.layout.my_hotplace_header, null);
		this.folderCountView = (TextView) this.headerView.findViewById(R.id.tvFolderCnt);
		this.placeCountView = (TextView) this.headerView.findViewById(R.id.tvPlaceCnt);
		this.manageButton = (Button) this.headerView.findViewById(R.id.btnManage);
		// In folder-picking mode (needFolder), the manage menu is not offered; the header itself
		// stays visible.
		if(!this.needFolder) {
			this.manageButton.setOnClickListener(menuClickListener);
		} else {
			this.manageButton.setVisibility(View.GONE);
			this.headerView.setVisibility(View.VISIBLE);
		}
		this.pullToRefreshListView = new PullToRefreshListView(this.activity);
		// Only pulling down from the top is enabled, and every pull reloads all folders from
		// scratch.
		this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		this.pullToRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		this.pullToRefreshListView.setScrollbarFadingEnabled(false);
		this.pullToRefreshListView.setPadding(0, DimensionUtil.dpToPx(this.activity, 4, true),
				0, DimensionUtil.dpToPx(this.activity, 14, true));
		this.pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFolders();
			}
		});

		ListView adpListView = this.pullToRefreshListView.getRefreshableView();
		// The header and footer are added before setAdapter, because older ListView versions
		// reject header views added after an adapter is set.
		adpListView.addHeaderView(headerView);
		View footerView = View.inflate(this.activity, R.layout.simple_footer_view, null);
		this.pullToRefreshListView.getRefreshableView().addFooterView(footerView);
		this.pullToRefreshListView.setAdapter(this.adapter);

		RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Anything already in the contents layout is removed, so the list is its only child before
		// the pop-up menu is added later.
		if(contentsLayout.getChildCount() > 0) {
			contentsLayout.removeAllViews();
		}
		contentsLayout.addView(this.pullToRefreshListView, lParam);

		loadFolders();
	}

	/**
	 * The view id holds the flat folder index set in getView, so the clicked half opens the
	 * matching folder.
	 */
	private View.OnClickListener folderClickListener = new View.OnClickListener() {
        // 폴더를 클릭하는 경우 이미지 세부 리스트로 이동한다
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ActBookmarkHotPlaceList.class);
			intent.putExtra(ActBookmarkHotPlaceList.EXTRA_BOOKMARK_ID, folders.get(v.getId()).bookmarkId);
			intent.putExtra(ActBookmarkHotPlaceList.EXTRA_BOOKMARK_NAME, folders.get(v.getId()).title);
			intent.putExtra(ActBookmarkHotPlaceList.EXTRA_NEED_FOLDER, needFolder);
			startActivity(intent);
		}
	};

	/**
	 * One listener serves both the manage button and the four menu entries, and it tells them
	 * apart by view id.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;

			switch(v.getId()) {
				case R.id.btnManage :
					RelativeLayout contentsLayout = (RelativeLayout) activity.findViewById(R.id.contents_layout);

					// The menu is inflated on the first press only. It is placed under the manage
					// button using that button's bottom edge and width, added hidden, and then
					// shown by the toggle below.
					if(folderMenuView == null) {
						folderMenuView = View.inflate(activity, R.layout.folder_manage_menu, null);
						folderMenuView.findViewById(R.id.btnMenu1).setOnClickListener(menuClickListener);
						folderMenuView.findViewById(R.id.btnMenu2).setOnClickListener(menuClickListener);
						folderMenuView.findViewById(R.id.btnMenu3).setOnClickListener(menuClickListener);
						folderMenuView.findViewById(R.id.btnMenu4).setOnClickListener(menuClickListener);

						int topset = headerView.findViewById(R.id.btnManage).getBottom();
						int rightset = DimensionUtil.dpToPx(activity, 14, true);
						RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
								headerView.findViewById(R.id.btnManage).getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
						lParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						lParam.setMargins(0, topset + 8, rightset, 0);
						folderMenuView.setLayoutParams(lParam);

						contentsLayout.addView(folderMenuView);
						folderMenuView.setVisibility(View.GONE);
					}

					// Returning here keeps the shared hide at the end of the method from closing
					// the menu right after it opens. A second press on the manage button hides it.
					if(folderMenuView.getVisibility() != View.VISIBLE) {
						folderMenuView.setVisibility(View.VISIBLE);
						return;
					} else {
						folderMenuView.setVisibility(View.GONE);
					}

					break;

				case R.id.btnMenu1 : //폴더추가
					intent = new Intent(activity, ActAddFolder.class);
					startActivityForResult(intent, 0);
					break;

				case R.id.btnMenu2 : //폴더순서
					// Sorting needs at least two folders; with zero or one, only a toast is shown
					// and the menu stays open.
					if(folders.size() <= 1) {
						Toast.makeText(activity, R.string.can_not_sort_folder, Toast.LENGTH_SHORT).show();
						return;
					}

					intent = new Intent(activity, ActSortFolder.class);
					startActivityForResult(intent, 0);
					break;

				case R.id.btnMenu3 : //이름변경
					// Renaming needs at least one folder. The adapter then shows check icons, and
					// a tap on one opens the rename screen.
					if (folders.size() <= 0) {
						Toast.makeText(activity, R.string.no_folder, Toast.LENGTH_SHORT).show();
						return;
					}
					adapter.toggleModifyMode();
					break;

				case R.id.btnMenu4 : //폴더삭제
					// Deleting needs at least one folder. The adapter then shows close icons, and
					// a tap on one asks for confirmation.
					if (folders.size() <= 0) {
						Toast.makeText(activity, R.string.no_folder, Toast.LENGTH_SHORT).show();
						return;
					}
					adapter.toggleDeleteMode();
					break;

				// Clicks from unknown views return without hiding the menu.
				default:
					return;
			}

			// After add, sort or a mode toggle, the menu is hidden.
			folderMenuView.setVisibility(View.GONE);
		}
	};

	/**
	 * Each list row shows two folders, so getCount returns the row count, not the folder count,
	 * and getItem and getItemId just echo the position. The adapter is also the click listener for
	 * the per-folder check buttons.
	 */
	public class BookMarkAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * Holds the holder of the row bound last; getView replaces it on every call.
		 */
		ViewHolder holder;
		boolean modifyMode = false;
		boolean deleteMode = false;

		/**
		 * Rename mode and delete mode are exclusive: turning one on switches the other off, and
		 * turning it off leaves both off. The rows are redrawn so the icons change.
		 */
		public void toggleModifyMode() {
			if(!this.modifyMode) { //modifyMode
				this.modifyMode = true;
				this.deleteMode = false;
			} else {
				this.modifyMode = false;
			}

			this.notifyDataSetChanged();
		}

		public void toggleDeleteMode() {
			if(!this.deleteMode) {
				this.deleteMode = true;
				this.modifyMode = false;
			} else {
				this.deleteMode = false;
			}

			this.notifyDataSetChanged();
		}


		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row p binds folder 2p to the left half and folder 2p+1 to the right half, when those
		 * indices exist.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated and its children are cached in a ViewHolder kept as the
			// view's tag.
			if(convertView == null) {
				this.holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.folder_view ,null);

				holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.leftLayout);
				holder.rightLayout = (LinearLayout)convertView.findViewById(R.id.rightLayout);

				holder.ivLeft1 = (ImageView) convertView.findViewById(R.id.ivLeft1);
				holder.ivLeft2 = (ImageView) convertView.findViewById(R.id.ivLeft2);
				holder.ivLeft3 = (ImageView) convertView.findViewById(R.id.ivLeft3);
				holder.ivLeft4 = (ImageView) convertView.findViewById(R.id.ivLeft4);

				holder.ivRight1 = (ImageView) convertView.findViewById(R.id.ivRight1);
				holder.ivRight2 = (ImageView) convertView.findViewById(R.id.ivRight2);
				holder.ivRight3 = (ImageView) convertView.findViewById(R.id.ivRight3);
				holder.ivRight4 = (ImageView) convertView.findViewById(R.id.ivRight4);

                holder.tvLeftName = (TextView) convertView.findViewById(R.id.tvLeftName);
                holder.tvRightName = (TextView) convertView.findViewById(R.id.tvRightName);

				holder.tvLeftPlaceCnt = (TextView) convertView.findViewById(R.id.tvLeftPlaceCnt);
				holder.tvRightPlaceCnt = (TextView) convertView.findViewById(R.id.tvRightPlaceCnt);

				holder.leftLabel1 = (TextView) convertView.findViewById(R.id.textview1);
				holder.leftLabel3 = (TextView) convertView.findViewById(R.id.textview3);
				holder.leftLabel4 = (TextView) convertView.findViewById(R.id.textview4);
				holder.leftLabel5 = (TextView) convertView.findViewById(R.id.textview5);

				holder.leftCheck = (ImageButton) convertView.findViewById(R.id.ibLeftCheck);
				holder.rightCheck = (ImageButton) convertView.findViewById(R.id.ibRightCheck);

				holder.leftPhoto1 = (RelativeLayout)convertView.findViewById(R.id.leftPhoto1);
				holder.leftPhoto2 = (RelativeLayout)convertView.findViewById(R.id.leftPhoto2);
				holder.leftPhoto3 = (RelativeLayout)convertView.findViewById(R.id.leftPhoto3);
				holder.leftPhoto4 = (RelativeLayout)convertView.findViewById(R.id.leftPhoto4);

				holder.rightPhoto1 = (RelativeLayout)convertView.findViewById(R.id.rightPhoto1);
				holder.rightPhoto2 = (RelativeLayout)convertView.findViewById(R.id.rightPhoto2);
				holder.rightPhoto3 = (RelativeLayout)convertView.findViewById(R.id.rightPhoto3);
				holder.rightPhoto4 = (RelativeLayout)convertView.findViewById(R.id.rightPhoto4);

				convertView.setTag(holder);


			} else {

				// A recycled row is reset first: both halves are made visible, the mode icons are
				// applied, and old images and photo frames are cleared. Otherwise a folder with
				// fewer photos would show the previous folder's images.
				holder = (ViewHolder) convertView.getTag();
				holder.leftLayout.setVisibility(View.VISIBLE);
				holder.rightLayout.setVisibility(View.VISIBLE);

				if(modifyMode) {
					holder.leftCheck.setVisibility(View.VISIBLE);
					holder.rightCheck.setVisibility(View.VISIBLE);
					holder.leftCheck.setImageResource(R.drawable.book_check_selector);
					holder.rightCheck.setImageResource(R.drawable.book_check_selector);
				} else if(deleteMode) {
					holder.leftCheck.setVisibility(View.VISIBLE);
					holder.rightCheck.setVisibility(View.VISIBLE);
					holder.leftCheck.setImageResource(R.drawable.book_close_selector);
					holder.rightCheck.setImageResource(R.drawable.book_close_selector);
				} else {
					holder.leftCheck.setVisibility(View.GONE);
					holder.rightCheck.setVisibility(View.GONE);
				}

				holder.ivLeft1.setImageDrawable(null);
				holder.ivLeft2.setImageDrawable(null);
				holder.ivLeft3.setImageDrawable(null);
				holder.ivLeft4.setImageDrawable(null);

				holder.ivRight1.setImageDrawable(null);
				holder.ivRight2.setImageDrawable(null);
				holder.ivRight3.setImageDrawable(null);
				holder.ivRight4.setImageDrawable(null);

				holder.leftPhoto1.setVisibility(View.INVISIBLE);
				holder.leftPhoto2.setVisibility(View.INVISIBLE);
				holder.leftPhoto3.setVisibility(View.INVISIBLE);
				holder.leftPhoto4.setVisibility(View.INVISIBLE);

				holder.rightPhoto1.setVisibility(View.INVISIBLE);
				holder.rightPhoto2.setVisibility(View.INVISIBLE);
				holder.rightPhoto3.setVisibility(View.INVISIBLE);
				holder.rightPhoto4.setVisibility(View.INVISIBLE);
			}

			try {
				// The left index always exists for rows below pageCount, since pageCount is
				// rounded up from the folder count.
				if((position * 2) + 0 < folders.size()) {
					holder.tvLeftName.setText(folders.get((position * 2) + 0).title);
					holder.tvLeftPlaceCnt.setText(folders.get((position * 2) + 0).hpCnt + "");

					ArrayList<SimpleHp> hpList = folders.get((position * 2) + 0).hpList;
					bindPhotos(hpList, holder.ivLeft1, holder.ivLeft2, holder.ivLeft3, holder.ivLeft4,
							holder.leftPhoto1, holder.leftPhoto2, holder.leftPhoto3, holder.leftPhoto4);

					// The flat index is stored as the view id of the check button and of the
					// folder area, and both click listeners read it back with getId.
					holder.leftCheck.setId((position * 2) + 0);
					holder.leftCheck.setOnClickListener(this);
					holder.leftLayout.setId((position * 2) + 0);
					holder.leftLayout.setOnClickListener(folderClickListener);

				}

				// With 3 folders, row 1 has left index 2 and right index 3. Since 3 is not less
				// than 3, the right half is hidden.
				if((position * 2) + 1 < folders.size()) {
					holder.tvRightName.setText(folders.get((position * 2) + 1).title);
					holder.tvRightPlaceCnt.setText( folders.get((position * 2) + 1).hpCnt + "");

					ArrayList<SimpleHp> hpList = folders.get((position * 2) + 1).hpList;
					bindPhotos(hpList, holder.ivRight1, holder.ivRight2, holder.ivRight3, holder.ivRight4,
							holder.rightPhoto1, holder.rightPhoto2, holder.rightPhoto3, holder.rightPhoto4);

					holder.rightCheck.setId((position * 2) + 1);
					holder.rightCheck.setOnClickListener(this);
					holder.rightLayout.setId((position * 2) + 1);
					holder.rightLayout.setOnClickListener(folderClickListener);

				} else {
					holder.rightLayout.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Fills the four photo slots from the first four places in hpList and ignores any beyond
		 * four, since the switch has no case for them. A place without an image URL leaves its
		 * slot hidden. The requested width is a third of the screen width: for 1080 px, "?w=360"
		 * is added to the URL.
		 */
		void bindPhotos(ArrayList<SimpleHp> hpList,
						ImageView img1, ImageView img2, ImageView img3, ImageView img4,
						RelativeLayout photo1, RelativeLayout photo2, RelativeLayout photo3, RelativeLayout photo4){
			for(int i=0; i<hpList.size();i++ ){
				SimpleHp hp = hpList.get(i);
				switch (i) {
					case 0:
						if(hp.img != null && hp.img.url != null) {
							int maxWH = (int)( (double)app.getScreenWidth() / 3 );
							String url = hp.img.url + "?w=" + maxWH;
							glideManager.load(url).into(img1);
							img1.setVisibility(View.VISIBLE);
							photo1.setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						if(hp.img != null && hp.img.url != null) {
							int maxWH = (int)( (double)app.getScreenWidth() / 3 );
							String url = hp.img.url + "?w=" + maxWH;
							glideManager.load(url).into(img2);
							img2.setVisibility(View.VISIBLE);
							photo2.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						if(hp.img != null && hp.img.url != null) {
							int maxWH = (int)( (double)app.getScreenWidth() / 3 );
							String url = hp.img.url + "?w=" + maxWH;
							glideManager.load(url).into(img3);
							img3.setVisibility(View.VISIBLE);
							photo3.setVisibility(View.VISIBLE);
						}
						break;
					case 3:
						if(hp.img != null && hp.img.url != null) {
							int maxWH = (int)( (double)app.getScreenWidth() / 3 );
							String url = hp.img.url + "?w=" + maxWH;
							glideManager.load(url).into(img4);
							img4.setVisibility(View.VISIBLE);
							photo4.setVisibility(View.VISIBLE);
						}
						break;
				}
			}
		}

		/**
		 * In rename mode, opens the rename screen for the tapped folder with request code 0 and
		 * leaves rename mode. In delete mode, shows the delete confirmation. In both cases the
		 * rows are redrawn afterwards.
		 */
		@Override
		public void onClick(View v) {
			if(modifyMode) {

				String folderName = folders.get(v.getId()).title;
				String folderId = folders.get(v.getId()).bookmarkId;

				Intent intent = new Intent(activity, ActModifyFolder.class);
				intent.putExtra(ActModifyFolder.FOLDER_ID_EXTRA_KEY, folderId);
				intent.putExtra(ActModifyFolder.FOLDER_NAME_EXTRA_KEY, folderName);
				startActivityForResult(intent, 0);

				modifyMode = false;
			} else if(deleteMode) {
				deleteFolder(folders.get(v.getId()).bookmarkId);
			}

			this.notifyDataSetChanged();
		}

		/**
		 * Cached child views of one two-folder row, stored as the row view's tag so recycled rows
		 * skip the findViewById lookups.
		 */
		class ViewHolder {
			LinearLayout leftLayout;
			LinearLayout rightLayout;

			ImageView ivLeft1;
			ImageView ivLeft2;
			ImageView ivLeft3;
			ImageView ivLeft4;

			ImageView ivRight1;
			ImageView ivRight2;
			ImageView ivRight3;
			ImageView ivRight4;

			TextView tvLeftName;
			TextView tvRightName;

			TextView tvLeftPlaceCnt;
			TextView tvRightPlaceCnt;

			TextView leftLabel1;
			TextView leftLabel3;
			TextView leftLabel4;
			TextView leftLabel5;

			ImageButton leftCheck;
			ImageButton rightCheck;


			RelativeLayout leftPhoto1;
			RelativeLayout leftPhoto2;
			RelativeLayout leftPhoto3;
			RelativeLayout leftPhoto4;

			RelativeLayout rightPhoto1;
			RelativeLayout rightPhoto2;
			RelativeLayout rightPhoto3;
			RelativeLayout rightPhoto4;
		}
	}
}
