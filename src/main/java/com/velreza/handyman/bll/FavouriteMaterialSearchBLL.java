/*
 * Supplies the favourite-materials variant of the material search: filter choices, the result
 * list, and copying a favourite item into a purchase order line. getDataList queries favourites
 * with the list's sort and the search parameters and passes them to the inherited buildList with
 * the favourite add mode. createPurchaseOrderMaterial looks up one favourite by ware number and
 * supplier and stores a new order line built from it, while bulk creation from info models throws.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.FavorittvareVO;
import com.velreza.handyman.vo.MaterialSearchVO;

import java.util.ArrayList;
import java.util.List;

public class FavouriteMaterialSearchBLL extends AMaterialsSearchBLL {

	@Override
	public List<PickerItemModel> getFilterItems(long orderId, long quoteId) {
		// Three filter entries with ids -1, 0 and 1, each labelled from a string resource; the
		// chosen id reaches getDataList through getSelectedFilterId.
		List<PickerItemModel> items = new ArrayList<PickerItemModel>();
	    items.add(new PickerItemModel(-1, getString(2131165238)));
	    items.add(new PickerItemModel(0, getString(2131165548)));
	    items.add(new PickerItemModel(1, getString(2131165547)));
	    return items;
	}

	@Override
	public DataListModel getDataList(DataListController.DataListParameters dataListParameters, IMaterialSearchBLL.MaterialSearchParameters parameters) {
		// The ascending flag is true only for SortOrderModel.ASC, and the last argument is true
		// whenever a quote id is set.
		List<MaterialSearchVO> materials = _favorittvarePVL.getFavorittVare(dataListParameters.getSortField().getMainSorting(), SortOrderModel.ASC.equals(dataListParameters.getSortOrder()),
										parameters.getSearchText(), parameters.getSelectedFilterId(), parameters.getQuoteId() != 0);
		return buildList(materials, parameters.getSearchText(), parameters.isReadOnly(), true, FormControlModel.Mode.ADD_INITIALIZED_FAVORITTVARE, parameters.isPurchasingMode(), parameters.getDisplayMode());
	}

	@Override
	public void createPurchaseOrderMaterial(long purchaseOrderId, String wareNumber, long supplierId, double quantity) {
		// Description, unit, prices, ware group and URL come from the favourite, while order id,
		// ware number, supplier and quantity come from the arguments.
		FavorittvareVO favorittvare = favorittvarePVL.getFavorittvare(wareNumber, supplierId, null);
		BestillingVareVO purchaseOrderMaterial = new BestillingVareVO();
		purchaseOrderMaterial.setIdBestilling(purchaseOrderId);
		purchaseOrderMaterial.setVareNummer(wareNumber);
		purchaseOrderMaterial.setFrGrossist(supplierId);
		purchaseOrderMaterial.setBeskrivelse(favorittvare.getBeskrivelse());
		purchaseOrderMaterial.setEnhet(favorittvare.getEnhet());
		purchaseOrderMaterial.setPris(favorittvare.getPris());
		// A favourite VAT rate of -1 means the rate from settings is used; e.g. -1 takes the
		// settings rate, while 25 stays 25.
		purchaseOrderMaterial.setMvaSats(favorittvare.getMvaSats() == -1?_settingsCacheBLL.getSettings().getMVASats() : favorittvare.getMvaSats());
		purchaseOrderMaterial.setAntall(quantity);
		// A new line starts with zero received, used, remaining and packing slip counts, line
		// number 0 and an empty original ware number.
		purchaseOrderMaterial.setMottatt(0L);
		purchaseOrderMaterial.setAntallBruk(0);
		purchaseOrderMaterial.setLagersted(getLagersted(wareNumber, supplierId));
		purchaseOrderMaterial.setRestAntall(0);
		purchaseOrderMaterial.setBestillingsEnhet(favorittvare.getBestillingsEnhet());
		purchaseOrderMaterial.setVareNummer2(favorittvare.getVarenummer2());
		purchaseOrderMaterial.setVareGruppe(favorittvare.getVaregruppe());
		purchaseOrderMaterial.setKostPris(favorittvare.getKostPris());
		purchaseOrderMaterial.setUrl(favorittvare.getUrl());
		purchaseOrderMaterial.setLinjeNummer(0L);
		purchaseOrderMaterial.setAntallPakkseddel(0);
		purchaseOrderMaterial.setOriginalVareNummer("");
		
		bestillingVarePVL.createPurchaseOrderMaterial(purchaseOrderMaterial);
	}

	@Override
	public boolean removeFromFavourite(String wareNumber, long supplierId) {
		// Reports true after delegating to the parent, whatever the parent returns.
		super.removeFromFavourite(wareNumber, supplierId);
		return true;
	}

	@Override
    public void createPurchaseOrderMaterials(long purchaseOrderId, List<MaterialInfoModel> infoModels, boolean itemsAlreadyOnOrder) {
		throw new UnsupportedOperationException();
    }

	@Override
    protected ETableUTL getTable() {
	    // Tells the shared search logic in the parent which table this variant works on.
	    return ETableUTL.FAVORITTVARE;
    }

}
