/*
 * A toolbar popup that lets the user pick the order and the field of a SorterModel. updateContent
 * wires two radio buttons for ascending and descending order and adds one row per sort field, with
 * separator rows between them. Each choice writes to the sorter and then calls the update
 * callback; choosing a field also dismisses the popup first. On layout the popup dismisses itself
 * when the anchor view has zero width or height.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.compat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.SorterModel;
import com.velreza.handyman.ui.model.UpdateCallbackModel;
import com.velreza.handyman.utl.ModelViewUTL;

public class SortingPopupWindow extends AToolbarPopupWindow {

	private SorterModel sorter;
	private UpdateCallbackModel updateCallback;

	public SortingPopupWindow(Context context, SorterModel sorter,
			UpdateCallbackModel updateCallback) {
		super(context, 2130903395);
		this.sorter = sorter;
		this.updateCallback = updateCallback;
		// Below API level M the window layout mode is set to width 0 and wrap-content height; from
		// M on, the base class's changeContentPosition flag is set instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			setWindowLayoutMode(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			changeContentPosition = true;
		}
	}

	@Override
	protected void updateContent() {
		super.updateContent();
		initDirectionRadioButtons();
		initSortOnContainer();
	}

	private void initDirectionRadioButtons() {
		final RadioButton ascRadioButon = (RadioButton) getContentView()
				.findViewById(2131494405);
		final RadioButton descRadioButon = (RadioButton) getContentView()
				.findViewById(2131494406);
		ascRadioButon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sorter.setSortOrder(SortOrderModel.ASC);
				updateCallback.update();
			}
		});
		descRadioButon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sorter.setSortOrder(SortOrderModel.DESC);
				updateCallback.update();
			}
		});

		// With a null order neither button is checked; any order other than ASC checks the
		// descending button.
		if (sorter.getSortOrder() != null) {
			if (SortOrderModel.ASC.equals(sorter.getSortOrder())) {
				ascRadioButon.setChecked(true);
			} else {
				descRadioButon.setChecked(true);
			}
		}
	}

	private void initSortOnContainer() {
		LinearLayout sortFields = (LinearLayout) getContentView().findViewById(
				2131494407);
		LayoutInflater inflater = ModelViewUTL.getLayoutInflater(context);
		// Counts rows so separators go only between them.
		int position = 0;
		for (final SortFieldModel sortField : sorter.getSortFields()) {
			View itemView = inflater.inflate(2130903392,
					sortFields, false);
			View icon = itemView.findViewById(R.id.icon);
			icon.setBackgroundResource(2130837736);
			// Only the current field shows its icon; INVISIBLE keeps the icon's space, so all
			// titles stay aligned.
			icon.setVisibility(sorter.getCurrentSortField().equals(sortField) ? View.VISIBLE
					: View.INVISIBLE);
			((TextView) itemView.findViewById(R.id.title)).setText(context
					.getString(sortField.getResourceId()));
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is dismissed before the callback runs.
					sorter.setSortByField(sortField);
					SortingPopupWindow.this.dismiss();
					updateCallback.update();
				}
			});
			sortFields.addView(itemView);
			// With three fields, separators follow rows 0 and 1 only, giving five children in the
			// container.
			if (position < sorter.getSortFields().size() - 1) {
				View separator = inflater.inflate(
						2130903358, sortFields, false);
				sortFields.addView(separator);
			}
			position++;
		}
	}

	@Override
	public void onGlobalLayout() {

		// dismiss when the anchor view has no size
		if (showType.view.getWidth() != 0 && showType.view.getHeight() != 0) {
			super.onGlobalLayout();
		} else {
			dismiss();
		}

	}
}
