package com.velreza.handyman.utl.enums;

/**
 * Types for EquipmentHistory;
 */
public enum EEquipmentHistoryType {
    /**
     * Order history
     */
    eOrders(0),

    /**
     * Checklist history
     */
    eChecklists(1),

    /**
     * Service report history
     */
    eServiceReports(2),

    /**
     * Document history
     */
    eDocuments(3),

    /**
     * Used to make difference when retrieving orders for EquipmentHistory
     */
    eOrders_GetReport(10),

    /**
     * Used to make difference when retrieving checklists for EquipmentHistory
     */
    eChecklists_GetReport(11),

    /**
     * Used to make difference when retrieving service report for EquipmentHistory
     */
    eServiceReports_GetReport(12);

    private int code;

    private EEquipmentHistoryType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static EEquipmentHistoryType valueOf(int code) {
        EEquipmentHistoryType type;
        switch (code) {
            case 0: type = eOrders; break;
            case 1: type = eChecklists; break;
            case 2: type = eServiceReports; break;
            case 3: type = eDocuments; break;
            // Each report variant is its base code plus 10: eOrders 0 becomes 10. eDocuments has
            // no report variant.
            case 10: type = eOrders_GetReport; break;
            case 11: type = eChecklists_GetReport; break;
            case 12: type = eServiceReports_GetReport; break;
            // Unknown codes fall back to eOrders, never null.
            default: type = eOrders;
        }
        return type;
    }
}
