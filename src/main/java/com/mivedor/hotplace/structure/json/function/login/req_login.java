/*
 * Fills one credential set chosen by the constructor arguments and leaves the other fields null;
 * isApp is "Y" on every path.
 */
package com.mivedor.hotplace.structure.json.function.login;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_login extends ReqBase {

    public String email = null;
    public String pw = null;

    public String isApp = null;

    public String phone = null;
    public String country = null;

    public String oauthCd = null;
    public String oauthId = null;

    public req_login(boolean isEmail, String id, String pw, String country) {

        if (isEmail) {

            this.email = id;
            this.pw = pw;
        } else {

            // A non-null country selects the phone set; with a null country, id and pw are reused
            // as oauthCd and oauthId.
            if (country != null) {

                this.phone = id;
                this.pw = pw;
                this.country = country;
            } else {

                this.oauthCd = id;
                this.oauthId = pw;
            }
        }

        this.isApp = "Y";
    }
}
