/*
 * Lets the user pick an order and a date, enter quantities on the items of one quick list, and
 * turn the checked items into TidAnnetVO entries through QuickListAddBLL. Tapping an item (action
 * 474) opens a time or number entry that writes the item's quantity and checks the row when the
 * value is non-zero. Every change to the order, the date or the checked set reruns
 * updateToolBarAddButton, which styles OK as enabled only with a picked order, a valid date and at
 * least one checked item. OK (action 901) validates the entries, then either saves them directly
 * or opens a follow-up screen with request code 128. When that screen is cancelled, its entry is
 * kept in backup and passed back on the next attempt.
 */
package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderHoursAndCostAddBLL;
import com.velreza.handyman.bll.QuickListAddBLL;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.CheckableDataListViewBinder;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.QuickListItemInfoModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.TimeValueModel;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.ui.view.form.EditDateTimeFieldView;
import com.velreza.handyman.utl.BundleUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.vo.TidAnnetVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickListAddDataListFragment extends ADataListFragment {

    /**
     * One instance serves the view setup, the date validator, the click listeners and result
     * handling for this screen.
     */
    private QuickListAddBLL quickListAddBLL = new QuickListAddBLL();

    /**
     * Used only to build the initial order picker model; after that, getOrderId reads the picked
     * order instead of this field.
     */
    private long orderId;

    /**
     * Selects which items createDataModel loads.
     */
    private long quickListId;

    private ButtonFieldView orderPickerView;
    private ButtonFieldModel orderPickerModel;

    EditDateTimeFieldView dateView;
    private EditDateTimeFieldModel dateModel;
    /**
     * Holds the entry returned when the follow-up screen (request 128) is cancelled; it is sent
     * back as PARAM_TID_ANNET on the next OK, and its KB1, KB2 and Fase are cleared if the picked
     * order changes in between.
     */
    private TidAnnetVO backup;

    @Override
    public void initAttributes() {
        super.initAttributes();
        // Both ids default to 0 when the argument is absent.
        orderId = getArguments().getLong("IdOrder", 0L);
        quickListId = getArguments().getLong("com.velreza.handyman.QUICK_LIST_ID", 0L);
        navigationBarTitle = getString(2131165979);
        navigationBarBackButtonLabel = getString(2131166333);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The OK button is made visible on top of whatever the base toolbar setup decided; it runs
        // the list's 901 (the Add button is not shown: showAddButton).
        dataListController.setButtonVisibility(
                toolBar.getToolbarModel().getButton(R.id.action_ok), EVisibility.VISIBLE);
        toolBar.setOnClickListener(R.id.action_ok, clickListenerProvider.getClickListener(new ActionModel(901)));
    }

    @Override
    public boolean showAddButton() {
        return false;
    }

    @Override
    public boolean showSortButton() {
        return false;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The null checks stop a repeated initView from rebuilding the models, so a picked order
        // or entered date built earlier is kept rather than recreated.
        if (orderPickerView == null) {
            orderPickerView = (ButtonFieldView) findViewById(R.id.orderNumber);
            orderPickerModel = quickListAddBLL.getOrderModel(orderId);

            orderPickerView.setFieldModel(orderPickerModel);
            // Tapping the field goes through action 30, which opens the order list as a picker
            // with request code 127.
            orderPickerView.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(30)));
        }

        if (dateView == null) {
            dateView = (EditDateTimeFieldView) findViewById(R.id.jobReportDate);
            dateModel = new EditDateTimeFieldModel(new Date(), DateTimeMode.DATE);
            // The date passes only when a list model exists and checkDate returns a blank message
            // for the currently checked items. Otherwise it fails, and if there is a message it is
            // shown as a short toast. Because the result depends on the checked items, setChecked
            // and onPostUpdate refresh the date view whenever that set changes.
            dateModel.addValidator(new Validator<Date>() {
                @Override
                public boolean validate(Date value) {
                    boolean result = false;
                    if (dataListController != null && dataListController.getDataListModel() != null) {
                        String message = quickListAddBLL.checkDate(value, dataListController.getDataListModel().getCheckedItems());
                        if (StringUTL.isBlank(message)) {
                            result = true;
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return result;
                }
            });
            dateView.setFieldChangedListener(new FieldChangedListener() {
                @Override
                public void onFieldUpdated(Bundle data) {
                    // Each date edit re-evaluates whether OK is styled as enabled.
                    updateToolBarAddButton();
                }

                @Override
                public void onFieldActionDone() {

                }
            });
            dateView.setFieldModel(dateModel);
        }
        // Runs on every initView call, not only the first one. If the list model is still null at
        // this point, OK stays disabled.
        updateToolBarAddButton();
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean plural) {
        // No templates are returned, whether plural is true or false.
        return new String[0];
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        // Rows are bound by the checkable binder, and the quantity label is then overwritten after
        // the base binding.
        CheckableDataListViewBinder dataListViewBinder = new CheckableDataListViewBinder(2130903310) {

            @Override
            protected void clear(TextView view) {
                super.clear(view);
                // Cleared labels are set to GONE, so an empty text view takes no space in the row.
                view.setVisibility(View.GONE);
            }

            @Override
            protected int getArrowId() {
                return 2131494044;
            }

            @Override
            protected int getArrowHolderId() {
                return 2131494190;
            }

            @Override
            public void bindView(View itemView, DataModel item, int position) {
                // The content is cast before the base binding, so an item whose content is not a
                // QuickListItemInfoModel throws ClassCastException.
                QuickListItemInfoModel itemInfo = (QuickListItemInfoModel) item.getItemContent();
                super.bindView(itemView, item, position);

                TextView quantity = (TextView) itemView.findViewById(R.id.quantity);
                String quantityText;
                // Time items are formatted by DateUTL, with isHoursAndMinutes choosing the form;
                // every other item is formatted as a plain number by NumberUTL.
                if (itemInfo.isTimeInput()) {
                    quantityText = DateUTL.getTimeStringOrQuantity(itemInfo.getQuantity(), itemInfo.isHoursAndMinutes());
                } else {
                    quantityText = NumberUTL.format(Double.valueOf(itemInfo.getQuantity()));
                }
                initLabel(quantity, new Label(quantityText));
            }
        };
        dataListViewBinder.setClickTimeout(10L);
        return dataListViewBinder;
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        return quickListAddBLL.getQuickListItems(quickListId);
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // No sort fields; showSortButton also hides the button.
        return new ArrayList<>();
    }

    /**
     * Follows the picker's current pick, not the orderId argument. It returns 0 when nothing is
     * picked or the picked id is null, and that 0 keeps OK disabled.
     */
    private long getOrderId() {
        return (orderPickerModel.getSubscreenData().getPickedModel() != null && orderPickerModel.getSubscreenData().getPickedModel().getPickedId() != null)
                ? orderPickerModel.getSubscreenData().getPickedModel().getPickedId() : 0L;
    }

    private Date getSelectedDate() {
        return dateModel.getValue();
    }


    /**
     * Action 30 picks the order, 474 edits an item's quantity, and 901 validates and saves; any
     * other id falls back to the base provider.
     */
    protected class QuickListAddClickListenerProvider extends DataListClickListenerProvider {

        public QuickListAddClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel action) {
            View.OnClickListener result;
            switch (action.getId()) {
                case 30:
                    result = new StartFragmentForResultClickListener(FragmentType.ORDER_DATA_LIST, 127) {

                        @Override
                        protected Bundle getAttributes() {

                            Bundle attributes;
                            // Starts from a bundle built from the picker's extras when they exist,
                            // then adds picker mode and the current pick under the result-model
                            // key.
                            if (orderPickerModel.getSubscreenData().getExtras() != null) {
                                attributes = BundleUTL.getBundle(orderPickerModel.getSubscreenData().getExtras());
                            } else {
                                attributes = new Bundle();
                            }
                            attributes.putSerializable("picker-mode", true);
                            PickerModel pickerModel = orderPickerModel.getSubscreenData().getPickedModel();
                            attributes.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", pickerModel);
                            return attributes;
                        }
                    };
                    break;
                case 474:
                    // getLong(action, 0) is the item id; it finds the row whose quantity the
                    // listener reads and writes.
                    final QuickListItemInfoModel quickListItemInfoModel = (QuickListItemInfoModel) dataListController.getDataListModel().getItem(getLong(action, 0)).getItemContent();
                    // Only items that are both time input and hours-and-minutes get the time
                    // entry. Time items without that flag, and all other items, use the float
                    // number entry.
                    if (quickListItemInfoModel.isTimeInput() && quickListItemInfoModel.isHoursAndMinutes()) {
                        OrderHoursAndCostAddBLL.ButtonsInfo<TimeValueModel> timeButtonsInfo = quickListAddBLL.getTimeSalaryCodeButtons(quickListItemInfoModel.getSalaryCodeId());
                        result = new DataModelTimeClickListener(getLong(action, 0), timeButtonsInfo.getButtons(), timeButtonsInfo.getDefaultButton(), null, null) {

                            @Override
                            protected void setValueToModel(DataModel dataModel, Long value) {
                                QuickListItemInfoModel quickListItemInfoModel = (QuickListItemInfoModel) dataModel.getItemContent();
                                // A null value leaves both the quantity and the check state
                                // unchanged.
                                if (quickListItemInfoModel != null && value != null) {
                                    quickListItemInfoModel.setQuantity(DateUTL.getInHours(value));
                                    // A value of 0 unchecks the row and any other value checks it.
                                    // Going through setChecked also refreshes the date view and
                                    // the OK state.
                                    setChecked(dataModel.getItemId(), value != 0);
                                }
                            }

                            @Override
                            protected Long getValueFromModel(DataModel dataModel) {
                                QuickListItemInfoModel quickListItemInfoModel = (QuickListItemInfoModel) dataModel.getItemContent();
                                // Turns the stored hours into a rounded Long: for example, 1.5
                                // hours gives Math.round(90.0) = 90, and 0.01 hours gives
                                // Math.round(0.6) = 1. It returns null when the item has no
                                // content.
                                return (quickListItemInfoModel != null) ? Math.round(quickListItemInfoModel.getQuantity()*60.0) : null;
                            }
                        };
                    } else {
                        OrderHoursAndCostAddBLL.ButtonsInfo<NumberValueModel> numberButtonsInfo = quickListAddBLL.getNumberSalaryCodeButtons(quickListItemInfoModel.getSalaryCodeId());
                        result = new DataModelNumberClickListener(getLong(action, 0), EditNumberFieldModel.Mode.FLOAT_MODE, numberButtonsInfo.getButtons(), numberButtonsInfo.getDefaultButton(), null, null) {

                            @Override
                            protected void setValueToModel(DataModel dataModel, Number value) {
                                QuickListItemInfoModel quickListItemInfoModel = (QuickListItemInfoModel) dataModel.getItemContent();
                                if (quickListItemInfoModel != null && value != null) {
                                    quickListItemInfoModel.setQuantity(value.doubleValue());
                                    // Any non-zero number, negatives included, checks the row;
                                    // only exactly 0 unchecks it.
                                    setChecked(dataModel.getItemId(), value.doubleValue() != 0);
                                }
                            }

                            @Override
                            protected Number getValueFromModel(DataModel dataModel) {
                                QuickListItemInfoModel quickListItemInfoModel = (QuickListItemInfoModel) dataModel.getItemContent();
                                return (quickListItemInfoModel != null) ? Double.valueOf(quickListItemInfoModel.getQuantity()) : null;
                            }
                        };
                    }
                    break;
                case 901:
                    result = new StartFragmentForResultClickListener(FragmentType.QUICK_LIST_ADD_ADDITIONAL, 128) {

                        // Rebuilt in onClick on every OK tap, before super.onClick calls
                        // getAttributes, so the follow-up screen gets the entries for the current
                        // checked items, date and order.
                        private Map<Long, TidAnnetVO> tidAnnetVOs;

                        @Override
                        protected Bundle getAttributes() {
                            Map<String, Serializable> attributes = new HashMap<>();
                            attributes.put("PARAM_TID_ANNET_ITEMS", new ArrayList<>(tidAnnetVOs.values()));
                            if (backup != null) {
                                attributes.put("PARAM_TID_ANNET", backup);
                            }
                            return getFormParameters(2130903159, getOrderId(), null, null,
                                    FormControlModel.Mode.QUICK_LIST_ADD, null, null, attributes);
                        }

                        @Override
                        public void onClick(View v) {
                            // Validation runs in a fixed order: salary codes first, then value
                            // restrictions. The first failure selects the offending row by id,
                            // redraws the list and shows its message, and nothing is saved.
                            tidAnnetVOs = quickListAddBLL.getTidAnnetVOs(dataListController.getDataListModel().getCheckedItems(), getOrderId(), getSelectedDate());
                            QuickListAddBLL.ValidationResult validationResultSalaryCode = quickListAddBLL.getInvalidSalaryCode(tidAnnetVOs, getOrderId());
                            // A salary-code result counts as a failure only when it carries a
                            // message, whereas any non-null value-restriction result is a failure.
                            if (validationResultSalaryCode != null && validationResultSalaryCode.getMessage() != null) {
                                getList().setSelectedPositionById(validationResultSalaryCode.getId());
                                getList().invalidateViews();
                                showErrorDialog(validationResultSalaryCode.getMessage());
                            } else {
                                QuickListAddBLL.ValidationResult validationResultValue = quickListAddBLL.checkValueRestrictions(tidAnnetVOs);
                                if (validationResultValue != null) {
                                    getList().setSelectedPositionById(validationResultValue.getId());
                                    getList().invalidateViews();
                                    showErrorDialog(validationResultValue.getMessage());
                                } else {
                                    // When more input is needed, super.onClick opens the follow-up
                                    // form with request code 128; handleResults then finishes this
                                    // screen on RESULT_OK or stores the cancelled entry in backup.
                                    if (quickListAddBLL.needAdditionalInput(new ArrayList<>(tidAnnetVOs.values()), getOrderId())) {
                                        super.onClick(v);
                                    } else { // no additional input needed, save directly
                                        try {
                                            quickListAddBLL.save(new ArrayList<>(tidAnnetVOs.values()), getOrderId());
                                            finish(Activity.RESULT_OK, getArguments());
                                        } catch (HandymanException e) {
                                            showErrorDialog(e);
                                        } catch (RuntimeException runtimeException) {
                                            // Any other runtime failure during save is reported as
                                            // an unknown runtime error, and the fragment stays
                                            // open.
                                            showErrorDialog(new HandymanException(HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                                        }
                                    }
                                }
                            }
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

    private void updateToolBarAddButton() {
        // All three conditions must hold: a picked order id other than 0, a valid date, and a
        // loaded list with at least one checked item. For example, order 42 with a valid date but
        // no checked rows leaves OK styled as disabled.
        boolean enable = getOrderId() != 0L
                && dateModel.isValid()
                && dataListController.getDataListModel() != null && dataListController.getDataListModel().getCheckedItems().size() > 0;
        toolBar.getToolbarModel().getButton(R.id.action_ok).setEnabledStyle(enable);
        // Redraws the toolbar so the new enabled style is shown.
        toolBar.updateView();
    }

    @Override
    protected int getLayoutId() {
        return 2130903055;
    }


    @Override
    public void onPostUpdate() {
        super.onPostUpdate();
        // The list has reloaded, so the date view is refreshed against the new checked items
        // before the OK state is recomputed.
        dateView.updateModel();
        dateView.updateView();
        updateToolBarAddButton();
    }

    @Override
    public void setChecked(long position, boolean checked) {
        // Every change to a check mark, including those made by quantity entry, refreshes the date
        // view and the OK state.
        super.setChecked(position, checked);
        dateView.updateModel();
        dateView.updateView();
        updateToolBarAddButton();
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        switch (requestCode) {
            case 127: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Captured before the new pick is applied, so that a change of order can
                        // be detected below.
                        long orderIdBefore = getOrderId();
                        PickerModel pickerModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                        // A result without a picker model keeps the current pick; orderIdBefore
                        // then equals getOrderId, and backup is left untouched.
                        if (pickerModel != null) {
                            orderPickerModel.getSubscreenData().setPickedModel(pickerModel);
                            quickListAddBLL.updateOrderModel(orderPickerModel);
                            orderPickerView.updateView();
                            updateToolBarAddButton();
                        }
                        // Only KB1, KB2 and Fase are cleared when the order changes; the other
                        // fields of the stored entry are kept. A result other than RESULT_OK
                        // changes nothing.
                        if (backup != null) {
                            if (orderIdBefore != getOrderId()) {
                                backup.setKB1(null);
                                backup.setKB2(null);
                                backup.setFase(null);
                            }
                        }
                        break;
                }
                break;
            }
            case 128: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        finish(Activity.RESULT_OK, getArguments());
                        break;
                    case Activity.RESULT_CANCELED:
                        // A cancel with no data keeps the previous backup.
                        if (data != null) {
                            backup = (TidAnnetVO) data.getSerializable("PARAM_TID_ANNET");
                        }
                        break;
                }
                break;
            }
            default: {
                super.handleResults(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        // Supplies the subclass so the base list uses this screen's action handling.
        return new QuickListAddClickListenerProvider(this);
    }
}
