/*
 * Queries and updates rows of the File table, which stores a FilePath, write times, a size and the
 * raw Content blob for each file. Lookups find rows by FilePath, either exactly through bound
 * arguments or through LIKE patterns written into the SQL text. The custom report template count
 * and delete use the same three path patterns for .xslt, .css and .png files under one Templates
 * folder.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.FileContentValuesProvider;
import com.velreza.handyman.dal.mapper.FileRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.FileVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilePVL extends ABaseDAL {


    public String getCustomerFromFile() {

        // The % on both sides matches the name anywhere in FilePath. When no row matches, the
        // caller gets an empty string rather than null.
        byte[] bArray = getBlobFromQuery("SELECT Content FROM File WHERE FilePath LIKE '%epsHandymanCustomer.%'");
        return (bArray == null) ? "" : SyncUtilities.GetStringFromByteArray(bArray,0);
    }

    public static boolean fileExists(String filePath) {
        // Dobler apostrofer slik at stien ikke kan bryte ut av SQL-strengen
        String escapedPath = filePath == null ? null : filePath.replace("'", "''");
        // Without wildcards of its own, the LIKE compares the whole path, but a % or _ inside
        // filePath still acts as a wildcard.
        return getCount("File", "FilePath LIKE '" + escapedPath + "'") > 0;
    }

    public void updateFile(FileVO fileVO) {
        // A null VO is ignored. Otherwise, the row with the VO's FilePath gets the columns from
        // FileContentValuesProvider, and nothing changes if no row has that path.
        if (fileVO != null) {
            update("File", FileContentValuesProvider.getValues(fileVO), "FilePath = ?", new String[]{fileVO.getFilePath()});
        }
    }

    public static void update_OfflineDocument_WriteTime(String documentPath) {
        ContentValues c = new ContentValues();
        // Stamps the current time in the form that DateUTL.getDbDateString produces.
        c.put("OfflineDocument_WriteTime", DateUTL.getDbDateString(new Date()));
        update("File", c, "FilePath = ?", new String[]{documentPath});
    }

    public List<FileVO> GetTemplateDocuments() {
        List<String> wColumns = new ArrayList<>();
        wColumns.add("FilePath");
        wColumns.add("LastWriteTime");
        wColumns.add("Size");
        // length(Content) returns the blob's byte size as ContentSize without loading the blob
        // into the result.
        wColumns.add("length(Content) as ContentSize");

        Criteria wCriteria = new Criteria("File", wColumns);
        // BOTH puts wildcards on either side of the pattern, so any path containing \Templates\
        // matches.
        wCriteria.add(Criteria.getLike("FilePath", "\\Templates\\", Criteria.LikeRestriction.Position.BOTH));

        return (queryForList(wCriteria, new FileRowMapper(false, true)));
    }

    public long getCustomReportTemplatesFilesCount() {
        // These three patterns must stay identical to the ones in deleteCustomReportTemplates, or
        // the count and the deletion cover different files.
        Criteria wCriteria = new Criteria("SELECT COUNT(*) FROM FILE WHERE FilePath" +
                " LIKE '\\Program Files\\ePocket\\Handyman\\Documents\\Templates\\%.xslt' OR FilePath" +
                " LIKE '\\Program Files\\ePocket\\Handyman\\Documents\\Templates\\%.css' OR FilePath" +
                " LIKE '\\Program Files\\ePocket\\Handyman\\Documents\\Templates\\%.png'\n");

        return queryForObject(wCriteria, new LongMapper());
    }

    public boolean deleteCustomReportTemplates() {
        int deleted = delete("File", "FilePath LIKE '\\Program Files\\ePocket\\Handyman\\Documents\\Templates\\%.xslt' OR "
                + "FilePath LIKE '\\Program Files\\ePocket\\Handyman\\Documents\\Templates\\%.css' OR " + "FilePath LIKE '"
                + "\\Program Files\\ePocket\\Handyman\\Documents\\Templates\\%.png'", new String[]{});
        // Returns true only when at least one row was removed; the empty argument array fits a
        // clause that has no placeholders.
        return deleted > 0;
    }
}
