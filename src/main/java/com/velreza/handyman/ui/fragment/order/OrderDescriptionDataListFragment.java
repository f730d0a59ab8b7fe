/*
 * Shows a list of descriptions that belong to either an order or a quote, chosen by the ids read
 * from the arguments in initAttributes. createDataModel asks OrderDescriptionsListBLL for the
 * rows, using the controller's list parameters plus both ids. The click provider turns action ids
 * into form screens opened for a result, or into a delete confirmation. A confirmed delete comes
 * back through handleResults with request code 94, where the description is deleted, the selected
 * row removed and the views refreshed. The add button is hidden only when an order id is set and
 * that order is locked.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.OrderDescriptionsListBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class OrderDescriptionDataListFragment extends ADataListFragment {

    protected long orderId;
    protected long quoteId;
    
    /**
     * OrderDescriptionsListBLL instance for retrieving dataModel
     */
    protected OrderDescriptionsListBLL orderDescriptionsListBLL = new OrderDescriptionsListBLL();
    
    
	@Override
	public void initAttributes() {
        super.initAttributes();
        // Both ids default to 0 when the argument is missing, and 0 means "not set" in the checks
        // below, so the back label and add-button logic fall back to the quote when no order id is
        // given.
        orderId = getArguments().getLong("IdOrder", 0);
        quoteId = getArguments().getLong("IdQuote", 0);
        
        navigationBarTitle = StringUTL.firstToUppercase(getString(2131166231));
        // The back button label is the order number when an order id is present, otherwise the
        // cached quote number; for example orderId 0 and quoteId 12 labels it with quote 12's
        // number.
        navigationBarBackButtonLabel = orderId != 0 ? orderDescriptionsListBLL.getOrderNumber(orderId)
                                                    : QuoteCacheBLL.getInstance().getQuoteNumber(quoteId);
	}
	
	@Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean isSearching) {
		// The search and non-search variants use the same pair of resources and differ only in the
		// helper that builds the plural array.
		String[] template = isSearching ? getSearchPluralArray(2131166227, 2131166231)
				: getPluralArray(2131166227, 2131166231);
		return template;
	}

	@Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(2130903289);
    }

    
    @Override
    public DataListModel createDataModel() throws HandymanException {
        // Both ids are passed even though one of them is usually 0, so the BLL decides which owner
        // to load descriptions for.
        return orderDescriptionsListBLL.getDescriptionsList(dataListController.getDataListParameters(), orderId, quoteId);
    }
    
    @Override
    public List<SortFieldModel> getSorterFields() {
        return Arrays.asList(SortFieldModel.ORDER_DATE, SortFieldModel.ORDER_DESCRIPTION);
    }

    @Override
    public boolean hasSearch() {
        return false;
    }
    
    @Override
    public boolean showAddButton() {
        // Worked cases: orderId 0 gives true whatever the lock state; orderId 5 on a locked order
        // gives false.
        return orderId == 0 || !ABaseBLL.isLocked(orderId);
    }
    
    @Override
    protected boolean updateViewsOnResult(int requestCode, int resultCode) {
       // Only request code 66 is left to the parent's decision; every other result code forces a
       // view update.
       return requestCode != 66 ? true : super.updateViewsOnResult(requestCode, resultCode);
    }

    @Override
    public void handleResults(final int requestCode, final int resultCode, final Bundle data) {
        
        // Request code 94 is the one the delete action (417) passes to showConfirmationDialog, so
        // the three dialog attributes come from that action.
        if (requestCode == 94 && resultCode == Activity.RESULT_OK) {
            // delete description from database
            // and refresh view
            long descriptionId = (Long) getDialogAttribute(data, 0);
            // These locals shadow the fields: the ids used for the delete are the ones stored with
            // the confirmation dialog, not the fragment's arguments.
            long orderId = (Long) getDialogAttribute(data, 1);
            long quoteId = (Long) getDialogAttribute(data, 2);
            orderDescriptionsListBLL.deleteOrderDescription(descriptionId, orderId, quoteId);
            removeSelectedItem();
            // The selected row is removed first, and then the controller refreshes the views so
            // the list no longer shows the deleted entry.
            dataListController.updateViews();
        }
        // The parent still runs for every result, including the 94 result handled above.
        super.handleResults(requestCode, resultCode, data);
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new DescriptionDataListClickListenerProvider(this);
    }

    protected class DescriptionDataListClickListenerProvider extends DataListClickListenerProvider {

        public DescriptionDataListClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }
        
        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener;
            // Actions 13 and 416 open a form for a result (request codes 36 and 37) with the
            // action's own bundle; 417 asks for delete confirmation; 901 builds a new form bundle;
            // any other id falls back to the parent provider.
            switch (actionModel.getId()) {
                case 13:
                listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 36) {
                    @Override
                    protected Bundle getAttributes() {
                        return actionModel.getBundle();
                    }
                };
                break;
                case 416:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 37) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };
                    break;
                case 417:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // show confirm delete dialog
                           showConfirmationDialog(getString(2131166221), 
                                                  94, 
                                                  new Serializable[] {getLong(actionModel, 0),getLong(actionModel, 1), getLong(actionModel, 2)});
                        }
                    };
                    break;
                case 901:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            // The form gets this fragment's order and quote ids, so a form opened
                            // from a quote's list carries orderId 0.
                            return BaseClickListenerProvider.getFormParameters(2130903122,
                                null,
                                orderId, quoteId, null);
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(actionModel);
            }
            return listener;
        }
    }
}
