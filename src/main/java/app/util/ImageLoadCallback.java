/*
 * A Retrofit callback for one image request. It shares a counter, a bitmap list, a listener and a
 * result holder with the other callbacks built with the same objects. Each response or failure
 * increments the counter. A successful body is decoded to a Bitmap, added to the shared list and
 * put into BitmapCache under cacheKey. The callback that brings the counter to urls.size() ends
 * the batch. On a response it hands the list to listener.deliver; on a failure it posts a
 * LoadResult to the listener's handler.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import org.jetbrains.annotations.NotNull;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ImageLoadCallback implements Callback<ResponseBody> {

    public final AtomicInteger pendingCount;
    public final List<Bitmap> bitmaps;
    public final String cacheKey;
    public final List<String> urls;
    public final BitmapFetcher listener;
    public final Function1<List<Bitmap>, Unit> onComplete;
    public final Ref.ObjectRef<LoadResult> resultHolder;
    /**
     * Stores the references passed in, so every callback built with the same counter and list
     * mutates them together. The onComplete cast only narrows the generic parameter and does no
     * runtime check.
     */
    public ImageLoadCallback(AtomicInteger pendingCount, List<Bitmap> bitmaps, String key, List<String> urls, BitmapFetcher listener, Function1<? super List<Bitmap>, Unit> onComplete, Ref.ObjectRef<LoadResult> resultHolder) {
        this.pendingCount=pendingCount;
        this.bitmaps=bitmaps;
        this.cacheKey=key;
        this.urls=urls;
        this.listener=listener;
        this.onComplete=(Function1<List<Bitmap>, Unit>) (Function1) onComplete;
        this.resultHolder=resultHolder;
    }


    @Override
    public void onResponse(
            @NotNull
            Call<ResponseBody> call,
            @NotNull
            Response<ResponseBody> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // The count goes up before the status is checked, so failed statuses and null bodies still
        // count toward urls.size().
        this.pendingCount.incrementAndGet();
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                List bitmaps = this.bitmaps;
                String key = this.cacheKey;
                Bitmap bitmap;
                try {
                    // decodeStream returns null when the bytes are not an image. That case is
                    // skipped below and adds nothing to the list.
                    bitmap = BitmapFactory.decodeStream(body.byteStream());
                } finally {
                    // The body is closed even when decoding throws.
                    body.close();
                }
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                    BitmapCache.Companion cache = BitmapCache.Companion;
                    // Every callback uses the same cacheKey, so each decoded bitmap is put under
                    // that one key unless the cache already holds an equal value.
                    if (!Intrinsics.areEqual(cache.get(key), bitmap)) {
                        Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                        cache.put(key, bitmap);
                    }
                }

            }

        }

        // Whichever call brings the count to urls.size() reports; a response here delivers
        // the list.
        if (this.pendingCount.get() == this.urls.size()) {
            // The list can be shorter than urls. For example, with three urls where one returns
            // 404, two bitmaps are delivered when the third call to finish is a response.
            List apiResult = this.bitmaps;
            Intrinsics.checkNotNullExpressionValue(apiResult, "apiResult");
            this.listener.deliver(apiResult, this.onComplete);
        }
    }


    @Override
    public void onFailure(
            @NotNull
            Call<ResponseBody> call,
            @NotNull
            Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.pendingCount.incrementAndGet();
        // If a failure is the last call to finish, the batch reports only t's message, even if
        // other urls decoded; the collected bitmaps are not passed.
        if (this.pendingCount.get() == this.urls.size()) {
            this.resultHolder.element = new LoadResult((String) null, t.getMessage(), this.onComplete);
            Handler handler = this.listener.handler;
            // what=2 carries the LoadResult, which is also kept in resultHolder. It is handled on
            // the thread of the handler's looper.
            handler.sendMessage(handler.obtainMessage(2, this.resultHolder.element));
        }

    }
}
