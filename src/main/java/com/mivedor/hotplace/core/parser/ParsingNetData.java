/*
 * Converts the server's org.json responses into SeeonStructure model objects and formats the
 * server's second-based timestamps into display strings. The get* accessors never throw: they
 * return a fixed default (0, -1, 0.0, 0L, null, or an empty JSONObject or JSONArray), so parsers
 * can chain getObject and getArray calls without null checks. Most list parsers follow one path:
 * optionally step into a keyed child object, read its "list" array, and hand each element to a
 * single-item parser that returns null for an empty or null object. The date helpers share static
 * Date and SimpleDateFormat instances that are created lazily and reused on later calls.
 */
package com.mivedor.hotplace.core.parser;

import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.text.Html;
import android.text.TextUtils;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.ReportData;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.data.SeeonStructure.Action;
import com.mivedor.hotplace.core.data.SeeonStructure.AdBanner;
import com.mivedor.hotplace.core.data.SeeonStructure.Alarm;
import com.mivedor.hotplace.core.data.SeeonStructure.Area;
import com.mivedor.hotplace.core.data.SeeonStructure.AreaCouponPlace;
import com.mivedor.hotplace.core.data.SeeonStructure.AreaInfo;
import com.mivedor.hotplace.core.data.SeeonStructure.AreaPlace;
import com.mivedor.hotplace.core.data.SeeonStructure.Banner;
import com.mivedor.hotplace.core.data.SeeonStructure.Cate;
import com.mivedor.hotplace.core.data.SeeonStructure.Contents;
import com.mivedor.hotplace.core.data.SeeonStructure.DeliveryOrder;
import com.mivedor.hotplace.core.data.SeeonStructure.DeliveryPlace;
import com.mivedor.hotplace.core.data.SeeonStructure.DnArea;
import com.mivedor.hotplace.core.data.SeeonStructure.Error;
import com.mivedor.hotplace.core.data.SeeonStructure.EventCoupon;
import com.mivedor.hotplace.core.data.SeeonStructure.FindUser;
import com.mivedor.hotplace.core.data.SeeonStructure.Friends;
import com.mivedor.hotplace.core.data.SeeonStructure.HeroCoupon;
import com.mivedor.hotplace.core.data.SeeonStructure.HeroNotice;
import com.mivedor.hotplace.core.data.SeeonStructure.HpAreaInfo;
import com.mivedor.hotplace.core.data.SeeonStructure.LikeMenu;
import com.mivedor.hotplace.core.data.SeeonStructure.LoginData;
import com.mivedor.hotplace.core.data.SeeonStructure.MagazineEditor;
import com.mivedor.hotplace.core.data.SeeonStructure.MagazineGroup;
import com.mivedor.hotplace.core.data.SeeonStructure.MagazineListItem;
import com.mivedor.hotplace.core.data.SeeonStructure.MapBaseSimplePlace;
import com.mivedor.hotplace.core.data.SeeonStructure.MenuOption;
import com.mivedor.hotplace.core.data.SeeonStructure.MyBookMarkFolder;
import com.mivedor.hotplace.core.data.SeeonStructure.MyStoryReview;
import com.mivedor.hotplace.core.data.SeeonStructure.NetResult;
import com.mivedor.hotplace.core.data.SeeonStructure.OrderMenu;
import com.mivedor.hotplace.core.data.SeeonStructure.PhotoStory;
import com.mivedor.hotplace.core.data.SeeonStructure.Place;
import com.mivedor.hotplace.core.data.SeeonStructure.PlaceCenter;
import com.mivedor.hotplace.core.data.SeeonStructure.PlaceDetail;
import com.mivedor.hotplace.core.data.SeeonStructure.PlaceMedia;
import com.mivedor.hotplace.core.data.SeeonStructure.PlacePoint;
import com.mivedor.hotplace.core.data.SeeonStructure.PushInfo;
import com.mivedor.hotplace.core.data.SeeonStructure.Recruit;
import com.mivedor.hotplace.core.data.SeeonStructure.Reply;
import com.mivedor.hotplace.core.data.SeeonStructure.SeeonMedia;
import com.mivedor.hotplace.core.data.SeeonStructure.SeeonResource;
import com.mivedor.hotplace.core.data.SeeonStructure.ShopCoupon;
import com.mivedor.hotplace.core.data.SeeonStructure.SikSin;
import com.mivedor.hotplace.core.data.SeeonStructure.SimpleHp;
import com.mivedor.hotplace.core.data.SeeonStructure.SimplePlace;
import com.mivedor.hotplace.core.data.SeeonStructure.Story;
import com.mivedor.hotplace.core.data.SeeonStructure.Tag;
import com.mivedor.hotplace.core.data.SeeonStructure.Theme;
import com.mivedor.hotplace.core.data.SeeonStructure.ThemePlace;
import com.mivedor.hotplace.core.data.SeeonStructure.ToFriendsMsg;
import com.mivedor.hotplace.core.data.SeeonStructure.UpArea;
import com.mivedor.hotplace.core.data.SeeonStructure.User;
import com.mivedor.hotplace.core.data.SeeonStructure.UserSimple;
import com.mivedor.hotplace.core.data.SeeonStructure.bestMgz;
import com.mivedor.hotplace.core.data.SeeonStructure.event;
import com.mivedor.hotplace.core.data.SeeonStructure.foodcate;
import com.mivedor.hotplace.core.data.SeeonStructure.themeInfo;
import com.mivedor.hotplace.core.data.SeeonStructure.themePlaceInfo;
import com.mivedor.hotplace.structure.json.core.member;
import com.mivedor.hotplace.ui.act.ActCommentList.ReplyItem;
import com.mivedor.hotplace.ui.act.ActCommentList.ReplyWriter;

import app.util.AppUtils;
import app.util.MediaUrlBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsingNetData {

	/**
	 * weekDataFormat uses the pattern "w" (week of year) and is the only formatter built at class
	 * load; getWriteDt compares two dates with it. The others stay null until the first call that
	 * needs them. They then build their pattern from the Resources passed on that call and keep it
	 * for every later call.
	 */
	static SimpleDateFormat yearMonthDay, weekDataFormat = new SimpleDateFormat("w"), dayOfWeekAndTime, monthDayAndTime, monthDayAndTime2;
	static SimpleDateFormat yearMonthDay2;
	/**
	 * Scratch Date objects reused by every formatter here. Each caller calls setTime on
	 * dateWriteDt just before formatting it, so no value carries over between calls.
	 */
	static Date dateWriteDt, dateNow;

	/**
	 * Returned by getDouble when the key is missing, JSON null or unreadable. isValidData(double)
	 * tests against it, so a real 0.0 from the server reads as invalid too.
	 */
	public static final Double ERROR_DOUBLE = 0.0;
	/**
	 * Returned by getInt on any failure. isValidData(int) treats a genuine 0 the same as a missing
	 * value.
	 */
	public static final int ERROR_INT = 0;
	/**
	 * Returned by getIntV2, so callers reading fields such as bestOrd can tell a missing value
	 * (-1) apart from a real 0.
	 */
	public static final int ERROR_INT_V2 = -1;

	public String code;
	public String msg;

	private SeeonMedia photo;

	/**
	 * Returns null for a null or empty object, so list callers may hold null entries. The "rate"
	 * key is read twice: as text into rate and as an int into prorate, which falls back to 0 when
	 * the value can't be read as an int.
	 */
	public static LikeMenu MyLikeMenuData(JSONObject jObj) {
		LikeMenu item = null;
		if (checkJSON(jObj)) {
			item = new LikeMenu();
			item.hpSchCate = getInt(jObj, "hpSchCate");
			item.rate = getString(jObj, "rate");
			item.prorate = getInt(jObj, "rate");
		}

		return item;
	}

	/**
	 * The key is resolved before the emptiness check, so a missing key gives an empty child object
	 * and the method returns an empty list. A list element that is not a JSON object throws
	 * JSONException; the catch ends the loop and keeps the items already added.
	 */
	public static ArrayList<LikeMenu> MyLikeMenuListData(JSONObject jObj, String key) {
		ArrayList<LikeMenu> itemList = new ArrayList<LikeMenu>();
		try {
			jObj = getObject(jObj, key);
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");
				LikeMenu item;
				// Items are added even when MyLikeMenuData returns null for an empty element, so
				// list positions match the array positions.
				for (int i = 0; i < jArray.length(); i++) {
					item = MyLikeMenuData(jArray.getJSONObject(i));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemList;
	}

	/**
	 * True only for a non-null array with at least one element. An empty array counts the same as
	 * a missing one.
	 */
	public static boolean checkJSON(JSONArray jArray) {
		return ((jArray != null) && (jArray.length() > 0));
	}

	/**
	 * An object with no keys counts as absent. Every single-item parser here returns null for it.
	 */
	public static boolean checkJSON(JSONObject jObj) {
		return ((jObj != null) && (jObj.length() > 0));
	}

	/**
	 * Every typed accessor checks this guard first, so a key whose value is JSON null reads as
	 * missing and yields the accessor's default instead of throwing.
	 */
	public static boolean checkJSON(JSONObject jObj, String name) {
		if (checkJSON(jObj) && jObj.has(name) && !jObj.isNull(name)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Empties each cluster's pois before clearing the outer list. Each element's pois must be
	 * non-null; parsingMapBaseSimplePlaceData always assigns it. A null list argument is ignored.
	 */
	public static void clearMapBaseSimplePlaceList(ArrayList<MapBaseSimplePlace> poiList) {
		if (poiList != null) {
			for (int i = 0; i < poiList.size(); i++) {
				poiList.get(i).pois.clear();
			}

			poiList.clear();
		}
	}

	/**
	 * endDtTs is in seconds. It is converted to milliseconds, and the remaining time is cut down
	 * to whole minutes. The result is true only for 1 to 59 whole minutes left. For example, 90 s
	 * left gives 1 minute and true, 30 s left gives 0 and false, and an end time already past
	 * gives a negative count and false.
	 */
	public static boolean getAlmostEndYn(long endDtTs) {
		int elapsTime = (int) ((endDtTs * 1000L - System.currentTimeMillis()) / (60 * 1000));
		return (elapsTime > 0) && (elapsTime < 60);
	}

	/**
	 * A missing key, a JSON null or a non-array value all give a new empty array, so a loop over
	 * the result runs zero times.
	 */
	public static JSONArray getArray(JSONObject jObj, String name) {
		try {
			if (checkJSON(jObj, name)) {
				return jObj.getJSONArray(name);
			}
		} catch (Exception e) {
		}

		return new JSONArray();
	}

	/**
	 * Only exactly 1 maps to true. Any other number, including 2 or -1, is false.
	 */
	public static boolean getBoolean(int value) {
		return value == 1;
	}

	/**
	 * Only "y" or "Y" is true. "N", "yes", "1", an empty string and null are all false.
	 */
	public static boolean getBoolean(String value) {
		try {
			if (value != null) {
				return (value.equals("y") || value.equals("Y"));
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * wtime is in seconds and is scaled to milliseconds here, so callers pass the raw server
	 * value. A value of 0 is not filtered out and formats as the epoch date.
	 */
	public static String getDateDt(Resources resources, long wtime) {
		wtime *= 1000L;

		if (dateWriteDt == null) {
			dateWriteDt = new Date();
		}

		dateWriteDt.setTime(wtime);

		// The pattern is read from the year_month_day resource only on the first call. Later calls
		// reuse that formatter whatever Resources they pass.
		if (yearMonthDay == null) {
			yearMonthDay = new SimpleDateFormat(resources.getString(R.string.year_month_day));
		}

		return yearMonthDay.format(dateWriteDt);
	}

	/**
	 * Same steps as getDateDt, but with the year_month_day2 pattern. getWriteDt uses it for posts
	 * from an earlier calendar year.
	 */
	public static String getDateDt2(Resources resources, long wtime) {
		wtime *= 1000L;

		if (dateWriteDt == null) {
			dateWriteDt = new Date();
		}

		dateWriteDt.setTime(wtime);

		if (yearMonthDay2 == null) {
			yearMonthDay2 = new SimpleDateFormat(resources.getString(R.string.year_month_day2));
		}

		return yearMonthDay2.format(dateWriteDt);
	}

	/**
	 * Builds a new Date and formatter on every call and shares no static state, so the
	 * deal_date_dt pattern is re-read each time.
	 */
	public static String getDealDateDt(Resources resources, long wtime) {
		wtime *= 1000L;

		Date dateWrite = new Date();
		dateWrite.setTime(wtime);

		SimpleDateFormat sdateWriteDt = new SimpleDateFormat(resources.getString(R.string.deal_date_dt));
		return sdateWriteDt.format(dateWrite);
	}

	/**
	 * Shows the time left before endDtTs (in seconds) by writing minute, hour and day counts into
	 * the fields of a Date set to now, then formatting it with a pattern picked by range. For
	 * example, 125 minutes left falls in the under-1440 range: hours become 125/60 = 2 and minutes
	 * 125%60 = 5. For 3000 minutes, hours = 50, so the day field becomes 2, the hour field 2 and
	 * the minute field 0.
	 */
	public static String getDealEndDt(Resources resources, long endDtTs) {
		long remainTime = endDtTs * 1000L - System.currentTimeMillis();

		Date date = new Date();
		SimpleDateFormat sdf;

		// Integer division truncates, so anything under a full minute left, or a time already
		// past, lands in the first branch.
		int elapsTime = (int) (remainTime / (60 * 1000));
		if (elapsTime <= 0) {
			sdf = new SimpleDateFormat(resources.getString(R.string.deal_end_remain_dt0));
		} else if (elapsTime < 60) {
			sdf = new SimpleDateFormat(resources.getString(R.string.deal_end_remain_dt3));
			// Only the minute field is overwritten. The date's other fields still hold the current
			// time, and the chosen pattern decides which fields appear.
			date.setMinutes(elapsTime);
		} else if (elapsTime < 1440) {
			sdf = new SimpleDateFormat(resources.getString(R.string.deal_end_remain_dt2));

			// Both values are within range here (hours 1 to 23, minutes 0 to 59), so the Date
			// setters do not roll over into other fields.
			date.setHours(elapsTime / 60);
			date.setMinutes(elapsTime % 60);
		} else {
			sdf = new SimpleDateFormat(resources.getString(R.string.deal_end_remain_dt1));

			int hours = elapsTime / 60;
			// Date's setters are lenient. A day count larger than the current month's length moves
			// the month forward instead of failing.
			date.setDate(hours / 24);
			date.setHours(hours % 24);
			date.setMinutes(elapsTime % 60);
		}

		return sdf.format(date);
	}

	/**
	 * Returns ERROR_DOUBLE (0.0) for a missing key, JSON null or a non-numeric value. A numeric
	 * string is converted by org.json.
	 */
	public static Double getDouble(JSONObject jObj, String name) {
		try {
			if (checkJSON(jObj, name)) {
				return jObj.getDouble(name);
			}
		} catch (Exception e) {
		}

		return ERROR_DOUBLE;
	}

	/**
	 * Returns ERROR_INT (0) on any failure. A fractional number is truncated by org.json's int
	 * conversion.
	 */
	public static int getInt(JSONObject jObj, String name) {
		try {
			if (checkJSON(jObj, name)) {
				return jObj.getInt(name);
			}
		} catch (Exception e) {
		}

		return ERROR_INT;
	}

	/**
	 * Same reading as getInt, but falls back to -1.
	 */
	public static int getIntV2(JSONObject jObj, String name) {
		try {
			if (checkJSON(jObj, name)) {
				return jObj.getInt(name);
			}
		} catch (Exception e) {
		}

		return ERROR_INT_V2;
	}

	/**
	 * Falls back to 0L. getWriteDt then turns that 0 into null, while getDateDt formats it as the
	 * epoch date.
	 */
	public static long getLong(JSONObject jObj, String name) {
		try {
			if (checkJSON(jObj, name)) {
				return jObj.getLong(name);
			}
		} catch (Exception e) {
		}

		return 0L;
	}

	/**
	 * Same steps as getDateDt, but with the month_day_and_time2 pattern. getWriteDt uses it for
	 * posts from the current year that are not in the current week.
	 */
	public static String getMonthDayAndTime2(Resources resources, long wtime) {
		wtime *= 1000L;

		if (dateWriteDt == null) {
			dateWriteDt = new Date();
		}

		dateWriteDt.setTime(wtime);

		if (monthDayAndTime2 == null) {
			monthDayAndTime2 = new SimpleDateFormat(resources.getString(R.string.month_day_and_time2));
		}

		return monthDayAndTime2.format(dateWriteDt);
	}

	/**
	 * Never returns null. A missing, null or non-object value gives a new empty JSONObject, which
	 * checkJSON then reports as absent.
	 */
	public static JSONObject getObject(JSONObject jObj, String name) {
		try {
			if (checkJSON(jObj, name)) {
				return jObj.getJSONObject(name);
			}
		} catch (Exception e) {
		}

		return new JSONObject();
	}

	/**
	 * Shares dateWriteDt with the other formatters but builds a new formatter from order_time on
	 * every call, so the pattern is not cached.
	 */
	public static String getOrderTime(Resources resources, long deliveryDtTs) {
		deliveryDtTs *= 1000L;

		if (dateWriteDt == null) {
			dateWriteDt = new Date();
		}

		dateWriteDt.setTime(deliveryDtTs);

		return new SimpleDateFormat(resources.getString(R.string.order_time)).format(dateWriteDt);
	}

	/**
	 * Returns null when the key is missing or JSON null. org.json turns numbers and booleans into
	 * their text form, so "dist": 120 comes back as "120".
	 */
	public static String getString(JSONObject jObj, String name) {
		try {
			if (checkJSON(jObj, name)) {
				return jObj.getString(name);
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Gives a relative label for a timestamp in seconds. Under 5 minutes shows "now", under 8
	 * shows 1 minute, under 10 shows 2. Up to 67 minutes it shows (elapsed − 420)/60 minutes, and
	 * after that (elapsed − 420)/3600 hours. From one day on it shows a weekday, a month-day or a
	 * full date. The 7-minute offset keeps the count continuous: at 600 s, (600 − 420)/60 = 3
	 * minutes.
	 */
	public static String getWriteDt(Resources resources, long wtime) {
		// A 0 timestamp is what getLong returns for a missing key, so a missing date yields null
		// rather than a 1970 label.
		if (wtime == 0) {
			return null;
		}

		// Elapsed time is measured in whole seconds. A timestamp in the future gives a negative
		// value, which falls into the "now" branch below.
		long now = System.currentTimeMillis() / 1000L;
		long elapsTime = now - wtime;

		// From 86400 seconds (one full day) on, the label is a date, not a count.
		if (elapsTime >= (24 * 60 * 60)) {
			if (dateNow == null) {
				dateNow = new Date();
			}

			if (dateWriteDt == null) {
				dateWriteDt = new Date();
			}

			dateNow.setTime(now * 1000L);
			dateWriteDt.setTime(wtime * 1000L);

			try {
				// The weekday pattern is used when both dates carry the same week number and are
				// less than a week apart.
				if (elapsTime < 7 * 24 * 60 * 60 && weekDataFormat.format(dateWriteDt).equals(weekDataFormat.format(dateNow))) {
					if (dayOfWeekAndTime == null) {
						dayOfWeekAndTime = new SimpleDateFormat(resources.getString(R.string.day_of_week_and_time));
					}
					return dayOfWeekAndTime.format(dateWriteDt);
				} else {

					// The year is taken by formatting with "yyyy" and parsing the text back, then
					// compared with the current calendar year. An earlier year gets the full date,
					// and the same year gets month, day and time.
					String strYear = new SimpleDateFormat("yyyy").format(dateWriteDt);
					int currentYear = Calendar.getInstance().get(Calendar.YEAR);
					if (Integer.parseInt(strYear) < currentYear) {
						// wtime is passed still in seconds, because these helpers multiply by 1000
						// themselves.
						return getDateDt2(resources, wtime);
					} else {
						return getMonthDayAndTime2(resources, wtime);
					}
				}
			} catch (Exception e) {
				// Any failure in the date branch falls back to the month-day-time label, so the
				// method does not throw from here.
				e.printStackTrace();
				return getMonthDayAndTime2(resources, wtime);
			}
		} else if (elapsTime < 5 * 60) {
			// Covers 0 to 299 seconds, and any timestamp ahead of the device clock.
			return resources.getString(R.string.now);
		} else if (elapsTime < 8 * 60) {
			return resources.getString(R.string.x_minutes_ago, 1);
		} else if (elapsTime < 10 * 60) {
			return resources.getString(R.string.x_minutes_ago, 2);
		} else if (elapsTime < 60 * 60 + 7 * 60) {
			// Example: 900 s gives (900 − 420)/60 = 8 minutes, and 4019 s gives 3599/60 = 59
			// minutes.
			return resources.getString(R.string.x_minutes_ago, (int) (elapsTime - 7 * 60) / 60);
		} else {
			// Example: 4020 s gives (4020 − 420)/3600 = 1 hour, and 86399 s gives 85979/3600 = 23
			// hours, the last value before the date branch.
			return resources.getString(R.string.x_hours_ago, (int) (elapsTime - 7 * 60) / 60 / 60);
		}
	}

	/**
	 * Same reading as getString, but every literal "<tagu>" marker in the text is replaced with
	 * "@". Missing values still return null.
	 */
	public static String getreplaceString(JSONObject jObj, String name) {
		try {
			if (checkJSON(jObj, name)) {
				return jObj.getString(name).replace("<tagu>", "@");
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * A real 0.0 coordinate or score is reported as invalid, because it equals the sentinel.
	 */
	public static boolean isValidData(double value) {
		return !(value == ERROR_DOUBLE);
	}

	public static boolean isValidData(int value) {
		return !(value == ERROR_INT);
	}

	/**
	 * Only null is invalid. An empty string counts as valid.
	 */
	public static boolean isValidData(String str) {
		return str != null;
	}

	/**
	 * Flattens every point of every map cluster into one SimplePlace list, cluster by cluster,
	 * keeping their order. Only the nine listed fields are copied; menus and the cluster centers
	 * are not. A null poiList, or a cluster with null pois, throws.
	 */
	public static ArrayList<SimplePlace> mapBaseSimplePlaceListToSimplePlaceList(ArrayList<MapBaseSimplePlace> poiList) {
		ArrayList<SimplePlace> newList = new ArrayList<SimplePlace>();

		for (int i = 0; i < poiList.size(); i++) {
			for (int j = 0; j < poiList.get(i).pois.size(); j++) {
				PlacePoint pp = poiList.get(i).pois.get(j);
				SimplePlace simplePlace = new SimplePlace();
				simplePlace.pid = pp.pid;
				simplePlace.hundredYn = pp.hundredYn;
				simplePlace.lat = pp.lat;
				simplePlace.lng = pp.lng;
				simplePlace.bestOrd = pp.bestOrd;
				simplePlace.score = pp.score;
				simplePlace.distance = pp.distance;
				simplePlace.rpCnt = pp.rpCnt;
				simplePlace.pname = pp.pname;
				newList.add(simplePlace);
			}
		}

		return newList;
	}

	/**
	 * The text is parsed as HTML into a Spanned and left null when absent. logDt becomes a
	 * relative label, or null when logDtTs is missing.
	 */
	public static Action parsingActionData(Resources resources, JSONObject jObj) {
		Action item = null;
		if (checkJSON(jObj)) {
			item = new Action();
			item.atype = getInt(jObj, "atype");
			String text = getString(jObj, "text");
			if (text != null) {
				item.text = Html.fromHtml(text);
			}
			item.targetId = getInt(jObj, "targetId");
			item.fid = getInt(jObj, "fid");
			item.logDt = getWriteDt(resources, getLong(jObj, "logDtTs"));
		}
		return item;
	}

	/**
	 * The image is read from "img" first. When that gives no media, the method tries "photo", so
	 * responses that use either key fill img.
	 */
	public static AdBanner parsingAdBanner(JSONObject jObj) {
		AdBanner item = null;
		if (checkJSON(jObj)) {
			item = new AdBanner();
			item.bannerId = getString(jObj, "bannerId");
			item.pid = getInt(jObj, "pid");
			item.url = getString(jObj, "url");
			item.img = parsingMediaData(jObj, "img");
			if (item.img == null) {
				item.img = parsingMediaData(jObj, "photo");
			}
			item.title = getString(jObj, "title");
		}

		return item;
	}

	/**
	 * A null key reads "list" straight from jObj. A non-null key steps into that child first, and
	 * a missing child gives an empty list. Empty elements become null entries.
	 */
	public static ArrayList<AdBanner> parsingAdBannerList(JSONObject jObj, String key) {
		ArrayList<AdBanner> itemList = new ArrayList<AdBanner>();

		try {
			if (checkJSON(jObj)) {
				if (key != null) {
					jObj = getObject(jObj, key);
				}

				JSONArray jArray = getArray(jObj, "list");

				AdBanner bannerItem;
				for (int i = 0; i < jArray.length(); i++) {
					bannerItem = parsingAdBanner(jArray.getJSONObject(i));
					itemList.add(bannerItem);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * The addresses are a plain array directly under key, with no "list" wrapper.
	 */
	public static List<Address> parsingAddrListData(JSONObject jObj, String key) {
		List<Address> itemList = new ArrayList<Address>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, key);

				Address item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingAddressData(i, jArray.getJSONObject(i));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	public static Address parsingAddressData(int idx, JSONObject jObj) {
		Address item = null;
		if (checkJSON(jObj)) {
			// Each Address is built with Locale.KOREA, whatever the device locale is.
			item = new Address(Locale.KOREA);
			item.setAddressLine(idx, getString(jObj, "formatted_address"));
		}
		return item;
	}

	/**
	 * writeDt is a relative label built from seconds, or null when missing. readYn is true only
	 * for "y" or "Y".
	 */
	public static Alarm parsingAlarmData(Resources resources, JSONObject jObj) {
		Alarm item = null;
		if (checkJSON(jObj)) {
			item = new Alarm();
			item.id = getInt(jObj, "id");
			item.contents = getString(jObj, "contents");
			item.type = getInt(jObj, "type");
			item.writeDt = getWriteDt(resources, getLong(jObj, "writeDt"));
			item.readYn = getBoolean(getString(jObj, "readYn"));
			item.uid = getInt(jObj, "uid");
			item.tid = getInt(jObj, "tid");
			item.hpAreaId = getString(jObj, "hpAreaId");
			item.hpAreaNm = getString(jObj, "hpAreaNm");
			item.pid = getInt(jObj, "pid");
			item.url = getString(jObj, "url");
		}

		return item;
	}

	/**
	 * Expects the shape {key: {list: [...]}}. A missing key gives an empty list, because getObject
	 * and getArray return empty containers.
	 */
	public static ArrayList<Alarm> parsingAlarmListData(Resources resources, JSONObject jObj, String key) {
		ArrayList<Alarm> itemList = new ArrayList<Alarm>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(getObject(jObj, key), "list");

				Alarm item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingAlarmData(resources, jArray.getJSONObject(i));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Fixes the wrapper key to "areaList". When it is absent, the shared parser reads "list" from
	 * the object itself.
	 */
	public static ArrayList<AreaCouponPlace> parsingAreaCouponData(JSONObject jObj) {
		return parsingAreaCouponListData(jObj, "areaList");
	}

	/**
	 * Handles both {key: {list: [...]}} and a bare {list: [...]} object, so one parser serves
	 * wrapped and unwrapped responses.
	 */
	public static ArrayList<AreaCouponPlace> parsingAreaCouponListData(JSONObject jObj, String key) {
		ArrayList<AreaCouponPlace> itemList = new ArrayList<AreaCouponPlace>();

		try {
			if (checkJSON(jObj)) {
				if (jObj.has(key)) {
					jObj = getObject(jObj, key);
				}

				JSONArray jArray = getArray(jObj, "list");

				AreaCouponPlace item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingCouponData(jArray.getJSONObject(i));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Returns a non-null AreaInfo whenever the outer object is non-empty, even when "data" is
	 * missing. In that case every field keeps its default (0, null or 0.0).
	 */
	public static AreaInfo parsingAreaInfoData(JSONObject jObj) {
		AreaInfo item = null;
		if (checkJSON(jObj)) {
			jObj = getObject(jObj, "data");

			item = new AreaInfo();
			item.hpAreaId = getInt(jObj, "hpAreaId");
			item.upHpAreaId = getInt(jObj, "upHpAreaId");
			item.hpAreaTitle = getString(jObj, "hpAreaTitle");
			item.upTitle = getString(jObj, "upTitle");
			item.lat = getDouble(jObj, "lat");
			item.lng = getDouble(jObj, "lng");
		}

		return item;
	}

	/**
	 * Each element is fetched again for every field. The calls return the same object, so the
	 * repeats affect only speed.
	 */
	public static ArrayList<Area> parsingAreaListData(JSONObject jObj) {
		ArrayList<Area> itemList = new ArrayList<Area>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				Area item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new Area();
					item.id = getInt(jArray.getJSONObject(i), "id");
					item.title = getString(jArray.getJSONObject(i), "title");
					item.newYn = getBoolean(getString(jArray.getJSONObject(i), "newYn"));
					item.bestYn = getBoolean(getString(jArray.getJSONObject(i), "bestYn"));
					item.cnt = getInt(jArray.getJSONObject(i), "cnt");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Each area place holds a nested list built by parsingAreaListData from its own "areaList"
	 * object's "list" array. A missing nested list gives an empty list, not null.
	 */
	public static ArrayList<AreaPlace> parsingAreaPlaceListData(JSONObject jObj) {
		ArrayList<AreaPlace> itemList = new ArrayList<AreaPlace>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				AreaPlace item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new AreaPlace();
					item.id = getInt(jArray.getJSONObject(i), "id");
					item.title = getString(jArray.getJSONObject(i), "title");
					item.newYn = getBoolean(getString(jArray.getJSONObject(i), "newYn"));
					item.areaList = parsingAreaListData(getObject(jArray.getJSONObject(i), "areaList"));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * img comes only from "img" here; no "photo" fallback is tried.
	 */
	public static Banner parsingBannerData(JSONObject jObj) {
		Banner item = null;
		if (checkJSON(jObj)) {
			item = new Banner();
			item.id = getInt(jObj, "id");
			item.type = getString(jObj, "type");
			item.title = getString(jObj, "title");
			item.url = getString(jObj, "url");
			item.img = parsingMediaData(jObj, "img");
		}

		return item;
	}

	/**
	 * Reads only mid and img from each element. An element that is not a JSON object ends the loop
	 * through the JSONException catch.
	 */
	public static ArrayList<bestMgz> parsingBestMgzListDataV2(JSONObject jObj) {
		ArrayList<bestMgz> itemList = new ArrayList<bestMgz>();
		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				bestMgz item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new bestMgz();
					item.mid = getString(jArray.getJSONObject(i), "mid");
					item.img = parsingMediaData(jArray.getJSONObject(i), "img");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Unlike parsingMyBookMarkFolderData, this reads ord and not hpCnt or hpList.
	 */
	public static MyBookMarkFolder parsingBookMarkFolderData(JSONObject jObj) {
		MyBookMarkFolder item = null;
		if (checkJSON(jObj)) {
			item = new MyBookMarkFolder();
			item.bookmarkId = getString(jObj, "bookmarkId");
			item.ord = ParsingNetData.getInt(jObj, "ord");
			item.title = getString(jObj, "title");
		}

		return item;
	}

	/**
	 * Null items are skipped, so the result has only real folders and may be shorter than the
	 * array.
	 */
	public static ArrayList<MyBookMarkFolder> parsingBookMarkFolderListData(JSONObject jObj, String key) {
		ArrayList<MyBookMarkFolder> itemList = new ArrayList<MyBookMarkFolder>();
		if (checkJSON(jObj)) {
			try {
				itemList = new ArrayList<MyBookMarkFolder>();
				JSONArray jArray = getArray(getObject(jObj, key), "list");

				MyBookMarkFolder item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingBookMarkFolderData(jArray.getJSONObject(i));
					if (item != null) {
						itemList.add(item);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * Empty elements are added as null, so positions match the server array. Callers must allow
	 * null items.
	 */
	public static ArrayList<SimpleHp> parsingBookMarkSimpleHpListData(JSONObject jObj, String key) {
		ArrayList<SimpleHp> itemList = new ArrayList<SimpleHp>();
		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(getObject(jObj, key), "list");

				SimpleHp item;
				for (int i = 0; i < jArray.length(); i++) {
					item = null;
					if (checkJSON(jArray.getJSONObject(i))) {
						item = new SimpleHp();
						item.pid = getInt(jArray.getJSONObject(i), "pid");
						item.img = parsingMediaData(jArray.getJSONObject(i), "img");
					}
					itemList.add(item);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * Returns null, not an empty list, when jObj is null or empty. Callers must null-check it,
	 * unlike most list parsers here.
	 */
	public static ArrayList<Cate> parsingCateData(JSONObject jObj) {
		ArrayList<Cate> itemList = null;

		try {
			if (checkJSON(jObj)) {
				itemList = new ArrayList<Cate>();
				JSONArray jArray = getArray(getObject(jObj, "cateList"), "list");

				Cate item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new Cate();
					item.cate = getInt(jArray.getJSONObject(i), "cate");
					item.cateNm = getString(jArray.getJSONObject(i), "cateNm");
					itemList.add(item);
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * The date fields are kept as raw longs, not turned into display strings like the other
	 * parsers do.
	 */
	public static ArrayList<Contents> parsingContentsListData(JSONObject jObj) {
		ArrayList<Contents> itemList = new ArrayList<Contents>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(getObject(jObj, "contentsList"), "list");

				Contents item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new Contents();
					item.endDt = getLong(jArray.getJSONObject(i), "endDt");
					item.contents = getString(jArray.getJSONObject(i), "contents");
					item.ord = getInt(jArray.getJSONObject(i), "ord");
					item.contentType = getString(jArray.getJSONObject(i), "contentType");
					item.chgId = getLong(jArray.getJSONObject(i), "chgId");
					item.coNo = getInt(jArray.getJSONObject(i), "coNo");
					item.url = getString(jArray.getJSONObject(i), "url");
					item.useYn = getString(jArray.getJSONObject(i), "useYn");
					item.title = getString(jArray.getJSONObject(i), "title");
					item.platformType = getString(jArray.getJSONObject(i), "platformType");
					item.urlBlankYn = getString(jArray.getJSONObject(i), "urlBlankYn");
					item.startDt = getLong(jArray.getJSONObject(i), "startDt");
					item.exposeType = getString(jArray.getJSONObject(i), "exposeType");
					item.chgDt = getLong(jArray.getJSONObject(i), "chgDt");
					item.contentSubType = getString(jArray.getJSONObject(i), "contentSubType");
					item.regDt = getLong(jArray.getJSONObject(i), "regDt");
					item.regId = getLong(jArray.getJSONObject(i), "regId");
					item.options = getString(jArray.getJSONObject(i), "options");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * The order time becomes a date-only label through getDateDt. A missing orderDtTs formats as
	 * the epoch date.
	 */
	public static DeliveryOrder parsingDeliveryOrderData(Resources resources, JSONObject jObj) {
		DeliveryOrder item = null;
		if (checkJSON(jObj)) {
			item = new DeliveryOrder();
			item.orderNo = getInt(jObj, "orderNo");
			item.orderDtTs = getDateDt(resources, getLong(jObj, "orderDtTs"));
			item.pid = getInt(jObj, "pid");
			item.pname = getString(jObj, "pname");
			item.settPrice = getInt(jObj, "settPrice");
			item.img = parsingMediaData(jObj, "img");
		}

		return item;
	}

	/**
	 * dist may arrive as text with spaces. It is trimmed, parsed as a whole number and formatted
	 * by AppUtils.formatDistance. A non-numeric value leaves dist unset, and the catch lets the
	 * fields below still be read.
	 */
	public static DeliveryPlace parsingDeliveryPlaceData(JSONObject jObj) {
		DeliveryPlace item = null;
		if (checkJSON(jObj)) {
			item = new DeliveryPlace();
			item.pid = getInt(jObj, "pid");
			item.pname = getString(jObj, "pname");
			item.lat = getDouble(jObj, "lat");
			item.lng = getDouble(jObj, "lng");
			try {
				String distance = getString(jObj, "dist");
				if (distance != null) {
					item.dist = AppUtils.formatDistance(Integer.parseInt(distance.trim()));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			item.addr = getString(jObj, "addr");
			item.menus = getString(jObj, "menus");
			item.cmt = getString(jObj, "cmt");
			item.img = parsingMediaData(jObj, "img");
			item.minOrderPrice = getString(jObj, "minOrderPrice");
		}

		return item;
	}

	/**
	 * Reads the whole "list" directly from the given object; there is no key argument.
	 */
	public static ArrayList<DnArea> parsingDnAreaListData(JSONObject jObj) {
		ArrayList<DnArea> itemList = new ArrayList<DnArea>();
		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");
				DnArea item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new DnArea();
					item.upHpAreaId = getInt(jArray.getJSONObject(i), "upHpAreaId");
					item.hpAreaId = getInt(jArray.getJSONObject(i), "hpAreaId");
					item.title = getString(jArray.getJSONObject(i), "title");
					item.cnt = getInt(jArray.getJSONObject(i), "cnt");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return itemList;
	}

	/**
	 * Both fields are null when the object lacks them. The result is null only for an empty or
	 * null object.
	 */
	public static Error parsingError(JSONObject jObj) {
		Error item = null;
		if (checkJSON(jObj)) {
			item = new Error();
			item.errorCode = getString(jObj, "errorCode");
			item.message = getString(jObj, "message");
		}

		return item;
	}

	/**
	 * Several fields come from keys with other names: version from "v", couponId from
	 * "eventCouponId", title from "productCmt". The expiry date is date-only text from seconds.
	 */
	public static EventCoupon parsingEventCouponData(Resources resources, JSONObject jObj) {
		EventCoupon item = null;
		if (checkJSON(jObj)) {
			item = new EventCoupon();
			item.evtId = getInt(jObj, "evtId");
			item.version = getInt(jObj, "v");
			item.couponId = getString(jObj, "eventCouponId");
			item.title = getString(jObj, "productCmt");
			item.productImg = parsingMediaData(jObj, "productImg");
			item.pname = getString(jObj, "pname");
			item.url = getString(jObj, "url");
			item.expirationDt = getDateDt(resources, getLong(jObj, "expirationDtTs"));
		}

		return item;
	}

	/**
	 * Expects {evtCouponList: {list: [...]}}. Empty elements become null entries.
	 */
	public static ArrayList<EventCoupon> parsingEventCouponListData(Resources resources, JSONObject jObj) {
		ArrayList<EventCoupon> itemList = new ArrayList<EventCoupon>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(getObject(jObj, "evtCouponList"), "list");

				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingEventCouponData(resources, jArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Here tid is kept as a string, unlike HeroNotice, which reads it as an int.
	 */
	public static event parsingEventData(JSONObject jObj) {
		event item = null;
		if (checkJSON(jObj)) {
			item = new event();
			item.title = getString(jObj, "title");
			item.tid = getString(jObj, "tid");
			item.url = getString(jObj, "url");
			item.img = parsingMediaData(jObj, "img");
		}

		return item;
	}

	/**
	 * Null entries stay in the list for empty elements.
	 */
	public static ArrayList<event> parsingEventListData(JSONObject jObj, String key) {
		ArrayList<event> itemList = new ArrayList<event>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(getObject(jObj, key), "list");

				event item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingEventData(jArray.getJSONObject(i));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * dist is read as a raw int here; parsingSimplePlaceData instead formats it as text.
	 */
	public static Story parsingFavoritePlace(JSONObject jObj) {
		Story s = null;
		if (checkJSON(jObj)) {
			s = new Story();
			s.pid = getInt(jObj, "pid");
			s.bestOrd = getInt(jObj, "bestOrd");
			s.cmt = getString(jObj, "cmt");
			s.score = getDouble(jObj, "score");
			s.pname = getString(jObj, "pname");
			s.nickname = getString(jObj, "nickname");
			s.dist = getInt(jObj, "dist");
			s.photo = parsingMediaData(jObj, "photo");
		}

		return s;
	}

	/**
	 * The array sits directly under "list" on the given object.
	 */
	public static ArrayList<Story> parsingFavoritePlaceList(JSONObject jObj) {
		ArrayList<Story> itemList = new ArrayList<Story>();

		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(jObj, "list");

				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingFavoritePlace(jArray.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * writeDt is copied as the raw string, not turned into a relative label as the feed parsers
	 * do.
	 */
	public static Story parsingFavoriteReview(JSONObject jObj) {
		Story item = null;
		if (checkJSON(jObj)) {
			item = new Story();
			item.tid = getInt(jObj, "tid");
			item.storyContents = getString(jObj, "storyContents");
			item.score = getDouble(jObj, "score");
			item.likeCnt = getInt(jObj, "likeCnt");
			item.rpCnt = getInt(jObj, "rpCnt");
			item.likeYn = getBoolean(getString(jObj, "likeYn"));
			item.rpYn = getBoolean(getString(jObj, "rpYn"));
			item.writeDt = getString(jObj, "writeDt");
			item.nickname = getString(jObj, "nickname");
			item.place = parsingSimplePlaceData(getObject(jObj, "place"));
			item.user = parsingUserSimpleData(getObject(jObj, "user"));
			// Media entries without a path or image name are dropped, so photos may be shorter
			// than the JSON array.
			item.photos = parsingPhotoData(getArray(jObj, "photo"));
		}

		return item;
	}

	/**
	 * Null entries stay for empty elements.
	 */
	public static ArrayList<Story> parsingFavoriteReviewList(JSONObject jObj) {
		ArrayList<Story> itemList = new ArrayList<Story>();
		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(jObj, "list");

				Story item;
				for (int i = 0; i < jArray.length(); i++) {
					item = null;
					item = parsingFavoriteReview(jArray.getJSONObject(i));
					itemList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * Each notification flag is true only for "y" or "Y". Missing flags read as false.
	 */
	public static FindUser parsingFindUserData(JSONObject jObj) {
		FindUser item = null;
		if (checkJSON(jObj)) {
			item = new FindUser();
			item.uid = getInt(jObj, "uid");
			item.nickname = getString(jObj, "nickname");
			item.imgUrl = getString(jObj, "imgUrl");
			item.gender = getString(jObj, "gender");
			item.profile = getString(jObj, "profile");
			item.email = getString(jObj, "email");
			item.countryNum = getInt(jObj, "countryNum");
			item.hpNum = getString(jObj, "hpNum");
			item.smsResvYn = getBoolean(getString(jObj, "smsResvYn"));
			item.usercode = getString(jObj, "usercode");
			item.sgtnNotiYn = getBoolean(getString(jObj, "sgtnNotiYn"));
			item.reviNotiYn = getBoolean(getString(jObj, "reviNotiYn"));
			item.evtNotiYn = getBoolean(getString(jObj, "evtNotiYn"));
			item.dmdSttNotiYn = getBoolean(getString(jObj, "dmdSttNotiYn"));
		}

		return item;
	}

	/**
	 * Uses "cateList" as the wrapper key. The i argument is forwarded unchanged.
	 */
	public static ArrayList<foodcate> parsingFoodCateListData(JSONObject jObj, int i) {
		return parsingFoodCateListData(jObj, "cateList", i);
	}

	/**
	 * i is passed through to parsingFoodCateData and picks which key fills each item.
	 */
	public static ArrayList<foodcate> parsingFoodCateListData(JSONObject jObj, String key, int i) {
		ArrayList<foodcate> itemList = new ArrayList<foodcate>();

		try {
			if (checkJSON(jObj)) {
				// When the wrapper key is absent, the method reads "list" from jObj itself.
				if (jObj.has(key)) {
					jObj = getObject(jObj, key);
				}

				JSONArray jArray = getArray(jObj, "list");

				foodcate item;
				for (int j = 0; j < jArray.length(); j++) {
					// Every element uses the same i, so all items fill the same field: cateId for
					// 0, hpSchCate for 1.
					item = parsingFoodCateData(jArray.getJSONObject(j), i);
					itemList.add(item);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Identity fields (uid, nickname, img, age, gender) come from a nested "user" object when that
	 * key exists, and otherwise from the outer object. The fields after that are always read from
	 * the outer object.
	 */
	public static Friends parsingFriendsData(Resources resources, JSONObject jObj) {
		Friends item = null;

		if (checkJSON(jObj)) {
			item = new Friends();

			// has() is true even for a JSON null "user". In that case getObject returns an empty
			// object, and the identity fields all take their defaults.
			if (jObj.has("user")) {
				JSONObject user = getObject(jObj, "user");

				item.uid = getInt(user, "uid");
				item.nickname = getString(user, "nickname");
				item.img = parsingMediaData(user, "img");
				item.age = getString(user, "age");
				item.gender = getString(user, "gender");
			} else {
				item.uid = getInt(jObj, "uid");
				item.nickname = getString(jObj, "nickname");
				item.img = parsingMediaData(jObj, "img");
				item.age = getString(jObj, "age");
				item.gender = getString(jObj, "gender");
			}

			item.oauthNickname = getString(jObj, "oauthNickname");
			item.point = getString(jObj, "point");
			item.level = getInt(jObj, "level");
			item.dist = getInt(jObj, "dist");
			item.phone = getString(jObj, "phone");
			item.type = getString(jObj, "type");
			item.recMsg = getString(jObj, "recMsg");
			item.bestFrYn = getBoolean(getString(jObj, "bestFrYn"));
			item.frReqYn = getBoolean(getString(jObj, "frReqYn"));
			item.frResYn = getBoolean(getString(jObj, "frResYn"));
			// A missing distDtTs gives null, not a date.
			item.distDtTs = getWriteDt(resources, getLong(jObj, "distDtTs"));
		}

		return item;
	}

	/**
	 * tid is kept as a string in fs_tid. Missing contents are replaced by an empty string before
	 * Html.fromHtml, so contents is never null.
	 */
	public static Story parsingFsStoryFeedData(Resources resources, JSONObject jObj) {
		Story item = null;
		if (checkJSON(jObj)) {

			item = new Story();
			item.user = parsingUserSimpleData(getObject(jObj, "user"));
			item.fs_tid = getString(jObj, "tid");
			item.contents = Html.fromHtml(AppUtils.nullToEmpty(getString(jObj, "contents")));
			item.nickname = getString(jObj, "nickname");
			item.writeDt = getWriteDt(resources, getLong(jObj, "writeDtTs"));
			item.dist = getInt(jObj, "dist");
			item.place = parsingSimplePlaceData(getObject(jObj, "place"));
		}

		return item;
	}

	/**
	 * Reads the top-level "list". Null entries stay for empty elements.
	 */
	public static ArrayList<Story> parsingFsStoryFeedListData(Resources resources, JSONObject jObj) {
		ArrayList<Story> itemList = new ArrayList<Story>();

		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(jObj, "list");

				itemList = new ArrayList<Story>();
				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingFsStoryFeedData(resources, jArray.getJSONObject(i)));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * All counts default to 0 and strings to null when missing.
	 */
	public static HeroCoupon parsingHeroCoupon(JSONObject jObj) {
		HeroCoupon item = null;

		if (checkJSON(jObj)) {
			item = new HeroCoupon();
			item.pubCnt = getInt(jObj, "pubCnt");
			item.coupDesc = getString(jObj, "coupDesc");
			item.findCoupNo = getInt(jObj, "findCoupNo");
			item.coupNm = getString(jObj, "coupNm");
			item.introUrl = getString(jObj, "introUrl");
			item.pubLimitTot = getInt(jObj, "pubLimitTot");
			item.img = parsingMediaData(jObj, "img");
			item.pubTerm = getInt(jObj, "pubTerm");
			item.pubLimitPer = getInt(jObj, "pubLimitPer");
		}

		return item;
	}

	/**
	 * tid is read as an int here.
	 */
	public static HeroNotice parsingHeroNoticeData(JSONObject jObj) {
		HeroNotice item = null;

		if (checkJSON(jObj)) {
			item = new HeroNotice();
			item.title = getString(jObj, "title");
			item.tid = getInt(jObj, "tid");
			item.type = getString(jObj, "type");
			item.url = getString(jObj, "url");
			item.img = parsingMediaData(jObj, "img");
		}

		return item;
	}

	/**
	 * Uses the "photo" key only when "img" gives no usable media.
	 */
	public static UserSimple parsingHotPlaceUserData(JSONObject jObj) {
		UserSimple item = null;

		if (checkJSON(jObj)) {
			item = new UserSimple();
			item.uid = getInt(jObj, "uid");
			item.nickname = getString(jObj, "nickname");
			item.siksinYn = getBoolean(getString(jObj, "siksinYn"));
			item.img = parsingMediaData(jObj, "img");
			if (item.img == null) {
				item.img = parsingMediaData(jObj, "photo");
			}
		}

		return item;
	}

	/**
	 * Accepts both {key: {list: [...]}} and {key: [...]}. The object form wins whenever the child
	 * has a "list" key.
	 */
	public static ArrayList<UserSimple> parsingHotPlaceUserListData(JSONObject jObj, String key) {
		ArrayList<UserSimple> itemList = new ArrayList<UserSimple>();

		if (checkJSON(jObj)) {
			try {
				JSONArray jArray;

				if (getObject(jObj, key).has("list")) {
					jArray = getArray(getObject(jObj, key), "list");
				} else {
					jArray = getArray(jObj, key);
				}

				// getArray never returns null, so this check always passes. An empty array just
				// skips the loop.
				if (jArray != null) {
					UserSimple item = null;
					for (int i = 0; i < jArray.length(); i++) {
						item = parsingHotPlaceUserData(jArray.getJSONObject(i));
						itemList.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * Fills a SikSin from area fields. hpAreaNm is taken from "hpAreaTitle", and the IDs are kept
	 * as strings.
	 */
	public static SikSin parsingHpAreaData(JSONObject jObj) {
		SikSin item = null;
		if (checkJSON(jObj)) {
			item = new SikSin();
			item.upHpAreaId = getString(jObj, "upHpAreaId");
			item.hpAreaId = getString(jObj, "hpAreaId");
			item.hpAreaNm = getString(jObj, "hpAreaTitle");
		}

		return item;
	}

	/**
	 * Steps into key before reading, and returns a non-null object even when that child is
	 * missing.
	 */
	public static HpAreaInfo parsingHpAreaInfoData(JSONObject jObj, String key) {
		HpAreaInfo item = null;

		if (checkJSON(jObj)) {
			jObj = getObject(jObj, key);

			item = new HpAreaInfo();
			item.hpAreaId = getInt(jObj, "hpAreaId");
			item.upHpAreaId = getInt(jObj, "upHpAreaId");
			item.hpAreaTitle = getString(jObj, "hpAreaTitle");
			item.dist = getInt(jObj, "dist");

			// Only an exact uppercase "Y" counts here, so "y" is false. getBoolean(String) would
			// accept either case.
			item.isForeign = getString(jObj, "isForeign") == null ? false : getString(jObj, "isForeign").equals("Y");
		}

		return item;
	}

	/**
	 * Expects {Result: [{result_info: [{code, msg}]}]} and reads only the first element at each
	 * level. An empty array makes getJSONObject(0) throw, and the method returns null.
	 */
	public static NetResult parsingInsungResult(Context context, JSONObject jObj) {
		NetResult item = null;
		try {
			if (checkJSON(jObj)) {
				jObj = getArray(jObj, "Result").getJSONObject(0);
				jObj = getArray(jObj, "result_info").getJSONObject(0);

				item = new NetResult();

				item.code = getString(jObj, "code");
				item.msg = getString(jObj, "msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Reads from data.list. Each editor carries only eid and nickname.
	 */
	public static ArrayList<MagazineEditor> parsingMagazineEditorListData(JSONObject jObj) {
		ArrayList<MagazineEditor> itemList = new ArrayList<MagazineEditor>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(getObject(jObj, "data"), "list");

				MagazineEditor item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new MagazineEditor();
					item.eid = getString(jArray.getJSONObject(i), "eid");
					item.nickname = getString(jArray.getJSONObject(i), "nickname");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Reads from data.list, with the group ID kept as a string.
	 */
	public static ArrayList<MagazineGroup> parsingMagazineGroupListData(JSONObject jObj) {
		ArrayList<MagazineGroup> itemList = new ArrayList<MagazineGroup>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(getObject(jObj, "data"), "list");

				MagazineGroup item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new MagazineGroup();

					item.mgroupId = getString(jArray.getJSONObject(i), "mgroupId");
					item.title = getString(jArray.getJSONObject(i), "title");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * titleExt is HTML turned into a Spanned. A missing value becomes an empty Spanned, not null.
	 */
	public static ArrayList<MagazineListItem> parsingMagazineListData(JSONObject jObj) {
		ArrayList<MagazineListItem> itemList = new ArrayList<MagazineListItem>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				MagazineListItem item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new MagazineListItem();
					item.mid = getString(jArray.getJSONObject(i), "mid");
					item.mtypeId = getInt(jArray.getJSONObject(i), "mtypeId");
					item.title = getString(jArray.getJSONObject(i), "title");
					// nullToEmpty guards Html.fromHtml against a null argument.
					item.titleExt = Html.fromHtml(AppUtils.nullToEmpty(getString(jArray.getJSONObject(i), "titleExt")));
					item.chapter = getString(jArray.getJSONObject(i), "chapter");
					item.mgroupTitle = getString(jArray.getJSONObject(i), "mgroupTitle");
					item.img = parsingMediaData(jArray.getJSONObject(i), "img");
					item.mgroupImg = parsingMediaData(jArray.getJSONObject(i), "mgroupImg");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Never returns null. Any exception stops parsing silently and returns the object as filled so
	 * far, so fields after the failure keep their defaults.
	 */
	public static MapBaseSimplePlace parsingMapBaseSimplePlaceData(JSONObject jObj) {
		MapBaseSimplePlace mbsp = new MapBaseSimplePlace();
		try {
			// A missing center gives an empty object, so the center coordinates become 0.0 rather
			// than null.
			JSONObject center = getObject(jObj, "center");
			mbsp.center = new PlaceCenter();
			mbsp.center.lat = getDouble(center, "lat");
			mbsp.center.lng = getDouble(center, "lng");

			JSONArray jArray = getArray(jObj, "pois");
			// pois is always set to a list, possibly empty, which clearMapBaseSimplePlaceList
			// relies on.
			mbsp.pois = new ArrayList<PlacePoint>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject poi = jArray.getJSONObject(i);
				PlacePoint pp = new PlacePoint();
				pp.pid = getInt(poi, "pid");
				pp.hundredYn = getString(poi, "hundredYn");
				// 소수점 6자리 아래는 버림
				pp.lat = Math.floor(getDouble(poi, "lat") * 1E06) / 1E06;
				// Math.floor rounds toward negative infinity, so a negative coordinate moves away
				// from zero. For example, -122.1234567 becomes -122.123457 rather than
				// -122.123456.
				pp.lng = Math.floor(getDouble(poi, "lng") * 1E06) / 1E06;

				// A missing rank becomes -1, not 0.
				pp.bestOrd = getIntV2(poi, "bestOrd");
				pp.score = getDouble(poi, "score");
				pp.distance = getString(poi, "distance");
				pp.rpCnt = getInt(poi, "rpCnt");
				pp.pname = getString(poi, "pname");
				pp.menus = getString(poi, "menus");

				mbsp.pois.add(pp);
			}
			// These counts are read after the loop, so an exception inside it leaves them at their
			// defaults.
			mbsp.bestCnt = getInt(jObj, "bestCnt");
			mbsp.poiCnt = getInt(jObj, "poiCnt");
			mbsp.isBest = getString(jObj, "isBest");
		} catch (Exception e) {
		}
		return mbsp;
	}

	/**
	 * Uses "data" as the default wrapper key.
	 */
	public static ArrayList<MapBaseSimplePlace> parsingMapBaseSimplePlaceListData(JSONObject jObj) {
		return parsingMapBaseSimplePlaceListData(jObj, "data");
	}

	/**
	 * When key is absent, reads "list" from jObj directly. Each element always yields a non-null
	 * cluster.
	 */
	public static ArrayList<MapBaseSimplePlace> parsingMapBaseSimplePlaceListData(JSONObject jObj, String key) {
		ArrayList<MapBaseSimplePlace> itemList = new ArrayList<MapBaseSimplePlace>();
		try {
			if (checkJSON(jObj)) {
				// has() is also true for a JSON null value. getObject then returns an empty
				// object, and the result is an empty list.
				if (jObj.has(key)) {
					jObj = getObject(jObj, key);
				}

				JSONArray jArray = getArray(jObj, "list");
				for (int i = 0; i < jArray.length(); i++) {
					MapBaseSimplePlace poiData = parsingMapBaseSimplePlaceData(jArray.getJSONObject(i));
					itemList.add(poiData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Steps into the named child when name is given, then unwraps one more level through "media",
	 * else "img", else "cover". For example, {"img": {"img": {...}}} with name "img" ends at the
	 * inner object. A null name treats jObj itself as the media holder. In that case jObj must not
	 * be null, because has() is called on it directly.
	 */
	public static SeeonMedia parsingMediaData(JSONObject jObj, String name) {
		if (name != null) {
			jObj = getObject(jObj, name);
		}

		// Only one of the three wrapper keys is followed, in this order of priority.
		if (jObj.has("media")) {
			jObj = getObject(jObj, "media");
		} else if (jObj.has("img")) {
			jObj = getObject(jObj, "img");
		} else {
			if (jObj.has("cover")) {
				jObj = getObject(jObj, "cover");
			}
		}

		if (jObj == null) {
			return null;
		}

		SeeonMedia media = null;
		// An empty object gives null, which callers use to detect a missing image.
		if (checkJSON(jObj)) {
			media = new SeeonMedia();
			media.imgNm = getString(jObj, "imgNm");
			// Falls back to "name" when imgNm is missing or empty. An empty imgNm with no "name"
			// key ends up as null.
			if (TextUtils.isEmpty(media.imgNm)) {
				media.imgNm = getString(jObj, "name");
			}
			media.height = getInt(jObj, "height");
			media.width = getInt(jObj, "width");
			media.path = getString(jObj, "path");
			media.url = getString(jObj, "url");
			media.movNm = getString(jObj, "movNm");
			media.type = getString(jObj, "type");
			media.encoding = getBoolean(getString(jObj, "encYn"));
			// Media with neither a path nor an image name is unusable, so null is returned even
			// though the other fields were read.
			if ((media.path == null) && (media.imgNm == null)) {
				return null;
			}

			// width, height 가 없는 경우 set
			if (media.imgNm != null && (media.width == 0 || media.height == 0)) {
				MediaUrlBuilder.parseImageSize(media);
			}
		}

		return media;
	}

	/**
	 * Reads key.list. An element with an "img" key is parsed from that child, and any other
	 * element is treated as the media object itself. Elements without usable media are dropped.
	 */
	public static ArrayList<SeeonMedia> parsingMediaListData(JSONObject jObj, String key) {
		String name = null;
		ArrayList<SeeonMedia> itemList = new ArrayList<SeeonMedia>();

		if (checkJSON(jObj)) {
			jObj = getObject(jObj, key);
			try {
				JSONArray jArray = getArray(jObj, "list");

				SeeonMedia media;
				for (int i = 0; i < jArray.length(); i++) {
					name = null;
					if (jArray.getJSONObject(i).has("img")) {
						name = "img";
					}
					media = parsingMediaData(jArray.getJSONObject(i), name);
					if (media != null) {
						itemList.add(media);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * key is read as a plain string, and all three fields are null or 0 when absent.
	 */
	public static LoginData parsingMemberLogin(JSONObject jObj) {
		LoginData item = null;

		if (checkJSON(jObj)) {
			item = new LoginData();
			item.uid = getInt(jObj, "uid");
			item.nickname = getString(jObj, "nickname");
			item.key = getString(jObj, "key");
		}

		return item;
	}

	/**
	 * optPrice defaults to 0 when missing.
	 */
	public static MenuOption parsingMenuOptionData(JSONObject jObj) {
		MenuOption item = null;
		if (checkJSON(jObj)) {
			item = new MenuOption();
			item.optNm = getString(jObj, "optNm");
			item.optPrice = getInt(jObj, "optPrice");
			item.optGrpTitle = getString(jObj, "optGrpTitle");
		}

		return item;
	}

	/**
	 * Options are read from an "optList" array directly on the menu object, without a "list"
	 * wrapper.
	 */
	public static ArrayList<MenuOption> parsingMenuOptionListData(JSONObject jObj) {
		ArrayList<MenuOption> itemList = new ArrayList<MenuOption>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "optList");

				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingMenuOptionData(jArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Builds a comment row. The text comes from "contents" and the ID from "commentId". The writer
	 * comes from the nested "writeUser" object.
	 */
	public static ReplyItem parsingMgzReplyData(Resources resources, JSONObject jObj) {
		ReplyItem item = null;
		if (checkJSON(jObj)) {
			item = new ReplyItem();
			item.content = getString(jObj, "contents");
			item.replyId = getInt(jObj, "commentId");
			// regDate and updateDate both come from the same writeDt seconds value, so they are
			// always equal.
			item.regDate = getWriteDt(resources, getLong(jObj, "writeDt"));
			item.updateDate = getWriteDt(resources, getLong(jObj, "writeDt"));
			item.imageUrl = getWriteDt(resources, getLong(jObj, "writeDt") / 1000);
			item.writer = parsingMgzUserData(getObject(jObj, "writeUser"));
		}

		return item;
	}

	/**
	 * Reads the top-level "list". Null entries stay for empty elements.
	 */
	public static ArrayList<ReplyItem> parsingMgzReplyListData(Resources resources, JSONObject jObj) {
		ArrayList<ReplyItem> itemList = new ArrayList<ReplyItem>();

		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(jObj, "list");

				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingMgzReplyData(resources, jArray.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * The profile image comes only from "photo"; no "img" fallback is tried.
	 */
	public static ReplyWriter parsingMgzUserData(JSONObject jObj) {
		ReplyWriter item = null;
		if (checkJSON(jObj)) {
			item = new ReplyWriter();
			item.uid = getInt(jObj, "uid");
			item.nickname = getString(jObj, "nickname");
			item.profileMedia = parsingMediaData(jObj, "photo");
		}

		return item;
	}

	/**
	 * hpCnt comes from the server and is not recomputed from the parsed hpList, which may hold
	 * null entries.
	 */
	public static MyBookMarkFolder parsingMyBookMarkFolderData(JSONObject jObj) {
		MyBookMarkFolder item = null;

		if (checkJSON(jObj)) {
			item = new MyBookMarkFolder();
			item.bookmarkId = getString(jObj, "bookmarkId");
			item.hpCnt = getInt(jObj, "hpCnt");
			item.title = getString(jObj, "title");
			// Reads hpList.list from the folder object itself.
			item.hpList = parsingBookMarkSimpleHpListData(jObj, "hpList");
		}

		return item;
	}

	/**
	 * Unlike parsingBookMarkFolderListData, null folders are kept in the list here.
	 */
	public static ArrayList<MyBookMarkFolder> parsingMyBookMarkFolderListData(JSONObject jObj, String key) {
		ArrayList<MyBookMarkFolder> itemList = new ArrayList<MyBookMarkFolder>();
		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(getObject(jObj, key), "list");

				MyBookMarkFolder item = null;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingMyBookMarkFolderData(jArray.getJSONObject(i));
					itemList.add(item);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * tid is stored twice, as an int and as a string, so callers can use either form.
	 */
	public static MyStoryReview parsingMyStoryLikeReviewData(Resources resources, JSONObject jObj) {
		MyStoryReview item = null;

		if (checkJSON(jObj)) {
			item = new MyStoryReview();
			item.tid = getInt(jObj, "tid");
			// The same "tid" key fills fs_tid as text.
			item.fs_tid = getString(jObj, "tid");
			item.contents = Html.fromHtml(AppUtils.nullToEmpty(getString(jObj, "contents")));
			item.score = getDouble(jObj, "score");
			item.likeCnt = getInt(jObj, "likeCnt");
			item.likeYn = getBoolean(getString(jObj, "likeYn"));
			item.rpCnt = getInt(jObj, "rpCnt");
			item.rpYn = getBoolean(getString(jObj, "rpYn"));
			item.writeDt = getWriteDt(resources, getLong(jObj, "writeDtTs"));
			item.serviceType = getString(jObj, "serviceType");
			item.user = parsingUserSimpleData(getObject(jObj, "user"));
			item.place = parsingSimplePlaceData(getObject(jObj, "place"));
			// Media comes from the "mediaList" array on this same object.
			item.media = parsingmMediaData(resources, jObj);
		}

		return item;
	}

	/**
	 * Reuses Banner for notices, but the ID comes from "tid", not "id".
	 */
	public static Banner parsingNoticeData(JSONObject jObj) {
		Banner item = null;

		if (checkJSON(jObj)) {
			item = new Banner();
			item.id = getInt(jObj, "tid");
			item.type = getString(jObj, "type");
			item.title = getString(jObj, "title");
			item.url = getString(jObj, "url");
			item.img = parsingMediaData(jObj, "img");
		}

		return item;
	}

	/**
	 * Steps into key before the emptiness check, so a missing key returns an empty list.
	 */
	public static ArrayList<Banner> parsingNoticeListData(JSONObject jObj, String key) {
		ArrayList<Banner> itemList = new ArrayList<Banner>();

		try {
			jObj = getObject(jObj, key);
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				Banner item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingNoticeData(jArray.getJSONObject(i));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * optList always gets a list, possibly empty, read from the same object's "optList".
	 */
	public static OrderMenu parsingOrderMenuData(JSONObject jObj) {
		OrderMenu item = null;

		if (checkJSON(jObj)) {
			item = new OrderMenu();
			item.menuNm = getString(jObj, "menuNm");
			item.menuCnt = getInt(jObj, "menuCnt");
			item.menuPrice = getInt(jObj, "menuPrice");
			item.optList = parsingMenuOptionListData(jObj);
		}

		return item;
	}

	/**
	 * Media elements sit directly in the given array. Each element with an "img" key is parsed
	 * from that child. Elements without usable media are dropped, and a non-object element ends
	 * the loop.
	 */
	public static ArrayList<SeeonMedia> parsingPhotoData(JSONArray jArray) {
		String name = null;
		ArrayList<SeeonMedia> itemList = new ArrayList<SeeonMedia>();

		SeeonMedia photo;
		try {
			if (checkJSON(jArray)) {
				for (int i = 0; i < jArray.length(); i++) {
					name = null;
					if (jArray.getJSONObject(i).has("img")) {
						name = "img";
					}

					photo = parsingMediaData(jArray.getJSONObject(i), name);
					if (photo != null) {
						itemList.add(photo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * media comes only from the "img" child.
	 */
	public static PhotoStory parsingPhotoStoryFeedData(JSONObject jObj) {
		PhotoStory item = null;
		if (checkJSON(jObj)) {
			item = new PhotoStory();
			item.uid = getInt(jObj, "uid");
			item.media = parsingMediaData(jObj, "img");
			item.contents = getString(jObj, "contents");
			item.tid = getInt(jObj, "tid");
		}

		// 포토 없는 경우 리턴하지 않음
		if ((item != null) && (item.media == null)) {
			return null;
		}

		return item;
	}

	/**
	 * Because the single-item parser returns null for stories without media, such stories are
	 * filtered out here.
	 */
	public static ArrayList<PhotoStory> parsingPhotoStoryListData(JSONObject jObj, String key) {
		ArrayList<PhotoStory> itemList = new ArrayList<PhotoStory>();
		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(getObject(jObj, key), "list");

				PhotoStory item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingPhotoStoryFeedData(jArray.getJSONObject(i));
					if (item != null) {
						itemList.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * score is read with getInt here, so a fractional value is cut to its integer part (4.5
	 * becomes 4). The detail parsers read score as a double.
	 */
	public static SeeonStructure.Place parsingPlaceData(JSONObject jObj) {
		SeeonStructure.Place item = null;

		if (checkJSON(jObj)) {
			item = new SeeonStructure.Place();
			item.pid = getInt(jObj, "pid");
			item.hpSchCate = getInt(jObj, "hpSchCate");
			item.lat = getDouble(jObj, "lat");
			item.lng = getDouble(jObj, "lng");
			item.pname = getString(jObj, "pname");
			item.type = getString(jObj, "type");
			item.bcate = getInt(jObj, "bcate");
			item.mcate = getInt(jObj, "mcate");
			item.cateNm = getString(jObj, "cateNm");
			item.dist = getInt(jObj, "dist");
			item.cmt = getString(jObj, "cmt");
			item.chkinCnt = getInt(jObj, "chkinCnt");
			item.likeCnt = getInt(jObj, "likeCnt");
			item.rpCnt = getInt(jObj, "rpCnt");
			item.bestYn = getBoolean(getString(jObj, "bestYn"));
			// A missing bestOrd becomes -1, so 0 stays a real rank value.
			item.bestOrd = getIntV2(jObj, "bestOrd");
			item.chkinYn = getBoolean(getString(jObj, "chkinYn"));
			item.likeYn = getBoolean(getString(jObj, "likeYn"));
			item.rpYn = getBoolean(getString(jObj, "rpYn"));
			item.newYn = getBoolean(getString(jObj, "newYn"));
			item.addr = getString(jObj, "addr");
			item.phone = getString(jObj, "phone");
			item.score = getInt(jObj, "score");
			item.tipTitle = getString(jObj, "tipTitle");
			item.tipContents = getString(jObj, "tipContents");
			item.videoYn = getBoolean(getString(jObj, "videoYn"));
			item.videoUrl = getString(jObj, "videoUrl");
		}

		return item;
	}

	/**
	 * Every field is set only when its key is present. An absent key leaves the PlaceDetail field
	 * at its initial value, while a key present with JSON null still writes the accessor's
	 * default.
	 */
	public static PlaceDetail parsingPlaceDetailData(Resources resources, JSONObject jObj) {
		PlaceDetail item = null;

		if (checkJSON(jObj)) {
			item = new PlaceDetail();

			if (jObj.has("pid")) {
				item.pid = getInt(jObj, "pid");
			}

			if (jObj.has("pname")) {
				item.pname = getString(jObj, "pname");
			}

			if (jObj.has("hpYn")) {
				item.hpYn = getString(jObj, "hpYn");
			}

			if (jObj.has("cdsParkingYn")) {
				item.cdsParkingYn = getString(jObj, "cdsParkingYn");
			}

			if (jObj.has("cdsValetYn")) {
				item.cdsValetYn = getString(jObj, "cdsValetYn");
			}

			if (jObj.has("cdsCorkageFreeYn")) {
				item.cdsCorkageFreeYn = getString(jObj, "cdsCorkageFreeYn");
			}

			if (jObj.has("bcateNm")) {
				item.bcateNm = getString(jObj, "bcateNm");
			}

			if (jObj.has("mcateNm")) {
				item.mcateNm = getString(jObj, "mcateNm");
			}

			if (jObj.has("cateNm")) {
				item.cateNm = getString(jObj, "cateNm");
			}

			if (jObj.has("type")) {
				item.type = getString(jObj, "type");
			}

			if (jObj.has("bcate")) {
				item.bcate = getInt(jObj, "bcate");
			}

			if (jObj.has("mcate")) {
				item.mcate = getInt(jObj, "mcate");
			}

			if (jObj.has("addr")) {
				item.addr = getString(jObj, "addr");
			}

			if (jObj.has("lat")) {
				item.lat = getDouble(jObj, "lat");
			}

			if (jObj.has("lng")) {
				item.lng = getDouble(jObj, "lng");
			}

			if (jObj.has("cmt")) {
				item.cmt = getString(jObj, "cmt");
			}

			if (jObj.has("dcRate")) {
				item.dcRate = getInt(jObj, "dcRate");
			}

			if (jObj.has("bookmarkCnt")) {
				item.bookmarkCnt = getString(jObj, "bookmarkCnt");
			}

			if (jObj.has("bookmarkYn")) {
				item.bookmarkYn = getBoolean(getString(jObj, "bookmarkYn"));
			}

			if (jObj.has("chkinCnt")) {
				item.chkinCnt = getInt(jObj, "chkinCnt");
			}

			if (jObj.has("likeCnt")) {
				item.likeCnt = getInt(jObj, "likeCnt");
			}

			if (jObj.has("rpCnt")) {
				item.rpCnt = getInt(jObj, "rpCnt");
			}

			if (jObj.has("chkinYn")) {
				item.chkinYn = getBoolean(getString(jObj, "chkinYn"));
			}

			if (jObj.has("likeYn")) {
				item.likeYn = getBoolean(getString(jObj, "likeYn"));
			}

			if (jObj.has("rpYn")) {
				item.rpYn = getBoolean(getString(jObj, "rpYn"));
			}

			if (jObj.has("score")) {
				item.score = getDouble(jObj, "score");
			}

			if (jObj.has("scoreCnt")) {
				item.scoreCnt = getInt(jObj, "scoreCnt");
			}

			if (jObj.has("userScore")) {
				item.userScore = getDouble(jObj, "userScore");
			}

			if (jObj.has("img")) {
				item.img = parsingMediaData(jObj, "img");
			}

			if (jObj.has("phone")) {
				item.phone = getString(jObj, "phone");
			}

			if (jObj.has("startTm")) {
				item.startTm = getString(jObj, "startTm");
			}

			if (jObj.has("endTm")) {
				item.endTm = getString(jObj, "endTm");
			}

			if (jObj.has("visit")) {
				item.visit = getString(jObj, "visit");
			}

			if (jObj.has("reservationYn")) {
				item.reservationYn = getBoolean(getString(jObj, "reservationYn"));
			}

			if (jObj.has("cardYn")) {
				item.cardYn = getBoolean(getString(jObj, "cardYn"));
			}

			if (jObj.has("parkingYn")) {
				item.parkingYn = getBoolean(getString(jObj, "parkingYn"));
			}

			if (jObj.has("smokingYn")) {
				item.smokingYn = getBoolean(getString(jObj, "smokingYn"));
			}

			if (jObj.has("takeoutYn")) {
				item.takeoutYn = getBoolean(getString(jObj, "takeoutYn"));
			}

			if (jObj.has("deliveryYn")) {
				item.deliveryYn = getBoolean(getString(jObj, "deliveryYn"));
			}

			if (jObj.has("wifiYn")) {
				item.wifiYn = getBoolean(getString(jObj, "wifiYn"));
			}

			if (jObj.has("outdoorSeatYn")) {
				item.outdoorSeatYn = getBoolean(getString(jObj, "outdoorSeatYn"));
			}

			if (jObj.has("grpSeatYn")) {
				item.grpSeatYn = getBoolean(getString(jObj, "grpSeatYn"));
			}

			if (jObj.has("babyYn")) {
				item.babyYn = getBoolean(getString(jObj, "babyYn"));
			}

			if (jObj.has("wheelchairYn")) {
				item.wheelchairYn = getBoolean(getString(jObj, "wheelchairYn"));
			}

			if (jObj.has("petYn")) {
				item.petYn = getBoolean(getString(jObj, "petYn"));
			}

			if (jObj.has("banner")) {
				item.banner = parsingBannerData(getObject(jObj, "banner"));
			}

			if (jObj.has("storyList")) {
				// Both the story list and its total count come from the same "storyList" object.
				// totCnt is 0 when missing.
				item.storyList = parsingStoryFeedListData(resources, getObject(jObj, "storyList"));
				item.storyListTotCnt = getInt(getObject(jObj, "storyList"), "totCnt");
			}

			if (jObj.has("captain")) {
				item.captain = parsingUserSimpleData(getObject(jObj, "captain"));
			}

			if (jObj.has("creator")) {
				item.creator = parsingUserSimpleData(getObject(jObj, "creator"));
			}

			if (jObj.has("chkinList")) {
				// parsingViewUserListData accepts either {chkinList: {list: [...]}} or {chkinList:
				// [...]}.
				item.chkinList = parsingViewUserListData(jObj, "chkinList");
			}

			if (jObj.has("likeList")) {
				item.likeList = parsingViewUserListData(jObj, "likeList");
			}

			if (jObj.has("dist")) {
				item.dist = getInt(jObj, "dist");
			}

			if (jObj.has("off")) {
				item.off = getString(jObj, "off");
			}

			if (jObj.has("offEtc")) {
				item.offEtc = getString(jObj, "offEtc");
			}

			if (jObj.has("homepage")) {
				item.homepage = getString(jObj, "homepage");
			}

			if (jObj.has("intro")) {
				item.intro = getString(jObj, "intro");
			}

			if (jObj.has("url")) {
				item.url = getString(jObj, "url");
			}

			if (jObj.has("owner")) {
				item.owner = getInt(jObj, "owner");
			}

			if (jObj.has("fsRpCnt")) {
				item.fsRpCnt = getInt(jObj, "fsRpCnt");
			}

			if (jObj.has("viewCnt")) {
				item.viewCnt = getInt(jObj, "viewCnt");
			}

			if (jObj.has("callCnt")) {
				item.callCnt = getInt(jObj, "callCnt");
			}

			if (jObj.has("videoYn")) {
				item.videoYn = getBoolean(getString(jObj, "videoYn"));
			}

			if (jObj.has("videoUrl")) {
				item.videoUrl = getString(jObj, "videoUrl");
			}

			if (jObj.has("hpSchCate")) {
				// hpSchCate is kept as a string here. Place and SimplePlace read it as an int.
				item.hpSchCate = getString(jObj, "hpSchCate");
			}

			if (jObj.has("upHpAreaId")) {
				item.upHpAreaId = getInt(jObj, "upHpAreaId");
			}

			if (jObj.has("hpAreaId")) {
				item.hpAreaId = getInt(jObj, "hpAreaId");
			}

			if (jObj.has("isForeign")) {
				// Here isForeign goes through getBoolean and accepts "y" or "Y". HpAreaInfo
				// accepts only "Y".
				item.isForeign = getBoolean(getString(jObj, "isForeign"));
			}

			if (jObj.has("siksinRsvtDcYn")) {
				item.siksinRsvtDcYn = getBoolean(getString(jObj, "siksinRsvtDcYn"));
			}
			if (jObj.has("siksinRsvtDcDesc")) {
				item.siksinRsvtDcDesc = getString(jObj, "siksinRsvtDcDesc");
			}

			if (jObj.has("brk")) {
				item.brk = getString(jObj, "brk");
			}
			if (jObj.has("open")) {
				item.open = getString(jObj, "open");
			}
			if (jObj.has("openWkd")) {
				item.openWkd = getString(jObj, "openWkd");
			}
			if (jObj.has("hrDeliveryYn")) {
				item.hrDeliveryYn = getBoolean(getString(jObj, "hrDeliveryYn"));
			}
			if (jObj.has("valetYn")) {
				item.valetYn = getBoolean(getString(jObj, "valetYn"));
			}
			if (jObj.has("heroPop")) {
				item.heroPop = getString(jObj, "heroPop");
			}
			if (jObj.has("valetJoinYn")) {
				item.valetJoinYn = getBoolean(getString(jObj, "valetJoinYn"));
			}
		}

		return item;
	}

	/**
	 * Uses "data" as the default wrapper key.
	 */
	public static ArrayList<SeeonStructure.Place> parsingPlaceListData(JSONObject jObj) {
		return parsingPlaceListData(jObj, "data");
	}

	/**
	 * Empty elements become null entries, and a missing wrapper key falls back to reading "list"
	 * on jObj.
	 */
	public static ArrayList<SeeonStructure.Place> parsingPlaceListData(JSONObject jObj, String key) {
		ArrayList<SeeonStructure.Place> itemList = new ArrayList<SeeonStructure.Place>();

		try {
			if (checkJSON(jObj)) {
				if (jObj.has(key)) {
					jObj = getObject(jObj, key);
				}

				JSONArray jArray = getArray(jObj, "list");

				Place place;
				for (int i = 0; i < jArray.length(); i++) {
					place = parsingPlaceData(jArray.getJSONObject(i));
					itemList.add(place);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Used both for entries in a media list and, by parsingStoryFeedData, on a whole story object.
	 * In both cases the result is null unless a usable "media" child is present.
	 */
	public static PlaceMedia parsingPlaceMediaData(Resources resources, JSONObject jObj) {
		PlaceMedia item = null;
		if (checkJSON(jObj)) {

			item = new PlaceMedia();
			item.uid = getInt(jObj, "uid");
			item.tid = getString(jObj, "tid");
			item.nickname = getString(jObj, "nickname");
			item.contents = getString(jObj, "contents");
			item.writeDt = getWriteDt(resources, getLong(jObj, "writeDtTs"));
			item.url = getString(jObj, "url");
			item.movYn = getString(jObj, "movYn");
			// parsingMediaData steps into "media" and may unwrap one more nested "media", "img" or
			// "cover" level.
			item.media = parsingMediaData(jObj, "media");
		}

		// 포토 없는 경우 리턴하지 않음
		if ((item != null) && (item.media == null)) {
			return null;
		}

		return item;
	}

	/**
	 * Items without media come back null and are skipped, so the list holds only entries with
	 * images.
	 */
	public static ArrayList<PlaceMedia> parsingPlaceMediaListData(Resources resources, JSONObject jObj, String key) {
		ArrayList<PlaceMedia> itemList = new ArrayList<PlaceMedia>();
		if (checkJSON(jObj)) {
			jObj = getObject(jObj, key);
			try {
				JSONArray jArray = getArray(jObj, "list");

				PlaceMedia item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingPlaceMediaData(resources, jArray.getJSONObject(i));
					if (item != null) {
						itemList.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * Always returns a non-null PushInfo. Flags whose type is not in the list keep their initial
	 * values. When a type appears twice, the later entry wins: [{type:5, recvYn:"Y"}, {type:5,
	 * recvYn:"N"}] leaves likeYn false.
	 */
	public static PushInfo parsingPushInfo(JSONObject jObj, String key) {
		// Created before any checks, so a null or empty response still yields a PushInfo with its
		// initial values.
		PushInfo item = new PushInfo();

		JSONObject jObject = null;
		try {
			if (checkJSON(jObj)) {
				jObject = getObject(jObj, key);
				JSONArray jArray = getArray(jObject, "list");
				int type;
				for (int i = 0; i < jArray.length(); i++) {
					jObject = jArray.getJSONObject(i);
					if (checkJSON(jObject)) {
						type = getInt(jObject, "type");
						// Only types 3, 5, 26 and 27 are mapped. Other types are ignored.
						switch (type) {
							case 3:
								item.replyYn = getBoolean(getString(jObject, "recvYn"));
								break;

							case 5:
								item.likeYn = getBoolean(getString(jObject, "recvYn"));
								break;

							case 26:
								item.magazineYn = getBoolean(getString(jObject, "recvYn"));
								break;

							case 27:
								item.etcAdYn = getBoolean(getString(jObject, "recvYn"));
								break;

							default:
								break;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * recruitId is kept as a string.
	 */
	public static Recruit parsingRecruitData(JSONObject jObj) {
		Recruit item = null;
		if (checkJSON(jObj)) {
			item = new Recruit();
			item.recruitId = getString(jObj, "recruitId");
			item.title = getString(jObj, "title");
			item.url = getString(jObj, "url");
		}

		return item;
	}

	/**
	 * The text goes through getreplaceString, so the "<tagu>" markers become "@" before display.
	 */
	public static Reply parsingReplyData(Resources resources, JSONObject jObj) {
		Reply item = null;

		if (checkJSON(jObj)) {
			item = new Reply();
			item.user = parsingUserSimpleData(getObject(jObj, "user"));
			item.tid = getInt(jObj, "tid");
			item.upTid = getInt(jObj, "upTid");
			// Missing contents stay null here, unlike the story parsers, which swap in an empty
			// string.
			item.contents = getreplaceString(jObj, "contents");
			item.writeDt = getWriteDt(resources, getLong(jObj, "writeDtTs"));
		}

		return item;
	}

	/**
	 * Reads "list" directly from the given object. Null entries stay for empty elements.
	 */
	public static ArrayList<Reply> parsingReplyListData(Resources resources, JSONObject jObj) {
		ArrayList<Reply> itemList = new ArrayList<Reply>();
		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(jObj, "list");

				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingReplyData(resources, jArray.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * Steps into key first; a missing key gives an empty list.
	 */
	public static ArrayList<Reply> parsingReplyListData(Resources resources, JSONObject jObj, String key) {
		jObj = getObject(jObj, key);
		return parsingReplyListData(resources, jObj);
	}

	/**
	 * Reads data.list, where each element needs both "code" and "codeDesc".
	 */
	public static ArrayList<ReportData> parsingReportListData(Resources resources, JSONObject jObj) {
		ArrayList<ReportData> itemList = new ArrayList<ReportData>();

		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(getObject(jObj, "data"), "list");

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					// This calls org.json's getString directly, which throws when either key is
					// missing. The catch outside the loop then keeps only the reports parsed so
					// far.
					itemList.add(new ReportData(obj.getString("code"), obj.getString("codeDesc")));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * The NetResult is created before stepping into "result", so a response without that child
	 * still gives a non-null result with null fields.
	 */
	public static NetResult parsingResult(Context context, JSONObject jObj) {
		NetResult item = null;

		if (checkJSON(jObj)) {
			item = new NetResult();
			// All four fields are read from the nested "result" object, not from the top level.
			jObj = getObject(jObj, "result");
			item.code = getString(jObj, "code");
			item.msg = getString(jObj, "msg");
			item.apiDomain = getString(jObj, "apiDomain");
			item.callback = getString(jObj, "callback");
		}

		return item;
	}

	/**
	 * version defaults to 0 when missing.
	 */
	public static SeeonResource parsingSeeonResourceData(JSONObject jObj) {
		SeeonResource item = null;
		if (checkJSON(jObj)) {
			item = new SeeonResource();
			item.fileNm = getString(jObj, "fileNm");
			item.version = getInt(jObj, "version");
			item.url = getString(jObj, "url");
		}

		return item;
	}

	/**
	 * The resources are a plain array directly under key, with no "list" wrapper.
	 */
	public static ArrayList<SeeonResource> parsingSeeonResourceListData(JSONObject jObj, String key) {
		ArrayList<SeeonResource> itemList = new ArrayList<SeeonResource>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, key);

				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingSeeonResourceData(jArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * The place is parsed from a nested "place" object. Both dates become date-only text, and a
	 * missing timestamp formats as the epoch date instead of null.
	 */
	public static ShopCoupon parsingShopCouponData(Resources resources, JSONObject jObj) {
		ShopCoupon item = null;
		if (checkJSON(jObj)) {
			item = new ShopCoupon();
			item.place = parsingPlaceData(getObject(jObj, "place"));
			// The coupon ID is read from "sshopCouponId".
			item.couponId = getString(jObj, "sshopCouponId");
			item.title = getString(jObj, "title");
			item.useDt = getDateDt(resources, getLong(jObj, "useDtTs"));
			item.useStrDt = getDateDt(resources, getLong(jObj, "useStrDtTs"));
			item.state = getString(jObj, "state");
			item.url = getString(jObj, "url");

			if (jObj.has("goodsImg") && !jObj.isNull("goodsImg")) {
				// goodsImg arrives as a bare file name. It is wrapped in a SeeonMedia with a fixed
				// path, zero sizes and nulls elsewhere, and is left unset when the key is missing
				// or null.
				item.goodsImg = new SeeonMedia("/seeonimg/seeonshop/s", getString(jObj, "goodsImg"), null, null, 0, 0, null);
			}
		}

		return item;
	}

	public static ArrayList<ShopCoupon> parsingShopCouponListData(Resources resources, JSONObject jObj) {
		ArrayList<ShopCoupon> itemList = new ArrayList<ShopCoupon>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(getObject(jObj, "sshopCouponList"), "list");

				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingShopCouponData(resources, jArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * The user is built from a nested "user" object, and placeList goes through
	 * parsingPlaceListData.
	 */
	public static SikSin parsingSikSinData(JSONObject jObj) {
		SikSin item = null;
		if (checkJSON(jObj)) {
			item = new SikSin();
			item.hpAreaId = getString(jObj, "hpAreaId");
			item.hpAreaNm = getString(jObj, "hpAreaNm");
			item.user = parsingUserData(getObject(jObj, "user"));
			// The default "data" key is tried first. Without it, "list" is read from this element
			// itself.
			item.placeList = parsingPlaceListData(jObj);
		}

		return item;
	}

	/**
	 * Steps into key before the emptiness check, so a missing key returns an empty list.
	 */
	public static ArrayList<SikSin> parsingSikSinListEventListData(JSONObject jObj, String key) {
		ArrayList<SikSin> itemList = new ArrayList<SikSin>();

		try {
			jObj = getObject(jObj, key);
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				SikSin item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingSikSinData(jArray.getJSONObject(i));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Every field is guarded by has(), so absent keys keep SimplePlace's initial values. Several
	 * counts are stored as comma-formatted text and dist as formatted distance text, not as
	 * numbers.
	 */
	public static SimplePlace parsingSimplePlaceData(JSONObject jObj) {
		SimplePlace item = null;

		if (checkJSON(jObj)) {
			item = new SimplePlace();
			if (jObj.has("img")) {
				item.img = parsingMediaData(jObj, "img");
			}
			if (jObj.has("pname")) {
				item.pname = getString(jObj, "pname");
			}

			if (jObj.has("cmt")) {
				item.desc = getString(jObj, "cmt");
			}

			if (jObj.has("addr")) {
				item.addr = getString(jObj, "addr");
			}

			if (jObj.has("hpSchCate")) {
				item.hpSchCate = getInt(jObj, "hpSchCate");
			}

			if (jObj.has("mcate")) {
				// The mcate code is not stored; only the icon resource that
				// AppUtils.getStatusIconRes maps it to is kept.
				item.cate = AppUtils.getStatusIconRes(getInt(jObj, "mcate"));
			}

			if (jObj.has("hpYn")) {
				item.hpYn = getString(jObj, "hpYn");
			}

			if (jObj.has("cdsValetYn")) {
				item.cdsValetYn = getString(jObj, "cdsValetYn");
			}

			if (jObj.has("cdsParkingYn")) {
				item.cdsParkingYn = getString(jObj, "cdsParkingYn");
			}

			if (jObj.has("cdsCorkageFreeYn")) {
				item.cdsCorkageFreeYn = getString(jObj, "cdsCorkageFreeYn");
			}

			if (jObj.has("hptMarkCode")) {
				item.hptMarkCode = getString(jObj, "hptMarkCode");
			}

			if (jObj.has("hundredYn")) {
				item.hundredYn = getString(jObj, "hundredYn");
			}

			if (jObj.has("hpTitle")) {
				item.hpTitle = getString(jObj, "hpTitle");
			}

			if (jObj.has("bcateNm")) {
				item.bcateNm = getString(jObj, "bcateNm");
			}

			if (jObj.has("mcateNm")) {
				item.mcateNm = getString(jObj, "mcateNm");
			}

			if (jObj.has("phone")) {
				item.phone = getString(jObj, "phone");
			}

			if (jObj.has("bestYn")) {
				item.bestYn = getBoolean(getString(jObj, "bestYn"));
			}

			if (jObj.has("score")) {
				item.score = getDouble(jObj, "score");
			}

			try {
				if (jObj.has("dist")) {
					String distance = getString(jObj, "dist");
					// A JSON null or non-numeric dist makes parseInt throw. The catch leaves
					// distance unset and parsing goes on.
					item.distance = AppUtils.formatDistance(Integer.parseInt(distance));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (jObj.has("tipTitle")) {
				item.tipTitle = getString(jObj, "tipTitle");
			}

			if (jObj.has("tipContents")) {
				item.tipContents = getString(jObj, "tipContents");
			}

			if (jObj.has("pid")) {
				item.pid = getInt(jObj, "pid");
			}

			if (jObj.has("rpCnt")) {
				item.rpCnt = getInt(jObj, "rpCnt");
			}

			if (jObj.has("bookmarkCnt")) {
				// The count is stored as display text with thousands separators, produced by
				// AppUtils.formatNumberWithComma.
				item.bookmarkCnt = AppUtils.formatNumberWithComma("" + getString(jObj, "bookmarkCnt"));
			}

			if (jObj.has("rpYn")) {
				item.rpYn = getBoolean(getString(jObj, "rpYn"));
			}

			if (jObj.has("bookmarkYn")) {
				item.bookmarkYn = getBoolean(getString(jObj, "bookmarkYn"));
			}

			if (jObj.has("chkinCnt")) {
				item.chkinCnt = getInt(jObj, "chkinCnt");
			}

			if (jObj.has("viewCnt")) {
				item.viewCnt = getInt(jObj, "viewCnt");
			}

			if (jObj.has("callCnt")) {
				item.callCnt = AppUtils.formatNumberWithComma("" + getString(jObj, "callCnt"));
			}

			if (jObj.has("fsRpCnt")) {
				item.fsRpCnt = getInt(jObj, "fsRpCnt");
			}

			if (jObj.has("likeCnt")) {
				item.likeCnt = AppUtils.formatNumberWithComma("" + getString(jObj, "likeCnt"));
			}

			if (jObj.has("likeYn")) {
				item.likeYn = getBoolean(getString(jObj, "likeYn"));
			}

			if (jObj.has("newYn")) {
				item.newYn = getBoolean(getString(jObj, "newYn"));
			}

			if (jObj.has("videoYn")) {
				item.videoYn = getBoolean(getString(jObj, "videoYn"));
			}

			if (jObj.has("videoUrl")) {
				item.videoUrl = getString(jObj, "videoUrl");
			}

			if (jObj.has("lat")) {
				item.lat = getDouble(jObj, "lat");
			}

			if (jObj.has("lng")) {
				item.lng = getDouble(jObj, "lng");
			}

			if (jObj.has("bestOrd")) {
				item.bestOrd = getIntV2(jObj, "bestOrd");
			}

			if (jObj.has("photo")) {
				item.photo = parsingMediaData(jObj, "photo");
			}

			if (jObj.has("menus")) {
				try {
					// A non-array "menus" value throws before menus is assigned, leaving it unset.
					// A valid array always gives a list, possibly empty.
					JSONArray arrMenus = jObj.getJSONArray("menus");

					item.menus = new ArrayList<String>();

					for (int i = 0; i < arrMenus.length(); i++) {
						item.menus.add(arrMenus.getString(i));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		return item;
	}

	/**
	 * Uses "placeList" as the default wrapper key.
	 */
	public static ArrayList<SimplePlace> parsingSimplePlaceListData(JSONObject jObj) {
		return parsingSimplePlaceListData(jObj, "placeList");
	}

	/**
	 * Empty elements become null entries. A missing wrapper key falls back to reading "list" on
	 * jObj.
	 */
	public static ArrayList<SimplePlace> parsingSimplePlaceListData(JSONObject jObj, String key) {
		ArrayList<SimplePlace> itemList = new ArrayList<SimplePlace>();

		try {
			if (checkJSON(jObj)) {
				if (jObj.has(key)) {
					jObj = getObject(jObj, key);
				}

				JSONArray jArray = getArray(jObj, "list");

				SimplePlace place;
				for (int i = 0; i < jArray.length(); i++) {
					place = parsingSimplePlaceData(jArray.getJSONObject(i));
					itemList.add(place);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Same as the single-argument overload, but with the wrapper key "data".
	 */
	public static ArrayList<SimplePlace> parsingSimplePlaceListData2(JSONObject jObj) {
		return parsingSimplePlaceListData(jObj, "data");
	}

	/**
	 * Reads the same keys into the same fields as parsingSimplePlaceData, including the distance
	 * parse and the menus array. The two mappings match line for line.
	 */
	public static SimplePlace parsingSimplePlacePhotoData(JSONObject jObj) {
		SimplePlace item = null;

		if (checkJSON(jObj)) {
			item = new SimplePlace();
			if (jObj.has("img")) {
				item.img = parsingMediaData(jObj, "img");
			}
			if (jObj.has("pname")) {
				item.pname = getString(jObj, "pname");
			}

			if (jObj.has("cmt")) {
				item.desc = getString(jObj, "cmt");
			}

			if (jObj.has("addr")) {
				item.addr = getString(jObj, "addr");
			}

			if (jObj.has("hpSchCate")) {
				item.hpSchCate = getInt(jObj, "hpSchCate");
			}

			if (jObj.has("mcate")) {
				item.cate = AppUtils.getStatusIconRes(getInt(jObj, "mcate"));
			}

			if (jObj.has("hpYn")) {
				item.hpYn = getString(jObj, "hpYn");
			}

			if (jObj.has("cdsValetYn")) {
				item.cdsValetYn = getString(jObj, "cdsValetYn");
			}

			if (jObj.has("cdsParkingYn")) {
				item.cdsParkingYn = getString(jObj, "cdsParkingYn");
			}

			if (jObj.has("cdsCorkageFreeYn")) {
				item.cdsCorkageFreeYn = getString(jObj, "cdsCorkageFreeYn");
			}

			if (jObj.has("hptMarkCode")) {
				item.hptMarkCode = getString(jObj, "hptMarkCode");
			}

			if (jObj.has("hundredYn")) {
				item.hundredYn = getString(jObj, "hundredYn");
			}

			if (jObj.has("hpTitle")) {
				item.hpTitle = getString(jObj, "hpTitle");
			}

			if (jObj.has("bcateNm")) {
				item.bcateNm = getString(jObj, "bcateNm");
			}

			if (jObj.has("mcateNm")) {
				item.mcateNm = getString(jObj, "mcateNm");
			}

			if (jObj.has("phone")) {
				item.phone = getString(jObj, "phone");
			}

			if (jObj.has("bestYn")) {
				item.bestYn = getBoolean(getString(jObj, "bestYn"));
			}

			if (jObj.has("score")) {
				item.score = getDouble(jObj, "score");
			}

			try {
				if (jObj.has("dist")) {
					String distance = getString(jObj, "dist");
					item.distance = AppUtils.formatDistance(Integer.parseInt(distance));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (jObj.has("tipTitle")) {
				item.tipTitle = getString(jObj, "tipTitle");
			}

			if (jObj.has("tipContents")) {
				item.tipContents = getString(jObj, "tipContents");
			}

			if (jObj.has("pid")) {
				item.pid = getInt(jObj, "pid");
			}

			if (jObj.has("rpCnt")) {
				item.rpCnt = getInt(jObj, "rpCnt");
			}

			if (jObj.has("bookmarkCnt")) {
				item.bookmarkCnt = AppUtils.formatNumberWithComma("" + getString(jObj, "bookmarkCnt"));
			}

			if (jObj.has("rpYn")) {
				item.rpYn = getBoolean(getString(jObj, "rpYn"));
			}

			if (jObj.has("bookmarkYn")) {
				item.bookmarkYn = getBoolean(getString(jObj, "bookmarkYn"));
			}

			if (jObj.has("chkinCnt")) {
				item.chkinCnt = getInt(jObj, "chkinCnt");
			}

			if (jObj.has("viewCnt")) {
				item.viewCnt = getInt(jObj, "viewCnt");
			}

			if (jObj.has("callCnt")) {
				item.callCnt = AppUtils.formatNumberWithComma("" + getString(jObj, "callCnt"));
			}

			if (jObj.has("fsRpCnt")) {
				item.fsRpCnt = getInt(jObj, "fsRpCnt");
			}

			if (jObj.has("likeCnt")) {
				item.likeCnt = AppUtils.formatNumberWithComma("" + getString(jObj, "likeCnt"));
			}

			if (jObj.has("likeYn")) {
				item.likeYn = getBoolean(getString(jObj, "likeYn"));
			}

			if (jObj.has("newYn")) {
				item.newYn = getBoolean(getString(jObj, "newYn"));
			}

			if (jObj.has("videoYn")) {
				item.videoYn = getBoolean(getString(jObj, "videoYn"));
			}

			if (jObj.has("videoUrl")) {
				item.videoUrl = getString(jObj, "videoUrl");
			}

			if (jObj.has("lat")) {
				item.lat = getDouble(jObj, "lat");
			}

			if (jObj.has("lng")) {
				item.lng = getDouble(jObj, "lng");
			}

			if (jObj.has("bestOrd")) {
				item.bestOrd = getIntV2(jObj, "bestOrd");
			}

			if (jObj.has("photo")) {
				item.photo = parsingMediaData(jObj, "photo");
			}

			if (jObj.has("menus")) {
				try {
					JSONArray arrMenus = jObj.getJSONArray("menus");

					item.menus = new ArrayList<String>();

					for (int i = 0; i < arrMenus.length(); i++) {
						item.menus.add(arrMenus.getString(i));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		return item;
	}

	/**
	 * The main story parser. The story's "tid" is stored three ways (int tid, long ptid, string
	 * fs_tid), and many nested objects are parsed from the same element. Missing children give
	 * null objects or empty lists, not exceptions.
	 */
	public static Story parsingStoryFeedData(Resources resources, JSONObject jObj) {
		Story item = null;
		if (checkJSON(jObj)) {
			item = new Story();
			item.place = parsingSimplePlaceData(getObject(jObj, "place"));
			item.user = parsingUserSimpleData(getObject(jObj, "user"));
			// Photos are a plain array under "photo". Entries without usable media are dropped.
			item.photos = parsingPhotoData(getArray(jObj, "photo"));
			item.contents = Html.fromHtml(AppUtils.nullToEmpty(getString(jObj, "contents")));

			item.writeDt = getWriteDt(resources, getLong(jObj, "writeDtTs"));
			item.uid = getInt(jObj, "uid"); // 포토스토리
			item.userImg = parsingMediaData(jObj, "userImg"); // 포토스토리
			item.tid = getInt(jObj, "tid");
			// The long form keeps story IDs that do not fit in an int. getInt and getLong read the
			// same value.
			item.ptid = getLong(jObj, "tid");
			item.fs_tid = getString(jObj, "tid");
			item.upTid = getInt(jObj, "upTid");
			item.pid = getInt(jObj, "pid");
			item.nickname = getString(jObj, "nickname");
			// A missing "like" object gives an empty object, so the like time below becomes null.
			JSONObject like = getObject(jObj, "like");
			item.likeDtTs = getWriteDt(resources, getLong(like, "likeDtTs")); // 내 좋아요.
			item.sType = getString(jObj, "sType");
			item.pname = getString(jObj, "pname");
			// Parses the story object itself as place media. The result is null unless the story
			// has a usable "media" child.
			item.placeMedia = parsingPlaceMediaData(resources, jObj);
			item.dongNm = getString(jObj, "dongNm");
			item.readCnt = getInt(jObj, "readCnt");
			item.chkinCnt = getInt(jObj, "chkinCnt");
			item.likeCnt = getInt(jObj, "likeCnt");
			item.rpCnt = getInt(jObj, "rpCnt");
			item.readYn = getBoolean(getString(jObj, "readYn"));
			item.chkinYn = getBoolean(getString(jObj, "chkinYn"));
			item.likeYn = getBoolean(getString(jObj, "likeYn"));
			item.rpYn = getBoolean(getString(jObj, "rpYn"));
			item.frdYn = getBoolean(getString(jObj, "frdYn"));
			item.dist = getInt(jObj, "dist");
			// Accepts both the wrapped and the bare-array form of "viewUserList".
			item.viewUserList = parsingViewUserListData(jObj, "viewUserList");
			// Replies come from replyList.list. A missing replyList gives an empty list.
			item.replyList = parsingReplyListData(resources, getObject(jObj, "replyList"));
			item.action = parsingActionData(resources, getObject(jObj, "action"));
			// The liking user is read from like.user.
			item.like = parsingUserSimpleData(getObject(jObj, "like"), "user");
			item.feedYn = getBoolean(getString(jObj, "feedYn")); // 포토스토리
			item.score = getDouble(jObj, "score"); // 포토스토리
			item.serviceType = getString(jObj, "serviceType"); // 포토스토리
			item.review = parsingMyStoryLikeReviewData(resources, getObject(jObj, "review")); // 포토스토리
			item.storyContents = getString(jObj, "storyContents"); // 첫 스토리
		}

		return item;
	}

	/**
	 * Uses a smaller story layout: the text comes from "storyContents", the author from
	 * "writeUser" and the comment count from "commentCnt".
	 */
	public static Story parsingStoryFeedData2(Resources resources, JSONObject jObj) {
		Story item = null;
		if (checkJSON(jObj)) {
			item = new Story();
			item.tid = getInt(jObj, "tid");
			// nullToEmpty ensures Html.fromHtml never receives null, so contents is always set.
			item.contents = Html.fromHtml(AppUtils.nullToEmpty(getString(jObj, "storyContents")));
			item.score = getDouble(jObj, "score");
			item.commentCnt = getInt(jObj, "commentCnt");
			item.likeCnt = getInt(jObj, "likeCnt");
			item.likeYn = getBoolean(getString(jObj, "likeYn"));
			item.writeDt = getWriteDt(resources, getLong(jObj, "writeDtTs"));
			item.place = parsingSimplePlaceData(getObject(jObj, "place"));
			// parsingStoryFeedData reads the author from "user"; here it comes from "writeUser".
			item.user = parsingUserSimpleData(getObject(jObj, "writeUser"));
			item.photos = parsingPhotoData(getArray(jObj, "photo"));
		}

		return item;
	}

	/**
	 * Reads "list" from the given object. Null entries stay for empty elements.
	 */
	public static ArrayList<Story> parsingStoryFeedListData(Resources resources, JSONObject jObj) {
		ArrayList<Story> itemList = new ArrayList<Story>();

		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(jObj, "list");

				itemList = new ArrayList<Story>();
				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingStoryFeedData(resources, jArray.getJSONObject(i)));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * Reads from data.list and uses the smaller story parser.
	 */
	public static ArrayList<Story> parsingStoryFeedListData2(Resources resources, JSONObject jObj) {
		ArrayList<Story> itemList = new ArrayList<Story>();

		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(getObject(jObj, "data"), "list");

				itemList = new ArrayList<Story>();
				for (int i = 0; i < jArray.length(); i++) {
					itemList.add(parsingStoryFeedData2(resources, jArray.getJSONObject(i)));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * param keeps the raw JSON object for the caller to interpret. It is an empty object, not
	 * null, when missing.
	 */
	public static Tag parsingTagData(JSONObject jObj) {
		Tag item = null;
		if (checkJSON(jObj)) {
			item = new Tag();
			item.type = getString(jObj, "type");
			item.tagName = getString(jObj, "tagName");
			// getObject returns the same JSONObject held inside jObj.
			item.param = getObject(jObj, "param");
		}

		return item;
	}

	public static ArrayList<Tag> parsingTagListData(JSONObject jObj) {
		ArrayList<Tag> itemList = new ArrayList<Tag>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				Tag tag;
				for (int i = 0; i < jArray.length(); i++) {
					tag = parsingTagData(jArray.getJSONObject(i));
					itemList.add(tag);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * The ID is read from "hpThemaId" and stored in hpThemeId.
	 */
	public static themeInfo parsingThemeInfoData(JSONObject jObj) {
		themeInfo item = null;
		if (checkJSON(jObj)) {
			item = new themeInfo();

			item.hpThemeId = getInt(jObj, "hpThemaId");
			item.title = getString(jObj, "title");
			item.cmt = getString(jObj, "cmt");
			item.img = parsingMediaData(jObj, "img");
		}

		return item;
	}

	/**
	 * Reads "list" directly. Here the field name hpThemaId matches the key.
	 */
	public static ArrayList<Theme> parsingThemeListData(JSONObject jObj) {
		ArrayList<Theme> itemList = new ArrayList<Theme>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				Theme item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new Theme();
					item.id = getInt(jArray.getJSONObject(i), "id");
					item.hpThemaId = getInt(jArray.getJSONObject(i), "hpThemaId");
					item.title = getString(jArray.getJSONObject(i), "title");
					item.cmt = getString(jArray.getJSONObject(i), "cmt");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * photo comes from "photo". parsingThemePlaceInfoListData fills it from "img".
	 */
	public static themePlaceInfo parsingThemePlaceInfoData(JSONObject jObj) {
		themePlaceInfo item = null;
		if (checkJSON(jObj)) {
			item = new themePlaceInfo();

			item.pid = getInt(jObj, "pid");
			item.title = getString(jObj, "title");
			item.pname = getString(jObj, "pname");
			item.ord = getInt(jObj, "ord");
			item.photo = parsingMediaData(jObj, "photo");
		}

		return item;
	}

	/**
	 * List elements use other keys than the single-item parser: mid, title, an HTML titleExt and
	 * an image from "img".
	 */
	public static ArrayList<themePlaceInfo> parsingThemePlaceInfoListData(JSONObject jObj) {
		ArrayList<themePlaceInfo> itemList = new ArrayList<themePlaceInfo>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				themePlaceInfo item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new themePlaceInfo();

					item.mid = getString(jArray.getJSONObject(i), "mid");
					item.title = getString(jArray.getJSONObject(i), "title");
					item.titleExt = Html.fromHtml(AppUtils.nullToEmpty(getString(jArray.getJSONObject(i), "titleExt")));
					item.photo = parsingMediaData(jArray.getJSONObject(i), "img");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * A null key uses jObj as-is. Otherwise the method steps into key, and a missing key returns
	 * an empty list.
	 */
	public static ArrayList<ThemePlace> parsingThemePlaceListData(JSONObject jObj, String key) {
		if (key != null) {
			jObj = getObject(jObj, key);
		}

		ArrayList<ThemePlace> itemList = new ArrayList<ThemePlace>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				ThemePlace item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new ThemePlace();

					item.hpThemeId = getInt(jArray.getJSONObject(i), "hpThemaId");
					item.title = getString(jArray.getJSONObject(i), "title");
					item.cmt = getString(jArray.getJSONObject(i), "cmt");
					item.img = parsingMediaData(jArray.getJSONObject(i), "img");
					item.imgBg = parsingMediaData(jArray.getJSONObject(i), "imgBg");

					// Each theme place carries its own list, built from themeList.list.
					item.themeList = parsingThemeListData(getObject(jArray.getJSONObject(i), "themeList"));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * False when the config object is empty or the flag is missing. Only "y" or "Y" turns it on.
	 */
	public static boolean parsingTmapConfig(JSONObject jObj) {
		return checkJSON(jObj) ? getBoolean(getString(jObj, "isTmapOn")) : false;
	}

	public static boolean parsingTmapPOIConfig(JSONObject jObj) {
		return checkJSON(jObj) ? getBoolean(getString(jObj, "isTmapPOIOn")) : false;
	}

	/**
	 * mid is read as an int here, unlike the magazine parsers, which keep mid as a string.
	 */
	public static ToFriendsMsg parsingToFriendsMsgData(JSONObject jObj) {
		ToFriendsMsg item = null;
		if (checkJSON(jObj)) {
			item = new ToFriendsMsg();

			item.mid = getInt(jObj, "mid");
			item.url = getString(jObj, "url");
		}

		return item;
	}

	/**
	 * Reads key.list. Null entries stay for empty elements.
	 */
	public static ArrayList<ToFriendsMsg> parsingToFriendsMsgListData(JSONObject jObj, String key) {
		ArrayList<ToFriendsMsg> itemList = new ArrayList<ToFriendsMsg>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(getObject(jObj, key), "list");

				ToFriendsMsg item;
				for (int i = 0; i < jArray.length(); i++) {
					item = parsingToFriendsMsgData(jArray.getJSONObject(i));
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Reads "list" directly; upHpAreaId defaults to 0 when missing.
	 */
	public static ArrayList<UpArea> parsingUpAreaListData(JSONObject jObj) {
		ArrayList<UpArea> itemList = new ArrayList<UpArea>();

		try {
			if (checkJSON(jObj)) {
				JSONArray jArray = getArray(jObj, "list");

				UpArea item;
				for (int i = 0; i < jArray.length(); i++) {
					item = new UpArea();
					item.upHpAreaId = getInt(jArray.getJSONObject(i), "upHpAreaId");
					item.upTitle = getString(jArray.getJSONObject(i), "upTitle");
					item.cnt = getInt(jArray.getJSONObject(i), "cnt");
					itemList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Builds a User from an already-parsed member object, not from JSON. The image and cover are
	 * assigned directly from member's photo and cover. The Y/N strings become booleans, so null or
	 * "N" gives false.
	 */
	public static User parsingUserData(member user) {
		User item = null;
		if (user != null) {
			item = new User();
			item.uid = user.uid;
			item.email = user.email;
			item.phone = user.phone;
			item.team = user.team;
			item.point = user.point;
			item.level = user.level;
			item.birthday = user.birthDay;
			item.nickname = user.nickname;
			item.oauthNickname = user.oauthNickname;
			item.gender = user.gender;
			item.profile = user.profile;
			item.img = user.photo;
			item.cover = user.cover;
			item.certifyYn = getBoolean(user.certifyYn); // Y, N 대소문자 처리.
			item.mailYn = getBoolean(user.mailYn);
			item.smsYn = getBoolean(user.smsYn);
		}

		return item;
	}

	/**
	 * The JSON counterpart of the member overload. img and cover go through parsingMediaData and
	 * are null when no usable media is present.
	 */
	public static User parsingUserData(JSONObject jObj) {
		User item = null;
		if (checkJSON(jObj)) {
			item = new User();
			item.uid = getInt(jObj, "uid");
			item.email = getString(jObj, "email");
			item.phone = getString(jObj, "phone");
			item.team = getInt(jObj, "team");
			item.point = getInt(jObj, "point");
			item.level = getInt(jObj, "level");
			item.birthday = getString(jObj, "birthday");
			item.nickname = getString(jObj, "nickname");
			item.oauthNickname = getString(jObj, "oauthNickname");
			item.gender = getString(jObj, "gender");
			item.profile = getString(jObj, "profile");
			item.img = parsingMediaData(jObj, "img");
			item.cover = parsingMediaData(jObj, "cover");
			item.certifyYn = getBoolean(getString(jObj, "certifyYn"));
			item.mailYn = getBoolean(getString(jObj, "mailYn"));
			item.smsYn = getBoolean(getString(jObj, "smsYn"));
		}

		return item;
	}

	/**
	 * siksinerYn is kept as the raw string, not turned into a boolean.
	 */
	public static UserSimple parsingUserSimpleData(JSONObject jObj) {
		UserSimple item = null;
		if (checkJSON(jObj)) {
			item = new UserSimple();
			item.uid = getInt(jObj, "uid");
			item.level = getInt(jObj, "level");
			item.nickname = getString(jObj, "nickname");
			item.siksinerYn = getString(jObj, "siksinerYn");
			item.img = parsingMediaData(jObj, "img");
			// The "photo" key is tried only when "img" gives no usable media.
			if (item.img == null) {
				item.img = parsingMediaData(jObj, "photo");
			}
			item.phone = getString(jObj, "phone");
		}

		return item;
	}

	/**
	 * Steps into the named child first. A missing child gives an empty object, so the result is
	 * null.
	 */
	public static UserSimple parsingUserSimpleData(JSONObject jObj, String name) {
		return parsingUserSimpleData(getObject(jObj, name));
	}

	/**
	 * Reads type as an int and likeYn as a boolean, fields that the other UserSimple parsers do
	 * not read.
	 */
	public static UserSimple parsingViewUserData(JSONObject jObj) {
		UserSimple item = null;
		if (checkJSON(jObj)) {
			item = new UserSimple();
			item.uid = getInt(jObj, "uid");
			item.type = getInt(jObj, "type");
			item.nickname = getString(jObj, "nickname");
			item.img = parsingMediaData(jObj, "img");
			item.likeYn = getBoolean(getString(jObj, "likeYn"));
		}

		return item;
	}

	/**
	 * Accepts {key: {list: [...]}} and {key: [...]} like parsingHotPlaceUserListData. Each entry
	 * may also wrap its user in a "user" child.
	 */
	public static ArrayList<UserSimple> parsingViewUserListData(JSONObject jObj, String key) {
		ArrayList<UserSimple> itemList = new ArrayList<UserSimple>();

		if (checkJSON(jObj)) {
			try {
				JSONArray jArray;

				if (getObject(jObj, key).has("list")) {
					jArray = getArray(getObject(jObj, key), "list");
				} else {
					jArray = getArray(jObj, key);
				}

				if (jArray != null) {

					for (int i = 0; i < jArray.length(); i++) {
						// When "user" is present, only the nested object is parsed, so fields set
						// on the wrapper entry are ignored.
						if (jArray.getJSONObject(i).has("user")) {
							itemList.add(parsingViewUserData(getObject(jArray.getJSONObject(i), "user")));
						} else {
							itemList.add(parsingViewUserData(jArray.getJSONObject(i)));
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * Reads a "mediaList" array directly on the object. Each element with an "img" key is parsed
	 * from that child, and elements without usable media are dropped.
	 */
	public static ArrayList<SeeonMedia> parsingmMediaData(Resources resources, JSONObject jObj) {
		ArrayList<SeeonMedia> itemList = new ArrayList<SeeonMedia>();

		if (checkJSON(jObj)) {
			try {
				JSONArray jArray = getArray(jObj, "mediaList");
				String name = null;

				SeeonMedia media;
				for (int i = 0; i < jArray.length(); i++) {
					name = null;
					if (jArray.getJSONObject(i).has("img")) {
						name = "img";
					}

					media = parsingMediaData(jArray.getJSONObject(i), name);
					if (media != null) {
						itemList.add(media);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return itemList;
	}

	/**
	 * regionCd defaults to 0 and regionNm to null when missing.
	 */
	public static AreaCouponPlace parsingCouponData(JSONObject jObj) {
		AreaCouponPlace item = null;
		if (checkJSON(jObj)) {
			item = new AreaCouponPlace();
			item.regionCd = getInt(jObj, "regionCd");
			item.cnt = getInt(jObj, "cnt");
			item.regionNm = getString(jObj, "regionNm");
		}

		return item;
	}

	/**
	 * i picks the source field. 0 reads "cate" into cateId, and 1 reads "hpSchCate" into
	 * hpSchCate. Any other value leaves both null. The count comes from "cnt" in every case.
	 */
	public static foodcate parsingFoodCateData(JSONObject jObj, int i) {
		foodcate item = null;
		if (checkJSON(jObj)) {
			item = new foodcate();
			// Both values are read as strings, even when the server sends numbers, because
			// getString returns them in text form.
			if (i == 0) {
				item.cateId = getString(jObj, "cate");
			} else if (i == 1) {
				item.hpSchCate = getString(jObj, "hpSchCate");
			}

			item.cateCnt = getInt(jObj, "cnt");
		}

		return item;
	}

}
