/*
 * Chooses fields the same way as the login request, from isEmail and country. Unlike login, it
 * sets isApp to "Y" only on the email and phone paths.
 */
package com.mivedor.hotplace.structure.json.function.release;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_release extends ReqBase {

    public String email = null;
    public String pw = null;

    public String isApp = null;

    public String phone = null;
    public String country = null;

    public String oauthCd = null;
    public String oauthId = null;

    public req_release(boolean isEmail, String id, String pw, String country) {

        if (isEmail) {

            this.email = id;
            this.pw = pw;
            this.isApp = "Y";
        } else {

            // With a null country, id and pw are placed in oauthCd and oauthId instead, and isApp,
            // email, pw, phone and country all stay null.
            if (country != null) {

                this.phone = id;
                this.pw = pw;
                this.isApp = "Y";
                this.country = country;
            } else {

                this.oauthCd = id;
                this.oauthId = pw;
            }
        }
    }
}
