/*
 * Reads the data for a quote report from several database views and returns the rows as maps from
 * column name to value, using queryForValuesMap from the base class. The header lookup filters on
 * the HandymanNo column. The description, hours-and-costs, material and installation lookups
 * filter on QuoteId. The field lookup reads its view without a filter.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;

import java.util.List;
import java.util.Map;

public class QuoteReportPVL extends ABaseDAL {

	/**
	 * Only the first matching row is returned, and an empty result gives null, so callers must
	 * check the result before use.
	 */
	public Map<String, Object> getHeaderValuesMap(long idAns){
		Criteria criteria = new Criteria("QuoteReportHeadingView", null);
		criteria.add(Criteria.getEqual("HandymanNo ", idAns));

		List<Map<String, Object>> valuesMap = queryForValuesMap(criteria);
		if(!valuesMap.isEmpty())
			return valuesMap.get(0);

		return null;
	}

	public List<Map<String, Object>> getDescriptionsValuesMap(long idAns){
		Criteria criteria = new Criteria("ReportDescriptionView", null);
		criteria.add(Criteria.getEqual("QuoteId", idAns));
		// This is the only lookup here that asks for an order. It sorts on DescriptionDate.
		criteria.addOrderField(Criteria.getOrderField("DescriptionDate",true));
		return queryForValuesMap(criteria);
	}

	public List<Map<String, Object>> getHoursAndCostsValuesMap(long idAns){
		Criteria criteria = new Criteria("QuoteReportHoursAndCostsView", null);
		criteria.add(Criteria.getEqual("QuoteId", idAns));
		return queryForValuesMap(criteria);
	}

	public List<Map<String, Object>> getMaterialsValuesMap(long idAns) {
		Criteria criteria = new Criteria("QuoteReportMaterialView", null);
		criteria.add(Criteria.getEqual("QuoteId", idAns));
		return queryForValuesMap(criteria);
	}

	public List<Map<String, Object>> getOrderInstallationValuesMap(long idAns) {
		Criteria criteria = new Criteria("QuoteReportInstallationView", null);
		criteria.add(Criteria.getEqual("QuoteId", idAns));
		return queryForValuesMap(criteria);
	}

	/**
	 * No filter is applied and only the first row is returned. The view must hold at least one
	 * row, because get(0) on an empty list throws.
	 */
	public Map<String, Object> getFieldsValuesMap(){
		Criteria criteria = new Criteria("VisFelterOversiktView", null);
		return queryForValuesMap(criteria).get(0);
	}

}
