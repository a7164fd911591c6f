package com.mivedor.hotplace.core.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * SeeonCamera's preview surface over the open camera (kept in the static mCamera), with the
 * torch, auto focus and the burst frames taken from the preview as JPEG.
 */
public class MyCameraView extends SurfaceView implements SurfaceHolder.Callback {

    public static Camera mCamera;

    public MyCameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
        startPreview();
    }

    /** The new camera gets the surface; SeeonCamera starts its preview. */
    public void switchCamera(Camera camera) {
        mCamera = camera;
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public boolean isSupportFlash() {
        List<String> modes = mCamera == null ? null : mCamera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public String getFlashMode() {
        return mCamera == null ? null : mCamera.getParameters().getFlashMode();
    }

    /** Turns the torch on or off and answers the new mode. */
    public String setFlash() {
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(p.getFlashMode())
                ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(p);
        return p.getFlashMode();
    }

    public void reqAutoFocus(Camera.AutoFocusCallback callback) {
        mCamera.autoFocus(callback);
    }

    /**
     * Hands the next preview frame to the callback as JPEG. The orientation is the EXIF value the
     * caller writes into the saved file, so the pixels stay as the sensor gave them.
     */
    public static void getPreviewData(final Camera.PictureCallback callback, int orientation) {
        mCamera.setOneShotPreviewCallback((data, camera) -> {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int w = size.width, h = size.height;
            int[] argb = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) { // NV21: a Y plane, then interleaved V/U at half size
                    int Y = data[y * w + x] & 0xff, uv = w * h + (y >> 1) * w + (x & ~1);
                    int V = (data[uv] & 0xff) - 128, U = (data[uv + 1] & 0xff) - 128;
                    int r = clamp(Y + 1.402f * V), g = clamp(Y - 0.344f * U - 0.714f * V), b = clamp(Y + 1.772f * U);
                    argb[y * w + x] = 0xff000000 | r << 16 | g << 8 | b;
                }
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            callback.onPictureTaken(jpeg.toByteArray(), camera);
        });
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private void startPreview() {
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
