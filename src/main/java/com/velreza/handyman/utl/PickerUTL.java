package com.velreza.handyman.utl;

import com.velreza.handyman.bll.picker.CategoryPickerBLL;
import com.velreza.handyman.bll.picker.DictionaryPickerBLL;
import com.velreza.handyman.bll.picker.EmployeePickerBLL;
import com.velreza.handyman.bll.picker.EmptyPickerLabelFormatter;
import com.velreza.handyman.bll.picker.PickerBLL;
import com.velreza.handyman.bll.picker.PickerBLLFactory;
import com.velreza.handyman.bll.picker.PickerLabelFormatter;
import com.velreza.handyman.bll.picker.PickerState;
import com.velreza.handyman.bll.picker.PickerType;
import com.velreza.handyman.bll.picker.parameters.CategoryPickerParameters;
import com.velreza.handyman.bll.picker.parameters.DictionaryPickerParameters;
import com.velreza.handyman.bll.picker.parameters.EmployeePickerParameters;
import com.velreza.handyman.bll.picker.parameters.EquipmentPickerParameters;
import com.velreza.handyman.bll.picker.parameters.InstallationSlaPickerParameters;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.bll.picker.parameters.SalaryCodePickerParameters;
import com.velreza.handyman.bll.picker.parameters.StorePickerParameters;
import com.velreza.handyman.bll.picker.parameters.SupplierPickerParameters;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * UTL klasa sa metodama koje olaksavaju rad sa pickerima.
 */
public class PickerUTL {

    /**
     * Vraca novi picker.
     *
     * @param pickerParameters parametri pickera
     * @return picker
     */
    public static ButtonFieldModel getPicker(PickerParameters pickerParameters) {
        return getPicker(pickerParameters, null);
    }

    /**
     * Vraca novi picker.
     *
     * @param pickerParameters parametri pickera
     * @param pickerModel      data model pickera
     * @return picker
     */
    public static ButtonFieldModel getPicker(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
        ButtonFieldModel.SubscreenData data = new ButtonFieldModel.SubscreenData(FragmentType.PICKER_DATA_LIST);
        Map<String, Serializable> pickerExtras = new HashMap<>();
        // The keys written here are the same keys that every accessor below reads. Renaming one
        // breaks selection, invalidation and group edits. The model may be null; HashMap stores a
        // null value under its key.
        pickerExtras.put("picker-mode", true);
        pickerExtras.put("com.velreza.handyman.PICKER_PARAMETERS", pickerParameters);
        pickerExtras.put("com.velreza.handyman.PICKER_MODEL", pickerModel);
        data.setFragmentLocation(FragmentLocation.DIALOG_CONTENT);
        data.setExtras(pickerExtras);
        ButtonFieldModel pickerButton = new ButtonFieldModel<>(data);

        // This must run after the extras are set on the subscreen data. updateState may call
        // selectItems for default items, and selectItems reads the parameters and model back from
        // those extras, not from its own arguments.
        updateState(pickerButton, pickerParameters, pickerModel);

        return pickerButton;
    }

    /**
     * Vraca novi picker.
     *
     * @return picker
     */
    public static ButtonFieldModel getPicker() {
        // The null is typed as the item list, so this builds a default picker with an empty group
        // and name sorting.
        return getPicker(null, true);
    }

    /**
     * Vraca novi picker.
     *
     * @param items itemi koji se nalaze u pickeru
     * @return picker
     */
    public static ButtonFieldModel getPicker(List<DataModel> items) {
        return getPicker(items, true);
    }

    /**
     * Vraca novi picker.
     *
     * @param items      itemi koji se nalaze u pickeru
     * @param extraItems dodatni itemi koji se nalaze u pickeru
     * @return picker
     */
    public static ButtonFieldModel getPicker(List<DataModel> items, List<DataModel> extraItems) {
        return getPicker(items, extraItems, false);
    }

    /**
     * Vraca novi picker.
     *
     * @param items         itemi koji se nalaze u pickeru
     * @param extraItems    dodatni itemi koji se nalaze u pickeru
     * @param hideWhenEmpty indikator da li je sakriti kada je picker prazan
     * @return picker
     */
    public static ButtonFieldModel getPicker(List<DataModel> items, List<DataModel> extraItems, boolean hideWhenEmpty) {
        ExpandableDataListModel pickerModel = getDefaultPickerModel(items);
        // The extra group is added before the parameters are built, so the first state check
        // already counts its items.
        if (extraItems != null) {
            addExtraGroup(pickerModel, extraItems);
        }

        PickerParameters pickerParameters = getDefaultPickerParameters();
        // hideWhenEmpty is set before getPicker, because updateState reads it immediately to
        // choose between hiding and disabling.
        pickerParameters.setHideWhenEmpty(hideWhenEmpty);
        return getPicker(pickerParameters, pickerModel);
    }

    /**
     * Vraca novi picker.
     *
     * @param items      itemi koji se nalaze u pickeru
     * @param addSorting parametar da li dodati sortiranje
     * @return picker
     */
    public static ButtonFieldModel getPicker(List<DataModel> items, boolean addSorting) {
        // hideWhenEmpty is not set here, so it keeps the PickerParameters default.
        return getPicker(getDefaultPickerParameters(addSorting), getDefaultPickerModel(items));
    }

    /**
     * Azurira picker.
     */
    private static void updateState(ButtonFieldModel pickerButton, PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
        boolean allowShort = true;

        PickerBLL pickerBLL = PickerBLLFactory.getPickerBLL(pickerParameters);
        PickerState state = pickerBLL.getPickerState(pickerParameters, pickerModel);

        // With no items, the picker is either hidden or disabled, never both. The other property
        // keeps whatever value it had before. With items present, both are reset, so a picker
        // hidden earlier becomes visible again once items appear.
        if (state.getItemsCount() == 0) {
            if (pickerParameters.isHideWhenEmpty()) {
                pickerButton.setVisibility(EVisibility.GONE);
            } else {
                pickerButton.setEnabled(false);
            }
        } else {
            pickerButton.setVisibility(EVisibility.VISIBLE);
            pickerButton.setEnabled(true);
        }

        // View mode is checked after the item count, so it disables the button even when items
        // exist.
        if (pickerParameters.isViewMode()) {
            pickerButton.setEnabled(false);
        }

        // kratak prikaz samo za najvise 7 itema
        pickerParameters.setShortMode(state.getItemsCount() > 7 ? false : allowShort);

        // Default items are applied only while nothing is selected. An existing selection,
        // including one kept across invalidate, is never overwritten here.
        if (getSelectedIds(pickerButton).isEmpty() && state.getDefaultItems() != null && !state.getDefaultItems().isEmpty()) {
            selectItems(pickerButton, state.getDefaultItems());
        }
    }

    /**
     * Invalidira picker.
     *
     * @param pickerButton picker
     */
    public static void invalidate(ButtonFieldModel pickerButton) {
        if (pickerButton != null) {
            PickerParameters pickerParameters = getPickerParameters(pickerButton);
            if (pickerParameters != null) {
                // Nothing happens without stored parameters. The stored model is passed as is,
                // including when it is null.
                updateState(pickerButton, pickerParameters, getPickerModel(pickerButton));
                // The popup flag follows the short mode that updateState just computed, so it must
                // stay below that call. In this class only invalidate writes this flag, so a newly
                // built picker gets it on its first invalidate.
                if (pickerParameters.isShortMode()) {
                    pickerButton.getSubscreenData().getExtras().put("com.velreza.handyman.POPUP_MODE", true);
                } else {
                    pickerButton.getSubscreenData().getExtras().remove("com.velreza.handyman.POPUP_MODE");
                }
                // The button is marked dirty in both branches, so the caller redraws it even when
                // only the popup flag changed.
                pickerButton.setDirty(true);
            }
        }
    }

    /**
     * Vraca odabrane itemove.
     *
     * @param pickerButton picker
     * @return odabrani itemi
     */
    public static List<DataModel> getSelectedItems(ButtonFieldModel pickerButton) {
        // The result is always a new list, never null, and can be changed by the caller without
        // affecting the picker. An empty list means no selection, or that the button or its picked
        // model is missing.
        List<DataModel> selectedItems = new LinkedList<>();

        if (pickerButton != null && pickerButton.getSubscreenData() != null && pickerButton.getSubscreenData().getPickedModel() != null) {
            List<DataModel> pickedItems = pickerButton.getSubscreenData().getPickedModel().getPickedItems();
            if (pickedItems != null) {
                selectedItems.addAll(pickedItems);
            }
        }

        return selectedItems;
    }

    /**
     * Vraca odabrani item.
     *
     * @param pickerButton picker
     * @return odabrani item
     */
    public static DataModel getSelectedItem(ButtonFieldModel pickerButton) {
        List<DataModel> selectedItems = getSelectedItems(pickerButton);
        // For a multi picker, only the first picked item is returned.
        return selectedItems.size() > 0 ? selectedItems.get(0) : null;
    }

    /**
     * Vraca id-eve odabranih itema
     */
    public static List<Long> getSelectedIds(ButtonFieldModel pickerButton) {
        List<Long> selectedIds = new LinkedList<>();
        for (DataModel selectedItem : getSelectedItems(pickerButton)) {
            selectedIds.add(selectedItem.getItemId());
        }
        return selectedIds;
    }

    /**
     * Vraca id odabranog itema
     *
     * @return id odabranog itema ili 0 ukoliko nijedan item nije odabran
     */
    public static long getSelectedId(ButtonFieldModel pickerButton) {
        DataModel selectedItem = getSelectedItem(pickerButton);
        // This returns 0 both when nothing is selected and when the selected item has id 0. Use
        // the overload with defaultValue when 0 is a real id.
        return selectedItem != null ? selectedItem.getItemId() : 0L;
    }

    /**
     * Vraca id odabranog itema
     *
     * @param defaultValue vrednost koja se vraca ukoliko nijedna vrednost nije odabrana
     * @return id odabranog itema ili default value ukoliko nijedna vrednost nije odabrana
     */
    public static long getSelectedId(ButtonFieldModel pickerButton, long defaultValue) {
        DataModel selectedItem = getSelectedItem(pickerButton);
        return selectedItem != null ? selectedItem.getItemId() : defaultValue;
    }

    /**
     * Odabira iteme na pickeru.
     *
     * @param pickerButton picker button
     * @param itemIds      id-evi za selektovanje
     * @return true ukoliko je selekcija uspesna, u suprotnom false
     */
    public static boolean selectItems(ButtonFieldModel pickerButton, List<Long> itemIds) {
        //noinspection ConstantConditions
        if (pickerButton != null && pickerButton.getSubscreenData() != null && pickerButton.getSubscreenData().getExtras() != null) {
            // The parameters and model are read from the extras, not from arguments, so they
            // always match the ones stored by getPicker or by a later group edit.
            PickerParameters pickerParameters = (PickerParameters) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_PARAMETERS");
            ExpandableDataListModel pickerModel = (ExpandableDataListModel) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_MODEL");
            PickerModel subscreenPickerModel = pickerButton.getSubscreenData().getPickedModel();

            PickerBLL pickerBLL = PickerBLLFactory.getPickerBLL(pickerParameters);
            List<DataModel> selectedItems = pickerBLL.getSelectedItems(pickerParameters, pickerModel, itemIds);
            // An empty match does not leave the old selection in place. The selection is cleared,
            // the label is refreshed to the empty state, and the method returns false.
            if (!selectedItems.isEmpty()) {
                subscreenPickerModel.setPickedItems(selectedItems);
                updatePickerLabel(pickerButton, pickerParameters);
                return true;
            } else {
                subscreenPickerModel.setPickedItems(null);
                updatePickerLabel(pickerButton, pickerParameters);
            }
        }

        return false;
    }

    /**
     * Odabira item na pickeru.
     *
     * @param pickerButton picker button
     * @param itemId       id za selektovanje
     * @return true ukoliko je selekcija uspesna, u suprotnom false
     */
    public static boolean selectItem(ButtonFieldModel pickerButton, long itemId) {
        List<Long> itemIds = new ArrayList<>();
        // A single id is wrapped in a list, so the result follows the same rules as selectItems,
        // including clearing on no match.
        itemIds.add(itemId);
        return selectItems(pickerButton, itemIds);
    }


    /**
     * Selektuje default iteme u pickeru.
     *
     * @param pickerButton picker button
     */
    public static void selectDefaultItem(ButtonFieldModel pickerButton) {
        // Extra-group items are allowed to be chosen as defaults in this overload.
        selectDefaultItem(pickerButton, true);
    }

    /**
     * Selektuje default iteme u pickeru.
     *
     * @param pickerButton         picker button
     * @param allowSelectExtraItem indikator da li je dozvoljeno selektovati dodatne iteme
     */
    public static void selectDefaultItem(ButtonFieldModel pickerButton, boolean allowSelectExtraItem) {
        //noinspection ConstantConditions
        if (pickerButton != null && pickerButton.getSubscreenData() != null && pickerButton.getSubscreenData().getExtras() != null) {
            PickerParameters pickerParameters = (PickerParameters) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_PARAMETERS");
            ExpandableDataListModel pickerModel = (ExpandableDataListModel) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_MODEL");

            PickerBLL pickerBLL = PickerBLLFactory.getPickerBLL(pickerParameters);
            // The default items come from the picker logic for this picker type. An empty result
            // clears the current selection through selectItems.
            selectItems(pickerButton, pickerBLL.getDefaultItems(pickerParameters, pickerModel, allowSelectExtraItem));
        }
    }

    /**
     * Brise selekciju sa pickera.
     *
     * @param pickerButton picker button
     */
    public static void clear(ButtonFieldModel pickerButton) {
        //noinspection ConstantConditions
        if (pickerButton != null && pickerButton.getSubscreenData() != null && pickerButton.getSubscreenData().getExtras() != null) {
            PickerParameters pickerParameters = (PickerParameters) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_PARAMETERS");
            // Clearing sets the picked items to null rather than to an empty list.
            // getSelectedItems treats both the same way.
            pickerButton.getSubscreenData().getPickedModel().setPickedItems(null);
            updatePickerLabel(pickerButton, pickerParameters);
        }
    }

    /**
     * Azurira labele pickera.
     *
     * @param pickerButton picker button
     */
    public static void updatePickerLabel(ButtonFieldModel pickerButton, PickerParameters pickerParameters) {
        if (pickerButton != null) {
            List<DataModel> selectedItems = getSelectedItems(pickerButton);
            // The formatter receives the current info and description as its third argument, so it
            // can keep or build on the previous text when nothing is selected.
            pickerButton.setInfo(pickerParameters.getLabelFormatter().formatLabel(selectedItems, pickerParameters, pickerButton.getInfo()));
            pickerButton.setDescription(pickerParameters.getLabelFormatter().formatDescription(selectedItems, pickerParameters, pickerButton.getDescription()));

            Icon icon = pickerParameters.getIconProvider().getIcon(selectedItems, pickerParameters);
            // A null icon leaves the previous icon on the button. Clearing the selection therefore
            // does not remove an icon set earlier.
            if (icon != null) {
                pickerButton.setIcon(icon);
            }

            // The content handler is optional and runs last, so it sees the label, description and
            // icon already updated.
            if (pickerParameters.getContentHandler() != null) {
                pickerParameters.getContentHandler().handle(pickerButton, pickerParameters);
            }

            pickerButton.setDirty(true);
        }
    }

    /**
     * Dodaje iteme u grupu.
     *
     * @param pickerButton picker button
     * @param groupId      id grupe
     * @param items        itemi
     */
    public static void addItemsToGroup(ButtonFieldModel pickerButton, long groupId, List<DataModel> items) {
        if (pickerButton != null && pickerButton.getSubscreenData() != null && pickerButton.getSubscreenData().getExtras() != null) {
            PickerParameters pickerParameters = (PickerParameters) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_PARAMETERS");
            ExpandableDataListModel pickerModel = (ExpandableDataListModel) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_MODEL");

            PickerBLL pickerBLL = PickerBLLFactory.getPickerBLL(pickerParameters);
            ExpandableDataListModel newPickerModel = pickerBLL.modifyGroup(pickerParameters, pickerModel, groupId, items, PickerBLL.Modification.ADD);
            // A null result from modifyGroup means the model is kept. State is recomputed on the
            // existing model, and the stored extra is replaced only when a new model was returned.
            if (newPickerModel != null) {
                pickerModel = newPickerModel;
            }

            if (newPickerModel != null) {
                pickerButton.getSubscreenData().getExtras().put("com.velreza.handyman.PICKER_MODEL", newPickerModel);
            }

            // State is recomputed on the modified model, stored first because selectItems reads it
            // from the extras, so visibility, enabled state, short mode and defaults reflect the
            // added items.
            updateState(pickerButton, pickerParameters, pickerModel);

            pickerButton.setDirty(true);
        }
    }

    /**
     * Dodaje item u grupu.
     *
     * @param pickerButton picker button
     * @param groupId      id grupe
     * @param item         item
     */
    public static void addItemToGroup(ButtonFieldModel pickerButton, long groupId, DataModel item) {
        // A single item is wrapped so it goes through the same ADD path as a list.
        List<DataModel> items = new ArrayList<>();
        items.add(item);

        addItemsToGroup(pickerButton, groupId, items);
    }

    /**
     * Postavlja iteme u grupu.
     *
     * @param pickerButton picker button
     * @param groupId      id grupe
     * @param items        itemi
     */
    public static void setItemsToGroup(ButtonFieldModel pickerButton, long groupId, List<DataModel> items) {
        if (pickerButton != null && pickerButton.getSubscreenData() != null && pickerButton.getSubscreenData().getExtras() != null) {
            PickerParameters pickerParameters = (PickerParameters) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_PARAMETERS");
            ExpandableDataListModel pickerModel = (ExpandableDataListModel) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_MODEL");

            PickerBLL pickerBLL = PickerBLLFactory.getPickerBLL(pickerParameters);
            ExpandableDataListModel newPickerModel = pickerBLL.modifyGroup(pickerParameters, pickerModel, groupId, items, PickerBLL.Modification.REPLACE);
            // Same rule as in addItemsToGroup, with REPLACE instead of ADD. A null result keeps
            // the existing model in the extras.
            if (newPickerModel != null) {
                pickerModel = newPickerModel;
            }

            if (newPickerModel != null) {
                pickerButton.getSubscreenData().getExtras().put("com.velreza.handyman.PICKER_MODEL", newPickerModel);
            }

            updateState(pickerButton, pickerParameters, pickerModel);

            pickerButton.setDirty(true);
        }
    }

    /**
     * Vraca parametere pickera.
     *
     * @param pickerButton picker button
     * @return parametri pickera
     */
    public static PickerParameters getPickerParameters(ButtonFieldModel pickerButton) {
        //noinspection ConstantConditions
        return pickerButton != null && pickerButton.getSubscreenData() != null && pickerButton.getSubscreenData().getExtras() != null ? (PickerParameters) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_PARAMETERS") : null;
    }

    /**
     * Vraca model pickera.
     *
     * @param pickerButton picker button
     * @return model pickera
     */
    public static ExpandableDataListModel getPickerModel(ButtonFieldModel pickerButton) {
        //noinspection ConstantConditions
        return pickerButton != null && pickerButton.getSubscreenData() != null && pickerButton.getSubscreenData().getExtras() != null ? (ExpandableDataListModel) pickerButton.getSubscreenData().getExtras().get("com.velreza.handyman.PICKER_MODEL") : null;
    }

    /**
     * Vraca default parametere pickera.
     *
     * @return parametri pickera
     */
    public static PickerParameters getDefaultPickerParameters() {
        // Name sorting is on by default.
        return getDefaultPickerParameters(true);
    }

    /**
     * Vraca default parametere pickera.
     *
     * @param addSorting parametar da li dodati sortiranje
     * @return parametri pickera
     */
    public static PickerParameters getDefaultPickerParameters(boolean addSorting) {
        PickerParameters pickerParameters = new PickerParameters();
        pickerParameters.setPickerType(PickerType.DEFAULT);

        if (addSorting) {
            // When addSorting is false, no sorter fields are set at all, and the order is left to
            // PickerParameters and the picker logic.
            List<SortFieldModel> sorterFields = new LinkedList<>();
            sorterFields.add(SortFieldModel.PICKER_NAME);
            pickerParameters.setSorterFields(sorterFields);
        }

        return pickerParameters;
    }

    /**
     * Vraca picker model.
     *
     * @param items itemi u modelu
     * @return picker model
     */
    public static ExpandableDataListModel getDefaultPickerModel(DataModel... items) {
        List<DataModel> itemsList = null;

        // A null or zero-length array becomes a null list, which yields a model with only the
        // empty default group.
        if (items != null && items.length > 0) {
            itemsList = new ArrayList<>(items.length);
            Collections.addAll(itemsList, items);
        }

        return getDefaultPickerModel(itemsList);
    }

    /**
     * Vraca picker model.
     *
     * @param items itemi u modelu
     * @return picker model
     */
    public static ExpandableDataListModel getDefaultPickerModel(List<DataModel> items) {
        ExpandableDataListModel pickerModel = new ExpandableDataListModel();
        // Every default model has exactly one group with id 0. It is marked selected and has no
        // header, so its items appear as a flat list.
        DataModel pickerGroupModel = new DataModel(0L);
        pickerModel.addGroup(pickerGroupModel);
        pickerModel.addSelectedGroupId(pickerGroupModel.getItemId());
        pickerModel.addGroupWithoutHeaderId(pickerGroupModel.getItemId());
        if (items != null && !items.isEmpty()) {
            pickerModel.addItemsToGroup(pickerGroupModel.getItemId(), items);
        }

        return pickerModel;
    }

    /**
     * Dodaje extra grupu i njene iteme na modelu pickera.
     *
     * @param pickerModel model pickera
     * @param extraItems  ekstra itemi
     */
    public static void addExtraGroup(ExpandableDataListModel pickerModel, DataModel... extraItems) {
        List<DataModel> items = null;

        if (extraItems != null) {
            // Unlike the varargs getDefaultPickerModel, an empty array here gives an empty list,
            // not null. The extra group is still added, just without items. Arrays.asList returns
            // a fixed-size list backed by the array.
            items = Arrays.asList(extraItems);
        }

        addExtraGroup(pickerModel, items);
    }

    /**
     * Dodaje extra grupu i njene iteme na modelu pickera.
     *
     * @param pickerModel model pickera
     * @param extraItems  ekstra itemi
     */
    public static void addExtraGroup(ExpandableDataListModel pickerModel, List<DataModel> extraItems) {
        // The extra group uses a fixed id that differs from the default group id 0, so its items
        // stay separate from the regular items. Like the default group, it is marked selected and
        // is shown without a header.
        DataModel extraGroupModel = new DataModel(-999888L);
        pickerModel.addExtraGroup(extraGroupModel);
        pickerModel.addSelectedGroupId(extraGroupModel.getItemId());
        pickerModel.addGroupWithoutHeaderId(extraGroupModel.getItemId());
        if (extraItems != null) {
            pickerModel.addItemsToGroup(extraGroupModel.getItemId(), extraItems);
        }
    }

    /**
     * Vraca velicinu pickera.
     *
     * @param pickerButton picker button
     * @return velicina pickera
     */
    public static int getSize(ButtonFieldModel pickerButton) {
        // Parameters or model may be null when the button lacks extras. Both are passed unchanged
        // to the factory and the picker logic.
        PickerParameters pickerParameters = getPickerParameters(pickerButton);
        ExpandableDataListModel pickerModel = getPickerModel(pickerButton);

        PickerBLL pickerBLL = PickerBLLFactory.getPickerBLL(pickerParameters);
        PickerState state = pickerBLL.getPickerState(pickerParameters, pickerModel);

        // The count comes from the same PickerState that updateState uses, so it matches the count
        // behind the empty and short-mode decisions.
        return state.getItemsCount();
    }

    /**
     * Vraca parametre za zaposlenog u pickeru.
     *
     * @param employeeAlwaysInPickerId id zaposlenog koji treba uvek biti u listi
     * @return parametri za zaposlenog u pickeru
     */
    public static PickerParameters getEmployeePickerParameters(long employeeAlwaysInPickerId) {
        // This defaults to a single-select NORMAL employee picker with the default label
        // formatter. Because the type is NORMAL, an empty picker stays visible and is disabled.
        return getEmployeePickerParameters(employeeAlwaysInPickerId, false, null, EmployeePickerBLL.EmployeeType.NORMAL);
    }

    /**
     * Vraca parametre za zaposlenog u pickeru.
     *
     * @param employeeAlwaysInPickerId id zaposlenog koji treba uvek biti u listi
     * @param multiPicker              indikator da li je picker multiple
     * @param labelFormatter           label formatter
     * @param employeeType             indikator tipa zaposlenog
     * @return parametri za zaposlenog u pickeru
     */
    public static PickerParameters getEmployeePickerParameters(long employeeAlwaysInPickerId,
                                                               boolean multiPicker, PickerLabelFormatter labelFormatter, EmployeePickerBLL.EmployeeType employeeType) {
        EmployeePickerParameters pickerParameters = new EmployeePickerParameters();
        pickerParameters.setPickerType(PickerType.EMPLOYEE);
        pickerParameters.setEmployeeAlwaysInPickerId(employeeAlwaysInPickerId);

        pickerParameters.setHeaderQuantityTemplateSingle(2131165819);
        pickerParameters.setHeaderQuantityTemplateMultiple(2131165820);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_EMPLOYEE_NAME);
        pickerParameters.setSorterFields(sorterFields);
        // Passing false leaves the multi-picker flag at its default instead of setting it
        // explicitly.
        if (multiPicker) {
            pickerParameters.setMultiPicker(true);
        }

        // A null formatter keeps whatever formatter PickerParameters provides by default.
        if (labelFormatter != null) {
            pickerParameters.setLabelFormatter(labelFormatter);
        }

        pickerParameters.setEmployeeType(employeeType);
        // Only the ACTIVE employee type hides an empty picker. Any other type, or a null type,
        // leaves the picker visible and disabled when it is empty.
        pickerParameters.setHideWhenEmpty(EmployeePickerBLL.EmployeeType.ACTIVE.equals(employeeType));

        return pickerParameters;
    }

    /**
     * Vraca parametre za drzavu u pickeru.
     *
     * @return parametri za drzavu u pickeru
     */
    public static PickerParameters getCountryPickerParameters() {
        PickerParameters pickerParameters = new PickerParameters();
        pickerParameters.setPickerType(PickerType.COUNTRY);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        return pickerParameters;
    }

    /**
     * Vraca parametre za kategoriju u pickeru.
     *
     * @param categoryType tip kategorije
     * @return parametri za kategoriju u pickeru
     */
    public static PickerParameters getCategoryPickerParameters(CategoryPickerBLL.CategoryType categoryType) {
        CategoryPickerParameters pickerParameters = new CategoryPickerParameters();
        pickerParameters.setPickerType(PickerType.CATEGORY);
        pickerParameters.setCategoryType(categoryType);
        // An empty category picker is hidden instead of disabled.
        pickerParameters.setHideWhenEmpty(true);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);


        return pickerParameters;
    }

    /**
     * Vraca parametre za ekvipment u pickeru.
     *
     * @param orderId order id
     * @return parametri za ekvipment u pickeru
     */
    public static PickerParameters getEquipmentPickerParameters(long orderId) {
        EquipmentPickerParameters pickerParameters = new EquipmentPickerParameters();
        pickerParameters.setPickerType(PickerType.EQUIPMENT);
        pickerParameters.setHideWhenEmpty(true);
        pickerParameters.setOrderId(orderId);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        return pickerParameters;
    }

    /**
     * Vraca parametre za magacin u pickeru.
     *
     * @param storeId id magacina
     * @param itemNumber sifra artikla
     * @param amount kolicina artikla
     * @param showUnknownStoreItems indikator da li je prikazati nepoznate stavke magacina
     * @return parametri za magacin u pickeru
     */
    public static PickerParameters getStorePickerParameters(long storeId, String itemNumber, double amount,
                                                            boolean showUnknownStoreItems) {
        StorePickerParameters pickerParameters = new StorePickerParameters();
        pickerParameters.setPickerType(PickerType.STORE);
        pickerParameters.setStoreId(storeId);
        pickerParameters.setItemNumber(itemNumber);
        pickerParameters.setAmount(amount);
        pickerParameters.setShowUnknownStoreItems(showUnknownStoreItems);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        return pickerParameters;
    }

    /**
     * Vraca parametre za supplier u pickeru.
     *
     * @param addNoneItem                 indikator da li je u pickeru potrebno dodati none item
     * @param showOnlyMayBeUsedInQuotes indikator da li je u pickeru potrebno prikazati samo one dobavljace koji mogu da se koriste u ponudama
     * @return parametri za supplier u pickeru
     */
    public static PickerParameters getSupplierPickerParameters(boolean addNoneItem, boolean showOnlyMayBeUsedInQuotes) {
        SupplierPickerParameters pickerParameters = new SupplierPickerParameters();
        pickerParameters.setPickerType(PickerType.SUPPLIER);
        pickerParameters.setHideWhenEmpty(true);
        // addNoneItem and showOnlyMayBeUsedInQuotes are only stored here. Their effect on the list
        // is decided by the picker logic for SUPPLIER.
        pickerParameters.setAddNoneItem(addNoneItem);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        pickerParameters.setShowOnlyMayBeUsedInQuotes(showOnlyMayBeUsedInQuotes);
        return pickerParameters;
    }

    /**
     * Vraca parametre za sifarnike u pickeru.
     *
     * @param dictionaryType tip sifarnika
     * @return parametri za sifarnike u pickeru
     */
    public static PickerParameters getDictionaryPickerParameters(EDictionaryTypeUTL dictionaryType) {
        DictionaryPickerParameters pickerParameters = new DictionaryPickerParameters();
        pickerParameters.setPickerType(PickerType.DICTIONARY);
        pickerParameters.setDictionaryType(dictionaryType);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        return pickerParameters;
    }

    /**
     * Vraca parametre za sifarnike u pickeru.
     *
     * @param dictionaryId id dictionary-ja
     * @param subDictionaryType tip sub sifarnika
     * @param title title na pickeru
     * @return parametri za sifarnike u pickeru
     */
    public static PickerParameters getDictionaryPickerParameters(long dictionaryId, DictionaryPickerBLL.SubDictionaryType subDictionaryType, String title) {
        DictionaryPickerParameters pickerParameters = new DictionaryPickerParameters();
        pickerParameters.setPickerType(PickerType.DICTIONARY);
        pickerParameters.setTitle(title);
        pickerParameters.setDictionaryId(dictionaryId);
        pickerParameters.setSubDictionaryType(subDictionaryType);
        // This overload replaces the default label formatter. The other dictionary overload keeps
        // it.
        pickerParameters.setLabelFormatter(new EmptyPickerLabelFormatter());

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        return pickerParameters;
    }

    /**
     * Vraca parametre za sifre obracuna u pickeru.
     *
     * @param filter filter
     * @param addNoneItem indikator da li je dodati praznu sifru
     * @param addLastUsedItem indikator da li je dodati poslednju koriscenu sifru
     * @param hideWhenEmpty indikator za sakrivanje kada je prazan
     * @param salaryCodeAlwaysInPickerId id sifre koja treba da bude uvek u pickeru
     * @return parametri za sifre obracuna u pickeru
     */
    public static PickerParameters getSalaryCodePickerParameters(ESalaryCodeFilterUTL filter, boolean addNoneItem,
                                                                 boolean addLastUsedItem, boolean hideWhenEmpty,
                                                                 long salaryCodeAlwaysInPickerId) {
        SalaryCodePickerParameters pickerParameters = new SalaryCodePickerParameters();
        pickerParameters.setPickerType(PickerType.SALARY_CODE);
        pickerParameters.setFilter(filter);
        pickerParameters.setAddNoneItem(addNoneItem);
        pickerParameters.setAddLastUsedItem(addLastUsedItem);
        pickerParameters.setSalaryCodeAlwaysInPickerId(salaryCodeAlwaysInPickerId);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        List<FilterButtonModel> filterButtons = new ArrayList<>();
        // The filter buttons are offered in this order: tree view first, then flat view.
        filterButtons.add(FilterButtonModel.SALARY_CODES_TREE_VIEW);
        filterButtons.add(FilterButtonModel.SALARY_CODES_FLAT_VIEW);
        pickerParameters.setFilterButtons(filterButtons);
        // hideWhenEmpty comes from the caller here, while the category, equipment, supplier and
        // installation SLA pickers always set it to true.
        pickerParameters.setHideWhenEmpty(hideWhenEmpty);

        return pickerParameters;
    }

    /**
     * Vraca parametre za synchronization user u pickeru.
     *
     * @return parametri za synchronization user u pickeru
     */
    public static PickerParameters getSynchronizationUserPickerParameters() {
        PickerParameters pickerParameters = new PickerParameters();
        pickerParameters.setPickerType(PickerType.SYNCHRONIZATION_USER);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        return pickerParameters;
    }

    /**
     * Vraca parametre za ringtone u pickeru.
     *
     * @return parametri za ringtone u pickeru
     */
    public static PickerParameters getRingtonePickerParameters() {
        PickerParameters pickerParameters = new PickerParameters();
        pickerParameters.setPickerType(PickerType.RINGTONE);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        return pickerParameters;
    }

    /**
     * Vraca parametre za installation SLA u pickeru.
     *
     * @return parametri za installation SLA u pickeru
     */
    public static PickerParameters getInstallationSlaParameters(long installationId, long contractId) {
        InstallationSlaPickerParameters pickerParameters = new InstallationSlaPickerParameters();
        pickerParameters.setPickerType(PickerType.INSTALLATION_SLA);
        pickerParameters.setInstallationId(installationId);
        pickerParameters.setContractId(contractId);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        // An installation SLA picker without items is hidden.
        pickerParameters.setHideWhenEmpty(true);

        return pickerParameters;
    }

    /**
     * Azurira picker parameters sifre obracuna za novoprosledjene vrednosti setovane u parametre pickera.
     *
     * @param pickerButton picker za koji se azurira lista
     * @param orderId      id naloga
     * @param employeeIds  lista id-eva zaposlenih
     */
    public static void updateSalaryCodePickerParameters(ButtonFieldModel pickerButton,
                                                        long orderId,
                                                        List<Long> employeeIds) {
        // The button must carry SalaryCodePickerParameters. Any other parameter type fails the
        // cast, and a missing button or missing extras yields null and fails on the next line.
        // Only the parameters change here, so the button state stays as it is until invalidate
        // runs.
        SalaryCodePickerParameters pickerParameters = (SalaryCodePickerParameters) getPickerParameters(pickerButton);
        pickerParameters.setOrderId(orderId);
        pickerParameters.setEmployeeIds(employeeIds);
    }

    /**
     * Vraca parametre za payment terms u pickeru.
     *
     * @return parametri za payment terms u pickeru
     */
    public static PickerParameters getTermsOfPaymentPickerParameters() {
        PickerParameters pickerParameters = new PickerParameters();
        pickerParameters.setPickerType(PickerType.TERMS_OF_PAYMENT);

        List<SortFieldModel> sorterFields = new LinkedList<>();
        sorterFields.add(SortFieldModel.PICKER_NAME);
        pickerParameters.setSorterFields(sorterFields);

        return pickerParameters;
    }
}
