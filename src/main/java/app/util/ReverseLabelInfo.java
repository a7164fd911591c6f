package app.util;

/**
 * The place label found at a tapped map point.
 */
public class ReverseLabelInfo {
    public String id;
    public String name;
    public String poiLat;
    public String poiLon;
}
