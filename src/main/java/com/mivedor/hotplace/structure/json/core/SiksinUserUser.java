/*
 * Describes one user's profile: id, nickname, menu, profile and cover images, area, gender and
 * several flag strings.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.structure.json.JsonBase;

public class SiksinUserUser extends JsonBase {
    public int uid = 0;
    /**
     * Flags ending in Yn are strings that start null rather than booleans.
     */
    public String siksinYn = null;
    public String nickname = null;
    public String myMenu = null;
    public SeeonStructure.SeeonMedia img = null;
    public String siksinerYn = null;
    public String leaveYn = null;
    public String likeYn = null;
    public SeeonStructure.SeeonMedia cover = null;
    public String areaNm = null;
    /**
     * Numeric area code kept apart from the area name above, with zero as the default.
     */
    public int area = 0;
    public String gender = null;
    public String profile = null;

    public SiksinUserUser() {}
}
