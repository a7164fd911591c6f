// Stand-in for the outside sign-in services, answered from Store.snsAccounts ({id, name} by the token the
// service issued): Naver's profile GET /v1/nid/me (header "Authorization: Bearer token") in Naver's form, and
// Twitter's OAuth 1.0a steps (request token, access token for a verifier, account/verify_credentials.json),
// in the forms twitter4j reads. Signatures are not checked.
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.obj;

final class SnsApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private final Store store;
    private final Set<String> requestTokens = ConcurrentHashMap.newKeySet();

    SnsApi(Store store) {
        this.store = store;
    }

    JsonObject naverProfile(HotplaceServer.Req r) {
        String auth = r.headers().getFirst("Authorization");
        JsonObject account = auth == null ? null : store.snsAccounts.get(auth.replaceFirst("^Bearer ", ""));
        if (account == null) throw fail(401, 40100, "Authentication failed");
        return obj("resultcode", "00", "message", "success", "response", account);
    }

    /** GET /1.1/account/verify_credentials.json : the user of the access token in the OAuth header. */
    JsonObject twitterUser(HotplaceServer.Req r) {
        JsonObject account = store.snsAccounts.get(oauthToken(r.headers().getFirst("Authorization")));
        if (account == null) throw fail(401, 40100, "Could not authenticate you.");
        return account;
    }

    /**
     * POST /oauth/request_token : a new request token. POST /oauth/access_token (the request token in the OAuth
     * header, oauth_verifier in the form): an access token to the account the verifier was given for, or 401.
     */
    void twitterOAuth(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), body = "";
        int status = 200;
        if (ex.getRequestURI().getPath().endsWith("/request_token")) {
            String token = random();
            requestTokens.add(token);
            body = "oauth_token=" + token + "&oauth_token_secret=" + random() + "&oauth_callback_confirmed=true";
        } else if (ex.getRequestURI().getPath().endsWith("/access_token")) {
            String verifier = URLDecoder.decode(form.replaceFirst("^(?:.*&)?oauth_verifier=([^&]*).*$", "$1"), StandardCharsets.UTF_8);
            JsonObject account = requestTokens.remove(oauthToken(ex.getRequestHeaders().getFirst("Authorization")))
                    ? store.snsAccounts.remove(verifier) : null;
            if (account == null) {
                status = 401;
            } else {
                String token = random();
                store.snsAccounts.put(token, account);
                body = "oauth_token=" + token + "&oauth_token_secret=" + random() + "&user_id=" + account.get("id").getAsString();
            }
        } else {
            status = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String oauthToken(String authorization) {
        Matcher m = OAUTH_TOKEN.matcher(authorization == null ? "" : authorization);
        return m.find() ? m.group(1) : "";
    }

    private static String random() {
        byte[] b = new byte[8];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
