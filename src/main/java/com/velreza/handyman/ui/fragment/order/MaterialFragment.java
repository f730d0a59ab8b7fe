/*
 * Runs a material entry form with barcode scanning and NFC enabled. Saving runs save, then
 * saveData (preSave, then save), then an optional store-warning dialog that resumes as request
 * 102, then afterSaveData. afterSaveData either closes with the control model or, in add-and-new
 * mode without close-after-OK, rebuilds the form for the next entry. Scan results (request 28)
 * fill the item number, and the click provider adds a find-item action (539) and an add-and-new
 * action (801).
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.MaterialBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.FormControlModel.Mode;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.form.AFieldView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.StringUTL;

public class MaterialFragment extends FormFragment
{

	@Override
	public void initAttributes()
	{
		super.initAttributes();
		setNfcEnabled(true);
	}

	@Override
	protected void initToolBar()
	{
		super.initToolBar();
		initScanButton();
	}

	private void initScanButton()
	{
		ToolbarModel toolbarModel = formScreenModel.getToolBarModel();
		// The scan button is made visible only outside ADD_MISC and VIEW modes, and only if the
		// toolbar defines it.
		if (controlModel.getMode() != Mode.ADD_MISC)
		{
			ButtonModel scanButton = toolbarModel.getButton(2131493012);
			if (scanButton != null && !controlModel.getMode().equals(Mode.VIEW))
			{
				scanButton.setVisibility(EVisibility.VISIBLE);
			}
		}
	}

	@Override
	public void handleResults(int request, int result, Bundle data)
	{
		switch (request)
		{
			case 103:
				// Dialog attribute 0 holds the add-and-new flag, which selects which save path
				// runs.
				final boolean addAndNewMode = (Boolean) getDialogAttribute(data, 0);
				if (addAndNewMode)
				{
					saveOnAdd();
				}
				else
				{
					saveOnBack();
				}
				break;
			case 102:
				if (result == Activity.RESULT_OK)
				{
					try
					{
						// The same flag was passed to showMessageDialog by saveData, so the flow
						// resumes with the original mode.
						final boolean saveOnAdd = (Boolean) getDialogAttribute(data, 0);
						afterSaveData(saveOnAdd);
					}
					catch (HandymanException e)
					{
						showErrorDialog(e);
					}
					catch (RuntimeException e)
					{
						showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
					}
				}
				else
				{
					// When the warning dialog is not confirmed, afterSaveData is skipped, even
					// though formBLL.save has already run.
					super.handleResults(request, result, data);
				}
				break;
			case 28:
				if (result == Activity.RESULT_OK)
				{
					if (data != null)
					{
						// Only scans that ScanUTL does not treat as a URL are written into the
						// item number.
						if (!ScanUTL.isURLLink(data, this))
						{
							String scanResult = data.getString("SCAN_RESULT");
							((MaterialBLL) formBLL).updateItemNo(formScreenModel, controlModel, scanResult);
							updateAndValidate(0);
						}
					}
				}
				break;
			default:
				super.handleResults(request, result, data);
				break;
		}
	}

	@Override
	protected void performBackClick()
	{
		//In view mode, simply go back
		if (controlModel.getMode() == Mode.VIEW)
		{
			finish();
		}
		else
		{
			// A subscreen or a non-root layout returns the form screen model to its caller without
			// saving.
			if (isSubscreen || getLayoutId() != getRootLayoutId())
			{
				Bundle intent = getArguments();
				intent.putSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA", formScreenModel);
				finish(Activity.RESULT_OK, intent);
			}
			else
			{
				if (getRootLayoutId() == getLayoutId() && formBLL.saveOnBack(formScreenModel, controlModel))
				{
					updateAndValidate(0);
					// Without a toolbar, saveOnBack decides a second time. With a toolbar, the
					// save runs only when the right button is enabled; otherwise the screen stays
					// open.
					if ((formScreenModel.getToolBarModel() == null && formBLL.saveOnBack(formScreenModel, controlModel))
							|| (formScreenModel.getToolBarModel() != null && formScreenModel.getToolBarModel().isRightButtonEnabled()))
					{
						save(false);
					}

				}
				else
				{
					finish();
				}
			}
		}
	}

	private void save(boolean addAndNewMode)
	{
		if (addAndNewMode)
		{
			saveOnAdd();
		}
		else
		{
			saveOnBack();
		}

	}

	private void saveData(boolean addAndNewMode)
	{

		try
		{
			formBLL.preSave(formScreenModel, controlModel);
			formBLL.save(formScreenModel, controlModel);

			// A non-blank store warning stops the flow at a dialog; afterSaveData runs later when
			// it returns as request 102.
			String storeWarning = (String) controlModel.getParameter("com.velreza.handyman.PARAM_ORIGINAL_MATERIAL_STORE_WARNING");

			if (!StringUTL.isBlank(storeWarning))
			{
				this.showMessageDialog(storeWarning, 102, addAndNewMode);
			}
			else
			{
				afterSaveData(addAndNewMode);
			}

		}
		catch (HandymanException e)
		{
			showErrorDialog(e);
		}
		catch (final RuntimeException e)
		{
			showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
		}
	}

	private void afterSaveData(boolean addAndNewMode) throws HandymanException
	{
		// A nonzero order id triggers the real-start-date dialog in addition to the normal
		// completion below.
		final long orderToSetRealStartDate = formBLL.getOrderForRealStartDateDialog(controlModel, null);
		if (orderToSetRealStartDate != 0)
		{
			showSetOrderRealStartDateDialog(orderToSetRealStartDate, true);
		}

		if (addAndNewMode)
		{
			if (formScreenModel.getToolBarModel().isCloseAfterOkClick())
			{
				Bundle result = getArguments();
				result.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
				finish(Activity.RESULT_OK, result);
			}
			else
			{

				String message = formBLL.getSaveMessage(formScreenModel, controlModel);
				if (message != null)
				{
					if (infoBar != null)
					{
						infoBar.getInfoModel().addLabel(2131494012, new Label(message));

						infoBar.invalidate();

					}
				}

				// The screen model is rebuilt from the same control model, so the form stays open
				// for another entry. The result is only set, not delivered, until the screen
				// finishes.
				formScreenModel = formBLL.getFormScreenModel(controlModel);
				updateAndValidate(0);

				Bundle data = getArguments();
				data.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
				setResult(Activity.RESULT_OK, data);
			}
		}
		else
		{
			Bundle result = getArguments();
			result.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
			finish(Activity.RESULT_OK, result);
		}
	}

	private void saveOnBack()
	{
		saveData(false);
	}

	private void saveOnAdd()
	{
		saveData(true);
	}

	protected class MaterialClickListenerProvider extends FormClickListenerProvider
	{

		public MaterialClickListenerProvider(GenericFragment fragment)
		{
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel)
		{
			View.OnClickListener clickListener;
			switch (actionModel.getId())
			{
				case 539:
					clickListener = new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							try
							{
								((MaterialBLL) formBLL).findItemAndFillControls(formScreenModel, controlModel);
								updateAndValidate(0);
							}
							catch (HandymanException e)
							{
								showErrorDialog(e);
							}
							catch (final RuntimeException e)
							{
								showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
							}
						}
					};
					break;
				case 801:
					clickListener = new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							updateAndValidate(0);

							if (formScreenModel.getToolBarModel() != null)
							{
								if (formScreenModel.getToolBarModel().isRightButtonEnabled())
								{
									save(true);
								}
								else
								{
									// When saving is blocked, focus moves to the first invalid
									// field reported by the toolbar model, if its view exists.
									AFieldView view = views.get(formScreenModel.getToolBarModel().getFirstInvalidId());
									if (view != null)
									{
										view.requestFocus();
									}
								}

							}

						}
					};
					break;

				default:
					clickListener = super.getClickListener(actionModel);
					break;
			}
			return clickListener;
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider()
	{
		return new MaterialClickListenerProvider(this);
	}
}
