package com.velreza.handyman.dal;

import com.velreza.handyman.bll.caches.StoreCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.EgetLagerRowMapper;
import com.velreza.handyman.dal.mapper.FindItemRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.OwnStoreInfoRowMapper;
import com.velreza.handyman.dal.mapper.StoreRowMapper;
import com.velreza.handyman.dal.mapper.StringMapper;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.EgetLagerVO;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.MaterialMovementVO;
import com.velreza.handyman.vo.OwnStoreInfoVO;
import com.velreza.handyman.vo.StoreVO;

import java.util.List;

/**
 * DataAccessService for the table Store and related tables.
 */
public class StorePVL extends ABaseDAL {

    /**
     * Object Constructor.
     */
    public StorePVL() {
    }


    /**
     * Fetches all Stores.
     *
     * @return A List of StoreVO.
     */
    public List<StoreVO> getStores() {
        // Rows come from LagerView through getQueryString, so the columns StoreRowMapper reads
        // must exist in that view.
        return queryForList(getQueryString("LagerView"), new StoreRowMapper());
    }

    /**
     * Saves a StoreMovement.
     *
     * @param materialVO to be saved.
     * @return the result of the insert.
     */
    public long insertStoreMovement(MaterialMovementVO materialVO) {
        // Keys are table column names of SyncLagerEndring and must match it exactly; the item
        // number goes into Varenummer and the alternative number into VareNummer2.
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
        cv.put("Type", materialVO.getType());
        cv.put("Varenummer", materialVO.getVarenummer());
        cv.put("FR_Grossist", materialVO.getFrGrossist());
        cv.put("Beskrivelse", materialVO.getBeskrivelse());
        cv.put("Enhet", materialVO.getEnhet());
        cv.put("Pris", materialVO.getPris());
        cv.put("MVASats", materialVO.getMvaSats());
        cv.put("Beholdning", materialVO.getBeholdning());
        cv.put("BeholdningMaks", materialVO.getBeholdningMaks());
        cv.put("BeholdningMin", materialVO.getBeholdningMin());
        cv.put("Lagerstyres", materialVO.getLagerstyres());
        cv.put("BestillingsEnhet", materialVO.getBestillingsEnhet());
        cv.put("FR_Lager", materialVO.getFrLager());
        cv.put("VareNummer2", materialVO.getVarenummer2());
        cv.put("VareGruppe", materialVO.getVaregruppe());
        cv.put("KostPris", materialVO.getKostPris());
        cv.put("URL", materialVO.getUrl());

        // Returns whatever id insert reports for the new SyncLagerEndring row.
        return insert("SyncLagerEndring", "", cv.getContentValues());
    }

    /**
     * Fetches an Item from the own Store depending on the itemNr and/or the fkSupplier.
     *
     * @param itemNr     the id of the item to filter
     * @param fkSupplier the supplier id to filter
     * @return An EgetLagerVO (if any exists).
     */
    public EgetLagerVO getItemFromOwnStore(String itemNr, long fkSupplier) {
        final Criteria c = new Criteria("SELECT * FROM EgetLager");
        c.add(Criteria.getEqual("VareNummer", itemNr));

        // A supplier id of 0 or below leaves the supplier out, so any row with the item number can
        // match.
        if (fkSupplier > 0) {
            c.add(Criteria.getEqual("FR_Grossist", fkSupplier));
        }

        return queryForObject(c, new EgetLagerRowMapper());
    }

    /**
     * Fetches a List of Items from all the Stores depending on the itemNr.
     *
     * @param itemNr       the id of the item to filter
     * @param searchAltNbr if the search list is in alternative item numbers
     * @return A List of FindItemVO (if any exists).
     */
    public static List<FindItemVO> getMaterialItemFromMultipleSources(String itemNr, boolean searchAltNbr) {
        // Only one of these two fixed names is put into the query unquoted; the item number itself
        // always goes inside quotes.
        final String nbrCol = searchAltNbr ? "VareNummer2" : "VareNummer";
        // Quotes are doubled so the item number stays inside the SQL literal
        final String safeItemNr = itemNr == null ? null : itemNr.replace("'", "''");
        // The same column and value fill all four branches. Each branch tags its rows with a
        // constant Lagersted (1, 2, 3 or 0) to show which table they came from. Favorittvare rows
        // with Status 2 are left out. UNION drops identical rows. Because Lagersted differs per
        // branch, this only happens to duplicates within one table.
        final String findItemQuery = String.format(
                "SELECT VareNummer, FR_Grossist, Pris, KostPris, MVASats, BestillingsEnhet, VareNummer2, Beskrivelse, Enhet, 1 AS Lagersted, VareGruppe, URL FROM EgetLager WHERE %2$s = '%1$s' " +
                        "UNION SELECT VareNummer, FR_Grossist, Pris, KostPris, MVASats, BestillingsEnhet, VareNummer2, Beskrivelse, Enhet, 2 AS Lagersted, Varegruppe AS VareGruppe, URL FROM HovedLager WHERE %2$s = '%1$s' " +
                        "UNION SELECT VareNummer, FR_Grossist, Pris, KostPris, MVASats, BestillingsEnhet, VareNummer2, Beskrivelse, Enhet, 3 AS Lagersted, Varegruppe AS VareGruppe, URL FROM Prisliste WHERE %2$s = '%1$s' " +
                        "UNION SELECT VareNummer, FR_Grossist, Pris, KostPris, MVASats, BestillingsEnhet, VareNummer2, Beskrivelse, Enhet, 0 AS Lagersted, Varegruppe AS VareGruppe, URL FROM Favorittvare WHERE Status <> 2 AND %2$s = '%1$s'",
                safeItemNr, nbrCol);

        return queryForList(findItemQuery, new FindItemRowMapper());
    }

    /**
     * Fetches the ordered, not yet received quantity of the item. When there is none, the quantity from the
     * store movements is returned instead.
     *
     * @param itemNr     the id of the item to filter
     * @param fkSupplier the supplier id to filter
     * @return the ordered quantity of the item.
     */
    public double getOrderedItemCount(String itemNr, long fkSupplier) {
        // Quotes are doubled so the item number stays inside the SQL literal
        final String safeItemNr = itemNr == null ? null : itemNr.replace("'", "''");
        // Antall minus RestAntall per order line, for example 10 ordered with 4 remaining gives 6.
        // Only sent orders that are not fully received and not from FraBehovMedOrdre count. Item
        // numbers match without regard to case. A supplier id of 0 or below matches any supplier.
        double count = getFloatFromQuery("SELECT BestillingVare.Antall - BestillingVare.RestAntall FROM BestillingVare " +
                "LEFT JOIN Bestilling ON BestillingVare.IdBestilling = Bestilling.IdBestilling " +
                "WHERE Bestilling.Sendt = 1 AND Bestilling.AlleMottatt <> 1 AND Bestilling.FraBehovMedOrdre = 0 AND LOWER(BestillingVare.VareNummer) = LOWER ('" +
                safeItemNr + "')" + (fkSupplier > 0 ? " AND BestillingVare.FR_Grossist = " + fkSupplier : ""));
        // A real result of 0 also falls through to Lagerendring, so the two cases cannot be told
        // apart by the caller.
        if (count == 0) {
            count = getFloatFromQuery("SELECT Beholdning FROM Lagerendring WHERE LOWER(VareNummer) = LOWER ('" + safeItemNr + "')");
        }
        return count;
    }

    /**
     * Updates or Inserts EgetLagerVO depending on a flag passed.
     *
     * @param item        the item to be saved
     * @param isNewRecord if its a new record or not(allows for inserting the same item with different suppliers)
     * @return the insert result or the number of updated rows.
     */
    public long updateOwnStoreItem(EgetLagerVO item, boolean isNewRecord) {
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
        cv.put("Varenummer", item.getVareNummer());
        // With the ignore-supplier setting on, the stored supplier is always 0, whatever the item
        // carries.
        cv.put("FR_Grossist", StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore() ? 0L : item.getfR_Grossist());
        cv.put("Beskrivelse", item.getBeskrivelse());
        cv.put("Enhet", item.getEnhet());
        cv.put("Pris", item.getPris());
        cv.put("MVASats", item.getmVASats());
        cv.put("Beholdning", item.getBeholdning());
        cv.put("BeholdningMaks", item.getBeholdningMaks());
        cv.put("BeholdningMin", item.getBeholdningMin());
        cv.put("Lagerstyres", item.getLagerstyres());
        cv.put("BestillingsEnhet", item.getBestillingsEnhet());
        cv.put("VareNummer2", item.getVareNummer2());
        cv.put("VareGruppe", item.getVareGruppe());
        cv.put("KostPris", item.getKostPris());
        cv.put("URL", item.getuRL());
        cv.put("DatoSistBrukt", item.getDatoSistBrukt());
        cv.put("CountQuantity", item.getCountQuantity());
        cv.put("IsCounted", item.getIsCounted());

        long result = 0;

        // Inserting never checks for an existing row, so the same item number can be stored once
        // per supplier.
        if (isNewRecord) {
            result = insert("EgetLager", "", cv.getContentValues());
        } else {
            // Without a supplier, or with the setting on, every row with this item number is
            // updated and gets the same values.
            if (item.getfR_Grossist() == 0 || StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore()) {
                result = update("EgetLager", cv.getContentValues(), "Varenummer = ?",
                        new String[]{item.getVareNummer()});
            } else {
                result = update("EgetLager", cv.getContentValues(), "Varenummer = ? AND FR_Grossist = ?",
                        new String[]{item.getVareNummer(), Long.toString(item.getfR_Grossist())});
            }

        }

        return result;
    }

    /**
     * Deletes an item from The Own Store.
     *
     * @param item to be deleted.
     * @return the number of rows affected.
     */
    public long deleteOwnStoreItem(EgetLagerVO item) {
        // A supplier id of 0 or below removes every row with this item number, for all suppliers.
        final boolean hasSupplier = item.getfR_Grossist() > 0;

        final String whereClause = hasSupplier ? "Varenummer = ? AND FR_Grossist = ?" : "Varenummer = ?";
        final String whereArgs[] = hasSupplier ? new String[]{item.getVareNummer(), String.valueOf(item.getfR_Grossist())} : new String[]{item.getVareNummer()};

        final long count = delete("EgetLager", whereClause, whereArgs);

        return count;
    }

    /**
     * Gets Information about the own store.
     *
     * @return An OwnStoreInfoVO (if any exists).
     */
    public OwnStoreInfoVO getOwnStoreInfo() {
        List<OwnStoreInfoVO> entry = queryForList(new Criteria("OwnStoreInformationView", null),
                new OwnStoreInfoRowMapper());

        // Only the first row is used; an empty view gives null.
        return entry.size() != 0 ? entry.get(0) : null;
    }

    /**
     * Gets Category for an item based on item number.
     *
     * @return an item category id from a material item.
     */
    public static long getCategoryForItem(String itemNr) {
        // Item numbers match without regard to case, and the value passes through
        // removeInvalidCharsFromSQLLiteString before going into the literal.
        final String SQL_QUERY = String.format("SELECT MateriellKategori.FR_Kategori FROM " +
                "MateriellKategori WHERE LOWER(VareNr) = LOWER('%1$s')", StringUTL.removeInvalidCharsFromSQLLiteString(itemNr));

        Long result = queryForObject(SQL_QUERY, new LongMapper());
        // No matching row is reported as 0, so 0 doubles as "no category".
        return result == null ? 0 : result;
    }

    /**
     * Gets Category name for an item based on item number.
     *
     * @return an item category name from a material item.
     */
    public static String getCategoryNameForItem(String itemNr) {
        final String SQL_QUERY = String.format("SELECT Kategori.Navn FROM " +
                "MateriellKategori LEFT JOIN Kategori On Kategori.ID_Kategori = MateriellKategori.FR_Kategori " +
                "WHERE LOWER(VareNr) = LOWER('%1$s')", StringUTL.removeInvalidCharsFromSQLLiteString(itemNr));

        // The no-row result of queryForObject is passed straight to the caller; it is not turned
        // into a default here.
        return queryForObject(SQL_QUERY, new StringMapper());
    }

    /**
     * Gets A List of Store Numbers depending on category id passed.
     *
     * @param categoryId to filter the stores upon
     * @return A List of Long entities that represent the StoreNumbers.
     */
    public List<Long> getStoresForCategory(long categoryId) {
        // The id is formatted with %d, so only digits reach the SQL and no quoting is needed.
        final String SQL_QUERY = String.format("SELECT Lager.LagerNr FROM " +
                "Lager LEFT JOIN LagerKategori on LagerKategori.FR_Lager = Lager.LagerNr " +
                "WHERE LagerKategori.FR_Kategori = %1$d", categoryId);

        return queryForList(SQL_QUERY, new LongMapper());
    }
}
