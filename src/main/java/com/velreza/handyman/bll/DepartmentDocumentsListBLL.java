/*
 * Builds the department documents screen as a list model, either as detail rows (getDocuments) or
 * as a grid (getDocumentsGridView). Both paths first either preselect the tab or store the current
 * list mode from the filter model. They then fetch documents from documentsPVL, already ordered by
 * the main sort field, and turn each FileVO into a DataModel. Each item's document type, taken
 * from the path's extension, is kept in a side map so that FileTypeComparator can sort by type
 * afterwards. Items whose file-name label fails the search matcher are dropped.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.FileInfo;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.vo.FileVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentDocumentsListBLL extends ADocumentsListBLL {

    /**
     * Builds rows with file name, date, size, type icon and an open action, in the order the PVL
     * returned unless the sort field is FILE_TYPE.
     */
    public DataListModel getDocuments(DataListController.DataListParameters parameters) {
        // Exactly one of the two runs per call, so a preselecting request leaves the stored list
        // mode untouched.
        if (parameters.isNeedPreselection()) {
            preselectTab(parameters.getFilterModel());
        }
        else {
            storeDocumentsListMode(parameters.getFilterModel());
        }
        SortFieldModel sortingField = parameters.getSortField();
        SortOrderModel sortOrder = parameters.getSortOrder();
        SearchModel searchModel = parameters.getSearchModel();
        // The ascending flag is true only for ASC, so any other sort order value asks the PVL for
        // descending order.
        List<FileVO> departmentDocuments = documentsPVL.getDepartmentDocuments(
                sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchModel);

        DataListModel dataList = new DataListModel();

        final Map<DataModel, EDocumentTypeUTL> itemTypesMap = new HashMap<DataModel, EDocumentTypeUTL>();
        final List<DataModel> items = new ArrayList<DataModel>();
        for (FileVO departmentDocument : departmentDocuments) {
            String extension = StringUTL.getFileExtensionFromFullPath(departmentDocument.getFilePath());
            EDocumentTypeUTL type = EDocumentTypeUTL.getDocumentType(extension);

            // The item id is the hash of the file path, so the same path always yields the same id
            // across reloads.
            DataModel sourceItem = new DataModel(departmentDocument.getFilePath().hashCode());
            sourceItem.addLabel(2131493924, new Label(
                    StringUTL.getFileNameFromFullPath(departmentDocument.getFilePath())));        // document label
            sourceItem.addLabel(2131493841, new Label(DateUTL.getDateStringWithOptionalYear(
                    departmentDocument.getLastWriteTime())));                                    // document date
            // A zero size falls back to the content size; for example, size 0 and content size
            // 2048 gives 2048 to the formatter.
            long fileSize = (departmentDocument.getSize() == 0) ?
                    departmentDocument.getContentSize() : departmentDocument.getSize();
            sourceItem.addLabel(2131494164, FormatterUTL.getParsedFileSize(fileSize, ""));//document size
            sourceItem.addIconGroup(2131494108, getTypeIcon(type));            // document type icon
            // The same action object serves both as the tap action of the whole item and as the
            // action registered under the row key.
            ActionModel action = new ActionModel(418, type,
                    departmentDocument.getFilePath(), true);
            sourceItem.setItemAction(action);
            sourceItem.addAction(2131494107, action);

            // The type is recorded for every item, kept or not, so the comparator can look up any
            // item that ends up in items.
            itemTypesMap.put(sourceItem, type);

            if (this.isPassedSearchFiltering(searchModel, sourceItem)) {
                items.add(sourceItem);
            }
        }

        // sorting by file type is done on the data model level
        if (SortFieldModel.FILE_TYPE.equals(sortingField)) {
            // Collections.sort is stable, so documents of the same type keep the order the PVL
            // returned for the main sort field.
            Collections.sort(items, new FileTypeComparator(itemTypesMap, SortOrderModel.ASC.equals(sortOrder)));
        }

        dataList.addItems(items);
        return dataList;
    }

    /**
     * Returns true when the search string is blank; otherwise the selected category's matcher
     * decides on the file-name label alone.
     */
    private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel targetItem) {
        // only the document label is matched against the search string
        List<Label> fields = new ArrayList<Label>();
        addField(fields, targetItem.getLabelsMap().get(2131493924));

        if (!StringUTL.isBlank(searchModel.getSearchString())) {
            SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();

            boolean matched = searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString());

            if (!matched) {
                return false;
            }
        }
        return true;
    }

    /**
     * The grid variant gives each item only the file-name label and one icon, with no date or size
     * labels and no separately registered action.
     */
    public DataListModel getDocumentsGridView(DataListController.DataListParameters parameters) {
        if (parameters.isNeedPreselection()) {
            preselectTab(parameters.getFilterModel());
        }
        else {
            storeDocumentsListMode(parameters.getFilterModel());
        }
        SortFieldModel sortingField = parameters.getSortField();
        SortOrderModel sortOrder = parameters.getSortOrder();
        SearchModel searchModel = parameters.getSearchModel();
        List<FileVO> departmentDocuments = documentsPVL.getDepartmentDocuments(
                sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchModel);

        DataListModel dataList = new DataListModel();

        final Map<DataModel, EDocumentTypeUTL> itemTypesMap = new HashMap<DataModel, EDocumentTypeUTL>();
        final List<DataModel> items = new ArrayList<DataModel>();

        for (FileVO departmentDocument : departmentDocuments) {
            String extension = StringUTL.getFileExtensionFromFullPath(departmentDocument.getFilePath());
            EDocumentTypeUTL type = EDocumentTypeUTL.getDocumentType(extension);

            DataModel sourceItem = new DataModel(departmentDocument.getFilePath().hashCode());
            sourceItem.addLabel(2131493924, new Label(
                    StringUTL.getFileNameFromFullPath(departmentDocument.getFilePath())));        // document label

            // add special image handling for grid view
            Icon icon;
            // Pictures get a FileInfo pointing at the file so the icon can show the image itself,
            // with the picture type icon as its default resource.
            if (EDocumentTypeUTL.PICTURE.equals(type)) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setId(sourceItem.getItemId());
                fileInfo.setFilePath(departmentDocument.getFilePath());
                fileInfo.setFromDatabase(true);
                fileInfo.setDefaultResourceId(EDocumentTypeUTL.PICTURE.getIcon().getResourceId());
                icon = new Icon(fileInfo);
            }
            else {
                // Other types use the first icon of the type's icon list, flagged as a source
                // image.
                icon = new Icon(getTypeIcon(type).get(0).getResourceId());
                icon.setSourceImage(true);
            }
            icon.setIconId(2131493920);
            sourceItem.addIconToGroup(-1, icon);                                                // document type icon
            ActionModel action = new ActionModel(418, type,
                    departmentDocument.getFilePath(), true);
            sourceItem.setItemAction(action);

            itemTypesMap.put(sourceItem, type);

            if (this.isPassedSearchFiltering(searchModel, sourceItem)) {
                items.add(sourceItem);
            }
        }

        // sorting by file type is done on the data model level
        if (SortFieldModel.FILE_TYPE.equals(sortingField)) {
            Collections.sort(items, new FileTypeComparator(itemTypesMap, SortOrderModel.ASC.equals(sortOrder)));
        }

        dataList.addItems(items);
        return dataList;
    }

    /**
     * Orders items by the document type recorded for them in the map built during the same call.
     */
    private class FileTypeComparator implements Comparator<DataModel> {

        private Map<DataModel, EDocumentTypeUTL> itemTypesMap;
        private boolean asc;

        private FileTypeComparator(Map<DataModel, EDocumentTypeUTL> itemTypesMap, boolean asc) {
            this.itemTypesMap = itemTypesMap;
            this.asc = asc;
        }

        @Override
        public int compare(DataModel lhs, DataModel rhs) {
            // Swapping the operands reverses the order: with asc false, lhs and rhs are compared
            // as rhs.compareTo(lhs). Enum compareTo follows declaration order of EDocumentTypeUTL.
            return itemTypesMap.get(asc ? lhs : rhs).compareTo(itemTypesMap.get(asc ? rhs : lhs));
        }
    }
}
