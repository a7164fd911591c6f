/*
 * Turns a LatLng into a SeeonStructure.Address on a background thread. doInBackground asks the
 * platform Geocoder, in the Korean locale, for one match. Only if that call throws does it send an
 * HTTP GET to the GEOCODE endpoint and parse the JSON "results" into the same list type.
 * getSeeonAdress splits the first address line into fields. onPostExecute passes the result on the
 * main thread to the listener from setOnAddressListener.
 */
package com.mivedor.hotplace.core.maps;

import android.content.Context;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import app.util.ApiEndpoints;
import app.util.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddressGetter extends AsyncTask<LatLng, Void, SeeonStructure.Address> {

	Context ctx;
	
	public AddressGetter(Context ctx) {
		this.ctx = ctx;
	}
	
	public interface OnAddressListener {
		void onAddress(SeeonStructure.Address addr);
	}
	
	OnAddressListener onAddressListener;
	
	/**
	 * Joins the lines with no separator between them and closes the stream in finally, even when a
	 * read fails.
	 */
	private String read(InputStream is) throws IOException {
	     StringBuilder sb = new StringBuilder();
	     BufferedReader br = new BufferedReader(new InputStreamReader(is), 1000);

	     try {
	         for (String line = br.readLine(); line != null; line = br.readLine()) {
	             sb.append(line);
	         }
	     } finally {
	         is.close();
	     }

	     return sb.toString();
	}
	
	
	@Override
	protected SeeonStructure.Address doInBackground(LatLng... params) {
		SeeonStructure.Address addr = null;
		
		LatLng geopoint = params[0];
		Geocoder coder = new Geocoder(ctx, Locale.KOREA);
		List<android.location.Address> addressList = null;
		try {
			// At most one match is requested, so only the first entry is ever used later.
			addressList =  coder.getFromLocation(geopoint.latitude, geopoint.longitude, 1);
			Logger2.log("addr2: " + geopoint.latitude + "/" + geopoint.longitude);
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback runs only on an exception. If the Geocoder returns an empty list
			// without throwing, the result is an empty Address.
			try {
				String url = ApiEndpoints.getUrl(ctx, ApiEndpoints.GEOCODE);
				HttpGet httpget = new HttpGet(url.trim() + "?" + EntityUtils.toString(Packets.requestAddrFromGoogle(ctx)));
				HttpParams httpParameters = new BasicHttpParams();
				// The connect limit is 15 s and the read limit is 20 s, so a stalled server ends
				// this attempt instead of blocking the task.
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 20000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		        try {
		        HttpResponse resposeWeb = httpclient.execute(httpget);
		        if (resposeWeb != null) {
		        	String str = read(resposeWeb.getEntity().getContent());
		        
		        	JSONObject jsResult = new JSONObject(str);
		        	addressList = ParsingNetData.parsingAddrListData(jsResult, "results");
		        }
		        } finally {
		        	// Shutting down in finally releases the connection whether reading and parsing
		        	// succeed or throw.
		        	httpclient.getConnectionManager().shutdown();
		        }
			} catch (Exception er) {
				// Any failure here leaves addressList null, which yields an Address with no fields
				// set.
				er.printStackTrace();
			}
		}
		
		addr =  getSeeonAdress(addressList);
		
		return addr;
	}

	/**
	 * Never returns null. The line is cut at single spaces into at most five parts, assigned in
	 * order to state, city, borough, dong and else_addr. For example, "A B C D E F" sets else_addr
	 * to E and drops F. Two spaces in a row give an empty part that still uses up a slot.
	 */
	public SeeonStructure.Address getSeeonAdress(List<android.location.Address> addressList) {
		SeeonStructure.Address addr =  new SeeonStructure.Address();
		if (addressList != null && addressList.size() > 0) {
		
			String address = addressList.get(0).getAddressLine(0);
			if (address != null) {
				StringBuffer sbAddr = new StringBuffer();
				int partIndex = 0;       
				// A trailing space is appended so the text after the last space is also stored.
				address = address + " ";
				for(int ri=0; ri<address.length(); ri++) {
					if(!address.substring(ri, ri+1).equals(" ")) { // 공백 아니면,...
						sbAddr.append(address.substring(ri, ri+1));
					} else {
						switch (partIndex) {
						case 0: addr.state = sbAddr.toString(); break;   
						case 1: addr.city = sbAddr.toString(); break;
						case 2: addr.borough = sbAddr.toString(); break;
						case 3: addr.dong = sbAddr.toString(); break;
						case 4: addr.else_addr = sbAddr.toString(); break;
						default: break;
						}	
						sbAddr.setLength(0);
						partIndex++;
					}
					
					
					if (partIndex >= 5) {
						break;
					}
				}	
			}
		}
		
		
		return addr;
	}
	
	
	
	@Override
	protected void onPostExecute(SeeonStructure.Address addr) {
		super.onPostExecute(addr);
		
		// With no listener set, the computed address is discarded.
		if (onAddressListener != null) {
			onAddressListener.onAddress(addr);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	public void setOnAddressListener(OnAddressListener onAddressListener) {
		this.onAddressListener = onAddressListener;
	}
}
