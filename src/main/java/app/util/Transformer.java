package app.util;

/**
 * Turns RequestParams into a MappedResult typed by T and Y.
 */
public interface Transformer<T, Y> {

    @NonNull2
    MappedResult<T, Y> transform(@NonNull2 RequestParams params);

    void reset();
}
