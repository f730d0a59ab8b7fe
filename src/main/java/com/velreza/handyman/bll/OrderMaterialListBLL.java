/*
 * Builds the rows of an order's material list and carries out single-record actions for that
 * screen. getMaterials uses the order type, the quote id and the checked filter button to load one
 * of three row sets: quote materials, installed materials, or not-installed order materials. Each
 * record becomes a DataModel of labels, icon groups and actions keyed by view ids, and a row is
 * kept only if its item number or description matches the search. The remaining public methods
 * change quantities, delete a material (reversing store stock when licensed stock is on) and build
 * the labels for the article-total dialog.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.MaterialsPVL;
import com.velreza.handyman.dal.OrderMaterialListPVL;
import com.velreza.handyman.dal.QuoteMaterialPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EMaterialDisplayMode;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EBestillUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.vo.MaterialListVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.QuoteOrderMaterialListVO;
import com.velreza.handyman.vo.QuoteOrderMaterialVO;
import com.velreza.handyman.vo.TotalForArticleVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderMaterialListBLL extends AMaterialBLL {

    /**
     * Handles reads and writes of order material rows for getMaterials, changeQuantity,
     * getTotalForArticle and deleteMaterial.
     */
    private OrderMaterialListPVL _materialListPVL = new OrderMaterialListPVL();
    /**
     * Used only in quote mode, to load the material rows of a quote.
     */
    private QuoteMaterialPVL quoteMaterialPVL = new QuoteMaterialPVL();

    /**
     * The sort field, sort order, filter model and search model in dataListParameters are all
     * dereferenced without checks, and displayMode drives an enum switch, so none of them may be
     * null. The result is null when the non-quote query returns null.
     */
    public DataListModel getMaterials(DataListController.DataListParameters dataListParameters, long idOrder, long quoteId,
                                      EMaterialDisplayMode displayMode, EOrderTypeUTL orderType, long idEquipment,
                                      boolean showOnlyUnfinishedEntriesFilter) {
        SortFieldModel sortingField = dataListParameters.getSortField();
        SortOrderModel sortOrder = dataListParameters.getSortOrder();
        RadioGroupModel filterModel = dataListParameters.getFilterModel();
        SearchModel searchModel = dataListParameters.getSearchModel();
        boolean needPreselection = dataListParameters.isNeedPreselection();
        // All four flags start false, so an order with no type, or with another type and quoteId
        // 0, always lists not-installed materials.
        boolean installationOrder = false;
        boolean installed = false;
        boolean quoteMode = false;
        boolean repairOrder = false;

        if (orderType != null) {
            // An installation order also counts as a repair order here, so installation, repair
            // and service orders all enable the installed/common/quote filter buttons.
            if (EOrderTypeUTL.INSTALLATION_ORDER.equals(orderType) || EOrderTypeUTL.REPAIR_ORDER.equals(orderType) || EOrderTypeUTL.SERVICE_ORDER.equals(orderType)) {
                repairOrder = true;
            }
            if (EOrderTypeUTL.INSTALLATION_ORDER.equals(orderType)) {
                installationOrder = true;
            }
        }

        // A checked id of 0 means no button is selected. This call writes into the filter model
        // held by dataListParameters, so later calls that reuse the same parameters see the
        // common-order button as already checked.
        if (needPreselection && (repairOrder || quoteId != 0) && filterModel.getChecked() == 0) {
            filterModel.setChecked(FilterButtonModel.MATERIAL_COMMON_ORDER.getId());
        }

        // For example, with the installation button checked, installed becomes true and the
        // installed query runs. With the quote button checked, quoteMode becomes true. For any
        // other id both stay false and the not-installed list is shown.
        if (repairOrder || quoteId != 0) {
            if (FilterButtonModel.MATERIAL_COMMON_ORDER.getId() == filterModel.getChecked()) {
                installed = false;
            } else if (FilterButtonModel.MATERIAL_INSTALLATION_ORDER.getId() == filterModel.getChecked()) {
                installed = true;
            } else if (FilterButtonModel.MATERIAL_QUOTE_ORDER.getId() == filterModel.getChecked()) {
                quoteMode = true;
            }
        }

        // The search box's checkbox is read as the "only unmoved entries" flag and is passed to
        // whichever query runs.
        boolean showOnlyUnmovedEntriesFilter = searchModel.isSearchFilterCheckbox();

        DataListModel dataList = null;

        // In the quote branch, each row's id is the quote material id. The quote id used for the
        // row's buttons and actions comes from the record's frQuoteOrder, not from the quoteId
        // parameter.
        if (quoteMode) {
            List<QuoteOrderMaterialListVO> materials = quoteMaterialPVL.getQuoteMaterials(quoteId, showOnlyUnmovedEntriesFilter, sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder));
            dataList = new DataListModel();
            for (QuoteOrderMaterialListVO material : materials) {
                DataModel materialModel = new DataModel(material.getIdQuoteOrderMaterial());
                mapQuoteMaterial(material.getFrQuoteOrder(), idOrder, material, materialModel, displayMode);
                if (isPassedSearchFiltering(searchModel, materialModel)) {
                    dataList.addItem(materialModel);
                }
            }
            // The total is counted before search filtering, so it can exceed the number of rows
            // added. For example, 10 loaded records with 3 matches give 3 items and a total of 10.
            dataList.setTotalQuantity(materials.size());
        } else {
            // idEquipment and showOnlyUnfinishedEntriesFilter reach only this query. The quote
            // query ignores them.
            List<MaterialListVO> materials = _materialListPVL.getMaterials(idOrder, sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), installed, showOnlyUnmovedEntriesFilter, idEquipment, showOnlyUnfinishedEntriesFilter);
            if (materials != null) {
                dataList = new DataListModel();
                for (MaterialListVO material : materials) {
                    DataModel materialModel = new DataModel(material.getIdMatr());
                    // installed is true only when the installation filter button was checked.
                    if (!installed) {
                        mapNotInstalledMaterial(material, materialModel, displayMode, installationOrder);
                    } else {
                        mapInstalledMaterial(material, materialModel);
                    }

                    if (isPassedSearchFiltering(searchModel, materialModel)) {
                        dataList.addItem(materialModel);
                    }
                }
                dataList.setTotalQuantity(materials.size());
            }
        }
        return dataList;
    }

    /**
     * splitView picks what goes into the supplementary label. Modes with no case here fall to the
     * default, which adds an empty label.
     */
    private void mapQuoteMaterial(long quoteId, long orderId, QuoteOrderMaterialListVO material, DataModel materialModel, EMaterialDisplayMode splitView) {
        // A blank item number is shown as a single space rather than an empty label.
        materialModel.addLabel(R.id.materialItem, new Label(StringUTL.isBlank(material.getItemNr()) ? " " : material.getItemNr()));
        populateQuoteMaterialButtons(quoteId, orderId, material, materialModel);
        materialModel.addLabel(R.id.materialDescription, new Label(material.getDescription()));
        materialModel.addLabel(R.id.quantity,
                new Label(String.format("%1$s %2$s",
                        NumberUTL.format(material.getQuantity()),
                        MaterialUTL.formatUnit(material.getUnit()))));

        switch (splitView) {
            case DESCRIPTION:
                materialModel.addLabel(R.id.materialSupplementary, new Label(""));
                break;
            case ARTICLE_NO_2:
                materialModel.addLabel(R.id.materialSupplementary, new Label(material.getItemNr2()));
                break;
            case DATE:
                materialModel.addLabel(R.id.materialSupplementary, new Label(DateUTL.getDateStringWithOptionalYear(material.getCreationDate())));
                break;
            case UNIT:
                materialModel.addLabel(R.id.materialSupplementary, new Label(MaterialUTL.formatUnit(material.getUnit())));
                break;
            case WHOLESALER:
                materialModel.addLabel(R.id.materialSupplementary, new Label(material.getWholesalerName()));
                break;
            case SERIAL_NO:
                materialModel.addLabel(R.id.materialSupplementary, new Label(material.getSerialNo()));
                break;
            case EQUIPMENT:
                materialModel.addLabel(R.id.materialSupplementary, new Label(EquipmentUTL.getEquipmentName(material.getFrInstallation(), material.getInstallationBaksystemId(), material.getInstallationName())));
                break;
            default:
                materialModel.addLabel(R.id.materialSupplementary, new Label(""));
                break;
        }

        // Marks the row's content with whether this quote material is already on the order. The
        // copy button in populateQuoteMaterialButtons is added only when it is not.
        materialModel.setItemContent(material.isAddedToOrder());

        // The same action object serves both a tap on the whole row and the view id passed to
        // addAction below.
        ActionModel materialItemSelectionAction = new ActionModel(56, material.getIdQuoteOrderMaterial(), quoteId);
        materialModel.setItemAction(materialItemSelectionAction);
        materialModel.addAction(2131494107, materialItemSelectionAction);
    }

    /**
     * Installed rows get no supplementary label and a null item action, so only their buttons
     * carry actions.
     */
    private void mapInstalledMaterial(MaterialListVO material, DataModel materialModel) {
        materialModel.addLabel(R.id.materialItem, new Label(StringUTL.isBlank(material.getVarenummer()) ? " " : material.getVarenummer()));

        populateInstalledButtons(material, materialModel);

        materialModel.addLabel(R.id.materialDescription, new Label(material.getBeskrivelse()));
        materialModel.addLabel(R.id.quantity, new Label(String.format("%1$s %2$s", NumberUTL.format(material.getAntall()), MaterialUTL.formatUnit(material.getEnhet()))));
        materialModel.setItemAction(null);
    }

    /**
     * Not-installed rows always get both icon groups. Installation orders use the plus/minus and
     * lock icons, plus planned and installed quantity labels and an edit-quantity action. Other
     * orders use the lock and delivery icons.
     */
    private void mapNotInstalledMaterial(MaterialListVO material, DataModel materialModel, EMaterialDisplayMode splitView, boolean installationOrder) {
        materialModel.addLabel(R.id.materialItem, new Label(StringUTL.isBlank(material.getVarenummer()) ? " " : material.getVarenummer()));
        if (installationOrder) {
            materialModel.addIconGroup(R.id.plusIcons, getInstallationTopIcons(material));
            materialModel.addIconGroup(R.id.minusIcons, getInstallationBottomIcons(material));
            materialModel.addLabel(R.id.plannedQuantity, new Label(NumberUTL.format(material.getPlannedQuantity())));
            // The installed quantity is shown only when it differs from the plan. For example,
            // planned 5 with antall 3 shows "3", while planned 5 with antall 5 shows an empty
            // label.
            materialModel.addLabel(R.id.installedQuantity, new Label(material.getAntall() != material.getPlannedQuantity() ? NumberUTL.format(material.getAntall()) : ""));
            // A row is view-only if the record is locked, has an order status above 0, is linked
            // to a related material, or belongs to a locked order. The same test is repeated for
            // the edit form below.
            boolean materialViewOnly = material.isLocked() || material.getBestilling() > 0 || material.getFrRelatedMaterial() != 0 || isLocked(material.getOrdrenummer());
            materialModel.addAction(R.id.editInstalledQuantityIcon, new ActionModel(440, material.getIdMatr(), material.getAntall(), material.getPlannedQuantity(),
                    materialViewOnly ? FormControlModel.Mode.VIEW : FormControlModel.Mode.EDIT));
        } else {
            materialModel.addIconGroup(R.id.plusIcons, getNotInstalledTopIcons(material));
            materialModel.addIconGroup(R.id.minusIcons, getNotInstalledBottomIcons(material));
        }

        populateNotInstalledButtons(material, materialModel);

        Label description = new Label(material.getBeskrivelse());
        // Only in DESCRIPTION mode may the description wrap. That mode also leaves the
        // supplementary label empty.
        description.setSingleLine(!EMaterialDisplayMode.DESCRIPTION.equals(splitView));
        materialModel.addLabel(R.id.materialDescription, description);

        // This switch has no default. Any display mode not listed here adds no supplementary label
        // at all, unlike the quote mapping, which adds an empty one.
        switch (splitView) {
            case DESCRIPTION:
                materialModel.addLabel(R.id.materialSupplementary, new Label(""));
                break;
            case ARTICLE_NO_2:
                materialModel.addLabel(R.id.materialSupplementary, new Label(material.getVarenummer2()));
                break;
            case DATE:
                materialModel.addLabel(R.id.materialSupplementary, new Label(DateUTL.getDateStringWithOptionalYear(material.getDato())));
                break;
            case UNIT:
                materialModel.addLabel(R.id.materialSupplementary, new Label(MaterialUTL.formatUnit(material.getEnhet())));
                break;
            case WHOLESALER:
                materialModel.addLabel(R.id.materialSupplementary, new Label(material.getGrossistNavn()));
                break;
            case SERIAL_NO:
                materialModel.addLabel(R.id.materialSupplementary, new Label(material.getSerienummer()));
                break;
            case EQUIPMENT:
                materialModel.addLabel(R.id.materialSupplementary, new Label(EquipmentUTL.getEquipmentName(material.getfR_Installation(), material.getInstallation_IdBaksystem(), material.getInstallation_InstallationName())));
                break;
            case REFERENCE:
                materialModel.addLabel(R.id.materialSupplementary, new Label(material.getReferanse()));
                break;
            case EMPLOYEE_NAME:
                // With employee numbers turned on, the label reads like "12 - name". Otherwise it
                // shows the name alone.
                if(_settingsLocalCacheBLL.showEmployeeNo()) {
                    materialModel.addLabel(R.id.materialSupplementary, new Label(material.getAnsattID() + " - " + material.getNavn()));
                } else {
                    materialModel.addLabel(R.id.materialSupplementary, new Label(material.getNavn()));
                }
                break;
            case CATEGORY:
                materialModel.addLabel(R.id.materialSupplementary, new Label(material.getCategoryName()));
                break;
        }

        String quantity = NumberUTL.format(material.getAntall());
        // The price label stays empty when the settings hide prices.
        String totalPrice = SettingsCacheBLL.getInstance().showPrices() ?
                NumberUTL.format(material.getTotalPrice()) : "";
        materialModel.addLabel(R.id.quantity, new Label(String.format("%1$s %2$s", quantity, MaterialUTL.formatUnit(material.getEnhet()))));
        materialModel.addLabel(R.id.totalPrice, new Label(totalPrice));
        materialModel.addLabel(R.id.storeCode, new Label(material.getLagerNavn()));

        // The row's edit action opens the material order form for this record and order. The form
        // is read-only in VIEW mode under the view-only rule above.
        Bundle editAction = new Bundle();
        FormControlModel formControlModel = new FormControlModel(R.layout.form_material_order, material.getIdMatr(), material.getOrdrenummer());
        boolean materialViewOnly = material.isLocked() || material.getBestilling() > 0 || material.getFrRelatedMaterial() != 0 || isLocked(material.getOrdrenummer());
        formControlModel.setMode(materialViewOnly ? FormControlModel.Mode.VIEW : FormControlModel.Mode.EDIT);
        editAction.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
        editAction.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(R.string.title_material_order_fragment));
        ActionModel materialItemSelectionAction = new ActionModel(9, editAction);
        materialModel.setItemAction(materialItemSelectionAction);
        materialModel.addAction(2131494107, materialItemSelectionAction);
    }

    /**
     * With forceDiff set, antallDiff is sent as it is. Otherwise a call is made only when
     * antallDiff is 0, and it then sends plannedQuantity. For example, forceDiff false with diff 2
     * makes no call and returns false, while diff 0 with planned 5 sends 5. Both calls pass true
     * as the third argument.
     */
    public boolean changeQuantity(long idMatr, double antallDiff, double plannedQuantity, boolean forceDiff) {
        boolean quantityChanged = false;

        if (forceDiff) {
            quantityChanged = _materialListPVL.changeQuantity(idMatr, antallDiff, true);
        } else if (antallDiff == 0) {
            quantityChanged = _materialListPVL.changeQuantity(idMatr, plannedQuantity, true);
        }
        return quantityChanged;
    }

    /**
     * The lock icon uses the same test as the view-only rule, except that the order's own lock is
     * not checked.
     */
    private List<Icon> getNotInstalledTopIcons(MaterialListVO material) {
        List<Icon> icons = new ArrayList<>();

        if (material.isLocked() || material.getBestilling() > 0 || material.getFrRelatedMaterial() != 0) {
            icons.add(new Icon(R.drawable.lock));
        }

        return icons;
    }

    /**
     * Worked with planned 4: antall 0 gives minus, antall 2 gives plusminus, and antall 4 gives
     * plus. Negative quantities also reach the final branch and get plus.
     */
    private List<Icon> getInstallationTopIcons(MaterialListVO material) {
        List<Icon> icons = new ArrayList<>();

        if (material.getAntall() == 0) {
            icons.add(new Icon(R.drawable.minus));
        } else if (material.getAntall() > 0 && material.getAntall() != material.getPlannedQuantity()) {
            icons.add(new Icon(R.drawable.plusminus));
        } else {
            icons.add(new Icon(R.drawable.plus));
        }

        return icons;
    }

    private List<Icon> getNotInstalledBottomIcons(MaterialListVO material) {
        List<Icon> icons = new ArrayList<>();

        // The delivery box appears only when the order status equals the ordered-OK code, not for
        // every positive status.
        if (material.getBestilling() == EBestillUTL.eBestillingOK.getCode()) {
            icons.add(new Icon(R.drawable.delivery_box));
        }

        return icons;
    }

    private List<Icon> getInstallationBottomIcons(MaterialListVO material) {
        List<Icon> icons = new ArrayList<>();

        // The lock check comes first, so a locked or ordered record never shows the
        // picking-finished icon even when isPlukkFerdig is true.
        if (material.isLocked() || material.getBestilling() > 0) {
            icons.add(new Icon(R.drawable.lock));
        } else if (material.isPlukkFerdig()) {
            icons.add(new Icon(R.drawable.locked));
        }

        return icons;
    }

    /**
     * The buttons are added to rightButtons in a fixed order: copy, remove, insert, then the
     * category buttons. Each icon's view id is bound to its own action.
     */
    private void populateNotInstalledButtons(MaterialListVO material, DataModel materialModel) {
        Bundle copyAction = new Bundle();
        FormControlModel formControlModel = new FormControlModel(R.layout.form_material_order, material.getIdMatr(), material.getOrdrenummer());

        // Copying needs only the order to be unlocked. The copy form opens in COPY mode for this
        // record.
        if (!isLocked(material.getOrdrenummer())) {
            formControlModel.setMode(FormControlModel.Mode.COPY);
            copyAction.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
            copyAction.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(R.string.title_material_order_fragment));
            materialModel.addIconToGroup(R.id.rightButtons, new Icon(R.drawable.copy, R.id.copyMaterialIcon));
            materialModel.addAction(R.id.copyMaterialIcon, new ActionModel(409, copyAction));
        }

        // Removal needs an unlocked order, an unlocked record and an order status of exactly 0, so
        // any nonzero status blocks it.
        if (!isLocked(material.getOrdrenummer()) && !material.isLocked() && material.getBestilling() == 0) {
            materialModel.addIconToGroup(R.id.rightButtons, new Icon(R.drawable.removewithkeyboard, R.id.removeMaterialIcon));
            materialModel.addAction(R.id.removeMaterialIcon, new ActionModel(410, material.getIdMatr()));
        }

        // Insert is offered on every not-installed row, locked or not. It carries the order
        // number, item number and description.
        materialModel.addIconToGroup(R.id.rightButtons, new Icon(R.drawable.insert, R.id.insertMaterialIcon));
        materialModel.addAction(R.id.insertMaterialIcon, new ActionModel(204, material.getOrdrenummer(), material.getVarenummer(), material.getBeskrivelse()));

        // The category buttons appear only for a locked record with a non-blank category on an
        // unlocked order. Select-all and remove-all are added only when the quantity is positive.
        if (!isLocked(material.getOrdrenummer()) && !StringUTL.isBlank(material.getCategoryName())) {
            if (material.isLocked()) {
                materialModel.addIconToGroup(R.id.rightButtons, new Icon(R.drawable.filter, R.id.createWithCategoryFilter));
                materialModel.addAction(R.id.createWithCategoryFilter, new ActionModel(522, material.getIdMatr()));
                if (material.getAntall() > 0) {
                    materialModel.addIconToGroup(R.id.rightButtons, new Icon(R.drawable.select_all, R.id.selectAllMaterialsWithSameCategory));
                    materialModel.addAction(R.id.selectAllMaterialsWithSameCategory, new ActionModel(523, material.getIdMatr()));

                    materialModel.addIconToGroup(R.id.rightButtons, new Icon(R.drawable.remove_all, R.id.removeAllMaterialsWithSameCategory));
                    materialModel.addAction(R.id.removeAllMaterialsWithSameCategory, new ActionModel(524, material.getIdMatr()));
                }
            }
        }
    }

    /**
     * Installed rows pass the negated idMatrInstalled to their actions. For example, an installed
     * id of 15 is sent as -15. The buttons appear only when the order is unlocked, and the last
     * two only when the quantity is positive.
     */
    private void populateInstalledButtons(MaterialListVO material, DataModel materialModel) {
        if (!isLocked(material.getOrdrenummer())) {
            materialModel.addIconToGroup(R.id.rightButtons, new Icon(R.drawable.filter, R.id.createWithCategoryFilter));
            materialModel.addAction(R.id.createWithCategoryFilter, new ActionModel(437, -material.getIdMatrInstalled()));
            if (material.getAntall() > 0) {
                materialModel.addIconToGroup(R.id.rightButtons, new Icon(R.drawable.select_all, R.id.removeMaterialIcon));
                materialModel.addAction(R.id.removeMaterialIcon, new ActionModel(438, -material.getIdMatrInstalled()));

                materialModel.addIconToGroup(R.id.rightButtons, new Icon(R.drawable.remove_all, R.id.removeAllMaterialsWithSameCategory));
                materialModel.addAction(R.id.removeAllMaterialsWithSameCategory, new ActionModel(439, -material.getIdMatrInstalled()));
            }
        }
    }

    /**
     * The copy form starts with no record id in its constructor. Instead, the quote material id is
     * set as the primary id and the order id as the secondary id, and the quote-mode flag and the
     * quote id are added as form parameters.
     */
    private void populateQuoteMaterialButtons(long quoteId, long orderId, QuoteOrderMaterialVO material, DataModel materialModel) {
        if (!material.isAddedToOrder()) {
            Bundle copyQuoteOrderMaterialAction = new Bundle();
            FormControlModel formControlModel = new FormControlModel(R.layout.form_material_order);
            formControlModel.setMode(FormControlModel.Mode.COPY);
            formControlModel.setPrimaryId(material.getIdQuoteOrderMaterial());
            formControlModel.setSecondaryId(orderId);
            formControlModel.addParameter("com.velreza.handyman.QUOTE_MODE", true);
            formControlModel.addParameter("IdQuote", quoteId);
            copyQuoteOrderMaterialAction.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
            materialModel.addIconToGroup(-1, new Icon(R.drawable.copyorange, R.id.copyMaterialIcon));
            materialModel.addAction(R.id.copyMaterialIcon, new ActionModel(563, copyQuoteOrderMaterialAction));
        }
    }

    /**
     * Returns labels keyed by dialog view ids. The item number comes from the stored total, and
     * the description comes from the caller.
     */
    public Map<Integer, Label> getTotalForArticle(long orderId, String itemNo, String description) {
        TotalForArticleVO total = _materialListPVL.getTotalForArticle(orderId, itemNo);

        Map<Integer, Label> labels = new HashMap<>();

        labels.put(R.id.dialog_total_item, new Label(total.getVarenummer()));
        labels.put(R.id.materialDescription, new Label(description));
        labels.put(R.id.dialog_total_simulated, new Label(NumberUTL.format(total.getNewQuantity())));
        labels.put(R.id.dialog_total_in_order, new Label(NumberUTL.format(total.getOldQuantity())));
        // The installed figure is the sum of the new and old quantities. For example, new 2 and
        // old 3 show 5.
        labels.put(R.id.dialog_total_installed, new Label(NumberUTL.format(total.getNewQuantity() + total.getOldQuantity())));

        return labels;
    }

    /**
     * Returns 1 after a plain delete, or 2 when a related material was also deleted. Store stock
     * is adjusted only when licensed stock is enabled and a default store above 0 is set.
     */
    public long deleteMaterial(long idMatr, boolean previousNoDelete) {
        long deleteResult = 0;
        if (SettingsCacheBLL.getInstance().getSettings().isLisensLager() &&
                SettingsCacheBLL.getInstance().getDefaultStore() > 0) {
            MaterialsPVL _materialPVL = new MaterialsPVL();
            MateriellVO materiell = _materialPVL.getMateriell(idMatr);
            if (materiell != null) {
                // Negative the Quantity to delete the old Quantity from STORE
                materiell.setAntall(-materiell.getAntall());
                // Passing the negated quantity to the store update takes this record's quantity
                // back out of the store before the row is deleted.
                MaterialUTL.updateStore(materiell, 0, false);
                if (previousNoDelete && materiell.getFrRelatedMaterial() != 0) {
                    // The related material is deleted first, with its own store reversal. Passing
                    // false stops the chain after one level. For example, record 10 linked to 77
                    // deletes 77, then 10, and returns 2.
                    deleteMaterial(materiell.getFrRelatedMaterial(), false);
                    deleteResult = 2;
                }
            }
        }
        // The row itself is always deleted, whatever the store settings.
        _materialListPVL.deleteMaterial(idMatr);
        if (deleteResult == 0) deleteResult = 1;

        return deleteResult;
    }

    /**
     * Delegates the check to the order cache from the base class.
     */
    public boolean isPurchasingOnOrderAllowed(long idOrder) {
        return _orderCacheBLL.isPurchasingAllowed(idOrder);
    }

    /**
     * Only the item and description labels are searched. A blank search string lets every row
     * through. A blank item number was stored as a single space, so only the description can match
     * for such a row.
     */
    private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel materialModel) {
        List<Label> fields = new ArrayList<>();

        addField(fields,materialModel.getLabelsMap().get(R.id.materialItem));
        addField(fields, materialModel.getLabelsMap().get(R.id.materialDescription));

        if(!StringUTL.isBlank(searchModel.getSearchString())) {
            SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();
            if(!searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString())) {
                return false;
            }
        }

        return true;
    }
}
