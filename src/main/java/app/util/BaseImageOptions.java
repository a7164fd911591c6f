/*
 * Each setter hands its argument to the matching RequestOptions call, stores what that call
 * returns back in requestOptions and returns this object cast to T, so a chain keeps the subclass
 * type and its extra methods. The state is just two fields: the Glide options and the encoder,
 * which only encoder() sets. A later call for the same setting overrides an earlier one the way
 * Glide's own options do, and calls may come in any order until lock().
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Chained image-request options (see {@link ImageOptions}): each call records its setting in the
 * Glide request options it keeps and returns this object. After lock() any further change throws
 * IllegalStateException, so a shared, locked instance cannot be changed by one of its users.
 */
public abstract class BaseImageOptions<T extends BaseImageOptions<T>> {

    /** The Glide options built by the calls so far. */
    protected RequestOptions requestOptions = new RequestOptions();

    /** The encoder given with encoder(); Glide's request options have no slot for one. */
    @Nullable
    protected Encoder<?> encoder;

    /**
     * The unchecked cast holds only when a subclass names itself as T, for example Foo extends
     * BaseImageOptions<Foo>; every setter returns through here.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T transform(@NonNull Transformation<Bitmap> transformation) {
        // Assigning the result back keeps the field right whether Glide returns the same options
        // object or another one.
        requestOptions = requestOptions.transform(transformation);
        return self();
    }

    public T applyFitCenter() {
        requestOptions = requestOptions.fitCenter();
        return self();
    }

    public T applyCenterCrop() {
        requestOptions = requestOptions.centerCrop();
        return self();
    }

    public T applyCenterInside() {
        requestOptions = requestOptions.centerInside();
        return self();
    }

    public T resourceClass(@NonNull Class<?> resourceClass) {
        requestOptions = requestOptions.decode(resourceClass);
        return self();
    }

    public T decodeFormat(@NonNull DecodeFormat format) {
        requestOptions = requestOptions.format(format);
        return self();
    }

    public T downsample(@NonNull DownsampleStrategy strategy) {
        requestOptions = requestOptions.downsample(strategy);
        return self();
    }

    public T compressFormat(@NonNull Bitmap.CompressFormat format) {
        requestOptions = requestOptions.encodeFormat(format);
        return self();
    }

    /**
     * Glide takes a quality from 0 to 100 for the bitmaps it encodes in the compressFormat format.
     */
    public T compressQuality(int quality) {
        requestOptions = requestOptions.encodeQuality(quality);
        return self();
    }

    public T placeholder(int resourceId) {
        requestOptions = requestOptions.placeholder(resourceId);
        return self();
    }

    public T placeholder(@Nullable Drawable drawable) {
        requestOptions = requestOptions.placeholder(drawable);
        return self();
    }

    public T disableAnimation() {
        requestOptions = requestOptions.dontAnimate();
        return self();
    }

    public T priority(@NonNull Priority priority) {
        requestOptions = requestOptions.priority(priority);
        return self();
    }

    /** Timeout in milliseconds; values past the int range are capped. */
    public T timeout(long timeout) {
        // Math.min caps only the top: timeout(5_000_000_000L) becomes 2147483647 ms, while
        // timeout(3000L) passes 3000 unchanged.
        requestOptions = requestOptions.timeout((int) Math.min(timeout, Integer.MAX_VALUE));
        return self();
    }

    public T timeoutMillis(int timeoutMillis) {
        requestOptions = requestOptions.timeout(timeoutMillis);
        return self();
    }

    /** Neither the memory cache nor the disk cache is used. */
    public T disableCache() {
        // Unlike applySkipMemoryCache and cacheable, this one also turns the disk cache off.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        return self();
    }

    public T applySkipMemoryCache() {
        requestOptions = requestOptions.skipMemoryCache(true);
        return self();
    }

    /** Whether the loaded image may be kept in the memory cache. */
    public T cacheable(boolean cacheable) {
        // The flag is inverted for Glide: cacheable(false) calls skipMemoryCache(true), and the
        // disk cache setting is left as it is.
        requestOptions = requestOptions.skipMemoryCache(!cacheable);
        return self();
    }

    public <Y> T set(@NonNull Option<Y> option, @NonNull Y value) {
        requestOptions = requestOptions.set(option, value);
        return self();
    }

    public T override(int width, int height) {
        requestOptions = requestOptions.override(width, height);
        return self();
    }

    public T error(int resourceId) {
        requestOptions = requestOptions.error(resourceId);
        return self();
    }

    public T error(@Nullable Drawable drawable) {
        requestOptions = requestOptions.error(drawable);
        return self();
    }

    /**
     * The signature becomes part of Glide's cache key, so a changed key keeps an older cached
     * image from being reused.
     */
    public T signature(@NonNull Key signature) {
        requestOptions = requestOptions.signature(signature);
        return self();
    }

    public T encoder(@NonNull Encoder<?> encoder) {
        // The encoder lives outside requestOptions, so the lock on the Glide options has to be
        // checked here by hand for lock() to cover this setter too.
        if (requestOptions.isLocked()) {
            throw new IllegalStateException("You cannot modify locked options");
        }
        this.encoder = encoder;
        return self();
    }

    /**
     * Glide scales the target size by this factor, from 0 to 1; 0.5 loads the image for a 200 by
     * 100 view at 100 by 50.
     */
    public T sizeMultiplier(float sizeMultiplier) {
        requestOptions = requestOptions.sizeMultiplier(sizeMultiplier);
        return self();
    }

    /**
     * Locks the Glide options themselves; encoder() reads that same lock through isLocked().
     */
    public T lock() {
        requestOptions = requestOptions.lock();
        return self();
    }
}
