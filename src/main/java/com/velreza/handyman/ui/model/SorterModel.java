/*
 * Holds an ordered list of SortFieldModel choices, the position of the chosen one and a sort
 * direction. setSortByField turns a constant into a position, and getCurrentSortField turns the
 * position back into a constant. The direction is set separately and does not follow the field's
 * default.
 */
package com.velreza.handyman.ui.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Modelo del Ordenador de campos
 */
public class SorterModel extends Observable {
    private SortOrderModel sortOrder = SortOrderModel.DESC;
    private ArrayList<SortFieldModel> sortFields = new ArrayList<>();
    private int sortByFieldIndex = 0;

    public SorterModel() {
    }

    public SorterModel(List<SortFieldModel> sortFields) {
        // Copies the caller's list, so later changes to that list do not reach this model; a null
        // list throws NullPointerException.
        this.sortFields = new ArrayList<>(sortFields);
    }

    public SortOrderModel getSortOrder() {
        return sortOrder;
    }

    public ArrayList<SortFieldModel> getSortFields() {
        return sortFields;
    }

    public void setSortOrder(SortOrderModel sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSortByField(SortFieldModel sortFieldModel) {
        int indexOfSorter = sortFields.indexOf(sortFieldModel);
        // A constant that is not in the list selects position 0; for example, the list [A, B] and
        // the constant C selects A.
        if (indexOfSorter < 0) {
            indexOfSorter = 0;
        }
        sortByFieldIndex = indexOfSorter;
    }

    public SortFieldModel getCurrentSortField() {
        // With an empty list, position 0 fails the size check, so NO_SORTING is returned instead
        // of an exception.
        return sortByFieldIndex >= 0 && sortByFieldIndex < sortFields.size() ? sortFields.get(sortByFieldIndex) : SortFieldModel.NO_SORTING;
    }

}
