/*
 * Opens a file as a stream that reports read progress to a ProgressMonitor under a given title and
 * text, passing the stream, monitor, labels and a total size to the ProgressInputStream
 * superclass.
 */
package com.velreza.handyman.utl.progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reading a file updating a ProgressMonitor. Constructors without total file size use File.length();
 * 
 */
public class ProgressFileInputStream extends ProgressInputStream {

	/**
	 * new FileInputStream(file) is evaluated before file.length(), so a missing file throws
	 * FileNotFoundException before any length is taken.
	 */
	public ProgressFileInputStream(File file, ProgressMonitor monitor, String title, String text) throws FileNotFoundException {
		super(new FileInputStream(file), monitor, title, text, file.length());
	}
	
	public ProgressFileInputStream(FileInputStream source, ProgressMonitor monitor, String title, String text, long totalSize) {
		super(source, monitor, title, text, totalSize);
	}
	
	public ProgressFileInputStream(String file, ProgressMonitor monitor, String title, String text) throws FileNotFoundException {
		this(new File(file), monitor, title, text); 
	}

}
