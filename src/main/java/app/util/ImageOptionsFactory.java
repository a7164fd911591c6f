package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Sets up the shared image loader (universal-image-loader) and hands out the shared display
 * options: plain ones, or round ones (circle-cropped, for profile photos) when rounded is true.
 * Several screens name the same calls differently (init/initialize/initOptions/setup,
 * create/createOptions/createDisplayOptions/getOptions/build).
 */
public final class ImageOptionsFactory {

    private static DisplayImageOptions plainOptions = null;
    private static DisplayImageOptions roundOptions = null;

    private ImageOptionsFactory() {
    }

    /** Configures the image loader once for the application; later calls do nothing. */
    public static synchronized void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            loader.init(new ImageLoaderConfiguration.Builder(app)
                    .defaultDisplayImageOptions(create(false))
                    .build());
        }
    }

    public static void initialize(Context context) {
        init(context);
    }

    public static void initOptions(Context context) {
        init(context);
    }

    public static void setup(Context context) {
        init(context);
    }

    /** The shared options: cached in memory and on disk, EXIF rotation applied, round if asked. */
    public static synchronized DisplayImageOptions create(boolean rounded) {
        if (rounded) {
            if (roundOptions == null) {
                roundOptions = builder().displayer(new CircleBitmapDisplayer()).build();
            }
            return roundOptions;
        }
        if (plainOptions == null) {
            plainOptions = builder().build();
        }
        return plainOptions;
    }

    public static DisplayImageOptions createOptions(boolean rounded) {
        return create(rounded);
    }

    public static DisplayImageOptions createDisplayOptions(boolean rounded) {
        return create(rounded);
    }

    public static DisplayImageOptions getOptions(boolean rounded) {
        return create(rounded);
    }

    public static DisplayImageOptions build(boolean rounded) {
        return create(rounded);
    }

    private static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** Drops the shared options and the decoded images held in memory. */
    public static synchronized void clear() {
        plainOptions = null;
        roundOptions = null;
        clearMemory();
    }

    public static void release() {
        clear();
    }

    /** Drops the images held in memory. */
    public static void clearMemory() {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
        }
    }

    /** Drops the images held in memory and on disk. */
    public static void clearCache() {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
    }
}
