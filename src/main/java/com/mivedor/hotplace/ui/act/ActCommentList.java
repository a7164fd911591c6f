/*
 * Shows the replies to one magazine entry in a pull-to-refresh list, with a header that shows the
 * total reply count, and posts new replies typed in an input box. The magazine id comes from the
 * intent. Pulling down or posting a reply reloads the first page. Pulling up fetches the next page
 * of twenty, but only if the previous page came back full. Each request builds an API client on a
 * computation thread, runs the call on an io thread and handles the result on the main thread. The
 * offset, loadedCount and refreshing fields carry paging state from the request to its result
 * handler.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTextView;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.services.StoryFeedChildListView;
import com.mivedor.hotplace.structure.json.function.ResBase;

import retrofit2.HttpException;
import common.ReplyAdapter;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActCommentList extends MyActivity {

    /**
     * Intent extra key under which callers pass the magazine id as an int; onCreate falls back to
     * -1 when it is absent.
     */
    public static String midExtraKey = "EXTRA_MID";

    private MyApp app = null;
    private Context context = null;

    public NetworkModule networkModule = null;

    private ReplyAdapter adapter = null;
    /**
     * Replies loaded since the last refresh; a refreshed page replaces it and each pull-up page
     * extends it.
     */
    private ArrayList<ReplyItem> replies = null;
    private int magazineId; // 매거진 아이디
    /**
     * Grows by the size of each loaded page and is reset to 0 for a refresh, so after two full
     * pages it is 40 and the next request starts there.
     */
    private int offset = 0; // 0부터 시작
    private  int pageSize = 20;   // 한페이지 표시건수
    /**
     * Compared with pageSize on pull-up: a page shorter than pageSize means the server has nothing
     * more to return.
     */
    private int loadedCount = 0;        // replies in the last loaded page
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set from the refresh argument when a load starts; onRepliesLoaded reads it to decide between
     * replacing and appending, and both the success and failure handlers reset it.
     */
    boolean refreshing = false;

    public PullToRefreshListView listView = null;
    public MyTextView replyCountView = null;
    public View headerView = null;
    private EditText editText = null;


    /**
     * Writer data attached to each ReplyItem.
     */
    public static class ReplyWriter {
        public int uid;
        public String nickname;
        public SeeonStructure.SeeonMedia profileMedia;
    }

    /**
     * One reply row, as returned in a page by ParsingNetData.parsingMgzReplyListData and handed to
     * the adapter through the replies list.
     */
    public static class ReplyItem {
        public ReplyWriter writer;
        public int replyId;
        public int likeCount;
        public String content;
        public String imageUrl;
        public String regDate;
        public String updateDate;
    }

    /**
     * Reacts only to the OK button; the text is read and sent only when the login check returns
     * true.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // pre-check
                    if(SeeonStatus.isLoginNecessaryLogin(ActCommentList.this)) {
                        String replyContent = editText.getText().toString();

                        submitReply(replyContent);
                    }
                    break;
            }
        }
    };

    /**
     * Posts the typed text as a reply to this magazine. On success onEnrollSuccess reloads the
     * first page; on failure onEnrollError shows the server's reason.
     */
    public void submitReply(String replyContent) {
        offset = 0; // 첫번째 페이지를 다시 가져오는 의미
        BodyParams.ReviewReplyEnroll enroll = new BodyParams.ReviewReplyEnroll(replyContent);

        ActCommentList self = this;

        Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(api -> self.enrollReply(enroll, api))
                .observeOn(AndroidSchedulers.mainThread()) // UI 자원 get
                .subscribe( response -> self.onEnrollSuccess(response) ,
                        error -> self.onEnrollError(error));
    }
    /**
     * Posts the reply with the saved JWT token, the magazine id and the signed-in user's uid,
     * running the network call on an io thread.
     */
    private SingleSource<JsonObject> enrollReply(BodyParams.ReviewReplyEnroll enroll, APIInterface api) throws Exception {
        return api.enrollMagazineReply(app.getJwtToken(), this.magazineId, SeeonStatus.getMyInfo(context).getUid(), enroll)
                .subscribeOn(Schedulers.io());
    }
    /**
     * Runs on the main thread: reloads the list from the first page so the new reply and the new
     * count appear, then empties the input box.
     */
    private void onEnrollSuccess(JsonObject response)  throws Exception {
        loadReplies(true, false); // 무조건 다시 읽되, 강제 읽기는 하지 않음
        editText.setText("");
    }
    /**
     * Any error that is not an HttpException fails the cast and is only logged, with no
     * toast.
     */
    private void onEnrollError(Throwable error) throws Exception {
        try {
            HttpException realError = ((HttpException) error);
            String errorBody = realError.response().errorBody().string();

            Gson gson = new Gson();
            ResBase res;
            res = gson.fromJson(errorBody, ResBase.class);


            Toast toast = null;

            if (realError.code() == 703){// 703: 없는 게시글
                toast = Toast.makeText(context, R.string.story_does_not_exist, Toast.LENGTH_SHORT);
            }else {
                // A non-703 error whose body has no message shows nothing.
                if (res.message == null)
                    return;

                toast = Toast.makeText(context, res.message, Toast.LENGTH_SHORT);
            }

            if (toast != null) toast.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the title bar, input row, count header and list. It must run before loadReplies,
     * because that method clears the adapter created here.
     */
    public void initViews() {
        MyTopTitle toptitle = (MyTopTitle) findViewById(R.id.header);
        toptitle.setTitleName(getString(R.string.reply));
        toptitle.setLeftSideBtn(R.drawable.t_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        editText = (EditText) findViewById(R.id.edit_title);
        // The input starts unfocusable, so tapping it opens no keyboard; the click handler enables
        // focus only after the login check returns true.
        editText.setFocusableInTouchMode(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SeeonStatus.isLoginNecessaryLogin(ActCommentList.this)) {
                    editText.setFocusableInTouchMode(true);
                    editText.setFocusable(true);
                    editText.requestFocus();
                }
            }
        });

        Button okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(okClickListener);


        headerView = View.inflate(this, R.layout.comment_list_header, null);
        replyCountView = (MyTextView) headerView.findViewById(R.id.reply_count);
        // The header shows 0 until the first page reports the real total.
        replyCountView.setText(getResources().getString(R.string.reply_count, 0));
        replyCountView.setHighLight("0", -885751);


        listView = new StoryFeedChildListView(this, app);
        // BOTH turns on pull-down refresh and pull-up paging, which the listener below handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A full last page (for example 20 of 20) may have more behind it, so the next
                // page is requested from offset. A short page such as 7 ends paging.
                if(loadedCount >= pageSize){
                    loadReplies(false, false);
                }
                else {
                    // 더이상 없음 -> 아무처리 안함
                    // Call onRefreshComplete when the list has been refreshed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The null check covers the activity being destroyed during the
                            // one-second delay, since onDestroy clears listView.
                            if (listView != null)
                                listView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts from offset 0 and replaces the whole list.
                loadReplies(true,false);
            }
        });
        // add header view as one list view item
        listView.getRefreshableView().addHeaderView(headerView);

        // The header is added before this adapter is set, as older ListView versions require.
        adapter = new ReplyAdapter(this, app);
        listView.setAdapter(adapter);

        MyAddContentView(listView);
    }
    /**
     * Starts an asynchronous page request. With refresh true it first resets offset and empties
     * the adapter, so the list stays blank until the first page arrives.
     */
    public void loadReplies(boolean refresh, boolean refreshpage) {
        try {
            // The refreshing flag stays true until the load finishes or fails.
            refreshing = refresh;

            if (refresh == true) {
                offset = 0;
                adapter.clear();
            }

            ActCommentList self = this;

            // The subscription is kept in disposables so onDestroy can cancel a request still in
            // flight. On failure the error is printed and the pull-to-refresh spinner is stopped.
            disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> self.requestReplies(api))
                    .observeOn(AndroidSchedulers.mainThread()) // UI 자원 get
                    .subscribe( response -> self.onRepliesLoaded(response), error -> { onLoadError(error); self.onLoadFailed(); }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests pageSize replies starting at the current offset, with the saved JWT token, on an io
     * thread.
     */
    private SingleSource<JsonObject> requestReplies(APIInterface api) throws Exception {
        return api
                .getMagazineReplyList(app.getJwtToken(), magazineId, offset, pageSize)
                .subscribeOn(Schedulers.io());
    }
    private void onRepliesLoaded(JsonObject response) throws Exception {
        // listView is null only after onDestroy, so a late response is dropped.
        if (listView == null)
            return;
        JSONObject json = new JSONObject(response.toString());
        ArrayList<ReplyItem> page = ParsingNetData.parsingMgzReplyListData(getResources(), json.getJSONObject("data"));
        // Kept for the pull-up check: a page of 20 allows another request, while 0 to 19 does not.
        loadedCount = page.size();
        offset += page.size();
        // A refresh starts the list again; a pull-up adds the page after the replies shown.
        if (refreshing || this.replies == null) this.replies = page;
        else this.replies.addAll(page);

        // The total comes from the data object's cnt field, not from the number of replies loaded
        // so far.
        int replyCount = ParsingNetData.getInt(json.getJSONObject("data"), "cnt");
        replyCountView.setText(getResources().getString(R.string.reply_count, replyCount));
        replyCountView.setHighLight("" + replyCount, -885751);

        // The adapter receives every reply loaded since the last refresh.
        adapter.setItems(replies);
        adapter.notifyDataSetChanged();
        // Ends the spinner of whichever pull started this load.
        listView.onRefreshComplete();

        refreshing = false; // 갱신끝남
    }
    /**
     * Only prints the stack trace; the caller then runs onLoadFailed.
     */
    private static void onLoadError(Throwable error) throws Exception {
        error.printStackTrace();
    }
    /**
     * Clears the refresh flag and stops the spinner so the list can be pulled again after a failed
     * load.
     */
    private void onLoadFailed() {
        refreshing = false;
        if (listView != null)
            listView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.review_case);

        context = this;

        app = (MyApp) (getApplication());
        if (!app.initialized)
            app.initComponents(context);

        // Falls back to -1 when the extra is missing; the id is sent unchanged in every request.
        magazineId = getIntent().getIntExtra(midExtraKey, -1);

        // initViews must come before loadReplies, which clears the adapter that initViews creates.
        initViews();

        loadReplies(true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pending list loads so their handlers don't run; nulling listView makes any later
        // callback return early.
        disposables.clear();
        this.networkModule = null;
        this.listView = null;
    }


}
