/*
 * Holds the latest version string and a list of per-version entries, and both start null.
 */
package com.mivedor.hotplace.structure.json.function.appinit;

import com.mivedor.hotplace.structure.json.function.ResBase;

import java.util.ArrayList;

public class VersionInfo extends ResBase {
    public String lastVersion;
    public ArrayList<VersionSubInfo> list;
}
