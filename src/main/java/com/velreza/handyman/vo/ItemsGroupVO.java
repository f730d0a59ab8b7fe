/*
 * Holds one item group entry: a numeric id, a string group code, the string code of its parent
 * group, a type, a description, a level and a children flag. The parent is linked only by the code
 * in parentItemsGroup, and every setter stores its argument unchanged.
 */
package com.velreza.handyman.vo;

/**
 * Varegruppe
 */    
public class ItemsGroupVO {

    /**
     * The numeric id and the string code itemsGroup are separate keys, each set on its own.
     */
    private long    id; 
    private long    itemsGroupType;
    private String  description;
    private long    nivaa;
    private String  itemsGroup; 
    private String  parentItemsGroup; 
    private boolean hasChildren;
    
        
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public long getItemsGroupType() {
        return itemsGroupType;
    }
    
    public void setItemsGroupType(long itemsGroupType) {
        this.itemsGroupType = itemsGroupType;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setNivaa(long nivaa) {
        this.nivaa = nivaa;
    }
    
    public String getItemsGroup() {
        return itemsGroup;
    }
    
    public void setItemsGroup(String itemsGroup) {
        this.itemsGroup = itemsGroup;
    }
    
    public String getParentItemsGroup() {
        return parentItemsGroup;
    }
    
    /**
     * Writes the parentItemsGroup field that getParentItemsGroup returns.
     */
    public void setParenItemsGroup(String parenItemsGroup) {
        this.parentItemsGroup = parenItemsGroup;
    }

    /**
     * Returns the stored flag as given; it is not derived from other entries.
     */
    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }     
}
