// The terms pages the app opens in its web view (ActWebView on ServerChooser.getUrls(90..93),
// R.string TERMS_URL1..5 = "terms/{service,privacy,location,marketing}"): a plain HTML page each.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class TermsPage {

    private static final Map<String, String> TITLES = Map.of("service", "Terms of service", "privacy", "Privacy policy",
            "location", "Location terms", "marketing", "Marketing consent");

    /** GET /terms/{name}: the page with that terms' title; 404 for another name. */
    void serve(HttpExchange ex) throws IOException {
        String title = TITLES.get(ex.getRequestURI().getPath().replaceAll("^/+terms/", ""));
        String html = "<html><head><meta charset=\"utf-8\"></head><body><h1>" + (title == null ? "Not found" : title)
                + "</h1></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(title == null ? 404 : 200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
