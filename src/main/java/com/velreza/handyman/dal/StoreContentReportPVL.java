/*
 * Reads the own-store report rows from ReportOwnStoreView as column maps, narrowed by the chosen
 * management filter. Each case adds one or two conditions to the same Criteria before the single
 * query runs.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.utl.enums.EStoreManagementFilterUTL;

import java.util.List;
import java.util.Map;

public class StoreContentReportPVL extends ABaseDAL {
	
	public List<Map<String, Object>> getStoreContentValuesMap(EStoreManagementFilterUTL filterType){
		Criteria criteria = new Criteria("ReportOwnStoreView", null);
		
		switch (filterType) {
			// The stock-controlled cases require StockControlledItem to be 1, and the
			// not-controlled case requires it to be 0.
			case eSMFStockControlled: {
				criteria.add(Criteria.getEqual("StockControlledItem", 1));

				break;
			}
			case eSMFStockNotControlled: {
				criteria.add(Criteria.getEqual("StockControlledItem", 0));
				break;
			}
			case eSMFWithMaxAndMin: {
				// The conditions are combined with OR, so an item matches when either level is
				// above zero. For example, a minimum of 0 and a maximum of 10 matches.
				criteria.add(Criteria.getCombination(Criteria.getGreatThan("MinimumLevel", 0), Criteria.getGreatThan("MaximumLevel", 0), Criteria.CombinationType.OR));
				break;
			}
			case eSMFWithStockMoreEqualThanMax: {
				criteria.add(Criteria.getEqual("StockControlledItem", 1));
				// StockLevel is compared against MaximumLevel, and only stock-controlled items are
				// kept.
				criteria.add(Criteria.getGreatOrEqualThan("StockLevel", "MaximumLevel", false));
				
				break;
			}
			case eSMFWithStockLessThanMax: {
				criteria.add(Criteria.getEqual("StockControlledItem", 1));
				criteria.add(Criteria.getLessThan("StockLevel","MaximumLevel",false));
				
				break;
			}
			case eSMFWithStockLessEqualThanZero: {
				// This case does not add the StockControlledItem condition, so items that are not
				// stock controlled also appear when their StockLevel is 0 or less.
				criteria.add(Criteria.getLessOrEqualThan("StockLevel", 0));
				
				break;
			}
			case eSMFWithStockLessThanMin: {
				criteria.add(Criteria.getEqual("StockControlledItem", 1));
				criteria.add(Criteria.getLessThan("StockLevel","MinimumLevel",false));
				
				break;
			}
			// Any other filter value adds no condition, and the whole view is returned.
			default:
				break;
		}
		
		return queryForValuesMap(criteria);
	}


}
