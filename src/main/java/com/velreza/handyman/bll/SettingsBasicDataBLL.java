/*
 * Shows how many suppliers and customers are stored, with a confirmed delete button for each, and
 * a toggle for replacing basic data, kept as bit 0x80 of the cached tabellerRAS value.
 * getFormScreenModel reads the counts and that bit into a BasicDataModel, and disassemble turns it
 * into labels, buttons and the toggle. validate acts at once: a delete empties the matching data
 * and shows a zero count. Flipping the toggle calls save, which writes a new tabellerRAS only when
 * the bit has to change, then invalidates the settings cache.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.SettingsBasicDataPVL;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.BasicDataModel;
import com.velreza.handyman.vo.interfaces.IVO;

public class SettingsBasicDataBLL extends AFormListBLL
{
	/**
	 * A single persistence helper per instance handles the counts, the deletes and storing the
	 * replace flag.
	 */
	private SettingsBasicDataPVL settingsBasicDataPVL = new SettingsBasicDataPVL();

	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException
	{
		BasicDataModel basicData = new BasicDataModel();
		basicData.setSuppliers(settingsBasicDataPVL.getSuppliersCount());
		basicData.setCustomers(settingsBasicDataPVL.getCustomersCount());
		// Bit 0x80 of tabellerRAS marks basic data to be replaced
		basicData.setReplace((_settingsCacheBLL.getTabellerRAS() & 0x80L) > 0L);
		return disassemble(basicData, controlModel);
	}

	@Override
	public boolean validate(FormScreenModel screenModel, Integer idChanged, FormControlModel controlModel) throws HandymanException
	{
		// idChanged is unboxed by the switch, so it must not be null.
		switch (idChanged)
		{
			case R.id.SETTINGSBASICDATA_DELETE_SUPPLIERS:
				// Deletion happens right away in validate, not in save. The label is then set to 0
				// rather than reading the count again.
				settingsBasicDataPVL.deleteSuppliers();

				LabelFieldModel suppliersLabel = (LabelFieldModel) screenModel.getFieldFromId(R.id.SETTINGSBASICDATA_NUM_SUPPLIERS);
				suppliersLabel.setLabel(new Label(getString(R.string.PATTERN_NUM_REFERENCES, 0)));
				suppliersLabel.setDirty(true);
				break;

			case R.id.SETTINGSBASICDATA_DELETE_CUSTOMERS:
				settingsBasicDataPVL.deleteCustomers();

				LabelFieldModel customersLabel = (LabelFieldModel) screenModel.getFieldFromId(R.id.SETTINGSBASICDATA_NUM_CUSTOMERS);
				customersLabel.setLabel(new Label(getString(R.string.PATTERN_NUM_REFERENCES, 0)));
				customersLabel.setDirty(true);
				break;

			case R.id.SETTINGSBASICDATA_BASEDATAREPLACE:
				// The toggle is stored as soon as it changes, with no separate save step.
				save(screenModel, controlModel);
				break;
		}

		return true;
	}

	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException
	{
		// assemble fills in only the replace flag, so the counts in basicData are left unset here.
		BasicDataModel basicData = (BasicDataModel) assemble(screenModel, controlModel);

		// We reset tabellerRAS when it's actually changed to replace or
		// deactivate
		long valueTabellerRAS = -1;
		// The bit is tested before adding or removing 128, so only bit 0x80 changes. For example,
		// 5 with replace on becomes 133, and 133 with replace off becomes 5. When the bit already
		// matches, the value stays at the -1 marker.
		if (basicData.isReplace() && (_settingsCacheBLL.getTabellerRAS() & 0x80L) == 0)
		{
			valueTabellerRAS = _settingsCacheBLL.getTabellerRAS() + 128L;
		}
		else if (!basicData.isReplace() && (_settingsCacheBLL.getTabellerRAS() & 0x80L) != 0)
		{
			valueTabellerRAS = _settingsCacheBLL.getTabellerRAS() - 128L;
		}

		// If nothing changed, nothing is written and the cache is kept.
		if (valueTabellerRAS != -1)
		{
			settingsBasicDataPVL.saveReplaceWithNextSync(valueTabellerRAS);
			// Invalidate the cached settings
			_settingsCacheBLL.invalidate();
		}
	}

	/**
	 * Assemble FormScreen Model to Wrapped Model
	 */
	public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException
	{
		BasicDataModel basicData = new BasicDataModel();

		ToggleFieldModel replaceBasicData = (ToggleFieldModel) model.getFieldFromId(R.id.SETTINGSBASICDATA_BASEDATAREPLACE);
		// The toggle field must be in the model, since its value is read without a null check.
		basicData.setReplace(replaceBasicData.getValue());

		return basicData;
	}

	/**
	 * Disassemble Wrapped Model to FormScreen Model
	 */
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException
	{
		// vo must be a non-null BasicDataModel; its counts and flag are read below without checks.
		BasicDataModel basicData = (BasicDataModel) vo;
		FormScreenModel model = new FormScreenModel(controlModel.getRootLayoutId());

		NavigationBarModel navigationBar = new NavigationBarModel();
		navigationBar.setLeftButtonText(getString(R.string.BUTTON_BACK));
		navigationBar.setTitle(getString(R.string.TITLE_BASICDATA));
		navigationBar.setChanged(true);
		model.setNavigationBarModel(navigationBar);

		// Supplier
		LabelFieldModel suppliersLabel = new LabelFieldModel<String>(new Label(getString(R.string.PATTERN_NUM_REFERENCES, basicData.getSuppliers())));
		model.addField(R.id.SETTINGSBASICDATA_NUM_SUPPLIERS, suppliersLabel);

		ButtonFieldModel deleteSuppliers = new ButtonFieldModel<Object>();
		// Each delete button carries its own confirmation text, shown before the delete reaches
		// validate.
		deleteSuppliers.setConfirmation(new ButtonFieldModel.Confirmation(R.string.CONFIRMATION_BASICDATA_DELETE_SUPPLIERS));
		model.addField(R.id.SETTINGSBASICDATA_DELETE_SUPPLIERS, deleteSuppliers);

		// Customer
		LabelFieldModel customersLabel = new LabelFieldModel<String>(new Label(getString(R.string.PATTERN_NUM_REFERENCES, basicData.getCustomers())));
		model.addField(R.id.SETTINGSBASICDATA_NUM_CUSTOMERS, customersLabel);

		ButtonFieldModel deleteCustomers = new ButtonFieldModel<Object>();
		deleteCustomers.setConfirmation(new ButtonFieldModel.Confirmation(R.string.CONFIRMATION_BASICDATA_DELETE_CUSTOMERS));
		model.addField(R.id.SETTINGSBASICDATA_DELETE_CUSTOMERS, deleteCustomers);

		// The toggle starts from the bit read in getFormScreenModel.
		ToggleFieldModel replaceBasicData = new ToggleFieldModel(basicData.isReplace());
		model.addField(R.id.SETTINGSBASICDATA_BASEDATAREPLACE, replaceBasicData);

		return model;
	}
}
