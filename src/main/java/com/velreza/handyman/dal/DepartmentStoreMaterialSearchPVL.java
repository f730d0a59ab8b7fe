/*
 * Lists materials from MaterialSearchDepartmentStoreView by passing the caller's sort, search
 * text, frGrossist and quote flag to the shared getMaterialSearchList, with -1L as its sixth
 * argument.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseSearchPVL;
import com.velreza.handyman.vo.MaterialSearchVO;

import java.util.List;

public class DepartmentStoreMaterialSearchPVL extends ABaseSearchPVL {

	public List<MaterialSearchVO> getDepartmentStoreMaterials(String orderField, boolean ascending,
															  String searchText, long frGrossist,
															  boolean quote) {
		return getMaterialSearchList(orderField, ascending, searchText,
				"MaterialSearchDepartmentStoreView", frGrossist, -1L, quote);
	}
}
