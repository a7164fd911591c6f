package app.util;

import kotlin.jvm.functions.Function1;

/** The outcome of an image load that ImageLoadCallback posts: a value or an error message, and the callback. */
public final class LoadResult {
    public final String value;
    public final String error;
    public final Function1 callback;

    public LoadResult(String value, String error, Function1 callback) {
        this.value = value;
        this.error = error;
        this.callback = callback;
    }
}
