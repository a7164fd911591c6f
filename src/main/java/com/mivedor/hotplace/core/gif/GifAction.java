package com.mivedor.hotplace.core.gif;

/**
 * Receives the decoder's progress: frameIndex 1 when the first frame is ready, -1 when all are.
 */
public interface GifAction {
    void parseOk(boolean parseStatus, int frameIndex);
}
