/*
 * doInBackground skips malformed pairs, runs download on each remaining one, and collects the
 * saved names. onPostExecute then hands that array to the callback, if one is set. download makes
 * the parent folder, needs HTTP 200, streams the body into a ".part" file, replaces the target,
 * and in its finally block deletes any leftover part file.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads app resource files in the background. Each parameter is {url, savePath}; a file is
 * written next to its target first and moved over it only when complete. The callback gets the
 * names of the files that were saved (on the main thread).
 */
public class ResourceDownloadTask extends AsyncTask<String[], Void, Object[]> {

    public interface Callback {
        void OnComplete(Object[] result);
    }

    /**
     * Used as both the connect and the read time-out, so a stalled server fails that file instead
     * of holding up the whole task.
     */
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private Callback callback;

    public ResourceDownloadTask(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Object[] doInBackground(String[]... params) {
        ArrayList<String> saved = new ArrayList<>();
        for (String[] item : params) {
            // Each entry needs at least url and savePath. Extra elements are ignored, and a null
            // or short entry is skipped without a trace in the result.
            if (item == null || item.length < 2 || item[0] == null || item[1] == null) continue;
            File target = new File(item[1]);
            if (download(item[0], target)) {
                saved.add(target.getName());
            }
        }
        // Holds names only, not paths, so two targets with the same name in different folders both
        // appear under that name.
        return saved.toArray();
    }

    private boolean download(String url, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger2.log("ResourceDownloadTask", "cannot create " + dir);
            return false;
        }
        File temp = new File(target.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any other status fails the file and leaves the existing target untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.log("ResourceDownloadTask", url + " -> " + conn.getResponseCode());
                return false;
            }
            try (InputStream in = new BufferedInputStream(conn.getInputStream());
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            // The old target is removed first, because File.renameTo is not guaranteed to
            // overwrite. If that delete fails, the old file stays and finally removes the part
            // file.
            if (target.exists() && !target.delete()) {
                return false;
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            Logger2.log("ResourceDownloadTask", url + " " + e);
            return false;
        } finally {
            if (conn != null) conn.disconnect();
            // After a successful rename the part file is gone, so this only clears partial
            // downloads and those that were never moved.
            if (temp.exists()) temp.delete();
        }
    }

    @Override
    protected void onPostExecute(Object[] result) {
        if (callback != null) {
            callback.OnComplete(result);
        }
    }
}
