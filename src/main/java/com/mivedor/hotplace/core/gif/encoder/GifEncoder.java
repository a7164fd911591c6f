/*
 * Calls go in the order start, then the setters, then addFrame once per frame, then finish. delay
 * is read on every addFrame but repeat only on the first, so each must be set before the frames it
 * applies to. The first addFrame writes the screen size, colour table and optional loop block.
 * Every frame then gets a control block, an image descriptor and LZW data, and finish adds the
 * trailer.
 */
package com.mivedor.hotplace.core.gif.encoder;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Animated GIF89a writer with the members GifEncodingTask calls: start(path), setDelay(ms),
 * setRepeat(count, 0 = forever), setQuality, addFrame(Bitmap), finish(). Each frame keeps its size
 * (the first one sets the screen) and is mapped to a fixed 3-3-2 bit palette of 256 colours, so
 * quality has nothing to choose.
 */
public class GifEncoder {

    private OutputStream out;
    /**
     * delay is in hundredths of a second, as GIF stores it, so 125 ms becomes 13; a repeat of -1
     * writes no loop block.
     */
    private int delay = 0, repeat = -1;
    private boolean firstFrame = true;

    public void setDelay(int ms) {
        delay = Math.round(ms / 10f);
    }

    public void setRepeat(int count) {
        repeat = count;
    }

    public void setQuality(int quality) {
    }

    public boolean start(String file) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write("GIF89a".getBytes("US-ASCII"));
            return true;
        } catch (IOException e) {
            out = null;
            return false;
        }
    }

    public boolean addFrame(Bitmap frame) {
        if (out == null || frame == null) return false;
        int w = frame.getWidth(), h = frame.getHeight();
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] index = new byte[w * h];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            // Keeps the top 3 bits of red, 3 of green and 2 of blue, and drops alpha: 0xFF8040
            // gives 0xE0 | 0x10 | 0x01 = 0xF1.
            index[i] = (byte) ((c >> 16 & 0xe0) | (c >> 11 & 0x1c) | (c >> 6 & 0x03));
        }
        try {
            if (firstFrame) {
                short16(w);
                short16(h);
                out.write(new byte[] {(byte) 0xf7, 0, 0}); // global table of 256 colours
                palette();
                if (repeat >= 0) {
                    out.write(new byte[] {0x21, (byte) 0xff, 11});
                    out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                    out.write(new byte[] {3, 1});
                    short16(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            out.write(new byte[] {0x21, (byte) 0xf9, 4, 0});
            short16(delay);
            out.write(new byte[] {0, 0, 0x2c});
            // Each frame sits at 0,0 with its own size, which may differ from the screen size set
            // by the first frame.
            short16(0);
            short16(0);
            short16(w);
            short16(h);
            // No local table and no interlace, then a minimum code size of 8 to match the 8-bit
            // indexes.
            out.write(0);
            out.write(8);
            byte[] data = lzw(index);
            // Data goes out in sub-blocks of at most 255 bytes, each led by its length: 600 bytes
            // become 255, 255 and 90.
            for (int p = 0; p < data.length; p += 255) {
                int n = Math.min(255, data.length - p);
                out.write(n);
                out.write(data, p, n);
            }
            out.write(0);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (out == null) return false;
        try {
            out.write(0x3b);
            out.close();
            return !firstFrame;
        } catch (IOException e) {
            return false;
        } finally {
            out = null;
        }
    }

    private void palette() throws IOException {
        for (int i = 0; i < 256; i++) {
            // Stretches each field back to 0-255 to match the packing in addFrame: red bits 0x20
            // give 36, and the blue steps are 0, 85, 170 and 255.
            out.write((i & 0xe0) * 255 / 0xe0);
            out.write((i << 3 & 0xe0) * 255 / 0xe0);
            out.write((i << 6 & 0xc0) * 255 / 0xc0);
        }
    }

    private void short16(int v) throws IOException {
        out.write(v & 0xff);
        out.write(v >> 8 & 0xff);
    }

    /** Variable-width LZW of 8-bit indexes, codes packed least significant bit first. */
    private static byte[] lzw(byte[] pixels) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Codes 0-255 stand for single indexes, so the first free code is 258.
        final int clear = 256, end = 257;
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
        int size = 9, next = end + 1;
        int bits = 0, buffer = 0;
        // Room for at most two codes per pixel (a prefix plus a clear on reset), plus the leading
        // clear, the last string and the end code.
        int[] codes = new int[pixels.length * 2 + 4];
        int[] widths = new int[codes.length];
        int n = 0;
        codes[n] = clear;
        widths[n++] = size;
        int prefix = -1;
        for (byte b : pixels) {
            int k = b & 0xff;
            if (prefix < 0) {
                prefix = k;
                continue;
            }
            Integer found = table.get(prefix << 8 | k);
            if (found != null) {
                prefix = found;
                continue;
            }
            codes[n] = prefix;
            widths[n++] = size;
            if (next < 4096) {
                table.put(prefix << 8 | k, next++);
                // The width grows once next passes 2^size: after code 512 is added, next is 513,
                // so later codes take 10 bits.
                if (next > 1 << size && size < 12) size++;
            } else {
                // A full table of 4096 codes emits a clear at the current width and starts again
                // at 9 bits.
                codes[n] = clear;
                widths[n++] = size;
                table.clear();
                size = 9;
                next = end + 1;
            }
            prefix = k;
        }
        if (prefix >= 0) {
            codes[n] = prefix;
            widths[n++] = size;
        }
        codes[n] = end;
        widths[n++] = size;
        for (int i = 0; i < n; i++) {
            // Packs codes least significant bit first and writes whole bytes as they fill; the
            // last partial byte is padded with zeros.
            buffer |= codes[i] << bits;
            bits += widths[i];
            while (bits >= 8) {
                bytes.write(buffer & 0xff);
                buffer >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) bytes.write(buffer & 0xff);
        return bytes.toByteArray();
    }
}
