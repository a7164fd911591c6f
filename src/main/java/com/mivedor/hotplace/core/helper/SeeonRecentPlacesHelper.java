/*
 * Keeps a list of recently viewed places in a local SQLite table, one row per place.
 * insertRecentPlace first reads the list through getRecentPlacesData, which first prunes rows
 * older than seven days. It then deletes rows with the same pid and inserts a fresh row, so a
 * revisited place moves to the newest position. Each public method opens a shared handle with
 * doOpen and releases it with doClose, so the database is reopened on each call and is not held
 * open between calls.
 */
package com.mivedor.hotplace.core.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivedor.hotplace.core.data.SeeonStructure;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SeeonRecentPlacesHelper extends SQLiteOpenHelper{
	
	private static final String TABLE_NAME = "recent_place";
	public final static String KEY_PLACE_PID = "pid";
	public final static String KEY_PLACE_PNAME = "pname";
	public final static String KEY_PLACE_CATE = "cate";
	public final static String KEY_PLACE_URL = "url";
	public final static String KEY_PLACE_TIMESTAMP = "timestamp";
	
	/**
	 * Cached handle shared by the public methods; doClose sets it back to null so the next doOpen
	 * opens a fresh one.
	 */
	private SQLiteDatabase seeonDB;
	
	public SeeonRecentPlacesHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			StringBuilder query = new StringBuilder();
			query.append("Create table ");
			query.append(TABLE_NAME);
			query.append(" (");
			// An integer primary key aliases the rowid, and getRecentPlacesData sorts on it to
			// list later inserts first.
			query.append("_id integer primary key, ");
			query.append("pid integer, ");
			query.append("pname text, ");
			query.append("cate integer, ");
			query.append("url text, ");
			// insertRecentPlace always writes epoch milliseconds into this column, so its inserts
			// never use this default; deletePlaces compares against those milliseconds.
			query.append("timestamp DATE DEFAULT (datetime('now','localtime'))");
			query.append(");");
			
			db.execSQL(query.toString());
		}catch(SQLiteException e){
			Logger2.debug(e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try
		{
		    // Upgrading discards every stored place; if the drop throws, the recreate is skipped
		    // and the error is only logged.
		    db.execSQL("drop table " + TABLE_NAME);
		    onCreate(db);
		}
		catch(SQLException e)
		{
			Logger2.debug(e.getMessage());
		}
	}

	void doOpen() 
	{
		try
		{
			// Opens only when no handle is cached; on failure the exception is printed and seeonDB
			// stays null.
			if(seeonDB == null) seeonDB = getReadableDatabase();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	void doClose() 
	{
		if(seeonDB != null && seeonDB.isOpen()) 
		{
			// Nulling after close keeps doOpen from reusing a closed handle.
			seeonDB.close();
			seeonDB = null;
		}
		
		try
		{
			// The helper's own close releases any database it opened, including the one just
			// closed.
			close();
		}
		catch(Exception e)
		{
			Logger2.debug(e.getMessage());
		}
	}
	
	public void deleteRecentPlace(int pid)
	{
		doOpen();
		
		// pid is an int, so concatenating it yields a plain numeric literal; every row with that
		// pid is removed.
		String query = "delete from "+TABLE_NAME+" where pid="+pid+";";
		Logger2.debug("test delete");
		try{
			seeonDB.execSQL(query);
			Logger2.debug("test delete succsee");
		}
		catch(SQLException e)
		{
			Logger2.debug("delete error : "+e.getMessage());
		}
		finally
		{
			doClose();
		}
	}
	
	public void deletePlaces()
	{
		doOpen();
		Calendar deleteCal = Calendar.getInstance();
		// The cutoff is seven calendar days before now: a now of 1,000,000,000,000 ms gives about
		// 999,395,200,000 ms, and rows with an older millisecond timestamp are deleted.
		deleteCal.add(Calendar.DAY_OF_YEAR, -7);
		Date deleteDate = deleteCal.getTime();
		Logger2.debug("deleteDate : "+deleteDate.getTime());
		String query = "delete from "+TABLE_NAME+" where timestamp < "+deleteDate.getTime()+";";
		try{
			seeonDB.execSQL(query);
			Logger2.debug("deletePlaces succsee");
		}
		catch(SQLException e)
		{
			Logger2.debug("deletePlaces error : "+e.getMessage());
		}
		finally
		{
			doClose();
		}
	}
	
	public void insertRecentPlace(SeeonStructure.SimplePlace place)
	{
		// Reading first also prunes expired rows; deleting each matching pid means inserting the
		// same place again leaves a single row for it.
		ArrayList<SeeonStructure.SimplePlace> places = getRecentPlacesData();
		
		if(places.size() > 0){
			for(SeeonStructure.SimplePlace p2 : places){
				if(p2.pid == place.pid){
					deleteRecentPlace(p2.pid);
				}
			}
		}
		
		doOpen();
		
		Calendar insertTimeCal = Calendar.getInstance();
		Date insertTime = insertTimeCal.getTime();
		
		// values are bound as arguments so quotes in names or urls cannot break the statement
		String query;
		Object[] args;
		// Without an image the url column is left NULL.
		if(place.img != null){
			query = "insert into "+TABLE_NAME+" (pid, pname, cate, url, timestamp) values (?, ?, ?, ?, ?);";
			// String.valueOf turns a null name into the text "null" rather than binding NULL.
			args = new Object[]{place.pid, String.valueOf(place.pname), place.cate, place.img.url, insertTime.getTime()};
		}else{
			query = "insert into "+TABLE_NAME+" (pid, pname, cate, timestamp) values (?, ?, ?, ?);";
			args = new Object[]{place.pid, String.valueOf(place.pname), place.cate, insertTime.getTime()};
		}
		
		Logger2.debug("test insert");
		try{
			seeonDB.execSQL(query, args);
			Logger2.debug("test insert succsee");
		}
		catch(SQLException e)
		{
			Logger2.debug("insert error : "+e.getMessage());
		}
		finally
		{
			doClose();
		}
	}
	
	public ArrayList<SeeonStructure.SimplePlace> getRecentPlacesData()
	{
		// Pruning runs on every read, so stale places are dropped before they are returned.
		deletePlaces();
		doOpen();
		
		ArrayList<SeeonStructure.SimplePlace> places = new ArrayList<SeeonStructure.SimplePlace>();
		Cursor cursor = null;
		try
		{
			// Descending _id lists the most recently inserted place first.
			String query = "select * from "+TABLE_NAME+" order by _id DESC;";
			
			cursor = seeonDB.rawQuery(query, null);
			Logger2.debug("cursor : " + cursor.getCount());
			while(cursor.moveToNext())
			{
				SeeonStructure.SimplePlace place = new SeeonStructure.SimplePlace();
				place.pid = cursor.getInt(cursor.getColumnIndex(KEY_PLACE_PID));
				place.pname = cursor.getString(cursor.getColumnIndex(KEY_PLACE_PNAME));
				place.cate = cursor.getInt(cursor.getColumnIndex(KEY_PLACE_CATE));
				// A media object is attached to every place, even for rows stored without a url,
				// so img itself is never null here.
				place.img = new SeeonStructure.SeeonMedia();
				place.img.url = cursor.getString(cursor.getColumnIndex(KEY_PLACE_URL));
				places.add(place);
				Logger2.debug("timestamp : " + cursor.getLong(cursor.getColumnIndex(KEY_PLACE_TIMESTAMP)));
			}
			
			// The database is closed here only on success; when an exception is caught, only the
			// cursor is closed in finally.
			doClose();
		}
		catch (SQLException e)
		{
			Logger2.debug("error : "+e.getMessage());
		}
		catch (Throwable e)
		{
			// any other failure returns the places read so far
		}
		finally
		{
			if(cursor != null) cursor.close();
		}
		
		return places;
	}
}
