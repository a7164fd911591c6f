/*
 * Shows the places saved in one bookmark folder in a pull-to-refresh list, fetching them from the
 * server with RxJava and showing the server's total count above the rows. onCreate reads the
 * folder id, name and flag from the launching Intent, then setupViews builds the header, the two
 * nested adapters and the listeners, and starts the first load. initData sends the request and
 * handleResponse, on the main thread, parses the reply into bookmarkPlaceAdapter and toggles the
 * empty message. A manage menu in the header switches the adapter into delete or check mode, and a
 * cancel button is then shown in the title bar.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonObject;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import app.util.BookmarkPlaceAdapter;
import app.util.DimensionUtil;
import app.util.PlaceBookmarkAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActBookmarkHotPlaceList extends MyActivity {
    /**
     * Intent extra keys read in onCreate: the folder id sent with each request, the name shown in
     * the header, and a flag that, when true, hides the manage button.
     */
    public static final String EXTRA_BOOKMARK_ID = "EXTRA_BOOKMARK_ID";
    public static final String EXTRA_BOOKMARK_NAME = "EXTRA_BOOKMARK_NAME";
    public static final String EXTRA_NEED_FOLDER = "EXTRA_NEED_FOLDER";

    private MyApp app = null;
    private Context context = null;
    /**
     * Inner adapter for the place rows; the list is given bookmarkPlaceAdapter, which wraps this
     * one.
     */
    private PlaceBookmarkAdapter placeArrayAdapter;
    private RequestManager requestManager = null;
    private BookmarkPlaceAdapter bookmarkPlaceAdapter = null;

    private String bookmarkId = null;
    private String bookmarkName = null;
    private boolean needFolder = false;

    private PullToRefreshListView pullToRefreshList = null;
    private MyTopTitle topTitle = null;
    /**
     * Inflated only on the first tap of the manage button, so it stays null until then; onScroll
     * and onPause check for null before hiding it.
     */
    private View manageMenuView = null;
    private View headerView = null;
    private Button manageButton = null;
    /**
     * Holds every request subscription so onDestroy can dispose them, keeping late responses from
     * touching a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * isFirst true clears the adapter before requesting (pull-down, after a delete, after a
     * refresh result); false keeps the loaded rows for pull-up. The request also carries the
     * user's uid and the adapter's current sort type and order.
     */
    private void initData(boolean isFirst, boolean needLoadingBar) {
        if (isFirst) {
            bookmarkPlaceAdapter.clearData();
        }

        // The service is built again on each call from the app's base URL.
        APIInterface apiService = APIClient.getClient(app.getBaseUrl()).create(APIInterface.class);
        // Starts on a computation thread, runs the request itself on io, and moves the result to
        // the main thread because handleResponse updates views. On error, the refresh indicator is
        // still closed so the list does not stay locked.
        disposables.add(Single.just(apiService)
                .subscribeOn(Schedulers.computation())
                .flatMap(api -> api.getBookmarkPlaceList(
                                app.getJwtToken(),
                                SeeonStatus.getMyInfo(context).getUid(),
                                bookmarkId,
                                bookmarkPlaceAdapter.getSortType(),
                                bookmarkPlaceAdapter.getSortOrder()
                        )
                        .subscribeOn(Schedulers.io())
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleResponse, throwable -> {
                    onLoadError(throwable);
                    pullToRefreshList.onRefreshComplete();
                }));
    }

    private static void onLoadError(Throwable throwable) throws Exception {}

    /**
     * Converts the Gson object to text and re-parses it with org.json, the form that
     * ParsingNetData reads.
     */
    private void handleResponse(JsonObject response) {
        if (response == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONObject metaData = ParsingNetData.getObject(jsonObject, "data");
            // The header count comes from the server's data.cnt, not from the adapter: a reply
            // with cnt 37 shows "37" even if fewer rows have been loaded.
            int totalCount = ParsingNetData.getInt(metaData, "cnt");

            TextView totalCountTextView = (TextView) findViewById(R.id.tvTotCnt);
            totalCountTextView.setText(totalCount + "");

            ArrayList<SeeonStructure.SimplePlace> places = ParsingNetData.parsingSimplePlaceListData2(jsonObject);
            bookmarkPlaceAdapter.setData(places);
            bookmarkPlaceAdapter.notifyDataSetChanged();

            TextView emptyMessageTextView = headerView.findViewById(R.id.emptyMsg);
            // The empty message lives in the list header, so it stays visible above an empty list.
            if (bookmarkPlaceAdapter.getCount() <= 0) {
                emptyMessageTextView.setVisibility(View.VISIBLE);
            } else {
                emptyMessageTextView.setVisibility(View.GONE);
            }
            pullToRefreshList.onRefreshComplete();

        } catch (JSONException e) {
            e.printStackTrace();
            pullToRefreshList.onRefreshComplete();
        }
    }

    /**
     * Must run after onCreate has set app, context, requestManager, topTitle and the Intent
     * extras, since the header, the adapters and the first load all use them.
     */
    public void setupViews() {
        headerView = View.inflate(this, R.layout.bookmark_hot_place_list_header, null);
        TextView title = headerView.findViewById(R.id.tvTitle);
        title.setText(bookmarkName);

        manageButton = (Button) headerView.findViewById(R.id.btnManage);
        if (!needFolder) {
            manageButton.setOnClickListener(menuClickListener);
        } else {
            manageButton.setVisibility(View.GONE);
        }
        // Init list
        pullToRefreshList = new PullToRefreshListView(this);

        // BOTH lets a pull-down reload from scratch and a pull-up request again while keeping the
        // loaded rows.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.getRefreshableView().setVerticalScrollBarEnabled(false);
        pullToRefreshList.setDivider(null);
        pullToRefreshList.setDividerHeight(0);
        // The header becomes list position 0, which the scroll listener counts when it hides the
        // menu.
        pullToRefreshList.getRefreshableView().addHeaderView(headerView);

        placeArrayAdapter = new PlaceBookmarkAdapter(
                app, requestManager, context, this, R.id.imageView1, new ArrayList<>());
        placeArrayAdapter.setNotifyOnChange(true);

        bookmarkPlaceAdapter = new BookmarkPlaceAdapter(this, placeArrayAdapter, new SeeonStructure.ListProvider());
        // After a deletion, the cancel button is removed and the folder is reloaded from scratch
        // so the rows and count match the server.
        bookmarkPlaceAdapter.setDeleteCallback(new PlaceBookmarkAdapter.DeleteCallback() {
            @Override
            public void onDeleted() {
                topTitle.removeRightBtn();
                initData(true, true);
            }
        }, bookmarkId);

        pullToRefreshList.setAdapter(bookmarkPlaceAdapter);

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up requests only when at least 20 rows are loaded; with 12 loaded, no
                // request is sent and the indicator is closed after 1000 ms.
                if (bookmarkPlaceAdapter.getLoadedCount() >= 20) {
                    initData(false, false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed runnable checks for null before closing the indicator.
                            if (pullToRefreshList != null) {
                                pullToRefreshList.onRefreshComplete();
                            }
                        }
                    }, 1000);
                }
            }
        });

        pullToRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With the header at position 0, the menu hides once the first visible item is at
                // position 2 or later, since the menu is placed relative to the header.
                if (firstVisibleItem > 1 && manageMenuView != null) {
                    manageMenuView.setVisibility(View.GONE);
                }
            }
        });

        MyAddContentView(pullToRefreshList);

        initData(true, true);
    }

    /**
     * For REFRESH_CODE, both outcomes drop the title's cancel button; RESULT_OK reloads the folder
     * from scratch, and any other result only redraws the current rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if(requestCode == Constant.REFRESH_CODE) {
                topTitle.removeRightBtn();
                initData(true, true);
            }
        } else {
            if (requestCode == Constant.REFRESH_CODE) {
                topTitle.removeRightBtn();
                bookmarkPlaceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout must supply R.id.header for the title and R.id.contents_layout, where the
        // manage menu is later added.
        setContentView(R.layout.view_case);

        context = this;
        requestManager = Glide.with(this);

        app = (MyApp) getApplication();
        // Initialization runs before setupViews, whose first load reads the base URL and JWT token
        // from app.
        if (!app.initialized) {
            app.initComponents(context);
        }

        Intent intent = getIntent();
        bookmarkId = intent.getStringExtra(EXTRA_BOOKMARK_ID);
        bookmarkName = intent.getStringExtra(EXTRA_BOOKMARK_NAME);
        needFolder = intent.getBooleanExtra(EXTRA_NEED_FOLDER, false);

        topTitle = (MyTopTitle) findViewById(R.id.header);

        topTitle.setTitleName(getString(R.string.place_myhotplace));

        topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActBookmarkHotPlaceList.this.finish();
            }
        });
        // Called last, because it needs the extras and topTitle read above.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        if (context != null) {
            context = null;
        }
        // Disposing first stops a pending response from refilling the adapter as it is cleared.
        disposables.dispose();
        bookmarkPlaceAdapter.clearData();
        bookmarkPlaceAdapter.releaseImages();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The menu is hidden on pause, so it is closed when the screen comes back.
        if (manageMenuView != null) {
            manageMenuView.setVisibility(View.GONE);
        }
        super.onPause();
    }

    /**
     * Shared by the header's manage button and the menu's two visible items; it dispatches on the
     * id of the clicked view.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnManage: {
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.contents_layout);

                    // The first tap builds the menu, positions it under the header and adds it
                    // hidden; the toggle below then shows it on that same tap.
                    if (manageMenuView == null) {
                        manageMenuView = View.inflate(ActBookmarkHotPlaceList.this, R.layout.folder_manage_menu, null);

                        View view1 = manageMenuView.findViewById(R.id.btnMenu1);
                        view1.setOnClickListener(menuClickListener);

                        TextView btn1 = (TextView) manageMenuView.findViewById(R.id.btnMenu1);
                        btn1.setText(R.string.txt_place_manage_btn1);

                        View view2 = manageMenuView.findViewById(R.id.btnMenu2);
                        view2.setOnClickListener(menuClickListener);
                        TextView btn2 = (TextView) manageMenuView.findViewById(R.id.btnMenu2);
                        btn2.setText(R.string.txt_place_manage_btn2);

                        manageMenuView.findViewById(R.id.btnMenu3).setVisibility(View.GONE);
                        manageMenuView.findViewById(R.id.btnMenu4).setVisibility(View.GONE);

                        // Top margin is the manage button's bottom plus the title's bottom plus 8
                        // px: bottoms of 120 and 90 give a margin of 218 px. The width matches the
                        // button's, and 14 dp is converted to pixels for the right margin.
                        int H = headerView.findViewById(R.id.btnManage).getBottom();
                        int H2 = headerView.findViewById(R.id.tvTitle).getBottom();
                        int dp = DimensionUtil.dpToPx(context, 14, true);

                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(headerView.findViewById(R.id.btnManage).getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp2.setMargins(0, H + H2 + 8, dp, 0);
                        manageMenuView.setLayoutParams(lp2);

                        layout.addView(manageMenuView);
                        // Added hidden so the visibility toggle below handles the first and every
                        // later tap the same way.
                        manageMenuView.setVisibility(View.GONE);
                    }

                    if (manageMenuView.getVisibility() != View.VISIBLE) {
                        manageMenuView.setVisibility(View.VISIBLE);
                        return;
                    }
                    manageMenuView.setVisibility(View.GONE);
                    break;
                }
                case R.id.btnMenu1:
                    // With no rows there is nothing to act on, so a toast is shown and no mode
                    // starts.
                    if (bookmarkPlaceAdapter.getCount() <= 0) {
                        Toast.makeText(context, R.string.no_place, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The cancel handler calls the same startDeleteMode used to enter the mode,
                    // then hides the menu and drops itself; onDeleted and onActivityResult also
                    // remove this button.
                    topTitle.setRightCancelBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bookmarkPlaceAdapter.startDeleteMode();
                            manageMenuView.setVisibility(View.GONE);
                            topTitle.removeRightBtn();
                        }
                    });
                    bookmarkPlaceAdapter.startDeleteMode();

                    manageMenuView.setVisibility(View.GONE);

                    break;
                // Same flow as the first item, using the adapter's check mode instead.
                case R.id.btnMenu2:
                    if (bookmarkPlaceAdapter.getCount() <= 0) {
                        Toast.makeText(context, R.string.no_place, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    topTitle.setRightCancelBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bookmarkPlaceAdapter.startCheckMode();
                            manageMenuView.setVisibility(View.GONE);
                            topTitle.removeRightBtn();
                        }
                    });
                    bookmarkPlaceAdapter.startCheckMode();

                    manageMenuView.setVisibility(View.GONE);
                    break;
                default: break;
            }
        }
    };
}
