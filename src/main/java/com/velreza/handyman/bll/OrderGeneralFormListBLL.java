/*
 * Builds the multi-page general edit form for an order or a quote, and writes the edited values
 * back to the matching cache. disassemble turns a cached order, or a quote converted to an
 * OrdreVO, into a main page with four child pages: participants, invoicing, groupings and
 * categories. validate reacts to the field or subpage just changed, identified by the subscreen
 * id. It saves the matching slice of the record, refreshes dependent grouping pickers or updates
 * the participant pickers, then recurses into child pages. save maps one slice or all fields onto
 * the cached record and stores it. After an order save where participants changed, save adds or
 * removes the checklists that the order's category requires.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.CategoryCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AOrderFormListBLL;
import com.velreza.handyman.dal.OrderAppointmentPVL;
import com.velreza.handyman.dal.OrderChecklistAddPVL;
import com.velreza.handyman.dal.OrderChecklistDataListPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.ParticipantModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.model.form.ListItemButtonFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.DateRangeValidator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EOrdreTilstandUTL;
import com.velreza.handyman.utl.enums.EParticipantStatusUTL;
import com.velreza.handyman.utl.enums.EProductUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderGroupingUTL;
import com.velreza.handyman.vo.CategoryVO;
import com.velreza.handyman.vo.ChecklistDefaultVO;
import com.velreza.handyman.vo.ChecklistListVO;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.NewChecklistVO;
import com.velreza.handyman.vo.OrderLockVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteOrderVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Form logic shared by orders and quotes; every public entry point calls isQuoteMode on the
 * FormControlModel to decide whether the primary id refers to the quote cache or the order cache,
 * and the caches and lock lookups it uses come from AOrderFormListBLL.
 */
public class OrderGeneralFormListBLL extends AOrderFormListBLL {
    
    /**
     * Data-access helpers used only by updateRequiredChecklists, created once per instance and
     * reused across saves.
     */
    private OrderChecklistAddPVL checklistAddPVL = new OrderChecklistAddPVL();
    private OrderChecklistDataListPVL checklistDataListPVL = new OrderChecklistDataListPVL();
    
    /**
     * Selects which part of the form save maps onto the record; All goes through assemble and also
     * maps dates, customer reference, requisition, main order, order name and equipment, which no
     * other value touches.
     */
    public enum OrderGeneralSaveType {All, Participants, Invoicing, Groupings, Categories};

    /**
     * Mutates existingOrder in place and hands back the same instance, so save can cast the result
     * straight back to OrdreVO.
     */
    public IVO assemble(FormScreenModel formScreenModel, FormControlModel formControl, OrdreVO existingOrder) {
        mapModelToFields(formScreenModel, formControl, existingOrder);
        return existingOrder;

    }

    /**
     * Every slice mapper writes into the same OrdreVO; mapGroupings is the only one that needs the
     * FormControlModel, because it picks the quote or order grouping lists by mode.
     */
    private void mapModelToFields(FormScreenModel formScreenModel, FormControlModel formControl, OrdreVO fields) {
        /// Main page
        mapParticipants(formScreenModel, fields);
        mapInvoicing(formScreenModel, fields);
        mapGroupings(formScreenModel, formControl, fields);
        mapCategories(formScreenModel, fields);
        mapStartDate(formScreenModel, fields);
        mapFinishDate(formScreenModel, fields);
        mapCustomerRef(formScreenModel, fields);
        mapRequisition(formScreenModel, fields);
        mapMainOrder(formScreenModel, fields);
        mapOrderName(formScreenModel, fields);
        mapEquipment(formScreenModel, fields);
    }

    /**
     * Leaves FRInstallation untouched when the installation field is absent or nothing is
     * selected; a selected item with a non-positive id is stored as 0.
     */
    private void mapEquipment(FormScreenModel formScreenModel, OrdreVO fields) {
        long selID = 0;

        ButtonFieldModel dropdown = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldOrderGeneralInstallation);
        if (dropdown != null) {
            DataModel item = PickerUTL.getSelectedItem(dropdown);
            if (item != null) {
                // Example: a picked item with id 42 stores 42, while an entry with id -1 keeps
                // selID at 0 and clears the installation to 0.
                selID = (item.getItemId() > 0) ? item.getItemId() : selID;
                fields.setFRInstallation(selID);
            }
        }
    }

    /**
     * Reads the invoicing page fields (price type picker, hourly price and cost types) and
     * delegates each to the inherited invoicing mappers.
     */
    private void mapInvoicing(FormScreenModel formScreenModel, OrdreVO fields) {
        // Invoicing page
        ButtonFieldModel priceModel = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldInvoicingPriceType);
        mapInvoicingType(priceModel, fields);

        EditNumberFieldModel pricePerHourModel = (EditNumberFieldModel) formScreenModel
                .getFieldFromId(R.id.fldInvoicingPriceHour);
        mapInvoicingPrice(pricePerHourModel, fields);

        mapInvoicingCostTypes(formScreenModel, fields);
    }

    /**
     * Stores the three show toggles, then each level's default value. When the cache holds
     * grouping entries for a level, the value picked in that level's picker is stored. When it
     * holds none, the free-text default field is stored instead.
     */
    private void mapGroupings(FormScreenModel formScreenModel, FormControlModel formControl, OrdreVO fields) {
        // Groupings page
        fields.setKB1(((ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings1Show)).getValue());
        fields.setKB2(((ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings2Show)).getValue());
        // The third level's show flag is stored as the number 1 or 0 in Fase rather than as a
        // boolean.
        long hasKategorier = ((ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings3Show)).getValue() ? 1 : 0;
        fields.setFase(hasKategorier);

        // Groupings1 combo box
        ButtonFieldModel grouping1 = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldGroupings1List);
        // Groupings2 combo box
        ButtonFieldModel grouping2 = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldGroupings2List);
        // Groupings3 combo box
        ButtonFieldModel grouping3 = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldGroupings3List);

        List<GroupingVO> groupings1 = null;
        List<GroupingVO> groupings2 = null;
        List<GroupingVO> groupings3 = null;

        // The grouping lists are read with the id of the record being mapped, from the quote cache
        // in quote mode and from the order cache otherwise, so the picker positions map back onto
        // the same lists they were built from.
        if (isQuoteMode(formControl)) {
            long quoteId = fields.getIdOrdre();
            groupings1 = _quoteCacheBLL.getGroupings1(quoteId);
            // A non-empty list means the picker drives the value and the free-text default field
            // is ignored, even if it was edited.
            if (groupings1.size() > 0) {
            	fields.setStdKB1(getGroupingValue(groupings1, PickerUTL.getSelectedId(grouping1)));
            } else {
                // default grouping
                EditStringFieldModel field = (EditStringFieldModel) formScreenModel
                        .getFieldFromId(R.id.fldGroupings1Default);
                fields.setStdKB1(field.getValue());
            }
            groupings2 = _quoteCacheBLL.getGroupings2(quoteId);
            if (groupings2.size() > 0) {
            	fields.setStdKB2(getGroupingValue(groupings2, PickerUTL.getSelectedId(grouping2)));
            } else {
                // default grouping
                EditStringFieldModel field = (EditStringFieldModel) formScreenModel
                        .getFieldFromId(R.id.fldGroupings2Default);
                fields.setStdKB2(field.getValue());
            }
            groupings3 = _quoteCacheBLL.getGroupings3(quoteId);
            if (groupings3.size() > 0) {
            	fields.setStdFase(getGroupingValue(groupings3, PickerUTL.getSelectedId(grouping3)));              
            } else {
                // default grouping
                EditStringFieldModel field = (EditStringFieldModel) formScreenModel
                        .getFieldFromId(R.id.fldGroupings3Default);
                fields.setStdFase(field.getValue());
            }
        } else {
            // Same three-level rule as the quote branch, but against the order cache lists.
            long orderId = fields.getIdOrdre();
            groupings1 = _orderCacheBLL.getGroupings1(orderId);
            if (groupings1.size() > 0) {
            	fields.setStdKB1(getGroupingValue(groupings1, PickerUTL.getSelectedId(grouping1)));
            } else {
                // default grouping
                EditStringFieldModel field = (EditStringFieldModel) formScreenModel
                        .getFieldFromId(R.id.fldGroupings1Default);
                fields.setStdKB1(field.getValue());
            }
            groupings2 = _orderCacheBLL.getGroupings2(orderId);
            if (groupings2.size() > 0) {
            	fields.setStdKB2(getGroupingValue(groupings2, PickerUTL.getSelectedId(grouping2)));
            } else {
                // default grouping
                EditStringFieldModel field = (EditStringFieldModel) formScreenModel
                        .getFieldFromId(R.id.fldGroupings2Default);
                fields.setStdKB2(field.getValue());
            }
            groupings3 = _orderCacheBLL.getGroupings3(orderId);
            if (groupings3.size() > 0) {
            	 fields.setStdFase(getGroupingValue(groupings3, PickerUTL.getSelectedId(grouping3)));
            } else {
                // default grouping
                EditStringFieldModel field = (EditStringFieldModel) formScreenModel
                        .getFieldFromId(R.id.fldGroupings3Default);
                fields.setStdFase(field.getValue());
            }
        }

        // Input-required is stored as 1 or 0 whether or not any grouping level is shown.
        fields.setKBInputKreves((((ToggleFieldModel) (formScreenModel
                .getFieldFromId(R.id.fldGroupingsToggleInputRequired))).getValue()) ? 1 : 0);
    }

    /**
     * Turns a picker id back into a grouping value. initializeGroupingPicker numbers items from 1
     * by list position, and -1 is its extra empty entry, which maps to an empty string. Example:
     * selID 3 reads groupings.get(2).getValue().
     */
    private String getGroupingValue(List<GroupingVO> groupings, long selID) {
    	return (selID == -1) ? "" : groupings.get((int)(selID-1)).getValue();
	}

    /**
     * Returns the status of grouping 1
     */
	public boolean isGrouping1Available(FormScreenModel screenModel) {
		// Reads the live toggle on the screen, so it reflects unsaved edits rather than the stored
		// KB1 flag.
		return ((ToggleFieldModel)screenModel.getFieldFromId(R.id.fldGroupings1Show)).getValue();
	}
	/**
     * Returns the status of grouping 2
     */
	public boolean isGrouping2Available(FormScreenModel screenModel) {
		return ((ToggleFieldModel)screenModel.getFieldFromId(R.id.fldGroupings2Show)).getValue();
	}
	
	/**
     * Returns the status of grouping 3
     */
	public boolean isGrouping3Available(FormScreenModel screenModel) {
		return ((ToggleFieldModel)screenModel.getFieldFromId(R.id.fldGroupings3Show)).getValue();
	}
	
    /**
     * Maps the main category picker and the two extra category pickers (ids ending 0 and 999)
     * through the inherited category mappers.
     */
    private void mapCategories(FormScreenModel formScreenModel, OrdreVO fields) {
        // Categories page
        ButtonFieldModel categoryModel = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldOrderGeneralCategory);
        mapCategory(categoryModel, fields, null);

        ButtonFieldModel extra1Model = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldOrderGeneralCategory0);
        mapCategoryExtra1(extra1Model, fields);
        ButtonFieldModel extra2Model = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldOrderGeneralCategory999);
        mapCategoryExtra2(extra2Model, fields);
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel param) throws HandymanException {
        IVO vo;
        if (isQuoteMode(param)) {
            vo = QuoteCacheBLL.convert(_quoteCacheBLL.getQuote(param.getPrimaryId()));
        } else {
            vo = _orderCacheBLL
                    .getOrder(param.getPrimaryId());
        }
        return this.disassemble(vo, param);
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer subscreen, FormControlModel formControl)
            throws HandymanException {
        boolean result = true;
        switch (formScreenModel.getLayoutId()) {
        case R.layout.pnl_order_general_main: // ordre/quote main page
            switch (subscreen) {
            // Sent when returning from the participants page: the main page button label is
            // recounted from the assigned list elements, and the participants slice is saved
            // immediately.
            case R.id.fldOrderGeneralParticipants:
                // this is passed back when we returning from the participants
                // page, lets update the name on the main page
                FormScreenModel participantsModel = formScreenModel.getChildFormScreenModel(R.layout.pnl_order_general_participant);
                ListFieldModel<ParticipantModel> participantList = (ListFieldModel<ParticipantModel>) participantsModel
                        .getFieldFromId(R.id.fldOrderGeneralAssignedParticipantsModelList);
                ButtonFieldModel participants = (ButtonFieldModel) formScreenModel
                        .getFieldFromId(R.id.fldOrderGeneralParticipants);
                // Passing null for the model list and the order makes getParticipantsLabel count
                // the list item elements instead.
                participants.setLabel(getParticipantsLabel(null, participantList.getElements(), null));
                participants.setDirty(true);
                save(formScreenModel, formControl, OrderGeneralSaveType.Participants);
                break;
            // Returning from a subpage saves only that page's slice, so fields on other pages are
            // not remapped.
            case R.id.fldOrderGeneralInvoicing:
                // save invoicing details
                save(formScreenModel, formControl, OrderGeneralSaveType.Invoicing);
                break;
            case R.id.fldOrderGeneralGroupings:
                // save groupings
                save(formScreenModel, formControl, OrderGeneralSaveType.Groupings);
                break;
            case R.id.fldOrderGeneralCategories:
                // save categories
                save(formScreenModel, formControl, OrderGeneralSaveType.Categories);
                break;
            case 2131493471:
                // Mark the field dirty so it is redisplayed with its updated value.
                formScreenModel.getFieldFromId(subscreen).setDirty(true);
                break;
            default:
                break;
            }
            break;
        case R.layout.pnl_order_general_groupings: // groupings page
            switch (subscreen) {
            // Toggling a level's visibility re-fetches its grouping list, re-applies the enable
            // state of its default field and picker, and updates the input-required toggle and the
            // toolbar add button, which both depend on the three toggles.
            case R.id.fldGroupings1Show:
                List<GroupingVO> groupings1;
                if (isQuoteMode(formControl)) {
                    groupings1 = _quoteCacheBLL.getGroupings1(formControl.getPrimaryId(), true);
                } else {
                    groupings1 = _orderCacheBLL.getGroupings1(formControl.getPrimaryId(), true);
                }
                updateGroupingEnable((ToggleFieldModel) formScreenModel.getFieldFromId(subscreen),
                                     isRequiredGrouping(formScreenModel, formControl, EQuoteOrderGroupingUTL.GROUPING_1),
                                     (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings1Default),
                                     (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings1List),
                                     groupings1.size());
                updateInputKreves(formScreenModel);
                adjustToolbarAddGroupingsVisibility(formScreenModel, formControl);
                break;
            // A new level-1 choice changes the parent filter for levels 2 and 3.
            // initializeGroupingPicker reads the level-1 selection from the screen, so both lower
            // pickers are rebuilt.
            case R.id.fldGroupings1List:
                OrdreVO orderVO;
                if (isQuoteMode(formControl)) {
                    orderVO = QuoteCacheBLL.convert(_quoteCacheBLL.getQuote(formControl.getPrimaryId()));
                } else {
                    orderVO = _orderCacheBLL.getOrder(formControl.getPrimaryId());
                }
                
                // getOrderId and getQuoteId return 0 for the id of the other mode, and
                // initializeGroupingPicker treats any non-zero quote id as quote mode.
                initializeGroupingPicker(formScreenModel, formControl, getOrderId(formControl), getQuoteId(formControl),
                        R.id.fldGroupings2List, orderVO.getStdKB2(), true, orderVO);
                initializeGroupingPicker(formScreenModel, formControl, getOrderId(formControl), getQuoteId(formControl),
                        R.id.fldGroupings3List, orderVO.getStdFase(), true, orderVO);

                break;
            case R.id.fldGroupings2Show:
                List<GroupingVO> groupings2;
                if (isQuoteMode(formControl)) {
                    groupings2 = _quoteCacheBLL.getGroupings2(formControl.getPrimaryId(), true);
                } else {
                    groupings2 = _orderCacheBLL.getGroupings2(formControl.getPrimaryId(), true);
                }
                updateGroupingEnable((ToggleFieldModel) formScreenModel.getFieldFromId(subscreen),
                                     isRequiredGrouping(formScreenModel, formControl, EQuoteOrderGroupingUTL.GROUPING_2),
                                     (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings2Default),
                                     (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings2List),
                                     groupings2.size());
                updateInputKreves(formScreenModel);
                adjustToolbarAddGroupingsVisibility(formScreenModel, formControl);
                break;
            // A level-2 change only affects level 3, whose items are filtered by the level-2
            // value.
            case R.id.fldGroupings2List:
                OrdreVO orderVO1;
                if (isQuoteMode(formControl)) {
                    orderVO1 = QuoteCacheBLL.convert(_quoteCacheBLL.getQuote(formControl.getPrimaryId()));
                } else {
                    orderVO1 = _orderCacheBLL.getOrder(formControl.getPrimaryId());
                }                
                initializeGroupingPicker(formScreenModel, formControl, getOrderId(formControl), getQuoteId(formControl),
                        R.id.fldGroupings3List, orderVO1.getStdFase(), true, orderVO1);

                break;
            case R.id.fldGroupings3Show:
                List<GroupingVO> groupings3;
                if (isQuoteMode(formControl)) {
                    groupings3 = _quoteCacheBLL.getGroupings3(formControl.getPrimaryId(), true);
                } else {
                    groupings3 = _orderCacheBLL.getGroupings3(formControl.getPrimaryId(), true);
                }
                updateGroupingEnable((ToggleFieldModel) formScreenModel.getFieldFromId(subscreen),
                                     isRequiredGrouping(formScreenModel, formControl, EQuoteOrderGroupingUTL.GROUPING_3),
                                     (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings3Default),
                                     (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings3List),
                                     groupings3.size());
                updateInputKreves(formScreenModel);
                adjustToolbarAddGroupingsVisibility(formScreenModel, formControl);
                break;
            default:
                break;
            }
            break;
        case R.layout.pnl_order_general_participant: // participants
            switch (subscreen) {
            // Only this branch and the new-participant branch can make validate return false.
            case R.id.fldOrderGeneralMainCoOwnerModel:
                result &= validateMainParticipant(formScreenModel);
                break;
            // After a participant is added the picker is rebuilt. The changed flag is set so that
            // the next order save re-evaluates required checklists.
            case R.id.fldOrderGeneralNewParticipantsModelPicker:
                result &= validateNewParticipant(formScreenModel, formControl);
                updateNewParticipantsPicker(formScreenModel);
                setChangedParticipants(formControl, true);
                break;
            case R.id.fldOrderGeneralAssignedParticipantsModelList:
                // Changes to the assigned list, such as a deletion, refresh the main-participant
                // choices and mark participants as changed.
                populateMainParticipants(formScreenModel, formControl);
                updateNewParticipantsPicker(formScreenModel);
                setChangedParticipants(formControl, true);
                break;
            }
            break;
        case R.layout.pnl_order_price: // invoicing page
            switch (subscreen) {
            // Changing the price type lets the inherited helper update the dependent invoicing
            // fields.
            case R.id.fldInvoicingPriceType:
                updatePriceTypeDependents(formScreenModel, subscreen, formControl);
                break;
            }
            break;
        default:
            break;
        }
        // Child pages are validated recursively with the same subscreen id. Their boolean results
        // are folded into result.
        Collection<FormScreenModel> children = formScreenModel.getChildModels().values();
        for (FormScreenModel child : children) {
            result &= validate(child, subscreen, formControl);
        }
        return result;
    }

    /**
     * The flag is kept in the FormControlModel parameters, so it survives between the validate
     * call that sets it and the later save that reads and clears it.
     */
    private void setChangedParticipants(FormControlModel formControl, boolean value) {
        formControl.addParameter("com.velreza.handyman.PARAM_PARTICIPANTS_CHANGED", value);
    }

    private boolean isChangedParticipants(FormControlModel formControl) {
        // A missing parameter is read as FALSE, so a form that never touched participants does not
        // trigger checklist updates.
        return (boolean) (Boolean)formControl.getParameter("com.velreza.handyman.PARAM_PARTICIPANTS_CHANGED", Boolean.FALSE);
    }

    private boolean isRequiredGrouping(FormScreenModel formScreenModel, FormControlModel param, EQuoteOrderGroupingUTL if_Quote_CheckGrouping) {
        // This function returns true if the grouping is required. It will always return false for a Handyman
        // Order regardless, but will return true when a Quote requires the specified grouping.
        boolean result = false;
        if (isQuoteMode(param)) {
            QuoteVO quoteVO =  _quoteCacheBLL.getQuote(param.getPrimaryId());
            // Example: a quote whose pricing grouping is GROUPING_2 reports true only when asked
            // about GROUPING_2.
            result = if_Quote_CheckGrouping.equals(quoteVO.getGroupingForPricing());
        }
        return result;
    }

    private long getOrderId(FormControlModel param) {
        // Order id for grouping lookups: the primary id in order mode, 0 in quote mode.
        return isQuoteMode(param) ? 0 : param.getPrimaryId();
    }

    private long getQuoteId(FormControlModel param) {
        // Quote id counterpart: the primary id in quote mode, 0 in order mode.
        return isQuoteMode(param) ? param.getPrimaryId() : 0;
    }

    @Override
    protected boolean validateNewParticipant(FormScreenModel formScreenModel, FormControlModel formControl) {

        // new participant
        ButtonFieldModel participantModel = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldOrderGeneralNewParticipantsModelPicker);
        // main owner (needed to validate it)
        ButtonFieldModel coownerNamePicker = (ButtonFieldModel) formScreenModel
                .getFieldFromId(R.id.fldOrderGeneralMainCoOwnerModel);

        // List of all employees
        ListFieldModel<ParticipantModel> partList = (ListFieldModel<ParticipantModel>) formScreenModel
                .getFieldFromId(R.id.fldOrderGeneralAssignedParticipantsModelList);

        // With nothing selected the method skips all work, including the picker reset, and still
        // returns true.
        DataModel pickerParticipient = PickerUTL.getSelectedItem(participantModel);

        if (pickerParticipient != null) {
            long participantID = pickerParticipient.getItemId();

            // has order or not
            long mainParticipentID = 0;
            // The order is looked up in the order cache even in quote mode; when it is not found,
            // mainParticipentID stays 0 and no id is excluded as main participant.
            OrdreVO order = _orderCacheBLL.getOrder(formControl.getPrimaryId());
            if (order != null) {
                // get main owner ID
                mainParticipentID = OrderCacheBLL.getMainParticipantId(order);
            }
            if (!partList.contains(participantID)) {
                if (participantID != mainParticipentID) {
                    // New entries start as NOT_SYNCHRONIZED, and the status icon is chosen from
                    // that status.
                    ParticipantModel po = new ParticipantModel(participantID, EParticipantStatusUTL.NOT_SYNCHRONIZED);
                    ListItemButtonFieldModel<ParticipantModel> lito = new ListItemButtonFieldModel<>(
                                                          getParticipantStatusIcon(po.getStatus()),
                    new Label(pickerParticipient.getItemName()));
                    lito.setId(po.getId());
                    lito.setDeleteable(true);
                    lito.setValue(po);
                    partList.addElement(lito);
                    partList.setDirty(true);

                    // add the new participant to the main participant picker
                    DataModel coworkerDM = _employeeCacheBLL.getPickerEmployeeById(participantID);
                    // The employee is added to group 0 of the co-owner picker so it can be chosen
                    // as main participant.
                    PickerUTL.addItemToGroup(coownerNamePicker, 0, coworkerDM);
                    // With no order the picker is enabled. Otherwise it is enabled only when the
                    // order lock is not free and the order id is negative. Example: id -5 with a
                    // non-free lock is enabled, while id 120 is disabled.
                    coownerNamePicker.setEnabled((order == null) ? true : !_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock()
                            && order.getIdOrdre() < 0);
                    coownerNamePicker.setDirty(true);
                }
            }

            // deselect picker
            PickerUTL.selectItem(participantModel, 0);
            participantModel.getSubscreenData().setPickedModel(null);
            participantModel.getLabel().setText(getString(R.string.p_generic_choose));
        }

        return true;
    }

    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel param) throws HandymanException {
        save(formScreenModel, param, OrderGeneralSaveType.All);
    }

    /**
     * Loads the current record from the cache of the active mode, maps the requested slice onto it
     * and writes it back. Nothing is written when the lock lookup reports a free order lock.
     */
    public void save(FormScreenModel formScreenModel, FormControlModel param,OrderGeneralSaveType saveType) throws HandymanException {
        OrdreVO existingOrder;
        if (isQuoteMode(param)) {
            existingOrder = QuoteCacheBLL.convert(_quoteCacheBLL.getQuote(param.getPrimaryId()));
        } else {
            existingOrder = _orderCacheBLL.getOrder(param.getPrimaryId());
        }

        // check handyman orderlock
        boolean locked = _orderLockCacheBLL.getOrderLock(existingOrder.getIdOrdre()).isFreeOrderLock();
        if (locked) return;
        
        // current participants, before the changes are mapped
        List<ParticipantModel> participants = OrderCacheBLL.getParticipants(existingOrder);
        
        OrdreVO order = null;
        switch (saveType){
            case Participants:
                mapParticipants(formScreenModel, existingOrder);
                order = existingOrder;
                break;
            case Invoicing:
                mapInvoicing(formScreenModel, existingOrder);
                order = existingOrder;
                break;
            case Groupings:
                mapGroupings(formScreenModel, param, existingOrder);
                order = existingOrder;
                break;
            case Categories:
                mapCategories(formScreenModel, existingOrder);
                order = existingOrder;
                break;
            case All:
            default:
                 order = (OrdreVO) assemble(formScreenModel, param, existingOrder);
                 break;
        }
        
        if (order != null) {
            // The id is set to the form's primary id before writing, so the update targets the
            // record the form was opened for.
            order.setIdOrdre(param.getPrimaryId());
            if (isQuoteMode(param)) {
                // The cast to QuoteOrderVO relies on the record in quote mode having come from
                // QuoteCacheBLL.convert.
                _quoteCacheBLL.updateQuote(QuoteCacheBLL.convert((QuoteOrderVO)order));
                // Notifies the cache after the update so that listeners refresh from the changed
                // data.
                _quoteCacheBLL.onDatabaseChanged(null);
            } else {                
                _orderCacheBLL.updateOrder(order);
                _orderCacheBLL.onDatabaseChanged(null);                                
                
                // Checklist sync runs only in order mode and only after a participant change. The
                // flag is cleared first so that the next save does not repeat the sync.
                if (isChangedParticipants(param)) {
                    setChangedParticipants(param, false);
                    Set<Long> currentParticipants = new HashSet<>(participants.size());
                    for (ParticipantModel participantModel : participants) {
                        currentParticipants.add(participantModel.getId());
                    }
                    updateRequiredChecklists(order, currentParticipants);
                }
            }
        }
    }

    /**
     * Reconciles stored checklists with those the order's category requires. Required checklists
     * missing for employees who are new participants are inserted. Existing checklists that are no
     * longer required and whose employee is no longer a participant are deleted, but only when
     * their id is zero or less. Example: before {5}, after {5,7}; the checklist for 7 is inserted,
     * and 5's existing one is kept.
     */
    private void updateRequiredChecklists(OrdreVO order, Set<Long> currentParticipants) {
        List<ChecklistDefaultVO> defaultChecklists = checklistAddPVL.getDefaultChecklistsForCategory(order.getOrdreKategori());
    
        // When the data layer has no defaults for the category, the category's own default
        // checklist blob is used; an unknown category leaves the list empty and nothing changes.
        if (defaultChecklists.isEmpty()) {
            CategoryVO category = CategoryCacheBLL.getInstance().getCategory(order.getOrdreKategori());
            if (category != null) {
                defaultChecklists = OrderWizardFormListBLL.getDefaultChecklistsFromBlob(category.getStdSjekklister());
            }
        }

        if (!defaultChecklists.isEmpty()) {
            // Existing checklists are keyed by type, employee and name. Two stored checklists with
            // the same key collapse to the last one read.
            Map<ChecklistKey, ChecklistListVO> existingChecklistMap = new HashMap<>();

            
            List<ChecklistListVO> existingChecklists = checklistDataListPVL.getChecklists(order.getIdOrdre());               
            for (ChecklistListVO existingChecklist : existingChecklists) {
                existingChecklistMap.put(new ChecklistKey(existingChecklist.getFRSluttkontrollType(),
                                                          existingChecklist.getIdAns(),
                                                          existingChecklist.getSluttRegNavn()), existingChecklist);
            }

            List<NewChecklistVO> newChecklists = new ArrayList<>();
            List<NewChecklistVO> allNewRequiredChecklists = OrderWizardFormListBLL.mapChecklists(defaultChecklists,
                                                                                                 order,
                                                                                                 false);            
            
            for (NewChecklistVO newCheckList : allNewRequiredChecklists) {
                ChecklistKey checklistKey = new ChecklistKey(newCheckList.getFrSluttkontrollType(),                                                             
                                                             newCheckList.getFrAnsatt(),
                                                             newCheckList.getNavn());
                // A match removes the entry, so whatever is left in the map afterwards are
                // existing checklists that are no longer required.
                if (existingChecklistMap.containsKey(checklistKey)) {
                    existingChecklistMap.remove(checklistKey);
                } else {
                    // Employees who were already participants before this edit do not get missing
                    // checklists added; only newly added participants do.
                    if (!currentParticipants.contains(newCheckList.getFrAnsatt())) {
                        newChecklists.add(newCheckList);
                    }                        
                }
            }

            if (!newChecklists.isEmpty()) {
                checklistAddPVL.insertChecklists(newChecklists);
            }
                  
            if (!existingChecklistMap.isEmpty()) {
                List<Long> checklistsToRemove = new ArrayList<>();
                List<Long> checklistsToChangeParticipant = new ArrayList<>();
                // Participants are read from the saved order, so they reflect the just-mapped
                // participant list.
                List<ParticipantModel> orderParticipants = OrderCacheBLL.getParticipants(order);
                                            
                Set<Long> participantsId = new HashSet<>();
                for (ParticipantModel orderParticipant : orderParticipants) {
                    participantsId.add(orderParticipant.getId());
                }
                
                for (ChecklistListVO checkList: existingChecklistMap.values()) {
                    if (!participantsId.contains(checkList.getIdAns())) {
                        // Only unmatched checklists with an id of zero or less are deleted; those
                        // with a positive id are collected separately and are not deleted here.
                        if (checkList.getIDSluttkontrollreg() > 0) {
                            checklistsToChangeParticipant.add(checkList.getIDSluttkontrollreg());
                        } else {
                            checklistsToRemove.add(checkList.getIDSluttkontrollreg());
                        }
                    }
                }
         
                if (!checklistsToRemove.isEmpty()) {
                    checklistDataListPVL.deleteChecklists(checklistsToRemove);
                }
            }
        }
    }
    
    /**
     * Expects an OrdreVO, which covers both orders and converted quotes. Builds the main page and
     * attaches the participants, invoicing, groupings and categories pages as children, which
     * validate later walks recursively.
     */
    public FormScreenModel disassemble(IVO data, FormControlModel param) throws HandymanException {

        // General Order Page
        OrdreVO order = (OrdreVO) data;

        FormScreenModel mainPage = getGeneralPageModel(order, param);

        // Participants in Order
        FormScreenModel participantsPageModel = getOrderParticipantsPageModel(order, param);
        // Invoicing (price) page model
        FormScreenModel invoicePageModel = getInvoicingPageModel(order, param);
        // Groupings (kontoblokkinndeling) page model
        FormScreenModel gruopingPageModel = getGroupingsPageModel(order, param);
        // Order categories page
        FormScreenModel categoriesPageModel = getCategoriesPageModel(order, param);

        // adding submodels
        mainPage.addChildModel(participantsPageModel);
        mainPage.addChildModel(invoicePageModel);
        mainPage.addChildModel(gruopingPageModel);
        mainPage.addChildModel(categoriesPageModel);

        return mainPage;
    }

    /**
     * Builds the main page. editAllowed controls only the start and finish dates. For quotes it is
     * always true. For orders it requires no hours-and-costs client license, a non-free lock, and
     * the order being main owner or having a participant date or a free-team value. With the
     * resource planner licence it also requires at most one appointment.
     */
    private FormScreenModel getGeneralPageModel(OrdreVO order, FormControlModel param) throws HandymanException {

        boolean editAllowed;

        if (isQuoteMode(param)) {
            editAllowed = true;
        } else {
            OrderLockVO orderLock = _orderLockCacheBLL.getOrderLock(order.getIdOrdre());
            editAllowed = !_settingsCacheBLL.hasHoursAndCostsClientLicense() && !orderLock.isFreeOrderLock();
            // Example: a non-owner order with DatoFraDeltager 0 and LagLedigOrdre 0 ends with
            // editAllowed false, even if the earlier checks passed.
            editAllowed &= order.isHovedeier() || order.getDatoFraDeltager() != 0 || order.getLagLedigOrdre() != 0;
            if (_settingsCacheBLL.getSettings().isResourcePlannerLicence()) {                
                editAllowed &= new OrderAppointmentPVL().getAppointmentsForOrderCount(order.getIdOrdre()) <= 1;
            }
        }

        // The participant list supplies the count shown on the participants button label.
        List<ParticipantModel> deallocatedPartList = OrderCacheBLL.getParticipants(order);

        // Main page container
        FormScreenModel mainPage = new FormScreenModel(R.layout.pnl_order_general_main);
        // The navigation title combines the formatted order number with the general page title.
        addNavModel(StringUTL.getOrderNumber(order.getIdOrdre(),order.getOrdrenummer()), getString(R.string.p_order_general_title), mainPage);

        // Participants in Order
        ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
        subscreenData.setSubScreenId(R.layout.pnl_order_general_participant);
        ButtonFieldModel part = new ButtonFieldModel<>(getParticipantsLabel(deallocatedPartList, null, order),
                subscreenData);
        mainPage.addField(R.id.fldOrderGeneralParticipants, part);
        // Plan-at-office orders keep the participants button visible but disabled; quotes hide it
        // entirely.
        if (isPlanAtOffice(order)) {
            part.setEnabled(false);
        }
        if (isQuoteMode(param)) {
            // can't assign participant to quote
            part.setVisibility(EVisibility.GONE);
        }
        // Group 1 collects the four subpage buttons on the main page.
        mainPage.addToGroup(1, R.id.fldOrderGeneralParticipants);

        // Invoicing
        ButtonFieldModel.SubscreenData subscreenData1 = new ButtonFieldModel.SubscreenData();
        subscreenData1.setSubScreenId(R.layout.pnl_order_price);
        ButtonFieldModel invoicing = new ButtonFieldModel<>(subscreenData1);
        if (isQuoteMode(param)) {
            // we don't allow invoicing for quotes
            invoicing.setVisibility(EVisibility.GONE);
        }
        mainPage.addField(R.id.fldOrderGeneralInvoicing, invoicing);
        mainPage.addToGroup(1, R.id.fldOrderGeneralInvoicing);

        // Groupings (kontoblokkinndeling)
        boolean isQuote = isQuoteMode(param);
        long orderID = (isQuote) ? 0 : order.getIdOrdre();
        long quoteId = (isQuote) ? order.getIdOrdre() : 0;
        // The header is looked up with the record id in the order or quote slot, depending on the
        // mode, and the other slot set to 0.
        String groupingsHeader = GroupingsUTL.getKBHeader(orderID, quoteId);
        ButtonFieldModel groupings;
        ButtonFieldModel.SubscreenData subscreenData2 = new ButtonFieldModel.SubscreenData();
        subscreenData2.setSubScreenId(R.layout.pnl_order_general_groupings);
        groupings = new ButtonFieldModel<>(new Label(groupingsHeader),
                subscreenData2);
        mainPage.addField(R.id.fldOrderGeneralGroupings, groupings);
        mainPage.addToGroup(1, R.id.fldOrderGeneralGroupings);

        // Categories
        ButtonFieldModel.SubscreenData subscreenData3 = new ButtonFieldModel.SubscreenData();        
        subscreenData3.setSubScreenId(R.layout.pnl_order_general_categories);
        ButtonFieldModel categories = new ButtonFieldModel<>(subscreenData3);        
        // The categories button is hidden when the category cache has no order categories.
        categories.setVisibility((_categoryCacheBLL.hasAnyOrderCategories()) ? EVisibility.VISIBLE : EVisibility.GONE);
        mainPage.addField(R.id.fldOrderGeneralCategories, categories);
        mainPage.addToGroup(1, R.id.fldOrderGeneralCategories);


        // pd dates
        EditDateTimeFieldModel pdStart = new EditDateTimeFieldModel(order.getStartDato(),
                DateTimeMode.DATETIME);
        pdStart.setEnabled(editAllowed);
        pdStart.setRequired(false);

        // For service orders with a pre-slack date, the start may not be earlier than midnight of
        // that day. Example: a pre-slack time of 14:30 gives a minimum of 00:00:00.000 on the same
        // date.
        if (EOrderTypeUTL.SERVICE_ORDER.equals(order.getOrdreType()) && order.getPreSlackDate() != null) {
            pdStart.setDescription(new Label(getString(R.string.p_client_order_wizard_presentation_delivery_date) + ": " + DateUTL.getDateString(order.getPreSlackDate())));

            Calendar cal = Calendar.getInstance();
            cal.setTime(order.getPreSlackDate());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            pdStart.setMinValue(cal.getTime());
        }

        mainPage.addField(R.id.fldOrderGeneralStartDate, pdStart);

        EditDateTimeFieldModel pdFinish = new EditDateTimeFieldModel(order.getFerdigDato(),
                DateTimeMode.DATETIME);
        pdFinish.setEnabled(editAllowed);
        pdFinish.setRequired(false);

        // For service orders with a post-slack date, the finish may not be later than 23:59:00.000
        // on that day; seconds and milliseconds are cleared, not set to their maximum.
        if (EOrderTypeUTL.SERVICE_ORDER.equals(order.getOrdreType()) && order.getPostSlackDate() != null) {
            pdFinish.setDescription(new Label(getString(R.string.p_client_order_wizard_closing_delivery_date) + ": " + DateUTL.getDateString(order.getPostSlackDate())));
            Calendar cal = Calendar.getInstance();
            cal.setTime(order.getPostSlackDate());
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            pdFinish.setMaxValue(cal.getTime());
        }
        
        mainPage.addField(R.id.fldOrderGeneralStopDate, pdFinish);

        // The two date fields are validated against each other, start with its first flag true and
        // finish with its first flag false; the flags' effect is defined by DateRangeValidator.
        pdStart.addValidator(new DateRangeValidator(pdFinish, true, true));
        pdFinish.addValidator(new DateRangeValidator(pdStart, false, true));

        // With the hours-and-costs client license the official-in-charge picker is always
        // disabled.
        boolean statistics = _settingsCacheBLL.hasHoursAndCostsClientLicense();

        // get official label
        String officalText = _terminologyCacheBLL.getSaksbehandler();
        // The label falls back to the built-in string when the terminology cache has no configured
        // text, or only empty text.
        if (officalText == null || officalText.length() == 0) {
            // no official label from config
            // assume default value of it
            officalText = getString(R.string.p_generic_official_in_charge);
        }

        mainPage.addField(R.id.fldOrderGeneralOfficialInCharge, new LabelFieldModel<>(new Label(officalText)));

        ButtonFieldModel officialName = getOfficialInChargePickerModel(order, param);
        // The official picker needs no hours-and-costs license, main ownership or quote mode, and
        // a non-free lock all at once.
        officialName.setEnabled(!statistics && (order.isHovedeier() || isQuoteMode(param)) &&
                                !_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock());
        mainPage.addField(R.id.fldOrderGeneralOfficialInChargeModel, officialName);

        // text of order name
        String orderNameText = null;

        // Quotes always use the fixed quote title; orders use the configured order-name term.
        if (isQuoteMode(param)) {
            orderNameText = getString(R.string.p_generic_quote_title);
        } else {
            orderNameText = _terminologyCacheBLL.getOrderName();
        }

        EditStringFieldModel orderName = new EditStringFieldModel(new Label(orderNameText), order.getOrderName());
        orderName.setDictionaryType(EDictionaryTypeUTL.ORDER_NAME);
        mainPage.addField(R.id.fldOrderGeneralOrderName, orderName);

        // The inherited builders add the customer reference, requisition and main order fields,
        // each called with its flag set to true.
        addCustomerRefModel(order, mainPage, true, param);
        addCustomerReqModel(order, mainPage, true, param);
        addMainOrderModel(order, mainPage, true, param);

        String HandymanNrLabelText = HandymanApplication.getContext().getResources().getString(R.string.p_generic_order_number_label);
        // Keeps the resource text up to the first "%li" and appends the raw order id. Example: a
        // format of "No. %li" with id 1234 gives "No. 1234". The resource must contain "%li",
        // otherwise substring receives -1 and throws.
        HandymanNrLabelText = HandymanNrLabelText.substring(0, HandymanNrLabelText.indexOf("%li")) + order.getIdOrdre();

        LabelFieldModel HandymanNr = new LabelFieldModel<>(new Label(HandymanNrLabelText));
        // The number label is shown only for the six listed Tilstand states.
        HandymanNr.setVisibility(IsHandymanNrVisible(order)? EVisibility.VISIBLE : EVisibility.GONE);
        mainPage.addField(R.id.fldOrderGeneralHandymanNumber, HandymanNr);
        
        mainPage.addField(R.id.fldOrderGeneralInstallation, EquipmentUTL.getEquipmentModel(order.getIdOrdre(),0));
        
       return mainPage;
    }

    /**
     * Adds the main category label and picker. Without an order, the last category used, from
     * local settings, preselects the picker. Editing needs category-1 edit permission and a
     * non-free lock; both checks are skipped when there is no order. The label's visibility
     * follows the picker's.
     */
    protected void addOrderCategoryModel(OrdreVO order, FormScreenModel mainPage) {

        long catID;
        if (order != null) {
            catID = order.getOrdreKategori();
        } else {
            catID = _settingsLocalCacheBLL.getSettingsLocal().getSistOrdreKategori();
        }

        String label = _settingsVO.getCategory1Label();
        if (StringUTL.isBlank(label)) {
            label = getString(R.string.p_generic_order_category);
        }

        boolean editable = (order == null || _settingsVO.getCategory1EditAllowed() == 1) &&
                            ((order == null) ? true : !_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock());

        AFieldModel labeledCategory = new LabelFieldModel<>(new Label(label));
        ButtonFieldModel category = getOrderCategoryPicker(catID, true);
        mainPage.addField(R.id.fldOrderGeneralCategoryLabel, labeledCategory);
        mainPage.addField(R.id.fldOrderGeneralCategory, category);
        updateVisibility(category.isVisible(),labeledCategory);
        category.setEnabled(editable);
    }

    /**
     * Same pattern for extra category 0: the last used value, label fallback and edit permission
     * come from the category-0 settings.
     */
    protected void addOrderCategoryExtra1Model(OrdreVO order, FormScreenModel mainPage) {

        long catID;
        if (order != null) {
            catID = order.getOrdreKategori0();
        } else {
            catID = _settingsLocalCacheBLL.getSettingsLocal().getSistOrdreKategori_0();
        }

        String label = _settingsVO.getCategory0Label();
        if (StringUTL.isBlank(label)) {
            label = getString(R.string.p_generic_order_category_extra_1);
        }

        boolean editable = true;
        if (order != null) {
            editable = (_settingsVO.getCategory0EditAllowed() == 1) && !_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock();
        }

        LabelFieldModel labeledCategory = new LabelFieldModel<>(new Label(label));
        ButtonFieldModel extra1 = getOrderExtra1Picker(catID);
        mainPage.addField(R.id.fldOrderGeneralCategory0Label, labeledCategory);
        mainPage.addField(R.id.fldOrderGeneralCategory0, extra1);

        updateVisibility(extra1.isVisible(), labeledCategory);
        extra1.setEnabled(editable);
        LoggerUTL.d(getClass(), "Order extra1: visible=" + extra1.isVisible() + ", mandatory=" + extra1.isVisible() + ", enabled=" + editable);
    }
    
    /**
     * Same pattern for extra category 999, using the category-999 settings.
     */
    protected void addOrderCategoryExtra2Model(OrdreVO order, FormScreenModel mainPage) {

        long catID;
        if (order != null) {
            catID = order.getOrdreKategori999();
        } else {
            catID = _settingsLocalCacheBLL.getSettingsLocal().getSistOrdreKategori_999();
        }

        String label = _settingsVO.getCategory999Label();
        if (StringUTL.isBlank(label)) {
            label = getString(R.string.p_generic_order_category_extra_2);
        }

        boolean editable = true;
        if (order != null) {
            editable = (_settingsVO.getCategory999EditAllowed() == 1) && !_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock();
        }

        LabelFieldModel labeledCategory = new LabelFieldModel<>(new Label(label));
        ButtonFieldModel extra2 = getOrderExtra2Picker(catID);
        mainPage.addField(R.id.fldOrderGeneralCategory999Label, labeledCategory);
        mainPage.addField(R.id.fldOrderGeneralCategory999, extra2);
        updateVisibility(extra2.isVisible(), labeledCategory);
        extra2.setEnabled(editable);
        LoggerUTL.d(getClass(), "Order extra2: visible=" + extra2.isVisible() + ", mandatory=" + extra2.isVisible() + ", enabled=" + editable);
    }
    
    /**
     * The invoicing subpage reuses the inherited price and cost-type builders. The toolbar flag is
     * true whenever the order lock is not free.
     */
    private FormScreenModel getInvoicingPageModel(OrdreVO order, FormControlModel param) {

        FormScreenModel result = new FormScreenModel(R.layout.pnl_order_price);
        addNavModel(getString(R.string.p_order_general_title), getString(R.string.p_order_general_page_invoicing), result);

        addPriceModel(order, result, null);
        addCostTypes(order, result);

        addDefaultSubscreenToolbarModel(result, (!_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock()));

        return result;
    }

    /**
     * Returns true only for the six listed Tilstand values; every other state hides the number
     * label.
     */
    private boolean IsHandymanNrVisible(OrdreVO order){

        boolean returnValue = false;

        if(order.getTilstand() == EOrdreTilstandUTL.KL_TA_NEM_ENDR ||
           order.getTilstand() == EOrdreTilstandUTL.KL_TA_NEM_ENDR_AVSL ||
           order.getTilstand() == EOrdreTilstandUTL.KL_TA_NEMU_ENDR ||
           order.getTilstand() == EOrdreTilstandUTL.KL_TA_NTAU_ENDR ||
           order.getTilstand() == EOrdreTilstandUTL.KL_TA_NTA_ENDR ||
           order.getTilstand() == EOrdreTilstandUTL.KL_TA_NTA_ENDR_AVSL){

            returnValue = true;
        }

        return returnValue;
    }

    /**
     * A quote counts as locked whenever its amount-limit status is anything other than
     * AMOUNT_NOT_EXCEEDED, including a null status. Orders are never locked by this check.
     */
    private boolean isLockedQuote(FormControlModel formControl) {
        boolean result = false;
        if (isQuoteMode(formControl)) {
            QuoteVO quoteVO =  _quoteCacheBLL.getQuote(formControl.getPrimaryId());

            if (!EAmountLimitExceededStatus.AMOUNT_NOT_EXCEEDED.equals(quoteVO.getAmountLimitExceededStatus())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds the groupings page: three levels, each with a show toggle, a picker and a
     * default-value field in the same layout group (1, 2 or 3). An input-required toggle follows,
     * and then the toolbar with an add-groupings button. locked disables every toggle and default
     * field.
     */
    private FormScreenModel getGroupingsPageModel(OrdreVO order, FormControlModel param) throws HandymanException {

        boolean locked;
        if (isLockedQuote(param) || !EditAllowed(order)) {
            locked = true;
        } else {
            locked = false;
        }

        // Each label falls back in three steps: the order's own label, then the terminology cache,
        // then the built-in string; a blank value counts as missing at each step.
        String headerText = order.getLabelKBHeading();
        if (StringUTL.isBlank(headerText)) headerText = _terminologyCacheBLL.getKBHeading();
        if (StringUTL.isBlank(headerText)) headerText = getString(R.string.p_order_general_page_groupings);

        String term1 = order.getLabelKB1();
        if (StringUTL.isBlank(term1)) term1 = _terminologyCacheBLL.getKB1();
        if (StringUTL.isBlank(term1)) term1 = getString(R.string.p_main_settings_default_KB1);

        String term2 = order.getLabelKB2();
        if (StringUTL.isBlank(term2)) term2 = _terminologyCacheBLL.getKB2();
        if (StringUTL.isBlank(term2)) term2 = getString(R.string.p_main_settings_default_KB2);

        String term3 = order.getLabelFase();
        if (StringUTL.isBlank(term3)) term3 = _terminologyCacheBLL.getKB3();
        if (StringUTL.isBlank(term3)) term3 = getString(R.string.p_main_settings_default_KB3);

        FormScreenModel result = new FormScreenModel(R.layout.pnl_order_general_groupings);
        addNavModel(getString(R.string.p_order_general_title), headerText, result);

        long orderID = (isQuoteMode(param)) ? 0 : order.getIdOrdre();
        long quoteId = (isQuoteMode(param)) ? order.getIdOrdre() : 0;

        // adding grouping LayoutIds = distribution keys
        ToggleFieldModel fldGroups1Label = new ToggleFieldModel(new Label(term1));
        fldGroups1Label.setValue(order.getKB1());
        fldGroups1Label.setEnabled(!locked);
        result.addToGroup(1, R.id.fldGroupings1Show);
        result.addField(R.id.fldGroupings1Show, fldGroups1Label);
        result.addToGroup(1, R.id.fldGroupings1List);

        ToggleFieldModel fldGroups2Label = new ToggleFieldModel(new Label(term2));
        fldGroups2Label.setValue(order.getKB2());
        fldGroups2Label.setEnabled(!locked);
        result.addToGroup(2, R.id.fldGroupings2Show);
        result.addField(R.id.fldGroupings2Show, fldGroups2Label);
        result.addToGroup(2, R.id.fldGroupings2List);

        ToggleFieldModel fldGroups3Label = new ToggleFieldModel(new Label(term3));
        // Level 3 has no boolean flag on the record; any positive Fase value switches its toggle
        // on.
        fldGroups3Label.setValue(order.getFase() > 0);
        fldGroups3Label.setEnabled(!locked);
        result.addToGroup(3, R.id.fldGroupings3Show);
        result.addField(R.id.fldGroupings3Show, fldGroups3Label);
        result.addToGroup(3, R.id.fldGroupings3List);

        List<GroupingVO> groupings1, groupings2, groupings3;
        if (isQuoteMode(param)) {
            groupings1 = _quoteCacheBLL.getGroupings1(quoteId);
        } else {
            groupings1 = _orderCacheBLL.getGroupings1(orderID);
        }
        if (isQuoteMode(param)) {
            groupings2 = _quoteCacheBLL.getGroupings2(quoteId);
        } else {
            groupings2 = _orderCacheBLL.getGroupings2(orderID);
        }
        if (isQuoteMode(param)) {
            groupings3 = _quoteCacheBLL.getGroupings3(quoteId);
        } else {
            groupings3 = _orderCacheBLL.getGroupings3(orderID);
        }

        EditStringFieldModel groupings1Field = new EditStringFieldModel(new Label(R.string.p_generic_default_value), order.getStdKB1());
        // Default fields start enabled only when their level is shown and the page is not locked;
        // updateGroupingEnable then applies the final state from the toggle, the required flag and
        // the list size.
        groupings1Field.setEnabled(order.getKB1() && !locked);
        // always initialize picker
        ButtonFieldModel groupings1Picker = initializeGroupingPicker(result, param, orderID, quoteId, R.id.fldGroupings1List, order.getStdKB1(), true, order);
        updateGroupingEnable(fldGroups1Label, isRequiredGrouping(result, param, EQuoteOrderGroupingUTL.GROUPING_1), groupings1Field, groupings1Picker, groupings1.size());
        result.addToGroup(1, R.id.fldGroupings1Default);
        result.addField(R.id.fldGroupings1Default, groupings1Field);

        EditStringFieldModel groupings2Field = new EditStringFieldModel(new Label(R.string.p_generic_default_value), order.getStdKB2());
        groupings2Field.setEnabled(order.getKB2() && !locked);
        // always initialize picker
        groupings1Picker = initializeGroupingPicker(result, param, orderID, quoteId, R.id.fldGroupings2List, order.getStdKB2(), true, order);
        updateGroupingEnable(fldGroups2Label, isRequiredGrouping(result, param, EQuoteOrderGroupingUTL.GROUPING_2), groupings2Field, groupings1Picker, groupings2.size());
        result.addToGroup(2, R.id.fldGroupings2Default);
        result.addField(R.id.fldGroupings2Default, groupings2Field);

        EditStringFieldModel groupings3Field = new EditStringFieldModel(new Label(R.string.p_generic_default_value), order.getStdFase());
        groupings3Field.setEnabled(order.getFase() != 0 && !locked);
        // always initialize picker
        groupings1Picker = initializeGroupingPicker(result, param, orderID, quoteId, R.id.fldGroupings3List, order.getStdFase(), true, order);
        updateGroupingEnable(fldGroups3Label, isRequiredGrouping(result, param, EQuoteOrderGroupingUTL.GROUPING_3), groupings3Field, groupings1Picker, groupings3.size());
        result.addToGroup(3, R.id.fldGroupings3Default);
        result.addField(R.id.fldGroupings3Default, groupings3Field);

        

        ToggleFieldModel btnInputRequired = new ToggleFieldModel(new Label(R.string.p_order_groupings_inputrequired), Boolean.valueOf(order.getKBInputKreves() != 0));
        result.addField(R.id.fldGroupingsToggleInputRequired, btnInputRequired);
        // Input-required is visible only while at least one of the three levels is shown;
        // updateInputKreves applies the same rule after toggles change.
        btnInputRequired.setVisibility((!fldGroups1Label.getValue() && !fldGroups2Label.getValue() && !fldGroups3Label.getValue()) ? EVisibility.GONE
                : EVisibility.VISIBLE);
        btnInputRequired.setEnabled(!locked);

        addDefaultSubscreenToolbarModel(result, (isQuoteMode(param) || !_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock()));
        ToolbarModel tm = result.getToolBarModel();
        // The add button must exist before adjustToolbarAddGroupingsVisibility looks it up.
        if (tm != null)
            tm.addButton(R.id.btnOrderGroupingsAddGroupings, EVisibility.VISIBLE);
        adjustToolbarAddGroupingsVisibility(result, param);
        return result;
    }

    /**
     * The add-groupings button shows only in quote mode or with a non-free order lock. For the
     * EMData product, the level-3 toggle must also be on; for other products, any shown level is
     * enough. A locked quote always hides it. Example: a non-EMData order with only level 2 shown
     * and a non-free lock makes it visible.
     */
    private void adjustToolbarAddGroupingsVisibility(FormScreenModel result, FormControlModel param) {
        ToggleFieldModel fldGroups1Label = (ToggleFieldModel) result.getFieldFromId(R.id.fldGroupings1Show);
        ToggleFieldModel fldGroups2Label = (ToggleFieldModel) result.getFieldFromId(R.id.fldGroupings2Show);
        ToggleFieldModel fldGroups3Label = (ToggleFieldModel) result.getFieldFromId(R.id.fldGroupings3Show);

        boolean visible = false;
        int prodID = (int) SettingsCacheBLL.getInstance().getSettings().getProdukt();
        boolean isEMData = EProductUTL.PR_EMData(prodID);

        if (isQuoteMode(param) || !_orderLockCacheBLL.getOrderLock(param.getPrimaryId()).isFreeOrderLock()) {            
            // && binds tighter than ||, so this reads as (EMData and level 3) or (not EMData and
            // any level).
            if (isEMData && fldGroups3Label.getValue() || !isEMData && (fldGroups1Label.getValue() || fldGroups2Label.getValue() || fldGroups3Label.getValue())) {
                visible = true;
            }
        }

        if (isLockedQuote(param)) {
            visible = false;
        }

        ToolbarModel tm = result.getToolBarModel();
        if (tm != null) {
            // The button is looked up by id on the existing toolbar, so this only works after the
            // groupings page has added it.
            ButtonModel btnAdd = tm.getButton(R.id.btnOrderGroupingsAddGroupings);
            btnAdd.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
        }
    }

    /**
     * Re-applies the visibility rule for the input-required toggle after a level toggle changes,
     * and marks it dirty so that the screen redraws it.
     */
    private void updateInputKreves(FormScreenModel formScreenModel){
        ToggleFieldModel btnInputRequired = (ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupingsToggleInputRequired);
        ToggleFieldModel fldGroups1Label = (ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings1Show);
        ToggleFieldModel fldGroups2Label = (ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings2Show);
        ToggleFieldModel fldGroups3Label = (ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings3Show);
        btnInputRequired.setVisibility((!fldGroups1Label.getValue() && !fldGroups2Label.getValue() && !fldGroups3Label.getValue()) ? EVisibility.GONE : EVisibility.VISIBLE);
        btnInputRequired.setDirty(true);
    }

    /**
     * The categories subpage holds the main and two extra category pickers, with the same
     * lock-based toolbar flag as invoicing.
     */
    private FormScreenModel getCategoriesPageModel(OrdreVO order, FormControlModel param) {

        FormScreenModel result = new FormScreenModel(R.layout.pnl_order_general_categories);
        addNavModel(getString(R.string.p_order_general_title), getString(R.string.p_generic_category), result);

        addOrderCategoryModel(order, result);
        addOrderCategoryExtra1Model(order, result);
        addOrderCategoryExtra2Model(order, result);

        addDefaultSubscreenToolbarModel(result, (!_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock()));

        return result;
    }

    @Override
    protected boolean areParticipantsDeletable() {
        return true;
    }

    @Override
    protected boolean isMainParticipantEditable(long id) {
        return (id <= 0);
    }


    @Override
    public boolean saveOnBack(FormScreenModel formScreenModel, FormControlModel param) {
        return true;
    }

    /**
     * Builds or refills one grouping picker. Item ids are the 1-based position in the cached list.
     * idx also advances for skipped items, so getGroupingValue can index the list directly. Items
     * with a parent are shown only when it matches, ignoring case, the value of the level above.
     * The item whose value equals the current value is preselected, or the empty entry (-1) if
     * none matches. An unknown picker id returns null.
     */
    private ButtonFieldModel initializeGroupingPicker(FormScreenModel result, FormControlModel param,
            long orderID, long quoteID, int picker, String value, boolean init, OrdreVO order) {
        List<DataModel> pickerList = new ArrayList<>();
        int idx = 1;
        long selID = -1;
        List<GroupingVO> groupings;
        String codeValue, parentElement;
        // existing picker, if it was already added
        ButtonFieldModel dropdown = (ButtonFieldModel) result.getFieldFromId(picker);

        // A non-zero quote id selects the quote cache, so callers must pass 0 as quoteID in order
        // mode.
        boolean isQuote = (quoteID != 0) ? true : false;

        if (picker == R.id.fldGroupings1List) {
            // grouping 1
            if ((isQuote) ? true : false) {
                groupings = _quoteCacheBLL.getGroupings1(quoteID);
            } else {
                groupings = _orderCacheBLL.getGroupings1(orderID);
            }
            // The current value and the parent value come from the on-screen selection when there
            // is one, so a level rebuilt right after the level above changed already filters by
            // the new choice.
            codeValue = getGroupingPickerValue(result, param, order, R.id.fldGroupings1List);
            // Level 1 uses an empty parent, so any level-1 item with a non-blank parent is always
            // skipped.
            parentElement = "";
        } else if (picker == R.id.fldGroupings2List) {
            // grouping 2
            if ((isQuote) ? true : false) {
                groupings = _quoteCacheBLL.getGroupings2(quoteID);
            } else {
                groupings = _orderCacheBLL.getGroupings2(orderID);
            }
            codeValue = getGroupingPickerValue(result, param, order, R.id.fldGroupings2List);
            parentElement = getGroupingPickerValue(result, param, order, R.id.fldGroupings1List);
        } else if (picker == R.id.fldGroupings3List) {
            // grouping 3
            if ((isQuote) ? true : false) {
                groupings = _quoteCacheBLL.getGroupings3(quoteID);
            } else {
                groupings = _orderCacheBLL.getGroupings3(orderID);
            }
            codeValue = getGroupingPickerValue(result, param, order, R.id.fldGroupings3List);
            parentElement = getGroupingPickerValue(result, param, order, R.id.fldGroupings2List);
        } else {
            return null;
        }

        // Example: level-2 items A (parent X), B (parent Y) and C (no parent), with level-1 value
        // "x", give items 1:A and 3:C; B is skipped, but it still uses id 2.
        for (GroupingVO g : groupings) {
            boolean bSkip = false;
            if (!StringUTL.isBlank(g.getParent())) {
                if (!g.getParent().equalsIgnoreCase(parentElement))
                    bSkip = true;
            }

            if (!bSkip) {
                // A non-empty description is shown as "value - description"; otherwise only the
                // value is shown.
                if (g.getDescription().length() > 0) {
                    pickerList.add(new DataModel(idx,
                            String.format("%s - %s", g.getValue(), g.getDescription())));
                } else {
                    pickerList.add(new DataModel(idx, g.getValue()));
                }

                // first, setting the selected value if already defined
                if (codeValue.equals(g.getValue())) {
                    selID = idx;
                }
            }

            idx++;
        }

        // With init false, the item list is still computed, but the method returns null without
        // touching the screen.
        if (init) {
            if (dropdown == null) {
                // A new picker gets one extra entry with id -1, which getGroupingValue maps to an
                // empty value.
                List<DataModel> extra = new ArrayList<>();
                extra.add(new DataModel(-1,
                                         getString(R.string.p_generic_choose_empty)));
                dropdown = PickerUTL.getPicker(pickerList, extra);
                result.addField(picker, dropdown);


            } else {
                // grouping picker exists
                PickerUTL.setItemsToGroup(dropdown, 0, pickerList);
                dropdown.setDirty(true);
            }
            PickerUTL.selectItem(dropdown, selID);

        } else
            dropdown = null;
        return dropdown;
    }

    /**
     * Refreshes all three grouping pickers and their enable states from the cache, in level order.
     * Each lower level filters by the selection that was just set on the level above it.
     */
    public void updateGroupings(FormScreenModel formScreenModel, FormControlModel formControl) {
        long orderID, quoteID;
        OrdreVO order;
        if (isQuoteMode(formControl)) {
            order = QuoteCacheBLL.convert(_quoteCacheBLL.getQuote(formControl.getPrimaryId()));
            orderID = 0;
            quoteID = order.getIdOrdre();
        } else {
            order = _orderCacheBLL.getOrder(formControl.getPrimaryId());
            orderID = order.getIdOrdre();
            quoteID = 0;
        }
        
        initializeGroupingPicker(formScreenModel, formControl, orderID, quoteID, R.id.fldGroupings1List, order.getStdKB1(), true, order);
        initializeGroupingPicker(formScreenModel, formControl, orderID, quoteID, R.id.fldGroupings2List, order.getStdKB2(), true, order);
        initializeGroupingPicker(formScreenModel, formControl, orderID, quoteID, R.id.fldGroupings3List, order.getStdFase(), true, order);
        
        // Lists are fetched again after the pickers are rebuilt, only for their sizes, which
        // updateGroupingEnable uses.
        List<GroupingVO> groupings1;
        List<GroupingVO> groupings2;
        List<GroupingVO> groupings3;

        // Order vs quote
        if (isQuoteMode(formControl)) {
            groupings1 = _quoteCacheBLL.getGroupings1(quoteID);
        } else {
            groupings1 = _orderCacheBLL.getGroupings1(orderID);
        }
        if (isQuoteMode(formControl)) {
            groupings2 = _quoteCacheBLL.getGroupings2(quoteID);
        } else {
            groupings2 = _orderCacheBLL.getGroupings2(orderID);
        }
        if (isQuoteMode(formControl)) {
            groupings3 = _quoteCacheBLL.getGroupings3(quoteID);
        } else {
            groupings3 = _orderCacheBLL.getGroupings3(orderID);
        }
        
        ToggleFieldModel fldGroups1Label = (ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings1Show);        
        updateGroupingEnable(fldGroups1Label, isRequiredGrouping(formScreenModel, formControl, EQuoteOrderGroupingUTL.GROUPING_1),
                             (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings1Default),
                             (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings1List),
                             groupings1.size());

        ToggleFieldModel fldGroups2Label = (ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings2Show);
        updateGroupingEnable(fldGroups2Label, isRequiredGrouping(formScreenModel, formControl, EQuoteOrderGroupingUTL.GROUPING_2),
                             (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings2Default),
                             (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings2List),
                             groupings2.size());

        ToggleFieldModel fldGroups3Label = (ToggleFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings3Show);
        updateGroupingEnable(fldGroups3Label, isRequiredGrouping(formScreenModel, formControl, EQuoteOrderGroupingUTL.GROUPING_3),
                             (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings3Default),
                             (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fldGroupings3List),                             
                             groupings3.size());        
    }

    /**
     * Returns the value currently chosen in a grouping picker. An id above 0 is resolved through
     * the cached list, read with the record's own id. With no picker, or with the empty entry (-1)
     * chosen, the stored default for that level is returned instead. Any exception while reading
     * yields the value built so far, normally "".
     */
    private String getGroupingPickerValue(FormScreenModel screenModel, FormControlModel formControl, OrdreVO order, int type) {
        String value = "";

        try {
            long selID = 0;
            ButtonFieldModel dropdown = (ButtonFieldModel) screenModel.getFieldFromId(type);
            if (dropdown != null) {
                selID = PickerUTL.getSelectedId(dropdown);
            }

            boolean isQuote = isQuoteMode(formControl);
            if (type == R.id.fldGroupings1List) {
                // Example: selID 2 on level 1 returns the value of the second level-1 grouping;
                // selID -1 returns order.getStdKB1().
                value = (selID > 0) ? getGroupingValue(isQuote ? _quoteCacheBLL.getGroupings1(order.getIdOrdre()) : _orderCacheBLL.getGroupings1(order.getIdOrdre()), selID) : order.getStdKB1();
            } else if (type == R.id.fldGroupings2List) {
                value = (selID > 0) ? getGroupingValue(isQuote ? _quoteCacheBLL.getGroupings2(order.getIdOrdre()) : _orderCacheBLL.getGroupings2(order.getIdOrdre()), selID) : order.getStdKB2();
            } else if (type == R.id.fldGroupings3List) {
                value = (selID > 0) ? getGroupingValue(isQuote ? _quoteCacheBLL.getGroupings3(order.getIdOrdre()) : _orderCacheBLL.getGroupings3(order.getIdOrdre()), selID) : order.getStdFase();
            }
        } catch (Exception exc) {
        }

        return value;
    }

    /**
     * Counts participants from models, or from models2 when models is null. Zero gives the plain
     * label, and a plan-at-office order adds a note. A single participant who is the logged-in
     * employee gives the "my orders" text; any other count is appended, e.g. "(3)".
     */
    private Label getParticipantsLabel(List<ParticipantModel> models, List<ListItemButtonFieldModel<ParticipantModel>> models2, OrdreVO order) {
        long count = 0;
        long first = 0;
        if (models != null) {
            count = models.size();
        } else if (models2 != null) {
            count = models2.size();
        }

        Label label;
        if (count == 0)
            label = new Label(ResourceUTL.getString(R.string.p_order_general_participants));
        else if (isPlanAtOffice(order)) {
            label = new Label(ResourceUTL.getString(R.string.p_order_general_participants) + " (" + ResourceUTL.getString(R.string.p_planning_building_no_participant_exists) + ")");            
        } else {
            // The first id comes from whichever list supplied the count, so it is only read when
            // count is above zero.
            if (models != null)
                first = models.get(0).getId();
            else if (models2 != null)
                first = models2.get(0).getId();
            label = new Label((count == 1 && _settingsCacheBLL.getEmployeeId() == first) ?
                    getString(R.string.p_main_settings_my_orders) :
                    getString(R.string.p_order_general_participants) + " (" + count + ")");
        }

        return label;
    }

    /**
     * Map key identifying a checklist by type, employee and name, so stored and required
     * checklists can be matched in updateRequiredChecklists.
     */
    private class ChecklistKey {
        private long checklistTypeId;
        private long employeeId;
        private String checklistName;


        public ChecklistKey(long checklistTypeId, long employeeId, String checklistName) {
            this.checklistTypeId = checklistTypeId;
            this.employeeId = employeeId;
            this.checklistName = checklistName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Keys of any other class, including subclasses, are never equal.
            if (o == null || getClass() != o.getClass()) return false;

            ChecklistKey that = (ChecklistKey) o;

            if (checklistTypeId != that.checklistTypeId) return false;
            if (employeeId != that.employeeId) return false;
            // Names compare with equals, and two null names count as equal.
            return !(checklistName != null ? !checklistName.equals(that.checklistName) : that.checklistName != null);

        }

        @Override
        public int hashCode() {
            // Each long is folded by XORing its high and low 32 bits before being combined with
            // 31, so keys that are equal by equals() always hash the same.
            int result = (int) (checklistTypeId ^ (checklistTypeId >>> 32));
            result = 31 * result + (int) (employeeId ^ (employeeId >>> 32));
            result = 31 * result + (checklistName != null ? checklistName.hashCode() : 0);
            return result;
        }
    }
}
