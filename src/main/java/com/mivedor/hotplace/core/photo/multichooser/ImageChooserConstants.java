package com.mivedor.hotplace.core.photo.multichooser;

import java.io.File;

/**
 * Shared settings and counters of the album and multi-select screens.
 */
public class ImageChooserConstants {
	/** Name of the entry that lists the latest photos in the album list. */
	public static String folderName = "Recent";
	/** How many images are chosen in the grid at the moment. */
	public static int SELECTED_MEDIA_COUNT = 0;
	/** How many images may be chosen at once. */
	public static int MAX_MEDIA_LIMIT = 10;
	/** Largest size of one chosen image, in megabytes. */
	public static int SELECTED_IMAGE_SIZE_IN_MB = 20;

	/**
	 * Returns 0 when the file is within the size limit, otherwise the limit in megabytes. Videos
	 * use the same limit as images.
	 */
	public static int ChekcMediaFileSize(File file, boolean isVideo) {
		long limit = SELECTED_IMAGE_SIZE_IN_MB * 1024L * 1024L;
		if (file.length() > limit) {
			return SELECTED_IMAGE_SIZE_IN_MB;
		}
		return 0;
	}
}
