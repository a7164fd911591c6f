package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/** Glide's AppliesOptions, which Glide keeps package-private. */
interface OptionsApplier {

    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
