/*
 * Stand-in for android-maps-extensions (a wrapper over the Google Play services maps SDK that
 * adds marker data and clustering), written from the app's calls:
 * the map fragment handing over the extended map.
 */
package com.androidmapsextensions;

public class SupportMapFragment extends com.google.android.gms.maps.SupportMapFragment {
    private ExtendedMap extendedMap;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getExtendedMapAsync(final OnMapReadyCallback callback) {
        getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                if (extendedMap == null || extendedMap.real != googleMap) {
                    extendedMap = new ExtendedMap(googleMap, getResources().getDisplayMetrics().density);
                }
                callback.onMapReady(extendedMap);
            }
        });
    }
}
