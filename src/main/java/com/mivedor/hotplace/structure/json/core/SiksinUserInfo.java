/*
 * Combines a user's content sections, counters and profile into one object, and each of the three
 * parts starts null.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.structure.json.JsonBase;

public class SiksinUserInfo extends JsonBase {
    public SiksinUserContents contents = null;
    public SiksinUserCounts counts = null;
    public SiksinUserUser user = null;

    public SiksinUserInfo() {}
}
