/*
 * Shows a grid of users for one of three lists chosen by intent flags: accounts a user follows, a
 * user's followers, or users who liked a story. onCreate reads the flags and ids, builds a header
 * text above MyUserGridView, sizes pages from the screen height and calls initData(true). initData
 * picks the request by checking the flags in the order following, follower, like, and uses the
 * grid's ridx and rCnt as cursor and page size. Each response goes through onUserListLoaded, which
 * rewrites the header count and appends users, clearing the grid first only on a refresh. The
 * grid's onMore asks for the next page.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTextView;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.components.OnRequestDataListener;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.favorite.MyUserGridView;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import app.util.DimensionUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActUserFavorite extends MyActivity {
    /**
     * Boolean extra that selects the like list; LIKE_LIST selects the following list and PAN_LIST
     * the follower list.
     */
    public static final String REVIEW_LIKE_LIST             = "REVIEW_LIKE_LIST";//like 목록
    //유저 고유번호 Tag
    public static final String EXTRA_KEY_UID                = "EXTRA_KEY_UID";
    //유저 닉네임 Tag
    public static final String EXTRA_KEY_NICKNAME           = "EXTRA_KEY_NICKNAME";
    //팔로잉 목록 Tag
    public static final String LIKE_LIST                    = "LIKE_LIST";//팔로잉 목록
    //팬 목록 Tag
    public static final String PAN_LIST                     = "PAN_LIST";//팬 목록
    //리뷰 고유번호 Tag
    public static final String EXTRA_KEY_TID                = "EXTRA_KEY_TID";
    public static final String EXTRA_KEY_SERVICE_TYPE       = "EXTRA_KEY_SERVICE_TYPE";

    // MyApp
    private MyApp myApp                                     = null;

    //context
    private Context context                                 = null;

    //view
    private MyUserGridView userGridView                     = null;
    /**
     * Header line above the grid; its text is rebuilt from the response count on every page.
     */
    private MyTextView titleText                            = null;

    //cmd
    private boolean isFollowingList                         = false;//following 목록 여부
    /**
     * When more than one flag is set, following wins over follower and follower over like, because
     * each check runs in that order.
     */
    private boolean isFollowerList                          = false;//follower 목록 여부
    private boolean isReviewLikeList                        = false;//like 목록 여부
    /**
     * Set by initData and read when the response arrives, to decide whether to clear the grid.
     */
    private boolean refreshing;//새로운 요청 작업 여부
    /**
     * Kept as a string and parsed to int only when the like request is built; a null or
     * non-numeric value fails inside the chain and reaches logError.
     */
    private String tid;//게시물 고유 번호
    private String nickname;//사용자 닉네임
    /**
     * 0 when the extra is missing.
     */
    private int userId;//사용자 고유 번호

    /**
     * <pre>
     *     에러 콘솔로그 출력
     * </pre>
     * @param throwable
     */
    private void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * <pre>
     *     팔로워 목록 요청
     * </pre>
     * @param apiInterface
     * @return
     * @throws Exception
     */
    private SingleSource<JsonObject> requestFollowers(APIInterface apiInterface) throws Exception {
        // Requests one page of userId's followers, rCnt users from the grid's current ridx.
        return apiInterface
               .getFollowerPerson(myApp.getJwtToken(), userId, userGridView.ridx, userGridView.rCnt)
               .subscribeOn(Schedulers.io());
    }

    /**
     * <pre>
     *     좋아요 사용자 목록 요청
     * </pre>
     * @param apiInterface
     * @return
     * @throws Exception
     */
    private SingleSource<JsonObject> requestLikes(APIInterface apiInterface) throws Exception {
        return apiInterface
               .getLikedPerson(myApp.getJwtToken(), Integer.parseInt(tid), userGridView.ridx, userGridView.rCnt)
               .subscribeOn(Schedulers.io());
    }

    /**
     * <pre>
     *     사용자 목록 응답 처리
     * </pre>
     * @param jsonObject
     */
    private void onUserListLoaded(JsonObject jsonObject) {
        try {
            // A refresh empties the grid before the new page is added, so a reload does not
            // duplicate rows.
            if (refreshing) {
                userGridView.initArray();
            }
            JSONObject jsonObject2 = new JSONObject(jsonObject.toString());
            JSONObject jdata = ParsingNetData.getObject(jsonObject2, "data");
            // The header total comes from data.cnt, not from the number of users parsed on this
            // page.
            int cnt = ParsingNetData.getInt(jdata, "cnt");

            // Wording depends on the list: following puts the nickname first, follower puts cnt
            // first, e.g. "12" + fan_title01 + " " + nickname + fan_title02.
            if (isFollowingList) {
                titleText.setText(
                    nickname + getResources().getString(R.string.like_title01) + " " + cnt + getResources()
                        .getString(R.string.like_title02));
            } else if (isFollowerList) {
                titleText.setText(
                    cnt + getResources().getString(R.string.fan_title01) + " " + nickname + getResources()
                        .getString(R.string.fan_title02));
            } else if (isReviewLikeList) {
                titleText.setText(cnt + getResources().getString(R.string.review_like_title));
            }
            titleText.setGravity(Gravity.CENTER_HORIZONTAL);
            // Highlights the count followed by 명 in the header, e.g. "12명" for cnt 12.
            titleText.setHighLight(cnt + "명");

            // Users are parsed from the same "data" key of the full response.
            ArrayList<SeeonStructure.UserSimple> users = ParsingNetData.parsingHotPlaceUserListData(jsonObject2, "data");

            userGridView.addUserData(users);
            userGridView.CompleteReceiveData();
        } catch (Exception e) {
            // A parse failure leaves the grid and header as they were, and nothing is shown to the
            // user.
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *     사용자 목록 요청
     * </pre>
     * @param refresh 새로운 요청 작업 여부
     */
    public void initData(boolean refresh) {
        try {
            // Stored before the request so onUserListLoaded knows whether this page replaces or
            // extends the grid.
            refreshing = refresh;
            if (refresh) {
                // Restarts paging at the grid's first cursor.
                userGridView.initRidx();
            }

            // With no flag set, no request is made and the header text stays empty.
            if (isFollowingList) {

                Single.just(APIClient.getClient(myApp.getBaseUrl()).create(APIInterface.class))
                      .subscribeOn(Schedulers.computation())
                      .flatMap(apiInterface -> apiInterface
                              .getFollowingPerson(myApp.getJwtToken(), userId, userGridView.ridx, userGridView.rCnt)
                              .subscribeOn(Schedulers.io()))
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(object -> onUserListLoaded(object),
                                 error -> logError(error));

            } else if (isFollowerList) {

                Single.just(APIClient.getClient(myApp.getBaseUrl()).create(APIInterface.class))
                      .subscribeOn(Schedulers.computation())
                      .flatMap(apiInterface -> requestFollowers(apiInterface))
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(object -> onUserListLoaded(object),
                                 error -> logError(error));

            } else if (isReviewLikeList) {

                Single.just(APIClient.getClient(myApp.getBaseUrl()).create(APIInterface.class))
                      .subscribeOn(Schedulers.computation())
                      .flatMap(apiInterface -> requestLikes(apiInterface))
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(object -> onUserListLoaded(object),
                                 error -> logError(error));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_case);

        context = this;
        myApp = (MyApp) getApplication();
        if (!myApp.initialized)
            myApp.initComponents(context);

        //데이터 셋업
        Intent data = getIntent();
        isFollowingList = data.getBooleanExtra(LIKE_LIST, false);
        isFollowerList = data.getBooleanExtra(PAN_LIST, false);
        nickname = data.getStringExtra(EXTRA_KEY_NICKNAME);
        isReviewLikeList = data.getBooleanExtra(REVIEW_LIKE_LIST, false);
        tid = data.getStringExtra(EXTRA_KEY_TID);
        userId = getIntent().getIntExtra(EXTRA_KEY_UID, 0);

        userGridView = new MyUserGridView(context);
        // Only onMore acts: it loads the next page without clearing; onRefresh does nothing.
        userGridView.setOnRequestDataListener(new OnRequestDataListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onMore() {
                //데이터 추가 요청
                initData(false);
            }
        });

        //타이틀 초기화
        MyTopTitle top_title = (MyTopTitle) findViewById(R.id.header);

        if (isFollowingList) {
            top_title.setTitleName(getResources().getString(R.string.following));
        } else if (isFollowerList) {
            top_title.setTitleName(getResources().getString(R.string.follower));
        } else if (isReviewLikeList) {
            top_title.setTitleName(getResources().getString(R.string.like));
        }
        top_title.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //사용자 목록 초기화
        View titleView = View.inflate(context, R.layout.my_list_top_title, null);
        titleText = (MyTextView) titleView.findViewById(R.id.tvTitle);
        LinearLayout bg = new LinearLayout(context);
        bg.setOrientation(LinearLayout.VERTICAL);
        bg.setBackgroundResource(R.color.white);
        bg.addView(titleView);
        bg.addView(userGridView);
        MyAddContentView(bg);

        int width = DimensionUtil.dpToPx(context, 50, true);
        // Content height divided by 50 dp in pixels, truncated, then times 4: a 1200 px height
        // with 50 dp at 150 px gives 8, so rCnt is 32.
        userGridView.rCnt = (getContentsViewHeight() / width) * 4;

        // rCnt must be set before this first load, since the request reads it as the page size.
        initData(true);
    }
}
