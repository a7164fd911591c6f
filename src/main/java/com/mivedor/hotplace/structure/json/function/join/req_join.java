/*
 * Builds a join request in one of two shapes: one taking oauthCd, oauthId, oauthKey and oauthKey2,
 * and one taking email and pw. Both constructors strip dashes from a non-empty phone and turn the
 * three boolean flags into "Y" or "N". Neither constructor touches gender or isApp, so they keep
 * their defaults "M" and "Y".
 */
package com.mivedor.hotplace.structure.json.function.join;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_join extends ReqBase {

    public String nickname;
    public String country;
    public String phone = null;
    public String oauthCd = null;
    public String oauthId = null;
    public String oauthKey = null;
    public String oauthKey2 = null;
    public String pw = null;
    public String email = null;
    public String gender = "M";
    public String smsYn = null;
    public String mailYn = null;
    public String locationYn = null;
    public String isApp = "Y";

    public req_join(String nickname, String country, String phone, String oauthCd, String oauthId, String oauthKey, String oauthKey2, boolean smsYn, boolean mailYn, boolean locationYn) {

        this.nickname = nickname;
        this.country = country;

        // Only a non-empty phone is kept, with every dash removed, so "010-1234-5678" becomes
        // "01012345678"; a null or "" phone leaves the field null.
        if (phone != null && phone.length() > 0) {
            this.phone = phone.replace("-", "");
        }

        // Null or empty oauth values are skipped, so the field keeps its null default instead of
        // holding an empty string.
        if (oauthCd != null && oauthCd.length() > 0) this.oauthCd = oauthCd;
        if (oauthId != null && oauthId.length() > 0) this.oauthId = oauthId;
        if (oauthKey != null && oauthKey.length() > 0) this.oauthKey = oauthKey;
        if (oauthKey2 != null && oauthKey2.length() > 0) this.oauthKey2 = oauthKey2;

        // A true flag becomes "Y" and a false one "N", so these three fields are never null after
        // construction.
        this.smsYn = smsYn ? "Y" : "N";
        this.mailYn = mailYn ? "Y" : "N";
        this.locationYn = locationYn ? "Y" : "N";
    }

    public req_join(String nickname, String country, String phone, String email, String pw, boolean smsYn, boolean mailYn, boolean locationYn) {

        this.nickname = nickname;
        this.country = country;

        if (phone != null && phone.length() > 0) {

            this.phone = phone.replace("-", "");
        }

        if (email != null && email.length() > 0) {

            this.email = email;
        }

        // Unlike email, pw is copied without a check, so a null or empty pw is stored as it is.
        this.pw = pw;
        this.smsYn = smsYn ? "Y" : "N";
        this.mailYn = mailYn ? "Y" : "N";
        this.locationYn = locationYn ? "Y" : "N";
    }
}
