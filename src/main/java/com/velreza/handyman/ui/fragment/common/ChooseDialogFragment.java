/*
 * Multi-select dialog over options passed in the arguments. ChooseViewBinder gives each row action
 * 448 with its option id, and ChooseDialogClickListenerProvider finds that option, flips its
 * checked flag and redraws the rows. As a global layout listener, the dialog limits the list
 * height so the list plus a margin of 200 converted to pixels fits on the screen. onOkPressed
 * collects the checked options into the argument bundle and finishes with RESULT_OK.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.ABaseViewBinder;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.GenericAdapter;
import com.velreza.handyman.ui.fragment.ADialogFragment;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.view.PickerCheckBox;
import com.velreza.handyman.utl.ApiUTL;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.PixelUTL;

import java.util.ArrayList;

public class ChooseDialogFragment extends ADialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

	protected ListView chooseList;
	/**
	 * Shared by the adapter, the toggle handler and onOkPressed; checked flags are changed on
	 * these objects in place, so onOkPressed sees every toggle.
	 */
	protected ArrayList<Option> options;

	@SuppressWarnings("unchecked")
	@Override
	public void initAttributes() {
		super.initAttributes();

		// Options to choose from
		options = (ArrayList<Option>) getArguments().getSerializable(
				"com.velreza.handyman.DIALOG_OPTIONS");
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		// if title and icon are hidden, then hide the whole dialog top
		if (titleView.getVisibility() == View.GONE
				&& titleIconView.getVisibility() == View.GONE) {
			findViewById(R.id.dialogTop).setVisibility(View.GONE);
		}

		chooseList = (ListView) findViewById(R.id.chooseList);
		initializeChooseList();
	}

	protected void initializeChooseList() {
		// When the layout has no chooseList view, neither the layout listener nor the adapter is
		// set.
		if (chooseList != null) {
			chooseList.getViewTreeObserver().addOnGlobalLayoutListener(this);
			chooseList.setAdapter(new GenericAdapter(getGenericActivity(),
					new ChooseViewBinder(clickListenerProvider), options));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_choose;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After this call, layout passes of this list no longer recompute the height limit.
		ApiUTL.removeLayoutListener(chooseList, this);
	}

	@Override
	public void onGlobalLayout() {
		// Layout callbacks can arrive after the fragment is detached, when getResources would
		// throw.
		if (isAdded()) {

			// Get currently set heights in layout params
			ViewGroup.LayoutParams layoutParams = chooseList.getLayoutParams();
			int currentHeight = layoutParams.height;
			int margin = PixelUTL.getInPixels(200);

			int newHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

			// Limit the list height so that it fits on the screen
			if (chooseList.getHeight() != 0) {
				// Example: with a 1920 px screen, a 400 px margin and a 1600 px list, 1920 <=
				// 2000, so the height becomes 1520; a 1000 px list keeps WRAP_CONTENT.
				if (getResources().getDisplayMetrics().heightPixels <= (chooseList
						.getHeight() + margin)) {
					newHeight = getResources().getDisplayMetrics().heightPixels
							- margin;
				}
			}

			// Layout params are set only when the height changes; setting them requests another
			// layout, which would call this listener again.
			if (currentHeight != newHeight) {
				layoutParams.height = newHeight;
				chooseList.setLayoutParams(layoutParams);
				chooseList.invalidate();
			}
		}
	}

	protected class ChooseDialogClickListenerProvider extends
			BaseClickListenerProvider {

		public ChooseDialogClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener l;
			switch (actionModel.getId()) {
			case 448:
				l = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Reads the option id attached to the row by ChooseViewBinder.
						long id = getLong(actionModel, 0);
						// Stops at the first match, so with duplicate ids only the first option
						// toggles.
						for (Option option : options) {
							if (option.getId() == id) {
								option.setChecked(!option.isChecked());
								chooseList.invalidateViews();
								break;
							}
						}
					}
				};
				break;
			default:
				l = super.getClickListener(actionModel);
				break;
			}
			return l;
		}

	}

	private class ChooseViewBinder extends ABaseViewBinder<Option> {

		public ChooseViewBinder(ClickListenerProvider clickListenerProvider) {
			super(R.layout.list_item_maxi_picker);
			setClickListenerProvider(clickListenerProvider);
		}

		@Override
		public void bindView(View view, Option model, int position) {
			((PickerCheckBox) view.findViewById(R.id.check)).setChecked(model
					.isChecked());

			// The option id travels as the action value, which the 448 handler reads back.
			view.setOnClickListener(clickListenerProvider
					.getClickListener(new ActionModel(
							448,
							Long.valueOf(model.getId()))));

			ModelViewUTL.updateLabel((TextView) view.findViewById(R.id.text), model);
			ModelViewUTL.updateIcon((ImageView) view.findViewById(R.id.icon), model.getIcon());
		}
	}

	@Override
	protected void onOkPressed() {
		// The selection is added to the dialog's own arguments bundle, so the caller gets the
		// original arguments plus the selected list.
		Bundle result = getArguments();
		ArrayList<Option> selectedItems = new ArrayList<Option>();
		// The selected list keeps the order of the options.
		for (Option item : options) {
			if (item.isChecked()) {
				selectedItems.add(item);
			}
		}

		result.putSerializable("com.velreza.handyman.DIALOG_SELECTED_OPTIONS",
				selectedItems);
		finish(Activity.RESULT_OK, result);
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new ChooseDialogClickListenerProvider(this);
	}
}
