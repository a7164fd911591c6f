/*
 * Decodes images from a file path, a resource ID or a file stream at a reduced size picked from
 * the default display's pixel size, and fetches a full-size bitmap over HTTP. The three
 * screen-sized methods follow one scheme. A bounds-only decode fills outWidth and outHeight. A
 * sample size of 1, 2, 4, 6 or 8 is picked from the image-to-screen ratio. A second decode uses
 * that size, and its result passes through createScaledBitmap. Each method returns null instead of
 * throwing when input is missing or decoding fails.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片解码相关
 * 
 */
public class BitmapDecoder {

	/**
	 * 按照屏幕尺寸高效加载图片
	 * 
	 * @param context
	 * @param fileName
	 * @param config
	 *            指定解码器，ARGB_8888, RGB_565, ALPHA_8, ARGB_4444, RGBA_F16
	 * @return 解码后的位图
	 */
	public static Bitmap decodeFile(Context context, String fileName,
			Config config) {
		try {
			File file = new File(fileName);
			// A missing file returns null before the display is queried or anything is decoded.
			if (!file.exists()) {
				return null;
			}
			Display dp = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int screenWidth = dp.getWidth();// 获取当前屏幕的分辨率
			int screenHeight = dp.getHeight();
			Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			options.inJustDecodeBounds = true;// 获取图片高度、宽度信息
			BitmapFactory.decodeFile(fileName, options);
			// Each ratio uses integer division before being widened to float. A 3000x2000 image on
			// a 1080x1920 screen gives 3000/1080 = 2 and 2000/1920 = 1, and the larger value, 2,
			// selects inSampleSize 2. An image smaller than the screen on both sides gives rate 0
			// and is decoded at full size.
			float rate = (options.outWidth / screenWidth) > (options.outHeight / screenHeight) ? (options.outWidth / screenWidth)
					: (options.outHeight / screenHeight);
			// Thresholds are tested from largest down and the first match wins, so a rate of 5
			// skips 8 and 6 and gets 4.
			if (rate >= 8.f) {
				options.inSampleSize = 8;
			} else if (rate >= 6.f) {
				options.inSampleSize = 6;
			} else if (rate >= 4.f) {
				options.inSampleSize = 4;
			} else if (rate >= 2.f) {
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 1;
			}
			// Clearing the bounds-only flag makes the next call return pixels, decoded with the
			// sample size chosen above.
			options.inJustDecodeBounds = false; // 使用缩放比解码图片
			options.inPurgeable = true;
			options.inTempStorage = new byte[32 * 1024];
			// After this decode, outWidth and outHeight hold the sampled output size, so the
			// scaled copy below has the same size as bmp.
			Bitmap bmp = BitmapFactory.decodeFile(fileName, options);
			// 按需求调整大小
			Bitmap output = Bitmap.createScaledBitmap(bmp, options.outWidth,
					options.outHeight, true);
			// 回收原图
			if (bmp.hashCode() != output.hashCode()) {
				// createScaledBitmap can hand back the source object itself. The original is
				// recycled only when a distinct bitmap came back, because recycling a shared one
				// would also empty the returned bitmap.
				bmp.recycle();
			}
			return output;
		} catch (Exception e) {
			// Any exception is printed and turned into a null result.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按照屏幕尺寸高效加载图片
	 * 
	 * @param context
	 * @param resourceId
	 * @param config
	 *            指定解码器，ARGB_8888, RGB_565, ALPHA_8, ARGB_4444, RGBA_F16
	 * @return 解码后的位图
	 */
	public static Bitmap decodeResource(Context context, int resourceId,
			Config config) {
		// Zero and negative IDs return null without touching the display or resources.
		if (resourceId <= 0) {
			return null;
		}
		try {
			Display dp = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int screenWidth = dp.getWidth();// 获取当前屏幕的分辨率
			int screenHeight = dp.getHeight();
			Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			options.inJustDecodeBounds = true;// 获取图片高度、宽度信息
			BitmapFactory.decodeResource(context.getResources(), resourceId,
					options);
			float rate = (options.outWidth / screenWidth) > (options.outHeight / screenHeight) ? (options.outWidth / screenWidth)
					: (options.outHeight / screenHeight);
			if (rate >= 8.f) {
				options.inSampleSize = 8;
			} else if (rate >= 6.f) {
				options.inSampleSize = 6;
			} else if (rate >= 4.f) {
				options.inSampleSize = 4;
			} else if (rate >= 2.f) {
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 1;
			}
			options.inJustDecodeBounds = false; // 使用缩放比解码图片
			options.inPurgeable = true;
			options.inTempStorage = new byte[32 * 1024];
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					resourceId, options);
			// 按需求调整大小
			Bitmap output = Bitmap.createScaledBitmap(bmp, options.outWidth,
					options.outHeight, true);
			// 回收原图
			if (bmp.hashCode() != output.hashCode()) {
				bmp.recycle();
			}
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按照屏幕尺寸高效加载图片
	 * 
	 * @param context
	 * @param inputStream
	 * @param config
	 *            指定解码器，ARGB_8888, RGB_565, ALPHA_8, ARGB_4444, RGBA_F16
	 * @return 解码后的位图
	 */
	public static Bitmap decodeStream(Context context,
			FileInputStream inputStream, Config config) {
		try {
			// A stream with no bytes available returns null before any decoding.
			if (inputStream.available() <= 0
					|| (inputStream.toString().length()) <= 0) {
				return null;
			}
			Display dp = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int screenWidth = dp.getWidth();// 获取当前屏幕的分辨率
			int screenHeight = dp.getHeight();
			Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			options.inJustDecodeBounds = true;// 获取图片高度、宽度信息
			// The bounds pass consumes bytes from the stream, so the channel position is recorded
			// here and restored before the full decode, letting both passes read the same image
			// data.
			long startPosition = inputStream.getChannel().position();
			BitmapFactory.decodeStream(inputStream, null, options);
			float rate = (options.outWidth / screenWidth) > (options.outHeight / screenHeight) ? (options.outWidth / screenWidth)
					: (options.outHeight / screenHeight);
			if (rate >= 8.f) {
				options.inSampleSize = 8;
			} else if (rate >= 6.f) {
				options.inSampleSize = 6;
			} else if (rate >= 4.f) {
				options.inSampleSize = 4;
			} else if (rate >= 2.f) {
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 1;
			}
			options.inJustDecodeBounds = false; // 使用缩放比解码图片
			options.inPurgeable = true;
			options.inTempStorage = new byte[32 * 1024];
			// 回到流的起始位置后再次解码
			inputStream.getChannel().position(startPosition);
			Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
			// 按需求调整大小
			Bitmap output = Bitmap.createScaledBitmap(bmp, options.outWidth,
					options.outHeight, true);
			// 回收原图
			if (bmp.hashCode() != output.hashCode()) {
				bmp.recycle();
			}
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从网络请求图片
	 * 
	 * @param httpPageUrl
	 * @return 获取到的位图
	 */
	public static Bitmap downloadBitmap(String httpPageUrl) {
		Bitmap decodedMap = null;
		HttpURLConnection connection = null;
		BufferedInputStream inputStream = null;
		try {
			connection = (HttpURLConnection) new URL(httpPageUrl)
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			inputStream = new BufferedInputStream(connection.getInputStream());
			// Decodes the whole response at full size, with no sampling against the screen.
			decodedMap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream and connection on success and failure alike;
			// an error while closing is ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return decodedMap;
	}

}
