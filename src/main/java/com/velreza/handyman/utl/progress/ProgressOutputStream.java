package com.velreza.handyman.utl.progress;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that reports the number of bytes written so far, against an expected total,
 * to a ProgressMonitor.
 */
public class ProgressOutputStream extends FilterOutputStream {

	private final ProgressMonitor monitor;
	private final String title;
	private final String text;
	private final long totalSize;
	private long bytesWritten;

	public ProgressOutputStream(OutputStream target, ProgressMonitor monitor, String title, String text, long totalSize) {
		super(target);
		this.monitor = monitor;
		this.title = title;
		this.text = text;
		this.totalSize = totalSize;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		progress(1);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		// Written in one call to the target rather than byte by byte as FilterOutputStream does.
		out.write(buffer, offset, length);
		progress(length);
	}

	private void progress(long count) {
		bytesWritten += count;
		if (monitor != null) {
			monitor.onProgressChanged(title, text, bytesWritten, totalSize);
		}
	}

	public long getBytesWritten() {
		return bytesWritten;
	}
}
