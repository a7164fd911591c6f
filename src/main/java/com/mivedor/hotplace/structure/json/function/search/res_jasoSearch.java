/*
 * Response type adding a single JasoSearchList field, data, initialised to null.
 */
package com.mivedor.hotplace.structure.json.function.search;

import com.mivedor.hotplace.structure.json.core.JasoSearchList;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_jasoSearch extends ResBase {

    public JasoSearchList data = null;

    public res_jasoSearch() {

    }
}
