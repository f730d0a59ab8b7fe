/*
 * Builds the stock-taking list for the own store and passes count updates, completion and reset
 * through to EgetLagerPVL. getDataList fetches the sorted, filtered items plus a total count. It
 * turns each item into a DataModel with labels, a StockMaterialInfoModel payload and one shared
 * action, and selects rows whose item number matches the pre-search text. complete copies the
 * store through the PVL and then stores the current date as the stock-taking date. The store and
 * settings caches used here are inherited from the base class.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.EgetLagerPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.StockMaterialInfoModel;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.OwnStoreItemVO;

import java.util.Date;
import java.util.List;

public class StockTakingBLL extends AMaterialBLL {
	
	private EgetLagerPVL pvl = new EgetLagerPVL();
	
	public DataListModel getDataList(DataListController.DataListParameters parameters, String filter, boolean countedVisible, String preSearch) {
		// Sorts ascending only when the sort order equals ASC; any other value, null included,
		// gives false and so a descending sort.
		List<OwnStoreItemVO> ownStoreItemVOs = pvl.getItemsFromOwnStoreStockTaking(parameters.getSortField().getMainSorting(), SortOrderModel.ASC.equals(parameters.getSortOrder()), filter, countedVisible);
		// The total comes from the filter alone, without countedVisible, so it need not equal the
		// number of rows returned above.
		Long itemCount = pvl.getItemsFromOwnStoreStockTakingQuantity(filter);
		
		DataListModel vm = new DataListModel();
		vm.setTotalQuantity(itemCount.intValue());

		for (OwnStoreItemVO voOwnStoreItem : ownStoreItemVOs) {
			// The item id is the hash of the item number joined to the supplier id, e.g. "A12"
			// with supplier 5 hashes "A125".
			DataModel d = new DataModel((voOwnStoreItem.getVareNummer() + voOwnStoreItem.getfR_Grossist()).hashCode());
			
			d.addLabel(R.id.LinkedBillOfMaterialItemNumberLabel, new Label(voOwnStoreItem.getVareNummer(), true));
			
			d.addLabel(R.id.DescriptionLabel, new Label(voOwnStoreItem.getBeskrivelse(), true));

			double quantity = voOwnStoreItem.getBeholdning();
			String quantityStr = NumberUTL.format(quantity) + " " + MaterialUTL.formatUnit(voOwnStoreItem.getEnhet());
			// trim drops the trailing space when the formatted unit is empty, e.g. "3" instead of
			// "3 ".
			d.addLabel(R.id.name_pris, new Label(quantityStr.trim()));

			// Eget lager
			if (isIgnoreSupplierInOwnStore()) {
				// The supplier name label is added only when the store is set to ignore the
				// supplier in its own store.
				d.addLabel(R.id.VendorLabel, new Label(voOwnStoreItem.getGrossistNavn()));
			}
			
			String unit = MaterialUTL.formatUnit(voOwnStoreItem.getEnhet());
			// The payload carries item number, supplier id, on-hand quantity, a fixed 0, the
			// formatted unit, the counted flag and the count quantity.
			d.setItemContent(new StockMaterialInfoModel(voOwnStoreItem.getVareNummer(), voOwnStoreItem.getfR_Grossist(), quantity, 0, unit, voOwnStoreItem.isCounted(), voOwnStoreItem.getCountQuantity()));
			
			d.setChecked(voOwnStoreItem.isCounted());

			// One ActionModel instance, holding the row id and the unit, serves both the row tap
			// and the CountedLabel.
			ActionModel action = new ActionModel(449, d.getItemId(), unit);
			
			d.setItemAction(action);
			d.addAction(R.id.CountedLabel, action);

			vm.addItem(d);

			// Matching ignores case and needs the whole item number, so the same number under
			// several suppliers selects every such row.
			if (!StringUTL.isBlank(preSearch) && voOwnStoreItem.getVareNummer().equalsIgnoreCase(preSearch)){
				vm.getSelectedItemIds().add(d.getItemId());
			}
		}

		return vm;
	}
	
	public boolean isIgnoreSupplierInOwnStore() {
		return _storeCacheBLL.isIgnoreSupplierInOwnStore();
	}

	public boolean isShowQuantityDuringStocktaking() {
		return _storeCacheBLL.isShowQuantityDuringStocktaking();
	}
	
	public boolean itemExistsInOwnStore(String vareNummer) {
		// True as soon as the PVL counts at least one row for this item number.
		return pvl.getItemCount(vareNummer) > 0;
	}
	
	public void updateQuantity(String vareNummer, long fR_Grossist, boolean isCounted, double quantity) {
		pvl.updateQuantity(vareNummer, fR_Grossist, isCounted, quantity);
	}

	public void complete() {
		// The store is copied before the date is stamped, so the stock-taking date is recorded
		// only once copyStore returns without throwing.
		pvl.copyStore();
		_settingsCacheBLL.setDatoLagertelling(new Date());
	}
	
	public void resetStore() {
		pvl.resetStore();
	}
	
	
	

}
