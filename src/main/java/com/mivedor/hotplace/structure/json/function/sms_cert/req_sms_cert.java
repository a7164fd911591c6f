/*
 * Request object carrying country, phone and a dupCheck boolean; the strings are stored as given,
 * with no dash removal.
 */
package com.mivedor.hotplace.structure.json.function.sms_cert;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_sms_cert extends ReqBase {

    public String country = null;
    public String phone = null;
    public boolean dupCheck;

    public req_sms_cert(String country, String phone, boolean dupCheck) {

        this.country = country;
        this.phone = phone;
        this.dupCheck = dupCheck;
    }
}
