/*
 * Request object carrying a uid as a String, stored unchanged by its constructor.
 */
package com.mivedor.hotplace.structure.json.function.release_info;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_release_info extends ReqBase {

    public String uid;

    public req_release_info(String uid) {

        this.uid = uid;
    }
}
