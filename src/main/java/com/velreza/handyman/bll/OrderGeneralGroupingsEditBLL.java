package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.form.AEditFieldModel.LineMode;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormControlModel.Mode;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.GroupingValueValidator;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OrderGeneralGroupingsEditBLL extends AFormListBLL {

	/**
	 * Check if form edits an existing entry or a copy of one
	 * @param controlModel - the control model (display mode etc.)
	 * @return true in edit or copy mode
	 */
	@Override
	public boolean isEditMode(FormControlModel controlModel) {
		// COPY counts as edit mode, although save treats it like ADD and appends a new row.
		return controlModel.getMode() == Mode.EDIT || controlModel.getMode() == Mode.COPY;
	}

	/**
	 * Construct a screen model from grouping transfer object
	 * @param vo - grouping transfer object
	 * @param controlModel - the control model
	 * @return screen model object created from the grouping
	 * @throws HandymanException
	 */
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
		return getPageModel((GroupingVO)vo, controlModel);
	}

	/**
	 * Create a screen model for grouping entry
	 * @param groupingVO - grouping object to be put on screen
	 * @param controlModel - the control model (display mode etc.)
	 * @return screen model object
	 * @throws HandymanException
	 */
	private FormScreenModel getPageModel(final GroupingVO groupingVO, final FormControlModel controlModel) throws HandymanException {
		FormScreenModel form = new FormScreenModel(2130903128);
		
		// A navigation bar is created only if the screen model does not already have one.
		if (form.getNavigationBarModel() == null) {
			form.setNavigationBarModel(new NavigationBarModel());
		}
		form.getNavigationBarModel().setLeftButtonText(getString(2131166021));
		form.getNavigationBarModel().setTitle(getTitleString(controlModel));
		// The form is marked as changed from the start.
		form.getNavigationBarModel().setChanged(true);
		
		// value field
		EditStringFieldModel fieldValueEditModel = new EditStringFieldModel(groupingVO.getValue(), LineMode.SINGLE_LINE);
		// The validator gets the edit flag and the groupings of the same type, looked up with the
		// same type code that save writes to.
		fieldValueEditModel.addValidator(new GroupingValueValidator(controlModel.getMode() == Mode.EDIT, getGroupingList(controlModel, controlModel.getSecondaryId())));
		// In EDIT the value is the key used to find the row again in save, so it cannot change. In
		// VIEW nothing is editable.
		if (controlModel.getMode() == Mode.EDIT || controlModel.getMode() == Mode.VIEW) {
			fieldValueEditModel.setEnabled(false);
		}
		form.addField(2131493487, fieldValueEditModel);

		// description field
		EditStringFieldModel fieldDescriptionEditModel = new EditStringFieldModel(groupingVO.getDescription(), LineMode.MULTILINE);
		fieldDescriptionEditModel.setDictionaryType(EDictionaryTypeUTL.GENERAL);
		if (controlModel.getMode() == Mode.VIEW) {
			fieldDescriptionEditModel.setEnabled(false);
		}
		form.addField(2131493488, fieldDescriptionEditModel);

		// fixed price field
		EditNumberFieldModel fieldFixedPriceEditModel = new EditNumberFieldModel(Double.valueOf(groupingVO.getFixedPrice()));
		if (controlModel.getMode() == Mode.VIEW) {
			fieldFixedPriceEditModel.setEnabled(false);
		}
		form.addField(2131493489, fieldFixedPriceEditModel);

		// parent label and picker
		LabelFieldModel titleLabelFieldModel = new LabelFieldModel();
		form.addField(2131493490, titleLabelFieldModel);
		List<DataModel> pickerEmptyList = new ArrayList<DataModel>();
		// Id 0 is the "no parent" entry. save treats a selected id of 0 as no parent.
		DataModel emptyItem = new DataModel(0L, ResourceUTL.getString(2131166360));
		pickerEmptyList.add(emptyItem);
		final ButtonFieldModel parentListPickerModel = PickerUTL.getPicker(initParentPickerItemList(controlModel), pickerEmptyList);
		// A blank parent selects the empty item with id 0. Otherwise the parent's hash code picks
		// the matching candidate.
		PickerUTL.selectItem(parentListPickerModel, StringUTL.isBlank(groupingVO.getParent()) ? 0L : groupingVO.getParent().hashCode());
		// With no candidates, both the label and the picker are hidden. save then skips the lookup
		// because the picker is not VISIBLE.
		if (PickerUTL.getSize(parentListPickerModel) < 1) {
			parentListPickerModel.setVisibility(EVisibility.GONE);
			titleLabelFieldModel.setVisibility(EVisibility.GONE);
		}
		if (controlModel.getMode() == Mode.VIEW) {
			parentListPickerModel.setEnabled(false);
		}
		form.addField(2131493491, parentListPickerModel);
		
		form.setToolBarModel(getToolbarModel(controlModel));
		
		return form;
	}

	/**
	 * Create parent selection list for grouping
	 * @param controlModel - form mode (add new, edit, etc.)
	 * @return list of possible grouping values
	 */
	private List<DataModel> initParentPickerItemList(final FormControlModel controlModel) {
		List<DataModel> pickerList = new ArrayList<DataModel>();
		// Parent candidates come from the type one level above, so type code minus one. For
		// GROUPING1 this gives -1, GroupingTypeEnum.valueOf returns null, and no list is found.
		// The picker then has no items and is hidden.
		List<GroupingVO> groupingsVO = getGroupingList(controlModel, controlModel.getSecondaryId() - 1);
		if (groupingsVO != null) {
			for(GroupingVO groupingVO: groupingsVO) {
				// The hash code of the value is the picker item id. save compares that same hash
				// against the candidate values to turn the selected id back into a parent value.
				pickerList.add(new DataModel(groupingVO.getValue().hashCode(), FormatterUTL.getGroupingName(groupingVO)));
			}
		}
		return pickerList;
	}

	/**
	 * Fetch grouping values list of given type
	 * @param controlModel - form mode (add new, edit, etc.)
	 * @param groupingType - grouping type code
	 * @return list of possible grouping values
	 */
	private List<GroupingVO> getGroupingList(FormControlModel controlModel, long groupingType) {
		List<GroupingVO> groupingsVO = null;
		if (isQuoteMode(controlModel)) {
			if (GroupingTypeEnum.valueOf((int)groupingType) == GroupingTypeEnum.GROUPING1) {
				groupingsVO = QuoteCacheBLL.getInstance().getGroupings1(controlModel.getPrimaryId());
			}
			else if (GroupingTypeEnum.valueOf((int)groupingType) == GroupingTypeEnum.GROUPING2) {
				groupingsVO = QuoteCacheBLL.getInstance().getGroupings2(controlModel.getPrimaryId());
			}
			if (GroupingTypeEnum.valueOf((int)groupingType) == GroupingTypeEnum.GROUPING3) {
				groupingsVO = QuoteCacheBLL.getInstance().getGroupings3(controlModel.getPrimaryId());
			}
		}
		else {
			if (GroupingTypeEnum.valueOf((int)groupingType) == GroupingTypeEnum.GROUPING1) {
				groupingsVO = OrderCacheBLL.getInstance().getGroupings1(controlModel.getPrimaryId());
			}
			else if (GroupingTypeEnum.valueOf((int)groupingType) == GroupingTypeEnum.GROUPING2) {
				groupingsVO = OrderCacheBLL.getInstance().getGroupings2(controlModel.getPrimaryId());
			}
			if (GroupingTypeEnum.valueOf((int)groupingType) == GroupingTypeEnum.GROUPING3) {
				groupingsVO = OrderCacheBLL.getInstance().getGroupings3(controlModel.getPrimaryId());
			}
		}
		return groupingsVO;
	}

	/**
	 * Fetch the title for the screen
	 * @param controlModel - control model
	 * @return title string
	 */
	private String getTitleString(FormControlModel controlModel) {
		if (controlModel.getMode() == Mode.EDIT) {
			return getString(2131165507);
		}
		else if (controlModel.getMode() == Mode.VIEW) {
			return getString(2131165587);
		}
		// ADD and COPY both use this default title.
		return getString(2131165229);
	}

	/**
	 * Create toolbar on the screen
	 * @return toolbar model object
	 */
	private ToolbarModel getToolbarModel(FormControlModel controlModel) {
		ToolbarModel tm = new ToolbarModel();
		tm.addButton(2131492991, EVisibility.VISIBLE);
		// This button is shown only in ADD and COPY.
		tm.addButton(2131493012, (controlModel.getMode() != Mode.EDIT && controlModel.getMode() != Mode.VIEW) ? EVisibility.VISIBLE : EVisibility.GONE);
		// This button is hidden only in VIEW.
		tm.addButton(2131493043, (controlModel.getMode() != Mode.VIEW) ? EVisibility.VISIBLE : EVisibility.GONE);
		// The form closes after the OK click.
		tm.setCloseAfterOkClick(true);
		return tm;
	}
	
	@Override
	public FormScreenModel getFormScreenModel(final FormControlModel controlModel) throws HandymanException {
		GroupingVO groupingVO = new GroupingVO();
		// Without a primary id or a content string, an empty GroupingVO is used, which gives a
		// blank form for adding. The content string is matched case-insensitively and the first
		// match wins. With no match, the form also starts blank.
		if (controlModel.getPrimaryId() != 0 && !StringUTL.isBlank(controlModel.getContentString())) {
			List<GroupingVO> groupingsVO = getGroupingList(controlModel, controlModel.getSecondaryId());
			if (groupingsVO != null) {
				for(GroupingVO groupingsVO1: groupingsVO) {
					if (groupingsVO1.getValue().compareToIgnoreCase(controlModel.getContentString()) == 0) {
						groupingVO = groupingsVO1;
						break;
					}
				}
			}
		}
		return disassemble(groupingVO, controlModel);
	}

	@Override
	public boolean validate(final FormScreenModel aFormScreenModel, Integer aResourceId, FormControlModel controlModel) throws HandymanException {
		// Every resource id is accepted, and this method always returns true.
		if (aResourceId == 0) {
			return true;
		}

		return true;
	}

	@Override
	public void save(final FormScreenModel aModel, FormControlModel controlModel) throws HandymanException {
		GroupingVO groupingVO = new GroupingVO();
		Set<Integer> fileds = aModel.getFieldsKeys();
		for (final Integer key : fileds) {
			AFieldModel<?> fildModel = aModel.getFieldFromId(key);
			switch (key) {
			case 2131493487: // value
				groupingVO.setValue(((EditStringFieldModel) fildModel).getValue());
				break;
			case 2131493488: // description
				groupingVO.setDescription(((EditStringFieldModel) fildModel).getValue());
				break;
			case 2131493489: // fixed price
				Number number = ((EditNumberFieldModel) fildModel).getValue();
				// An empty number field is stored as a fixed price of 0.
				groupingVO.setFixedPrice(number != null ? number.doubleValue() : 0);
				break;
			case 2131493491: // parent picker
				// Cleared first, so the parent stays empty when the picker is hidden, nothing is
				// selected, or no candidate hash matches.
				groupingVO.setParent("");
				ButtonFieldModel parentListPickerModel = (ButtonFieldModel)aModel.getFieldFromId(2131493491);
				long parentValue = PickerUTL.getSelectedId(parentListPickerModel);
				if (EVisibility.VISIBLE.equals(parentListPickerModel.getVisibility()) && parentValue != 0) {
					List<GroupingVO> groupingsVO = getGroupingList(controlModel, controlModel.getSecondaryId() - 1);
					if (groupingsVO != null) {
						for(GroupingVO groupingParent: groupingsVO) {
							// Every candidate is checked and the loop does not stop at a match, so
							// the last candidate with an equal hash wins.
							if (groupingParent.getValue().hashCode() == parentValue) {
								groupingVO.setParent(groupingParent.getValue());
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
		BlobParserUTL newGroupingsParser = new BlobParserUTL();
		String newGroupingsCurrent = null;
		if (isQuoteMode(controlModel)) {
			if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING1) {
				// Quote groupings are held as bytes and decoded with the platform default charset.
				// They are written back with getBytes() below, which uses the same charset. Order
				// groupings are held as strings.
				newGroupingsCurrent = new String(QuoteCacheBLL.getInstance().getQuote(controlModel.getPrimaryId()).getGrouping1List());
			}
			else if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING2) {
				newGroupingsCurrent = new String(QuoteCacheBLL.getInstance().getQuote(controlModel.getPrimaryId()).getGrouping2List());
			}
			else if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING3) {
				newGroupingsCurrent = new String(QuoteCacheBLL.getInstance().getQuote(controlModel.getPrimaryId()).getGrouping3List());
			}
		}
		else {
			if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING1) {
				newGroupingsCurrent = OrderCacheBLL.getInstance().getOrder(controlModel.getPrimaryId()).getNyeKB1();
			}
			else if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING2) {
				newGroupingsCurrent = OrderCacheBLL.getInstance().getOrder(controlModel.getPrimaryId()).getNyeKB2();
			}
			else if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING3) {
				newGroupingsCurrent = OrderCacheBLL.getInstance().getOrder(controlModel.getPrimaryId()).getNyeKB3();
			}
		}

		// If the type code is not 0, 1 or 2, or the list could not be read, nothing is parsed or
		// written.
		if (newGroupingsCurrent != null) {
			newGroupingsParser.parse(newGroupingsCurrent, true, false);
			// COPY adds a new row just like ADD, even though isEditMode counts COPY as edit.
			if (controlModel.getMode() == Mode.ADD || controlModel.getMode() == Mode.COPY) {
				GroupingsUTL.addGroupingRow(newGroupingsParser, groupingVO);
			}
			else if (controlModel.getMode() == Mode.EDIT) {
				// each grouping row holds 4 parts: value, parent, description, fixed price
				int partPos = 0;
				String existingValue = "";
				for(String part: newGroupingsParser.getData()) {
					if (partPos % 4 == 0 && part.compareToIgnoreCase(controlModel.getContentString()) == 0) {
						existingValue = part;
					}
					else if (partPos % 4 == 1 && !StringUTL.isBlank(existingValue)) {
						newGroupingsParser.getData().set(partPos, groupingVO.getParent());
					}
					else if (partPos % 4 == 2 && !StringUTL.isBlank(existingValue)) {
						newGroupingsParser.getData().set(partPos, groupingVO.getDescription());
					}
					else if (partPos % 4 == 3 && !StringUTL.isBlank(existingValue)) {
						newGroupingsParser.getData().set(partPos, Double.toString(groupingVO.getFixedPrice()));
						break;
					}
					partPos++;
				}
			}
			String newGroupings = newGroupingsParser.serialize();
			if (isQuoteMode(controlModel)) {
				if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING1) {
					new QuotePVL().updateGroupings1(controlModel.getPrimaryId(), newGroupings.getBytes());
				}
				else if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING2) {
					new QuotePVL().updateGroupings2(controlModel.getPrimaryId(), newGroupings.getBytes());
				}
				else if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING3) {
					new QuotePVL().updateGroupings3(controlModel.getPrimaryId(), newGroupings.getBytes());
				}
				// The quote cache is invalidated after the write so the next read reloads the
				// changed list.
				QuoteCacheBLL.getInstance().invalidate();
			}
			else {
				if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING1) {
					new OrderPVL().updateNewGroupings1(controlModel.getPrimaryId(), newGroupings);
				}
				else if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING2) {
					new OrderPVL().updateNewGroupings2(controlModel.getPrimaryId(), newGroupings);
				}
				else if (GroupingTypeEnum.valueOf((int)controlModel.getSecondaryId()) == GroupingTypeEnum.GROUPING3) {
					new OrderPVL().updateNewGroupings3(controlModel.getPrimaryId(), newGroupings);
				}
				// The order cache is invalidated after the write so the next read reloads the
				// changed list.
				OrderCacheBLL.getInstance().invalidate();
			}
		}
	}

	@Override
	public boolean saveOnBack(final FormScreenModel aModel, FormControlModel controlModel) {
		// VIEW never saves on back. Every other mode does.
		return controlModel.getMode() != Mode.VIEW;
	}		

	@Override
	public long getOrderForRealStartDateDialog(FormControlModel controlModel, FormScreenModel aModel) {
		// Returns 0 when no dialog should be shown: either there is no order id, or the check
		// declines.
		return (controlModel.getPrimaryId() != 0 && displayRealStartDateDialog(controlModel.getPrimaryId(), true)) ? controlModel.getPrimaryId() : 0;
	}	
	
	
	
	
	//
	// List handling
	//
	
	/**
	 * We use this enum to construct actions with the list items.
	 */
	public static enum GroupingTypeEnum {
		/**
		 * These codes double as the secondary id of the form control model and as the group item
		 * ids in the expandable list.
		 */
		GROUPING1(0),
		GROUPING2(1),
		GROUPING3(2),
		;

		private int groupingType;
		
		GroupingTypeEnum(int groupingType) {
			this.groupingType = groupingType;
		}

		public int getCode() {
			return groupingType;
		}
		
		/**
		 * Maps the stored type code back to its constant. Any code other than 0, 1 or 2 gives
		 * null, so every comparison against a constant is false and callers fall through all
		 * branches.
		 */
		public static GroupingTypeEnum valueOf(int groupingType) {
			GroupingTypeEnum gte = null;
			switch(groupingType) {
				case 0:
					gte = GroupingTypeEnum.GROUPING1;
					break;
				case 1:
					gte = GroupingTypeEnum.GROUPING2;
					break;
				case 2:
					gte = GroupingTypeEnum.GROUPING3;
					break;
			}
			return gte;
		}
	}

	//
	// Model functions
	//				
	
	public ExpandableDataListModel getGroupingsList(final long aOrderId, boolean isQuoteMode, boolean displayGrouping1, boolean displayGrouping2, boolean displayGrouping3) {
		OrdreVO orderVO = getOrder(aOrderId, isQuoteMode);
		ExpandableDataListModel groupings = new ExpandableDataListModel();
		
		List<GroupingVO> groupings1 = getGroupings1(aOrderId, isQuoteMode);
		// A type is shown only when it has at least one value and its display flag is set.
		if (groupings1.size() > 0 && displayGrouping1) {
			// The group id is the type code, so a group can be mapped back to its grouping type.
			DataModel groupModel = new DataModel(GroupingTypeEnum.GROUPING1.getCode(), getGroupingsTitle1(orderVO));
			groupModel.addLabel(R.id.title, new Label(groupModel.getItemName()));
			groupings.addGroup(groupModel);
			groupings.addItemsToGroup(groupModel.getItemId(), getGroupingsModels(groupings1, aOrderId, isQuoteMode, GroupingTypeEnum.GROUPING1));
		}
		
		List<GroupingVO> groupings2 = getGroupings2(aOrderId, isQuoteMode);
		if (groupings2.size() > 0 && displayGrouping2) {
			DataModel groupModel = new DataModel(GroupingTypeEnum.GROUPING2.getCode(), getGroupingsTitle2(orderVO));
			groupModel.addLabel(R.id.title, new Label(groupModel.getItemName()));
			groupings.addGroup(groupModel);
			groupings.addItemsToGroup(groupModel.getItemId(), getGroupingsModels(groupings2, aOrderId, isQuoteMode, GroupingTypeEnum.GROUPING2));
		}

		List<GroupingVO> groupings3 = getGroupings3(aOrderId, isQuoteMode);
		if (groupings3.size() > 0 && displayGrouping3) {
			DataModel groupModel = new DataModel(GroupingTypeEnum.GROUPING3.getCode(), getGroupingsTitle3(orderVO));
			groupModel.addLabel(R.id.title, new Label(groupModel.getItemName()));
			groupings.addGroup(groupModel);
			groupings.addItemsToGroup(groupModel.getItemId(), getGroupingsModels(groupings3, aOrderId, isQuoteMode, GroupingTypeEnum.GROUPING3));
		}
		
		return groupings;
	}

	/**
	 * Fetch the given order/quote
	 * @param orderId - the order unique ID
	 * @param isQuoteMode - the mode
	 * @return requested order/quote
	 */
	private OrdreVO getOrder(long orderId, boolean isQuoteMode) {
		// Quotes are converted to OrdreVO so that title lookups work the same way for orders and
		// quotes.
		return isQuoteMode ? QuoteCacheBLL.convert(_quoteCacheBLL.getQuote(orderId)) : _orderCacheBLL.getOrder(orderId);
	}

	/**
	 * Get all groupings of type 1 for the given order/quote
	 * @param orderId - the order unique ID
	 * @param isQuoteMode - the mode
	 * @return list of grouping values
	 */
	private List<GroupingVO> getGroupings1(long orderId, boolean isQuoteMode) {
		return isQuoteMode ? _quoteCacheBLL.getGroupings1(orderId) : _orderCacheBLL.getGroupings1(orderId);
	}

	/**
	 * Get all groupings of type 2 for the given order/quote
	 * @param orderId - the order unique ID
	 * @param isQuoteMode - the mode
	 * @return list of grouping values
	 */
	private List<GroupingVO> getGroupings2(long orderId, boolean isQuoteMode) {
		return isQuoteMode ? _quoteCacheBLL.getGroupings2(orderId) : _orderCacheBLL.getGroupings2(orderId);
	}
	
	/**
	 * Get all groupings of type 3 for the given order/quote
	 * @param orderId - the order unique ID
	 * @param isQuoteMode - the mode
	 * @return list of grouping values
	 */
	private List<GroupingVO> getGroupings3(long orderId, boolean isQuoteMode) {
		return isQuoteMode ? _quoteCacheBLL.getGroupings3(orderId) : _orderCacheBLL.getGroupings3(orderId);
	}
	
	/**
	 * Prepare the grouping list to be displayed on screen
	 * @param groupings - grouping value list to be displayed
	 * @param orderId - the order unique ID
	 * @param isQuoteMode - current mode
	 * @param type - grouping type
	 * @return list of data models for grouping value in requested grouping type to be displayed on screen
	 */
	private List<DataModel> getGroupingsModels(final List<GroupingVO> groupings, final long orderId, boolean isQuoteMode,
			final GroupingTypeEnum type) {
		List<DataModel> groupingsModels = new ArrayList<DataModel>(groupings.size());
		for (GroupingVO grouping : groupings) {
			// The item id is the hash code of the value, the same scheme the parent picker uses.
			DataModel groupingModel = new DataModel(grouping.getValue().hashCode());
			groupingModel.addLabel(R.id.txtValue, new Label(grouping.getValue()));
			groupingModel.addLabel(R.id.txtDescription, new Label(grouping.getDescription()));
			// Values are opened for editing only when they are new or the screen is in quote mode.
			// Otherwise they open read-only, and the submenu below is left out as well.
			groupingModel.setItemAction(new ActionModel(476, orderId, type, grouping.getValue(), grouping.isNewValue() || isQuoteMode ? Mode.EDIT : Mode.VIEW));
			groupingModel.addAction(R.id.btnItem, new ActionModel(476, orderId, type, grouping.getValue(), grouping.isNewValue() || isQuoteMode ? Mode.EDIT : Mode.VIEW));
			groupingModel.addIconToGroup(R.id.selection, new Icon(2130837748, R.id.btnDelete));
			groupingModel.addAction(R.id.btnDelete, new ActionModel(477, orderId, type, grouping.getValue()));
			if (grouping.isNewValue() || isQuoteMode) {
				groupingModel.addIconToGroup(R.id.selection, new Icon(2130837750, R.id.btnSubmenu));
				groupingModel.addAction(R.id.btnSubmenu, new ActionModel(478, orderId, type, grouping.getValue()));
			}
			groupingsModels.add(groupingModel);
		}
		return groupingsModels;
	}
	
	/**
	 * Fetch the title of grouping type 1 for the given order
	 * @param order - the order
	 * @return grouping type 1 title
	 */
	private String getGroupingsTitle1(OrdreVO order) {
		// Title fallback order: the order's own label, then the terminology cache, then a fixed
		// resource string.
		String groupingsTitle1 = order.getLabelKB1();
		if (StringUTL.isBlank(groupingsTitle1)) {
			groupingsTitle1 = _terminologyCacheBLL.getKB1();
		}
		if (StringUTL.isBlank(groupingsTitle1)) {
			groupingsTitle1 = getString(2131165599);
		}
		return groupingsTitle1;
	}
	
	/**
	 * Fetch the title of grouping type 2 for the given order
	 * @param order - the order
	 * @return grouping type 2 title
	 */
	private String getGroupingsTitle2(OrdreVO order) {
		String groupingsTitle2 = order.getLabelKB2();
		if (StringUTL.isBlank(groupingsTitle2)) {
			groupingsTitle2 = _terminologyCacheBLL.getKB2();
		}
		if (StringUTL.isBlank(groupingsTitle2)) {
			groupingsTitle2 = getString(2131165600);
		}
		return groupingsTitle2;
	}
	
	/**
	 * Fetch the title of grouping type 3 for the given order
	 * @param order - the order
	 * @return grouping type 3 title
	 */
	private String getGroupingsTitle3(OrdreVO order) {
		// Type 3 takes its per-order label from getLabelFase, not from a KB3 label.
		String groupingsTitle3 = order.getLabelFase();
		if (StringUTL.isBlank(groupingsTitle3)) {
			groupingsTitle3 = _terminologyCacheBLL.getKB3();
		}
		if (StringUTL.isBlank(groupingsTitle3)) {
			groupingsTitle3 = getString(2131165597);
		}
		return groupingsTitle3;
	}

	/**
	 * Create menu items based on interface display constraints
	 * @param orderId - the order unique ID
	 * @param isQuoteMode - the mode
	 * @param displayGrouping1 - whether grouping type 1 is shown
	 * @param displayGrouping2 - whether grouping type 2 is shown
	 * @param displayGrouping3 - whether grouping type 3 is shown
	 * @return list of menu items
	 */
	public ArrayList<MenuItem> getMenuItems(long orderId, boolean isQuoteMode, boolean displayGrouping1, boolean displayGrouping2, boolean displayGrouping3) {
		OrdreVO orderVO = getOrder(orderId, isQuoteMode);
		ArrayList<MenuItem> menuItemsList = new ArrayList<MenuItem>();
		if (displayGrouping1) {
			MenuItem pmi = new MenuItem();
			pmi.setItemAction(new ActionModel(475, orderId, GroupingTypeEnum.GROUPING1));
			pmi.addLabel(R.id.title, new Label(getGroupingsTitle1(orderVO)));
			menuItemsList.add(pmi);
		}
		if (displayGrouping2) {
			MenuItem pmi = new MenuItem();
			pmi.setItemAction(new ActionModel(475, orderId, GroupingTypeEnum.GROUPING2));
			pmi.addLabel(R.id.title, new Label(getGroupingsTitle2(orderVO)));
			menuItemsList.add(pmi);
		}
		if (displayGrouping3) {
			MenuItem pmi = new MenuItem();
			pmi.setItemAction(new ActionModel(475, orderId, GroupingTypeEnum.GROUPING3));
			pmi.addLabel(R.id.title, new Label(getGroupingsTitle3(orderVO)));
			menuItemsList.add(pmi);
		}
		return menuItemsList;
	}

	/**
	 * Perform a delete value on a grouping
	 * @param orderId - the order unique ID
	 * @param isQuoteMode - the mode
	 * @param type - the type of grouping
	 * @param value - the grouping value
	 */
	public void deleteGrouping(long orderId, boolean isQuoteMode, final GroupingTypeEnum type, String value) {
		if (isQuoteMode) {
			switch (type) {
				case GROUPING1:
					_quoteCacheBLL.deleteGrouping1(orderId, value);
					break;
				case GROUPING2:
					_quoteCacheBLL.deleteGrouping2(orderId, value);
					break;
				case GROUPING3:
					_quoteCacheBLL.deleteGrouping3(orderId, value);
					break;
			}
		}
		else {
			switch (type) {
				case GROUPING1:
					_orderCacheBLL.deleteGrouping1(orderId, value);
					break;
				case GROUPING2:
					_orderCacheBLL.deleteGrouping2(orderId, value);
					break;
				case GROUPING3:
					_orderCacheBLL.deleteGrouping3(orderId, value);
					break;
			}
		}
	}
}
