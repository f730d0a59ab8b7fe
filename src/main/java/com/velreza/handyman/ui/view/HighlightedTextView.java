/*
 * A TextView that gives a background color to each case-insensitive occurrence of the given
 * strings whenever its text changes, and can draw its own "..." marker below the last allowed
 * line. Highlighting is done by a text watcher registered only above API 10. Manual ellipsizing is
 * turned on by an XML attribute and reserves extra bottom padding, which the padding overrides
 * hide from callers.
 */
package com.velreza.handyman.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.adapter.TextWatcherAdapter;
import com.velreza.handyman.utl.PixelUTL;

import java.util.Arrays;
import java.util.List;

public class HighlightedTextView extends TextView {
	private static final String ELLIPSIZE_MARKER = "...";
	private static final int DEFAULT_ELLIPSIZE_PADDING = PixelUTL.getInPixels(4);

	private List<String> highlightedStrings;
	private TextWatcher watcher = new TextWatcherAdapter() {
		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable s) {
			if(highlightedStrings != null) {
				for(String highlightedString : highlightedStrings) {
					String textViewString = s.toString().toLowerCase();
					// Empty strings are skipped because indexOf with an empty needle matches at
					// every index, so the loop would never reach -1. Searching from spanStart + 1
					// also finds overlapping matches: "aa" in "aaa" is highlighted at 0 and at 1.
					if(highlightedString != null && !"".equals(highlightedString)) {
						int spanStart = -1;
						while((spanStart = textViewString.indexOf(highlightedString.toLowerCase(), spanStart + 1)) > -1) {
							s.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.highlightstring_color)), spanStart, spanStart + highlightedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		}
	};

	private boolean manualEllipsize;
	private int maxLines;
	private int ellipsizePadding;

	@SuppressLint("NewApi")
	public HighlightedTextView(final Context context) {
		super(context);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			addTextChangedListener(watcher);
	}

	@SuppressLint("NewApi")
	public HighlightedTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			addTextChangedListener(watcher);
		init(attrs);
	}

	@SuppressLint("NewApi")
	public HighlightedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			addTextChangedListener(watcher);
		init(attrs);
	}

	/**
	 * Every BackgroundColorSpan is removed, then the same text is set again so the watcher applies
	 * the new list.
	 */
	public void setHighlightedStrings(final List<String> highlightedStrings) {
		this.highlightedStrings = highlightedStrings;
		CharSequence text = getText();
		if (text instanceof Spannable) {
			for (BackgroundColorSpan span : ((Spannable) text).getSpans(0, text.length(), BackgroundColorSpan.class)) {
				((Spannable) text).removeSpan(span);
			}
		}
		setText(text);
	}

	public void setHighlightedStrings(final String[] highlightedStrings) {
		setHighlightedStrings(Arrays.asList(highlightedStrings));
	}

	public void setHighlightedString(final String highlightedString) {
		setHighlightedStrings(Arrays.asList(new String[] { highlightedString }));
	}

	private void init(AttributeSet attrs) {
		TypedArray attributes = getContext()
			.obtainStyledAttributes(attrs, R.styleable.HighlightedTextView);
		manualEllipsize = attributes.getBoolean(R.styleable.HighlightedTextView_manualEllipsizing, false);

		// ellipsizePadding is still 0 while the superclass constructor runs. Example with a bottom
		// padding of 10 and an extra of 4: getPaddingBottom reports 6, adding 4 gives 10,
		// setPadding stores 14, and getPaddingBottom then reports 10 again.
		if (manualEllipsize) {
			ellipsizePadding = DEFAULT_ELLIPSIZE_PADDING;
			setPadding(getPaddingLeft(), getPaddingTop(),
					getPaddingRight(), getPaddingBottom() + ellipsizePadding);
		}

		attributes.recycle();
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);

		// Copy used by onDraw. If setMaxLines is never called it stays 0, which onDraw treats as
		// no limit.
		maxLines = maxlines;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom + ellipsizePadding);
	}

	@Override
	public int getPaddingBottom() {
		return super.getPaddingBottom() - ellipsizePadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draws nothing extra unless manual ellipsizing is on, a positive line limit was set and
		// the text has more lines than that limit.
		if (!manualEllipsize || maxLines <= 0 || getLineCount() <= maxLines) {
			return;
		}

		LoggerUTL.d(getClass(), "Component size: height: " + getHeight()
				+ ", top: " + getPaddingTop()
				+ ", bottom: " + getPaddingBottom()
				+ ", extra: " + ellipsizePadding);

		float markerWidth = getPaint().measureText(ELLIPSIZE_MARKER);
		Paint.FontMetrics metrics = getPaint().getFontMetrics();

		LoggerUTL.d(getClass(), "Font metrics: top: " + metrics.top
				+ ", ascent: " + metrics.ascent
				+ ", descent: " + metrics.descent
				+ ", bottom: " + metrics.bottom
				+ ", leading:" + metrics.leading);

		// Full line spacing for all lines except the last, plus the font's top-to-bottom extent
		// for the last. Example: ascent -20, descent 5, leading 0, top -22, bottom 6 and maxLines
		// 3 give 25 * 2 + 28 = 78.
		float textHeight =  (metrics.descent - metrics.ascent + metrics.leading)
				* (maxLines - 1) + metrics.bottom - metrics.top;

		float markerPositionX;
		if ((getGravity() & Gravity.LEFT) == Gravity.LEFT) {
			markerPositionX = getPaddingLeft();
		} else if ((getGravity() & Gravity.RIGHT) == Gravity.RIGHT) {
			markerPositionX = getWidth() - markerWidth - getPaddingRight();
		} else {
			markerPositionX = (getWidth() - markerWidth) / 2f;
		}
		// The baseline sits half the extra padding below the text, using integer division, so an
		// extra of 5 adds 2.
		float markerPositionY = getPaddingTop() + textHeight + ellipsizePadding / 2;

		canvas.drawText(ELLIPSIZE_MARKER, markerPositionX, markerPositionY, getPaint());
	}
}
