/*
 * Edits the groupings of an order or quote, carried in a picker model passed through the fragment
 * arguments. The control model is built from that picker model, and on back the groupings are
 * written into the model and returned with RESULT_OK. A toolbar button is bound to action 816.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormControlModel.Mode;
import com.velreza.handyman.ui.model.form.PickerModelGroupings;
import com.velreza.handyman.utl.GroupingsUTL;

public class GroupingsFragment extends FormFragment
{
	private PickerModelGroupings groupingsModel;

	@Override
	public void initAttributes()
	{
		Bundle intent = getArguments();
		// initControlModel dereferences groupingsModel, so it has to be set before the base
		// initialisation continues.
		groupingsModel = (PickerModelGroupings) intent.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
		super.initAttributes();
	}

	@Override
	protected void initControlModel()
	{
		controlModel = new FormControlModel(2130903206);
		// Read-only pickers open the form in VIEW mode; all others open it in EDIT mode.
		controlModel.setMode((groupingsModel.isReadOnlyMode()) ? Mode.VIEW : Mode.EDIT);
		// A nonzero quote id is passed as the IdQuote parameter and the primary id is left unset;
		// otherwise the order id becomes the primary id.
		if (groupingsModel.getQuoteId() != 0)
		{
			controlModel.addParameter("IdQuote", groupingsModel.getQuoteId());
		}
		else
		{
			controlModel.setPrimaryId(groupingsModel.getOrderId());
		}
		controlModel.addParameter("com.velreza.handyman.RESULT_PICKER_MODEL", groupingsModel);
	}

	@Override
	protected void performBackClick()
	{
		Bundle bundle = getArguments();
		// The model is taken again from the arguments rather than the field. The result is
		// RESULT_OK even in read-only mode.
		PickerModelGroupings dataModel = (PickerModelGroupings) getArguments().getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
		GroupingsUTL.saveGroupings(formScreenModel, controlModel, dataModel);
		bundle.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", dataModel);
		finish(Activity.RESULT_OK, bundle);
	}

	@Override
	protected void initToolBar()
	{
		super.initToolBar();
		toolBar.setOnClickListener(2131493938, clickListenerProvider.getClickListener(new ActionModel(816)));
		toolBar.updateView();
	}
}
