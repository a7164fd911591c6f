/*
 * Response type whose data field holds a member and stays null until something assigns it.
 */
package com.mivedor.hotplace.structure.json.function.get_member;

import com.mivedor.hotplace.structure.json.core.member;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_get_member extends ResBase {

    public member data = null;

    public res_get_member() {

    }
}
