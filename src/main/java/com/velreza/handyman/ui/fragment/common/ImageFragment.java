/*
 * Displays a picture and, in edit mode, lets the user draw markers over it, rotate it by quarter
 * turns and save the result. The markers are freehand polylines, lines, arrows, rectangles,
 * ellipses, circles and text. initImageView decodes the picture off the main thread, taking either
 * raw bytes or a picker model from the fragment arguments. After that, onTouch either turns finger
 * positions into marker points in bitmap coordinates through the inverse image matrix, or updates
 * the shared pan-and-zoom matrix. Edit-bar and toolbar buttons carry numeric action ids, and
 * EditImageClickListenerProvider turns each id into a listener that changes the fragment's marker
 * type, line width, colour and mode fields. Saving draws the markers into the bitmap, applies the
 * rotation, writes a temporary file with the source format and EXIF attributes, and returns the
 * arguments bundle as the result.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.compat.R;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velreza.handyman.bll.MarkerAttributesBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BarViewBinder;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.view.BarMenuPopupWindow;
import com.velreza.handyman.ui.view.ButtonsPopupWindow;
import com.velreza.handyman.ui.view.InfoBarView;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.ui.view.colorpicker.HSVColorPickerDialog;
import com.velreza.handyman.ui.view.marker.AMarker;
import com.velreza.handyman.ui.view.marker.AMarkerParameter;
import com.velreza.handyman.ui.view.marker.ArrowMarker;
import com.velreza.handyman.ui.view.marker.CircleMarker;
import com.velreza.handyman.ui.view.marker.EllipseMarker;
import com.velreza.handyman.ui.view.marker.LineMarker;
import com.velreza.handyman.ui.view.marker.MarkerImage;
import com.velreza.handyman.ui.view.marker.Point;
import com.velreza.handyman.ui.view.marker.PolylineMarker;
import com.velreza.handyman.ui.view.marker.RectangleMarker;
import com.velreza.handyman.ui.view.marker.TextMarker;
import com.velreza.handyman.utl.AnimationUTL;
import com.velreza.handyman.utl.ApiUTL;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.PixelUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.enums.TextSizeUTL;
import com.velreza.handyman.utl.progress.ActivityResult;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.utl.progress.ProgressOutputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the touch listener of the marker image, but only once the picture has loaded
 * successfully, so onTouch never runs before gestureScanner and the matrices exist.
 */
public class ImageFragment extends GenericFragment implements View.OnTouchListener {

    /**
     * Holder for the loaded picture. It keeps the bitmap already turned upright by its EXIF
     * orientation, the EXIF attributes to write back, the source size in bytes and the compress
     * format used when saving.
     */
    protected class ImageInfo {

        /**
         * Working bitmap, rotated at load time by the degree read from the EXIF attributes;
         * markers are drawn into it when saving, and onDestroy recycles it.
         */
        private Bitmap bitmap;
        /**
         * EXIF attributes of the source; updateOrientation adjusts them before they are written
         * into the saved file.
         */
        private Map<String, String> exifAttributes;
        /**
         * Size of the source in bytes; passed to ProgressOutputStream as the expected total, so
         * progress is measured against the original size rather than the re-encoded one.
         */
        private long imageSize;
        /**
         * Format chosen by PictureUTL.getFileFormat from a path; it selects both the compression
         * passed to Bitmap.compress and the extension in getFileName.
         */
        private Bitmap.CompressFormat fileFormat;
    }

    /**
     * How the text marker under edit is being changed during a touch gesture: MOVEMENT follows one
     * finger, RESIZING follows two. A null value means the current gesture has not yet passed the
     * movement threshold.
     */
    private enum EditType {
        MOVEMENT, RESIZING
    }

    /**
     * Stroke width passed to each non-text marker, paired with the icon shown on the width button.
     * Text markers are built with SMALL whatever is chosen here.
     */
    private static enum LineWidth {
        SMALL(3, 2130837829), MEDIUM(6, 2130837827), LARGE(12, 2130837828);

        private float width;
        private int iconId;

        private LineWidth(final float width, final int iconId) {
            this.width = width;
            this.iconId = iconId;
        }

        public float getWidth() {
            return this.width;
        }

        public int getIconId() {
            return this.iconId;
        }
    }

    /**
     * Whether the combined line button currently stands for a plain line or an arrow; only its
     * icon is read, by updateEditBar and by the line-style popup.
     */
    private static enum LineStyle {
        LINE(2130837601), ARROW(2130837600);

        private int iconId;

        private LineStyle(final int iconId) {
            this.iconId = iconId;
        }
    }

    /**
     * Shape last chosen from the shape popup; only its icon is read, to decorate the grouped shape
     * button.
     */
    private static enum ShapeType {
        RECTANGLE(2130838055), ELLIPSE(2130838054), CIRCLE(2130838053);

        private int iconId;

        private ShapeType(final int iconId) {
            this.iconId = iconId;
        }
    }

    /**
     * Kind of marker getMarker builds from the collected points; TEXT additionally switches
     * onTouch into moving and resizing the last text marker.
     */
    private static enum MarkerType {
        POLYLINE, LINE, RECTANGLE, CIRCLE, ELLIPSE, ARROW, TEXT
    }

    /**
     * Oval choice for the oval group button; it reuses the ShapeType icons so both groups show the
     * same picture for the same shape.
     */
    private static enum OvalType {
        ELLIPSE(ShapeType.ELLIPSE.iconId), CIRCLE(ShapeType.CIRCLE.iconId);

        private int iconId;

        private OvalType(final int iconId) {
            this.iconId = iconId;
        }
    }

    /**
     * Starting marker type, and the fallback restoreMarkerType uses when leaving TEXT would
     * otherwise return to TEXT.
     */
    private static final MarkerType DEFAULT_MARKER_TYPE = MarkerType.POLYLINE;
    /**
     * Colour used when the arguments carry no COLOR entry.
     */
    public static int DEFAULT_COLOR = Color.RED;
    /**
     * Bar of drawing tools; its buttons are bound through the anonymous BarViewBinder in
     * initEditBar, which re-reads markerType and panAndZoom on every bind.
     */
    protected InfoBarView editBar;
    /**
     * Created only after a successful load; it consumes double taps, which reset pan and zoom,
     * before the pan and zoom branch of onTouch sees the event.
     */
    protected GestureDetector gestureScanner;
    /**
     * View that shows the bitmap and holds the committed markers plus at most one temporary marker
     * under construction.
     */
    private MarkerImage image;
    private MarkerType markerType = DEFAULT_MARKER_TYPE;
    private LineWidth lineWidth = LineWidth.SMALL;
    private LineStyle lineStyle = LineStyle.ARROW;
    private ShapeType shapeType = ShapeType.RECTANGLE;
    private OvalType ovalType = OvalType.ELLIPSE;
    /**
     * ARGB colour given to new markers; the colour picker and initAttributes set it.
     */
    private int color;
    /**
     * Kept so onConfigurationChanged can rebuild an open dialog with the colour currently picked
     * in it.
     */
    private HSVColorPickerDialog colorPickerDialog;
    /**
     * Points of the gesture in progress, in bitmap coordinates; getMarker reads them and addMarker
     * empties the list after each gesture.
     */
    private List<Point> points = new ArrayList<Point>();
    /**
     * Text marker parameters returned by the form; while non-null the text button gets the locked
     * background. Every tool button resets it to null.
     */
    private List<AMarkerParameter> parameters;
    /**
     * Marker type active before the form switched to TEXT; restoreMarkerType returns to it once no
     * text marker is left to edit.
     */
    private MarkerType previousMarkerType;
    /**
     * Set by drawing, rotating or replacing the picture; the save action re-encodes the image only
     * when this is true.
     */
    private boolean imageChanged;
    /**
     * Current edit gesture on the text marker; reset to null when a one-finger move ends.
     */
    private EditType editType;
    /**
     * Must be set by initAttributes before isEditable is called, because the switch there
     * dereferences it.
     */
    private ImageEditMode imageEditMode;
    /**
     * Marker type waiting for the form result; handleResults adopts it only when the form returns
     * OK, then clears it in every case.
     */
    private MarkerType newMarkerType;
    /**
     * Toggled by action 1303; drives edit-bar visibility, the navigation title and whether onTouch
     * draws.
     */
    private boolean showEditBar;
    /**
     * While true, touches in edit mode pan and zoom instead of drawing; every tool button except
     * the width choices and text size choices switches it off.
     */
    private boolean panAndZoom;
    /**
     * Read from the arguments in initAttributes; it defaults to true.
     */
    private boolean visibleToolbar;

    // Pan & Zoom fields
    private Matrix matrix;
    /**
     * Copy of the matrix taken when a pan or zoom gesture starts. Each move rebuilds the matrix
     * from this copy, so translations and scales are applied to the starting state rather than
     * piling up per event.
     */
    private Matrix savedMatrix;
    /**
     * State of the pan and zoom gesture: DRAG after one finger goes down, ZOOM after a second
     * finger lands far enough away, NONE after any finger lifts.
     */
    private static enum Mode {
        NONE, DRAG, ZOOM
    }

    private Mode mode;
    /**
     * View position of the finger that started a drag.
     */
    private PointF start;
    /**
     * Midpoint between the two fingers when a zoom starts; it is the pivot of the scale.
     */
    private PointF mid;
    /**
     * Finger distance when a zoom started; the zoom factor is the current distance divided by this
     * value.
     */
    private double oldDist;
    /**
     * Reference point in bitmap coordinates for moving the text marker; it is set on finger down
     * or when one of two fingers lifts.
     */
    private Point gesturePoint0;
    /**
     * Position of the first finger, in bitmap coordinates, when a two-finger resize began.
     */
    private Point gesturePoint1;
    /**
     * Position of the second finger, in bitmap coordinates, when a two-finger resize began.
     */
    private Point gesturePoint2;
    /**
     * Display rotation in degrees, kept within 0 to 359 by addDegree; the buttons change it only
     * by 90, so it takes the values 0, 90, 180 or 270.
     */
    protected int degree;

    /**
     * Starts empty rather than null, so the bitmap null checks in the size helpers and in
     * invalidateImage work before loading finishes.
     */
    protected ImageInfo imageInfo = new ImageInfo();

    /**
     * VIEW hides the editing buttons and makes touches only pan and zoom; EDIT enables drawing,
     * rotation, deletion and saving.
     */
    public static enum ImageEditMode {
        VIEW, EDIT
    }

    /**
     * Reads the launch options. A missing toolbar flag means visible, a missing or null edit mode
     * means VIEW, and a missing colour means DEFAULT_COLOR.
     */
    @Override
    public void initAttributes() {
        super.initAttributes();
        this.visibleToolbar = getArguments().getBoolean("com.velreza.handyman.TOOLBAR_VISIBLE", true);
        this.imageEditMode = (ImageEditMode) getArguments().getSerializable("com.velreza.handyman.EDIT_MODE");
        if (this.imageEditMode == null) {
            this.imageEditMode = ImageEditMode.VIEW;
        }
        this.color = getArguments().getInt("com.velreza.handyman.COLOR", DEFAULT_COLOR);
    }

    /**
     * Binds the toolbar buttons to actions handled in EditImageClickListenerProvider: 1102 and
     * 1103 rotate by -90 and +90 degrees, 1101 cancels, 1104 saves or returns, and 10023 asks to
     * confirm deletion. Action 408 falls through to the base provider.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        this.toolBar.setVisibility(this.visibleToolbar ? View.VISIBLE : View.GONE);
        this.toolBar.setOnClickListener(2131493099, this.clickListenerProvider.getClickListener(new ActionModel(1102)));
        this.toolBar.setOnClickListener(2131493100, this.clickListenerProvider.getClickListener(new ActionModel(1103)));
        this.toolBar.setOnClickListener(2131492991, this.clickListenerProvider.getClickListener(new ActionModel(1101)));
        this.toolBar.setOnClickListener(2131493102, this.clickListenerProvider.getClickListener(new ActionModel(1104)));
        this.toolBar.setOnClickListener(2131493097, this.clickListenerProvider.getClickListener(new ActionModel(10023)));
        this.toolBar.setOnClickListener(2131493098, this.clickListenerProvider.getClickListener(new ActionModel(408, 0L)));
        updateToolbarButtons();
    }

    /**
     * Shows three of the toolbar buttons only in EDIT mode; it runs at toolbar setup and again
     * each time the edit bar is toggled.
     */
    private void updateToolbarButtons() {
        this.toolBar.getToolbarModel().addButton(2131493102, isEditable() ? EVisibility.VISIBLE : EVisibility.GONE);
        this.toolBar.getToolbarModel().addButton(2131493097, isEditable() ? EVisibility.VISIBLE : EVisibility.GONE);
        this.toolBar.getToolbarModel().addButton(2131493098, isEditable() ? EVisibility.VISIBLE : EVisibility.GONE);
        this.toolBar.updateView();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        updateNavigationBar();
    }

    /**
     * An explicit navigation title wins; otherwise the title is one of two strings, picked by
     * whether the edit bar is shown. The right-hand label and icon are passed only when the
     * picture is editable, and null otherwise.
     */
    private void updateNavigationBar() {
        String title = this.navigationBarTitle;
        if (StringUTL.isBlank(title)) {
            title = getString(this.showEditBar ? 2131166200 : 2131165586);
        }
        initNavigationBar(title, this.navigationBarBackButtonLabel, null, isEditable() ? getString(2131165507) : null, isEditable() ? Integer.valueOf(2130837723) : null, true);
    }

    @Override
    protected int getLayoutId() {
        return 2130903070;
    }

    @Override
    public boolean isGesturesAllowed() {
        return false;
    }

    @Override
    protected boolean showTimerButton() {
        return false;
    }

    /**
     * Order matters: showEditBar uses the edit bar that initEditBar looks up, so the bar must be
     * initialised first.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        initImageView();

        initEditBar();

        showEditBar(this.showEditBar);

    }

    /**
     * Starts loading the picture as soon as the view exists, making a loading view visible until
     * the task ends.
     */
    private void initImageView() {
        this.image = (MarkerImage) findViewById(2131493095);
        findViewById(2131492993).setVisibility(View.VISIBLE);

        // The background task returns its failure instead of throwing it, so the error dialog is
        // shown from onPostExecute on the main thread.
        new Task<Void, Void, HandymanException>() {

            @Override
            protected HandymanException doInBackground(Void... params) {
                try {
                    byte[] imageBytes = getArguments().getByteArray("com.velreza.handyman.IMAGE_BYTES");
                    // Bytes are preferred; a missing or empty byte array falls back to the picker
                    // model argument.
                    if (imageBytes == null || imageBytes.length == 0) {
                        // no image was set, try to get it as picker model
                        PickerModel pickerModel = (PickerModel) getArguments().getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                        ImageFragment.this.imageInfo = getImageInfo(pickerModel);
                    } else {
                        ImageFragment.this.imageInfo = getImageInfo(imageBytes);
                    }
                } catch (HandymanException e) {
                    return e;
                } catch (RuntimeException e) {
                    // Any other runtime failure is wrapped, so it is reported the same way as a
                    // decoding failure.
                    return new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
                }

                return null;
            }

            @Override
            protected void onPostExecute(HandymanException e) {
                if (e != null) {
                    showErrorDialog(e);
                } else {
                    // The touch listener is attached only on success, so a failed load leaves the
                    // image inert.
                    ImageFragment.this.image.setOnTouchListener(ImageFragment.this);

                    // Posted so the view is laid out first. Otherwise getInitialScale would divide
                    // a zero view width by the bitmap width and give a scale of 0.
                    ImageFragment.this.image.post(new Runnable() {

                        @Override
                        public void run() {
                            resetStateWithNewMatrix();
                        }
                    });

                    // The bitmap can still be null here, for instance when the picker points to a
                    // file that does not exist, because getImageInfo(String) then returns an empty
                    // holder.
                    if (ImageFragment.this.imageInfo.bitmap != null) {
                        ImageFragment.this.image.setImageBitmap(ImageFragment.this.imageInfo.bitmap);
                    }

                    // The base listener handles nothing itself; only the double-tap listener has
                    // an effect, restoring the fitted, rotated view.
                    ImageFragment.this.gestureScanner = new GestureDetector(ImageFragment.this.image.getContext(), new GestureDetector.SimpleOnGestureListener());
                    ImageFragment.this.gestureScanner.setOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(final MotionEvent e) {
                            resetStateWithNewMatrix();
                            return true;
                        }
                    });
                }

                // Runs on both the success and the error path, so the loading view never stays up.
                findViewById(2131492993).setVisibility(View.GONE);

            }

        }.executeTask();

    }

    /**
     * Runs synchronously on the calling thread. A missing or undecodable file leaves the current
     * picture and markers untouched and shows an error. On success the markers are discarded,
     * because their coordinates belong to the old bitmap.
     */
    private void replacePicture(final String picturePath) {
        try {
            ImageInfo newImageInfo = getImageInfo(picturePath);
            if (newImageInfo.bitmap == null) {
                throw new HandymanException("Picture decoding has failed.", HandymanExceptionTypeUTL.PICTURE_HANDLING_EXCEPTION);
            }
            this.imageChanged = true;
            this.image.clearMarkers();
            // The marker list is now empty, so a TEXT mode with no text marker to edit is left
            // here.
            restoreMarkerType();
            this.imageInfo = newImageInfo;
            this.image.setImageBitmap(this.imageInfo.bitmap);
            // Deferred like the initial load so the fit scale is computed for the new bitmap's
            // size after the view has updated.
            this.image.post(new Runnable() {

                @Override
                public void run() {
                    resetStateWithNewMatrix();
                }

            });
        } catch (HandymanException e) {
            showErrorDialog(e);
        }

    }

    /**
     * The bitmap is already upright, since it was rotated by the EXIF degree on load and by the
     * view degree on save. Setting the orientation tag to normal stops viewers from turning it a
     * second time.
     */
    private void updateOrientation() {
        ImageFragment.this.imageInfo.exifAttributes.put(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL + "");
        // The saved pixels may be scaled and turned, so the original's size tags would be wrong.
        ImageFragment.this.imageInfo.exifAttributes.remove(ExifInterface.TAG_IMAGE_WIDTH);
        ImageFragment.this.imageInfo.exifAttributes.remove(ExifInterface.TAG_IMAGE_LENGTH);
    }

    /**
     * Decodes the whole byte array at full size, unlike the file and stored-document paths, which
     * decode a scaled preview. An undecodable array throws PICTURE_HANDLING_EXCEPTION.
     */
    private ImageInfo getImageInfo(final byte[] imageBytes) throws HandymanException {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (imageInfo.bitmap == null) {
            throw new HandymanException("Picture decoding has failed.", HandymanExceptionTypeUTL.PICTURE_HANDLING_EXCEPTION);
        }
        imageInfo.exifAttributes = PictureUTL.getExifAttributes(imageBytes);
        File initialImageFile = FileUTL.getTempFile("initial_image", FileUTL.PICTURES_TEMPORARY_DIRECTORY);
        String initialImagePath = initialImageFile.getAbsolutePath();
        // The compress format is taken from the path of a temporary file named initial_image, not
        // from the bytes themselves.
        imageInfo.fileFormat = PictureUTL.getFileFormat(initialImagePath);
        // Rotates by the EXIF degree so that all later coordinates and sizes refer to the upright
        // picture.
        imageInfo.bitmap = PictureUTL.rotateBitmap(imageInfo.bitmap, PictureUTL.getDegreeFromAttributes(imageInfo.exifAttributes));
        imageInfo.imageSize = imageBytes.length;
        return imageInfo;
    }

    /**
     * A null picker model yields a null result rather than an empty holder. A picked id of 0 means
     * the picture is a stored document fetched as a blob; any other id means the picked content is
     * a local file path.
     */
    private ImageInfo getImageInfo(final PickerModel pickerModel) throws HandymanException {
        ImageInfo imageInfo = null;
        if (pickerModel != null) {
            if (pickerModel.getPickedId() == 0) {
                // a stored file
                try {

                    imageInfo = new ImageInfo();

                    // quotes are doubled so the path stays inside the SQL literal
                    String where = "FilePath LIKE '" + StringUTL.getSafeSQLLiteLikeString(String.valueOf(pickerModel.getPickedContent())) + "' ESCAPE '\\'";
                    byte[] image = SyncUtilities.GetDocumentBlob(where);

                    // Two separate streams are needed because getImageScale reads through the
                    // first one to measure the picture, leaving nothing for the preview decode.
                    InputStream mIs = new ByteArrayInputStream(image);
                    int scale = PictureUTL.getImageScale(mIs);
                    InputStream mIs1 = new ByteArrayInputStream(image);
                    imageInfo.bitmap = PictureUTL.getImagePreview(mIs1, scale);
                    imageInfo.imageSize = image.length;
                    close(mIs);
                    close(mIs1);
                    imageInfo.exifAttributes = PictureUTL.getExifAttributes(image);
                    // The compress format is derived from the path of a newly created temporary
                    // file, not from the blob.
                    File initialImageFile = FileUTL.createTempFile("initial_image", FileUTL.PICTURES_TEMPORARY_DIRECTORY);
                    String initialImagePath = initialImageFile.getAbsolutePath();
                    imageInfo.fileFormat = PictureUTL.getFileFormat(initialImagePath);
                    imageInfo.bitmap = PictureUTL.rotateBitmap(imageInfo.bitmap, PictureUTL.getDegreeFromAttributes(imageInfo.exifAttributes));
                } catch (HandymanException e) {
                    // A HandymanException closes the fragment before it is rethrown; any other
                    // exception is only wrapped, leaving the fragment open.
                    finish();
                    throw e;
                } catch (Exception e) {
                    throw new HandymanException(e);
                }

            } else {
                // a local file
                imageInfo = getImageInfo(pickerModel.getPickedContent());
            }
        }
        return imageInfo;
    }

    /**
     * A path that does not exist produces an holder with a null bitmap and a size of 0, not an
     * exception. Callers must check the bitmap, as replacePicture does.
     */
    private ImageInfo getImageInfo(final String picturePath) throws HandymanException {
        ImageInfo imageInfo = new ImageInfo();
        File file = new File(picturePath);
        if (file.exists()) {
            InputStream mIs = null;
            InputStream mIs1 = null;
            try {
                mIs = new FileInputStream(file);
                // Two streams are opened for the same reason as in the stored-document path:
                // measuring the scale uses up the first one.
                int scale = PictureUTL.getImageScale(mIs);
                mIs1 = new FileInputStream(file);
                imageInfo.bitmap = PictureUTL.getImagePreview(mIs1, scale);
                imageInfo.exifAttributes = PictureUTL.getExifAttributes(picturePath);
                imageInfo.fileFormat = PictureUTL.getFileFormat(picturePath);
                imageInfo.bitmap = PictureUTL.rotateBitmap(imageInfo.bitmap, PictureUTL.getDegreeFromAttributes(imageInfo.exifAttributes));
                imageInfo.imageSize = file.length();
            } catch (FileNotFoundException e) {
                throw new HandymanException(e);
            } finally {
                close(mIs);
                close(mIs1);
            }

        }
        return imageInfo;
    }

    /**
     * Ignores a null stream and only logs a failed close, so cleanup never replaces the original
     * error.
     */
    private void close(InputStream pStream) {
        if (pStream != null) {
            try {
                pStream.close();
            } catch (IOException e) {
                LoggerUTL.e(getClass(), "Error closing a stream. Still can continue.");
            }
        }
    }

    /**
     * Builds the edit bar. The binder recomputes highlights from the current fields on every bind,
     * the icons start as placeholders filled in by updateEditBar, and each button is mapped to an
     * action id handled by EditImageClickListenerProvider.
     */
    protected void initEditBar() {
        this.editBar = (InfoBarView) findViewById(2131493096);

        this.editBar.setViewBinder(new BarViewBinder(2130903068) {

            @Override
            public void bindView(final View view, final BarModel model, final int position) {
                super.bindView(view, model, position);

                // The pan and zoom button uses the locked background whenever panning is on.
                setSelected(view, 2131493087, ImageFragment.this.panAndZoom, true);

                // Tool highlights are all suppressed while panning, so at most the pan button
                // looks active.
                setSelected(view, 2131493065, MarkerType.POLYLINE.equals(ImageFragment.this.markerType) && !ImageFragment.this.panAndZoom, false);
                setSelected(view, 2131493069, MarkerType.ARROW.equals(ImageFragment.this.markerType) && !ImageFragment.this.panAndZoom, false);
                setSelected(view, 2131493071, MarkerType.LINE.equals(ImageFragment.this.markerType) && !ImageFragment.this.panAndZoom, false);
                // The grouped line button stays highlighted for either a line or an arrow, since
                // its popup offers both.
                setSelected(
                        view,
                        2131493067,
                        (MarkerType.LINE.equals(ImageFragment.this.markerType) || MarkerType.ARROW.equals(ImageFragment.this.markerType)) && !ImageFragment.this.panAndZoom, false);
                setSelected(view, 2131493077,
                        (MarkerType.ELLIPSE.equals(ImageFragment.this.markerType) || MarkerType.CIRCLE.equals(ImageFragment.this.markerType)) && !ImageFragment.this.panAndZoom, false);
                // The grouped shape button covers all three shapes, while the oval group covers
                // only ellipse and circle.
                setSelected(
                        view,
                        2131493073,
                        (MarkerType.RECTANGLE.equals(ImageFragment.this.markerType) || MarkerType.ELLIPSE.equals(ImageFragment.this.markerType) || MarkerType.CIRCLE.equals(ImageFragment.this.markerType))
                                && !ImageFragment.this.panAndZoom, false);
                setSelected(view, 2131493075, MarkerType.RECTANGLE.equals(ImageFragment.this.markerType) && !ImageFragment.this.panAndZoom, false);
                // The text button shows the locked background while text parameters are pending.
                setSelected(view, 2131493083, MarkerType.TEXT.equals(ImageFragment.this.markerType) && !ImageFragment.this.panAndZoom, ImageFragment.this.parameters != null);
                setSelected(view, 2131493081, MarkerType.CIRCLE.equals(ImageFragment.this.markerType) && !ImageFragment.this.panAndZoom, false);
                setSelected(view, 2131493079, MarkerType.ELLIPSE.equals(ImageFragment.this.markerType) && !ImageFragment.this.panAndZoom, false);

                // In TEXT mode the view carrying the line-width icon is hidden and another view is
                // shown in its place, because text markers ignore the width choice.
                setVisible(view, 2131493092, MarkerType.TEXT.equals(ImageFragment.this.markerType));
                setVisible(view, 2131493090, !MarkerType.TEXT.equals(ImageFragment.this.markerType));
            };

            // A selected and locked button gets one background, a selected button another, and an
            // unselected button background 0, which removes it. A button missing from the inflated
            // view is skipped.
            private void setSelected(final View view, final int buttonId, final boolean selected, final boolean locked) {
                View button = view.findViewById(buttonId);
                if (button != null) {
                    button.setBackgroundResource(selected ? locked ? 2130838105 : 2130838119 : 0);
                }
            }

            private void setVisible(final View view, final int buttonId, final boolean visible) {
                View button = view.findViewById(buttonId);
                if (button != null) {
                    button.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }

        });
        this.editBar.getViewBinder().setClickTimeout(10);

        // Placeholder icons with resource 0. updateEditBar sets the colour swatch background on
        // the first one and the chosen width, style, shape and oval pictures on the rest.
        this.editBar.getInfoModel().addIcon(2131493094, new Icon(0));
        this.editBar.getInfoModel().addIcon(2131493090, new Icon(0));
        this.editBar.getInfoModel().addIcon(2131493068, new Icon(0));
        this.editBar.getInfoModel().addIcon(2131493078, new Icon(0));
        this.editBar.getInfoModel().addIcon(2131493074, new Icon(0));

        this.editBar.getViewBinder().getStaticViews().add(2131493066);
        this.editBar.getViewBinder().getStaticViews().add(2131493070);
        this.editBar.getViewBinder().getStaticViews().add(2131493072);
        this.editBar.getViewBinder().getStaticViews().add(2131493076);
        this.editBar.getViewBinder().getStaticViews().add(2131493084);
        this.editBar.getViewBinder().getStaticViews().add(2131493082);
        this.editBar.getViewBinder().getStaticViews().add(2131493080);
        this.editBar.getViewBinder().getStaticViews().add(2131493086);
        this.editBar.getViewBinder().getStaticViews().add(2131493092);
        this.editBar.getViewBinder().getStaticViews().add(2131493088);
        // The buttons whose picture shows the current choice keep their word: their content is not cleared.
        this.editBar.getViewBinder().getStaticViews().add(2131493093);
        this.editBar.getViewBinder().getStaticViews().add(2131493089);
        this.editBar.getViewBinder().getStaticViews().add(2131493067);
        this.editBar.getViewBinder().getStaticViews().add(2131493073);
        this.editBar.getViewBinder().getStaticViews().add(2131493077);

        this.editBar.getViewBinder().setClickListenerProvider(this.clickListenerProvider);

        // The same button has a click action, 10007, that removes the last marker and a long-click
        // action, 10024, that asks before clearing them all.
        this.editBar.getInfoModel().addAction(2131493093, new ActionModel(10006));
        this.editBar.getInfoModel().addAction(2131493089, new ActionModel(10009));
        this.editBar.getInfoModel().addAction(2131493091, new ActionModel(10020));
        this.editBar.getInfoModel().addAction(2131493065, new ActionModel(10001));
        this.editBar.getInfoModel().addAction(2131493069, new ActionModel(10014));
        this.editBar.getInfoModel().addAction(2131493071, new ActionModel(10002));
        this.editBar.getInfoModel().addAction(2131493067, new ActionModel(10015));
        this.editBar.getInfoModel().addAction(2131493073, new ActionModel(10018));
        this.editBar.getInfoModel().addAction(2131493075, new ActionModel(10003));
        this.editBar.getInfoModel().addAction(2131493083, new ActionModel(10016));
        this.editBar.getInfoModel().addAction(2131493077, new ActionModel(10019));
        this.editBar.getInfoModel().addAction(2131493081, new ActionModel(10004));
        this.editBar.getInfoModel().addAction(2131493079, new ActionModel(10005));
        this.editBar.getInfoModel().addAction(2131493085, new ActionModel(10007));
        this.editBar.getInfoModel().addLongClickAction(2131493085, new ActionModel(10024));
        this.editBar.getInfoModel().addAction(2131493087, new ActionModel(10010));

        // Icons are filled first, then the button layout is chosen after the bar is measured.
        updateEditBar();

        updateButtonsCount();
    }

    /**
     * Sliding in triggers a button recount once the bar is laid out. Sliding out posts
     * invalidateImage so the image is refitted after the visibility change has been handled, not
     * within it.
     */
    private void showEditBar(boolean show) {
        this.editBar.setVisibility(show ? View.VISIBLE : View.GONE);
        this.editBar.setAnimation(AnimationUTL.getSlideAnimation(300, show ? -1 : 0, show ? 0 : -1));
        this.editBar.invalidate();
        if (show) {
            updateButtonsCount();
        } else {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    invalidateImage();
                }
            });
        }
    }

    /**
     * Copies the current colour, width, line style, shape and oval choice into the bar's icons.
     * Each handler that changes one of these fields calls it so the bar does not show a stale
     * choice.
     */
    private void updateEditBar() {
        this.editBar.getInfoModel().getIconsMap().get(2131493094).setBackgroundColor(this.color);
        this.editBar.getInfoModel().getIconsMap().get(2131493090).setResourceId(this.lineWidth.getIconId());
        this.editBar.getInfoModel().getIconsMap().get(2131493068).setResourceId(this.lineStyle.iconId);
        this.editBar.getInfoModel().getIconsMap().get(2131493074).setResourceId(this.shapeType.iconId);
        this.editBar.getInfoModel().getIconsMap().get(2131493078).setResourceId(this.ovalType.iconId);

        this.editBar.invalidate();
    }

    /**
     * The double modulo keeps negative sums in range. Example: 0 + -90 gives -90 % 360 = -90, plus
     * 360 is 270, and 270 % 360 = 270; likewise 270 + 90 = 360 wraps to 0.
     */
    protected void addDegree(int degreeUpdate) {
        this.degree = ((this.degree + degreeUpdate) % 360 + 360) % 360;
        this.image.setDegree(this.degree);
    }

    /**
     * Needs a laid-out image view, because resetState fits the picture to the view's current width
     * and height.
     */
    private void resetStateWithNewMatrix() {
        resetState();
        this.image.setImageMatrix(this.matrix);
    }

    /**
     * Discards any pan or zoom. Both matrices get the same fit scale, then rotateMatrices applies
     * the current degree, so the next drag starts from the fitted view.
     */
    private void resetState() {
        this.mode = Mode.NONE;
        this.matrix = new Matrix();
        this.savedMatrix = new Matrix();
        // Example: a 1080 by 1920 view and a 4000 by 3000 bitmap at degree 0 give scaleX 0.27 and
        // scaleY 0.64; the smaller, 0.27, makes the whole picture fit.
        float scale = getInitialScale();
        this.matrix.postScale(scale, scale);
        this.savedMatrix.postScale(scale, scale);
        this.start = new PointF();
        this.mid = new PointF();
        this.oldDist = 1f;

        // The size provider is evaluated through getScale on the matrix just scaled, so the scale
        // must be applied before this call for the rotation to use the displayed size.
        PictureUTL.rotateMatrices(this.degree, this.image.getWidth(), this.image.getHeight(), new PictureUTL.SourceImageSizeProvider() {

            @Override
            public float getWidth() {
                return getImageWidth();
            }

            @Override
            public float getHeight() {
                return getImageHeight();
            }
        }, this.matrix, this.savedMatrix);
    }

    /**
     * Uses the rotated bitmap dimensions, so a quarter-turned picture is fitted by its turned
     * width and height. Without a bitmap the scale stays 1.
     */
    private float getInitialScale() {
        float scale = 1;
        if (this.imageInfo.bitmap != null) {
            float scaleX = (1f * this.image.getWidth()) / getBitmapWidth();
            float scaleY = (1f * this.image.getHeight()) / getBitmapHeight();
            scale = Math.min(scaleX, scaleY);
        }
        return scale;
    }

    /**
     * Displayed width of the picture: the matrix scale times the bitmap side that lies
     * horizontally. Example: a 4000 by 3000 bitmap at 90 degrees with scale 0.36 gives 3000 * 0.36
     * = 1080.
     */
    private float getImageWidth() {
        if (this.imageInfo.bitmap == null) {
            return 0;
        }
        float scale = getScale();
        return scale * (this.degree == 90 || this.degree == 270 ? this.imageInfo.bitmap.getHeight() : this.imageInfo.bitmap.getWidth());
    }

    /**
     * Displayed height, with the sides swapped on quarter turns in the same way as getImageWidth.
     */
    private float getImageHeight() {
        if (this.imageInfo.bitmap == null) {
            return 0;
        }
        float scale = getScale();
        return scale * (this.degree == 90 || this.degree == 270 ? this.imageInfo.bitmap.getWidth() : this.imageInfo.bitmap.getHeight());
    }

    /**
     * Unscaled width as seen after rotation: the bitmap height on quarter turns, or 0 when no
     * bitmap is loaded.
     */
    private float getBitmapWidth() {
        return this.imageInfo.bitmap == null ? 0 : (this.degree == 90 || this.degree == 270 ? this.imageInfo.bitmap.getHeight() : this.imageInfo.bitmap.getWidth());
    }

    /**
     * Unscaled height as seen after rotation: the bitmap width on quarter turns, or 0 when no
     * bitmap is loaded.
     */
    private float getBitmapHeight() {
        return this.imageInfo.bitmap == null ? 0 : (this.degree == 90 || this.degree == 270 ? this.imageInfo.bitmap.getWidth() : this.imageInfo.bitmap.getHeight());
    }

    /**
     * Reads the current zoom from the matrix. The absolute value keeps the result positive
     * whatever sign the rotation leaves in the entry read.
     */
    protected float getScale() {
        float[] values = new float[9];
        this.matrix.getValues(values);
        // a quarter turn moves the scale into the skew entry
        return Math.abs(this.degree == 90 || this.degree == 270 ? values[Matrix.MSKEW_X] : values[Matrix.MSCALE_X]);
    }

    /**
     * Frees the bitmap memory and detaches it from the view so the view does not draw a recycled
     * bitmap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.imageInfo.bitmap != null && !this.imageInfo.bitmap.isRecycled()) {
            this.imageInfo.bitmap.recycle();
        }
        this.imageInfo.bitmap = null;
        this.image.setImageBitmap(null);
    }

    /**
     * The back key behaves like the save button, action 1104, so unsaved edits are written before
     * returning.
     */
    @Override
    public void onBackPressed() {
        executeAction(new ActionModel(1104));
    }

    /**
     * In edit mode the buttons are recounted, which also refits the image after layout; otherwise
     * the image is refitted directly.
     */
    @Override
    public void invalidateContent() {
        super.invalidateContent();
        if (isEditable()) {
            updateButtonsCount();
        } else {
            invalidateImage();
        }
    }

    /**
     * Skipped until the view exists and a bitmap has loaded, since fitting needs both.
     */
    private void invalidateImage() {
        if (this.image != null && this.imageInfo.bitmap != null) {
            resetStateWithNewMatrix();
        }
    }

    /**
     * Waits for the next layout so the bar has a real width. The listener removes itself on first
     * use, and the isAdded check skips the work if the fragment has been detached meanwhile.
     */
    private void updateButtonsCount() {
        this.editBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ApiUTL.removeLayoutListener(ImageFragment.this.editBar, this);
                if (isAdded()) {
                    int maxButtonsCount = getMaxEditBarButtons();
                    // With 8 or fewer slots all shapes share one grouped button. With 9 or 10,
                    // rectangle gets its own button beside an ellipse and circle group. Above 10
                    // each shape has its own button.
                    ImageFragment.this.editBar.findViewById(2131493073).setVisibility(maxButtonsCount <= 8 ? View.VISIBLE : View.GONE);
                    ImageFragment.this.editBar.findViewById(2131493075).setVisibility(maxButtonsCount > 8 ? View.VISIBLE : View.GONE);

                    boolean ovalButton = maxButtonsCount > 8 && maxButtonsCount <= 10;
                    ImageFragment.this.editBar.findViewById(2131493077).setVisibility(ovalButton ? View.VISIBLE : View.GONE);

                    // The line and arrow buttons are split only above 9 slots. Example: with 9
                    // slots the rectangle, oval group and grouped line buttons are visible, and
                    // the separate line, arrow, ellipse and circle buttons are gone.
                    ImageFragment.this.editBar.findViewById(2131493067).setVisibility(maxButtonsCount <= 9 ? View.VISIBLE : View.GONE);
                    ImageFragment.this.editBar.findViewById(2131493069).setVisibility(maxButtonsCount > 9 ? View.VISIBLE : View.GONE);
                    ImageFragment.this.editBar.findViewById(2131493071).setVisibility(maxButtonsCount > 9 ? View.VISIBLE : View.GONE);

                    ImageFragment.this.editBar.findViewById(2131493079).setVisibility(maxButtonsCount > 10 ? View.VISIBLE : View.GONE);
                    ImageFragment.this.editBar.findViewById(2131493081).setVisibility(maxButtonsCount <= 10 ? View.GONE : View.VISIBLE);

                    ImageFragment.this.editBar.invalidate();

                    invalidateImage();
                }
            }

        });
    }

    /**
     * Estimates how many tool buttons fit in the bar. An unmeasured bar, width 0, yields
     * Integer.MAX_VALUE, which shows every separate button.
     */
    private int getMaxEditBarButtons() {
        int maxButtonsCount;

        int width = this.editBar.getWidth();
        if (width == 0) {
            maxButtonsCount = Integer.MAX_VALUE;
        } else {
            // One button's width is the picture's width plus, on each side, a dimension resource
            // and PixelUTL.getInPixels(3.0).
            int buttonWidth = PictureUTL.getPictureSize(2130837994).getWidth() + 2 * (getResources().getDimensionPixelSize(2131230850) + PixelUTL.getInPixels(3.0));

            // Example: a width of 1080, with getInPixels(10.0) at 30 and buttonWidth at 110, gives
            // (1080 - 30) / 110 = 9.54, truncated to 9 buttons.
            maxButtonsCount = (int) ((1.0 * (width - PixelUTL.getInPixels(10.0)) / buttonWidth));

        }

        return maxButtonsCount;

    }

    /**
     * Routes each touch one of three ways: editing the last text marker, drawing a new marker, or
     * panning and zooming. It returns true for every event so the view keeps receiving the rest of
     * each gesture.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Drawing and marker editing need edit mode, a visible edit bar and panning switched off;
        // anything else pans and zooms.
        if (isEditable() && this.showEditBar && !this.panAndZoom) {
            boolean markerEditMode = isMarkerEditMode();
            if (markerEditMode) {
                AMarker lastMarker = this.image.getLastMarker();
                if (lastMarker != null) {
                    // Masking removes the pointer index bits, so second-finger down and up events
                    // match ACTION_POINTER_DOWN and ACTION_POINTER_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // A first finger only records the reference point; the edit type is
                            // decided later by the distance moved.
                            this.gesturePoint0 = getPoint(event.getX(0), event.getY(0));
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            int index = event.getActionIndex();
                            // Only the first two fingers count. The marker's edit is ended and
                            // begun again under RESIZING with both starting positions recorded.
                            if (index < 2) {
                                lastMarker.stopEditing();
                                this.editType = EditType.RESIZING;
                                lastMarker.startEditing();
                                this.gesturePoint1 = getPoint(event.getX(0), event.getY(0));
                                this.gesturePoint2 = getPoint(event.getX(1), event.getY(1));
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            index = event.getActionIndex();
                            if (index < 2) {
                                lastMarker.stopEditing();
                                // When one of two fingers lifts, the finger still down becomes the
                                // new movement reference: finger 0 if finger 1 lifted, otherwise
                                // finger 1.
                                if (index == 1) {
                                    this.gesturePoint0 = getPoint(event.getX(0), event.getY(0));
                                } else {
                                    this.gesturePoint0 = getPoint(event.getX(1), event.getY(1));
                                }
                                this.editType = EditType.MOVEMENT;
                                lastMarker.startEditing();
                                this.image.invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:

                            Point point = getPoint(event.getX(), event.getY());

                            if (this.editType != null) {
                                switch (this.editType) {
                                    case MOVEMENT: {
                                        // The offset is measured from the reference point, which
                                        // stays fixed during the move, so each call gets the total
                                        // offset since the gesture began.
                                        float dx = point.getX() - this.gesturePoint0.getX();
                                        float dy = point.getY() - this.gesturePoint0.getY();
                                        lastMarker.changeLocation(dx, dy);
                                        break;
                                    }
                                    case RESIZING: {
                                        // Each finger's side of the centre decides its sign, so
                                        // spreading the fingers apart grows the marker and
                                        // pinching shrinks it. Example: fingers at x 100 and 300
                                        // around centre 200 give kx1 -1 and kx2 1; moving them to
                                        // 80 and 320 gives dx = 20 + 20 = 40.
                                        float xc = (this.gesturePoint1.getX() + this.gesturePoint2.getX()) / 2;
                                        float yc = (this.gesturePoint1.getY() + this.gesturePoint2.getY()) / 2;
                                        float dx1 = this.gesturePoint1.getX() - xc;
                                        float dx2 = this.gesturePoint2.getX() - xc;
                                        float dy1 = this.gesturePoint1.getY() - yc;
                                        float dy2 = this.gesturePoint2.getY() - yc;
                                        // A difference of exactly 0 counts as positive, so fingers
                                        // at the same height both get ky 1.
                                        float kx1 = dx1 < 0 ? -1 : 1;
                                        float kx2 = dx2 < 0 ? -1 : 1;
                                        float ky1 = dy1 < 0 ? -1 : 1;
                                        float ky2 = dy2 < 0 ? -1 : 1;
                                        Point point1 = getPoint(event.getX(0), event.getY(0));
                                        Point point2 = getPoint(event.getX(1), event.getY(1));
                                        float dx1End = point1.getX() - this.gesturePoint1.getX();
                                        float dy1End = point1.getY() - this.gesturePoint1.getY();
                                        float dx2End = point2.getX() - this.gesturePoint2.getX();
                                        float dy2End = point2.getY() - this.gesturePoint2.getY();
                                        float dx = kx1 * dx1End + kx2 * dx2End;
                                        float dy = ky1 * dy1End + ky2 * dy2End;

                                        lastMarker.resize(dx, dy);

                                        break;
                                    }
                                }
                            } else {
                                // Movement starts only after the finger travels more than 10 units
                                // in bitmap coordinates from the down point; smaller wobbles stay
                                // a tap.
                                double distance = Math.sqrt((point.getX() - this.gesturePoint0.getX()) * (point.getX() - this.gesturePoint0.getX()) + (point.getY() - this.gesturePoint0.getY())
                                        * (point.getY() - this.gesturePoint0.getY()));
                                if (distance > 10) {
                                    this.editType = EditType.MOVEMENT;
                                    lastMarker.startEditing();
                                }
                            }
                            this.image.invalidate();

                            break;
                        case MotionEvent.ACTION_UP:

                            // A tap that never started a move places the marker at the tapped
                            // point; a finished move ends the edit so the next touch starts fresh.
                            if (this.editType == null) {
                                lastMarker.setLocation(getPoint(event.getX(), event.getY()));
                            } else {
                                switch (this.editType) {
                                    case MOVEMENT:
                                        this.editType = null;
                                        lastMarker.stopEditing();
                                        break;
                                }
                            }
                            this.image.invalidate();

                            break;

                    }
                }
            } else {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // event.getX() reads the first pointer, so a second finger going down adds
                        // the first finger's position again.
                        this.points.add(getPoint(event.getX(), event.getY()));
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        // addMarker turns the collected points into the temporary marker. A marker
                        // that needs parameters opens the parameter form through action 10017;
                        // otherwise it is committed at once.
                        addMarker();
                        AMarker tempMarker = this.image.getTemporaryMarker();
                        List<AMarkerParameter> parameters = tempMarker == null ? null : tempMarker.getRequiredParameters();
                        if (parameters != null && !parameters.isEmpty()) {
                            executeAction(new ActionModel(10017, new ArrayList<Serializable>(parameters)));
                        } else {
                            this.image.applyTemporaryMarker();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move re-creates the marker from all points so far and shows it as
                        // the temporary preview.
                        this.points.add(getPoint(event.getX(), event.getY()));
                        AMarker marker = getMarker(this.parameters);
                        if (marker != null) {
                            this.image.setTemporaryMarker(marker);
                        }
                        break;
                }
            }
        } else {
            // Events the gesture detector consumes, such as double taps, skip the pan and zoom
            // handling below.
            if (!this.gestureScanner.onTouchEvent(event)) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        this.savedMatrix.set(this.matrix);
                        this.start.set(event.getX(), event.getY());
                        this.mode = Mode.DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        this.mode = Mode.NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (this.mode == Mode.DRAG) {
                            this.matrix.set(this.savedMatrix);
                            // Rebuilt from the snapshot with the total finger offset, so rounding
                            // does not build up across move events.
                            this.matrix.postTranslate(event.getX() - this.start.x, event.getY() - this.start.y);
                        } else if (this.mode == Mode.ZOOM) {
                            double newDist = spacing(event);
                            // Example: fingers 200 apart at the start and 300 apart now give a
                            // scale of 1.5 about the saved midpoint. Distances of 10 or less are
                            // ignored.
                            if (newDist > 10f) {
                                this.matrix.set(this.savedMatrix);
                                float scale = (float) (newDist / this.oldDist);
                                this.matrix.postScale(scale, scale, this.mid.x, this.mid.y);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Zoom starts only when the two fingers are more than 10 apart; closer
                        // fingers leave the drag state unchanged.
                        this.oldDist = spacing(event);
                        if (this.oldDist > 10f) {
                            this.savedMatrix.set(this.matrix);
                            midPoint(this.mid, event);
                            this.mode = Mode.ZOOM;
                        }
                        break;
                }
                // The matrix is pushed to the view after every event not consumed by the detector.
                this.image.setImageMatrix(this.matrix);
            }
        }
        return true;
    }

    /**
     * Seeds a default box for a text marker created from the form without a drag: half the upright
     * width and a quarter of its height, centred. The corner coordinates are then swapped per
     * rotation so the box lands in the same place on screen.
     */
    private void createInitialPoints() {
        float w = getBitmapWidth() / 2f;
        float h = getBitmapHeight() / 4f;
        float x = (getBitmapWidth() - w) / 2;
        float y = (getBitmapHeight() - h) / 2;
        float endX = (getBitmapWidth() - w) / 2 + w;
        float endY = (getBitmapHeight() - h) / 2 + h;
        // Example at degree 0 with a 4000 by 3000 bitmap: w 2000, h 750, x 1000, y 1125, endX 3000
        // and endY 1875. Any degree other than a quarter turn gives a single point at the origin.
        switch (this.degree) {
            case 0: {
                this.points.add(new Point(x, y));
                this.points.add(new Point(endX, endY));
                break;
            }
            case 90: {
                this.points.add(new Point(y, endX));
                this.points.add(new Point(endY, x));
                break;
            }
            case 180: {
                this.points.add(new Point(endX, y));
                this.points.add(new Point(x, endY));
                break;
            }
            case 270: {
                this.points.add(new Point(y, x));
                this.points.add(new Point(endY, endX));
                break;
            }
            default:
                this.points.add(new Point(0, 0));
                break;
        }
    }

    /**
     * Clears the points and parameters after building, so the next gesture starts empty. The image
     * is marked changed even when no marker was built.
     */
    private void addMarker() {
        AMarker marker = getMarker(this.parameters);
        if (marker != null) {
            this.image.setTemporaryMarker(marker);
        }
        this.points.clear();
        this.parameters = null;
        this.editBar.invalidate();
        this.imageChanged = true;
    }

    /**
     * True only when TEXT is chosen and the most recent marker is a text marker; this is what
     * routes touches to moving and resizing it.
     */
    private boolean isMarkerEditMode() {
        AMarker lastMarker = this.image.getLastMarker();
        return MarkerType.TEXT.equals(this.markerType) && lastMarker != null && lastMarker instanceof TextMarker;
    }

    /**
     * Maps view coordinates into bitmap coordinates through the inverse of the current image
     * matrix, so markers stay attached to the picture under pan, zoom and rotation.
     */
    private Point getPoint(float x, float y) {
        Matrix inverse = new Matrix();
        this.image.getImageMatrix().invert(inverse);
        float[] values = new float[] { x, y };
        inverse.mapPoints(values);
        return new Point(values[0], values[1]);
    }

    /**
     * Two-point markers use only the first and last points of the gesture, while the polyline
     * copies the whole list so the later clear in addMarker does not empty it. With a single point
     * only TEXT yields a marker; other types return null.
     */
    protected AMarker getMarker(List<AMarkerParameter> parameters) {
        if (this.points.size() > 1) {
            switch (this.markerType) {
                case POLYLINE:
                    return new PolylineMarker(this.color, this.lineWidth.getWidth(), new ArrayList<Point>(this.points));
                case LINE:
                    return new LineMarker(this.color, this.lineWidth.getWidth(), this.points.get(0), this.points.get(this.points.size() - 1));
                case RECTANGLE:
                    return new RectangleMarker(this.color, this.lineWidth.getWidth(), this.points.get(0), this.points.get(this.points.size() - 1));
                case CIRCLE:
                    return new CircleMarker(this.color, this.lineWidth.getWidth(), this.points.get(0), this.points.get(this.points.size() - 1));
                case ELLIPSE:
                    return new EllipseMarker(this.color, this.lineWidth.getWidth(), this.points.get(0), this.points.get(this.points.size() - 1));
                case ARROW:
                    return new ArrowMarker(this.color, this.lineWidth.getWidth(), this.points.get(0), this.points.get(this.points.size() - 1));
                case TEXT:
                    // Text markers ignore the chosen width and receive the rotation and a default
                    // width so their text lays out along the rotated reading direction.
                    return new TextMarker(this.color, LineWidth.SMALL.getWidth(), this.points.get(0), this.points.get(this.points.size() - 1), this.degree, parameters, getDefaultWidth());
            }
        } else {
            switch (this.markerType) {
                case TEXT:
                    return new TextMarker(this.color, LineWidth.SMALL.getWidth(), this.points.get(0), this.points.get(0), this.degree, parameters, getDefaultWidth());
            }
        }
        return null;
    }

    /**
     * Room for text from the first point to the picture edge in the reading direction, minus 5.
     * Example at degree 0: a bitmap width of 4000 and a point at x 1000 give 4000 - 1000 - 5 =
     * 2995. Any other degree leaves the width at 0.
     */
    private float getDefaultWidth() {
        float width = 0;
        switch (this.degree) {
            case 0:
                width = getBitmapWidth() - this.points.get(0).getX() - 5;
                break;
            case 90:
                width = this.points.get(0).getY() - 5;
                break;
            case 180:
                width = this.points.get(0).getX() - 5;
                break;
            case 270:
                width = getBitmapWidth() - this.points.get(0).getY() - 5;
                break;
        }
        return width;
    }

    /**
     * Distance between the first two pointers; it is only called when at least two fingers are
     * down.
     */
    private double spacing(final MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into the given point, reusing the object.
     */
    private void midPoint(final PointF point, final MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Picks the extension for the saved file from the compress format; PNG and any other format
     * get .png.
     */
    protected String getFileName(Bitmap.CompressFormat fileFormat) {
        String fileName;

        switch (fileFormat) {
            case JPEG:
                fileName = "edited_image.jpg";
                break;
            case WEBP:
                fileName = "edited_image.webp";
                break;
            case PNG:
            default:
                fileName = "edited_image.png";

        }
        return fileName;
    }

    /**
     * Request 116 is the marker parameter form, 17 a replacement picture and 192 the confirmed
     * clear-all. Request 191 is a confirmed delete, returned as OK with a deleted flag in the
     * arguments.
     */
    @Override
    public void handleResults(final int requestCode, final int resultCode, final Bundle data) {
        super.handleResults(requestCode, resultCode, data);
        if (requestCode == 116) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The pending type from the text button is adopted only on OK, remembering the old
                // type so restoreMarkerType can go back to it.
                if (this.newMarkerType != null && this.newMarkerType != this.markerType) {
                    this.previousMarkerType = this.markerType;
                    this.markerType = this.newMarkerType;
                }
                FormControlModel formControlModel = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
                List<AMarkerParameter> parameters = new ArrayList<AMarkerParameter>();
                // Only the form values that are marker parameters are kept; anything else in the
                // form is skipped.
                for (Serializable parameter : formControlModel.getParameters().values()) {
                    if (parameter instanceof AMarkerParameter) {
                        parameters.add((AMarkerParameter) parameter);
                    }
                }
                AMarker temporaryMarker = this.image.getTemporaryMarker();
                // Without a temporary marker the form came from the text button. A default box is
                // created, built and committed, and the new text marker is then flagged temporary.
                if (temporaryMarker == null) {
                    this.parameters = parameters;
                    createInitialPoints();
                    addMarker();
                    this.image.applyTemporaryMarker();
                    if (isMarkerEditMode()) {
                        this.image.getLastMarker().setTemporary(true);
                    }
                } else {
                    // A temporary marker means a drawn gesture was waiting for parameters; they
                    // are applied and the marker is committed.
                    temporaryMarker.applyParameters(parameters);
                    this.image.applyTemporaryMarker();
                }
            } else {
                // A cancelled or empty result discards the waiting marker, so nothing half-built
                // stays on the image.
                this.image.removeTemporaryMarker();
            }
            this.newMarkerType = null;
        }
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            replacePicture(data.getString("com.velreza.handyman.PICTURE_FILE_PATH"));
        }
        if (requestCode == 192 && resultCode == Activity.RESULT_OK) {
            executeLongClickAction(new ActionModel(10008));
        }
        if (requestCode == 191 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = getArguments();
            bundle.putBoolean("com.velreza.handyman.DELETED_EXTRA", true);
            finish(Activity.RESULT_OK, bundle);
        }
    }

    /**
     * Leaves TEXT once no text marker is left to edit. It goes back to the previous type, or to
     * the default when the previous type was also TEXT.
     */
    private void restoreMarkerType() {
        if (MarkerType.TEXT.equals(this.markerType) && !isMarkerEditMode()) {
            this.markerType = MarkerType.TEXT.equals(this.previousMarkerType) ? DEFAULT_MARKER_TYPE : this.previousMarkerType;
            this.editBar.invalidate();
        }
    }

    /**
     * Only EDIT counts as editable; imageEditMode must have been set by initAttributes before this
     * is called.
     */
    private boolean isEditable() {
        switch (this.imageEditMode) {
            case EDIT:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // An open colour picker is rebuilt for the new configuration, keeping the same listener
        // and initial colour and restoring the colour picked so far.
        if (this.colorPickerDialog != null && this.colorPickerDialog.isShowing()) {
            this.colorPickerDialog.cancel();
            int color = this.colorPickerDialog.getCurrentColor();
            this.colorPickerDialog = new HSVColorPickerDialog(getGenericActivity(), this.colorPickerDialog.getColorChangedListener(), this.colorPickerDialog.getInitialColor());
            this.colorPickerDialog.setCurrentColor(color);
            this.colorPickerDialog.show();
        }

        // The image is refitted 300 ms after the change instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidateImage();
            }
        }, 300L);

    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new EditImageClickListenerProvider(this);
    }

    /**
     * Turns each action id used by the toolbar, edit bar and popups into a listener acting on this
     * fragment. Ids it does not handle go to BaseClickListenerProvider.
     */
    protected class EditImageClickListenerProvider extends BaseClickListenerProvider {

        public EditImageClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnLongClickListener getLongClickListener(final ActionModel actionModel) {

            switch (actionModel.getId()) {
                // Clearing every marker also switches panning off and, if needed, leaves TEXT
                // mode.
                case 10008:
                    return new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View arg0) {
                            ImageFragment.this.panAndZoom = false;
                            ImageFragment.this.editBar.invalidate();
                            ImageFragment.this.image.clearMarkers();
                            restoreMarkerType();
                            return true;
                        }
                    };
                case 10024:
                    return new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // The confirmation answer arrives in handleResults as request 192,
                            // which then runs action 10008.
                            ImageFragment.this.showConfirmationDialog(getString(2131166473), 192);
                            return true;
                        }
                    };
                default:
                    return super.getLongClickListener(actionModel);
            }
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            switch (actionModel.getId()) {
                case 1101:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancels without saving and returns no data.
                            ImageFragment.this.finish(Activity.RESULT_CANCELED, null);
                        }
                    };
                case 1102:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Does nothing until the picture has loaded and the matrix exists.
                            // Rotation refits the view and counts as a change to save.
                            if (ImageFragment.this.matrix != null && ImageFragment.this.image != null) {
                                addDegree(-90);
                                resetStateWithNewMatrix();
                                ImageFragment.this.imageChanged = true;
                            }
                        }

                    };
                case 1103:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (ImageFragment.this.matrix != null && ImageFragment.this.image != null) {
                                addDegree(90);
                                resetStateWithNewMatrix();
                                ImageFragment.this.imageChanged = true;
                            }
                        }

                    };
                case 1104:
                case 1301:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Re-encodes only when the picture is editable and was changed;
                            // otherwise the arguments are returned unchanged as an OK result.
                            if (isEditable() && ImageFragment.this.imageChanged) {
                                new ProgressAsyncTask<Void, ActivityResult>(new ProgressDialog(ImageFragment.this.getGenericActivity())) {

                                    @Override
                                    protected ActivityResult doInBackground(Void... params) {
                                        getProgressMonitor().onProgressChanged(getString(2131165461), getString(2131165865), 0, 100);
                                        Bitmap bitmap;
                                        try {
                                            // Markers are drawn into the loaded bitmap and the
                                            // result is turned by the view degree. Running out of
                                            // memory here is reported as BIG_IMAGE_SIZE.
                                            bitmap = ImageFragment.this.image.drawMarkers(ImageFragment.this.imageInfo.bitmap);
                                            bitmap = PictureUTL.rotateBitmap(bitmap, ImageFragment.this.degree);
                                        } catch (OutOfMemoryError e) {
                                            LoggerUTL.e(ImageFragment.class, "Cannot create image", e);
                                            return new ActivityResult(new HandymanException(e, HandymanExceptionTypeUTL.BIG_IMAGE_SIZE));
                                        }
                                        byte[] bytes = ImageFragment.this.getArguments().getByteArray("com.velreza.handyman.IMAGE_BYTES");
                                        FileOutputStream fileOutputStream = null;
                                        try {
                                            // Without input bytes the picture came through the
                                            // picker, so the result is written to a temporary file
                                            // named after the format.
                                            if (bytes == null || bytes.length == 0) {
                                                // no image was set, save as file
                                                PickerModel pickerModel = (PickerModel) ImageFragment.this.getArguments().getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                                                File file = FileUTL.createTempFile(getFileName(ImageFragment.this.imageInfo.fileFormat), FileUTL.PICTURES_TEMPORARY_DIRECTORY);
                                                String filePath = file.getAbsolutePath();
                                                fileOutputStream = new FileOutputStream(filePath);
                                                ProgressOutputStream stream = new ProgressOutputStream(fileOutputStream, getProgressMonitor(), getString(2131165461),
                                                        getString(2131165865), ImageFragment.this.imageInfo.imageSize);
                                                // Quality 100 is the maximum for lossy formats; PNG
                                                // ignores the value.
                                                bitmap.compress(ImageFragment.this.imageInfo.fileFormat, 100, stream);
                                                fileOutputStream.close();
                                                bitmap.recycle();
                                                // The EXIF attributes are adjusted and then written
                                                // into the file after compression, so the saved file
                                                // carries the source metadata with a normal
                                                // orientation.
                                                updateOrientation();
                                                PictureUTL.saveExifAttributes(ImageFragment.this.imageInfo.exifAttributes, filePath);
                                                // Setting a nonzero picked id makes the picker model
                                                // point to a local file, the branch
                                                // getImageInfo(PickerModel) follows for nonzero ids.
                                                pickerModel.setPickedContent(filePath);
                                                pickerModel.setPickedId(1L);
                                            } else {
                                                // With input bytes, the edited picture is written to
                                                // a file, read back and stored in the arguments, so
                                                // the result bundle carries the new bytes.
                                                File file = FileUTL.createTempFile("edited_image", FileUTL.PICTURES_TEMPORARY_DIRECTORY);
                                                String filePath = file.getAbsolutePath();
                                                fileOutputStream = new FileOutputStream(filePath);
                                                ProgressOutputStream stream = new ProgressOutputStream(fileOutputStream, getProgressMonitor(), getString(2131165461),
                                                        getString(2131165865), ImageFragment.this.imageInfo.imageSize);
                                                bitmap.compress(ImageFragment.this.imageInfo.fileFormat, 100, stream);
                                                fileOutputStream.close();
                                                bitmap.recycle();
                                                updateOrientation();
                                                PictureUTL.saveExifAttributes(ImageFragment.this.imageInfo.exifAttributes, filePath);
                                                bytes = FileUTL.getBytesFromFile(filePath);
                                                ImageFragment.this.getArguments().putByteArray("com.velreza.handyman.IMAGE_BYTES", bytes);
                                            }
                                        } catch (IOException e) {
                                            LoggerUTL.e(ImageFragment.class, "Cannot save image", e);
                                            return new ActivityResult(new HandymanException(e, HandymanExceptionTypeUTL.IMAGE_SAVING_ERROR));
                                        } catch (HandymanException e) {
                                            LoggerUTL.e(ImageFragment.class, "Cannot save image", e);
                                            return new ActivityResult(new HandymanException(e, HandymanExceptionTypeUTL.IMAGE_SAVING_ERROR));
                                        } finally {
                                            // Runs on every path, including after the explicit
                                            // close on success.
                                            FileUTL.closeStream(fileOutputStream);
                                        }
                                        return new ActivityResult(null);
                                    }

                                    @Override
                                    protected void onPostExecute(ActivityResult result) {
                                        super.onPostExecute(result);
                                        if (result.getException() != null) {
                                            ImageFragment.this.showErrorDialog(result.getException());
                                        } else {
                                            // Only a successful save finishes the fragment; a
                                            // failure keeps it open behind the error dialog.
                                            ImageFragment.this.finish(Activity.RESULT_OK, ImageFragment.this.getArguments());
                                        }
                                    }
                                }.executeTask();
                            } else {
                                ImageFragment.this.finish(Activity.RESULT_OK, ImageFragment.this.getArguments());
                            }
                        }
                    };
                case 1303:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Toggles the edit bar, then refreshes the toolbar, the bar itself and
                            // the navigation title, all of which read showEditBar.
                            ImageFragment.this.showEditBar = !ImageFragment.this.showEditBar;
                            updateToolbarButtons();
                            showEditBar(ImageFragment.this.showEditBar);
                            updateNavigationBar();
                        }
                    };
                case 10001:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The tool buttons below share one pattern: they drop pending text
                            // parameters, switch panning off and select their marker type, so the
                            // next drag draws that type.
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;
                            ImageFragment.this.markerType = MarkerType.POLYLINE;
                            ImageFragment.this.editBar.invalidate();
                        }
                    };

                case 10002:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;
                            ImageFragment.this.markerType = MarkerType.LINE;
                            // Also reached from the line-style popup; the line style is stored so
                            // the grouped line button shows the right picture.
                            ImageFragment.this.lineStyle = LineStyle.LINE;
                            updateEditBar();
                        }
                    };
                case 10003:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;
                            // Selecting a shape also updates the grouped shape icon through
                            // shapeType.
                            ImageFragment.this.markerType = MarkerType.RECTANGLE;
                            ImageFragment.this.shapeType = ShapeType.RECTANGLE;
                            updateEditBar();
                        }
                    };
                case 10004:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;
                            // Circle and ellipse set both the shape and the oval choice, so both
                            // group buttons show the same picture.
                            ImageFragment.this.markerType = MarkerType.CIRCLE;
                            ImageFragment.this.shapeType = ShapeType.CIRCLE;
                            ImageFragment.this.ovalType = OvalType.CIRCLE;
                            updateEditBar();
                        }
                    };

                case 10005:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;
                            ImageFragment.this.markerType = MarkerType.ELLIPSE;
                            ImageFragment.this.shapeType = ShapeType.ELLIPSE;
                            ImageFragment.this.ovalType = OvalType.ELLIPSE;
                            updateEditBar();
                        }
                    };
                case 10006:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.panAndZoom = false;
                            ImageFragment.this.editBar.invalidate();
                            // The listener updates the swatch and, when a text marker is under
                            // edit, recolours it at once.
                            ImageFragment.this.colorPickerDialog = new HSVColorPickerDialog(ImageFragment.this.getGenericActivity(), new HSVColorPickerDialog.OnColorChangedListener() {
                                @Override
                                public void colorChanged(int color) {
                                    ImageFragment.this.color = color;
                                    updateEditBar();
                                    if (isMarkerEditMode()) {
                                        AMarker lastMarker = ImageFragment.this.image.getLastMarker();
                                        if (lastMarker != null) {
                                            lastMarker.setColor(color);
                                            ImageFragment.this.image.invalidate();
                                        }
                                    }
                                }
                            }, ImageFragment.this.color);
                            ImageFragment.this.colorPickerDialog.show();
                        }
                    };
                case 10007:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.panAndZoom = false;
                            ImageFragment.this.editBar.invalidate();
                            // After removal, a text marker that becomes the last marker is flagged
                            // temporary again while TEXT is chosen; otherwise restoreMarkerType
                            // leaves TEXT.
                            ImageFragment.this.image.removeMarker();
                            if (isMarkerEditMode()) {
                                ImageFragment.this.image.getLastMarker().setTemporary(true);
                            }
                            restoreMarkerType();
                        }
                    };
                case 10010:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Flipping the flag changes how onTouch routes touches; the bar is
                            // redrawn to show the pan button's state.
                            ImageFragment.this.panAndZoom = !ImageFragment.this.panAndZoom;
                            ImageFragment.this.editBar.invalidate();
                        }

                    };
                case 10009:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.panAndZoom = false;
                            ImageFragment.this.editBar.invalidate();
                            // Builds a popup with one item per line width, bound to actions 10011,
                            // 10012 and 10013.
                            List<MenuItem> menuItems = new ArrayList<MenuItem>();
                            MenuItem lineWidthItem = new MenuItem();
                            lineWidthItem.setItemAction(new ActionModel(10011));
                            lineWidthItem.addIcon(R.id.icon, getPopupIcon(LineWidth.SMALL.getIconId()));
                            menuItems.add(lineWidthItem);

                            lineWidthItem = new MenuItem();
                            lineWidthItem.setItemAction(new ActionModel(10012));
                            lineWidthItem.addIcon(R.id.icon, getPopupIcon(LineWidth.MEDIUM.getIconId()));
                            menuItems.add(lineWidthItem);

                            lineWidthItem = new MenuItem();
                            lineWidthItem.setItemAction(new ActionModel(10013));
                            lineWidthItem.addIcon(R.id.icon, getPopupIcon(LineWidth.LARGE.getIconId()));
                            menuItems.add(lineWidthItem);

                            new ButtonsPopupWindow(ImageFragment.this.getGenericActivity(), menuItems, ImageFragment.this.clickListenerProvider).showAsDropDown(view, 0, 30);
                        }
                    };
                case 10011:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The width actions change only the stroke width and its icon; the
                            // marker type and panning stay as they were.
                            ImageFragment.this.lineWidth = LineWidth.SMALL;
                            updateEditBar();
                        }
                    };
                case 10012:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.lineWidth = LineWidth.MEDIUM;
                            updateEditBar();
                        }
                    };
                case 10013:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.lineWidth = LineWidth.LARGE;
                            updateEditBar();
                        }
                    };

                case 10014:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;
                            // Also reached from the line-style popup; it sets the arrow style so
                            // the grouped line button shows the arrow.
                            ImageFragment.this.markerType = MarkerType.ARROW;
                            ImageFragment.this.lineStyle = LineStyle.ARROW;
                            updateEditBar();
                        }
                    };
                case 10015:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;

                            ImageFragment.this.editBar.invalidate();
                            // Offers a plain line or an arrow, bound to actions 10002 and 10014.
                            List<MenuItem> menuItems = new ArrayList<MenuItem>();
                            MenuItem lineStyleItem = new MenuItem();
                            lineStyleItem.setItemAction(new ActionModel(10002));
                            lineStyleItem.addIcon(R.id.icon, getPopupIcon(LineStyle.LINE.iconId));
                            menuItems.add(lineStyleItem);

                            lineStyleItem = new MenuItem();
                            lineStyleItem.setItemAction(new ActionModel(10014));
                            lineStyleItem.addIcon(R.id.icon, getPopupIcon(LineStyle.ARROW.iconId));
                            menuItems.add(lineStyleItem);

                            new ButtonsPopupWindow(ImageFragment.this.getGenericActivity(), menuItems, ImageFragment.this.clickListenerProvider).showAsDropDown(view, 0, 30);
                        }
                    };

                case 10016:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(final View view) {
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;
                            // The switch to TEXT is only pending; handleResults makes it only if
                            // the form returns OK.
                            ImageFragment.this.newMarkerType = MarkerType.TEXT;
                            ImageFragment.this.executeAction(new ActionModel(10017, new ArrayList<Serializable>(TextMarker.getInitialParameters())));
                        };
                    };
                case 10017:
                    // Opens the parameter form as a dialog, with request code 116 answered in
                    // handleResults.
                    return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, FragmentLocation.DIALOG_CONTENT, 116) {

                        @Override
                        protected Bundle getAttributes() {
                            Map<String, Serializable> parameters = new HashMap<String, Serializable>();
                            // Each action attribute must be an AMarkerParameter; they are keyed by
                            // their type name, so two parameters of the same type keep only the
                            // last one.
                            for (Serializable actionParameter : actionModel.getAttributes()) {
                                parameters.put(((AMarkerParameter) actionParameter).getType().name(), actionParameter);
                            }
                            Bundle parametersBundle = BaseClickListenerProvider.getFormParameters(2130903227, null, null, null, null, null, null, parameters);
                            // Stops the form from reloading on rotation.
                            parametersBundle.putBoolean("com.velreza.handyman.RELOAD_ON_ROTATION", false);
                            return parametersBundle;
                        }
                    };
                case 10018:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;

                            ImageFragment.this.editBar.invalidate();

                            // Offers all three shapes: rectangle, then the ellipse and circle
                            // items from getOvalButtons.
                            new ButtonsPopupWindow(ImageFragment.this.getGenericActivity(), getShapeButtons(), ImageFragment.this.clickListenerProvider).showAsDropDown(view, 0, 30);
                        }
                    };
                case 10019:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.parameters = null;
                            ImageFragment.this.panAndZoom = false;

                            ImageFragment.this.editBar.invalidate();

                            // Offers only ellipse and circle, for layouts where rectangle has its
                            // own button.
                            new ButtonsPopupWindow(ImageFragment.this.getGenericActivity(), getOvalButtons(), ImageFragment.this.clickListenerProvider).showAsDropDown(view, 0, 30);
                        }
                    };
                case 10023:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The answer arrives in handleResults as request 191, which returns
                            // the arguments with a deleted flag set.
                            ImageFragment.this.showConfirmationDialog(getString(2131166496), 191);

                        }

                    };
                case 10020:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ImageFragment.this.panAndZoom = false;
                            ImageFragment.this.editBar.invalidate();
                            List<MenuItem> menuItems = new ArrayList<MenuItem>();
                            // One menu entry per text size item, each bound to action 10021
                            // carrying the TextSizeUTL that matches the item id.
                            for (DataModel dataModel : MarkerAttributesBLL.getTextSizeItems()) {
                                MenuItem item = new MenuItem();
                                item.setItemAction(new ActionModel(10021, TextSizeUTL.valueOf((int) dataModel.getItemId())));
                                item.addLabel(R.id.title, dataModel.getLabelsMap().get(R.id.title));
                                menuItems.add(item);
                            }
                            new BarMenuPopupWindow(ImageFragment.this.getGenericActivity(), menuItems, ImageFragment.this.clickListenerProvider).showAsDropDown(view, 0, 20);
                        }
                    };
                case 10021:
                    return new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AMarker lastMarker = ImageFragment.this.image.getLastMarker();
                            // Applies only when the last marker is a text marker. The size is also
                            // remembered in AppConfigUTL as the last one used.
                            if (lastMarker != null && lastMarker instanceof TextMarker) {
                                TextSizeUTL textSize = (TextSizeUTL) getSerializable(actionModel, 0);
                                ((TextMarker) lastMarker).setTextSize(textSize);
                                ImageFragment.this.image.invalidate();

                                AppConfigUTL.getInstance().setLastUsedMarkerTextSize(textSize);

                            }

                        }
                    };
                default:
                    return super.getClickListener(actionModel);
            }
        }

        /**
         * Gives popup icons equal margins on all four sides from one dimension resource.
         */
        private Icon getPopupIcon(int iconId) {

            Icon icon = new Icon(iconId);
            int sidePadding = ImageFragment.this.getResources().getDimensionPixelSize(2131230737);
            icon.setMargins(new Icon.Margins(sidePadding, sidePadding, sidePadding, sidePadding));
            return icon;
        }

        /**
         * The rectangle item comes first, followed by the two oval items.
         */
        private List<MenuItem> getShapeButtons() {
            List<MenuItem> menuItems = new ArrayList<MenuItem>();
            MenuItem shapeItem = new MenuItem();
            shapeItem.setItemAction(new ActionModel(10003));
            shapeItem.addIcon(R.id.icon, getPopupIcon(ShapeType.RECTANGLE.iconId));
            menuItems.add(shapeItem);

            menuItems.addAll(getOvalButtons());
            return menuItems;
        }

        /**
         * Ellipse comes before circle, matching actions 10005 and 10004.
         */
        private List<MenuItem> getOvalButtons() {
            List<MenuItem> menuItems = new ArrayList<MenuItem>();
            MenuItem shapeItem = new MenuItem();
            shapeItem.setItemAction(new ActionModel(10005));
            shapeItem.addIcon(R.id.icon, getPopupIcon(ShapeType.ELLIPSE.iconId));
            menuItems.add(shapeItem);
            shapeItem = new MenuItem();
            shapeItem.setItemAction(new ActionModel(10004));
            shapeItem.addIcon(R.id.icon, getPopupIcon(ShapeType.CIRCLE.iconId));
            menuItems.add(shapeItem);
            return menuItems;
        }

    }

}
