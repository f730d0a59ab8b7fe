/*
 * Lists the hour and cost lines of one quote and deletes single lines. Each line is labelled with
 * its salary code name, or failing that its income category name, plus its quantity shown as a
 * time. Edit and delete buttons appear only while the quote's amount limit is not exceeded. The
 * quote's status comes from the inherited quote cache, and names come from the salary code and
 * income category caches.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.dal.QuoteHoursAndCostPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.vo.IncomeCategoryVO;
import com.velreza.handyman.vo.QuoteOrderHoursAndCostsVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.SalaryCodeVO;

import java.util.List;

public class QuoteHoursAndCostDataListBLL extends ADataListBLL {
	private QuoteHoursAndCostPVL quoteHoursAndCostPvl = new QuoteHoursAndCostPVL();

	public DataListModel getQuoteHoursAndCost(DataListController.DataListParameters dataListParameters, long quoteOrderId) {
		SortFieldModel sortingField = dataListParameters.getSortField();
		SortOrderModel sortOrder = dataListParameters.getSortOrder();
		DataListModel model;

		// The boolean is true only for ASC; any other order sorts descending.
		List<QuoteOrderHoursAndCostsVO> quoteHoursAndCosts = quoteHoursAndCostPvl.getQuoteHoursAndCost(quoteOrderId, sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder));
		// A null result from the PVL yields a null model rather than an empty one; callers must
		// handle both.
		if (quoteHoursAndCosts != null) {
			QuoteVO quote = _quoteCacheBLL.getQuote(quoteOrderId);
			model = new DataListModel();
			for (QuoteOrderHoursAndCostsVO quoteHoursAndCost : quoteHoursAndCosts) {
				DataModel itemModel = new DataModel(quoteHoursAndCost.getIdQuoteOrderHoursAndCosts());
				// A salary code takes precedence over an income category. A line with both ids at
				// 0 gets no description label.
				if (quoteHoursAndCost.getFrLonnsart() != 0) {
					SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(quoteHoursAndCost.getFrLonnsart());
					itemModel.addLabel(R.id.description, new Label(FormatterUTL.getSalaryCodeName(salaryCode)));
				} else if (quoteHoursAndCost.getFrIncomeCategory() != 0) {
					IncomeCategoryVO incomeCategory = _incomeCateegoryCacheBLL.getIncomeCategory(quoteHoursAndCost.getFrIncomeCategory());
					// An income category the cache cannot resolve falls back to the "unknown" text
					// plus its id, e.g. id 17 gives "<unknown text> - 17".
					itemModel.addLabel(R.id.description, new Label(incomeCategory != null ? FormatterUTL.getIncomeCategoryName(incomeCategory) : getString(R.string.quote_data_item_unknown_income_category) + " - " + quoteHoursAndCost.getFrIncomeCategory()));
				}
				// The quantity is shown through DateUTL's time formatting, not as a plain number.
				itemModel.addLabel(R.id.time, new Label(DateUTL.getTimeString(quoteHoursAndCost.getQuantity())));

				populateButtons(quoteHoursAndCost, itemModel, quote);

				ActionModel action = new ActionModel(10, quoteHoursAndCost.getIdQuoteOrderHoursAndCosts());
				itemModel.setItemAction(action);
				itemModel.addAction(R.id.datalist_item_action, action);

				model.addItem(itemModel);
			}
			// The total is the number of lines returned for the quote, since nothing is filtered
			// here.
			model.setTotalQuantity(quoteHoursAndCosts.size());
		}
		else {
			model = null;
		}

		return model;
	}


	private void populateButtons(QuoteOrderHoursAndCostsVO quoteHoursAndCost, DataModel model, QuoteVO quote) {
		// Lines stay read-only once the amount limit is exceeded, whether or not it is approved;
		// only AMOUNT_NOT_EXCEEDED adds the edit and delete buttons.
		if(EAmountLimitExceededStatus.AMOUNT_NOT_EXCEEDED.equals(quote.getAmountLimitExceededStatus())) {
			model.addIconToGroup(2131494130, new Icon(R.drawable.report_edit, R.id.forms_datalist_button_report_edit));
			model.addAction(R.id.forms_datalist_button_report_edit, new ActionModel(411, quoteHoursAndCost.getIdQuoteOrderHoursAndCosts()));

			model.addIconToGroup(2131494130, new Icon(R.drawable.complete, R.id.forms_datalist_button_delete));
			model.addAction(R.id.forms_datalist_button_delete, new ActionModel(412, quoteHoursAndCost.getIdQuoteOrderHoursAndCosts()));
		}
	}


	/**
	 * Returns the PVL's result unchanged; both the quote id and the line id are passed through.
	 */
	public boolean deleteQuoteHoursAndCost(long quoteOrderId, long quoteOrderHoursAndCostId) {
		return quoteHoursAndCostPvl.deleteQuoteHoursAndCost(quoteOrderId, quoteOrderHoursAndCostId);
	}

}
