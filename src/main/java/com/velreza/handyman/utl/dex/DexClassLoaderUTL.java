package com.velreza.handyman.utl.dex;

import android.content.Context;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.utl.FileUTL;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for DexClassLoader usage
 */
public class DexClassLoaderUTL {

	public enum Library {

		ITEXT("itextg_dex.jar"),

		MAIL("mail_dex.jar");

		private String name;

		Library(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

	}

	/**
	 * Hash map of prepared dex libraries
	 */
	private static Map<Library, Boolean> dexLibraries = Collections.synchronizedMap(new HashMap<>());

	/**
	 * Remove dex library files from internal storage and mark all libraries
	 * as not prepared
	 */
	public static void removeDexLibraries() {
		for (Library library : Library.values()) {
			File dexInternalStoragePath = getDexFile(library);
			if (dexInternalStoragePath.exists()) {
				dexInternalStoragePath.delete();
			}
			// Resetting the flag makes the next getDexClassLoader call copy the jar from the
			// assets again.
			dexLibraries.put(library, false);
		}
	}

	/**
	 * Get dex library {@link File}
	 * 
	 * @param library
	 *            {@link Library}
	 * @return library file in the app's "dex" directory
	 */
	private static File getDexFile(Library library) {
		Context context = HandymanApplication.getContext();
		return new File(context.getDir("dex", Context.MODE_PRIVATE), library.getName());
	}

	/**
	 * Get dex out folder
	 * 
	 * @return the app's "outdex" directory
	 */
	private static File getDexOutFolder() {
		return HandymanApplication.getContext().getDir("outdex", Context.MODE_PRIVATE);
	}

	/**
	 * Check is specified library already in internal storage
	 * 
	 * @param library
	 *            {@link Library}
	 * @return true if it's in internal storage, false otherwise
	 */
	private static boolean isDexLibraryExists(Library library) {
		Boolean inStorage = dexLibraries.get(library);
		// A library with no entry counts as not prepared.
		return inStorage == null ? false : inStorage;
	}

	/**
	 * Get {@link DexClassLoader} for specified library
	 * 
	 * @param library
	 *            {@link Library}, cannot be null. If the library is not
	 *            prepared yet, it is copied from the assets first; to
	 *            overwrite it call
	 *            {@link DexClassLoaderUTL#removeDexLibraries() removeDexLibraries}
	 * @return {@link DexClassLoader}
	 */
	public static DexClassLoader getDexClassLoader(Library library) {

		if (library == null) {
			throw new IllegalArgumentException("Library cannot be null");
		}

		File dexInternalStoragePath;
		Context context;
		DexClassLoader classloader;

		// Only the in-memory flag is consulted. A file already present on disk is overwritten when
		// the flag is unset.
		if (!isDexLibraryExists(library)) {
			dexInternalStoragePath = prepareDex(library);
		} else {
			dexInternalStoragePath = getDexFile(library);
		}
		context = HandymanApplication.getContext();
		// Optimized output goes to "outdex". There is no native library path, and the app class
		// loader is the parent.
		classloader = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(),
				getDexOutFolder().getAbsolutePath(), null, context.getClassLoader());
		return classloader;
	}

	/**
	 * Prepare dex library: copy it from the assets into the app's dex directory
	 * 
	 * @param library
	 *            {@link Library}
	 * @return library file
	 */
	private static File prepareDex(Library library) {
		// Getting the dex file pointer
		File dexInternalStoragePath = getDexFile(library);

		LoggerUTL.d(DexClassLoaderUTL.class, "Prepare dex libraries");
		Context context = HandymanApplication.getContext();
		try {
			// Copy the dex from the assets to the app's dex directory
			InputStream is = new BufferedInputStream(context.getAssets().open(library.getName()));
			OutputStream os = new FileOutputStream(dexInternalStoragePath);
			FileUTL.copyStream(is, os);
			// The flag is set only after the copy returns.
			dexLibraries.put(library, true);
		} catch (IOException e) {
			LoggerUTL.e(DexClassLoaderUTL.class, "Cannot create dex libraries", e);
			// On failure the partial file is removed and the error is thrown, so no loader is
			// built on it. The next call tries the copy again.
			dexLibraries.put(library, false);
			dexInternalStoragePath.delete();
			throw new IllegalStateException("Cannot create dex libraries", e);
		}

		return dexInternalStoragePath;
	}

}
