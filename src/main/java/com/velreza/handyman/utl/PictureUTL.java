/*
 * Decodes, shrinks, rotates, blurs and inspects images, and builds cached thumbnails for image
 * views. A resize chains four steps: a header-only decode to pick a sample factor, a subsampled
 * decode, an exact scale into the configured maximum box, and a write through a temporary file
 * that then replaces the original, with EXIF tags carried over. Thumbnail requests go from
 * setThumbnail to a shared five-thread pool, which writes square files to the thumbnails directory
 * and caches drawables under soft references keyed by file path. A Handler then returns each
 * result to the view that asked for it. Orientation helpers turn EXIF tags into degrees and
 * rotation matrices.
 */
package com.velreza.handyman.utl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.model.FileInfo;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.utl.progress.Progress;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.utl.progress.ProgressMonitor;
import com.velreza.handyman.utl.progress.ProgressOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static helpers only; the shared state is the thumbnail cache, the image lock and the worker pool
 * declared below.
 */
public class PictureUTL {

    /**
     * Drawables keyed by source file path. Soft references let the garbage collector clear entries
     * under memory pressure, so a present key can still yield null. The map is synchronized
     * because pool threads write it while the calling thread reads it.
     */
    private static Map<String, SoftReference<Drawable>> thumbnailCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    /**
     * Guards both the write of an ImageView's tag and the later tag check plus image update, so
     * each result is compared against the tag of the most recent request.
     */
    private static Object imageLock = new Object();
    
    /**
     * Builds thumbnails off the calling thread; at most five are built at once and further
     * requests wait in the queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(5);

    private PictureUTL() {
        // do nothing
    }

    /**
     * Classifies a file extension; isPictureMatchSize size-checks only SUPPORTED images and lets
     * every other status pass.
     */
    public enum PictureStatus {
        SUPPORTED,
        PARTIALLY_SUPPORTED,
        NOT_SUPPORTED;
    }

    /**
     * Reads only the header and returns the rounded largest ratio of image side to allowed side,
     * or 1 when the image already fits. With a 1024x768 limit, a 4000x3000 landscape gives
     * max(3.91, 3.91), rounded to 4. The stream is consumed, so decoding the pixels needs a new
     * stream.
     */
    public static int getImageScale(InputStream inputStream) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(inputStream, null, options);
        AppConfigUTL config = AppConfigUTL.getInstance();

        LoggerUTL.d(PictureUTL.class, "Image: original size: " + options.outWidth + "x" + options.outHeight);
        LoggerUTL.d(PictureUTL.class, "Image: settings size: " + config.getImageMaxWidth() + "x" + config.getImageMaxHeight());

        int scale = 1;
        int [] imageSize = new int [2];
        int imageWidth;
        int imageHeight;
        imageSize[0] = config.getImageMaxWidth();
        imageSize[1] = config.getImageMaxHeight();

        // Square images take the else branch.
        if (options.outWidth > options.outHeight) {
            imageWidth = imageSize[0];
            imageHeight = imageSize[1];
            if (options.outWidth > imageWidth || options.outHeight > imageHeight) {
                // Math.round can round down, so a ratio of 1.4 gives 1 and the decoded image can
                // still exceed the limit; resizeImage scales the remainder exactly.
                scale = (int) Math.round(Math.max((options.outWidth * 1.0) / (imageWidth * 1.0),
                        (options.outHeight * 1.0) / (imageHeight * 1.0)));
            }
        } else {
            // portrait: the longer side (height) is compared against the max width
            imageWidth = imageSize[0];
            imageHeight = imageSize[1];
            if (options.outHeight > imageWidth || options.outWidth > imageHeight) {
                scale = (int) Math.round(Math.max((options.outHeight * 1.0) / (imageWidth * 1.0),
                        (options.outWidth * 1.0) / (imageHeight * 1.0)));
            }
        }

        LoggerUTL.d(PictureUTL.class, "Image scale: " + scale);

        return scale;
    }

    /**
     * Opens a stream of its own because the header decode consumes it; a missing file or a failing
     * close becomes a HandymanException without a message.
     */
    public static int getImageScale(File imageFile) throws HandymanException {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(imageFile);
        } catch (FileNotFoundException e) {
            throw new HandymanException();
        }
        int scale = getImageScale(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            throw new HandymanException();
        }
        return scale;
    }

    /**
     * Decodes pixels with inSampleSize set to the factor from getImageScale, so each side shrinks
     * by roughly that factor. inScaled false keeps density scaling from changing the size. Returns
     * null when the stream cannot be decoded.
     */
    public static Bitmap getImagePreview(InputStream inputStream, int scale) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        options.inScaled = false;

        // inPreferQualityOverSpeed exists only from API level 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            options.inPreferQualityOverSpeed = true;
        }

        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    /**
     * Uses a fresh stream, separate from the one getImageScale(File) read, and closes it once
     * decoding is done.
     */
    public static Bitmap getImagePreview(File imageFile, int scale) throws HandymanException {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(imageFile);
        } catch (FileNotFoundException e) {
            throw new HandymanException();
        }
        Bitmap bitmap = getImagePreview(inputStream, scale);
        try {
            inputStream.close();
        } catch (IOException e) {
            throw new HandymanException();
        }
        return bitmap;
    }

    /**
     * Unpacks the width from a value packed as width * 1000000000 + height: for 640000000480 it
     * subtracts the remainder 480 and divides, giving 640.
     */
    public static int getWidth(long imageSize) {
        return (int) ((imageSize - imageSize % 1000000000L) / 1000000000L);
    }

    /**
     * Returns the low nine decimal digits, the height part of a packed size; 640000000480 gives
     * 480.
     */
    public static int getHeight(long imageSize) {
        return (int) (1. * (imageSize % 1000000000));
    }

    /**
     * Scales a text size by the configured maximum height over a base height of 480, so 20 at a
     * maximum height of 960 becomes 40.
     */
    public static float scaleTextSize(float initialTextSize) {
        // put some initial known constants
        int initialHeight = getHeight(640000000480L);

        int finalHeigth = AppConfigUTL.getInstance().getImageMaxHeight();
        return (float) (1. * initialTextSize * finalHeigth / initialHeight);
    }

    /**
     * Copies one EXIF tag into the map only when its value is non-blank, so absent or blank tags
     * leave no key.
     */
    private static void addAttribute(ExifInterface exif, Map<String, String> exifAttributesMap, String attribute) {
        String tempExifAttribute = exif.getAttribute(attribute);

        if (!StringUTL.isBlank(tempExifAttribute)) {
            exifAttributesMap.put(attribute, tempExifAttribute);
        }
    }

    /**
     * Returns an empty map for names whose format does not resolve to JPEG. When reading fails it
     * returns whatever was collected, usually nothing, because the IOException is only logged.
     */
    public static Map<String, String> getExifAttributes(String fileName) {

        Map<String, String> exifAttributes = new HashMap<String, String>();

        if (Bitmap.CompressFormat.JPEG.equals(getFileFormat(fileName))) {
            try {
                ExifInterface exif = new ExifInterface(fileName);

                addAttribute(exif, exifAttributes, ExifInterface.TAG_ORIENTATION);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_DATETIME);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_MAKE);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_MODEL);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_FLASH);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_IMAGE_WIDTH);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_IMAGE_LENGTH);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_GPS_LATITUDE);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_GPS_LONGITUDE);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_GPS_LATITUDE_REF);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_GPS_LONGITUDE_REF);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_EXPOSURE_TIME);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_F_NUMBER);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_ISO_SPEED_RATINGS);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_GPS_ALTITUDE);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_GPS_ALTITUDE_REF);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_GPS_TIMESTAMP);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_GPS_DATESTAMP);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_WHITE_BALANCE);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_FOCAL_LENGTH);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_GPS_PROCESSING_METHOD);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_DATETIME_DIGITIZED);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_SUBSEC_TIME);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_SUBSEC_TIME_DIGITIZED);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_SUBSEC_TIME_ORIGINAL);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_EXPOSURE_PROGRAM);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_LIGHT_SOURCE);
                addAttribute(exif, exifAttributes, ExifInterface.TAG_METERING_MODE);

            } catch (IOException e) {
                LoggerUTL.e(PictureUTL.class, "Cannot read EXIF data from file: " + fileName);
            }
        }

        return exifAttributes;
    }

    public static void saveExifAttributes(Map<String, String> exifAttributes, String fileName) {
        // Does nothing for an empty map or a non-JPEG file. All entries are written in one
        // saveAttributes call, and a failure is logged rather than thrown, so callers cannot tell
        // whether the tags were kept.
        if (!exifAttributes.isEmpty() && Bitmap.CompressFormat.JPEG.equals(getFileFormat(fileName))) {
            try {
                ExifInterface exif = new ExifInterface(fileName);

                for (Map.Entry<String, String> exifAttributeEntry : exifAttributes.entrySet()) {
                    exif.setAttribute(exifAttributeEntry.getKey(), exifAttributeEntry.getValue());
                }

                exif.saveAttributes();

            } catch (IOException e) {
                LoggerUTL.e(PictureUTL.class, "Cannot save EXIF data to file: " + fileName);
            }
        }
    }
    
    /**
     * Resizes in place without progress reporting: the monitor ignores every update, and the title
     * and text are empty.
     */
    public static void resizeImage(String imageFilePath) throws HandymanException {
        resizeImage(imageFilePath, new ProgressMonitor() {

            @Override
            public void onProgressChanged(String title, String text, long completedTaskValue, long totalTasksValue) {
                // do nothing
            }

            @Override
            public void onProgressChanged(Progress progress) {
                // do nothing
            }
        }, "", "");
    }
    
    /**
     * Resize file to thumbnail WITHOUT DATABASE.
	 * 
	 * @param source
	 *            file from which thumbnail should be created
	 * @param to
	 *            file to which thumbnail should be send
	 * @return is resizing was successful
	 */
	public static boolean resizeToThumbnail(File source, File to) {
		int thumbnailFileSize = AppConfigUTL.getInstance().getThumbnailFileSize();

		BitmapFactory.Options bfo = new BitmapFactory.Options();
        // Halves each side during the decode to cut memory before cropping.
        bfo.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), bfo);
		if (bitmap != null) {
			// extractThumbnail scales and centre-crops to a square whose side is the configured
			// thumbnail size.
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, thumbnailFileSize, thumbnailFileSize);

			Map<String, String> attributs = PictureUTL.getExifAttributes(source.getAbsolutePath());
			// Rotates by the EXIF orientation so the thumbnail is upright, because the compressed
			// output carries no EXIF tags.
			int pictureOrientation = PictureUTL.getDegreeFromAttributes(attributs);
			thumbnail = PictureUTL.rotateBitmap(thumbnail, pictureOrientation);

			try {
				// The stream is closed in finally even when compress throws; the output keeps the
				// source's format at quality 100.
				FileOutputStream outputStream = new FileOutputStream(to);
				try {
					thumbnail.compress(getFileFormat(source.getAbsolutePath()), 100, outputStream);
				} finally {
					outputStream.close();
				}
				return true;
			} catch (IOException e) {
				LoggerUTL.e(PictureUTL.class, "Cannot resize image: " + source.getAbsolutePath(), e);
				thumbnail.recycle();
				bitmap.recycle();
			}
		}
		return false;
	}
    
    
    /**
     * Shrinks the image file in place to fit the configured box in either orientation, reporting
     * progress while the new file is written. The order of steps matters: EXIF is read before the
     * original is deleted, and the width and length tags are dropped before the rest is written
     * onto the replacement.
     */
    public static void resizeImage(String imageFilePath, ProgressMonitor progressMonitor, String title, String text) throws HandymanException {
        LoggerUTL.i(PictureUTL.class, "Resize image: " + imageFilePath);
        

        File imageFile = new File(imageFilePath);
        // The new image is written next to the original so the final rename stays within one
        // directory. The name is fixed, so two resizes in the same directory must not overlap.
        File temporaryFile = new File(imageFile.getParent(), "temporary_photo.jpg");
        
        AppConfigUTL config = AppConfigUTL.getInstance();
        
        int maxImageWidth = config.getImageMaxWidth();
        int maxImageHeight = config.getImageMaxHeight();
        
        // The sample factor only roughly shrinks the image; newScale below completes the fit.
        int scale = getImageScale(imageFile);
        
        Bitmap smallBitmap = PictureUTL.getImagePreview(imageFile, scale);
        // Read now, because the original file and its tags are deleted further down.
        Map<String, String> exifAttributesMap = getExifAttributes(imageFilePath);
        
        double newScale;
        LoggerUTL.d(PictureUTL.class, "Small image size: " + smallBitmap.getWidth() + " x " + smallBitmap.getHeight());
        
        // Fit factor for the subsampled bitmap; it can exceed 1 and enlarge the image. With a
        // 1024x768 limit, 4000x3000 subsampled by 4 to 1000x750 gives min(1.024, 1.024), so the
        // output is 1024x768. Portrait images swap the limits, so 750x1000 gives 768x1024.
        if (smallBitmap.getWidth() > smallBitmap.getHeight()) {
            newScale = Math.min(1. * maxImageWidth / smallBitmap.getWidth(), 
                    1. * maxImageHeight / smallBitmap.getHeight());
        } else {
            newScale = Math.min(1. * maxImageHeight / smallBitmap.getWidth(), 
                    1. * maxImageWidth / smallBitmap.getHeight());
        }   
        
        // Casting truncates, so each side can end up one pixel below the exact product.
        Bitmap bitmap = Bitmap.createScaledBitmap(smallBitmap, 
                (int) (smallBitmap.getWidth() * newScale),
                (int) (smallBitmap.getHeight() * newScale), false);

        // Pixel count of the subsampled bitmap, passed as the total that the progress stream
        // reports against.
        long imageSize = smallBitmap.getWidth() * smallBitmap.getHeight();

        OutputStream outputStream;
        try {
            outputStream = new ProgressOutputStream(new FileOutputStream(temporaryFile), progressMonitor, title, text, imageSize);
        } catch (FileNotFoundException e) {
            throw new HandymanException("Cannot resize picture", HandymanExceptionTypeUTL.PICTURE_GENERATION_EXCEPTION);
        }
        
        // The format comes from the original path, so the replacement keeps its encoding even
        // though the temporary name ends in .jpg.
        Bitmap.CompressFormat fileFormat = PictureUTL.getFileFormat(imageFile.getPath());
        
        
        bitmap.compress(fileFormat, 100, outputStream);
       
        // Both bitmaps are released once the encoded bytes are in the stream.
        smallBitmap.recycle();
        bitmap.recycle();
        try {
            outputStream.close();
        } catch (IOException e) {
            throw new HandymanException("Cannot resize picture", HandymanExceptionTypeUTL.PICTURE_GENERATION_EXCEPTION);
        }

        // The original must be deleted before the rename. If either step fails, a
        // HandymanException is thrown and the temporary file stays in place.
        if (imageFile.delete()) {
            if (!temporaryFile.renameTo(imageFile)) {
                throw new HandymanException("Cannot resize picture", HandymanExceptionTypeUTL.PICTURE_GENERATION_EXCEPTION);
            }
        } else {
            throw new HandymanException("Cannot resize picture", HandymanExceptionTypeUTL.PICTURE_GENERATION_EXCEPTION);
        }
        
        // The width and length tags describe the old pixels, so they are removed before the
        // remaining tags are copied onto the new file.
        exifAttributesMap.remove(ExifInterface.TAG_IMAGE_WIDTH);
        exifAttributesMap.remove(ExifInterface.TAG_IMAGE_LENGTH);
        saveExifAttributes(exifAttributesMap, imageFilePath);
    }
    
    
    /**
     * Runs the in-place resize on a ProgressAsyncTask with a progress dialog. On success it calls
     * the interface; on failure it shows the activity's error dialog.
     */
    public static void resizeImage(
            final GenericActivity activity, String pictureFilePath, final ResizeImageInterface resizeInterface) {

        new ProgressAsyncTask<String, PictureResult>(new ProgressDialog(activity)) {
            @Override
            protected PictureResult doInBackground(String... params) {
                String pictureFilePath = params[0];

                // Sets the title and message at 0 of 100 before resizing begins.
                getProgressMonitor().onProgressChanged(
                        ResourceUTL.getString(R.string.text_resize_image_progress_title),
                        ResourceUTL.getString(R.string.text_resize_image_progress_message),
                        0, 100);

                PictureResult pictureResult;
                try {
                    PictureUTL.resizeImage(pictureFilePath,
                            getProgressMonitor(),
                            ResourceUTL.getString(R.string.text_resize_image_progress_title),
                            ResourceUTL.getString(R.string.text_resize_image_progress_message));
                    pictureResult = new PictureResult(pictureFilePath);
                } catch (HandymanException e) {
                    pictureResult = new PictureResult(e);
                } catch (RuntimeException e) {
                    HandymanException coreException = new HandymanException(e,
                            HandymanExceptionTypeUTL.PICTURE_GENERATION_EXCEPTION);
                    pictureResult = new PictureResult(coreException);
                }
                return pictureResult;
            }

            protected void onPostExecute(PictureResult pictureResult) {
                super.onPostExecute(pictureResult);
                // A null exception marks success, since the path constructor sets none.
                if (pictureResult.getException() == null) {
                    resizeInterface.onPostExecuteSuccess();
                } else {
                    activity.showErrorDialog(pictureResult.getException());
                }
            }
        }.executeTask(pictureFilePath);
    }

    /**
     * Extension checks are case-sensitive, so photo.JPG matches none of them; its header is
     * decoded and image/jpeg yields JPEG. A blank name gives PNG, and an unreadable file leaves no
     * MIME type, which also gives PNG.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Bitmap.CompressFormat getFileFormat(String fileName) {
        Bitmap.CompressFormat fileFormat = Bitmap.CompressFormat.JPEG;

        if (StringUTL.isBlank(fileName)) {
            fileFormat = Bitmap.CompressFormat.PNG;
        } else if (fileName.endsWith(".png")) {
            fileFormat = Bitmap.CompressFormat.PNG;
        } else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
            fileFormat = Bitmap.CompressFormat.JPEG;
        } else if (fileName.endsWith(".webp")) {
            fileFormat = Bitmap.CompressFormat.WEBP;

        } else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A header-only decode fills outMimeType without allocating pixels.
			BitmapFactory.decodeFile(fileName, options);

			fileFormat = getFileFormat(options);
		}

		return fileFormat;
	}

	/**
	 * Compares case-insensitively; a null or unknown extension gives NOT_SUPPORTED.
	 */
	public static PictureStatus getPictureStatus(String extension) {
		PictureStatus pictureStatus;

		if ("png".equalsIgnoreCase(extension) || "jpg".equalsIgnoreCase(extension)
				|| "jpeg".equalsIgnoreCase(extension)) {
			pictureStatus = PictureStatus.SUPPORTED;
		} else if ("webp".equalsIgnoreCase(extension)) {
			// WebP counts as supported only from API level 14.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				pictureStatus = PictureStatus.SUPPORTED;
			} else {
				pictureStatus = PictureStatus.NOT_SUPPORTED;
			}
		} else if ("gif".equalsIgnoreCase(extension) || "bmp".equalsIgnoreCase(extension)) {
			pictureStatus = PictureStatus.PARTIALLY_SUPPORTED;
		} else {
			pictureStatus = PictureStatus.NOT_SUPPORTED;
		}

		return pictureStatus;
	}

	/**
	 * Maps a decoded MIME type to a format; a null or unrecognised type falls back to PNG.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static Bitmap.CompressFormat getFileFormat(BitmapFactory.Options options) {
		Bitmap.CompressFormat fileFormat;

		if ("image/jpeg".equals(options.outMimeType)) {
			fileFormat = Bitmap.CompressFormat.JPEG;
		} else if ("image/png".equals(options.outMimeType)) {
			fileFormat = Bitmap.CompressFormat.PNG;
		} else if ("image/webp".equals(options.outMimeType)) {
			fileFormat = Bitmap.CompressFormat.WEBP;
		} else {
			fileFormat = Bitmap.CompressFormat.PNG;
		}

		return fileFormat;
	}

	/**
	 * Reads only the header of the array; fileData must be non-null because its length is read.
	 */
	public static Bitmap.CompressFormat getFileFormat(byte[] fileData) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(fileData, 0, fileData.length, options);

		return getFileFormat(options);
	}

	/**
	 * JPEG gives jpg, WEBP gives webp, and PNG or any other format gives png.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static String getFileExtension(Bitmap.CompressFormat compressFormat) {
		String fileExtension;

		switch (compressFormat) {
		case JPEG:
			fileExtension = "jpg";
			break;
		case WEBP:
			fileExtension = "webp";
			break;
		default:
			fileExtension = "png";
			break;
		}

		return fileExtension;
	}

    /**
     * Non-SUPPORTED extensions always pass. A SUPPORTED image fails only if it exceeds the box
     * both as given and rotated. With a 1024x768 limit, 768x1024 passes through the rotated check,
     * while 2000x500 fails both checks.
     */
    public static boolean isPictureMatchSize(String imagePath) throws HandymanException {
        boolean isPictureMathSize = true;

        String extension = FileUTL.getFileExtension(imagePath);
        PictureStatus pictureStatus = getPictureStatus(extension);

        if (PictureStatus.SUPPORTED.equals(pictureStatus)) {
            AppConfigUTL config = AppConfigUTL.getInstance();
            int maxImageWidth = config.getImageMaxWidth();
            int maxImageHeight = config.getImageMaxHeight();

            PictureSize pictureSize = getPictureSize(imagePath);

            if ((pictureSize.getWidth() > maxImageWidth
                    || pictureSize.getHeight() > maxImageHeight)
                    && (pictureSize.getWidth() > maxImageHeight
                    || pictureSize.getHeight() > maxImageWidth)) {
                isPictureMathSize = false;
            }
        }
        return isPictureMathSize;
    }

    /**
     * Creates a blank sketch canvas filled with the background colour, saves it to a temporary
     * file and returns that file's path.
     */
    public static String createSketchTemplate() throws HandymanException {
        AppConfigUTL config = AppConfigUTL.getInstance();
        // Width takes the maximum height and height takes the maximum width, so the canvas has the
        // rotated maximum size.
        int imageWidth = config.getImageMaxHeight();
        int imageHeight = config.getImageMaxWidth();

        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(ResourceUTL.getColor(R.color.background));

        canvas.drawRect(0.f, 0.f, bitmap.getWidth(), bitmap.getHeight(), paint);

        try {
            String sketchName = ResourceUTL.getString(R.string.file_name_sketch);
            File file = FileUTL.getTempFile(sketchName, FileUTL.PICTURES_TEMPORARY_DIRECTORY);

            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // The format follows the lowercased sketch name's extension; a name without a known
            // extension goes through the header decode instead.
            Bitmap.CompressFormat fileFormat = PictureUTL.getFileFormat(sketchName.toLowerCase());
            bitmap.compress(
                    fileFormat,
                    100, fileOutputStream);
            fileOutputStream.close();

            return file.getPath();
        } catch (IOException e) {
            throw new HandymanException(
                    "Cannot create sketch file", e, HandymanExceptionTypeUTL.SKETCH_CREATING_ERROR);
        }
    }

	/**
	 * Header-only decode of a resource, with its size scaled from the density recorded in
	 * options.inDensity to the display's densityDpi.
	 */
	public static PictureSize getPictureSize(int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(ResourceUTL.getResources(), resourceId, options);

		int targetDensity = ResourceUTL.getResources().getDisplayMetrics().densityDpi;
		return new PictureSize(
                scaleFromDensity(options.outWidth, options.inDensity, targetDensity),
                scaleFromDensity(options.outHeight, options.inDensity, targetDensity));
	}

    /**
     * Returns the size unchanged when either density is 0 or the two are equal. Otherwise it
     * rounds to nearest by adding half the source density before integer division: 101 at 160 to
     * 240 dpi gives (24240 + 80) / 160 = 152.
     */
    public static int scaleFromDensity(int size, int sdensity, int tdensity) {
        if (sdensity == 0 || tdensity == 0 || sdensity == tdensity) {
            return size;
        }

        // Scale by tdensity / sdensity, rounding to nearest.
        return ((size * tdensity) + (sdensity >> 1)) / sdensity;
    }

    /**
     * Width and height pair with no setters.
     */
    public static class PictureSize {
        private int width;
        private int height;

        public PictureSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Parses EXIF from in-memory image bytes by first writing them to a temporary file, because
     * the path-based reader works on a file name. Arrays shorter than two bytes and write failures
     * both give an empty map.
     */
    public static Map<String, String> getExifAttributes(byte[] bitmap) {
        Map<String, String> resultMap = new HashMap<String, String>();

        if (bitmap != null && bitmap.length > 1) {
            String tempFileName = FileUTL.createTempFile("initial_image", FileUTL.PICTURES_TEMPORARY_DIRECTORY).getAbsolutePath();

            /* zapis obrazka na disk */
            try {
                FileUTL.writeToStream(bitmap, new FileOutputStream(tempFileName));
                // The path overload reads EXIF only when the name or the decoded header resolves
                // to JPEG.
                resultMap = getExifAttributes(tempFileName);
            } catch (IOException e) {
                LoggerUTL.e(PictureUTL.class, "Cannot save image to file: " + tempFileName);
            }
        }
        return resultMap;
    }

    /**
     * Returns 0 for a null map, a missing, blank or non-numeric tag, and any value not listed.
     * Vertical flip, transpose and transverse are all mapped to 180.
     */
    public static int getDegreeFromAttributes(Map<String, String> map) {
        int degree = 0;
        if (map != null) {
            String orientationString = map.get(ExifInterface.TAG_ORIENTATION);
            if (!StringUTL.isBlank(orientationString)) {
                try {
                    int orientation = Integer.valueOf(orientationString);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            degree = 0;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        case ExifInterface.ORIENTATION_TRANSPOSE:
                        case ExifInterface.ORIENTATION_TRANSVERSE:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                        default:
                            break;
                    }
                } catch (NumberFormatException ex) {
                    LoggerUTL.e(PictureUTL.class, "Unknown orientation value", ex);
                }
            }
        }

        return degree;
    }

	/**
	 * Returns a new ARGB_8888 bitmap holding the source drawn rotated, and leaves the source
	 * untouched. For 90 and 270 the sides swap, so 400x300 at 90 becomes 300x400. For degree 0 or
	 * a null source the same object is returned, so callers must not recycle it twice.
	 */
	public static Bitmap rotateBitmap(Bitmap sourceBitmap, int degree) {
        Bitmap result = null;
		if (sourceBitmap != null && degree != 0) {

            float width;
            float height;

            if (degree == 90 || degree == 270) {
                width = sourceBitmap.getHeight();
            } else {
                width = sourceBitmap.getWidth();
            }

            if (degree == 90 || degree == 270) {
                height = sourceBitmap.getWidth();
            } else {
                height = sourceBitmap.getHeight();
            }

            // The destination already has the swapped size, so nothing is clipped after rotation.
            result = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Matrix matrix = new Matrix();

            final float w = width;
            final float h = height;
			// Here the size provider reports the destination size, which rotateMatrices uses to
			// compute the centring shift.
			rotateMatrices(degree, result.getWidth(), result.getHeight(), new SourceImageSizeProvider() {

				@Override
				public float getWidth() {
					return w;
				}

				@Override
				public float getHeight() {
					return h;
				}
			}, matrix);

			canvas.drawBitmap(sourceBitmap, matrix, new Paint());
		} else {
			// do not rotate if bitmap in null or if it comes with 0 rotation
            result = sourceBitmap;
        }
		return result;
	}

	/**
	 * Applies the same rotation about the destination centre, then the same shift, to every matrix
	 * passed in. Trace for 90 with a 300x400 destination and provider: rotating a 400x300 source
	 * about (150, 200) maps it to x 50..350 and y 50..450, and the shift of (-50, -50) moves it to
	 * the origin. Unlisted degrees get the same centring as 0.
	 */
	public static void rotateMatrices(int degree, int width, int height, SourceImageSizeProvider sourceImageSizeProvider, Matrix... matrices) {
		for (Matrix matrix : matrices) {
			matrix.postRotate(degree, width / 2, height / 2);
		}

        float translateX;
        float translateY;

        switch (degree) {
            case 0:
                translateX = (width - sourceImageSizeProvider.getWidth()) / 2;
                translateY = (height - sourceImageSizeProvider.getHeight()) / 2;
                break;
            case 90:
                translateX = (sourceImageSizeProvider.getWidth() - height) / 2;
                translateY = (width - sourceImageSizeProvider.getHeight()) / 2;
                break;
            case 180:
                translateX = (sourceImageSizeProvider.getWidth() - width) / 2;
                translateY = (sourceImageSizeProvider.getHeight() - height) / 2;
                break;
            case 270:
                translateX = (height - sourceImageSizeProvider.getWidth()) / 2;
                translateY = (sourceImageSizeProvider.getHeight() - width) / 2;
                break;
            default:
                translateX = (width - sourceImageSizeProvider.getWidth()) / 2;
                translateY = (height - sourceImageSizeProvider.getHeight()) / 2;
        }

        // The translation is applied after the rotation, because postTranslate appends to each
        // matrix.
        for (Matrix matrix : matrices) {
            matrix.postTranslate(translateX, translateY);
        }
    }

    /**
     * Reads only the header to get the pixel size; a missing file or a failing close becomes a
     * PICTURE_HANDLING_EXCEPTION.
     */
    public static PictureSize getPictureSize(String imagePath) throws HandymanException {
        FileInputStream fis;

        try {
            fis = new FileInputStream(imagePath);
        } catch (FileNotFoundException e) {
            throw new HandymanException(e, HandymanExceptionTypeUTL.PICTURE_HANDLING_EXCEPTION);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(fis, null, options);

        try {
            fis.close();
        } catch (IOException e) {
            throw new HandymanException(e, HandymanExceptionTypeUTL.PICTURE_HANDLING_EXCEPTION);
        }

        return new PictureSize(options.outWidth, options.outHeight);
    }
    
    /**
     * Prefixes the record id so that equally named files from different records get different
     * thumbnail names. Database records take the name from their stored path through StringUTL.
     */
    private static String getFileName(FileInfo documentRecord) {
        String fileName = documentRecord.getId() + "_";

        if (documentRecord.isFromDatabase()) {
            fileName += StringUTL.getFullFileNameFromFullPath(documentRecord.getFilePath());
        } else {
            fileName += new File(documentRecord.getFilePath()).getName();
        }

        return fileName;
    }

    /**
     * Thumbnail files live in THUMBNAILS_DIRECTORY, named as the record file name prefixed with
     * thumbnail_.
     */
    private static File getThumbnailFile(String fileName) {
        String thumbnailFileName = "thumbnail_" + fileName;
        return FileUTL.getTempFile(thumbnailFileName, FileUTL.THUMBNAILS_DIRECTORY);
    }

	/**
	 * Returns an existing thumbnail file without checking the source again; otherwise it builds
	 * one. Returns null when the source cannot be obtained or resizing fails.
	 */
	private static String getThumbnailFilePath(FileInfo documentRecord) {
		String path = null;

		String fileName = getFileName(documentRecord);
		File thumbnailFile = getThumbnailFile(fileName);

		if (thumbnailFile.exists()) {
			path = thumbnailFile.getAbsolutePath();
		} else {
			File sourceFile = null;

			if (documentRecord.isFromDatabase()) {
				// A database record is first copied to a tmp_ file, which is deleted right after
				// resizing.
				File tmpSourceFile = FileUTL.getTempFile("tmp_" + fileName);
                try {
                    if (FileUTL.createFileFromDatabase(documentRecord.getFilePath(), tmpSourceFile)) {
                        sourceFile = tmpSourceFile;
                    }
                } catch (HandymanException e) {
                    LoggerUTL.e(FileUTL.class,
                            "Cannot create file from database for path: " + documentRecord.getFilePath(), e);
                }
			} else {
				sourceFile = new File(documentRecord.getFilePath());
			}

			if (sourceFile != null) {
				boolean resizeResult = resizeToThumbnail(sourceFile, thumbnailFile);

				if (documentRecord.isFromDatabase()) {
					sourceFile.delete();
				}

				if (resizeResult) {
					path = thumbnailFile.getAbsolutePath();
				}
			}
		}
		return path;
	}

	/**
	 * Runs on a pool thread. A successful load refreshes the cache entry for the record's path; a
	 * failure removes it, so the next setThumbnail call tries again.
	 */
	private static Drawable createThumbnail(FileInfo documentRecord) {
		Drawable thumbnailDrawable;

		String thumbnailFilePath = getThumbnailFilePath(documentRecord);
        if (thumbnailFilePath == null) {
            thumbnailDrawable = null;
        } else {
            thumbnailDrawable = Drawable.createFromPath(thumbnailFilePath);
        }

		if (thumbnailDrawable != null) {
			thumbnailCache.put(documentRecord.getFilePath(), new SoftReference<Drawable>(thumbnailDrawable));
		} else {
			thumbnailCache.remove(documentRecord.getFilePath());
		}

		return thumbnailDrawable;
	}

    /**
     * Must be called on a thread with a Looper, because the Handler is created with the
     * no-argument constructor and delivers its messages on that thread.
     */
    private static void loadThumbnailAsynchronously(final ImageView image, final FileInfo fileInfo,
            final ImageView.ScaleType thumbnailScaleType, final ImageView.ScaleType defaultScaleType) {

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				ImageMessage imageObj = (ImageMessage) message.obj;
				if (imageObj != null) {
					synchronized (imageLock) {
						// A null drawable leaves the placeholder in place, and a result for a
						// record that no longer equals the tag is dropped, as when the view has
						// been reused for another record.
						if (imageObj.drawable != null && imageObj.fileInfo.equals(image.getTag())) {
							image.setImageDrawable(imageObj.drawable);
							image.setScaleType(thumbnailScaleType);
						}
					}
				}
			}
		};

		// Shows the record's default icon immediately while the thumbnail loads.
		image.setImageDrawable(ModelViewUTL.getShadedDrawableWithStates(fileInfo.getDefaultResourceId()));
		image.setScaleType(defaultScaleType);
		// The tag records which record the view now shows; the handler checks it before applying a
		// result.
		synchronized (imageLock) {
			image.setTag(fileInfo);
		}

		pool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				// A null drawable is still sent; the handler ignores it.
				message.obj = new ImageMessage(fileInfo, createThumbnail(fileInfo));
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Carries a finished thumbnail, together with the record it belongs to, from the pool thread
	 * to the handler.
	 */
	private static class ImageMessage {
		private FileInfo fileInfo;
		private Drawable drawable;

		public ImageMessage(FileInfo documentRecord, Drawable drawable) {
			this.fileInfo = documentRecord;
			this.drawable = drawable;
		}
	}

    /**
     * Sets a cached drawable at once when its soft reference still holds; otherwise it starts an
     * asynchronous load. Cached and loaded thumbnails both use CENTER_CROP; defaultScaleType
     * applies only to the placeholder icon.
     */
    public static void setThumbnail(ImageView image, FileInfo documentRecord, ImageView.ScaleType defaultScaleType) {
		SoftReference<Drawable> drawableRef = thumbnailCache.get(documentRecord.getFilePath());
		Drawable drawableTmp;
        if (drawableRef == null) {
            drawableTmp = null;
        } else {
            drawableTmp = drawableRef.get();
        }
		ImageView.ScaleType thumbnailScaleType = ImageView.ScaleType.CENTER_CROP;

		if (drawableTmp != null) {
			image.setImageDrawable(drawableTmp);
			image.setScaleType(thumbnailScaleType);
		} else {
			loadThumbnailAsynchronously(image, documentRecord, thumbnailScaleType, defaultScaleType);
		}
	}

	/**
	 * Rebuilds a database-backed record so that getFileName yields the name used when the
	 * thumbnail was made. Only the id and path affect that name. It then deletes the file and
	 * evicts the cache entry for the path.
	 */
	public static void removeThumbnail(long id, String filePath) {
		FileInfo documentRecord = new FileInfo();
		documentRecord.setId(id);
		documentRecord.setFilePath(filePath);
		documentRecord.setFromDatabase(true);
		documentRecord.setDefaultResourceId(EDocumentTypeUTL.PICTURE.getIcon().getResourceId());

		String fileName = getFileName(documentRecord);
		File thumbnailFile = getThumbnailFile(fileName);

		// remove thumbnail
		if (thumbnailFile.exists()) {
			thumbnailFile.delete();
		}
		thumbnailCache.remove(filePath);
	}

    /**
     * Called only after a resize finishes without an exception.
     */
    public interface ResizeImageInterface {
        void onPostExecuteSuccess();
    }

    /**
     * Supplies the size used for the centring shift in rotateMatrices.
     */
    public interface SourceImageSizeProvider {
        float getWidth();
        float getHeight();
    }
    
    // -------------------------- bluring images --------------------------
    
    
    /**
	 * Return blurred screenshot of the view
	 */
	public static Bitmap blur(View source, float factor, float radius, Integer maskColor) {
		Bitmap sourceScreenshot = getScreenshot(source);
		Bitmap blurScreenshot = blur(source.getContext(), sourceScreenshot, factor, radius, maskColor);
		// The screenshot can be recycled here because the blur reads it only while making its
		// scaled copy.
		sourceScreenshot.recycle();

		return blurScreenshot;
	}
    
    /**
	 * Return blurred image, scaled by factor and optionally covered by mask color
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Bitmap blur(Context context, Bitmap source, float factor, float radius, Integer maskColor) {
		// The output is factor times the source size and is not enlarged back: factor 0.25 on an
		// 800x600 source gives a 200x150 result.
		int destWidth = Math.round(source.getWidth() * factor);
		int destHeight = Math.round(source.getHeight() * factor);

		Bitmap input = Bitmap.createScaledBitmap(source, destWidth, destHeight, false);
		
		// The mask is painted over the whole scaled image before blurring; a translucent colour
		// tints it and an opaque one hides it.
		if (maskColor != null) {
			Canvas canvas = new Canvas(input);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			paint.setColor(maskColor);
			canvas.drawRect(0, 0, input.getWidth(), input.getHeight(), paint);
		}
		
		// Output bitmap with the input's size and configuration, which the output allocation is
		// copied into.
		Bitmap bitmapOut = Bitmap.createBitmap(input);

		RenderScript rs = RenderScript.create(context);

		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

		Allocation allIn = Allocation.createFromBitmap(rs, input);
		Allocation allOut = Allocation.createFromBitmap(rs, bitmapOut);

		// ScriptIntrinsicBlur accepts radii above 0 and up to 25.
		blurScript.setRadius(radius);

		blurScript.setInput(allIn);
		blurScript.forEach(allOut);

		allOut.copyTo(bitmapOut);

		// The RenderScript objects are destroyed after the copy so their native memory is released
		// on each call.
		allIn.destroy();
		allOut.destroy();
		blurScript.destroy();
		rs.destroy();

		return bitmapOut;
	}
    
    /**
	 * Create screenshot from view
	 */
	private static Bitmap getScreenshot(View v) {
		// Needs a laid-out view, because a zero width or height makes createBitmap throw; draw
		// renders the view at its current size.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

}
