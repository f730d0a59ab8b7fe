/*
 * Carries the category type and an optional required id for a category picker, on top of the
 * shared picker settings.
 */
package com.velreza.handyman.bll.picker.parameters;

import com.velreza.handyman.bll.picker.CategoryPickerBLL;

public class CategoryPickerParameters extends PickerParameters {
    private CategoryPickerBLL.CategoryType categoryType;

    /**
     * A boxed Long, so null can stand for "no required id", unlike the primitive ids in the other
     * parameter classes.
     */
    private Long requiredId;

    public CategoryPickerBLL.CategoryType getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(CategoryPickerBLL.CategoryType categoryType) {
        this.categoryType = categoryType;
    }

    public Long getRequiredId() {
        return requiredId;
    }

    public void setRequiredId(Long requiredId) {
        this.requiredId = requiredId;
    }
}
