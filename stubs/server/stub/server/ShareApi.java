// Stand-in for the app's own server, written from the app's calls: the KakaoTalk invitation
// (GET /v1/mem/frd/kko/invite), whose message names the inviting member.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;

final class ShareApi {

    private final Store store;

    ShareApi(Store store) {
        this.store = store;
    }

    /** The invitation text for the logged-in member; 401 for a caller who has not logged in. */
    JsonObject invite(HotplaceServer.Req r) {
        Store.Member m = store.member(r.viewer(store));
        if (m == null) throw fail(401, 40100, "Log in first.");
        return ok(obj("kkoMsg", m.nickname + "님이 핫플레이스에 초대했어요."));
    }
}
