/*
 * Response wrapper that pairs the inherited error fields with a banner collection, which starts
 * null.
 */
package com.mivedor.hotplace.structure.json.function.banners;

import com.mivedor.hotplace.structure.json.core.banners;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_banners extends ResBase {
    public banners data = null;
}
