/*
 * Maps each FragmentType value to a newly built screen or dialog object and attaches an arguments
 * Bundle to it, giving callers one entry point for any screen. Callers pass the enum value and, if
 * they have one, a Bundle. The two-argument getFragment picks the concrete class in a switch,
 * creates a fresh instance with its no-argument constructor, and then hands it the caller's Bundle
 * or a new empty one. The one-argument overload only forwards with null arguments. No state is
 * kept between calls, so each call yields a distinct instance and calls may come in any order.
 */
package com.velreza.handyman.ui.fragment;

import android.os.Bundle;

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
 * Holds no fields and is used only through its static methods. Adding a screen means adding a
 * FragmentType constant and a matching case below; without the case, requesting that constant
 * reaches the default branch and throws at runtime rather than failing the build.
 */
public class FragmentFactory {
    /**
     * Convenience form for screens that need no input. It delegates with null arguments, which the
     * two-argument form turns into an empty Bundle, so the returned fragment still gets a non-null
     * arguments object. The result type is inferred from the assignment target, e.g.
     * MainMenuFragment m = getFragment(FragmentType.MAIN_MENU).
     */
    @SuppressWarnings("unchecked")
    public static <Type extends GenericFragment> Type getFragment(final FragmentType fragmentType) {
        // Passing null rather than one shared empty Bundle means each call creates its own new
        // Bundle, so one screen writing into its arguments cannot affect another screen's
        // arguments.
        return getFragment(fragmentType, null);
    }

    /**
     * Builds the fragment for fragmentType and attaches arguments. A null fragmentType makes the
     * enum switch throw NullPointerException before anything is built, and a constant without a
     * case throws RuntimeException from the default branch. The cast to Type is unchecked because
     * Type is erased to GenericFragment. A mismatch, such as asking for ERROR_DIALOG while
     * assigning to MapFragment, is therefore not caught here but surfaces as a ClassCastException
     * where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <Type extends GenericFragment> Type getFragment(final FragmentType fragmentType, final Bundle arguments) {
        // Declared final without an initializer so the compiler checks definite assignment. Every
        // case assigns it once and breaks, and the default throws, so out is certainly set when
        // the switch ends. A case that forgets its assignment, or falls through into the next
        // case's assignment, fails to compile instead of returning null.
        final GenericFragment out;
        // Cases are grouped roughly by the package of the fragment class, not by enum order. Their
        // order has no effect because each constant can appear only once, and a duplicate label is
        // a compile error. Each branch calls the no-argument constructor, matching how Android
        // recreates fragments after a configuration change, so any data must travel through the
        // arguments Bundle rather than constructor parameters.
        switch (fragmentType) {
            case ARTICLE_DETAILS_REPORT: out = new ArticleDetailsReportFragment();
                break;
            case ARTICLE_QUERY: out = new ArticleQueryFragment();
                break;
            case ARTICLE_QUERY_RESULT_DATA_LIST: out = new ArticleQueryResultDataListFragment();
                break;
            case CHECKLIST_REPORT: out = new ChecklistReportFragment();
                break;
            case CIRCUIT_DATA_LIST: out = new CircuitDataListFragment();
                break;
            case CIRCUIT_LIST_EDIT: out = new CircuitListEditFragment();
                break;
            case CIRCUIT_LIST_REPORT: out = new CircuitListReportFragment();
                break;
            // The dialog types here, and ERROR_DIALOG and MESSAGE_DIALOG below, are returned as
            // GenericFragment subtypes like every other screen, and nothing in this method treats
            // dialogs differently from full screens; the caller decides how to show them.
            case CONFIRM_MESSAGE_DIALOG: out = new ConfirmMessageDialogFragment();
                break;
            case CHOOSE_DIALOG: out = new ChooseDialogFragment();
                break;
            case DIALOG_CONTENT: out = new DialogContentFragment();
                break;
            // Several enum names differ from their class names, so a search for one does not find
            // the other: DICTIONARY_FORM builds DictionaryFragment and EDIT_DOCUMENTS_FORM builds
            // EditDocumentsFragment.
            case DICTIONARY_FORM: out = new DictionaryFragment();
                break;
            case DISPLAY_HTML: out = new DisplayHtmlFragment();
                break;
            case EDIT_DOCUMENTS_FORM: out = new EditDocumentsFragment();
                break;
            // EDIT_SERVICE_TASK builds a class from the common package whose name starts with
            // Order, although the constant itself has no such prefix.
            case EDIT_SERVICE_TASK: out = new OrderEditServiceTaskFragment();
                break;
            case PICKER_DATA_LIST: out = new PickerDataListFragment();
                break;
            case EDIT_SIGNATURE_FORM: out = new EditSignatureFormFragment();
                break;
            case ERROR_DIALOG: out = new ErrorDialogFragment();
                break;
            // FORM builds the base-named FormFragment itself, while the other form constants each
            // build their own class.
            case FORM: out = new FormFragment();
                break;
            case IMAGE: out = new ImageFragment();
                break;
            case INSTALLATION_WIZARD_FORM: out = new InstallationWizardFormFragment();
                break;
            case LOGIN_PASSWORD_FORM: out = new LoginPasswordFormFragment();
                break;
            case MAP: out = new MapFragment();
                break;
            case MESSAGE_DIALOG: out = new MessageDialogFragment();
                break;
            case PURCHASE_ORDER_CONFIRM: out = new PurchaseOrderConfirmFragment();
                break;
            case PURCHASE_ORDER_SEND: out = new PurchaseOrderSendFormFragment();
                break;
            case SALARY_CODE_DATA_LIST: out = new SalaryCodeDataListFragment();
                break;
            case SEND_MAIL: out = new SendMailFragment();
                break;
            case SIGN_MULTIPLE_DATA_LIST: out = new SignMultipleDataListFragment();
                break;
            case SIGN_WEEK_REPORT: out = new SignWeekReportFragment();
                break;
            case STORE_CONTENT_REPORT: out = new StoreContentReportFragment();
                break;
            case STORE_MATERIAL_SEARCH: out = new StoreMaterialSearchFragment();
                break;
            case SYNCHRONIZED_FORM: out = new SynchronizedFormFragment();
                break;
            // DOWNLOAD_DATABASE and SETTINGS_DOWNLOAD_DATABASE, further down, both build
            // DownloadDatabaseFragment. The fragment receives only the arguments and not the
            // constant, so it cannot tell which one was used unless the caller also puts that into
            // the Bundle.
            case DOWNLOAD_DATABASE: out = new DownloadDatabaseFragment();
                break;
            // These constants, and some later ones such as CIRCUIT_LISTS_FROM_SERVER_DATA_LIST,
            // SYNCHRONISE_PICK_USER and MAIN_TAB, build classes named without an import, so they
            // resolve to classes in this same package.
            case TIME_INPUT_REMINDER: out = new TimeInputReminderFragment();
                break;
            case EVENT_WARNING_DIALOG: out = new EventWarningDialogFragment();
                break;
            case SECURITY_LOGIN: out = new SecurityLoginFragment();
                break;
            case SECURITY_CHANGE_PASSW: out = new SecurityChangePasswFragment();
                break;
            case APPLICATION_LOCK: out = new ApplicationLockFragment();
                break;
            case CUSTOMER_ADDRESSES: out = new CustomerAddressesFragment();
                break;
            case CUSTOMER_CONTACTS: out = new CustomerContactsFragment();
                break;
            case CUSTOMER_DATA_LIST: out = new CustomerDataListFragment();
                break;
            case CUSTOMER_MENU: out = new CustomerMenuFragment();
                break;
            case EQUIPMENT_DATA_LIST: out = new EquipmentDataListFragment();
                break;
                // EQUIPMENT_PICKER_DATA_LIST builds an equipment-specific picker class, separate
                // from the PickerDataListFragment used for PICKER_DATA_LIST above.
                case EQUIPMENT_PICKER_DATA_LIST: out = new EquipmentPickerDataListFragment();
                    break;
            case EQUIPMENT_EDIT: out = new EquipmentEditFragment();
                break;
            // EQUIPMENT_WRITE_NFC_TAG_DIALOG builds EquipmentNfcTagDialogFragment, whose name
            // drops the word Write.
            case EQUIPMENT_WRITE_NFC_TAG_DIALOG: out = new EquipmentNfcTagDialogFragment();
                break;
            case DOCUMENTS_MENU: out = new DocumentsMenuFragment();
                break;
            case GPS_TRAVEL_LOG_DATA_LIST: out = new GpsTravelLogDataListFragment();
                break;
            case GPS_TRAVEL_LOG_TRIP_DETAILS: out = new GpsTravelLogTripDetailsFragment();
                break;
            case HOURS_AND_COSTS_MENU: out = new HoursAndCostsMenuFragment();
                break;
            case HOURS_AND_COSTS_REPORT: out = new HoursAndCostsReportFragment();
                break;
            case MAIN_MENU: out = new MainMenuFragment();
                break;
            case MATERIALS_DELIVERY_NOTE: out = new MaterialDeliveryNoteFragment();
                break;
            case MATERIALS_SELECT_DELIVERY_NOTE_DATA_LIST: out = new MaterialSelectDeliveryNoteDataListFragment();
                break;
            case MATERIALS_SELECT_SUPPLIER_DATA_LIST: out = new MaterialSelectSupplierDataListFragment();
                break;
            case MATERIALS_MENU: out = new MaterialsMenuFragment();
                break;
            case MENU_GROUP: out = new MenuGroupFragment();
                break;
            case QUICK_LIST_ADD_ADDITIONAL: out = new QuickListAddAdditionalFragment();
                break;
            case QUICK_LIST_ADD_DATA_LIST: out = new QuickListAddDataListFragment();
                break;
            case QUICK_LISTS_DATA_LIST: out = new QuickListsDataListFragment();
                break;
            case QUICK_LIST_EDIT_DATA_LIST: out = new QuickListEditDataListFragment();
                break;
            // STORE_MANAGEMENT_ITEM_ADD_RETURN_DESTROY maps to a single class. Nothing here tells
            // it whether the caller wants an add, a return or a destroy, so that choice has to
            // come through the arguments Bundle.
            case STOCKTAKING_DATA_LIST: out = new StocktakingDataListFragment();
                break;
            case STORE_MANAGEMENT_DATA_LIST: out = new StoreManagementDataListFragment();
                break;
            case STORE_MANAGEMENT_ITEM_ADD_RETURN_DESTROY: out = new StoreManagementItemAddReturnDestroyFragment();
                break;
            case STORE_MANAGEMENT_ITEM_EDIT: out = new StoreManagementItemEditFragment();
                break;
            case DEPARTMENT_DOCUMENT_DATA_LIST: out = new DepartmentDocumentDataListFragment();
                break;
            // GROUPINGS builds GroupingsFragment from the order package. It is distinct from
            // ORDER_GENERAL_GROUPINGS_EDIT and ORDER_GENERAL_EDIT_GROUPINGS_DATA_LIST further
            // down, which each build their own class.
            case GROUPINGS: out = new GroupingsFragment();
                break;
            case CIRCUIT_LISTS_FROM_SERVER_DATA_LIST: out = new CircuitListsFromServerDataListFragment();
                break;
            case ORDER_APPOINTMENT_DATA_LIST: out = new OrderAppointmentDataListFragment();
                break;
            case ORDER_APPOINTMENT_EDIT: out = new OrderAppointmentEditFragment();
                break;
            case ORDER_CHECKLIST_ADD_DATA_LIST: out = new OrderChecklistAddDataListFragment();
                break;
            case ORDER_CHECKLIST_DATA_LIST: out = new OrderChecklistDataListFragment();
                break;
            case ORDER_CHECKLIST_DETAILS_DATA_LIST: out = new OrderChecklistDetailsDataListFragment();
                break;
            case ORDER_CONTACTS: out = new OrderContactsFragment();
                break;
            case ORDER_DATA_LIST: out = new OrderDataListFragment();
                break;
                // These quote constants sit among the order cases. Most of their classes come from
                // the quote package, but QUOTE_DATA_LIST builds a class from the order package.
                // QUOTE_HOURS_AND_COSTS builds a data-list class even though its constant lacks
                // DATA_LIST.
                case QUOTE_DATA_LIST: out = new QuoteDataListFragment();
                    break;
                case QUOTE_EDIT: out = new QuoteEditFragment();
                    break;
                case QUOTE_HOURS_AND_COSTS: out = new QuoteHoursAndCostsDataListFragment();
                    break;
                case QUOTE_REPORT: out = new QuoteReportFragment();
                    break;
                case QUOTE_MATERIAL_DATA_LIST: out = new QuoteMaterialDataListFragment();
                    break;
            case ORDER_DESCRIPTION_DATA_LIST: out = new OrderDescriptionDataListFragment();
                break;
            case ORDER_DOCUMENT_DATA_LIST: out = new OrderDocumentDataListFragment();
                break;
            // ORDER_EDIT_CHECKLIST_DETAILS builds EditChecklistDetailsFragment, whose name has no
            // Order prefix.
            case ORDER_EDIT_CHECKLIST_DETAILS: out = new EditChecklistDetailsFragment();
                break;
            case ORDER_EDIT_CUSTOMER: out = new OrderEditCustomerFragment();
                break;
            case ORDER_EQUIPMENT_DATA_LIST: out = new OrderEquipmentDataListFragment();
                break;
            case ORDER_EVENTS_DATA_LIST: out = new OrderEventsDataListFragment();
                break;
            case ORDER_EQUIPMENT_REPORT: out = new OrderEquipmentReportFragment();
                break;
            case ORDER_GENERAL_EDIT_GROUPINGS_DATA_LIST: out = new OrderGeneralEditGroupingsDataListFragment();
                break;
            // ORDER_FINISH_FORM builds FinishOrderFragment, with the words in the other order and
            // no Form suffix.
            case ORDER_FINISH_FORM: out = new FinishOrderFragment();
                break;
            case ORDER_GENERAL: out = new OrderGeneralFragment();
                break;
            case ORDER_WIZARD: out = new OrderWizardFragment();
                break;
            case ORDER_HOURS_AND_COSTS_ADD: out = new OrderHoursAndCostAddFragment();
                break;
            case ORDER_HOURS_AND_COSTS_DATA_LIST: out = new OrderHoursAndCostsDataListFragment();
                break;
            // ORDER_MATERIAL builds MaterialFragment from the order package, while QUOTE_MATERIAL
            // in the next case builds QuoteMaterialAddFragment from the quote package; they are
            // separate classes.
            case ORDER_MATERIAL: out = new MaterialFragment();
                break;
            case QUOTE_MATERIAL: out = new QuoteMaterialAddFragment();
                break;
            case ORDER_MATERIAL_DATA_LIST: out = new OrderMaterialDataListFragment();
                break;
            case ORDER_MATERIAL_SEARCH: out = new OrderMaterialSearchFragment();
                break;
            case ORDER_MENU: out = new OrderMenuFragment();
                break;
            case ORDER_REPORT: out = new OrderReportFragment();
                break;
            case ORDER_SERVICE_TASK_DATA_LIST: out = new OrderServiceTaskDataListFragment();
                break;
            case ORDER_SET_REAL_START_DATE: out = new OrderSetRealStartDateFragment();
                break;
            case ORDER_VERIFY_KNOWN_NUMBER: out = new OrderVerifyKnownNumberFragment();
                break;
            case PURCHASE_ORDER_CONFIRM_MATERIALS_DATA_LIST: out = new PurchaseOrderConfirmMaterialsDataListFragment();
                break;
            case PURCHASE_ORDER_DATA_LIST: out = new PurchaseOrderDataListFragment();
                break;
            case PURCHASE_ORDER_DETAILS_DATA_LIST: out = new PurchaseOrderDetailsDataListFragment();
                break;
            // PURCHASE_ORDER_MATERIAL_SEARCH builds PurchaseOrderMaterialsSearchFragment, with the
            // plural Materials in the class name.
            case PURCHASE_ORDER_MATERIAL_SEARCH: out = new PurchaseOrderMaterialsSearchFragment();
                break;
            case REJECT: out = new RejectFragment();
                break;
            case RUSH_ORDER_DATA_LIST: out = new RushOrderDataListFragment();
                break;
            case ORDER_GENERAL_GROUPINGS_EDIT: out = new OrderGeneralGroupingsEditFragment();
                break;
            // SETTINGS_ABOUT and the other SETTINGS_* constants each build their own settings page
            // class, while plain SETTINGS builds SettingsFragment.
            case SETTINGS_ABOUT: out = new SettingsAboutFragment();
                break;
            case SETTINGS_CONFIGURE_MENU: out = new SettingsConfigureMenuFragment();
                break;
            case SETTINGS_FORM: out = new SettingsFormFragment();
                break;
            case SETTINGS: out = new SettingsFragment();
                break;
            case SETTINGS_LANGUAGE: out = new SettingsLanguageFragment();
                break;
            case SETTINGS_STORE_AND_ORDERING: out = new SettingsStoreAndOrderingFragment();
                break;
            case SETTINGS_CONNECTIONS: out = new SettingsConnectionsFragment();
                break;
            case SETTINGS_SYSTEM_TOOLS: out = new SettingsSystemToolsFragment();
                break;
            case SETTINGS_NOTIFICATIONS: out = new SettingsNotificationsFragment();
                break;
            case SETTINGS_CHANGE_LOG: out = new SettingsChangeLogFragment();
                break;
            // This is the second constant mapped to DownloadDatabaseFragment, alongside
            // DOWNLOAD_DATABASE above.
            case SETTINGS_DOWNLOAD_DATABASE: out = new DownloadDatabaseFragment();
                break;
            // SYNCHRONISE uses the British spelling while SYNCHRONIZED_FORM above uses the
            // American one, so search for both spellings when tracing sync screens.
            case SYNCHRONISE: out = new SynchroniseFragment();
                break;
            case SYNCHRONISE_PICK_USER: out = new SynchronisePickUserFragment();
                break;
            case SYNC_POSTPONE: out = new SyncPostponeFragment();
                break;
            case DATA_RANGE_FORM: out = new DataRangeFormFragment();
                break;
            // The timer constants include plain ones and *_SIMPLE variants, such as
            // TIMERS_MENU_SIMPLE and TIMERS_START_TIMER_SIMPLE, and each variant builds its own
            // class. The caller chooses which one to request.
            case TIMERS_GROUP: out = new TimersGroupFragment();
                break;
            case TIMERS_MENU: out = new TimersMenuFragment();
                break;
            case TIMERS_MENU_SIMPLE: out = new TimersMenuSimpleFragment();
                break;
            case TIMERS_NEXT_ACTION: out = new TimersNextActionFragment();
                break;
            case TIMERS_REPORT: out = new TimersReportFragment();
                break;
            case TIMERS_START_END_DAY_TIMER: out = new TimersStartEndDayTimerFragment();
                break;
            case TIMERS_START_ODOMETER: out = new TimersStartOdometerFragment();
                break;
            case TIMERS_START_TIMER: out = new TimersStartTimerFragment();
                break;
            case TIMERS_START_TIMER_SIMPLE: out = new TimersStartTimerSimpleFragment();
                break;
            case TIMERS_START_DAY_PASSWORD: out = new TimersStartDayPasswordFragment();
                break;
            // MAIN_TAB is the last explicit case. Any constant added to FragmentType still needs
            // its own case here, because the only fallback is the exception below.
            case MAIN_TAB: out = new MainTabFragment();
                break;
            // Reached for any FragmentType constant without a case. The exception is unchecked, so
            // callers need no try block, and it fires before setArguments, so no half-prepared
            // fragment is returned.
            default:
                throw new RuntimeException("Unknown fragment type");
        }

        // A null Bundle is replaced with a new empty one, so the fragment always receives a
        // non-null arguments object. setArguments runs on a brand-new instance that no
        // FragmentManager holds yet, which is the point at which Android allows arguments to be
        // set.
        out.setArguments(arguments != null ? arguments : new Bundle());
        // If the caller gives no narrower target type, for example by passing the result straight
        // to a method that takes GenericFragment, Type is inferred as GenericFragment and no
        // narrowing cast happens anywhere.
        return (Type) out;
    }

}
