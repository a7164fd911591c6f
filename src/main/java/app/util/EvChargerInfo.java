package app.util;

/**
 * One electric-vehicle charger of a POI.
 */
public class EvChargerInfo {
    public String bid;
    public String cid;
    public String sid;
    public String status;
    public String type;
}
