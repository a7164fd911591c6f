/*
 * A non-interactive map preview at zoom 18. addOverlay re-initialises the map view and moves to a
 * point, and destroy only drops the activity reference.
 */
package com.mivedor.hotplace.core.maps;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

public class PostMap extends SeeOnMapViewV2 {

	Activity act;
	
	public PostMap(Activity act) {
		super(act);
		
		this.act = act;
		// act must be assigned first because init passes it on.
		init();
	}
	
	
	public void addOverlay(LatLng geopoint) {
		initMapView();
		animateTo(geopoint);
	}
	
	@Override
	public void destroy() {
		act = null;
	}
	
	public void init() {
		init(null, act, null);
		setEnabled(false);
		setClickable(false);
		setBuiltInZoomControls(false);
		
		setZoom(18);
	}
}
