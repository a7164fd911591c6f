/*
 * Static factories that build ImageOptions values for Glide image requests, each starting from a
 * new ImageOptions and applying one setting through methods inherited from BaseImageOptions. The
 * factories that take no argument (fit-center, center-crop, center-inside, no animation, no cache,
 * skip memory cache) build their instance once, lock it and keep it in a static field, so later
 * calls return that same object. withCacheable does the same for each of its two values. The rest
 * return a fresh instance on every call, which is not locked here.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * see {@link BaseImageOptions}
 */
public class ImageOptions extends BaseImageOptions<ImageOptions> {

    //region Caches
    // -----------------------------------------------------------------------------
    // Caches
    // -----------------------------------------------------------------------------

    @Nullable private static ImageOptions trueOptions;
    /**
     * The shared results of withCacheable, one for true and one for false, each created on first
     * request.
     */
    @Nullable private static ImageOptions falseOptions;
    @Nullable private static ImageOptions noAnimationOptions;

    /**
     * Shared locked instances for the three scaling modes, filled lazily by fitCenter, centerCrop
     * and centerInside.
     */
    @Nullable private static ImageOptions centerCropOptions;
    @Nullable private static ImageOptions fitCenterOptions;
    @Nullable private static ImageOptions centerInsideOptions;

    /**
     * dontTransformOptions holds the instance built by skipMemoryCache, and dontCacheOptions the
     * one built by dontCache; no method here applies a "don't transform" setting.
     */
    @Nullable private static ImageOptions dontTransformOptions;
    @Nullable private static ImageOptions dontCacheOptions;

    //endregion


    @NonNull
    @CheckResult
    public static ImageOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        // A new instance per call, since each transformation differs; the result is not locked.
        return new ImageOptions().transform(transformation);
    }

    @NonNull
    @CheckResult
    public static ImageOptions fitCenter() {
        // The first call builds and locks the instance; every later call returns the same object,
        // so all callers share one fit-center configuration.
        if (fitCenterOptions == null) {
            fitCenterOptions = new ImageOptions().applyFitCenter().lock();
        }
        return fitCenterOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions centerCrop() {
        // Same lazy build-and-lock pattern as fitCenter, here for center crop.
        if (centerCropOptions == null) {
            centerCropOptions = new ImageOptions().applyCenterCrop().lock();
        }
        return centerCropOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions centerInside() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new ImageOptions().applyCenterInside().lock();
        }
        return centerInsideOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return new ImageOptions().resourceClass(resourceClass);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        return new ImageOptions().decodeFormat(decodeFormat);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return new ImageOptions().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
        return new ImageOptions().compressFormat(format);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withCompressQuality(@IntRange(from = 0, to = 100) int quality) {
        return new ImageOptions().compressQuality(quality);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withPlaceholder(@DrawableRes int resourceId) {
        return new ImageOptions().placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        return new ImageOptions().placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public static ImageOptions dontAnimate() {
        // Built once with animation disabled and locked, then shared by all later callers.
        if (noAnimationOptions == null) {
            noAnimationOptions = new ImageOptions().disableAnimation().lock();
        }
        return noAnimationOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions withPriority(@NonNull Priority priority) {
        return new ImageOptions().priority(priority);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withTimeout(@IntRange(from = 0) long timeout) {
        return new ImageOptions().timeout(timeout);
    }

    @NonNull
    @CheckResult
    public static ImageOptions dontCache() {
        if (dontCacheOptions == null) {
            dontCacheOptions = new ImageOptions().disableCache().lock();
        }
        return dontCacheOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions skipMemoryCache() {
        // This field caches the skip-memory-cache instance despite its name. The null check and
        // the assignment use the same field, so the instance is built only once.
        if (dontTransformOptions == null) {
            dontTransformOptions = new ImageOptions().applySkipMemoryCache().lock();
        }
        return dontTransformOptions;
    }

    @NonNull
    @CheckResult
    public static <T> ImageOptions withOption(@NonNull Option<T> optionKey, @NonNull T option) {
        // The value type must match the option key's type parameter, which the compiler checks
        // through T.
        return new ImageOptions().set(optionKey, option);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withSize(int overrideSize) {
        // Uses one value for both sides, so withSize(200) overrides the target to 200 by 200.
        return withOverrideSize(overrideSize, overrideSize);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withOverrideSize(int width, int height) {
        return new ImageOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withErrorPlaceholder(@DrawableRes int resourceId) {
        return new ImageOptions().error(resourceId);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withErrorDrawable(@Nullable Drawable drawable) {
        return new ImageOptions().error(drawable);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withSignature(@NonNull Key cacheKey) {
        return new ImageOptions().signature(cacheKey);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withEncoder(@NonNull Encoder encoder) {
        return new ImageOptions().encoder(encoder);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withSizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // The annotation documents the expected range 0 to 1; this method itself does not check
        // it.
        return new ImageOptions().sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static ImageOptions withCacheable(boolean isCacheable) {
        // Two separate cached instances are needed because the flag differs; true and false each
        // get their own, built on first use.
        if (isCacheable) {
            if (trueOptions == null) {
                trueOptions = new ImageOptions().cacheable(true).lock();
            }
            return trueOptions;
        }
        if (falseOptions == null) {
            falseOptions = new ImageOptions().cacheable(false).lock();
        }
        return falseOptions;
    }

    @NonNull
    @CheckResult
    public static ImageOptions withTimeoutMillis(@IntRange(from = 0) int timeoutMillis) {
        // Takes the timeout as an int in milliseconds, while withTimeout takes a long and calls
        // timeout instead.
        return new ImageOptions().timeoutMillis(timeoutMillis);
    }

}
