/*
 * Builds the purchase-order list for the UI and passes a few single-record operations to the data
 * layer. getDataList reads the sort and filter settings, picks one of three
 * PurchaseOrderDataListPVL queries by the checked filter, and turns each PurchaseOrderListVO into
 * a DataModel row. For each row it renames synchronised receptions, adds text labels and a status
 * icon, then the icons and actions of the current filter and a default action. The checked filter
 * is fixed once at the start and then steers both the query and every row's actions, so it must
 * not change during the loop.
 */
package com.velreza.handyman.bll;

import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.dal.PurchaseOrderDataListPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;
import com.velreza.handyman.vo.PurchaseOrderListVO;

import java.util.List;

/**
 * Takes getString and the _settingsCacheBLL field from ADataListBLL, since neither is declared
 * here; the cache decides whether purchasing actions are offered.
 */
public class PurchaseOrderDataListBLL extends ADataListBLL
{
    /**
     * Each instance creates and keeps its own data-layer object in the constructor, and every
     * query and update goes through it.
     */
    private PurchaseOrderDataListPVL purchaseOrderPvl;
    
    public PurchaseOrderDataListBLL()
    {
        purchaseOrderPvl = new PurchaseOrderDataListPVL();
    }
    
    /**
     * @param dataAdapterParams sorting and filter settings of the list
     * @param idOrdre order id, or 0 when not listing for a single order
     * @return the purchase orders as list model
     */
    public DataListModel getDataList( DataListController.DataListParameters dataAdapterParams,
    								  long          	 idOrdre ) 
    {
        SortFieldModel sorting      = dataAdapterParams.getSortField();
        SortOrderModel sortOrder    = dataAdapterParams.getSortOrder();
        RadioGroupModel filter      = dataAdapterParams.getFilterModel();
        // True whenever a nonzero idOrdre is passed. It goes to each query and later picks which
        // text fills the info label.
        boolean notSent    			= idOrdre != 0;
        List<PurchaseOrderListVO> data;
    
    	// When no filter is checked, the shared filter model is set to the not-sent filter. Later
    	// comparisons, both the query choice and the per-row action choice, then see the same
    	// value, and the caller's model keeps it.
    	if( filter.getChecked() == 0 )
    		filter.setChecked( FilterButtonModel.NOT_SENT_PURCHASE_ORDER.getId() );

    	// All three queries take the same arguments. Only the checked filter id picks the query,
    	// and any id other than the not-sent and receive ids falls through to the finished query.
    	if( FilterButtonModel.NOT_SENT_PURCHASE_ORDER.getId() == filter.getChecked() )
    		data = purchaseOrderPvl.getNotSentPurchaseOrders
    								( idOrdre, 
    								  notSent, 
    								  sorting.getMainSorting(), 
    								  SortOrderModel.ASC.equals( sortOrder ) );
    	else if( FilterButtonModel.RECEIVE_PURCHASE_ORDER.getId() == filter.getChecked() )
    		data = purchaseOrderPvl.getReceivePurchaseOrders
    								( idOrdre, 
    								  notSent, 
    								  sorting.getMainSorting(), 
    								  SortOrderModel.ASC.equals( sortOrder ) );
    	else 
    		data = purchaseOrderPvl.getFinishedPurchaseOrders
    								( idOrdre, 
    								  notSent, 
    								  sorting.getMainSorting(), 
    								  SortOrderModel.ASC.equals( sortOrder ) );
        
     // Create the model object
        DataListModel dataList 			   = new DataListModel();

        for(PurchaseOrderListVO purchaseOrder : data )
        {
            // Basic information required to identify the tableRow
            DataModel row = new DataModel( purchaseOrder.getIdBestilling() );
            // Must run before getNavn is read below, because it overwrites the name of the four
            // synchronised reception types in the VO itself.
            setName( purchaseOrder );

            // Add the labels for the view
            row.addLabel( 2131493256, new Label( purchaseOrder.getNavn() ) );
            
            // Stays empty when notSent is false and the order number is blank, so the info label
            // is still added, but with empty text.
            String info  		       = "";
            
            if( notSent )
            	
            	info                      = purchaseOrder.getLevGrossist();
            else if(!StringUTL.isBlank(purchaseOrder.getOrderNumber()) )
            {
            	// Combines the order id and order number through StringUTL. If the customer name
            	// is present, the result becomes "orderNr - name".
            	String orderNr		   = StringUTL.getOrderNumber
            							( purchaseOrder.getIdOrdre(), 
            							  purchaseOrder.getOrderNumber() );
            	
            	if( StringUTL.isBlank( purchaseOrder.getKundeNavn() ) )
            		
            		info                = orderNr;
            	else
            		info                = String.format
            							   ( "%s - %s", 
            								 orderNr, 
            								 purchaseOrder.getKundeNavn() );
            }
            
            row.addLabel( R.id.info, new Label( info) );
            
            int receivedNumber  		  = purchaseOrder.getReceivedItems();
            int totalNumber 			  = purchaseOrder.getTotalNbrOfItems();
            String receivedItems		  = "";

            // Without braces, only the next assignment depends on this test. The extra text is
            // built only for partial receipt: 3 of 5 items gives text, while 0 of 5 or 5 of 5
            // leaves it empty.
            if( receivedNumber > 0 && receivedNumber != totalNumber )
            
            	receivedItems            = getString
            								( 2131165839, 
            								  purchaseOrder.getReceivedItems() );
             
            		
           	// The singular resource is chosen only when totalNumber is exactly 1, and the plural
           	// one otherwise, including 0. Both get the total and the possibly empty received-items
           	// text as format arguments.
           	String rowText				  = getString
           									( totalNumber == 1 ?
           							          2131165837 :
           									  2131165838, 
           	  								  totalNumber, 
           	  								  receivedItems );
           		
        	
            
            row.addLabel( 2131494228, 
                          new Label( rowText ) );
            
            // Formats the order date through DateUTL, which may leave out the year.
            String datoFmt			 	= DateUTL.getDateStringWithOptionalYear
            								( purchaseOrder.getBestilltDato());
            
            row.addLabel( 2131493841, new Label( datoFmt ) );
            
            // The price label is left out for the same four synchronised reception types that
            // setName renames. All other types show the formatted total customer price.
            if( purchaseOrder.getPurchaseOrderReceiveType() != 
            	EPurchaseOrderReceiveTypeUTL.RECEPTION_SYNC_ADDED_IN_OFFICE &&
            	purchaseOrder.getPurchaseOrderReceiveType() != 
            	EPurchaseOrderReceiveTypeUTL.RECEPTION_SYNC_TAKEN_IN_OFFICE &&
            	purchaseOrder.getPurchaseOrderReceiveType() != 
            	EPurchaseOrderReceiveTypeUTL.RECEPTION_SYNC_ADDED_BY_OTHER_PDA &&
            	purchaseOrder.getPurchaseOrderReceiveType() != 
            	EPurchaseOrderReceiveTypeUTL.RECEPTION_SYNC_TAKEN_BY_OTHER_PDA )
            	
            	row.addLabel
            	(
            			2131494233, 
            			new Label( NumberUTL.format( purchaseOrder.getTotalCustomerPrice() ) )
            	);
            
            //Icons
            populateIcons( purchaseOrder, row );
            
            
            //Actions
            if( FilterButtonModel.NOT_SENT_PURCHASE_ORDER.getId() == filter.getChecked() )
                populateNotSentPurchaseOrders( purchaseOrder, row );
            else if( FilterButtonModel.RECEIVE_PURCHASE_ORDER.getId() == filter.getChecked() )
                populateReceivePurchaseOrders( purchaseOrder, row );
            else
                populateFinishedPurchaseOrders( purchaseOrder, row );

            //Default action
            boolean finished		   = 
            		FilterButtonModel.FINISHED_PURCHASE_ORDER.getId() == filter.getChecked();
            // Uses the finished flag, so the same action type opens rows differently under the
            // finished filter.
            ActionModel defaultAction  = new ActionModel
            								( 25, 
            								  purchaseOrder.getIdBestilling(), 
            	 			                  purchaseOrder.getIdOrdre(), 
            	 			                  finished );
            
            // Under the receive filter, this replaces the default action with one that also
            // carries the row name and receive type, after setName has run.
            if( FilterButtonModel.RECEIVE_PURCHASE_ORDER.getId() == filter.getChecked() )
            	
            	defaultAction = new ActionModel
            						( 454, 
            						  purchaseOrder.getIdBestilling(), 
            						  purchaseOrder.getIdOrdre(), 
            						  purchaseOrder.getNavn(), 
            						  purchaseOrder.getPurchaseOrderReceiveType() );
            
            // The same ActionModel instance serves both as the row's tap action and as a labelled
            // action entry.
            row.setItemAction( defaultAction );
            row.addAction( 2131494107, defaultAction );
            dataList.addItem( row );
        }
        
        // Each VO adds exactly one row, so the total equals the number of rows built. An empty
        // query result gives an empty list with total 0.
        dataList.setTotalQuantity( data.size() );

        return dataList;
    }
    
    // Synchronised receptions are shown with a fixed name instead of their own
    private void setName(PurchaseOrderListVO purchaseOrder )
    {
    	// Types outside the four synchronised reception cases keep the name that was loaded from
    	// storage.
    	switch( purchaseOrder.getPurchaseOrderReceiveType() )
        {
	    	case RECEPTION_SYNC_ADDED_IN_OFFICE:
	    		purchaseOrder.setNavn( ResourceUTL.getString( 2131165505 ));
	    		break;
	    	case RECEPTION_SYNC_TAKEN_IN_OFFICE:
	    		purchaseOrder.setNavn( ResourceUTL.getString( 2131165535 ));
	    		break;
	    	case RECEPTION_SYNC_ADDED_BY_OTHER_PDA:
	    		purchaseOrder.setNavn( ResourceUTL.getString( 2131165506 ));
	    		break;
	    	case RECEPTION_SYNC_TAKEN_BY_OTHER_PDA:
	    		purchaseOrder.setNavn( ResourceUTL.getString( 2131165536 ));
	    		break;
	    	default:
	    		break;
        }
    	
    }
    
    /**
     * Adds exactly one icon per row to group -1. It is chosen by receive type and then possibly
     * overridden by the order id.
     */
    private void populateIcons( PurchaseOrderListVO purchaseOrder, 
    							DataModel row)
    {
    	
        int img;

        switch( purchaseOrder.getPurchaseOrderReceiveType() )
        {
            case RECEPTION_SYNC_ADDED_IN_OFFICE:
                img = 2130837856;
                break;
            case RECEPTION_SYNC_TAKEN_IN_OFFICE:
                img = 2130837859;
                break;
            case RECEPTION_SYNC_ADDED_BY_OTHER_PDA:
                img = 2130837855;
                break;
            case RECEPTION_SYNC_TAKEN_BY_OTHER_PDA:
                img = 2130837858;
                break;
            default:
                // For the non-synchronised types, the icon depends only on whether the row has an
                // order id of 0.
                img = purchaseOrder.getIdOrdre() == 0 ? 
                		2130838070 : 
                		2130837885;
                break;
        }
        
        // Runs after the switch, so this order id wins over every receive type, including the four
        // synchronised ones.
        img     = purchaseOrder.getIdOrdre() == -999888L ? 
        		  2130837850 : 
        		  img;

        row.addIconToGroup
        (
            -1, 
            new Icon( img, 2131494234 )
        );
    }

    /**
     * Builds the not-sent action set. Send and send-related actions are added only when isSendAble
     * is true. Purchasing depends on the settings cache, and the others are always added.
     */
    private void populateNotSentPurchaseOrders( PurchaseOrderListVO purchaseOrder, 
                                                DataModel row )
    {
    	// The same sendability test picks both the icon and, below, whether it goes to group
    	// 2131494130 together with an action carrying the ids, or to group -1 with an action that
    	// has no ids.
    	int iconId		  = purchaseOrder.isSendAble() ? 
    					    2130837968 : 
    					    2130837826;

        if( purchaseOrder.isSendAble() )
        {
            row.addIconToGroup
             (
                 2131494130, 
                 new Icon( iconId, 2131492910 )
             );
            
            row.addAction( 2131492910, 
                           new ActionModel( 442, 
                        		   			purchaseOrder.getIdBestilling(), 
                        		   			purchaseOrder.getIdOrdre() ) );
        }
        else
        {
        	row.addIconToGroup
	        (
	            -1, 
	            new Icon 
	            (
	        		iconId, 
	            	2131493282 
	            )
	        );
        
        	// This action is built from a type code alone, with no purchase-order or order id.
        	row.addAction( 2131493282, 
        				   new ActionModel( 457 ) );
        }
        
        row.addIconToGroup
        (
            2131494130, 
            new Icon( 2130837980, 2131492865 )
        );
        
        row.addAction( 2131492865, 
        			   new ActionModel( 443, 
        					   			purchaseOrder.getIdBestilling(), 
        					   			purchaseOrder.getIdOrdre() ) );    
        
        row.addIconToGroup
        (
            2131494130, 
            new Icon( 2130837921,
            		  2131492884 )
        );
        
        row.addAction( 2131492884, 
        			   new ActionModel
        	 			   
        	 			   ( 23, 
        	 					 purchaseOrder.getIdBestilling(), 
        	 					 purchaseOrder.getIdOrdre() ) );
        
        // The second sendability check adds one more send-only action. Its last argument is false,
        // while the default action passes the finished flag in the same position.
        if( purchaseOrder.isSendAble() )
        {
            row.addIconToGroup
	         (
	             2131494130, 
	             new Icon( 2130838013, 
	                       2131492900 )
	         );
            
            row.addAction( 2131492900, 
                           new ActionModel
                           
                           ( 453,
                        	 purchaseOrder.getIdBestilling(), 
                             purchaseOrder.getIdOrdre(), false ) );
        }
        
        // Reads the inherited settings cache each time a row is built, so a settings change
        // applies to the next list build.
        if( _settingsCacheBLL.isPurchasingAllowed() )
        {
            row.addIconToGroup
	             (
	                 2131494130, 
	                 new Icon( 2130837748,
	                		   2131492876 )
	             );
	             
	             row.addAction( 2131492876, new ActionModel
	            		 		( 444, 
	            		 		  purchaseOrder.getIdBestilling(), 
	            		 		  purchaseOrder.getIdOrdre() ) );
        }
        
        row.addIconToGroup
        (
            2131494130, 
            new Icon( 2130837750, 
            		  2131492879 )
        );
        
        // Built with only the purchase-order id, unlike most other actions here, which also pass
        // the order id.
        row.addAction( 2131492879, 
                       new ActionModel
                       
                       ( 445, 
                    		 purchaseOrder.getIdBestilling() ) );
    }

    /**
     * Builds the receive action set. The received-status icon is shown only for PURCHASE_ORDER and
     * PACKING_LIST, and the extra action only for PURCHASE_ORDER.
     */
    private void populateReceivePurchaseOrders
    (
    	PurchaseOrderListVO purchaseOrder, 
        DataModel row
    )
    {
    	if( purchaseOrder.getPurchaseOrderReceiveType() == 
    		EPurchaseOrderReceiveTypeUTL.PURCHASE_ORDER ||
    		purchaseOrder.getPurchaseOrderReceiveType() == 
    		EPurchaseOrderReceiveTypeUTL.PACKING_LIST )
    	{
    		int image = getReceivedStatusIcon( purchaseOrder.getAlleMottatt() );
    		
    		row.addIconToGroup
        	(
            	-1, 
            	new Icon( image, 2131493282 )
        	);
    	}
    		
    	
        row.addIconToGroup
        (
            2131494130, 
            new Icon( 2130837761,
            		  2131492864)
        );
        
        // Passes the receive type's code, so the handler knows which kind of reception is being
        // opened.
        row.addAction( 2131492864, 
                       new ActionModel
                       
                       ( 446, 
                    		 purchaseOrder.getIdBestilling(), 
                    		 purchaseOrder.getIdOrdre(), 
                    		 purchaseOrder.getPurchaseOrderReceiveType().getCode() )
        );
        
        if( purchaseOrder.getPurchaseOrderReceiveType() == 
        	EPurchaseOrderReceiveTypeUTL.PURCHASE_ORDER )
        {
            row.addIconToGroup
            (
                2131494130, 
                new Icon( 2130837944,
                          2131492890 )
            );
            
            row.addAction( 2131492890, 
                           new ActionModel
                           
                           ( 208, 
                        		 purchaseOrder.getIdBestilling(), 
                        		 purchaseOrder.getIdOrdre() ) );
        }
    }
    
    /**
     * Maps the received state to a status icon. Any unlisted value gets the same icon as
     * eIkkeMottatt, and a null argument throws NullPointerException at the enum switch.
     */
    private int getReceivedStatusIcon(EMottattInfo mottattInfo)
    {
    	
    	switch(mottattInfo) 
		{
		case eIkkeMottatt:
			return 2130837996;
		case eDelvisMottatt:
			return 2130837997;
		case eMottatt:
			return 2130837995;
		default:
			return 2130837996;
		}
    	
    }

    /**
     * The finished set offers the purchasing action only when allowed, followed by the same two
     * actions that the other sets use with these type codes.
     */
    private void populateFinishedPurchaseOrders
    (
    	PurchaseOrderListVO purchaseOrder, 
        DataModel           row
    )
    {
        
        if( _settingsCacheBLL.isPurchasingAllowed() )
        {
            row.addIconToGroup
            (
                2131494130, 
                new Icon( 2130837748,
                		  2131492876 )
            );
            
            row.addAction( 2131492876, 
                           new ActionModel
                           
                           ( 444, 
                        		 purchaseOrder.getIdBestilling(), 
                        		 purchaseOrder.getIdOrdre() ) );
        }
        
        row.addIconToGroup
        (
            2131494130, 
            new Icon( 2130837944,
            		  2131492890 )
        );
        
        row.addAction( 2131492890, 
                       new ActionModel
                       
                       ( 208, 
                    		 purchaseOrder.getIdBestilling(), 
                    		 purchaseOrder.getIdOrdre() ) );
        
        row.addIconToGroup
        (
            2131494130, 
            new Icon( 2130837750,
            		  2131492879 )
        );
        
        row.addAction( 2131492879, 
                       new ActionModel
                       
                       ( 445,
                    		 purchaseOrder.getIdBestilling() ) );
    }

    /**
     * Deletion is delegated to the data layer by purchase-order id. No list is rebuilt here, so
     * callers must reload it.
     */
    public void deletePurchaseOrder( long idBestilling)
    {
        purchaseOrderPvl.deletePurchaseOrder( idBestilling );
    }

	/**
	 * Passes the purchase-order id and receive type to the data layer, which updates the quantity
	 * fields.
	 */
	public void setAntallBrukAsAntall( long                       idBestilling, 
									   EPurchaseOrderReceiveTypeUTL recivetype )
	{
		purchaseOrderPvl.updateAntallBrukAsAntall( idBestilling, recivetype );
	}

	/**
	 * Loads the whole purchase-order record only to read its order id, so it depends on
	 * getPurchaseOrder returning a record for the given id.
	 */
	public long getOrderId(long idPurchaseOrder) 
	{
		return purchaseOrderPvl.getPurchaseOrder( idPurchaseOrder ).getIdOrdre();
	}
}
