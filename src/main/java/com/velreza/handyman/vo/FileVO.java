package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;
import java.util.Date;

/**
 * One row of the File table: the stored file content with its path, write time and size.
 * content stays null when the row was read without it; contentSize is only read on request.
 */
public class FileVO implements IVO {

    private byte[] content;
    private String filePath;
    private Date lastWriteTime;
    private long size;
    private long contentSize;

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Date getLastWriteTime() {
        return lastWriteTime;
    }

    public void setLastWriteTime(Date lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getContentSize() {
        return contentSize;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }
}
