/*
 * Maps a stored file row to a FileVO, with two constructor flags deciding whether the Content
 * bytes and the ContentSize value are read; FilePath, LastWriteTime and Size are read for every
 * row.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.FileVO;

public class FileRowMapper implements IRowMapperDCL<FileVO> {

    /**
     * By default content is read and ContentSize is not; the no-argument constructor keeps both
     * defaults, and the one-argument form changes only readContent.
     */
    private boolean readContent = true;
    private boolean readContentSize = false;

    public FileRowMapper() {
    }

    public FileRowMapper(boolean readContent) {
        this.readContent = readContent;
    }

    public FileRowMapper(boolean readContent, boolean readContentSize) {
        this.readContent = readContent;
        this.readContentSize = readContentSize;
    }

    @Override
    public FileVO mapRow(ResultSetDCL resultSet, long rowNum) {

        FileVO file = new FileVO();

        // Skipped when readContent is false, which leaves the VO's content unset.
        if(readContent) {
            file.setContent( resultSet.getBytes("Content") );
        }
        file.setFilePath(resultSet.getString("FilePath"));
        file.setLastWriteTime(resultSet.getDate("LastWriteTime"));
        file.setSize(resultSet.getLong("Size"));

        if(readContentSize) {
            file.setContentSize(resultSet.getLong("ContentSize"));
        }

        return file;
    }
}
