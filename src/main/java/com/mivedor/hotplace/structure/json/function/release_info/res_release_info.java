/*
 * Response type that declares no fields beyond those of ResBase.
 */
package com.mivedor.hotplace.structure.json.function.release_info;

import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_release_info extends ResBase {

    public res_release_info() {

    }
}
