/*
 * Response type that adds nothing to ResBase.
 */
package com.mivedor.hotplace.structure.json.function.sms_cert;

import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_sms_cert extends ResBase {

    public res_sms_cert() {

    }
}
