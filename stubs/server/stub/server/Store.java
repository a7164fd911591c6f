// Stand-in for the app's own server, written from the app's calls: the in-memory data,
// seeded from the class-path resource /data.json, and the lookups and counts derived from it.
package stub.server;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Store {

    /** A picture, or a video (movNm, encYn Y once encoded, type) with its picture imgNm. */
    public static final class Media {
        public String path, imgNm, movNm, encYn, type;
        public int width, height;
    }

    public static final class Member {
        public int uid, level, point;
        public String email, pw, phone, country, oauthCd, oauthId, nickname, oauthNickname;
        public String gender, birthDay, profile, expiredMessage;
        public String smsYn = "N", mailYn = "N", locationYn = "N", marketingYn = "N", certifyYn = "N";
        public String isDormant = "N", passwordExpired = "N";
        public JsonObject dorMantUserInfo;
        public Media photo, cover;
        public List<Integer> following = new ArrayList<>(), likePlaces = new ArrayList<>();
        public List<Integer> likeStories = new ArrayList<>(), bookmarks = new ArrayList<>();
        public List<Folder> folders = new ArrayList<>();
    }

    /** A bookmark folder: its place in the list is its order; places newest first. */
    public static final class Folder {
        public String bookmarkId, title;
        public List<Integer> pids = new ArrayList<>();
    }

    public static final class SubArea {
        public int hpAreaId;
        public String hpAreaTitle, isPopularYn = "N";
        public double lat, lng;
    }

    public static final class Area {
        public int upHpAreaId;
        public String upHpAreaTitle, isForeign = "N";
        public double lat, lng;
        public List<SubArea> list = new ArrayList<>();
    }

    public static final class Place {
        public int pid, hpAreaId, hpSchCate, mcate, bestOrd, viewCnt;
        public String pname, cmt, addr, phone, bcateNm, mcateNm, hundredYn = "N", hpYn = "Y";
        public double lat, lng, score;
        public List<String> menus = new ArrayList<>();
        public Media img;
    }

    /** A member's recommendation of a store (ActShopElseInfo). */
    public static final class Recommend {
        public int recommendId, pid, uid;
        public String contents;
        public List<String> imgs = new ArrayList<>();
    }

    public static final class Story {
        public int tid, uid, pid;
        public String contents;
        public long writeDtTs;
        public double score;
        public List<Media> photos = new ArrayList<>();
        /** Members who have read the story. */
        public List<Integer> readers = new ArrayList<>();
    }

    /** A reply to a story (upTid). */
    public static final class Reply {
        public int tid, upTid, uid;
        public String contents;
        public long writeDtTs;
    }

    public static final class Editor {
        public String eid, nickname;
    }

    public static final class Group {
        public String mgroupId, title;
        public int mtypeId;
        public Media img;
    }

    public static final class Magazine {
        public int mid, mtypeId;
        public String title, titleExt, chapter, eid, mgroupId, keywords, bestYn = "N";
        public Media img;
    }

    public static final class ThemeItem {
        public int id;
        public String title, cmt;
        public List<Integer> pids = new ArrayList<>();
    }

    public static final class Theme {
        public int hpThemaId;
        public String title, cmt;
        public Media img, imgBg;
        public List<ThemeItem> themeList = new ArrayList<>();
    }

    public static final class Banner {
        public long bannerId, pid, tid;
        public String serviceType, area, title, clickType, url, contents;
        public Media photo;
    }

    public static final class Alarm {
        public int id, to, type, uid, tid, pid;
        public long writeDt;
        public String contents, hpAreaId, hpAreaNm, url;
        public volatile String readYn = "N";
    }

    public static final class Comment {
        public int commentId, mid, uid;
        public String contents;
        public long writeDt;
    }

    public static final class ReportCode {
        public String code, codeDesc;
    }

    public static final class Report {
        public int reportNo, uid, targetNo, unexposedUid;
        public String reportType, reportCode, userUnexposedYn;
    }

    public static final class Init {
        public JsonObject labs, notiVersion, versionInfo, urlInfo;
        public JsonArray resourceList = new JsonArray();
        public List<String> blockedHashKeys = new ArrayList<>();
    }

    public Init init;
    public List<Member> members = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<Place> places = new ArrayList<>();
    public List<Story> stories = new ArrayList<>();
    public List<Reply> replies = new ArrayList<>();
    public List<Editor> editors = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    public List<Magazine> magazines = new ArrayList<>();
    public List<Theme> themes = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    /** Alarms of each member (Alarm.to); push settings (kind to recvYn) by uid or by joined push token. */
    public List<Alarm> alarms = new ArrayList<>();
    public Map<String, Map<Integer, String>> pushSettings = new HashMap<>();
    /** Joined push tokens to the member they were joined by (0 before login). */
    public final transient Map<String, Integer> pushTokens = new ConcurrentHashMap<>();
    public List<Comment> comments = new ArrayList<>();
    public List<ReportCode> reportCodes = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** Stores that are not hot places (yet), offered for recommendation. */
    public List<Place> stores = new ArrayList<>();
    public final transient List<Recommend> recommends = Collections.synchronizedList(new ArrayList<>());
    /** Uploaded image files by the name the server gave them. */
    public final transient Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Login token (sent back by the app as header siksinOauth) to member uid. */
    public final transient Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** SMS codes issued by /v1/sms/cert, by "country:phone digits"; numbers verified by /v1/sms/confirm. */
    public final transient Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final transient Set<String> smsVerified = ConcurrentHashMap.newKeySet();
    /** Temporary passwords the find-password page issued ("mailed"), by e-mail. */
    public final transient Map<String, String> tempPasswords = new ConcurrentHashMap<>();
    /** Accounts at the outside sign-in services ({id, name}), by the access token the service issued. */
    public final transient Map<String, JsonObject> snsAccounts = new ConcurrentHashMap<>();

    public static Store load() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("/data.json")) {
            if (in == null) throw new IllegalStateException("/data.json not on the class path");
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
        }
    }

    public Member member(int uid) {
        return members.stream().filter(m -> m.uid == uid).findFirst().orElse(null);
    }

    public Place place(int pid) {
        return places.stream().filter(p -> p.pid == pid).findFirst().orElse(null);
    }

    public Folder folder(Member m, String bookmarkId) {
        return m.folders.stream().filter(f -> f.bookmarkId.equals(bookmarkId)).findFirst().orElse(null);
    }

    /** A new folder id, unique over all members. */
    public String nextFolderId() {
        return String.valueOf(members.stream().flatMap(m -> m.folders.stream())
                .mapToInt(f -> Integer.parseInt(f.bookmarkId)).max().orElse(7000) + 1);
    }

    /** The member's bookmarked places are those in any of the folders. */
    public void syncBookmarks(Member m) {
        m.bookmarks = m.folders.stream().flatMap(f -> f.pids.stream()).distinct().collect(Collectors.toList());
    }

    public SubArea subArea(int hpAreaId) {
        Area a = areaOf(hpAreaId);
        return a == null ? null : a.list.stream().filter(s -> s.hpAreaId == hpAreaId).findFirst().orElse(null);
    }

    public Area areaOf(int hpAreaId) {
        return areas.stream().filter(a -> a.list.stream().anyMatch(s -> s.hpAreaId == hpAreaId)).findFirst().orElse(null);
    }

    public SubArea nearest(double lat, double lng) {
        return areas.stream().flatMap(a -> a.list.stream())
                .min(Comparator.comparingDouble(s -> distance(lat, lng, s.lat, s.lng))).orElse(null);
    }

    /** Every medium the data names: of places, stories, members, magazines, groups, themes and banners. */
    public Stream<Media> media() {
        return Stream.of(places.stream().map(p -> p.img), stories.stream().flatMap(s -> s.photos.stream()),
                members.stream().flatMap(m -> Stream.of(m.photo, m.cover)), magazines.stream().map(m -> m.img),
                groups.stream().map(g -> g.img), themes.stream().flatMap(t -> Stream.of(t.img, t.imgBg)),
                banners.stream().map(b -> b.photo)).flatMap(s -> s).filter(Objects::nonNull);
    }

    /** Banners of a service type and screen area (null = any). */
    public List<Banner> banners(String serviceType, String area) {
        return banners.stream().filter(b -> (serviceType == null || serviceType.equals(b.serviceType))
                && (area == null || area.equals(b.area))).collect(Collectors.toList());
    }

    public List<Story> storiesOf(int uid) {
        return stories.stream().filter(s -> s.uid == uid).collect(Collectors.toList());
    }

    public List<Member> followers(int uid) {
        return members.stream().filter(m -> m.following.contains(uid)).collect(Collectors.toList());
    }

    public int reviewCount(int pid) {
        return (int) stories.stream().filter(s -> s.pid == pid).count();
    }

    public int likeCount(int pid) {
        return (int) members.stream().filter(m -> m.likePlaces.contains(pid)).count();
    }

    public int bookmarkCount(int pid) {
        return (int) members.stream().filter(m -> m.bookmarks.contains(pid)).count();
    }

    /** The upper area where the member wrote the most stories, or null. */
    public Area favouriteArea(int uid) {
        return storiesOf(uid).stream().map(s -> place(s.pid)).filter(Objects::nonNull).map(p -> areaOf(p.hpAreaId))
                .filter(Objects::nonNull).collect(Collectors.groupingBy(a -> a, LinkedHashMap::new, Collectors.counting()))
                .entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }
}
