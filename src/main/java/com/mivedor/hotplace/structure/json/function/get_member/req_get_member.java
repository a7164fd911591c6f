/*
 * Request object carrying one integer uid, copied as given by its constructor.
 */
package com.mivedor.hotplace.structure.json.function.get_member;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_get_member extends ReqBase {

    public int uid;

    public req_get_member(int uid) {

        this.uid = uid;
    }
}
