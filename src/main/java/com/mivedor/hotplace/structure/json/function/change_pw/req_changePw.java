/*
 * Request object holding an old and a new password, both copied unchanged by its constructor.
 */
package com.mivedor.hotplace.structure.json.function.change_pw;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_changePw extends ReqBase {

    public String oldPw;
    public String newPw;

    public req_changePw(String oldPw, String newPw) {

        this.oldPw = oldPw;
        this.newPw = newPw;
    }
}
