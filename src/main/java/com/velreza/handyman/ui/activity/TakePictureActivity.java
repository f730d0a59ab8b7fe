/*
 * Obtains a picture from either the gallery picker or the camera and returns its file path to the
 * calling activity in the result intent. The camera path first asks for CAMERA permission (request
 * code 212). When ApplicationUTL.isMobileIronWrapped() is false, it snapshots the gallery before
 * capture, so that one new gallery entry whose file matches the captured picture can be deleted
 * afterwards. onActivityResult turns the returned intent into a Bundle for handleResults.
 * handleResults copies the gallery image or takes the camera file, resizes it unless post-resizing
 * is requested or the size already matches, and then finishes.
 */
package com.velreza.handyman.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.ApplicationUTL;
import com.velreza.handyman.utl.FileInfoUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PictureUTL;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TakePictureActivity extends GenericActivity {
	/**
	 * Read from the "PostResizing" extra. When it is true, no resizing is done here and the flag
	 * is passed back in the result.
	 */
	private boolean postResizing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean galleryMode = getIntent().getBooleanExtra("GalleryMode", false);
		postResizing = getIntent().getBooleanExtra("PostResizing", false);
		LoggerUTL.i(getClass(), "Post resizing: " + postResizing);

		if (galleryMode) {
			try {
				startGalleryActivity();
			} catch (HandymanException e) {
				showErrorDialog(e);
			}
		} else {
			// The camera starts here only when requestPermissions returns false; otherwise it
			// starts from onRequestPermissionsResult once access is granted.
			if (!requestPermissions(212, new String[] { Manifest.permission.CAMERA })) {
				try {
					startCameraActivity();
				} catch (HandymanException e) {
					showErrorDialog(e);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 212) {
			if (isPermissionsGranted(permissions, grantResults, permissions)) {
				try {
					startCameraActivity();
				} catch (HandymanException e) {
					showErrorDialog(e);
				}
			} else {
				// On denial, the user sees a toast and the caller receives RESULT_CANCELED.
				Toast.makeText(this, R.string.error_permission_denied_camera, Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}
		}
	}

	/**
	 * ActivityNotFoundException is a RuntimeException, so the second catch covers everything else
	 * thrown when launching the picker; both are wrapped with the same exception type.
	 */
	public void startGalleryActivity() throws HandymanException {
		try {
			Intent addPictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
			addPictureIntent.setType("image/*");
			startActivityForResult(addPictureIntent, 133);
		} catch (ActivityNotFoundException e) {
			LoggerUTL.e(getClass(), "Could not add picture from standard gallery.");
			throw new HandymanException(e, HandymanExceptionTypeUTL.PICTURE_ADDING_EXCEPTION);
		} catch (RuntimeException e) {
			LoggerUTL.e(getClass(), "Could not add picture from standard gallery.");
			throw new HandymanException(e, HandymanExceptionTypeUTL.PICTURE_ADDING_EXCEPTION);
		}
	}

	// Gallery snapshot taken before the camera starts, used to find the copy the camera app adds
	private Map<Long, PhotoInformation> temporaryGalleryInformation;

	public void startCameraActivity() throws HandymanException {
		if (!ApplicationUTL.isMobileIronWrapped()) {
			// The snapshot must exist before the camera app adds its entry;
			// removePhotoFromGalleryIfNeeded compares against it. It is guarded by the same
			// condition used in handleResults.
			temporaryGalleryInformation = getGalleryInfo();
		}

		try {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to this file, and handleResults later reads the same
			// FileUTL.getCameraPictureFile() path.
			Uri uri = FileUTL.getUriFromFile(FileUTL.getCameraPictureFile(), this);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(takePictureIntent, 132);
		} catch (RuntimeException e) {
			throw new HandymanException(e, HandymanExceptionTypeUTL.PICTURE_GENERATION_EXCEPTION);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;

		// The bundle comes from FRAGMENT_RESULT_DATA if present, otherwise from the extras,
		// otherwise it is a new empty bundle, and any data URI is added to it. If the intent is
		// null, handleResults receives null.
		if (data != null) {
			bundle = data.getBundleExtra("com.velreza.handyman.FRAGMENT_RESULT_DATA");

			if (bundle == null) {
				if (data.getExtras() != null) {
					bundle = data.getExtras();
				} else {
					bundle = new Bundle();
				}
			}

			if (data.getData() != null) {
				bundle.putParcelable("com.velreza.handyman.DATA_URI", data.getData());
			}
		}

		handleResults(requestCode, resultCode, bundle);
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		super.handleResults(requestCode, resultCode, data);

		if (requestCode == 66) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}

		// Any other request code, or a result other than RESULT_OK, reports RESULT_CANCELED.
		if ((requestCode == 132 || requestCode == 133) && resultCode == RESULT_OK) {
			try {
				File pictureFile;

				if (requestCode == 133) {
					pictureFile = copyImageFromGallery(getDataUri(data));
				} else {
					pictureFile = FileUTL.getCameraPictureFile();

					if (!ApplicationUTL.isMobileIronWrapped()) {
						removePhotoFromGalleryIfNeeded(pictureFile);
					}
				}

				final String pictureFilePath = pictureFile.getPath();

				// Example: if postResizing is false and the picture does not match the size, it is
				// resized asynchronously and the result is set only in the callback, without the
				// PostResizing extra.
				if (postResizing || PictureUTL.isPictureMatchSize(pictureFilePath)) {
					getIntent().putExtra("com.velreza.handyman.PICTURE_FILE_PATH", pictureFilePath);
					getIntent().putExtra("PostResizing", postResizing);
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					PictureUTL.resizeImage(this, pictureFilePath, new PictureUTL.ResizeImageInterface() {
						@Override
						public void onPostExecuteSuccess() {
							getIntent().putExtra("com.velreza.handyman.PICTURE_FILE_PATH", pictureFilePath);
							setResult(RESULT_OK, getIntent());
							finish();
						}
					});
				}
			} catch (HandymanException e) {
				showErrorDialog(e);
			}
		} else {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	private void removePhotoFromGalleryIfNeeded(File pictureFile) {
		Map<Long, PhotoInformation> info = getGalleryInfo();

		// Example: snapshot ids {10, 11} and current ids {10, 11, 12} leave {12}. That entry is
		// deleted only if its file content matches the captured file.
		if (info.size() > temporaryGalleryInformation.size()) {
			LoggerUTL.d(getClass(), "Delete image from gallery");
			Set<Long> pictureIds = info.keySet();
			// keySet is a view of the map, so removeAll also drops those entries from info; the
			// single remaining id is still found by info.get.
			pictureIds.removeAll(temporaryGalleryInformation.keySet());

			if (pictureIds.size() == 1) {
				PhotoInformation photo = info.get(pictureIds.toArray()[0]);
				File newPicture = new File(photo.getPhotoFilePath());

				if (FileUTL.compareFiles(pictureFile, newPicture)) {
					deletePhotoFromGallery(photo);
				}
			} else {
				LoggerUTL.e(getClass(), "Cannot find image in gallery");
			}
		}

		// The snapshot is cleared so that a later capture cannot reuse a stale one.
		temporaryGalleryInformation = null;
	}

	private void deletePhotoFromGallery(PhotoInformation photo) {
		// Thumbnail rows are deleted first, then the image row, both by media id; the deleted
		// counts are used only for logging.
		int thumbnailResult = getContentResolver().delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Thumbnails.IMAGE_ID + " = ? ", new String[] { photo.getId() + "" });
		int photoResult = getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media._ID + " = ? ", new String[] { photo.getId() + "" });
		LoggerUTL.d(getClass(), "Deleted image from gallery");

		if (photoResult > 0) {
			LoggerUTL.d(getClass(), "Photo path: " + photo.getPhotoFilePath());
		}

		if (thumbnailResult > 0) {
			LoggerUTL.d(getClass(), "Thumbnail path: " + photo.getThumbnailFilePath());
		}
	}

	/**
	 * Builds a TreeMap keyed by media id. Thumbnails are queried only when at least one image
	 * exists, and a thumbnail with no matching image id is ignored.
	 */
	private Map<Long, PhotoInformation> getGalleryInfo() {
		String[] projectionPhotos = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_ADDED };
		Cursor photoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos,
				null, null, null);
		Map<Long, PhotoInformation> information = new TreeMap<Long, PhotoInformation>();

		while (photoCursor.moveToNext()) {
			long id = photoCursor.getLong(photoCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			String photoFilePath = photoCursor.getString(photoCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			PhotoInformation photoInformation = new PhotoInformation();
			photoInformation.setId(id);
			photoInformation.setPhotoFilePath(photoFilePath);
			information.put(id, photoInformation);
		}

		photoCursor.close();
		LoggerUTL.d(getClass(), "Total files: " + information.size());

		if (information.size() != 0) {
			String[] projectionThumbnails = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
			Cursor thumbnailCursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projectionThumbnails, null, null, null);

			while (thumbnailCursor.moveToNext()) {
				long id = thumbnailCursor
						.getLong(thumbnailCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
				String thumbnailFilePath = thumbnailCursor.getString(thumbnailCursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
				PhotoInformation photoInformation = information.get(id);

				if (photoInformation != null) {
					photoInformation.setThumbnailFilePath(thumbnailFilePath);
				}
			}

			thumbnailCursor.close();
		}

		return information;
	}

	/**
	 * The MIME type comes from the content resolver, or from FileUTL file info when the resolver
	 * returns null, and it decides the target picture file. A HandymanException is rethrown as is;
	 * any other exception is wrapped.
	 */
	private File copyImageFromGallery(Uri data) throws HandymanException {
		try {
			String mimeType = getContentResolver().getType(data);

			if (mimeType == null) {
				FileInfoUTL fileInfo = FileUTL.getFileInfo(data);
				mimeType = fileInfo.getMimeType();
			}

			InputStream is = getContentResolver().openInputStream(data);
			File galleryFile = FileUTL.getPictureFile(mimeType);
			FileUTL.writeToFile(is, galleryFile);

			return galleryFile;
		} catch (Exception e) {
			if (e instanceof HandymanException) {
				throw (HandymanException) e;
			} else {
				throw new HandymanException(e);
			}
		}
	}

	/**
	 * Holds one gallery image's media id, file path and thumbnail path, as collected by
	 * getGalleryInfo.
	 */
	private class PhotoInformation {
		private long id;
		private String photoFilePath;
		private String thumbnailFilePath;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getPhotoFilePath() {
			return photoFilePath;
		}

		public void setPhotoFilePath(String photoFilePath) {
			this.photoFilePath = photoFilePath;
		}

		public String getThumbnailFilePath() {
			return thumbnailFilePath;
		}

		public void setThumbnailFilePath(String thumbnailFilePath) {
			this.thumbnailFilePath = thumbnailFilePath;
		}
	}
}
