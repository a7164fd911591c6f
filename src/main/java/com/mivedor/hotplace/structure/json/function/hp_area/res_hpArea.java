/*
 * Response type adding one HpAreaList field, data, which stays null until assigned.
 */
package com.mivedor.hotplace.structure.json.function.hp_area;

import com.mivedor.hotplace.structure.json.core.HpAreaList;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_hpArea extends ResBase {

    public HpAreaList data = null;

    public res_hpArea() {

    }
}
