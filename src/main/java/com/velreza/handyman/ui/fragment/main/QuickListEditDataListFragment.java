/*
 * Shows the items of one quick list, loaded by its id through QuickListEditBLL, and routes item
 * actions to forms. Edit (473), copy (471) and add (901) each open the same form in EDIT, COPY or
 * ADD mode, each with its own request code. Delete (472) asks for confirmation with request code
 * 111; on OK, handleResults deletes the item and removes the selected row. The title is the list
 * name from the arguments, or a string resource when that name is blank.
 */
package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velreza.handyman.bll.QuickListEditBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.List;

public class QuickListEditDataListFragment extends ADataListFragment {

    private QuickListEditBLL quickListEditBLL = new QuickListEditBLL();

    private long quickListId;

    @Override
    public void initAttributes() {
        super.initAttributes();
        // Defaults to 0 when the argument is absent.
        quickListId = getArguments().getLong("com.velreza.handyman.QUICK_LIST_ID", 0L);
        String quickListName = getArguments().getString("com.velreza.handyman.QUICK_LIST_NAME");
        // Falls back to the default title when StringUTL.isBlank reports the name as blank.
        if (StringUTL.isBlank(quickListName)) quickListName = getString(2131165978);
        navigationBarTitle = quickListName;
        navigationBarBackButtonLabel = getString(2131166651);
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean plural) {
        return getPluralArray(2131165416, 2131165418);
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(2130903311) {
            @Override
            protected void clear(TextView view) {
                super.clear(view);
                view.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        return quickListEditBLL.getQuickListItems(quickListId);
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        return new ArrayList<>();
    }

    @Override
    public boolean showSortButton() {
        return false;
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // The base class handles the result first, for every request code; only 111 gets further
        // handling here.
        super.handleResults(requestCode, resultCode, data);

        switch (requestCode) {
            case 111: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The item id is the value passed to showConfirmationDialog by action 472,
                        // and the cast expects a Long to be present.
                        long quickListItemId = (Long) getDialogAttribute(data, 0);
                        quickListEditBLL.deleteQuickListItem(quickListItemId);
                        // Updates the list in place rather than reloading it through
                        // createDataModel.
                        removeSelectedItem();
                        dataListController.updateViews();
                        break;
                }
                break;
            }
        }
    }


    protected class QuickListEditClickListenerProvider extends DataListClickListenerProvider {

        public QuickListEditClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel action) {
            View.OnClickListener result;
            switch (action.getId()) {
                case 473:
                    result = new StartFragmentForResultClickListener(FragmentType.FORM, 36) {
                        @Override
                        protected Bundle getAttributes() {
                            // Edit and copy pass the item id as the form's record id, while add
                            // passes null there and the quick-list id in the next slot.
                            return getFormParameters(2130903160, getLong(action, 0), null, null, FormControlModel.Mode.EDIT);
                        }
                    };
                    break;
                case 471:
                    result = new StartFragmentForResultClickListener(FragmentType.FORM, 37) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903160, getLong(action, 0), null, null, FormControlModel.Mode.COPY);
                        }
                    };
                    break;
                case 472:
                    result = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing is deleted yet: the item id travels with the dialog and
                            // comes back to handleResults under request code 111.
                            showConfirmationDialog(getString(2131166221), 111, getLong(action, 0));
                        }
                    };
                    break;
                case 901:
                    result = new StartFragmentForResultClickListener(FragmentType.FORM, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903160, null, quickListId, null, FormControlModel.Mode.ADD);
                        }
                    };
                    break;
                default:
                    result = super.getClickListener(action);
                    break;
            }
            return result;
        }
    }
    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        // Makes the base list use this screen's edit, copy, delete and add actions.
        return new QuickListEditClickListenerProvider(this);
    }
}
