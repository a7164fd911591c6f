package app.util;

import android.annotation.SuppressLint;

/**
 * A boolean-valued function of one argument.
 *
 * <p>This is a functional interface whose functional method is {@link #test(Object)}.
 *
 * @param <T> the type of the input to the predicate
 */
public interface ItemPredicate<T> {

    /**
     * The argument's nullness is left unspecified.
     */
    @SuppressLint("UnknownNullness")
    boolean test(T t);
}
