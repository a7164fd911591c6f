/*
 * Keeps a short list of recently chosen areas for each upHpAreaId in a SQLite file under the app's
 * databases folder. The constructor copies a prebuilt database from the assets when the file is
 * absent, then opens it into the db field that every query uses. Writes stamp each row with the
 * current time and replace an existing row with the same hpAreaId. Reads return the newest rows
 * for one upHpAreaId and delete older ones beyond MAX_RECENT_AREA. After closeDatabase the field
 * is null, so the instance should not be used again.
 */
package com.mivedor.hotplace.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mivedor.hotplace.core.data.SeeonStructure.PopularArea;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RecentAreaDataManager {
	Context ctx;
	
	
	/**
	 * The database lives at ROOT_DIR + "databases/" + DB_NAME, and DB_NAME is also the asset name
	 * that initialize copies.
	 */
	private final String ROOT_DIR = "/data/data/com.mivedor.hotplace/";
	private final String DB_NAME = "recent_area.sqlite";
	private final String MY_RECENT_AREA_TB_NAME = "RecentArea";
	public final String KEY_ID = "id";
	public final String KEY_UP_HP_AREA_ID = "upHpAreaId";
	public final String KEY_HP_AREA_ID = "hpAreaId";
	public final String KEY_ORD = "ord";
	public final String KEY_BOLD_YN = "boldYn";
	public final String KEY_UP_TITLE = "upTitle";
	public final String KEY_TITLE = "title";
	public final String KEY_REGDT = "regDt";
	
	SQLiteDatabase db;
	
	/**
	 * Rows kept per upHpAreaId; getRecentAreaList deletes the rest.
	 */
	public static final int MAX_RECENT_AREA = 3;
	 
	public RecentAreaDataManager(Context ctx) {
		this.ctx=ctx;
		setDataBase();
	}
	
	private void initialize() {
		File folder = new File(ROOT_DIR +"databases");
		folder.mkdirs();
		File outFile = new File(ROOT_DIR +"databases/"+ DB_NAME);
		// File.length() is 0 for a missing file, so a missing or empty file both trigger the copy.
		if(outFile.length() <= 0) {
			AssetManager assetManager = ctx.getResources().getAssets();
			InputStream is = null;
			FileOutputStream temp_output = null;
			long temp_file_size;
			try {
				is = assetManager.open(DB_NAME,AssetManager.ACCESS_BUFFER);
				temp_file_size = is.available();//파일사이즈 받아오기
				byte[] datas = new byte[(int) temp_file_size];// 파일 내용을 담을 버퍼
				is.read(datas);// 파일 한꺼번에 가져오기
				is.close();// 닫기
				outFile.createNewFile();// 생성
				temp_output = new FileOutputStream(outFile);
				temp_output.write(datas);
				temp_output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void openDatabase() {
		try {
			// If the copy failed, CREATE_IF_NECESSARY makes an empty database with no RecentArea
			// table, so queries throw and the callers' catch blocks yield empty or false results.
			db = SQLiteDatabase.openDatabase(ROOT_DIR +"databases/"+ DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the file and leaves any open db as it is; the next manager built will copy the
	 * asset again.
	 */
	public void DeleteDataBase() {
		try {
			File deletefile = new File(ROOT_DIR +"databases/"+ DB_NAME);
			deletefile.delete();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	 public void closeDatabase(){
		 if(db != null&&db.isOpen()){
			 db.close();
			 db=null;
		 }
	   }

	/**
	 * pKeyId is matched against upHpAreaId, and rows come newest first by regDt.
	 */
	public ArrayList<PopularArea> getRecentAreaList(int pKeyId) {
		ArrayList<PopularArea> recentAreaList = new ArrayList<PopularArea>();
		try {
			Cursor cursor;
	
			String[] columns = new String[] { KEY_ID, KEY_UP_HP_AREA_ID, KEY_HP_AREA_ID, KEY_ORD, KEY_BOLD_YN, KEY_UP_TITLE, KEY_TITLE, KEY_REGDT};
	
			cursor = db.query(true, MY_RECENT_AREA_TB_NAME, columns, KEY_UP_HP_AREA_ID + "='" + pKeyId + "'", null, null, null, KEY_REGDT + " DESC", null);
	
			int pKeyid = cursor.getColumnIndex(KEY_UP_HP_AREA_ID);
			int pKeyHpAreaId = cursor.getColumnIndex(KEY_HP_AREA_ID);
			int pKeyTitle = cursor.getColumnIndex(KEY_TITLE);
			while (cursor.moveToNext()) {	
				// Pruning happens on read. With 5 matching rows, positions 0–2 are returned. The
				// row at position 3 supplies the regDt cut-off, and every row of this upHpAreaId
				// with regDt at or before it is deleted.
				if(cursor.getCount() > MAX_RECENT_AREA && cursor.getPosition() >= MAX_RECENT_AREA) {
					int keyRegDt = cursor.getColumnIndex(KEY_REGDT);
					long regDt = cursor.getLong(keyRegDt);
					db.delete(MY_RECENT_AREA_TB_NAME,  KEY_UP_HP_AREA_ID + "=? AND " + KEY_REGDT + "<='" +regDt +"'", new String[] { String.valueOf(pKeyId) });
					break;
				}
				
				
				// Only upHpAreaId, hpAreaId and title are filled; other PopularArea fields keep
				// their defaults.
				PopularArea area = new PopularArea();
				area.upHpAreaId = cursor.getInt(pKeyid);
				area.hpAreaId = cursor.getInt(pKeyHpAreaId); 
				area.title = cursor.getString(pKeyTitle);
				recentAreaList.add(area);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recentAreaList;
	}

	/**
	 * Pass false when the caller already holds a transaction, as insertRecentAreaList does.
	 */
	public boolean insertRecentArea(boolean execBeginAndEndTransaction, PopularArea area) {

		if (area != null) {
			try {
				if(execBeginAndEndTransaction) {
					db.beginTransaction();
				}
				ContentValues val = new ContentValues();
				val.put(KEY_ID, area.id);
				val.put(KEY_UP_HP_AREA_ID, area.upHpAreaId);
				val.put(KEY_HP_AREA_ID, area.hpAreaId);
				val.put(KEY_ORD, area.ord);
				val.put(KEY_BOLD_YN, area.boldYn);
				val.put(KEY_UP_TITLE, area.upTitle);
				val.put(KEY_TITLE, area.title);
				// The current time makes this row the newest, so it survives the next prune.
				val.put(KEY_REGDT, System.currentTimeMillis());
				// The match is on hpAreaId alone across all groups, so an existing row is
				// overwritten even if its upHpAreaId differs.
				if(isRecentHpAreaExist(area.hpAreaId)) {
					db.update(MY_RECENT_AREA_TB_NAME, val, KEY_HP_AREA_ID +"='"+ area.hpAreaId +"'", null);
				}else {
					db.insert(MY_RECENT_AREA_TB_NAME, null, val);
				}
				
				if(execBeginAndEndTransaction) {
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// If a write threw, success was never marked, so endTransaction rolls it back.
				if(execBeginAndEndTransaction) {
					db.endTransaction();
				}
			}
		}

		// Returns true on every path, including a null area or a write that threw.
		return true;
		
	}
	
	/**
	 * The whole batch runs in one transaction; insertRecentArea catches its own exceptions, so one
	 * failing item does not stop the loop.
	 */
	public boolean insertRecentAreaList(ArrayList<PopularArea> areaList) {
		try {
			db.beginTransaction();
			for (int i = 0; i < areaList.size(); i++) {
				insertRecentArea(false, areaList.get(i));
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}

		return true;
	}
	
	
	/**
	 * True when at least one row has this hpAreaId; false also when the query throws.
	 */
	public boolean isRecentHpAreaExist(int hpAreaId) {
		try {
			Cursor cursor;
	
			String[] columns = new String[] { KEY_HP_AREA_ID};
	
			cursor = db.query(true, MY_RECENT_AREA_TB_NAME, columns, KEY_HP_AREA_ID + "='" + hpAreaId + "'", null, null, null, null, null);
			if(cursor.moveToNext()){
				cursor.close();
				return true;
			}else {
				cursor.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies the asset only when no regular file exists at the path, then opens the database
	 * either way.
	 */
	public void setDataBase() {
		try {
			File checkFile = new File(ROOT_DIR +"databases/"+ DB_NAME);
			if(!checkFile.isFile()) {
				initialize();
			}
			openDatabase();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
