/*
 * Builds an expandable list of salary codes for an optional order and employee. In tree view the
 * codes are grouped by category; otherwise they form one flat list with a category label on each
 * item. Codes come from the salary code cache and are narrowed by the search model. Each match is
 * then indexed three ways: a sorted map per category, one global sorted map, and a map from code
 * id to category used by the flat view. Optional extra picker items go first, into their own
 * selected group with no header. The filter button that is checked picks the view and defaults to
 * tree view, and the filter toggle needs more than ten matching codes and more than one category
 * bucket.
 */
package com.velreza.handyman.bll;

import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

@SuppressWarnings({"SuspiciousMethodCalls", "unchecked"})
public class SalaryCodeDataListBLL extends ADataListBLL {

    // An orderId of 0 means no order, so category -1 and order id 0 are passed to the cache. An
    // employeeId of 0 gives an empty employee list.
    public ExpandableDataListModel getSalaryCodesData(DataListController.DataListParameters dataListParameters, long orderId, long employeeId, ESalaryCodeFilterUTL salaryCodeFilter, ArrayList<PickerModel> extraItems) {
        RadioGroupModel filterModel = dataListParameters.getFilterModel();
        OrdreVO order = (orderId != 0) ? _orderCacheBLL.getOrder(orderId) : null;
        List<Long> employeeIds = new ArrayList<>();
        if (employeeId != 0)
            employeeIds.add(employeeId);
        List<SalaryCodeVO> salaryCodes = _salaryCodeCacheBLL.getSalaryCodes(employeeIds, (order != null) ? order.getKategori() : -1L, salaryCodeFilter, (order != null) ? order.getIdOrdre() : 0L, 0L);
        ExpandableDataListModel listModel = new ExpandableDataListModel();

        boolean existsExtraItems = false;
        // Extra items are sorted by their text through a TreeMap. Two items with the same text
        // collapse into one entry, and the one that comes later in the list is kept.
        if (extraItems != null && !extraItems.isEmpty()) {
            existsExtraItems = true;
            DataModel extraGroup = new DataModel(-999888L);
            listModel.addExtraGroup(extraGroup);
            listModel.addSelectedGroupId(extraGroup.getItemId());
            listModel.addGroupWithoutHeaderId(extraGroup.getItemId());
            Map<String, DataModel> extraItemsMap = new TreeMap<>();
            for (PickerModel extraItem : extraItems) {
                DataModel salaryCodeModel = new DataModel(extraItem.getPickedId(), extraItem.getPickedContent());
                salaryCodeModel.addLabel(R.id.title, new Label(extraItem.getPickedContent()));
                // Extra items carry the same action code 511 as the regular salary code items
                // below.
                salaryCodeModel.setItemAction(new ActionModel(511, extraItem.getPickedId(), extraItem.getPickedContent()));
                extraItemsMap.put(extraItem.getPickedContent(), salaryCodeModel);
            }
            listModel.addItemsToGroup(extraGroup.getItemId(), extraItemsMap.values());
        }
        List<CategoryBaseVO> categories = _categoryCacheBLL.getCategorySalaryCodes();
        Map<Long, Map<String, DataModel>> categoriesGroups = new HashMap<>();
        Map<String, DataModel> globalSortedSalaryCodes = new TreeMap<>();
        Map<Long, Long> salaryCodeCategories = new HashMap<>();
        for (SalaryCodeVO salaryCode : salaryCodes) {
            String salaryCodeName = FormatterUTL.getSalaryCodeName(salaryCode);
            DataModel salaryCodeModel = new DataModel(salaryCode.getIdLonn(), salaryCodeName);
            salaryCodeModel.addLabel(R.id.title, new Label(salaryCodeName));
            // Codes that fail the search are put in none of the three maps, so all the counts and
            // thresholds below only see matching codes.
            if (isPassedSearchFiltering(dataListParameters.getSearchModel(), salaryCodeModel)) {
                salaryCodeModel.setItemAction(new ActionModel(511, salaryCode.getIdLonn(), salaryCodeName));
                Map<String, DataModel> sortedSalaryCodes = categoriesGroups.get(salaryCode.getFrKategori());
                if (sortedSalaryCodes == null) {
                    sortedSalaryCodes = new TreeMap<>();
                    categoriesGroups.put(salaryCode.getFrKategori(), sortedSalaryCodes);
                }
                // The sort key joins description, back-system id and code id with no separator,
                // for example "Travel" + "T" + "7" gives "TravelT7". The id suffix keeps codes
                // with the same description apart, and the order compares strings, not numbers.
                sortedSalaryCodes.put(salaryCode.getBeskrivesle() + salaryCode.getIdBaksystem() + salaryCode.getIdLonn(), salaryCodeModel);
                globalSortedSalaryCodes.put(salaryCode.getBeskrivesle() + salaryCode.getIdBaksystem() + salaryCode.getIdLonn(), salaryCodeModel);
                salaryCodeCategories.put(salaryCode.getIdLonn(), salaryCode.getFrKategori());
            }
        }
        // A checked value of 0 means nothing is chosen yet, so tree view is written back to the
        // filter model and stays selected on its later reads.
        if (filterModel.getChecked() == 0)
            filterModel.setChecked(FilterButtonModel.SALARY_CODES_TREE_VIEW.getId());

        boolean treeMode = filterModel.getChecked() == FilterButtonModel.SALARY_CODES_TREE_VIEW.getId();
        // Both flags need more than ten matches. With eleven codes in tree mode the categories are
        // shown; with exactly ten the flat list is used even in tree mode.
        boolean showCategory = treeMode && globalSortedSalaryCodes.size() > 10;
        boolean showFilter = globalSortedSalaryCodes.size() > 10;

        if (showCategory) {
            // Named categories are sorted by name, and ids that share a name sit in a TreeSet, so
            // they appear next to each other in id order. Ids whose name is blank, including id 0
            // and ids not in the category list, go to emptyCategories.
            Map<String, Set<Long>> sortedCategories = new TreeMap<>();
            Set<Long> emptyCategories = new TreeSet<>();
            for (Long categoryId : categoriesGroups.keySet()) {
                String categoryName = getCategoryName(categoryId, categories);
                if (StringUTL.isBlank(categoryName))
                    emptyCategories.add(categoryId);
                else {
                    Set<Long> ids = sortedCategories.get(categoryName);
                    if (ids == null) {
                        ids = new TreeSet<>();
                        sortedCategories.put(categoryName, ids);
                    }
                    ids.add(categoryId);
                }
            }
            int categoriesCount = 0;
            for (Set<Long> set : sortedCategories.values())
                categoriesCount += set.size();
            // Every named category id counts as one bucket, and all unnamed ones together count as
            // one more. Two named categories give 2 and keep the filter; one named and none
            // unnamed gives 1 and hides it.
            showFilter &= (categoriesCount + (emptyCategories.isEmpty() ? 0 : 1) > 1);
            for (Map.Entry<String, Set<Long>> categoryEntry : sortedCategories.entrySet()) {
                for (Long categoryId : categoryEntry.getValue()) {
                    DataModel categoryGroup = new DataModel(categoryId, categoryEntry.getKey());
                    // When there is a single named category and nothing unnamed, its group is
                    // expanded and shown with no header.
                    if (categoriesCount == 1 && emptyCategories.size() == 0) {
                        listModel.addSelectedGroupId(categoryId);
                        listModel.addGroupWithoutHeaderId(categoryId);
                    } else
                        categoryGroup.addLabel(R.id.title, new Label(categoryEntry.getKey()));
                    listModel.addGroup(categoryGroup);
                    listModel.addItemsToGroup(categoryId, categoriesGroups.get(categoryId).values());
                }
            }
            // Codes from every unnamed category are merged into one group with id 0, which is
            // always expanded.
            if (!emptyCategories.isEmpty()) {
                DataModel categoryGroup = new DataModel(0L);
                // The header is left out when this is the only group. The extra-items group is not
                // counted, so it may be the only other group.
                boolean withoutHeader = listModel.getGroupQuantity() == 0;
                listModel.addGroup(categoryGroup);
                for (Long categoryId : emptyCategories)
                    listModel.addItemsToGroup(categoryGroup.getItemId(), categoriesGroups.get(categoryId).values());
                if (withoutHeader)
                    listModel.addGroupWithoutHeaderId(categoryGroup.getItemId());
                else
                    categoryGroup.addLabel(R.id.title, new Label(2131165574));
                listModel.addSelectedGroupId(categoryGroup.getItemId());
            }
        } else {
            // Flat view puts all matches into one group with id 0, which has no header and is
            // expanded. The items keep the global sort order, and each one gets a category name
            // label under a second numeric id.
            DataModel groupModel = new DataModel(0L);
            listModel.addGroup(groupModel);
            Map<String, Set<Long>> allCategories = new HashMap<>();
            boolean emptyCategoryExists = false;
            for (DataModel item : new ArrayList<>(globalSortedSalaryCodes.values())) {
                // Every item in the global map got an entry in salaryCodeCategories in the same
                // step, so this lookup finds a value before it is unboxed.
                long categoryId = salaryCodeCategories.get(item.getItemId());
                String categoryName = getCategoryName(categoryId, categories);
                item.addLabel(2131494118, new Label(categoryName));
                if (StringUTL.isBlank(categoryName))
                    emptyCategoryExists = true;
                else {
                    Set<Long> ids = allCategories.get(categoryName);
                    if (ids == null) {
                        ids = new HashSet<>();
                        allCategories.put(categoryName, ids);
                    }
                    ids.add(categoryId);
                }
                listModel.addItemToGroup(groupModel.getItemId(), item);
            }
            int categoriesCount = 0;
            for (Set<Long> set : allCategories.values())
                categoriesCount += set.size();
            // Same bucket rule as in tree mode: named category ids plus one bucket for all unnamed
            // ones must exceed one.
            showFilter &= (categoriesCount + (emptyCategoryExists ? 1 : 0) > 1);
            listModel.addGroupWithoutHeaderId(groupModel.getItemId());
            listModel.addSelectedGroupId(groupModel.getItemId());
        }
        listModel.setShowFilter(showFilter);
        return listModel;
    }

    // Only the title label is searched. A blank search string lets every code through; otherwise
    // the matcher of the selected search category decides.
    private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel salaryCodeModel) {
        List<Label> fields = new ArrayList<>();
        addField(fields, salaryCodeModel.getLabelsMap().get(R.id.title));
        if (!StringUTL.isBlank(searchModel.getSearchString())) {
            SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();
            if (!searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString()))
                return false;
        }
        return true;
    }

    // Returns the name of the first category with a matching id using a linear scan. It returns
    // null for id 0, for a null list, or when no category matches.
    private String getCategoryName(long categoryId, List<CategoryBaseVO> categories) {
        String result = null;
        if (categoryId != 0L && categories != null) {
            for (CategoryBaseVO category : categories) {
                if (category.getID_Kategori() == categoryId) {
                    result = category.getNavn();
                    break;
                }
            }
        }
        return result;
    }
}
