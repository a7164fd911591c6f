package com.mivedor.hotplace.core.gif;

import android.graphics.Bitmap;

/**
 * One decoded frame and how long it stays on screen, in milliseconds.
 */
public class GifFrame {
    public Bitmap image;
    public String imageName;
    public int delay;

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
