/*
 * Builds the list rows for an order's checklists and answers signature and completion questions
 * about one checklist. getChecklists loads checklists from one of three sources: an order-specific
 * checklist file, an equipment history object, or the order's stored checklists. For each
 * checklist it derives ownership flags, fills icons, buttons, labels and a navigation bundle into
 * a DataModel, and keeps the row only if it passes the search filter. The signature and finish
 * methods call the static OSCChecklistPVL methods when orderSpecificChecklistFile is true and the
 * instance _orderChecklistPVL otherwise. isChecklistFinished_FullCheck combines item completeness
 * with the signature checks and writes the outcome back through markChecklistAsFinished.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;
import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.bll.caches.OrderLockCacheBLL;
import com.velreza.handyman.dal.DocumentsEditFormListPVL;
import com.velreza.handyman.dal.OSCChecklistPVL;
import com.velreza.handyman.dal.OrderChecklistDataListPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModelGroupings;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.ChecklistListVO;
import com.velreza.handyman.vo.OrderLockVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.shortsync.EquipmentHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * BLL for list of order's checklists
 */
public class OrderChecklistDataListBLL extends ADataListBLL {
    private OrderChecklistDataListPVL _orderChecklistPVL = new OrderChecklistDataListPVL();
    private DocumentsEditFormListPVL documentEditPVL = new DocumentsEditFormListPVL();
    /**
     * Reset to false at the start of each getChecklists call and latched to true once any listed
     * checklist has a declaration value of 1; later checklists cannot turn it back to false.
     */
    private boolean needDeclarationOfConf;
    /**
     * Used only by isAllItemsFilled, which loads a checklist's items through it and then asks it
     * whether they are all filled.
     */
    private OrderChecklistDetailsBLL itemsBll = new OrderChecklistDetailsBLL();

    /**
     * Fill data list model with checklists of order
     * @param dataListParameters Data list parameters
     * @param idOrder ID of the order
     * @return Model for data list
     * @throws HandymanException
     */
    public DataListModel getChecklists(DataListController.DataListParameters dataListParameters,
                                       long idOrder, String orderSpecificChecklistFilePath,
                                       EquipmentHistory equipmentHistoryVO) throws HandymanException {
        SearchModel searchModel = dataListParameters.getSearchModel();
        // The sort field and order only affect the stored-checklist source; the file and equipment
        // history sources ignore them.
        SortFieldModel sortingField = dataListParameters.getSortField();
        SortOrderModel sortOrder = dataListParameters.getSortOrder();

        LoggerUTL.d(getClass(), "Get checklist list: start");
        DataListModel result = null;
        // This lock belongs to idOrder and drives the buttons of every row, while the default row
        // action further down looks up the lock of each checklist's own order number.
        OrderLockVO orderLock = _orderLockCacheBLL.getOrderLock(idOrder);
        List<ChecklistListVO> checklistList;
        needDeclarationOfConf = false;

        // Source priority: a non-blank file path wins over equipment history, which wins over the
        // order's stored checklists. A call that passes both a path and a history object therefore
        // reads from the file.
        if (!StringUTL.isBlank(orderSpecificChecklistFilePath)) {
            checklistList = OSCChecklistPVL.getOrderSpecificChecklist(idOrder, orderSpecificChecklistFilePath);
        } else if (equipmentHistoryVO != null) {
            checklistList = equipmentHistoryVO.getChecklists();
        } else {
            checklistList = _orderChecklistPVL.getChecklist(idOrder, sortingField.getMainSorting(),
                    SortOrderModel.ASC.equals(sortOrder));
        }
        LoggerUTL.d(getClass(), "Get checklist list: end");
        // A null source list makes the method return null rather than an empty model, so callers
        // must handle a null result.
        if (checklistList != null) {
            result = new DataListModel();
            List<Long> unfinishedPointsChecklists;
            // Unfinished mandatory point ids exist only for stored checklists; the other two
            // sources get an empty list, so every such checklist ends up with the unfinished flag
            // false.
            if (StringUTL.isBlank(orderSpecificChecklistFilePath) && equipmentHistoryVO == null) {
                unfinishedPointsChecklists = _orderChecklistPVL.getUnfinishedMandatoryPointsId(idOrder);
            } else {
                unfinishedPointsChecklists = new ArrayList<Long>();
            }
            OrdreVO order = _orderCacheBLL.getOrder(idOrder);
            boolean isModEie = order.isHovedeier();
            for (ChecklistListVO checklist : checklistList) {
                checklist.setUnfinishedMandatoryPoints(unfinishedPointsChecklists.contains(checklist.getIDSluttkontrollreg()));

                if (!needDeclarationOfConf) {
                    needDeclarationOfConf = checklist.getDeclaration() == 1;
                }

                // Because && binds tighter than ||, the user counts as owner when the settings
                // employee id equals the checklist's id, or when the checklist's id is 0 and the
                // order's isHovedeier flag is true. Example: settings id 5, checklist id 0 and the
                // flag true gives owner.
                boolean isCurrentUserOwner = _settingsCacheBLL.getSettings().getIdAns() == checklist.getIdAns() ||
                        checklist.getIdAns() == 0 && isModEie;
                boolean disableAll = !isCurrentUserOwner;
                // disableSome is true only when the user is not the owner and the
                // isEndreAlleSjekklister setting is off. A non-owner with that setting on keeps
                // full buttons, while disableAll still shows their employee names in the labels.
                boolean disableSome = !isCurrentUserOwner && !_settingsCacheBLL.isEndreAlleSjekklister();

                DataModel model = new DataModel(checklist.getIDSluttkontrollreg());
                // populateIcons receives disableSome, not disableAll, in its third parameter.
                populateIcons(checklist, model, disableSome);
                populateButtons(checklist, model, orderLock, isModEie, disableSome,
                        !StringUTL.isBlank(orderSpecificChecklistFilePath), equipmentHistoryVO != null);

                setDate(checklist, model);



                // This bundle is handed to the default row action created below, so its keys are
                // what the opened checklist screen receives.
                Bundle value = new Bundle();
                value.putLong("IdOrder", checklist.getOrdrenummer());
                value.putLong("checklistId", checklist.getIDSluttkontrollreg());
                value.putLong("com.velreza.handyman.EQUIPMENT_ID", checklist.getFR_Installation());
                value.putLong("checklistType", checklist.getFRSluttkontrollType());
                value.putBoolean("checklistFinished", checklist.isFerdig());
                if (!StringUTL.isBlank(orderSpecificChecklistFilePath)) {
                    value.putBoolean("OrderSpecificChecklistFile", true);
                }

                // Only equipment history rows get a date prefix. A checklist dated in the current
                // year uses the short date string; one from an earlier or later year uses the full
                // date string, so rows from past years show their year.
                if (equipmentHistoryVO != null && checklist.getChecklistDate() != null) {
                    String date;
                    int currYear = DateUTL.getYear(new Date());
                    int checklistYear = DateUTL.getYear(checklist.getChecklistDate());
                    if (checklistYear == currYear) {
                        date = DateUTL.getShortDateString(checklist.getChecklistDate());
                    } else {
                        date = DateUTL.getDateString(checklist.getChecklistDate());
                    }
                    model.addLabel(2131494132, new Label(date + " - " + checklist.getChecklistDisplayName()));
                } else {
                    model.addLabel(2131494132, new Label(checklist.getChecklistDisplayName()));
                }
                // With no registered name, a non-owner sees only the employee name and an owner
                // sees an empty line. With a name present, the type name plus a space comes first.
                // Example: type "T", employee "E", non-owner gives "T (E)".
                if (checklist.getSluttRegNavn() == null || checklist.getSluttRegNavn().length() == 0) {
                    model.addLabel(2131494133, new Label(disableAll ? getAnsatteNavn(checklist, false) : ""));
                    value.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", checklist.getSluttkontrollTypeNavn());
                } else {
                    model.addLabel(2131494133, new Label(disableAll ?
                            getSluttkontrollTypeNavn(checklist)
                                    + getAnsatteNavn(checklist, true) :
                            getSluttkontrollTypeNavn(checklist)));
                    value.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", checklist.getSluttRegNavn());
                }
                // Equipment history rows get a third label with the order picker text, and a blank
                // second line is replaced by a single space; other rows get an empty third label.
                if (equipmentHistoryVO != null) {
                    String s = StringUTL.getOrderPickerButtonText(checklist.getOrdrenummer(),
                            checklist.getOrderBackofficeID(), checklist.getOrderCustomerName());
                    model.addLabel(2131494134, new Label(s));
                    Label labelSecondLine = model.getLabelsMap().get(2131494133);
                    if (labelSecondLine == null || StringUTL.isBlank(labelSecondLine.getText())) {
                        model.addLabel(2131494133, new Label(" "));
                    }
                } else {
                    model.addLabel(2131494134, new Label());
                }
                ActionModel defaultAction = null;
                // The row gets a tap action only for owners or users allowed to edit all
                // checklists, outside equipment history, and while the lock of the checklist's own
                // order is not free. The same ActionModel serves as both item action and labelled
                // action.
                if (!disableSome && equipmentHistoryVO == null && !OrderLockCacheBLL.getInstance().getOrderLock(checklist.getOrdrenummer()).isFreeOrderLock()) {
                    defaultAction = new ActionModel(4, value);
                    model.setItemAction(defaultAction);
                    model.addAction(2131494107, defaultAction);
                }

                boolean match = isPassedSearchFiltering(searchModel, model);
                if (match) {
                    result.addItem(model);
                    // Only the first matching checklist that has unfinished mandatory points is
                    // preselected; later ones are skipped because the selection is no longer
                    // empty.
                    if (checklist.hasUnfinishedMandatoryPoints() && result.getSelectedItemIds().isEmpty()) {
                        result.getSelectedItemIds().add(model.getItemId());
                    }
                }
            }
            // The total counts every loaded checklist, including those dropped by the search
            // filter, so it can exceed the number of items added.
            result.setTotalQuantity(checklistList.size());
        }

        return result;
    }

    private String getAnsatteNavn(ChecklistListVO checklist, boolean inBrackets) {
        // Falls back to the order's main participant text only when the checklist has no employee
        // name, its employee id is 0 and the order's isHovedeier flag is false; otherwise it
        // returns an empty string. The order is fetched from the cache twice on that path.
        if (!StringUTL.isBlank(checklist.getAnsatteNavn())) {
            return String.format(inBrackets ? "(%s)" : "%s", checklist.getAnsatteNavn());
        } else if (checklist.getIdAns() == 0 && !_orderCacheBLL.getOrder(
                checklist.getOrdrenummer()).isHovedeier()) {
            return String.format(inBrackets ? "(%s)" : "%s",
                    StringUTL.getMainParticipantText(_orderCacheBLL.getOrder(
                            checklist.getOrdrenummer()).getNavnHovedansvarlig()));
        } else {
            return "";
        }
    }

    private String getSluttkontrollTypeNavn(ChecklistListVO checklist) {
        // Appends a trailing space so the caller can concatenate the bracketed employee name
        // directly; a null or empty type name yields an empty string and no space.
        return (checklist.getSluttkontrollTypeNavn() == null || checklist.getSluttkontrollTypeNavn().length() == 0 ?
                "" : (checklist.getSluttkontrollTypeNavn()) + " ");
    }

    private void setDate(ChecklistListVO checklist, DataModel model) {
        String date = "";
        String time = "";
        // The employee signature date takes precedence; the customer signature date is used only
        // when the employee one is null. With neither set, the date label is empty.
        if (checklist.getSignaturdato() != null) {
            date = DateUTL.getShortDateString(checklist.getSignaturdato());
            DateUTL.getTimeString(checklist.getSignaturdato());
        } else if (checklist.getSignaturdatoKunde() != null) {
            date = DateUTL.getShortDateString(checklist.getSignaturdatoKunde());
            DateUTL.getTimeString(checklist.getSignaturdatoKunde());
        }
        // Only the date is shown; the time label stays empty
        model.addLabel(2131493841, new Label(date));
        model.addLabel(R.id.time, new Label(time));
    }

    private void populateIcons(ChecklistListVO checklist, DataModel checklistModel, boolean disableAll) {
        // A finished checklist shows the finished icon even if it still has unfinished mandatory
        // points; the unfinished icon is used only for checklists not marked finished.
        if (checklist.isFerdig()) {
            // Set checkbox icon
            checklistModel.addIconToGroup(-1, new Icon(2130837762, 2131493282));
        } else if (checklist.hasUnfinishedMandatoryPoints()) {
            checklistModel.addIconToGroup(-1, new Icon(2130837632, 2131493282));
        }

        // When the flag is true the admin icon replaces the signature icon. Otherwise the
        // signature icon appears if either signature date is set or the customer no-signature
        // reason differs from the NONE code.
        if (disableAll) {
            // Set admin icon
            checklistModel.addIconToGroup(-1, new Icon(2130837775, 2131493103));
        // Set Signature icon
        } else if (checklist.getSignaturdatoKunde() != null
                || checklist.getKundeSignaturNoneReason() != ENoSignatureReasonUTL.NONE.getCode()
                || checklist.getSignaturdato() != null) {
            checklistModel.addIconToGroup(-1, new Icon(2130837806, 2131493103));;
        }
    }

    private void populateButtons(ChecklistListVO checklist, DataModel checklistModel,
                                 OrderLockVO orderLock, boolean isModEie, boolean disableSome,
                                 boolean orderSpecificChecklistFile, boolean fromEquipmentHistory) {
        // Every icon this method adds goes into the same group id, which addReportButton also
        // uses.
        int groupId = 2131494130;
        // Editing buttons are added only when the order lock is not free and the user is not
        // restricted; otherwise the row gets just the report button. Both paths end with the
        // action 541 button below.
        if (!orderLock.isFreeOrderLock() && !disableSome) {
            // The declaration of conformity form is offered only when isModEie is true,
            // enableDeclarationOfConformity accepts the checklist, and the list comes from stored
            // checklists rather than a file or equipment history.
            if (isModEie && enableDeclarationOfConformity(checklist) && !orderSpecificChecklistFile && !fromEquipmentHistory) {
                // Declaration of conformity
                Bundle declarationOfConformityFormExtras = new Bundle();
                FormControlModel model = new FormControlModel(
                        2130903119,
                        checklist.getOrdrenummer(), -1L);
                declarationOfConformityFormExtras.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", model);
                declarationOfConformityFormExtras.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166335));
                declarationOfConformityFormExtras.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(2131166197));

                checklistModel.addIconToGroup(groupId, new Icon(2130837578, 2131492878));
                checklistModel.addAction(2131492878, new ActionModel(5, declarationOfConformityFormExtras));
            }

            // The signature action carries both signature dates and the no-signature reason,
            // widened to Long, so the target can show what was already signed.
            if (!fromEquipmentHistory) {
                checklistModel.addIconToGroup(groupId, new Icon(2130837805, 2131492875));
                checklistModel.addAction(2131492875, new ActionModel(203,
                        checklist.getOrdrenummer(),
                        checklist.getIDSluttkontrollreg(),
                        checklist.getSignaturdato(),
                        checklist.getSignaturdatoKunde(),
                        Long.valueOf(checklist.getKundeSignaturNoneReason())));
            }

            // Action 6 also receives isModEie, so it can act differently for rows where that flag
            // is set.
            if (!orderSpecificChecklistFile && !fromEquipmentHistory) {
                checklistModel.addIconToGroup(groupId, new Icon(2130837944, 2131492885));
                checklistModel.addAction(2131492885, new ActionModel(6,
                        checklist.getOrdrenummer(),
                        checklist.getIDSluttkontrollreg(),
                        isModEie));
            }

            // Generating checklist report
            addReportButton(checklistModel, checklist, orderSpecificChecklistFile);

            // Action 510 is offered only when none of the checklist or customer signature locks
            // are active on the order and the list comes from stored checklists.
            if (!orderLock.isCheckListLock() && !orderLock.isFreeOrderLock() &&
                    !orderLock.isCustomerSignatureLock() &&
                    !orderSpecificChecklistFile && !fromEquipmentHistory) {
                checklistModel.addIconToGroup(groupId, new Icon(2130837748, 2131492876));
                checklistModel.addAction(2131492876,
                        new ActionModel(510,
                                checklist.getOrdrenummer(), checklist.getIDSluttkontrollreg(),
                                checklist.getFRSluttkontrollType(), checklist.getSluttRegNavn(),
                                checklist.getSluttkontrollTypeNavn()));
            }

            // Delete check list
            if (!checklist.isKanIkkeSlettes() && !orderLock.isCustomerSignatureLock() &&
                    !orderSpecificChecklistFile && !fromEquipmentHistory) {
                checklistModel.addIconToGroup(groupId, new Icon(2130837750, 2131492879));
                checklistModel.addAction(2131492879,
                        new ActionModel(407,
                                checklist.getIDSluttkontrollreg(), checklist.getOrdrenummer()));
            }

            // Action 408 is offered only while no customer signature date exists on the checklist.
            if (checklist.getSignaturdatoKunde() == null && !fromEquipmentHistory) {
                checklistModel.addIconToGroup(groupId, new Icon(2130837918, 2131492918));
                checklistModel.addAction(2131492918,
                        new ActionModel(408, checklist.getIDSluttkontrollreg()));
            }

            // Groupings
            if (_orderCacheBLL.ShowGroupingsButton(checklist.getOrdrenummer()) && !fromEquipmentHistory) {
                Bundle groupingsFormExtras = new Bundle();
                PickerModelGroupings model = new PickerModelGroupings();
                model.setkB1(checklist.getkB1());
                model.setkB2(checklist.getkB2());
                model.setFase(checklist.getFase());
                model.setBackButtonLabel(getString(2131166335));
                model.setOrderId(checklist.getOrdrenummer());
                model.setQuoteId(0L);
                if (!orderSpecificChecklistFile) {
                    model.setChecklistID(checklist.getIDSluttkontrollreg());
                }
                groupingsFormExtras.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", model);

                checklistModel.addIconToGroup(groupId, new Icon(2130837764, 2131492913));
                checklistModel.addAction(2131492913, new ActionModel(8, groupingsFormExtras));
            }
        } else {
            addReportButton(checklistModel, checklist, orderSpecificChecklistFile);
        }

        checklistModel.addIconToGroup(groupId, new Icon(2130837593, 2131492920));
        checklistModel.addAction(2131492920,
                new ActionModel(541, checklist.getIDSluttkontrollreg()));
    }

    private void addReportButton(DataModel checklistModel, ChecklistListVO checklist, boolean orderSpecificChecklistFile) {
        // Checklists loaded from an order-specific file never get a report button. The name passed
        // on falls back from the registered name to the type name when the former is blank.
        if (!orderSpecificChecklistFile) {
            Bundle value = new Bundle();
            value.putLong("IdOrder", checklist.getOrdrenummer());
            value.putLong("checklistId", checklist.getIDSluttkontrollreg());
            value.putString("checklistName",
                    StringUTL.isBlank(checklist.getSluttRegNavn()) ? checklist.getSluttkontrollTypeNavn() :
                            checklist.getSluttRegNavn());
            checklistModel.addIconToGroup(2131494130, new Icon(2130837795, 2131492907));
            checklistModel.addAction(2131492907, new ActionModel(7, value));
        }
    }

    /**
     * Delete checklist
     * @param idChecklist Checklist ID
     * @param idOrder Order ID
     * @return True if checklist was successfully deleted
     */
    public boolean deleteChecklist(long idChecklist, long idOrder) {
        // The steps run in this order: the order's state changes first, documents are unlinked by
        // resetting their checklist link to 0, and the order's cached lock is invalidated before
        // the checklist row is deleted. The return value reflects only the final delete.
        ABaseDAL.endreTilstand(idOrder, -1, 0);
        //Unlink all documents from deleted checklist
        int documentCount = documentEditPVL.updateDocumentChecklistLink(idOrder, idChecklist, 0);
        LoggerUTL.d(getClass(), "Delete checklist: Updated " + documentCount + " documents");
        _orderLockCacheBLL.invalidate(idOrder);
        // Delete
        return _orderChecklistPVL.deleteChecklist(idChecklist);
    }

    private boolean enableDeclarationOfConformity(ChecklistListVO checklistVO) {
        if (checklistVO.getDeclaration() == 1) {
            String copyRight = checklistVO.getCopyRight();
            String versjon = checklistVO.getVersjon();
            if (copyRight != null && versjon != null) {
                Double ver = NumberUTL.getdouble(versjon);
                if (copyRight.equals("NELFO") && ver >= 2.1) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasChecklistUserSignature(long checklistId, boolean orderSpecificChecklistFile) {
        // Dispatches on the file flag: static OSCChecklistPVL for order-specific files, the
        // instance PVL otherwise. The customer variant below follows the same pattern.
        return orderSpecificChecklistFile ? OSCChecklistPVL.hasUsersSignatureBeenEntered(checklistId) :
            _orderChecklistPVL.hasUsersSignatureBeenEntered(checklistId);
    }

    public boolean hasChecklistCustomerSignature(long checklistId, boolean orderSpecificChecklistFile) {
        return orderSpecificChecklistFile ? OSCChecklistPVL.hasCustomersSignatureBeenEntered(checklistId) :
            _orderChecklistPVL.hasCustomerSignatureBeenEntered(checklistId);
    }

    public boolean needsUserSignature(long checklistId, boolean orderSpecificChecklistFile) {
        // The global rule requires signatures when the settings demand them and the rights value
        // is non-zero. Only order-specific files can additionally require one through the
        // checklist's own mandatory flag.
        Boolean needSingning = _settingsCacheBLL.getSettings().isSignaturKreves() &&
                _settingsCacheBLL.getSettings().getRettigheter() != 0;
        if (!needSingning && orderSpecificChecklistFile) {
            needSingning = OSCChecklistPVL.isUserSignatureMandatory(checklistId);
        }
        Boolean signaturReg;
        if (orderSpecificChecklistFile) {
            signaturReg = OSCChecklistPVL.hasUsersSignatureBeenEntered(checklistId);
        } else {
            signaturReg = _orderChecklistPVL.hasUsersSignatureBeenEntered(checklistId);
        }
        // True only when a signature is required and none has been entered yet; once the user
        // signs, this returns false even if signing is required.
        return needSingning && !signaturReg;
    }

    public boolean isUsersChecklist(long idOrder, long iDSluttkontrollreg, boolean orderSpecificChecklistFile) {
        // Equivalent to erOrdreEiere || hasChecklist. For order-specific files hasChecklist is
        // forced true, so the result is always true there; otherwise a user without the
        // isHovedeier flag needs the stored checklist to belong to their employee id.
        Boolean erOrdreEiere = _orderCacheBLL.getOrder(idOrder).isHovedeier();
        Boolean hasChecklist;
        if (orderSpecificChecklistFile) {
            hasChecklist = true;
        } else {
            hasChecklist = _orderChecklistPVL.isUsersChecklist(_settingsCacheBLL.getSettings().getIdAns(),
                    idOrder, iDSluttkontrollreg);
        }
        return erOrdreEiere || !erOrdreEiere && hasChecklist;
    }

    public boolean needsChecklistCustomerSignature(long checklistId, boolean orderSpecificChecklistFile) {
        return orderSpecificChecklistFile ? OSCChecklistPVL.needsCustomerSignature(checklistId) :
                _orderChecklistPVL.needsCustomerSignature(checklistId);
    }

    public boolean markChecklistAsFinished(long checklistId, boolean finished, boolean orderSpecificChecklistFile) {
        // The stored-checklist variant also records the current settings employee id along with
        // the finished flag; the file variant passes only the flag.
        return orderSpecificChecklistFile ? OSCChecklistPVL.markChecklistAsFinished(checklistId, finished) :
                _orderChecklistPVL.markChecklistAsFinished(checklistId,
                        _settingsCacheBLL.getSettings().getIdAns(), finished);
    }

    /**
     * Checklist finished status is true when it has Employee and all Customers Signatures and all items are filled
     * @param idOrder order number
     * @param checklistId Checklist ID
     * @return True if employee and customer signatures are here and all items are filled. False otherwise.
     */
    public boolean isChecklistFinished_FullCheck(long idOrder, long checklistId,
                                                 boolean orderSpecificChecklistFile) {
        boolean finished;
        //Check if all items have answers
        if (isAllItemsFilled(idOrder, checklistId, orderSpecificChecklistFile)) {
            //If yes then check signatures
            finished = !(needsUserSignature(checklistId, orderSpecificChecklistFile) && !hasChecklistUserSignature(checklistId, orderSpecificChecklistFile))
                    && !(needsChecklistCustomerSignature(checklistId, orderSpecificChecklistFile) && !hasChecklistCustomerSignature(checklistId, orderSpecificChecklistFile));
        } else {
            finished = false;
        }
        //Mark checklist as finished or not
        markChecklistAsFinished(checklistId, finished, orderSpecificChecklistFile);
        return finished;
    }

    private boolean isAllItemsFilled(long idOrder, long checklistId, boolean orderSpecificChecklistFile) {
        boolean result;
        // Loads the items without the extra option the third argument controls, then lets itemsBll
        // decide whether they are all filled.
        try {
            //Get checklist items data
            ExpandableDataListModel items = itemsBll.getChecklistsItems(idOrder, checklistId, false, orderSpecificChecklistFile);
            //Determine if all items are correctly filled
            result = itemsBll.areAllItemsFilled(items);
        } catch (HandymanException e) {
            // A failure while loading items counts as not filled, so the full check marks the
            // checklist unfinished instead of propagating the exception.
            result = false;
        }
        return result;
    }

    public boolean needToFillItemsForSignature(long idOrder, long checklistId, boolean orderSpecificChecklistFile) {
        OrderLockVO orderLock = _orderLockCacheBLL.getOrderLock(idOrder);
        // True only when the order has the customer signature lock and the checklist still has
        // unfilled items, or its items failed to load.
        return orderLock.isCustomerSignatureLock() && !isAllItemsFilled(idOrder, checklistId, orderSpecificChecklistFile);
    }

    /**
     * Apply search filter to the provided search model
     * @param searchModel Search model (includes search criteria)
     * @param orderModel Data model (includes info about item)
     * @return True if search filter is not set or filter is applied and item is passed through filtering. False otherwise.
     */
    private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel orderModel) {
        boolean result = true;
        // Apply data filters
        List<Label> labels = new ArrayList<Label>();
        // Only the first and second line labels are searched; the date, icons and the equipment
        // history order label do not take part in matching.
        addField(labels, orderModel.getLabelsMap().get(2131494132));
        addField(labels, orderModel.getLabelsMap().get(2131494133));
        // A blank search string leaves result true, so every row passes when no search text is
        // entered; otherwise the selected category's matcher decides.
        if (!StringUTL.isBlank(searchModel.getSearchString())) {
            SearchCategoryModel searchCategory = searchModel.getSearchCategory();
            result = searchCategory.getMatcher().match(labels, searchModel.getSearchString());
        }
        return result;
    }

}
