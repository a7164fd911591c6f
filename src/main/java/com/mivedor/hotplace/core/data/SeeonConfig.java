/*
 * Loads a JSON configuration once and caches it in a static field. On the first getJsonObject
 * call, initData copies config.json from the app assets into a fixed directory when the target
 * file is missing or empty, then reads that file back and parses it. isTmapOn and isTmapPOIOn pass
 * the cached object to ParsingNetData. If reading or parsing fails, the field stays null, so the
 * next call tries again.
 */
package com.mivedor.hotplace.core.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.mivedor.hotplace.core.parser.ParsingNetData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class SeeonConfig  {



	public static final String CONFIG_FILE_PATH = "/data/data/com.mivedor.hotplace/resource/";
	private static JSONObject configData;

	public static JSONObject getJsonObject(Context ctx) {
		if (configData == null) {
			initData(ctx);
		}

		return configData;
	}

	private static void initData(Context ctx) {
		try {
			initDataForTest(ctx);
			FileInputStream fis = new FileInputStream(CONFIG_FILE_PATH + "config.json");
			Scanner sc = new Scanner(fis);
			String stringJson = "";
			while (sc.hasNext()) {
				// nextLine strips line endings, so lines are joined with nothing between them.
				// JSON tolerates this unless a string value spans lines.
				stringJson += sc.nextLine();
			}
			sc.close();

			configData = new JSONObject(stringJson);

		} catch (JSONException | FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	private static void initDataForTest(Context ctx) {
		// 디렉터리 생성
		new File(CONFIG_FILE_PATH).mkdirs();
		AssetManager am = ctx.getResources().getAssets();
		InputStream in = null;

		try {
			File config = new File(CONFIG_FILE_PATH + "config.json");
			// 크기가 0보다 크면 config.json 파일이 존재한다는 뜻이므로 중복 생성 안되도록.
			if (config.length() <= 0) {
				in = am.open("config.json", AssetManager.ACCESS_BUFFER);
				// available() is taken as the full asset size, and the asset is then read into the
				// buffer with a single read call.
				int size = in.available();
				byte[] buffer = new byte[size];
				in.read(buffer);
				in.close();

				config.createNewFile();
				FileOutputStream fos = new FileOutputStream(config);
				fos.write(buffer);
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public static boolean isTmapOn(Context ctx){
		return ParsingNetData.parsingTmapConfig(getJsonObject(ctx));
	}

	public static boolean isTmapPOIOn(Context ctx){
		return ParsingNetData.parsingTmapPOIConfig(getJsonObject(ctx));
	}
}
