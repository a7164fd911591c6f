/*
 * Holds the help and notice page urls along with the inherited error fields.
 */
package com.mivedor.hotplace.structure.json.function.appinit;

import com.mivedor.hotplace.structure.json.function.ResBase;

public class UrlInfo extends ResBase {
    public String helpUrl;
    public String notiUrl;
}
