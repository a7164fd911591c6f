// Stand-in for the app's own server, written from the app's calls: the place recommendation
// flow (GET /v1/hp/place/list, GET /v1/hp/{pid}, POST /v1/hp/{pid}/mem/{uid}/recommend) and the
// image upload (POST /v1/img/upload, multipart part "imgFile"), which keeps the file and answers
// its name, and the profile photo made from an upload (PUT /v1/mem/{uid}/profile/img).
package stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.legacyOk;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;
import static stub.server.HotplaceServer.page;

final class RecommendApi {

    private final Store store;

    RecommendApi(Store store) {
        this.store = store;
    }

    /** A hot place ("H", cannot be recommended again) or another store ("P"). */
    private static final class Found {
        final Store.Place p;
        final String type;

        Found(Store.Place p, String type) {
            this.p = p;
            this.type = type;
        }
    }

    private Found find(int pid) {
        Store.Place p = store.place(pid);
        if (p != null) return new Found(p, "H");
        return store.stores.stream().filter(s -> s.pid == pid).findFirst().map(s -> new Found(s, "P")).orElse(null);
    }

    /** GET /v1/hp/place/list?lat&lng&pname&idx&limit : hot places and stores, nearest first, name containing pname. */
    JsonObject list(HotplaceServer.Req r) {
        Double lat = r.qDouble("lat"), lng = r.qDouble("lng");
        String pname = r.q("pname");
        List<Found> found = new ArrayList<>();
        for (Store.Place p : store.places) found.add(new Found(p, "H"));
        for (Store.Place p : store.stores) found.add(new Found(p, "P"));
        found.removeIf(f -> pname != null && !f.p.pname.contains(pname));
        if (lat != null && lng != null)
            found.sort(Comparator.comparingDouble(f -> Store.distance(lat, lng, f.p.lat, f.p.lng)));
        JsonArray list = new JsonArray();
        for (Found f : page(found, r.qInt("idx", 0), r.qInt("limit", 20))) list.add(place(f, lat, lng));
        return ok(obj("totCnt", found.size(), "cnt", list.size(), "list", list));
    }

    /** GET /v1/hp/{pid}?lat&lng : one place or store. */
    JsonObject detail(HotplaceServer.Req r) {
        Found f = find(r.varInt("pid"));
        if (f == null) throw fail(404, 40400, "No such place.");
        JsonObject o = place(f, r.qDouble("lat"), r.qDouble("lng"));
        o.addProperty("bcateNm", f.p.bcateNm);
        o.addProperty("mcateNm", f.p.mcateNm);
        o.addProperty("cmt", f.p.cmt);
        return ok(o);
    }

    private static JsonObject place(Found f, Double lat, Double lng) {
        Store.Place p = f.p;
        return obj("pid", p.pid, "pname", p.pname, "type", f.type, "bcate", p.hpSchCate, "mcate", p.mcate,
                "cateNm", p.mcateNm, "addr", p.addr, "phone", p.phone, "lat", p.lat, "lng", p.lng,
                "dist", lat == null || lng == null ? null : (int) Store.distance(lat, lng, p.lat, p.lng));
    }

    /**
     * POST /v1/hp/{pid}/mem/{uid}/recommend {contents, imgNm: "a.jpg,b.jpg"} : the logged-in member's
     * recommendation of a store (pid 0: a place not yet listed, named in the contents); the images
     * must be uploaded ones.
     */
    JsonObject recommend(HotplaceServer.Req r) {
        int pid = r.varInt("pid"), uid = r.varInt("uid");
        if (uid == 0 || r.viewer(store) != uid) throw fail(401, 40100, "Log in first.");
        if (pid != 0 && find(pid) == null) throw fail(404, 40400, "No such place.");
        if (pid != 0 && "H".equals(find(pid).type)) throw fail(400, 40001, "Already a hot place.");
        String contents = r.b("contents");
        if (contents == null || contents.isBlank()) throw fail(400, 40000, "contents is required.");
        List<String> imgs = new ArrayList<>();
        if (r.b("imgNm") != null) for (String n : r.b("imgNm").split(",")) {
            if (!store.uploads.containsKey(n)) throw fail(400, 40002, "Unknown image: " + n);
            imgs.add(n);
        }
        Store.Recommend rec = new Store.Recommend();
        rec.recommendId = store.recommends.size() + 1;
        rec.pid = pid;
        rec.uid = uid;
        rec.contents = contents;
        rec.imgs = imgs;
        store.recommends.add(rec);
        return ok(obj("recommendId", rec.recommendId));
    }

    /** PUT /v1/mem/{uid}/profile/img {imgNm} : an uploaded image becomes the logged-in member's photo. */
    JsonObject profileImage(HotplaceServer.Req r) {
        int uid = r.varInt("uid");
        Store.Member m = store.member(uid);
        if (m == null || r.viewer(store) != uid) throw fail(401, 40100, "Log in first.");
        byte[] file = r.b("imgNm") == null ? null : store.uploads.get(r.b("imgNm"));
        if (file == null) throw fail(400, 40002, "Unknown image: " + r.b("imgNm"));
        Store.Media photo = new Store.Media();
        photo.path = "/mem/profile";
        photo.imgNm = r.b("imgNm");
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(file));
            if (image != null) {
                photo.width = image.getWidth();
                photo.height = image.getHeight();
            }
        } catch (IOException e) {
            throw fail(400, 40003, "Not an image.");
        }
        m.photo = photo;
        return ok(obj("img", photo));
    }

    /** POST /v1/img/upload (multipart, file part "imgFile"): keeps the file, answers {result:{code:"000"}, imgNm}. */
    void upload(HttpExchange ex) throws IOException {
        JsonObject out;
        int status = 200;
        try {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int at = type.indexOf("boundary=");
            if (!"POST".equals(ex.getRequestMethod()) || at < 0) throw fail(400, 40000, "multipart POST expected.");
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String dash = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
            int part = text.indexOf("name=\"imgFile\"");
            if (part < 0) throw fail(400, 40000, "imgFile is required.");
            int head = text.lastIndexOf(dash, part);
            int start = text.indexOf("\r\n\r\n", part) + 4, end = text.indexOf("\r\n" + dash, start);
            if (start < 4 || end < 0) throw fail(400, 40000, "Bad multipart body.");
            String headers = text.substring(head, start);
            String ext = headers.matches("(?s).*filename=\"[^\"]*\\.gif\".*") ? ".gif" : ".jpg";
            String name = "u" + (store.uploads.size() + 1) + "_" + System.currentTimeMillis() + ext;
            store.uploads.put(name, Arrays.copyOfRange(body, start, end));
            out = legacyOk("imgNm", name);
        } catch (HotplaceServer.ApiError e) {
            status = e.status;
            out = obj("errorCode", e.code, "message", e.getMessage());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
