/*
 * Reads country codes and names from the local database into CountryData lists for Korean or
 * English display. The four instance methods differ only in the table (the full country table or
 * the primary list) and in the name column. The full lists are sorted by the chosen name, while
 * the primary lists have no ordering clause. Failures are caught and give an empty or partly
 * filled list. The static getKoreaCodeData scans the primary list for code "82" and formats that
 * row as a dial prefix plus name, falling back to a string resource.
 */
package com.mivedor.hotplace.core.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure.CountryData;

import java.util.ArrayList;

public class SeeonCountryData {
	/**
	 * Column names shared by the country table and the primary country table.
	 */
	public static final String KEY_COUNTRY_CODE = "code";
	public static final String KEY_COUNTRY_NAME_KR = "name_kr";
	public static final String KEY_COUNTRY_NAME_EN = "name_en";
	public static final String KEY_CONTINENT_NAME = "continent_name";
	Context ctx;
	SQLiteDatabase db;

	public SeeonCountryData(Context ctx) {
		this.ctx = ctx;
		db = SeeonSQLliteManager.getLocalDataBase(ctx);
	}

	public ArrayList<CountryData> getCountryNameKRData(){
		ArrayList<CountryData> list = new ArrayList<CountryData>();

		try {
			String[] columns = {KEY_COUNTRY_CODE, KEY_COUNTRY_NAME_KR };
			// Distinct code/name pairs, ordered by the Korean name.
			Cursor c = db.query(true, SeeonSQLliteManager.COUNTRY_TABLE_NAME, columns, null, null,null,null, KEY_COUNTRY_NAME_KR, null);
			
			int code = c.getColumnIndex(KEY_COUNTRY_CODE);
			int name = c.getColumnIndex(KEY_COUNTRY_NAME_KR);
			
			while(c.moveToNext()){
				CountryData data = new CountryData ();
				data.country_code = c.getString(code);
				data.country_name = c.getString(name);
				list.add(data);
			}
			c.close();
		} catch (Exception e) {
		}
		return list;
	}
	
	public ArrayList<CountryData> getCountryNameENData(){
		ArrayList<CountryData> list = new ArrayList<CountryData>();
		
		try {
			String[] columns = {KEY_COUNTRY_CODE, KEY_COUNTRY_NAME_EN };
			// Same as the Korean list, but it selects and sorts by the English name column.
			Cursor c = db.query(true, SeeonSQLliteManager.COUNTRY_TABLE_NAME, columns, null, null,null,null, KEY_COUNTRY_NAME_EN, null);
			
			int code = c.getColumnIndex(KEY_COUNTRY_CODE);
			int name = c.getColumnIndex(KEY_COUNTRY_NAME_EN);
			
			while(c.moveToNext()){
				CountryData data = new CountryData ();
				data.country_code = c.getString(code);
				data.country_name = c.getString(name);
				list.add(data);
			}
			c.close();
		} catch (Exception e) {
		}
		return list;
	}
	
	public ArrayList<CountryData> getPrimaryCountryNameKRData(){
		ArrayList<CountryData> list = new ArrayList<CountryData>();

		try {
			String[] columns = {KEY_COUNTRY_CODE, KEY_COUNTRY_NAME_KR };
			// No ordering clause is given, so row order is left to SQLite.
			Cursor c = db.query(true, SeeonSQLliteManager.PRIMARY_COUNTRY_TABLE_NAME, columns, null, null,null,null, null, null);
			
			int code = c.getColumnIndex(KEY_COUNTRY_CODE);
			int name = c.getColumnIndex(KEY_COUNTRY_NAME_KR);
			
			while(c.moveToNext()){
				CountryData data = new CountryData ();
				data.country_code = c.getString(code);
				data.country_name = c.getString(name);
				list.add(data);
			}
			c.close();
		} catch (Exception e) {
		}
		return list;
	}
	
	public ArrayList<CountryData> getPrimaryCountryNameENData(){
		ArrayList<CountryData> list = new ArrayList<CountryData>();
		
		try {
			String[] columns = {KEY_COUNTRY_CODE, KEY_COUNTRY_NAME_EN };
			Cursor c = db.query(true, SeeonSQLliteManager.PRIMARY_COUNTRY_TABLE_NAME, columns, null, null,null,null, null, null);
			
			int code = c.getColumnIndex(KEY_COUNTRY_CODE);
			int name = c.getColumnIndex(KEY_COUNTRY_NAME_EN);
			
			while(c.moveToNext()){

				CountryData data = new CountryData ();
				data.country_code = c.getString(code);
				data.country_name = c.getString(name);
				list.add(data);
			}
			c.close();
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * Static, so callers need no instance. It gets the database itself and shares no state with
	 * the instance methods.
	 */
	public static String getKoreaCodeData(Context ctx){
		SQLiteDatabase db = SeeonSQLliteManager.getLocalDataBase(ctx);
		try {
			String[] columns = {KEY_COUNTRY_CODE, KEY_COUNTRY_NAME_KR };
			Cursor c = db.query(true, SeeonSQLliteManager.PRIMARY_COUNTRY_TABLE_NAME, columns, null, null,null,null, null, null);
			
			int code = c.getColumnIndex(KEY_COUNTRY_CODE);
			int name = c.getColumnIndex(KEY_COUNTRY_NAME_KR);
			
			while(c.moveToNext()){
				CountryData data = new CountryData ();
				data.country_code = c.getString(code);
				data.country_name = c.getString(name);
				// Null codes are skipped. A match on "82" returns, for example, "+82" followed by
				// a newline and the Korean name, and the cursor is closed before returning.
				if (data.country_code != null && data.country_code.equals("82")) {
					c.close();
					return "+" + data.country_code + "\n" + data.country_name;
				}
			}
			c.close();
		} catch (Exception e) {
			
		}
		
		// Reached when no row has code "82" or when the query throws.
		return ctx.getString(R.string.example_nation_number);
	}
}
