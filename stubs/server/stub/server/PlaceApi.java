// Stand-in for the app's own server, written from the app's calls: areas, banners and the
// place list / map searches of the main screen (GET /v1/hp/area[/info|/{id}], /v1/banner,
// /v1/hp/list, /v1/hp/map).
package stub.server;

import com.google.gson.*;

import java.util.*;
import java.util.function.ToDoubleFunction;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.legacyOk;
import static stub.server.HotplaceServer.media;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;
import static stub.server.HotplaceServer.page;

final class PlaceApi {

    private final Store store;

    PlaceApi(Store store) {
        this.store = store;
    }

    /** GET /v1/hp/area[?lat&lng] : upper areas with their sub-areas, nearest first when lat/lng given. */
    JsonObject areas(HotplaceServer.Req r) {
        Double lat = r.qDouble("lat"), lng = r.qDouble("lng");
        ToDoubleFunction<Store.SubArea> dist = s -> lat == null || lng == null ? 0 : Store.distance(lat, lng, s.lat, s.lng);
        List<Store.Area> areas = new ArrayList<>(store.areas);
        areas.sort(Comparator.comparingDouble(a -> a.list.stream().mapToDouble(dist).min().orElse(0)));
        JsonArray list = new JsonArray();
        for (Store.Area a : areas) {
            JsonArray subs = new JsonArray();
            a.list.stream().sorted(Comparator.comparingDouble(dist)).forEach(s -> subs.add(obj(
                    "hpAreaId", s.hpAreaId, "hpAreaTitle", s.hpAreaTitle, "lat", s.lat, "lng", s.lng, "isPopularYn", s.isPopularYn,
                    "hpCnt", store.places.stream().filter(p -> p.hpAreaId == s.hpAreaId).count())));
            long bestCnt = store.places.stream().filter(p -> p.bestOrd > 0 && store.areaOf(p.hpAreaId) == a).count();
            list.add(obj("upHpAreaId", a.upHpAreaId, "upHpAreaTitle", a.upHpAreaTitle, "bestCnt", bestCnt,
                    "lat", a.lat, "lng", a.lng, "list", subs));
        }
        return ok(obj("cnt", list.size(), "list", list));
    }

    /** GET /v1/hp/area/info?lat&lng : the sub-area nearest to the point. */
    JsonObject nearestArea(HotplaceServer.Req r) {
        Double lat = r.qDouble("lat"), lng = r.qDouble("lng");
        if (lat == null || lng == null) throw fail(400, 40000, "lat and lng are required.");
        Store.SubArea s = store.nearest(lat, lng);
        if (s == null) throw fail(404, 40400, "No area.");
        Store.Area a = store.areaOf(s.hpAreaId);
        return ok(obj("hpAreaId", s.hpAreaId, "upHpAreaId", a.upHpAreaId, "hpAreaTitle", s.hpAreaTitle,
                "dist", (int) Store.distance(lat, lng, s.lat, s.lng), "isForeign", a.isForeign));
    }

    /** GET /v1/hp/area/{hpAreaId} : one sub-area with its upper area's title. */
    JsonObject area(HotplaceServer.Req r) {
        Store.SubArea s = store.subArea(r.varInt("hpAreaId"));
        if (s == null) throw fail(404, 40400, "No such area.");
        Store.Area a = store.areaOf(s.hpAreaId);
        return ok(obj("hpAreaId", s.hpAreaId, "upHpAreaId", a.upHpAreaId, "hpAreaTitle", s.hpAreaTitle,
                "upTitle", a.upHpAreaTitle, "lat", s.lat, "lng", s.lng));
    }

    /** GET /v1/banner?serviceType&area : banners of that service and screen area. */
    JsonObject banners(HotplaceServer.Req r) {
        JsonArray list = new JsonArray();
        store.banners(r.q("serviceType"), r.q("area")).forEach(b -> list.add(banner(r, b)));
        return ok(obj("cnt", list.size(), "list", list));
    }

    static JsonObject banner(HotplaceServer.Req r, Store.Banner b) {
        return obj("bannerId", b.bannerId, "title", b.title, "clickType", b.clickType, "pid", b.pid,
                "tid", b.tid, "url", b.url, "contents", b.contents, "photo", media(r, b.photo));
    }

    /**
     * GET /v1/hp/list (legacy 204): hpArea (sub-area id) and/or dist metres around lat/lng, hpThema (theme list id),
     * hpSchCate (csv), confirmedType=hundred, name (a search keyword in the name, category or menus, or the name of a
     * sub-area: then its places too, as a region search with regionYn=Y), hpYn=N for general (not hot) places, hot
     * places otherwise; sort D distance, P recommended (default), V views, A or S score, R reviews; paging rIdx/rCnt.
     * The map's list sends hpLat/hpLng (the map's centre) without hpArea: the places of the sub-area nearest it.
     */
    JsonObject list(HotplaceServer.Req r) {
        Double lat = r.qDouble("lat"), lng = r.qDouble("lng"), hpLat = r.qDouble("hpLat"), hpLng = r.qDouble("hpLng");
        int hpArea = r.qInt("hpArea", 0), dist = r.qInt("dist", 0), hpThema = r.qInt("hpThema", 0);
        if (hpArea == 0 && hpLat != null && hpLng != null) hpArea = store.nearest(hpLat, hpLng).hpAreaId;
        Set<String> cates = cates(r.q("hpSchCate"));
        boolean hundred = "hundred".equals(r.q("confirmedType"));
        String name = r.q("name");
        int nameArea = 0;
        for (Store.Area a : store.areas) for (Store.SubArea s : a.list) if (s.hpAreaTitle.equals(name)) nameArea = s.hpAreaId;
        boolean general = "N".equals(r.q("hpYn"));
        List<Store.Place> found = new ArrayList<>();
        for (Store.Place p : store.places) {
            if (!cates.isEmpty() && !cates.contains(String.valueOf(p.hpSchCate))) continue;
            if (hundred && !"Y".equals(p.hundredYn)) continue;
            if (general != "N".equals(p.hpYn)) continue;
            if (name != null && !named(p, name) && (nameArea == 0 || p.hpAreaId != nameArea)) continue;
            if (hpThema != 0 && store.themes.stream().flatMap(t -> t.themeList.stream())
                    .noneMatch(i -> i.id == hpThema && i.pids.contains(p.pid))) continue;
            if (hpArea != 0 && p.hpAreaId != hpArea) continue;
            if (dist > 0 && lat != null && lng != null && Store.distance(lat, lng, p.lat, p.lng) > dist) continue;
            found.add(p);
        }
        found.sort(order(r.q("sort"), lat, lng));
        Store.Member me = store.member(r.viewer(store));
        JsonArray list = new JsonArray();
        for (Store.Place p : page(found, r.qInt("rIdx", 0), r.qInt("rCnt", 20))) list.add(place(r, p, lat, lng, me));
        Store.SubArea sub = hpArea != 0 ? store.subArea(hpArea) : lat != null && lng != null ? store.nearest(lat, lng) : null;
        return legacyOk("placeList", obj("totCnt", found.size(), "cnt", list.size(),
                "regionYn", hpArea != 0 || nameArea != 0 ? "Y" : "N", "list", list), "hpAreaMap", areaMap(sub));
    }

    /** GET /v1/hp/map (legacy 1500): places inside polygon="lat lng,..." (+hpSchCate), grouped per sub-area. */
    JsonObject map(HotplaceServer.Req r) {
        List<double[]> ring = new ArrayList<>();
        try {
            for (String point : r.q("polygon").split(",")) {
                String[] xy = point.trim().split("\\s+");
                ring.add(new double[] {Double.parseDouble(xy[0]), Double.parseDouble(xy[1])});
            }
        } catch (RuntimeException e) {
            throw fail(400, 40000, "polygon must be \"lat lng,lat lng,...\".");
        }
        if (ring.size() > 1 && Arrays.equals(ring.get(0), ring.get(ring.size() - 1))) ring.remove(ring.size() - 1);
        if (ring.size() < 3) throw fail(400, 40000, "polygon needs at least 3 points.");
        double cLat = ring.stream().mapToDouble(p -> p[0]).average().orElse(0);
        double cLng = ring.stream().mapToDouble(p -> p[1]).average().orElse(0);
        Set<String> cates = cates(r.q("hpSchCate"));
        JsonArray list = new JsonArray();
        for (Store.Area a : store.areas) {
            for (Store.SubArea s : a.list) {
                List<Store.Place> in = new ArrayList<>();
                for (Store.Place p : store.places)
                    if (p.hpAreaId == s.hpAreaId && (cates.isEmpty() || cates.contains(String.valueOf(p.hpSchCate)))
                            && inside(ring, p.lat, p.lng)) in.add(p);
                if (in.isEmpty()) continue;
                in.sort(order("P", null, null));
                JsonArray pois = new JsonArray();
                for (Store.Place p : in)
                    pois.add(obj("pid", p.pid, "pname", p.pname, "hundredYn", p.hundredYn, "lat", p.lat, "lng", p.lng,
                            "bestOrd", p.bestOrd > 0 ? p.bestOrd : null, "score", p.score,
                            "distance", String.valueOf((int) Store.distance(cLat, cLng, p.lat, p.lng)),
                            "rpCnt", store.reviewCount(p.pid), "menus", String.join(",", p.menus)));
                long bestCnt = in.stream().filter(p -> p.bestOrd > 0).count();
                list.add(obj("center", obj("lat", s.lat, "lng", s.lng), "pois", pois,
                        "bestCnt", bestCnt, "poiCnt", in.size(), "isBest", bestCnt > 0 ? "Y" : "N"));
            }
        }
        return legacyOk("data", obj("list", list), "hpAreaMap", areaMap(store.nearest(cLat, cLng)));
    }

    private JsonObject place(HotplaceServer.Req r, Store.Place p, Double lat, Double lng, Store.Member me) {
        return obj("pid", p.pid, "pname", p.pname, "cmt", p.cmt, "addr", p.addr, "phone", p.phone,
                "hpSchCate", p.hpSchCate, "mcate", p.mcate, "bcateNm", p.bcateNm, "mcateNm", p.mcateNm,
                "hundredYn", p.hundredYn, "score", p.score, "bestYn", p.bestOrd > 0 ? "Y" : "N",
                "bestOrd", p.bestOrd > 0 ? p.bestOrd : null, "rpCnt", store.reviewCount(p.pid),
                "likeCnt", store.likeCount(p.pid), "bookmarkCnt", store.bookmarkCount(p.pid), "viewCnt", p.viewCnt,
                "likeYn", me != null && me.likePlaces.contains(p.pid) ? "Y" : "N",
                "bookmarkYn", me != null && me.bookmarks.contains(p.pid) ? "Y" : "N", "lat", p.lat, "lng", p.lng,
                "dist", lat == null || lng == null ? null : String.valueOf((int) Store.distance(lat, lng, p.lat, p.lng)),
                "img", media(r, p.img), "menus", p.menus);
    }

    private JsonObject areaMap(Store.SubArea s) {
        return s == null ? null
                : obj("upHpAreaId", store.areaOf(s.hpAreaId).upHpAreaId, "hpAreaId", s.hpAreaId, "hpAreaTitle", s.hpAreaTitle);
    }

    private Comparator<Store.Place> order(String sort, Double lat, Double lng) {
        if ("D".equals(sort) && lat != null && lng != null)
            return Comparator.comparingDouble(p -> Store.distance(lat, lng, p.lat, p.lng));
        if ("V".equals(sort)) return Comparator.comparingInt((Store.Place p) -> p.viewCnt).reversed();
        if ("A".equals(sort) || "S".equals(sort)) return Comparator.comparingDouble((Store.Place p) -> p.score).reversed();
        if ("R".equals(sort)) return Comparator.comparingInt((Store.Place p) -> store.reviewCount(p.pid)).reversed();
        return Comparator.comparingInt((Store.Place p) -> p.bestOrd > 0 ? p.bestOrd : Integer.MAX_VALUE)
                .thenComparing(Comparator.comparingDouble((Store.Place p) -> p.score).reversed());
    }

    private static boolean named(Store.Place p, String name) {
        if (p.pname.contains(name) || name.equals(p.bcateNm) || name.equals(p.mcateNm)) return true;
        for (String menu : p.menus) if (menu.contains(name)) return true;
        return false;
    }

    private static Set<String> cates(String csv) {
        Set<String> out = new HashSet<>();
        if (csv != null) for (String c : csv.split(",")) if (!c.isBlank()) out.add(c.trim());
        return out;
    }

    /** Ray casting; ring points are {lat, lng}. */
    private static boolean inside(List<double[]> ring, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double[] a = ring.get(i), b = ring.get(j);
            if ((a[0] > lat) != (b[0] > lat) && lng < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1]) in = !in;
        }
        return in;
    }
}
