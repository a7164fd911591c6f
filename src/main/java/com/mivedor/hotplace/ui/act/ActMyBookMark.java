/*
 * Shows a user's bookmark folders as a two-column list under a header with folder and place
 * counts. loadFolders clears the list, then runs an RxJava chain: the API client is built on the
 * computation scheduler, the request runs on io, and results arrive on the main thread. Parsed
 * folders go into the shared `folders` list, which FolderAdapter reads two per row. For the user's
 * own folders, a manage menu offers add, sort, edit and delete. Edit and delete are adapter flags
 * that change each cell's check button and what its click does. Screens launched with request code
 * 0 cause a reload when they return RESULT_OK.
 */
package com.mivedor.hotplace.ui.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonObject;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyPullToRefreshListView;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.components.OnRequestDataListener;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure.MyBookMarkFolder;
import com.mivedor.hotplace.core.data.SeeonStructure.SimpleHp;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import retrofit2.Response;
import app.util.DimensionUtil;
import app.util.ImageOptionsFactory;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActMyBookMark extends MyActivity {
	/**
	 * Intent extra keys read in onCreate: the uid whose folders are listed, whether to show the
	 * title bar, and whether the folders belong to another user.
	 */
	public static final String EXTRA_KEY_UID = "EXTRA_KEY_UID";
	public static final String EXTRA_NEED_HEADER = "EXTRA_NEED_HEADER";
	public static final String EXTRA_NEED_FOLDER = "EXTRA_NEED_FOLDER";
	/**
	 * Owner uid sent with the folder-list request; -1 when the extra is absent.
	 */
	private int userId;

	private MyApp app = null;
	private Context context = null;
	private RequestManager imageLoader = null;
	private NetworkModule networkModule = null;
	private FolderAdapter adapter = null;
	private ArrayList<MyBookMarkFolder> folders = null;
	/**
	 * Current folder-list subscription, kept so that a new load or onDestroy can dispose it.
	 */
	private Disposable loadDisposable = null;

	private int lastPageCount = 0;
	/**
	 * True when showing another user's folders: the manage button is hidden, the title uses the
	 * nickname, and the flag is forwarded to the place-list screen.
	 */
	private boolean needFolder = false;
	private String nickname;
	/**
	 * Folders per list row, used to turn loadedCount into the row count pageCount.
	 */
	private int itemsPerRow = 2;
	/**
	 * Number of folders received since the last reset; pageCount is derived from it and is what
	 * the adapter reports as its row count.
	 */
	private int loadedCount;
	private int pageCount;
	public final int startIndex = 0;

	private MyTopTitle topTitle = null;
	private MyPullToRefreshListView listView = null;
	private View headerView = null;
	/**
	 * Manage menu, created on the first tap of btnManage and null until then; onPause and
	 * scrolling hide it.
	 */
	private View menuView = null;
	private TextView folderCountView = null;
	private TextView placeCountView = null;
	private Button manageButton = null;

	public static final String EXTRA_KEY_NICKNAME = "EXTRA_KEY_NICKNAME";

	/**
	 * Swaps in a new empty folder list and zeroes both counters, so the adapter reports zero rows
	 * until the next response arrives.
	 */
	private void initArray() {
		this.folders = new ArrayList();
		this.pageCount = 0;
		initRidx();
	}

	private void initRidx() {
		this.loadedCount = 0;
	}

	/**
	 * Called from pull-to-refresh, setupListView, a successful delete and onActivityResult; the
	 * notify empties the visible list at once.
	 */
	private void loadFolders() {
		initArray();
		adapter.notifyDataSetChanged();
		// Disposing the earlier load keeps its late response from being appended to the freshly
		// cleared list.
		if (loadDisposable != null) {
			loadDisposable.dispose();
		}
		// Single.just wraps the API proxy; flatMap switches to the request, which subscribes on
		// io; both callbacks run on the main thread because they touch views.
		loadDisposable = Single.just(APIClient.getClient(this.app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(api -> fetchFolderList(api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object -> onFolderListLoaded(object), e -> onFolderListError(e));
	}

	// 폴더 목록 API 호출
	private SingleSource<JsonObject> fetchFolderList(APIInterface api) throws Exception {
		// Sends the app's JWT token, the listed uid and null as the third argument.
		return api.getFolderList(app.getJwtToken(), userId, null)
				.subscribeOn(Schedulers.io());
	}

	// 결과 처리
	private void onFolderListLoaded(JsonObject object) throws Exception {
		// Expects the counts and the folder array under "data"; the Gson object is converted to
		// org.json through its string form so that ParsingNetData can read it.
		JSONObject data = ParsingNetData.getObject(new JSONObject(object.toString()), "data");
		int bookmarkCnt = ParsingNetData.getInt(data, "bookmarkCnt");
		int hpCnt = ParsingNetData.getInt(data, "hpCnt");

		folderCountView.setText(bookmarkCnt + "");
		placeCountView.setText(hpCnt + "");

		ArrayList<MyBookMarkFolder> newFolders = ParsingNetData.parsingMyBookMarkFolderListData(data, "bookmarkList");
		folders.addAll(newFolders);
		lastPageCount = newFolders.size();

		// Rows are rounded up: with 5 folders, 5 / 2 = 2 with remainder 1, so pageCount becomes 3
		// and the third row holds only a left folder.
		loadedCount += newFolders.size();
		pageCount = loadedCount / itemsPerRow;
		if (loadedCount % itemsPerRow > 0) pageCount++;

		// The empty message lives in the header view, so it stays visible even when the adapter
		// reports zero rows.
		if (folders.size() <= 0) {
			headerView.findViewById(R.id.emptyMsg).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.emptyMsg).setVisibility(View.GONE);
		}

		// The adapter is attached on the first successful load; later loads only notify it.
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshComplete(true);
	}

	private void onFolderListError(Throwable e) throws Exception {
		// The list was already cleared by loadFolders, so after a failure it stays empty and only
		// the toast explains why.
		listView.onRefreshComplete(false);
		Toast.makeText(context, R.string.fail_loading_list, Toast.LENGTH_SHORT).show();
	}

	// 폴더 삭제 확인 후 API 호출 + 후처리
	private void confirmDeleteFolder(final String folderId) {
		// The dialog can't be dismissed without a choice; cancel does nothing, and OK runs the
		// delete with the same thread hops as loadFolders.
		new AlertDialog.Builder(context)
				.setTitle(getString(R.string.notification))
				.setMessage(R.string.delete_folder_msg)
				.setCancelable(false)
				.setNegativeButton(R.string.cancel, (dialog, which) -> {
				})
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
							.subscribeOn(Schedulers.computation())
							.flatMap(api -> requestDeleteFolder(folderId, api))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(response -> onDeleteSuccess(response), err -> onDeleteError(err));

				})
				.show();
	}

	private SingleSource<Response<Void>> requestDeleteFolder(String folderId, APIInterface api) throws Exception {
		// Deletion sends the logged-in user's uid from SeeonStatus, not userId; delete mode is
		// only reachable through the manage button, which is wired only when needFolder is false.
		return api.delFolder(app.getJwtToken(),
				SeeonStatus.getMyInfo(context).getUid(),
				folderId)
				.subscribeOn(Schedulers.io());
	}

	private void onDeleteSuccess(Response res) throws Exception {
		// A non-2xx reply shows the error toast and leaves delete mode on, so the user can try
		// again.
		if (!res.isSuccessful()) {
			Toast.makeText(this, R.string.error_delete_folder, Toast.LENGTH_SHORT).show();
			return;
		}
		// Delete mode is on at this point, so the toggle turns it off; the title's cancel button
		// is removed and the list is reloaded to drop the deleted folder.
		adapter.toggleDeleteMode();
		topTitle.removeRightBtn();
		loadFolders();
		Toast.makeText(this, R.string.complete_delete, Toast.LENGTH_SHORT).show();
	}

	private void onDeleteError(Throwable e) throws Exception {
		e.printStackTrace();
		Toast.makeText(this, R.string.error_delete_folder, Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is used for the add, sort and rename screens, and the list reloads only
		// when they report RESULT_OK; request code 1 just redraws the current cells.
		if (resultCode == RESULT_OK && requestCode == 0) {
			loadFolders();
		}
		if (requestCode == 1) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// App components are set up before the layout is set, and the adapter exists before
		// setupListView, because loadFolders notifies it straight away.
		super.onCreate(savedInstanceState);
		this.context = this;
		 this.imageLoader = Glide.with(this);

		this.app = (MyApp)getApplication();
		if (!this.app.initialized) {
			this.app.initComponents(this.context);
		}

		setContentView(R.layout.view_case);
		
		ImageOptionsFactory.init(this.context);

		this.folders = new ArrayList();
		this.adapter = new FolderAdapter();
		
		Intent intent = getIntent();
		// A missing uid gives -1.
		this.userId = intent.getIntExtra(EXTRA_KEY_UID, -1);
		this.needFolder = intent.getBooleanExtra(EXTRA_NEED_FOLDER, false);
		this.nickname = getIntent().getStringExtra(EXTRA_KEY_NICKNAME);
		this.topTitle = ((MyTopTitle)findViewById(R.id.header));

		// Without EXTRA_NEED_HEADER the title bar is hidden; with it, a back button closes the
		// screen and the title depends on whose folders are shown.
		if (getIntent().getBooleanExtra(EXTRA_NEED_HEADER, false)) {
			this.topTitle.setLeftSideBtn(R.drawable.t_back, new OnClickListener() {
				public void onClick(View v) {
					ActMyBookMark.this.finish();
				}
			});
			if (this.needFolder) {

				this.topTitle.setTitleName(this.nickname + getString(R.string.place_userhotplace));
			}
			else {
				this.topTitle.setTitleName(getString(R.string.place_myhotplace));
			}
		}
		else
		{
			this.topTitle.setVisibility(View.GONE);
		}
		setupListView();
	}

	protected void onPause()
	{
		// Hides the manage menu so that it is not still open when the screen comes back.
		if (this.menuView != null) {
			this.menuView.setVisibility(View.GONE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Stops a pending load so its callbacks don't reach views after the activity is gone.
		if (this.loadDisposable != null) {
			this.loadDisposable.dispose();
		}
		super.onDestroy();
	}
	/**
	 * Builds the header and the pull-to-refresh list in code, adds them to the content area, then
	 * starts the first load.
	 */
	public void setupListView()
	{
		this.headerView = View.inflate(this, R.layout.my_hotplace_header, null);

		this.folderCountView = ((TextView)this.headerView.findViewById(R.id.tvFolderCnt));
		this.placeCountView = ((TextView)this.headerView.findViewById(R.id.tvPlaceCnt));

		this.manageButton = ((Button)this.headerView.findViewById(R.id.btnManage));

		// For another user's folders the manage button is INVISIBLE rather than GONE, so the
		// header keeps its layout.
		if (!this.needFolder) {
			this.manageButton.setOnClickListener(this.manageClickListener);
		}
		else
		{
			this.manageButton.setVisibility(View.INVISIBLE);
			this.headerView.setVisibility(View.VISIBLE);
		}

		this.listView = new MyPullToRefreshListView(this.context);
		this.listView.addHeaderView(this.headerView);
		this.listView.setDivider(null);
		this.listView.setDividerHeight(0);
		this.listView.setScrollbarFadingEnabled(false);
		this.listView.setPadding(0, DimensionUtil.dpToPx(this.context, 4, true), 0, DimensionUtil.dpToPx(this.context, 14, true));
		// More-data mode is off, so onMore stays empty and only a pull-to-refresh reloads the
		// list.
		this.listView.setMoreDataMode(false);
		this.listView.setOnRefreshListener(new OnRequestDataListener()
		{
			public void onMore() {}

			public void onRefresh()
			{
				ActMyBookMark.this.loadFolders();
			}
		});
		this.listView.setOnScrollListener(new OnScrollListener()
		{
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Once the first visible position passes 1, the menu is hidden, since it is placed
				// relative to the manage button in the header.
				if ((firstVisibleItem > 1) &&
					(ActMyBookMark.this.menuView != null)) {
					ActMyBookMark.this.menuView.setVisibility(View.GONE);
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {}
		});
		MyAddContentView(this.listView);

		initArray();
		loadFolders();
	}
	/**
	 * Fills up to four thumbnail slots from a folder's place list; entries past index 3 are
	 * skipped. A slot whose image or url is null keeps the state getView reset it to, with no
	 * drawable and an invisible frame. The width query is a third of the screen width, e.g. 1080
	 * px gives "?w=360".
	 */
	void bindSimpleHpImages(ArrayList<SimpleHp> hpList,
							ImageView img1, ImageView img2, ImageView img3, ImageView img4,
							RelativeLayout frame1, RelativeLayout frame2, RelativeLayout frame3, RelativeLayout frame4) {
		
		for (int i = 0; i < hpList.size(); i++) {
			SimpleHp simpleHp = hpList.get(i);
					
			switch (i) {
				case 0:
					if (simpleHp.img != null && simpleHp.img.url != null) {
						int imageSize = app.getScreenWidth()/3;
						String url = simpleHp.img.url + "?w=" + imageSize;
						imageLoader.load(url).into(img1);
						img1.setVisibility(View.VISIBLE);
						frame1.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					if (simpleHp.img != null && simpleHp.img.url != null) {
						int imageSize = app.getScreenWidth()/3;
						String url = simpleHp.img.url + "?w=" + imageSize;
						imageLoader.load(url).into(img2);
						img2.setVisibility(View.VISIBLE);
						frame2.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					if (simpleHp.img != null && simpleHp.img.url != null) {
						int imageSize = app.getScreenWidth()/3;
						String url = simpleHp.img.url + "?w=" + imageSize;
						imageLoader.load(url).into(img3);
						img3.setVisibility(View.VISIBLE);
						frame3.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					if (simpleHp.img != null && simpleHp.img.url != null) {
						int imageSize = app.getScreenWidth()/3;
						String url = simpleHp.img.url + "?w=" + imageSize;
						imageLoader.load(url).into(img4);
						img4.setVisibility(View.VISIBLE);
						frame4.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	}

	/**
	 * Each row shows two folders: row p shows folders 2p and 2p+1. editMode and deleteMode exclude
	 * each other, because switching one on clears the other, and both decide what the cells' check
	 * buttons show and do.
	 */
	public class FolderAdapter
			extends BaseAdapter
			implements OnClickListener
	{
		/**
		 * One holder field is reassigned on every getView call; it only refers to the row
		 * currently being bound.
		 */
		FolderAdapter.ViewHolder holder;
		boolean editMode = false;
		boolean deleteMode = false;

		FolderAdapter() {}

		public void toggleDeleteMode() {
			if (!this.deleteMode) {
				this.deleteMode = true;
				this.editMode = false;
			}
			else {
				this.deleteMode = false;
			}
			notifyDataSetChanged();
		}

		public void toggleEditMode() {
			if (!this.editMode) {
				this.editMode = true;
				this.deleteMode = false;
			} else {
				this.editMode = false;
			}
			notifyDataSetChanged();
		}

		/**
		 * Returns the row count, not the folder count, since each row holds two folders.
		 */
		public int getCount() {
			return ActMyBookMark.this.pageCount;
		}

		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			// A new row is inflated and its views are looked up once into the holder. A recycled
			// row has its halves made visible and its thumbnails and frames cleared, so that the
			// previous folder's images don't remain.
			if (view == null) {
				this.holder = new ViewHolder();
				view = View.inflate(ActMyBookMark.this.context, 2131558464, null);
				this.holder.leftLayout = ((LinearLayout)view.findViewById(R.id.leftLayout));
				this.holder.rightLayout = ((LinearLayout)view.findViewById(R.id.rightLayout));
				this.holder.leftImage1 = ((ImageView)view.findViewById(R.id.ivLeft1));
				this.holder.leftImage2 = ((ImageView)view.findViewById(R.id.ivLeft2));
				this.holder.leftImage3 = ((ImageView)view.findViewById(R.id.ivLeft3));
				this.holder.leftImage4 = ((ImageView)view.findViewById(R.id.ivLeft4));
				this.holder.rightImage1 = ((ImageView)view.findViewById(R.id.ivRight1));
				this.holder.rightImage2 = ((ImageView)view.findViewById(R.id.ivRight2));
				this.holder.rightImage3 = ((ImageView)view.findViewById(R.id.ivRight3));
				this.holder.rightImage4 = ((ImageView)view.findViewById(R.id.ivRight4));

				this.holder.leftName = ((TextView)view.findViewById(R.id.tvLeftName));
				this.holder.rightName = ((TextView)view.findViewById(R.id.tvRightName));
				this.holder.leftPlaceCount = ((TextView)view.findViewById(R.id.tvLeftPlaceCnt));
				this.holder.rightPlaceCount = ((TextView)view.findViewById(R.id.tvRightPlaceCnt));

				this.holder.label1 = ((TextView)view.findViewById(R.id.textview1));
				this.holder.label2 = ((TextView)view.findViewById(R.id.textview3));
				this.holder.label3 = ((TextView)view.findViewById(R.id.textview4));
				this.holder.label4 = ((TextView)view.findViewById(R.id.textview5));

				this.holder.leftCheck = ((ImageButton)view.findViewById(R.id.ibLeftCheck));
				this.holder.rightCheck = ((ImageButton)view.findViewById(R.id.ibRightCheck));
				this.holder.leftPhotoFrame1 = ((RelativeLayout)view.findViewById(R.id.leftPhoto1));
				this.holder.leftPhotoFrame2 = ((RelativeLayout)view.findViewById(R.id.leftPhoto2));
				this.holder.leftPhotoFrame3 = ((RelativeLayout)view.findViewById(R.id.leftPhoto3));
				this.holder.leftPhotoFrame4 = ((RelativeLayout)view.findViewById(R.id.leftPhoto4));
				this.holder.rightPhotoFrame1 = ((RelativeLayout)view.findViewById(R.id.rightPhoto1));
				this.holder.rightPhotoFrame2 = ((RelativeLayout)view.findViewById(R.id.rightPhoto2));
				this.holder.rightPhotoFrame3 = ((RelativeLayout)view.findViewById(R.id.rightPhoto3));
				this.holder.rightPhotoFrame4 = ((RelativeLayout)view.findViewById(R.id.rightPhoto4));
				view.setTag(this.holder);
				
			} else {
				this.holder = ((ViewHolder)convertView.getTag());
				this.holder.leftLayout.setVisibility(View.VISIBLE);
				this.holder.rightLayout.setVisibility(View.VISIBLE);

				this.holder.leftImage1.setImageDrawable(null);
				this.holder.leftImage2.setImageDrawable(null);
				this.holder.leftImage3.setImageDrawable(null);
				this.holder.leftImage4.setImageDrawable(null);
				this.holder.rightImage1.setImageDrawable(null);
				this.holder.rightImage2.setImageDrawable(null);
				this.holder.rightImage3.setImageDrawable(null);
				this.holder.rightImage4.setImageDrawable(null);

				this.holder.leftPhotoFrame1.setVisibility(View.INVISIBLE);
				this.holder.leftPhotoFrame2.setVisibility(View.INVISIBLE);
				this.holder.leftPhotoFrame3.setVisibility(View.INVISIBLE);
				this.holder.leftPhotoFrame4.setVisibility(View.INVISIBLE);
				this.holder.rightPhotoFrame1.setVisibility(View.INVISIBLE);
				this.holder.rightPhotoFrame2.setVisibility(View.INVISIBLE);
				this.holder.rightPhotoFrame3.setVisibility(View.INVISIBLE);
				this.holder.rightPhotoFrame4.setVisibility(View.INVISIBLE);

			}
			// Edit mode shows check buttons with the check selector, delete mode shows them with
			// the close selector, and otherwise they are removed from the layout.
			if (this.editMode)
			{
				this.holder.leftCheck.setVisibility(View.VISIBLE);
				this.holder.rightCheck.setVisibility(View.VISIBLE);
				this.holder.leftCheck.setImageResource(com.mivedor.hotplace.R.drawable.book_check_selector);
				this.holder.rightCheck.setImageResource(com.mivedor.hotplace.R.drawable.book_check_selector);
			}
			else if (!this.deleteMode)
			{
				this.holder.leftCheck.setVisibility(View.GONE);
				this.holder.rightCheck.setVisibility(View.GONE);
			}
			else
			{
				this.holder.leftCheck.setVisibility(View.VISIBLE);
				this.holder.rightCheck.setVisibility(View.VISIBLE);
				this.holder.leftCheck.setImageResource(com.mivedor.hotplace.R.drawable.book_close_selector);
				this.holder.rightCheck.setImageResource(com.mivedor.hotplace.R.drawable.book_close_selector);
			}
			try
			{
				// Example: at position 2 the row binds folders 4 and 5; if only 5 folders exist,
				// the right half is hidden.
				int leftIdx = position * 2;
				if (leftIdx < ActMyBookMark.this.folders.size())
				{

					this.holder.leftName.setText(ActMyBookMark.this.folders.get(leftIdx).title);
					this.holder.leftPlaceCount.setText(ActMyBookMark.this.folders.get(leftIdx).hpCnt + "");
					ActMyBookMark.this.bindSimpleHpImages(ActMyBookMark.this.folders.get(leftIdx).hpList, 
							this.holder.leftImage1, this.holder.leftImage2, this.holder.leftImage3, this.holder.leftImage4, 
							this.holder.leftPhotoFrame1, this.holder.leftPhotoFrame2, this.holder.leftPhotoFrame3, this.holder.leftPhotoFrame4);

					// The view id is overwritten with the folder index, so the click handlers can
					// find the folder with folders.get(v.getId()).
					this.holder.leftCheck.setId(leftIdx);
					this.holder.leftCheck.setOnClickListener(this);

					this.holder.leftLayout.setId(leftIdx);
					this.holder.leftLayout.setOnClickListener(ActMyBookMark.this.folderClickListener);
				}
				int rightIdx = leftIdx + 1;
				if (rightIdx < ActMyBookMark.this.folders.size())
				{

					this.holder.rightName.setText(ActMyBookMark.this.folders.get(rightIdx).title);
					this.holder.rightPlaceCount.setText(ActMyBookMark.this.folders.get(rightIdx).hpCnt + "");

					ActMyBookMark.this.bindSimpleHpImages(ActMyBookMark.this.folders.get(rightIdx).hpList, 
							this.holder.rightImage1, this.holder.rightImage2, this.holder.rightImage3, this.holder.rightImage4, 
							this.holder.rightPhotoFrame1, this.holder.rightPhotoFrame2, this.holder.rightPhotoFrame3, this.holder.rightPhotoFrame4);
					
					this.holder.rightCheck.setId(rightIdx);
					this.holder.rightCheck.setOnClickListener(this);

					this.holder.rightLayout.setId(rightIdx);
					this.holder.rightLayout.setOnClickListener(ActMyBookMark.this.folderClickListener);
				} else {
					// INVISIBLE rather than GONE keeps the left cell at its usual width on a
					// half-filled last row.
					this.holder.rightLayout.setVisibility(View.INVISIBLE);
				}
			}
			catch (Exception e)
			{
				// A binding error is only printed, and the partly bound row is still returned.
				e.printStackTrace();
			}

			return view;
		}

		/**
		 * Handles the check buttons. In edit mode it opens the rename screen for a result with
		 * request code 0 and leaves edit mode. In delete mode it asks before deleting. Either way
		 * the list is redrawn.
		 */
		public void onClick(View v)
		{
			if (this.editMode) {
				ActMyBookMark.this.topTitle.removeRightBtn();

				String folderName = ActMyBookMark.this.folders.get(v.getId()).title;
				String folderId = ActMyBookMark.this.folders.get(v.getId()).bookmarkId;

				Intent intent = new Intent(ActMyBookMark.this, ActModifyFolder.class);
				intent.putExtra(ActModifyFolder.FOLDER_ID_EXTRA_KEY, folderId);
				intent.putExtra(ActModifyFolder.FOLDER_NAME_EXTRA_KEY, folderName);
				ActMyBookMark.this.startActivityForResult(intent, 0);
				this.editMode = false;
			} else if (this.deleteMode) {
				ActMyBookMark.this.confirmDeleteFolder(ActMyBookMark.this.folders.get(v.getId()).bookmarkId);
			}
			notifyDataSetChanged();
		}

		/**
		 * Caches the view lookups of one two-folder row so that recycled rows skip findViewById.
		 */
		class ViewHolder
		{
			RelativeLayout leftPhotoFrame1;
			RelativeLayout leftPhotoFrame2;
			RelativeLayout leftPhotoFrame3;
			RelativeLayout leftPhotoFrame4;
			RelativeLayout rightPhotoFrame1;
			RelativeLayout rightPhotoFrame2;
			RelativeLayout rightPhotoFrame3;
			RelativeLayout rightPhotoFrame4;
			ImageView leftImage1;
			ImageView leftImage2;
			ImageView leftImage3;
			ImageView leftImage4;
			ImageView rightImage1;
			ImageView rightImage2;
			ImageView rightImage3;
			ImageView rightImage4;
			
			LinearLayout leftLayout;
			LinearLayout rightLayout;

			TextView leftName;
			TextView rightName;
			TextView leftPlaceCount;
			TextView rightPlaceCount;

			TextView label1;
			TextView label2;
			TextView label3;
			TextView label4;
			ImageButton leftCheck;
			ImageButton rightCheck;

			ViewHolder() {}
		}
	}

	/**
	 * Opens the place list of the tapped folder, whose index comes from the view id set in
	 * getView.
	 */
	OnClickListener folderClickListener = new OnClickListener()
	{
		public void onClick(View v) {
			Intent intent = new Intent(ActMyBookMark.this, ActBookmarkHotPlaceList.class);
			intent.putExtra(ActBookmarkHotPlaceList.EXTRA_BOOKMARK_ID, ActMyBookMark.this.folders.get(v.getId()).bookmarkId);
			intent.putExtra(ActBookmarkHotPlaceList.EXTRA_BOOKMARK_NAME, ActMyBookMark.this.folders.get(v.getId()).title);
			intent.putExtra(ActBookmarkHotPlaceList.EXTRA_NEED_FOLDER, ActMyBookMark.this.needFolder);
			ActMyBookMark.this.startActivity(intent);
		}
	};
	/**
	 * One listener for the manage button and the four menu buttons, dispatched on view id.
	 * Branches that finish normally fall through to hide the menu at the end; early returns leave
	 * it as it is.
	 */
	OnClickListener manageClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId()) {
				case R.id.btnManage:
					ViewGroup contentLayout = (RelativeLayout)ActMyBookMark.this.findViewById(R.id.contents_layout);
					// The menu is built once: it gets the same width as the manage button, sits
					// right-aligned 8 px below the button's laid-out bottom with a 14 dp right
					// margin, and starts hidden inside contents_layout.
					if (ActMyBookMark.this.menuView == null) {
						ActMyBookMark.this.menuView = View.inflate(ActMyBookMark.this, R.layout.folder_manage_menu, null);


						ActMyBookMark.this.menuView.findViewById(R.id.btnMenu1).setOnClickListener(ActMyBookMark.this.manageClickListener);
						ActMyBookMark.this.menuView.findViewById(R.id.btnMenu2).setOnClickListener(ActMyBookMark.this.manageClickListener);
						ActMyBookMark.this.menuView.findViewById(R.id.btnMenu3).setOnClickListener(ActMyBookMark.this.manageClickListener);
						ActMyBookMark.this.menuView.findViewById(R.id.btnMenu4).setOnClickListener(ActMyBookMark.this.manageClickListener);

						Button menu1 = (Button)ActMyBookMark.this.menuView.findViewById(R.id.btnMenu1);
						Button menu2 = (Button)ActMyBookMark.this.menuView.findViewById(R.id.btnMenu2);
						Button menu3 = (Button)ActMyBookMark.this.menuView.findViewById(R.id.btnMenu3);
						Button menu4 = (Button)ActMyBookMark.this.menuView.findViewById(R.id.btnMenu4);

						int btnBottom = ActMyBookMark.this.headerView.findViewById(R.id.btnManage).getBottom();
						int rightMargin = DimensionUtil.dpToPx(ActMyBookMark.this.context, 14, true);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ActMyBookMark.this.headerView.findViewById(R.id.btnManage).getWidth(), -2);
						lp.addRule(11);
						lp.setMargins(0, btnBottom + 8, rightMargin, 0);
						ActMyBookMark.this.menuView.setLayoutParams(lp);

						contentLayout.addView(ActMyBookMark.this.menuView);
						ActMyBookMark.this.menuView.setVisibility(View.GONE);
					}
					// If the menu is hidden, it is shown and the method returns; if it is visible,
					// the break leads to the hide at the end, so the manage button toggles the
					// menu.
					if (ActMyBookMark.this.menuView.getVisibility() != View.VISIBLE) {
						ActMyBookMark.this.menuView.setVisibility(View.VISIBLE);
						return;
					}
					break;
				case R.id.btnMenu1:
					// Add folder; on RESULT_OK, request code 0 makes onActivityResult reload the
					// list.
					Intent intent = new Intent(ActMyBookMark.this, ActAddFolder.class);
					ActMyBookMark.this.startActivityForResult(intent, 0);
					break;
				case R.id.btnMenu2:
					// Sorting needs at least two folders; otherwise a toast is shown and the menu
					// stays open.
					if (ActMyBookMark.this.folders.size() > 1) {
						intent = new Intent(ActMyBookMark.this, ActSortFolder.class);
						ActMyBookMark.this.startActivityForResult(intent, 0);
					} else {
						Toast.makeText(ActMyBookMark.this.context, R.string.can_not_sort_folder, Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case R.id.btnMenu3:
					if (ActMyBookMark.this.folders.size() > 0) {
						// Enters edit mode and puts a cancel button in the title bar, which
						// toggles edit mode, hides the menu and removes itself.
						ActMyBookMark.this.topTitle.setRightCancelBtn(new OnClickListener()
						{
							public void onClick(View view) {
								ActMyBookMark.this.adapter.toggleEditMode();
								ActMyBookMark.this.menuView.setVisibility(View.GONE);
								ActMyBookMark.this.topTitle.removeRightBtn();
							}
						});
						ActMyBookMark.this.adapter.toggleEditMode();
					} else {
						Toast.makeText(ActMyBookMark.this.context, R.string.no_folder, Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case R.id.btnMenu4:
					if (ActMyBookMark.this.folders.size() > 0) {
						// Same as the edit branch, but for delete mode; onDeleteSuccess also
						// removes this cancel button.
						ActMyBookMark.this.topTitle.setRightCancelBtn(new OnClickListener()
						{
							public void onClick(View view) {
								ActMyBookMark.this.adapter.toggleDeleteMode();
								ActMyBookMark.this.menuView.setVisibility(View.GONE);
								ActMyBookMark.this.topTitle.removeRightBtn();
							}
						});
						ActMyBookMark.this.adapter.toggleDeleteMode();
					} else {
						Toast.makeText(ActMyBookMark.this.context, R.string.no_folder, Toast.LENGTH_SHORT).show();
						return;
					}
					break;
	             default:
	          	  return;
			}
				
			// Reached by the handled branches that did not return early.
			ActMyBookMark.this.menuView.setVisibility(View.GONE);
		}
	};
}
