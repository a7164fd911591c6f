package app.util;

import android.content.Context;
import android.os.Bundle;

import app.util.d03;
import app.util.es3;
import app.util.ev2;

/**
 * Callbacks a client implements for events, context attachment and requests.
 */
@es3(es3.a.LIBRARY)
public interface ClientCallbacks {
    boolean onEvent(@ev2 String name, @d03 Bundle params);

    void onAttach(@ev2 Context context);

    boolean onRequest(@d03 Bundle params);
}
