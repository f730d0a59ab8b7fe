/*
 * Packs a FileVO into Android ContentValues for a database write, using the same Content,
 * FilePath, LastWriteTime and Size column names that FileRowMapper reads back.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.FileVO;

public class FileContentValuesProvider {

    public static ContentValues getValues(FileVO file) {	
        ContentValuesBuilderUTL values = new ContentValuesBuilderUTL();

        values.put("Content", file.getContent());
        values.put("FilePath", file.getFilePath());
        values.put("LastWriteTime", file.getLastWriteTime());
        values.put("Size", file.getSize());
        return values.getContentValues();
    }

}
