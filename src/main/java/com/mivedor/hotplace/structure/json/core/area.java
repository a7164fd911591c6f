/*
 * Holds an area title, the upper-level area id also used by HpArea, and a story count.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

public class area extends JsonBase {
    public String title = null;
    public int upHpAreaId = 0;
    public int storyCnt = 0;

    public area() {}
}
