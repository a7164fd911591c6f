/*
 * Holds a count and a list of search entries, and the list starts null.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

import java.util.ArrayList;

public class JasoSearchList extends JsonBase {
    public int cnt = 0;
    public ArrayList<JasoSearch> list = null;
}
