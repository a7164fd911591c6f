/*
 * Callers pass the bytes through a setGifImage overload and then call start(). run() fills the
 * frame list on the worker thread, and other threads may already read it through getFrameCount,
 * getImage and next, which lock the same list. parseOk is called once per decoded frame with the
 * count so far. It is then called once more with -1 and a flag that is true only when at least one
 * frame was kept. free() empties the list and drops the bytes.
 */
package com.mivedor.hotplace.core.gif;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF on its own thread with Glide's decoder, reporting each frame to the GifAction,
 * then hands the frames out in a loop through next().
 */
public class GifDecoder extends Thread {
    private final GifAction action;
    private final List<GifFrame> frames = new ArrayList<>();
    private byte[] data;
    /**
     * Index of the frame that next() returned last; starting at -1 makes the first call return
     * frame 0.
     */
    private int current = -1;

    public GifDecoder(GifAction action, Context context) {
        this.action = action;
    }

    public void setGifImage(byte[] gif) {
        data = gif;
    }

    public void setGifImage(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            // A failed read leaves data null, which run() reports as parseOk(false, -1) without
            // decoding.
            data = null;
        }
    }

    @Override
    public void run() {
        if (data == null) {
            action.parseOk(false, -1);
            return;
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new BitmapProvider());
        decoder.read(data);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance() must come before getNextFrame() so that the i-th pass renders frame i; a
            // null frame ends decoding early and keeps the frames already added.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                break;
            }
            synchronized (frames) {
                // Each frame keeps its own immutable ARGB_8888 copy, paired with the delay the
                // decoder reports for frame i.
                frames.add(new GifFrame(frame.copy(Bitmap.Config.ARGB_8888, false), decoder.getDelay(i)));
            }
            action.parseOk(true, frames.size());
        }
        action.parseOk(!frames.isEmpty(), -1);
    }

    public int getFrameCount() {
        synchronized (frames) {
            return frames.size();
        }
    }

    public Bitmap getImage() {
        synchronized (frames) {
            return frames.isEmpty() ? null : frames.get(0).image;
        }
    }

    public GifFrame next() {
        synchronized (frames) {
            if (frames.isEmpty()) {
                return null;
            }
            // Wraps around: with 3 frames the calls give 0, 1, 2, 0 and so on. The index is taken
            // against the current size, so it keeps cycling while decoding still adds frames.
            current = (current + 1) % frames.size();
            return frames.get(current);
        }
    }

    public void free() {
        synchronized (frames) {
            frames.clear();
        }
        data = null;
    }

    private static class BitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        public void release(Bitmap bitmap) {
        }

        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        public void release(byte[] array) {
        }

        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        public void release(int[] array) {
        }
    }
}
