/*
 * Reads category lists from the Kategori table, each turned into value objects by a matching row
 * mapper. Some lists come from named views through getQueryString. Others select from Kategori
 * directly, filtered by a KategoriType number. The remaining methods count order-type categories,
 * load one category by id, find the default priority, and derive flags from the Innstillinger
 * column.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.CategoryBaseRowMapper;
import com.velreza.handyman.dal.mapper.CategoryChecklistRowMapper;
import com.velreza.handyman.dal.mapper.CategoryOrderExtraRowMapper;
import com.velreza.handyman.dal.mapper.CategoryOrderRowMapper;
import com.velreza.handyman.dal.mapper.CategoryReasonsToRejectRowMapper;
import com.velreza.handyman.dal.mapper.CategoryRepairCauseRowMapper;
import com.velreza.handyman.dal.mapper.CategoryReplacementCausesRowMapper;
import com.velreza.handyman.dal.mapper.CategoryRowMapper;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.CategoryChecklistVO;
import com.velreza.handyman.vo.CategoryOrderExtraVO;
import com.velreza.handyman.vo.CategoryOrderVO;
import com.velreza.handyman.vo.CategoryReasonsToRejectVO;
import com.velreza.handyman.vo.CategoryRepairCausesVO;
import com.velreza.handyman.vo.CategoryReplacementCausesVO;
import com.velreza.handyman.vo.CategoryVO;

import java.util.List;

public class CategoryPVL extends ABaseDAL {
    public List<CategoryOrderVO> getCategoriesOrders() {
        return queryForList(getQueryString("CategoryOrderView"), new CategoryOrderRowMapper());
    }

    public List<CategoryOrderExtraVO> getCategoryExtraOrder1() {
        return queryForList(getQueryString("CategoryOrderExtra1View"), new CategoryOrderExtraRowMapper());
    }

    public List<CategoryOrderExtraVO> getCategoryExtraOrder2() {
        return queryForList(getQueryString("CategoryOrderExtra2View"), new CategoryOrderExtraRowMapper());
    }

    public List<CategoryChecklistVO> getCategoryChecklist() {
        return queryForList(getQueryString("CategoryChecklistView"), new CategoryChecklistRowMapper());
    }

    public List<CategoryReasonsToRejectVO> getCategoryReasonsToReject() {
        return queryForList(getQueryString("CategoryReasonsToRejectView"), new CategoryReasonsToRejectRowMapper());
    }

    /**
     * Uses the same row mapper as getCategoryReasonsToReject but reads a separate view.
     */
    public List<CategoryReasonsToRejectVO> getCategoryReasonsToRejectQuotes() {
        return queryForList(getQueryString("CategoryReasonsToRejectQuotesView"), new CategoryReasonsToRejectRowMapper());
    }

    public List<CategoryRepairCausesVO> getCategoryRepairCauses() {
        return queryForList(getQueryString("CategoryRepairCauseView"), new CategoryRepairCauseRowMapper());
    }

    public List<CategoryReplacementCausesVO> getCategoryReplacementCauses() {
        return queryForList(getQueryString("CategoryReplacementCauseView"), new CategoryReplacementCausesRowMapper());
    }

    public List<CategoryBaseVO> getCategoryDiscrepancies() {
        return queryForList(getQueryString("CategoryDiscrepancyView"), new CategoryBaseRowMapper());
    }

    public List<CategoryBaseVO> getCategoryPriorities() {
        // Only the id, back-system id and name columns are selected, for KategoriType 10.
        return queryForList("SELECT ID_Kategori , IdBaksystem , Navn FROM Kategori WHERE KategoriType = 10", new CategoryBaseRowMapper());
    }

    public List<CategoryBaseVO> getCategorySalaryCodes() {
        return queryForList("SELECT ID_Kategori , IdBaksystem , Navn FROM Kategori WHERE KategoriType = 4", new CategoryBaseRowMapper());
    }

    public List<CategoryBaseVO> getCategoryEquipments() {
        return queryForList("SELECT ID_Kategori , IdBaksystem , Navn FROM Kategori WHERE KategoriType = 15", new CategoryBaseRowMapper());
    }

    public List<CategoryBaseVO> getCategoryEventDismissal() {
        return queryForList("SELECT ID_Kategori , IdBaksystem , Navn FROM Kategori WHERE KategoriType = 21", new CategoryBaseRowMapper());
    }

    public boolean hasAnyOrderCategories() {
        // Any row of type 0, 1 or 999 makes this true; an empty table gives a count of 0 and
        // false.
        return getLongFromQuery("SELECT COUNT(*) FROM Kategori WHERE Kategoritype IN (0, 1, 999)") > 0;
    }

    public CategoryVO getCategory(long idCategory) {
        String sql = "SELECT * FROM Kategori WHERE ID_Kategori = " + idCategory;
        return queryForObject(sql, new CategoryRowMapper());
    }

    public long getDefaultPriorityCategory() {
        // Innstillinger of 10 or more marks the default, the same test that sets DefaultValue in
        // getAllAvailableCategoryOrders.
        String sql = "SELECT ID_Kategori " +
                     "FROM Kategori " +
                     "WHERE KategoriType = 10 AND Innstillinger >= 10 ";
        return getLongFromQuery(sql);
    }

    public List<CategoryOrderVO> getAllAvailableCategoryOrders() {
        // Innstillinger holds two flags. A units digit of 1 gives NewOrder 0, and anything else
        // gives 1. A value of 10 or more gives DefaultValue 1. For example 11 gives NewOrder 0 and
        // DefaultValue 1, 10 gives 1 and 1, 1 gives 0 and 0, and 0 gives 1 and 0.
        return queryForList(new Criteria(
                "SELECT ID_Kategori , IdBaksystem , Navn , " +
                "CASE WHEN ( Innstillinger % 10 ) = 1 THEN 0 ELSE 1 END AS NewOrder , " +
                "CASE WHEN Innstillinger >= 10 THEN 1 ELSE 0 END AS DefaultValue , " +
                "KB1 , KB2 , Fase , KBInputKreves , Std_KB1 , Std_KB2 , Std_Fase , StdSjekklister , Verdier_KB1 , Verdier_KB2 , Verdier_Fase , FR_Avdeling , StdLonnsArt , KundeSignaturKreves " +
                "FROM Kategori " +
                "WHERE KategoriType = 1"), new CategoryOrderRowMapper());
    }

    public List<CategoryRepairCausesVO> getAllCategoryRepairCauses() {
        // Selects type 12 rows directly and also reads FR_Avdeling with the id, back-system id and
        // name.
        return queryForList(new Criteria("SELECT ID_Kategori , IdBaksystem , Navn, FR_Avdeling FROM Kategori WHERE KategoriType = 12"), new CategoryRepairCauseRowMapper());
    }
}
