/*
 * Holds a banner image's path, file names and pixel size, with strings defaulting to empty and
 * sizes to zero.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

public class banner_photo extends JsonBase {
    public String path = "";
    public String imgNm = "";
    public String movNm = "";
    public int width = 0;
    public int height = 0;

    public banner_photo() {}
}
