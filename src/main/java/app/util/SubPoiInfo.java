/*
 * Holds one sub-place's values as raw strings, coordinates and flags included, so callers parse
 * numbers themselves. Any field left unset stays null.
 */
package app.util;

/**
 * A sub-place of a POI group (groupSubLists.groupSub).
 */
public class SubPoiInfo {
    public String subCenterX;
    public String subCenterY;
    public String subClassCd;
    public String subClassNmA;
    public String subClassNmB;
    public String subClassNmC;
    public String subClassNmD;
    public String subName;
    public String subNavSeq;
    public String subNavX;
    public String subNavY;
    public String subParkYn;
    public String subPkey;
    public String subPoiId;
    public String subRpFlag;
    public String subSeq;
}
