/*
 * Keeps the last known geopoint and Location as process-wide static caches, backed by a private
 * SharedPreferences file so they can be read without a live fix. Getters load from preferences
 * while a cache is null; setters write preferences with commit() and then update the cache. Values
 * are stored as floats, so they come back with float precision. When nothing has been saved, a
 * fixed default coordinate is returned.
 */
package com.mivedor.hotplace.core.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

public class SeeonLocationManager {
	
	/**
	 * Null until getLastLocation or setLastLocation runs; getLocation fills it on first use.
	 */
	public static Location location;
	public static LatLng geopoint;
	public static final String TAG = "LocationManager";
    
    /**
	 * SHARED_PREFERENCE_FILE 키, key.
	 */
	public static final String SP_KEY_LAST_LIST_UPDATE_LOCATION_LAT = "SP_KEY_LAST_LIST_UPDATE_LOCATION_LAT";
	public static final String SP_KEY_LAST_LIST_UPDATE_LOCATION_LNG = "SP_KEY_LAST_LIST_UPDATE_LOCATION_LNG";
	public static final String SP_KEY_LAST_LIST_UPDATE_LOCATION_TIME = "SP_KEY_LAST_LIST_UPDATE_LOCATION_TIME";
	public static final String SP_KEY_LAST_LIST_UPDATE_LOCATION_ACC = "SP_KEY_LAST_LIST_UPDATE_LOCATION_ACC";
	public static final String SP_KEY_LAST_LIST_UPDATE_LOCATION_PRO = "SP_KEY_LAST_LIST_UPDATE_LOCATION_PRO";
	public static final String SP_KEY_LAST_LIST_UPDATE_GEOPOINT_LAT = "SP_KEY_LAST_LIST_UPDATE_GEOPOINT_LAT";
	public static final String SP_KEY_LAST_LIST_UPDATE_GEOPOINT_LNG = "SP_KEY_LAST_LIST_UPDATE_GEOPOINT_LNG";
	/**
	 * SHARED_PREFERENCE_FILE, SHARED_PREF.
	 */
	public static final String SHARED_PREFERENCE_FILE = "LocationManagerSHARED_PREFERENCE_FILE";

    /**
     * Preferences are read only while the cache is null; after that setLastGeoPoint keeps the
     * cache in step.
     */
    public static LatLng getGeopoint(Context context) {
    	
    	if(geopoint == null) getLastGeoPoint(context);
    	
		return geopoint;
	}
    
   public static void getLastGeoPoint(Context context) {
		
		SharedPreferences spf = context.getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		try {

			float spLat;
			float spLng;
			
			// The defaults apply when a key is absent; a stored value of another type throws
			// ClassCastException, which is printed and leaves geopoint as it was.
			spLat = spf.getFloat(SP_KEY_LAST_LIST_UPDATE_GEOPOINT_LAT, (float) 37.498302);
			spLng = spf.getFloat(SP_KEY_LAST_LIST_UPDATE_GEOPOINT_LNG, (float) 127.026620);
			
			geopoint = new LatLng(spLat, spLng);
			
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
   /**
    * Reads preferences on every call, even when location is already cached, and refreshes the
    * cache. Missing entries give the GPS provider, the default coordinates, time 0 and accuracy 0.
    */
   public static Location getLastLocation(final Context context) {
		
		SharedPreferences spf = context.getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		
		Location location;
		String spPro;
		float spLat;
		float spLng;
		long spTime;
		float spAcc;
		
		spPro = spf.getString(SP_KEY_LAST_LIST_UPDATE_LOCATION_PRO, LocationManager.GPS_PROVIDER);
		location = new Location(spPro);
		spLat = spf.getFloat(SP_KEY_LAST_LIST_UPDATE_LOCATION_LAT, (float) 37.498302);
		spLng = spf.getFloat(SP_KEY_LAST_LIST_UPDATE_LOCATION_LNG, (float) 127.026620);
		spTime = spf.getLong(SP_KEY_LAST_LIST_UPDATE_LOCATION_TIME, 0);
		spAcc = spf.getFloat(SP_KEY_LAST_LIST_UPDATE_LOCATION_ACC, 0);
	
		location.setLatitude(spLat);
		location.setLongitude(spLng);
		location.setTime(spTime);
		location.setAccuracy(spAcc);
		
		SeeonLocationManager.location = location;

		return location;
	}
	/**
	 * Return the last known latitude for this application.
	 * If not set, it returns the default.
	 */
    public static float getLat(Context context) {
		
    	if(geopoint == null) getLastGeoPoint(context);
		
		// The double is narrowed to float on return.
		return (float) geopoint.latitude;
	}
	public static float getLng(Context context) {
		if(geopoint == null) getLastGeoPoint(context);
		
		return (float) geopoint.longitude;
	}
	/**
	 * Returns a location object for the last known location for this app.
	 */
	public static Location getLocation(Context context) {
		if (location == null){
			getLastLocation(context);
		}
		
		return location;
	}
	public static void setLastGeoPoint(final Context context, LatLng geopoint) {
		
		SharedPreferences spf = context.getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor spfe = spf.edit();

		// Saving as float limits precision: near longitude 127 the spacing between floats is about
		// 7.6e-6 degrees.
		spfe.putFloat(SP_KEY_LAST_LIST_UPDATE_GEOPOINT_LAT, (float) geopoint.latitude);
		spfe.putFloat(SP_KEY_LAST_LIST_UPDATE_GEOPOINT_LNG, (float) geopoint.longitude);
		
		// commit() writes synchronously, and the cache is updated after the write.
		spfe.commit();
		
		SeeonLocationManager.geopoint = geopoint;

	}
	public static void setLastLocation(final Context context, Location location) {
		
		SharedPreferences spf = context.getSharedPreferences(SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor spfe = spf.edit();

		spfe.putFloat(SP_KEY_LAST_LIST_UPDATE_LOCATION_LAT, (float) location.getLatitude());
		spfe.putFloat(SP_KEY_LAST_LIST_UPDATE_LOCATION_LNG, (float) location.getLongitude());
		spfe.putLong(SP_KEY_LAST_LIST_UPDATE_LOCATION_TIME, location.getTime());
		spfe.putFloat(SP_KEY_LAST_LIST_UPDATE_LOCATION_ACC, location.getAccuracy());
		spfe.putString(SP_KEY_LAST_LIST_UPDATE_LOCATION_PRO, location.getProvider());
		// commit() writes synchronously, and the cached location is updated after the write,
		// so getLocation returns the saved value.
		spfe.commit();
		
		SeeonLocationManager.location = location;

	}
	
}
