package app.util;

import app.util.c32;
import app.util.fh3;
import app.util.l13;
import app.util.l32;
import app.util.n22;
import app.util.uz3;

/**
 * Callbacks for a stream's open, data and close phases, plus one deprecated entry.
 */
public interface StreamHandler {

    void onStreamData(Object o, n22 writer, uz3 ctx, fh3 sink) throws Exception;

    void onStreamOpen(fh3 sink, l32 record, uz3 ctx) throws c32;

    void onStreamClose(Object o, n22 writer, uz3 ctx, fh3 sink) throws Exception;

    @Deprecated
    void onStreamLegacy(fh3 sink, l13 r, uz3 ctx) throws c32;
}
