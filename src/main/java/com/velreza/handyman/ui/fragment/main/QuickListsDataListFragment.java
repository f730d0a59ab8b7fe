/*
 * Shows the user's quick lists in a data list, loaded from QuickListBLL with the controller's
 * current parameters and sortable by name alone. Each row action id gets a listener: edit, copy
 * and add open one form in different modes under request codes 36, 37 and 35. Delete first asks
 * for confirmation under 195, and another action opens the list's item editor under 196.
 * handleResults closes the loop: a confirmed delete removes the record and then its row, and any
 * return from the item editor refreshes the list.
 */
package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.QuickListBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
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

import java.util.ArrayList;
import java.util.List;

public class QuickListsDataListFragment extends ADataListFragment {

    /**
     * One BLL instance serves both loading the list and deleting from it, for the life of the
     * fragment.
     */
    private QuickListBLL quickListBLL = new QuickListBLL();

    @Override
    public void initAttributes() {
        super.initAttributes();
        navigationBarTitle = getString(R.string.title_quick_lists);
        navigationBarBackButtonLabel = getString(R.string.title_home);
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        // searchActive is ignored, so the same pair of plural templates is used whether or not a
        // search is running.
        return getPluralArray(2131165416, 2131165418);
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        List<SortFieldModel> fields = new ArrayList<>();
        fields.add(SortFieldModel.QUICK_LISTS_NAME);
        return fields;
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        // Rebuilt from whatever parameters the controller holds at call time, so the list always
        // reflects its current state.
        return quickListBLL.getQuickLists(dataListController.getDataListParameters());
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(R.layout.list_item_quick_lists);
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        super.handleResults(requestCode, resultCode, data);
        // 195 is the request code the delete action passes to showConfirmationDialog. The id comes
        // from the first dialog attribute, which is the row id given to that dialog. The record is
        // deleted before the row leaves the list.
        if (requestCode == 195 && resultCode == Activity.RESULT_OK) {
            long id = (Long) getDialogAttribute(data, 0);
            quickListBLL.deleteQuickList(id);
            removeSelectedItem();
            dataListController.updateViews();
        }
        // Unlike the delete branch, this does not check resultCode, so the list refreshes however
        // the item editor was left.
        if (requestCode == 196) {
            dataListController.updateViews();
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new QuickListsClickListenerProvider(this);
    }

    /**
     * Maps row action ids to listeners; in every branch, slot 0 of the action model is the row id,
     * and slot 1 is the list name for the item editor.
     */
    protected class QuickListsClickListenerProvider extends DataListClickListenerProvider {

        public QuickListsClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener;
            // Ids not handled here fall through to the base data-list provider.
            switch (actionModel.getId()) {
                case 544:
                    // Edit and copy pass the row id so the form loads that record; only the mode
                    // differs, and each has its own request code.
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM,
                            36) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903158, getLong(
                                    actionModel, 0), null, null, FormControlModel.Mode.EDIT);
                        }
                    };
                    break;
                case 545:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM,
                            37) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903158, getLong(
                                    actionModel, 0), null, null, FormControlModel.Mode.COPY);
                        }
                    };
                    break;
                case 901:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM,
                            35) {
                        @Override
                        protected Bundle getAttributes() {
                            // Add passes no id, so the form starts empty.
                            return BaseClickListenerProvider.getFormParameters(2130903158, null, null, null,
                                    FormControlModel.Mode.ADD);
                        }
                    };
                    break;

                case 546:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row id travels as the dialog's first attribute, which
                            // handleResults reads back at index 0 when request 195 returns.
                            showConfirmationDialog(QuickListsClickListenerProvider.getString(R.string.confirmation_delete_quick_list), 195, getLong(actionModel, 0));
                        }
                    };
                    break;

                case 547:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.QUICK_LIST_EDIT_DATA_LIST,
                            196) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle args = new Bundle();
                            // Both id and name are handed to the item editor under these keys.
                            args.putSerializable("com.velreza.handyman.QUICK_LIST_ID", getLong(actionModel, 0));
                            args.putSerializable("com.velreza.handyman.QUICK_LIST_NAME", getString(actionModel, 1));
                            return args;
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
