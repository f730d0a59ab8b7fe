/*
 * Reports whether the MateriellKategori table holds at least one row, using a COUNT(*) query.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;

public class MaterialCategoryPVL extends ABaseDAL {

	public boolean hasAnyCategories() {
		long categoryCount = getLongFromQuery("SELECT COUNT(*) FROM " + "MateriellKategori");

		return categoryCount > 0;
	}

}
