/*
 * Wraps an input stream and adds each byte that read or skip passes through to a running count,
 * then gives the count and the fixed total to the monitor after each call that moved data. mark
 * saves the count and reset restores it, so a rewound stream reports the lower figure again.
 */
package com.velreza.handyman.utl.progress;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reports the number of bytes read so far, against an expected total, to a
 * ProgressMonitor.
 */
public class ProgressInputStream extends FilterInputStream {

	/**
	 * When null, bytes are still counted but nothing is reported.
	 */
	private final ProgressMonitor monitor;
	private final String title;
	private final String text;
	private final long totalSize;
	private long bytesRead;
	private long mark;

	public ProgressInputStream(InputStream source, ProgressMonitor monitor, String title, String text, long totalSize) {
		super(source);
		this.monitor = monitor;
		this.title = title;
		this.text = text;
		this.totalSize = totalSize;
	}

	@Override
	public int read() throws IOException {
		int result = super.read();
		// End of stream (-1) is not counted and causes no callback.
		if (result >= 0) {
			progress(1);
		}
		return result;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int count = super.read(buffer, offset, length);
		if (count > 0) {
			progress(count);
		}
		return count;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		if (skipped > 0) {
			progress(skipped);
		}
		return skipped;
	}

	@Override
	public synchronized void mark(int readLimit) {
		super.mark(readLimit);
		mark = bytesRead;
	}

	@Override
	public synchronized void reset() throws IOException {
		// Runs first, so if the wrapped stream cannot reset and throws, the count stays as it was.
		// After reading 100 bytes, marking and reading 50 more, reset takes 150 back to 100.
		super.reset();
		bytesRead = mark;
		// Adds nothing, only reports the restored count.
		progress(0);
	}

	private void progress(long count) {
		bytesRead += count;
		if (monitor != null) {
			monitor.onProgressChanged(title, text, bytesRead, totalSize);
		}
	}

	public long getBytesRead() {
		return bytesRead;
	}
}
