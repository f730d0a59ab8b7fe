/*
 * Builds a read-only information screen for the store selected in settings. It shows the store id
 * and name, counts of stock-controlled and temporary items, gross value, and gross value at
 * maximum stock. It also shows when the own store was last updated and a bar graph of how many
 * items sit below zero, minimum or maximum. The store comes from the store cache, and the figures
 * come from StorePVL's own-store summary. Every field is disabled and save does nothing, so the
 * form only displays data.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.StorePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.GraphBar;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.GraphFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.OwnStoreInfoVO;
import com.velreza.handyman.vo.StoreVO;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StoreInformationFormListBLL extends AFormListBLL {
	
	private StorePVL storePVL = new StorePVL();

	/**
	 * Nothing is stored from this form; every field built below is disabled.
	 */
	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		// ignore
	}

	@Override
	public FormScreenModel getFormScreenModel(FormControlModel parameters) throws HandymanException {
		FormScreenModel screenModel = new FormScreenModel(R.layout.form_store_information);
		
		// Resolves the store by the store number kept in settings.
		StoreVO storeVO = _storeCacheBLL.getStoreById(_settingsCacheBLL.getSettings().getLagerNr());
		// The own-store summary supplies every count and value shown in the disabled buttons
		// below.
		OwnStoreInfoVO osiVO = this.storePVL.getOwnStoreInfo();
		
		NavigationBarModel navModel = new NavigationBarModel();
		navModel.setTitle(getString(R.string.InventoryLabel));
		navModel.setLeftButtonText(getString(R.string.CloseButton));
		navModel.setChanged(true);
		screenModel.setNavigationBarModel(navModel);


		ButtonFieldModel<Object> storeBFM = new ButtonFieldModel<Object>();
		storeBFM.setDescription(new Label(storeVO.getIdBaksystem() + " - " + storeVO.getLagerNavn()));
		storeBFM.setEnabled(false);
		screenModel.addField(R.id.StoreInformationStoreButtonField, storeBFM);

		ButtonFieldModel<Object> storeControlledBFM = new ButtonFieldModel<Object>();
		// Values are shown in their plain String.valueOf form, with no number or locale
		// formatting.
		storeControlledBFM.setDescription(new Label(String.valueOf(osiVO.getStockControlledItems())));
		storeControlledBFM.setEnabled(false);
		screenModel.addField(R.id.StoreInformationStockControlledButtonField, storeControlledBFM);

		ButtonFieldModel<Object> storeNonControlledBFM = new ButtonFieldModel<Object>();
		storeNonControlledBFM.setDescription(new Label(String.valueOf(osiVO.getTemporaryItems())));
		storeNonControlledBFM.setEnabled(false);
		screenModel.addField(R.id.StoreInformationStockNoncontrolledButtonField, storeNonControlledBFM);
		
		ButtonFieldModel<Object> storeGrossValueBFM = new ButtonFieldModel<Object>();
		storeGrossValueBFM.setDescription(new Label(String.valueOf(osiVO.getGrossValue())));
		storeGrossValueBFM.setEnabled(false);
		screenModel.addField(R.id.StoreInformationStoreGrossValueButtonField, storeGrossValueBFM);
		
		ButtonFieldModel<Object> storeGrossValueWhenMaxStockBFM = new ButtonFieldModel<Object>();
		storeGrossValueWhenMaxStockBFM.setDescription(new Label(String.valueOf(osiVO.getGrossMaxValue())));
		storeGrossValueWhenMaxStockBFM.setEnabled(false);
		screenModel.addField(R.id.StoreInformationStoreGrossValueWhenMaxStockButtonField, storeGrossValueWhenMaxStockBFM);
		
		EditDateTimeFieldModel egetLagerOppdatertModel = new EditDateTimeFieldModel();
		Date d = null;
		
		try {
			// The settings value is a text timestamp parsed with the database date-time format.
			d = DateUTL.getDbDateTimeFormat2().parse(_settingsCacheBLL.getSettings().getEgetLagerOppdatert());
		} catch (ParseException e) {
			// A value that cannot be parsed is only logged; d stays null and the field is given a
			// null date.
			LoggerUTL.e(getClass(), e);
		}
		
		egetLagerOppdatertModel.setValue(d);
		egetLagerOppdatertModel.setEnabled(false);
		screenModel.addField(R.id.StoreInformationStoreUpdatedButtonField, egetLagerOppdatertModel);

		// The graph is built from the summary returned by getOwnStoreInfo.
		OwnStoreInfoVO osi = getOwnStoreInfo();
		List<GraphBar> graphBars = createGraphBars(osi);
		screenModel.addField(R.id.StoreInformationGraphField, new GraphFieldModel(graphBars));

		return screenModel;
	}

	private List<GraphBar> createGraphBars(OwnStoreInfoVO osi) {
		// Four bars in fixed order: below max (orange), below min (second orange), below zero
		// (red), and at or above max (green). Arrays.asList returns a fixed-size list.
		return Arrays.asList(
			new GraphBar(osi.getLessThanMax()        , getColor(R.color.ORANGE_GRAPH_BAR), "< Max"),
			new GraphBar(osi.getLessThanMin()        , getColor(R.color.ORANGE2_GRAPH_BAR), "< Min"),
			new GraphBar(osi.getLessThan0()          , getColor(R.color.RED_GRAPH_BAR   ), "< 0"),
			new GraphBar(osi.getGreaterThanEqualMax(), getColor(R.color.GREEN_GRAPH_BAR ), ">= Max"));
	}
	
	/**
	 * Public, so callers outside this form can get the same summary straight from StorePVL.
	 */
	public OwnStoreInfoVO getOwnStoreInfo() {
		return this.storePVL.getOwnStoreInfo();
	}

}
