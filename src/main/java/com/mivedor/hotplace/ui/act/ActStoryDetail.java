/*
 * Shows one story with its likes and paged replies, and lets a logged-in user post a reply that
 * can hold @-mentions. onCreate reads the story id, an alternate fsTid and the intoReply flag from
 * the intent, then initViews builds the list, the input box and the mention popup and calls
 * loadStory. Each network call uses the same chain: an APIInterface is created, the request runs
 * on the io scheduler, and the handler runs on the main thread. A loaded story starts the
 * like-user and reply requests only when its counts are positive, and a posted reply reloads the
 * whole story. The loading and refreshing flags are shared by story and reply loads and decide
 * whether old list data is cleared.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.core.parser.ParsingTag;
import com.mivedor.hotplace.services.StoryFeedChildListView;
import com.mivedor.hotplace.services.StoryViewResult;
import com.mivedor.hotplace.structure.json.function.ResBase;

import retrofit2.Response;
import retrofit2.HttpException;
import util.MentionUserAdapter;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActStoryDetail extends MyActivity {
    //리뷰 고유번호 Tag
    public static final String EXTRA_KEY_TID                = "EXTRA_KEY_TID";
    /**
     * Read as a string in onCreate; loadReplies parses it as an int and requests replies with type
     * "F" only when storyTid is not positive.
     */
    public static final String EXTRA_KEY_FS_TID             = "EXTRA_KEY_FS_TID";
    /**
     * When true, the list is scrolled to the reply area once replies load.
     */
    public static final String EXTRA_KEY_INTO_REPLY         = "EXTRA_KEY_INTO_REPLY";

    //MyApp
    private MyApp myApp                                     = null;

    //Context
    private Activity activity                               = null;
    private Context context                                 = null;

    //data
    public NetworkModule networkModule                      = null;
    private MentionUserAdapter userAdapter                  = null;
    /**
     * Story list handed to feedView; onStoryLoaded creates a new one only while refreshing is set,
     * and reads the story at index 0.
     */
    private ArrayList<SeeonStructure.Story> stories         = null;
    private ArrayList<SeeonStructure.Reply> replies         = null;
    /**
     * Holds one list of character indices for each mention put into the reply box, e.g. [4, 5, 6]
     * for a three-letter name placed after "hi @". It is cleared in enrollReply before each post.
     */
    public ArrayList<ArrayList<Integer>> highlightRanges    = new ArrayList<ArrayList<Integer>>();

    //cmd
    public int storyTid                                     = 0;//게시물 고유번호
    /**
     * When this is non-null the story is never marked read.
     */
    public String fsTid                                     = null;//게시물 고유번호
    /**
     * Page size for reply and mention requests; a pull-up asks for more replies only when the last
     * page held at least this many rows.
     */
    private int pageSize                                    = 20;//데이터 요청 당 개수
    /**
     * Index in titleEdit where a chosen name is inserted; it is reset to 0 once a name is chosen
     * or a space or enter key is pressed.
     */
    public int mentionStart                                 = 0;
    /**
     * Set while a story request is in flight; loadStory returns at once while it is set.
     */
    public boolean loading                                  = false;
    /**
     * Tells the story and reply handlers whether to clear existing data; loadStory and loadReplies
     * both overwrite it.
     */
    public boolean refreshing                               = false;
    private boolean intoReply                               = false;

    //view
    public StoryFeedChildListView feedView                  = null;
    private PullToRefreshListView userListView              = null;
    private RelativeLayout reviewLayout                     = null;
    private EditText titleEdit                              = null;
    private Button okButton                                 = null;
    private PopupWindow mentionPopup                        = null;

    /**
     * A reply is sent only when the login check passes and the box is not empty; an empty box
     * shows a toast and sends nothing.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (arg0.getId() == R.id.btn_ok) {
                if (SeeonStatus.isLoginNecessaryLogin(activity)) {
                    String titleString = titleEdit.getText().toString();
                    if (TextUtils.isEmpty(titleString)) {
                        Toast.makeText(context, "댓글을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    } else {
                        //로그인 완료 후 처리할 내용.
                        enrollReply(titleString);
                    }
                }
            }
        }
    };

    /**
     * A refresh started from inside feedView reloads the story from the start.
     */
    StoryFeedChildListView.RefreshInterface refreshListener = new StoryFeedChildListView.RefreshInterface() {
        @Override
        public void onRefresh() {
            loadStory(true, true);
        }
    };

    //detail데이터 replylist touch시 listener
    StoryFeedChildListView.ReplyInterface replyListener = new StoryFeedChildListView.ReplyInterface() {
        @Override
        public void onReplyClick(String tid, String userId) {
            // tid carries the tapped reply's "@nickname ", added to what is typed as a mention;
            // "Write a comment" on a story without replies hands no user and starts the input as it is.
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            // Setting mentionStart to the current length makes onMentionSelect keep all typed text
            // and append the mention after it.
            mentionStart = titleEdit.length();
            mentionSelectListener.onMentionSelect(tid, Integer.parseInt(userId));
        }
    };

    MentionUserAdapter.OnMentionSelectListener mentionSelectListener = new MentionUserAdapter.OnMentionSelectListener() {
        @Override
        public void onMentionSelect(String name, int uid) {
            // Keeps the text up to mentionStart, clamped to the current length, and drops what
            // follows, so letters typed after @ are replaced by the chosen name: "hi @an" with
            // mentionStart 4 keeps "hi @".
            String content = titleEdit.getText().toString().substring(0, Math.min(mentionStart, titleEdit.length()));
            //멘션위치 리셋
            mentionStart = 0;
            //멘션팝업 안보이게
            if (mentionPopup != null) {
                mentionPopup.dismiss();
            }
            // The joined text goes through ParsingTag.parsingContentsNonLink before it is set, and
            // the caret then moves to the end.
            titleEdit.setText(ParsingTag.parsingContentsNonLink(getApplicationContext(), "", content+name));
            titleEdit.setSelection(titleEdit.getText().length());

            ArrayList<Integer> positions = new ArrayList<Integer>();
            // Records each index from the end of the kept text to the end of the new text as this
            // mention's range; "hi @" becoming "hi @ann" gives 4, 5 and 6.
            for (int ii=content.length(); ii<titleEdit.length(); ++ii) {
                positions.add(ii);
            }
            highlightRanges.add(positions);
        }
    };

    /**
     * <pre>
     *     댓글 리스트 요청
     * </pre>
     * @param storyId
     * @param type
     * @param apiInterface
     * @return
     */
    private SingleSource<JsonObject> requestReplyList(int storyId, String type, APIInterface apiInterface) throws Exception {
        // Pages replies with feedView's adapter ridx as the cursor and pageSize as the count;
        // storyId and type come from loadReplies.
        return apiInterface
               .getReviewReplyList(myApp.getJwtToken(), storyId, type, feedView.feedAdapter.getRidx(), pageSize)
               .subscribeOn(Schedulers.io());
    }

    /**
     * <pre>
     *     댓글 리스트 응답 처리
     * </pre>
     * @param jsonObject
     * @throws Exception
     */
    private void onReplyListLoaded(JsonObject jsonObject) throws Exception {
        // The Gson object is turned into an org.json object so ParsingNetData can read its "data"
        // list.
        JSONObject jData = new JSONObject(jsonObject.toString());
        replies = new ArrayList<SeeonStructure.Reply>();
        replies = ParsingNetData.parsingReplyListData(getResources(), jData, "data");
        feedView.addReplyData(replies);
        feedView.CompleteReceiveData(null);
        // Scrolling happens only when the screen was opened with intoReply and either replies came
        // back or the story's rpYn is set; the first row is then offset upward by the height
        // feedView reports for the reply start.
        if (replies.size()>0 | stories.get(0).rpYn && intoReply) {
            int pos = feedView.getReplyStartPositionHeight();
            feedView.getRefreshableView().setSelectionFromTop(0, -pos);
        }
        // Ends the pull indicator and clears the shared refreshing flag whether or not the list
        // scrolled.
        feedView.onRefreshComplete();
        refreshing = false;
    }



    private static void ignoreError(Throwable throwable) throws Exception {
    }

    /**
     * <pre>
     *     게시물에 좋아요를 누른 사용자의 프로필 이미지 요청
     * </pre>
     * @param apiInterface
     * @return
     * @throws Exception
     */
    private SingleSource<JsonObject> requestLikedUsers(APIInterface apiInterface) throws Exception {
        // Requests users who liked storyTid; onLikedUsersLoaded hands them to feedView.
        return apiInterface
               .getLikedPerson(myApp.getJwtToken(), storyTid, 0, 1)
               .subscribeOn(Schedulers.io());
    }

    /**
     * Parses the "data" list into users, passes them to feedView and ends the pull indicator;
     * failures only reach logLikeError.
     */
    private void onLikedUsersLoaded(JsonObject jsonObject) throws Exception {
        ArrayList<SeeonStructure.UserSimple> users = ParsingNetData.parsingHotPlaceUserListData(new JSONObject(jsonObject.toString()), "data");
        feedView.addLikeUserData(users);
        feedView.CompleteReceiveData(null);
        feedView.onRefreshComplete();
    }

    private static void logLikeError(Throwable error) throws Exception {
        error.printStackTrace();
    }

    /**
     * <pre>
     *     게시물 읽음 처리 요청
     * </pre>
     * @param apiInterface
     * @return
     * @throws Exception
     */
    private SingleSource<Response<Void>> requestReadStory(APIInterface apiInterface) throws Exception {
        // Reports the current user as having read storyTid; the response has no body, so only
        // success matters.
        return apiInterface
                .readStory(myApp.getJwtToken(), storyTid, SeeonStatus.getMyInfo(context).getUid())
                .subscribeOn(Schedulers.io());
    }

    /**
     * <pre>
     *     게시물 읽음 처리
     * </pre>
     * @param story
     * @param apiResponse
     * @throws Exception
     */
    private static void markStoryRead(SeeonStructure.Story story, Response<Void> apiResponse) throws Exception {
        // Only the in-memory story object changes; nothing is redrawn here.
        story.readYn = true;
    }

    private static void logReadError(Throwable error) throws Exception {
        error.printStackTrace();
    }

    /**
     * <pre>
     *     댓글 등록 요청
     * </pre>
     * @param params
     * @param apiInterface
     * @return
     * @throws Exception
     */
    private SingleSource<JsonObject> requestEnrollReply(BodyParams.ReviewReplyEnroll params, APIInterface apiInterface) throws Exception {
        // Posts the reply body for storyTid under the current user's uid.
        return apiInterface
               .enrollReviewReply(myApp.getJwtToken(), storyTid, SeeonStatus.getMyInfo(context).getUid(), params)
               .subscribeOn(Schedulers.io());
    }

    /**
     * <pre>
     *     댓글 등록 응답
     * </pre>
     * @param jsonObject
     * @throws Exception
     */
    private void onReplyEnrolled(JsonObject jsonObject) throws Exception {
        // Reloads the story from scratch, which reloads replies when the reply count is positive,
        // then empties the box; if a story load is already running, loadStory returns without a
        // new request.
        loadStory(true, false);
        titleEdit.setText("");
    }

    /**
     * <pre>
     *     댓글 등록 실패 응답
     * </pre>
     * @param throwable
     * @throws Exception
     */
    private void onEnrollError(Throwable throwable) throws Exception {
        // Only an HttpException with a JSON error body gives a toast: code 703 shows
        // story_does_not_exist, otherwise the server message is shown if present. Any other error,
        // a missing body or a parse failure lands in the catch and is only printed.
        try {
            HttpException e = (HttpException) throwable;
            String jsonString = e.response().errorBody().string();
            Gson gson = new Gson();
            ResBase result = gson.fromJson(jsonString, ResBase.class);
            Toast toast = null;
            if (e.code() == 703) {
                toast = Toast.makeText(context, R.string.story_does_not_exist, Toast.LENGTH_SHORT);
            } else if (result.message != null) {
                toast = Toast.makeText(context, result.message, Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *     게시물 정보 요청 응답 처리
     * </pre>
     * @param jsonObject
     */
    private void onStoryLoaded(JsonObject jsonObject) {
        // onDestroy nulls feedView, so a response that arrives after the screen closed is dropped
        // here.
        if (feedView == null) {
            return;
        }
        try {
            JSONObject jData = new JSONObject(jsonObject.toString());
            // The story is the first element of data.list; an empty or missing list throws
            // JSONException, which the catch turns into cleared flags and a finished refresh.
            JSONArray jArray = jData.getJSONObject("data").getJSONArray("list");
            JSONObject jObject = (JSONObject)jArray.get(0);

            // Only a refreshing load clears feedView and starts a new story list; otherwise the
            // parsed story is appended to the existing list.
            if (refreshing) {
                feedView.initArray();
                stories = new ArrayList<SeeonStructure.Story>();
            }
            SeeonStructure.Story story = ParsingNetData.parsingStoryFeedData(getResources(), jObject);

            if (story != null) {
                story.onSpread = true;
                stories.add(story);
                feedView.addStoryData(stories);

                // Follow-up requests run only for nonzero counts, so a story with no likes or
                // replies makes no like or reply request.
                if (stories.get(0).likeCnt>0) {
                    loadLikedUsers();
                }

                if (stories.get(0).rpCnt>0) {
                    // loadReplies sets refreshing to true, and the steps below set it back to
                    // false right away.
                    loadReplies(true);
                }

                //로그인 상태이고 fsTid가 없고 읽지 않은 게시물이면 읽음처리 요청
                if (SeeonStatus.getMyInfo(activity).isLogin() && fsTid == null && stories.get(0).readYn == false) {
                    // The callback captures this story object, so it marks the same instance even
                    // if stories is replaced before the response arrives.
                    final SeeonStructure.Story finalStory = stories.get(0);

                    Single.just(APIClient.getClient(myApp.getBaseUrl()).create(APIInterface.class))
                          .subscribeOn(Schedulers.computation())
                          .flatMap(apiInterface -> requestReadStory(apiInterface))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(response -> markStoryRead(finalStory, response),
                                     error -> logReadError(error));
                }
            }

            // Both flags are cleared after the follow-up requests have started, so a new loadStory
            // can run before they finish.
            loading = false;
            refreshing = false;
            feedView.CompleteReceiveData(null);
            if (feedView!=null) {
                feedView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loading = false;
            refreshing = false;
            feedView.onRefreshComplete();
        }
    }

    /**
     * <pre>
     *     게시물 정보 요청 실패 응답 처리
     * </pre>
     * @param throwable
     */
    private void onStoryLoadError(Throwable throwable) {
        // Flags are cleared before the error is read, so the screen can load again even if reading
        // the error fails; toasts follow the same 703 or server-message rule as onEnrollError.
        loading = false;
        refreshing = false;
        if (feedView!=null) {
            feedView.onRefreshComplete();
        }
        try {
            HttpException e = (HttpException) throwable;
            String jsonString = e.response().errorBody().string();
            Gson gson = new Gson();
            ResBase result = gson.fromJson(jsonString, ResBase.class);
            Toast toast = null;
            if (e.code()==703) {
                toast = Toast.makeText(activity, R.string.story_does_not_exist, Toast.LENGTH_SHORT);
            } else if (result.message != null) {
                toast = Toast.makeText(context, result.message, Toast.LENGTH_SHORT);
            }

            if (toast!=null)
                toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *     게시물 정보 요청
     * </pre>
     * @param apiInterface
     * @return
     * @throws Exception
     */
    private SingleSource<JsonObject> requestReviewList(APIInterface apiInterface) throws Exception {
        // Requests the story storyTid for the current user's uid.
        return apiInterface
                .getReviewList(myApp.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), storyTid, "Y", null, null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * <pre>
     *     댓글 등록 요청
     * </pre>
     * @param text
     */
    public void enrollReply(String text) {

        // Mention ranges are dropped before the post, whether it succeeds or not.
        highlightRanges.clear();
        // Resets feedView's paging cursor so the reload after a successful post starts from the
        // first page.
        feedView.initRidx();
        final BodyParams.ReviewReplyEnroll params = new BodyParams.ReviewReplyEnroll(text);

        Single.just(APIClient.getClient(myApp.getBaseUrl()).create(APIInterface.class))
              .subscribeOn(Schedulers.computation())
              .flatMap(apiInterface -> requestEnrollReply(params, apiInterface))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(object -> onReplyEnrolled(object),
                         error -> onEnrollError(error));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_case);
        activity = this;
        context = this;
        myApp = (MyApp) getApplication();
        if (!myApp.initialized)
            myApp.initComponents(context);

        Intent intent = getIntent();
        // A missing id gives -1, which loadStory treats as no story and answers with a toast.
        storyTid = intent.getIntExtra(EXTRA_KEY_TID, -1);
        fsTid = intent.getStringExtra(EXTRA_KEY_FS_TID);
        intoReply = intent.getBooleanExtra(EXTRA_KEY_INTO_REPLY, false);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With feedView null, pending callbacks that check it, such as onStoryLoaded and the
        // delayed pull-up completion, do nothing.
        networkModule = null;
        activity = null;
        feedView = null;
        if (mentionPopup != null) {
            mentionPopup.dismiss();
        }
    }

    /**
     * <pre>
     *     뷰 생성 및 초기화
     * </pre>
     */
    public void initViews() {
        //타이틀 초기화
        MyTopTitle top_title = (MyTopTitle) findViewById(R.id.header);
        top_title.setTitleName(getString(R.string.review_Info));
        top_title.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        feedView = new StoryFeedChildListView(ActStoryDetail.this, myApp);
        // BOTH turns on pull-down, which reloads the story, and pull-up, which loads the next
        // reply page.
        feedView.setMode(PullToRefreshBase.Mode.BOTH);
        feedView.setReplyInterface(replyListener);
        feedView.setRefreshInterface(refreshListener);

        // If feedView reports the story removed, the screen closes; other errors are ignored.
        feedView.setNoUserErr(new StoryViewResult() {
            @Override
            public void removed(int tid) {
                finish();
            }

            @Override
            public void err() {
            }
        });
        feedView.isAlwaysStretchMode = true;
        feedView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A last page of at least pageSize rows means another may exist, so it is
                // requested; with pageSize 20, a last page of 20 rows loads more and one of 13
                // rows does not. A short page only closes the indicator after one second.
                if (feedView.feedAdapter.getLastCnt() >= pageSize) {
                    loadReplies(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (feedView!=null){
                                feedView.onRefreshComplete();
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadStory(true, false);
            }
        });

        reviewLayout = (RelativeLayout) findViewById(R.id.review_layout);
        reviewLayout.setVisibility(View.VISIBLE);

        titleEdit = (EditText) findViewById(R.id.edit_title);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(okClickListener);
        // The box cannot take focus from a touch until the click listener's login check passes and
        // turns focus back on.
        titleEdit.setFocusableInTouchMode(false);
        titleEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SeeonStatus.isLoginNecessaryLogin(activity)) {
                    //login이 되었으면.
                    titleEdit.requestFocus();
                    titleEdit.setFocusableInTouchMode(true);
                    titleEdit.setFocusable(true);

                }
            }
        });
        titleEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Space or enter ends a mention; returning false lets the EditText still handle
                // the key.
                if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER) {
                    //멘션위치 리셋
                    mentionStart = 0;
                    //멘션팝업 안보이게
                    if (mentionPopup != null) {
                        mentionPopup.dismiss();
                    }
                }
                return false;
            }
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A typed @ begins a mention; the chosen name goes right after it.
                if (count == 1 && s.charAt(start) == '@') {
                    // count of 1 limits this to a single inserted character, so pasted text with @
                    // opens no popup; typing @ at index 3 sets mentionStart to 4.
                    mentionStart = start + 1;
                    loadMentionUsers();
                }
            }
            public void afterTextChanged(Editable s) {}
        });

        //멘션팝업윈도우 초기화
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.friends_simple_popup_window, null);
        userListView = (PullToRefreshListView) view.findViewById(R.id.UserListView);
        userAdapter = new MentionUserAdapter(getApplicationContext());
        userAdapter.setMentionSelectListener(mentionSelectListener);
        userListView.setAdapter(userAdapter);
        mentionPopup = new PopupWindow(activity);
        mentionPopup.setContentView(view);
        mentionPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mentionPopup.setTouchable(true);
        // The popup is not focusable, so the keyboard and key events stay with titleEdit while it
        // is open.
        mentionPopup.setFocusable(false);
        mentionPopup.setOutsideTouchable(true);

        //게시판 정보 추가
        MyAddContentView(feedView);

        //게시물 정보 요청
        loadStory(true, true);
    }

    /**
     * The members I follow, offered in the mention popup.
     */
    private void loadMentionUsers() {
        // Fetches the first pageSize accounts the current user follows and shows the popup under
        // titleEdit only if at least one came back; each typed @ repeats the request.
        Single.just(APIClient.getClient(myApp.getBaseUrl()).create(APIInterface.class))
              .subscribeOn(Schedulers.computation())
              .flatMap(apiInterface -> apiInterface.getFollowingPerson(myApp.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), 0, pageSize).subscribeOn(Schedulers.io()))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(object -> {
                  userAdapter.setUsers(ParsingNetData.parsingHotPlaceUserListData(new JSONObject(object.toString()), "data"));
                  if (userAdapter.getCount() > 0) {
                      mentionPopup.showAsDropDown(titleEdit);
                  }
              }, Throwable::printStackTrace);
    }

    /**
     * <pre>
     *     좋아요를 누른 사용자 프로필 사진 요청
     * </pre>
     */
    public void loadLikedUsers() {
        // Called from onStoryLoaded only when likeCnt is positive.
        Single.just(APIClient.getClient(myApp.getBaseUrl()).create(APIInterface.class))
              .subscribeOn(Schedulers.computation())
              .flatMap(apiInterface -> requestLikedUsers(apiInterface))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(object -> onLikedUsersLoaded(object),
                         error -> logLikeError(error));
    }

    /**
     * <pre>
     *     게시물 정보 요청
     * </pre>
     * @param refresh 기존데이터 초기화 여부
     */
    public void loadStory(boolean refresh, boolean readyReply) {
        if (loading) {
//            디바운스
            return;
        }
        // The paging cursor is reset before the request so a refreshed list starts over.
        if (refresh) {
            //ridx 초기화
            feedView.initRidx();
        }
        // refreshing is set even when the request is skipped below, and the else branch clears it
        // again.
        refreshing = refresh;
        try {
            loading = true;
            // A non-positive storyTid makes no request: the flags are cleared, the indicator ends
            // and a not-exists toast is shown.
            if (storyTid > 0) {

                Single.just(APIClient.getClient(myApp.getBaseUrl()).create(APIInterface.class))
                      .subscribeOn(Schedulers.computation())
                      .flatMap(apiInterface -> requestReviewList(apiInterface))
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(object -> onStoryLoaded(object),
                                 error -> onStoryLoadError(error));
            } else {
                loading = false;
                refreshing = false;
                feedView.onRefreshComplete();
                Toast.makeText(activity, R.string.story_does_not_exist, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 댓글 리스트 요청
     * @param refresh 기존데이터 초기화 여부
     */
    public void loadReplies(boolean refresh) {
        // loading is not checked here, so reply pages can be requested while a story load runs.
        if (refresh) {
            //ridx 초기화
            feedView.initReplyridx();
        }
        refreshing = refresh;
        //게시물 번호가 없으면 fsTid 기준(F)으로 요청
        final int tid = storyTid > 0 ? storyTid : Integer.parseInt(fsTid);
        final String type = storyTid > 0 ? "S" : "F";

        Single.just(APIClient.getClient(myApp.getBaseUrl()).create(APIInterface.class))
              .subscribeOn(Schedulers.computation())
              .flatMap(apiInterface -> requestReplyList(tid, type, apiInterface))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(object -> onReplyListLoaded(object),
                         error -> {
                             // A failed page only ends the refresh state and indicator; no message
                             // is shown.
                             ignoreError(error);
                             refreshing = false;
                             if (feedView != null) {
                                 feedView.onRefreshComplete();
                             }
                         });
    }
}
