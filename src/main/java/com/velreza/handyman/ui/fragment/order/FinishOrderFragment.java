/*
 * Runs the order-finishing form, where saving is a chain of steps that may each leave the screen
 * and resume through handleResults. saveFormData first stops running timers by opening a timers
 * screen (request 507). Next, if a customer signature is required, it clicks the signature button
 * with finishOrder set, so the result comes back as 513. Last, finishOrder may start a short
 * status sync and then saves. The refreshOrderList and forceStartFullSync flags are set while
 * results arrive and are read later by finish and onSynchronousSave.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.FinishOrderBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormControlModel.Mode;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FinishOrderFragment extends FormFragment
{

	/**
	 * Set when the timers screen returns OK or request 508 is handled; finish copies it into every
	 * non-null result bundle as RefreshOrderList.
	 */
	private boolean refreshOrderList = false;
	/**
	 * Set when the timers screen reports TimersNextActionEndDay; onSynchronousSave then starts a
	 * normal sync whatever isSyncAfterFinish says.
	 */
	private boolean forceStartFullSync = false;
	/**
	 * True only while the signature button is clicked as a finishing step, so openSubscreen
	 * assigns request 513 instead of 503.
	 */
	private boolean finishOrder = false;

	@Override
	public void handleResults(int request, int result, Bundle data)
	{
		// 513 returns from a signature opened as a finishing step; the flag is cleared first, and
		// only RESULT_OK carries on to finishOrder.
		if (request == 513)
		{
			//This is signature confirmation for Warning signature
			finishOrder = false;
			if (result == Activity.RESULT_OK)
			{
				try
				{
					finishOrder(formScreenModel.getToolBarModel().isCloseAfterOkClick());
				}
				catch (HandymanException e)
				{
					showErrorDialog(e);
				}
			}
		}
		else if (updateWarningButtons(request))
		{
			//If a warning signature button was successfully marked, do nothing else.
		}
		else
		{
			switch (request)
			{
				case 507:
					// A cancelled timers screen or a null bundle ends the finish chain here with
					// nothing saved.
					if (result == Activity.RESULT_OK && data != null)
					{
						if (data.getBoolean("TimersNextActionEndDay", false))
						{
							forceStartFullSync = true;
						}
						refreshOrderList = true;
						// If a signature is still required, clicking the button re-enters this
						// method as 513; finishOrder is not called directly.
						if (((FinishOrderBLL) formBLL).isCustomerSignatureRequired(controlModel))
						{
							View customerSignatureButton = findViewById(2131493116);
							if (customerSignatureButton != null)
							{
								finishOrder = true;
								customerSignatureButton.performClick();
							}
						}
						else
						{
							try
							{
								finishOrder(formScreenModel.getToolBarModel().isCloseAfterOkClick());
							}
							catch (HandymanException e)
							{
								showErrorDialog(e);
							}
						}
					}
					break;
				case 21:
					Bundle result1 = new Bundle();
					// Returns result type 101 with the order id and closes the screen without
					// running any save step.
					result1.putSerializable("com.velreza.handyman.FORM_RESULT_TYPE", 101);
					result1.putSerializable("IdOrder", controlModel.getPrimaryId());
					finish(Activity.RESULT_OK, result1);
					break;
				case 121:
					try
					{
						finishOrder(formScreenModel.getToolBarModel().isCloseAfterOkClick());
					}
					catch (HandymanException e)
					{
						showErrorDialog(e);
					}
					break;
				default:
					super.handleResults(request, result, data);
					break;
			}
		}
	}

	@Override
	protected void openSubscreen(ButtonFieldModel field, int attributeId)
	{
		if (attributeId == 2131493116)
		{
			// 513 resumes finishing when the signature returns; 503 is handled by
			// updateWarningButtons as an ordinary warning button mark.
			field.getSubscreenData().setRequestCode((finishOrder) ? 513 : 503);
		}
		super.openSubscreen(field, attributeId);
	}

	/**
	 * Marks a warning signature button on FinishOrder form then returns true.
	 *
	 * @param signatureRequest The request for the button to mark.
	 * @return True if a signature button was found, false otherwise
	 */
	private boolean updateWarningButtons(int signatureRequest)
	{
		int buttonId;
		boolean handledRequest = true;
		// Each request code maps to exactly one button id; 507 and 513 are absent because
		// handleResults deals with them before or after this method.
		switch (signatureRequest)
		{
			case 500:
				buttonId = 2131493109;
				updateAndValidateWarningButton(buttonId);
				break;
			case 501:
				buttonId = 2131493107;
				updateAndValidateWarningButton(buttonId);
				break;
			case 502:
				buttonId = 2131493115;
				updateAndValidateWarningButton(buttonId);
				break;
			case 503:
				buttonId = 2131493116;
				updateAndValidateWarningButton(buttonId);
				break;
			case 504:
				buttonId = 2131493111;
				updateAndValidateWarningButton(buttonId);
				break;
			case 505:
				buttonId = 2131493117;
				updateAndValidateWarningButton(buttonId);
				break;
			case 506:
				buttonId = 2131493113;
				updateAndValidateWarningButton(buttonId);
				break;
			case 508:
				// Only this request also sets the list-refresh flag.
				refreshOrderList = true;
				buttonId = 2131493119;
				updateAndValidateWarningButton(buttonId);
				break;
			case 509:
				buttonId = 2131493118;
				updateAndValidateWarningButton(buttonId);
				break;
			case 510:
				buttonId = 2131493120;
				updateAndValidateWarningButton(buttonId);
				break;
			case 511:
				buttonId = 2131493114;
				updateAndValidateWarningButton(buttonId);
				break;
			case 512:
				buttonId = 2131493112;
				updateAndValidateWarningButton(buttonId);
				break;
			case 514:
				buttonId = 2131493110;
				updateAndValidateWarningButton(buttonId);
				break;
			default:
				handledRequest = false;
				break;
		}

		return handledRequest;
	}

	/**
	 * Marks a warning button and validates the form.
	 * Updates the Toolbar's menu items and Warning button icons.
	 *
	 * @param buttonId The id of the warning button to update.
	 */
	private void updateAndValidateWarningButton(int buttonId)
	{
		updateAndValidate(buttonId);
		//refresh menu and timer button
		GenericActivity genericActivity = getGenericActivity();
		// The menu and timer button are refreshed only when the host is a MainTabActivity.
		if (genericActivity instanceof MainTabActivity)
		{
			((MainTabActivity) genericActivity).updateMenuFragment();
			((MainTabActivity) genericActivity).updateTimerButton();
		}
	}

	@Override
	public void onSave(SaveStatus source, int parentRequestCode, FormControlModel controlModel)
	{
		super.onSave(source, parentRequestCode, controlModel);
		// Subscreens that save report their parent request code, so the matching warning button is
		// marked here just as it is in handleResults.
		updateWarningButtons(parentRequestCode);
	}

	private void finishOrder(boolean closeAfterSave) throws HandymanException
	{
		// When no sync follows the finish, a short status-change sync for this order is started
		// before saving; otherwise onSynchronousSave starts a full sync.
		if (!((FinishOrderBLL) formBLL).isSyncAfterFinish(controlModel))
		{
			SyncUtilities.StartShortSyncTaskStatusChangeAllNotFinished(controlModel.getPrimaryId(), this);
		}
		super.saveFormData(closeAfterSave);
	}

	@Override
	protected void onSynchronousSave(SaveStatus source, FormControlModel controlModel)
	{
		if (forceStartFullSync || ((FinishOrderBLL) formBLL).isSyncAfterFinish(controlModel))
		{
			SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, getString(2131166337), ESyncTypeUTL.Normal, "", 0L, 0);
		}
		else
		{
			super.onSynchronousSave(source, controlModel);
		}
	}

	@Override
	protected void setResultAndFinish(FormControlModel controlModel)
	{
		// The fragment's own arguments bundle is modified in place and returned as the result.
		Bundle intent = getArguments();
		intent.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
		intent.putSerializable("com.velreza.handyman.FORM_RESULT_TYPE", 101);
		intent.putSerializable("IdOrder", controlModel.getPrimaryId());
		finish(Activity.RESULT_OK, intent);
	}

	@Override
	public void finish(int result, Bundle data)
	{
		if (data != null)
		{
			data.putSerializable("RefreshOrderList", refreshOrderList);
		}
		super.finish(result, data);
	}

	/**
	 * Starts the action to stop the single, or all Continuous timers depending on the TMS mode and
	 * if any timers are running
	 */
	private void finishActiveTimers()
	{
		// If continuous timers are in use, action 861 opens the next-action screen; otherwise a
		// running timer opens the stop screen. With no running timer, nothing happens, and because
		// saveFormData stops at this step, the order is not saved.
		if (SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse())
		{
			executeAction(new ActionModel(861));
		}
		else if (TimerCacheBLL.getInstance().getRunningTimer() != null)
		{
			// TRAVEL is used for any timer type other than BREAK or WORK.
			Mode mode = Mode.TRAVEL;
			if (TimerCacheBLL.getInstance().getRunningTimer().getType() == TimerTypeUTL.BREAK)
			{
				mode = Mode.BREAK;
			}
			else if (TimerCacheBLL.getInstance().getRunningTimer().getType() == TimerTypeUTL.WORK)
			{
				mode = Mode.WORK;
			}
			executeAction(new ActionModel(862, mode));
		}
	}

	@Override
	protected void saveFormData(boolean closeAfterSave) throws HandymanException
	{
		// The checks run in a fixed order: timers, then signature, then the save. Each of the
		// first two steps resumes through handleResults as 507 or 513 and repeats the later checks
		// there.
		if (((FinishOrderBLL) formBLL).needToFinishActiveTimers(controlModel))
		{
			finishActiveTimers();
		}
		else if (((FinishOrderBLL) formBLL).isCustomerSignatureRequired(controlModel))
		{
			View customerSignatureButton = findViewById(2131493116);
			// If the signature button is not on screen, nothing is saved and finishOrder stays
			// false.
			if (customerSignatureButton != null)
			{
				finishOrder = true;
				customerSignatureButton.performClick();
			}
		}
		else
		{
			finishOrder(closeAfterSave);
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider()
	{
		return new FinishOrderClickListenerProvider(this);
	}

	@Override
	protected void performBackClick()
	{
		((FinishOrderBLL) formBLL).saveReasonForRepair(formScreenModel, controlModel);
		// The reason for repair is stored before the base back handling runs.
		super.performBackClick();
	}

	protected class FinishOrderClickListenerProvider extends FormClickListenerProvider
	{

		public FinishOrderClickListenerProvider(GenericFragment fragment)
		{
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel)
		{
			View.OnClickListener clickListener;
			switch (actionModel.getId())
			{
				case 861:
					// Both timer actions use request 507, so their results continue the finish
					// chain in handleResults.
					clickListener = new StartFragmentForResultClickListener(FragmentType.TIMERS_NEXT_ACTION, 507)
					{

						@Override
						protected Bundle getAttributes()
						{
							return getFormParameters(2130903197, controlModel.getPrimaryId(), null, null, null, null, getString(2131165249));
						}

					};
					break;
				case 862:
					clickListener = new StartFragmentForResultClickListener(FragmentType.TIMERS_START_TIMER_SIMPLE, 507)
					{

						@Override
						protected Bundle getAttributes()
						{
							Map<String, Serializable> paramsMap = new HashMap<String, Serializable>();
							paramsMap.put("STOP_MODE", true);
							// Background sync is disabled on the timer screen when a sync after
							// finishing will run anyway.
							paramsMap.put("BACKGROUND_SYNC_DISABLED", ((FinishOrderBLL) formBLL).isSyncAfterFinish(controlModel));
							// The mode is read from the action's first value, which
							// finishActiveTimers sets from the running timer's type.
							return getFormParameters(2130903191, controlModel.getPrimaryId(), null, null, (Mode) getSerializable(actionModel, 0), null, getString(2131165249), paramsMap);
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

}
