/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a tile overlay kept by the map.
 */
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final String id;
    private final MapHost host;

    public TileOverlay(String id, MapHost host) {
        this.id = id;
        this.host = host;
    }

    public String getId() { return id; }

    public void remove() {
        if (host != null) host.removeItem(this);
    }
}
