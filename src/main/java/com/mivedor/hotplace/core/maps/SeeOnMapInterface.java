/*
 * Groups the map view's operations: location display, interaction toggles, search-here visibility
 * and setup.
 */
package com.mivedor.hotplace.core.maps;

public class SeeOnMapInterface {

	public static interface SeeOnMapViewInterface {
		void enableMyLocation();
		
		void setEnabled(boolean enable);
		void setClickable(boolean clickable);
		void setSearchHereVisible(int visible);
		
		void initMapView();
		
	}
}
