/*
 * Maps each screen identifier to the fully qualified name of the fragment class behind it,
 * together with a default place to show it and an optional default action id. Each constant stores
 * Class.getName() of its fragment, so a constant gives a class name through getClassName, and
 * typeForClass turns a class name back into its constant. Constants built from a class name alone
 * get FragmentLocation.CENTER and action id 0. The others choose DIALOG, DIALOG_CONTENT, TAB,
 * TAB_CONTENT or MAIN, and three menus also carry a nonzero action id. The values are fixed when
 * the enum is initialised, and nothing in the enum changes them afterwards.
 */
package com.velreza.handyman.ui.fragment;

import com.velreza.handyman.ui.fragment.common.ArticleDetailsReportFragment;
import com.velreza.handyman.ui.fragment.common.ArticleQueryFragment;
import com.velreza.handyman.ui.fragment.common.ArticleQueryResultDataListFragment;
import com.velreza.handyman.ui.fragment.common.ChecklistReportFragment;
import com.velreza.handyman.ui.fragment.common.ChooseDialogFragment;
import com.velreza.handyman.ui.fragment.common.CircuitDataListFragment;
import com.velreza.handyman.ui.fragment.common.CircuitListEditFragment;
import com.velreza.handyman.ui.fragment.common.CircuitListReportFragment;
import com.velreza.handyman.ui.fragment.common.ConfirmMessageDialogFragment;
import com.velreza.handyman.ui.fragment.common.DialogContentFragment;
import com.velreza.handyman.ui.fragment.common.DictionaryFragment;
import com.velreza.handyman.ui.fragment.common.DisplayHtmlFragment;
import com.velreza.handyman.ui.fragment.common.EditDocumentsFragment;
import com.velreza.handyman.ui.fragment.common.EditSignatureFormFragment;
import com.velreza.handyman.ui.fragment.common.ErrorDialogFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.common.ImageFragment;
import com.velreza.handyman.ui.fragment.common.InstallationWizardFormFragment;
import com.velreza.handyman.ui.fragment.common.LoginPasswordFormFragment;
import com.velreza.handyman.ui.fragment.common.MapFragment;
import com.velreza.handyman.ui.fragment.common.MessageDialogFragment;
import com.velreza.handyman.ui.fragment.common.OrderEditServiceTaskFragment;
import com.velreza.handyman.ui.fragment.common.PickerDataListFragment;
import com.velreza.handyman.ui.fragment.common.PurchaseOrderConfirmFragment;
import com.velreza.handyman.ui.fragment.common.PurchaseOrderSendFormFragment;
import com.velreza.handyman.ui.fragment.common.SalaryCodeDataListFragment;
import com.velreza.handyman.ui.fragment.common.SendMailFragment;
import com.velreza.handyman.ui.fragment.common.SignMultipleDataListFragment;
import com.velreza.handyman.ui.fragment.common.SignWeekReportFragment;
import com.velreza.handyman.ui.fragment.common.StoreContentReportFragment;
import com.velreza.handyman.ui.fragment.common.StoreMaterialSearchFragment;
import com.velreza.handyman.ui.fragment.common.SynchronizedFormFragment;
import com.velreza.handyman.ui.fragment.customers.CustomerAddressesFragment;
import com.velreza.handyman.ui.fragment.customers.CustomerContactsFragment;
import com.velreza.handyman.ui.fragment.customers.CustomerDataListFragment;
import com.velreza.handyman.ui.fragment.customers.CustomerMenuFragment;
import com.velreza.handyman.ui.fragment.equipment.EquipmentDataListFragment;
import com.velreza.handyman.ui.fragment.equipment.EquipmentEditFragment;
import com.velreza.handyman.ui.fragment.equipment.EquipmentPickerDataListFragment;
import com.velreza.handyman.ui.fragment.main.DocumentsMenuFragment;
import com.velreza.handyman.ui.fragment.main.GpsTravelLogDataListFragment;
import com.velreza.handyman.ui.fragment.main.GpsTravelLogTripDetailsFragment;
import com.velreza.handyman.ui.fragment.main.HoursAndCostsMenuFragment;
import com.velreza.handyman.ui.fragment.main.HoursAndCostsReportFragment;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.fragment.main.MaterialDeliveryNoteFragment;
import com.velreza.handyman.ui.fragment.main.MaterialSelectDeliveryNoteDataListFragment;
import com.velreza.handyman.ui.fragment.main.MaterialSelectSupplierDataListFragment;
import com.velreza.handyman.ui.fragment.main.MaterialsMenuFragment;
import com.velreza.handyman.ui.fragment.main.MenuGroupFragment;
import com.velreza.handyman.ui.fragment.main.QuickListAddAdditionalFragment;
import com.velreza.handyman.ui.fragment.main.QuickListAddDataListFragment;
import com.velreza.handyman.ui.fragment.main.QuickListEditDataListFragment;
import com.velreza.handyman.ui.fragment.main.QuickListsDataListFragment;
import com.velreza.handyman.ui.fragment.main.StocktakingDataListFragment;
import com.velreza.handyman.ui.fragment.main.StoreManagementDataListFragment;
import com.velreza.handyman.ui.fragment.main.StoreManagementItemAddReturnDestroyFragment;
import com.velreza.handyman.ui.fragment.main.StoreManagementItemEditFragment;
import com.velreza.handyman.ui.fragment.order.DepartmentDocumentDataListFragment;
import com.velreza.handyman.ui.fragment.order.EditChecklistDetailsFragment;
import com.velreza.handyman.ui.fragment.order.FinishOrderFragment;
import com.velreza.handyman.ui.fragment.order.GroupingsFragment;
import com.velreza.handyman.ui.fragment.order.MaterialFragment;
import com.velreza.handyman.ui.fragment.order.OrderAppointmentDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderAppointmentEditFragment;
import com.velreza.handyman.ui.fragment.order.OrderChecklistAddDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderChecklistDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderChecklistDetailsDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderContactsFragment;
import com.velreza.handyman.ui.fragment.order.OrderDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderDescriptionDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderDocumentDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderEditCustomerFragment;
import com.velreza.handyman.ui.fragment.order.OrderEquipmentDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderEquipmentReportFragment;
import com.velreza.handyman.ui.fragment.order.OrderEventsDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderGeneralEditGroupingsDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderGeneralFragment;
import com.velreza.handyman.ui.fragment.order.OrderGeneralGroupingsEditFragment;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostsDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderMaterialDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderMaterialSearchFragment;
import com.velreza.handyman.ui.fragment.order.OrderMenuFragment;
import com.velreza.handyman.ui.fragment.order.OrderReportFragment;
import com.velreza.handyman.ui.fragment.order.OrderServiceTaskDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderSetRealStartDateFragment;
import com.velreza.handyman.ui.fragment.order.OrderVerifyKnownNumberFragment;
import com.velreza.handyman.ui.fragment.order.OrderWizardFragment;
import com.velreza.handyman.ui.fragment.order.PurchaseOrderConfirmMaterialsDataListFragment;
import com.velreza.handyman.ui.fragment.order.PurchaseOrderDataListFragment;
import com.velreza.handyman.ui.fragment.order.PurchaseOrderDetailsDataListFragment;
import com.velreza.handyman.ui.fragment.order.PurchaseOrderMaterialsSearchFragment;
import com.velreza.handyman.ui.fragment.order.QuoteDataListFragment;
import com.velreza.handyman.ui.fragment.order.RejectFragment;
import com.velreza.handyman.ui.fragment.order.RushOrderDataListFragment;
import com.velreza.handyman.ui.fragment.quote.QuoteEditFragment;
import com.velreza.handyman.ui.fragment.quote.QuoteHoursAndCostsDataListFragment;
import com.velreza.handyman.ui.fragment.quote.QuoteMaterialAddFragment;
import com.velreza.handyman.ui.fragment.quote.QuoteMaterialDataListFragment;
import com.velreza.handyman.ui.fragment.quote.QuoteReportFragment;
import com.velreza.handyman.ui.fragment.settings.DownloadDatabaseFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsAboutFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsChangeLogFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsConfigureMenuFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsConnectionsFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsFormFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsLanguageFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsNotificationsFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsStoreAndOrderingFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsSystemToolsFragment;
import com.velreza.handyman.ui.fragment.synchronize.SyncPostponeFragment;
import com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment;
import com.velreza.handyman.ui.fragment.timers.DataRangeFormFragment;
import com.velreza.handyman.ui.fragment.timers.TimersGroupFragment;
import com.velreza.handyman.ui.fragment.timers.TimersMenuFragment;
import com.velreza.handyman.ui.fragment.timers.TimersMenuSimpleFragment;
import com.velreza.handyman.ui.fragment.timers.TimersNextActionFragment;
import com.velreza.handyman.ui.fragment.timers.TimersReportFragment;
import com.velreza.handyman.ui.fragment.timers.TimersStartDayPasswordFragment;
import com.velreza.handyman.ui.fragment.timers.TimersStartEndDayTimerFragment;
import com.velreza.handyman.ui.fragment.timers.TimersStartOdometerFragment;
import com.velreza.handyman.ui.fragment.timers.TimersStartTimerFragment;
import com.velreza.handyman.ui.fragment.timers.TimersStartTimerSimpleFragment;

/**
 * Declaration order matters for the reverse lookup: typeForClass returns the first constant whose
 * class name matches, so reordering constants can change which type a shared class maps back to.
 * Unimported classes used here, such as TimeInputReminderFragment or MainTabFragment, resolve from
 * this same package.
 */
public enum FragmentType {
    /**
     * Class.getName() gives the binary name, so a nested class would appear with a '$' separator,
     * and that exact string is what typeForClass compares against.
     */
    ARTICLE_DETAILS_REPORT(ArticleDetailsReportFragment.class.getName()),
    ARTICLE_QUERY(ArticleQueryFragment.class.getName()),
    ARTICLE_QUERY_RESULT_DATA_LIST(ArticleQueryResultDataListFragment.class.getName()),
    CHECKLIST_REPORT(ChecklistReportFragment.class.getName()),
    CIRCUIT_DATA_LIST(CircuitDataListFragment.class.getName()),
    CIRCUIT_LIST_EDIT(CircuitListEditFragment.class.getName()),
    CIRCUIT_LIST_REPORT(CircuitListReportFragment.class.getName()),
    CONFIRM_MESSAGE_DIALOG(ConfirmMessageDialogFragment.class.getName(), FragmentLocation.DIALOG),
    CHOOSE_DIALOG(ChooseDialogFragment.class.getName(), FragmentLocation.DIALOG),
    /**
     * Despite its name, this constant passes only a class name, so its default location is CENTER,
     * not FragmentLocation.DIALOG_CONTENT, which entries such as LOGIN_PASSWORD_FORM request
     * explicitly.
     */
    DIALOG_CONTENT(DialogContentFragment.class.getName()),
    DICTIONARY_FORM(DictionaryFragment.class.getName()),
    DISPLAY_HTML(DisplayHtmlFragment.class.getName()),
    EDIT_DOCUMENTS_FORM(EditDocumentsFragment.class.getName()),
    EDIT_SERVICE_TASK(OrderEditServiceTaskFragment.class.getName()),
    PICKER_DATA_LIST(PickerDataListFragment.class.getName()),
    EDIT_SIGNATURE_FORM(EditSignatureFormFragment.class.getName()),
    ERROR_DIALOG(ErrorDialogFragment.class.getName(), FragmentLocation.DIALOG),
    FORM(FormFragment.class.getName()),
    IMAGE(ImageFragment.class.getName()),
    INSTALLATION_WIZARD_FORM(InstallationWizardFormFragment.class.getName()),
    /**
     * The two-argument constructor stores DIALOG_CONTENT as the location, while defaultActionId
     * keeps Java's default of 0 because that constructor does not assign it.
     */
    LOGIN_PASSWORD_FORM(LoginPasswordFormFragment.class.getName(),
            FragmentLocation.DIALOG_CONTENT),
    MAP(MapFragment.class.getName()),
    MESSAGE_DIALOG(MessageDialogFragment.class.getName(), FragmentLocation.DIALOG),
    PURCHASE_ORDER_CONFIRM(PurchaseOrderConfirmFragment.class.getName()),
    PURCHASE_ORDER_SEND(PurchaseOrderSendFormFragment.class.getName()),
    SALARY_CODE_DATA_LIST(SalaryCodeDataListFragment.class.getName()),
    SEND_MAIL(SendMailFragment.class.getName()),
    SIGN_MULTIPLE_DATA_LIST(SignMultipleDataListFragment.class.getName()),
    SIGN_WEEK_REPORT(SignWeekReportFragment.class.getName()),
    STORE_CONTENT_REPORT(StoreContentReportFragment.class.getName()),
    STORE_MATERIAL_SEARCH(StoreMaterialSearchFragment.class.getName()),
    SYNCHRONIZED_FORM(SynchronizedFormFragment.class.getName()),
    /**
     * DownloadDatabaseFragment is also the class of SETTINGS_DOWNLOAD_DATABASE further down.
     * Because this constant is declared first,
     * typeForClass(DownloadDatabaseFragment.class.getName()) always returns DOWNLOAD_DATABASE.
     */
    DOWNLOAD_DATABASE(DownloadDatabaseFragment.class.getName()),
    /**
     * TIME_INPUT_REMINDER and EVENT_WARNING_DIALOG take the one-argument constructor, so both
     * default to CENTER with action id 0. This holds even for the warning dialog, unlike the
     * message, confirm and error dialogs above, which ask for DIALOG.
     */
    TIME_INPUT_REMINDER(TimeInputReminderFragment.class.getName()),
    EVENT_WARNING_DIALOG(EventWarningDialogFragment.class.getName()),

    CUSTOMER_ADDRESSES(CustomerAddressesFragment.class.getName()),
    CUSTOMER_CONTACTS(CustomerContactsFragment.class.getName()),
    CUSTOMER_DATA_LIST(CustomerDataListFragment.class.getName()),
    CUSTOMER_MENU(CustomerMenuFragment.class.getName()),
    EQUIPMENT_DATA_LIST(EquipmentDataListFragment.class.getName()),
    EQUIPMENT_PICKER_DATA_LIST(EquipmentPickerDataListFragment.class.getName()),

    EQUIPMENT_EDIT(EquipmentEditFragment.class.getName()),
    EQUIPMENT_WRITE_NFC_TAG_DIALOG(EquipmentNfcTagDialogFragment.class.getName()),

    /**
     * The three-argument constructor places this menu in TAB_CONTENT and also records action id
     * 100005, which getDefaultActionId returns. HOURS_AND_COSTS_MENU and MATERIALS_MENU use 100003
     * and 100004 the same way.
     */
    DOCUMENTS_MENU(DocumentsMenuFragment.class.getName(), FragmentLocation.TAB_CONTENT,
            100005),
    GPS_TRAVEL_LOG_DATA_LIST(GpsTravelLogDataListFragment.class.getName()),
    GPS_TRAVEL_LOG_TRIP_DETAILS(GpsTravelLogTripDetailsFragment.class.getName()),
    HOURS_AND_COSTS_MENU(HoursAndCostsMenuFragment.class.getName(), FragmentLocation.TAB_CONTENT,
            100003),
    HOURS_AND_COSTS_REPORT(HoursAndCostsReportFragment.class.getName()),
    /**
     * MAIN_MENU also sits in TAB_CONTENT but uses the two-argument constructor, so its default
     * action id is 0, unlike the three other menus that pass one.
     */
    MAIN_MENU(MainMenuFragment.class.getName(), FragmentLocation.TAB_CONTENT),
    MATERIALS_DELIVERY_NOTE(MaterialDeliveryNoteFragment.class.getName()),
    MATERIALS_SELECT_DELIVERY_NOTE_DATA_LIST(MaterialSelectDeliveryNoteDataListFragment.class.getName()),
    MATERIALS_SELECT_SUPPLIER_DATA_LIST(MaterialSelectSupplierDataListFragment.class.getName()),
    MATERIALS_MENU(MaterialsMenuFragment.class.getName(), FragmentLocation.TAB_CONTENT, 100004),
    /**
     * MENU_GROUP, SYNCHRONISE and TIMERS_GROUP are the only TAB entries, distinct from the
     * TAB_CONTENT menus. The enum only records the location, and how it is used is left to callers
     * of getDefaultFragmentLocation.
     */
    MENU_GROUP(MenuGroupFragment.class.getName(), FragmentLocation.TAB),
    QUICK_LIST_ADD_ADDITIONAL(QuickListAddAdditionalFragment.class.getName()),
    QUICK_LIST_ADD_DATA_LIST(QuickListAddDataListFragment.class.getName()),
    QUICK_LIST_EDIT_DATA_LIST(QuickListEditDataListFragment.class.getName()),
    QUICK_LISTS_DATA_LIST(QuickListsDataListFragment.class.getName()),
    STOCKTAKING_DATA_LIST(StocktakingDataListFragment.class.getName()),
    STORE_MANAGEMENT_DATA_LIST(StoreManagementDataListFragment.class.getName()),
    STORE_MANAGEMENT_ITEM_ADD_RETURN_DESTROY(StoreManagementItemAddReturnDestroyFragment.class.getName()),
    STORE_MANAGEMENT_ITEM_EDIT(StoreManagementItemEditFragment.class.getName()),
    DEPARTMENT_DOCUMENT_DATA_LIST(DepartmentDocumentDataListFragment.class.getName()),
    GROUPINGS(GroupingsFragment.class.getName()),
    CIRCUIT_LISTS_FROM_SERVER_DATA_LIST(CircuitListsFromServerDataListFragment.class.getName()),
    ORDER_APPOINTMENT_DATA_LIST(OrderAppointmentDataListFragment.class.getName()),
    ORDER_APPOINTMENT_EDIT(OrderAppointmentEditFragment.class.getName()),
    ORDER_CHECKLIST_ADD_DATA_LIST(OrderChecklistAddDataListFragment.class.getName()),
    ORDER_CHECKLIST_DATA_LIST(OrderChecklistDataListFragment.class.getName()),
    ORDER_CHECKLIST_DETAILS_DATA_LIST(OrderChecklistDetailsDataListFragment.class.getName()),
    ORDER_CONTACTS(OrderContactsFragment.class.getName()),
    ORDER_DATA_LIST(OrderDataListFragment.class.getName()),
    QUOTE_DATA_LIST(QuoteDataListFragment.class.getName()),
    QUOTE_EDIT(QuoteEditFragment.class.getName()),
    QUOTE_HOURS_AND_COSTS(QuoteHoursAndCostsDataListFragment.class.getName()),
    QUOTE_REPORT(QuoteReportFragment.class.getName()),
    QUOTE_MATERIAL_DATA_LIST(QuoteMaterialDataListFragment.class.getName()),
    ORDER_DESCRIPTION_DATA_LIST(OrderDescriptionDataListFragment.class.getName()),
    ORDER_DOCUMENT_DATA_LIST(OrderDocumentDataListFragment.class.getName()),
    ORDER_EDIT_CUSTOMER(OrderEditCustomerFragment.class.getName()),
    ORDER_EDIT_CHECKLIST_DETAILS(EditChecklistDetailsFragment.class.getName()),
    ORDER_EQUIPMENT_DATA_LIST(OrderEquipmentDataListFragment.class.getName()),
    ORDER_EVENTS_DATA_LIST(OrderEventsDataListFragment.class.getName()),
    ORDER_EQUIPMENT_REPORT(OrderEquipmentReportFragment.class.getName()),
    ORDER_GENERAL_EDIT_GROUPINGS_DATA_LIST(OrderGeneralEditGroupingsDataListFragment.class
            .getName()),
    ORDER_GENERAL_GROUPINGS_EDIT(OrderGeneralGroupingsEditFragment.class.getName()),
    ORDER_FINISH_FORM(FinishOrderFragment.class.getName()),
    ORDER_GENERAL(OrderGeneralFragment.class.getName()),
    ORDER_WIZARD(OrderWizardFragment.class.getName()),
    ORDER_HOURS_AND_COSTS_ADD(OrderHoursAndCostAddFragment.class.getName()),
    ORDER_HOURS_AND_COSTS_DATA_LIST(OrderHoursAndCostsDataListFragment.class.getName()),
    ORDER_MATERIAL(MaterialFragment.class.getName()),
    QUOTE_MATERIAL(QuoteMaterialAddFragment.class.getName()),
    ORDER_MATERIAL_DATA_LIST(OrderMaterialDataListFragment.class.getName()),
    ORDER_MATERIAL_SEARCH(OrderMaterialSearchFragment.class.getName()),
    ORDER_MENU(OrderMenuFragment.class.getName()),
    ORDER_REPORT(OrderReportFragment.class.getName()),
    ORDER_SERVICE_TASK_DATA_LIST(OrderServiceTaskDataListFragment.class.getName()),
    /**
     * This is the only order-screen constant with a non-default location, DIALOG_CONTENT. The
     * other order, quote and purchase order entries around it fall back to CENTER.
     */
    ORDER_SET_REAL_START_DATE(OrderSetRealStartDateFragment.class.getName(),
            FragmentLocation.DIALOG_CONTENT),
    ORDER_VERIFY_KNOWN_NUMBER(OrderVerifyKnownNumberFragment.class.getName()),
    PURCHASE_ORDER_CONFIRM_MATERIALS_DATA_LIST(PurchaseOrderConfirmMaterialsDataListFragment
            .class.getName()),
    PURCHASE_ORDER_DATA_LIST(PurchaseOrderDataListFragment.class.getName()),
    PURCHASE_ORDER_DETAILS_DATA_LIST(PurchaseOrderDetailsDataListFragment.class.getName()),
    PURCHASE_ORDER_MATERIAL_SEARCH(PurchaseOrderMaterialsSearchFragment.class.getName()),
    REJECT(RejectFragment.class.getName()),
    RUSH_ORDER_DATA_LIST(RushOrderDataListFragment.class.getName()),
    SECURITY_LOGIN(SecurityLoginFragment.class.getName()),
    SECURITY_CHANGE_PASSW(SecurityChangePasswFragment.class.getName()),
    APPLICATION_LOCK(ApplicationLockFragment.class.getName()),
    SETTINGS_ABOUT(SettingsAboutFragment.class.getName()),
    SETTINGS_CONFIGURE_MENU(SettingsConfigureMenuFragment.class.getName()),
    SETTINGS_FORM(SettingsFormFragment.class.getName()),
    SETTINGS(SettingsFragment.class.getName()),
    SETTINGS_LANGUAGE(SettingsLanguageFragment.class.getName()),
    SETTINGS_STORE_AND_ORDERING(SettingsStoreAndOrderingFragment.class.getName()),
    SETTINGS_CONNECTIONS(SettingsConnectionsFragment.class.getName()),
    SETTINGS_SYSTEM_TOOLS(SettingsSystemToolsFragment.class.getName()),
    SETTINGS_NOTIFICATIONS(SettingsNotificationsFragment.class.getName()),
    SETTINGS_CHANGE_LOG(SettingsChangeLogFragment.class.getName()),
    /**
     * This constant shares its class with DOWNLOAD_DATABASE, so it can be used to name that
     * fragment but is never the result of typeForClass, which stops at the earlier constant.
     */
    SETTINGS_DOWNLOAD_DATABASE(DownloadDatabaseFragment.class.getName()),
    SYNCHRONISE(SynchroniseFragment.class.getName(), FragmentLocation.TAB),
    SYNCHRONISE_PICK_USER(SynchronisePickUserFragment.class.getName(),
            FragmentLocation.DIALOG_CONTENT),
    SYNC_POSTPONE(SyncPostponeFragment.class.getName(), FragmentLocation.DIALOG_CONTENT),
    DATA_RANGE_FORM(DataRangeFormFragment.class.getName()),
    TIMERS_GROUP(TimersGroupFragment.class.getName(), FragmentLocation.TAB),
    /**
     * TIMERS_MENU and TIMERS_MENU_SIMPLE both request TAB_CONTENT with action id 0. The
     * start-timer forms below default to CENTER, except TIMERS_START_DAY_PASSWORD, which also asks
     * for TAB_CONTENT.
     */
    TIMERS_MENU(TimersMenuFragment.class.getName(), FragmentLocation.TAB_CONTENT),
    TIMERS_MENU_SIMPLE(TimersMenuSimpleFragment.class.getName(), FragmentLocation.TAB_CONTENT),
    TIMERS_NEXT_ACTION(TimersNextActionFragment.class.getName(), FragmentLocation.DIALOG_CONTENT),
    TIMERS_REPORT(TimersReportFragment.class.getName()),
    TIMERS_START_END_DAY_TIMER(TimersStartEndDayTimerFragment.class.getName()),
    TIMERS_START_ODOMETER(TimersStartOdometerFragment.class.getName()),
    TIMERS_START_TIMER(TimersStartTimerFragment.class.getName()),
    TIMERS_START_TIMER_SIMPLE(TimersStartTimerSimpleFragment.class.getName()),
    TIMERS_START_DAY_PASSWORD(TimersStartDayPasswordFragment.class.getName(),
            FragmentLocation.TAB_CONTENT),
    /**
     * MAIN_TAB is the only constant using FragmentLocation.MAIN. The semicolon after the last
     * constant is required before the fields and constructors can follow.
     */
    MAIN_TAB(MainTabFragment.class.getName(), FragmentLocation.MAIN);

    /**
     * This field is set once by a constructor and read by getClassName and typeForClass. It is
     * never null, because Class.getName() does not return null. It is not final, but no code in
     * this enum reassigns it.
     */
    private String className;
    /**
     * This is CENTER for every constant declared with a class name only. Otherwise it is the
     * explicit location passed in, and none of those arguments is null, so the getter never
     * returns null.
     */
    private FragmentLocation defaultFragmentLocation;
    /**
     * This is 0 for every constant except DOCUMENTS_MENU, HOURS_AND_COSTS_MENU and MATERIALS_MENU,
     * because only the three-argument constructor assigns it.
     */
    private int defaultActionId;

    /**
     * Fragment type constructor.
     *
     * @param className fragment class name
     */
    private FragmentType(String className) {
        // This delegates to the two-argument constructor with CENTER, so, for example, FORM ends
        // up with location CENTER and action id 0.
        this(className, FragmentLocation.CENTER);
    }

    /**
     * Fragment type constructor.
     *
     * @param className             fragment class name
     * @param defaultFragmentLocation fragment location
     */
    private FragmentType(String className, FragmentLocation defaultFragmentLocation) {
        // This constructor does not set defaultActionId, so the field stays at the int default of
        // 0 for every constant that goes through this path, including those reached by the
        // one-argument constructor.
        this.className = className;
        this.defaultFragmentLocation = defaultFragmentLocation;
    }

    /**
     * Fragment type constructor.
     *
     * @param className             fragment class name
     * @param defaultFragmentLocation fragment location
     * @param defaultActionId         default actionId
     */
    private FragmentType(String className, FragmentLocation defaultFragmentLocation,
                         int defaultActionId) {
        // All three fields are assigned directly here rather than by delegating, and this is the
        // only path that can store a nonzero action id.
        this.className = className;
        this.defaultFragmentLocation = defaultFragmentLocation;
        this.defaultActionId = defaultActionId;
    }

    /**
     * Getter method for class name.
     *
     * @return class name
     */
    public String getClassName() {
        // The returned string is the exact value matched by typeForClass. Passing it back there
        // yields this constant, unless an earlier constant shares the class name, as happens for
        // SETTINGS_DOWNLOAD_DATABASE.
        return this.className;
    }

    /**
     * getter for default fragment location.
     *
     * @return default fragment location
     */
    public FragmentLocation getDefaultFragmentLocation() {
        return this.defaultFragmentLocation;
    }

    /**
     * getter for default action id.
     *
     * @return default action id.
     */
    public int getDefaultActionId() {
        // This returns 0 for constants declared without an action id. For example, MATERIALS_MENU
        // returns 100004 and MAIN_MENU returns 0.
        return this.defaultActionId;
    }

    /**
     * Returns fragment type based on fragments class name.
     *
     * @param className fragment's class name
     */
    public static FragmentType typeForClass(String className) {
        // This is a linear scan over values(), which builds a fresh array on each call, so the
        // cost grows with the number of constants. Constants are visited in declaration order, and
        // the first match wins.
        for (FragmentType fragmentType : FragmentType.values()) {
            // equals is called on the stored name, never on the argument, so a null className
            // matches nothing and reaches the exception instead of throwing a
            // NullPointerException. Matching is exact and case-sensitive: a simple name such as
            // "MapFragment" without its package does not match.
            if (fragmentType.getClassName().equals(className)) {
                return fragmentType;
            }
        }
        // This is reached for null, an empty string or any class not listed in this enum. The
        // message does not include the rejected name, so callers that need it must log it
        // themselves.
        throw new IllegalArgumentException("Unknown fragment class name");
    }
}
