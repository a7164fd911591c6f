/*
 * Declares the server's REST endpoints for Retrofit, grouped into signup and account, home, place
 * detail and bookmarks, reviews, alarms, follows and magazine comments. Retrofit builds an
 * implementation from these signatures through a Retrofit instance such as the one APIClient
 * returns, and each method returns an RxJava2 Single that sends its request when subscribed.
 * Replies arrive as typed res_ classes, as raw Gson JsonObject for the caller to read, as plain
 * Object, or wrapped in Response. With the RxJava2 adapter, a Response-typed Single emits for any
 * HTTP status, while the other types fail with HttpException on a non-2xx reply.
 */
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

import retrofit2.http.POST;
import retrofit2.Response;
import retrofit2.http.PUT;
import retrofit2.http.DELETE;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.Body;
import retrofit2.http.Path;

import io.reactivex.Single;

/**
 * Endpoint declarations. Every method sends an auth value in the "siksinOauth" header, and many
 * also send "SeeOn". Each {name} in a path needs a @Path parameter with the same name. Integer
 * parameters accept null, while int ones always carry a value. Paging query names differ per
 * endpoint (idx/limit, ridx/rcnt, ridx/limit), so they are not interchangeable.
 */
public interface APIInterface {

    // ===============================================
    // 가입
    // ===============================================
    @GET("/v1/hp/area")
    Single<res_hpArea> get_hpArea(@Header("siksinOauth") String Authorization,
                                  @Header("SeeOn") String uidNKey);

    /**
     * Overload of the call above with the same path, adding coordinates: y goes to lat and x to
     * lng, so get_hpArea(a, k, 37.5f, 127.0f) requests /v1/hp/area?lat=37.5&lng=127.0.
     */
    @GET("/v1/hp/area")
    Single<res_hpArea> get_hpArea(@Header("siksinOauth") String Authorization,
                                  @Header("SeeOn") String uidNKey,
                                  @Query("lat") float y,
                                  @Query("lng") float x);

    /**
     * Sends no SeeOn header; the caller supplies User-Agent per request, and hashKey goes in the
     * query string. A null hash leaves hashKey out, since Retrofit skips null query values.
     */
    @GET("/v2/init")
    Single<res_appinit> getAppInit(@Header("siksinOauth") String Authorization,
                                   @Header("User-Agent") String agent,
                                   @Query("hashKey") String hash);

    /**
     * Shares /v1/banner with getBannerList below but sends SeeOn, has no paging and maps the reply
     * to res_banners instead of JsonObject.
     */
    @GET("/v1/banner")
    Single<res_banners> get_banners(@Header("siksinOauth") String Authorization,
                                    @Header("SeeOn") String uidNKey,
                                    @Query("serviceType") String service_type,
                                    @Query("area") String area);

    /**
     * Void as the type argument means no payload is mapped from the reply; callers get only what
     * Response carries.
     */
    @POST("/v1/email/check")
    Single<Response<Void>> email_check(@Header("siksinOauth") String Authorization,
                                  @Header("SeeOn") String uidNKey,
                                  @Body Object body);

    @POST("/v1/join")
    @Headers("Content-Type: application/json")
    Single<res_join> join(@Header("siksinOauth") String Authorization,
                          @Body Object body);

    /**
     * Returns a parsed res_release, while release_info below takes the uid as a path value and
     * returns only a Response.
     */
    @POST("/v1/login/release")
    Single<res_release> release(@Header("siksinOauth") String Authorization,
                                @Header("SeeOn") String uidNKey,
                                @Body Object body);

    /**
     * Retrofit URL-encodes path values by default, so a tUid of "a/b" becomes the single segment
     * a%2Fb rather than two segments.
     */
    @PUT("/v1/login/release/{uid}/info")
    Single<Response<Void>> release_info(@Header("siksinOauth") String Authorization,
                                   @Header("SeeOn") String uidNKey,
                                   @Path("uid") String tUid,
                                   @Body Object body);

    /**
     * Login is on a v2 path; apart from getAppInit, the other account calls here use v1.
     */
    @POST("/v2/login")
    Single<res_login> login(@Header("siksinOauth") String Authorization,
                            @Header("SeeOn") String uidNKey,
                            @Body Object body);

    @PUT("/v1/logout")
    Single<Response<Void>> logout(@Header("siksinOauth") String Authorization,
                             @Header("SeeOn") String tUid);

    /**
     * Paging values go as Strings under ridx and limit; passing null for either omits that query
     * parameter, while an empty String still sends it with no value.
     */
    @GET("/v1/hp/jaso/search")
    Single<res_jasoSearch> get_search(@Header("siksinOauth") String Authorization,
                                      @Header("SeeOn") String tUid,
                                      @Query("q") String locationName,
                                      @Query("ridx") String rIdx,
                                      @Query("limit") String rCnt);

    /**
     * Reads a member by path uid; update_member below writes to the same path with PUT.
     */
    @GET("/v1/mem/{uid}")
    Single<res_get_member> get_member(@Header("siksinOauth") String Authorization,
                                      @Header("SeeOn") String uidNKey,
                                      @Path("uid") String tUid);

    /**
     * As with the other Response<Void> calls, success must be judged from the Response, since a
     * non-2xx status does not fail the Single.
     */
    @POST("/v1/push/join")
    Single<Response<Void>> pushJoin(@Header("siksinOauth") String Authorization,
                               @Header("SeeOn") String uidNKey,
                               @Body Object body);

    /**
     * Posts a caller-built body and reports its result only through the Response.
     */
    @POST("/v1/sms/cert")
    Single<Response<Void>> sms_cert(@Header("siksinOauth") String Authorization,
                               @Header("SeeOn") String uidNKey,
                               @Body Object body);

    /**
     * Same headers and Response<Void> shape as sms_cert above; only the path differs.
     */
    @POST("/v1/sms/confirm")
    Single<Response<Void>> sms_confirm(@Header("siksinOauth") String Authorization,
                                  @Header("SeeOn") String uidNKey,
                                  @Body Object body);

    /**
     * Typed as plain Object: if Gson does the conversion, JSON objects arrive as maps, arrays as
     * lists and numbers as Double, so callers must cast. uid and did are omitted when null.
     */
    @GET("/v1/push/info")
    Single<Object> getPushInfo(@Header("siksinOauth") String Authorization,
                                          @Header("SeeOn") String uidNKey,
                                          @Query("uid") String uid,
                                          @Query("did") String did);

    /**
     * Unlike getPushInfo, takes no query parameters; everything it sends is in the body.
     */
    @POST("/v1/push/mod")
    Single<Response<Void>> savePushInfo(@Header("siksinOauth") String Authorization,
                                          @Header("SeeOn") String uidNKey,
                                          @Body Object body);

    /**
     * uid is an int query value, so it is always sent, including uid=0; most other calls take uid
     * as a path segment.
     */
    @GET("/v1/my/detail")
    Single<res_userInfo> get_userInfo(@Header("siksinOauth") String Authorization,
                                      @Header("SeeOn") String uidNKey,
                                      @Query("uid") int uid);

    /**
     * Same path as get_member but PUT with a body; tUid is URL-encoded as a path segment.
     */
    @PUT("/v1/mem/{uid}")
    Single<Response<Void>> update_member(@Header("siksinOauth") String Authorization,
                                    @Header("SeeOn") String uidNKey,
                                    @Path("uid") String tUid,
                                    @Body Object body);

    /**
     * Returns a parsed res_report rather than a bare Response.
     */
    @POST("/v1/report")
    Single<res_report> report(@Header("siksinOauth") String Authorization,
                              @Header("SeeOn") String uidNKey,
                              @Body Object body);

    /**
     * The only Response result typed with String rather than Void.
     */
    @PUT("/v1/mem/{uid}/pw")
    Single<Response<String>> change_pw(@Header("siksinOauth") String Authorization,
                                  @Header("SeeOn") String uidNKey,
                                  @Path("uid") String tUid,
                                  @Body Object body);

    /**
     * DELETE with no body; uid is an int here while the other /v1/mem/{uid} calls in this section
     * take it as a String.
     */
    @DELETE("/v1/mem/{uid}/leave")
    Single<Response<Void>> leave(@Header("siksinOauth") String Authorization,
                            @Header("SeeOn") String uidNKey,
                            @Path("uid") int uid);

    // ===============================================
    // 홈
    // ===============================================
    @GET("/v1/magazine/groupList")
    Single<JsonObject> getThemeGroupList(@Header("siksinOauth") String Authorization,
                                         @Header("SeeOn") String uidNKey,
                                         @Query("mtypeId") int mTypeId,
                                         @Query("ridx") int reqIdx,
                                         @Query("rcnt") int reqCount);

    /**
     * ridx and rcnt are ints, so both are sent on every call; the Integer paging of getBannerList
     * below lets callers leave them out.
     */
    @GET("/v1/magazine/editorList")
    Single<JsonObject> getThemeEditorList(@Header("siksinOauth") String Authorization,
                                          @Header("SeeOn") String uidNKey,
                                          @Query("ridx") int reqIdx,
                                          @Query("rcnt") int reqCount);

    /**
     * Same path as get_banners but without SeeOn; the rcnt parameter fills the limit query, and a
     * null idx or rcnt drops that parameter.
     */
    @GET("/v1/banner")
    Single<JsonObject> getBannerList(@Header("siksinOauth") String Authorization,
                                     @Query("serviceType") String serviceType,
                                     @Query("area") String area,
                                     @Query("idx")  Integer idx,
                                     @Query("limit")  Integer rcnt);

    /**
     * Coordinates are floats and no SeeOn header is sent; info in the path is fixed text, not a
     * path parameter.
     */
    @GET("/v1/hp/area/info")
    Single<JsonObject> getNearestAreaByCoordinate(@Header("siksinOauth") String Authorization,
                                                  @Query("lat") float latitude,
                                                  @Query("lng") float longtitude);

    /**
     * hpAreaId is an int, so Retrofit renders it as its decimal digits; for example 15 gives
     * /v1/hp/area/15.
     */
    @GET("/v1/hp/area/{hpAreaId}")
    Single<JsonObject> getAreaInfo(@Header("siksinOauth") String Authorization,
                                   @Header("SeeOn") String uidNkey,
                                   @Path("hpAreaId") int hpAreaId);

    /**
     * Sends no SeeOn header; bannerId is a String path segment, URL-encoded like other path
     * values.
     */
    @PUT("/v1/banner/{bannerId}")
    Single<Response<Void>> clickBanner(@Header("siksinOauth") String Authorization,
                                                  @Path("bannerId") String bannerId,
                                                  @Body Object body);


    // ===============================================
    // 핫플 상세
    // ===============================================
    @PUT("/v1/hp/{pid}/mem/{uid}/bookmark")
    Single<Response<Void>> addBookmark(@Header("siksinOauth") String Authorization,
                                  @Path("pid") int pid,
                                  @Path("uid") int uid,
                                  @Body Object body);

    /**
     * POST to the member's bookmark collection; unlike addBookmark above it returns the reply as a
     * JsonObject.
     */
    @POST("/v1/mem/{uid}/bookmark")
    Single<JsonObject> addFolder(@Header("siksinOauth") String Authorization,
                                 @Path("uid") int uid,
                                 @Body Object body);

    /**
     * uid fills the mem segment and fid the follow segment, in that order; unfollowUser uses the
     * same path with DELETE.
     */
    @POST("/v1/mem/{uid}/follow/{fid}")
    Single<Response<Void>> followUser(@Header("siksinOauth") String Authorization,
                                 @Path("uid") int uid,
                                 @Path("fid") int fid,
                                 @Body Object body);

    /**
     * uid is an int but bookmarkId a String; a null idx or count omits that query parameter.
     */
    @GET("/v1/mem/{uid}/bookmark/{bookmarkId}/places")
    Single<JsonObject> getBookmarkPlaceList(@Header("siksinOauth") String Authorization,
                                            @Path("uid") int uid,
                                            @Path("bookmarkId") String bmid,
                                            @Query("idx") Integer idx,
                                            @Query("limit") Integer count);

    /**
     * preCnt is optional: a null value sends no preCnt at all.
     */
    @GET("/v1/mem/{uid}/bookmark/places")
    Single<JsonObject> getFolderList(@Header("siksinOauth") String Authorization,
                                     @Path("uid") int uid,
                                     @Query("preCnt") Integer preCnt);

    /**
     * Coordinates here are doubles, unlike the floats elsewhere; Double.toString renders small
     * values in exponent form, so 0.00001 goes out as lat=1.0E-5.
     */
    @GET("/v1/hp/{pid}")
    Single<JsonObject> getStoreDetail(@Header("siksinOauth") String Authorization,
                                      @Path("pid") int pid,
                                      @Query("lat") double lat,
                                      @Query("lng") double lng);

    /**
     * lat and lng are always sent; pname, idx and count drop out of the query when null.
     */
    @GET("/v1/hp/place/list")
    Single<JsonObject> getStoreList(@Header("siksinOauth") String Authorization,
                                    @Query("lat") double lat,
                                    @Query("lng") double lng,
                                    @Query("pname") String pname,
                                    @Query("idx") Integer idx,
                                    @Query("limit") Integer count);

    /**
     * Declared through HTTP with method "DELETE" and hasBody = true so a body can go with the
     * delete. delFolder below sends none.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "/v1/mem/{uid}/bookmark/{bookmarkId}/places")
    Single<Response<Void>> delBookmark(@Header("siksinOauth") String Authorization,
                                                   @Path("uid") int uid,
                                                   @Path("bookmarkId") String bookmarkId,
                                                   @Body Object body);

    /**
     * Plain DELETE with no body, on the folder path itself rather than the places path used by
     * delBookmark.
     */
    @DELETE("/v1/mem/{uid}/bookmark/{bookmarkId}")
    Single<Response<Void>> delFolder(@Header("siksinOauth") String Authorization,
                                                 @Path("uid") int uid,
                                                 @Path("bookmarkId") String bookmarkId);

    /**
     * Shares the places path with getBookmarkPlaceList and delBookmark, told apart by the PUT
     * method; returns the reply as JsonObject.
     */
    @PUT("/v1/mem/{uid}/bookmark/{bookmarkId}/places")
    Single<JsonObject> moveBookmark(@Header("siksinOauth") String Authorization,
                                    @Path("uid") int uid,
                                    @Path("bookmarkId") String bookmarkId,
                                    @Body Object body);

    /**
     * The literal ord segment sits where renameFolder puts bookmarkId, so a bookmarkId of "ord"
     * there would build this same PUT URL.
     */
    @PUT("/v1/mem/{uid}/bookmark/ord")
    Single<Response<Void>> orderFolder(@Header("siksinOauth") String Authorization,
                                                   @Path("uid") int uid,
                                                   @Body Object body);

    @PUT("/v1/mem/{uid}/bookmark/{bookmarkId}")
    Single<Response<Void>> renameFolder(@Header("siksinOauth") String Authorization,
                                                    @Path("uid") int uid,
                                                    @Path("bookmarkId") String bookmarkId,
                                                    @Body Object body);

    /**
     * pid comes before uid in the path, matching the parameter order: enrollStore(a, 5, 7, body)
     * posts to /v1/hp/5/mem/7/recommend.
     */
    @POST("/v1/hp/{pid}/mem/{uid}/recommend")
    Single<JsonObject> enrollStore(@Header("siksinOauth") String Authorization,
                                                        @Path("pid") int pid,
                                                        @Path("uid") int uid,
                                                        @Body Object body);

    // ===============================================
    // ==== 리뷰
    // ===============================================

    // 1. 리스트 쪽
    @GET("/v1/mem/{uid}/reviews")
    Single<JsonObject> getReviewList(@Header("siksinOauth") String Authorization,
                                                  @Path("uid") int uid,
                                                  @Query("tid") Integer tid,
                                                  @Query("followYn") String followyn,
                                                  @Query("idx") Integer idx,
                                                  @Query("limit") Integer count);

    // 3. 키워드 결과 쪽
    @GET("/v1/hp/search/reviews")
    Single<JsonObject> getSearchReviewList(@Header("siksinOauth") String Authorization,
                                           @Query("keywords") String keyword,
                                           @Query("idx") Integer idx,
                                           @Query("limit") Integer count);

    // 4. 공통
    @PATCH("/v1/story/{tid}/mem/{uid}/like")
    Single<Response<Void>> toggleLikeStory(@Header("siksinOauth") String Authorization,
                                      @Path("tid") String tid,
                                      @Path("uid") int uid);

    /**
     * tid is an int here but a String in toggleLikeStory; both become the same text in the path.
     */
    @GET("/v1/story/{tid}/like/mem/list")
    Single<JsonObject> getLikedPerson(@Header("siksinOauth") String Authorization,
                                      @Path("tid") int tid,
                                      @Query("idx") Integer idx,
                                      @Query("limit") Integer count);

    /**
     * Pages with ridx and rcnt instead of idx and limit; serviceType and both counters drop out
     * when null.
     */
    @GET("/v1/story/{tid}/reply")
    Single<JsonObject> getReviewReplyList(@Header("siksinOauth") String Authorization,
                                          @Path("tid") int tid,
                                          @Query("serviceType") String serviceType,
                                          @Query("ridx") Integer ridx,
                                          @Query("rcnt") Integer rcnt);

    @PUT("/v1/story/{tid}/mem/{uid}/read")
    Single<Response<Void>> readStory(@Header("siksinOauth") String Authorization,
                                @Path("tid") int tid,
                                @Path("uid") int uid);

    /**
     * mUid is an Integer query value, so passing null removes it from the request.
     */
    @GET("/v1/story/media")
    Single<JsonObject> getGridPhotoList(@Header("siksinOauth") String Authorization,
                                        @Query("mUid") Integer mUid,
                                        @Query("idx") Integer idx,
                                        @Query("limit") Integer count);

    /**
     * lat and lng are floats and always sent; ord, followYn, idx and rcnt are dropped when null,
     * with rcnt filling the limit query.
     */
    @GET("/v1/mem/{uid}/like/place/list")
    Single<JsonObject> getLikePlaceList(@Header("siksinOauth") String Authorization,
                                        @Path("uid") int uid,
                                        @Query("lat") float lat,
                                        @Query("lng") float lng,
                                        @Query("ord") String ord,
                                        @Query("followYn") String followYn,
                                        @Query("idx") Integer idx,
                                        @Query("limit") Integer rcnt);

    /**
     * Same paging shape as getLikePlaceList, without coordinates or ord.
     */
    @GET("/v1/mem/{uid}/like/reviews")
    Single<JsonObject> getLikeReviewList(@Header("siksinOauth") String Authorization,
                                         @Path("uid") int uid,
                                         @Query("followYn") String followYn,
                                         @Query("idx") Integer idx,
                                         @Query("limit") Integer rcnt);


    // ===============================================
    // ==== 더보기
    // ===============================================
    @POST("/v1/story/{tid}/mem/{uid}/comment")
    Single<JsonObject> enrollReviewReply(@Header("siksinOauth") String Authorization,
                                         @Path("tid") int tid,
                                         @Path("uid") int uid,
                                         @Body Object body);

    /**
     * Arguments fill the path in declaration order: deleteReviewReply(a, 10, 20) requests DELETE
     * /v1/story/10/comment/20.
     */
    @DELETE("/v1/story/{uid}/comment/{tid}")
    Single<Response<Void>> deleteReviewReply(@Header("siksinOauth") String Authorization,
                                        @Path("uid") int uid,
                                        @Path("tid") int tid);

    /**
     * Deletes by int tid with no body; no member id is sent besides the auth header.
     */
    @DELETE("/v1/story/{tid}")
    Single<Response<Void>> deleteReview(@Header("siksinOauth") String Authorization,
                                   @Path("tid") int tid);

    // ===============================================
    // ==== 알림 목록
    // ===============================================
    @GET("/v1/noti/hotplace/mem/{uid}")
    Single<JsonObject> getAlarmList(@Header("siksinOauth") String Authorization,
                                           @Header("SeeOn") String uidNKey,
                                           @Path("uid") int uid,
                                           @Query("idx") int idx,
                                           @Query("limit") int count);

    @PATCH("/v1/noti/hotplace/{aid}")
    Single<Response<Void>> readAlarm(@Header("siksinOauth") String Authorization,
                                @Path("aid") int aid);

    // ===============================================
    // ==== 팔로우
    // ===============================================
    @GET("/v1/mem/{uid}/follower")
    Single<JsonObject> getFollowerPerson(@Header("siksinOauth") String Authorization,
                                             @Path("uid") int uid,
                                             @Query("idx") Integer idx,
                                             @Query("limit") Integer count);

    /**
     * Same paging and shape as getFollowerPerson above, on the following path.
     */
    @GET("/v1/mem/{uid}/following")
    Single<JsonObject> getFollowingPerson(@Header("siksinOauth") String Authorization,
                                             @Path("uid") int uid,
                                             @Query("idx") Integer idx,
                                             @Query("limit") Integer count);

    /**
     * Same path as followUser, with DELETE and no body.
     */
    @DELETE("/v1/mem/{uid}/follow/{fid}")
    Single<Response<Void>> unfollowUser(@Header("siksinOauth") String Authorization,
                                   @Path("uid") int uid,
                                   @Path("fid") int fid);
    /**
     * Takes only the auth header: no member id, paging or body.
     */
    @GET("/v1/mem/frd/kko/invite")
    Single<JsonObject> inviteFriendsKakao(@Header("siksinOauth") String Authorization);

    /**
     * PUT with a caller-built body serialized by the converters; the reply comes back as
     * JsonObject.
     */
    @PUT("/v1/mem/{uid}/profile/img")
    Single<JsonObject> modifyProfileImage(@Header("siksinOauth") String Authorization,
                                          @Path("uid") int uid,
                                          @Body Object body);

//    ================================ MagazineDetailFragment =========================================//
    @GET("/v1/magazine/{mid}/comment")
    Single<JsonObject> getMagazineReplyList(@Header("siksinOauth") String Authorization,
                                         @Path("mid") int postId,
                                         @Query("idx") Integer startIdx,
                                         @Query("limit") Integer rcnt);

    /**
     * mid then uid fill the path in order, and the new comment goes in the body.
     */
    @POST("/v1/magazine/{mid}/mem/{uid}/comment")
    Single<JsonObject> enrollMagazineReply(@Header("siksinOauth") String Authorization,
                                           @Path("mid") int mid,
                                           @Path("uid") int uid,
                                           @Body Object body);

    /**
     * mid is a String here though the other magazine calls take an int; commentId stays an int.
     */
    @DELETE("/v1/magazine/{mid}/comment/{commentId}")
    Single<Response<Void>> deleteMagazineReply(@Header("siksinOauth") String Authorization,
                                          @Path("mid") String mid,
                                          @Path("commentId") int commentId);
}
