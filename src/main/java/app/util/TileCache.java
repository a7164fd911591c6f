package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Map tiles kept in memory (up to cacheLimit tiles) and on disk under the app's cache folder,
 * with a queue that downloads missing tiles through the tile loader. Keys look like
 * "zoom_x_y.png".
 */
public class TileCache {
    public static final int MODE_MEMORY_AND_DISK = 0;
    public static final int MODE_MEMORY_ONLY = 1;

    public int tileCapacity = 2;
    public int cacheLimit = 32;
    public int defaultMode = MODE_MEMORY_AND_DISK;
    public int mode = MODE_MEMORY_AND_DISK;
    public final RequestQueue loader;
    private final ImageLoader2 imageLoader;
    private final File dir;
    private int tileType = 0;
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return 1;
        }
    };

    public TileCache(Context context, String name, ImageLoader2 imageLoader) {
        this.imageLoader = imageLoader;
        this.loader = new RequestQueue();
        this.dir = new File(context.getCacheDir(), "tiles_" + name);
    }

    public String getTileKey(TileSource source, int x, int y, int zoom) {
        return zoom + "_" + x + "_" + y + ".png";
    }

    public Bitmap getBitmap(String key) {
        return memory.get(key);
    }

    /** Keeps the tile in memory, dropping the oldest tiles beyond cacheLimit. */
    public void putBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) return;
        memory.put(key, bitmap);
        int limit = Math.max(1, cacheLimit);
        if (memory.size() > limit) memory.trimToSize(limit);
    }

    /** Writes the tile to the disk cache (not in memory-only mode). */
    public void saveTile(String key, Bitmap bitmap) {
        if (mode == MODE_MEMORY_ONLY || key == null || bitmap == null) return;
        File file = new File(dirFor(), key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            ApiUtil.closeQuietly(out);
        }
    }

    /**
     * The tile from memory or disk; when it is in neither, a download is queued (notifying the
     * loader's listeners when done) and null is returned.
     */
    public Bitmap loadTile(ImageLoader2.LoadListener listener, TileSource source, int x, int y, int zoom, boolean download) {
        String key = getTileKey(source, x, y, zoom);
        Bitmap bitmap = getBitmap(key);
        if (bitmap != null) return bitmap;
        if (mode != MODE_MEMORY_ONLY) {
            File file = new File(dirFor(), key);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    putBitmap(key, bitmap);
                    return bitmap;
                }
            }
        }
        if (download && source != null && imageLoader != null) {
            ImageLoader2.ImageRequest request = imageLoader.new ImageRequest(source.getTileUrl(x, y, zoom), null, x, y, zoom, source, 0);
            loader.enqueue(request);
        }
        return null;
    }

    /** Same as loadTile: tiles always arrive through the loader's listeners. */
    public Bitmap loadTileNow(ImageLoader2.LoadListener listener, TileSource source, int x, int y, int zoom, boolean download) {
        return loadTile(listener, source, x, y, zoom, download);
    }

    /** Records the tile type the view asked for (the server variant of its tiles). */
    public void setTileType(int type) {
        tileType = type;
    }

    public void clearMemory() {
        memory.evictAll();
    }

    /** Drops the tiles in memory and on disk. */
    public void clear() {
        clearMemory();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }

    private File dirFor() {
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Hands tile requests to the network loader. */
    public class RequestQueue {
        public void enqueue(ImageLoader2.ImageRequest request) {
            if (imageLoader != null && request != null) imageLoader.loadFromNetwork(request);
        }
    }
}
