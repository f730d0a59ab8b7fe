/*
 * Builds the data shown for quotes: the main list, map attributes, a one-entry contact list per
 * quote, and contact saving back into the quote. getDataList loads quotes in the requested sort
 * order and builds labels, icons and actions for each one. It keeps only those whose labels match
 * the search text and puts them into one headerless group. Deletion and contact saving go through
 * the PVL and the inherited quote cache; deletion also invalidates that cache, and saving a
 * contact updates the quote through it.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AContactsDataListBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.utl.enums.EContactTypeUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.vo.ContactVO;
import com.velreza.handyman.vo.OrderContactVO;
import com.velreza.handyman.vo.QuoteListVO;
import com.velreza.handyman.vo.QuoteOrderVO;
import com.velreza.handyman.vo.QuoteVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class QuoteDataListBLL extends AContactsDataListBLL {
	private QuotePVL _quotePVL = new QuotePVL();


	public ExpandableDataListModel getDataList(DataListController.DataListParameters dataListParameters) {
		SortFieldModel sortingField = dataListParameters.getSortField();
		SortOrderModel sortOrder = dataListParameters.getSortOrder();
		SearchModel searchModel = dataListParameters.getSearchModel();
		ExpandableDataListModel dataListModel = new ExpandableDataListModel();

		// The sort direction is passed as a boolean: true only when the order is ASC, so any other
		// order sorts descending.
		List<QuoteListVO> quoteList = _quotePVL.getQuotes(sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder));

		for(QuoteListVO quote : quoteList) {
			DataModel quoteModel = new DataModel(quote.getIdQuoteOrder(), StringUTL.getOrderNumber(quote.getIdQuoteOrder(), quote.getIdBackoffice()));

			String orderNumberText = StringUTL.getOrderNumber(quote.getIdQuoteOrder(), quote.getIdBackoffice());
			// The name is appended only when it is not blank. For example, with a name the label
			// reads "<number> - Roof repair"; without one it is just the number.
			if (!StringUTL.isBlank(quote.getName())) orderNumberText += " - " + quote.getName();
			Label orderNumberLabel = new Label(orderNumberText);
			// Negative quote ids get a fixed light red name. The same test decides in populateButtons
			// whether the order-accepted button is shown.
			if(quote.getIdQuoteOrder() < 0) {
				orderNumberLabel.setTextColor(getColor(R.color.lightred));
			}
			else {
				orderNumberLabel.setTextColorStateListId(R.drawable.textcolor_selector_red_white);
			}
			quoteModel.addLabel(R.id.order_datalist_name, orderNumberLabel);
			quoteModel.addLabel(R.id.order_datalist_infoline, new Label(quote.getOrderDescriptionLine()));
			quoteModel.addLabel(R.id.order_datalist_customer, new Label(quote.getCustomerName()));
			// A quote without a validity date never gets the overdue icon.
			if (isQuoteOverdue(quote.getValidUntil())) {
				quoteModel.addIconToGroup(-1, new Icon(R.drawable.overdue, R.id.order_datalist_icon_overdue));
			}
			
			// Only the two exceeded states add a budget icon; every other status leaves the row
			// without one.
			switch (quote.getAmountLimitExceededStatus()) {
			case EXCEEDED_AND_APPROVED:
				quoteModel.addIconToGroup(-1, new Icon(R.drawable.budget_approved, R.id.order_datalist_icon_budget));
				break;
			case EXCEEDED_AND_WAITING_FOR_APPROVAL:
				quoteModel.addIconToGroup(-1, new Icon(R.drawable.budget_not_approved, R.id.order_datalist_icon_budget));
				break;
			default:
				break;
			}
			
			String workplaceAddress = StringUTL.formatAddress(quote.getWorkplaceAddressName(), quote.getWorkplaceAddress1(), quote.getWorkplaceStreetNo(), quote.getWorkplaceAddress2(),
					quote.getWorkplaceAddress3(), quote.getWorkplacePostcode(), quote.getWorkplaceTown(), quote.getWorkplaceAddress4(), true, _settingsLocalCacheBLL.hasPostnrForst(),
					true, _settingsLocalCacheBLL.getSettingsLocal().isOrderListShowWorkLocationName());
			quoteModel.addLabel(R.id.order_datalist_location, new Label(workplaceAddress));
			// A single space rather than an empty string keeps both labels non-empty when there is
			// no validity date.
			String dateLabel = " ";
			String timeLabel = " ";
			if(quote.getValidUntil() != null) {
				dateLabel = DateUTL.getDateStringWithOptionalYear(quote.getValidUntil());
				String time = DateUTL.getTimeString(quote.getValidUntil());
				// A time of exactly midnight is treated as "no time given". A quote valid until
				// 14:30 shows "14:30", while one valid until 00:00 shows only its date.
				if (!"00:00".equals(time)) {
					timeLabel = time;
				}
			}

			quoteModel.addLabel(R.id.order_datalist_date, new Label(dateLabel));
			quoteModel.addLabel(R.id.order_datalist_time, new Label(timeLabel));

			// The filter reads the labels added above, so all labels must be set before this test.
			// Quotes that fail get no actions and are not added to the list.
			if (isPassedSearchFiltering(searchModel, quoteModel)) {
				ActionModel action = new ActionModel(3, getQuoteMenuExtras(quote.getIdQuoteOrder()), quote.getIdQuoteOrder());
				quoteModel.setItemAction(action);
				quoteModel.addAction(R.id.datalist_item_action, action);

				populateButtons(quote, quoteModel);

				// all quotes go into a single group shown without a header
				long virtualOrdersGroupId = -999888;
				// The group is created on the first quote that passes, so an empty or fully
				// filtered result contains no group at all. The group is also marked as selected
				// and as having no header.
				if (!dataListModel.containsGroup(virtualOrdersGroupId)) {
					DataModel groupModel = new DataModel(virtualOrdersGroupId);
					dataListModel.addGroup(groupModel);
					dataListModel.addSelectedGroupId(virtualOrdersGroupId);
					dataListModel.addGroupWithoutHeaderId(virtualOrdersGroupId);
				}

				// Preselection of the last used quote applies only outside picker mode and only
				// when the caller asks for it.
				if (!dataListParameters.isPickerMode() &&
					_settingsLocalCacheBLL.getSettingsLocal().getLastUsedQuote() == quote.getIdQuoteOrder() &&
					dataListParameters.isNeedPreselection()) {
					dataListModel.addSelectedItemId(quote.getIdQuoteOrder());
				}

				dataListModel.addItemToGroup(virtualOrdersGroupId, quoteModel);
			}
		}

		// The total counts every fetched quote, including those the search filter dropped.
		dataListModel.setTotalQuantity(quoteList.size());
		return dataListModel;
	}


	/**
	 * Gathers the six visible labels of a row and matches them against the search text with the
	 * chosen category's matcher. A blank search string lets every row pass.
	 */
	private boolean isPassedSearchFiltering(SearchModel searchModel, DataModel quoteModel) {
		List<Label> fields = new ArrayList<>();
		addField(fields, quoteModel.getLabelsMap().get(R.id.order_datalist_name));
		addField(fields, quoteModel.getLabelsMap().get(R.id.order_datalist_infoline));
		addField(fields, quoteModel.getLabelsMap().get(R.id.order_datalist_customer));
		addField(fields, quoteModel.getLabelsMap().get(R.id.order_datalist_location));
		addField(fields, quoteModel.getLabelsMap().get(R.id.order_datalist_date));
		addField(fields, quoteModel.getLabelsMap().get(R.id.order_datalist_time));

		if (!StringUTL.isBlank(searchModel.getSearchString())) {
			SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();
			if (!searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString())) {
				return false;
			}
		}
		return true;
	}


	private Bundle getQuoteMenuExtras(long quoteId) {
		Bundle orderMenuExtras = new Bundle();
		orderMenuExtras.putLong("IdQuote", quoteId);
		return orderMenuExtras;
	}


	/**
	 * Adds the row's buttons, each paired with an action carrying the quote id. Schedule,
	 * work-complete and quote-accepted are always added. Incoming payment is left out while the
	 * amount is waiting for approval. Order-accepted is added only for negative quote ids, the
	 * same test that colors the name light red.
	 */
	private void populateButtons(QuoteListVO quote, DataModel quoteModel) {
		quoteModel.addIconToGroup(2131494130, new Icon(R.drawable.date, R.id.datalist_button_schedule));
		quoteModel.addAction(R.id.datalist_button_schedule, new ActionModel(1, quote.getIdQuoteOrder()));

		quoteModel.addIconToGroup(2131494130, new Icon(R.drawable.report, R.id.datalist_button_workcomplete));
		quoteModel.addAction(R.id.datalist_button_workcomplete, new ActionModel(53, quote.getIdQuoteOrder()));
		
		if(!EAmountLimitExceededStatus.EXCEEDED_AND_WAITING_FOR_APPROVAL.equals(quote.getAmountLimitExceededStatus())) {
			quoteModel.addIconToGroup(2131494130, new Icon(R.drawable.paid, R.id.datalist_button_incoming_payment));
			quoteModel.addAction(R.id.datalist_button_incoming_payment, new ActionModel(551, quote.getIdQuoteOrder()));
		} 

		quoteModel.addIconToGroup(2131494130, new Icon(R.drawable.done, R.id.datalist_button_quoteaccepted));
		quoteModel.addAction(R.id.datalist_button_quoteaccepted, new ActionModel(552, quote.getIdQuoteOrder()));
		if (quote.getIdQuoteOrder() < 0) {
			quoteModel.addIconToGroup(2131494130, new Icon(R.drawable.complete, R.id.datalist_button_orderaccepted));
			quoteModel.addAction(R.id.datalist_button_orderaccepted, new ActionModel(553, quote.getIdQuoteOrder()));
		}

	}


	/**
	 * A null date is never overdue. Otherwise the quote is overdue when compareDate against the
	 * current time returns a negative result.
	 */
	private boolean isQuoteOverdue(Date validUntil) {
		if (validUntil == null) return false;
		return DateUTL.compareDate(validUntil, new Date()) < 0;
	}


	/**
	 * The id array is sized from the list's quantity and filled from its item ids. The quotes are
	 * then reloaded by those ids and each is converted before its map attributes are added to one
	 * shared Bundle.
	 */
	public Bundle getGoogleMapQuotesAttributes(ExpandableDataListModel dataListModel) {
		Long[] quoteIds = new Long[dataListModel.getQuantity()];
		dataListModel.getItemIds().toArray(quoteIds);
		Bundle googleMapAttributes = new Bundle();

		List<QuoteListVO> quotes = _quotePVL.getQuotes(quoteIds);
		for (QuoteListVO quote : quotes) {
			MapUTL.addGoogleMapAttributes(googleMapAttributes, QuoteCacheBLL.convert(quote), false);
		}

		// Set after all quotes so that the navigation button label is present once, whatever the
		// number of quotes.
		googleMapAttributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", ResourceUTL.getString(R.string.datalist_map_all));

		return googleMapAttributes;

	}
	
	public Bundle getGoogleMapAttributes(long quoteId) {
		QuoteVO quoteVO = _quotePVL.getQuote(quoteId);
		return MapUTL.getGoogleMapAttributes(quoteVO);
	}


	public void deleteQuote(long quoteId) {
		_quotePVL.deleteQuote(quoteId);
		// The cache is invalidated after the delete so that later reads through QuoteCacheBLL do
		// not still return the removed quote.
		QuoteCacheBLL.getInstance().invalidate();
	}


	/**
	 * Builds a single contact from the quote's recipient fields, with the fixed id -2 and type
	 * ORDER_CONTACT_1. Mobile, role and comment are empty strings because the quote has no such
	 * fields. The list is then passed to the inherited builder with the caller's sort, picker and
	 * search settings.
	 */
	public DataListModel getContactsDataList(DataListController.DataListParameters dataListParameters, long quoteId) {
		List<OrderContactVO> contacts = new ArrayList<>();
		QuoteVO quote = _quoteCacheBLL.getQuote(quoteId);

		OrderContactVO contact = new OrderContactVO();
		contact.setName(quote.getRecipientName());
		contact.setTelephone(quote.getRecipientPhone());
		contact.setMobile("");
		contact.setEmail(quote.getRecipientEmail());
		contact.setOrderContactId(-2);
		contact.setOrderId(quote.getIdQuoteOrder());
		contact.setCustomerId(quote.getFrKunde());
		contact.setCustomerName(quote.getCustomerName());
		contact.setRole("");
		contact.setComment("");
		contact.setContactType(EContactTypeUTL.ORDER_CONTACT_1);
		contacts.add(contact);

		return getContactsDataList(contacts, dataListParameters.getSortField(), dataListParameters.getSortOrder(), dataListParameters.isPickerMode(), dataListParameters.getSearchModel());
	}


	@Override
	protected Comparator<OrderContactVO> getSortingComparator(SortFieldModel sortFieldModel, boolean asc) {
		ContactComparator comparator;
		switch (sortFieldModel) {
			case CONTACT_TYPE: comparator = new OrderDataListBLL.ContactTypeComparator(asc); break;
			case CONTACT_ROLE: comparator = new OrderDataListBLL.ContactRoleComparator(asc); break;
			case CONTACT_CUSTOMER: comparator = new OrderDataListBLL.ContactCustomerComparator(asc); break;
			default: comparator = new ContactNameComparator(asc);
		}
		return comparator;
	}


	/**
	 * The contact must be an OrderContactVO, or the cast fails. Only ORDER_CONTACT_1 contacts are
	 * written back; other types are ignored.
	 */
	public <Contact extends ContactVO> void saveContact(Contact contact) {
		OrderContactVO orderContact = (OrderContactVO) contact;
		if(EContactTypeUTL.ORDER_CONTACT_1.equals(orderContact.getContactType())) {
			QuoteVO quote = _quoteCacheBLL.getQuote(orderContact.getOrderId());
			// The cached quote is converted to the order form to set the contact fields, then
			// converted back and stored through the cache.
			QuoteOrderVO quoteOrder = QuoteCacheBLL.convert(quote);
			quoteOrder.setKontakt(contact.getName());
			quoteOrder.setTelefon1(contact.getTelephone());
			quoteOrder.setTelefon2(contact.getMobile());
			quoteOrder.setContactEmail(contact.getEmail());
			_quoteCacheBLL.updateQuote(QuoteCacheBLL.convert(quoteOrder));
		}
	}

}
