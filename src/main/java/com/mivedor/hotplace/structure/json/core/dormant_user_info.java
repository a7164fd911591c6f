/*
 * Holds a user's dormancy details, namely two long values, two ids, a day count and two flag
 * strings, and does not extend JsonBase.
 */
package com.mivedor.hotplace.structure.json.core;

public class dormant_user_info {
    public long releaseDt = 0;
    public int uid = 0;
    public long regDt = 0;
    public String loginInfoChgYn = null;
    public String releaseYn = null;
    public int did = 0;
    public int releasePassDay = 0;
}
