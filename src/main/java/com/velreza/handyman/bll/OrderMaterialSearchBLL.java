/*
 * Builds the material picker for one order and turns chosen materials into purchase order lines.
 * getFilterItems offers two filters only when the order has planned materials, and getDataList
 * uses the chosen filter to load order materials through the PVL and build the picking list.
 * createPurchaseOrderMaterials copies each material with a positive quantity into a purchase order
 * line and fills it in from the material register. Writes go through the inherited
 * bestillingVarePVL, and the table key is MATERIELL.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.dal.OrderMaterialSearchPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.MateriellVO;

import java.util.ArrayList;
import java.util.List;

public class OrderMaterialSearchBLL extends AMaterialsSearchBLL {

	/**
	 * Created in the constructor, so it is never null once the object exists; getDataList reads
	 * order materials from it.
	 */
	private OrderMaterialSearchPVL orderMaterialSearchPVL;

	public OrderMaterialSearchBLL() {
		super();
		this.orderMaterialSearchPVL = new OrderMaterialSearchPVL();
	}

	/**
	 * Returns an empty list, never null, when the order has no materials with PlannedQuantity
	 * above zero, so callers can always iterate the result.
	 */
	@Override
	public List<PickerItemModel> getFilterItems(long idOrder, long idInstallationActivity) {
		// Filters are only offered when the order has planned materials
		List<PickerItemModel> filterItems;
		// The order id is put straight into the count condition, so order 42 gives
		// "PlannedQuantity > 0 AND Ordrenummer = 42".
		if (ABaseDAL.getCount("Materiell", "PlannedQuantity > 0 AND Ordrenummer = " + idOrder) > 0) {
			filterItems = new ArrayList<>();
			// Filter id 1 is the one getDataList treats as the planned-materials view; id 2 is any
			// other view.
			filterItems.add(new PickerItemModel(1L, getString(2131165650)));
			filterItems.add(new PickerItemModel(2L, getString(2131165862)));
		} else {
			filterItems = new ArrayList<>();
		}
		return filterItems;
	}

	@Override
	public DataListModel getDataList(DataListController.DataListParameters listParameters, IMaterialSearchBLL.MaterialSearchParameters searchParameters) {
		// Only filter id 1 selects planned materials; id 2, or any other selected id, loads the
		// order's other materials.
		boolean viewPlannedMaterials = searchParameters.getSelectedFilterId() == 1L;
		List<MaterialSearchVO> materials = orderMaterialSearchPVL.getOrderMaterials(searchParameters.getOrderId(), viewPlannedMaterials);
		
		return buildListForPicking(materials, viewPlannedMaterials, true, false);
	}

	@Override
	public void createPurchaseOrderMaterial(long idBestilling, String frManufactor, long frSupplier, double bestilling_antall) {
		// Single-line creation is not supported here and always throws; callers must use
		// createPurchaseOrderMaterials with a list.
		throw new UnsupportedOperationException();
	}

	@Override
	public void createPurchaseOrderMaterials(long idPurchaseOrder, List<MaterialInfoModel> materialList, boolean itemAlreadyOnOrder) {
		// Lines are collected first and written in one batch at the end, so either all qualifying
		// materials reach the PVL call or none do if a lookup throws first.
		List<BestillingVareVO> bestillingVareVOList = new ArrayList<BestillingVareVO>();
		for (MaterialInfoModel material : materialList) {
			// Materials with zero or negative quantity are skipped, so a list of only such entries
			// ends in a batch call with an empty list.
			if (material.getQuantity() > 0) {
				BestillingVareVO bestillingVareVO = new BestillingVareVO();
				bestillingVareVO.setIdBestilling(idPurchaseOrder);
				bestillingVareVO.setVareNummer(material.getWareNumber());
				bestillingVareVO.setFrGrossist(material.getSupplierId());
				bestillingVareVO.setAntall(material.getQuantity());
				// New lines start with nothing received, used, remaining or packed and with line
				// number 0, leaving those values to be set by later steps.
				bestillingVareVO.setMottatt(0L);
				bestillingVareVO.setAntallBruk(0);
				// The storage place depends on the ware number and supplier set just above, so
				// those two setters must run first.
				bestillingVareVO.setLagersted(getLagersted(bestillingVareVO.getVareNummer(), bestillingVareVO.getFrGrossist()));
				bestillingVareVO.setRestAntall(0);
				bestillingVareVO.setLinjeNummer(0L);
				bestillingVareVO.setAntallPakkseddel(0);
				bestillingVareVO.setOriginalVareNummer("");
				bestillingVareVO.setItemAlreadyOnOrder(itemAlreadyOnOrder?1:0);

				MateriellVO materialVO = materialsPVL.getMateriell(material.getMaterialId());
				// If the material id is not found, the line is still saved, but without
				// description, unit, prices or VAT.
				if (materialVO != null) {
                    bestillingVareVO.setBeskrivelse(materialVO.getBeskrivelse());
					bestillingVareVO.setEnhet(materialVO.getEnhet());
					bestillingVareVO.setPris(materialVO.getPris());
					// A VAT rate of -1 on the material means "use the default", so the rate comes
					// from the cached settings instead.
					bestillingVareVO.setMvaSats(materialVO.getMvaSats() == -1? _settingsCacheBLL.getSettings().getMVASats() : materialVO.getMvaSats());
					bestillingVareVO.setBestillingsEnhet(materialVO.getBestillingsEnhet());
					bestillingVareVO.setVareNummer2(materialVO.getVarenummer2());
					bestillingVareVO.setVareGruppe(materialVO.getVaregruppe());
					bestillingVareVO.setKostPris(materialVO.getInnPris());
					bestillingVareVO.setUrl(materialVO.getUrl());
				}
				bestillingVareVOList.add(bestillingVareVO);
			}
		}
		bestillingVarePVL.createPurchaseOrderMaterials(bestillingVareVOList);
	}

	@Override
	protected ETableUTL getTable() {
		return ETableUTL.MATERIELL;
	}
}
