/*
 * Supplies the icon for each map cluster. The marker count is drawn in white and centered on a
 * copy of a base drawable, and the descriptor is cached per count. The Paint, Rect and
 * ClusterOptions fields are reused on every call, and each call returns the same ClusterOptions
 * object with only its icon replaced.
 */
package com.mivedor.hotplace.core.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.collection.LruCache;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.mivedor.hotplace.R;

import java.util.List;

public class DemoClusterOptionsProvider implements ClusterOptionsProvider {
    private static final int res = R.drawable.imap_plus;
    private static final int[] forCounts = {10, 100, 1000, 10000, Integer.MAX_VALUE};

    /**
     * Keyed by exact item count, so up to 128 counts keep their icons before the least recently
     * used one is evicted.
     */
    private LruCache<Integer, BitmapDescriptor> cache = new LruCache<Integer, BitmapDescriptor>(128);

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect bounds = new Rect();
    private ClusterOptions clusterOptions = new ClusterOptions().anchor(0.5f, 0.5f);
    private Bitmap baseBitmaps;

    public DemoClusterOptionsProvider(android.content.res.Resources resources) {
        baseBitmaps = BitmapFactory.decodeResource(resources, res);
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15f);
    }

    @Override
    public ClusterOptions getClusterOptions(List<Marker> items) {
        final int itemsCount = items.size();
        BitmapDescriptor descriptor = cache.get(itemsCount);
        if(descriptor == null) {
            // A mutable copy is needed because Canvas draws only on mutable bitmaps, and copying
            // leaves the base bitmap untouched.
            Bitmap bitmap = baseBitmaps.copy(Bitmap.Config.ARGB_8888, true);
            String text = String.valueOf(itemsCount);
            paint.getTextBounds(text, 0, text.length(), bounds);
            float x = bitmap.getWidth() / 2.0f;
            // bounds.top is the negative ascent. With a 40 px bitmap and text top -10, height 10:
            // y = 15 + 10 = 25, so the glyphs span 15 to 25.
            float y = (bitmap.getHeight() - bounds.height()) / 2.0f - bounds.top;
            new Canvas(bitmap).drawText(text, x, y, paint);
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            cache.put(itemsCount, descriptor);
        }
        return clusterOptions.icon(descriptor);
    }

}
