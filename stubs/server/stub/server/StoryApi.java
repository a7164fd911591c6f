// Stand-in for the app's own server, written from the app's calls: members' stories (reviews) and what
// members do with them and with each other: likes, reads, replies, follows, the my-page lists built
// from them (/v1/mem/{uid}/reviews, like/place/list, like/reviews, follower, following, /v1/story/...),
// and the images and videos the app loads and saves (/img/{folder}/{name}, /mov{path}/ori/{movNm}).
package stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.legacyOk;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;
import static stub.server.HotplaceServer.page;

final class StoryApi {

    private final Store store;

    StoryApi(Store store) {
        this.store = store;
    }

    /**
     * GET /v1/mem/{uid}/reviews?tid&followYn&idx&limit : one story by tid, or the member's stories
     * (followYn Y: those of the members they follow), newest first.
     */
    synchronized JsonObject reviews(HotplaceServer.Req r) {
        Store.Member viewer = store.member(r.viewer(store));
        List<Store.Story> found;
        if (r.q("tid") != null) {
            found = List.of(story(r.qInt("tid", 0)));
        } else {
            Store.Member m = member(r.varInt("uid"));
            found = store.stories.stream().filter(s -> "Y".equals(r.q("followYn")) ? m.following.contains(s.uid) : s.uid == m.uid)
                    .sorted(Comparator.comparingLong((Store.Story s) -> s.writeDtTs).reversed()).collect(Collectors.toList());
        }
        JsonArray list = new JsonArray();
        page(found, r.qInt("idx", 0), r.qInt("limit", 20)).forEach(s -> list.add(story(s, viewer)));
        return ok(obj("cnt", found.size(), "list", list));
    }

    /**
     * GET /v1/mem/{uid}/like/place/list?lat&lng&ord&followYn&idx&limit : the places the member liked (followYn Y:
     * those liked by the members they follow, with the liker's nickname), latest like first or nearest first.
     */
    synchronized JsonObject likedPlaces(HotplaceServer.Req r) {
        Double lat = r.qDouble("lat"), lng = r.qDouble("lng");
        List<Map.Entry<Store.Member, Store.Place>> likes = whose(r).flatMap(m -> m.likePlaces.stream()
                .map(store::place).filter(Objects::nonNull).map(p -> Map.entry(m, p))).collect(Collectors.toList());
        if ("dist".equals(r.q("ord")) && lat != null && lng != null)
            likes.sort(Comparator.comparingDouble(e -> Store.distance(lat, lng, e.getValue().lat, e.getValue().lng)));
        JsonArray list = new JsonArray();
        for (Map.Entry<Store.Member, Store.Place> e : page(likes, r.qInt("idx", 0), r.qInt("limit", 20))) {
            Store.Place p = e.getValue();
            list.add(obj("pid", p.pid, "bestOrd", p.bestOrd, "cmt", p.cmt, "score", p.score, "pname", p.pname,
                    "nickname", e.getKey().nickname, "photo", p.img,
                    "dist", lat == null || lng == null ? null : (int) Store.distance(lat, lng, p.lat, p.lng)));
        }
        return ok(obj("cnt", likes.size(), "list", list));
    }

    /** GET /v1/mem/{uid}/like/reviews?followYn&idx&limit : the stories the member (or those they follow) liked. */
    synchronized JsonObject likedReviews(HotplaceServer.Req r) {
        Store.Member viewer = store.member(r.viewer(store));
        List<Map.Entry<Store.Member, Store.Story>> likes = whose(r).flatMap(m -> m.likeStories.stream()
                .map(this::storyOrNull).filter(Objects::nonNull).map(s -> Map.entry(m, s))).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (Map.Entry<Store.Member, Store.Story> e : page(likes, r.qInt("idx", 0), r.qInt("limit", 20))) {
            JsonObject s = story(e.getValue(), viewer);
            s.addProperty("nickname", e.getKey().nickname);
            s.addProperty("writeDt", new SimpleDateFormat("yyyy.MM.dd").format(new Date(e.getValue().writeDtTs * 1000)));
            list.add(s);
        }
        return ok(obj("cnt", likes.size(), "list", list));
    }

    /** PUT (PATCH) /v1/story/{tid}/mem/{uid}/like : the logged-in member likes the story, or takes the like back. */
    synchronized JsonObject like(HotplaceServer.Req r) {
        Store.Story s = story(r.varInt("tid"));
        Store.Member m = self(r);
        if (!m.likeStories.remove(Integer.valueOf(s.tid))) m.likeStories.add(0, s.tid);
        return ok(obj("likeYn", m.likeStories.contains(s.tid) ? "Y" : "N", "likeCnt", likeCount(s)));
    }

    /** GET /v1/story/{tid}/like/mem/list?idx&limit : the members who liked the story. */
    synchronized JsonObject likers(HotplaceServer.Req r) {
        int tid = story(r.varInt("tid")).tid;
        return users(store.members.stream().filter(m -> m.likeStories.contains(tid)).collect(Collectors.toList()), r);
    }

    /** PUT /v1/story/{tid}/mem/{uid}/read : the logged-in member has read the story. */
    synchronized JsonObject read(HotplaceServer.Req r) {
        Store.Story s = story(r.varInt("tid"));
        Store.Member m = self(r);
        if (!s.readers.contains(m.uid)) s.readers.add(m.uid);
        return ok(obj("readCnt", s.readers.size()));
    }

    /** GET /v1/story/{tid}/reply?serviceType&ridx&rcnt : the story's replies, oldest first. */
    synchronized JsonObject replies(HotplaceServer.Req r) {
        List<Store.Reply> all = replies(story(r.varInt("tid")).tid);
        JsonArray list = new JsonArray();
        for (Store.Reply x : page(all, r.qInt("ridx", 0), r.qInt("rcnt", 20)))
            list.add(obj("tid", x.tid, "upTid", x.upTid, "contents", x.contents, "writeDtTs", x.writeDtTs,
                    "user", user(store.member(x.uid))));
        return ok(obj("cnt", all.size(), "list", list));
    }

    /** POST /v1/story/{tid}/mem/{uid}/comment {contents} : a reply by the logged-in member. */
    synchronized JsonObject reply(HotplaceServer.Req r) {
        Store.Story s = story(r.varInt("tid"));
        Store.Member m = self(r);
        String contents = r.b("contents");
        if (contents == null || contents.isBlank()) throw fail(400, 40000, "contents is required.");
        Store.Reply x = new Store.Reply();
        x.tid = store.replies.stream().mapToInt(y -> y.tid).max().orElse(8000) + 1;
        x.upTid = s.tid;
        x.uid = m.uid;
        x.contents = contents.trim();
        x.writeDtTs = System.currentTimeMillis() / 1000;
        store.replies.add(x);
        return ok(obj("tid", x.tid));
    }

    /** DELETE /v1/story/{uid}/comment/{tid} : the logged-in member deletes their own reply. */
    synchronized JsonObject deleteReply(HotplaceServer.Req r) {
        Store.Member m = self(r);
        int tid = r.varInt("tid");
        Store.Reply x = store.replies.stream().filter(y -> y.tid == tid).findFirst().orElseThrow(() -> fail(404, 703, "No such reply."));
        if (x.uid != m.uid) throw fail(403, 40300, "Not your reply.");
        store.replies.remove(x);
        return ok(new JsonObject());
    }

    /** DELETE /v1/story/{tid} : the writer deletes the story, with its replies and likes. */
    synchronized JsonObject delete(HotplaceServer.Req r) {
        Store.Story s = story(r.varInt("tid"));
        if (s.uid != r.viewer(store)) throw fail(403, 40300, "Not your story.");
        store.stories.remove(s);
        store.replies.removeIf(x -> x.upTid == s.tid);
        store.members.forEach(m -> m.likeStories.remove(Integer.valueOf(s.tid)));
        return ok(new JsonObject());
    }

    /** GET /v1/story/media?mUid&idx&limit : the photos of the member's stories, newest story first. */
    synchronized JsonObject photos(HotplaceServer.Req r) {
        List<JsonObject> all = photosOf(r.qInt("mUid", 0));
        JsonArray list = new JsonArray();
        page(all, r.qInt("idx", 0), r.qInt("limit", 21)).forEach(list::add);
        return ok(obj("cnt", all.size(), "list", list));
    }

    /** POST /v1/story/media (form mUid, rIdx, rCnt) : the photo slider's next page of the same photos, as mediaList. */
    synchronized JsonObject photosLegacy(HotplaceServer.Req r) {
        return legacyOk("mediaList", obj("list", page(photosOf(r.qInt("mUid", 0)), r.qInt("rIdx", 0), r.qInt("rCnt", 20))));
    }

    private List<JsonObject> photosOf(int uid) {
        return store.stories.stream().filter(s -> s.uid == uid)
                .sorted(Comparator.comparingLong((Store.Story s) -> s.writeDtTs).reversed())
                .flatMap(s -> s.photos.stream().map(p -> obj("uid", s.uid, "contents", s.contents, "tid", s.tid, "img", p)))
                .collect(Collectors.toList());
    }

    /** POST /v1/mem/{uid}/follow/{fid} : the logged-in member follows another. */
    synchronized JsonObject follow(HotplaceServer.Req r) {
        Store.Member m = self(r), f = member(r.varInt("fid"));
        if (f.uid == m.uid) throw fail(400, 40000, "You cannot follow yourself.");
        if (m.following.contains(f.uid)) throw fail(400, 300, "Already following.");
        m.following.add(0, f.uid);
        return ok(new JsonObject());
    }

    /** DELETE /v1/mem/{uid}/follow/{fid} : the logged-in member stops following another. */
    synchronized JsonObject unfollow(HotplaceServer.Req r) {
        Store.Member m = self(r);
        if (!m.following.remove(Integer.valueOf(r.varInt("fid")))) throw fail(400, 40000, "Not following.");
        return ok(new JsonObject());
    }

    /** GET /v1/mem/{uid}/follower?idx&limit : the members who follow this one. */
    synchronized JsonObject followers(HotplaceServer.Req r) {
        return users(store.followers(member(r.varInt("uid")).uid), r);
    }

    /** GET /v1/mem/{uid}/following?idx&limit : the members this one follows. */
    synchronized JsonObject following(HotplaceServer.Req r) {
        return users(member(r.varInt("uid")).following.stream().map(store::member).filter(Objects::nonNull).collect(Collectors.toList()), r);
    }

    /** Whether a report's target exists: S story, R story reply, M magazine comment, U member. */
    static boolean reportable(Store store, String type, int targetNo) {
        switch (type) {
            case "S": return store.stories.stream().anyMatch(s -> s.tid == targetNo);
            case "R": return store.replies.stream().anyMatch(x -> x.tid == targetNo);
            case "M": return store.comments.stream().anyMatch(c -> c.commentId == targetNo);
            default: return store.member(targetNo) != null;
        }
    }

    /** GET /img/{folder}/{name}: an uploaded image, or the picture of a medium the data names, drawn at its size. */
    void image(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String folder = parts.length > 3 ? parts[parts.length - 2] : "", name = parts[parts.length - 1];
        byte[] bytes = store.uploads.get(name);
        if (bytes == null) {
            Store.Media m = store.media().filter(x -> name.equals(x.imgNm) && x.path.endsWith("/" + folder))
                    .findFirst().orElse(null);
            if (m != null) {
                BufferedImage img = new BufferedImage(Math.max(1, m.width), Math.max(1, m.height), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(new Color(name.hashCode() & 0xffffff));
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "jpg", out);
                bytes = out.toByteArray();
            }
        }
        send(ex, name.endsWith(".gif") ? "image/gif" : "image/jpeg", bytes);
    }

    /** GET /mov{path}/ori/{movNm}: the video of a medium the data names, its file beside the data file. */
    void video(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Store.Media m = store.media().filter(x -> path.equals("/mov" + x.path + "/ori/" + x.movNm))
                .findFirst().orElse(null);
        try (InputStream in = m == null ? null : Store.class.getResourceAsStream("/" + m.movNm)) {
            send(ex, "video/mp4", in == null ? null : in.readAllBytes());
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (bytes != null) os.write(bytes);
        }
    }

    /** The story as the list parsers read it, seen by the viewer (likeYn, rpYn, readYn). */
    private JsonObject story(Store.Story s, Store.Member viewer) {
        Store.Place p = store.place(s.pid);
        List<Store.Reply> replies = replies(s.tid);
        JsonArray photo = new JsonArray();
        s.photos.forEach(m -> photo.add(obj("img", m)));
        return obj("tid", s.tid, "uid", s.uid, "pid", s.pid, "serviceType", "S", "contents", s.contents,
                "storyContents", s.contents, "writeDtTs", s.writeDtTs, "score", s.score,
                "likeCnt", likeCount(s), "rpCnt", replies.size(), "readCnt", s.readers.size(),
                "likeYn", yn(viewer != null && viewer.likeStories.contains(s.tid)),
                "rpYn", yn(viewer != null && replies.stream().anyMatch(x -> x.uid == viewer.uid)),
                "readYn", yn(viewer != null && s.readers.contains(viewer.uid)),
                "place", p == null ? null : obj("pid", p.pid, "pname", p.pname, "cmt", p.cmt, "score", p.score, "photo", p.img),
                "user", user(store.member(s.uid)), "photo", photo);
    }

    private JsonObject users(List<Store.Member> all, HotplaceServer.Req r) {
        JsonArray list = new JsonArray();
        page(all, r.qInt("idx", 0), r.qInt("limit", 20)).forEach(m -> list.add(user(m)));
        return ok(obj("cnt", all.size(), "list", list));
    }

    private static JsonObject user(Store.Member m) {
        return m == null ? null : obj("uid", m.uid, "level", m.level, "nickname", m.nickname, "siksinYn", "N",
                "siksinerYn", "N", "img", m.photo);
    }

    /** The member of the path and, with followYn Y, the members they follow instead. */
    private Stream<Store.Member> whose(HotplaceServer.Req r) {
        Store.Member m = member(r.varInt("uid"));
        return "Y".equals(r.q("followYn")) ? m.following.stream().map(store::member).filter(Objects::nonNull) : Stream.of(m);
    }

    private int likeCount(Store.Story s) {
        return (int) store.members.stream().filter(m -> m.likeStories.contains(s.tid)).count();
    }

    private List<Store.Reply> replies(int tid) {
        return store.replies.stream().filter(x -> x.upTid == tid).sorted(Comparator.comparingInt(x -> x.tid)).collect(Collectors.toList());
    }

    private Store.Story storyOrNull(int tid) {
        return store.stories.stream().filter(s -> s.tid == tid).findFirst().orElse(null);
    }

    private Store.Story story(int tid) {
        Store.Story s = storyOrNull(tid);
        if (s == null) throw fail(404, 703, "No such story.");
        return s;
    }

    private Store.Member member(int uid) {
        Store.Member m = store.member(uid);
        if (m == null) throw fail(404, 701, "No such member.");
        return m;
    }

    /** The logged-in member, who must be the {uid} of the path. */
    private Store.Member self(HotplaceServer.Req r) {
        int uid = r.viewer(store);
        if (uid == 0 || uid != r.varInt("uid")) throw fail(401, 40100, "Log in first.");
        return member(uid);
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }
}
