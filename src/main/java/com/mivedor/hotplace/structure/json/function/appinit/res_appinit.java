/*
 * Response wrapper whose data field carries the app start-up bundle and starts null.
 */
package com.mivedor.hotplace.structure.json.function.appinit;

import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_appinit extends ResBase {
    public AppInitData data = null;
}
