/*
 * Turns purchases into picker filters, lists the materials of the chosen purchase, and saves a
 * form of selected materials as new MateriellVO records. getFormScreenModel builds the form
 * through disassemble. save calls assemble once per selected material to copy the shared form
 * values. It then fills unit, prices, description and VAT rate from either a purchase line or a
 * need-list line, and lowers that line's quantity. The controlModel ids tie these steps together:
 * the third id is the purchase or need list, and the secondary id is the order.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.dal.PurchaseMaterialSearchPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.MaterialSearchPickerVO;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.PlukkvareVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class PurchaseMaterialSearchBLL extends AMaterialsSearchBLL {
    /**
     * Data-access object created once in the constructor and used for every purchase and need-list
     * read and write in this class.
     */
    private PurchaseMaterialSearchPVL purchaseMaterialSearchPvl;

    public PurchaseMaterialSearchBLL() {
        purchaseMaterialSearchPvl = new PurchaseMaterialSearchPVL();
    }

    @Override
    public List<PickerItemModel> getFilterItems(long purchaseOrderId, long needListId) {
        List<MaterialSearchPickerVO> purchaseVos;
        List<PickerItemModel> items = new ArrayList<>();
        purchaseVos = purchaseMaterialSearchPvl.getPurchases(purchaseOrderId);
        for (MaterialSearchPickerVO purchaseVo : purchaseVos) {
            // Each purchase becomes a picker item that also carries its order id, so whoever
            // handles the chosen filter can read it back through getOrderId.
            items.add(new PurchasePickerItemModel(Long.valueOf(purchaseVo.getId()), purchaseVo.getName(),
                    2130837985, purchaseVo.getIdOrdre()));
        }
        return items;
    }

    @Override
    public DataListModel getDataList(DataListController.DataListParameters dataListParameters, IMaterialSearchBLL.MaterialSearchParameters parameters) {
        // The rows depend only on the selected filter id, which is the purchase picked from the
        // items built in getFilterItems.
        List<MaterialSearchVO> vos = purchaseMaterialSearchPvl.getPurchaseMaterials(parameters.getSelectedFilterId());
        return buildListForPicking(vos, false);
    }

    @Override
    public void deleteMaterials(IMaterialSearchBLL.MaterialSearchParameters parameters) {
        // The base deletion runs first; the purchase with the same selected filter id is removed
        // afterwards.
        super.deleteMaterials(parameters);
        purchaseMaterialSearchPvl.removePurchase(parameters.getSelectedFilterId());
    }

    @Override
    protected long getInfoModelId(MaterialSearchVO materialSearchVO) {
        // Rows are identified by the Plukkvare id of the search row.
        return materialSearchVO.getIdPlukkvare();
    }

    @Override
    public void createPurchaseOrderMaterial(long orderId, String wareNumber, long idSupplier, double quantity) {
        // Creating purchase order materials is not supported by this search, so the call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void createPurchaseOrderMaterials(long purchaseOrderId, List<MaterialInfoModel> materialInfoModels, boolean b) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ETableUTL getTable() {
        return ETableUTL.BESTILLINGVARE;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // No existing record is edited; the form is built only from the purchase found through the
        // control model's third id.
        return disassemble(null, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // The selected materials and the source flag travel as control-model parameters; the flag
        // decides whether the details come from purchase lines or from need-list lines.
        ArrayList<MaterialInfoModel> materialsInfo = (ArrayList<MaterialInfoModel>) controlModel.getParameter("com.velreza.handyman.SELECTED_MATERIALS");
        boolean isPurchseOrderSource = (Boolean) controlModel.getParameter("com.velreza.handyman.PURCHASE_ORDER_SOURCE");

        if(materialsInfo != null){
            List<MateriellVO> materials = new ArrayList<>();
            List<BestillingVareVO> purchaseMaterials = new ArrayList<>();
            List<PlukkvareVO> needList = new ArrayList<>();
            BestillingVareVO purchaseMaterial;
            PlukkvareVO plukkvareMaterial;

            for(MaterialInfoModel materialInfo : materialsInfo){
                // assemble is called inside the loop so every material gets its own new
                // MateriellVO. Calling it once before the loop would add the same object to the
                // list repeatedly.
                MateriellVO material = (MateriellVO)assemble(screenModel, controlModel);
                //Составляем запись материала
                material.setVarenummer(materialInfo.getWareNumber());
                material.setAntall(materialInfo.getQuantity());
                if(isPurchseOrderSource) {
                    // The purchase line is matched by purchase id, ware number and supplier id.
                    // When no line matches, the material keeps only the form values, ware number
                    // and quantity, and no purchase update is queued.
                    purchaseMaterial = purchaseMaterialSearchPvl.getPurchaseMaterial(controlModel.getThirdId(), materialInfo.getWareNumber(), materialInfo.getSupplierId());
                    if(purchaseMaterial != null) {
                        material.setEnhet(purchaseMaterial.getEnhet());
                        material.setVarenummer2(purchaseMaterial.getVareNummer2());
                        material.setPris(purchaseMaterial.getPris());
                        material.setInnPris(purchaseMaterial.getKostPris());
                        material.setBeskrivelse(purchaseMaterial.getBeskrivelse());
                        // A line VAT rate of -1 is replaced by the MVA rate from the settings
                        // cache.
                        material.setMvaSats((purchaseMaterial.getMvaSats() == -1 ? _settingsCacheBLL.getSettings().getMVASats() : purchaseMaterial.getMvaSats()));

                        // The taken quantity is subtracted from the line and floored at zero. For
                        // example, 5 on the line with 2 taken leaves 3, while 8 taken gives -3,
                        // which is stored as 0.
                        purchaseMaterial.setAntall(purchaseMaterial.getAntall() - materialInfo.getQuantity());
                        if (purchaseMaterial.getAntall() < 0)
                            purchaseMaterial.setAntall(0);
                        //Обновляем количество в записи заказа
                        purchaseMaterials.add(purchaseMaterial);
                    }
                }
                else{
                    // In the need-list case the line is found by the material id of the selected
                    // item, and the same copying and reduction follow.
                    plukkvareMaterial = purchaseMaterialSearchPvl.getPlukkvareMaterial(materialInfo.getMaterialId());
                    if(plukkvareMaterial != null){
                        material.setEnhet(plukkvareMaterial.getEnhet());
                        material.setVarenummer2(plukkvareMaterial.getVarenummer2());
                        material.setPris(plukkvareMaterial.getPris());
                        material.setInnPris(plukkvareMaterial.getKostpris());
                        material.setBeskrivelse(plukkvareMaterial.getBeskrivelse());
                        material.setMvaSats((plukkvareMaterial.getMvaSats() == -1 ? _settingsCacheBLL.getSettings().getMVASats() : plukkvareMaterial.getMvaSats()));

                        // This uses the same floor as the purchase branch, so a need-list quantity
                        // never goes below zero.
                        plukkvareMaterial.setAntall(plukkvareMaterial.getAntall() - materialInfo.getQuantity());
                        if(plukkvareMaterial.getAntall() < 0)
                            plukkvareMaterial.setAntall(0);
                        needList.add(plukkvareMaterial);
                    }
                }

                // A zero FRInstallation from the form falls back to the value on the cached order
                // under the secondary id.
                if(material.getFRInstallation() == 0)
                    material.setFRInstallation(_orderCacheBLL.getOrder(controlModel.getSecondaryId()).getFRInstallation());
                // Each material draws the next id from the local LAST_ID_MATERIAL counter before
                // it is added.
                Long materialId =_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_MATERIAL);
                material.setIdMatr(materialId);

                materials.add(material);
            }

            // All materials are inserted in one call after the loop, then passed to
            // MaterialUTL.updateStore, and the order is remembered as the last used one.
            materialsPVL.insert(materials);
            MaterialUTL.updateStore(materials);
            SettingsLocalCacheBLL.getInstance().setLastUsedOrder(controlModel.getSecondaryId());

            if(!purchaseMaterials.isEmpty()){
                // The reduced lines are written before the remaining quantity is queried, so the
                // FLAG_EMPTY_PURCHASE_ORDER parameter reflects what is left after this save.
                purchaseMaterialSearchPvl.updateBestillingVares(purchaseMaterials);
                controlModel.addParameter("com.velreza.handyman.FLAG_EMPTY_PURCHASE_ORDER",
                        (purchaseMaterialSearchPvl.getPurchaseOrderMaterialsQuantity(controlModel.getThirdId()) == 0));
            }

            if(!needList.isEmpty()){
                // In the need-list case the third id is read as the need-list id. The need list is
                // removed once its total quantity reaches zero after the update.
                long plukkId = controlModel.getThirdId();
                purchaseMaterialSearchPvl.updateNeedList(needList);
                if(purchaseMaterialSearchPvl.getNeedListQuantity(plukkId) == 0)
                    purchaseMaterialSearchPvl.removeNeedList(plukkId);
            }
        }
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer fieldId, FormControlModel controlModel) throws HandymanException {
        // The base validation runs first. Only the car number field has extra handling here: its
        // picker is refreshed through updateCarNumber.
        super.validate(screenModel, fieldId, controlModel);
        switch (fieldId){
            case R.id.field_car_number:
                ButtonFieldModel fieldFrSuppliers = (ButtonFieldModel)screenModel.getFieldFromId(R.id.field_car_number);
                updateCarNumber(fieldFrSuppliers);
                break;
        }
        return false;
    }

    @Override
    public IVO assemble(FormScreenModel model, FormControlModel controlModel)throws HandymanException{
        MateriellVO material = new MateriellVO();

        //задаем номер машины
        ButtonFieldModel carNumField = (ButtonFieldModel) model.getFieldFromId(R.id.field_car_number);
        // The store number is set only when an item is selected in the car number picker;
        // otherwise LagerNr keeps its default.
        DataModel selectedCarNum = PickerUTL.getSelectedItem(carNumField);
        if (selectedCarNum != null)
            material.setLagerNr(selectedCarNum.getItemId());
        //задаем поставщика
        ButtonFieldModel installationField = (ButtonFieldModel) model.getFieldFromId(R.id.field_select_supplier);
        // The supplier is stored as the id selected in the supplier picker.
        material.setFrGrossist(PickerUTL.getSelectedId(installationField));
        //задаем дату и время поставки
        EditDateTimeFieldModel dateTimeField = (EditDateTimeFieldModel) model.getFieldFromId(R.id.field_delivery_date_time);
        // The picked delivery date and time are converted to the database date-time string.
        material.setDato(DateUTL.getDbDateTimeString(dateTimeField.getValue()));
        //задаем референс
        EditStringFieldModel referenceNo = (EditStringFieldModel) model.getFieldFromId(R.id.field_reference_no);
        material.setReferanse(referenceNo.getValue());
        // Grouping values from the form are written onto the same material before the employee and
        // order ids are set.
        saveGroupings(model, controlModel, material);
        //задаем код сотрудника
        material.setIdAns(_settingsCacheBLL.getEmployeeId());
        //задаем IdOrdre
        material.setOrdrenummer(controlModel.getSecondaryId());

        // The record carries only the values shared across the form; save adds the per-material
        // fields afterwards.
        return material;
    }

    @Override
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException{
        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());
        // The purchase loaded here supplies the picker's single entry and the prefilled reference.
        MaterialSearchPickerVO purchaseInfo = purchaseMaterialSearchPvl.getPurchase(controlModel.getThirdId());

        //Заказ на закупку
        List<DataModel> purchaseOrders = new ArrayList<>();
        // The purchase picker holds just this one entry, is preselected and is disabled, so the
        // user cannot switch purchases.
        purchaseOrders.add(new DataModel(purchaseInfo.getId(), purchaseInfo.getName()));
        ButtonFieldModel purchaseOrderModel = PickerUTL.getPicker(purchaseOrders);
        PickerUTL.selectItem(purchaseOrderModel, purchaseInfo.getId());
        purchaseOrderModel.setEnabled(false);
        rootModel.addField(R.id.field_purchase_order, purchaseOrderModel);

        //Поле выбора склада
        ButtonFieldModel purchaseOrderStoreModel = getStoreIdModel(null, controlModel);
        rootModel.addField(R.id.field_car_number, purchaseOrderStoreModel);
        // The store field is always added, even when hidden, so assemble can still read it from
        // the screen model.
        if(hideStorePicker(purchaseOrderStoreModel,false))
            purchaseOrderStoreModel.setVisibility(EVisibility.GONE);

        //Поле поставщика
        ButtonFieldModel supplierModel = (ButtonFieldModel) getSuppliersModel(controlModel, null, false);
        // The supplier picker is added under the id that assemble reads for setFrGrossist.
        rootModel.addField(R.id.field_select_supplier, supplierModel);
        //добавляем дату и время поставки
        rootModel.addField(R.id.field_delivery_date_time, getDateTimeModel(controlModel, null));
        //добавляем референцу
        EditStringFieldModel referenceNoModel = new EditStringFieldModel(purchaseInfo.getReference());
        // The reference field starts with the purchase's reference and stays editable.
        rootModel.addField(R.id.field_reference_no, referenceNoModel);

        //добавляем группировки
        addGroupings(rootModel, controlModel, null, true, getString(getBackButtonLabel(controlModel.getMode())), true);

        // The screen model includes the grouping fields, whose back button label depends on the
        // control mode.
        return rootModel;
    }

    @Override
    public long getOrderId(FormScreenModel model, FormControlModel controlModel) {
        // The secondary id is the order, the same id assemble writes to Ordrenummer and save uses
        // for the FRInstallation fallback.
        return controlModel.getSecondaryId();
    }

    /**
     * Inner picker item that adds the order id of its purchase to the usual id, text and icon.
     */
    public class PurchasePickerItemModel extends PickerItemModel{
        private long orderId;

        PurchasePickerItemModel(Long id, String text, int iconId, long orderId) {
            super(id, text, iconId);
            this.orderId = orderId;
        }

        public long getOrderId(){
            return this.orderId;
        }
    }
}
