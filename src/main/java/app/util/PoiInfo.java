/*
 * Holds one point of interest as the map server sends it, every scalar field as text, with nested
 * lists for group sub-places, road-name addresses and EV chargers. getPoint is the only
 * conversion: it parses noorLat and noorLon into a GeoPoint and gives null instead of throwing
 * when they cannot be read.
 */
package app.util;

import java.util.ArrayList;

/**
 * A point of interest as the map server describes it (search, detail and area results). Values are
 * kept as the server's text; noorLat/noorLon give its position.
 */
public class PoiInfo {
    public String additionalInfo;
    public String address;
    public String bizCatName;
    public String bizName;
    public String bldAddr;
    public String bldNo1;
    public String bldNo2;
    public String buildingNo1;
    public String buildingNo2;
    public String collectionType;
    public String dataKind;
    public String dbKind;
    public String dcdName;
    public String desc;
    public String detailAddrName;
    public String detailBizName;
    public String detailInfoFlag;
    public String detailLegalCode;
    public String facility;
    public String fee;
    public String firstBuildNo;
    public String firstNo;
    public String freeYn;
    public String frontLat;
    public String frontLon;
    public String ggPrice;
    public String hhPrice;
    public String highGgPrice;
    public String highHhPrice;
    public String highHhSale;
    public String homepageURL;
    public String id;
    public String lcdName;
    public String llPrice;
    public String lowerAddrName;
    public String lowerAdminCode;
    public String lowerBizName;
    public String lowerCode;
    public String lowerLegalCode;
    public String mcdName;
    public String menu1;
    public String menu2;
    public String menu3;
    public String menu4;
    public String menu5;
    public String merchantDispType;
    public String merchantFlag;
    public String merchantFlagDetail;
    public String middleAddrName;
    public String middleAdminCode;
    public String middleBizName;
    public String middleCode;
    public String middleLegalCode;
    public String minOilYn;
    public String mlClass;
    public String mngId;
    public String mngName;
    public String name;
    public String navSeq;
    /**
     * getPoint builds the position from these two; frontLat and frontLon are not used for it.
     */
    public String noorLat;
    public String noorLon;
    public String oilBaseSdt;
    public String parkFlag;
    public String participant;
    public String payYn;
    public String pkey;
    public String point;
    public String radius;
    public String reservYn;
    public String roadName;
    public String roadScdName;
    public String routeInfo;
    public String rpFlag;
    public String scdName;
    public String secondBuildNo;
    public String secondNo;
    public String stId;
    public String telNo;
    public String totalCnt;
    public String twFlag;
    public String upperAddrName;
    public String upperAdminCode;
    public String upperBizName;
    public String upperCode;
    public String upperLegalCode;
    public String updateDt;
    public String useTime;
    public String viewId;
    public String yaFlag;
    public String zipCode;
    /**
     * The lists are null unless assigned, so readers must check for null rather than expect empty
     * lists.
     */
    public ArrayList<SubPoiInfo> groupSubs;
    public ArrayList<NewAddressInfo> newAddresses;
    public ArrayList<EvChargerInfo> evChargers;

    /** The position from noorLat/noorLon, or null when either is missing or not a number. */
    public GeoPoint getPoint() {
        // Latitude first: noorLat "37.5" and noorLon "127.0" give GeoPoint(37.5, 127.0);
        // parseDouble ignores surrounding whitespace.
        try {
            return new GeoPoint(Double.parseDouble(noorLat), Double.parseDouble(noorLon));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
