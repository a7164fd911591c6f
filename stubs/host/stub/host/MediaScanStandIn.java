/*
 * Stand-in for the device's media scanner under the host: Robolectric's own records the files it is asked to scan and
 * never answers. This answers each scanned file with its file URI, as the device's scanner answers once the file is
 * listed. Registered for every run in robolectric.properties.
 */
package stub.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScanStandIn {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        if (callback == null) return;
        for (String path : paths) callback.onScanCompleted(path, Uri.fromFile(new File(path)));
    }
}
