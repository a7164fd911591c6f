package com.mivedor.hotplace.core;

import com.google.gson.JsonObject;
import com.mivedor.hotplace.structure.json.function.appinit.res_appinit;
import com.mivedor.hotplace.structure.json.function.banners.res_banners;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.structure.json.function.hp_area.res_hpArea;
import com.mivedor.hotplace.structure.json.function.join.res_join;
import com.mivedor.hotplace.structure.json.function.login.res_login;
import com.mivedor.hotplace.structure.json.function.release.res_release;
import com.mivedor.hotplace.structure.json.function.report.res_report;
import com.mivedor.hotplace.structure.json.function.search.res_jasoSearch;
import com.mivedor.hotplace.structure.json.function.user_info.res_userInfo;

import app.util.a53;
import app.util.as3;
import app.util.b53;
import app.util.ei0;
import app.util.em1;
import app.util.hn1;
import app.util.ki3;
import app.util.me1;
import app.util.pn1;
import app.util.v43;
import app.util.yt;
import app.util.z63;

import io.reactivex.Single;

/**
 * Endpoint declarations. Every method sends an auth value in the "siksinOauth" header, and many
 * also send "SeeOn". Each {name} in a path needs a z63 parameter with the same name. Integer
 * parameters accept null, while int ones always carry a value. Paging query names differ per
 * endpoint (idx/limit, ridx/rcnt, ridx/limit), so they are not interchangeable.
 */
public interface APIInterface {

    // ===============================================
    // 가입
    // ===============================================
    @me1("/v1/hp/area")
    Single<res_hpArea> get_hpArea(@hn1("siksinOauth") String Authorization,
                                  @hn1("SeeOn") String uidNKey);

    /**
     * Overload of the method above on the same path. lat receives y and lng receives x, so callers
     * pass latitude as y.
     */
    @me1("/v1/hp/area")
    Single<res_hpArea> get_hpArea(@hn1("siksinOauth") String Authorization,
                                  @hn1("SeeOn") String uidNKey,
                                  @ki3("lat") float y,
                                  @ki3("lng") float x);

    /**
     * No "SeeOn" header here, and the caller supplies User-Agent itself.
     */
    @me1("/v2/init")
    Single<res_appinit> getAppInit(@hn1("siksinOauth") String Authorization,
                                   @hn1("User-Agent") String agent,
                                   @ki3("hashKey") String hash);

    /**
     * Same path as getBannerList below, which adds paging values, sends no "SeeOn" header and
     * returns raw JSON.
     */
    @me1("/v1/banner")
    Single<res_banners> get_banners(@hn1("siksinOauth") String Authorization,
                                    @hn1("SeeOn") String uidNKey,
                                    @ki3("serviceType") String service_type,
                                    @ki3("area") String area);

    /**
     * Void as the type argument means no payload is mapped from the reply; callers get only what
     * as3 carries.
     */
    @a53("/v1/email/check")
    Single<as3<Void>> email_check(@hn1("siksinOauth") String Authorization,
                                  @hn1("SeeOn") String uidNKey,
                                  @yt Object body);

    /**
     * Sends no "SeeOn" header and declares a Content-Type header of its own.
     */
    @a53("/v1/join")
    @pn1("Content-Type: application/json")
    Single<res_join> join(@hn1("siksinOauth") String Authorization,
                          @yt Object body);

    @a53("/v1/login/release")
    Single<res_release> release(@hn1("siksinOauth") String Authorization,
                                @hn1("SeeOn") String uidNKey,
                                @yt Object body);

    /**
     * uid goes into the path as a String here, while other endpoints pass it as an int. Both
     * render the same text for the same number.
     */
    @b53("/v1/login/release/{uid}/info")
    Single<as3<Void>> release_info(@hn1("siksinOauth") String Authorization,
                                   @hn1("SeeOn") String uidNKey,
                                   @z63("uid") String tUid,
                                   @yt Object body);

    @a53("/v2/login")
    Single<res_login> login(@hn1("siksinOauth") String Authorization,
                            @hn1("SeeOn") String uidNKey,
                            @yt Object body);

    /**
     * The "SeeOn" header carries tUid here instead of uidNKey.
     */
    @b53("/v1/logout")
    Single<as3<Void>> logout(@hn1("siksinOauth") String Authorization,
                             @hn1("SeeOn") String tUid);

    /**
     * Paging values are sent as Strings under ridx and limit.
     */
    @me1("/v1/hp/jaso/search")
    Single<res_jasoSearch> get_search(@hn1("siksinOauth") String Authorization,
                                      @hn1("SeeOn") String tUid,
                                      @ki3("q") String locationName,
                                      @ki3("ridx") String rIdx,
                                      @ki3("limit") String rCnt);

    @me1("/v1/mem/{uid}")
    Single<res_get_member> get_member(@hn1("siksinOauth") String Authorization,
                                      @hn1("SeeOn") String uidNKey,
                                      @z63("uid") String tUid);

    @a53("/v1/push/join")
    Single<as3<Void>> pushJoin(@hn1("siksinOauth") String Authorization,
                               @hn1("SeeOn") String uidNKey,
                               @yt Object body);

    @a53("/v1/sms/cert")
    Single<as3<Void>> sms_cert(@hn1("siksinOauth") String Authorization,
                               @hn1("SeeOn") String uidNKey,
                               @yt Object body);

    @a53("/v1/sms/confirm")
    Single<as3<Void>> sms_confirm(@hn1("siksinOauth") String Authorization,
                                  @hn1("SeeOn") String uidNKey,
                                  @yt Object body);

    /**
     * The result is left as an untyped Object, so callers must inspect its shape themselves.
     */
    @me1("/v1/push/info")
    Single<Object> getPushInfo(@hn1("siksinOauth") String Authorization,
                                          @hn1("SeeOn") String uidNKey,
                                          @ki3("uid") String uid,
                                          @ki3("did") String did);

    @a53("/v1/push/mod")
    Single<as3<Void>> savePushInfo(@hn1("siksinOauth") String Authorization,
                                          @hn1("SeeOn") String uidNKey,
                                          @yt Object body);

    /**
     * uid is an int query parameter here, not a path segment.
     */
    @me1("/v1/my/detail")
    Single<res_userInfo> get_userInfo(@hn1("siksinOauth") String Authorization,
                                      @hn1("SeeOn") String uidNKey,
                                      @ki3("uid") int uid);

    /**
     * Same path as get_member above, but with a different annotation and a body.
     */
    @b53("/v1/mem/{uid}")
    Single<as3<Void>> update_member(@hn1("siksinOauth") String Authorization,
                                    @hn1("SeeOn") String uidNKey,
                                    @z63("uid") String tUid,
                                    @yt Object body);

    @a53("/v1/report")
    Single<res_report> report(@hn1("siksinOauth") String Authorization,
                              @hn1("SeeOn") String uidNKey,
                              @yt Object body);

    /**
     * The only as3 result typed with String rather than Void.
     */
    @b53("/v1/mem/{uid}/pw")
    Single<as3<String>> change_pw(@hn1("siksinOauth") String Authorization,
                                  @hn1("SeeOn") String uidNKey,
                                  @z63("uid") String tUid,
                                  @yt Object body);

    @ei0("/v1/mem/{uid}/leave")
    Single<as3<Void>> leave(@hn1("siksinOauth") String Authorization,
                            @hn1("SeeOn") String uidNKey,
                            @z63("uid") int uid);

    // ===============================================
    // 홈
    // ===============================================
    @me1("/v1/magazine/groupList")
    Single<JsonObject> getThemeGroupList(@hn1("siksinOauth") String Authorization,
                                         @hn1("SeeOn") String uidNKey,
                                         @ki3("mtypeId") int mTypeId,
                                         @ki3("ridx") int reqIdx,
                                         @ki3("rcnt") int reqCount);

    /**
     * Paging values are int, so both are always sent.
     */
    @me1("/v1/magazine/editorList")
    Single<JsonObject> getThemeEditorList(@hn1("siksinOauth") String Authorization,
                                          @hn1("SeeOn") String uidNKey,
                                          @ki3("ridx") int reqIdx,
                                          @ki3("rcnt") int reqCount);

    /**
     * No "SeeOn" header. idx and rcnt are boxed and may be null.
     */
    @me1("/v1/banner")
    Single<JsonObject> getBannerList(@hn1("siksinOauth") String Authorization,
                                     @ki3("serviceType") String serviceType,
                                     @ki3("area") String area,
                                     @ki3("idx")  Integer idx,
                                     @ki3("limit")  Integer rcnt);

    /**
     * Coordinates are floats here but doubles in getStoreDetail. A float near 37 degrees moves in
     * steps of about 0.0000038, roughly 0.4 m.
     */
    @me1("/v1/hp/area/info")
    Single<JsonObject> getNearestAreaByCoordinate(@hn1("siksinOauth") String Authorization,
                                                  @ki3("lat") float latitude,
                                                  @ki3("lng") float longtitude);

    /**
     * Shares the "/v1/hp/area" prefix with get_hpArea. hpAreaId is an int path segment.
     */
    @me1("/v1/hp/area/{hpAreaId}")
    Single<JsonObject> getAreaInfo(@hn1("siksinOauth") String Authorization,
                                   @hn1("SeeOn") String uidNkey,
                                   @z63("hpAreaId") int hpAreaId);

    /**
     * No "SeeOn" header, and bannerId is a String.
     */
    @b53("/v1/banner/{bannerId}")
    Single<as3<Void>> clickBanner(@hn1("siksinOauth") String Authorization,
                                                  @z63("bannerId") String bannerId,
                                                  @yt Object body);


    // ===============================================
    // 핫플 상세
    // ===============================================
    @b53("/v1/hp/{pid}/mem/{uid}/bookmark")
    Single<as3<Void>> addBookmark(@hn1("siksinOauth") String Authorization,
                                  @z63("pid") int pid,
                                  @z63("uid") int uid,
                                  @yt Object body);

    /**
     * Path has no bookmarkId, unlike the other bookmark calls, and the reply is raw JSON.
     */
    @a53("/v1/mem/{uid}/bookmark")
    Single<JsonObject> addFolder(@hn1("siksinOauth") String Authorization,
                                 @z63("uid") int uid,
                                 @yt Object body);

    /**
     * Same path as unfollowUser; only the annotation and the body tell them apart.
     */
    @a53("/v1/mem/{uid}/follow/{fid}")
    Single<as3<Void>> followUser(@hn1("siksinOauth") String Authorization,
                                 @z63("uid") int uid,
                                 @z63("fid") int fid,
                                 @yt Object body);

    /**
     * Path shared with delBookmark and moveBookmark, and bookmarkId is a String in all three.
     */
    @me1("/v1/mem/{uid}/bookmark/{bookmarkId}/places")
    Single<JsonObject> getBookmarkPlaceList(@hn1("siksinOauth") String Authorization,
                                            @z63("uid") int uid,
                                            @z63("bookmarkId") String bmid,
                                            @ki3("idx") Integer idx,
                                            @ki3("limit") Integer count);

    /**
     * preCnt is boxed and may be null.
     */
    @me1("/v1/mem/{uid}/bookmark/places")
    Single<JsonObject> getFolderList(@hn1("siksinOauth") String Authorization,
                                     @z63("uid") int uid,
                                     @ki3("preCnt") Integer preCnt);

    /**
     * Coordinates are doubles here, unlike the float ones elsewhere.
     */
    @me1("/v1/hp/{pid}")
    Single<JsonObject> getStoreDetail(@hn1("siksinOauth") String Authorization,
                                      @z63("pid") int pid,
                                      @ki3("lat") double lat,
                                      @ki3("lng") double lng);

    /**
     * idx and count are boxed and may be null.
     */
    @me1("/v1/hp/place/list")
    Single<JsonObject> getStoreList(@hn1("siksinOauth") String Authorization,
                                    @ki3("lat") double lat,
                                    @ki3("lng") double lng,
                                    @ki3("pname") String pname,
                                    @ki3("idx") Integer idx,
                                    @ki3("limit") Integer count);

    /**
     * Declared through em1 with method "DELETE" and hasBody = true so a body can go with the
     * delete. delFolder below sends none.
     */
    @em1(hasBody = true, method = "DELETE", path = "/v1/mem/{uid}/bookmark/{bookmarkId}/places")
    Single<as3<Void>> delBookmark(@hn1("siksinOauth") String Authorization,
                                                   @z63("uid") int uid,
                                                   @z63("bookmarkId") String bookmarkId,
                                                   @yt Object body);

    @ei0("/v1/mem/{uid}/bookmark/{bookmarkId}")
    Single<as3<Void>> delFolder(@hn1("siksinOauth") String Authorization,
                                                 @z63("uid") int uid,
                                                 @z63("bookmarkId") String bookmarkId);

    @b53("/v1/mem/{uid}/bookmark/{bookmarkId}/places")
    Single<JsonObject> moveBookmark(@hn1("siksinOauth") String Authorization,
                                    @z63("uid") int uid,
                                    @z63("bookmarkId") String bookmarkId,
                                    @yt Object body);

    @b53("/v1/mem/{uid}/bookmark/ord")
    Single<as3<Void>> orderFolder(@hn1("siksinOauth") String Authorization,
                                                   @z63("uid") int uid,
                                                   @yt Object body);

    @b53("/v1/mem/{uid}/bookmark/{bookmarkId}")
    Single<as3<Void>> renameFolder(@hn1("siksinOauth") String Authorization,
                                                    @z63("uid") int uid,
                                                    @z63("bookmarkId") String bookmarkId,
                                                    @yt Object body);

    /**
     * Path order is pid then uid, as in addBookmark.
     */
    @a53("/v1/hp/{pid}/mem/{uid}/recommend")
    Single<JsonObject> enrollStore(@hn1("siksinOauth") String Authorization,
                                                        @z63("pid") int pid,
                                                        @z63("uid") int uid,
                                                        @yt Object body);

    // ===============================================
    // ==== 리뷰
    // ===============================================

    // 1. 리스트 쪽
    @me1("/v1/mem/{uid}/reviews")
    Single<JsonObject> getReviewList(@hn1("siksinOauth") String Authorization,
                                                  @z63("uid") int uid,
                                                  @ki3("tid") Integer tid,
                                                  @ki3("followYn") String followyn,
                                                  @ki3("idx") Integer idx,
                                                  @ki3("limit") Integer count);

    // 3. 키워드 결과 쪽
    @me1("/v1/hp/search/reviews")
    Single<JsonObject> getSearchReviewList(@hn1("siksinOauth") String Authorization,
                                           @ki3("keywords") String keyword,
                                           @ki3("idx") Integer idx,
                                           @ki3("limit") Integer count);

    // 4. 공통
    @v43("/v1/story/{tid}/mem/{uid}/like")
    Single<as3<Void>> toggleLikeStory(@hn1("siksinOauth") String Authorization,
                                      @z63("tid") String tid,
                                      @z63("uid") int uid);

    /**
     * tid is an int here but a String in toggleLikeStory. Both produce the same path text for the
     * same number.
     */
    @me1("/v1/story/{tid}/like/mem/list")
    Single<JsonObject> getLikedPerson(@hn1("siksinOauth") String Authorization,
                                      @z63("tid") int tid,
                                      @ki3("idx") Integer idx,
                                      @ki3("limit") Integer count);

    /**
     * Paging uses ridx/rcnt here, not idx/limit.
     */
    @me1("/v1/story/{tid}/reply")
    Single<JsonObject> getReviewReplyList(@hn1("siksinOauth") String Authorization,
                                          @z63("tid") int tid,
                                          @ki3("serviceType") String serviceType,
                                          @ki3("ridx") Integer ridx,
                                          @ki3("rcnt") Integer rcnt);

    /**
     * Takes no body, unlike clickBanner and addBookmark, which carry the same annotation.
     */
    @b53("/v1/story/{tid}/mem/{uid}/read")
    Single<as3<Void>> readStory(@hn1("siksinOauth") String Authorization,
                                @z63("tid") int tid,
                                @z63("uid") int uid);

    /**
     * mUid is boxed and may be null.
     */
    @me1("/v1/story/media")
    Single<JsonObject> getGridPhotoList(@hn1("siksinOauth") String Authorization,
                                        @ki3("mUid") Integer mUid,
                                        @ki3("idx") Integer idx,
                                        @ki3("limit") Integer count);

    /**
     * Float coordinates, with the same precision as getNearestAreaByCoordinate.
     */
    @me1("/v1/mem/{uid}/like/place/list")
    Single<JsonObject> getLikePlaceList(@hn1("siksinOauth") String Authorization,
                                        @z63("uid") int uid,
                                        @ki3("lat") float lat,
                                        @ki3("lng") float lng,
                                        @ki3("ord") String ord,
                                        @ki3("followYn") String followYn,
                                        @ki3("idx") Integer idx,
                                        @ki3("limit") Integer rcnt);

    /**
     * followYn is sent as a String.
     */
    @me1("/v1/mem/{uid}/like/reviews")
    Single<JsonObject> getLikeReviewList(@hn1("siksinOauth") String Authorization,
                                         @z63("uid") int uid,
                                         @ki3("followYn") String followYn,
                                         @ki3("idx") Integer idx,
                                         @ki3("limit") Integer rcnt);


    // ===============================================
    // ==== 더보기
    // ===============================================
    @a53("/v1/story/{tid}/mem/{uid}/comment")
    Single<JsonObject> enrollReviewReply(@hn1("siksinOauth") String Authorization,
                                         @z63("tid") int tid,
                                         @z63("uid") int uid,
                                         @yt Object body);

    @ei0("/v1/story/{uid}/comment/{tid}")
    Single<as3<Void>> deleteReviewReply(@hn1("siksinOauth") String Authorization,
                                        @z63("uid") int uid,
                                        @z63("tid") int tid);

    @ei0("/v1/story/{tid}")
    Single<as3<Void>> deleteReview(@hn1("siksinOauth") String Authorization,
                                   @z63("tid") int tid);

    // ===============================================
    // ==== 알림 목록
    // ===============================================
    @me1("/v1/noti/hotplace/mem/{uid}")
    Single<JsonObject> getAlarmList(@hn1("siksinOauth") String Authorization,
                                           @hn1("SeeOn") String uidNKey,
                                           @z63("uid") int uid,
                                           @ki3("idx") int idx,
                                           @ki3("limit") int count);

    /**
     * Same annotation as toggleLikeStory, and neither takes a body.
     */
    @v43("/v1/noti/hotplace/{aid}")
    Single<as3<Void>> readAlarm(@hn1("siksinOauth") String Authorization,
                                @z63("aid") int aid);

    // ===============================================
    // ==== 팔로우
    // ===============================================
    @me1("/v1/mem/{uid}/follower")
    Single<JsonObject> getFollowerPerson(@hn1("siksinOauth") String Authorization,
                                             @z63("uid") int uid,
                                             @ki3("idx") Integer idx,
                                             @ki3("limit") Integer count);

    /**
     * Same parameters as getFollowerPerson; only the path differs.
     */
    @me1("/v1/mem/{uid}/following")
    Single<JsonObject> getFollowingPerson(@hn1("siksinOauth") String Authorization,
                                             @z63("uid") int uid,
                                             @ki3("idx") Integer idx,
                                             @ki3("limit") Integer count);

    /**
     * Path matches followUser, but this one takes no body.
     */
    @ei0("/v1/mem/{uid}/follow/{fid}")
    Single<as3<Void>> unfollowUser(@hn1("siksinOauth") String Authorization,
                                   @z63("uid") int uid,
                                   @z63("fid") int fid);
    /**
     * Takes only the auth header; no member id is passed.
     */
    @me1("/v1/mem/frd/kko/invite")
    Single<JsonObject> inviteFriendsKakao(@hn1("siksinOauth") String Authorization);

    @b53("/v1/mem/{uid}/profile/img")
    Single<JsonObject> modifyProfileImage(@hn1("siksinOauth") String Authorization,
                                          @z63("uid") int uid,
                                          @yt Object body);

//    ================================ MagazineDetailFragment =========================================//
    @me1("/v1/magazine/{mid}/comment")
    Single<JsonObject> getMagazineReplay(@hn1("siksinOauth") String Authorization,
                                         @z63("mid") int postId,
                                         @ki3("idx") Integer startIdx,
                                         @ki3("limit") Integer rcnt);

    /**
     * mid is an int here but a String in deleteMagazineReply. Both give the same path text for the
     * same number.
     */
    @a53("/v1/magazine/{mid}/mem/{uid}/comment")
    Single<JsonObject> enrollMagazineReply(@hn1("siksinOauth") String Authorization,
                                           @z63("mid") int mid,
                                           @z63("uid") int uid,
                                           @yt Object body);

    /**
     * mid is a String while commentId is an int.
     */
    @ei0("/v1/magazine/{mid}/comment/{commentId}")
    Single<as3<Void>> deleteMagazineReply(@hn1("siksinOauth") String Authorization,
                                          @z63("mid") String mid,
                                          @z63("commentId") int commentId);
}
