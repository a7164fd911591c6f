package app.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Fetches bitmaps for ImageLoadCallback and hands the finished list to the caller's callback. */
public class BitmapFetcher {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void deliver(List<Bitmap> bitmaps, Function1<? super List<Bitmap>, Unit> callback) {
        callback.invoke(bitmaps);
    }
}
