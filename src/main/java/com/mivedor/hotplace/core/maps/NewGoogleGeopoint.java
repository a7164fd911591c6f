/*
 * Finds the device position as an AsyncTask. onPreExecute registers this object for network and
 * GPS updates on the main thread and may show a progress dialog. doInBackground then polls the
 * volatile geopoint every 200 ms until onLocationChanged fills it, or until the timeout fallback
 * fills it from last-known locations. onPostExecute removes the updates, stores and reports the
 * point through OnLocationListener, and starts an AddressGetter for the address. chkGpsService is
 * a separate check of the location settings that may prompt the user.
 */
package com.mivedor.hotplace.core.maps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.mivedor.hotplace.core.components.MyProgressDialog;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.ui.act.ActAppInit;
import com.mivedor.hotplace.ui.act.ActHotPlace;

import app.util.AppUtils;
import app.util.Logger2;

public class NewGoogleGeopoint extends AsyncTask<Boolean, Void, Void>
		implements LocationListener {

	private static final String TAG = "GoogleGeopoint";

	/**
	 * Counts polling rounds, not seconds. The fallback starts when i reaches 11, about 2.2 s in at
	 * 200 ms per round.
	 */
	int TIME_OUT = 10;
	int MIN_TIME = 4;

	Activity act;
	SharedPreferences pref;
	MyProgressDialog progressDialog;

	/**
	 * volatile because the listener callbacks on the main thread write these fields while the
	 * worker thread's loop reads them.
	 */
	volatile LatLng geopoint = null;
	volatile Location location = null;

	LocationManager towerLocationManager;
	LocationManager gpsLocationManager;
	OnLocationListener mOnLocationListener;

	/**
	 * onPreExecute reads this, so setOnDialog must be called before execute.
	 */
	boolean doDialog = true;
	boolean isGpsOn = false;
	boolean isTowerOn = false;

	public NewGoogleGeopoint(Activity act) {
		this.act = act;
		pref = act.getSharedPreferences(ActAppInit.class.getSimpleName(),
				Context.MODE_PRIVATE);
		gpsLocationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
		towerLocationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
	}

	@SuppressLint("MissingPermission")
	private void StartGpsManager() {


		if (towerLocationManager.getAllProviders().contains(
				LocationManager.NETWORK_PROVIDER)
				&& towerLocationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// A minimum time and distance of 0 ask for every update the provider produces. Each
			// provider is registered only if it exists and is enabled.
			towerLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, this);
		}

		if (gpsLocationManager.getAllProviders().contains(
				LocationManager.GPS_PROVIDER)
				&& towerLocationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpsLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, this);
		}
	}

	private void StopGpsManager() {
		towerLocationManager.removeUpdates(this);
		gpsLocationManager.removeUpdates(this);
	}

	/**
	 * Treats two null providers as equal and a single null as different.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Returns true at once when the stored location-allowed flag is set. Otherwise it searches the
	 * allowed-providers setting string for the GPS and network names. It returns false, building a
	 * non-cancelable dialog, only when neither is found, and the dialog is shown only if
	 * bShowDialog. isGpsOn and isTowerOn are only ever set to true here, never reset.
	 */
	public boolean chkGpsService(boolean bAppInitAcitivity, boolean bShowDialog) {

		if(pref.getBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false)){
			return true;
		}

		String gps = Settings.Secure.getString(
				act.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		AlertDialog.Builder gsDialog = new AlertDialog.Builder(act);

		if ((gps != null) && (!gps.isEmpty())) {

			if (gps.indexOf(LocationManager.GPS_PROVIDER, 0) >= 0)
				isGpsOn = true;
			if (gps.indexOf(LocationManager.NETWORK_PROVIDER, 0) >= 0)
				isTowerOn = true;
		}

		boolean showPopup = false;

		if (!isGpsOn && !isTowerOn) {
        	showPopup = true;
            gsDialog.setTitle(com.mivedor.hotplace.R.string.network_gps_settings2);
            gsDialog.setMessage(com.mivedor.hotplace.R.string.plz_network_gps_settings2);
		}

		if(showPopup) {
			gsDialog.setCancelable(false);

			gsDialog.setPositiveButton(com.mivedor.hotplace.R.string.settings2,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
			        		
							SharedPreferences.Editor edit = act.getSharedPreferences(ActAppInit.class.getSimpleName(),
									Context.MODE_PRIVATE).edit();
							// Both buttons record that the prompt was answered before taking their
							// own action.
							edit.putBoolean(ActAppInit.PREF_LOC_SYSCHECK_POPUPED_KEY, true);
							edit.commit();
			        		
							// GPS설정 화면으로 이동
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							// Request code 1000 lets the activity recognise the return from the
							// location settings screen in onActivityResult.
							act.startActivityForResult(intent, 1000);
						}
					});
			
			gsDialog.setNegativeButton(com.mivedor.hotplace.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
			        		
			        		SharedPreferences.Editor edit = act.getSharedPreferences(ActAppInit.class.getSimpleName(), 
			            			Context.MODE_PRIVATE).edit();
			        		edit.putBoolean(ActAppInit.PREF_LOC_SYSCHECK_POPUPED_KEY, true);
			        		edit.commit();
			        		
						if (bAppInitAcitivity && act instanceof ActAppInit) {
								((ActAppInit) act).checkLoginOrAppInfo();
							}
						}
					});

			if(bShowDialog) {
				AlertDialog alertDialog = gsDialog.show();
				AppUtils.tintTitleDivider(act, alertDialog);
			}

			return false;
		} else {
			return true;
		}
	}

	@SuppressLint("MissingPermission")
	@Override
	protected Void doInBackground(Boolean... params) {
		// A non-null false first argument skips the waiting, so the first round already uses
		// last-known locations.
		boolean useTimeout = true;

		if (params != null) {
			Boolean doc = params[0];
			if (doc != null)
				useTimeout = doc;
		}

		for (int i = 0; geopoint == null; i++) {
			String ss = "..";
			for (int ir = 0; ir < i; ir++)
				ss += "..";

            // Without the allowed flag, a fixed coordinate is used and the loop ends with no wait
            // for updates.
            if(!pref.getBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false)){
                geopoint = new LatLng(37.498304, 127.026618);

                location = new Location("gps");
                location.setLatitude(37.498304);
                location.setLongitude(127.026618);
                break;
            }


			// Fall back to the last known locations once waiting for updates is over
			if ((!useTimeout || i > TIME_OUT) && geopoint == null) {
				// GPS_PROVIDER
				LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
				// GPS's last fix is tried first; the network one is read only when GPS has none.
				Location clocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if (clocation != null) {
					double lng = clocation.getLongitude();
					double lat = clocation.getLatitude();
					geopoint = new LatLng(lat, lng);
					location = clocation;
				}
				if (clocation == null) {
				    clocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				    if (clocation != null) {
				        double lng = clocation.getLongitude();
				        double lat = clocation.getLatitude();
				        geopoint = new LatLng(lat, lng);
				        location = clocation;
				    }
				}
				
				if (clocation != null) {
					// Whichever fix was found is weighed against the stored last location, and the
					// winner replaces it.
					Location cl = getBestLocation(clocation, SeeonLocationManager.getLastLocation(act));
					double lng = cl.getLongitude();
					double lat = cl.getLatitude();
					geopoint = new LatLng(lat, lng);
					location = cl;
				}

				// If nothing is stored either and geopoint stays null, the loop keeps polling and
				// retries this fallback every round.
				if (geopoint == null) {
					geopoint = SeeonLocationManager.getGeopoint(act);
					location = SeeonLocationManager.getLastLocation(act);
				}
			}


			try {
				Thread.sleep(200);
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Despite the name, this is 120000 ms, two minutes.
	 */
	private static final int MINUTES_TO_STALE = 2 * 60 * 1000;

	/**
	 * location1 wins if it is over two minutes newer, and location2 wins if location1 is over two
	 * minutes older. Otherwise location1 wins when it is more accurate, when it is newer and not
	 * less accurate, or when it is newer, from the same provider, and at most 200 m worse.
	 * Example: one minute newer with accuracy 150 versus 20 gives a diff of 130, so location1 wins
	 * only if the providers match. The int cast drops fractions, so a 0.5 m gap counts as equal.
	 */
	protected Location getBestLocation(Location location1, Location location2) {
		if (location2 == null) {
			return location1;
		}
		long dt = location1.getTime() - location2.getTime();
		boolean isStale = dt > MINUTES_TO_STALE;
		boolean isLittleStale = dt < -MINUTES_TO_STALE;
		boolean isNewer = dt > 0;

		if (isStale) {
			return location1;
		} else if (isLittleStale) {
			return location2;
		} else {
			int accuracyDiff = (int) (location1.getAccuracy() - location2.getAccuracy());
			boolean isLessAccurate = accuracyDiff > 0;
			boolean isMoreAccurate = accuracyDiff < 0;
			boolean isSignificantlyLessAccurate = accuracyDiff > 200;

			boolean isFromSameProvider = isSameProvider(
					location1.getProvider(), location2.getProvider());

			if (isMoreAccurate) {
				return location1;
			} else if (isNewer && !isLessAccurate) {
				return location1;
			} else if (isNewer && !isSignificantlyLessAccurate
					&& isFromSameProvider) {
				return location1;
			}
			return location2;
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		if (location != null) {
		    Logger2.log("new location reached, lat: " + location.getLatitude() + ", lon: " + location.getLongitude());
            Location lastLocation = SeeonLocationManager.getLastLocation(act);
            // Storing any non-null point here ends the background loop on its next round.
            Location cl = getBestLocation(location, lastLocation);
            Logger2.log("best location reached, lat: " + cl.getLatitude() + ", lon: " + cl.getLongitude());
			double lng = cl.getLongitude();
			double lat = cl.getLatitude();
			this.geopoint = new LatLng(lat, lng);
			this.location = cl;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void setOnLocationListener(OnLocationListener listener) {
		mOnLocationListener = listener;
	}

	public void setOnDialog(boolean bDialog) {
		doDialog = bDialog;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Updates are removed first so no callback changes geopoint after it is reported.
		StopGpsManager();

		if (mOnLocationListener != null) {
			// A latitude of exactly 0.0 counts as failure; it is reported through onError and is
			// not stored.
			if (geopoint != null && geopoint.latitude != 0.0) {
				SeeonLocationManager.setLastLocation(act, location);
				SeeonLocationManager.setLastGeoPoint(act, geopoint);

				mOnLocationListener.onLocate(geopoint);
			} else {
				mOnLocationListener.onError();
			}
		}

		// The address lookup starts after either outcome, and its result reaches onAddress only if
		// it is non-null.
		AddressGetter addrGetter =  new AddressGetter(act);
		addrGetter.setOnAddressListener(new AddressGetter.OnAddressListener() {
		
			@Override
			public void onAddress(SeeonStructure.Address addr) {
				if (addr != null) {
					mOnLocationListener.onAddress(addr);
				}
			}
		});
		addrGetter.execute(geopoint);

		try {
			// Dismiss errors are swallowed, and the reference is cleared on both paths.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog = null;
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Registering here puts the updates on the main thread before the background polling
		// begins.
		StartGpsManager();

		try {
			if (doDialog) {
				if (progressDialog == null) {
					progressDialog = MyProgressDialog.show(act, "",
							"", true, false);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * onLocate or onError is called once from onPostExecute, and onAddress may follow later when
	 * the address lookup completes.
	 */
	public interface OnLocationListener{
		void onLocate(LatLng geopoint);
		void onAddress(SeeonStructure.Address addr);
		void onError();
	}
}
