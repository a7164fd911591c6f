/*
 * An ImageView that plays an animated GIF taken from a raw resource, a stream, a URL, a byte array
 * or a file path. Each source is handed to a GifDecoder, which is started and then calls back into
 * parseOk; depending on animationType, parseOk either shows a single image or starts a DrawThread
 * that steps through the decoder's frames. Frames reach the screen only through redrawHandler,
 * which draws currentImage into this view or, if set, as the background of backView. currentImage,
 * isRun, pause and gifDecoder are shared between the caller's thread, the decoder callback and
 * DrawThread. Playback starts paused, so showAnimation must be called before frames advance;
 * destroy, run on detach when autoDestroy is set, frees the decoder.
 */
package com.mivedor.hotplace.core.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MyGifView extends ImageView implements GifAction {


	private GifDecoder gifDecoder = null;
	private Bitmap currentImage = null;

	/**
	 * True from the moment the decoder is started until destroy or a playback error; while true, a
	 * new source is not loaded and only resumes playback.
	 */
	private boolean isRun = false;
	/**
	 * Starts true, so DrawThread polls every 50 ms without advancing until showAnimation clears
	 * it.
	 */
	private boolean pause = true;
	private DrawThread drawThread = null;
	private Context ctx = null;
	private View backView = null;
	private boolean autoDestroy = true;//View销毁时 立刻销毁
	private GifImageType animationType = GifImageType.SYNC_DECODER;

	public MyGifView(Context context) {
		super(context);
		ctx = context;
	}

	public MyGifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
	}

	/**
	 * A recycled bitmap is not set, but the view is still invalidated.
	 */
	private void drawImage() {
		if (!currentImage.isRecycled()) {
			setImageBitmap(currentImage);
		}
		this.invalidate();
	}

	String receive;
	
	
	/**
	 * Any failure is caught and logged, so callers get null instead of an exception and must check
	 * for it.
	 */
	private InputStream fetch(String urlString) throws MalformedURLException,
			IOException {

		try {
			URL url = new URL(urlString);
			URLConnection connection;
			connection = url.openConnection();
			connection.connect();
			return new BufferedInputStream(connection.getInputStream());
		} catch (Exception e) {
			new StringBuilder().append("Oh noooz an error... url: ").append(
					urlString);
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * A Handler built without a Looper is bound to the thread that creates the view, so all
	 * drawing happens there rather than on DrawThread.
	 */
	private Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				if (backView != null) {
					backView.setBackgroundDrawable(new BitmapDrawable(currentImage));
				}
				else {
					drawImage();
				}
			} catch (Exception e) {
				e.toString();
			}
		}
	};

	private void reDraw() {
		if (redrawHandler != null) {
			Message msg = redrawHandler.obtainMessage();
			redrawHandler.sendMessage(msg);
		}
	}

	/**
	 * If a GIF is already running, the new stream is closed unread and playback just resumes;
	 * otherwise the decoder gets the stream and is started, and a start that throws
	 * IllegalThreadStateException leaves isRun false.
	 */
	private void setGifDecoderImage(InputStream is) {
		if (gifDecoder == null) {
			gifDecoder = new GifDecoder(this,ctx);
		}
		if (isRun) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			showAnimation();
		} else {
			try {
				gifDecoder.setGifImage(is);
				isRun = true;
				gifDecoder.start();
			} catch (IllegalThreadStateException e){
				isRun = false;
				e.printStackTrace();
			}
		}
	}


	/**
	 * Same flow as the stream version, with no stream to close.
	 */
	private void setGifDecoderImage(byte[] gif) {
		if (gifDecoder == null) {
			gifDecoder = new GifDecoder(this,ctx);
		}
		if (isRun) {
			showAnimation();
		} else {
			try {
				gifDecoder.setGifImage(gif);
				isRun = true;
				gifDecoder.start();
			} catch (IllegalThreadStateException e){
				isRun = false;
				e.printStackTrace();			
			}
		}
	}


	/**
	 * Clearing isRun makes DrawThread's loop end at its next check; nulling drawThread lets the
	 * next parse start a fresh one.
	 */
	public synchronized void destroy() {

		if (gifDecoder == null) {return;}
		isRun = false;
		gifDecoder.free();
		gifDecoder = null;
		drawThread = null;
		setImageDrawable(null);
		System.gc();
	}

	public boolean isRunning() {
		return isRun;
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		if (autoDestroy) {
			this.destroy();
		}
	}

	/**
	 * No view state is saved, and the decoder's frames are freed when it is not playing.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {

		super.onSaveInstanceState();
		// Frames are freed only when nothing is playing.
		if (gifDecoder != null && !isRun) {
			gifDecoder.free();
		}
		return null;
	}

	private class DrawThread extends Thread {
		public void run() {

			if (gifDecoder == null) {
				return;
			}
			try {
				while (isRun) {

					// A single-frame GIF is drawn once, the decoder's frames are freed, and the
					// thread ends.
					if (gifDecoder.getFrameCount() == 1) {
						 GifFrame frame = gifDecoder.next();
						 currentImage = frame.image;
						 gifDecoder.free();
						 reDraw();
						 break;
					}

					
					if (!pause) {
						GifFrame frame = gifDecoder.next();
						if (frame != null) {
							// A frame carries either a bitmap or a file path that is decoded here.
							if (frame.image != null) { //computer
								currentImage = frame.image;	
							}else{ //device
								String filepath = frame.imageName;			 
								if (filepath != null) {
								 currentImage = BitmapFactory.decodeFile(filepath);
								}
							}						
							long sp = frame.delay;

							if (redrawHandler != null) {
								reDraw();
								// The frame's delay is slept as milliseconds after posting the
								// redraw, which sets the playback speed.
								SystemClock.sleep(sp);
							} else {
								break;
							}
						} else {
							SystemClock.sleep(50);
						}
					} else {
							SystemClock.sleep(50);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isRun = false;
			}
		}
	}

	/**
	 * Ignores failed parses and calls after destroy. SYNC_DECODER shows frame 1 at once, redraws
	 * on -1 and starts one DrawThread on any other index, so playback begins while decoding goes
	 * on; COVER shows frame 1 and starts the thread only at -1 when there is more than one frame;
	 * WAIT_FINISH acts only at -1.
	 */
	@Override
	public void parseOk(boolean parseStatus, int frameIndex) {
 
		if (parseStatus) {
			if (gifDecoder != null) {
				switch (animationType) {
				case SYNC_DECODER:
					if (frameIndex == 1) {
						currentImage = gifDecoder.getImage();
						reDraw();

					} else if (frameIndex == -1) {
						reDraw();
					} else {
						if (drawThread == null) {
							drawThread = new DrawThread();
							drawThread.start();
						}
					}
					break;
				case COVER:
					if (frameIndex == 1) {
						currentImage = gifDecoder.getImage();
						reDraw();

					} else if (frameIndex == -1) {
						if (gifDecoder.getFrameCount() > 1) {
							if (drawThread == null) {
								drawThread = new DrawThread();
								drawThread.start();
							}
						} else {
							reDraw();
						}
					}
					break;
				case WAIT_FINISH:
					if (frameIndex == -1) {
						if (gifDecoder.getFrameCount() > 1) {
							 // Not stored in drawThread, so the single-thread guard used by the
							 // other modes does not apply here.
							 DrawThread thread = new DrawThread();
						     thread.start();
						} else {
							currentImage = gifDecoder.getImage();
							reDraw();
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * 设置GIF的背景
	 * @param view
	 */
	public void setAsBackground(View view) {

		this.backView = view;
	}

	/**
	 * 释放资源
	 * @param autoClear
	 */
	public void setAutoDestroy(boolean autoClear) {

		this.autoDestroy = autoClear;
	}
	
	/**
	 * 设置GIF图片源
	 * @param resId Resource gif支持
	 */
	public void setGifImage(int resId) {

		InputStream is = getResources().openRawResource(resId);
		setGifDecoderImage(is);
	}

	/**
	 * 设置GIF图片源
	 * @param is
	 */
	public synchronized void setGifImage(InputStream is) {

		setGifDecoderImage(is);
	}

	/**
	 * 设置GIF图片源
	 * @param urlString url
	 */
	public void setGifImage(String urlString) {

		// The download runs on an AsyncTask, which passes the stream to setGifImage from its
		// background thread.
		new GifDownloaderTask().execute(urlString);

	}

	/**
	 *  设置GIF图片源
	 * @param b
	 */
	public void setGifImage(byte[] b) {

		setGifDecoderImage(b);
	}

	/**
	 * 设置GIF图片源
	 * @param filename 设备路径
	 */
	public void setGifImageFromDevice(String filename) {
		try {
			FileInputStream is = new FileInputStream(filename);
			setGifDecoderImage(is);
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置GIF的播放类型
	 * @param type
	 */ 
	public void setGifImageType(final GifImageType type) {
		// Ignored once a decoder exists, because the type must be fixed before parsing begins.
		if (gifDecoder == null) {
			animationType = type;
		}
	}

	/**
	 * 显示 gif动画
	 */
	public void showAnimation() {
		showAnimation(null);
	}

	/**
	 * 显示 gif动画，url不为空时加载该url
	 */
	public void showAnimation(String url) {
		if (pause) { pause = false; }
		// Keeps the last URL passed, including null.
		receive = url;
		if (url != null) {
			setGifImage(url);
		}
	}

	/**
	 * Pausing stops DrawThread from advancing; the decoder's current image is then shown as a
	 * still cover.
	 */
	public void showCover() {
		if (gifDecoder == null) {
			return;
		}
		pause = true;
		currentImage = gifDecoder.getImage();
		reDraw();
	}

	class GifDownloaderTask extends AsyncTask<String, Void, InputStream> {
		private String url;
		
		public GifDownloaderTask() {
		}

		protected InputStream doInBackground(String... urls) {
			
			url = urls[0];
			InputStream str = null;

			try {
				str = fetch(url);
				if (str != null) {
					// Wrapped so that skip keeps going across partial skips from the network
					// stream.
					FlushedInputStream fis = new FlushedInputStream(str);
					setGifImage(fis);
				}

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
			
			// The stream is consumed inside doInBackground, so the result is always null and
			// onPostExecute has nothing to do.
			return null;
		}

		@Override
		protected void onPostExecute(InputStream result) {
		
		}
	}

	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		/**
		 * Repeats the underlying skip until n bytes are skipped or it returns 0; for n = 1000 with
		 * skips of 400 then 600 it returns 1000, with 400 then 0 it returns 400.
		 */
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					break;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}


	/**
	 * Each mode carries an int code from 0 to 2; parseOk switches on the constant itself.
	 */
	public enum GifImageType {
		WAIT_FINISH(0), SYNC_DECODER(1), COVER(2);

		GifImageType(int i) {
			nativeInt = i;
		}

		final int nativeInt;
	}
}
