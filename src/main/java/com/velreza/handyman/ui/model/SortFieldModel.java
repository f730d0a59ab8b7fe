/*
 * Fixed table of sort options, each pairing an int stored as resourceId with ordering text in
 * mainSorting, optional extra ordering text in additionalSorting, and a default direction. The
 * same int and the same text recur across many entries, so neither identifies an entry on its own.
 * The constructors set every field once, and the getters only read them afterwards. SorterModel
 * keeps an ordered subset of these constants and falls back to NO_SORTING when its position is out
 * of range.
 */
package com.velreza.handyman.ui.model;

public enum SortFieldModel {
    /**
     * In this entry and several others below, the text puts RushOrder desc ahead of the column it
     * names, so that key comes first in the stored ordering text.
     */
    ORDER_LIST_PRIORITY(2131165242, "RushOrder desc, PrioritySetting"),
    ORDER_LIST_ORDER_NUMBER(2131165247, "RushOrder desc,SortOrderNumber"),
    ORDER_LIST_ORDER_NAME(2131166630, "RushOrder desc,OrderName"),
    ORDER_LIST_CUSTOMER_NAME(2131165248, "RushOrder desc,KundeNavn"),
    ORDER_LIST_START_DATE(2131166330, "StartDato"),
    ORDER_LIST_FINISH_DATE(2131166331, "FerdigDato"),
    /**
     * This entry shares its int with ORDER_LIST_START_DATE, and the next one shares its int with
     * ORDER_LIST_FINISH_DATE, while each names a different column.
     */
    ORDER_LIST_PRE_SLACK_DATE(2131166330, "PreSlackDate"),
    ORDER_LIST_POST_SLACK_DATE(2131166331, "PostSlackDate"),
    ORDER_LIST_WORK_LOCATION(2131166304, "RushOrder desc,SortAddress1, SortAddress2"),
    ORDER_LIST_RECEIVED_DATE(2131165696, "RushOrder desc,OrdreDato"),


    QUOTE_LIST_ID(2131166655, "SortQuoteId"),
    QUOTE_LIST_CUSTOMER_NAME(2131165248, "CustomerName"),
    QUOTE_LIST_WORK_LOCATION(2131166304, "SortAddress1, SortAddress2"),
    QUOTE_LIST_CREATE_DATE(2131166486, "CreateDate"),
    QUOTE_LIST_EXPIRY_DATE(2131166539, "ValidUntil"),

    QUOTE_HOURS_COSTS_SALARY_CODE(2131165697, "FR_Lonnsart"),
    QUOTE_HOURS_COSTS_INCOME_CATEGORY(2131166559, "FR_IncomeCategory"),

    HOURS_COSTS_DATE(2131166306, "Dato"),
    HOURS_COSTS_SALARY_CODE(2131165697, "LonnsartID"),
    /**
     * Some entries wrap the column in LOWER(...) inside the stored text, while others name the
     * column bare.
     */
    HOURS_COSTS_NAME(2131166206, "LOWER(Beskrivelse)"),
    HOURS_COSTS_EMPLOYEE_ID(2131165996, "AnsattID"),
    HOURS_COSTS_EMPLOYEE_NAME(2131165654, "LOWER(Navn)"),
    HOURS_COSTS_QUOTE_HOURS_COSTS_SALARY_CODE(2131165697, "FR_Lonnsart"),
    HOURS_COSTS_QUOTE_HOURS_COSTS_INCOME_CATEGORY(2131166559, "FR_IncomeCategory"),

    DOCUMENT_NAME(2131166206, "LOWER(Name)"),
    DOCUMENT_DATE(2131166306, "DocDate"),
    DOCUMENT_TYPE(2131165394, "DocType"),

    FILE_NAME(2131166206, "FilePath"),
    FILE_DATE(2131166306, "LastWriteTime"),
    FILE_TYPE(2131165394, "FilePath"),

    CHECKLIST_NAME(2131166206, "ChecklistDisplayName"),
    CHECKLIST_DATE(2131166306, "SignaturDato"),
    CHECKLIST_EMPLOYEE(2131165237, "LOWER(AnsatteNavn)"),

    /**
     * Passing SortOrderModel.ASC as a third argument overrides the DESC default; every entry built
     * with two arguments keeps DESC.
     */
    ORDER_DESCRIPTION(2131165226, "LOWER(Tekst)", SortOrderModel.ASC),
    ORDER_DATE(2131166306, "Dato", SortOrderModel.ASC),

    MATERIALS_ARTICLE_NO(2131165284, "SortVareNummer", SortOrderModel.ASC),
    MATERIALS_ARTICLE_NO_ALPHANUMERIC(2131165477, "VareNummer", SortOrderModel.ASC),
    MATERIALS_DESCRIPTION(2131165226, "LOWER(Beskrivelse)"),

    QUOTE_MATERIALS_ARTICLE_NO(2131165284, "ItemNr", SortOrderModel.ASC),
    QUOTE_MATERIALS_DESCRIPTION(2131165226, "LOWER(Description)"),

    MATERIALS_STORE(2131165286, "LOWER(StoreName)"),

    MATERIALS_QUOTE_MATERIAL_ARTICLE_NO(2131165284, "ItemNr", SortOrderModel.ASC),
    MATERIALS_QUOTE_MATERIAL_DESCRIPTION(2131165226, "LOWER(Description)"),

    CUSTOMER_NUMBER(2131165695, "SortCustomerNumber"),
    CUSTOMER_NAME(2131166206, "LOWER(KundeNavn)"),
    CUSTOMER_ADDRESS(2131166322, "LOWER(SortAddress1)"),

    APPOINTMENTS_STARTDATE(2131166330, "StartDate"),
    APPOINTMENTS_FINISHDATE(2131166331, "FinishDate"),
    APPOINTMENTS_ORDER(2131166344, "FR_Ordre"),

    STORE_ARTICLE_NO(2131165284, "LOWER(Varenummer)"),
    STORE_DESCRIPTION(2131165226, "LOWER(Beskrivelse)"),
    STORE_INSTOCK(2131165891, "Beholdning"),
    STORE_SUPPLIER(2131165652, "LOWER(GrossistNavn)"),
    DESCRIPTION(2131165226, "LOWER(Beskrivelse)"),

    EQUIPMENT_LIST_NAME(2131166206, "InstallationName"),
    /**
     * A String third argument fills additionalSorting instead and leaves the direction at DESC;
     * only this entry and the next do so, and every other entry keeps the empty string.
     */
    EQUIPMENT_LIST_CUSTOMER(2131166305, "KundeNavn", "EquipmentType desc, InstallationName asc"),
    EQUIPMENT_LIST_ADDRESS(2131166322, "SortAddress", "EquipmentType desc, InstallationName asc"),

    ORDER_EQUIPMENT_LIST_NAME(2131166206, "LOWER(InstallationName)"),
    ORDER_EQUIPMENT_LIST_FINISHED(2131165211, "UnfinishedTasks"),
    ORDER_EQUIPMENT_LIST_LAST_SERVICE(2131165770, "LastServiceDate"),
    ORDER_EQUIPMENT_LIST_LAST_REPAIR(2131165771, "LastRepairDate"),

    PURCHASE_ORDER_LIST_DATE(2131166306, "BestilltDato"),
    PURCHASE_ORDER_LIST_NAME(2131166206, "LOWER(Navn)"),
    PURCHASE_ORDER_DETAILS_ARTICLE_NO(2131165284, "LOWER(SortVarenummer)"),
    PURCHASE_ORDER_DETAILS_DESCRIPTION(2131165226, "LOWER(Beskrivelse)"),
    STOCK_TAKING_ARTICLE_NO(2131165284, "LOWER(SortVarenummer)"),
    STOCK_TAKING_QUANTITY(2131165351, "Beholdning"),
    STOCK_TAKING_SUPPLIER(2131165652, "LOWER(GrossistNavn)"),
    STOCK_TAKING_DESCRIPTION(2131165226, "LOWER(Beskrivelse)"),
    /**
     * SorterModel returns this constant, with 0 and empty text, when its current position does not
     * point into its field list.
     */
    NO_SORTING(0, ""),

    CONTACT_TYPE(2131165394, "ContactType"),
    CONTACT_NAME(2131166206, "LOWER(Name)"),
    CONTACT_ROLE(2131166027, "Role"),
    CONTACT_CUSTOMER(2131165248, "LOWER(CustomerName)"),

    /**
     * This entry and the one below, plus the four PICKER entries, have null mainSorting, so
     * callers of getMainSorting must handle null.
     */
    MATERIAL_SUPPLIER_NAME(2131166206, null),
    MATERIAL_DELIVERY_NOTE_NAME(2131166206, null),

    PICKER_NAME(2131166206, null, SortOrderModel.ASC),
    PICKER_NAME_WITHOUTPREFIXCHECK(2131166206, null, SortOrderModel.ASC),
    PICKER_NUMBER_PREFIX(2131166206, null, SortOrderModel.ASC),
    PICKER_EMPLOYEE_NAME(2131165654, null, SortOrderModel.ASC),

    QUICK_LISTS_NAME(2131166206, "LOWER(Name)");


    private int resourceId;
    private String mainSorting;
    /**
     * Because of this initializer, additionalSorting is never null for any entry.
     */
    private String additionalSorting="";
    /**
     * Only the constructor that takes a SortOrderModel replaces this DESC default.
     */
    private SortOrderModel defaultSortOrder = SortOrderModel.DESC;

    SortFieldModel(int resourceId, String mainSorting) {
        this.resourceId = resourceId;
        this.mainSorting = mainSorting;
    }

    SortFieldModel(int resourceId, String mainSorting, SortOrderModel defaultSortOrder) {
        this.resourceId = resourceId;
        this.mainSorting = mainSorting;
        this.defaultSortOrder = defaultSortOrder;
    }

    SortFieldModel(int resourceId, String mainSorting, String additionalSorting) {
        this.resourceId = resourceId;
        this.mainSorting = mainSorting;
        this.additionalSorting = additionalSorting;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getMainSorting() {
        return mainSorting;
    }

    public String getAdditionalSorting() {
        return additionalSorting;
    }

    public SortOrderModel getDefaultSortOrder() {
        return defaultSortOrder;
    }
}
