/*
 * Request object carrying country, phone and certifyNum strings, each copied unchanged from the
 * constructor arguments without any check.
 */
package com.mivedor.hotplace.structure.json.function.sms_confirm;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_sms_confirm extends ReqBase {

    public String country = null;
    public String phone = null;
    public String certifyNum = null;

    public req_sms_confirm(String country, String phone, String certifyNum) {

        this.country = country;
        this.phone = phone;
        this.certifyNum = certifyNum;
    }
}
