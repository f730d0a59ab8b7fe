/*
 * Builds and runs the installation queries used for listing, counting, hierarchy lookups, deletion
 * checks and cache filling. getInstallations assembles one Criteria from the caller's sort order,
 * a row cap, customer, parent and site filters, the search model, and optional id and
 * preferred-employee filters, then maps rows with InstallationRowMapper. isDeleteAllowed combines
 * two order counts with hasChildren, and getParent and getChildren follow the FR_Installation link
 * one level at a time. The static getAllInstallations reads four columns of every Installation row
 * into the private InstallationInfo holder and passes each row to an InstallationCacheBuilder.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.bll.caches.InstallationCacheBuilder;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.EquipmentRowMapper;
import com.velreza.handyman.dal.mapper.InstallationRowMapper;
import com.velreza.handyman.dal.mapper.InstallationSLARowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.StringMapper;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.InstallationSlaVO;
import com.velreza.handyman.vo.InstallationVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EquipmentDataListPVL extends ABaseDAL {

    public EquipmentDataListPVL() {
    }

    public List<InstallationVO> getInstallations(String orderField, boolean ascending, String additionalSorting, long customerId, long frInstallation, boolean onlySites, SearchModel search, List<Long> installationsId, long preferredEmployeeId) {
        Criteria criteria;
        // For the EQUIPMENT_ALL category, the query adds a SearchField column that joins the
        // back-office id, name, serial, scanning value, customer and address columns with single
        // spaces. Every other category reads InstallationListView as it is.
        if (SearchCategoryModel.EQUIPMENT_ALL.equals(search.getSearchCategory())) {
            criteria = new Criteria("SELECT *" +
                    ", IdBaksystem || ' ' || InstallationName || ' ' || SerialNumber" +
                    " || ' ' || ScanningValue || ' ' || KundeNavn || ' ' || AdresseNavn" +
                    " || ' ' || Adresse1 || ' ' || Gatenummer || ' ' || Adresse2 || ' ' || Adresse3" +
                    " || ' ' || Postnummer || ' ' ||  Poststed || ' ' || Adresse4 AS SearchField" +
                    " FROM InstallationListView");
        } else {
            criteria = new Criteria("InstallationListView", null);
        }
        // The primary order field is added first, and the fields parsed from additionalSorting are
        // added after it.
        criteria.addOrderField(Criteria.getOrderField(orderField, ascending));
        criteria.addOrderFields(Criteria.getOrderFields(additionalSorting));

        // At most 500 rows are returned. getInstallationsTotalQuantity counts with the customer,
        // parent and id filters only, not with the site, search or preferred-employee filters.
        criteria.setLimit(500);
        // A customerId of 0 means the results are not filtered by customer.
        if (customerId != 0) {
            criteria.add(Criteria.getEqual("FR_Kunde", customerId));
        }
        // -999888 means no filtering on the parent installation
        if (frInstallation != -999888L) {
            criteria.add(Criteria.getEqual("FR_Installation", frInstallation));
        }
        if (onlySites) {
            criteria.add(Criteria.getEqual("EquipmentType", 1));
        }

        // Each space-separated token of the search string becomes a LIKE on ID_Installation with
        // Position.BOTH. Empty tokens, which come from repeated spaces, are skipped, so "12  34"
        // gives two restrictions, one for "12" and one for "34".
        List<Criteria.Restriction> restrictions = new ArrayList<Criteria.Restriction>();
        String separator = " ";
        String[] parts = search.getSearchString().split(separator);
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            restrictions.add(Criteria.getLike("ID_Installation", part, Criteria.LikeRestriction.Position.BOTH));
        }

        // build search restriction
        Criteria.Restriction idSearch = null;
        // The token restrictions are OR-chained from left to right: tokens a, b and c give ((a OR
        // b) OR c). With no tokens, idSearch stays null.
        if (restrictions.size() > 0) {
            idSearch = restrictions.get(0);
        }
        if (restrictions.size() > 1) {
            for (int i = 1; i < restrictions.size(); i++) {
                idSearch = Criteria.getCombination(idSearch, restrictions.get(i), Criteria.CombinationType.OR);
            }
        }

        // The category's matcher builds its own restriction from the raw search string. When it
        // returns null, no search filter is added at all, not even the id tokens.
        Criteria.Restriction searchRestriction = search.getSearchCategory().getMatcher().getRestriction(search.getSearchString());
        if (searchRestriction != null) {
            // The combined filter is matcher OR (IdBaksystem = '' AND id tokens).
            if (idSearch != null) {
                idSearch = Criteria.getCombination(Criteria.getEqual("IdBaksystem", ""), idSearch, Criteria.CombinationType.AND); // id matches only count for entries without a back-office id
                criteria.add(Criteria.getCombination(searchRestriction, idSearch, Criteria.CombinationType.OR));
            } else {
                criteria.add(searchRestriction);
            }
        }

        // A non-empty installationsId list limits results to those ids, and null or empty adds no
        // id filter. The list is copied into a Long array and passed to getIn as an Object array.
        if (installationsId != null && installationsId.size() > 0) {
            Long[] Ids = new Long[installationsId.size()];
            for (int i = 0; i < installationsId.size(); i++)
                Ids[i] = installationsId.get(i);
            criteria.add(Criteria.getIn("ID_Installation", (Object[])Ids));
        }

        // An id of 0 adds no filter. Otherwise a row matches when the employee is either its first
        // or its second preferred employee.
        if (preferredEmployeeId != 0L) {
            criteria.add(Criteria.getCombination(Criteria.getEqual("FR_PreferredEmployee", preferredEmployeeId),
                    Criteria.getEqual("FR_PreferredEmployee2", preferredEmployeeId),
                    Criteria.CombinationType.OR));
        }

        return queryForList(criteria, new InstallationRowMapper());
    }

    /**
     * Deletion is allowed only when no Ordre row and no OrderInstallation row points at the
     * installation and it has no child installations. For example, counts of 0 and 2 sum to 2, so
     * the result is false. hasChildren is queried only when both counts are zero, because &&
     * short-circuits.
     */
    public boolean isDeleteAllowed(long installationId) {
        long orderCountFromOrder = queryForObject(new Criteria("SELECT COUNT(*) AS OrderCount FROM Ordre WHERE Ordre.FR_Installation = " + installationId),
                                new LongMapper());
        long orderCountFromOrderInstallation = queryForObject(new Criteria("SELECT COUNT(*) AS OrderCount FROM OrderInstallation WHERE OrderInstallation.FR_Installation = " + installationId),
                                 new LongMapper());
        return !((orderCountFromOrder + orderCountFromOrderInstallation) > 0) && !hasChildren(installationId);
    }

    /**
     * Counts Installation rows whose FR_Installation equals this id, so only direct children are
     * counted.
     */
    public boolean hasChildren(long installationId) {
        Long ret = queryForObject(
                new Criteria("SELECT COUNT(*) AS ChildCount FROM Installation WHERE FR_Installation = " + installationId),
                new LongMapper());
        return ret.longValue() > 0;
    }

    /**
     * Counts the base Installation table rather than the list view. It uses the same customer (0 =
     * any), parent (-999888 = any) and id-list filters as getInstallations, with no row cap.
     */
    public static long getInstallationsTotalQuantity(long customerId, long frInstallation, List<Long> installationsId) {
        Criteria criteria = new Criteria("Installation", Arrays.asList(new String[] {"COUNT(*)"}));
        if (customerId != 0) {
            criteria.add(Criteria.getEqual("FR_Kunde", customerId));
        }
        if (frInstallation != -999888L) {
            criteria.add(Criteria.getEqual("FR_Installation", frInstallation));
        }
        if (installationsId != null && installationsId.size() > 0) {
            Long[] Ids = new Long[installationsId.size()];
            for (int i = 0; i < installationsId.size(); i++)
                Ids[i] = installationsId.get(i);
            criteria.add(Criteria.getIn("ID_Installation", (Object[])Ids));
        }

        return queryForObject(criteria, new LongMapper()).longValue();
    }

    /**
     * Loads one installation from InstallationListView by its primary id.
     */
    public InstallationVO getInstallation(Long idInstallation) {
        Criteria criteria = new Criteria("InstallationListView", null);
        criteria.add(Criteria.getEqual("ID_Installation", idInstallation));
        return queryForObject(criteria, new InstallationRowMapper());
    }

    /**
     * Returns only the SLA rows that match both the installation and the contract.
     */
    public List<InstallationSlaVO> getInstallationSlaList(long installationId, long contractId) {
        Criteria criteria = new Criteria("InstallationSLA", null);
        criteria.add(Criteria.getEqual("FR_Installation", installationId));
        criteria.add(Criteria.getEqual("FR_Contract", contractId));
        return queryForList(criteria, new InstallationSLARowMapper());
    }

    public InstallationSlaVO getInstallationSla(Long idInstallationSla) {
        Criteria criteria = new Criteria("InstallationSLA", null);
        criteria.add(Criteria.getEqual("ID_InstallationServiceLevel", idInstallationSla));
        return queryForObject(criteria, new InstallationSLARowMapper());
    }

    /**
     * Loads the child's Installation row and returns its FR_Installation value.
     */
    public long getParent(long childId) {
        Criteria criteria = new Criteria("Installation", null);
        criteria.add(Criteria.getEqual("ID_Installation", childId));
        EquipmentVO equipmentVO = queryForObject(criteria, new EquipmentRowMapper());
        return equipmentVO.getFrInstallation();
    }

    /**
     * Returns the ids of the direct children of any of the given parents, so grandchildren are not
     * included. parentsId must be non-null because its size is read.
     */
    public List<Long> getChildren(List<Long> parentsId) {
        Criteria criteria = new Criteria("Installation", null);
        Long[] Ids = new Long[parentsId.size()];
        for (int i = 0; i < parentsId.size(); i++)
            Ids[i] = parentsId.get(i);
        criteria.add(Criteria.getIn("FR_Installation", (Object[])Ids));
        List<EquipmentVO> ret = queryForList(criteria, new EquipmentRowMapper());
        List<Long> children = new ArrayList<Long>();
        for (EquipmentVO equipmentVO : ret) {
            children.add(equipmentVO.getIdInstallation());
        }
        return children;
    }

    public boolean deleteInstallation(long installationId) {
        // The id is passed as a string bind argument. The method returns true when delete reports
        // at least one removed row.
        long ret = delete("Installation", "ID_Installation = ?", new String[]{installationId + ""});
        return ret > 0;
    }

    /**
     * Reads only the id, parent and two preferred-employee columns of each Installation row, with
     * no filter. Each row is handed to cacheBuilder.addInstallation in the order the query returns
     * them.
     */
    public static void getAllInstallations(InstallationCacheBuilder cacheBuilder) {
        String query = "SELECT " +
                "ID_Installation, " +
                "FR_Installation, " +
                "FR_PreferredEmployee, " +
                "FR_PreferredEmployee2 FROM " +
                "Installation";

        List<InstallationInfo> ret = queryForList(query, new InstallationInfoRawMapper());

        for (InstallationInfo info : ret) {
            cacheBuilder.addInstallation(info.idInstallation, info.frInstallation, info.frPreferredEmployee, info.frPreferredEmployee2);
        }
    }

    /**
     * Returns the Description column of the contract with this id.
     */
    public String getContractDescription(long contractID) {
        Criteria criteria = new Criteria("Contract", Arrays.asList(new String[]{"Description"}));
        criteria.add(Criteria.getEqual("ID_Contract", contractID));
        
        return queryForObject(criteria, new StringMapper());
    }

    /**
     * Returns the count of installations of a specific customer with installation status 1
     * @param customerId the customer id
     * @param onlyEquipments if true, only equipments (equipment type 0) are counted
     * @return the count
     */
    public long getInstallationCountForRepair(long customerId, boolean onlyEquipments) {
        StringBuilder selection = new StringBuilder("FR_Kunde = ");
        // The selection is a raw SQL where-fragment. For example, customerId 7 with onlyEquipments
        // set gives "FR_Kunde = 7 AND InstallationStatus =  1 AND EquipmentType = 0".
        selection.append(customerId)
                .append(" AND InstallationStatus =  1");
        if (onlyEquipments) {
            selection.append(" AND EquipmentType = 0");
        }

        return getCount("Installation", selection.toString());
    }

    /**
     * Works the same way as getInstallationCountForRepair, but counts installations with status 0
     * or 1. onlyEquipments again adds EquipmentType = 0.
     */
    public long getInstallationCountForInstallation(long customerId, boolean onlyEquipments) {
        StringBuilder selection = new StringBuilder("FR_Kunde = ");
        selection.append(customerId)
                .append(" AND (InstallationStatus =  0 OR  InstallationStatus =  1)");
        if (onlyEquipments) {
            selection.append(" AND EquipmentType = 0");
        }

        return getCount("Installation", selection.toString());
    }

    /**
     * Holds the four columns read by getAllInstallations. InstallationInfoRawMapper sets its
     * fields directly.
     */
    private static class InstallationInfo {
        private long idInstallation;
        private long frInstallation;
        private long frPreferredEmployee;
        private long frPreferredEmployee2;
    }

    private static class InstallationInfoRawMapper implements IRowMapperDCL<InstallationInfo> {

        @Override
        public InstallationInfo mapRow(ResultSetDCL resultSet, long rowNum) {
            InstallationInfo info = new InstallationInfo();
            info.idInstallation = resultSet.getLong("ID_Installation");
            info.frInstallation = resultSet.getLong("FR_Installation");
            info.frPreferredEmployee = resultSet.getLong("FR_PreferredEmployee");
            info.frPreferredEmployee2= resultSet.getLong("FR_PreferredEmployee2");
            return info;
        }
    }
}
