// Stand-in for the app's own server, written from the app's calls: app init, login, member
// lookup and the my-page detail (GET /v2/init, POST /v2/login, GET /v1/mem/{uid}, GET /v1/my/detail).
package stub.server;

import com.google.gson.*;

import java.security.SecureRandom;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;

final class MemberApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store store;

    MemberApi(Store store) {
        this.store = store;
    }

    /** GET /v2/init?hashKey= : app settings and the caller's unread alarms; a blocked hashKey gets 400 / 53020. */
    JsonObject init(HotplaceServer.Req r) {
        Store.Init i = store.init;
        String hashKey = r.q("hashKey");
        if (hashKey != null && i.blockedHashKeys.contains(hashKey))
            throw fail(400, 53020, "This app can no longer be used on this device.");
        int uid = r.viewer(store);
        long alarmCnt = store.alarms.stream().filter(a -> uid > 0 && a.to == uid && "N".equals(a.readYn)).count();
        return ok(obj("labs", i.labs, "notiVersion", i.notiVersion, "alarmCnt", alarmCnt,
                "versionInfo", i.versionInfo, "urlInfo", i.urlInfo, "resourceList", i.resourceList));
    }

    /** POST /v2/login with req_login: email+pw, phone+country+pw, or oauthCd+oauthId. */
    JsonObject login(HotplaceServer.Req r) {
        Store.Member m = account(store, r);
        return ok("Y".equals(m.isDormant) ? member(m) : signIn(store, m));
    }

    /** The member that the credentials of a req_login / req_release name (330 unknown, 331 wrong password). */
    static Store.Member account(Store store, HotplaceServer.Req r) {
        String email = r.b("email"), pw = r.b("pw"), phone = r.b("phone"), country = r.b("country");
        String oauthCd = r.b("oauthCd"), oauthId = r.b("oauthId");
        Predicate<Store.Member> test;
        boolean oauth = false;
        if (email != null) {
            test = x -> email.equalsIgnoreCase(x.email);
        } else if (phone != null) {
            test = x -> x.phone != null && digits(phone).equals(digits(x.phone)) && Objects.equals(country, x.country);
        } else if (oauthCd != null && oauthId != null) {
            test = x -> oauthCd.equals(x.oauthCd) && oauthId.equals(x.oauthId);
            oauth = true;
        } else {
            throw fail(400, 40000, "Login information is missing.");
        }
        Store.Member m = store.members.stream().filter(test).findFirst().orElse(null);
        if (m == null) throw fail(400, 330, "No member with this account.");
        if (!oauth && (m.pw == null || !m.pw.equals(pw))) throw fail(401, 331, "The password does not match.");
        return m;
    }

    /** The member object with a new session: siksinOauth (the token the app sends back), key, seeonAuthkey. */
    static JsonObject signIn(Store store, Store.Member m) {
        JsonObject data = member(m);
        String token = "hp." + token(24);
        store.sessions.put(token, m.uid);
        data.addProperty("siksinOauth", token);
        data.addProperty("key", token(8));
        data.addProperty("seeonAuthkey", token(16));
        return data;
    }

    /** GET /v1/mem/{uid} : res_get_member. */
    JsonObject get(HotplaceServer.Req r) {
        Store.Member m = store.member(r.varInt("uid"));
        if (m == null) throw fail(404, 40400, "No such member.");
        return ok(member(m));
    }

    /** GET /v1/my/detail?uid= : res_userInfo {contents, counts, user}. */
    JsonObject myDetail(HotplaceServer.Req r) {
        Store.Member m = store.member(r.qInt("uid", 0));
        if (m == null) throw fail(404, 40400, "No such member.");
        List<Store.Story> stories = store.storiesOf(m.uid);
        List<Store.Member> followers = store.followers(m.uid);
        Store.Area area = store.favouriteArea(m.uid);
        Store.Member viewer = store.member(r.viewer(store));
        return ok(obj(
                "contents", obj("following", first(m.following.stream().map(store::member).map(f -> f == null ? null : f.photo)),
                        "follower", first(followers.stream().map(f -> f.photo)),
                        "myHot", first(m.likePlaces.stream().map(store::place).map(p -> p == null ? null : p.img)),
                        "review", first(stories.stream().flatMap(s -> s.photos.stream()))),
                "counts", obj("reviewCnt", stories.size(), "likeReviewCnt", m.likeStories.size(),
                        "likePlaceCnt", m.likePlaces.size(), "followingCnt", m.following.size(),
                        "followerCnt", followers.size(), "bookmarkCnt", m.bookmarks.size(),
                        "photoCnt", stories.stream().mapToInt(s -> s.photos.size()).sum()),
                "user", obj("uid", m.uid, "siksinYn", "N", "nickname", m.nickname, "img", m.photo,
                        "siksinerYn", "N", "leaveYn", "N",
                        "likeYn", viewer != null && viewer.following.contains(m.uid) ? "Y" : "N",
                        "cover", m.cover, "areaNm", area == null ? null : area.upHpAreaTitle,
                        "area", area == null ? 0 : area.upHpAreaId, "gender", m.gender, "profile", m.profile)));
    }

    /** The member object (structure/json member): the keys the app reads, no secrets. */
    private static JsonObject member(Store.Member m) {
        return obj("uid", m.uid, "nickname", m.nickname, "oauthNickname", m.oauthNickname, "email", m.email,
                "phone", m.phone, "country", m.country, "gender", m.gender, "birthDay", m.birthDay, "profile", m.profile,
                "smsYn", m.smsYn, "mailYn", m.mailYn, "locationYn", m.locationYn, "marketingYn", m.marketingYn,
                "certifyYn", m.certifyYn, "level", m.level, "point", m.point, "photo", m.photo, "cover", m.cover,
                "isDormant", m.isDormant, "dorMantUserInfo", m.dorMantUserInfo,
                "passwordExpired", m.passwordExpired, "expiredMessage", m.expiredMessage);
    }

    /** MyHoydata {img} of the first image, or null. */
    private static JsonObject first(Stream<Store.Media> images) {
        return images.filter(Objects::nonNull).findFirst().map(img -> obj("img", img)).orElse(null);
    }

    static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
