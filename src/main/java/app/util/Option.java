/*
 * Describes a named option with an optional default value whose identity is its key string alone:
 * two instances with the same key are equal and hash alike, whatever their default or updater.
 * When the option contributes to a cache key, updateDigest hands the key's bytes, the value and
 * the digest to the updater. The factory methods that take no updater supply one that does
 * nothing.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class Option<T> {

    public interface CacheKeyUpdater<T> {
        void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }

    /**
     * Shared no-op updater; emptyUpdater casts it to any type argument, which holds because it
     * never reads the value.
     */
    private static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(
                @NonNull byte[] keyBytes,
                @NonNull Object value,
                @NonNull MessageDigest messageDigest) {
            // Do nothing.
        }
    };

    private final T defaultValue;
    private final CacheKeyUpdater<T> updater;
    private final String key;
    /**
     * Filled lazily by getKeyBytes and volatile so other threads see the published array; two
     * threads may both compute it, which only repeats the same encoding.
     */
    private volatile byte[] keyBytes;

    @NonNull
    public static <T> Option<T> create(@NonNull String key, @NonNull CacheKeyUpdater<T> updater) {
        return new Option<>(key, /* value= */ null, updater);
    }

    @NonNull
    public static <T> Option<T> createWithDefault(
            @NonNull String key, @Nullable T value, @NonNull CacheKeyUpdater<T> updater) {
        return new Option<>(key, value, updater);
    }
    @NonNull
    private static <T> CacheKeyUpdater<T> emptyUpdater() {
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    private Option(@NonNull String key, @Nullable T value, @NonNull CacheKeyUpdater<T> updater) {
        // Rejects a null or empty key, and the next lines reject a null updater, so every instance
        // has a usable key and updater.
        this.key = Preconditions.checkNotEmpty(key);
        this.defaultValue = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    @NonNull
    public static <T> Option<T> withKey(@NonNull String key) {
        return new Option<>(key, /* defaultValue= */ null, Option.<T>emptyUpdater());
    }

    @NonNull
    public static <T> Option<T> withKeyAndDefault(@NonNull String key, @NonNull T defaultValue) {
        return new Option<>(key, defaultValue, Option.<T>emptyUpdater());
    }

    @NonNull
    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    @Nullable
    public T getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    public void updateDigest(@NonNull T value, @NonNull MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }
}
