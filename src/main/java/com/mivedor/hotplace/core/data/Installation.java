/*
 * Returns an identifier for this app install, kept as a random UUID in a private file and cached
 * in shared preferences under "did". id checks the preferences first and falls back to the file,
 * creating the file if it is absent. It then writes the value back to preferences so later calls
 * skip the file.
 */
package com.mivedor.hotplace.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
	private static String TAG = "Installation";
	private static SharedPreferences pref;
	private static SharedPreferences.Editor prefEdit;
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;
	
	/**
	 * Synchronized on the class, so concurrent first calls cannot both create the file. The static
	 * pref and prefEdit fields are reassigned on every call.
	 */
	public synchronized static String id(Context context) {
		pref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		prefEdit = pref.edit();
		sID = pref.getString("did", null);
		if (TextUtils.isEmpty(sID)){
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				// Any I/O failure surfaces as an unchecked RuntimeException that wraps the cause.
				throw new RuntimeException(e);
			}
			
			prefEdit.putString("did", sID).apply();
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The whole file is read. Its length is cast to int, which is ample for a UUID string.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}
