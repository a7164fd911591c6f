// Stand-in for the app's own server, written from the app's calls: push token registration, push
// settings per member (or per joined device before login) and each member's alarms with their read
// marks (POST /v1/push/join, GET /v1/push/info, POST /v1/push/mod, GET /v1/noti/hotplace/mem/{uid},
// PATCH /v1/noti/hotplace/{aid}).
package stub.server;

import com.google.gson.*;

import java.util.*;
import java.util.stream.Collectors;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;
import static stub.server.HotplaceServer.page;

final class AlarmApi {

    /** The push kinds of the settings: 3 reply, 5 like, 26 magazine, 27 etc/ad; "Y" until changed. */
    private static final List<Integer> KINDS = List.of(3, 5, 26, 27);
    private final Store store;

    AlarmApi(Store store) {
        this.store = store;
    }

    /** POST /v1/push/join {did}: the device's push token, joined to the caller (0 before login). */
    JsonObject join(HotplaceServer.Req r) {
        String did = r.b("did");
        if (did == null || did.isBlank()) throw fail(400, 40000, "The push token is missing.");
        store.pushTokens.put(did, r.viewer(store));
        return ok(null);
    }

    /** GET /v1/push/info?uid=&did= : {list[{type, recvYn}]}. */
    JsonObject info(HotplaceServer.Req r) {
        Map<Integer, String> set;
        synchronized (store.pushSettings) {
            set = new HashMap<>(store.pushSettings.getOrDefault(owner(r, r.q("uid"), r.q("did")), Map.of()));
        }
        JsonArray list = new JsonArray();
        for (int kind : KINDS) list.add(obj("type", kind, "recvYn", set.getOrDefault(kind, "Y")));
        return ok(obj("list", list));
    }

    /** POST /v1/push/mod {uid, did, type, recvYn}. */
    JsonObject mod(HotplaceServer.Req r) {
        String owner = owner(r, r.b("uid"), r.b("did")), type = r.b("type"), yn = r.b("recvYn");
        if (type == null || !type.matches("\\d+") || !KINDS.contains(Integer.valueOf(type))
                || !("Y".equals(yn) || "N".equals(yn)))
            throw fail(400, 40000, "Unknown push setting.");
        synchronized (store.pushSettings) {
            store.pushSettings.computeIfAbsent(owner, k -> new HashMap<>()).put(Integer.valueOf(type), yn);
        }
        return ok(null);
    }

    /** GET /v1/noti/hotplace/mem/{uid}?idx=&limit= : the caller's own alarms, newest first. */
    JsonObject list(HotplaceServer.Req r) {
        int uid = r.varInt("uid");
        if (uid <= 0 || uid != r.viewer(store)) throw fail(401, 40100, "Login is required.");
        List<Store.Alarm> mine = store.alarms.stream().filter(a -> a.to == uid)
                .sorted(Comparator.comparingLong((Store.Alarm a) -> a.writeDt).reversed()).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (Store.Alarm a : page(mine, r.qInt("idx", 0), r.qInt("limit", 20)))
            list.add(obj("id", a.id, "type", a.type, "contents", a.contents, "writeDt", a.writeDt, "readYn", a.readYn,
                    "uid", a.uid, "tid", a.tid, "pid", a.pid, "hpAreaId", a.hpAreaId, "hpAreaNm", a.hpAreaNm, "url", a.url));
        return ok(obj("totCnt", mine.size(), "list", list));
    }

    /** PATCH /v1/noti/hotplace/{aid}: marks one of the caller's alarms read. */
    JsonObject read(HotplaceServer.Req r) {
        int aid = r.varInt("aid"), viewer = r.viewer(store);
        Store.Alarm alarm = store.alarms.stream().filter(a -> a.id == aid && viewer > 0 && a.to == viewer)
                .findFirst().orElseThrow(() -> fail(404, 40400, "No such alarm."));
        alarm.readYn = "Y";
        return ok(null);
    }

    /** Whose settings: the logged-in member's own uid when given, else a joined push token. */
    private String owner(HotplaceServer.Req r, String uid, String did) {
        if (uid != null && !uid.isBlank()) {
            if (!uid.equals(String.valueOf(r.viewer(store)))) throw fail(401, 40100, "Login is required.");
            return uid;
        }
        if (did != null && store.pushTokens.containsKey(did)) return did;
        throw fail(404, 40400, "This device has not joined push.");
    }
}
