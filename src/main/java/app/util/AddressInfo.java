/*
 * A plain holder for one reverse-geocoded address. Its public fields are set directly, and all are
 * text, even the codes and the mapping distance. Three nested holders carry the coordinates of the
 * administrative district, the legal district and the address point.
 */
package app.util;

/**
 * A reverse-geocoded address.
 */
public class AddressInfo {
    public String addressKey;
    public String addressType;
    public String adminDong;
    public String adminDongCode;
    public String bunji;
    public String buildingIndex;
    public String buildingName;
    public String cityDo;
    public String eupMyun;
    public String fullAddress;
    public String guGun;
    public String legalDong;
    public String legalDongCode;
    public String mappingDistance;
    public String ri;
    public String roadAddressKey;
    public String roadCode;
    public String roadName;
    public AdminDongCoord adminDongCoord;
    public LegalDongCoord legalDongCoord;
    public AddressCoord addressCoord;
}
