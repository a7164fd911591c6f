// Stand-in for the outside sign-in services' profile calls, answered from Store.snsAccounts by the access
// token the service issued: Naver's GET /v1/nid/me (header "Authorization: Bearer token") in Naver's form.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.obj;

final class SnsApi {

    private final Store store;

    SnsApi(Store store) {
        this.store = store;
    }

    JsonObject naverProfile(HotplaceServer.Req r) {
        String auth = r.headers().getFirst("Authorization");
        JsonObject account = auth == null ? null : store.snsAccounts.get(auth.replaceFirst("^Bearer ", ""));
        if (account == null) throw fail(401, 40100, "Authentication failed");
        return obj("resultcode", "00", "message", "success", "response", account);
    }
}
