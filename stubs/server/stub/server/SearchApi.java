// Stand-in for the app's own server, written from the app's calls: the search tab's type-ahead
// (GET /v1/hp/jaso/search), which matches typed initial consonants (choseong) as well as syllables.
package stub.server;

import com.google.gson.*;

import java.util.*;

import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;
import static stub.server.HotplaceServer.page;

final class SearchApi {

    /** The initial consonants in the order of the Hangul syllable block. */
    private static final String CHOSEONG = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    private final Store store;

    SearchApi(Store store) {
        this.store = store;
    }

    /** GET /v1/hp/jaso/search?q&ridx&limit : places whose name holds q, an initial consonant matching any syllable starting with it. */
    JsonObject jaso(HotplaceServer.Req r) {
        String q = r.q("q");
        List<Store.Place> found = new ArrayList<>();
        if (q != null) for (Store.Place p : store.places) if (matches(p.pname, q)) found.add(p);
        JsonArray list = new JsonArray();
        for (Store.Place p : page(found, r.qInt("ridx", 0), r.qInt("limit", 20))) list.add(obj("pid", p.pid, "pname", p.pname));
        return ok(obj("cnt", found.size(), "list", list));
    }

    static boolean matches(String name, String q) {
        for (int start = 0; start + q.length() <= name.length(); start++) {
            int i = 0;
            while (i < q.length() && same(name.charAt(start + i), q.charAt(i))) i++;
            if (i == q.length()) return true;
        }
        return false;
    }

    private static boolean same(char n, char q) {
        if (n == q) return true;
        int initial = CHOSEONG.indexOf(q);
        return initial >= 0 && n >= 0xAC00 && n <= 0xD7A3 && (n - 0xAC00) / 588 == initial;
    }
}
