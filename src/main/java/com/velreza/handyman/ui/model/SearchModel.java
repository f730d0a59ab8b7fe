/*
 * Holds a search request: the search text, its category, a first and a second filter id, and a
 * filter checkbox flag, all of which can be changed through setters. The short constructor leaves
 * the second filter id at 0 and the checkbox false. The long constructor delegates to it and then
 * sets those two.
 */
package com.velreza.handyman.ui.model;

public class SearchModel extends AModel {

    /**
     * Not checked for null or trimmed here; it is kept exactly as passed.
     */
    private String searchString;
    /**
     * One of the SearchCategoryModel constants, which carries the matcher and the display text id
     * for this search.
     */
    private SearchCategoryModel searchCategory;
    private long searchFilterId;
    private long secondSearchFilterId;
    private boolean searchFilterCheckbox;

    public SearchModel(final String searchString, final SearchCategoryModel searchCategory, final long searchFilterId) {
        super();
        this.searchString = searchString;
        this.searchCategory = searchCategory;
        this.searchFilterId = searchFilterId;
    }

    public SearchModel(final String searchString, final SearchCategoryModel searchCategory, final long searchFilterId,
                       final long secondSearchFilterId, final boolean searchFilterCheckbox) {
        this(searchString, searchCategory, searchFilterId);
        this.secondSearchFilterId = secondSearchFilterId;
        this.searchFilterCheckbox = searchFilterCheckbox;
    }

    public String getSearchString() {
        return searchString;
    }

    public SearchCategoryModel getSearchCategory() {
        return searchCategory;
    }

    public void setSearchString(final String searchString) {
        this.searchString = searchString;
    }

    public void setSearchCategory(final SearchCategoryModel searchCategory) {
        this.searchCategory = searchCategory;
    }

    public long getSearchFilterId() {
        return searchFilterId;
    }

    public void setSearchFilterId(final long searchFilterId) {
        this.searchFilterId = searchFilterId;
    }

    public long getSecondSearchFilterId() {
        return secondSearchFilterId;
    }

    public void setSecondSearchFilterId(final long secondSearchFilterId) {
        this.secondSearchFilterId = secondSearchFilterId;
    }

    public boolean isSearchFilterCheckbox() {
        return searchFilterCheckbox;
    }

    public void setSearchFilterCheckbox(final boolean searchFilterCheckbox) {
        this.searchFilterCheckbox = searchFilterCheckbox;
    }
}
