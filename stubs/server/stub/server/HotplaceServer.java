// Stand-in for the app's own HTTPS server, written from the app's calls: a loopback-only
// HttpsServer with a small router; the calls themselves live in the *Api and *Page classes beside it.
package stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HotplaceServer {

    static final Gson GSON = new Gson();

    /** A request as the handlers see it: headers, query, path variables and JSON body. */
    record Req(Headers headers, Map<String, String> query, Matcher path, JsonObject body) {
        String q(String name) {
            String v = query.get(name);
            return v == null || v.isBlank() ? null : v.trim();
        }

        int qInt(String name, int def) {
            Integer v = number(name, Integer::valueOf);
            return v == null ? def : v;
        }

        Double qDouble(String name) {
            return number(name, Double::valueOf);
        }

        private <T> T number(String name, Function<String, T> parse) {
            String v = q(name);
            try {
                return v == null ? null : parse.apply(v);
            } catch (NumberFormatException e) {
                throw fail(400, 40000, "Bad number: " + name);
            }
        }

        String b(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int varInt(String name) {
            try {
                return Integer.parseInt(path.group(name));
            } catch (NumberFormatException e) {
                throw fail(404, 40400, "Not found");
            }
        }

        /** uid of the logged-in caller (header siksinOauth from a login), or 0. */
        int viewer(Store store) {
            String token = headers.getFirst("siksinOauth");
            return token == null ? 0 : store.sessions.getOrDefault(token, 0);
        }
    }

    interface Handler {
        JsonElement handle(Req r);
    }

    /** An error answer: HTTP status plus the {errorCode, message} body the app parses. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private record Route(String method, Pattern pattern, Handler handler) {}

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpsServer server;
    private final ExecutorService pool;

    private HotplaceServer(int port) throws Exception {
        store = Store.load();
        MemberApi member = new MemberApi(store);
        PlaceApi place = new PlaceApi(store);
        MagazineApi magazine = new MagazineApi(store);
        AlarmApi alarm = new AlarmApi(store);
        BookmarkApi bookmark = new BookmarkApi(store);
        AccountApi account = new AccountApi(store);
        SearchApi search = new SearchApi(store);
        route("GET", "/v2/init", member::init);
        route("POST", "/v2/login", member::login);
        route("GET", "/v1/mem/{uid}", member::get);
        route("PUT", "/v1/logout", account::logout);
        route("POST", "/v1/email/check", account::emailCheck);
        route("POST", "/v1/sms/cert", account::smsCert);
        route("POST", "/v1/sms/confirm", account::smsConfirm);
        route("POST", "/v1/join", account::join);
        route("POST", "/v1/login/release", account::release);
        route("PUT", "/v1/login/release/{uid}/info", account::releaseInfo);
        route("PUT", "/v1/mem/{uid}", account::update);
        route("PUT", "/v1/mem/{uid}/pw", account::changePw);
        route("DELETE", "/v1/mem/{uid}/leave", account::leave);
        route("GET", "/v1/my/detail", member::myDetail);
        route("GET", "/v1/hp/area", place::areas);
        route("GET", "/v1/hp/area/info", place::nearestArea);
        route("GET", "/v1/hp/area/{hpAreaId}", place::area);
        route("GET", "/v1/banner", place::banners);
        route("GET", "/v1/hp/list", place::list);
        route("GET", "/v1/hp/map", place::map);
        route("GET", "/v1/magazine/main", magazine::main);
        route("GET", "/v1/magazine/magazineList", magazine::list);
        route("GET", "/v1/magazine/editorList", magazine::editors);
        route("GET", "/v1/magazine/groupList", magazine::groups);
        route("POST", "/v1/push/join", alarm::join);
        route("GET", "/v1/push/info", alarm::info);
        route("POST", "/v1/push/mod", alarm::mod);
        route("GET", "/v1/noti/hotplace/mem/{uid}", alarm::list);
        route("PUT", "/v1/noti/hotplace/{aid}", alarm::read);
        route("GET", "/v1/mem/{uid}/bookmark/places", bookmark::folders);
        route("POST", "/v1/mem/{uid}/bookmark", bookmark::addFolder);
        route("PUT", "/v1/mem/{uid}/bookmark/ord", bookmark::order);
        route("PUT", "/v1/mem/{uid}/bookmark/{bookmarkId}", bookmark::rename);
        route("DELETE", "/v1/mem/{uid}/bookmark/{bookmarkId}", bookmark::deleteFolder);
        route("GET", "/v1/mem/{uid}/bookmark/{bookmarkId}/places", bookmark::places);
        route("DELETE", "/v1/mem/{uid}/bookmark/{bookmarkId}/places", bookmark::removePlaces);
        route("PUT", "/v1/mem/{uid}/bookmark/{bookmarkId}/places", bookmark::move);
        route("PUT", "/v1/hp/{pid}/mem/{uid}/bookmark", bookmark::add);
        CommentApi comment = new CommentApi(store);
        route("GET", "/v1/magazine/{mid}/comment", comment::list);
        route("POST", "/v1/magazine/{mid}/mem/{uid}/comment", comment::add);
        route("DELETE", "/v1/magazine/{mid}/comment/{commentId}", comment::delete);
        route("GET", "/v1/code/REPORT_CODE", comment::reportCodes);
        route("POST", "/v1/report", comment::report);
        RecommendApi recommend = new RecommendApi(store);
        route("GET", "/v1/hp/place/list", recommend::list);
        route("GET", "/v1/hp/{pid}", recommend::detail);
        route("POST", "/v1/hp/{pid}/mem/{uid}/recommend", recommend::recommend);
        route("PUT", "/v1/mem/{uid}/profile/img", recommend::profileImage);
        route("GET", "/v1/hp/jaso/search", search::jaso);
        StoryApi story = new StoryApi(store);
        route("GET", "/v1/mem/{uid}/reviews", story::reviews);
        route("GET", "/v1/mem/{uid}/like/place/list", story::likedPlaces);
        route("GET", "/v1/mem/{uid}/like/reviews", story::likedReviews);
        route("POST", "/v1/mem/{uid}/follow/{fid}", story::follow);
        route("DELETE", "/v1/mem/{uid}/follow/{fid}", story::unfollow);
        route("GET", "/v1/mem/{uid}/follower", story::followers);
        route("GET", "/v1/mem/{uid}/following", story::following);
        route("PUT", "/v1/story/{tid}/mem/{uid}/like", story::like);
        route("GET", "/v1/story/{tid}/like/mem/list", story::likers);
        route("PUT", "/v1/story/{tid}/mem/{uid}/read", story::read);
        route("GET", "/v1/story/{tid}/reply", story::replies);
        route("POST", "/v1/story/{tid}/mem/{uid}/comment", story::reply);
        route("DELETE", "/v1/story/{uid}/comment/{tid}", story::deleteReply);
        route("DELETE", "/v1/story/{tid}", story::delete);
        route("GET", "/v1/story/media", story::photos);
        route("POST", "/v1/story/media", story::photosLegacy);
        route("GET", "/v1/mem/frd/kko/invite", new ShareApi(store)::invite);
        route("GET", "/maps/api/geocode/json", new GeocodeApi(store)::reverse);
        SnsApi sns = new SnsApi(store);
        route("GET", "/v1/nid/me", sns::naverProfile);
        route("GET", "/1.1/account/verify_credentials.json", sns::twitterUser);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "hotplace-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::dispatch);
        server.createContext("/theme/magazine/", comment::magazinePage);
        server.createContext("/hot/magazine/detail.hib", comment::magazinePage);
        server.createContext("/P/", new PlacePage(store)::serve);
        server.createContext("/terms/", new TermsPage()::serve);
        server.createContext("/v1/img/upload", recommend::upload);
        server.createContext("/member/findpw", new FindPwPage(store)::serve);
        server.createContext("/img/", story::image);
        server.createContext("/mov/", story::video);
        server.createContext("/oauth/", sns::twitterOAuth);
        server.start();
    }

    public static HotplaceServer start(int port) throws Exception {
        return new HotplaceServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] a) throws Exception {
        HotplaceServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8443);
        System.out.println("listening on https://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)")), handler));
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "stubs/server.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            URI uri = ex.getRequestURI(); // "//v1/x" parses as authority "v1" + path "/x"
            String raw = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            String path = raw.replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod().equals("PATCH") ? "PUT" : ex.getRequestMethod();
            out = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equals(method) && m.matches()) {
                    out = r.handler.handle(form(ex) // a legacy (NetworkModule) POST sends its parameters as a form
                            ? new Req(ex.getRequestHeaders(), parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), m, new JsonObject())
                            : new Req(ex.getRequestHeaders(), parseQuery(uri.getRawQuery()), m, readBody(ex.getRequestBody())));
                    break;
                }
            }
            if (out == null) throw fail(404, 40400, "Not found");
        } catch (ApiError e) {
            status = e.status;
            out = obj("errorCode", e.code, "message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = obj("errorCode", 50000, "message", "Server error");
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static boolean form(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("application/x-www-form-urlencoded");
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw fail(400, 40000, "Body is not a JSON object");
        }
    }

    static ApiError fail(int status, int code, String message) {
        return new ApiError(status, code, message);
    }

    /** Success envelope {errorCode:0, message:"success", data}. */
    static JsonObject ok(JsonElement data) {
        return obj("errorCode", 0, "message", "success", "data", data);
    }

    /** Success of a legacy (NetworkModule) call: envelope, result{code:"000"} and the given top-level keys. */
    static JsonObject legacyOk(Object... kv) {
        JsonObject o = obj("errorCode", 0, "message", "success", "result", obj("code", "000", "msg", "success"));
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A medium as the app reads it, with the url where the image route serves its picture (img_server + path + name). */
    static JsonObject media(Req r, Store.Media m) {
        if (m == null) return null;
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.addProperty("url", "https://" + r.headers().getFirst("Host") + "/img" + m.path + "/" + m.imgNm);
        return o;
    }

    /** The slice [idx, idx+limit) of a list, clamped. */
    static <T> List<T> page(List<T> list, int idx, int limit) {
        int from = Math.min(Math.max(idx, 0), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(limit, 0)));
    }
}
