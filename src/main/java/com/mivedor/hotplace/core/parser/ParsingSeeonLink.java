package com.mivedor.hotplace.core.parser;

import android.content.Context;

import com.mivedor.hotplace.core.data.SeeonStructure;

import app.util.Logger2;

import java.net.URLDecoder;

public class ParsingSeeonLink {

    /**
     * Query keys whose values parsingMsg copies into the record; which of them are read depends on
     * the msgtype, e.g. uid is read for msgtype user and mypage, nickname only for user.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_NICKNAME = "nickname";

    public static final String KEY_BID = "bid";
    public static final String KEY_MID = "mid";
    public static final String KEY_EID = "eid";

    /**
     * Under msgtype thema, "id" fills thema.hpThemaId, the same field that hotplace fills from
     * hpThemaId and hotzone from eventId.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CMT = "cmt";

    public static final String KEY_PNAME = "pname";
    public static final String KEY_PID = "pid";

    /**
     * The text lives under the key "content" and is read only for msgtype toast and management,
     * both into the record's content field.
     */
    public static final String KEY_TOAST_MSG = "content";

    /**
     * Read for msgtype map (parsed to double), dlvaddr and navigation (both kept as the raw text).
     */
    public static final String KEY_LATITUDE = "lat";
    public static final String KEY_LONGTITUDE = "lng";
    public static final String KEY_HZEVENTID = "eventId";
    public static final String KEY_HPTHEMAID = "hpThemaId";

    public static final String KEY_URL = "url";
    public static final String KEY_TEL = "tel";

    /**
     * Compared against the msgtype value, not looked up as a key: a link with msgtype=login reads
     * its redirectUrl pair into login.redirectUrl.
     */
    public static final String KEY_LOGIN = "login";

    public static final String KEY_MSGTYPE = "msgtype";

    /**
     * Every accepted link must contain this scheme; parsingMsg deletes each occurrence before
     * splitting, so only the query part remains.
     */
    public static final String WEB_LINK_PROTOCOL = "seeonweblink://";

    /**
     * Values of the msgtype key; each one selects a branch in parsingMsg, and a value matching
     * none of them yields a record with only msgtype set.
     */
    public static final String VAL_USER = "user";
    public static final String VAL_NOTICE = "notice";
    public static final String VAL_MGZ_EDITOR = "magazineeditor";
    public static final String VAL_MGZ_COMMENT = "magazinecomment";
    public static final String VAL_THEMA = "thema";
    public static final String VAL_HOTPLACE = "hotplace";
    public static final String VAL_HOTZONE = "hotzone";
    public static final String VAL_POI = "poi";
    public static final String VAL_MAP = "map";
    public static final String VAL_APS = "aps";
    public static final String VAL_PLACE_SURVEY = "placesurvey";
    public static final String VAL_DINING_KAKAO = "dining_kakao";
    public static final String VAL_REPORT_S = "reportS";
    public static final String VAL_REPORT_R = "reportR";
    public static final String VAL_REPORT_M = "reportM";
    public static final String VAL_REPORT_U = "reportU";

    public static final String VAL_MANAGEMENT = "management";

    public static final String VAL_BROWSER = "browser";
    public static final String VAL_STARTAPP = "startapp";
    public static final String VAL_SHARE = "share";
    public static final String VAL_SHOW_TOP = "showtop";
    public static final String VAL_REMOVE_TOP = "removetop";

    /**
     * change, deliverylist and removetop take no parameters: their branches skip every pair, so
     * the record carries only msgtype.
     */
    public static final String VAL_CHANGE_DATA = "change";

    public static final String VAL_SEEONSHOP = "seeonshop";
    public static final String VAL_MARKET = "market";
    public static final String VAL_GO_PLACELIST = "placelist";
    public static final String VAL_GO_MYPAGE = "mypage";
    public static final String VAL_GO_DELIVERYLIST = "deliverylist";
    public static final String VAL_GO_BOOKMARK = "bookmark";
    public static final String VAL_GO_SEARCH_RESULT = "searchresult";
    public static final String VAL_NAVI_POPUP = "navigation";
    public static final String VAL_CALL_LOCATION = "callLocation";
    public static final String VAL_CLOSE = "close";

    public static final String VAL_TOAST = "toast";
    public static final String VAL_GET_PNAME = "getname";
    /**
     * Used as a key under msgtype login, not as a msgtype value.
     */
    public static final String VAL_REDIRECT_URL = "redirectUrl";
    public static final String VAL_DELIVERY_ADDR = "dlvaddr";

    public static final String TAG_MSG = "TAG_MSG";

    public static final String KEY_MSG_ID = "KEY_MSG_ID";
    public static final String KEY_IMG_MSG_ID = "KEY_IMG_MSG_ID";
    public static final String TAG_IMG_MSG = "TAG_IMG_MSG";

    private Context m_Context = null;

    /**
     * Returns null when strLink is null, lacks the scheme, fails to URL-decode, or does not start
     * with a non-blank msgtype pair; otherwise returns a record whose sub-object for the msgtype
     * is created even if no other pair matched.
     */
    public static SeeonStructure.SeeonWebLink parsingMsg(String strLink) {
        try {
            if (!strLink.contains(WEB_LINK_PROTOCOL + "msgtype=" + VAL_BROWSER))
                strLink = URLDecoder.decode(strLink, "utf-8");

            // if seeonweblink://? 가 사용되면 변경한다.
            if(strLink.indexOf(WEB_LINK_PROTOCOL + "?") != -1)
                strLink = strLink.replace(WEB_LINK_PROTOCOL + "?", WEB_LINK_PROTOCOL);

            // A string without the scheme, even after decoding, is not a link this parser accepts.
            if (strLink.indexOf(WEB_LINK_PROTOCOL) == -1) {
                return null;
            }

            strLink = strLink.replace(WEB_LINK_PROTOCOL, "");
            strLink = strLink + "&";

            SeeonStructure.SeeonWebLink seeonWebLink = new SeeonStructure.SeeonWebLink();
            // Pairs are handled strictly left to right, and each pair is read under the msgtype
            // known at that point.
            for (String keyAndVal : strLink.split("&")) {
                try {
                    // A pair with no '=' or with an empty value ("key=" splits to one token) makes
                    // tokens[1] throw, and the inner catch drops just that pair.
                    String[] tokens = keyAndVal.split("=");
                    String key = tokens[0];
                    String value = tokens[1];
                    // values may themselves contain '='
                    if (tokens.length > 2) {
                        // Rejoins a value that contained '=': "url=a=b" splits to [url, a, b] and
                        // value becomes "a=b".
                        for (int i = 2; i < tokens.length; i++)
                            value += "=" + tokens[i];
                    }

                    if (key == null) continue;

                    // A later msgtype pair replaces the earlier value, and the pairs after it are
                    // then read under the new type.
                    if (key.equals(KEY_MSGTYPE)) {
                        seeonWebLink.msgtype = value;
                    }

                    // msgtype must be the first pair: for "pid=1&msgtype=poi" the first pair
                    // leaves msgtype null, so the method returns null at once. The return leaves
                    // the whole method, not just this pair.
                    if(seeonWebLink.msgtype == null || seeonWebLink.msgtype.trim().length() <= 0)
                        return null;

                    if (seeonWebLink.msgtype.equals(VAL_TOAST)) {
                        if (key.equals(KEY_TOAST_MSG)) {
                            seeonWebLink.content = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_POI)) {
                        // The sub-object is created lazily, already on the msgtype pair itself, so
                        // after parsing it is non-null even when no pid or pname followed.
                        if (seeonWebLink.poi == null)
                            seeonWebLink.poi = new SeeonStructure.SeeonWebLinkPoi();
                        if (key.equals(KEY_PNAME)) {
                            seeonWebLink.poi.pname = value;
                        } else if (key.equals(KEY_PID)) {
                            seeonWebLink.poi.pid = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_USER)) {
                        if (seeonWebLink.user == null)
                            seeonWebLink.user = new SeeonStructure.SeeonWebLinkUser();
                        if (key.equals(KEY_UID)) {
                            seeonWebLink.user.uid = value;
                        } else if (key.equals(KEY_NICKNAME)) {
                            seeonWebLink.user.nickname = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_NOTICE)) {
                        if (seeonWebLink.noti == null)
                            seeonWebLink.noti = new SeeonStructure.SeeonWebLinkNoti();
                        if (key.equals(KEY_URL)) {
                            seeonWebLink.noti.url = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_HOTPLACE)) {
                        // hotplace, thema and hotzone all share the thema object and fill
                        // hpThemaId, each from a different key.
                        if (seeonWebLink.thema == null)
                            seeonWebLink.thema = new SeeonStructure.SeeonWebLinkThema();
                        if (key.equals(KEY_HPTHEMAID)) {
                            seeonWebLink.thema.hpThemaId = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_THEMA)) {
                        if (seeonWebLink.thema == null)
                            seeonWebLink.thema = new SeeonStructure.SeeonWebLinkThema();
                        if (key.equals(KEY_ID)) {
                            seeonWebLink.thema.hpThemaId = value;
                        } else if (key.equals(KEY_TITLE)) {
                            seeonWebLink.thema.title = value;
                        } else if (key.equals(KEY_CMT)) {
                            seeonWebLink.thema.cmt = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_HOTZONE)) {
                        if (seeonWebLink.thema == null)
                            seeonWebLink.thema = new SeeonStructure.SeeonWebLinkThema();
                        if (key.equals(KEY_HZEVENTID)) {
                            seeonWebLink.thema.hpThemaId = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_MAP)) {
                        if (seeonWebLink.map == null)
                            seeonWebLink.map = new SeeonStructure.SeeonWebLinkMap();
                        if (key.equals(KEY_LATITUDE)) {
                            // A non-numeric lat or lng throws NumberFormatException, which the
                            // inner catch logs, leaving that coordinate at its previous value.
                            seeonWebLink.map.lat = Double.parseDouble(value);
                        } else if (key.equals(KEY_LONGTITUDE)) {
                            seeonWebLink.map.lng = Double.parseDouble(value);
                        }
                    } else if (seeonWebLink.msgtype.equals(KEY_LOGIN)) {
                        if (seeonWebLink.login == null)
                            seeonWebLink.login = new SeeonStructure.SeeonWebLinkLogin();
                        if (key.equals(VAL_REDIRECT_URL)) {
                            seeonWebLink.login.redirectUrl = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_REPORT_S) ||
                            seeonWebLink.msgtype.equals(VAL_REPORT_R) ||
                            seeonWebLink.msgtype.equals(VAL_REPORT_M) ||
                            seeonWebLink.msgtype.equals(VAL_REPORT_U)) {
                        // The four report types share one branch and fill the record's top-level
                        // targetNo and unexposedUid fields.
                        if (key.equals("targetNo")) {
                            seeonWebLink.targetNo = value;
                        }

                        if (key.equals("unexposedUid")) {
                            seeonWebLink.unexposedUid = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_CHANGE_DATA)) {
                        // Parameters after msgtype=change are ignored.
                        continue;
                    } else if (seeonWebLink.msgtype.equals(VAL_APS)) {
                        // aps reuses the poi object for pid and pname, but its tel value goes to
                        // the top-level apsnumber field.
                        if (seeonWebLink.poi == null)
                            seeonWebLink.poi = new SeeonStructure.SeeonWebLinkPoi();
                        if (key.equals(KEY_PID)) {
                            seeonWebLink.poi.pid = value;
                        } else if (key.equals(KEY_PNAME)) {
                            seeonWebLink.poi.pname = value;
                        } else if (key.equals(KEY_TEL)) {
                            seeonWebLink.apsnumber = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_MGZ_EDITOR) || seeonWebLink.msgtype.equals(VAL_MGZ_COMMENT)) {
                        if (seeonWebLink.magazine == null)
                            seeonWebLink.magazine = new SeeonStructure.SeeonWebLinkMgz();
                        if (key.equals(KEY_EID)) {
                            seeonWebLink.magazine.eid = value;
                        } else if (key.equals(KEY_MID)) {
                            // mid is parsed as an int only when non-empty; a non-numeric mid
                            // throws, is logged by the inner catch, and leaves magazine.mid
                            // unchanged.
                            if (!(value == null || value.length() <= 0)) {
                                seeonWebLink.magazine.mid = Integer.parseInt(value);
                            }
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_PLACE_SURVEY)) {
                        if (seeonWebLink.placesurvey == null)
                            seeonWebLink.placesurvey = new SeeonStructure.SeeonWebLinkPlaceSurvey();
                        if (key.equals("result")) {
                            seeonWebLink.placesurvey.result = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_DELIVERY_ADDR)) {
                        if (seeonWebLink.dlvaddr == null)
                            seeonWebLink.dlvaddr = new SeeonStructure.SeeonWebLinkDeliveryAddr();
                        if (key.equals("addr")) {
                            seeonWebLink.dlvaddr.addr = value;
                        } else if (key.equals(KEY_LATITUDE)) {
                            // Unlike msgtype map, delivery-address coordinates are stored as the
                            // raw strings.
                            seeonWebLink.dlvaddr.lat = value;
                        } else if (key.equals(KEY_LONGTITUDE)) {
                            seeonWebLink.dlvaddr.lng = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_CALL_LOCATION)) {
                        if (key.equals("callback")) {
                            seeonWebLink.callback = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_MANAGEMENT)) {
                        if (key.equals(KEY_TOAST_MSG)) {
                            seeonWebLink.content = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_DINING_KAKAO)) {
                        if (seeonWebLink.kakaoLink == null) {
                            seeonWebLink.kakaoLink = new SeeonStructure.SeeonWebLinkKakaoLink();
                        }
                        if (key.equals("msg")) {
                            seeonWebLink.kakaoLink.msg = value;
                        } else if (key.equals("imgUrl")) {
                            seeonWebLink.kakaoLink.imgUrl = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_BROWSER)) {
                        if (key.equals(KEY_URL)) {
                            // This is the one place the browser url is decoded: "a%3D1%26b%3D2"
                            // becomes "a=1&b=2" only after the split, so its '&' and '=' cannot
                            // break the pair parsing.
                            seeonWebLink.url = URLDecoder.decode(value, "utf-8");
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_GO_PLACELIST)) {
                        if (key.equals("hpArea")) {
                            seeonWebLink.hpArea = value;
                        }
                        if (key.equals("hpAreaNm")) {
                            seeonWebLink.hpAreaNm = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_GO_MYPAGE)) {
                        if (key.equals(KEY_UID)) {
                            seeonWebLink.uid = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_GO_SEARCH_RESULT)) {
                        if (key.equals("searchWord")) {
                            seeonWebLink.searchWord = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_GO_BOOKMARK)) {
                        if (key.equals(KEY_PID)) {
                            seeonWebLink.pid = value;
                        }
                        if (key.equals(KEY_PNAME)) {
                            seeonWebLink.pname = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_NAVI_POPUP)) {
                        // navigation keeps its coordinates and place name as text in top-level
                        // fields, not in the map or poi objects.
                        if (key.equals(KEY_LATITUDE)) seeonWebLink.lat = value;
                        if (key.equals(KEY_LONGTITUDE)) seeonWebLink.lng = value;
                        if (key.equals(KEY_PNAME)) seeonWebLink.pname = value;
                    } else if (seeonWebLink.msgtype.equals(VAL_GET_PNAME)) {
                        if (key.equals(KEY_PNAME)) seeonWebLink.pname = value;
                    } else if (seeonWebLink.msgtype.equals(VAL_GO_DELIVERYLIST)) {
                        continue;
                    } else if (seeonWebLink.msgtype.equals(VAL_REMOVE_TOP)) {
                        continue;
                    } else if (seeonWebLink.msgtype.equals(VAL_SHOW_TOP)) {
                        if (key.equals(KEY_TITLE)) {
                            seeonWebLink.title = value;
                        }
                        if (key.equals("historyback")) {
                            seeonWebLink.historyback = value;
                        }
                    } else if (seeonWebLink.msgtype.equals(VAL_SHARE)) {
                        // share fills the top-level pid, upHpAreaId and hpAreaId fields, and any
                        // other key is ignored.
                        if (key.equals(KEY_PID)) seeonWebLink.pid = value;
                        if (key.equals("upHpAreaId")) seeonWebLink.upHpAreaId = value;
                        if (key.equals("hpAreaId")) seeonWebLink.hpAreaId = value;
                    } else if (seeonWebLink.msgtype.equals(VAL_STARTAPP)) {
                        // Unlike the browser branch, the startapp url is stored as already decoded
                        // with the whole string, with no second decoding.
                        if (key.equals(KEY_URL)) seeonWebLink.url = value;
                        if (key.equals("link")) seeonWebLink.link = value;
                    }

                } catch (Exception e) {
                    // Only the current pair is lost; parsing continues with the next pair and the
                    // partly filled record is still returned.
                    Logger2.log(e.getMessage());
                }
            }

            return seeonWebLink;

        } catch (Exception e) {
            // Reached on a null strLink or a decoding failure of the whole string, which ends in
            // the null return below.
            Logger2.log(e.getMessage());
        }
        return null;
    }
}
