/*
 * Builds AreaData lists for pickers of categories, cities, districts, dongs, subway lines and
 * stations. Categories come from string resources, and everything else comes from the region and
 * subway tables of the local SQLite database obtained in the constructor. Each query method turns
 * every cursor row into one AreaData, filling code and name and, where selected, region_code,
 * code2, lon and lat. getDongData filters on the same city and district code columns that
 * getCityData and getGuData return. Exceptions are caught and an empty or partly filled list is
 * returned; only getSubStationData reports the error, as a toast.
 */
package com.mivedor.hotplace.core.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure.AreaData;

import java.util.ArrayList;

public class SeeonAreaData {

	/**
	 * Column names in the region table, used as query columns, filters and ordering.
	 */
	public final String KEY_REGION_CODE = "region_cd";
	public final String KEY_CITY_CODE = "city_cd";
	public final String KEY_GU_CODE= "gu_cd";
	public final String KEY_GU_CODE_2= "gu_cd2";
	public final String KEY_DONG_CODE = "dong_cd";
	public final String KEY_SORT_CODE = "sort_cd";
	public final String KEY_CITY_NAME = "city_nm";
	public final String KEY_GU_NAME = "gu_nm";
	public final String KEY_GU_NAME_2 = "gu_nm2";
	public final String KEY_DONG_NAME = "dong_nm";
	public final String KEY_CITY_NAME_EN = "city_nm_en";
	public final String KEY_GU_NAME_EN = "gu_nm_en";
	public final String KEY_GU_NAME_2_EN = "gu_nm2_en";
	public final String KEY_DONG_NAME_EN = "dong_nm_en";
	Context ctx;
	SQLiteDatabase db;
	String language;

	public SeeonAreaData(Context ctx) {
		this.ctx = ctx;
		db = SeeonSQLliteManager.getLocalDataBase(ctx);
		
		language = this.ctx.getResources().getConfiguration().locale.getLanguage(); 
		
	}

	/**
	 * Column names in the subway table.
	 */
	public final String KEY_SUBWAY_CODE = "subway_cd";
	public final String KEY_SUBWAY_SERIAL = "subway_serial";
	public final String KEY_SUBWAY_LON = "lon";
	public final String KEY_SUBWAY_LAT = "lat";
	public final String KEY_SUBWAY_NAME = "hosun";
	public final String KEY_STATION_NAME = "station_nm";
	public final String KEY_SUBWAY_NAME_EN = "hosun_en";
	public final String KEY_STATION_NAME_EN = "station_nm_en";

	/**
	 * Pairs category label i with code tempCode[i] by index. With subwayYn true, the loop starts
	 * at 1 and drops the first entry (code "1000"), so 16 items come back instead of 17.
	 */
	public ArrayList<AreaData> getCateData(boolean subwayYn){
		ArrayList<AreaData> list = new ArrayList<AreaData>();

		String[] temp = {ctx.getResources().getString(R.string.cate_1),ctx.getResources().getString(R.string.cate_2),ctx.getResources().getString(R.string.cate_3),ctx.getResources().getString(R.string.cate_4),ctx.getResources().getString(R.string.cate_5),ctx.getResources().getString(R.string.cate_6),ctx.getResources().getString(R.string.cate_7),ctx.getResources().getString(R.string.cate_8),ctx.getResources().getString(R.string.cate_9),ctx.getResources().getString(R.string.cate_10),ctx.getResources().getString(R.string.cate_11),ctx.getResources().getString(R.string.cate_12),ctx.getResources().getString(R.string.cate_13),ctx.getResources().getString(R.string.cate_14),ctx.getResources().getString(R.string.cate_15),ctx.getResources().getString(R.string.cate_16),ctx.getResources().getString(R.string.cate_17)};

		String[] tempCode = {"1000","13","9","16","2","11","8","5","10","17","15","7","14","12","4","3","6","1"};
		
		// The loop bound comes from the label array, so the labels decide how many items there
		// are.
		int count = temp.length;

		int i=0;

		int j = 0;
		if(subwayYn){
			j=1;
		}
		
		for(i=j; i<count; i++){
			AreaData data = new AreaData();
			data.code = tempCode[i];
			data.name = temp[i];
			list.add(data);
			
		}

		return list;
		
		
	}
	
	public ArrayList<AreaData> getCityData(){
		ArrayList<AreaData> list = new ArrayList<AreaData>();
		try {
			String[] columns = {KEY_CITY_CODE, KEY_CITY_NAME };
			// A distinct query on code and name collapses the many region rows per city into one.
			// Rows are ordered by sort_cd, which need not be among the selected columns.
			Cursor c = db.query(true, SeeonSQLliteManager.REGION_TABLE_NAME, columns, null, null,null,null, KEY_SORT_CODE, null);

			int code = c.getColumnIndex(KEY_CITY_CODE);
			int name = c.getColumnIndex(KEY_CITY_NAME);

			while(c.moveToNext()){

				AreaData data = new AreaData ();

				data.code = c.getString(code);
				data.name = c.getString(name);

				list.add(data);
			}
			c.close();

		} catch (Exception e) {

		}
		return list;
	}
	
	public ArrayList<AreaData> getGuData(String city_cd){
		ArrayList<AreaData> list = new ArrayList<AreaData>();
		
		try {
			String[] columns = {KEY_REGION_CODE, KEY_GU_CODE, KEY_GU_CODE_2, KEY_GU_NAME, KEY_GU_NAME_2, "lon", "lat"};
			// Keeps distinct rows for the given city whose district name is non-empty and whose
			// dong code is '0', ordered by region code. city_cd is placed into the SQL text
			// directly, not bound.
			Cursor c = db.query(true, SeeonSQLliteManager.REGION_TABLE_NAME, columns, KEY_CITY_CODE+"="+city_cd+" and "+KEY_GU_NAME+"<>'' and "+KEY_DONG_CODE +"='0'", null,null,null, KEY_REGION_CODE, null);

			int region_code = c.getColumnIndex(KEY_REGION_CODE);
			int gu_code = c.getColumnIndex(KEY_GU_CODE);
			int gu_code2 = c.getColumnIndex(KEY_GU_CODE_2);
			int gu_name = c.getColumnIndex(KEY_GU_NAME);
			int gu_name2 = c.getColumnIndex(KEY_GU_NAME_2);
			int lon = c.getColumnIndex("lon");
			int lat = c.getColumnIndex("lat");
			
			while(c.moveToNext()){
				
				AreaData data = new AreaData ();

				data.region_code = c.getString(region_code);
				data.code = c.getString(gu_code);
				data.code2 = c.getString(gu_code2);
				// The display name joins both district name columns with a space. If the second
				// column is empty, the name ends with a trailing space, for example "A ".
				data.name = c.getString(gu_name) + " " + c.getString(gu_name2);
				data.lon = c.getString(lon);
				data.lat = c.getString(lat);
				
				list.add(data);
			}
			c.close();

		} catch (Exception e) {
		}
		return list;
	}
	
	public ArrayList<AreaData> getDongData(String city_cd, String gu_cd, String gu_cd2){
		ArrayList<AreaData> list = new ArrayList<AreaData>();

		try {
			String[] columns = {KEY_REGION_CODE, KEY_DONG_CODE, KEY_DONG_NAME,"lon", "lat"};
			// codes are bound as arguments instead of being pasted into the SQL text
			String[] args = {String.valueOf(gu_cd), String.valueOf(gu_cd2), String.valueOf(city_cd)};
			// substr(dong_cd, -1, 1) takes the last character, so only dong codes ending in '0'
			// pass. For example, "1010" is kept and "1011" is dropped.
			Cursor c = db.query(true, SeeonSQLliteManager.REGION_TABLE_NAME, columns, 
					KEY_GU_CODE+"=? and "+KEY_GU_CODE_2+"=? and "+KEY_CITY_CODE+"=? and "+KEY_DONG_NAME+"<>'' and substr("+KEY_DONG_CODE+", -1, 1) = '0'", args,null,null, KEY_REGION_CODE, null);

			int region_code = c.getColumnIndex(KEY_REGION_CODE);
			int dong_code = c.getColumnIndex(KEY_DONG_CODE);
			int dong_name = c.getColumnIndex(KEY_DONG_NAME);
			int lon = c.getColumnIndex("lon");
			int lat = c.getColumnIndex("lat");
			
			while(c.moveToNext()){
				
				AreaData data = new AreaData ();
				data.region_code = c.getString(region_code);
				data.code = c.getString(dong_code);
				data.name = c.getString(dong_name);
				data.lon = c.getString(lon);
				data.lat = c.getString(lat);
				list.add(data);
			}
			c.close();

		} catch (Exception e) {
		}
		
		return list;
	}
	
	public ArrayList<AreaData> getSubLineData(){
		ArrayList<AreaData> list = new ArrayList<AreaData>();
		try {
			String[] columns = {KEY_SUBWAY_CODE, KEY_SUBWAY_NAME };
			// Distinct code/name pairs reduce the station rows to one entry per line, ordered by
			// line code.
			Cursor c = db.query(true, SeeonSQLliteManager.SUBWAY_TABLE_NAME, columns, null, null,null,null, KEY_SUBWAY_CODE, null);

			int code = c.getColumnIndex(KEY_SUBWAY_CODE);
			int name = c.getColumnIndex(KEY_SUBWAY_NAME);
			
			
			while(c.moveToNext()){
				
				AreaData data = new AreaData ();

				data.code = c.getString(code);
				data.name = c.getString(name);
				
				list.add(data);
			}
			c.close();

		} catch (Exception e) {
		}
		
		return list;
	}
	
	public ArrayList<AreaData> getSubStationData(String subwayCode){
		ArrayList<AreaData> list = new ArrayList<AreaData>();
		
		try {
			String[] columns = {KEY_SUBWAY_SERIAL, KEY_STATION_NAME,"lon","lat" };
			String[] args = {String.valueOf(subwayCode)};
			// Lists the stations of one line sorted by station name. Here code holds the station
			// serial, not the line code.
			Cursor c = db.query(true, SeeonSQLliteManager.SUBWAY_TABLE_NAME, columns, KEY_SUBWAY_CODE+"=?", args,null,null, KEY_STATION_NAME, null);
			
			int code = c.getColumnIndex(KEY_SUBWAY_SERIAL);
			int name = c.getColumnIndex(KEY_STATION_NAME);
			int lon = c.getColumnIndex("lon");
			int lat = c.getColumnIndex("lat");

			while(c.moveToNext()){

				AreaData data = new AreaData ();

				data.code = c.getString(code);
				data.name = c.getString(name);
				data.lon = c.getString(lon);
				data.lat = c.getString(lat);

				list.add(data);
			}
			c.close();

		} catch (Exception e) {
			// Unlike the other query methods, this one shows the exception message to the user.
			Toast.makeText(ctx, e.getMessage(),  Toast.LENGTH_LONG).show();
		}

		return list;
	}
	
	
}
