/*
 * Pairs a numeric id with a name that defaults to empty, not null.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

public class JasoSearch extends JsonBase {
    public long pid = 0;
    public String pname = "";

    public JasoSearch() {}
}
