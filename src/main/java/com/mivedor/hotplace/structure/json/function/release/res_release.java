/*
 * Response type carrying a member in its data field, null by default.
 */
package com.mivedor.hotplace.structure.json.function.release;

import com.mivedor.hotplace.structure.json.core.member;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_release extends ResBase {

    public member data = null;

    public res_release() {

    }
}
