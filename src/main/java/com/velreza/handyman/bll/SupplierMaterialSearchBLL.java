/*
 * Searches the supplier price list and turns matching rows into a data list, and copies a single
 * price-list item into a purchase order line. getDataList passes the list's sort settings and the
 * search parameters to the price-list query, then hands the rows to the inherited buildList in the
 * initialized-price-list add mode. Creating an order line looks the item up by item number and
 * supplier, and writes nothing when no item is found. The batch variant of order creation always
 * throws.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.dal.PrislistePVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.PrislisteVO;

import java.util.List;

/**
 * Søk i leverandørkatalogen
 */
public class SupplierMaterialSearchBLL extends AMaterialsSearchBLL {

    @Override
    protected ETableUTL getTable() {
        // Names the price-list table for the shared search base class.
        return ETableUTL.PRISLISTE;
    }

    @Override
    public List<PickerItemModel> getFilterItems(long orderId, long quoteId) {
        // The order id is not used; the supplier list depends only on whether quoteId is non-zero.
        return getSuppliersInfo(MaterialSourceUTL.SUPPLIER, quoteId != 0);
    }

    @Override
    public DataListModel getDataList(DataListController.DataListParameters dataListParameters, IMaterialSearchBLL.MaterialSearchParameters materialSearchParameters) {
        // The sort is ascending only when the order equals ASC. The selected filter id and a quote
        // flag (true when the quote id is non-zero) narrow the query.
        List<MaterialSearchVO> items = _prislistePVL.getPrisliste(
                dataListParameters.getSortField().getMainSorting(),
                SortOrderModel.ASC.equals(dataListParameters.getSortOrder()),
                materialSearchParameters.getSearchText(),
                materialSearchParameters.getSelectedFilterId(),
                materialSearchParameters.getQuoteId() != 0L);
        // The fourth argument is always false for this source. Read-only state, purchasing mode
        // and display mode come from the caller's parameters.
        return buildList(
                items,
                materialSearchParameters.getSearchText(),
                materialSearchParameters.isReadOnly(),
                false,
                FormControlModel.Mode.ADD_INITIALIZED_PRISLISTE,
                materialSearchParameters.isPurchasingMode(),
                materialSearchParameters.getDisplayMode());
    }

    /**
     * Always throws UnsupportedOperationException; this class creates order lines one at a time
     * through createPurchaseOrderMaterial.
     */
    @Override
    public void createPurchaseOrderMaterials(long supplierOrderId, List<MaterialInfoModel> idsAndQuantities, boolean isReserveMaterial) { throw new UnsupportedOperationException(); }

    @Override
    public void createPurchaseOrderMaterial(final long bestillingId, String vareNummer, final long fRGrossist, double antall) {
        PrislistePVL prislistePVL = new PrislistePVL();

        // Finn prislisteartikkelen...
        PrislisteVO prislisteVO = prislistePVL.getPriceListItem(vareNummer, fRGrossist);
        // When no price-list item is found, the method returns without writing anything and
        // without signalling the caller.
        if (prislisteVO != null) {
            // Prøver å kopiere fra prislisteVO til bestillingVare
            BestillingVareVO bestillingVareVO = new BestillingVareVO();

            // Felter fra BestillingVare som må settes:
            // idBestilling, vareNummer, frGrossist, beskrivelse, enhet, pris, mvaSats, antall, mottatt, antallBruk,
            // lagersted, restAntall, bestillingsEnhet, vareNummer2, varegruppe, kostPris, url
            bestillingVareVO.setIdBestilling(bestillingId);
            bestillingVareVO.setVareNummer(vareNummer);
            bestillingVareVO.setFrGrossist(fRGrossist);
            bestillingVareVO.setBeskrivelse(prislisteVO.getBeskrivelse());
            bestillingVareVO.setEnhet(prislisteVO.getEnhet());
            bestillingVareVO.setPris(prislisteVO.getPris());
            // A price-list VAT rate of -1 is replaced by the default rate from settings. For
            // example, -1 with a settings rate of 25 gives 25, while 15 stays 15.
            bestillingVareVO.setMvaSats(prislisteVO.getMvaSats() == -1 ? _settingsCacheBLL.getSettings().getMVASats() : prislisteVO.getMvaSats());
            bestillingVareVO.setAntall(antall);
            // A new line starts with nothing received, used or remaining, line number 0 and an
            // empty original item number.
            bestillingVareVO.setMottatt(0L);
            bestillingVareVO.setAntallBruk(0);
            // The storage location comes from the inherited getLagersted for this item and
            // supplier, not from the price list.
            bestillingVareVO.setLagersted(getLagersted(vareNummer, fRGrossist));
            bestillingVareVO.setRestAntall(0);
            bestillingVareVO.setBestillingsEnhet(prislisteVO.getBestillingsEnhet());
            bestillingVareVO.setVareNummer2(prislisteVO.getVareNummer2());
            bestillingVareVO.setVareGruppe(prislisteVO.getVaregruppe());
            bestillingVareVO.setKostPris(prislisteVO.getKostPris());
            bestillingVareVO.setUrl(prislisteVO.getUrl());
            bestillingVareVO.setLinjeNummer(0L);
            bestillingVareVO.setAntallPakkseddel(0);
            bestillingVareVO.setOriginalVareNummer("");

            bestillingVarePVL.createPurchaseOrderMaterial(bestillingVareVO);
        }

    }
}
