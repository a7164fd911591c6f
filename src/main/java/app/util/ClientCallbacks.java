/*
 * Callback contract for a client: an attach step that takes a Context, plus named events and
 * parameter-only requests that each answer with a boolean.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;


@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ClientCallbacks {
    boolean onEvent(@NonNull String name, @Nullable Bundle params);

    void onAttach(@NonNull Context context);

    boolean onRequest(@Nullable Bundle params);
}
