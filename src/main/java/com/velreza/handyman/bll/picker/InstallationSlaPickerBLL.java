/*
 * Lists the service levels for an installation and contract as picker items. An extra "none"
 * choice is added only when there is more than one to choose from.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.InstallationSlaPickerParameters;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.dal.EquipmentDataListPVL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.vo.InstallationSlaVO;

import java.util.ArrayList;
import java.util.List;

public class InstallationSlaPickerBLL extends APickerBLL
{
	private EquipmentDataListPVL equipmentDataListPVL = new EquipmentDataListPVL();

	@Override
	protected ExpandableDataListModel getPickerModel(final PickerParameters pickerParameters,
													 final ExpandableDataListModel pickerModel)
	{
		final InstallationSlaPickerParameters installationSlaPickerParameters = (InstallationSlaPickerParameters)pickerParameters;
		final List<InstallationSlaVO> installationSlaList = equipmentDataListPVL.getInstallationSlaList(
				installationSlaPickerParameters.getInstallationId(),
				installationSlaPickerParameters.getContractId());

		final List<DataModel> installationSlaItems = new ArrayList<>();
		// Each item id is the service-level id, and the SLA name is used as the label.
		for (final InstallationSlaVO installationSlaVO : installationSlaList)
		{
			installationSlaItems.add(new DataModel(installationSlaVO.getID_InstallationServiceLevel(), installationSlaVO.getName()));
		}

		final ExpandableDataListModel installationSlaPickerModel = PickerUTL.getDefaultPickerModel(installationSlaItems);

		// With zero or one SLA no "none" item is added, so a single SLA is the only choice; with
		// three SLAs, the extra group with item id 0 appears.
		if (installationSlaList.size() > 1)
		{
			final List<DataModel> extraItems = new ArrayList<>();
			extraItems.add(new DataModel(0L, getString(2131166360)));
			PickerUTL.addExtraGroup(installationSlaPickerModel, extraItems);
		}

		return installationSlaPickerModel;
	}
}
