/*
 * Hands out one shared read-write handle to a bundled SQLite database, whose table names cover
 * regions, countries, primary countries and subway lines. getLocalDataBase copies the asset into
 * the app's databases folder when the file is missing or empty, opens the file once and returns
 * the static handle. That handle is null if the open failed. closeDatabase clears the handle so
 * the next call opens it again.
 */
package com.mivedor.hotplace.core.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SeeonSQLliteManager {

	private static final String ROOT_DIR = "/data/data/com.mivedor.hotplace/";
	/**
	 * Used both as the asset name and as the file name under the databases folder.
	 */
	private static final String LOCAL_DB_NAME = "seeon_localdb_v2_2_3.sqlite";
	
	

	public static final String REGION_TABLE_NAME = "seeon_region_tb";
	public static final String COUNTRY_TABLE_NAME= "seeon_country_tb";
	public static final String PRIMARY_COUNTRY_TABLE_NAME= "seeon_primary_country_tb";
	public static final String SUBWAY_TABLE_NAME= "seeon_subway_tb";
	
	private static SQLiteDatabase db;
	private static Context ctx ;
	
	public static SQLiteDatabase getLocalDataBase(Context context){
		ctx = context;
		
		try {
			File dbFile = new File(ROOT_DIR + "databases/" + LOCAL_DB_NAME );
			if (!dbFile.isFile() || dbFile.length() <= 0) {
				initialize();
			}

			// Only a null handle is reopened, and closeDatabase sets it back to null.
			if ( db == null )
				openDatabase();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return db;
	}

	// 에셋에 포함된 DB 파일을 앱 데이터 폴더로 복사한다.
	private static void initialize() {
		
		new File(ROOT_DIR + "databases").mkdirs();
		File rawFile = new File(ROOT_DIR + "databases/" + LOCAL_DB_NAME );
		
		// Copies only when the file is empty, so existing content is kept.
		if ( rawFile.length() <= 0 ) {

			AssetManager am = ctx.getResources().getAssets();
			InputStream is = null;
			FileOutputStream fos = null;
			boolean copied = false;
			try {
				is = am.open(LOCAL_DB_NAME, AssetManager.ACCESS_BUFFER );
				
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
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try { if (is != null) is.close(); } catch (IOException e) { }
				try { if (fos != null) fos.close(); } catch (IOException e) { }
				// A partial or failed copy is removed so the next call copies again.
				if (!copied) rawFile.delete();
			} 
		}
		
	}
	private static void openDatabase() {
			
		try {
			db = SQLiteDatabase.openDatabase(ROOT_DIR + "databases/" + LOCAL_DB_NAME,null,SQLiteDatabase.OPEN_READWRITE);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void closeDatabase() {
		if ( db != null && db.isOpen() )
			db.close();
		// Cleared so getLocalDataBase opens a fresh handle rather than returning the closed one.
		db = null;
	}
	



}
