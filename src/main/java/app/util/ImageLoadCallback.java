package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

public final class ImageLoadCallback implements ResponseCallback<ResponseBody> {

    /**
     * Shared counter of finished calls; both onResponse and onFailure bump it.
     */
    public final AtomicInteger pendingCount;
    public final List<Bitmap> bitmaps;
    public final String cacheKey;
    public final List<String> urls;
    public final BitmapFetcher listener;
    public final ResultCallback<List<Bitmap>, ShareResultView> onComplete;
    public final Refs.ValueRef<LoadResult> resultHolder;
    public ImageLoadCallback(AtomicInteger pendingCount, List<Bitmap> bitmaps, String key, List<String> urls, BitmapFetcher listener, ResultCallback<? super List<Bitmap>, ShareResultView> onComplete, Refs.ValueRef<LoadResult> resultHolder) {
        this.pendingCount=pendingCount;
        this.bitmaps=bitmaps;
        this.cacheKey=key;
        this.urls=urls;
        this.listener=listener;
        // Raw cast drops the wildcard so the stored callback has an exact type; unchecked.
        this.onComplete=(ResultCallback<List<Bitmap>, ShareResultView>) (ResultCallback) onComplete;
        this.resultHolder=resultHolder;
    }


    @Override
    public void onResponse(
            @JvmField
            ApiCall<ResponseBody> call,
            @JvmField
            ApiResponse<ResponseBody> response) {
        Checks.parameterNotNull(call, "call");
        Checks.parameterNotNull(response, "response");
        // Counted before the success check, so an unsuccessful or empty response still counts
        // toward urls.size() but adds no bitmap.
        this.pendingCount.incrementAndGet();
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                List bitmaps = this.bitmaps;
                String key = this.cacheKey;
                AtomicInteger pendingCount = this.pendingCount;
                List urls = this.urls;
                BitmapFetcher listener = this.listener;
                ResultCallback cb = this.onComplete;
                // decodeStream returns null when the bytes cannot be decoded.
                Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                bitmaps.add(bitmap);
                BitmapCache.Companion cache = BitmapCache.Companion;
                // Every response seen here writes the same cacheKey, so the newest bitmap replaces
                // the cached one.
                if (!Checks.areEqual(cache.get(key), bitmap)) {
                    Checks.valueNotNull(bitmap, "bitmap");
                    cache.put(key, bitmap);
                }

                // Whichever call brings the count to urls.size() reports; a success here delivers
                // the list.
                if (pendingCount.get() == urls.size()) {
                    List apiResult = bitmaps;
                    Checks.valueNotNull(apiResult, "apiResult");
                    listener.deliver(apiResult, cb);
                }

            }

        }
    }


    @Override
    public void onFailure(
            @JvmField
            ApiCall<ResponseBody> call,
            @JvmField
            Throwable t) {
        Checks.parameterNotNull(call, "call");
        Checks.parameterNotNull(t, "t");
        this.pendingCount.incrementAndGet();
        // A failure that is last to finish posts the result to the handler instead of delivering
        // bitmaps.
        if (this.pendingCount.get() == this.urls.size()) {
            this.resultHolder.value = new LoadResult((String) null, t.getMessage(), this.onComplete);
            Handler handler = this.listener.handler;
            handler.sendMessage(handler.obtainMessage(2, this.resultHolder.value));
        }

    }
}
