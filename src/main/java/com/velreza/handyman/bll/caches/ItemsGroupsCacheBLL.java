/*
 * Caches item-group types and item groups read through ItemsGroupPVL, and answers filtered lookups
 * over them. Both lists start as null. invalidate, which runs on a database-change event, sets
 * them back to null, and each getter reloads its list on its next call when it finds null. Every
 * method on the shared instance except onDatabaseChanged and refreshCache is synchronized on that
 * instance, so reloads and lookups made through them never interleave.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.ItemsGroupPVL;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.ItemsGroupTypeVO;
import com.velreza.handyman.vo.ItemsGroupVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemsGroupsCacheBLL extends ACacheBLL {
   
	private ItemsGroupPVL itemsGroupPVL;
   
	/**
	 * Null means not loaded; holds id/name picker entries built from ItemsGroupTypeVO rows.
	 */
	private List<PickerItemModel> itemsGroupTypes;
    /**
     * Null means not loaded; holds groups of every type and level, which the lookup methods filter
     * in memory.
     */
    private List<ItemsGroupVO> itemsGroups;
    
    private static ItemsGroupsCacheBLL _itemsGroupBLL;
	private static ETableUTL[] _listenerTables = {ETableUTL.VAREGRUPPETYPE};


	public ItemsGroupsCacheBLL(List<ETableUTL> listenerTables) {
		super(listenerTables);
		itemsGroupPVL = new ItemsGroupPVL();
	}

	@Override
	public void onDatabaseChanged(DatabaseChangedEventUTL event) {
		// Only drops the lists, so the database is re-read lazily by the next getter and not
		// inside the change event.
		invalidate();
	}

	@Override
	protected void refreshCache() {
		if (this.itemsGroupPVL != null) {
			queryItemsGroupType();
			queryItemsGroup();
		}

	}

	public synchronized void invalidate() {
		itemsGroupTypes = null;
		itemsGroups = null;
	}

	public synchronized List<PickerItemModel> getItemsGroupTypes() {
		if (this.itemsGroupTypes == null) {
			queryItemsGroupType();
		}
		return this.itemsGroupTypes;
	}
	
	public synchronized long getItemGroupCount(){
		if (this.itemsGroupTypes == null) {
			queryItemsGroupType();
		}
		return this.itemsGroupTypes.size();
	}
	
	/**
	 * Builds the instance on first call, watching only the VAREGRUPPETYPE table; the method is
	 * synchronized on the class, so two first calls cannot build two instances.
	 */
	public synchronized  static ItemsGroupsCacheBLL getInstance(){
		if(_itemsGroupBLL == null){
			_itemsGroupBLL = new ItemsGroupsCacheBLL(Arrays.asList(_listenerTables));
		}
		return _itemsGroupBLL;
	}
	
	public synchronized void queryItemsGroupType(){
	
		List<ItemsGroupTypeVO> types = this.itemsGroupPVL.getItemsGroupTypes();
		
		// A new list is assigned rather than the old one cleared, so a list already returned by
		// getItemsGroupTypes keeps its old contents.
		this.itemsGroupTypes = new ArrayList<>();
		
		for (ItemsGroupTypeVO itemsGroupTypeVO : types) {
			this.itemsGroupTypes.add(new PickerItemModel(itemsGroupTypeVO.getId(), itemsGroupTypeVO.getName()));
		}
		
	}
	
	public synchronized void queryItemsGroup(){
		this.itemsGroups = this.itemsGroupPVL.getItemsGroups();
	}
	
	
	public synchronized List<ItemsGroupVO> getItemsGroupByType(long groupTypeId){
		
		if(this.itemsGroups == null){
			queryItemsGroup();
		}
		
		List<ItemsGroupVO> result = new ArrayList<ItemsGroupVO>();
		
		// Only top-level groups; a type of 0 matches every type
		for (ItemsGroupVO itemsGroupVO : itemsGroups ) {
			if((itemsGroupVO.getItemsGroupType() == groupTypeId || groupTypeId == 0) && StringUTL.isBlank(itemsGroupVO.getParentItemsGroup())){
			    result.add(itemsGroupVO);	
			}
		}
		
		return result;
		
	}
	
	
	public synchronized List<ItemsGroupVO> getItemsGroupByParent(String parentId){
		
		if(this.itemsGroups == null){
			queryItemsGroup();
		}
		
		List<ItemsGroupVO> result = new ArrayList<>();
		
		for (ItemsGroupVO itemsGroupVO : itemsGroups ) {
			// A blank parentId matches every group at every level, unlike getItemsGroupByType with
			// 0, which keeps only top-level groups.
			if(itemsGroupVO.getParentItemsGroup().equals(parentId) || StringUTL.isBlank(parentId)){
				result.add(itemsGroupVO);	
			}
		}
		
		return result;
		
	}
	
	// Returns {group, description} of the child's parent, or {"", ""} if none is found
	public synchronized String[] getItemsGroupParentByChild(String childId){
		
		if(this.itemsGroups == null){
			queryItemsGroup();
		}
		
		String[] result = new String[]{"",""};
		String finalItemGroup = "";
		
		// Two passes: the first finds the child and takes its parent code, stopping at the first
		// match; the second looks up the parent's own record. If that code names no group, result
		// stays {"", ""}.
		for (ItemsGroupVO itemsGroupVO : itemsGroups ) {
			if(itemsGroupVO.getItemsGroup().equals(childId)){
				finalItemGroup = itemsGroupVO.getParentItemsGroup();
				break;
			}
		}
		
		
		if(StringUTL.isBlank(finalItemGroup) == false){
			for (ItemsGroupVO itemsGroupVO : itemsGroups ) {
				if(itemsGroupVO.getItemsGroup().equals(finalItemGroup)){
					result = new String[]{itemsGroupVO.getItemsGroup(), itemsGroupVO.getDescription()};
					break;		
				}
			}	
		}
		
		
		
		return result;
		
	}
	
	
	
	
	public synchronized List<ItemsGroupVO> getItemsGroupByText(String searchText){
		
		if(this.itemsGroups == null){
			queryItemsGroup();
		}
		
		List<ItemsGroupVO> result = new ArrayList<>();
		
		for (ItemsGroupVO itemsGroupVO : itemsGroups ) {
			// Case-insensitive substring match on the description, so "pipe" matches "Copper
			// Pipes"; an empty searchText matches every group.
			if(itemsGroupVO.getDescription().toLowerCase().contains(searchText.toLowerCase())){
				result.add(itemsGroupVO);	
			}
		}
		
		return result;
		
	}


}
