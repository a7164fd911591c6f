/*
 * Response type carrying the updated member in data, null until assigned.
 */
package com.mivedor.hotplace.structure.json.function.update_memer;

import com.mivedor.hotplace.structure.json.core.member;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_update_member extends ResBase {

    public member data = null;

    public res_update_member() {

    }
}
