package com.velreza.handyman.utl;

import android.net.Uri;

/**
 * What FileUTL.getFileInfo finds out about a file or content URI.
 */
public class FileInfoUTL {

	private Uri uri;
	/** true for a file:// URI read from disk, false for one answered by a content provider */
	private boolean fileScheme;
	/** the file name without extension */
	private String name;
	/** the file name with extension */
	private String fullName;
	/** the lower-case extension, or null */
	private String extension;
	private String mimeType;
	/** the size in bytes, -1 when unknown */
	private long size = -1;

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public boolean isFileScheme() {
		return fileScheme;
	}

	public void setFileScheme(boolean fileScheme) {
		this.fileScheme = fileScheme;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
