/*
 * Keeps a SQLite table of recently viewed places in the app's databases folder, seeding the file
 * from a bundled asset when it is missing or empty. Every instance shares one static read-write
 * handle, which the constructor opens, so the constructor must run before any query or write.
 * Reads return a single record by pid, or lists ordered newest first and filtered by area and
 * category or by a 10 km box around the current location. Both insert overloads add or update a
 * row by pid and store sine and cosine columns for distance queries. Most failures are caught, so
 * callers get null, an empty or partial list, or no write.
 */
package com.mivedor.hotplace.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mivedor.hotplace.core.maps.SeeonLocationManager;

import app.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SeeonRecentlyPlaceData {

	/**
	 * The database path is built as ROOT_DIR + "databases/" + LOCAL_DB_NAME, and the same name is
	 * used to open the asset.
	 */
	private static final String ROOT_DIR = "/data/data/com.mivedor.hotplace/";
	private static final String LOCAL_DB_NAME = "recently_place.sqlite";
	public static final String REGION_TABLE_NAME = "recently_place";
	
	public static final String KEY_PLACE_PID = "pid";
	public static final String KEY_PLACE_PNAME = "pname";
	public static final String KEY_PLACE_PATH = "path";
	public static final String KEY_PLACE_DATATIME = "datatime";
	public static final String KEY_PLACE_IMGNM = "imgNm";
	public static final String KEY_PLACE_ICONTYPE = "iconType";
	public static final String KEY_PLACE_HPAREAID = "hpAreaId";
	public static final String KEY_PLACE_HPSCHCATE = "hpSchCate";
	
	public static final String KEY_PLACE_LON = "lng";	
	public static final String KEY_PLACE_LAT = "lat";
	public static final String KEY_PLACE_COS_LON = "con_lng";
	public static final String KEY_PLACE_COS_LAT = "con_lat";
	public static final String KEY_PLACE_SIN_LON = "sin_lng";
	public static final String KEY_PLACE_SIN_LAT = "sin_lat";
	public static final String KEY_PLACE_DIST = "dist";

	
	/**
	 * Shared by all instances: each constructor replaces ctx, and closeDatabase on any instance
	 * closes the handle for all of them.
	 */
	private static SQLiteDatabase db;
	private static Context ctx;
	
	/**
	 * The copy must come before the open, because openDatabase does not create a missing file.
	 * Exceptions are logged by message only, so a failed construction still returns an object
	 * whose queries then fail inside their own catch blocks.
	 */
	public SeeonRecentlyPlaceData(Context context){
		ctx = context;
		
		try {
			
			File dbFile = new File(ROOT_DIR + "databases/" + LOCAL_DB_NAME );

			// The asset is copied when the file is missing or empty, so a file with content is
			// never replaced.
			if ( !dbFile.isFile() || dbFile.length() <= 0 ) {
				initialize();
			}
			
			// Opens when no handle is open. Later instances reuse an open static handle.
			if ( db == null || !db.isOpen() )
				openDatabase();
			
		} catch (Exception e) {
			Logger2.log(e.getMessage());
		}
		

	}
	
	
	/**
	 * For example, 180 degrees gives π and 90 gives π/2.
	 */
	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}
	
	/**
	 * Turns a comma-separated list into an SQL IN body: integers go in bare and anything else is
	 * escaped as a quoted literal. For example, "'3', 5,abc" becomes 3,5,'abc'.
	 */
	private static String buildInList(String values) {
		StringBuilder sb = new StringBuilder();
		for (String token : values.split(",")) {
			String v = token.trim();
			// The length check keeps a lone "'" from reaching substring(1, 0), which would throw.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'"))
				v = v.substring(1, v.length() - 1);
			if (sb.length() > 0)
				sb.append(',');
			// Matches signed whole numbers such as 12 or -7, which can go in unquoted.
			if (v.matches("-?\\d+"))
				sb.append(v);
			else
				sb.append(DatabaseUtils.sqlEscapeString(v));
		}
		return sb.toString();
	}
	
	/**
	 * 
	 * MySQL_Cos() 함수를 대체할 쿼리 스트링을 구한다..
	 * @param lat: 위도
	 * @param lon: 경도
	 */
	public static String buildDistanceQuery(double lat, double lon)
	{
		// The result is an SQL expression for cos(lat)·cos_lat·cos(lng − stored lng) +
		// sin(lat)·sin_lat. By the spherical law of cosines this is the cosine of the angle
		// between the two points, so it is 1 at the same spot and larger values mean closer.
		double rad_lat = deg2rad(lat);
		double rad_lon = deg2rad(lon);
		
		String str = "(" + Math.cos(rad_lat) + "*" + KEY_PLACE_COS_LAT + "*(" +  KEY_PLACE_COS_LON + "*" + Math.cos(rad_lon) + "+" + KEY_PLACE_SIN_LON + "*" + Math.sin(rad_lon) + ")" + 
		"+" + Math.sin(rad_lat) + "*" + KEY_PLACE_SIN_LAT + ")";
		
		return str;
	}
	
	/**
	 * 
	 * 주어진 위도,경도를 중심으로 10KM 안에 있는 DB를 추출.
	 * lat 위도
	 * lng 경도
	 */
	public static String buildDistanceQuery2(double lat, double lng)
	{
		//10KM 주변 반경...
		float myRadius = 10000;

				
		// Builds a " WHERE" bounding box, so callers append further conditions starting with " AND
		// ". The half-height is 10000 / 111044.736 ≈ 0.09005 degrees of latitude. The half-width
		// is divided by |cos(lat)| as well, so at lat 37.5 (cos ≈ 0.7934) it is ≈ 0.1135 degrees
		// of longitude.
		String str = " WHERE ("+ KEY_PLACE_LAT +" BETWEEN "+ (lat- (myRadius/ (111044.736))) +" AND "+(lat+ (myRadius/ (111044.736))) + 
					") AND (" +KEY_PLACE_LON + " BETWEEN " +
					(lng- (myRadius/ Math.abs(Math.cos(Math.toRadians(lat))*111044.736))) + " AND " +
					(lng+(myRadius/ Math.abs(Math.cos(Math.toRadians(lat))*111044.736))) + ")";
		
		return str;
	}
	

	
	
	/**
	 * 킬로미터 값을 위/경도 쿼리용 값으로 변환한다.
	 * 
	 * @param km
	 */
	public static double convertKmToPartialDistance (double km)
	{
		// With 6371 km as the earth radius, 10 km gives cos(0.00157) ≈ 0.9999988. A row is within
		// that distance when the buildDistanceQuery expression is at least this value.
		return Math.cos(km / (6371));
	}
	
	/**
	 * 
	 * 위/경도 쿼리용 값을 킬로미터 값으로 변환한다.
	 * 
	 * @param rad
	 */
	public static double convertPartialDistanceToKm (double rad)
	{
		// Inverse of convertKmToPartialDistance: acos(0.9999988) · 6371 ≈ 10 km.
		return Math.acos(rad) * (6371);
	}
	

	
	
	
	
	
	// 에셋에 포함된 DB 파일을 앱 데이터 폴더로 복사한다.
	private static void initialize() {
		
		new File(ROOT_DIR + "databases").mkdirs();
		File rawFile = new File(ROOT_DIR + "databases/" + LOCAL_DB_NAME );
		
		// Checked again here because a non-empty file must not be overwritten.
		if ( rawFile.length() <= 0 ) {

			AssetManager am = ctx.getResources().getAssets();
			InputStream is = null;
			FileOutputStream fos = null;
			boolean copied = false;
			try {
				is = am.open(LOCAL_DB_NAME, AssetManager.ACCESS_BUFFER );
				
				// The whole asset is read into one array sized by available() and then written out
				// in one call.
				long size = is.available();
				
				byte[] buffer = new byte[(int)size];
				is.read(buffer);
				is.close();

				rawFile.createNewFile();
				fos = new FileOutputStream(rawFile);
				fos.write(buffer);
				fos.close();
				copied = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try { if (is != null) is.close(); } catch (IOException e) { }
				try { if (fos != null) fos.close(); } catch (IOException e) { }
				// A partial or failed copy is removed so the next constructor copies again.
				if (!copied) rawFile.delete();
			} 
		}
		
	}
	private static void openDatabase() {
			
		try {
			// A failed copy leaves no file, so opening throws instead of creating an empty
			// database. db then keeps its previous value and the next constructor tries again.
			db = SQLiteDatabase.openDatabase(ROOT_DIR + "databases/" + LOCAL_DB_NAME,null,SQLiteDatabase.OPEN_READWRITE);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * db keeps its closed reference, and the constructor's isOpen check then opens a new one.
	 */
	public void closeDatabase() {
		if ( db != null && db.isOpen() )
			db.close();	
	}
	
	/**
	 * Returns null when no row matches or the query throws. When rows match, only pid is filled,
	 * from the last matching row.
	 */
	public SeeonStructure.RecentlyPlaceData getRecentlyPlace( int pid) {
				
		SeeonStructure.RecentlyPlaceData result = null;
			
		try {
			String columns[] = new String[]{
					 KEY_PLACE_PID
					,KEY_PLACE_PNAME
					,KEY_PLACE_PATH
					,KEY_PLACE_IMGNM					
			};
			
			// pid is compared as a quoted string, for example pid='42'.
			String where = KEY_PLACE_PID + "='" + pid + "'";
			Cursor mCursor = db.query(true, REGION_TABLE_NAME, columns, where, null, null, null, KEY_PLACE_PNAME, null);
			int iKEY_PLACE_PID = mCursor.getColumnIndex(KEY_PLACE_PID);
			
			while (mCursor.moveToNext()) {
				result = new SeeonStructure.RecentlyPlaceData();

				result.pid = mCursor.getInt(iKEY_PLACE_PID);
			}
			mCursor.close();
			

		}catch (Exception e) {
			
		}
		
		return result;
	}	
	
	/**
	 * Returns every row, newest datatime first. Integer.parseInt on the category throws on a null
	 * or non-numeric value, ending the loop; finally closes the cursor and the list keeps the rows
	 * read so far.
	 */
	public ArrayList<SeeonStructure.SimplePlace> getRecentlyPlaceData() {

		ArrayList<SeeonStructure.SimplePlace> result = new ArrayList<SeeonStructure.SimplePlace>();
		

			
		try {
			String columns[] = new String[]{
					 KEY_PLACE_PID
					,KEY_PLACE_PNAME
					,KEY_PLACE_PATH
					,KEY_PLACE_IMGNM
					,KEY_PLACE_ICONTYPE
					,KEY_PLACE_DATATIME
					,KEY_PLACE_HPAREAID
					,KEY_PLACE_HPSCHCATE
		
			};
			
			// datatime holds System.currentTimeMillis() from the last insert or update, so DESC
			// puts the most recently viewed place first.
			String sortby = KEY_PLACE_DATATIME + " DESC";
			Cursor mCursor = db.query(true, REGION_TABLE_NAME, columns, null, null, null, null,sortby, null);
			try {
			int iKEY_PLACE_PID = mCursor.getColumnIndex(KEY_PLACE_PID);
			int iKEY_PLACE_PNAME = mCursor.getColumnIndex(KEY_PLACE_PNAME);
			int iKEY_PLACE_PATH = mCursor.getColumnIndex(KEY_PLACE_PATH);
			int iKEY_PLACE_IMGNM = mCursor.getColumnIndex(KEY_PLACE_IMGNM);
			int iKEY_PLACE_ICONTYPE = mCursor.getColumnIndex(KEY_PLACE_ICONTYPE);
			int iKEY_PLACE_HPAREAID = mCursor.getColumnIndex(KEY_PLACE_HPAREAID);
			int iKEY_PLACE_HPSCHCATE = mCursor.getColumnIndex(KEY_PLACE_HPSCHCATE);
			
			while (mCursor.moveToNext()) {
				SeeonStructure.SimplePlace pr = new SeeonStructure.SimplePlace();

				pr.pid = mCursor.getInt(iKEY_PLACE_PID);
				pr.pname = mCursor.getString(iKEY_PLACE_PNAME);
				pr.photo.path = mCursor.getString(iKEY_PLACE_PATH);
				pr.photo.imgNm = mCursor.getString(iKEY_PLACE_IMGNM);					
				pr.hpSchCate = Integer.parseInt(mCursor.getString(iKEY_PLACE_HPSCHCATE));
				
				result.add(pr);
			}
			} finally {
				mCursor.close();
			}
			

		}catch (Exception e) {
			
		}
		
		return result;
	}
	
	
	/**
	 * 지역분류 값과 장르 값으로 최근 본 장소를 찾습니다.
	 * @param areaId 지역분류 값입니다.
	 * @param schCate 장르 값입니다.
	 */
	public ArrayList<SeeonStructure.SimplePlace> getRecentlyPlaceData(int areaId, String schCate) {

		// Picks the filter: with no category, area only, even when areaId is 0; with a category
		// and areaId > 0, both; otherwise category only. For example, (0, "1,2") gives hpSchCate
		// in(1,2).
		ArrayList<SeeonStructure.SimplePlace> result = new ArrayList<SeeonStructure.SimplePlace>();
		
		String where = null;
		
		//장르 값이 없는 경우 지역으로만 조회
		if (schCate == null || schCate.length() <= 0) {
			where = KEY_PLACE_HPAREAID + "='" + areaId + "'";
		}
		//장르 값이 있는 경우
		else if (areaId > 0 && schCate.length() > 0) {
			where = KEY_PLACE_HPAREAID + "='" + areaId + "' AND "  
	                + KEY_PLACE_HPSCHCATE + " in(" + buildInList(schCate) + ")";
		} 
		
		else {
			where = KEY_PLACE_HPSCHCATE + " in(" + buildInList(schCate) + ")";
		}
			
		try {
			String columns[] = new String[]{
					 KEY_PLACE_PID
					,KEY_PLACE_PNAME
					,KEY_PLACE_PATH
					,KEY_PLACE_IMGNM
					,KEY_PLACE_DATATIME
					,KEY_PLACE_HPAREAID
					,KEY_PLACE_HPSCHCATE
			};
			
			String sortby = KEY_PLACE_DATATIME + " DESC";
					
									
			Cursor mCursor = db.query(true, REGION_TABLE_NAME, columns, where, null, null, null,sortby, null);
			try {
			int iKEY_PLACE_PID = mCursor.getColumnIndex(KEY_PLACE_PID);
			int iKEY_PLACE_PNAME = mCursor.getColumnIndex(KEY_PLACE_PNAME);
			int iKEY_PLACE_PATH = mCursor.getColumnIndex(KEY_PLACE_PATH);
			int iKEY_PLACE_IMGNM = mCursor.getColumnIndex(KEY_PLACE_IMGNM);
			int iKEY_PLACE_HPSCHCATE = mCursor.getColumnIndex(KEY_PLACE_HPSCHCATE);
			
			
			// Logs the result's column names and each pid as the rows are read.
			for(String str : mCursor.getColumnNames()){
				Logger2.log("test w : " + str);
			}
			
			while (mCursor.moveToNext()) {
				SeeonStructure.SimplePlace pr = new SeeonStructure.SimplePlace();
				
				Logger2.log("test w : " + mCursor.getInt(iKEY_PLACE_PID));

				pr.pid = mCursor.getInt(iKEY_PLACE_PID);
				pr.pname = mCursor.getString(iKEY_PLACE_PNAME);
				pr.photo.path = mCursor.getString(iKEY_PLACE_PATH);
				pr.photo.imgNm = mCursor.getString(iKEY_PLACE_IMGNM);					
				pr.hpSchCate = Integer.parseInt(mCursor.getString(iKEY_PLACE_HPSCHCATE));
				
				result.add(pr);
			}
			} finally {
				mCursor.close();
			}
			
		}catch (Exception e) {
			Logger2.log(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Lists places inside the 10 km box around the location from SeeonLocationManager, newest
	 * first, optionally limited to the given categories.
	 */
	public ArrayList<SeeonStructure.SimplePlace> getRecentlyPlaceData(Context ctx, String schCate) {

		ArrayList<SeeonStructure.SimplePlace> result = new ArrayList<SeeonStructure.SimplePlace>();
		
		String where = "";
		
		//카테고리 값이 있는 경우
		if (schCate != null && schCate.length() > 0) {
			where = " AND " + KEY_PLACE_HPSCHCATE + " in(" + buildInList(schCate) + ")";
		} 
		
		float radius =  10; // 10KM 반경안에 명소만...
	            
		float radius_th = (float) convertKmToPartialDistance(radius);
		String str = buildDistanceQuery2(
				Double.valueOf(SeeonLocationManager.getLat(ctx)),
				Double.valueOf(SeeonLocationManager.getLng(ctx))				
		);
		
		String sortby = KEY_PLACE_DATATIME + " DESC";
		// For example: SELECT * FROM recently_place WHERE (lat BETWEEN …) AND (lng BETWEEN …) AND
		// hpSchCate in(3) ORDER BY datatime DESC.
		String query = "SELECT *  FROM " + REGION_TABLE_NAME + str + where + " ORDER BY " + sortby; 		

		try {

			Cursor mCursor = db.rawQuery(query, null);
			try {
			int iKEY_PLACE_PID = mCursor.getColumnIndex(KEY_PLACE_PID);
			int iKEY_PLACE_PNAME = mCursor.getColumnIndex(KEY_PLACE_PNAME);
			int iKEY_PLACE_PATH = mCursor.getColumnIndex(KEY_PLACE_PATH);
			int iKEY_PLACE_IMGNM = mCursor.getColumnIndex(KEY_PLACE_IMGNM);
			int iKEY_PLACE_HPAREAID = mCursor.getColumnIndex(KEY_PLACE_HPAREAID);
			int iKEY_PLACE_HPSCHCATE = mCursor.getColumnIndex(KEY_PLACE_HPSCHCATE);
			int iKEY_PLACE_DIST = mCursor.getColumnIndex(KEY_PLACE_DIST);

			// moveToFirst is false on an empty result, which leaves the list empty.
			if (mCursor.moveToFirst() && !mCursor.isAfterLast()) {
				do {
					SeeonStructure.SimplePlace pr = new SeeonStructure.SimplePlace();
					pr.pid = mCursor.getInt(iKEY_PLACE_PID);
					pr.pname = mCursor.getString(iKEY_PLACE_PNAME);
					pr.photo.path = mCursor.getString(iKEY_PLACE_PATH);
					pr.photo.imgNm = mCursor.getString(iKEY_PLACE_IMGNM);					
					pr.hpSchCate = Integer.parseInt(mCursor.getString(iKEY_PLACE_HPSCHCATE));
		
					result.add(pr);
				} while(mCursor.moveToNext());
			}
			} finally {
				mCursor.close();
			}

		}catch (Exception e) {

		}

		return result;
	}

	/**
	 * Icon type: 2 when rpYn is set, whether or not the place is bookmarked; 1 when only
	 * bookmarked; 0 otherwise. An existing pid is updated in place, which refreshes datatime and
	 * moves the row to the front of the recency order; any other pid is inserted.
	 */
	public void insertRecentlyPlace(SeeonStructure.PlaceDetail placeDetail, SeeonStructure.PlaceMedia placeMedia)
	{
		int iconType;
		if ( placeDetail.rpYn && placeDetail.bookmarkYn)
			iconType = 2;
		else if(placeDetail.bookmarkYn)
			iconType = 1;
		else if(placeDetail.rpYn)
			iconType = 2;
		else 
			iconType = 0;
		
		try {
			
			long datatime = System.currentTimeMillis();

			ContentValues newValues = new ContentValues();
			newValues.put(KEY_PLACE_PID, placeDetail.pid );
			newValues.put(KEY_PLACE_PNAME, placeDetail.pname );
			newValues.put(KEY_PLACE_LON, placeDetail.lng);
			newValues.put(KEY_PLACE_LAT, placeDetail.lat);
			
			newValues.put(KEY_PLACE_HPSCHCATE, placeDetail.hpSchCate );
			newValues.put(KEY_PLACE_HPAREAID, placeDetail.hpAreaId );
			newValues.put(KEY_PLACE_ICONTYPE, iconType );
			newValues.put(KEY_PLACE_DATATIME,datatime);
			// With no media the image columns are left out, so an update keeps the stored image
			// values.
			if ( placeMedia != null ) {
				newValues.put(KEY_PLACE_IMGNM, placeMedia.media.imgNm);
				newValues.put(KEY_PLACE_PATH, placeMedia.media.path);
			}
			
			// Precomputed so buildDistanceQuery can find distances in SQL, which needs only these
			// stored values and the caller's own sine and cosine.
			newValues.put(KEY_PLACE_COS_LON, Math.cos(deg2rad(placeDetail.lng)) );
			newValues.put(KEY_PLACE_COS_LAT, Math.cos(deg2rad(placeDetail.lat)) );
			newValues.put(KEY_PLACE_SIN_LON, Math.sin(deg2rad(placeDetail.lng)) );
			newValues.put(KEY_PLACE_SIN_LAT, Math.sin(deg2rad(placeDetail.lat)) );
			
			SeeonStructure.RecentlyPlaceData data = getRecentlyPlace( placeDetail.pid );
			// A pid of 0 or below counts as not stored and leads to an insert.
			if (data != null && data.pid > 0 )
				db.update(REGION_TABLE_NAME, newValues, KEY_PLACE_PID + "='" + placeDetail.pid + "'", null);
			else
				db.insert(REGION_TABLE_NAME, null, newValues);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same upsert as the PlaceDetail overload, but the area comes from the argument and iconType
	 * is not written, so an update keeps the stored icon type. A null photo throws before any
	 * write, and the exception is caught.
	 */
	public void insertRecentlyPlace(SeeonStructure.SimplePlace place, int areaId){

		if ( place == null )
			return;
		
		try {
			
			
			long datatime = System.currentTimeMillis();
			
			
			ContentValues newValues = new ContentValues();
			newValues.put(KEY_PLACE_PID, place.pid );
			newValues.put(KEY_PLACE_PNAME, place.pname );
			newValues.put(KEY_PLACE_LON, place.lng);
			newValues.put(KEY_PLACE_LAT, place.lat);
			
			

			newValues.put(KEY_PLACE_HPSCHCATE, place.hpSchCate );
			newValues.put(KEY_PLACE_HPAREAID, areaId );
			newValues.put(KEY_PLACE_DATATIME,datatime);
			newValues.put(KEY_PLACE_IMGNM, place.photo.imgNm);
			newValues.put(KEY_PLACE_PATH, place.photo.path);
			
			
			newValues.put(KEY_PLACE_COS_LON, Math.cos(deg2rad(place.lng)) );
			newValues.put(KEY_PLACE_COS_LAT, Math.cos(deg2rad(place.lat)) );
			newValues.put(KEY_PLACE_SIN_LON, Math.sin(deg2rad(place.lng)) );
			newValues.put(KEY_PLACE_SIN_LAT, Math.sin(deg2rad(place.lat)) );
			
			
			SeeonStructure.RecentlyPlaceData data = getRecentlyPlace(place.pid );
			if( data != null && data.pid > 0 )
				db.update(REGION_TABLE_NAME, newValues, KEY_PLACE_PID + "='" + place.pid + "'", null);
			else
				db.insert(REGION_TABLE_NAME, null, newValues);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Does nothing when the pid is not stored. Otherwise a stored icon type of 2 stays 2, any
	 * other value becomes 0, and datatime is refreshed.
	 */
	public void setRecentlyPlaceBookmark(int pid){
		int iconType;
		SeeonStructure.RecentlyPlaceData place = getRecentlyPlace(pid);
		if ( place == null || place.pid <= 0 )
			return;
		
		
		if ( place.iconType.equals(2) )
			iconType = 2;
		else if(place.iconType.equals(1))
			iconType = 0;
		else 
			iconType = 0;
		
		try {
			long datatime = System.currentTimeMillis();

			ContentValues newValues = new ContentValues();
			newValues.put(KEY_PLACE_ICONTYPE, iconType );
			newValues.put(KEY_PLACE_DATATIME,datatime);

			db.update(REGION_TABLE_NAME, newValues, KEY_PLACE_PID + "='" + pid + "'", null);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}
	
}
