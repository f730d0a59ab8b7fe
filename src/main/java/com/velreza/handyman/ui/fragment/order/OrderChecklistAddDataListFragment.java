/*
 * Lets the user choose a checklist type, shown under expandable checklist groups, and create a
 * checklist for the order in the "IdOrder" argument. Tapping a type (action 463) first tries to
 * create it with an empty name. The status from the business object then either finishes with
 * RESULT_OK, shows an error toast or opens a name dialog (action 48). The dialog returns under
 * request 16, and its name goes back into addChecklist, so naming repeats while the status is
 * NAME_REQUIRED or NOT_UNIQUE_NAME.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderChecklistAddBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.NotePopupWindow;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.OrdreVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderChecklistAddDataListFragment extends AExpandableDataListFragment {
    /**
     * Stays 0 if no "IdOrder" argument is passed. It is only used when creating or naming a
     * checklist, not for loading the types.
     */
    private long orderId;

    public OrderChecklistAddBLL checklistAddBll = new OrderChecklistAddBLL();

    @Override
    public void initAttributes() {
        super.initAttributes();
        orderId = getArguments().getLong("IdOrder", 0);
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean withSearch) {
        // No quantity header text for this list.
        return new String[0];
    }

    @Override
    public ExpandableDataListModel createDataModel() throws HandymanException {
        // The type list does not depend on orderId.
        return checklistAddBll.getChecklistTypes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_offline_list;
    }

    @Override
    protected ExpandableDataListViewBinder getViewBinder() {
        return new ExpandableDataListViewBinder(R.layout.listview_row_checklist_add_checklistgroup,
                R.layout.listview_row_checklist_add_checklisttype);
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new ChecklistAddClickListenerProvider(this);
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // No sort fields, so the list has no sorting options.
        return new ArrayList<>();
    }

    @Override
    public void onPostUpdate() {
        super.onPostUpdate();

        // After each update, groups recorded as selected in the model are expanded again, so a
        // refresh does not collapse them.
        for (Long groupId : dataListController.getDataListModel().getSelectedGroupIds()) {
            getList().expandGroup(groupId);
        }
    }

    private void addChecklist(long checklistTypeId, final String checklistName) {
        // The returned status decides the next step; other status values do nothing.
        OrderChecklistAddBLL.Status status = checklistAddBll.createChecklist(orderId, checklistTypeId, checklistName);
        switch (status) {
            case OK:
                // setResult comes before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case ERROR:
                Toast.makeText(getGenericActivity(), getString(R.string.error_saving_entity), Toast.LENGTH_LONG).show();
                break;
            case NAME_REQUIRED:
                // Both NAME_REQUIRED and NOT_UNIQUE_NAME reopen the name dialog with the last name
                // filled in, for example "" after the first tap.
                openEditNameScreen(checklistTypeId, checklistName);
                break;
            case NOT_UNIQUE_NAME:
                openEditNameScreen(checklistTypeId, checklistName);
                break;
        }
    }

    private void openEditNameScreen(long checklistTypeId, String checklistName) {
        // The parameter order (order id, 0L, type id, name) must match what action 48's
        // getAttributes reads at indexes 0 to 3.
        executeAction(new ActionModel(48, orderId, 0L, checklistTypeId, checklistName));
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            // The dialog's third id is the checklist type passed as parameter 2 of action 48. The
            // name comes from the "checklistName" attribute that action 48 seeded.
            FormControlModel control = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
            String checklistName = (String) control.getParameter("checklistName");
            addChecklist(control.getThirdId(), checklistName);
        } else {
            super.handleResults(requestCode, resultCode, data);
        }
    }

    protected class ChecklistAddClickListenerProvider extends ExpandableDataListClickListenerProvider {

        public ChecklistAddClickListenerProvider(GenericFragment genericFragment) {
            super(genericFragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener;
            switch (actionModel.getId()) {
                case 463:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Action 463 makes a first attempt with an empty name, which may lead
                            // to the name dialog.
                            addChecklist(getLong(actionModel, 0), "");
                        }
                    };
                    break;
                case 48:
                    listener = new StartFragmentForResultClickListener(FragmentType.FORM, FragmentLocation.DIALOG_CONTENT,
                            16) {
                        @Override
                        protected Bundle getAttributes() {
                            // The order must be in OrderCacheBLL, because isHovedeier is called on
                            // the result.
                            long idOrder = getLong(actionModel, 0);
                            OrdreVO ordre = OrderCacheBLL.getInstance().getOrder(idOrder);

                            Map<String, Serializable> attributes = new HashMap<>();
                            attributes.put("com.velreza.handyman.MAIN_OWNER", ordre.isHovedeier());
                            attributes.put("checklistName", getString(actionModel, 3));

                            // Opens the name dialog in ADD mode, with the order as owner, the
                            // value 0L from action 48 as second id and the checklist type as third
                            // id. The title and hint text are set too.
                            return BaseClickListenerProvider.getFormParameters(R.layout.dialog_edit_checklist,
                                    idOrder, // ownerId
                                    getLong(actionModel, 1),
                                    getLong(actionModel, 2), // checklist type
                                    FormControlModel.Mode.ADD,
                                    getString(R.string.checklist_name),
                                    getString(R.string.dialog_checklist_name_hint),
                                    attributes
                            );
                        }
                    };
                    break;
                case 210:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action 210 shows the text in parameter 0 in a note popup.
                            NotePopupWindow notePopupWindow = new NotePopupWindow(getGenericActivity(), getString(actionModel, 0));
                            notePopupWindow.showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(actionModel);
                    break;
            }

            return listener;
        }
    }
}
