/*
 * Reads and writes favourite item rows in the Favorittvare table, and counts material-search rows
 * per source for an order. Every read here that filters on Status leaves out rows with Status 2,
 * and all three write paths set Status to 1. Searches go through the inherited
 * getMaterialSearchList on MaterialSearchFavouriteView. Single lookups and updates identify a
 * favourite by Varenummer plus FR_Grossist.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseSearchPVL;
import com.velreza.handyman.dal.mapper.FavorittRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.vo.FavorittvareVO;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.MaterialSearchVO;

import java.util.Date;
import java.util.List;

public class FavorittvarePVL extends ABaseSearchPVL {

    /**
     * Delegates to the inherited search over MaterialSearchFavouriteView, the same view that
     * getItemsCount counts for the FAVOURITE source, and passes 0L as the fixed fifth argument.
     */
    public List<MaterialSearchVO> getFavorittVare(String orderByFieldName, boolean orderByAscending, String title, long idBedrift, boolean hideZeroPrice) {
        return getMaterialSearchList(orderByFieldName, orderByAscending, title, "MaterialSearchFavouriteView", 0L, idBedrift, hideZeroPrice);
    }

    public Long getFavouritesCount() {
        // Counts all rows except those with Status 2, so a row brought back by update is counted
        // again.
        String wCondition = "Status<>2";
        return queryForObject(Criteria.getCountCriteria("Favorittvare", wCondition), new LongMapper());
    }

    public FavorittvareVO getOldestFavorittvare() {

        Criteria wCriteria = new Criteria("Favorittvare", null);

        // Without this filter, rows with Status 2 could be returned as the oldest favourite.
        wCriteria.add(Criteria.getNotEqual("Status", 2));

        // Sorter på Datolagttil og AntallBrukt og hent ut best match.
        wCriteria.addOrderField(Criteria.getOrderField("Datolagttil", true));
        // Datolagttil decides the order, and AntallBrukt only breaks ties between rows with the
        // same Datolagttil; the flag true is passed for both fields.
        wCriteria.addOrderField(Criteria.getOrderField("AntallBrukt", true));

        // The whole matching list is loaded just to take its first row. When no row has a Status
        // other than 2, the method returns null.
        List<FavorittvareVO> favorittvareVOs = queryForList(wCriteria, new FavorittRowMapper());
        if (favorittvareVOs != null && !favorittvareVOs.isEmpty()) {
            return favorittvareVOs.get(0);
        }
        return null;
    }

    /**
     * Builds a new favourite from a search hit: Favoritt is forced to 1, AntallBrukt starts at 0,
     * and Datolagttil is the current time as a Date, which ContentValuesBuilderUTL converts.
     * FindItemVO values are passed through without replacing nulls.
     */
    public long insertFavourite(FindItemVO favorittVare) {
        ContentValuesBuilderUTL cb = new ContentValuesBuilderUTL();

        cb.put("Varenummer", favorittVare.getVareNummer());
        cb.put("Varenummer2", favorittVare.getVareNummer2());
        cb.put("Favoritt", 1);

        cb.put("Datolagttil", new Date());

        cb.put("AntallBrukt", 0);

        cb.put("Varegruppe", favorittVare.getVareGruppe());
        cb.put("FR_Grossist", favorittVare.getfR_Grossist());
        cb.put("Beskrivelse", favorittVare.getBeskrivelse());
        cb.put("Enhet", favorittVare.getEnhet());

        cb.put("Pris", favorittVare.getPris());
        cb.put("KostPris", favorittVare.getKostPris());
        cb.put("BestillingsEnhet", favorittVare.getBestillingsEnhet());
        cb.put("MVASats", favorittVare.getMVASats());
        cb.put("URL", favorittVare.getUrl());

        cb.put("Status", 1);


        return insert("Favorittvare", null, cb.getContentValues());
    }

    /**
     * Unlike insertFavourite, this copies Favoritt and AntallBrukt from the VO and replaces null
     * text fields with an empty string. As a result, Varenummer, Varenummer2, Varegruppe,
     * Beskrivelse, Enhet and URL are never stored as null.
     */
    public long insert(FavorittvareVO sFavorittvareVO) {

        ContentValues c = new ContentValues();
        c.put("Varenummer", sFavorittvareVO.getVarenummer() != null ? sFavorittvareVO.getVarenummer() : "");
        c.put("Varenummer2", sFavorittvareVO.getVarenummer2() != null ? sFavorittvareVO.getVarenummer2() : "");
        c.put("Favoritt", sFavorittvareVO.getFavoritt());
        // A missing Datolagttil falls back to the current time, written as Date.toString() text.
        c.put("Datolagttil", sFavorittvareVO.getDatolagttil() != null ? sFavorittvareVO.getDatolagttil() : new Date().toString());
        c.put("AntallBrukt", sFavorittvareVO.getAntallBrukt());
        c.put("Varegruppe", sFavorittvareVO.getVaregruppe() != null ? sFavorittvareVO.getVaregruppe(): "");
        c.put("FR_Grossist", sFavorittvareVO.getFrGrossist());
        c.put("Beskrivelse", sFavorittvareVO.getBeskrivelse() != null ? sFavorittvareVO.getBeskrivelse(): "");
        c.put("Enhet", sFavorittvareVO.getEnhet()!= null ? sFavorittvareVO.getEnhet() : "");
        c.put("Pris", sFavorittvareVO.getPris());
        c.put("KostPris", sFavorittvareVO.getKostPris());
        c.put("BestillingsEnhet", sFavorittvareVO.getBestillingsEnhet());
        c.put("MVASats", sFavorittvareVO.getMvaSats());
        c.put("URL", sFavorittvareVO.getUrl() != null ? sFavorittvareVO.getUrl(): "");
        // Status is always 1 on insert, whatever the VO holds.
        c.put("Status", 1);
        return insert("Favorittvare", null, c);
    }
    /**
     * Rewrites every listed column of the rows whose Varenummer and FR_Grossist match the VO;
     * Varenummer2 is not part of the key. Favoritt and Status are forced to 1, so a row with
     * Status 2 becomes visible again to the reads in this class. Null getter values are passed
     * through unchanged.
     */
    public long update(FavorittvareVO sFavorittvareVO) {

        ContentValues c = new ContentValues();
        c.put("Varenummer", sFavorittvareVO.getVarenummer());
        c.put("Varenummer2", sFavorittvareVO.getVarenummer2());
        c.put("Favoritt", 1);
        c.put("Varegruppe", sFavorittvareVO.getVaregruppe());
        c.put("FR_Grossist", sFavorittvareVO.getFrGrossist());
        c.put("Beskrivelse", sFavorittvareVO.getBeskrivelse());
        c.put("Enhet", sFavorittvareVO.getEnhet());
        c.put("Pris", sFavorittvareVO.getPris());
        c.put("KostPris", sFavorittvareVO.getKostPris());
        c.put("BestillingsEnhet", sFavorittvareVO.getBestillingsEnhet());
        c.put("MVASats", sFavorittvareVO.getMvaSats());
        c.put("URL", sFavorittvareVO.getUrl());
        c.put("Datolagttil", sFavorittvareVO.getDatolagttil());
        c.put("AntallBrukt", sFavorittvareVO.getAntallBrukt());
        c.put("Status", 1);
        // FR_Grossist is bound as text through String.valueOf, so 42 becomes "42". The returned
        // number comes straight from the inherited update.
        return update("Favorittvare", c," Varenummer=? AND FR_Grossist=?", new String[]{sFavorittvareVO.getVarenummer(), String.valueOf(sFavorittvareVO.getFrGrossist())});
    }

    /**
     * Finds one favourite by item number and wholesaler, skipping rows with Status 2. A null
     * favoritt adds no filter on the Favoritt column, while true and false map to 1 and 0.
     */
    public FavorittvareVO getFavorittvare(String varenummer, long grossistId, Boolean favoritt) {

        Criteria wCriteria = new Criteria("Favorittvare", null);

        wCriteria.add(Criteria.getEqual("Varenummer", varenummer));
        wCriteria.add(Criteria.getEqual("FR_Grossist", grossistId));
        wCriteria.add(Criteria.getNotEqual("Status", 2));

        if(favoritt != null) {
            wCriteria.add(Criteria.getEqual("Favoritt", favoritt ? 1 : 0));
        }

        return queryForObject(wCriteria, new FavorittRowMapper());
    }

    /**
     * Henter antall vareoppføringer som ligger under spesifisert vare kilde på orden
     */
    public long getItemsCount(MaterialSourceUTL sourceType, long orderId) {

        // Stays 0 when sourceType is null or matches none of the cases below.
        long count = 0;

        if (sourceType != null) {

            switch (sourceType) {

                // OWN_STORE, DEPARTMENT_STORE, SUPPLIER, FAVOURITE and PACKAGE count their whole
                // view, and orderId plays no part for them.
                case OWN_STORE:
                    count = getCount("MaterialSearchOwnStoreView");
                    break;

                case DEPARTMENT_STORE:
                    count = getCount("MaterialSearchDepartmentStoreView");
                    break;

                case SUPPLIER:
                    count = getCount("MaterialSearchPriceListView");
                    break;

                case FAVOURITE:
                    count = getCount("MaterialSearchFavouriteView");
                    break;

                case PURCHASE:
                    // Counts picklist rows whose parent picker row belongs to this order or to
                    // IdOrdre 0. For example, orderId 17 counts rows under pickers with IdOrdre 17
                    // or 0.
                    Criteria wCriteriaPickList = new Criteria("SELECT COUNT(*) FROM MaterialSearchPicklistView AS P JOIN " +
                            "MaterialSearchPicklistPickerView AS PP ON P.IdParent = PP.Id");
                    wCriteriaPickList.add(Criteria.getCombination(Criteria.getEqual("PP.IdOrdre", orderId), Criteria.getEqual("PP.IdOrdre", 0L), Criteria.CombinationType.OR));

                    count = queryForObject(wCriteriaPickList, new LongMapper());
                    break;

                case PACKAGE:
                    count = getCount("MaterialSearchPackageView");
                    break;

                case ORDER:
                    // Only this case and PURCHASE filter by order; here the view's IdParent must
                    // equal orderId.
                    Criteria wCriteria = Criteria.getCountCriteria("MaterialSearchOrderView");
                    wCriteria.add(Criteria.getEqual("IdParent", orderId));
                    count = queryForObject(wCriteria, new LongMapper());
                    break;
            }
        }

        return count;
    }
}
