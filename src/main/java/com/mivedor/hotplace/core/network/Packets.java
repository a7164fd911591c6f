/*
 * Builds the request bodies the app sends to its HTTP services. Each builder puts `NameValuePair`
 * entries into a new `ArrayList` and wraps them in a UTF-8 `UrlEncodedFormEntity`. The exceptions
 * are `getAuthorization`, `getYN` and `get10`, which return strings, `getEntityWithCommonParams`,
 * which returns the list itself, and `requestUserModifyPacket`, which returns a `JSONObject`.
 * Optional inputs are mostly left out when null, empty or zero, so the body carries only what the
 * caller set; a few builders send an empty string instead, so the key is always present. Many
 * builders read the device position from `SeeonLocationManager.getLat`/`getLng` at call time. No
 * state is shared between calls beyond the two constants.
 */
package com.mivedor.hotplace.core.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;

import util.Base64Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Every member is static, so callers use `Packets.someMethod(...)` directly. The `throws
 * Exception` clauses cover the `UnsupportedEncodingException` that the `UrlEncodedFormEntity`
 * constructor declares, plus anything the helper classes throw.
 */
public class Packets {
	/**
	 * Sent as `svcCode` by `getEntityWithCommonParams`. It is kept as a string, so its leading
	 * zeros reach the body exactly as written.
	 */
	public static final String COMMON_SVC_CODE = "00003";
	/**
	 * Sent as `deviceCode` next to `svcCode`. Like that constant, it is text, so the leading zeros
	 * stay.
	 */
	public static final String COMMON_DEVICE_CODE = "00002";
	
	/**
	 * Returns `"Basic "` followed by whatever `Base64Util.encode` produces for `id`. That is the
	 * shape of an HTTP Basic Authorization header value, not a form pair. Any exception from the
	 * encoder passes straight to the caller.
	 */
	public static String getAuthorization(String id) throws Exception{
		String token = "Basic "+Base64Util.encode(id);
		return token;
	}
	
	/**
	 * Allocates a fresh mutable list holding `svcCode` then `deviceCode`, so a caller can append
	 * its own pairs before wrapping it. Because each call makes a new list, pairs added for one
	 * request never appear in another. In this file only `requestAuthKeyPacket` starts from it.
	 */
	public static List<NameValuePair> getEntityWithCommonParams() throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("svcCode", COMMON_SVC_CODE));
		nameValuePairs.add(new BasicNameValuePair("deviceCode", COMMON_DEVICE_CODE));
		return nameValuePairs;
	}

	/**
	 * The body order is `svcCode`, `deviceCode`, then `authKey`. `authKey` is read from
	 * `SeeonStatus.getMyInfo(c).getNetKey()` at the moment of the call, so it reflects whatever
	 * that stored info holds then.
	 */
	public static UrlEncodedFormEntity requestAuthKeyPacket(Context c) throws Exception {
		List<NameValuePair> nameValuePairs = getEntityWithCommonParams();
		nameValuePairs.add(new BasicNameValuePair("authKey", SeeonStatus.getMyInfo(c).getNetKey()));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Sends the typed text under `jaso` and `scale` as its decimal text, for example scale 3
	 * becomes `"3"`. Neither value is checked for null or range.
	 */
	public static UrlEncodedFormEntity requestAutoPlaceListPacket(Context c, String jaso, int scale) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("jaso", jaso));
		nameValuePairs.add(new BasicNameValuePair("scale", ""+scale));
		
		UrlEncodedFormEntity urlencoded = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		return urlencoded;
	}

	/**
	 * Builds a message body from the type, skin, optional place id, image flag, coordinates and
	 * address, and ends with a comma-joined friend list under `fid`. Coordinates arrive as strings
	 * and are sent exactly as given; no device location is read here.
	 */
	public static UrlEncodedFormEntity requestSendSeeonMsgPacket(Context c, String type, String skin, int pid, String imgYn, 
			String lat, String lng, String addr, ArrayList<Integer> fid) throws Exception {
		
		List<NameValuePair> nameValuePairs = null;
		String fidStr = null;
		// A null `fid` leaves `fidStr` null, while an empty list gives an empty string. In both
		// cases the `fid` pair is still added at the end of the body.
		if(fid != null){
			// comma-separated list of friend ids
			fidStr = "";
			int size = fid.size();
			for (int i = 0; i < size; i++) {
				fidStr += String.valueOf(fid.get(i));
				// `size - i > 1` holds for every index except the last, so commas only go between
				// ids. For example, [3, 17, 42] gives `"3,17,42"` and [9] gives `"9"`.
				if(size - i > 1){
					fidStr += ",";
				}
			}
		}
		
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("skin", skin));
		// A `pid` of 0 means the key is left out. Any other value, negative ones included, is sent
		// as decimal text.
		if(pid != 0){
			nameValuePairs.add(new BasicNameValuePair("pid", "" + pid));
		}
		nameValuePairs.add(new BasicNameValuePair("imgYn", imgYn));
		nameValuePairs.add(new BasicNameValuePair("lat", lat));
		nameValuePairs.add(new BasicNameValuePair("lng", lng));
		nameValuePairs.add(new BasicNameValuePair("addr", addr));
		// Added unconditionally, so `fid` is the last key of every body from this method, whatever
		// `fidStr` ended up as.
		nameValuePairs.add(new BasicNameValuePair("fid", fidStr));

		UrlEncodedFormEntity urlencoded = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		return urlencoded;
	}
	
	/**
	 * Produces the same keys, in the same order and under the same `pid`-of-0 rule, as
	 * `requestSendSeeonMsgPacket`, but without the trailing `fid` list and without a Context
	 * argument.
	 */
	public static UrlEncodedFormEntity requestSendKakoMsgPacket(String type, String skin, int pid, String imgYn, 
			String lat, String lng, String addr) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("skin", skin));
		if(pid != 0){
			nameValuePairs.add(new BasicNameValuePair("pid", "" + pid));
		}
		nameValuePairs.add(new BasicNameValuePair("imgYn", imgYn));
		nameValuePairs.add(new BasicNameValuePair("lat", lat));
		nameValuePairs.add(new BasicNameValuePair("lng", lng));
		nameValuePairs.add(new BasicNameValuePair("addr", addr));

		UrlEncodedFormEntity urlencoded = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		return urlencoded;
	}

	/**
	 * Maps its arguments onto generic keys: `systemId` goes out as `type`, `userId` as `key1`, and
	 * `authKey` as `key2`.
	 */
	public static UrlEncodedFormEntity requestSaveAuthPacket(String userId, String authKey, String systemId) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", systemId));
		nameValuePairs.add(new BasicNameValuePair("key1", userId));
		nameValuePairs.add(new BasicNameValuePair("key2", authKey));

		UrlEncodedFormEntity urlencoded = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		return urlencoded;
	}

	/**
	 * Sends `tid` and `contents` in every case. `serviceType` and `recvUid` are added only when
	 * they are non-null and non-empty, so passing `""` behaves the same as passing null.
	 */
	public static UrlEncodedFormEntity requestReplyWritePacketNew(String tid, String contents, String serviceType, String recvUid) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		// `tid` is already a String, so `""+tid` changes nothing except a null, which becomes the
		// four-letter text `"null"` rather than a dropped key.
		nameValuePairs.add(new BasicNameValuePair("tid", ""+tid));
		nameValuePairs.add(new BasicNameValuePair("contents", contents));
		if(serviceType != null && serviceType.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("serviceType", serviceType));
		}
		if(recvUid != null && recvUid.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("recvUid", recvUid));
		}
		
		UrlEncodedFormEntity urlencoded = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		return urlencoded;
	}
	
	/**
	 * Turns four map corners into one polygon string under the key `polygon`. The ring visits
	 * top-right, top-left, down-left and down-right, then repeats top-right to close it. That
	 * order differs from the parameter order, where down-right comes before down-left. Each point
	 * is written as "lat lng", with a space inside a point and commas between points.
	 */
	public static UrlEncodedFormEntity requestMapBasePlaceListPacketSearchHere(String hpSchCate, LatLng topRightCornor, LatLng topLeftCornor,
			LatLng downRightCornor, LatLng downLeftCornor) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		StringBuffer polygon = new StringBuffer();
		// `Math.floor(x*1e6)/1e6` cuts each coordinate to six decimals toward negative infinity.
		// For example, 37.1234567 becomes 37123456.7, floors to 37123456, and gives 37.123456. A
		// negative value such as -122.5000005 becomes -122500000.5, floors to -122500001, and
		// gives -122.500001, so negative values move away from zero.
		polygon.append(Math.floor(topRightCornor.latitude*1000000.0)/1000000+" " + Math.floor(topRightCornor.longitude*1000000.0)/1000000+",")
		.append(Math.floor(topLeftCornor.latitude*1000000.0)/1000000+" " + Math.floor(topLeftCornor.longitude*1000000.0)/1000000+",")
		.append(Math.floor(downLeftCornor.latitude*1000000.0)/1000000+" " + Math.floor(downLeftCornor.longitude*1000000.0)/1000000+",")
		.append(Math.floor(downRightCornor.latitude*1000000.0)/1000000+" " + Math.floor(downRightCornor.longitude*1000000.0)/1000000+",")
		.append(Math.floor(topRightCornor.latitude*1000000.0)/1000000+" " + Math.floor(topRightCornor.longitude*1000000.0)/1000000);
		
		nameValuePairs.add(new BasicNameValuePair("polygon", polygon.toString()));
		// Only null is filtered here, so an empty category string is still sent as an empty
		// `hpSchCate`.
		if(hpSchCate != null){
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""+hpSchCate));
		}
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * This overload takes its position from the stored device location at call time. `hpArea` and
	 * `hpThema` are left out only when exactly 0, `hpSchCate` is sent only when positive, and
	 * `name` is left out only when null, so an empty name is still sent.
	 */
	public static UrlEncodedFormEntity requestPlaceListPacket(Context c, int rIdx, int rCnt, int hpArea, int hpThema, int hpSchCate, String name) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		if(hpArea != 0){
			nameValuePairs.add(new BasicNameValuePair("hpArea", ""+hpArea));
		}
		if(hpThema != 0){
			nameValuePairs.add(new BasicNameValuePair("hpThema", ""+hpThema));
		}
		if(hpSchCate > 0){
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""+hpSchCate));
		}
		if(name != null){
			nameValuePairs.add(new BasicNameValuePair("name", name));
		}
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Uses the given `LatLng` in place of the device location and fixes `sort` to `"D"`. `latlng`
	 * must be non-null because its fields are read directly. `hpSchCate` is a String here and is
	 * skipped only when null.
	 */
	public static UrlEncodedFormEntity requestPlaceListPacket(LatLng latlng, int rIdx, int rCnt, int hpArea, int hpThema, String hpSchCate) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("lat", ""+latlng.latitude));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+latlng.longitude));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("sort", "D"));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		if(hpArea != 0){
			nameValuePairs.add(new BasicNameValuePair("hpArea", ""+hpArea));
		}
		if(hpThema != 0){
			nameValuePairs.add(new BasicNameValuePair("hpThema", ""+hpThema));
		}
		if(hpSchCate != null){
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""+hpSchCate));
		}
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * The richest list overload: paging and device location first, then a category that is always
	 * present, then either the fixed hundred-place flags or the caller's sort, distance and area.
	 * `sort` must be non-null, because both `equals` and `length` are called on it.
	 */
	public static UrlEncodedFormEntity requestPlaceListPacket(Context c, int rIdx, int rCnt, int hpArea, int hpThema, 
			String hpSchCate, boolean hundredYn, String sort, int dist) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt)); 
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		// distance sort falls back to a default radius
		if(sort.equals("D")){
			// Only non-positive distances are replaced. With sort `"D"`, a dist of 0 or -1 becomes
			// 5000, while a dist of 800 stays 800. Any other sort leaves dist untouched, so a
			// non-positive dist is then simply not sent.
			if(dist <= 0)
				dist = 5000;
		}
		
		if(hpThema != 0){
			nameValuePairs.add(new BasicNameValuePair("hpThema", ""+hpThema));
		}
		// A null category still yields `hpSchCate` with an empty value, so this key appears in
		// every body this method builds.
		if(hpSchCate != null){
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""+hpSchCate));
		}else{
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""));
		}
		// The `hundredYn` branch replaces the caller's choices. It sends sort `"P"`, `hpYn` `"Y"`
		// and `confirmedType` `"hundred"`, and adds no sort, dist or hpArea from the arguments.
		// For example, sort `"D"`, dist 0 and hundredYn true gives sort=P with no dist, even
		// though dist was raised to 5000 above.
		if(hundredYn){
			nameValuePairs.add(new BasicNameValuePair("sort", "P"));
			nameValuePairs.add(new BasicNameValuePair("hpYn", "Y"));
			nameValuePairs.add(new BasicNameValuePair("confirmedType", "hundred"));
		}else{
			// An empty sort is skipped here. A null sort cannot reach this line, because the
			// `equals` call above would already have thrown.
			if(sort.length() > 0){
				nameValuePairs.add(new BasicNameValuePair("sort", sort));
			}
			if(dist > 0){
				nameValuePairs.add(new BasicNameValuePair("dist", ""+dist));
			}
			if(hpArea != 0){
				nameValuePairs.add(new BasicNameValuePair("hpArea", ""+hpArea));
			}
		}
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);		
	}
	
	/**
	 * A list request centred on the map camera rather than the device. It sends paging, the camera
	 * position when present, then either the hundred-place flags or the area, a second copy of the
	 * position and a country-based sort. Theme and category follow either way. `country` must be
	 * non-null.
	 */
	public static UrlEncodedFormEntity requestPlaceListPacketForMainMapV2SearchHere(Context c, int rIdx, int rCnt, int hpArea, int hpThema, 
			String hpSchCate, LatLng camLatlng, String country, boolean hundredYn) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt)); 
		// When `camLatlng` is null, the body carries neither lat/lng nor hpLat/hpLng, so no
		// position is sent at all.
		if(camLatlng != null){
			nameValuePairs.add(new BasicNameValuePair("lat", ""+camLatlng.latitude));
			nameValuePairs.add(new BasicNameValuePair("lng", ""+camLatlng.longitude));
		}
		
		if(hundredYn){
			nameValuePairs.add(new BasicNameValuePair("sort", "P"));
			nameValuePairs.add(new BasicNameValuePair("hpYn", "Y"));
			nameValuePairs.add(new BasicNameValuePair("confirmedType", "hundred"));
		}else{
			// Here `hpArea` must be positive to be sent, unlike the `!= 0` tests in the other list
			// builders.
			if(hpArea > 0){
				nameValuePairs.add(new BasicNameValuePair("hpArea", ""+hpArea));
			}
			// The same camera coordinates go out a second time under `hpLat`/`hpLng`, and only in
			// the non-hundred branch.
			if(camLatlng != null){
				nameValuePairs.add(new BasicNameValuePair("hpLat", ""+camLatlng.latitude));
				nameValuePairs.add(new BasicNameValuePair("hpLng", ""+camLatlng.longitude));
			}
			// Only the exact text `"KR"` skips the sort. Any other code, including lowercase
			// `"kr"`, adds sort `"D"`. With `"KR"` no sort key is sent.
			if(!country.equals("KR")){
				nameValuePairs.add(new BasicNameValuePair("sort", "D"));
			}
		}
		// Positive themes only: 0 and negative values leave `hpThema` out.
		if(hpThema > 0){
			nameValuePairs.add(new BasicNameValuePair("hpThema", ""+hpThema));
		}
		
		// As in the overload above, a null category becomes an empty `hpSchCate`, so the key is
		// present in every body.
		if(hpSchCate != null){
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""+hpSchCate));
		}else{
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""));
		}
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		
	}
	
	/**
	 * Sends `nickname`, `gender` and `message` (the last under the key `profile`) in that order,
	 * with no null or empty checks on any of them.
	 */
	public static UrlEncodedFormEntity requestProfileUpdatePacket(String nickName, String cropImgFileName,  
			 String gender, String message) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("nickname", nickName));
		nameValuePairs.add(new BasicNameValuePair("gender", gender));
		nameValuePairs.add(new BasicNameValuePair("profile", message));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * One-pair body carrying the image address under `imgUrl`.
	 */
	public static UrlEncodedFormEntity ProfileImgUpdDataPacket(String imgUrl) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("imgUrl", imgUrl));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * `pid` is left out when null or empty, and `contents` is always sent. `imgNm` is left out
	 * only when it equals the empty string. `imgNm` must be non-null, because `equals` is called
	 * on it.
	 */
	public static UrlEncodedFormEntity requestShopRecommendPacket(String pid, String contents, String imgNm) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(pid != null && !pid.equals("")){
			nameValuePairs.add(new BasicNameValuePair("pid", pid));
		}
		nameValuePairs.add(new BasicNameValuePair("contents", contents));
		if(!imgNm.equals("")){
			nameValuePairs.add(new BasicNameValuePair("imgNm", imgNm)); 
		}
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Maps true to `"Y"` and false to `"N"`. This is the flag format used by the many `...Yn` keys
	 * in this file.
	 */
	public static String getYN(boolean bYN){
		return (bYN?"Y":"N");
	}
	
	/**
	 * `replace("-", "")` strips every hyphen, so `"12-345-678"` is sent as `"12345678"`. Spaces
	 * and other separators pass through, and a null phone throws before the list is built.
	 */
	public static UrlEncodedFormEntity requestAuthSMSPacket(String country, String phone) throws Exception{
		phone = phone.replace("-", "");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("country", country)); 
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Uses the same hyphen stripping as `requestAuthSMSPacket`, then adds the place name as
	 * `pname` and the coupon id under the lowercase key `sshopCouponId`.
	 */
	public static UrlEncodedFormEntity requestCouponSmsSend(String country, String phone, String pname, String sSHopCouponId) throws Exception{
		phone = phone.replace("-", "");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("country", country)); 
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("pname", pname));
		nameValuePairs.add(new BasicNameValuePair("sshopCouponId", sSHopCouponId));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Builds the same country and hyphen-free phone pair as `requestAuthSMSPacket`, followed by
	 * the entered `code`.
	 */
	public static UrlEncodedFormEntity requestCheckAuthSMSPacket(String country, String phone, String code) throws Exception{
		phone = phone.replace("-", "");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("country", country)); 
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("code", code));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Only the exact text `"nickname"` sends `key` as `nickname`. Every other `type`, `"email"`
	 * included, sends it as `email`. A null `type` throws at `equals`.
	 */
	public static UrlEncodedFormEntity requestChangeNicknamePacket(String type, String key) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(type.equals("nickname"))
			nameValuePairs.add(new BasicNameValuePair("nickname", key));
		else
			nameValuePairs.add(new BasicNameValuePair("email", key));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Both passwords go into the form body exactly as given, with no trimming or comparison.
	 */
	public static UrlEncodedFormEntity ChangePassWordPacket(String oldPassword, String newPassword) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("oldPassword", oldPassword));
		nameValuePairs.add(new BasicNameValuePair("newPassword", newPassword));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Builds an account-creation body. `phone` is stripped of hyphens and must be non-null.
	 * `birthday` goes out as `birth`, `regCode` as `recNickname`, and `smsYn` becomes `"Y"` or
	 * `"N"` through `getYN`.
	 */
	public static UrlEncodedFormEntity requestMemberJoinPacket(String nickName, String country, String phone, 
			String email, String pwd, String gender, String birthday, int team, String regCode, boolean smsYn) throws Exception{
		phone = phone.replace("-", "");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("nickname", nickName));
		nameValuePairs.add(new BasicNameValuePair("country", country));
		nameValuePairs.add(new BasicNameValuePair("phone", phone)); 
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("pwd", pwd));
		nameValuePairs.add(new BasicNameValuePair("gender", gender));
		nameValuePairs.add(new BasicNameValuePair("birth", birthday));
		nameValuePairs.add(new BasicNameValuePair("team", "1"));
		nameValuePairs.add(new BasicNameValuePair("recNickname", regCode));
		nameValuePairs.add(new BasicNameValuePair("smsYn", getYN(smsYn)));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * Builds an account-creation body for a linked external login. The login type goes out as
	 * `oauthCd`, the id as `oauthId`, and the two tokens as `oauthKey` and `oauthKey2`. Gender and
	 * the profile image (sent as `imgNm`) are added only when non-null. `phone` must be non-null
	 * because it is stripped of hyphens first.
	 */
	public static UrlEncodedFormEntity requestMemberJoinPacket(String nickName, String recNickname, String phone, String country, 
			String snsType, String openID, String accessToken, String refreshToken, String gender, String profileImg) throws Exception{
		phone = phone.replace("-", "");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("nickname", nickName));
		nameValuePairs.add(new BasicNameValuePair("recNickname", recNickname));
		nameValuePairs.add(new BasicNameValuePair("country", country));
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("oauthCd", snsType));	
		nameValuePairs.add(new BasicNameValuePair("oauthId", openID));
		nameValuePairs.add(new BasicNameValuePair("oauthKey", accessToken));	
		nameValuePairs.add(new BasicNameValuePair("oauthKey2", refreshToken));	
		if(gender != null)
			nameValuePairs.add(new BasicNameValuePair("gender", gender));
		if(profileImg != null)
			nameValuePairs.add(new BasicNameValuePair("imgNm", profileImg));	
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * Sends the same `userId` under both `bLinkT` and `bLinkF`, plus the fixed flag `enc` = `"Y"`.
	 */
	public static UrlEncodedFormEntity requestMemberInfoPacket(String userId) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("bLinkT", userId));
		nameValuePairs.add(new BasicNameValuePair("bLinkF", userId));
		nameValuePairs.add(new BasicNameValuePair("enc", "Y"));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Each key is added only when its value is non-null, so a caller can check an email, a
	 * nickname or both. With both null, the body is empty.
	 */
	public static UrlEncodedFormEntity requestMemberCheckPacket(String email, String nickName) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(email != null)
			nameValuePairs.add(new BasicNameValuePair("email", email)); 
		if(nickName != null)
			nameValuePairs.add(new BasicNameValuePair("nickname", nickName));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Null values are skipped, but empty strings are still sent, unlike the builders that also
	 * test `length() > 0`.
	 */
	public static UrlEncodedFormEntity requestCotentsListPacket(String platformType, String contentType, String contentSubType) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(platformType != null)
			nameValuePairs.add(new BasicNameValuePair("platformType", platformType));
		if(contentType != null)
			nameValuePairs.add(new BasicNameValuePair("contentType", contentType));
		if(contentSubType != null)
			nameValuePairs.add(new BasicNameValuePair("contentSubType", contentSubType));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	
	/**
	 * A device-location list request with category, text, region and subway filters. `cate` is
	 * skipped only at 0, `hpSchCate` must be positive, and `name` is skipped only when null.
	 * Region, subway, sort and `isForeign` must be non-empty; `isForeign` goes out as `hpYn`.
	 * `filter` goes out as `majorYn` whenever it is non-null. `scale` is always the last key.
	 */
	public static UrlEncodedFormEntity requestPlaceListPacket(Context c, int rIdx, int rCnt, int cate, int hpSchCate,
			String name, String region, String subway, int scale, String sort, String isForeign, String filter) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		if(cate != 0){
			nameValuePairs.add(new BasicNameValuePair("cate", ""+cate));
		}
		if(hpSchCate > 0){
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""+hpSchCate));
		}
		if(name != null){
			nameValuePairs.add(new BasicNameValuePair("name", name));
		}
		if(region != null && region.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("region", region));
		}
		if(subway != null && subway.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("subway", subway));
		}
		if(sort != null && sort.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("sort", sort));
		}
		if(isForeign != null && isForeign.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("hpYn", isForeign));
		}
		if(filter != null)
			nameValuePairs.add(new BasicNameValuePair("majorYn", filter));
		nameValuePairs.add(new BasicNameValuePair("scale", ""+scale));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Follows the same key rules as the twelve-argument list builder above, with three
	 * differences: the position comes from the `lat` and `lng` strings, there is no `majorYn`, and
	 * `hpYn` is passed straight through. `""+lat` turns a null coordinate into the text `"null"`.
	 */
	public static UrlEncodedFormEntity requestThonePlaceListPacket(Context c, String lat, String lng, int rIdx, int rCnt, int cate, int hpSchCate,
			String name, String region, String subway, int scale, String sort, String hpYn) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("lat", ""+lat));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+lng));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		if(cate != 0){
			nameValuePairs.add(new BasicNameValuePair("cate", ""+cate));
		}
		if(hpSchCate > 0){
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""+hpSchCate));
		}
		if(name != null){
			nameValuePairs.add(new BasicNameValuePair("name", name));
		}
		if(region != null && region.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("region", region));
		}
		if(subway != null && subway.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("subway", subway));
		}
		if(sort != null && sort.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("sort", sort));
		}
		if(hpYn != null && hpYn.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("hpYn", hpYn));
		}
		nameValuePairs.add(new BasicNameValuePair("scale", ""+scale));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * The `dealPalceId` argument is sent under the correctly spelled key `dealPlaceId`, together
	 * with the state filter and paging.
	 */
	public static UrlEncodedFormEntity requestOwnerDealListPacket(String dealPalceId, String state, int rIdx, int rCnt) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("dealPlaceId", dealPalceId));
		nameValuePairs.add(new BasicNameValuePair("state", state));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * One-pair body with the order number as decimal text.
	 */
	public static UrlEncodedFormEntity requestOrderDetailPacket(int orderNo) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderNo", ""+orderNo));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	//사용자 주문 목록 
	public static UrlEncodedFormEntity requestOrderListPacket(long stOrdTime, long edOrdTime, int rIdx, int rCnt) throws Exception{
		// The two long range ends are sent as plain decimal text, and both are sent even when
		// zero.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("startOrderDt", stOrdTime+"")); 
		nameValuePairs.add(new BasicNameValuePair("endOrderDt", edOrdTime+""));
		nameValuePairs.add(new BasicNameValuePair("rIdx", rIdx + ""));
		nameValuePairs.add(new BasicNameValuePair("rCnt", rCnt + ""));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * `targetType` goes out under the key `reportType`, with the numeric target and the report
	 * code.
	 */
	public static UrlEncodedFormEntity addReportPacket(String targetType, int targetNo, String reportCode) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("reportType", targetType));  
		nameValuePairs.add(new BasicNameValuePair("targetNo", targetNo+""));
		nameValuePairs.add(new BasicNameValuePair("reportCode", reportCode));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * Builds a one-pair body whose key is chosen by the caller, for endpoints that need a single
	 * arbitrary field.
	 */
	public static UrlEncodedFormEntity addSimplePacket(String key, String value) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair(key, value));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * Pairs a bookmark folder id with a place id sent as decimal text.
	 */
	public static UrlEncodedFormEntity addBookmarkPacket(String bookMarkId, int pid) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("bookmarkId", bookMarkId));
		nameValuePairs.add(new BasicNameValuePair("pid", pid+""));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * The source and destination folder ids go out as `fromBookmarkId` and `toBookmarkId`.
	 * `scrollIdx` is sent under the key `pid`.
	 */
	public static UrlEncodedFormEntity moveBookmarkPacket(String targetId, String movedId, int scrollIdx) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("fromBookmarkId", targetId));
		nameValuePairs.add(new BasicNameValuePair("toBookmarkId", movedId));
		nameValuePairs.add(new BasicNameValuePair("pid", ""+scrollIdx));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	

	/**
	 * `key` is sent as `bookmarkId` and the new folder name as `title`.
	 */
	public static UrlEncodedFormEntity addModFolderNamePacket(String key, String name) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("bookmarkId", key));
		nameValuePairs.add(new BasicNameValuePair("title", name));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * Lists a folder's places with the device position at call time first, then the folder id and
	 * paging.
	 */
	public static UrlEncodedFormEntity addBookmarkPlaceListPacket(Context c, String id, int rIdx, int rCnt) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		nameValuePairs.add(new BasicNameValuePair("bookmarkId", id));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * Two-pair body holding the device latitude and longitude, read at call time.
	 */
	public static UrlEncodedFormEntity GeoPointPacket(Context c) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * Same keys as the Context overload, but the position comes from `latlng`, which must be
	 * non-null.
	 */
	public static UrlEncodedFormEntity GeoPointPacket(LatLng latlng) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("lat", ""+latlng.latitude));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+latlng.longitude));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	
	/**
	 * Produces exactly the same keys and order as `PidNcountPacket`: place id, device position,
	 * then paging.
	 */
	public static UrlEncodedFormEntity PlaceStoryPacket(Context c, int pid, int rIdx, int rCnt)  throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("pid", ""+pid));
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * Shares its body layout with `PlaceStoryPacket`, so changes to one may need to be mirrored in
	 * the other.
	 */
	public static UrlEncodedFormEntity PidNcountPacket(Context c, int pid, int rIdx, int rCnt)  throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("pid", ""+pid));
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
	}
	
	/**
	 * Paging comes first, then the optional category (skipped only when null), and the device
	 * position last.
	 */
	public static UrlEncodedFormEntity requestDeliveryPlaceListPacket(Context c, int rIdx, int rCnt, String hpSchCate) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		
		if(hpSchCate != null){
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""+hpSchCate));
		}
		
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		
	}
	
	/**
	 * Same body as the three-category overload, but it can use a caller-supplied position instead
	 * of the device one.
	 */
	public static UrlEncodedFormEntity requestDeliveryPlaceListPacket(Context c, int rIdx, int rCnt, String hpSchCate, String lat, String lng) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		
		if(hpSchCate != null){
			nameValuePairs.add(new BasicNameValuePair("hpSchCate", ""+hpSchCate));
		}
		
		// `TextUtils.isEmpty` is true for null or a zero-length string. Both coordinates must be
		// non-empty for the given pair to be used; if either is missing, both fall back to the
		// device position, so the two sources are never mixed.
		if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
			nameValuePairs.add(new BasicNameValuePair("lat", lat));
			nameValuePairs.add(new BasicNameValuePair("lng", lng));
		}else{
			nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
			nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		}

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		
	}

	/**
	 * Sends the magazine id as `mid` plus paging for its reply list.
	 */
	public static UrlEncodedFormEntity requestMgzReplyListPacket(int MID, int rIdx, int rCnt) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mid", ""+MID));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the magazine id as `mid` with the reply text under `contents`.
	 */
	public static UrlEncodedFormEntity requestMgzReplyWritePacket(int MID, String contents) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mid", ""+MID));
		nameValuePairs.add(new BasicNameValuePair("contents", contents));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	//사용자 매거진 플랜 목록
	public static UrlEncodedFormEntity requestMagazineGroupListPacket(int mType, int mIdx, int mCnt) throws Exception {
		// `mType` goes out as `mtypeId`, and the index and count use the usual `rIdx`/`rCnt` keys.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mtypeId", String.valueOf(mType)));
		nameValuePairs.add(new BasicNameValuePair("rIdx", String.valueOf(mIdx)));
		nameValuePairs.add(new BasicNameValuePair("rCnt", String.valueOf(mCnt)));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	//매거진 편집자 리스트
	public static UrlEncodedFormEntity requestMagazineEditorListPacket(int mIdx, int mCnt) throws Exception {
		// Paging only, under `rIdx`/`rCnt`.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("rIdx", String.valueOf(mIdx)));
		nameValuePairs.add(new BasicNameValuePair("rCnt", String.valueOf(mCnt)));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	//사용자 매거진 목록
	public static UrlEncodedFormEntity requestMagazineListPacket(int menuType, String mName, String mgroupId, String mKeyworld, int mIdx, int mCnt) throws Exception {
		// Filters are optional: `menuType` must be positive, and the string filters must be
		// non-empty. `mName` is sent as `eid` and `mKeyworld` as `keywords`.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(menuType > 0){
			nameValuePairs.add(new BasicNameValuePair("mtypeId", String.valueOf(menuType)));
		}
		if(mName != null && mName.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("eid", mName));
		}
		if(mgroupId != null && mgroupId.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("mgroupId", mgroupId));
		}
		if(mKeyworld != null && mKeyworld.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("keywords", mKeyworld));
		}
		// Paging here uses the keys `mIdx` and `mCnt`, not the `rIdx`/`rCnt` used by most other
		// list builders.
		nameValuePairs.add(new BasicNameValuePair("mIdx", String.valueOf(mIdx)));
		nameValuePairs.add(new BasicNameValuePair("mCnt", String.valueOf(mCnt)));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Adds `upHpAreaId` only when non-zero, so 0 produces an empty body.
	 */
	public static UrlEncodedFormEntity PopularAreaPacket(final Context c, int upHpAreaId) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(upHpAreaId != 0)
			nameValuePairs.add(new BasicNameValuePair("upHpAreaId", ""+upHpAreaId));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends `fid` and paging, all three as decimal text.
	 */
	public static UrlEncodedFormEntity FidRidxRcntPacket(int fid, int ridx, int rcnt) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("fid", ""+fid)); 
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+ridx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rcnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * The search word and type are each added only when non-empty. The device position and paging
	 * are always added.
	 */
	public static UrlEncodedFormEntity StorySearchPacket(Context c, String word, String type, int rIdx, int rCnt) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		if(word != null && word.length()>0)
			nameValuePairs.add(new BasicNameValuePair("searchWord", word));
		// The key is written `seachType`, and the body carries exactly this text as the field
		// name.
		if(type != null && type.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("seachType", type));
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * One-pair body with the place id as decimal text.
	 */
	public static UrlEncodedFormEntity PidPacket(int pid) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("pid", ""+pid));  
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Pairs the place id with `sendAlarm` as `"Y"` or `"N"`.
	 */
	public static UrlEncodedFormEntity PidAlramYnPacket(int pid, boolean sendAlarm) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("pid", ""+pid));  
		nameValuePairs.add(new BasicNameValuePair("sendAlarm", getYN(sendAlarm)));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the place id and the phone number as given, with no hyphen stripping, unlike the SMS
	 * builders.
	 */
	public static UrlEncodedFormEntity call050Packet(int pid, String phoneNum) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("pid", ""+pid));  
		nameValuePairs.add(new BasicNameValuePair("phoneNum", phoneNum));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * One-pair body carrying `dealPlaceId` as given.
	 */
	public static UrlEncodedFormEntity dealPlaceIdPacket(String dealPlaceId) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("dealPlaceId", dealPlaceId));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	public static UrlEncodedFormEntity YearMonthNcountPacket(String year, String month, int rIdx, int rCnt) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Joins the two strings with a hyphen and no padding. A month of `"3"` therefore ends the
		// value in `"-3"`, not `"-03"`.
		String searchDt = year+"-"+month;
		nameValuePairs.add(new BasicNameValuePair("searchDt", searchDt));  
		nameValuePairs.add(new BasicNameValuePair("rIdx", "" + rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * `claim` goes out under the key `hpAreaId`, and only when it is non-zero.
	 */
	public static UrlEncodedFormEntity FoodCatePacket(final Context c, int claim) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(claim != 0)
			nameValuePairs.add(new BasicNameValuePair("hpAreaId", ""+claim));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	/**
	 * Adds `mainYn` only when the argument is non-null and non-empty, otherwise the body is empty.
	 */
	public static UrlEncodedFormEntity HeroCouponPacket(String mainyn) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(mainyn != null && mainyn.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("mainYn", mainyn));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Same rule as `FoodCatePacket`, but with a long area id.
	 */
	public static UrlEncodedFormEntity CouPonCatePacket(final Context c, long hpAreaId) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(hpAreaId != 0)
			nameValuePairs.add(new BasicNameValuePair("hpAreaId", ""+hpAreaId));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * The device position and paging are always sent. `name` is added only when
	 * `TextUtils.isEmpty` is false.
	 */
	public static UrlEncodedFormEntity GeoNcountPacket(final Context c, int rIdx, int rCnt, String name) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		nameValuePairs.add(new BasicNameValuePair("rIdx", "" + rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		if(!TextUtils.isEmpty(name))
			nameValuePairs.add(new BasicNameValuePair("name", name)); 
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	
	/**
	 * Paging-only body.
	 */
	public static UrlEncodedFormEntity CountsPacket(int rIdx, int rCnt) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("rIdx", "" + rIdx)); 
		nameValuePairs.add(new BasicNameValuePair("rCnt", "" + rCnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Paging plus the search word under `pname`, with no null or empty check.
	 */
	public static UrlEncodedFormEntity CountsKeywordPacket(int rIdx, int rCnt, String word) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("rIdx", "" + rIdx)); 
		nameValuePairs.add(new BasicNameValuePair("rCnt", "" + rCnt));
		nameValuePairs.add(new BasicNameValuePair("pname", word));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * A `uid` of 0 is left out, which gives an empty body.
	 */
	public static UrlEncodedFormEntity MyLikeMenuPacket(int uid) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(uid != 0)
			nameValuePairs.add(new BasicNameValuePair("uid", ""+uid)); 
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Same `uid` rule as `MyLikeMenuPacket`, followed by paging.
	 */
	public static UrlEncodedFormEntity MyLikecountPacket(int uid, int rIdx, int rCnt) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(uid != 0)
			nameValuePairs.add(new BasicNameValuePair("uid", ""+uid)); 
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Builds the same body as `MyLikecountPacket`: the optional `uid`, then paging.
	 */
	public static UrlEncodedFormEntity MypancountPacket(int uid, int rIdx, int rCnt) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(uid != 0)
			nameValuePairs.add(new BasicNameValuePair("uid", ""+uid)); 
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * `uid` is sent under the key `pid` here, with no zero check.
	 */
	public static UrlEncodedFormEntity BookmarkcountPacket(int uid, int rIdx, int rCnt) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pid", "" + uid)); 
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * The `eid` filter is added only when non-empty. Paging is always added.
	 */
	public static UrlEncodedFormEntity CastListPacket(String EID, int rIdx, int rCnt) throws Exception { 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(EID != null && EID.length()>0)
			nameValuePairs.add(new BasicNameValuePair("eid", EID));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * The float score becomes its `Float.toString` text, so 4.5f is sent as `"4.5"` and 3f as
	 * `"3.0"`.
	 */
	public static UrlEncodedFormEntity PlaceRatingPacket(int pid, float score) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pid", ""+pid)); 
		nameValuePairs.add(new BasicNameValuePair("score", ""+score));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * One-pair body with the user id as decimal text.
	 */
	public static UrlEncodedFormEntity LikeUserPacket(Context c, int uid) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("uid", ""+uid)); 
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Builds a story post. The place id is sent only when positive, followed by the device
	 * position, an optional area name (`dongNm`) and visibility as `"1"`/`"0"` through `get10`.
	 * Text is added only when non-empty, image and video names only when non-null. It adds `fbkYn`
	 * from `isTwFb` and the score, fixes `twtYn` to `"N"`, and adds `recvUid` only when non-empty.
	 */
	public static UrlEncodedFormEntity WriteStoryPacketV4(Context c, float score, int pid, String location, boolean isOpen, String description, String img, String mov, String recvUid, boolean isTwFb) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		if(pid > 0)
			nameValuePairs.add(new BasicNameValuePair("pid", ""+pid)); 
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		if(location != null)
			nameValuePairs.add(new BasicNameValuePair("dongNm", location));
		nameValuePairs.add(new BasicNameValuePair("open", get10(isOpen)));
		if(description != null && description.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("contents", description));
		if(img != null)
			nameValuePairs.add(new BasicNameValuePair("imgNm", img));
		if(mov != null)
			nameValuePairs.add(new BasicNameValuePair("movNm", mov));
		nameValuePairs.add(new BasicNameValuePair("fbkYn", getYN(isTwFb)));
		nameValuePairs.add(new BasicNameValuePair("score", "" + score));
		
		nameValuePairs.add(new BasicNameValuePair("twtYn", "N"));
		
		if(recvUid != null && recvUid.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("recvUid", recvUid));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Uses the same rules as `WriteStoryPacketV4` up to and including the score, but adds no
	 * `fbkYn`, `twtYn` or `recvUid`.
	 */
	public static UrlEncodedFormEntity WriteStoryPacket(Context c, float score, int pid, String location, boolean isOpen, String description, String img, String mov) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		if(pid > 0)
			nameValuePairs.add(new BasicNameValuePair("pid", ""+pid)); 
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		if(location != null)
			nameValuePairs.add(new BasicNameValuePair("dongNm", location));
		nameValuePairs.add(new BasicNameValuePair("open", get10(isOpen)));
		if(description != null && description.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("contents", description));
		if(img != null)
			nameValuePairs.add(new BasicNameValuePair("imgNm", img));
		if(mov != null)
			nameValuePairs.add(new BasicNameValuePair("movNm", mov));
		nameValuePairs.add(new BasicNameValuePair("score", "" + score));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Maps true to `"1"` and false to `"0"`. It is used for the story `open` flag, which takes
	 * digits rather than Y/N.
	 */
	public static String get10(boolean value){
		return (value?"1":"0");
	}
	
	/**
	 * Copies a place record into a flat form. Text fields go out as stored; the image name comes
	 * from `url2`, not from `p`. Each boolean feature goes out as `"Y"`/`"N"` through `getYN`. `p`
	 * must be non-null because its fields are read directly.
	 */
	public static UrlEncodedFormEntity PlaceModifyPacket(SeeonStructure.PlaceDetail p, String url2) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("pid", ""+p.pid)); 
		nameValuePairs.add(new BasicNameValuePair("cmt", p.cmt));
		nameValuePairs.add(new BasicNameValuePair("imgNm", url2));
		nameValuePairs.add(new BasicNameValuePair("bcate", ""+p.bcate));
		nameValuePairs.add(new BasicNameValuePair("mcate", ""+p.mcate));
		nameValuePairs.add(new BasicNameValuePair("phone", p.phone));
		nameValuePairs.add(new BasicNameValuePair("addr", p.addr));
		
		nameValuePairs.add(new BasicNameValuePair("startTm", p.startTm));
		nameValuePairs.add(new BasicNameValuePair("endTm", p.endTm));
		nameValuePairs.add(new BasicNameValuePair("off", p.off));
		nameValuePairs.add(new BasicNameValuePair("offEtc", p.offEtc));

		nameValuePairs.add(new BasicNameValuePair("homepage", p.homepage));
		nameValuePairs.add(new BasicNameValuePair("intro", p.intro));
		
		nameValuePairs.add(new BasicNameValuePair("reservationYn", getYN(p.reservationYn)));
		nameValuePairs.add(new BasicNameValuePair("cardYn", getYN(p.cardYn)));
		nameValuePairs.add(new BasicNameValuePair("parkingYn", getYN(p.parkingYn)));
		nameValuePairs.add(new BasicNameValuePair("smokingYn", getYN(p.smokingYn)));
		
		nameValuePairs.add(new BasicNameValuePair("takeoutYn", getYN(p.takeoutYn)));
		nameValuePairs.add(new BasicNameValuePair("deliveryYn", getYN(p.deliveryYn)));
		nameValuePairs.add(new BasicNameValuePair("wifiYn", getYN(p.wifiYn)));
		nameValuePairs.add(new BasicNameValuePair("outdoorSeatYn", getYN(p.outdoorSeatYn)));
		nameValuePairs.add(new BasicNameValuePair("grpSeatYn", getYN(p.grpSeatYn)));
		nameValuePairs.add(new BasicNameValuePair("babyYn", getYN(p.babyYn)));
		nameValuePairs.add(new BasicNameValuePair("wheelchairYn", getYN(p.wheelchairYn)));
		nameValuePairs.add(new BasicNameValuePair("petYn", getYN(p.petYn)));
		nameValuePairs.add(new BasicNameValuePair("visit", p.visit));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	
	/**
	 * Produces the same body as `requestEmptyPacket`: a form with no pairs.
	 */
	public static UrlEncodedFormEntity BannerListPacket(Context c, String type) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * `type` is sent under the key `area` when non-empty, and `hpAreaId` only when positive. The
	 * device position is always appended last.
	 */
	public static UrlEncodedFormEntity BannerListPacket(Context c, String type, int hpAreaId) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(type != null && type.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("area", type));
		if(hpAreaId > 0)
			nameValuePairs.add(new BasicNameValuePair("hpAreaId", ""+hpAreaId));
		
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Each field is added only when non-empty. `sType` goes out under the key `type`.
	 */
	public static UrlEncodedFormEntity BannerStatsPacket(Context c, String bannerId, String sType) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(bannerId != null && bannerId.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("bannerId", bannerId));
		if(sType != null && sType.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("type", sType));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * A null or empty `pid` is sent as `"0"`, so the key is always present. `fromType` `"1"` gives
	 * `gubun` = `"C"`, and any other value gives `"S"`; a null `fromType` throws. `""+did` turns a
	 * null into `"null"`.
	 */
	public static UrlEncodedFormEntity TPhonePacket(String pid, String fromType, String tPhone, String did) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(pid != null && pid.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("pid", ""+pid));
		else
			nameValuePairs.add(new BasicNameValuePair("pid", "" + "0"));

		if(fromType.equals("1"))
			nameValuePairs.add(new BasicNameValuePair("gubun", "C"));
		else
			nameValuePairs.add(new BasicNameValuePair("gubun", "S"));

		nameValuePairs.add(new BasicNameValuePair("sWord", tPhone));
		nameValuePairs.add(new BasicNameValuePair("did", ""+did));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	
	/**
	 * One-pair body with the numeric `tid` as decimal text.
	 */
	public static UrlEncodedFormEntity TidPacket(int tid) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("tid", ""+tid)); 
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the string `tid` as given, and `serviceType` only when `svc_type` is non-null, so an
	 * empty string is still sent.
	 */
	public static UrlEncodedFormEntity TidPacket2(String tid, String id, String svc_type) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("tid", tid));
		if(svc_type != null)
			nameValuePairs.add(new BasicNameValuePair("serviceType", svc_type));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the place id followed by sixteen answers in fixed groups a01–a06, b01–b06 and c01–c04.
	 * `visitReason` goes out as `revisit` and `comment` as `review`. No value is checked, so the
	 * caller controls every field.
	 */
	public static UrlEncodedFormEntity PlaceSurveyPacket(int pid, String a01, String a02, String a03, String a04, String a05, String a06,
			String b01, String b02, String b03, String b04, String b05, String b06, String c01, String c02, String c03, String c04,
			String visitReason, String comment) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pid", ""+pid)); 
		nameValuePairs.add(new BasicNameValuePair("a01", a01));
		nameValuePairs.add(new BasicNameValuePair("a02", a02));
		nameValuePairs.add(new BasicNameValuePair("a03", a03));
		nameValuePairs.add(new BasicNameValuePair("a04", a04));
		nameValuePairs.add(new BasicNameValuePair("a05", a05));
		nameValuePairs.add(new BasicNameValuePair("a06", a06));
		
		nameValuePairs.add(new BasicNameValuePair("b01", b01));
		nameValuePairs.add(new BasicNameValuePair("b02", b02));
		nameValuePairs.add(new BasicNameValuePair("b03", b03));
		nameValuePairs.add(new BasicNameValuePair("b04", b04));
		nameValuePairs.add(new BasicNameValuePair("b05", b05));
		nameValuePairs.add(new BasicNameValuePair("b06", b06));
		
		nameValuePairs.add(new BasicNameValuePair("c01", c01));
		nameValuePairs.add(new BasicNameValuePair("c02", c02));
		nameValuePairs.add(new BasicNameValuePair("c03", c03));
		nameValuePairs.add(new BasicNameValuePair("c04", c04));
		
		nameValuePairs.add(new BasicNameValuePair("revisit", visitReason));
		nameValuePairs.add(new BasicNameValuePair("review", comment));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	public static UrlEncodedFormEntity PushSavePacket(String did, SeeonStructure.PushInfo info) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Without a device id, four type codes go out with four Y/N flags in reply, like,
		// magazine, other-ad order. With a device id, only the last two codes and the magazine and
		// other-ad flags are sent. For example, reply true, like false, magazine true, other false
		// gives `"Y,N,Y,N"` or `"Y,N"`.
		if(did == null){
			nameValuePairs.add(new BasicNameValuePair("type", "3,5,26,27"));
			nameValuePairs.add(new BasicNameValuePair("recvYn", getYN(info.replyYn) + "," + getYN(info.likeYn) + ","
					+ getYN(info.magazineYn) + "," + getYN(info.etcAdYn)));
		}else{
			nameValuePairs.add(new BasicNameValuePair("did", did));
			nameValuePairs.add(new BasicNameValuePair("type", "26,27"));
			nameValuePairs.add(new BasicNameValuePair("recvYn", getYN(info.magazineYn) + "," + getYN(info.etcAdYn)));
		}
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends only fixed values: three index/limit pairs (0/5, 0/50, 0/20), plus `areaType` and
	 * `serviceType` constants. Callers cannot change any of them.
	 */
	public static UrlEncodedFormEntity requestInitThemeDataPacket() throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("bIdx", ""+0));
		nameValuePairs.add(new BasicNameValuePair("bLimit", ""+5));
		nameValuePairs.add(new BasicNameValuePair("tIdx", 0+""));
		nameValuePairs.add(new BasicNameValuePair("tLimit", ""+50));
		nameValuePairs.add(new BasicNameValuePair("mIdx", ""+0));
		nameValuePairs.add(new BasicNameValuePair("mLimit", ""+20));
		nameValuePairs.add(new BasicNameValuePair("areaType", "05"));
		nameValuePairs.add(new BasicNameValuePair("serviceType", "A"));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * The search word goes out as `nickname`, next to the caller's own id `mUid` and paging, with
	 * no empty check on the word.
	 */
	public static UrlEncodedFormEntity requestFriendsSearchPacket(String mUid, int rIdx, int rCnt, String word) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("mUid", mUid));
		nameValuePairs.add(new BasicNameValuePair("nickname", word));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
		
	/**
	 * `mUid` is skipped when 0. The device position and paging are always sent.
	 */
	public static UrlEncodedFormEntity requestUserStoryListPacket(Context c, int mUid, int rIdx, int rCnt) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		if(mUid != 0)
			nameValuePairs.add(new BasicNameValuePair("mUid", ""+mUid));
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * `uid` is skipped at 0, and `followYn` carries `isFollowing` as Y/N. The device position is
	 * added only when `followAv` is true. `ord` is added when non-null.
	 */
	public static UrlEncodedFormEntity requestUserStoryListViewPacket(Context c, boolean followAv, int uid, boolean isFollowing, int rIdx, int rCnt, String ord) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		if(uid != 0)
			nameValuePairs.add(new BasicNameValuePair("uid", ""+uid));
		nameValuePairs.add(new BasicNameValuePair("followYn", isFollowing?"Y":"N"));
		if(followAv){
			nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
			nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		}
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		if(ord != null)
			nameValuePairs.add(new BasicNameValuePair("ord", ""+ord));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the place id and the like state as `"Y"`/`"N"`.
	 */
	public static UrlEncodedFormEntity likePlacePacket(int pid, boolean isTrue) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("pid", ""+pid));
		nameValuePairs.add(new BasicNameValuePair("likeYn", getYN(isTrue)));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * A null `center` produces an empty body rather than throwing.
	 */
	public static UrlEncodedFormEntity requestAreaInfoPacket(LatLng center) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(center != null){
			nameValuePairs.add(new BasicNameValuePair("lat", ""+center.latitude));
			nameValuePairs.add(new BasicNameValuePair("lng", ""+center.longitude));
		}
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Numeric-`tid` form of the reply body. Unlike `requestReplyWritePacketNew`, it has no service
	 * type or recipient.
	 */
	public static UrlEncodedFormEntity requestReplyWritePacket(int tid, String contents) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("tid", ""+tid)); 
		nameValuePairs.add(new BasicNameValuePair("contents", contents));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the reported reply id as `rpTid` with the free-text reason.
	 */
	public static UrlEncodedFormEntity requestReplyReportPacket(int rpTid, String reason) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("rpTid", ""+rpTid)); 
		nameValuePairs.add(new BasicNameValuePair("reason", reason));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * `""+tid` sends a null `tid` as `"null"`. `serviceType` is added only when non-empty.
	 * `cIndex`/`cCnt` go out as `rIdx`/`rCnt`.
	 */
	public static UrlEncodedFormEntity requestReplyListPacket(String tid, String serviceType, int cIndex, int cCnt) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("tid", ""+tid));
		if(serviceType != null && serviceType.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("serviceType", serviceType));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+cIndex));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+cCnt));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Same layout as `requestReplyListPacket`, except `tid` is passed without string
	 * concatenation, so a null is not turned into `"null"`.
	 */
	public static UrlEncodedFormEntity requestReviewLikeListPacket(String tid, String serviceType, int cIndex, int cCnt) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("tid", tid));
		if(serviceType != null && serviceType.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("serviceType", serviceType));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+cIndex));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+cCnt));

		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the numeric `tid`, the device position, `svcCode` as decimal text and `rCnt`. This
	 * caller-supplied `svcCode` is separate from `COMMON_SVC_CODE`.
	 */
	public static UrlEncodedFormEntity requestStoryDetailPacket(Context c, int tid, int svcCode, int rCnt) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("tid", ""+tid));
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		nameValuePairs.add(new BasicNameValuePair("svcCode", ""+svcCode));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	
	/**
	 * The String overload sends the id under `fsStoryId` instead of `tid`, and adds only the
	 * device position.
	 */
	public static UrlEncodedFormEntity requestStoryDetailPacket(Context c, String tid) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("fsStoryId", tid));
		nameValuePairs.add(new BasicNameValuePair("lat", ""+SeeonLocationManager.getLat(c)));
		nameValuePairs.add(new BasicNameValuePair("lng", ""+SeeonLocationManager.getLng(c)));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * Sends the story id and the free-text report reason.
	 */
	public static UrlEncodedFormEntity requestStoryReportPacket(int tid, String reason) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("tid", ""+tid)); 
		nameValuePairs.add(new BasicNameValuePair("reason", reason));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * The word goes out under `cate` when non-empty, and `limit` as `cnt` only when positive.
	 */
	public static UrlEncodedFormEntity requestTagPacket(Context c, String word, int limit) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		if(word != null && word.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("cate", word));
		if(limit > 0)
			nameValuePairs.add(new BasicNameValuePair("cnt", ""+limit));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the device position as a single `"lat,lng"` value under `latlng`, with `language`
	 * fixed to `"ko"` and `sensor` to `"true"`.
	 */
	public static UrlEncodedFormEntity requestAddrFromGoogle(Context c) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("latlng", SeeonLocationManager.getLat(c) +","+ SeeonLocationManager.getLng(c))); 
		nameValuePairs.add(new BasicNameValuePair("language", "ko"));
		nameValuePairs.add(new BasicNameValuePair("sensor", "true"));
		
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * The search text goes out as `nickname`, before the paging pair.
	 */
	public static UrlEncodedFormEntity requestUserSearchPacket(int rIdx, int rCnt, String id) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("nickname", id));
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+rIdx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rCnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends `tid` and paging, all three as decimal text.
	 */
	public static UrlEncodedFormEntity TidRidxRcntPacket(int tid, int ridx, int rcnt) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("tid", ""+tid)); 
		nameValuePairs.add(new BasicNameValuePair("rIdx", ""+ridx));
		nameValuePairs.add(new BasicNameValuePair("rCnt", ""+rcnt));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * `phone` and `email` are added only when non-empty. The mail and SMS consent flags are always
	 * sent as Y/N.
	 */
	public static UrlEncodedFormEntity requestUserManageUpdatePacket(String mobile, String email, boolean gMail, boolean gSMS) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		if(mobile != null && mobile.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("phone", mobile));
		if(email != null && email.length() > 0)
			nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("mailYn", getYN(gMail)));
		nameValuePairs.add(new BasicNameValuePair("smsYn", getYN(gSMS))); 
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Returns a JSON object instead of a form entity. Each notification flag is put only when
	 * non-null and non-empty, so all three empty gives `{}`.
	 */
	public static JSONObject requestUserModifyPacket(String sgtnNotiYn, String reviNotiYn, String evtNotiYn) throws Exception{
		JSONObject json = new JSONObject();
		if(sgtnNotiYn != null && sgtnNotiYn.length() > 0)
			json.put("sgtnNotiYn", sgtnNotiYn);
		if(reviNotiYn != null && reviNotiYn.length() > 0)
			json.put("reviNotiYn", reviNotiYn);
		if(evtNotiYn != null && evtNotiYn.length() > 0)
			json.put("evtNotiYn", evtNotiYn);
		return json;
	}
	
	/**
	 * Sends every field unconditionally. `autoBidYn` becomes `"Y"`/`"N"`, and the image name goes
	 * out under `dealPlaceFile`.
	 */
	public static UrlEncodedFormEntity requestDealShopAddPacket(String pid, String ceoNm, String blNum, String phone, boolean autoBidYn, String bidBudget, String bidDcRate, String memo, 
			String dealCate, String dealPlaceImg) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pid", pid));
		nameValuePairs.add(new BasicNameValuePair("ceoNm", ceoNm));
		nameValuePairs.add(new BasicNameValuePair("blNum", blNum));
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("autoBidYn", getYN(autoBidYn)));
		nameValuePairs.add(new BasicNameValuePair("bidBudget", bidBudget));
		nameValuePairs.add(new BasicNameValuePair("bidDcRate", bidDcRate));
		nameValuePairs.add(new BasicNameValuePair("memo", memo));
		nameValuePairs.add(new BasicNameValuePair("dealCate", dealCate));
		nameValuePairs.add(new BasicNameValuePair("dealPlaceFile", dealPlaceImg));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the shop's identity and contact fields, keyed by `dealPlaceId`.
	 */
	public static UrlEncodedFormEntity requestDealShopInfoModPacket(String dealPlaceId, String ceoNm, String blNum, String phone, String dealCate) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("dealPlaceId", dealPlaceId));
		nameValuePairs.add(new BasicNameValuePair("ceoNm", ceoNm));
		nameValuePairs.add(new BasicNameValuePair("blNum", blNum));
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("dealCate", dealCate));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Uses the same bid settings and `dealPlaceFile` key as `requestDealShopAddPacket`, keyed by
	 * `dealPlaceId`.
	 */
	public static UrlEncodedFormEntity requestDealShopAutoBidModPacket(String dealPlaceId, boolean autoBidYn, String bidBudget, String bidDcRate, String memo,
			String dealPlaceImg) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("dealPlaceId", dealPlaceId));
		nameValuePairs.add(new BasicNameValuePair("autoBidYn", getYN(autoBidYn)));
		nameValuePairs.add(new BasicNameValuePair("bidBudget", bidBudget));
		nameValuePairs.add(new BasicNameValuePair("bidDcRate", bidDcRate));
		nameValuePairs.add(new BasicNameValuePair("memo", memo));
		nameValuePairs.add(new BasicNameValuePair("dealPlaceFile", dealPlaceImg));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * This overload targets an existing bid by `bidId`. `memo` goes out as `bidMemo` and `file` as
	 * `bidFileNm`.
	 */
	public static UrlEncodedFormEntity requestBidAddPacket(String bidId, String bidBudget, String bidDcRate, String memo, String file) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("bidId", bidId));
		nameValuePairs.add(new BasicNameValuePair("bidBudget", bidBudget));
		nameValuePairs.add(new BasicNameValuePair("bidDcRate", bidDcRate));
		nameValuePairs.add(new BasicNameValuePair("bidMemo", memo));
		nameValuePairs.add(new BasicNameValuePair("bidFileNm", file));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Produces a form with no pairs, for requests that need a body but no fields.
	 */
	public static UrlEncodedFormEntity requestEmptyPacket() throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * This overload sends `dealId`, with `pid` under `dealPlaceId` in place of a bid id. It uses
	 * the same `bidMemo`/`bidFileNm` keys as the four-argument overload.
	 */
	public static UrlEncodedFormEntity requestBidAddPacket(String dealId, String pid, String bidBudget, String bidDcRate, String memo, String file) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("dealId", dealId));
		nameValuePairs.add(new BasicNameValuePair("dealPlaceId", pid));
		nameValuePairs.add(new BasicNameValuePair("bidBudget", bidBudget));
		nameValuePairs.add(new BasicNameValuePair("bidDcRate", bidDcRate));
		nameValuePairs.add(new BasicNameValuePair("bidMemo", memo));
		nameValuePairs.add(new BasicNameValuePair("bidFileNm", file));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}

	/**
	 * `state` goes out as `dealState` only when non-null. Paging is always sent.
	 */
	public static UrlEncodedFormEntity requestMyDealListPacket(String state, int rIdx, int rCnt) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(state != null)
			nameValuePairs.add(new BasicNameValuePair("dealState", state));
		nameValuePairs.add(new BasicNameValuePair("rIdx", rIdx+""));
		nameValuePairs.add(new BasicNameValuePair("rCnt", rCnt+""));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Uses snake_case keys, unlike the rest of the file. It sends the three numbers as decimal
	 * text, the date and token as given, and fixes `type` to `"json"`.
	 */
	public static UrlEncodedFormEntity requestInsungOrderDetailPacket(int ccCode, int shopCode, int orderSerial, String orderDate, String token) throws Exception{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("cc_code", ccCode+""));
		nameValuePairs.add(new BasicNameValuePair("shop_code", shopCode+""));
		nameValuePairs.add(new BasicNameValuePair("order_serial", orderSerial+""));
		nameValuePairs.add(new BasicNameValuePair("order_date", orderDate));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("type", "json"));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * `dealId` is always sent. `pid` is added as `dealPlaceId` only when non-null, ahead of
	 * paging.
	 */
	public static UrlEncodedFormEntity requestBidListPacket(String dealId, String pid, int rIdx, int rCnt) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("dealId", dealId));
		if(pid != null)
			nameValuePairs.add(new BasicNameValuePair("dealPlaceId", pid));
		nameValuePairs.add(new BasicNameValuePair("rIdx", rIdx+""));
		nameValuePairs.add(new BasicNameValuePair("rCnt", rCnt+""));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
	
	/**
	 * Sends the recipient id as `fid` and the message under `contents`.
	 */
	public static UrlEncodedFormEntity requestDMWritePacket(int fid, String msg) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("fid", fid+""));
		nameValuePairs.add(new BasicNameValuePair("contents", msg));
		return new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	}
}
