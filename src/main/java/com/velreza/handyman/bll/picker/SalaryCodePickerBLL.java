/*
 * Builds the salary code picker model. Codes come from the salary code cache, filtered either by a
 * quote or by an order and employee ids. They are then shown either grouped under category headers
 * (tree view with more than ten codes) or as one flat list where each item carries its category
 * name. Category names are looked up through getCategoryName in the list from the category cache.
 * The filter button shows only when there are more than ten codes and more than one category
 * bucket.
 */
package com.velreza.handyman.bll.picker;

import android.support.compat.R;

import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.bll.picker.parameters.SalaryCodePickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.SalaryCodeVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Salary code picker BLL
 */
public class SalaryCodePickerBLL extends APickerBLL {
	
	
	@Override
	protected ExpandableDataListModel getPickerModel(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
		
		SalaryCodePickerParameters castedParameters = (SalaryCodePickerParameters) pickerParameters;
		
		List<SalaryCodeVO> salaryCodes;
		// A non-zero quote id takes precedence, and the order id and employee ids are then not
		// used.
		if (castedParameters.getQuoteId() != 0){
			QuoteVO quote = _quoteCacheBLL.getQuote(castedParameters.getQuoteId());
			salaryCodes = getSalaryCodes(quote, castedParameters.getFilter(), castedParameters.getSalaryCodeAlwaysInPickerId());
		}else{
			// An order id of 0 passes a null order, which getSalaryCodes turns into category -1
			// and order id 0.
			salaryCodes = getSalaryCodes((castedParameters.getOrderId() != 0) ? _orderCacheBLL.getOrder(castedParameters.getOrderId()) : null, castedParameters.getEmployeeIds(), castedParameters.getFilter(), castedParameters.getSalaryCodeAlwaysInPickerId());
		}

		// The passed-in model is discarded, and a fresh one is built on each call.
		pickerModel = new ExpandableDataListModel();
		// Last-used and none are exclusive: if both flags are set, only the last-used entry is
		// added. Both use id 0.
		if (castedParameters.isAddLastUsedItem())
			PickerUTL.addExtraGroup(pickerModel, new DataModel(0L, "< " +  getString(2131165640) + " >"));
		else if (castedParameters.isAddNoneItem())
			PickerUTL.addExtraGroup(pickerModel, new DataModel(0L, getString(2131166360)));

		// Data structures to hold the categories and the sorted salary codes
		List<CategoryBaseVO> categories = _categoryCacheBLL.getCategorySalaryCodes();
		
		// category2salaryCode holds each category's codes sorted by key, sortedSalaryCodesMap
		// holds all codes in that same order, and salaryCodeId2CategoryId maps each code back to
		// its category for the flat list.
		Map<Long, Map<String, DataModel>> category2salaryCode = new HashMap<Long, Map<String,DataModel>>();
		Map<String, DataModel> sortedSalaryCodesMap = new TreeMap<String, DataModel>();
		Map<Long, Long> salaryCodeId2CategoryId = new HashMap<Long, Long>();
		
		
		for (SalaryCodeVO salaryCode : salaryCodes) {
			String text ;
			
			text = FormatterUTL.getSalaryCodeName(salaryCode);
			
			DataModel model = new DataModel(salaryCode.getIdLonn(), text);
			Map<String, DataModel> sortedSalaryCodes = category2salaryCode.get(salaryCode.getFrKategori());
			if(sortedSalaryCodes == null){
				sortedSalaryCodes = new TreeMap<String, DataModel>();
				category2salaryCode.put(salaryCode.getFrKategori(), sortedSalaryCodes);
			}
			// The key is description, back-system id and salary code id, with a separator between
			// the two ids. The TreeMap sorts by description, and equal descriptions stay distinct.
			// E.g. "A" + 12 + 345 gives "A12|345".
			sortedSalaryCodes.put(salaryCode.getBeskrivesle() + salaryCode.getIdBaksystem() + "|" + salaryCode.getIdLonn(), model);
			sortedSalaryCodesMap.put(salaryCode.getBeskrivesle() + salaryCode.getIdBaksystem() + "|" + salaryCode.getIdLonn(), model);
			// If two codes share an id, the later code's category wins here.
			salaryCodeId2CategoryId.put(salaryCode.getIdLonn(), salaryCode.getFrKategori());
		}
		
		// Handle tree mode
		boolean treeMode = (castedParameters.getSelectedFilter() == FilterButtonModel.SALARY_CODES_TREE_VIEW.getId());
		// Headers appear only in tree view with more than ten codes, so eleven codes can be
		// grouped but ten never are.
		boolean showCategory = treeMode && sortedSalaryCodesMap.size() > 10;
		boolean showFilter = sortedSalaryCodesMap.size() > 10;

		
		
		if(showCategory){
			// Keying by name sorts groups alphabetically, and distinct ids that share a name stay
			// separate groups in id order.
			Map<String, Set<Long>> sortedCategories = new TreeMap<String, Set<Long>>();
			Set<Long> emptyCategories = new TreeSet<Long>();
			// Sort and organize categories
			for (Long categoryId : category2salaryCode.keySet()) {
				// getCategoryName gives null for id 0, a null list or an unknown id, so those
				// categories and any with blank names are set aside to be merged into one unnamed
				// group.
				String categoryName = getCategoryName(categoryId, categories);
				if (StringUTL.isBlank(categoryName)) {
					emptyCategories.add(categoryId);
					continue;
				}
				Set<Long> ids = sortedCategories.get(categoryName);
				if (ids == null) {
					ids = new TreeSet<Long>();
					sortedCategories.put(categoryName, ids);
				}
				ids.add(categoryId);
			}
			// Show categories
			int emptyEndOfLifeCount = 0;
			// After this loop emptyEndOfLifeCount is the number of named category ids.
			for (Set<Long> set : sortedCategories.values()) {
				emptyEndOfLifeCount += set.size();
			}
			// All blank categories count together as one bucket. For example, two named categories
			// give 2 > 1 and keep the filter, while one named category and no blank ones gives 1
			// and hides it.
			showFilter = showFilter && (emptyEndOfLifeCount + (emptyCategories.isEmpty() ? 0 : 1)) > 1;
			for (Map.Entry<String, Set<Long>> entry : sortedCategories.entrySet()) {
				for (Long categoryId : entry.getValue()) {
					DataModel groupModel = new DataModel(categoryId, entry.getKey());
					// When there is exactly one named category and no blank ones, that group is
					// preselected and drawn without a header; otherwise each group gets a title
					// label.
					if(emptyEndOfLifeCount == 1 && emptyCategories.size() == 0){
						pickerModel.addSelectedGroupId(categoryId);
						pickerModel.addGroupWithoutHeaderId(categoryId);
					}
					else{
						groupModel.addLabel(R.id.title, new Label(entry.getKey()));
					}
					pickerModel.addGroup(groupModel);
					// Items are added in key order, so by description and then by ids.
					pickerModel.addItemsToGroup(categoryId, category2salaryCode.get(categoryId).values());
				}
			}

			if (!emptyCategories.isEmpty()) {
				// The unnamed group uses id 0, the same id the flat-list group uses.
				DataModel emptyGroup = new DataModel(0L);
				pickerModel.addGroup(emptyGroup);
				for (Long id : emptyCategories) {
					pickerModel.addItemsToGroup(emptyGroup.getItemId(), category2salaryCode.get(id).values());
				}
				// It gets a title only when named groups sit beside it; on its own it has no
				// header. Either way it is preselected.
				if (emptyEndOfLifeCount > 0) {
					emptyGroup.addLabel(R.id.title, new Label(2131165574));
				}
				else {
					pickerModel.addGroupWithoutHeaderId(emptyGroup.getItemId());
				}
				pickerModel.addSelectedGroupId(emptyGroup.getItemId());
			}
		}
		else{
			// Flatten out the list
			DataModel group = new DataModel(0L);
			pickerModel.addGroup(group);
			Map<String, Set<Long>> sortedCategories = new HashMap<String, Set<Long>>();
			boolean containsEmpty = false;
			// Walks the codes in key order, so the flat list is sorted by description and then by
			// ids.
			for (DataModel dataModel : new ArrayList<DataModel>(sortedSalaryCodesMap.values())) {
				// Every code id was put into salaryCodeId2CategoryId above, so this unboxing never
				// meets null.
				long categoryId = salaryCodeId2CategoryId.get(dataModel.getItemId());
				String categoryName = getCategoryName(categoryId, categories);
				// Every item gets a category label, which is null when the category has no name.
				dataModel.addLabel(2131494118, new Label(categoryName));
				if (StringUTL.isBlank(categoryName)) {
					containsEmpty = true;
				}
				else {
					Set<Long> ids = sortedCategories.get(categoryName);
					if (ids == null) {
						ids = new HashSet<Long>();
						sortedCategories.put(categoryName, ids);
					}
					ids.add(categoryId);
				}
				pickerModel.addItemToGroup(group.getItemId(), dataModel);
			}
			int categoryCount = 0;
			for (Set<Long> set : sortedCategories.values()) {
				categoryCount += set.size();
			}
			// Uses the same bucket rule as tree mode, with all blank categories counted as one.
			showFilter = showFilter && (categoryCount + (containsEmpty ? 1 : 0)) > 1;
			pickerModel.addGroupWithoutHeaderId(group.getItemId());
			pickerModel.addSelectedGroupId(group.getItemId());
		}

		pickerModel.setShowFilter(showFilter);
		return pickerModel;
	}

	/**
	 * Linear search in which the first matching id wins.
	 */
	private String getCategoryName(long categoryId, List<CategoryBaseVO> categories) {
		if (categoryId != 0 && categories != null) {
			for (CategoryBaseVO vo : categories) {
				if (vo.getID_Kategori() == categoryId) {
					return vo.getNavn();
				}
			}
		}
		return null;
	}
	
	/**
	 * Without an order, this passes -1 as the category and 0 as the order id.
	 */
	public static List<SalaryCodeVO> getSalaryCodes(OrdreVO order, List<Long> employeeIds, ESalaryCodeFilterUTL filter, long salaryCodeAlwaysInPickerId){
		return SalaryCodeCacheBLL.getInstance().getSalaryCodes(employeeIds, order != null ? order.getKategori() : -1L, filter, order != null ? order.getIdOrdre() : 0L, salaryCodeAlwaysInPickerId);
	
	}
	
	public static List<SalaryCodeVO> getSalaryCodes(QuoteVO quoteVO,ESalaryCodeFilterUTL filter, long salaryCodeAlwaysInPickerId){
		return SalaryCodeCacheBLL.getInstance().getSalaryCodes(quoteVO, filter, salaryCodeAlwaysInPickerId);
	}
	
}
