/*
 * Contract for the material search logic behind a data list. It answers list and filter queries,
 * keeps per-order favourites, and creates, deletes and inspects purchase order materials. Search
 * state travels as a MaterialSearchParameters object. getDataList pairs that object with the list
 * controller's own parameters, and deleteMaterials uses it on its own.
 */
package com.velreza.handyman.bll.interfaces;

import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.EMaterialDisplayMode;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.vo.PurchaseOrderShoppingCartVO;

import java.util.List;

public interface IMaterialSearchBLL
{
	public long getItemsCount(MaterialSourceUTL dataSource, long entityId);
	
	public double adjustQuantity(double quantity, String measurementUnit);
	
	public boolean removeFromFavourite(String materialCode, long orderId);
	
	public void addToFavourite(String materialCode, long orderId);
	
	public List<PickerItemModel> getFilterItems(long orderId, long quoteId);

    /**
     * Value holder for one search request; only displayMode has a setter, and every other field is
     * fixed when the object is constructed.
     */
    class MaterialSearchParameters
	{
		private long orderId;
		private long quoteId;
		private long selectedFilterId;
		private String searchText;
		private boolean readOnly;
		private boolean purchasingMode;
        private boolean storeMode;
		private EMaterialDisplayMode displayMode;

        /**
         * Leaves the ids at 0, the flags false, and searchText and displayMode null.
         */
        public MaterialSearchParameters(){}

		/**
		 * Sets everything except displayMode, which stays null until setDisplayMode is called.
		 */
		public MaterialSearchParameters(long orderId, long quoteId, long selectedFilterId, String searchText, boolean readOnly, boolean purchasingMode, boolean storeMode)
		{
			this.orderId = orderId;
			this.quoteId = quoteId;
			this.selectedFilterId = selectedFilterId;
			this.searchText = searchText;
			this.readOnly = readOnly;
			this.purchasingMode = purchasingMode;
            this.storeMode = storeMode;
		}

		public long getOrderId()
		{
			return orderId;
		}

		public long getSelectedFilterId()
		{
			return selectedFilterId;
		}

		public String getSearchText()
		{
			return searchText;
		}

		public boolean isReadOnly()
		{
			return readOnly;
		}

		public boolean isPurchasingMode()
		{
			return purchasingMode;
		}

		public void setDisplayMode(EMaterialDisplayMode displayMode) {
			this.displayMode = displayMode;
		}

		public EMaterialDisplayMode getDisplayMode() {
			return displayMode;
		}

		public long getQuoteId() {
			return quoteId;
		}
	}
	
	/**
	 * Receives the list controller's parameters together with the material search parameters and
	 * builds one DataListModel from both.
	 */
	public DataListModel getDataList(DataListController.DataListParameters dataListParameters, MaterialSearchParameters materialSearchParameters);
	
	// purchase orders
	public void deleteMaterials(MaterialSearchParameters materialSearchParameters);
	
	public void deletePurchaseOrder(long orderId);
	
	public void createPurchaseOrderMaterial(long orderId, String materialCode, long quantity, double difference);
	
	public void createPurchaseOrderMaterials(long orderId, List<MaterialInfoModel> materialInfoItems, boolean sendorder);
	
	public PurchaseOrderShoppingCartVO getPurchaseOrderShoppingCart(long orderId);

    boolean isPurchaseOrderSendable(long orderId);
}
