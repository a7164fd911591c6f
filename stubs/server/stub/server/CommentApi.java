// Stand-in for the app's own server, written from the app's calls: the magazine page the app shows in
// its web view (GET /theme/magazine/{mid}), its comments (GET, POST, DELETE /v1/magazine/{mid}/...comment)
// and reports (legacy GET /v1/code/REPORT_CODE, POST /v1/report).
package stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.legacyOk;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;
import static stub.server.HotplaceServer.page;

final class CommentApi {

    private final Store store;

    CommentApi(Store store) {
        this.store = store;
    }

    /** GET /theme/magazine/{mid} (or /hot/magazine/detail.hib?mid={mid}, a magazine post's web link): a plain page with the magazine's title and the link to its comments. */
    void magazinePage(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().toString().replaceAll(".*[/=]", ""); // theme/magazine/{mid} or detail.hib?mid={mid}
        Store.Magazine m = store.magazines.stream().filter(x -> String.valueOf(x.mid).equals(id)).findFirst().orElse(null);
        String html = m == null ? "<html><body>Not found</body></html>"
                : "<html><body><h1>" + m.title + "</h1><p>" + m.titleExt + "</p><a href=\"seeonweblink://?msgtype=magazinecomment&mid="
                + m.mid + "\">" + comments(m.mid).size() + "</a></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(m == null ? 404 : 200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** GET /v1/magazine/{mid}/comment?idx&limit: newest first, with the total count. */
    JsonObject list(HotplaceServer.Req r) {
        List<Store.Comment> all = comments(magazine(r).mid);
        JsonArray list = new JsonArray();
        for (Store.Comment c : page(all, r.qInt("idx", 0), r.qInt("limit", 20))) {
            Store.Member w = store.member(c.uid);
            list.add(obj("mid", c.mid, "commentId", c.commentId, "contents", c.contents, "writeDt", c.writeDt,
                    "writeUser", w == null ? null : obj("uid", w.uid, "nickname", w.nickname, "photo", w.photo)));
        }
        return ok(obj("cnt", all.size(), "list", list));
    }

    /** POST /v1/magazine/{mid}/mem/{uid}/comment {contents}: by the logged-in member only. */
    JsonObject add(HotplaceServer.Req r) {
        Store.Magazine m = magazine(r);
        int uid = r.viewer(store);
        if (uid == 0 || uid != r.varInt("uid")) throw fail(401, 40100, "Log in first.");
        String contents = r.b("contents");
        if (contents == null || contents.isBlank()) throw fail(400, 40000, "contents is required.");
        Store.Comment c = new Store.Comment();
        synchronized (store.comments) {
            c.commentId = store.comments.stream().mapToInt(x -> x.commentId).max().orElse(0) + 1;
            c.mid = m.mid;
            c.uid = uid;
            c.contents = contents.trim();
            c.writeDt = System.currentTimeMillis() / 1000;
            store.comments.add(c);
        }
        return ok(obj("commentId", c.commentId));
    }

    /** DELETE /v1/magazine/{mid}/comment/{commentId}: the writer's own comment only. */
    JsonObject delete(HotplaceServer.Req r) {
        Store.Comment c = comment(magazine(r).mid, r.varInt("commentId"));
        if (c.uid != r.viewer(store)) throw fail(403, 40300, "Not your comment.");
        store.comments.remove(c);
        return ok(obj());
    }

    /** GET /v1/code/REPORT_CODE (legacy 1600): the report reasons. */
    JsonObject reportCodes(HotplaceServer.Req r) {
        JsonArray list = new JsonArray();
        store.reportCodes.forEach(c -> list.add(obj("code", c.code, "codeDesc", c.codeDesc)));
        return legacyOk("data", obj("list", list));
    }

    /** POST /v1/report {reportType S/R/M/U, targetNo, reportCode, userUnexposedYn, unexposedUid}: by a logged-in member. */
    JsonObject report(HotplaceServer.Req r) {
        int uid = r.viewer(store);
        if (uid == 0) throw fail(401, 40100, "Log in first.");
        String type = r.b("reportType"), code = r.b("reportCode");
        if (!List.of("S", "R", "M", "U").contains(String.valueOf(type))) throw fail(400, 40000, "Bad reportType.");
        if (store.reportCodes.stream().noneMatch(c -> c.code.equals(code))) throw fail(400, 40000, "Bad reportCode.");
        int targetNo = r.body().has("targetNo") ? r.body().get("targetNo").getAsInt() : -1;
        if (!StoryApi.reportable(store, type, targetNo)) throw fail(404, 703, "No such " + type + " " + targetNo + ".");
        Store.Report rep = new Store.Report();
        synchronized (store.reports) {
            rep.reportNo = store.reports.size() + 1;
            rep.uid = uid;
            rep.reportType = type;
            rep.targetNo = targetNo;
            rep.reportCode = code;
            rep.userUnexposedYn = r.b("userUnexposedYn");
            rep.unexposedUid = r.body().has("unexposedUid") ? r.body().get("unexposedUid").getAsInt() : -1;
            store.reports.add(rep);
        }
        return ok(obj("reportNo", rep.reportNo));
    }

    private List<Store.Comment> comments(int mid) {
        List<Store.Comment> found = new ArrayList<>();
        for (Store.Comment c : store.comments) if (c.mid == mid) found.add(c);
        found.sort(Comparator.comparingInt((Store.Comment c) -> c.commentId).reversed());
        return found;
    }

    private Store.Magazine magazine(HotplaceServer.Req r) {
        int mid = r.varInt("mid");
        return store.magazines.stream().filter(m -> m.mid == mid).findFirst()
                .orElseThrow(() -> fail(404, 703, "No such magazine."));
    }

    private Store.Comment comment(int mid, int commentId) {
        return store.comments.stream().filter(c -> c.mid == mid && c.commentId == commentId).findFirst()
                .orElseThrow(() -> fail(404, 703, "No such comment."));
    }
}
