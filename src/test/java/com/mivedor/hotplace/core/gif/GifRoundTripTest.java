package com.mivedor.hotplace.core.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.mivedor.hotplace.core.gif.encoder.GifEncodingTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A burst of photos encoded into one GIF by the app's task and read back frame by frame by its decoder. */
@RunWith(RobolectricTestRunner.class)
public class GifRoundTripTest {

    @Test
    public void burstFramesAreWrittenAndReadBackInOrder() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ArrayList<String> burst = new ArrayList<>();
        for (int color : colors) {
            Bitmap shot = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            shot.eraseColor(color);
            File f = File.createTempFile("burst", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            burst.add(f.getPath());
        }
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String[] saved = {null};
        GifEncodingTask task = new GifEncodingTask(host, 200, false, false);
        task.setOnGifEncodeing(path -> saved[0] = path);
        task.execute(burst);
        for (int i = 0; i < 100 && saved[0] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNotNull(saved[0]);

        GifDecoder decoder = new GifDecoder((ok, frame) -> { }, host);
        decoder.setGifImage(new FileInputStream(saved[0]));
        decoder.run();
        assertEquals(3, decoder.getFrameCount());
        for (int color : colors) {
            GifFrame frame = decoder.next();
            assertEquals(320, frame.image.getWidth());
            assertEquals(320, frame.image.getHeight());
            assertEquals(200, frame.delay);
            int pixel = frame.image.getPixel(160, 160);
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color)) < 40
                    && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                    && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40);
        }
    }
}
