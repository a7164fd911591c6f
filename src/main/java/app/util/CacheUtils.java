package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Image loader set-up and display options of the story and magazine lists, and the clearing of
 * its memory cache when those lists let go of their rows.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /** Sets up the shared image loader once; later calls keep the first set-up. */
    public static void initCache(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
    }

    /** Options cached in memory and on disk; circle draws the image in a circle (profile photos). */
    public static DisplayImageOptions imageOptions(boolean circle) {
        DisplayImageOptions.Builder builder = baseOptions(true);
        if (circle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        return builder.build();
    }

    /** Options that draw the image with rounded corners of the given radius in pixels. */
    public static DisplayImageOptions roundedOptions(boolean cacheOnDisk, int cornerRadius) {
        return baseOptions(cacheOnDisk).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    public static void clearMemory() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /** Same as clearMemory: the disk cache stays. */
    public static void clear() {
        clearMemory();
    }

    private static DisplayImageOptions.Builder baseOptions(boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
