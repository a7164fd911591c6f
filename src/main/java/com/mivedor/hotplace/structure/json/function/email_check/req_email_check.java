/*
 * Request object carrying one email string, stored as given without any check or trimming.
 */
package com.mivedor.hotplace.structure.json.function.email_check;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_email_check extends ReqBase {

    public String email;

    public req_email_check(String email) {

        this.email = email;
    }
}
