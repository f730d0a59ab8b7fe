/*
 * Looks up price-list items in three ways: a sorted text search over the price-list view, all
 * items of one item group, and a single item by item number that prefers a given supplier. The
 * single lookup issues up to two queries. The first looks for the exact supplier row, and the
 * second for a row with FR_Grossist 0 or that supplier.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseSearchPVL;
import com.velreza.handyman.dal.mapper.MaterialSearchRowMapper;
import com.velreza.handyman.dal.mapper.PrislisteRowMapper;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.PrislisteVO;

import java.util.List;

public class PrislistePVL extends ABaseSearchPVL {
    public List<MaterialSearchVO> getPrisliste(String orderField, boolean ascending, String searchText, long frGrossist, boolean quote) {
        // Delegates to the shared search with the price-list view name and -1L as the sixth
        // argument.
        return getMaterialSearchList(orderField, ascending, searchText, "MaterialSearchPriceListView", frGrossist, -1L, quote);
    }

    public List<MaterialSearchVO> getPrislisteByItemsGroup(final String varegruppe) {
        Criteria criteria = new Criteria("MaterialSearchPriceListView", null);
        criteria.add(Criteria.getEqual("VareGruppe", varegruppe));
        return queryForList(criteria, new MaterialSearchRowMapper());
    }

    public PrislisteVO getPriceListItem(String itemNr, long fkSupplier) {
        PrislisteVO prislisteVO = null;
        // A blank item number skips both queries, and the method returns null.
        if (!StringUTL.isBlank(itemNr)) {
            Criteria criteria = new Criteria("Prisliste", null);
            criteria.add(Criteria.getEqual("VareNummer", itemNr));
            Criteria.Restriction whereFirst = Criteria.getEqual("FR_Grossist", 0);
            Criteria.Restriction whereSecond = Criteria.getEqual("FR_Grossist", fkSupplier);

            // A row for fkSupplier is preferred over a FR_Grossist 0 row.
            Criteria supplierCriteria = new Criteria("Prisliste", null);
            supplierCriteria.add(Criteria.getEqual("VareNummer", itemNr));
            supplierCriteria.add(Criteria.getEqual("FR_Grossist", fkSupplier));
            supplierCriteria.setLimit(1);
            List<PrislisteVO> supplierRows = queryForList(supplierCriteria, new PrislisteRowMapper());
            // Example with fkSupplier 5 and rows for suppliers 0 and 5: this query finds the
            // supplier 5 row and returns it. If only the supplier 0 row exists, the method falls
            // through to the combined query.
            if (supplierRows != null && !supplierRows.isEmpty()) {
                return supplierRows.get(0);
            }

            Criteria.CombinationType combinationType = Criteria.CombinationType.OR;
            Criteria.Restriction criteriaCombination = Criteria.getCombination(whereFirst, whereSecond, combinationType);

            criteria.add(criteriaCombination);

            // Only one row is read. A fkSupplier row was looked for above, so this finds a
            // FR_Grossist 0 row.
            criteria.setLimit(1);

            prislisteVO = queryForObject(criteria, new PrislisteRowMapper());
        }

        return prislisteVO;
    }
}
