/*
 * Response type holding the member in data, which starts as null.
 */
package com.mivedor.hotplace.structure.json.function.join;

import com.mivedor.hotplace.structure.json.core.member;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_join extends ResBase {

    public member data = null;

    public res_join() {

    }
}
