package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velreza.handyman.utl.PixelUTL;

/**
 * Panel to draw on with a finger, e.g. a signature. The strokes are recorded into a bitmap of the
 * panel's size; getBitmap gives that bitmap, or null while nothing is drawn.
 */
public class DrawingPanelView extends View {

	private final Paint strokePaint = new Paint();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Path path = new Path();

	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	/**
	 * Image given by drawBitmap before the panel has a size; drawn once the bitmap exists.
	 */
	private Bitmap pendingBitmap;
	private boolean empty = true;
	private boolean drawing;
	private float lastX;
	private float lastY;
	private DrawingPanelListener listener;

	public DrawingPanelView(Context context) {
		super(context);
		init();
	}

	public DrawingPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawingPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(PixelUTL.getInPixels(2.0));
	}

	public void setListener(DrawingPanelListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the drawing with the given image, scaled to fit the panel.
	 */
	public void drawBitmap(Bitmap image) {
		if (image == null) {
			erase();
			return;
		}
		if (bitmapCanvas == null) {
			// no size yet: keep an own copy, the caller may recycle its bitmap
			pendingBitmap = image.copy(Bitmap.Config.ARGB_8888, false);
			empty = false;
			return;
		}
		clearBitmap();
		drawScaled(image);
		empty = false;
		invalidate();
	}

	/**
	 * Clears the drawing.
	 */
	public void erase() {
		pendingBitmap = null;
		path.reset();
		drawing = false;
		clearBitmap();
		empty = true;
		invalidate();
	}

	/**
	 * @return the drawn image, or null when nothing is drawn.
	 */
	public Bitmap getBitmap() {
		if (empty) {
			return null;
		}
		if (bitmap == null) {
			return pendingBitmap;
		}
		return bitmap;
	}

	/**
	 * Sets the panel size to the given width and height (e.g. the space of its container); values of
	 * 0 or less keep the current size.
	 */
	public void adjustSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null || width <= 0 || height <= 0) {
			return;
		}
		if (params.width != width || params.height != height) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap old = empty ? null : (bitmap != null ? bitmap : pendingBitmap);
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
		if (old != null) {
			// keep the drawing when the panel is resized
			drawScaled(old);
		}
		pendingBitmap = null;
	}

	private void clearBitmap() {
		if (bitmapCanvas != null) {
			bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}

	private void drawScaled(Bitmap image) {
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
				new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), Matrix.ScaleToFit.CENTER);
		bitmapCanvas.drawBitmap(image, matrix, bitmapPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		}
		if (drawing) {
			canvas.drawPath(path, strokePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || bitmapCanvas == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				drawing = true;
				path.reset();
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				if (listener != null) {
					listener.onStartDrawing();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (drawing) {
					for (int i = 0; i < event.getHistorySize(); i++) {
						lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
					}
					lineTo(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (drawing) {
					if (x == lastX && y == lastY) {
						// a tap draws a dot
						path.lineTo(x + 0.5f, y + 0.5f);
					} else {
						path.lineTo(x, y);
					}
					bitmapCanvas.drawPath(path, strokePaint);
					path.reset();
					drawing = false;
					empty = false;
					if (listener != null) {
						listener.onFinishDrawing();
					}
				}
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}

	private void lineTo(float x, float y) {
		path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
		lastX = x;
		lastY = y;
	}

	/**
	 * Told when a stroke starts and when it ends.
	 */
	public interface DrawingPanelListener {

		void onStartDrawing();

		void onFinishDrawing();
	}
}
