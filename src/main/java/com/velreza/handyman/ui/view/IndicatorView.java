/*
 * Draws a horizontal row of rounded bubbles, one per indicator, each showing the indicator's
 * number. Every bubble gets a border colour from a resource and is filled with the indicator's own
 * colour, and each later bubble overlaps the one before it. onMeasure sizes the view from the same
 * dimension resources and text metrics that onDraw uses, so the measured width matches the drawn
 * row. The list is held by reference: setIndicators replaces it and clearIndicators empties it in
 * place, and neither of them asks for a redraw or a new layout.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.Indicator;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends View {

	private List<Indicator> mIndicators = new ArrayList<Indicator>();
	private final int mBubbleBorderColor = getResources().getColor(R.color.wz_orange_dark);
	private final float mTextSize = getResources().getDimensionPixelSize(R.dimen.bubble_text_size);
	private final float mIndicatorPadding = getResources().getDimensionPixelSize(R.dimen.indicator_padding);
	private final float mBubbleOverlap = getResources().getDimensionPixelSize(R.dimen.bubble_overlap);
	private final float mBubbleBorderWidth = getResources().getDimensionPixelSize(R.dimen.bubble_border_width);
	private final float mBubblePaddingVertical = getResources().getDimensionPixelSize(R.dimen.bubble_padding_vertical);
	private final float mBubblePaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.bubble_padding_horizontal);
	/**
	 * The integer resource is read as a percentage, so a value of 200 becomes a divisor of 2.0 for
	 * placing text in bubbles that are not last.
	 */
	private final float mTextStartDivisor = getResources().getInteger(R.integer.text_start_divisor)/100f;
	private final float mRadius = getResources().getDimensionPixelSize(R.dimen.bubble_radius);

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint(); 
		paint.setAntiAlias(true);
		paint.setTextSize(mTextSize);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		paint.setStyle(Paint.Style.FILL);
		
		float position = 0;
		int counter = 1;
		if (mIndicators != null) {
			for (Indicator indicator : mIndicators) {
				// The value passed in is the step returned by the previous bubble, not an absolute
				// x, because the canvas translations are never undone between bubbles.
				position = drawIndicator(position, indicator, (counter == mIndicators.size()), paint, canvas);
				++counter;
			}
		}
	}
	
	private float drawIndicator(float position, Indicator _indicator, boolean _last, Paint _paint, Canvas canvas) {
		float indicatorRectWidth = _paint.measureText(Integer.toString(_indicator.getNumber())) + mBubblePaddingHorizontal;
		float textHeight = getTextHeight(_paint);
		float indicatorRectHeight = textHeight + mBubblePaddingVertical;
		
		_paint.setStyle(Paint.Style.FILL);
		_paint.setAntiAlias(true);
		// Translations add up on the canvas. The first bubble moves by 0, and each later bubble
		// moves by the step returned for the one before it.
		canvas.translate(position, 0);
		RectF bubbleRect = new RectF(0, 0, indicatorRectWidth, indicatorRectHeight);
		RectF borderRect = new RectF(0, 0, 2 * mBubbleBorderWidth + indicatorRectWidth, 2 * mBubbleBorderWidth + indicatorRectHeight);
		_paint.setColor(mBubbleBorderColor);
		canvas.drawRoundRect(borderRect, mRadius, mRadius, _paint);	
		
		// The fill rectangle is 2 × border smaller than the border rectangle in each direction, so
		// shifting by one border width centres it inside the border.
		canvas.translate(mBubbleBorderWidth, mBubbleBorderWidth);
		_paint.setColor(_indicator.getColor());
		canvas.drawRoundRect(bubbleRect, mRadius, mRadius, _paint);
		
		_paint.setColor(Color.WHITE);
		
		_paint.setStyle(Paint.Style.FILL_AND_STROKE);
		_paint.setTextAlign(Paint.Align.CENTER);
		// Only the last bubble centres its number. Earlier bubbles place the text at width /
		// mTextStartDivisor, because the next bubble is drawn later and covers their right side by
		// mBubbleOverlap.
		float textX = (_last) ? indicatorRectWidth / 2f : indicatorRectWidth / mTextStartDivisor;
		// The baseline sits at the font's top extent below the inset origin, so the glyph tops
		// line up with the fill's top edge and the vertical padding adds room below the text.
		canvas.drawText(Integer.toString(_indicator.getNumber()), textX, textHeight, _paint);
		// Only the vertical inset is undone; the horizontal border shift stays. So each bubble
		// advances the canvas by width − overlap + 2 × border in total.
		canvas.translate(0, -mBubbleBorderWidth);
		// For example, with width 30, overlap 6 and border 2 this returns 26. Adding the 2 that
		// was kept from the inset, the next bubble starts 28 to the right, which matches the
		// per-item sum in getBubbleWidth.
		return indicatorRectWidth - mBubbleOverlap + mBubbleBorderWidth;
	}
	
	/**
	 * Set indicators
	 */
	public void setIndicators(List<Indicator> indicators) {
		mIndicators = indicators;
	}
	
	/**
	 * Clear the drawn indicators
	 */
	public void clearIndicators() {
		if (mIndicators != null) {
			mIndicators.clear();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		Paint paint = new Paint();
		paint.setTextSize(mTextSize);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		// The height is the text height plus the vertical bubble padding, plus the indicator
		// padding once on top and once below.
		int height = (int)(getTextHeight(paint) + mBubblePaddingVertical + 2 * mIndicatorPadding); 

		// The parent's measure specs are not applied; the size comes only from the indicators and
		// the resources.
		setMeasuredDimension(getBubbleWidth(paint), height);
	}
	
	private int getBubbleWidth(Paint _paint) {

		int width = 0;
		
		// Left padding
		width += mIndicatorPadding;
		
		// Sum of textWidths + padding + borders - overlap
		if (mIndicators != null) {
			for (Indicator indicator : mIndicators) {
				float textWidth = _paint.measureText(Integer.toString(indicator.getNumber()));
				// This adds the same per-bubble advance that onDraw uses. Compound assignment to
				// the int truncates each addition on its own.
				width += (textWidth + mBubblePaddingHorizontal - mBubbleOverlap + 2 * mBubbleBorderWidth);
			}
		}
		
		// Right Padding
		width += (mBubbleOverlap + mIndicatorPadding);
		
		return width;
	}
	
	private float getTextHeight(Paint _paint) {
		// The font metrics top is negative, because it lies above the baseline, so negating it
		// gives the distance from the baseline up to the top of the font.
		return -_paint.getFontMetrics().top;
	}
}
