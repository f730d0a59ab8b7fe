/*
 * Builds the rows of the description list for one order or quote and deletes descriptions from it.
 * getDescriptionsList reads the descriptions sorted as requested and turns each into a DataModel
 * with date, icons, text and actions. Every row opens the edit form through a FormControlModel
 * carrying the description id, order id and quote id. populateButtons adds copy and delete buttons
 * only when the order lock allows them, and deleteOrderDescription either removes a row or marks
 * it deleted depending on the sign of its id.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.bll.caches.OrderLockCacheBLL;
import com.velreza.handyman.dal.OrderDescriptionsListPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.OrderDescriptionListVO;

import java.util.Date;
import java.util.List;

/**
 * Business logic for OrderDescriptionsList
 */
public class OrderDescriptionsListBLL extends ADataListBLL {

	/**
	 * DAL for order descriptions
	 */
	private OrderDescriptionsListPVL _orderDescriptionsListPVL;

	/**
	 * Constructor
	 */
	public OrderDescriptionsListBLL() {
		// The DAL is created once per instance and reused for reads and deletes.
		_orderDescriptionsListPVL = new OrderDescriptionsListPVL();
	}

    /**
     * Provide list model with all data the descriptions list needs
     *
     * @param orderId order id which descriptions should be displayed
     * @return list data
     */
    public DataListModel getDescriptionsList(DataListController.DataListParameters dataListParameters, long orderId, long quoteId) {

        // The main sorting field is passed to the query, and ascending is used only when the sort
        // order equals ASC.
        final SortFieldModel sortingField = dataListParameters.getSortField();
        final SortOrderModel sortOrder = dataListParameters.getSortOrder();


        final DataListModel dataListModel = new DataListModel();

        String date;
        Bundle params;
        ActionModel action;
        FormControlModel controlModel;
        final List<OrderDescriptionListVO> orderDescriptions = _orderDescriptionsListPVL.getOrderDescriptions(
                orderId, quoteId, sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder));

        for (OrderDescriptionListVO orderDescription : orderDescriptions) {
            DataModel model = new DataModel(orderDescription.getIdBeskr());

            // An unparsable or missing date shows as an empty label instead of null.
            date = DateUTL.getDateStringWithOptionalYear(orderDescription.getDato());
            if (date == null) {
                date = ""; //$NON-NLS-1$
            }

            model.addLabel(R.id.item_order_description_column2, new Label(date));

            // INVISIBLE rather than GONE keeps the icon's space, so the icons line up across rows.
            model.addIconToGroup(R.id.item_order_description_layout_icons,
                    new Icon(R.drawable.icon_person,
                            (orderDescription.getFrAnsatt() > 0) ? EVisibility.VISIBLE : EVisibility.INVISIBLE));

            model.addIconToGroup(R.id.item_order_description_layout_icons,
                    new Icon(R.drawable.icon_intern, 
                            (orderDescription.getIntern() == 1) ? EVisibility.VISIBLE : EVisibility.INVISIBLE));

            final Label description = new Label(orderDescription.getTekst());
            // Internal descriptions are also shown in italics.
            if (orderDescription.getIntern() == 1) {
                description.setTypeface(Typeface.ITALIC);
            }
            model.addLabel(R.id.item_order_description_column4, description);

            populateButtons(orderDescription, model, quoteId);

            params = new Bundle();
            // Secondary and third ids carry the order and quote ids that the edit form reads back.
            controlModel = new FormControlModel(R.layout.order_description_edit_screen_model,
                        orderDescription.getIdBeskr(), orderId, quoteId);
            // Order descriptions open in VIEW when the order lock is free; quote descriptions
            // always open in EDIT.
            controlModel.setMode(((quoteId == 0) && OrderLockCacheBLL.getInstance().getOrderLock(orderDescription.getOrdreNummer()).isFreeOrderLock())
                    ? FormControlModel.Mode.VIEW : FormControlModel.Mode.EDIT);

            params.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
            // The same action is used for tapping the row and for the view button.
            action = new ActionModel(13, params);
            model.setItemAction(action);
            model.addAction(R.id.item_order_description_view_button, action); 
            dataListModel.addItem(model);
        }
        // The total is the number of rows returned, not a separate count.
        dataListModel.setTotalQuantity(orderDescriptions.size());
        return dataListModel;
	}

    private void populateButtons(OrderDescriptionListVO description, DataModel descriptionModel, long quoteId) {
        // Quote descriptions are always copyable; order descriptions only when the order is not
        // locked.
        if (quoteId != 0 || !isLocked(description.getOrdreNummer())) {
            Bundle copyParams = new Bundle();
            FormControlModel controlModel = new FormControlModel(R.layout.order_description_edit_screen_model);
            controlModel.setMode(FormControlModel.Mode.COPY);
            controlModel.setPrimaryId(description.getIdBeskr());
            // Uses the description's own order number rather than the orderId passed to the list.
            controlModel.setSecondaryId(description.getOrdreNummer());
            controlModel.setThirdId(quoteId);
            copyParams.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
            descriptionModel.addIconToGroup(R.id.item_order_description_layout_Buttons, new Icon(R.drawable.icon_copy, R.id.item_order_description_copy_button));
            descriptionModel.addAction(R.id.item_order_description_copy_button, new ActionModel(416, copyParams));
        }

        // Delete needs the same condition as copy plus an order lock that is not free.
        if ((quoteId != 0 || !isLocked(description.getOrdreNummer())) && 
                !OrderLockCacheBLL.getInstance().getOrderLock(description.getOrdreNummer()).isFreeOrderLock()) {
            descriptionModel.addIconToGroup(R.id.item_order_description_layout_Buttons, new Icon(R.drawable.icon_delete, R.id.item_order_description_delete_button));
            descriptionModel
                    .addAction(
                            R.id.item_order_description_delete_button,
                            new ActionModel(417, Long.valueOf(description.getIdBeskr()), Long.valueOf(description.getOrdreNummer()), Long.valueOf(quoteId)));
        }
    }

    /**
	 * Delete description
	 * 
	 * @param orderDescriptionId
	 *            order description id
	 * @param orderId
	 *            order id
	 */
	public void deleteOrderDescription(final long orderDescriptionId, final long orderId, final long quoteId) {

		// A negative id is removed outright; zero or positive ids are kept and marked deleted with
		// the current time.
		if (orderDescriptionId < 0) {
			_orderDescriptionsListPVL.deleteOrderDescription(orderDescriptionId);
		} else {
			_orderDescriptionsListPVL.markDescriptionAsDeleted(orderDescriptionId, orderId, quoteId, new Date());
		}
	}
}
