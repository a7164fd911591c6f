package app.util;

/**
 * A road-name address of a POI (newAddressList.newAddress).
 */
public class NewAddressInfo {
    public String bldNo1;
    public String bldNo2;
    public String centerLat;
    public String centerLon;
    public String frontLat;
    public String frontLon;
    public String fullAddressRoad;
    public String roadId;
    public String roadName;
}
