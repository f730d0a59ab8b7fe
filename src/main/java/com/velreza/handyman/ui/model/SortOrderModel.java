package com.velreza.handyman.ui.model;

/**
 * Sort direction; SortFieldModel and SorterModel both default to DESC.
 */
public enum SortOrderModel {
    ASC, DESC
}
