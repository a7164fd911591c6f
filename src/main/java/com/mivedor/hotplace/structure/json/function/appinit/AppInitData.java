/*
 * Bundles the data sent at app start-up: lab flags, notice version, alarm count, version info,
 * urls and a resource list.
 */
package com.mivedor.hotplace.structure.json.function.appinit;

import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.structure.json.function.ResBase;

import java.util.ArrayList;

public class AppInitData extends ResBase {
    public Labs labs = null;
    public NotiVersion notiVersion = null;
    public int alarmCnt = 0;
    public VersionInfo versionInfo = null;
    public UrlInfo urlInfo = null;
    /**
     * Has no initializer, so it starts null like the other object fields.
     */
    public ArrayList<SeeonStructure.SeeonResource> resourceList;
}
