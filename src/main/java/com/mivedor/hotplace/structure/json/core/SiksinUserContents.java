/*
 * Groups four sections of a user's content, each held in a shared structure type from the core
 * data package.
 */
package com.mivedor.hotplace.structure.json.core;

import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.structure.json.JsonBase;

public class SiksinUserContents extends JsonBase {
    /**
     * All four sections start null, so readers must check each one before use.
     */
    public SeeonStructure.MyHoydata following = null;
    public SeeonStructure.MyHoydata follower = null;
    public SeeonStructure.MyHoydata myHot = null;
    public SeeonStructure.MyHoydata review = null;

    public SiksinUserContents() {}
}
