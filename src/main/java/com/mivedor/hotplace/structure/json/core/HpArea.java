/*
 * Holds one upper-level area with its best count, coordinates and the sub-areas under it.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

import java.util.ArrayList;

public class HpArea extends JsonBase {
    public int upHpAreaId = 0;
    public String upHpAreaTitle = null;
    public int bestCnt = 0;
    public float lat = 0.0f;
    public float lng = 0.0f;
    /**
     * Starts null, so callers must check it before iterating.
     */
    public ArrayList<SubHpArea> list = null;

    public HpArea() {}
}
