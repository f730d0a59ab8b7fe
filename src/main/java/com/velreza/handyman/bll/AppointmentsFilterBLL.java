/*
 * Edits the appointment status filter, which is stored as a single int bit mask in AppConfigUTL.
 * getFormScreenModel goes through disassemble to getPageModel, which turns each of five bits into
 * a toggle. save reverses this with mapModelToFields, which adds one bit per switched-on toggle,
 * and writes the result back. validate and saveOnBack both return true whatever the input.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Iterator;
import java.util.Set;

public class AppointmentsFilterBLL extends AFormListBLL
{
	public AppointmentsFilterBLL()
	{
	}


	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException
	{
		return disassemble(null, controlModel);
	}


	@Override
	public boolean validate(FormScreenModel formScreenModel, Integer changedId, FormControlModel controlModel) throws HandymanException
	{
		return true;
	}


	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException
	{
		// E.g. with "not started" and "paused" on, the result is 0x01 + 0x04 = 5, which
		// getPageModel reads back as exactly those two toggles.
		int filterSettings = mapModelToFields(screenModel);
		AppConfigUTL.getInstance().setAppointmentFilterSettings(filterSettings);
	}


	private int mapModelToFields(FormScreenModel model)
	{
		// Each field key occurs once in the set, so adding bits gives the same result as OR-ing
		// them; keys other than the five toggles are ignored.
		int value = 0;
		AFieldModel fieldModel;
		Integer fieldKey;
		Set<Integer> fieldsKeys = model.getFieldsKeys();
		Iterator<Integer> iter = fieldsKeys.iterator();

		while(iter.hasNext())
		{
			fieldKey = iter.next();
			fieldModel = model.getFieldFromId(fieldKey);

			switch(fieldKey)
			{
				case R.id.appointment_filter_not_started:
				{
					ToggleFieldModel toggleFieldModel = (ToggleFieldModel) fieldModel;
					// Each case casts to ToggleFieldModel, so the field under each of these keys
					// must be a toggle.
					if(true == toggleFieldModel.getValue())
					{
						value += 0x01;
					}
				 break;
				}
				case R.id.appointment_filter_started:
				{
					ToggleFieldModel toggleFieldModel = (ToggleFieldModel) fieldModel;
					if(true == toggleFieldModel.getValue())
					{
						value += 0x02;
					}
					break;
				}
				case R.id.appointment_filter_paused:
				{
					ToggleFieldModel toggleFieldModel = (ToggleFieldModel) fieldModel;
					if(true == toggleFieldModel.getValue())
					{
						value += 0x04;
					}
					break;
				}
				case R.id.appointment_filter_finished:
				{
					ToggleFieldModel toggleFieldModel = (ToggleFieldModel) fieldModel;
					if(true == toggleFieldModel.getValue())
					{
						value += 0x08;
					}
					break;
				}
				case R.id.appointment_filter_showActive:
				{
					ToggleFieldModel toggleFieldModel = (ToggleFieldModel) fieldModel;
					if(true == toggleFieldModel.getValue())
					{
						value += 0x10;
					}
					break;
				}
			}
		}

		return value;
	}


	private FormScreenModel getPageModel(FormControlModel controlModel) throws HandymanException
	{
		ToggleFieldModel toggleFieldModel;
		FormScreenModel rootModel = new FormScreenModel(2130903075);

		// The stored mask sets the initial state; e.g. 0x12 turns on only "started" (0x02) and
		// "show active" (0x10).
		int filterSettings = AppConfigUTL.getInstance().getAppointmentFilterSettings();

		// Each toggle reflects one bit of the stored filter settings
		toggleFieldModel = new ToggleFieldModel();
		toggleFieldModel.setValue((filterSettings & 0x01) > 0);
		rootModel.addField(R.id.appointment_filter_not_started, toggleFieldModel);

		toggleFieldModel = new ToggleFieldModel();
		toggleFieldModel.setValue((filterSettings & 0x02) > 0);
		rootModel.addField(R.id.appointment_filter_started, toggleFieldModel);

		toggleFieldModel = new ToggleFieldModel();
		toggleFieldModel.setValue((filterSettings & 0x04) > 0);
		rootModel.addField(R.id.appointment_filter_paused, toggleFieldModel);

		toggleFieldModel = new ToggleFieldModel();
		toggleFieldModel.setValue((filterSettings & 0x08) > 0);
		rootModel.addField(R.id.appointment_filter_finished, toggleFieldModel);

		toggleFieldModel = new ToggleFieldModel();
		toggleFieldModel.setValue((filterSettings & 0x10) > 0);
		rootModel.addField(R.id.appointment_filter_showActive, toggleFieldModel);

		// The title and back-button text come from string resources through getString.
		initNavigationBar(rootModel,
		                  2131165806,
		                  2131166332);
		rootModel.setToolBarModel(getToolbarModel(controlModel));

		return rootModel;
	}


	private void initNavigationBar(FormScreenModel formScreenModel, int screenTitleId, int backButtonTitleId)
	{

		NavigationBarModel navigationBarModel;
		// Reuses an existing bar rather than replacing it, then always overwrites its title and
		// left button text and flags it as changed.
		if (formScreenModel.getNavigationBarModel() == null)
		{
			navigationBarModel = new NavigationBarModel();
			formScreenModel.setNavigationBarModel(navigationBarModel);
		}
		else
		{
			navigationBarModel = formScreenModel.getNavigationBarModel();
		}
		navigationBarModel.setTitle(getString(screenTitleId));
		navigationBarModel.setLeftButtonText(getString(backButtonTitleId));
		navigationBarModel.setChanged(true);
	}


	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException
	{
		// vo is ignored; the page is built from the stored settings alone.
		return getPageModel(controlModel);
	}


	@Override
	public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel)
	{
		return true;
	}


	private ToolbarModel getToolbarModel(FormControlModel controlModel)
	{
		// Both buttons are always visible, and controlModel is not read.
		ToolbarModel tm = new ToolbarModel();
		tm.addButton(2131492991, EVisibility.VISIBLE);
		tm.addButton(R.id.bottomOkButton, EVisibility.VISIBLE);

		return tm;
	}
}
