/*
 * doInBackground runs on a worker thread and returns the saved path or null. onPostExecute, on the
 * main thread, then scans the file and shows a toast. execute must receive the URL first and the
 * file name second.
 */
package com.mivedor.hotplace.core.drawable;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.mivedor.hotplace.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves an image from the server into the gallery: execute(url, fileName) downloads it into the
 * app's folder under Pictures, has the media scanner pick it up and tells the user the result.
 */
public class FileDownLoader extends AsyncTask<String, Integer, String> {
	private final Context context;

	public FileDownLoader(Context context) {
		// The application context keeps this task, which may outlive its screen, from holding an
		// activity.
		this.context = context.getApplicationContext();
	}

	/** Returns the saved file's path, or null when the download failed. */
	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		String fileName = params[1];
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getString(R.string.app_name));
		// The exists check comes first because mkdirs returns false for a folder that is already
		// there.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, fileName);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.connect();
			int total = connection.getContentLength();
			try (InputStream in = new BufferedInputStream(connection.getInputStream());
				 OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (total > 0) {
						// For example, 4096 of 16384 bytes gives 25. The long counter keeps done *
						// 100 from overflowing on files over about 21 MB. An unknown length (-1)
						// skips progress.
						publishProgress((int) (done * 100 / total));
					}
				}
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is removed, so a failed download leaves nothing in the folder.
			file.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (path == null) {
			Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// Scanning adds the file to the media store, so gallery apps list it.
		MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
		Toast.makeText(context, R.string.save_complete, Toast.LENGTH_SHORT).show();
	}
}
