/*
 * Shows a form field's picture as a bitmap thumbnail, with a hint text when there is no picture.
 * The picture comes from the model's image bytes or, failing that, its file path. updateView swaps
 * in a newly decoded bitmap while listeners are disabled. onMeasure then sizes it in one of two
 * ways: it fits the thumbnail's layout size to an ancestor container found by a styled resource
 * id, or it builds a scale-and-translate image matrix and sets the thumbnail height to the scaled
 * bitmap height. initAttributes dereferences hint, so it depends on initializeView having assigned
 * it first.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ThumbnailFieldModel;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.StringUTL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Thumbnail field for showing the images.
 */
public class ThumbnailFieldView<T extends ThumbnailFieldModel> extends LabelFieldView<ThumbnailFieldModel.PictureModel, T> {
	/**
	 * Cast to ImageView wherever it is used; setBitmapToThumbnail and applyScaleMatrix are the
	 * overridable points that touch it.
	 */
	protected View         thumbnail;
	protected TextView     hint;
	/**
	 * Bitmap currently shown; null means nothing decoded, which shows the hint and makes onMeasure
	 * skip all sizing.
	 */
	protected Bitmap       bitmap;
	protected ClickListener clickListener;
	/**
	 * Id of an ancestor whose measured size bounds the image; 0 turns the ancestor lookup off.
	 */
	private   int          mainContainerId;
	/**
	 * Selects layout-param sizing (true) or matrix scaling (false) in onMeasure.
	 */
	private   boolean      matchParentContainer;

	public ThumbnailFieldView(Context context) {
		super(context);
	}

	public ThumbnailFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailFieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initAttributes(Context context, AttributeSet attrs) {
		super.initAttributes(context, attrs);
		// Attributes are read by index: 0 hint color, 1 hint text size, 2 hint text, 3 typeface
		// style, 4 gravity, 5 container id, 6 match-container flag.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailFieldView);
		initTextColor(a, 0, hint);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(1, DEFAULT_TEXT_SIZE));
		hint.setText(a.getString(2));
		hint.setTypeface(hint.getTypeface(), ModelViewUTL.getStyle(a.getInteger(3, 0)));
		hint.setGravity(ModelViewUTL.getGravity(a.getInteger(4, 0), hint.getGravity()));
		// With no attribute the current id is kept, which is 0 unless set elsewhere.
		mainContainerId = a.getResourceId(5, mainContainerId);
		matchParentContainer = a.getBoolean(6, false);
		a.recycle();
	}

	@Override
	protected void initializeView(Context context, AttributeSet attrs) {
		super.initializeView(context, attrs);
		thumbnail = findViewById(R.id.thumbnail);
		hint = (TextView) findViewById(R.id.hint);
		clickListener = new ClickListener();
		listeners.add(clickListener);
		setOnClickListener(clickListener);
	}

	@Override
	public AFieldModel.FieldModelType getModelType() {
		return AFieldModel.FieldModelType.THUMBNAIL;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_fields_thumbnail_field;
	}

	@Override
	public void updateView() {
		super.updateView();
		if (fieldModel != null) {
			// Listeners are muted while the bitmap and hint change and are re-enabled afterwards.
			disableListeners();
			// Frees the previous bitmap's pixels before the new value is decoded in its place.
			if (bitmap != null)
				bitmap.recycle();
			bitmap = getImageBitmap(fieldModel.getValue());
			setBitmapToThumbnail();
			// The model hint is passed only when decoding produced no bitmap; otherwise null is
			// passed.
			ModelViewUTL.updateLabel(hint, bitmap == null ? fieldModel.getHint() : null);
			enableListeners();
		}
	}

	protected void setBitmapToThumbnail() {
		((ImageView) thumbnail).setImageBitmap(bitmap);
	}

	/**
	 * @return The main container which contains this whole thumbnail field. The result is null if no main container id
	 * is set or no parent with that id is found.
	 */
	private View getMainContainer() {
		// Id 0 means no container is configured, so no search is done.
		return mainContainerId != 0 ? getParent(this, mainContainerId) : null;
	}

	/**
	 * @param item The view whose parent is needed to find.
	 * @param parentId The id of the parent to find.
	 * @return The parent view or null if no such parent is found.
	 */
	private View getParent(View item, int parentId) {
		// Recurses up the hierarchy and returns null once a parent is not a View, such as the view
		// root.
		ViewParent parent = item.getParent();
		return !(parent instanceof View) ? null :
				((View) parent).getId() == parentId ? (View) parent :
						getParent((View) parent, parentId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Sizing waits until this view has a size and a bitmap exists, because the ratios below
		// divide by bitmap dimensions.
		if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0 || bitmap == null)
			return;

		// if need to set the size of the image view to match parent container
		if (matchParentContainer) {
			float width = 0, height = 0;
			View mainView = getMainContainer();
			if (mainView != null && mainView.getMeasuredWidth() > 0 && mainView.getMeasuredHeight() > 0) {
				// Available space is the container's size minus its padding, this view's padding
				// and, below, this view's margins.
				width = mainView.getMeasuredWidth() - mainView.getPaddingLeft() - mainView.getPaddingRight() - getPaddingLeft() -
						getPaddingRight();
				height = mainView.getMeasuredHeight() - mainView.getPaddingTop() - mainView.getPaddingBottom() - getPaddingTop() -
						getPaddingBottom();
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
				if (marginLayoutParams != null) {
					width -= marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
					height -= marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
				}

				// Keeps the bitmap's aspect ratio by recomputing the other side from the smaller
				// available side; e.g. 1000x600 free with a 400x400 bitmap gives width 600*400/400
				// = 600.
				if (width > height) {
					width = height * bitmap.getWidth() / bitmap.getHeight();
				} else {
					height = width * bitmap.getHeight() / bitmap.getWidth();
				}
			}

			ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
			if (params != null) {
				// With no usable container, width and height stay 0 and the layout params are left
				// as they were.
				if (height != 0 && width != 0) {
					params.height = (int) height;
					params.width = (int) width;
					thumbnail.setLayoutParams(params);
				}
			}

			((ImageView) thumbnail).setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// ideal scale
			float scale = (float) (1.0 * thumbnail.getMeasuredWidth() / bitmap.getWidth());
			float scaleThumbHeight = (float) (1.0 * thumbnail.getMeasuredHeight() / bitmap.getHeight());

			// These stay 0 when no container is found, and the branches below treat 0 as no
			// container.
			float scaleMainWidth = 0;
			float scaleMainHeight = 0;

			View mainView = getMainContainer();
			if (mainView != null && mainView.getMeasuredWidth() > 0 && mainView.getMeasuredHeight() > 0) {
				scaleMainWidth = mainView.getMeasuredWidth() - mainView.getPaddingLeft() - mainView.getPaddingRight() - getPaddingLeft()
						- getPaddingRight();
				scaleMainHeight = mainView.getMeasuredHeight() - mainView.getPaddingTop() - mainView.getPaddingBottom() - getPaddingTop() -
						getPaddingBottom();
				// consider margins
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
				if (marginLayoutParams != null) {
					scaleMainWidth -= marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
					scaleMainHeight -= marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
				}

				scaleMainWidth = scaleMainWidth / bitmap.getWidth();
				scaleMainHeight = scaleMainHeight / bitmap.getHeight();
			}

			// if needed to keep proportion
			if (scale != scaleThumbHeight) {
				//if needed to scale the image to container
				if (scaleMainWidth > 0 && scaleMainHeight > 0) {
					// select the larger scale
					if (scale > scaleThumbHeight)
						scale = Math.max(scaleMainHeight, scaleThumbHeight);
					else
						scale = Math.max(scaleMainWidth, scale);
				} else {
					// Without a container, the smaller factor wins so the whole bitmap fits; e.g.
					// a 300x200 thumbnail and a 600x200 bitmap give min(0.5, 1.0) = 0.5.
					scale = Math.min(scale, scaleThumbHeight);
				}
			} else { // if no need to keep proportion
				//if needed to scale the image to container
				if (scaleMainWidth > 0 && scaleMainHeight > 0) {
					// With equal factors, a container can only shrink the scale, never grow it.
					scale = Math.min(Math.min(scaleMainHeight, scaleMainWidth), scale);
				}
			}

			// get translation after the scale change
			float translateLeft = thumbnail.getLayoutParams() != null ? (thumbnail.getMeasuredWidth() - (int) (bitmap.getWidth() * scale)) / 2 : 0;

			// create a matrix for the manipulation
			Matrix matrix = new Matrix();

			// The scale is set before the translation so the offset is in view pixels, not bitmap
			// pixels.
			matrix.setScale(scale, scale);
			matrix.postTranslate(translateLeft, 0);

			// set matrix as view properties
			applyScaleMatrix(matrix);

			// set new image view height based on the scale change
			ViewGroup.LayoutParams param = thumbnail.getLayoutParams();
			if (param != null) {
				// Makes the view exactly as tall as the scaled image; setLayoutParams requests
				// another layout pass.
				param.height = (int) (bitmap.getHeight() * scale);
				thumbnail.setLayoutParams(param);
			}
		}
	}

	protected void applyScaleMatrix(Matrix matrix) {
		((ImageView) thumbnail).setImageMatrix(matrix);
	}

	protected Bitmap getImageBitmap(ThumbnailFieldModel.PictureModel pictureModel) {
		Bitmap bitmap = null;
		if (pictureModel != null) {
			// Bytes are used only when there are more than one of them; otherwise the file path is
			// tried.
			if (pictureModel.getImage() != null && pictureModel.getImage().length > 1) {
				bitmap = BitmapFactory.decodeByteArray(pictureModel.getImage(), 0, pictureModel.getImage().length);
				// Rotates the decoded image by the degrees read from its EXIF attributes.
				bitmap = PictureUTL.rotateBitmap(bitmap, PictureUTL.getDegreeFromAttributes(PictureUTL.getExifAttributes(pictureModel.getImage())));
			} else if (!StringUTL.isBlank(pictureModel.getFilePath())) {
				File file = new File(pictureModel.getFilePath());
				if (file.exists()) {
					InputStream is = null;
					InputStream is1 = null;
					try {
						is = new FileInputStream(file);
						int scale = PictureUTL.getImageScale(is);
						is1 = new FileInputStream(file);
						bitmap = PictureUTL.getImagePreview(is1, scale);
						bitmap = PictureUTL.rotateBitmap(bitmap, PictureUTL.getDegreeFromAttributes(PictureUTL.getExifAttributes(pictureModel.getFilePath())));
					} catch (FileNotFoundException e) {
						LoggerUTL.e(getClass(), e);
					} finally {
						// Both streams are closed whatever path was taken; close tolerates null.
						close(is);
						close(is1);
					}
				}
			}
		}
		// Null when the model is null, holds no usable bytes or path, or the file does not exist.
		return bitmap;
	}

	private void close(InputStream is) {
		if (is != null)
			try {
				is.close();
			} catch (IOException e) {
				// A failed close is only logged, because the bitmap has already been produced.
				LoggerUTL.e(getClass(), "Error closing a stream. Still can continue.");
			}
	}

	@Override
	public T getFieldModel() {
		return super.getFieldModel();
	}

	@Override
	public void setFieldModel(T fieldModel) {
		super.setFieldModel(fieldModel);
	}
}
