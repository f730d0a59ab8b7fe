/*
 * Edits the order-related local settings through a form with two sub-screens: one for order list
 * content and grouping, one for the fields shown in the order summary. getFormScreenModel reads
 * the cached SettingsLocalVO and disassemble turns it into toggle, picker and number field models
 * keyed by resource ids. save calls assemble, which reads the same ids back into that settings
 * object and into the AppConfigUTL singleton, then hands the object to the settings-local cache.
 * The ids written in disassemble and the two sub-screen builders must match the ids read in
 * assemble, or the casts and lookups there fail. Changing the order list grouping triggers
 * validate, which shows or hides the collapse toggle.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.EmployeePVL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EOrderListDataUTL;
import com.velreza.handyman.utl.enums.EOrderListGroupingUTL;
import com.velreza.handyman.vo.CategoryOrderExtraVO;
import com.velreza.handyman.vo.CategoryOrderVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.SettingsLocalVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Form logic for the order settings screen; the inherited caches (settings, settings local,
 * categories, terminology) supply both the stored values and the licence checks that decide field
 * visibility.
 */
public class SettingsOrderBLL extends AFormListBLL
{
	/**
	 * Used only in disassemble, to find the employee record matching the employee id in the global
	 * settings.
	 */
	private EmployeePVL _employeePVL;
	
	public SettingsOrderBLL()
	{
		_employeePVL = new EmployeePVL();
	}
	
	/**
	 * Reads every field back from the form and returns the updated SettingsLocalVO; some values go
	 * to AppConfigUTL instead, and those are written during this call, before save passes the
	 * object to the cache.
	 */
	public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException
	{
		SettingsLocalVO settingsLocal = _settingsLocalCacheBLL.getSettingsLocal();
		
		settingsLocal.setVisPostnrForst(((ToggleFieldModel)model.getFieldFromId(2131493771)).getValue() ? 1L : 0L);
		
		// Collect list screen
		FormScreenModel listContentSubscreen = model.getChildFormScreenModel(2130903177);

		// The order list visibility is a bit mask: each toggle on the list content sub-screen ORs
		// in one EOrderListDataUTL code, so an unchecked toggle leaves its bit cleared.
		long visOrdreliste = settingsLocal.getVisFelterOrdreliste();
		
		// Date and contact fields are always visible, mask them to prevent changes
		visOrdreliste &= (EOrderListDataUTL.eOrderList_Dato.getCode() + EOrderListDataUTL.eOrderList_Kontakt.getCode());

		// Applies the sum of the date and contact codes as a mask, so those two bits keep their
		// stored state and every other bit starts cleared before the toggles below set them again.
		visOrdreliste |= (((ToggleFieldModel)listContentSubscreen.getFieldFromId(2131493785))
				.getValue() ? EOrderListDataUTL.eOrderList_Ordre.getCode() : 0);

		visOrdreliste |= (((ToggleFieldModel)listContentSubscreen.getFieldFromId(2131493786))
				.getValue() ? EOrderListDataUTL.eOrderList_ArbNavn.getCode() : 0);

		visOrdreliste |= (((ToggleFieldModel)listContentSubscreen.getFieldFromId(2131493787))
				.getValue() ? EOrderListDataUTL.eOrderList_ArbAdr.getCode() : 0);
		
		visOrdreliste |= (((ToggleFieldModel)listContentSubscreen.getFieldFromId(2131493788))
				.getValue() ? EOrderListDataUTL.eOrderList_Kunde.getCode() : 0);
		
		visOrdreliste |= (((ToggleFieldModel)listContentSubscreen.getFieldFromId(2131493789))
				.getValue() ? EOrderListDataUTL.eOrderList_Beskr.getCode() : 0);
		
		visOrdreliste |= (((ToggleFieldModel)listContentSubscreen.getFieldFromId(2131493790))
				.getValue() ? EOrderListDataUTL.eOrderList_Equipment.getCode() : 0);
		
		visOrdreliste |= (((ToggleFieldModel)listContentSubscreen.getFieldFromId(2131493791))
				.getValue() ? EOrderListDataUTL.eOrderList_SlackDates.getCode() : 0);

		settingsLocal.setVisFelterOrdreliste(visOrdreliste);

		// longValue drops any fractional part, so an entry of 2.5 in the float-mode field is
		// stored as 2.
		settingsLocal.setPlukkAnt(((EditNumberFieldModel)model.getFieldFromId(2131493774)).getValue()
				.longValue());
		
		// Stores the id of the picked salary code, the same id disassemble passes to
		// updateSalaryCodeButton to select it again.
		settingsLocal.setStandardLonnsart(PickerUTL.getSelectedId((ButtonFieldModel)model.getFieldFromId(2131493775)));

		settingsLocal.setHuskDato(((ToggleFieldModel)model.getFieldFromId(2131493776))
				.getValue() ? 1L : 0L);

		// Written straight to the AppConfigUTL singleton rather than to settingsLocal, so save
		// does not carry this value.
		AppConfigUTL.getInstance().setDefaultStartIsPreviousStop(((ToggleFieldModel)model.getFieldFromId(2131493777))
				.getValue());

		settingsLocal.setVisAnsNr(((ToggleFieldModel)model.getFieldFromId(2131493778))
				.getValue());
		
		settingsLocal.setVisLonnNr(((ToggleFieldModel)model.getFieldFromId(2131493779))
				.getValue());
		
		// The id stored here is one of 0 to 4 from the picker built in disassemble, where 4 is
		// labelled " 1" and 0 is labelled "60".
		settingsLocal.setTidIntervall(PickerUTL.getSelectedId((ButtonFieldModel)model.getFieldFromId(2131493780)));

		settingsLocal.setKopierAdresseNyOrdre(
				((ToggleFieldModel)model.getFieldFromId(2131493781))
				.getValue() ? 1L : 0L);
		
		settingsLocal.setChecklistCollapseGroups(
				((ToggleFieldModel)model.getFieldFromId(2131493783))
				.getValue() ? 1L : 0L);
		
		AppConfigUTL.getInstance().setNameChecklistWithTimestamp(
				((ToggleFieldModel)model.getFieldFromId(2131493784))
				.getValue());

		// Keeps bits 64 and 128 of the stored summary mask and clears the rest; for example a
		// stored 197 becomes 192 before the six toggles below add their bits.
		long visFelterOversikt = settingsLocal.getVisFelterOversikt() & 192; // Keep the bits not edited here

		// Each bit value here must match the bit tested for the same field in
		// getShowInOrderSummarySubscreenModel: date 4, material price 1, supplier 2, article
		// number 8, participants 32, start and finish date 16.
		visFelterOversikt |= (((ToggleFieldModel)model.getFieldFromId(2131493794))
				.getValue() ? 4 : 0);

		visFelterOversikt |= (((ToggleFieldModel)model.getFieldFromId(2131493795))
				.getValue() ? 1 : 0);

		visFelterOversikt |= (((ToggleFieldModel)model.getFieldFromId(2131493796))
				.getValue() ? 2 : 0);

		visFelterOversikt |= (((ToggleFieldModel)model.getFieldFromId(2131493797))
				.getValue() ? 8 : 0);

		visFelterOversikt |= (((ToggleFieldModel)model.getFieldFromId(2131493798))
				.getValue() ? 32 : 0);

		visFelterOversikt |= (((ToggleFieldModel)model.getFieldFromId(2131493799))
				.getValue() ? 16 : 0);
		
		settingsLocal.setVisFelterOversikt(visFelterOversikt);

		// The grouping picker and collapse toggle are created on the list content sub-screen, yet
		// they are looked up here through the root model.
		ButtonFieldModel groupOrderListModel = (ButtonFieldModel)model.getFieldFromId(2131493792);

		// The selected id is a long picker id narrowed to int and mapped back through
		// EOrderListGroupingUTL.valueOf, so picker ids must be the codes the list content builder
		// gave each item.
		AppConfigUTL.getInstance().setOrderListGrouping(
				EOrderListGroupingUTL.valueOf((int)PickerUTL.getSelectedId(groupOrderListModel)));
		
		ToggleFieldModel collapseOrderListModel = (ToggleFieldModel)model.getFieldFromId(2131493793);

		AppConfigUTL.getInstance().setCollapseOrderListByDefault(collapseOrderListModel.getValue());
		
		// Returns the same object obtained from the cache at the start, now changed in place.
		return settingsLocal;
	}

	/**
	 * Always starts from the cached local settings, so reopening the screen shows what was last
	 * saved.
	 */
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException
	{
		SettingsLocalVO settingsLocal = _settingsLocalCacheBLL.getSettingsLocal();

		FormScreenModel model = disassemble(settingsLocal, controlModel);

		return model;
	}

	/**
	 * assemble must finish before updateSettingsLocal, since it is what copies the form values
	 * into the object being stored.
	 */
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException
	{
		IVO vo = assemble(screenModel, controlModel);

		_settingsLocalCacheBLL.updateSettingsLocal((SettingsLocalVO)vo);
	}

	/**
	 * Builds the root form with its navigation bar, fields and two child sub-screens; field order
	 * here is the order fields are added to the root model.
	 */
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException
	{
		SettingsLocalVO settingsLocalVO = (SettingsLocalVO)vo;
		SettingsVO settingsVO = _settingsCacheBLL.getSettings();
		
		// Scans every employee and keeps the last one whose id equals the settings id; with no
		// match employee stays null and is passed on as null.
		List<EmployeeVO> employees = _employeePVL.getEmployees();
		EmployeeVO employee = null;
		for(EmployeeVO e : employees)
			if(e.getIdAns() == settingsVO.getIdAns())
				employee = e;
		
		FormScreenModel root = new FormScreenModel(controlModel.getRootLayoutId());
		
		NavigationBarModel nav = new NavigationBarModel();
		nav.setTitle(getString(2131166344));
		nav.setLeftButtonText(getString(2131166386));
		// Marks the bar as changed so its title and button text are applied.
		nav.setChanged(true);
		root.setNavigationBarModel(nav);

		ToggleFieldModel showPostcodeFirstModel = new ToggleFieldModel(settingsLocalVO.getVisPostnrForst() > 0);
		root.addField(2131493771, showPostcodeFirstModel);

		// This button opens the list content sub-screen, which is built by
		// getListContentSubscreenModel and attached as a child just below.
		ButtonFieldModel listContentModel = new ButtonFieldModel<>(new ButtonFieldModel.SubscreenData(2130903177));
		root.addField(2131493772, listContentModel);
		root.addChildModel(getListContentSubscreenModel(vo));

		LabelFieldModel materialLabel = new LabelFieldModel<>();
		// The material label, default quantity field and checklist collapse toggle are hidden
		// whenever the hours and costs client licence is present.
		materialLabel.setVisibility(_settingsCacheBLL.hasHoursAndCostsClientLicense() ? EVisibility.GONE : EVisibility.VISIBLE);
		root.addField(2131493773, materialLabel);

		// Seeds the number field with the stored whole quantity; the unit buttons come from
		// getQuantityButtons.
		EditNumberFieldModel customerDefaultQuantityModel = new EditNumberFieldModel(settingsLocalVO.getPlukkAnt());
		customerDefaultQuantityModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
		customerDefaultQuantityModel.setUnitButtons(getQuantityButtons());
		customerDefaultQuantityModel.setDefaultUnitButton(2);
		customerDefaultQuantityModel.setVisibility(_settingsCacheBLL.hasHoursAndCostsClientLicense() ? EVisibility.GONE : EVisibility.VISIBLE);
		root.addField(2131493774, customerDefaultQuantityModel);

		// Creates the salary code picker, then updateSalaryCodeButton fills it for the found
		// employee and selects the stored standard salary code id.
		ButtonFieldModel defaultCostElementModel = PickerUTL.getPicker(PickerUTL.getSalaryCodePickerParameters(null, false, true, false, 0L));
		root.addField(2131493775, defaultCostElementModel);
		updateSalaryCodeButton(controlModel, defaultCostElementModel, null, employee, false, settingsLocalVO.getStandardLonnsart(), true);

		ToggleFieldModel rememberDateToggle = new ToggleFieldModel(settingsLocalVO.getHuskDato() > 0);
		root.addField(2131493776, rememberDateToggle);
		
		// This toggle and the checklist timestamp toggle read AppConfigUTL, matching where
		// assemble writes them.
		ToggleFieldModel defaultStartIsPreviousStopModel = new ToggleFieldModel(AppConfigUTL.getInstance().isDefaultStartIsPreviousStop());
		root.addField(2131493777, defaultStartIsPreviousStopModel);

		ToggleFieldModel showEmployeeNoModel = new ToggleFieldModel(settingsLocalVO.isVisAnsNr());
		root.addField(2131493778, showEmployeeNoModel);

		ToggleFieldModel showCostElementNoModel = new ToggleFieldModel(settingsLocalVO.isVisLonnNr());
		root.addField(2131493779, showCostElementNoModel);

		// Picker ids run opposite to the labels: id 4 is the shortest interval and id 0 the
		// longest, so a stored value of 2 selects "15".
		DataModel defaultIntervalForTimeModelItem1 = new DataModel(4L, " 1");
		DataModel defaultIntervalForTimeModelItem2 = new DataModel(3L, " 5");
		DataModel defaultIntervalForTimeModelItem3 = new DataModel(2L, "15");
		DataModel defaultIntervalForTimeModelItem4 = new DataModel(1L, "30");
		DataModel defaultIntervalForTimeModelItem5 = new DataModel(0L, "60");
		ButtonFieldModel defaultIntervalForTimeModel = PickerUTL.getPicker(Arrays.asList(
				defaultIntervalForTimeModelItem1,
				defaultIntervalForTimeModelItem2,
				defaultIntervalForTimeModelItem3,
				defaultIntervalForTimeModelItem4,
				defaultIntervalForTimeModelItem5));
		// The stored value selects the item with the same id.
		PickerUTL.selectItem(defaultIntervalForTimeModel, settingsLocalVO.getTidIntervall());
		root.addField(2131493780, defaultIntervalForTimeModel);

		ToggleFieldModel copyCustomerAddressToWorkModel = new ToggleFieldModel(settingsLocalVO.getKopierAdresseNyOrdre() > 0);
		root.addField(2131493781, copyCustomerAddressToWorkModel);

		// Opens the order summary sub-screen, whose toggles assemble reads as bits of the summary
		// mask.
		ButtonFieldModel showInOrderSummaryModel = new ButtonFieldModel<>(new ButtonFieldModel.SubscreenData(2130903178));
		root.addField(2131493782, showInOrderSummaryModel);
		
		root.addChildModel(getShowInOrderSummarySubscreenModel(vo));

		ToggleFieldModel collapseChecklistModel = new ToggleFieldModel(settingsLocalVO.getChecklistCollapseGroups() > 0);
		collapseChecklistModel.setVisibility(_settingsCacheBLL.hasHoursAndCostsClientLicense() ? EVisibility.GONE : EVisibility.VISIBLE);
		root.addField(2131493783, collapseChecklistModel);

		ToggleFieldModel nameChecklistWithTimestampModel = new ToggleFieldModel(AppConfigUTL.getInstance().isNameChecklistWithTimestamp());
		root.addField(2131493784, nameChecklistWithTimestampModel);

		// Places the last four root fields in group 0 of the root model.
		root.addToGroup(0, 2131493781);
		root.addToGroup(0, 2131493782);
		root.addToGroup(0, 2131493783);
		root.addToGroup(0, 2131493784);
		
		return root;
	}
	
	/**
	 * Offers five step values from 10 down to 0.1 for the quantity field.
	 */
	private List<NumberValueModel> getQuantityButtons()
	{
		List<NumberValueModel> buttons = new ArrayList<>();
		buttons.add(new NumberValueModel("10", 10.0f));
		buttons.add(new NumberValueModel("5", 5.0f));
		buttons.add(new NumberValueModel("1", 1.0f));
		buttons.add(new NumberValueModel(".5", 0.5f));
		buttons.add(new NumberValueModel(".1", 0.1f));
		return buttons;
	}
	
	/**
	 * Builds the list content sub-screen: seven field toggles, a grouping picker whose items
	 * depend on licences and category data, and the collapse toggle that depends on the grouping.
	 */
	private FormScreenModel getListContentSubscreenModel(IVO vo)
	{
		SettingsLocalVO settingsLocalVO = (SettingsLocalVO)vo;
		
		FormScreenModel listContentSubscreen = new FormScreenModel(2130903177);

		ToggleFieldModel orderNoModel = new ToggleFieldModel(settingsLocalVO.isOrderListShowOrderNumber());
		listContentSubscreen.addField(2131493785, orderNoModel);

		ToggleFieldModel workLocationNameModel = new ToggleFieldModel(settingsLocalVO.isOrderListShowWorkLocationName());
		listContentSubscreen.addField(2131493786, workLocationNameModel);

		ToggleFieldModel workLocationModel = new ToggleFieldModel(settingsLocalVO.isOrderListShowWorkLocation());
		listContentSubscreen.addField(2131493787, workLocationModel);

		ToggleFieldModel customerModel = new ToggleFieldModel(settingsLocalVO.isOrderListShowCustomer());
		listContentSubscreen.addField(2131493788, customerModel);

		ToggleFieldModel descriptionModel = new ToggleFieldModel(settingsLocalVO.isOrderListShowDescription());
		listContentSubscreen.addField(2131493789, descriptionModel);

		ToggleFieldModel equipmentModel = new ToggleFieldModel(settingsLocalVO.isOrderListShowEquipment());
		// Equipment appears only with the service licence, the same check that adds the equipment
		// grouping below.
		equipmentModel.setVisibility(_settingsCacheBLL.hasLicenseService() ? EVisibility.VISIBLE : EVisibility.GONE);
		listContentSubscreen.addField(2131493790, equipmentModel);

		ToggleFieldModel displaySlackDatesModel = new ToggleFieldModel(settingsLocalVO.isOrderListDisplaySlackDates());
		listContentSubscreen.addField(2131493791, displaySlackDatesModel);

		// Picker items use the EOrderListGroupingUTL codes as ids, which assemble maps back with
		// valueOf.
		List<DataModel> groupOrderListItems = new ArrayList<DataModel>();
		
		// Always there
		groupOrderListItems.add(new DataModel(EOrderListGroupingUTL.NONE.getCode(), getString(2131166360)));
		
		// Order category
		List<CategoryOrderVO> categories = _categoryCacheBLL.getCategoriesOrders();
		// A category grouping is offered only when that category list is non-null and non-empty; a
		// blank custom label falls back to a resource string.
		if(categories != null && !categories.isEmpty())
		{
			// Order category uses the category 1 label, extra category 1 uses the category 0 label
			// and extra category 2 uses the category 999 label.
			String categoryLabel = _settingsCacheBLL.getSettings().getCategory1Label();
			categoryLabel = StringUTL.isBlank(categoryLabel) ? getString(2131165358) : categoryLabel;
			groupOrderListItems.add(new DataModel(EOrderListGroupingUTL.ORDER_CATEGORY.getCode(), categoryLabel));
		}
		
		// Extra Order category 1
		List<CategoryOrderExtraVO> categoriesExtra1 = _categoryCacheBLL.getCategoryExtraOrder1();
		if(categoriesExtra1 != null && !categoriesExtra1.isEmpty())
		{
			String categoryLabel = _settingsCacheBLL.getSettings().getCategory0Label();
			categoryLabel = StringUTL.isBlank(categoryLabel) ? getString(2131165590) : categoryLabel;
			groupOrderListItems.add(new DataModel(EOrderListGroupingUTL.EXTRA_ORDER_CATEGORY_1.getCode(), categoryLabel));
		}
		
		// Extra Order category 2
		List<CategoryOrderExtraVO> categoriesExtra2 = _categoryCacheBLL.getCategoryExtraOrder2();
		if(categoriesExtra2 != null && !categoriesExtra2.isEmpty())
		{
			String categoryLabel = _settingsCacheBLL.getSettings().getCategory999Label();
			categoryLabel = StringUTL.isBlank(categoryLabel) ? getString(2131165591) : categoryLabel;
			groupOrderListItems.add(new DataModel(EOrderListGroupingUTL.EXTRA_ORDER_CATEGORY_2.getCode(), categoryLabel));
		}
		
		// Always available
		groupOrderListItems.add(new DataModel(EOrderListGroupingUTL.CUSTOMER.getCode(), getString(2131166305)));

		// Equipment
		if(_settingsCacheBLL.hasLicenseService())
			groupOrderListItems.add(new DataModel(EOrderListGroupingUTL.EQUIPMENT.getCode(), getString(2131165380)));

		// Main work order
		String mainOrderLabel = _terminologyCacheBLL.getHovedordre();
		// A blank terminology value for the main order falls back to a resource string.
		mainOrderLabel = StringUTL.isBlank(mainOrderLabel) ? getString(2131165385) : mainOrderLabel;
		groupOrderListItems.add(new DataModel(EOrderListGroupingUTL.MAIN_ORDER.getCode(), mainOrderLabel));
		
		groupOrderListItems.add(new DataModel(EOrderListGroupingUTL.START_DATE.getCode(), getString(2131166330)));
		groupOrderListItems.add(new DataModel(EOrderListGroupingUTL.FINISH_DATE.getCode(), getString(2131166331)));

		// The grouping picker is selected from the value stored in AppConfigUTL.
		ButtonFieldModel groupOrderListModel = PickerUTL.getPicker(groupOrderListItems, false);
		PickerUTL.selectItem(groupOrderListModel, AppConfigUTL.getInstance().getOrderListGrouping().getCode());
		listContentSubscreen.addField(2131493792, groupOrderListModel);

		ToggleFieldModel collapseOrderListModel = new ToggleFieldModel(AppConfigUTL.getInstance().isCollapseOrderListByDefault());
		listContentSubscreen.addField(2131493793, collapseOrderListModel);

		// Sets the collapse toggle's initial visibility from the grouping just selected, so it
		// starts hidden when no grouping is chosen.
		updateOrderGroupDependant(listContentSubscreen);

		NavigationBarModel nav = new NavigationBarModel();
		nav.setTitle(getString(2131166343));
		nav.setLeftButtonText(getString(2131166344));
		nav.setChanged(true);
		listContentSubscreen.setNavigationBarModel(nav);

		return listContentSubscreen;
	}
	
	/**
	 * changedId is switched on, so it must be non-null; only a grouping change needs extra work
	 * before the base validation runs.
	 */
	public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException
	{
		switch(changedId)
		{
			case 2131493792:
				// Runs again when the user picks a new grouping, keeping the collapse toggle in
				// step.
				updateOrderGroupDependant(screenModel);
				break;
			default:
				break;
		}

		return super.validate(screenModel, changedId, controlModel);
	}
	
	/**
	 * Expects a screen model holding both the grouping picker and the collapse toggle; it looks
	 * both up by id.
	 */
	private void updateOrderGroupDependant(FormScreenModel screenModel)
	{
		ButtonFieldModel groupOrderListModel = (ButtonFieldModel)screenModel.getFieldFromId(2131493792);
		ToggleFieldModel collapseOrderListModel = (ToggleFieldModel)screenModel.getFieldFromId(2131493793);

		// No group selected has no header, thus wont be collapsed
		long selectedGrouping = PickerUTL.getSelectedId(groupOrderListModel);
		// For example, choosing NONE hides the toggle, while choosing CUSTOMER shows it again.
		collapseOrderListModel.setVisibility(selectedGrouping == EOrderListGroupingUTL.NONE.getCode() ? EVisibility.GONE : EVisibility.VISIBLE);
		// Marks the toggle dirty so its new visibility is applied.
		collapseOrderListModel.setDirty(true);
	}

	/**
	 * Builds the summary sub-screen; each toggle starts from one bit of the stored summary mask,
	 * and assemble writes the same bits back.
	 */
	private FormScreenModel getShowInOrderSummarySubscreenModel(IVO vo)
	{
		SettingsLocalVO settingsLocalVO = (SettingsLocalVO)vo;

		FormScreenModel showInOrderSummarySubscreen = new FormScreenModel(2130903178);
		
		NavigationBarModel nav = new NavigationBarModel();
		nav.setTitle(getString(2131165676));
		nav.setLeftButtonText(getString(2131166344));
		nav.setChanged(true);
		showInOrderSummarySubscreen.setNavigationBarModel(nav);

		ToggleFieldModel dateModel = new ToggleFieldModel((settingsLocalVO.getVisFelterOversikt() & 4) > 0);
		showInOrderSummarySubscreen.addField(2131493794, dateModel);

		ToggleFieldModel materialsPriceModel = new ToggleFieldModel((settingsLocalVO.getVisFelterOversikt() & 1) > 0);
		// The material price, supplier and article number toggles are hidden with the hours and
		// costs client licence.
		materialsPriceModel.setVisibility(_settingsCacheBLL.hasHoursAndCostsClientLicense() ? EVisibility.GONE : EVisibility.VISIBLE);
		showInOrderSummarySubscreen.addField(2131493795, materialsPriceModel);

		ToggleFieldModel supplierModel = new ToggleFieldModel((settingsLocalVO.getVisFelterOversikt() & 2) > 0);
		supplierModel.setVisibility(_settingsCacheBLL.hasHoursAndCostsClientLicense() ? EVisibility.GONE : EVisibility.VISIBLE);
		showInOrderSummarySubscreen.addField(2131493796, supplierModel);

		ToggleFieldModel articleNoModel = new ToggleFieldModel((settingsLocalVO.getVisFelterOversikt() & 8) > 0);
		articleNoModel.setVisibility(_settingsCacheBLL.hasHoursAndCostsClientLicense() ? EVisibility.GONE : EVisibility.VISIBLE);
		showInOrderSummarySubscreen.addField(2131493797, articleNoModel);

		ToggleFieldModel participantsModel = new ToggleFieldModel((settingsLocalVO.getVisFelterOversikt() & 32) > 0);
		showInOrderSummarySubscreen.addField(2131493798, participantsModel);

		ToggleFieldModel startFinishDateModel = new ToggleFieldModel((settingsLocalVO.getVisFelterOversikt() & 16) > 0);
		showInOrderSummarySubscreen.addField(2131493799, startFinishDateModel);

		return showInOrderSummarySubscreen;
	}

	// Applies changes directly when back pressed
	public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel)
	{
		// Returning true lets back navigation proceed without an extra confirmation step.
		return true;
	}
}
