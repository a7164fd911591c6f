/*
 * Response type that adds no fields of its own to ResBase.
 */
package com.mivedor.hotplace.structure.json.function.email_check;

import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_email_check extends ResBase {

    public res_email_check() {

    }
}
