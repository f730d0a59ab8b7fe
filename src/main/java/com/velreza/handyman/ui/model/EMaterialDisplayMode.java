/*
 * Defines eleven material display mode constants; inserting a new one shifts the ordinals of those
 * after it.
 */
package com.velreza.handyman.ui.model;

public enum EMaterialDisplayMode {
    DESCRIPTION, ARTICLE_NO_2, REFERENCE, DATE, EMPLOYEE_NAME, UNIT, WHOLESALER, SERIAL_NO, PRICE, CATEGORY, EQUIPMENT
}
