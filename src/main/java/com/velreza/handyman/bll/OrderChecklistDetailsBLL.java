/*
 * Builds an order's checklist as a grouped list and as a single-item edit form, and carries user
 * edits back into the checklist models and storage. Rows come from one of three sources, chosen by
 * the timerMode and orderSpecificChecklistFile flags: the OrderChecklistAddBLL cache,
 * OSCChecklistPVL, or OrderChecklistDetailsPVL. They become ChecklistModel objects grouped under
 * heading rows, with parents, dependencies, icons and description labels attached. A row click
 * goes through getNextState and updateState, which may refuse a change and instead return a Status
 * that tells the caller what to do next. The form side runs disassemble, then validate on each
 * field change, then assemble, with the item model held under the FORM_ITEM_MODEL control
 * parameter; saveModel then persists it through the same three-way source choice.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;

import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.OSCChecklistPVL;
import com.velreza.handyman.dal.OrderChecklistDataListPVL;
import com.velreza.handyman.dal.OrderChecklistDetailsPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.ChecklistListItemModel;
import com.velreza.handyman.ui.model.ChecklistModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ThumbnailFieldModel;
import com.velreza.handyman.ui.model.form.WebViewFieldModel;
import com.velreza.handyman.ui.validation.BlankNumberValidator;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.ECheckDataTypeUTL;
import com.velreza.handyman.utl.enums.ECheckStateUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.vo.ChecklistCheckMatAndHoursVO;
import com.velreza.handyman.vo.ChecklistItemVO;
import com.velreza.handyman.vo.ChecklistVO;
import com.velreza.handyman.vo.NewChecklistVO;
import com.velreza.handyman.vo.OrderLockVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Its own fields hold only a display string and two PVL helpers. All per-item data lives in the
 * ChecklistModel objects passed in, which the methods change in place, so the list and the form
 * see the same edits.
 */
public class OrderChecklistDetailsBLL extends AFormListBLL {

    /**
     * Text of the extra first option put into required-choice dropdowns. assemble turns it back
     * into an empty state, so it is never saved as an answer.
     */
    private String NONE_VALUE = getString(2131166360);

    /**
     * Result codes carried by UpdateStatus. OK means the requested state was applied to the model.
     * The other values leave the model's state as it was and tell the caller to open an editor or
     * popup, ask the user, or show instructions.
     */
    public enum Status {
        OK,
        OPEN_EDIT_ACTIVITY,
        NO_CHANGE,
        MATERIAL_QUANTITY_REQUIRED,
        TIME_QUANTITY_REQUIRED,
        NEED_CONFIRMATION,
        NO_DESCRIPTION,
        GO_TO_INSTRUCTIONS,
        GO_TO_INSTRUCTION_IMAGE,
        OPEN_LIST_POPUP
    }

    /**
     * Reasons attached to a NEED_CONFIRMATION status. updateState adds NO_MATERIAL when
     * getMateriellCount() is zero and NO_TIME when getTidAnnetCount() is zero; one status may
     * carry both.
     */
    public enum Confirmation {
        NO_MATERIAL,
        NO_TIME
    }

    /**
     * Outcome of a state change, handed back to the caller or stored by validate under the
     * FORM_STATUS control parameter. Besides the status it keeps the affected model and, for a
     * pending confirmation, the field and value to apply once the user agrees.
     */
    public static class UpdateStatus implements Serializable {
        private List<Confirmation> confirmations;
        private Status status;
        private ChecklistModel model;

        /**
         * Stays zero unless the four-argument constructor is used. updateState sets it to the
         * radio group id together with the requested state as a string.
         */
        private int fieldId;
        private Object unconfirmedValue; //New value, which must save if there will be confirmation from user

        public UpdateStatus(Status status, ChecklistModel model) {
            // Both constructors start with an empty list, so getConfirmations never returns null
            // and callers can iterate it without a check.
            confirmations = new ArrayList<>();
            this.status = status;
            this.model = model;
        }
        public UpdateStatus(Status status, ChecklistModel model, int fieldId, Object unconfirmedValue) {
            confirmations = new ArrayList<>();
            this.status = status;
            this.model = model;
            this.fieldId = fieldId;
            this.unconfirmedValue = unconfirmedValue;
        }

        public void addConfirmation(Confirmation confirmation) {
            confirmations.add(confirmation);
        }

        public Status getStatus() {
            return status;
        }

        public ChecklistModel getModel() {
            return model;
        }

        public int getFieldId() {
            return fieldId;
        }

        public Object getUnconfirmedValue() {
            return unconfirmedValue;
        }

        public List<Confirmation> getConfirmations() {
            return confirmations;
        }
    }


    /**
     * Used for detail rows, item saves, single-state updates, instruction pictures and the order's
     * description, material and time counts.
     */
    private OrderChecklistDetailsPVL checklistDetailsPvl;
    /**
     * Used only by isViewMode, to read the checklist header and its customer signature date.
     */
    private OrderChecklistDataListPVL checklistPvl;

    public OrderChecklistDetailsBLL() {
        checklistDetailsPvl = new OrderChecklistDetailsPVL();
        checklistPvl = new OrderChecklistDataListPVL();
    }

    /**
     * Copies one stored checklist row into a ChecklistModel. The stored info text is split by
     * getMeasuringInfo into a measuring value and the free comment. The list blob is turned into
     * ChecklistListItemModel entries, and the sentinel limit -999888 is replaced by null.
     */
    private ChecklistModel initModel(ChecklistVO checklist) {
        ChecklistModel checklistItem = new ChecklistModel();
        checklistItem.setOrderId(checklist.getOrdrenummer());
        checklistItem.setChecklistId(checklist.getIDSluttkontrollreg());
        checklistItem.setItemId(checklist.getId());
        checklistItem.setChecklistItemId(checklist.getChecklistItemId());
        checklistItem.setFrSluttkontrollType(checklist.getFRSluttkontrollType());
        checklistItem.setDataType(checklist.getDatatype());
        checklistItem.setState(checklist.getState());
        checklistItem.setMaaFyllesUt(checklist.isMaaFyllesUt());
        checklistItem.setNivaa(checklist.isNivaa());
        checklistItem.setAktiverGruppeRespons(checklist.getAktiverGruppeRespons());
        checklistItem.setTekst(checklist.getTekst());
        checklistItem.setFyllesUtForst(checklist.getFyllesUtForst());
        checklistItem.setMeasuringValueMandatory(checklist.getMaaleverdiKreves());
        checklistItem.setInfoMandatory(checklist.getTilleggMaaFyllesUt());
        checklistItem.setDependencyID(checklist.getDependencyID());
        checklistItem.setUnit(checklist.getEnhet());
        // The info string may hold a measuring value. If that part cannot be parsed as a number,
        // only a warning is logged and the model keeps no measuring value, while the comment part
        // is still kept.
        ABaseBLL.MeasuringInfo measuringInfo = getMeasuringInfo(checklist.getInfo());
        if(!StringUTL.isBlank(measuringInfo.getMeasuringValue())) {
            try {
                Number measuringValueNumber = NumberUTL.getNumber(measuringInfo.getMeasuringValue());
                checklistItem.setMeasuringValue(measuringValueNumber.doubleValue());
            }catch(Exception e){
                LoggerUTL.w(getClass(), "The measuring value is empty");
            }
        }
        checklistItem.setInfo(measuringInfo.getInfo());
        checklistItem.setListevalgKreves(checklist.isListevalgKreves());
        // A null or empty blob skips this block, so setListValues is never called and the model
        // keeps whatever list it had by default.
        if(checklist.getListe()!=null && checklist.getListe().length != 0){
            List<String> values = BlobParserUTL.parseDataSkipTab(checklist.getListe(),true);
            List<ChecklistListItemModel> valueList = new ArrayList<>();
            if(values.size()>0) {
                for (String value:values){
                    // Each entry is split at its first tab into the two constructor arguments. For
                    // example, "A\tB" gives "A" and "B", while "A" alone gives "A" and "". A tab
                    // at index 0 is not treated as a split point, so the whole entry stays the
                    // first argument.
                    int tabIndex = value.indexOf('\t',0);
                    if(tabIndex>0){
                        valueList.add(new ChecklistListItemModel(value.substring(0,tabIndex),
                                value.substring(tabIndex+1,value.length())));
                    }else{
                        valueList.add(new ChecklistListItemModel(value,""));
                    }
                }
            }
            checklistItem.setListValues(valueList);
        }
        checklistItem.setDatoKlokkeslett(checklist.isDatoKlokkeslett());
        // The stored limit -999888 is replaced by null, so no number is passed to the field's min
        // or max. Any other value, including 0, is kept as it is.
        checklistItem.setMinValue(-999888L == checklist.getNumMin() ? null : checklist.getNumMin());
        checklistItem.setMaxValue(-999888L == checklist.getNumMaks() ? null : checklist.getNumMaks());
        checklistItem.setIntegerValue(checklist.isNumHeltall());
        checklistItem.setCheckMaterial(checklist.isSjekkMateriell());
        checklistItem.setDescriptionRequired(checklist.isBeskrivelseKreves());
        checklistItem.setInstruks(checklist.getInstruks());
        checklistItem.setInstruksBildeSize(checklist.getInstruksBildeSize());
        checklistItem.setInstruksBildeFile(checklist.getInstruksBildeFile());
        checklistItem.setCanBeEmpty(checklist.isCanBeEmpty());
        checklistItem.setCanBeEmpty(checklist.isCanBeEmpty());
        return checklistItem;
    }

    /**
     * Adds a state icon to every item, using getIconResourceId. It also builds a group of extra
     * icons: one when the comment is not blank, and another when getFyllesUtForst() is positive
     * and the state is still null or empty. It then refreshes the description label. The same list
     * instance is changed and returned, so it can be re-run after edits to refresh the icons.
     */
    public ExpandableDataListModel updateChecklistsItems(ExpandableDataListModel dataListModel) {
        ChecklistModel checklistItem;
        List<Icon> statusIcons;
        for (DataModel checklistChild : dataListModel.getItems()) {
            checklistItem = (ChecklistModel) checklistChild.getItemContent();
            checklistChild.addIconToGroup(-1, new Icon(getIconResourceId(checklistItem),
                    R.id.icon));
            statusIcons = new ArrayList<>();
            if (!StringUTL.isBlank(checklistItem.getInfo()))
                statusIcons.add(new Icon(2130837945));
            if (checklistItem.getFyllesUtForst() > 0 &&
                    (checklistItem.getState() == null || "".equals(checklistItem.getState())))
                statusIcons.add(new Icon(2130837632));
            checklistChild.addIconGroup(R.id.additional_icons, statusIcons);
            updateDescription(checklistChild, checklistItem);
        }
        return dataListModel;
    }

    /**
     * An item list is view-only only when the order lock has the customer signature lock set and
     * the checklist already has a customer signature. The signature is read from the cache, from
     * OSC or from the checklist header, depending on the flags. In the OSC branch the signature
     * check alone is returned, without looking at the lock flag.
     */
    public boolean isViewMode(long orderId, long checklistId, boolean timerMode, boolean orderSpecificChecklistFile) {
        OrderLockVO orderLock = _orderLockCacheBLL.getOrderLock(orderId);
        boolean hasSignature;
        if (timerMode) {
            hasSignature = OrderChecklistAddBLL.getChecklistFromCache(checklistId).getSignaturDatoKunde() != null;
        } else {
            if(orderSpecificChecklistFile){
                OSCChecklistPVL.getChecklistVOFromOSC(orderId, checklistId);
                return OSCChecklistPVL.hasSignature(orderId, checklistId);
            }
            else {
                hasSignature = checklistPvl.getChecklist(orderId, checklistId).getSignaturdatoKunde() != null;
            }
        }
        return orderLock.isCustomerSignatureLock() && hasSignature;
    }

    /**
     * Reads the rows from the chosen source and folds them into groups. Heading rows start a new
     * group. Other rows become children of the current group. Each child is linked to its group's
     * model, to the last top-level row as its parent if it is a sub-item, and to the row it
     * depends on. Icons and descriptions are added last.
     */
    public ExpandableDataListModel getChecklistsItems(long orderId, long checklistId, boolean timerMode, boolean orderSpecificChecklistFile) throws HandymanException {
        LoggerUTL.d(getClass(), "Get checklist items: start");
        List<ChecklistVO> checklists;
        if (timerMode) {
            checklists = getChecklistsFromCache(orderId, checklistId);
        } else {
            if(orderSpecificChecklistFile){
                checklists = OSCChecklistPVL.getChecklistVOFromOSC(orderId, checklistId);
            }
            else {
                checklists = checklistDetailsPvl.getChecklistDetails(orderId, checklistId);
            }
        }

        LoggerUTL.d(getClass(), "Get checklist items: end");

        ExpandableDataListModel checklistDataListModel = new ExpandableDataListModel();
        ChecklistModel checklistItem;
        // Rows that come before the first heading fall into this group with id 0. The group is
        // added lazily, only when a non-heading row needs it, and it has no item content, so those
        // rows get a null group.
        DataModel currentGroup = new DataModel(0);
        ChecklistModel lastParentItem = null;

        for (ChecklistVO checklist : checklists) {
            checklistItem = initModel(checklist);

            // Heading rows become group headers only; they are never added as children, so
            // getItems() never returns them.
            if (isGroupTitle(checklist)) {
                currentGroup = new DataModel(checklistItem.getChecklistItemId(), checklistItem.getTekst());
                currentGroup.addLabel(R.id.title, new Label(currentGroup.getItemName()));
                currentGroup.setItemContent(checklistItem);
                checklistDataListModel.addGroup(currentGroup);

            } else {
                // containsGroup stops the default group from being added twice. A heading group
                // was already added when it was created.
                if (!checklistDataListModel.containsGroup(currentGroup.getItemId()))
                    checklistDataListModel.addGroup(currentGroup);

                DataModel checklistChild = new DataModel(checklistItem.getChecklistItemId());
                checklistChild.setItemContent(checklistItem);
                checklistItem.setGroup((ChecklistModel)currentGroup.getItemContent());
                boolean child = false;
                // lastParentItem is not reset when a new heading starts. A sub-item that follows a
                // heading directly is therefore attached to the last top-level row of the previous
                // group, or to null if no top-level row has appeared yet.
                if(!checklistItem.isNivaa())
                    lastParentItem = checklistItem;
                if (checklistItem.isNivaa()) {
                    child = true;
                    checklistItem.setParent(lastParentItem);
                }

                Label childTitle = new Label(checklistItem.getTekst());
                String divider;
                // Sub-items are shown in italics with a three-space divider. Top-level rows get a
                // null divider label.
                if(child) {
                    childTitle.setTypeface(Typeface.ITALIC);
                    divider = "   ";
                }else{
                    divider = null;
                }
                checklistChild.addLabel(R.id.title, childTitle);
                checklistChild.addLabel(R.id.child_divider, new Label(divider));
                updateDescription(checklistChild, checklistItem);
                // Both the additional-icon action and the row action carry the group id and the
                // child id, so the handler can find the row again in this list.
                checklistChild.addAction(R.id.additional_icon, new ActionModel(481,
                        currentGroup.getItemId(),
                        checklistChild.getItemId()));
                checklistChild.setItemAction(new ActionModel(26,
                        currentGroup.getItemId(),
                        checklistChild.getItemId()));
                checklistDataListModel.addItemToGroup(currentGroup.getItemId(), checklistChild);
            }
        }
        // This is where we link the checklist items
        for (DataModel model : checklistDataListModel.getItems()) {
            // Links every row with a non-zero getDependencyID() to the row whose getItemId() (not
            // getChecklistItemId()) equals it. This is a nested scan over all rows; if several
            // rows match, the last one wins, and with no match the dependency model stays unset.
            checklistItem = (ChecklistModel)model.getItemContent();
            if(checklistItem.getDependencyID() != 0){
                for (DataModel model1 : checklistDataListModel.getItems()) {
                    ChecklistModel checklistItemInside = (ChecklistModel) model1.getItemContent();
                    if (checklistItem.getDependencyID() == checklistItemInside.getItemId())
                        checklistItem.setListDependencyModel(checklistItemInside);
                }
            }
        }

        // Icons are computed only now because getIconResourceId checks the parent's state through
        // isSubItemEnabled, and parents are only known after the whole list has been read.
        return updateChecklistsItems(checklistDataListModel);
    }

    /**
     * Builds the list's second line from the stored state. Text and list answers are shown as they
     * are. Numbers are re-parsed as Long or Double, depending on isIntegerValue, and formatted by
     * NumberUTL. Dates are shown in the same format the date editor uses for the item's date or
     * date-time mode. Any other type, or a state that is blank or cannot be parsed, gives a null
     * label.
     */
    private void updateDescription(DataModel checklistChild, ChecklistModel checklistItem) {
        String description;
        switch (checklistItem.getDataType()) {
            case SjekkDataTypeTekst:
            case SjekkDataTypeListe:
                description = StringUTL.isBlank(checklistItem.getState()) ? null :
                        checklistItem.getState();
                break;
            case SjekkDataTypeTall:
                description = null;
                if (!StringUTL.isBlank(checklistItem.getState()))
                    if(checklistItem.isIntegerValue()) {
                        Long value = NumberUTL.getLong(checklistItem.getState());
                        description = (value == null) ? null : NumberUTL.format(value);
                    }else{
                        Double value = NumberUTL.getDouble(checklistItem.getState());
                        description = (value == null) ? null : NumberUTL.format(value);
                    }
                break;
            case SjekkDataTypeDato:
                Date date = DateUTL.getDateTime(checklistItem.getState());
                if(date == null)
                    description = null;
                else {
                    DateTimeMode dateTimeMode = checklistItem.isDatoKlokkeslett() ? DateTimeMode.DATETIME : DateTimeMode.DATE;
                    String format = new EditDateTimeFieldModel(dateTimeMode).getFormat();
                    description = DateUTL.format(format, date);
                }
                break;
            default:
                description = null;
        }
        checklistChild.addLabel(R.id.description, new Label(description));
    }

    /**
     * A user signature is needed only when the settings require signatures, getRettigheter() is
     * non-zero, and the cached checklist has no user signature yet.
     */
    public boolean needUserSignature(long checklistId) {
        boolean usersSignatureRequired = _settingsCacheBLL.getSettings().isSignaturKreves() &&
                _settingsCacheBLL.getSettings().getRettigheter() != 0;
        return usersSignatureRequired && !OrderChecklistAddBLL.hasChecklistUserSignature(checklistId);
    }

    /**
     * Both checks read the checklist held in the OrderChecklistAddBLL cache, so this only covers
     * checklists that are kept there.
     */
    public boolean needCustomerSignature(long checklistId) {
        boolean customerSignatureRequired = OrderChecklistAddBLL.isChecklistCustomerSignatureRequired(checklistId);
        return customerSignatureRequired && !OrderChecklistAddBLL.hasChecklistCustomerSignature(checklistId);
    }

    /**
     * Builds rows for a checklist that so far exists only in the cache. Template rows for its
     * FrSluttkontrollType are loaded; each gets a 1-based checklistItemId by position and the
     * order and checklist ids of the cached checklist; then the cached answer and comment are
     * merged in per row id. Because positions start at 1, no row ends up with id 0, the id of the
     * default group in getChecklistsItems.
     */
    private List<ChecklistVO> getChecklistsFromCache(long orderId, long checklistId) {
        NewChecklistVO newChecklist = OrderChecklistAddBLL.getChecklistFromCache(checklistId);
        List<ChecklistVO> checklists = checklistDetailsPvl.getChecklistDetails(newChecklist.getFrSluttkontrollType());
        ChecklistItemVO checklistItem;
        int position = 1;
        for (ChecklistVO checklist : checklists) {
            checklist.setChecklistItemId(position++);
            checklistItem = OrderChecklistAddBLL.getChecklistItemFromCache(checklistId, checklist.getId());
            checklist.setOrdrenummer(newChecklist.getOrdreNummer());
            checklist.setIDSluttkontrollreg(newChecklist.getIdSluttkontrollReg());
            checklist.setState(checklistItem.getSpm());
            checklist.setInfo(checklistItem.getKomm());
        }
        return checklists;
    }

    /**
     * Check if the item is editable for input or it's locked
     * @param checklistItem Checklist Item
     * @return true-if it's editable false otherwise
     */
    public boolean isItemEditable(ChecklistModel checklistItem) {
        // Uses the same test as isSubItemEnabled. A sub-item is locked only when its parent has a
        // non-zero getAktiverGruppeRespons() that differs from the code of the parent's current
        // state. For example, with a gate of 2, a parent state with code 2 unlocks its sub-items,
        // and code 1 locks them.
        return !checklistItem.isNivaa() ||
                checklistItem.getParent() == null ||
                checklistItem.getParent().getAktiverGruppeRespons() == 0 ||
                checklistItem.getParent().getAktiverGruppeRespons() == ECheckStateUTL.getCodeFromString(
                        checklistItem.getParent().getState()).getCode();
    }

    /**
     * Create checklist item value object
     * @param checklistItemModel Checklist Model
     * @return The checklist value object
     */
    private ChecklistItemVO getChecklistItem(ChecklistModel checklistItemModel) {
        // Pos is filled from getItemId(), the stored row id, not from the 1-based list position.
        // The measuring value and the comment are joined by MeasuringInfo into the single Komm
        // text, the form that initModel later splits again.
        ChecklistItemVO checklistItem = new ChecklistItemVO();
        checklistItem.setOrdrenummer(checklistItemModel.getOrderId());
        checklistItem.setIdSluttkontrollreg(checklistItemModel.getChecklistId());
        checklistItem.setPos(checklistItemModel.getItemId());
        checklistItem.setSpm(checklistItemModel.getState());
        // Up to four decimals, with no trailing zeros. For example, 3.14159 becomes "3.1416" and
        // 2.0 becomes "2"; a null value is passed on as null.
        NumberFormat formatter = new DecimalFormat("#.####");
        String measuringValueText = checklistItemModel.getMeasuringValue()!=null ? formatter.format(checklistItemModel.getMeasuringValue()): null;
        checklistItem.setKomm(new ABaseBLL.MeasuringInfo(measuringValueText, checklistItemModel.getInfo()).toString());
        return checklistItem;
    }

    /**
     * User changed the checklist item state (by clicking on it)
     * @param checklistItem The item which state is changed
     */
    public UpdateStatus getNextState(ChecklistModel checklistItem) {
        // Handles a tap on a row. A missing mandatory comment or measuring value always sends the
        // user to the editor first. Text, number and date items open the editor, list items open
        // the popup, and headings do nothing. Rating items cycle to their next state through
        // updateState, which may still block the change.
        UpdateStatus status;
        if((checklistItem.isInfoMandatory() && StringUTL.isBlank(checklistItem.getInfo()))||
            (checklistItem.isMeasuringValueMandatory() && checklistItem.getMeasuringValue() == null)) {
            status = new UpdateStatus(Status.OPEN_EDIT_ACTIVITY, checklistItem);
            return status;
        }
        switch (checklistItem.getDataType()) {
            case SjekkDataTypeTekst:
            case SjekkDataTypeTall:
            case SjekkDataTypeDato:
                status = new UpdateStatus(Status.OPEN_EDIT_ACTIVITY, checklistItem);
                return status;
            case SjekkDataTypeListe:
                status = new UpdateStatus(Status.OPEN_LIST_POPUP, checklistItem);
                return status;
            case SjekkDataTypeOverskrift:
                status = new UpdateStatus(Status.NO_CHANGE, checklistItem);
                return status;
            default:
                break;
        }
        // The cycle for a rating item. From State0 it goes to State2 for Utfort and to State1 for
        // the other types. State1 goes to State2. State2 goes back to State0 when getMaaFyllesUt()
        // is true, otherwise to State3. State3 goes to State0. So an optional JaNei item goes
        // 0→1→2→3→0, and a mandatory Utfort item goes 0→2→0.
        ECheckStateUTL currentStateEnum = ECheckStateUTL.getCodeFromString(checklistItem.getState());
        ECheckStateUTL newStateEnum = null;
        switch (currentStateEnum) {
            case ChecklistItemState0:
                if (checklistItem.getDataType() == ECheckDataTypeUTL.SjekkDataTypeUtfort)
                    newStateEnum = ECheckStateUTL.ChecklistItemState2;
                else
                    newStateEnum = ECheckStateUTL.ChecklistItemState1;
                break;
            case ChecklistItemState1:
                newStateEnum = ECheckStateUTL.ChecklistItemState2;
                break;
            case ChecklistItemState2:
                if (checklistItem.isMaaFyllesUt())
                    newStateEnum = ECheckStateUTL.ChecklistItemState0;
                else
                    newStateEnum = ECheckStateUTL.ChecklistItemState3;
                break;
            case ChecklistItemState3:
                newStateEnum = ECheckStateUTL.ChecklistItemState0;
                break;
            // Any other state value returned by getCodeFromString is left alone and reported as
            // NO_CHANGE.
            default:
                status = new UpdateStatus(Status.NO_CHANGE, checklistItem);
                return status;
        }

        // The cycle's result goes through the same description and material checks as a choice
        // made in the form, so a tap cannot bypass them.
        status = updateState(checklistItem, newStateEnum.getLongCode());

        return status;
    }

    /**
     * True for top-level rows, for sub-items without a parent, and for sub-items whose parent has
     * no gate (getAktiverGruppeRespons() == 0) or whose parent's state code equals the gate.
     */
    private boolean isSubItemEnabled(ChecklistModel checklist){
        return !checklist.isNivaa() ||
                checklist.getParent() == null ||
                checklist.getParent().getAktiverGruppeRespons() == 0 ||
                checklist.getParent().getAktiverGruppeRespons() == ECheckStateUTL.getCodeFromString(
                        checklist.getParent().getState()).getCode();

    }

    /**
     * Returns the status icon for the checklist item
     * @param checklist Checklist Model
     * @return the icon Id
     */
    private int getIconResourceId(ChecklistModel checklist) {
        // The branches are checked in order and the first match sets the icon. A disabled sub-item
        // skips all of them and keeps the starting icon, which is the same one the "Not OK" branch
        // uses. Text, list, number and date items get the "value entered" icon whenever their
        // state is not blank; otherwise they fall to the "not completed" branch if optional, or to
        // the final else if mandatory.
        int resId = 2130837742;
        ECheckStateUTL currentStateEnum = ECheckStateUTL.getCodeFromString(checklist.getState());
        if (isSubItemEnabled(checklist)) {
            //Item can be empty and no value is selected
            if(currentStateEnum == ECheckStateUTL.ChecklistItemState0 && checklist.isCanBeEmpty()){
                resId = 2130837740;
            //OK
            }else if (currentStateEnum == ECheckStateUTL.ChecklistItemState1 && (
                    checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeUtfort
                 || checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeJaNei
                 || checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeOKAvvik)) {
                resId = 2130837738;
            //Done
            }else if (currentStateEnum == ECheckStateUTL.ChecklistItemState2 &&
                    checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeUtfort) {
                resId = 2130837738;
            //Value entered
            }else if (!StringUTL.isBlank(checklist.getState()) &&
                    (checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeListe ||
                            checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTall ||
                            checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeDato ||
                            checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTekst)) {
                resId = 2130837738;
            //Not completed
            }else if (!checklist.isMaaFyllesUt() &&
                    (checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeListe ||
                            checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTall ||
                            checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeDato ||
                            checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTekst)) {
                resId = 2130837739;
            //Not OK
            }else if (currentStateEnum == ECheckStateUTL.ChecklistItemState3 &&
                    (checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeUtfort ||
                     checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeJaNei ||
                     checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeOKAvvik)) {
                resId = 2130837742;
            //Discrepancy
            }else if(currentStateEnum == ECheckStateUTL.ChecklistItemState2 &&
                    (checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeJaNei ||
                     checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeOKAvvik)) {
                resId = 2130837739;
            }else{
                resId = 2130837741;
            }
        }
        return resId;
    }

    /**
     * The itemModel argument is not used. Whatever the item type, the answer is always State0.
     */
    private long getAllowedRadioButtonId(ChecklistModel itemModel) {
        //If radiobutton id won't fulfill all conditions, then the default value is set to this one.
        return ECheckStateUTL.ChecklistItemState0.getLongCode();
    }

    /**
     * The state that counts as a positive answer. For Utfort it is State2, for JaNei and OKAvvik
     * it is State1, and for any other type it is State2. validate uses it both to select the
     * answer automatically and to detect an OK selection on an invalid form.
     */
    private long getOkStateId(ChecklistModel itemModel) {
        switch (itemModel.getDataType()) {
            case SjekkDataTypeUtfort:
                return ECheckStateUTL.ChecklistItemState2.getLongCode();
            case SjekkDataTypeJaNei:
                return ECheckStateUTL.ChecklistItemState1.getLongCode();
            case SjekkDataTypeOKAvvik:
                return ECheckStateUTL.ChecklistItemState1.getLongCode();
            default:
                return ECheckStateUTL.ChecklistItemState2.getLongCode();

        }
    }

    /**
     * Every type maps to State0. validate only picks an answer automatically while the radio group
     * still shows this id.
     */
    private long getNotDoneStateId(ChecklistModel itemModel) {
        switch (itemModel.getDataType()) {
            case SjekkDataTypeUtfort:
                return ECheckStateUTL.ChecklistItemState0.getLongCode();
            case SjekkDataTypeJaNei:
                return ECheckStateUTL.ChecklistItemState0.getLongCode();
            case SjekkDataTypeOKAvvik:
                return ECheckStateUTL.ChecklistItemState0.getLongCode();
            default:
                return ECheckStateUTL.ChecklistItemState0.getLongCode();

        }
    }

    /**
     * Check if current item value can be saved and the next one can be opened
     * @param screenModel Screen model
     * @param controlModel Control model
     * @return Is item can be changed
     */
    public boolean canItemBeChanged(FormScreenModel screenModel, FormControlModel controlModel) {
        // Returns true when no item model is set on the control. Otherwise it returns false if a
        // mandatory measuring value is missing from the measuring field, or a mandatory comment is
        // blank in the info field. Either field may be absent from the screen, and then it counts
        // as empty.
        boolean isItemCanBeChanged = true;
        ChecklistModel itemModel = (ChecklistModel) controlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");
        if(itemModel == null)
            return isItemCanBeChanged;

        EditNumberFieldModel measuringModel = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.checklist_measuring_value);
        EditStringFieldModel infoModel = (EditStringFieldModel)screenModel.getFieldFromId(R.id.checklist_info);

        Double value = (measuringModel != null && measuringModel.getValue() != null) ? measuringModel.getValue().doubleValue() : null;

        String info = infoModel != null ? infoModel.getValue(): null;

        if(itemModel.isMeasuringValueMandatory() && value == null ||
           (itemModel.isInfoMandatory() && StringUTL.isBlank(info))) {
                isItemCanBeChanged = false;
        }
        return isItemCanBeChanged;
    }

    /**
     * Builds the radio options for rating types; any other type gets an empty list. The positive
     * option (State2 for Utfort, State1 for JaNei and OKAvvik) is disabled while a mandatory
     * measuring value or comment is missing. The State3 option is offered only when the item is
     * not mandatory. For example, a mandatory OKAvvik item with a blank mandatory comment gets
     * State0, State1 (disabled) and State2.
     */
    private List<Option> getRadioButtonGroup(ChecklistModel itemModel, Double measuringValue, String info) {
        boolean measuringValueFilled = true;

        if(itemModel.isMeasuringValueMandatory() && measuringValue == null){
            measuringValueFilled = false;
        }

        if(itemModel.isInfoMandatory() && StringUTL.isBlank(info)){
            measuringValueFilled = false;
        }

        List<Option> options = new ArrayList<>();
        switch (itemModel.getDataType()) {
            case SjekkDataTypeUtfort:
                options.add(new Option(ECheckStateUTL.ChecklistItemState0.getLongCode(), getString(2131165720)));
                Option optionDone = new Option(ECheckStateUTL.ChecklistItemState2.getLongCode(), getString(2131165719));
                optionDone.setEnabled(measuringValueFilled);
                options.add(optionDone);
                if (!itemModel.isMaaFyllesUt())
                    options.add(new Option(ECheckStateUTL.ChecklistItemState3.getLongCode(), getString(2131165218)));
                break;
            case SjekkDataTypeJaNei:
                options.add(new Option(ECheckStateUTL.ChecklistItemState0.getLongCode(), getString(2131165720)));
                Option optionYes = new Option(ECheckStateUTL.ChecklistItemState1.getLongCode(), getString(2131165330));
                optionYes.setEnabled(measuringValueFilled);
                options.add(optionYes);
                options.add(new Option(ECheckStateUTL.ChecklistItemState2.getLongCode(), getString(2131165331)));
                if (!itemModel.isMaaFyllesUt())
                    options.add(new Option(ECheckStateUTL.ChecklistItemState3.getLongCode(), getString(2131165218)));
                break;
            case SjekkDataTypeOKAvvik:
                options.add(new Option(ECheckStateUTL.ChecklistItemState0.getLongCode(), getString(2131165720)));
                Option ok = new Option(ECheckStateUTL.ChecklistItemState1.getLongCode(), getString(2131165225));
                ok.setEnabled(measuringValueFilled);
                options.add(ok);
                Option deviation = new Option(ECheckStateUTL.ChecklistItemState2.getLongCode(), getString(2131165412));
                options.add(deviation);
                if (!itemModel.isMaaFyllesUt())
                    options.add(new Option(ECheckStateUTL.ChecklistItemState3.getLongCode(), getString(2131165218)));
                break;
            default:
                break;
        }
        return options;
    }

    /**
     * Handles only the radio group id; for any other field the model comes back unchanged. The raw
     * value is stored as text first, and then the radio selection is set from the model's state
     * code as read by getCodeFromString. The screen model may be null, and then only the item
     * model is updated.
     */
    public ChecklistModel setValueToModel(FormScreenModel screenModel, ChecklistModel model, int fieldResId, Object value) {
        switch (fieldResId) {
            case R.id.checklist_radio_group:
                model.setState(value.toString());
                if (screenModel != null) {
                    long selectedId = ECheckStateUTL.getCodeFromString(model.getState()).getLongCode();
                    RadioGroupFieldModel stateModel = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.checklist_radio_group);
                    stateModel.setValueById(selectedId);
                }
                break;
        }
        return model;
    }

    /**
     * Checklist item allows empty value when value doesn't exist. If the value is invalid, this cleans all invalid data
     * @param screenModel Screen model
     * @param controlModel Control model
     */
    public void removeInvalidChecklistItemDetails(FormScreenModel screenModel, FormControlModel controlModel) {
        // Measuring value and comment are cleared only when their own field is invalid. The main
        // answer field (text, list, number or date) is cleared when it is invalid itself or when
        // isFormValid fails for the whole screen. For example, a blank mandatory comment can make
        // the form invalid and so clear a text answer that was valid on its own.
        ChecklistModel checklist = (ChecklistModel) controlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");
        boolean isFormValid = isFormValid(screenModel);
        for(Map.Entry<Integer,AFieldModel> fieldEntry:screenModel.getFieldModels().entrySet()) {
            if(!fieldEntry.getValue().isValid()){
                switch (fieldEntry.getKey()){
                    case R.id.checklist_measuring_value:
                        checklist.setMeasuringValue(null);
                        break;
                    case R.id.checklist_info:
                        checklist.setInfo("");
                        break;
                }
            }
            if(!fieldEntry.getValue().isValid() || !isFormValid){
                switch (fieldEntry.getKey()){
                    case R.id.checklist_text:
                    case R.id.checklist_list:
                    case R.id.checklist_number:
                    case R.id.checklist_date:
                        checklist.setState("");
                        break;
                }
            }
        }
    }

    /**
     * Applies a new state unless a gate blocks it. The gates apply only when the target is State2
     * and the type is Utfort, JaNei or OKAvvik. First, if a description is required, the order
     * needs at least one description. Then, if material checking is on, zero-quantity material
     * lines block the change before zero-quantity time lines do, and an order with no material or
     * no time lines needs confirmation. Any blocking status leaves the model's state unchanged.
     */
    public UpdateStatus updateState(ChecklistModel itemModel, Long state) {
        UpdateStatus status;
        //Check description
        if (itemModel.isDescriptionRequired() &&
                state == ECheckStateUTL.ChecklistItemState2.getLongCode() &&
                (ECheckDataTypeUTL.SjekkDataTypeUtfort.equals(itemModel.getDataType()) ||
                        ECheckDataTypeUTL.SjekkDataTypeJaNei.equals(itemModel.getDataType()) ||
                        ECheckDataTypeUTL.SjekkDataTypeOKAvvik.equals(itemModel.getDataType())) &&
                checklistDetailsPvl.getDescriptionCount(itemModel.getOrderId()) == 0) {
            return new UpdateStatus(Status.NO_DESCRIPTION, itemModel);
        }

        //Check material
        if (itemModel.isCheckMaterial() &&
                state == ECheckStateUTL.ChecklistItemState2.getLongCode() &&
                (ECheckDataTypeUTL.SjekkDataTypeUtfort.equals(itemModel.getDataType()) ||
                        ECheckDataTypeUTL.SjekkDataTypeJaNei.equals(itemModel.getDataType()) ||
                        ECheckDataTypeUTL.SjekkDataTypeOKAvvik.equals(itemModel.getDataType()))) {
            ChecklistCheckMatAndHoursVO materialsCheck = checklistDetailsPvl.getChecklistCheckMatAndHours(itemModel.getOrderId());
            if (materialsCheck.getMateriellCountZero() > 0)
                return new UpdateStatus(Status.MATERIAL_QUANTITY_REQUIRED, itemModel);
            if (materialsCheck.getTidAnnetCountZero() > 0)
                return new UpdateStatus(Status.TIME_QUANTITY_REQUIRED, itemModel);
            if (materialsCheck.getMateriellCount() == 0 ||
                    materialsCheck.getTidAnnetCount() == 0) {
                // The requested state is kept as text in the status, with the radio group as its
                // field, so the caller can apply it once the user confirms. The confirmation list
                // can hold one or both reasons.
                status = new UpdateStatus(Status.NEED_CONFIRMATION, itemModel, R.id.checklist_radio_group, state.toString());
                if (materialsCheck.getMateriellCount() == 0) {
                    status.addConfirmation(Confirmation.NO_MATERIAL);
                }
                if (materialsCheck.getTidAnnetCount() == 0) {
                    status.addConfirmation(Confirmation.NO_TIME);
                }
                return status;
            }
        }

        // A state of 0 is stored as the empty string and any other value as its decimal text. An
        // unanswered item therefore has the same blank state as one that was never touched.
        itemModel.setState(state != 0 ? state.toString() : "");
        status = new UpdateStatus(Status.OK, itemModel);

        return status;
    }

    /**
     * Saves model to database or to the cache (if it's a new checklist)
     * @param itemModel Item model to save
     */
    public void saveModel(ChecklistModel itemModel, boolean timerMode, boolean orderSpecificChecklistFile) {
        // In timer mode the item goes only into the OrderChecklistAddBLL cache. Both database
        // branches write the item, through OSC or through the details PVL, and then call
        // ABaseDAL.endreTilstand for the order; the cache branch does not. The cache and PVL
        // branches use getChecklistItem and the settings' IdAns, while the OSC branch passes the
        // model itself.
        if(timerMode) {
            OrderChecklistAddBLL.updateChecklistItem(getChecklistItem(itemModel), _settingsCacheBLL.getSettings().getIdAns());
        }else{
            if (orderSpecificChecklistFile){
                OSCChecklistPVL.updateOSCModel(itemModel);
                ABaseDAL.endreTilstand(itemModel.getOrderId(), -1, 0);
            }else{
                checklistDetailsPvl.updateChecklistItem(getChecklistItem(itemModel), _settingsCacheBLL.getSettings().getIdAns());
                ABaseDAL.endreTilstand(itemModel.getOrderId(), -1, 0);
            }
        }
    }

    /**
     * Heading rows are the Overskrift data type; getChecklistsItems turns them into group headers
     * instead of children.
     */
    private boolean isGroupTitle(ChecklistVO checklist) {
        return ECheckDataTypeUTL.SjekkDataTypeOverskrift.equals(checklist.getDatatype());
    }

    /**
     * Check if all items are filled (based on modified models)
     * @param dataListModel Data list to check
     * @return All items filled or not
     */
    public boolean areAllItemsFilled(ExpandableDataListModel dataListModel) {
        // A null list gives false, while a list with no items gives true. The scan stops at the
        // first item that isItemFilled rejects.
        boolean allItemsFilled = false;
        if(dataListModel != null) {
            ChecklistModel checklistItem;
            allItemsFilled = true;
            for (DataModel item : dataListModel.getItems()) {
                checklistItem = (ChecklistModel) item.getItemContent();
                if(!isItemFilled(checklistItem)){
                    allItemsFilled = false;
                    break;
                }
            }
        }
        return allItemsFilled;
    }

    /**
     * Depending on if value is selected in one item the values of the other items are cleaned
     * @param dataListModel Checklist Items
     * @param itemChanged Item that was changed
     */
    public void updateDependentModels(ExpandableDataListModel dataListModel, ChecklistModel itemChanged, boolean orderSpecificChecklistFile) {
        // Only items whose getDependencyID() equals the changed item's getItemId() are checked. If
        // a dependent item's current answer matches a list value case-insensitively, and that
        // value has a dependency value that no longer equals the changed item's state, the answer
        // is cleared and written straight to OSC or the details PVL. For example, answer "Pipe"
        // with dependency "Water" is cleared once the changed item's state becomes "Gas".
        ChecklistModel checklistItem;
        for (DataModel checklistChild : dataListModel.getItems()) {
            checklistItem = (ChecklistModel)checklistChild.getItemContent();

            //Only items depending on the changed item are affected
            if(itemChanged.getItemId() != checklistItem.getDependencyID()){
                continue;
            }
            for (ChecklistListItemModel value:checklistItem.getListValues()){
                // Clear the selected value if its dependency value no longer matches the state of the changed item
                if(checklistItem.getState() != null &&
                        checklistItem.getState().equalsIgnoreCase(value.getValue())&&
                        !StringUTL.isBlank(value.getDependencyValue())&&
                        !(itemChanged.getState().equalsIgnoreCase(value.getDependencyValue()))) {
                    checklistItem.setState("");
                    if(orderSpecificChecklistFile){//Order specific checklists are updated through OSCChecklistPVL
                        OSCChecklistPVL.updateOSCModel(checklistItem);
                    }else {
                        checklistDetailsPvl.updateChecklistItemState(checklistItem.getChecklistId(),
                                checklistItem.getOrderId(),
                                checklistItem.getItemId(), "");
                    }
                }
            }
        }
    }
    /**
     * Updates the states of the subitems of the changed item
     * @param dataListModel Checklist Items
     * @param itemChanged Item that was changed
     */
    public void updateSubitems(ExpandableDataListModel dataListModel, ChecklistModel itemChanged, boolean orderSpecificChecklistFile) {
        // Updates the sub-items whose parent has the same getChecklistItemId() as the changed
        // item. If the parent has a gate that its state does not meet, rating sub-items are set to
        // "3" and the others to empty. If the gate is met, sub-items showing State3 are reset to
        // empty. With no gate, nothing changes. A sub-item is written only when its new state
        // differs case-insensitively from the old one.
        boolean subitemActivated;
        String newState;
        for (DataModel checklistChild : dataListModel.getItems()) {
            ChecklistModel checklistItem = (ChecklistModel)checklistChild.getItemContent();
            if(checklistItem.getParent() == null){
                continue;
            }
            if (itemChanged.getChecklistItemId() == checklistItem.getParent().getChecklistItemId()) {
                // A null state is treated as "". Because "" never equals null in the comparison
                // below, a sub-item whose state was null is still set to "" and written to
                // storage.
                newState = checklistItem.getState() == null ? "" : checklistItem.getState();
                subitemActivated = itemChanged.getAktiverGruppeRespons() != 0 &&
                        itemChanged.getAktiverGruppeRespons() == ECheckStateUTL.getCodeFromString(itemChanged.getState()).getCode();

                if (!subitemActivated && itemChanged.getAktiverGruppeRespons() != 0) {
                    if(checklistItem.getDataType() == ECheckDataTypeUTL.SjekkDataTypeUtfort ||
                            checklistItem.getDataType() == ECheckDataTypeUTL.SjekkDataTypeJaNei ||
                            checklistItem.getDataType() == ECheckDataTypeUTL.SjekkDataTypeOKAvvik){
                        newState = "3";
                    }else{
                        newState = "";
                    }
                } else if(subitemActivated &&
                        ECheckStateUTL.getCodeFromString(checklistItem.getState()) == ECheckStateUTL.ChecklistItemState3){ //if subitem has been activated, but Bad is selected, Reset it back to being empty.
                    newState = "";
                }
                if (!newState.equalsIgnoreCase(checklistItem.getState())){
                    checklistItem.setState(newState);
                    if(orderSpecificChecklistFile) {//Order specific checklists are updated through OSCChecklistPVL
                        OSCChecklistPVL.updateOSCModel(checklistItem);
                    }else {
                        checklistDetailsPvl.updateChecklistItemState(checklistItem.getChecklistId(),
                                checklistItem.getOrderId(),
                                checklistItem.getItemId(), newState);
                    }
                }
            }
        }
    }

    /**
     * Obtain the next item from the list
     * @return Next item or null if there is no more items
     */
    public DataModel getNextItem(List<DataModel> checklistModels, int currentItemPosition, boolean viewMode) {
        // Searches forward from the item after the current one to the end, then wraps around from
        // the start up to the item before it. The current item itself is never returned. In view
        // mode the next row is taken as it is; otherwise isNextItem skips headings, locked
        // sub-items and rows that are already answered. For example, with five rows and the
        // current one at index 3, rows 4, 0, 1 and 2 are checked in that order. Null means no row
        // qualifies.
        ChecklistModel nextChecklist;
        DataModel dataModel;
        for(int i = (currentItemPosition + 1); i < checklistModels.size(); i++){
            dataModel = checklistModels.get(i);
            nextChecklist = (ChecklistModel)dataModel.getItemContent();
            if(viewMode || isNextItem(nextChecklist, false)){
                return dataModel;
            }
        }
        for(int i = 0; i < currentItemPosition; i++){
            dataModel = checklistModels.get(i);
            nextChecklist = (ChecklistModel)dataModel.getItemContent();
            if(viewMode || isNextItem(nextChecklist, false)){
                return dataModel;
            }
        }
        return null;
    }

    /**
     * Obtain the previous item from the list
     * @return Previous item or null if there is no more items
     */
    public DataModel getPreviousItem(List<DataModel> checklistModels, int currentItemPosition){
        // Searches backward only, without wrapping, and ignores view mode. Answered rows are not
        // skipped here, so stepping back lands on the nearest enabled row that is not a heading.
        ChecklistModel previousChecklist;
        DataModel dataModel;
        for(int i = (currentItemPosition - 1); i >= 0; i--){
            dataModel = checklistModels.get(i);
            previousChecklist = (ChecklistModel) dataModel.getItemContent();
            if(isNextItem(previousChecklist, true))
                return dataModel;
        }
        return null;
    }

    /**
     * The last condition skips a row only when it is filled and either has a state or is
     * mandatory. An optional row left blank counts as filled, but it still stops forward
     * navigation, so the user gets a chance to answer it.
     */
    private boolean isNextItem(ChecklistModel item, boolean previous) {
        boolean retValue = true;
        if(ECheckDataTypeUTL.SjekkDataTypeOverskrift.equals(item.getDataType()))
            retValue = false;
        else if(!isSubItemEnabled(item))
            retValue = false;
        else if(!previous && isItemFilled(item) && (!StringUTL.isBlank(item.getState()) || item.isMaaFyllesUt()))
            retValue = false;
        return retValue;
    }

    /**
     * Locked sub-items and headings count as filled. Rating items count as filled when their state
     * is State1, State2 or State3, or when they may stay empty. Every other type fails only when
     * its state is blank and the item is mandatory.
     */
    private boolean isItemFilled(ChecklistModel checklistItem) {
        boolean retValue = true;
        if (checklistItem.isNivaa() && !isSubItemEnabled(checklistItem)){
            //do nothing
        } else {
            switch (checklistItem.getDataType()) {
                case SjekkDataTypeOverskrift:
                    break;
                case SjekkDataTypeUtfort:
                case SjekkDataTypeJaNei: //fallthrough
                case SjekkDataTypeOKAvvik:
                    ECheckStateUTL currentStateEnum = ECheckStateUTL.getCodeFromString(checklistItem.getState());
                    //The item is rated or can be empty
                    if (currentStateEnum == ECheckStateUTL.ChecklistItemState1||
                            currentStateEnum == ECheckStateUTL.ChecklistItemState2||
                            currentStateEnum == ECheckStateUTL.ChecklistItemState3||
                            checklistItem.isCanBeEmpty()){
                        break;
                    }else {
                        retValue = false;
                        break;
                    }
                //a mandatory value that is blank is not filled
                default:
                    if (StringUTL.isBlank(checklistItem.getState()) && checklistItem.isMaaFyllesUt())
                        retValue = false;
                    break;
            }
        }
        return retValue;
    }

    /**
     * The VO argument is not used by disassemble, so null is passed and the form is built from the
     * FORM_ITEM_MODEL parameter alone.
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        return disassemble(null, controlModel);
    }

    /**
     * In view mode the fields are left alone. assemble only writes into the ChecklistModel;
     * storing it is done separately through saveModel.
     */
    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        if(!isViewMode(controlModel)) {
            assemble(screenModel, controlModel);
        }
    }

    /**
     * Runs after each field change; changedId 0 is the first, initial call. It keeps the radio
     * choice in line with the mandatory comment and measuring value, and passes any blocked change
     * or navigation request back through an UpdateStatus under FORM_STATUS. It returns true
     * whatever the outcome.
     */
    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel)
            throws HandymanException {
        ChecklistModel checklist = (ChecklistModel) controlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");
        UpdateStatus updateStatus = new UpdateStatus(Status.OK, checklist);
        boolean validForm = isFormValid(screenModel);
        RadioGroupFieldModel radioGroup = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.checklist_radio_group);
        //Load the instruction picture on the initial validation
        if (screenModel.getLayoutId() == 2130903113 && changedId == 0 &&
                checklistItemHasInstructionPicture(checklist)) {
            ThumbnailFieldModel thumbnailModel = (ThumbnailFieldModel) screenModel.getFieldFromId(R.id.checklist_instruction_image);
            byte[] instructionPicture = OrderChecklistDetailsPVL.addInstructionPicture(
                                checklist.getInstruksBildeFile(), checklist.getItemId(), checklist.getFrSluttkontrollType());
            thumbnailModel.setValue(new ThumbnailFieldModel.PictureModel(instructionPicture));
            thumbnailModel.setDirty(true);
        }
        switch (changedId.intValue()) {
            case R.id.checklist_radio_group:
                Long state = radioGroup.getValue().getId();
                updateStatus = updateState(checklist, state);

                // updateState does not touch the model when it blocks a change, so the radio
                // button is moved back to the answer the model still holds.
                if (!Status.OK.equals(updateStatus.getStatus())) {
                    long selectedId = ECheckStateUTL.getCodeFromString(checklist.getState()).getLongCode();
                    radioGroup.setValueById(selectedId);
                }
                break;

            case R.id.checklist_info:
            case R.id.checklist_measuring_value:
                // The answer is selected automatically only while the radio group still shows the
                // not-done state and the form is valid. Filling a mandatory comment or a mandatory
                // measuring value then tries the positive state. If updateState allows it, that
                // state is shown and stored; if a gate blocks it, the radio group is left
                // unchanged.
                if (radioGroup != null && validForm &&
                        (radioGroup.getValue().getId() == getNotDoneStateId(checklist))) {
                    boolean needsStateUpdate = false;
                    if (changedId == R.id.checklist_info) {
                        EditStringFieldModel info = (EditStringFieldModel) screenModel.getFieldFromId(R.id.checklist_info);
                        needsStateUpdate = !StringUTL.isBlank(info.getValue()) && checklist.isInfoMandatory();
                    } else if (changedId == R.id.checklist_measuring_value) {
                        EditNumberFieldModel measuringValueModel = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.checklist_measuring_value);
                        needsStateUpdate = measuringValueModel != null && measuringValueModel.getValue() != null
                                && checklist.isMeasuringValueMandatory();
                    }
                    if (needsStateUpdate) {
                        UpdateStatus updateStatusLocal = updateState(checklist, getOkStateId(checklist));
                        if (Status.OK.equals(updateStatusLocal.getStatus())) {
                            radioGroup.setValueById(getOkStateId(checklist));
                            checklist.setState(radioGroup.getValue().getId() + "");
                        }
                    }
                }
                break;
            case R.id.checklist_information_button:
                // Only a button in NORMAL mode asks to open the instruction picture.
                if(((ButtonFieldModel)screenModel.getFieldFromId(R.id.checklist_information_button)).getMode() ==
                        ButtonFieldModel.Mode.NORMAL)
                    updateStatus = new UpdateStatus(Status.GO_TO_INSTRUCTION_IMAGE, checklist);
                break;
            case R.id.checklist_instruction_image:
                updateStatus = new UpdateStatus(Status.GO_TO_INSTRUCTION_IMAGE, checklist);
                break;
        }

        // After any change other than a radio click, an OK answer on a now invalid form goes back
        // to the state from getAllowedRadioButtonId. The options are then rebuilt from the current
        // field values, so the positive option is enabled or disabled to match.
        if (R.id.checklist_radio_group != changedId.intValue()) {
            // Reset the OK state of an invalid form and refresh the options
            if (radioGroup != null) {
                if (!validForm && (radioGroup.getValue().getId() == getOkStateId(checklist))){
                    long allowedId = getAllowedRadioButtonId(checklist);
                    radioGroup.setValueById(allowedId);
                    // The id's decimal text is stored directly, without going through updateState.
                    // Neither its gates nor its rule of storing 0 as the empty string apply here.
                    checklist.setState(radioGroup.getValue().getId() + "");
                }
                EditNumberFieldModel measuringModel = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.checklist_measuring_value);
                EditStringFieldModel infoModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.checklist_info);
                // The info field is always present, because disassemble adds it for every item
                // type. The measuring field exists only for mandatory measuring values, hence the
                // null check on it.
                radioGroup.setOptions(
                        getRadioButtonGroup(checklist,
                                measuringModel != null && measuringModel.getValue() != null ?
                                        measuringModel.getValue().doubleValue() : null, infoModel.getValue()));
            }
        }

        controlModel.addParameter("com.velreza.handyman.FORM_STATUS", updateStatus);
        return true;
    }

    /**
     * Copies the fields back into the ChecklistModel according to its data type and returns null.
     * Rating answers go through updateState, whose status is ignored here, so a blocked choice
     * leaves the old state in the model. The comment is always copied, and the measuring value
     * only for rating items that require it.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        ChecklistModel checklist = (ChecklistModel)controlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");

        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeUtfort ||
                checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeJaNei ||
                checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeOKAvvik) {
            RadioGroupFieldModel stateModel = (RadioGroupFieldModel) model.getFieldFromId(R.id.checklist_radio_group);
            updateState(checklist, stateModel.getValue().getId());
        }

        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTekst){
            EditStringFieldModel textModel = (EditStringFieldModel)model.getFieldFromId(R.id.checklist_text);
            checklist.setState(textModel.getValue());
        }

        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeListe){
            ComboBoxFieldModel listModel = (ComboBoxFieldModel)model.getFieldFromId(R.id.checklist_list);
            // The placeholder option exists only for required-choice lists, which are not manually
            // editable, so only there is it turned back into an empty state. In an editable list
            // the typed text is stored as it is.
            if(!listModel.isManuallyEditable()){
                if(NONE_VALUE.equals(listModel.getValue())){
                    checklist.setState("");
                }else {
                    checklist.setState(listModel.getValue());
                }
            }else{
                checklist.setState(listModel.getValue());
            }
        }

        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTall){
            EditNumberFieldModel numberModel = (EditNumberFieldModel)model.getFieldFromId(R.id.checklist_number);
            Number number = numberModel.getValue();
            // A cleared number field becomes the empty state instead of "null". Dates are stored
            // in the database checklist format, which updateDescription and disassemble read back
            // through DateUTL.getDateTime.
            checklist.setState(number == null ? "" : number.toString());
        }

        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeDato){
            EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel) model.getFieldFromId(R.id.checklist_date);
            Date date = dateModel.getValue();
            checklist.setState(date == null ? "" : DateUTL.getDbChecklistDateTimeString(date));
        }

        if (checklist.isMeasuringValueMandatory() &&
                (ECheckDataTypeUTL.SjekkDataTypeUtfort.equals(checklist.getDataType()) ||
                        ECheckDataTypeUTL.SjekkDataTypeJaNei.equals(checklist.getDataType()) ||
                        ECheckDataTypeUTL.SjekkDataTypeOKAvvik.equals(checklist.getDataType()))) {
            EditNumberFieldModel measuringModel = (EditNumberFieldModel) model.getFieldFromId(R.id.checklist_measuring_value);
            Number number = measuringModel.getValue();
            checklist.setMeasuringValue(number == null ? null : number.doubleValue());
        }

        EditStringFieldModel infoModel = (EditStringFieldModel) model.getFieldFromId(R.id.checklist_info);
        checklist.setInfo(infoModel.getValue());

        return null;
    }

    /**
     * Builds the edit screen from the item model. The main answer widget depends on the data type;
     * a measuring value field appears for rating items that require one; the comment field appears
     * for every type; and an instructions button with its subscreen appears when there is
     * instruction text or a picture. In view mode every input is disabled.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        boolean enableFields = !isViewMode(controlModel);
        ChecklistModel checklist = (ChecklistModel) controlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");
        FormScreenModel screenModel = new FormScreenModel(controlModel.getRootLayoutId());

        // Items in the default group before the first heading have no group model, so no group
        // name label is shown for them.
        if(checklist.getGroup() != null){
            LabelFieldModel groupNameModel = new LabelFieldModel(new Label(checklist.getGroup().getTekst()));
            groupNameModel.setVisibility(EVisibility.VISIBLE);
            screenModel.addField(R.id.checklist_group_name,
                    groupNameModel);
        }

        Label itemNameLabel = new Label(checklist.getTekst());
        itemNameLabel.setMaxLines(5);
        itemNameLabel.setEnableScrolling(true);
        LabelFieldModel itemNameModel = new LabelFieldModel(itemNameLabel);
        screenModel.addField(R.id.checklist_item_name,
                itemNameModel);

        // State selection (Utfort, Ja/Nei, OK/Avvik)
        if (checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeUtfort ||
                checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeJaNei ||
                checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeOKAvvik) {
            // If the stored state matches none of the options, the radio group starts with no
            // selection. For example, State3 on a mandatory item, which is offered no State3
            // option.
            List<Option> options = getRadioButtonGroup(checklist, checklist.getMeasuringValue(), checklist.getInfo());
            long selectedId = ECheckStateUTL.getCodeFromString(checklist.getState()).getLongCode();
            Option selected = null;
            for(Option option:options){
                if(option.getId() == selectedId){
                    selected = option;
                    break;
                }
            }
            RadioGroupFieldModel stateModel = new RadioGroupFieldModel(selected, options);
            stateModel.setEnabled(enableFields);
            screenModel.addField(R.id.checklist_radio_group, stateModel);
            screenModel.addToGroup(0, R.id.checklist_radio_group);
        }

        // Free form text
        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTekst) {
            EditStringFieldModel textModel = new EditStringFieldModel(checklist.getState(),
                    AEditFieldModel.LineMode.MULTILINE);
            if(checklist.isMaaFyllesUt()){
                textModel.addValidator(new BlankValidator());
            }
            textModel.setDictionaryType(EDictionaryTypeUTL.CHECKLIST);
            textModel.setEnabled(enableFields);
            screenModel.addField(R.id.checklist_text, textModel);
            screenModel.addToGroup(0, R.id.checklist_text);
        }
        // Dropdown list
        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeListe){
            List<Option> options = new ArrayList<>();
            boolean needHint = false;
            String state = checklist.getState();
            // A required choice gets the placeholder as option 0 and shows it while nothing is
            // chosen, and the list is not editable by hand. An optional list instead shows a hint
            // and accepts typed text.
            if (checklist.isListevalgKreves()) {
                options.add(new Option(0, NONE_VALUE));
                if (StringUTL.isBlank(state))
                    state = NONE_VALUE;
            }else {
                needHint = true;
            }
            int listIndex = 1;
            // Values that depend on another item are offered only when their dependency value
            // matches that item's state, ignoring case. Values without a dependency, or any value
            // when no dependency model is linked, are always offered. listIndex counts only the
            // options actually added, so ids stay consecutive from 1. For example, ("A",""),
            // ("B","X") and ("C","Y") with dependency state "x" give A=1 and B=2.
            for (ChecklistListItemModel value : checklist.getListValues()) {
                if (!StringUTL.isBlank(value.getDependencyValue()) && checklist.getListDependencyModel() != null) {
                    if(value.getDependencyValue().equalsIgnoreCase(checklist.getListDependencyModel().getState()))
                        options.add(new Option(listIndex++, value.getValue()));
                    continue;
                }
                options.add(new Option(listIndex++, value.getValue()));
            }

            ComboBoxFieldModel listModel = new ComboBoxFieldModel(state, options);
            if(needHint)
                listModel.setHint(getString(2131165634));
            listModel.setManuallyEditable(!checklist.isListevalgKreves());
            listModel.addValidator(new BlankValidator(true));
            listModel.setEnabled(enableFields);
            screenModel.addField(R.id.checklist_list, listModel);
            screenModel.addToGroup(0, R.id.checklist_list);
        }

        // Number
        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTall){
            // A blank state leaves the field empty. The parse follows the integer flag, so the
            // editor mode set next matches the type of the value it receives.
            Number value = null;
            if(!StringUTL.isBlank(checklist.getState())) {
                if (checklist.isIntegerValue()) {
                    value = NumberUTL.getLong(checklist.getState());
                } else {
                    value = NumberUTL.getDouble(checklist.getState());
                }
            }
            EditNumberFieldModel numberModel = new EditNumberFieldModel(new Label(2131165637), value);
            numberModel.setMode(checklist.isIntegerValue() ? EditNumberFieldModel.Mode.INTEGER_MODE: EditNumberFieldModel.Mode.FLOAT_MODE);
            // These are the limits prepared in initModel, so a stored -999888 reaches the field as
            // null.
            numberModel.setMinValue(checklist.getMinValue());
            numberModel.setMaxValue(checklist.getMaxValue());
            numberModel.setNullable(true);
            if(checklist.isMaaFyllesUt()) {
                numberModel.addValidator(new BlankNumberValidator());
            }
            numberModel.setEnabled(enableFields);
            screenModel.addField(R.id.checklist_number, numberModel);
            screenModel.addToGroup(0, R.id.checklist_number);
        }

        // Date
        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeDato) {
            Date date = DateUTL.getDateTime(checklist.getState());
            DateTimeMode mode = checklist.isDatoKlokkeslett() ? DateTimeMode.DATETIME : DateTimeMode.DATE;
            EditDateTimeFieldModel dateModel = new EditDateTimeFieldModel(date, mode);
            dateModel.setRequired(false);
            dateModel.setEnabled(enableFields);
            screenModel.addField(R.id.checklist_date, dateModel);
            screenModel.addToGroup(0, R.id.checklist_date);
        }

        if (checklist.isMeasuringValueMandatory() &&
                (ECheckDataTypeUTL.SjekkDataTypeUtfort.equals(checklist.getDataType()) ||
                        ECheckDataTypeUTL.SjekkDataTypeJaNei.equals(checklist.getDataType()) ||
                        ECheckDataTypeUTL.SjekkDataTypeOKAvvik.equals(checklist.getDataType()))) {

            // For example, a unit of "kg" shows as " (kg)" after the field, and a blank or null
            // unit shows nothing.
            String unitSuffix = checklist.getUnit() != null && !StringUTL.isBlank(checklist.getUnit()) ?
                    " (" + checklist.getUnit() + ")" : "";
            EditNumberFieldModel measuringModel = new EditNumberFieldModel(checklist.getMeasuringValue());
            measuringModel.setUnitString(new Label(unitSuffix));
            measuringModel.addValidator(new BlankNumberValidator());
            measuringModel.setNullable(true);
            measuringModel.setEnabled(enableFields);

            screenModel.addField(R.id.checklist_measuring_value, measuringModel);
            screenModel.addToGroup(0, R.id.checklist_measuring_value);
        }

        // Info - common to all the types
        EditStringFieldModel infoModel = new EditStringFieldModel(checklist.getInfo(),
                AEditFieldModel.LineMode.MULTILINE);
        infoModel.setDictionaryType(EDictionaryTypeUTL.CHECKLIST);
        infoModel.setEnabled(enableFields);
        if (checklist.isInfoMandatory())
            infoModel.addValidator(new BlankValidator());

        screenModel.addField(R.id.checklist_info, infoModel);
        screenModel.addToGroup(0, R.id.checklist_info);

        // Instruction button
        boolean hasInstructionText = (checklist.getInstruks() != null && !StringUTL.isBlank(checklist.getInstruks()));
        // With instruction text the button opens the instructions subscreen. With only a picture
        // the button gets no subscreen data, and validate turns a click on it into
        // GO_TO_INSTRUCTION_IMAGE. The subscreen model is added in both cases.
        if (checklistItemHasInstructionPicture(checklist) || hasInstructionText) {
            ButtonFieldModel instructionsModel;
            if (hasInstructionText) {
                instructionsModel = new ButtonFieldModel(new Icon(2130837944),
                        new Label(2131166175),
                        new ButtonFieldModel.SubscreenData(2130903113));
            } else {
                instructionsModel = new ButtonFieldModel(new Icon(2130837944),
                        new Label(2131166175));
            }
            screenModel.addField(R.id.checklist_information_button,
                    instructionsModel);
            screenModel.addChildModel(2130903113,
                    getInstructions(checklist, enableFields));
        }
        return screenModel;
    }

    /**
     * A picture counts as present when its recorded size is positive or a file name is set; either
     * one is enough.
     */
    private boolean checklistItemHasInstructionPicture(ChecklistModel model) {
        return (model.getInstruksBildeSize() > 0 || !StringUTL.isBlank(model.getInstruksBildeFile()));
    }

    /**
     * Builds the instructions subscreen: the instruction text as HTML in a web view, and an empty
     * thumbnail that validate fills on its initial call.
     */
    private FormScreenModel getInstructions(ChecklistModel checklist, boolean enableFields) {
        FormScreenModel screenModel = new FormScreenModel(2130903113);

        if (checklist.getInstruks() != null && !StringUTL.isBlank(checklist.getInstruks())) {
            WebViewFieldModel textModel = new WebViewFieldModel(checklist.getInstruks());
            textModel.setEnabled(enableFields);
            screenModel.addField(R.id.checklist_instruction_text, textModel);
        }
        if (checklistItemHasInstructionPicture(checklist)) {
            ThumbnailFieldModel imageModel = new ThumbnailFieldModel();
            screenModel.addField(R.id.checklist_instruction_image, imageModel);
        }
        return screenModel;
    }

    /**
     * Only the customer signature lock makes unanswered items block signing; without the lock this
     * returns false.
     */
    public boolean needToFillItemsForSignature(long orderId, long checklistId) {
        boolean isCustomerSignatureLockEnabled = _orderLockCacheBLL.getOrderLock(orderId).isCustomerSignatureLock();
        return isCustomerSignatureLockEnabled && !isAllItemsFilled(orderId, checklistId);
    }

    /**
     * Always reads the items through the timer-mode path, that is, the cached checklist. A
     * HandymanException gives false, which counts as not all filled.
     */
    private boolean isAllItemsFilled(long orderId, long checklistId) {
        boolean allFilled = false;
        try {
            ExpandableDataListModel items = getChecklistsItems(orderId, checklistId, true, false);
            allFilled = areAllItemsFilled(items);
        } catch (HandymanException e) {
            // Just return false
        }
        return allFilled;
    }

    @Override
    public boolean isAsynchronousInitialization() {
        return false;
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        return true;
    }

    /**
     * Returns the order id when it is non-zero and displayRealStartDateDialog agrees, otherwise 0,
     * so 0 means no dialog is needed.
     */
    public long getOrderForRealStartDateDialogChecklist(ChecklistModel checklistModel, FormScreenModel screenModel) {
        if(checklistModel.getOrderId() != 0 && displayRealStartDateDialog(checklistModel.getOrderId(), true))
            return checklistModel.getOrderId();
        return 0;
    }

    /**
     * Puts a scanned code into the answer field and reports whether it was accepted. Text items
     * always accept it. List items accept it when the list is editable by hand, or when the code
     * exactly matches, case included, the text of an existing option. Any other type returns
     * false. The field is marked dirty so the change is picked up like a user edit.
     */
    public boolean updateStateFromScannedValue(FormScreenModel screenModel,
                                               FormControlModel controlModel, String scannedCode) {
        ChecklistModel checklist = (ChecklistModel) controlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");
        boolean parsed = false;
        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeTekst) {
            EditStringFieldModel textModel = (EditStringFieldModel)screenModel.getFieldFromId(R.id.checklist_text);
            textModel.setValue(scannedCode);
            textModel.setDirty(true);
            parsed = true;
        }
        if(checklist.getDataType() == ECheckDataTypeUTL.SjekkDataTypeListe){
            ComboBoxFieldModel comboModel = (ComboBoxFieldModel)screenModel.getFieldFromId(R.id.checklist_list);
            parsed = comboModel.isManuallyEditable();
            if(!parsed){
                for(Option option:comboModel.getOptions()){
                    if(option.getText().equals(scannedCode)){
                        parsed = true;
                        break;
                    }
                }
            }
            if(parsed){
                comboModel.setValue(scannedCode);
                comboModel.setDirty(true);
            }
        }
        return parsed;
    }
}
