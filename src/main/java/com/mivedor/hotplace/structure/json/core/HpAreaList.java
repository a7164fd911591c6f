/*
 * Wraps a count and a list of upper-level areas, and the list starts null.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

import java.util.ArrayList;

public class HpAreaList extends JsonBase {
    public int cnt = 0;
    public ArrayList<HpArea> list = null;

    public HpAreaList() {}
}
