/*
 * Builds the list model for the screen where several unsigned orders and checklists are signed at
 * once. It takes the unsigned items from SignMultipleDataListPVL and makes one row for each. Each
 * row gets three labels, a type icon, a sign-later icon tied to an action, and a SignItemInfo as
 * its content. Order rows show a formatted address, built with flags from the inherited local
 * settings cache. Every row starts checked, and the total quantity equals the number of items
 * fetched.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.dal.SignMultipleDataListPVL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.SignLaterVO;

import java.io.Serializable;
import java.util.List;

public class SignMultipleDataListBLL extends ADataListBLL {

    /**
     * Reads the unsigned orders and checklists; each call to getOrdersToSign queries it again.
     */
    private SignMultipleDataListPVL signMultiplePVL = new SignMultipleDataListPVL();

    /**
     * Returns a fresh model on every call; an empty item list gives a model with no rows and a
     * total of 0.
     */
    public DataListModel getOrdersAndChecklistsForSign() {
        DataListModel dataListModel = new DataListModel();
        List<SignLaterVO> unsignedItems = signMultiplePVL.getUnsignedItems();
        for (SignLaterVO item : unsignedItems) {
            // The row id is the item's hashCode, not a database id.
            DataModel dataModel = new DataModel(item.hashCode());

            // Only TYPE.ORDER takes this branch; any other type, including null, is shown as a
            // checklist.
            if (SignLaterVO.TYPE.ORDER.equals(item.getType())) {
                dataModel.addLabel(R.id.datalist_label_1, new Label(item.getOrderName()));
                // The two empty strings fill address positions that this list does not show; the
                // last three flags come from local settings and decide what parts of the address
                // appear.
                String address = StringUTL.formatAddress(
                        item.getAddressName(), item.getWorkplace(), item.getStreetNo(), item.getAddress2(),
                        "", item.getPostalNo(), item.getPostalPlace(), "",
                        true, _settingsLocalCacheBLL.hasPostnrForst(),
                        _settingsLocalCacheBLL.getSettingsLocal().isOrderListShowWorkLocation(),
                        _settingsLocalCacheBLL.getSettingsLocal().isOrderListShowWorkLocationName());
                dataModel.addLabel(R.id.datalist_label_2, new Label(address));
                // An empty third label keeps three labels on order rows, so they match checklist
                // rows.
                dataModel.addLabel(R.id.datalist_label_3, new Label());
                dataModel.addIconToGroup(-1, new Icon(R.drawable.button_type_order, 2131494148));
                // For orders the content id is the order id; the checklist branch stores the
                // checklist id instead.
                dataModel.setItemContent(new SignItemInfo(item.getType(), item.getOrderId()));
            } else {
                // With no checklist name, the type name moves up to label 1 and the order name to
                // label 2; with a name, the labels read name, type name, order name.
                if (StringUTL.isBlank(item.getChecklistName())) {
                    dataModel.addLabel(R.id.datalist_label_1, new Label(item.getChecklistTypeName()));
                    dataModel.addLabel(R.id.datalist_label_2, new Label(item.getOrderName()));
                    dataModel.addLabel(R.id.datalist_label_3, new Label());
                } else {
                    dataModel.addLabel(R.id.datalist_label_1, new Label(item.getChecklistName()));
                    dataModel.addLabel(R.id.datalist_label_2, new Label(item.getChecklistTypeName()));
                    dataModel.addLabel(R.id.datalist_label_3, new Label(item.getOrderName()));
                }
                dataModel.addIconToGroup(-1, new Icon(R.drawable.button_type_movement_card, 2131494148));
                dataModel.setItemContent(new SignItemInfo(item.getType(), item.getChecklistID()));
            }

            // This icon is bound to R.id.action_1, the same id the action below is registered
            // under.
            dataModel.addIconToGroup(2131494130, new Icon(R.drawable.button_sign_later, R.id.action_1));
            // The action's display name follows the rule used for label 1 on checklist rows: the
            // checklist name, or the type name when the name is blank.
            dataModel.addAction(R.id.action_1, new ActionModel(31, item.getType(), Long.valueOf(item.getOrderId()),
                    Long.valueOf(item.getChecklistID()),
                    StringUTL.isBlank(item.getChecklistName()) ? item.getChecklistTypeName() : item.getChecklistName()));

            // Every row is preselected, so all unsigned items are included unless the user
            // unchecks them.
            dataModel.setChecked(true);
            dataListModel.addItem(dataModel);
        }
        dataListModel.setTotalQuantity(unsignedItems.size());
        return dataListModel;
    }

    /**
     * Serializable pair of item type and id, used as row content; the id is an order id for ORDER
     * rows and a checklist id for all other rows.
     */
    public static class SignItemInfo implements Serializable {

        private SignLaterVO.TYPE type;
        private long id;

        public SignItemInfo(SignLaterVO.TYPE type, long id) {
            this.type = type;
            this.id = id;
        }

        public SignLaterVO.TYPE getType() {
            return type;
        }

        public long getId() {
            return id;
        }
    }
}
