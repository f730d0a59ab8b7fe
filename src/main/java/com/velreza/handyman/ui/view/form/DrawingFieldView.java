/*
 * A drawing field built on the thumbnail field. It expects the layout's thumbnail view to be a
 * DrawingPanelView and casts to it wherever it draws, erases, resizes or reads the image. A bitmap
 * from the model is drawn onto the panel. When a stroke ends, DrawingListener saves the panel's
 * bitmap as PNG bytes into the model's PictureModel and notifies the field-changed listener. While
 * drawing, the parent is asked not to intercept touches, so scrolling containers do not steal
 * strokes.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.ThumbnailFieldModel;
import com.velreza.handyman.ui.view.DrawingPanelView;

import java.io.ByteArrayOutputStream;

/**
 * Field allowing to draw / edit an image
 */
public class DrawingFieldView extends ThumbnailFieldView<DrawingFieldModel> {
	public DrawingFieldView(Context context) {
		super(context);
	}

	public DrawingFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawingFieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initializeView(Context context, AttributeSet attrs) {
		super.initializeView(context, attrs);

		DrawingListener drawingListener = new DrawingListener();
		((DrawingPanelView) thumbnail).setListener(drawingListener);
		// Registered in the shared listeners list so the base view can enable or disable it with
		// the others.
		listeners.add(drawingListener);
	}

	@Override
	public AFieldModel.FieldModelType getModelType() {
		return AFieldModel.FieldModelType.DRAWING;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.drawing_field_view;
	}

	@Override
	protected void setBitmapToThumbnail() {
		// With no bitmap, the panel is erased, so a cleared model value also clears the drawing.
		if(bitmap != null) {
			((DrawingPanelView) thumbnail).drawBitmap(bitmap);
		} else {
			((DrawingPanelView) thumbnail).erase();
		}
	}

	/**
	 * Scaling is left out, so the panel shows the bitmap unscaled.
	 */
	@Override
	protected void applyScaleMatrix(Matrix matrix) {
		//do nothing
	}

	@Override
	public void updateModel() {
		super.updateModel();

		if(fieldModel != null) {
			// An empty byte array, not null, is stored when the panel has no bitmap.
			byte[] image = new byte[0];
			Bitmap bitmap = ((DrawingPanelView) thumbnail).getBitmap();
			if(bitmap != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
				image = out.toByteArray();
			}
			ThumbnailFieldModel.PictureModel pictureModel = fieldModel.getValue();
			// An existing PictureModel is updated in place. A new one is created only when the
			// model has no value yet.
			if(pictureModel == null) {
				pictureModel = new ThumbnailFieldModel.PictureModel(image);
				fieldModel.setValue(pictureModel);
			} else {
				pictureModel.setImage(image);
			}
		}
	}

	@Override
	public DrawingFieldModel getFieldModel() {
		return super.getFieldModel();
	}

	@Override
	public void setFieldModel(DrawingFieldModel fieldModel) {
		super.setFieldModel(fieldModel);
	}

	public void adjustSize(int width, int height) {
		if(thumbnail != null) {
			((DrawingPanelView) thumbnail).adjustSize(width, height);
		}
	}

	protected class DrawingListener extends BaseFieldViewListener implements DrawingPanelView.DrawingPanelListener {

		@Override
		public void onStartDrawing() {
			// Blocks parent touch interception for the whole stroke, so an enclosing scroll view
			// does not take over the gesture.
			if(getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		@Override
		public void onFinishDrawing() {
			if(getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			// The model is refreshed on every finished stroke, but listeners are notified only
			// while this listener is enabled.
			updateModel();
			if(enabled) {
				notifyFieldChangedListener();
			}
		}
	}
}
