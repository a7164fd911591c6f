/*
 * Stand-in for the Google Play services SDK (maps), written from the app's calls:
 * a camera move, applied by the map to its current camera and viewport.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, Projection viewport);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
