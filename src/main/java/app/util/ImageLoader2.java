/*
 * Loads bitmaps on a shared thread pool, either over HTTP from a URL or from a local file, and
 * reports each finished request to the registered listeners. A caller builds an ImageRequest and
 * passes it to loadFromNetwork or loadFromFile. The task writes the bitmap and the failed and
 * outOfMemory flags back into that same object, then hands it to every listener. A synchronized
 * set of in-flight keys (URLs or file paths) makes a task return at once if another task is
 * already loading the same key.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader2 {
	/**
	 * Carries both the input (url, filePath, tile coordinates, tileType, notifyListeners) and the
	 * result (bitmap, failed, outOfMemory); listeners receive the very object the caller
	 * submitted.
	 */
	public class ImageRequest {
		public ImageRequest(final String url, final Bitmap bitmap, final int column, final int row, final int zoom, final TileSource source, final int sequence) {
			this.url = url;
			this.bitmap = bitmap;
			this.column = column;
			this.row = row;
			this.zoom = zoom;
			this.source = source;
			this.sequence = sequence;
		}

		/**
		 * Non-tile requests get -1 coordinates. For an hd_tile URL with tileType 0, -1 % 3 is -1
		 * in Java, so neither row branch rewrites the host.
		 */
		public ImageRequest(final String url, final Bitmap bitmap, final TileSource source, final int sequence) {
			this.url = url;
			this.bitmap = bitmap;
			this.column = -1;
			this.row = -1;
			this.zoom = -1;
			this.source = source;
			this.sequence = sequence;
		}

		public Bitmap bitmap;
		public final String url;
		public final int column;
		public final int row;
		public final int zoom;
		public final TileSource source;
		public final int sequence;
		/**
		 * The network task clears this on a successful decode; the file task only ever sets it.
		 */
		public boolean failed = false;
		public boolean outOfMemory = false;
		/**
		 * Only read for URLs containing hd_tile, where it picks which tile host is fetched.
		 */
		public int tileType = 0;

		public String filePath = "";

		/**
		 * When false, the task finishes silently and the caller must inspect the request itself.
		 */
		public boolean notifyListeners = true;

		public void setFailed(final boolean failed) {
			this.failed = failed;

		}

	}
	public interface LoadListener {
		public void onImageLoaded(ImageRequest request);
	}
	public static final int MAX_POOL_SIZE = 18;
	public static final int KEEP_ALIVE_SECONDS = 25;
	private ThreadPoolExecutor executor = null;

	/**
	 * Callbacks iterate over a copy, so a listener may add or remove listeners during
	 * onImageLoaded.
	 */
	private List<LoadListener> listeners = Collections.synchronizedList(new ArrayList<LoadListener>());
	private Set<String> loadingKeys = null;

	/**
	 * Core threads equal the processor count and the queue is unbounded, so extra tasks wait in
	 * the queue. CallerRunsPolicy runs a rejected task on the submitting thread, or discards it
	 * once the executor is shut down.
	 */
	public ImageLoader2() {
		if (executor == null) {
			executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
					TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());

		loadingKeys = Collections.synchronizedSet(new HashSet<String>());
	}

	public ImageLoader2(final int poolSize) {
		if (executor == null) {
			executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), poolSize, KEEP_ALIVE_SECONDS,
					TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());

		loadingKeys = Collections.synchronizedSet(new HashSet<String>());
	}

	public void addListener(final LoadListener listener) {
		listeners.add(listener);
	}

	/**
	 * isLoading only sees tasks already running, so the same URL can be queued twice; the later
	 * task returns early only if the first is still running. Exceptions from execute are swallowed
	 * and no listener is called.
	 */
	public void loadFromNetwork(final ImageRequest request) {
		if (request.url == null) {
			return;
		}
		try {
			if (!isLoading(request.url)) {
				executor.execute(new NetworkLoadTask(request));
			}
		} catch (final Exception e) {
		}
	}

	public List<LoadListener> getListeners() {
		return listeners;
	}

	/**
	 * getTaskCount is the approximate total of tasks ever scheduled, completed ones included, cast
	 * to int.
	 */
	public int getPendingCount() {
		return (int) executor.getTaskCount();
	}

	/**
	 * Queued tasks do not count, only ones between adding and removing their key.
	 */
	public boolean hasLoadingTasks() {
		return !loadingKeys.isEmpty();
	}

	public boolean isLoading(final String url) {
		return loadingKeys.contains(url);
	}

	/**
	 * Drops waiting tasks unrun; their requests never reach listeners. Running tasks continue.
	 */
	public void clearQueue() {
		while (executor.getQueue().isEmpty() == false) {
			executor.getQueue().poll(); // Remove (and get) the head of this
									// queue.
		}

	}

	public void removeListener(final LoadListener listener) {
		if (listeners.size() > 0) {
			listeners.remove(listener);
		}
	}

	public void loadFromFile(final ImageRequest request) {
		if (request.filePath == null) {
			return;
		}
		try {
			if (!isLoading(request.filePath)) {
				executor.execute(new FileLoadTask(request));
			}
		} catch (final Exception ex) {
		}
	}

	/**
	 * Already-queued tasks still run; later submissions are discarded by CallerRunsPolicy.
	 */
	public void shutdown() {
		executor.shutdown();
	}

	private class FileLoadTask implements Runnable, Comparable<FileLoadTask> {
		private ImageRequest request;

		private FileLoadTask(final ImageRequest request) {
			this.request = request;
		}

		@Override
		public int compareTo(final FileLoadTask o) {
			return 0;
		}

		@Override
		public void run() {
			if (request == null || request.filePath == null) {
				return;
			} else if (loadingKeys.contains(request.filePath)) {
				return;
			}

			// The path stays marked until the finally below removes it, even if decoding throws.
			loadingKeys.add(request.filePath);
			try {
				try {
					final File f = new File(request.filePath);
					final FileInputStream fileStream = new FileInputStream(f);
					try {
						// decodeStream returns null for data it cannot decode, and that null is
						// stored as the result.
						request.bitmap = BitmapFactory.decodeStream(fileStream);
					} finally {
						fileStream.close();
					}
				} catch (final OutOfMemoryError o) {
					request.setFailed(true);
					request.outOfMemory = true;
				} catch (final IOException e) {
					request.setFailed(true);
				} catch (final Exception e) {
					request.setFailed(true);
				}
			} finally {
				// Removed before notifying, so a listener can resubmit the same path straight
				// away.
				loadingKeys.remove(request.filePath);
			}
			// Callbacks run on the pool thread, or on the caller's thread when CallerRunsPolicy
			// applies.
			if (request.notifyListeners) {
				for (final LoadListener currentListener : new ArrayList<LoadListener>(listeners)) {
					currentListener.onImageLoaded(request);
				}
			}
		}
	}

	// Skips the full count, reading single bytes where the wrapped stream skips nothing.
	static class SkipSafeInputStream extends FilterInputStream {
		public SkipSafeInputStream(final InputStream in) {
			super(in);
		}

		/**
		 * Loops until n bytes are gone or the stream ends. Example: n = 10, in.skip returns 4,
		 * then 0; read() consumes one byte, so k = 5, and looping continues toward 10.
		 */
		@Override
		public long skip(final long n) throws IOException {
			long k = 0;
			long m;
			while (k < n) {
				m = in.skip(n - k);
				if (m == 0) {
					// A -1 from read() means end of stream; the bytes skipped so far are returned.
					if (read() < 0) {
						break;
					} else {
						m = 1;
					}
				}
				k += m;
			}
			return k;
		}
	}
	private class NetworkLoadTask implements Runnable, Comparable<NetworkLoadTask> {

		private ImageRequest request = null;

		private NetworkLoadTask(final ImageRequest request) {
			if (request != null) {
				this.request = request;
			}
		}

		@Override
		public int compareTo(final NetworkLoadTask arg0) {
			return 0;
		}

		@Override
		public void run() {
			if (request == null || request.url == null) {
				return;
			}
			if (loadingKeys.contains(request.url)) {
				return;
			}
			loadingKeys.add(request.url);
			// Only the fetched address is rewritten; request.url stays the key, so removal in the
			// finally matches.
			String currentUrl = request.url;

			// High-definition tiles: swap the tile server name according to the tile type.
			if (currentUrl.indexOf("hd_tile") > -1) {
				// Type 0 spreads rows over hosts by row % 3: row 9 gives 0 and topopentile2, row 7
				// gives 1 and topopentile3, row 8 gives 2 and leaves topopentile1.
				switch (request.tileType) {
					case 0:
						if (request.row % 3 == 0) {
							currentUrl = currentUrl.replace("topopentile1", "topopentile2");
						} else if (request.row % 3 == 1) {
							currentUrl = currentUrl.replace("topopentile1", "topopentile3");
						}
						break;
					case 1:
						currentUrl = currentUrl.replace("topopentile1", "topopentile1");
						break;
					case 2:
						currentUrl = currentUrl.replace("topopentile1", "topopentile2");
						break;
					default:
						currentUrl = currentUrl.replace("topopentile1", "topopentile3");
						break;
				}
			}

			HttpURLConnection connection = null;
			InputStream input = null;

			try {
				connection = (HttpURLConnection) new URL(currentUrl).openConnection();
				// Connect and read timeouts are 10000 ms. Expiry arrives as SocketTimeoutException.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				// Any non-200 status fails the request and discards a bitmap the caller supplied.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					request.setFailed(true);
					request.bitmap = null;
				} else {
					input = connection.getInputStream();
					if (input == null) {
						request.setFailed(true);
					} else {
						try {
							input = connection.getInputStream();
							final BitmapFactory.Options options = new BitmapFactory.Options();
							// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							// The wrapper lets the decoder skip bytes fully on network streams
							// whose skip can return 0 before the end.
							final Bitmap bitmap = BitmapFactory.decodeStream(new SkipSafeInputStream(input), null,
									options);
							if (bitmap != null) {
								request.bitmap = bitmap;
								// Clearing the flag lets a previously failed request object be
								// resubmitted.
								request.setFailed(false);
							} else {
								request.setFailed(true);
							}
						} finally {
							if (input != null) {
								input.close();
							}
						}
					}
				}
			} catch (final IllegalStateException e) {
				request.setFailed(true);
			} catch (final SocketTimeoutException e) {
				request.setFailed(true);
			} catch (final UnknownHostException e) {
				request.setFailed(true);
			} catch (final MalformedURLException e) {
				request.setFailed(true);
			} catch (final UnsupportedEncodingException e) {
				request.setFailed(true);
			} catch (final IOException e) {
				request.setFailed(true);
			} catch (final OutOfMemoryError e) {
				// OutOfMemoryError is an Error, not an Exception, so only this catch flags it.
				request.setFailed(true);
				request.outOfMemory = true;
			} catch (final Exception e) {
				request.setFailed(true);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				// Runs after every fetch attempt, so the URL can be requested again whatever the
				// outcome.
				if (loadingKeys.size() > 0) {
					loadingKeys.remove(request.url);
				}
				// Being in the finally, listeners hear about failures as well as successes.
				if (request.notifyListeners) {
					for (final LoadListener currentListener : new ArrayList<LoadListener>(listeners)) {
						currentListener.onImageLoaded(request);
					}
				}
			}
		}
	}
	/**
	 * conversionPath becomes url, so loadFromNetwork fetches conversionPath; tileSource and index
	 * repeat source and sequence.
	 */
	public class FileImageRequest extends ImageRequest {
		public FileImageRequest(final File file, final String conversionPath, final Bitmap bitmap, final String cachePath, final TileSource source,
				final int column, final int row, final int zoom,
				final int sequence) {
			super(conversionPath, bitmap, column, row, zoom, source, sequence);
			this.file = file;
			this.tileSource = source;
			this.cacheKey = cachePath;
			this.index = sequence;
		}

		public final File file;
		public final TileSource tileSource;
		public final String cacheKey;
		public final int index;
	}
}
