/*
 * Describes one banner: its id, title, click type, two linked ids, url, text and an optional
 * photo.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

public class banner extends JsonBase {
    public long bannerId = 0;
    /**
     * String fields default to empty rather than null, and only photo starts null.
     */
    public String title = "";
    public String clickType = "";
    public long pid = 0;
    public long tid = 0;
    public String url = "";
    public String contents = "";
    public banner_photo photo = null;

    public banner() {}
}
