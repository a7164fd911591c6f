// The place page the app opens in its web view (ActWebView on "P/{pid}"): a plain HTML page of
// the place from the store, with its stories and their replies, each with the app's report link.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class PlacePage {

    private final Store store;

    PlacePage(Store store) {
        this.store = store;
    }

    /** GET /P/{pid} : the place's name, category, comment, address and phone; 404 for no such place. */
    void serve(HttpExchange ex) throws IOException {
        Store.Place p = null;
        try {
            p = store.place(Integer.parseInt(ex.getRequestURI().getPath().replaceAll("^/+P/", "")));
        } catch (NumberFormatException e) {
            // not a place id
        }
        String html = p == null ? "<html><body><h1>Not found</h1></body></html>"
                : "<html><head><meta charset=\"utf-8\"><title>" + esc(p.pname) + "</title></head><body><h1>" + esc(p.pname)
                + "</h1><p>" + esc(p.bcateNm) + " · " + esc(p.mcateNm) + "</p><p>" + esc(p.cmt) + "</p><p>" + esc(p.addr)
                + "</p><p>" + esc(p.phone) + "</p>" + reviews(p.pid) + links(p) + "</body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(p == null ? 404 : 200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The place's stories, newest first, each with its replies; every one with the app's report link. */
    private String reviews(int pid) {
        StringBuilder html = new StringBuilder();
        store.stories.stream().filter(s -> s.pid == pid).sorted((a, b) -> Long.compare(b.writeDtTs, a.writeDtTs)).forEach(s -> {
            html.append("<div><p>").append(esc(s.contents)).append("</p>").append(report("reportS", s.tid, s.uid));
            store.replies.stream().filter(x -> x.upTid == s.tid)
                    .forEach(x -> html.append("<p>").append(esc(x.contents)).append("</p>").append(report("reportR", x.tid, x.uid)));
            html.append("</div>");
        });
        return html.toString();
    }

    private static String report(String type, int targetNo, int uid) {
        return "<a href=\"seeonweblink://?msgtype=" + type + "&targetNo=" + targetNo + "&unexposedUid=" + uid + "\">report</a>";
    }

    /** The page's app links, which the app's web view handles: share the place, bookmark it, navigate to it. */
    private static String links(Store.Place p) {
        String name = URLEncoder.encode(p.pname, StandardCharsets.UTF_8);
        return "<a href=\"seeonweblink://msgtype=share&pid=" + p.pid + "\">share</a>"
                + "<a href=\"seeonweblink://msgtype=bookmark&pid=" + p.pid + "&pname=" + name + "\">bookmark</a>"
                + "<a href=\"seeonweblink://msgtype=navigation&pname=" + name + "&lat=" + p.lat + "&lng=" + p.lng + "\">navigation</a>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
