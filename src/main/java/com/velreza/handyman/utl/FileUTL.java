/*
 * Manages the app's working files. It picks temporary file locations in external app storage when
 * media is mounted and in private app directories otherwise, writes byte arrays and streams to
 * files with an optional MD5 digest, zips folder trees, extracts one archive entry, and reports
 * storage space. For a file or content URI it reads the metadata and copies the content into a
 * uniquely named temp file. Content-URI copies run in a background task with a progress dialog and
 * report back through FileCreationListener. copyStream and the helpers built on it close both
 * streams they are given, so callers must not reuse them afterwards.
 */
package com.velreza.handyman.utl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.utl.progress.ProgressFileInputStream;
import com.velreza.handyman.utl.progress.ProgressMonitor;
import com.velreza.handyman.utl.progress.ProgressOutputStream;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUTL {

	/**
	 * These directory names are resolved once, when the class loads, through two nested
	 * ResourceUTL lookups. The temp-file, cleaning and thumbnail helpers use them as folder names
	 * in both external and private storage.
	 */
	public static final String DATABASES_DIRECTORY = ResourceUTL.getString(ResourceUTL.getString(R.string.DatabasesDirectory));
	public static final String DEFAULT_TEMPORARY_DIRECTORY = ResourceUTL.getString(ResourceUTL.getString(R.string.DefaultTemporaryDirectory));
	public static final String PICTURES_TEMPORARY_DIRECTORY = ResourceUTL.getString(ResourceUTL.getString(R.string.PicturesTemporaryDirectory));
	public static final String REPORTS_TEMPORARY_DIRECTORY = ResourceUTL.getString(ResourceUTL.getString(R.string.ReportsTemporaryDirectory));
	public static final String MARKERS_TEMPORARY_DIRECTORY = ResourceUTL.getString(ResourceUTL.getString(R.string.MarkersTemporaryDirectory));
	public static final String THUMBNAILS_DIRECTORY = ResourceUTL.getString(ResourceUTL.getString(R.string.ThumbnailsDirectory));

    /**
     * Accepts null and swallows close failures after logging them. This lets finally blocks call
     * it without hiding an exception already in flight.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LoggerUTL.e(FileUTL.class, e);
            }
        }
    }

    public static String getTempFilePath(String fileName) {
    	return getTempFile(fileName).getPath();
    }

    public static File getTempFile(String fileName) {
    	return getTempFile(fileName, DEFAULT_TEMPORARY_DIRECTORY);
    }

    /**
     * Only resolves the location and never creates the file itself. When external storage is
     * mounted, the folder comes from getExternalFilesDir. Otherwise it comes from the private
     * getDir folder, which is made with mkdirs if it is missing.
     */
    public static File getTempFile(String fileName, String tempDirectory) {
    	File file;
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
    		file = new File(HandymanApplication.getContext().getExternalFilesDir(tempDirectory), fileName);
    	} else {
    		File dir = HandymanApplication.getContext().getDir(tempDirectory, Context.MODE_PRIVATE);
    		if (!dir.exists()) {
    			dir.mkdirs();
    		}
    		file = new File(dir, fileName);
    	}
		return file;
    }

    /**
     * Returns the plain temp file if nothing exists under that name. Otherwise it lists the
     * sibling names and asks getUniqueName for a free one, so an existing "a.pdf" yields
     * "a[1].pdf". It returns null only when the parent folder is missing. Nothing is created on
     * disk.
     */
    public static File getUniqueTempFile(String fileName) {
        File result = getTempFile(fileName, DEFAULT_TEMPORARY_DIRECTORY);
        if (result.exists()) {
            File parentDir = result.getParentFile();
            if (parentDir.exists()) {
                List<String> existedFileNames = new LinkedList<>();
                File[] files = parentDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        existedFileNames.add(f.getName());
                    }
                }
                result = new File(parentDir, getUniqueName(existedFileNames, fileName));
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Adds an increasing "[n]" index between the base name and the extension until the result is
     * not in existedNames. For example, with "report.txt" and "report[1].txt" taken, the loop
     * tries [1] and then returns "report[2].txt". A name without an extension such as "notes"
     * becomes "notes[1]". The base comes from getFileNameWithoutExtension, so any directory part
     * of fileName is dropped.
     */
    public static String getUniqueName(List<String> existedNames, String fileName) {
        String result = fileName;
        if (existedNames.contains(fileName)) {
            String extension = getFileExtension(fileName);
            if (StringUTL.isBlank(extension)) {
                extension = "";
            } else {
                extension = "." + extension;
            }
            String name = getFileNameWithoutExtension(fileName);
            int index = 1;
            do {
                result = name + "[" + index + "]" + extension;
                index++;
            } while (existedNames.contains(result));
        }
        return result;
    }

    /**
     * The extension comes from MimeTypeMap. For "image/jpeg" that gives "jpg", so the name becomes
     * the Picture resource string plus ".jpg". An unknown MIME type leaves the name without an
     * extension. The same MIME type always maps to the same path, so a later call reuses that
     * file.
     */
    public static File getPictureFile(String mimeType) {
    	String fileName = ResourceUTL.getString(R.string.Picture);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (!StringUTL.isBlank(extension)) {
            fileName += "." + extension;
        }
    	return getTempFile(fileName, PICTURES_TEMPORARY_DIRECTORY);
    }

    /**
     * Has a fixed name and no extension, so every call returns the same path in the pictures temp
     * folder.
     */
    public static File getCameraPictureFile() {
    	String fileName = ResourceUTL.getString(R.string.PicturePrefix);
    	return getTempFile(fileName, PICTURES_TEMPORARY_DIRECTORY);
    }

    public static File createTempFile(String fileName) {
    	return createTempFile(fileName, DEFAULT_TEMPORARY_DIRECTORY);
    }

    /**
     * Creates an empty file only when none exists. A creation failure is only logged, and the File
     * is returned either way, so the caller must check exists() when it matters.
     */
    public static File createTempFile(String fileName, String tempDirectory) {
    	File file = getTempFile(fileName, tempDirectory);
    	if (!file.exists()) {
    		try {
				file.createNewFile();
			} catch (IOException e) {
                LoggerUTL.e(FileUTL.class, e);
			}
    	}
    	return file;
    }

    /**
     * Located under the app cache dir and not created here; cleanTempDirectories treats a missing
     * folder as already clean.
     */
    private static File getCacheTempFolder() {
        return new File(HandymanApplication.getContext().getCacheDir(), DEFAULT_TEMPORARY_DIRECTORY);
    }

    /**
     * External folders are added only while media is mounted. The private getDir folders and the
     * cache folder are always added, and getDir creates any that are missing.
     */
    public static boolean cleanTempDirectories() {
        LoggerUTL.d(FileUTL.class, "Start cleaning of temporary directories");
        List<File> directories = new ArrayList<File>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			directories.add(HandymanApplication.getContext().getExternalFilesDir(PICTURES_TEMPORARY_DIRECTORY));
			directories.add(HandymanApplication.getContext().getExternalFilesDir(REPORTS_TEMPORARY_DIRECTORY));
			directories.add(HandymanApplication.getContext().getExternalFilesDir(DEFAULT_TEMPORARY_DIRECTORY));
			directories.add(HandymanApplication.getContext().getExternalFilesDir(MARKERS_TEMPORARY_DIRECTORY));
		}
        Context context = HandymanApplication.getContext();
        directories.add(context.getDir(PICTURES_TEMPORARY_DIRECTORY, Context.MODE_PRIVATE));
        directories.add(context.getDir(REPORTS_TEMPORARY_DIRECTORY, Context.MODE_PRIVATE));
        directories.add(context.getDir(DEFAULT_TEMPORARY_DIRECTORY, Context.MODE_PRIVATE));
        directories.add(context.getDir(MARKERS_TEMPORARY_DIRECTORY, Context.MODE_PRIVATE));
        directories.add(getCacheTempFolder());
        boolean success = true;
        // The non-short-circuit &= makes every directory get cleaned even after an earlier one
        // fails, while the result still reports that failure.
        for (File directory : directories) {
            success &= cleanDirectory(directory);
        }
        String successInfo = "Cleaning of temporary directories";
        if (success) {
            successInfo += " finished successfully";
        } else {
            successInfo += " failed";
        }
        LoggerUTL.d(FileUTL.class, successInfo);
        return success;
    }

    /**
     * Deletes only the direct children. File.delete fails on a subfolder that still has content,
     * and that counts as a failure. A directory that does not exist counts as success.
     */
    public static boolean cleanDirectory(File directory) {
        LoggerUTL.d(FileUTL.class, "Start cleaning of directory: " + directory.getPath());

	    boolean exists = directory.exists();
	    LoggerUTL.d(FileUTL.class, "Directory exists: " + exists);
        boolean success = true;
        if (exists) {
            File[] children = directory.listFiles();
	        LoggerUTL.d(FileUTL.class, "Number of files: " + (children != null ? children.length : 0));
            if (children != null) {
                for (File child : children) {
                    boolean childSuccess = child.delete();
                    if (!childSuccess) {
	                    LoggerUTL.e(FileUTL.class, "Cannot delete file: " + child.getPath());
                    }
                    success &= childSuccess;
                }
            }
        }
        String successInfo = "Cleaning ";
        if (success) {
            successInfo += "finished successfully";
        } else {
            successInfo += "failed";
        }
        successInfo += " for directory: ";
        LoggerUTL.d(FileUTL.class, successInfo + directory.getPath());
        return success;
    }

    /**
     * With calcMD5, the source is wrapped in a DigestInputStream so the digest is updated while
     * copyStream reads. The 16-byte MD5 is then taken after the copy ends. Returns null when
     * calcMD5 is false, and also when MD5 is unavailable, in which case nothing is written.
     */
    public static byte[] writeToFile(byte[] source, File dest, boolean calcMD5) throws IOException
    {
        byte[] checkSum = null;

        MessageDigest md = null;
        InputStream inStream               = null;
        FileOutputStream fileOutputStream  = null;

        try
        {
            inStream = new ByteArrayInputStream(source);
            if (calcMD5)
            {
                try
                {
                    md = MessageDigest.getInstance("MD5");
                    inStream = new DigestInputStream(inStream, md);
                }
                catch (NoSuchAlgorithmException e) {
                    LoggerUTL.e(FileUTL.class, "Can't get checksum", e);
                    return null;
                }
            }
            // Overwrites dest from the start. copyStream closes both streams, so the second close
            // in the finally block only covers failures before the copy.
            fileOutputStream = new FileOutputStream(dest);
            copyStream(inStream, fileOutputStream);

            if (calcMD5 && (md != null)) {
                checkSum = md.digest();
            }

            return checkSum;
        }
        finally
        {
            closeStream(fileOutputStream);
            closeStream(inStream);
        }

	}

    /**
     * Both streams end up closed. openOutputStream closes inStream if dest cannot be opened, and
     * copyStream closes both after the copy.
     */
    public static void writeToFile(InputStream inStream, File destFile) throws IOException {
        copyStream(inStream, openOutputStream(destFile, inStream));
    }

    /**
     * Opens destFile for writing from its start. If it can't be opened, inStream, which was to be
     * copied into it, is closed before the error is passed on.
     */
    private static FileOutputStream openOutputStream(File destFile, InputStream inStream) throws IOException {
        try {
            return new FileOutputStream(destFile, false);
        } catch (IOException e) {
            closeStream(inStream);
            throw e;
        }
    }

    /**
     * dest is closed by copyStream when it returns, so the caller cannot write more to it
     * afterwards.
     */
    public static void writeToStream(byte[] source, OutputStream dest) throws IOException
    {
        InputStream inStream = null;
        inStream = new ByteArrayInputStream(source);
        copyStream(inStream, dest);
    }

    public static CreateTempFileResult createTemporaryFileWithChecksum(byte[] btrData, String fileName, boolean calcMD5) {
    	return createTemporaryFileWithChecksum(btrData, fileName, DEFAULT_TEMPORARY_DIRECTORY, calcMD5);
    }

    /**
     * Null data gives a result with an empty path and a null checksum, and no file is touched. An
     * existing file is deleted before writing. A write failure is only logged, and the result
     * still carries the path, with a null checksum.
     */
    public static CreateTempFileResult createTemporaryFileWithChecksum(byte[] btrData, String fileName, String tempDirectory, boolean calcMD5) {
		byte[] checkSum = null;
		CreateTempFileResult ctResult = null;
    	if (btrData == null) {
    		ctResult = new CreateTempFileResult("", null);
		} else {
			File f = getTempFile(fileName, tempDirectory);
			if (f.exists()) {
		    	f.delete();
		    }

	        try {
	            checkSum = writeToFile(btrData, f, calcMD5);
	        } catch (IOException e) {
				LoggerUTL.e(FileUTL.class, "Cannot create temporary file: " + fileName);
	        }
			ctResult = new CreateTempFileResult(f.getPath(), checkSum);
		}
		return ctResult;
    }
    
    /**
     * Returns the path only, or "" when btrData is null; the file may be missing or partial if the
     * write failed.
     */
    public static String createTemporaryFile(byte[] btrData, String fileName) {
    	CreateTempFileResult ctResult = createTemporaryFileWithChecksum(btrData, fileName, false);
    	return ctResult.filePath;
    }

    public static String createTemporaryFile(byte[] btrData, String fileName, String tempDirectory) {
    	CreateTempFileResult ctResult = createTemporaryFileWithChecksum(btrData, fileName, tempDirectory, false);
    	return ctResult.filePath;
    }

    /**
     * Unlike copyStream, this closes neither stream. It flushes its own BufferedOutputStream
     * wrapper so the buffered bytes reach os before returning.
     */
    public static void streamUnsafeCopy(InputStream is, OutputStream os) throws IOException {
        // 8 * 1024 + 192 = 8384 bytes, used both for the read buffer and for the buffered writer's
        // capacity.
        int bufferSize = 8 * 1024 + 192;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        BufferedOutputStream bos = new BufferedOutputStream(os, bufferSize);

        while ((len = is.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.flush();
    }

    /**
     * Copies until read returns -1, then flushes. The finally block closes os before is, even when
     * the copy throws.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        try {
            int bufferSize = 8 * 1024 + 192;
            byte[] buffer = new byte[bufferSize];
            int len = 0;

            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } finally {
            closeStream(os);
            closeStream(is);
        }
    }

    public static void copyFile(File source, File dest) throws IOException {
        copyFile(source, dest, null);
    }
    
    /**
     * A missing source fails at once with an IOException. Otherwise dest is truncated and written
     * from the start. With a monitor, writes go through ProgressOutputStream, which is given
     * source.length() as the total.
     */
    public static void copyFile(File source, File dest, ProgressMonitor monitor) throws IOException {
    	
    	if( !source.exists() )
    		throw new IOException("File does not exist: " + source.getPath());
    	
    	InputStream inStream               = new FileInputStream(source);
        FileOutputStream fileOutputStream  = openOutputStream(dest, inStream);
        OutputStream outStream 		   = null;
        
        if (monitor != null) {
        	outStream = new ProgressOutputStream(fileOutputStream, monitor, ResourceUTL.getString(R.string.Saving) , ResourceUTL.getString(R.string.PleaseWait), source.length());
        }
        else {
        	outStream = fileOutputStream;         
        }
        
        try {
        	// TODO: check this behavior - copy file with 0 bytes
            int bufferSize = 8 * 1024 + 192;
            byte[] buffer = new byte[bufferSize];
            int len = 0;

            while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
        } catch (IOException e) {
            // Any read or write failure is reported as a new IOException whose message names both
            // paths.
            throw new IOException( "Cannot copy file " + source.getPath() + " to " + dest.getPath());	
		}
        finally{
			// Close failures are logged, not thrown, so a successful copy is not reported as
			// failed.
			try {
				inStream.close();
				outStream.close();
			} catch (IOException e) {
				LoggerUTL.e(FileUTL.class, "Cannot close files");
			}
		}
    }

    /**
     * Reads line by line and appends '\n' after each line. This means "a\r\nb" becomes "a\nb\n"
     * and empty input gives "". Closing the reader also closes inputStream.
     */
    public static String readAsString(InputStream inputStream) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder result = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null) {
                result.append(line).append('\n');
            }
            return result.toString();

        } finally {
            closeStream(reader);
        }
    }

    /**
     * Both a missing file and a read error become a HandymanException with the same message. The
     * original exception is not attached.
     */
    public static String readAsString(String path) throws HandymanException {
        try {
            return readAsString(new FileInputStream(new File(path)));
        } catch (FileNotFoundException e) {
            throw new HandymanException("Cannot read file: " + path);
        } catch (IOException e) {
            throw new HandymanException("Cannot read file: " + path);
        }
    }

    /**
     * Creates any missing parent folders and the file, then appends the content as UTF-8. Every
     * failure is logged as a warning and never thrown.
     */
    public static void appendToFile(String path, String content) {
    	FileOutputStream fos = null;
    	try {
			File f = new File(path);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			fos = new FileOutputStream(path, true);
			fos.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
            LoggerUTL.w(FileUTL.class, "can't write log.");
		} finally{
            closeStream(fos);
		}
    }

    /**
     * Gets the contents of a <code>File</code> as a byte array.
     * This method is useful when you need the whole file as a byte array and
     * don't need the length of that array retrieved separately.
     * @param pathFile the path of the file to read.
     * @return the file contents
     * @throws HandymanException if the file cannot be read or is larger than <code>Integer.MAX_VALUE</code>.
     */
	public static byte[] getBytesFromFile(String pathFile) throws HandymanException {
        return getBytesFromFile(new File(pathFile));
    }


    public static byte[] getBytesFromFile(File file) throws HandymanException
    {
        return getBytesFromFile(file, null);
    }

    /**
     * Sizes the array from file.length() and loops until it is full, because a single read may
     * return fewer bytes. When a checksum is given, the MD5 of the bytes read is compared with it.
     * A short read or an unreadable file throws a HandymanException. An empty file gives a
     * zero-length array.
     */
    public static byte[] getBytesFromFile(File file, byte[] checksumToCompare) throws HandymanException {

        byte[] bytes 		= null;
        
		InputStream is 		        = null;
        DigestInputStream dis       = null;
		FileInputStream fileInStream = null;
		MessageDigest md = null;
		
        try {
        	fileInStream = new FileInputStream(file);
            if (checksumToCompare != null) {
                try {
                    md = MessageDigest.getInstance("MD5");
                    dis = new DigestInputStream(fileInStream, md);
                    is = dis;
                }
                catch(NoSuchAlgorithmException e) {
                    is = fileInStream;
                    // is is set to the raw file stream before the throw so the finally block still
                    // closes the opened file.
                    throw new HandymanException("Can't get checksum", e);
                }
            }
            else {
                is = fileInStream;
            }

            // Get the size of the file
            long length = file.length();

            // Sizes above Integer.MAX_VALUE would wrap when cast to int, so they are rejected
            // first.
            if( length > Integer.MAX_VALUE ) {
                throw new HandymanException("File is too large to fit into a byte array");
            }
            
            // Create the byte array to hold the data
            bytes = new byte[(int)length];
            
            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length
                   && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }
            
            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
            	bytes = null;
                throw new HandymanException("Could not completely read file "+file.getName());
            }
            
            // A file whose checksum equals the given one yields no data
            if ((checksumToCompare != null) && (md != null)) {
                byte[] checkSum = md.digest();
                boolean bSameChecksum = Arrays.equals(checkSum,checksumToCompare);
                 if (bSameChecksum) {
                     bytes = null;
                 }
            }
            
        }
        catch (FileNotFoundException e) {
            throw new HandymanException("Cannot read file", e);
        }
        catch (IOException e) {
            throw new HandymanException("Cannot read file", e);
        }
        finally{
        	closeStream(is);
        }
        
        return bytes;
    }

    /**
     * Recreates the target archive from scratch and returns its absolute path, or null when it
     * cannot be created or an IOException occurs. The root folder is passed as both arguments of
     * zip, so entries are named relative to it. For example, baseDir/logs/a/b.txt zipped with
     * dirToZip "logs" becomes "a/b.txt".
     */
    public static String zipFiles (File dirToWrite, String targetName, File baseDir, String dirToZip)
    {
        String resultPathToZipped = null;
        try
        {
            File target = new File(dirToWrite,targetName);

            target.delete();
            boolean isFileCreated  =  target.createNewFile();
            if(isFileCreated){
                ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(target));
                try {
                    File file = new File(baseDir, dirToZip);
                    zip(file, file, zo);
                    zo.close();
                } finally {
                    closeStream(zo);
                }
                resultPathToZipped = target.getAbsolutePath();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  resultPathToZipped;
    }

    /**
     * Adds one entry with the given name and closes inputStream but not zo, so the caller can add
     * more entries and must close zo itself.
     */
    public static void zip(InputStream inputStream, String fileName, ZipOutputStream zo) throws IOException
    {
        try
        {
            byte data[] = new byte[8192];
            ZipEntry entry = new ZipEntry(fileName);
            zo.putNextEntry(entry);
            int count = -1;
            while((count = inputStream.read(data)) != -1)
            {
                zo.write(data, 0, count);
            }
        }
        finally
        {
            inputStream.close();
        }
    }

    /**
     * The entry name is only the file's simple name, so files from different folders with the same
     * name would get the same entry name.
     */
    public static void zip(File file, ZipOutputStream zo) throws IOException
    {
        InputStream inputStream = new FileInputStream(file);
        zip(inputStream, file.getName(), zo);
    }

    /**
     * dir stays the same through the recursion, so every entry name is the file path relative to
     * that root. The +1 drops the separator, so root/x/y.txt becomes "x/y.txt". Subfolders only
     * add their files, and an empty folder produces no entry.
     */
    public static void zip(File folder, File dir, ZipOutputStream zo) throws IOException
    {
        File[] files = folder.listFiles();
        if(files != null)
        {
            byte data[] = new byte[8192];
            int count = -1;

            for (File file : files)
            {
                if(file.isDirectory())
                {
                    zip(file, dir, zo);
                }                 
                else
                {
                    InputStream inputStream = new FileInputStream(file);
                    try {

                    // Создаем новый ZipEntry
                    ZipEntry entry = new ZipEntry(file.getPath().substring(dir.getPath().length() + 1));
                    zo.putNextEntry(entry);

                    // Считываем данные из потока в ZIP поток
                    while ((count = inputStream.read(data)) != -1)
                    {
                        zo.write(data, 0, count);
                    }

                    } finally {
                        inputStream.close();
                    }
                }
            }
        }
    }

    /**
     * From API 18, StatFs returns byte counts directly. Older versions multiply the available
     * block count by the block size. Both values are held as long first, so a result such as
     * 2,000,000 blocks × 4096 bytes does not overflow int.
     */
    private static long getFreeSpace(String path) {
        long freeBlocks;
        long blockSize;

        StatFs stat = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getAvailableBytes();
        } else {
            freeBlocks = stat.getAvailableBlocks();
            blockSize = stat.getBlockSize();
            return freeBlocks * blockSize;
        }
    }

    /**
     * Used space is total minus the space available to apps. On API 18+ it comes from byte totals,
     * and on older versions from block counts times the block size.
     */
    private static long getUsedSpace(String path) {
        long usedBlocks;
        long blockSize;
        long blockCount;
        long freeBlocks;

        StatFs stat = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getTotalBytes() - stat.getAvailableBytes();
        } else {
            blockCount = stat.getBlockCount();
            freeBlocks = stat.getAvailableBlocks();
            usedBlocks = blockCount - freeBlocks;
            blockSize = stat.getBlockSize();
            return usedBlocks * blockSize;
        }
    }

    /**
     * Same API-level split as getFreeSpace, using the total block count instead of the available
     * one.
     */
    private static long getTotalSpace(String path) {
        long blocks;
        long blockSize;

        StatFs stat = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getTotalBytes();
        } else {
            blocks = stat.getBlockCount();
            blockSize = stat.getBlockSize();
            return blocks * blockSize;
        }
    }

    /**
     * The phone figures use the data partition, and the SD card figures use the external storage
     * root.
     */
    public static long getPhoneFreeSpace() {
        return getFreeSpace(Environment.getDataDirectory().getPath());
    }

    public static long getSDCardFreeSpace() {
        return getFreeSpace(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getPhoneUsedSpace() {
        return getUsedSpace(Environment.getDataDirectory().getPath());
    }

    public static long getSDCardUsedSpace() {
        return getUsedSpace(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getPhoneTotalSpace() {
        return getTotalSpace(Environment.getDataDirectory().getPath());
    }

    public static long getSDCardTotalSpace() {
        return getTotalSpace(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Integer division truncates, so 1,572,864 bytes (1.5 MiB) gives 1.
     */
    public static long toMb(long value) {
        return value/(1024L * 1024L);
    }

    /**
     * Returns false for a blank path, a missing file or a failed delete. The outcome is logged
     * only when the file existed.
     */
    public static boolean deleteFile(String path) {
        if(!StringUTL.isBlank(path)) {
            File f = new File(path);
            if(f.exists()) {
                boolean result = f.delete();
                LoggerUTL.d(FileUTL.class, (result ? "Deleted file: " : "Cannot delete file: ") + path);
                return result;
            }
        }
        return false;
    }

    /**
     * Streams the file through MD5 in 8 KiB chunks. The digest is wrapped as a non-negative
     * BigInteger (signum 1), so a first byte of 0x80 or above does not make it negative.
     * toString(16) in the log drops leading zeros. Returns null when MD5 or reading fails.
     */
    public static BigInteger getCheckSum(File file) {
        BigInteger md = null;
        InputStream iStream = null;
        MessageDigest messagedDigest = null;
        int bufferSize = 8192;

        try {
            messagedDigest = MessageDigest.getInstance("MD5");
            iStream = new FileInputStream(file);
            byte[] buffer = new byte[bufferSize];
            int read = 0;
            while( (read = iStream.read(buffer)) > 0) {
                messagedDigest.update(buffer, 0, read);
            }

            byte[] md5sum = messagedDigest.digest();
            md = new BigInteger(1, md5sum);
            LoggerUTL.d(FileUTL.class, "MD5 checksum: [" + md.toString(16) + "] for file: " + file.getPath());
        } catch (NoSuchAlgorithmException e) {
            LoggerUTL.e(FileUTL.class, "Can't get checksum", e);
            return null;
        } catch (IOException e) {
            LoggerUTL.e(FileUTL.class, "Can't get checksum", e);
            return null;
        }  finally {
            try {
                if(iStream !=  null) {
                    iStream.close();
                }
            }
            catch (IOException e) {
                LoggerUTL.e(FileUTL.class,"Unable to close input stream for MD5 calculation", e);
            }

        }
        return md;
    }

    /**
     * Both files must exist, or the result is false. MD5 equality decides, and when either
     * checksum cannot be computed only the file lengths are compared.
     */
    public static boolean compareFiles(File quarantineFile, File imapFile) {
        boolean result = false;
        if (quarantineFile.exists() && imapFile.exists()) {
            BigInteger markerCheckSum = getCheckSum(quarantineFile);
            BigInteger imapFileCheckSum = getCheckSum(imapFile);
            if (markerCheckSum != null && imapFileCheckSum != null) {
                result = markerCheckSum.equals(imapFileCheckSum);
            } else {
                result = quarantineFile.length() == imapFile.length();
            }
        }
        return result;
    }

    /**
     * Progress counts compressed bytes read from the archive, against the archive's length as the
     * total. pathTo is a file path, not a folder.
     */
    public static void unzip(String pathFrom, String pathTo, ProgressMonitor monitor, String title, String message) throws IOException {
        FileInputStream inStream = new FileInputStream(pathFrom);
        InputStream progressStream = new ProgressFileInputStream(inStream, monitor, title, message, new File(pathFrom).length());
        ZipInputStream zin = new ZipInputStream(progressStream);
        FileOutputStream fout = null;
        try {
            // Only the first entry of the archive is extracted
            zin.getNextEntry();
            fout = new FileOutputStream(pathTo);
            byte[] buffer = new byte[1024];
            for(int count = zin.read(buffer); count != -1; count = zin.read(buffer)) {
                fout.write(buffer, 0, count);
            }
            zin.closeEntry();
            fout.close();
            zin.close();
        } finally {
            closeStream(fout);
            closeStream(zin);
        }
    }

    /**
     * The returned File points to the new name whether or not renameTo succeeded, so callers
     * should check that it exists.
     */
    public static File renameFile(File source, String newFileName){
        File newFile = new File(source.getParent() + "/" + newFileName);
        source.renameTo(newFile);
        return newFile;
    }

	/**
	 * Matches a final dot followed by characters that are neither dots nor slashes up to the end.
	 * So "a.tar.gz" gives "gz", "dir.v2/file" gives no match, and "file." gives an empty group.
	 */
	private static final Pattern FILE_EXTENSION_PATTERN = Pattern.compile("\\.([^./]*)$");

	public static String getFileExtension(File file) {
		return getFileExtension(file.getAbsolutePath());
	}

	/**
	 * Returns null when there is no match, for example a name with no dot, and "" for a trailing
	 * dot.
	 */
	public static String getFileExtension(String fileName) {
		String extension = null;
		Matcher matcher = FILE_EXTENSION_PATTERN.matcher(fileName);
		if (matcher.find()) {
			extension = matcher.group(1);
		}
		return extension;
	}

	/**
	 * Works on the last path segment. lastIndexOf cuts only the final ".ext", so
	 * "/x/report.final.pdf" gives "report.final". With a blank extension, as in "file.", the name
	 * is kept as it is.
	 */
	public static String getFileNameWithoutExtension(String path) {
		File file = new File(path);
		String resultName = file.getName();
		String extension = getFileExtension(path);
		if (!StringUTL.isBlank(extension)) {
			int indexExt = resultName.lastIndexOf("." + extension);
			resultName = resultName.substring(0, indexExt);
		}
		return resultName;
	}

	/**
	 * Replaces each of # \ / : * ? " < > | with an underscore, so "a/b:c?.txt" becomes
	 * "a_b_c_.txt".
	 */
	public static String correctFileName(String fileName) {
		return fileName.replaceAll("#|\\\\|/|:|\\*|\\?|\"|<|>|\\|", "_");
	}

	/**
	 * A file: URI to an existing regular file is described from the file system, and one to a
	 * directory gives null. A missing file falls through to the ContentResolver query, as do all
	 * other schemes. The query path returns null when there is no cursor or no row.
	 */
	public static FileInfoUTL getFileInfo(Uri uri) {
		if (uri == null) return null;
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			File file = new File(uri.getPath());
			if (file.exists()) {
				if (file.isFile()) {
					FileInfoUTL result = new FileInfoUTL();
					result.setUri(uri);
					result.setFileScheme(true);
					result.setName(getFileNameWithoutExtension(file.getPath()));
					result.setFullName(file.getName());
					String extension = getFileExtension(file);
					if (extension != null) {
						extension = extension.toLowerCase();
					}
					result.setExtension(extension);
					result.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(result.getExtension()));
					result.setSize(file.length());
					return result;
				} else {
					return null;
				}
			}
		}
		FileInfoUTL result = null;
		String[] projection = {
				OpenableColumns.DISPLAY_NAME,
				DocumentsContract.Document.COLUMN_MIME_TYPE,
				OpenableColumns.SIZE,
				MediaStore.MediaColumns.TITLE
		};
		ContentResolver cr = HandymanApplication.getContext().getContentResolver();
		Cursor metaCursor = cr.query(uri, projection, null, null, null);
		if (metaCursor != null) {
			try {
				// Only the first row is read. The MIME column is optional, and any failure to read
				// it leaves the MIME type unset.
				if (metaCursor.moveToNext()) {
					result = new FileInfoUTL();
					result.setUri(uri);
					result.setFileScheme(false);
					try {
						result.setMimeType(metaCursor.getString(metaCursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE)));
					} catch (Exception e) {
						// nothing
					}
					try {
						// A null or non-numeric size makes Long.valueOf throw
						// NumberFormatException, so the size becomes -1.
						result.setSize(Long.valueOf(metaCursor.getString(metaCursor.getColumnIndexOrThrow(OpenableColumns.SIZE))));
					} catch (NumberFormatException e) {
						result.setSize(-1L);
					}
					String fullName = metaCursor.getString(metaCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
					if (fullName != null) {
						// Keeps only the last path segment in case the display name contains
						// slashes.
						fullName = new File(fullName).getName();
					}
					// Without a display name the result carries only the URI, MIME type and size,
					// with no name or extension.
					if (fullName == null) {
						return result;
					}
					String name = null;
					String resultName = null;
					String extension = getFileExtension(fullName);
					if (extension != null) {
						extension = extension.toLowerCase();
					}
					// When the name has no extension or one MimeTypeMap does not know, the
					// MIME-derived extension is appended. So "scan" with application/pdf becomes
					// "scan.pdf" with name "scan", and "photo.xyz" with image/png becomes
					// "photo.xyz.png". Without a MIME extension the original name is kept.
					if (StringUTL.isBlank(extension) || !MimeTypeMap.getSingleton().hasExtension(extension)) {
						String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(result.getMimeType());
						if (!StringUTL.isBlank(extensionFromMimeType)) {
							extension = extensionFromMimeType;
							resultName = fullName + "." + extension;
							name = fullName;
						}
					}
					if (resultName == null) {
						resultName = fullName;
						name = getFileNameWithoutExtension(resultName);
					}

					result.setFullName(resultName);
					result.setName(name);
					result.setExtension(extension);
				}
			} finally {
				metaCursor.close();
			}
		}
		return result;
	}

	/**
	 * Exactly one listener method is reached on each path except a content-URI copy. A null URI,
	 * or info without a full name, goes to onError. A file: URI is copied synchronously on the
	 * calling thread. Any other URI is copied in a ProgressAsyncTask with a progress dialog, and
	 * the listener is called from onPostExecute.
	 */
	public static void createFile(Uri source, final Context context, final FileCreationListener listener) {
		if (source != null) {
			final FileInfoUTL fileInfo = FileUTL.getFileInfo(source);
			if (fileInfo == null || StringUTL.isBlank(fileInfo.getFullName())) {
				listener.onError(new HandymanException("Wrong file info", HandymanExceptionTypeUTL.UNKNOWN_ERROR));
				return;
			}
			if (fileInfo.isFileScheme()) {
				try {
					InputStream in = context.getContentResolver().openInputStream(fileInfo.getUri());
					// Uses a unique name so an existing temp file with the same name is not
					// overwritten.
					File file = FileUTL.getUniqueTempFile(fileInfo.getFullName());
					FileUTL.writeToFile(in, file);
					listener.onFileCreated(file.getAbsolutePath());
				} catch (Exception e) {
					listener.onError(new HandymanException(e));
				}
			} else {
				final ProgressDialog progressDialog = new ProgressDialog(context);
				new ProgressAsyncTask<FileInfoUTL, FileResult>(progressDialog) {
					private ProgressMonitor monitor;

					@Override
					protected FileResult doInBackground(FileInfoUTL... params) {
						FileResult result;
						FileInfoUTL fileInfo = params[0];
						monitor = getProgressMonitor();
						// Shows the dialog at 0 before the first byte is copied. The size may be
						// -1 when the provider did not report one.
						monitor.onProgressChanged(ResourceUTL.getString(R.string.Saving), ResourceUTL.getString(R.string.PleaseWait), 0, fileInfo.getSize());
						try {
							InputStream in = context.getContentResolver().openInputStream(fileInfo.getUri());
							File file = FileUTL.getUniqueTempFile(fileInfo.getFullName());
							// copyStream closes both the provider stream and the file stream, and
							// ProgressOutputStream reports each write against the reported size.
							FileUTL.copyStream(in, new ProgressOutputStream(new FileOutputStream(file), monitor, ResourceUTL.getString(R.string.Saving), ResourceUTL.getString(R.string.PleaseWait), fileInfo.getSize()));
							result = new FileResult(true, file.getAbsolutePath());
						} catch (Exception e) {
							result = new FileResult(new HandymanException(e));
						}
						return result;
					}

					@Override
					protected void onPostExecute(FileResult result) {
						super.onPostExecute(result);
						if (result.exception != null) {
							listener.onError(result.exception);
						} else {
							listener.onFileCreated(result.filePath);
						}
					}
				}.executeTask(fileInfo);
			}
		} else {
			listener.onError(new HandymanException("File url is empty", HandymanExceptionTypeUTL.UNKNOWN_ERROR));
		}
	}

	public static long getFileSize(String filePath) {
		long size = 0;
		File file = new File(filePath);
		if (file.exists()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * synchronized on FileUTL.class, so only one database export runs at a time. Returns false
	 * when no blob matches. '%' and '_' in the path are escaped, so LIKE matches them as written.
	 */
	public static synchronized boolean createFileFromDatabase(String dbFilePath, File tmpFile) throws HandymanException {
		boolean result = false;
		// The ESCAPE clause makes backslash the LIKE escape character. This matches the escaping
		// done by getSafeSQLLiteLikeString before the path is inserted with String.format.
		String sqlPattern = "FilePath LIKE '%s' ESCAPE '\\'";
		// Quotes are doubled so the path stays inside the SQL string literal
		String escapedPath = StringUTL.getSafeSQLLiteLikeString(dbFilePath);
		String sql = String.format(sqlPattern, escapedPath);
		try {
			// The formatted clause is used for the blob lookup. A null result means no match, so
			// nothing is written. A write failure is wrapped in HandymanException.
			byte[] btrData = SyncUtilities.GetDocumentBlob(sql);
			if (btrData != null) {
				FileUTL.writeToFile(btrData, tmpFile, false);
				result = true;
			}
		} catch (IOException e) {
			throw new HandymanException(e);
		}
		return result;
	}

	/**
	 * Asks the package manager for activities that handle ACTION_VIEW with only this MIME type
	 * set. Any exception is treated as meaning no handler exists.
	 */
	public static boolean hasApplicationForFile(String mimeType) {
		boolean result = false;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType(mimeType);
			List<ResolveInfo> list = HandymanApplication.getContext().getPackageManager().queryIntentActivities(intent, 0);
			if (list != null && !list.isEmpty()) {
				result = true;
			}
		} catch (Exception e) {
			//nothing to do
		}
		return result;
	}

	public static Uri getUriFromFile(File file, Context context) {
		Uri uri = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			uri = Uri.fromFile(file);
		} else {
			try {
				uri = FileProvider.getUriForFile(context, "com.velreza.no", file);
			} catch (Exception e) {
				//nothing
			}
		}
		return uri;
	}

	/**
	 * Holds the path and optional MD5 from createTemporaryFileWithChecksum. The path is "" when
	 * there was no data, and the checksum is null when it was not requested or could not be
	 * computed.
	 */
	public static class CreateTempFileResult
	{
		public final String filePath;
		public final byte[] checksum;

		public CreateTempFileResult(String filePath, byte[] checksum) {
			this.filePath = filePath;
			this.checksum = checksum;
		}
	}

	/**
	 * Receives the outcome of createFile. In the content-URI case the call comes from
	 * onPostExecute of the background copy.
	 */
	public interface FileCreationListener {
		void onFileCreated(String path);
		void onError(HandymanException e);
	}

	/**
	 * Carries the background copy's outcome to onPostExecute. A null exception means the copy
	 * succeeded and filePath is set.
	 */
	private static class FileResult {
		private boolean success;
		private String filePath;
		private HandymanException exception;

		public FileResult(boolean success, String filePath) {
			this.success = success;
			this.filePath = filePath;
		}

		public FileResult(HandymanException e) {
			this.exception = e;
		}
	}
}
