// Stand-in for the app's own server, written from the app's calls: the magazine screen
// (GET /v1/magazine/main, /v1/magazine/magazineList, /v1/magazine/editorList, /v1/magazine/groupList).
package stub.server;

import com.google.gson.*;

import java.util.*;

import static stub.server.HotplaceServer.legacyOk;
import static stub.server.HotplaceServer.media;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;
import static stub.server.HotplaceServer.page;

final class MagazineApi {

    private final Store store;

    MagazineApi(Store store) {
        this.store = store;
    }

    /**
     * GET /v1/magazine/main (legacy request 312): best magazines (bIdx/bLimit), newest magazines
     * (mIdx/mLimit), themes (tIdx/tLimit) and the banners of serviceType / areaType.
     */
    JsonObject main(HotplaceServer.Req r) {
        List<Store.Magazine> best = new ArrayList<>();
        for (Store.Magazine m : newest()) if ("Y".equals(m.bestYn)) best.add(m);
        JsonArray bestList = new JsonArray();
        for (Store.Magazine m : page(best, r.qInt("bIdx", 0), r.qInt("bLimit", 5)))
            bestList.add(obj("mid", m.mid, "img", media(r, m.img)));
        JsonArray themes = new JsonArray();
        for (Store.Theme t : page(store.themes, r.qInt("tIdx", 0), r.qInt("tLimit", 50))) {
            JsonArray items = new JsonArray();
            for (Store.ThemeItem i : t.themeList)
                items.add(obj("id", i.id, "hpThemaId", t.hpThemaId, "title", i.title, "cmt", i.cmt));
            themes.add(obj("hpThemaId", t.hpThemaId, "title", t.title, "cmt", t.cmt, "img", media(r, t.img),
                    "imgBg", media(r, t.imgBg), "themeList", obj("list", items)));
        }
        JsonArray banners = new JsonArray();
        for (Store.Banner b : store.banners(r.q("serviceType"), r.q("areaType"))) banners.add(PlaceApi.banner(r, b));
        return legacyOk("data", obj(
                "bestInfo", obj("list", bestList),
                "magazineInfo", obj("list", items(r, page(newest(), r.qInt("mIdx", 0), r.qInt("mLimit", 20)))),
                "themeInfo", obj("list", themes),
                "bannerInfo", obj("list", banners)));
    }

    /** GET /v1/magazine/magazineList (legacy request 711): filters mtypeId, eid, mgroupId, keywords; paging mIdx/mCnt. */
    JsonObject list(HotplaceServer.Req r) {
        int mtypeId = r.qInt("mtypeId", 0);
        String eid = r.q("eid"), mgroupId = r.q("mgroupId"), keywords = r.q("keywords");
        List<Store.Magazine> found = new ArrayList<>();
        for (Store.Magazine m : newest()) {
            if (mtypeId > 0 && m.mtypeId != mtypeId) continue;
            if (eid != null && !eid.equals(m.eid)) continue;
            if (mgroupId != null && !mgroupId.equals(m.mgroupId)) continue;
            if (keywords != null && !matches(m, keywords)) continue;
            found.add(m);
        }
        return legacyOk("data", obj("list", items(r, page(found, r.qInt("mIdx", 0), r.qInt("mCnt", 20)))));
    }

    /** GET /v1/magazine/editorList?ridx&rcnt. */
    JsonObject editors(HotplaceServer.Req r) {
        JsonArray list = new JsonArray();
        for (Store.Editor e : page(store.editors, r.qInt("ridx", 0), r.qInt("rcnt", 100)))
            list.add(obj("eid", e.eid, "nickname", e.nickname));
        return ok(obj("list", list));
    }

    /** GET /v1/magazine/groupList?mtypeId&ridx&rcnt (mtypeId 0 = all types). */
    JsonObject groups(HotplaceServer.Req r) {
        int mtypeId = r.qInt("mtypeId", 0);
        List<Store.Group> found = new ArrayList<>();
        for (Store.Group g : store.groups) if (mtypeId <= 0 || g.mtypeId == mtypeId) found.add(g);
        JsonArray list = new JsonArray();
        for (Store.Group g : page(found, r.qInt("ridx", 0), r.qInt("rcnt", 100)))
            list.add(obj("mgroupId", g.mgroupId, "title", g.title));
        return ok(obj("list", list));
    }

    private List<Store.Magazine> newest() {
        List<Store.Magazine> all = new ArrayList<>(store.magazines);
        all.sort(Comparator.comparingInt((Store.Magazine m) -> m.mid).reversed());
        return all;
    }

    private JsonArray items(HotplaceServer.Req r, List<Store.Magazine> magazines) {
        JsonArray list = new JsonArray();
        for (Store.Magazine m : magazines) {
            Store.Group g = store.groups.stream().filter(x -> x.mgroupId.equals(m.mgroupId)).findFirst().orElse(null);
            list.add(obj("mid", m.mid, "mtypeId", m.mtypeId, "title", m.title, "titleExt", m.titleExt,
                    "chapter", m.chapter, "mgroupTitle", g == null ? null : g.title, "img", media(r, m.img),
                    "mgroupImg", g == null ? null : media(r, g.img)));
        }
        return list;
    }

    /** Every word of the query occurs in the title, titleExt or keywords. */
    private static boolean matches(Store.Magazine m, String query) {
        String text = String.join(" ", String.valueOf(m.title), String.valueOf(m.titleExt), String.valueOf(m.keywords));
        for (String word : query.trim().split("\\s+")) if (!text.contains(word)) return false;
        return true;
    }
}
