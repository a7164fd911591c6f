// Stand-in for the app's own server, written from the app's calls: the account jobs. Logout, SMS
// codes it issues and checks, e-mail check, join, dormant release, member update, password, leave.
package stub.server;

import com.google.gson.*;

import java.security.SecureRandom;
import java.util.*;

import static stub.server.HotplaceServer.fail;
import static stub.server.HotplaceServer.obj;
import static stub.server.HotplaceServer.ok;

final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<String> FIELDS = List.of("nickname", "profile", "email", "country", "phone", "gender",
            "smsYn", "mailYn", "locationYn", "marketingYn");
    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    /** PUT /v1/logout : ends the caller's session. */
    JsonObject logout(HotplaceServer.Req r) {
        String token = r.headers().getFirst("siksinOauth");
        if (token != null) store.sessions.remove(token);
        return ok(null);
    }

    /** POST /v1/email/check {email}: 200 when no member uses it. */
    JsonObject emailCheck(HotplaceServer.Req r) {
        String email = r.b("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, 40000, "Check the e-mail address.");
        if (store.members.stream().anyMatch(m -> email.equalsIgnoreCase(m.email))) throw fail(409, 304, "This e-mail is already in use.");
        return ok(null);
    }

    /** POST /v1/sms/cert {country, phone, dupCheck}: issues a 6-digit code for the number (kept in Store.smsCodes). */
    JsonObject smsCert(HotplaceServer.Req r) {
        String key = phoneKey(r);
        Store.Member owner = byPhone(r.b("country"), r.b("phone"));
        if (owner != null && "true".equals(r.b("dupCheck"))) throw fail(409, 303, owner.email != null ? "E" : "P");
        store.smsCodes.put(key, String.format("%06d", RANDOM.nextInt(1_000_000)));
        return ok(null);
    }

    /** POST /v1/sms/confirm {country, phone, certifyNum}: the issued code verifies the number once. */
    JsonObject smsConfirm(HotplaceServer.Req r) {
        String key = phoneKey(r), code = store.smsCodes.get(key);
        if (code == null) throw fail(400, 341, "Request a verification code first.");
        if (!code.equals(r.b("certifyNum"))) throw fail(400, 342, "The verification code does not match.");
        store.smsCodes.remove(key);
        store.smsVerified.add(key);
        return ok(null);
    }

    /** POST /v1/join (req_join): a verified phone (or an SNS account) makes a new member, logged in. */
    JsonObject join(HotplaceServer.Req r) {
        String nickname = r.b("nickname"), phone = r.b("phone"), oauthCd = r.b("oauthCd"), oauthId = r.b("oauthId");
        if (nickname == null || nickname.isBlank()) throw fail(400, 40000, "Enter a nickname.");
        if (oauthCd != null && oauthId != null) {
            Store.Member same = store.members.stream().filter(m -> oauthCd.equals(m.oauthCd) && oauthId.equals(m.oauthId)).findFirst().orElse(null);
            if (same != null) throw fail(409, 303, oauthCd);
        } else {
            if (r.b("pw") == null || r.b("pw").length() < 8) throw fail(400, 40000, "The password needs 8 characters or more.");
            if (phone == null || !store.smsVerified.contains(phoneKey(r))) throw fail(400, 343, "Verify your phone number first.");
        }
        if (phone != null && byPhone(r.b("country"), phone) != null) throw fail(409, 303, "This phone number is already in use.");
        Store.Member m = new Store.Member();
        m.uid = store.members.stream().mapToInt(x -> x.uid).max().orElse(1000) + 1;
        m.pw = r.b("pw");
        m.oauthCd = oauthCd;
        m.oauthId = oauthId;
        m.level = 1;
        set(m, r.body());
        if (phone != null) store.smsVerified.remove(phoneKey(r));
        store.members.add(m);
        return ok(MemberApi.signIn(store, m));
    }

    /** POST /v1/login/release (req_release): the dormant member's own credentials wake the account. */
    JsonObject release(HotplaceServer.Req r) {
        Store.Member m = MemberApi.account(store, r);
        if (!"Y".equals(m.isDormant)) throw fail(400, 40000, "This account is not dormant.");
        m.isDormant = "N";
        m.dorMantUserInfo = obj("uid", m.uid, "releaseDt", System.currentTimeMillis() / 1000, "releaseYn", "Y",
                "loginInfoChgYn", "N", "releasePassDay", 0);
        return ok(MemberApi.signIn(store, m));
    }

    /** PUT /v1/login/release/{uid}/info : the released member has checked the login data. */
    JsonObject releaseInfo(HotplaceServer.Req r) {
        Store.Member m = store.member(r.varInt("uid"));
        if (m != null && m.dorMantUserInfo != null) m.dorMantUserInfo.addProperty("loginInfoChgYn", "Y");
        return ok(null);
    }

    /** PUT /v1/mem/{uid} (req_update_member): the fields sent are changed; a new phone must be verified. */
    JsonObject update(HotplaceServer.Req r) {
        Store.Member m = self(r);
        String phone = r.b("phone");
        if (phone != null && !MemberApi.digits(phone).equals(m.phone == null ? "" : MemberApi.digits(m.phone))) {
            if (!store.smsVerified.remove(phoneKey(r))) throw fail(400, 343, "Verify your phone number first.");
        }
        String email = r.b("email");
        if (email != null && store.members.stream().anyMatch(x -> x != m && email.equalsIgnoreCase(x.email)))
            throw fail(409, 304, "This e-mail is already in use.");
        set(m, r.body());
        return ok(null);
    }

    /** PUT /v1/mem/{uid}/pw {oldPw, newPw}: the app reads the answer as a string. */
    JsonElement changePw(HotplaceServer.Req r) {
        Store.Member m = self(r);
        String newPw = r.b("newPw");
        if (m.pw == null || !m.pw.equals(r.b("oldPw"))) throw fail(400, 331, "The current password does not match.");
        if (newPw == null || newPw.length() < 8) throw fail(400, 40000, "The password needs 8 characters or more.");
        m.pw = newPw;
        m.passwordExpired = "N";
        return new JsonPrimitive("success");
    }

    /** DELETE /v1/mem/{uid}/leave : the member and its sessions are removed. */
    JsonObject leave(HotplaceServer.Req r) {
        Store.Member m = self(r);
        store.members.remove(m);
        store.sessions.values().removeIf(uid -> uid == m.uid);
        return ok(null);
    }

    /** The member of the path, who must be the logged-in caller. */
    private Store.Member self(HotplaceServer.Req r) {
        Store.Member m = store.member(r.varInt("uid"));
        if (m == null) throw fail(404, 40400, "No such member.");
        if (r.viewer(store) != m.uid) throw fail(401, 40100, "Log in again.");
        return m;
    }

    private Store.Member byPhone(String country, String phone) {
        if (phone == null) return null;
        String digits = MemberApi.digits(phone);
        return store.members.stream().filter(m -> m.phone != null && digits.equals(MemberApi.digits(m.phone))
                && Objects.equals(country, m.country)).findFirst().orElse(null);
    }

    /** "country:digits" of the request's phone; the key of Store.smsCodes and smsVerified. */
    static String phoneKey(HotplaceServer.Req r) {
        String phone = r.b("phone");
        if (phone == null || MemberApi.digits(phone).length() < 9) throw fail(400, 330, "Check the phone number.");
        return r.b("country") + ":" + MemberApi.digits(phone);
    }

    private static void set(Store.Member m, JsonObject body) {
        for (String f : FIELDS) {
            JsonElement v = body.get(f);
            if (v == null || v.isJsonNull()) continue;
            try {
                Store.Member.class.getField(f).set(m, "phone".equals(f) ? MemberApi.digits(v.getAsString()) : v.getAsString());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
