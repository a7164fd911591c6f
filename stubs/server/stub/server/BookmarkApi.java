// Stand-in for the app's own server, written from the app's calls: a member's bookmark folders
// (title, order) and the places saved in them, under /v1/mem/{uid}/bookmark and
// /v1/hp/{pid}/mem/{uid}/bookmark. Changes need the member's own login.
package stub.server;

import com.google.gson.*;

import java.util.*;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.media;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;
import static stub.server.HotplaceServer.page;

final class BookmarkApi {

    private final Store store;

    BookmarkApi(Store store) {
        this.store = store;
    }

    /** GET /v1/mem/{uid}/bookmark/places?preCnt : the folders in order, each with its first preCnt places (4 if absent). */
    synchronized JsonObject folders(HotplaceServer.Req r) {
        Store.Member m = store.member(r.varInt("uid"));
        if (m == null) throw fail(404, 40400, "No such member.");
        int preCnt = r.qInt("preCnt", 4), ord = 0;
        JsonArray list = new JsonArray();
        for (Store.Folder f : m.folders) {
            JsonArray hps = new JsonArray();
            for (int pid : page(f.pids, 0, preCnt)) {
                Store.Place p = store.place(pid);
                hps.add(obj("pid", pid, "img", p == null ? null : media(r, p.img)));
            }
            list.add(obj("bookmarkId", f.bookmarkId, "title", f.title, "ord", ++ord, "hpCnt", f.pids.size(),
                    "hpList", obj("list", hps)));
        }
        return ok(obj("bookmarkCnt", m.folders.size(), "hpCnt", m.bookmarks.size(),
                "bookmarkList", obj("cnt", list.size(), "list", list)));
    }

    /** POST /v1/mem/{uid}/bookmark {title} : a new folder, first in the order. */
    synchronized JsonObject addFolder(HotplaceServer.Req r) {
        Store.Member m = own(r);
        Store.Folder f = new Store.Folder();
        f.title = title(r);
        f.bookmarkId = store.nextFolderId();
        m.folders.add(0, f);
        return ok(obj("bookmarkId", f.bookmarkId, "title", f.title, "ord", 1));
    }

    /** PUT /v1/mem/{uid}/bookmark/ord {bookmarkIds:"id,id,.."} : the member's folders in that order. */
    synchronized JsonObject order(HotplaceServer.Req r) {
        Store.Member m = own(r);
        List<Store.Folder> sorted = new ArrayList<>();
        for (String id : String.valueOf(r.b("bookmarkIds")).split(",")) {
            Store.Folder f = store.folder(m, id.trim());
            if (f == null || sorted.contains(f)) throw fail(400, 40000, "bookmarkIds must list each folder once.");
            sorted.add(f);
        }
        if (sorted.size() != m.folders.size()) throw fail(400, 40000, "bookmarkIds must list each folder once.");
        m.folders = sorted;
        return ok(new JsonObject());
    }

    /** PUT /v1/mem/{uid}/bookmark/{bookmarkId} {title} : renames the folder. */
    synchronized JsonObject rename(HotplaceServer.Req r) {
        folder(r, own(r)).title = title(r);
        return ok(new JsonObject());
    }

    /** DELETE /v1/mem/{uid}/bookmark/{bookmarkId} : the folder and the places in it. */
    synchronized JsonObject deleteFolder(HotplaceServer.Req r) {
        Store.Member m = own(r);
        m.folders.remove(folder(r, m));
        store.syncBookmarks(m);
        return ok(new JsonObject());
    }

    /** GET /v1/mem/{uid}/bookmark/{bookmarkId}/places?idx&limit : the folder's places, newest first. */
    synchronized JsonObject places(HotplaceServer.Req r) {
        Store.Member m = store.member(r.varInt("uid"));
        if (m == null) throw fail(404, 40400, "No such member.");
        Store.Folder f = folder(r, m);
        Store.Member viewer = store.member(r.viewer(store));
        JsonArray list = new JsonArray();
        for (int pid : page(f.pids, r.qInt("idx", 0), r.qInt("limit", 20))) {
            Store.Place p = store.place(pid);
            if (p == null) continue;
            list.add(obj("pid", p.pid, "pname", p.pname, "cmt", p.cmt, "addr", p.addr, "hpSchCate", p.hpSchCate,
                    "mcate", p.mcate, "score", p.score, "bestOrd", p.bestOrd > 0 ? p.bestOrd : null,
                    "rpCnt", store.reviewCount(pid), "likeCnt", store.likeCount(pid), "viewCnt", p.viewCnt,
                    "bookmarkCnt", store.bookmarkCount(pid), "callCnt", 0,
                    "likeYn", viewer != null && viewer.likePlaces.contains(pid) ? "Y" : "N",
                    "bookmarkYn", viewer != null && viewer.bookmarks.contains(pid) ? "Y" : "N",
                    "img", media(r, p.img)));
        }
        return ok(obj("cnt", f.pids.size(), "list", list));
    }

    /** DELETE /v1/mem/{uid}/bookmark/{bookmarkId}/places {deleteHpList:[pid,..]} : removes those places. */
    synchronized JsonObject removePlaces(HotplaceServer.Req r) {
        Store.Member m = own(r);
        Store.Folder f = folder(r, m);
        JsonElement pids = r.body().get("deleteHpList");
        if (pids == null || !pids.isJsonArray()) throw fail(400, 40000, "deleteHpList is required.");
        pids.getAsJsonArray().forEach(pid -> f.pids.remove(Integer.valueOf(pid.getAsInt())));
        store.syncBookmarks(m);
        return ok(new JsonObject());
    }

    /** PUT /v1/mem/{uid}/bookmark/{bookmarkId}/places {toBookmarkId, pid} : moves the place to the other folder. */
    synchronized JsonObject move(HotplaceServer.Req r) {
        Store.Member m = own(r);
        Store.Folder from = folder(r, m), to = store.folder(m, String.valueOf(r.b("toBookmarkId")));
        Integer pid = Integer.valueOf(r.body().has("pid") ? r.body().get("pid").getAsInt() : 0);
        if (to == null) throw fail(400, 40000, "Choose the folder to move to.");
        if (!from.pids.contains(pid)) throw fail(404, 40400, "The place is not in this folder.");
        from.pids.remove(pid);
        if (!to.pids.contains(pid)) to.pids.add(0, pid);
        return ok(obj("bookmarkId", to.bookmarkId, "pid", pid));
    }

    /** PUT /v1/hp/{pid}/mem/{uid}/bookmark {bookmarkId} : saves the place in the folder; a folder holds a place once. */
    synchronized JsonObject add(HotplaceServer.Req r) {
        Store.Member m = own(r);
        Store.Place p = store.place(r.varInt("pid"));
        Store.Folder f = store.folder(m, String.valueOf(r.b("bookmarkId")));
        if (p == null) throw fail(404, 40400, "No such place.");
        if (f == null) throw fail(400, 40000, "Choose a folder.");
        if (!f.pids.contains(p.pid)) f.pids.add(0, p.pid);
        store.syncBookmarks(m);
        return ok(obj("bookmarkId", f.bookmarkId, "pid", p.pid));
    }

    /** The member of the path, who must be the caller. */
    private Store.Member own(HotplaceServer.Req r) {
        Store.Member m = store.member(r.varInt("uid"));
        if (m == null) throw fail(404, 40400, "No such member.");
        if (r.viewer(store) != m.uid) throw fail(401, 40100, "Please log in.");
        return m;
    }

    private Store.Folder folder(HotplaceServer.Req r, Store.Member m) {
        Store.Folder f = store.folder(m, r.path().group("bookmarkId"));
        if (f == null) throw fail(404, 40400, "No such folder.");
        return f;
    }

    private static String title(HotplaceServer.Req r) {
        String title = r.b("title");
        if (title == null || title.isBlank()) throw fail(400, 40000, "Enter the folder name.");
        return title.trim();
    }
}
