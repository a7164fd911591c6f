/*
 * Holds one sub-area with its id, title, count, coordinates and popularity flag.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

public class SubHpArea extends JsonBase {
    public int hpAreaId = 0;
    public String hpAreaTitle = null;
    public int hpCnt = 0;
    public float lat = 0.0f;
    public float lng = 0.0f;
    /**
     * Defaults to empty rather than null, unlike the title.
     */
    public String isPopularYn = "";

    public SubHpArea() {}
}
