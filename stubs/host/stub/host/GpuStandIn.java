/*
 * Stand-in for the device's GPU under the host (Robolectric has no OpenGL ES): GPUImage's view draws its picture with
 * OpenGL and reads it back through GPUImage's native library, neither of which the host has. This keeps the picture
 * the view is given and hands it back, drawn by no filter, when the view's picture is captured for saving; and
 * GPUImage's check for OpenGL ES 2 finds it, as on a device. Registered for every run in robolectric.properties.
 */
package stub.host;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(GPUImageView.class)
public class GpuStandIn extends ShadowViewGroup {
    private Bitmap picture;

    @Implementation
    protected void setImage(Bitmap bitmap) {
        picture = bitmap;
    }

    @Implementation
    protected Bitmap capture() {
        return picture.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Implements(GPUImage.class)
    public static class Engine {
        @Implementation
        protected boolean supportsOpenGLES2(Context context) {
            return true;
        }
    }
}
