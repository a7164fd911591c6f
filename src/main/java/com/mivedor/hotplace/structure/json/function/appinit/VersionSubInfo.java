/*
 * Holds four string fields for one version entry and, unlike its parent, is Serializable.
 */
package com.mivedor.hotplace.structure.json.function.appinit;

import com.mivedor.hotplace.structure.json.function.ResBase;

import java.io.Serializable;

public class VersionSubInfo extends ResBase implements Serializable {
    public String type;
    public String goType;
    public String text;
    public String mid;
}
