/*
 * Drives the GIF flow end to end: GifViewerActivity starts SeeonCamera, the shot button begins a
 * burst, and each frame is produced through Robolectric's ShadowCamera by firing the autofocus
 * callback and then a preview frame. The ten image paths come back in the camera's result intent,
 * are handed to the viewer as its activity result, and "use" writes a GIF whose path the viewer
 * returns; GifDecoder reads that file back. Native graphics mode makes bitmaps real, so the
 * decoded frames have actual sizes.
 */
package com.mivedor.hotplace.core.gif;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.camera.GifViewerActivity;
import com.mivedor.hotplace.core.camera.MyCameraView;
import com.mivedor.hotplace.core.camera.SeeonCamera;

import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import stub.host.StartApp;

/** A GIF from a camera burst: the viewer opens the camera, ten frames are shot, "use" encodes them (Robolectric's camera). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifBurstTest {

    @Test
    public void tenFrameBurstBecomesAGif() throws Exception {
        StartApp.install(RuntimeEnvironment.getApplication());
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Registering one camera at index 0 gives the camera screen a device to open.
        ShadowCamera.addCameraInfo(0, back);
        Activity viewer = Robolectric.buildActivity(GifViewerActivity.class).setup().get();
        Intent toCamera = Shadows.shadowOf(viewer).getNextStartedActivity();
        Activity camera = Robolectric.buildActivity(SeeonCamera.class, toCamera).setup().get();

        camera.findViewById(R.id.btn_shot).performClick();
        // MyCameraView.mCamera is static, so the test reaches the opened camera without a view
        // reference.
        Camera.Size size = MyCameraView.mCamera.getParameters().getPreviewSize();
        for (int i = 0; i < 10; i++) {
            ShadowCamera device = Shadows.shadowOf(MyCameraView.mCamera);
            device.invokeAutoFocusCallback(true, MyCameraView.mCamera);
            // The buffer is width × height × 3/2 bytes, the size of the default NV21 preview
            // format; a 640×480 preview needs 460800 bytes.
            device.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            // Advances the main looper 1.2 s after each frame before feeding the next one.
            idle(1200);
        }
        Intent shot = Shadows.shadowOf(camera).getResultIntent();
        assertEquals(10, shot.getStringArrayListExtra(SeeonCamera.KEY_IMAGES_PATH).size());

        Shadows.shadowOf(viewer).receiveResult(toCamera, Activity.RESULT_OK, shot);
        viewer.findViewById(R.id.btnUse).performClick();
        // Polls up to 100 rounds of 100 ms looper time, stopping as soon as the viewer has set a
        // result.
        for (int i = 0; i < 100 && Shadows.shadowOf(viewer).getResultIntent() == null; i++) idle(100);
        GifDecoder gif = new GifDecoder((ok, frame) -> { }, viewer);
        gif.setGifImage(new FileInputStream(Shadows.shadowOf(viewer).getResultIntent().getStringExtra("file_path")));
        gif.run();
        assertEquals(10, gif.getFrameCount());
        // The decoded GIF holds all ten frames, each 320 pixels wide.
        assertEquals(320, gif.getImage().getWidth());
    }

    /**
     * Advances the main looper's clock by ms, sleeps 50 ms of real time so other threads can post
     * back, then runs whatever they posted.
     */
    private static void idle(long ms) throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(50);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
