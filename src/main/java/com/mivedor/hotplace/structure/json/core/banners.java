/*
 * Holds a banner count and the banner list, which starts null.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

import java.util.ArrayList;

public class banners extends JsonBase {
    public int cnt = 0;
    public ArrayList<banner> list = null;

    public banners() {}
}
