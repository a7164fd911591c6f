/*
 * Holds a user's counters by category, each an int that defaults to zero.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

public class SiksinUserCounts extends JsonBase {
    /**
     * Zero is both the default and a real count, so an absent value cannot be told apart from
     * zero.
     */
    public int reviewCnt = 0;
    public int likeReviewCnt = 0;
    public int likePlaceCnt = 0;
    public int followingCnt = 0;
    public int followerCnt = 0;
    public int bookmarkCnt = 0;
    public int photoCnt = 0;

    public SiksinUserCounts() {}
}
