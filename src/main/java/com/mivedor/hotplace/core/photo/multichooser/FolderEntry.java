/*
 * Holds one image folder's id, display name, thumbnail path and file count; equality and hash use
 * only the id, so contains checks treat rows from the same folder as one entry.
 */
package com.mivedor.hotplace.core.photo.multichooser;

public class FolderEntry {
	public int bucketId;
	public String bucketName;
	public String bucketUrl = null;
	public int fileCnt;

	public FolderEntry(int bucketId, String bucketName, String bucketUrl) {
		this.bucketId = bucketId;
		// A null name becomes an empty string, so later concatenation and equals calls on
		// bucketName don't fail.
		this.bucketName = FolderEntry.ensureNotNull(bucketName);
		this.bucketUrl = "file://" + bucketUrl;
	}

	public static String ensureNotNull(String value) {
		return value == null ? "" : value;
	}
	
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof FolderEntry)) {
			return false;
		}
		
		FolderEntry other = (FolderEntry)o;
		return (this.bucketId == other.bucketId);
	}

	@Override
	public int hashCode() {
		return bucketId;
	}
}
