/*
 * Request object carrying uid, did, an integer type and a recvYn string, each copied unchanged by
 * the constructor.
 */
package com.mivedor.hotplace.structure.json.function.push;

import com.mivedor.hotplace.structure.json.function.ReqBase;

public class req_push extends ReqBase {

    public String uid;
    public String did;
    public int type;
    public String recvYn;

    public req_push(String uid, String did, int type, String recvYn) {
        this.uid = uid;
        this.did = did;
        this.type = type;
        this.recvYn = recvYn;
    }
}
