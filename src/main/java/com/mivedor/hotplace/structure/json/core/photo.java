/*
 * Describes one media file: its id, type, path, image and movie names, pixel size, url and a gif
 * field, with strings starting null.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

public class photo extends JsonBase {
    public int fileId = 0;
    public String type = null;
    public String path = null;
    public String imgNm = null;
    public String movNm = null;
    public int width = 0;
    public int height = 0;
    public String url = null;
    public String gifMovie = null;

    public photo() {}
}
