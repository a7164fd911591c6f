/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a marker or overlay image, kept as a drawable resource id or a bitmap.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The image, decoding the resource with the given context when it came from one. */
    public Bitmap getBitmap(Context context) {
        if (bitmap != null || context == null || resourceId == 0) {
            return bitmap;
        }
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    public int getResourceId() {
        return resourceId;
    }
}
