/*
 * Holds a member's account data: identity and auth strings, dormancy details, media, contact
 * fields, consent flags, activity counters and favourite areas. Flags are strings rather than
 * booleans, and most object and string fields start null.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.structure.json.JsonBase;

import java.util.ArrayList;

public class member extends JsonBase {
    public int uid = 0;
    public String siksinOauth = null;
    public String isDormant = null;
    public String nickname = null;
    public String seeonAuthkey = null;
    public String key = null;
    /**
     * The only flag with a non-null default, so when no value is set it reads as "N".
     */
    public String passwordExpired = "N";
    public String expiredMessage = null;
    /**
     * Nested dormancy details, held apart from the isDormant flag string above.
     */
    public dormant_user_info dorMantUserInfo = null;
    public String reviewerGroup = null;
    public SeeonStructure.SeeonMedia photo = null;
    public SeeonStructure.SeeonMedia cover = null;
    public String country = null;
    public String phone = null;
    public String email = null;
    public String gender = null;
    public String birthDay = null;
    public String profile = null;
    public String joinDt = null;
    public String smsYn = null;
    public String mailYn = null;
    public String locationYn = null;
    public String marketingYn = null;
    /**
     * Counters default to zero, so an absent value reads the same as a real zero.
     */
    public int reviewCnt = 0;
    public int bookmarkCnt = 0;
    public int likeCnt = 0;
    public int followingCnt = 0;
    public int followerCnt = 0;
    public int order1MonthCnt = 0;
    public int order3MonthCnt = 0;
    public int order6MonthCnt = 0;
    /**
     * List of favourite areas, which stays null until it is assigned.
     */
    public ArrayList<area> hotplaceFavorArea = null;
    public int team = 0;
    public int point = 0;
    public int level = 0;
    public String oauthNickname = null;
    public String twt = null;
    public String me2 = null;
    public String siksinFbkId = null;
    /**
     * Has no initializer, so it defaults to null like the other strings.
     */
    public String certifyYn;

    public member() {}
}
