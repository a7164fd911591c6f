// The find-password page the app opens in its web view (ActLoginMain -> ActWebView on "member/findpw"):
// a plain HTML form; posting a member's e-mail gives the member a temporary password, "mailed" into
// Store.tempPasswords and expired, so that the app's log-in asks for a new one.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;

final class FindPwPage {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store store;

    FindPwPage(Store store) {
        this.store = store;
    }

    /** GET /member/findpw : the form; POST email=... : a temporary password for that member, or 404. */
    void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body = "<form method=\"post\"><input type=\"email\" name=\"email\"><button>OK</button></form>";
        if (ex.getRequestMethod().equals("POST")) {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String email = URLDecoder.decode(form.replaceFirst("^(?:.*&)?email=([^&]*).*$", "$1"), StandardCharsets.UTF_8);
            Store.Member m = store.members.stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
            if (m == null) {
                status = 404;
                body = "<p>No member with this e-mail.</p>" + body;
            } else {
                byte[] b = new byte[4];
                RANDOM.nextBytes(b);
                m.pw = HexFormat.of().formatHex(b);
                m.passwordExpired = "Y";
                m.expiredMessage = "임시 비밀번호로 로그인했습니다. 비밀번호를 변경해 주세요.";
                store.tempPasswords.put(m.email, m.pw);
                body = "<p>A temporary password was sent to your e-mail.</p>";
            }
        }
        byte[] bytes = ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
