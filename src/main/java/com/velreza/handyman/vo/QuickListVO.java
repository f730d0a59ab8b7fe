/*
 * Plain holder for one quick list's id, its name and how many items it holds, each filled through
 * its setter.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * One quick list and how many items it holds.
 */
public class QuickListVO implements IVO {

    private long idQuickList;
    private String name;
    /**
     * The count is stored as given, not counted here, so it can differ from any list it describes.
     * It reads 0 until set.
     */
    private int itemsCount;

    public long getIdQuickList() {
        return idQuickList;
    }

    public void setIdQuickList(long idQuickList) {
        this.idQuickList = idQuickList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }
}
