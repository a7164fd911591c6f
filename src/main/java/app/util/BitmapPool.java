/*
 * Declares a pool contract for bitmaps: lookup by i, j and config, removal, insertion, size and
 * key derivation.
 */
package app.util;

import android.graphics.Bitmap;
import androidx.annotation.Nullable;

interface BitmapPool {

    @Nullable
    Bitmap get ( int i, int j, Bitmap.Config config );

    @Nullable
    Bitmap removeLast ();

    void put ( Bitmap bitmap );

    int getSizeOf ( Bitmap bitmap );

    String getKeyForSize ( int i, int j, Bitmap.Config config );

    String getKey ( Bitmap bitmap );
}
