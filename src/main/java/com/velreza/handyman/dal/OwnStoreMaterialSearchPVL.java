/*
 * Runs the shared material search against the own-store view. The caller's sort field, direction,
 * search text, supplier and quote flag are passed through, with -1L fixed as the sixth argument.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseSearchPVL;
import com.velreza.handyman.vo.MaterialSearchVO;

import java.util.List;

public class OwnStoreMaterialSearchPVL extends ABaseSearchPVL {

    public List<MaterialSearchVO> getOwnStoreMaterials(String orderField, boolean ascending, String searchText, long frGrossist, boolean quote) {
        return getMaterialSearchList(orderField, ascending, searchText, "MaterialSearchOwnStoreView", frGrossist, -1L, quote);
    }

}
