/*
 * Builds the XML data for an equipment service report of one order, and supplies the form model
 * for that report's filter options. getEquipmentXml takes the order header and task rows either
 * from the database through the PVL or from a report file at a given path. It groups the task rows
 * by equipment and then by service form name, and nests them as XmlEntry elements beside the order
 * info, label and settings entries. The "show only discrepancies" and "show action plan" config
 * flags it reads are the same ones disassemble offers as toggles, and most form callbacks here do
 * nothing.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AFormReportBLL;
import com.velreza.handyman.dal.OrderEquipmentPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderEquipmentReportBLL extends AFormReportBLL {
    /**
     * Data access for the service task rows; getBasePVL also hands this same instance to the base
     * class.
     */
    private OrderEquipmentPVL equipmentPVL = new OrderEquipmentPVL();

    /**
     * A blank reportFileFromServerPath sends both lookups to the database by orderId; otherwise
     * both come from the file text. In that case the file's "OrderInfo" list must hold at least
     * one row, or list.get(0) throws. typeId selects the stylesheet and images. The result is
     * createXml of a Document with four children: order info, ServiceTasks, Labels and Settings.
     */
    public String getEquipmentXml(final long orderId, final long typeId,
            String reportFileFromServerPath)
            throws HandymanException {
        // Stays null on the database branch, so the check before the task lookup also picks the
        // database.
        String reportFileFromServer = null;
        Map<String, Object> orderInfo;
        if (StringUTL.isBlank(reportFileFromServerPath)) {
            orderInfo = getHeaderValuesMap(orderId);
        }
        else {
            reportFileFromServer = FileUTL.readAsString(reportFileFromServerPath);
            List<Map<String, Object>> list = parseOrderInfoFromReportFile(
                    reportFileFromServer, "OrderInfo");
            // Only the first OrderInfo row is used for the header.
            orderInfo = list.get(0);
        }
        String displayOrderNumber = (String) orderInfo.get("DisplayOrderNumber");
        XmlEntry serviceTasksListEntry = new XmlEntry("ServiceTasks", new ArrayList<XmlEntry>());
        List<Map<String, Object>> serviceTasksList;
        // This checks the file content, not the path: non-blank file text supplies the tasks as
        // "OrderTask" rows, and anything else queries the database by orderId.
        if (StringUTL.isBlank(reportFileFromServer)) {
            serviceTasksList = equipmentPVL.getServiceTasksValuesMaps(orderId);
        }
        else {
            serviceTasksList = parseOrderInfoFromReportFile(reportFileFromServer, "OrderTask");
        }
        // The LinkedHashMaps keep first-seen order, so equipment and forms appear in the XML in
        // task row order. For example, rows A(form F1), B(form F2) and C(form F1) on one equipment
        // give one EquipmentTasks entry holding F1:[A,C] and then F2:[B].
        Map<EquipmentInfo, Map<Object, List<Map<String, Object>>>> equipmentMap =
                new LinkedHashMap<EquipmentInfo, Map<Object, List<Map<String, Object>>>>();
        for (Map<String, Object> serviceTask : serviceTasksList) {
            // With the flag on, only rows whose TaskStatus equals the String "2" are kept. The
            // status is compared before getTaskStatus turns it into a label further down.
            if (AppConfigUTL.getInstance().isShowOnlyDiscrepancies()
                    && !"2".equals(serviceTask.get("TaskStatus"))) {
                continue;
            }
            // Each remove takes a field out of the row map itself, which later becomes the
            // ServiceTask attributes. Equipment fields therefore appear once on EquipmentTasks,
            // not on every task.
            Object equipmentId = serviceTask.remove("FR_Installation");
            Object equipmentBackofficeId = serviceTask.remove("EquipmentBackofficeID");
            Object equipmentName = serviceTask.remove("EquipmentName");
            Object EquipmentManufacturer = serviceTask.remove("EquipmentManufacturer");
            Object EquipmentModel = serviceTask.remove("EquipmentModel");
            Object EquipmentSerialNumber = serviceTask.remove("EquipmentSerialNumber");
            Object serviceFormName = serviceTask.remove("ServiceFormName");
            // These keys are dropped only so they are not written as ServiceTask attributes.
            serviceTask.remove("ID_OrderTask");
            serviceTask.remove("FR_Ordre");
            serviceTask.remove("FR_TaskType");
            serviceTask.remove("Position");
            // PictureFile must be present and non-null, or toString throws a NullPointerException;
            // its value is replaced by the result of createFile.
            serviceTask.put("PictureFile",
                    createFile(serviceTask.remove("PictureFile").toString()));
            EquipmentInfo equipmentInfo = new EquipmentInfo(equipmentId, equipmentBackofficeId,
                    equipmentName, EquipmentManufacturer, EquipmentModel, EquipmentSerialNumber);
            // Get-or-create the form map for this equipment; rows match by the equals of
            // EquipmentInfo.
            Map<Object, List<Map<String, Object>>> equipment = equipmentMap.get(equipmentInfo);
            if (equipment == null) {
                equipment = new LinkedHashMap<Object, List<Map<String, Object>>>();
                equipmentMap.put(equipmentInfo, equipment);
            }
            // Get-or-create the task list for this form name; a null form name is a valid
            // LinkedHashMap key and forms its own group.
            List<Map<String, Object>> serviceTasks = equipment.get(serviceFormName);
            if (serviceTasks == null) {
                serviceTasks = new ArrayList<Map<String, Object>>();
                equipment.put(serviceFormName, serviceTasks);
            }
            serviceTasks.add(serviceTask);
        }
        // Second pass: the grouping is complete, so each equipment, form and task becomes one
        // nested XML element.
        for (Map.Entry<EquipmentInfo, Map<Object, List<Map<String, Object>>>> equipmentTaskEntry : equipmentMap
                .entrySet()) {
            EquipmentInfo equipmentInfo = equipmentTaskEntry.getKey();
            // The attribute order follows insertion order; the equipment id is only used for
            // grouping and is not emitted.
            Map<String, Object> equipmentAttributes = new LinkedHashMap<String, Object>();
            equipmentAttributes.put("EquipmentBackofficeID",
                    equipmentInfo.getEquipmentBackofficeId());
            equipmentAttributes.put("EquipmentName", equipmentInfo.getEquipmentName());
            equipmentAttributes.put("EquipmentManufacturer",
                    equipmentInfo.getEquipmentManufacturer());
            equipmentAttributes.put("EquipmentModel", equipmentInfo.getEquipmentModel());
            equipmentAttributes.put("EquipmentSerialNumber",
                    equipmentInfo.getEquipmentSerialNumber());
            XmlEntry equipmentTasksEntry = new XmlEntry("EquipmentTasks",
                    equipmentAttributes, new ArrayList<XmlEntry>());
            serviceTasksListEntry.getSubentries().add(equipmentTasksEntry);
            for (Map.Entry<Object, List<Map<String, Object>>> serviceForm : equipmentTaskEntry
                    .getValue().entrySet()) {
                Map<String, Object> serviceFormAttributes = new LinkedHashMap<String, Object>();
                serviceFormAttributes.put("ServiceFormName", serviceForm.getKey());
                XmlEntry serviceFormEntry = new XmlEntry("ServiceForm",
                        serviceFormAttributes, new ArrayList<XmlEntry>());
                equipmentTasksEntry.getSubentries().add(serviceFormEntry);
                for (Map<String, Object> serviceTask : serviceForm.getValue()) {
                    // TaskStatus must be non-null here; its code is replaced by a display label.
                    serviceTask.put("TaskStatus",
                            getTaskStatus(serviceTask.remove("TaskStatus").toString()));
                    // FR_DiscrepancyType must be present and numeric. A zero or unknown id writes
                    // empty strings for both Discrepancy and DiscrepancyID.
                    CategoryBaseVO discrepancy = getDiscrepancy(serviceTask
                            .remove("FR_DiscrepancyType"));
                    serviceTask.put("Discrepancy", discrepancy != null ? discrepancy.getNavn() : "");
                    serviceTask.put("DiscrepancyID",
                            discrepancy != null ? discrepancy.getIdBaksystem() : "");
                    // Every key still left in the row map becomes an attribute of ServiceTask.
                    XmlEntry serviceTaskEntry = new XmlEntry("ServiceTask", serviceTask);
                    serviceFormEntry.getSubentries().add(serviceTaskEntry);
                }
            }
        }
        XmlEntry labelsEntry = new XmlEntry("Labels",
                getLabelAttributesEquipment(displayOrderNumber));
        // Report field settings; only StartFinish is taken from them.
        Map<String, Object> settings = orderReportPVL.getFieldsValuesMap();
        Map<String, Object> settingsAttributes = new LinkedHashMap<String, Object>();
        // Show_Header is always true for this report, while the other flags come from settings,
        // the settings cache or the app config.
        settingsAttributes.put("Style", getStylesheet(typeId));
        settingsAttributes.put("Logo", getLogo());
        settingsAttributes.put("ShowStartFinish", settings.get("StartFinish"));
        settingsAttributes.put("Show_Header", true);
        settingsAttributes.put("ShowEquipmentNumber", _settingsCacheBLL.getSettings()
                .isDisplayEquipmentNumber());
        settingsAttributes.put("ShowActionPlan", AppConfigUTL.getInstance().isShowActionPlan());
        // Passes the decimal separator character of the app's float format to the report.
        settingsAttributes.put("DecimalSeparator",
                NumberUTL.getFloatFormat().getDecimalFormatSymbols().getDecimalSeparator());
        XmlEntry settingsEntry = new XmlEntry("Settings", settingsAttributes);
        addAvailableImages(settingsEntry, typeId);
        XmlEntry documentEntry = new XmlEntry("Document", new ArrayList<XmlEntry>());
        // The children are added in a fixed order: order info, tasks, labels, settings.
        documentEntry.getSubentries().add(getOrderInfoEntry(orderInfo, false));
        documentEntry.getSubentries().add(serviceTasksListEntry);
        documentEntry.getSubentries().add(labelsEntry);
        documentEntry.getSubentries().add(settingsEntry);
        return createXml(documentEntry);
    }

    /**
     * Maps a status code to a label: "0" gives the NA legend and "1" the OK legend. Any other
     * value, including "2", gives the discrepancy text.
     */
    private String getTaskStatus(String status) {
        return "0".equals(status) ? getString(R.string.OrderTask_Status_Legend_NA)
                : "1".equals(status) ? getString(R.string.OrderTask_Status_Legend_OK) :
                        getString(R.string.OrderTask_Discrepancy);
    }

    /**
     * Parses the type as a long, so a null throws a NullPointerException and non-numeric text
     * throws a NumberFormatException. Zero means no discrepancy and returns null. Otherwise the
     * cached categories are scanned in order and the first one whose ID_Kategori matches is
     * returned, or null if none matches or the cache list is null.
     */
    private CategoryBaseVO getDiscrepancy(Object discrepancyType) {
        long discrepancyTypeLong = Long.valueOf(discrepancyType.toString());
        if (discrepancyTypeLong != 0) {
            List<CategoryBaseVO> discrepancies = _categoryCacheBLL.getCategoryDiscrepancies();
            if (discrepancies != null) {
                for (CategoryBaseVO vo : discrepancies) {
                    if (vo.getID_Kategori() == discrepancyTypeLong) {
                        return vo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the localized captions for the Labels element, keyed by attribute name in a fixed
     * order. orderNumber is formatted into the report title string.
     */
    private Map<String, Object> getLabelAttributesEquipment(Object orderNumber) {
        Map<String, Object> labelsAttributes = new LinkedHashMap<String, Object>();
        labelsAttributes.put("ReportTitle", getString(R.string.FR_ReportTitleForm, orderNumber));
        labelsAttributes.put("CustomerTitle", getString(R.string.FR_CustomerTitleCapital));
        labelsAttributes.put("From", getString(R.string.COM_From));
        labelsAttributes.put("OrgNr", getString(R.string.FR_OrgNr));
        labelsAttributes.put("Workplace", getString(R.string.FR_Workplace));
        labelsAttributes.put("Contact", getString(R.string.FR_Contact));
        labelsAttributes.put("StartDate", getString(R.string.FR_StartDate));
        labelsAttributes.put("FinishDate", getString(R.string.FR_FinishDate));
        labelsAttributes.put("Equipment", getString(R.string.FR_Equipment));
        labelsAttributes.put("ServiceForm", getString(R.string.FR_ServiceForm));
        labelsAttributes.put("Description", getString(R.string.COM_Description));
        labelsAttributes.put("Status", getString(R.string.FR_Status));
        labelsAttributes.put("Comment", getString(R.string.COM_Comment));
        labelsAttributes.put("MeasuringValue", getString(R.string.FR_MeasuringValue));
        labelsAttributes.put("Unit", getString(R.string.COM_UnitTitle));
        labelsAttributes.put("Discrepancy", getString(R.string.OrderTask_Discrepancy));
        labelsAttributes.put("CustomerSignature", getString(R.string.FR_CustomerScreenTile));
        labelsAttributes.put("UserSignature", getString(R.string.FR_UserScreenTile));
        labelsAttributes.put("EquipmentManufacturer", getString(R.string.FR_Manufacturer));
        labelsAttributes.put("EquipmentModel", getString(R.string.FR_Model));
        labelsAttributes.put("EquipmentSerialNumber", getString(R.string.FR_SerialNumber));
        labelsAttributes.put("SiteEquipment", getString(R.string.FR_SiteEquipment));
        labelsAttributes.put("Check", getString(R.string.FR_CheckText));
        labelsAttributes.put("Date", getString(R.string.FR_DateColon));
        labelsAttributes.put("ActionDescription", getString(R.string.COM_ActionDescription));
        labelsAttributes.put("ActionDate", getString(R.string.COM_ActionDate));
        labelsAttributes.put("Signature", getString(R.string.FR_Signature));
        return labelsAttributes;
    }

    @Override
    public ABaseDAL getBasePVL() {
        return this.equipmentPVL;
    }

    @Override
    public HandymanExceptionTypeUTL getExceptionType() {
        return HandymanExceptionTypeUTL.ORDER_REPORT_GENERATION_EXCEPTION;
    }

    /**
     * The long and short prefixes name the generated report files of this report type.
     */
    @Override
    public String getFileNamePrefix() {
        return "equipment";
    }

    @Override
    public String getShortFileNamePrefix() {
        return "EQ";
    }

    /**
     * The XSLT and CSS raw resources used with this report's XML.
     */
    @Override
    public int getXsltResourceId() {
        return R.raw.eq_xslt;
    }

    @Override
    public int getCssResourceId() {
        return R.raw.eq_css;
    }

    /**
     * Builds the screen from disassemble without a value object.
     */
    @Override
    public FormScreenModel getFormScreenModel(final FormControlModel controlModel)
            throws HandymanException {
        return disassemble(null, controlModel);
    }

    /**
     * The save-related callbacks for this screen do nothing.
     */
    @Override
    public void preSave(final FormScreenModel screenModel, final FormControlModel controlModel) {
    }

    @Override
    public void save(FormScreenModel screenModel, final FormControlModel controlModel)
            throws HandymanException {
    }

    @Override
    public void refresh(final FormScreenModel screenModel, final FormControlModel controlModel) {
    }

    @Override
    public void updateModel(final FormScreenModel model, final FormControlModel controlModel) {
    }

    /**
     * Always reports validation as false.
     */
    @Override
    public boolean validate(final FormScreenModel screenModel, final Integer changedId,
            final FormControlModel controlModel) throws HandymanException {
        return false;
    }

    @Override
    public void beforeOpenSubscreen(final FormScreenModel screenModel,
            final FormControlModel controlModel, final int formId) {
    }

    /**
     * Back navigation never triggers a save; the message callbacks and the keyboard and order
     * hooks return null or zero.
     */
    @Override
    public boolean saveOnBack(final FormScreenModel screenModel,
            final FormControlModel controlModel) {
        return false;
    }

    @Override
    public String getSaveMessage(final FormScreenModel screenModel, final FormControlModel controlModel) {
        return null;
    }

    @Override
    public String getFieldChangedUpdatedMessage(final FormScreenModel screenModel,
            final FormControlModel controlModel,
            final int fieldChanged) {
        return null;
    }

    @Override
    public int showHideSoftKeyboard(final FormScreenModel screenModel,
            final FormControlModel controlModel) {
        return 0;
    }

    @Override
    public long getOrderForRealStartDateDialog(final FormControlModel controlModel,
            final FormScreenModel screenModel) {
        return 0;
    }

    @Override
    public boolean validateActionDone(final FormScreenModel screenModel, final Integer changedId,
            final FormControlModel controlModel) {
        return false;
    }

    /**
     * Builds a root screen with one button that opens the form_filter subscreen, given an empty
     * extras map. A child filter model holds two toggles set from the current config: ToggleField1
     * for show only discrepancies and ToggleField2 for show action plan. The vo parameter is not
     * read.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel)
            throws HandymanException {
        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());
        ButtonFieldModel.SubscreenData subscreen = new ButtonFieldModel.SubscreenData(R.layout.form_filter);
        Map<String, Serializable> extras = new HashMap<String, Serializable>();
        subscreen.setExtras(extras);
        ButtonFieldModel filterButton = new ButtonFieldModel(subscreen);
        rootModel.addField(R.id.buttonField, filterButton);
        FormScreenModel filterModel = new FormScreenModel(R.layout.form_filter);
        ToggleFieldModel showOnlyDiscrepanciesModel = new ToggleFieldModel(
                AppConfigUTL.getInstance().isShowOnlyDiscrepancies());
        filterModel.addField(R.id.ToggleField1, showOnlyDiscrepanciesModel);
        ToggleFieldModel showActionPlanModel = new ToggleFieldModel(
                AppConfigUTL.getInstance().isShowActionPlan());
        filterModel.addField(R.id.ToggleField2, showActionPlanModel);
        rootModel.addChildModel(filterModel);
        return rootModel;
    }

    /**
     * Grouping key for the task rows of one equipment, which also carries its display fields for
     * the EquipmentTasks attributes.
     */
    private class EquipmentInfo {
        private Object equipmentId;
        private Object equipmentBackofficeId;
        private Object equipmentName;
        private Object equipmentManufacturer;
        private Object equipmentModel;
        private Object equipmentSerialNumber;

        private EquipmentInfo(Object equipmentId, Object equipmentBackofficeId,
                Object equipmentName, Object equipmentManufacturer, Object equipmentModel,
                Object equipmentSerialNumber) {
            this.equipmentId = equipmentId;
            this.equipmentBackofficeId = equipmentBackofficeId;
            this.equipmentName = equipmentName;
            this.equipmentManufacturer = equipmentManufacturer;
            this.equipmentModel = equipmentModel;
            this.equipmentSerialNumber = equipmentSerialNumber;
        }

        private Object getEquipmentBackofficeId() {
            return equipmentBackofficeId;
        }

        private Object getEquipmentName() {
            return equipmentName;
        }

        private Object getEquipmentManufacturer() {
            return equipmentManufacturer;
        }

        private Object getEquipmentModel() {
            return equipmentModel;
        }

        private Object getEquipmentSerialNumber() {
            return equipmentSerialNumber;
        }

        // Identity is id, backoffice id and name only; the other fields are display data.
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EquipmentInfo that = (EquipmentInfo) o;
            return (equipmentBackofficeId != null ? equipmentBackofficeId.equals(
                    that.equipmentBackofficeId) : (that.equipmentBackofficeId == null)) &&
                    (equipmentId != null ? equipmentId.equals(that.equipmentId) : (that.equipmentId == null)) &&
                    (equipmentName != null ? equipmentName.equals(that.equipmentName) : (that.equipmentName == null));
        }

        /**
         * Hashes the same three fields that equals compares, so equal keys land in the same
         * bucket. Rows differing only in manufacturer, model or serial number share one key, and
         * the first-seen row's values are the ones written out.
         */
        @Override
        public int hashCode() {
            int result = equipmentId != null ? equipmentId.hashCode() : 0;
            result = 31 * result + (equipmentBackofficeId != null ? equipmentBackofficeId.hashCode() : 0);
            result = 31 * result + (equipmentName != null ? equipmentName.hashCode() : 0);
            return result;
        }
    }
}
