/*
 * Reads customers for list and detail lookups through ABaseDAL's queryForList and queryForObject.
 * Each select is built with Criteria, and rows are mapped with CustomerListRowMapper,
 * CustomerRowMapper or LongMapper. List-style queries read from one of two views, which
 * getCustomerView picks from the installation cache on every call. The by-id lookup and the insert
 * use the Kunde table directly.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.bll.caches.InstallationCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.CustomerListRowMapper;
import com.velreza.handyman.dal.mapper.CustomerRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.vo.CustomerListVO;
import com.velreza.handyman.vo.CustomerVO;

import java.util.Arrays;
import java.util.List;

public class CustomerDataListPVL extends ABaseDAL {

	/**
	 * Restrictions enter the where clause in the order added: the search category's restriction
	 * first, then EquipmentExists = 1. The result looks like "select * from CustomerListView where
	 * <search> and EquipmentExists = 1 order by <orderField> asc limit 500". The order field name
	 * is used verbatim.
	 */
	public List<CustomerListVO> getCustomers(boolean customerWithEquipments, String orderField, boolean ascending,
											 SearchModel search) {
		Criteria criteria = new Criteria(getCustomerView(), null);
		criteria.addOrderField(Criteria.getOrderField(orderField, ascending));
		criteria.setLimit(500);
		// search and its category must be non-null; a null restriction from the matcher means no
		// search filter is applied.
		Criteria.Restriction searchRestriction = search.getSearchCategory().getMatcher()
				.getRestriction(search.getSearchString());
		if (searchRestriction != null) {
			criteria.add(searchRestriction);
		}
		if (customerWithEquipments) {
			criteria.add(Criteria.getEqual("EquipmentExists", 1));
		}
		return queryForList(criteria, new CustomerListRowMapper());
	}

	/**
	 * Both KundeNummer and FromOrder must match, and the long values render unquoted.
	 */
	public CustomerListVO getCustomer(long id, long fromOrder) {
		Criteria criteria = new Criteria(getCustomerView(), null);
		criteria.add(Criteria.getEqual("KundeNummer", id));
		criteria.add(Criteria.getEqual("FromOrder", fromOrder));
		return queryForObject(criteria, new CustomerListRowMapper());
	}

	public CustomerVO getCustomerByCustomerId(long id) {
		Criteria criteria = new Criteria("Kunde", null);
		criteria.add(Criteria.getEqual("KundeNummer", id));
		return queryForObject(criteria, new CustomerRowMapper());
	}

	public CustomerListVO getCustomerFromList(long customerId) {
		Criteria criteria = new Criteria(getCustomerView(), null);
		criteria.add(Criteria.getEqual("KundeNummer", customerId));
		return queryForObject(criteria, new CustomerListRowMapper());
	}

	/**
	 * Static, so it needs no instance; it selects COUNT(*) from the current view and reads the
	 * result with LongMapper.
	 */
	public static long getCustomersTotalQuantity() {
		Criteria criteria = new Criteria(getCustomerView(), Arrays.asList("COUNT(*)"));
		return queryForObject(criteria, new LongMapper());
	}

	public void addCustomer(CustomerVO customer) {
		insert("Kunde", null, new CustomerRowMapper().getValues(customer));
	}

	/**
	 * Re-evaluated on each query, so a change in the cached setting switches views for later
	 * calls.
	 */
	private static String getCustomerView() {
		return InstallationCacheBLL.getInstance().isLargeAmountOfEquipments()
				? "CustomerListViewNoEquipments" : "CustomerListView";
	}
}
