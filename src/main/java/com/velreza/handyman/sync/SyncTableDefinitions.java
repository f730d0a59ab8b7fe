/*
 * Maps sync table names to lists of column positions that hold file-time dates and booleans, and
 * chooses, for each cursor row, which columns a sync should send. The two static maps are filled
 * on the first call to IsFieldFiletime or IsFieldBool, and each call then scans one table's array.
 * GetRestrictedFieldList works on its own: it does not use the maps and reads only the current
 * cursor row and the sync type. Its result is null when no rule matches, NO_SYNC for no columns,
 * or a short list of column positions.
 */
package com.velreza.handyman.sync;

import android.database.Cursor;

import com.velreza.handyman.utl.enums.ESyncTypeUTL;

import java.util.HashMap;
import java.util.Map;

public class SyncTableDefinitions
{
    /**
     * Set only at the end of Init, so if a call throws partway through, the flag stays false and
     * the next lookup repeats every put.
     */
    private static boolean _initialized = false;

    /**
     * Links each table name to the static arrays below. Class initialization has already set those
     * arrays, so this method only fills the two maps.
     */
    private static void Init()
    {
        if (_initialized)
        {
            return;
        }
        // Some names share one array instance: PakkeVare and PlukkVare, SyncBestilling and
        // SyncMottak, and the three ...Vare names. Changing one of those arrays changes the result
        // for every table that uses it.
        _tableDefinitionsFiletime.put("Settings", _settingsDatetime);
        _tableDefinitionsBool.put("Settings", _settingsBool);

        _tableDefinitionsFiletime.put("Ordre", _ordreDatetime);
        _tableDefinitionsBool.put("Ordre", _ordreBool);

        _tableDefinitionsFiletime.put("Beskrivelse", _beskrivelseDatetime);
        _tableDefinitionsBool.put("Beskrivelse", _beskrivelseBool);

        _tableDefinitionsFiletime.put("TidAnnet", _tidDatetime);
        _tableDefinitionsBool.put("TidAnnet", _tidBool);

        _tableDefinitionsFiletime.put("Sluttreg", _sluttregDatetime);
        _tableDefinitionsBool.put("Sluttreg", _sluttregBool);

        _tableDefinitionsFiletime.put("Appointment", _apptDatetime);
        _tableDefinitionsBool.put("Appointment", _apptBool);

        _tableDefinitionsFiletime.put("SignedHours", _signedHoursDatetime);
        _tableDefinitionsBool.put("SignedHours", _signedHoursBool);

        _tableDefinitionsFiletime.put("OrderViaSMS", _orderViaSMSDatetime);
        _tableDefinitionsBool.put("OrderViaSMS", _orderViaSMSBool);

        _tableDefinitionsFiletime.put("OrderTask", _orderTaskSDatetime);
        _tableDefinitionsBool.put("OrderTask", _orderTaskBool);

        _tableDefinitionsFiletime.put("Document", _documentDatetime);
        _tableDefinitionsBool.put("Document", _documentBool);

        _tableDefinitionsFiletime.put("Materiell", _materiellDatetime);
        _tableDefinitionsBool.put("Materiell", _materiellBool);

        _tableDefinitionsFiletime.put("Timeliste", _timelisteDatetime);
        _tableDefinitionsBool.put("Timeliste", _timelisteBool);

        _tableDefinitionsFiletime.put("TimerEvent", _timerEventDatetime);
        _tableDefinitionsBool.put("TimerEvent", _timerEventBool);

        _tableDefinitionsFiletime.put("EgetLager", _lagerVareDatetime);
        _tableDefinitionsBool.put("EgetLager", _lagerVareBool);

        _tableDefinitionsFiletime.put("PakkeVare", _plukkVareDatetime);
        _tableDefinitionsBool.put("PakkeVare", _plukkVareBool);

        _tableDefinitionsFiletime.put("PlukkVare", _plukkVareDatetime);
        _tableDefinitionsBool.put("PlukkVare", _plukkVareBool);

        _tableDefinitionsFiletime.put("Bestilling", _bestillingDatetime);
        _tableDefinitionsBool.put("Bestilling", _bestillingBool);

        _tableDefinitionsFiletime.put("SyncBestilling", _syncBestillingDatetime);
        _tableDefinitionsBool.put("SyncBestilling", _syncBestillingBool);

        _tableDefinitionsFiletime.put("SyncMottak", _syncBestillingDatetime);
        _tableDefinitionsBool.put("SyncMottak", _syncBestillingBool);

        // A put with a key already in the map replaces its value. Each Pakkseddel put stores the
        // same two arrays, so the map ends with one entry for that name.
        _tableDefinitionsFiletime.put("Pakkseddel", _bestillingDatetime);
        _tableDefinitionsBool.put("Pakkseddel", _bestillingBool);

        _tableDefinitionsFiletime.put("Mottak", _mottakDatetime);
        _tableDefinitionsBool.put("Mottak", _mottakBool);

        _tableDefinitionsFiletime.put("Pakkseddel", _bestillingDatetime);
        _tableDefinitionsBool.put("Pakkseddel", _bestillingBool);

        _tableDefinitionsFiletime.put("Pakkseddel", _bestillingDatetime);
        _tableDefinitionsBool.put("Pakkseddel", _bestillingBool);

        _tableDefinitionsFiletime.put("Pakkseddel", _bestillingDatetime);
        _tableDefinitionsBool.put("Pakkseddel", _bestillingBool);

        _tableDefinitionsFiletime.put("Pakkseddel", _bestillingDatetime);
        _tableDefinitionsBool.put("Pakkseddel", _bestillingBool);

        _tableDefinitionsFiletime.put("Pakkseddel", _bestillingDatetime);
        _tableDefinitionsBool.put("Pakkseddel", _bestillingBool);

        _tableDefinitionsFiletime.put("Installation", _installationDatetime);
        _tableDefinitionsBool.put("Installation", _installationBool);

        _tableDefinitionsFiletime.put("BestillingVare", _bestillingVareDatetime);
        _tableDefinitionsBool.put("BestillingVare", _bestillingVareBool);

        _tableDefinitionsFiletime.put("SyncBestillingVare", _bestillingVareDatetime);
        _tableDefinitionsBool.put("SyncBestillingVare", _bestillingVareBool);

        _tableDefinitionsFiletime.put("SyncMottakVare", _bestillingVareDatetime);
        _tableDefinitionsBool.put("SyncMottakVare", _bestillingVareBool);

        _tableDefinitionsFiletime.put("QuickListItem", _quicklistItemDatetime);
        _tableDefinitionsBool.put("QuickListItem", _quicklistItemBool);

        _tableDefinitionsFiletime.put("Favorittvare", _favorittvareDatetime);
        _tableDefinitionsBool.put("Favorittvare", _favorittvareBool);

        _tableDefinitionsFiletime.put("QuoteOrder", _quoteOrderDatetime);
        _tableDefinitionsBool.put("QuoteOrder", _quoteOrderBool);

        _tableDefinitionsFiletime.put("QuoteOrderMaterial", _quoteOrderMaterialDatetime);
        _tableDefinitionsBool.put("QuoteOrderMaterial", _quoteOrderMaterialBool);

        _tableDefinitionsFiletime.put("QuoteOrderHoursAndCosts", _quoteOrderHoursDatetime);
        _tableDefinitionsBool.put("QuoteOrderHoursAndCosts", _quoteOrderHoursBool);
        // Set last, so a later call skips the puts only once both maps are complete.
        _initialized = true;
    }

    /**
     * Returns false when the table has no entry or the position is not listed. The map lookup is
     * case-sensitive, unlike the compareToIgnoreCase checks in GetRestrictedFieldList. Example:
     * ("Ordre", 27) is true because _ordreDatetime contains 27, while ("Ordre", 94) is false
     * because 94 is in the boolean list only.
     */
    public static boolean IsFieldFiletime(String tableName, int iFieldPos)
    {
        Init();
        int[] fieldlist = _tableDefinitionsFiletime.get(tableName);
        if (fieldlist != null)
        {
            int[] fields = fieldlist;
            int length = fields.length;
            for (int index = 0; index < length; index++)
            {
                int i = fields[index];
                if (i == iFieldPos)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works the same way on the boolean map. For example, ("Materiell", 25) is true, and any
     * position is false for "Appointment" because its list is the empty NO_SYNC.
     */
    public static boolean IsFieldBool(String tableName, int iFieldPos)
    {
        Init();
        int[] fieldlist = _tableDefinitionsBool.get(tableName);
        if (fieldlist != null)
        {
            int[] fields = fieldlist;
            int length = fields.length;
            for (int index = 0; index < length; index++)
            {
                int i = fields[index];
                if (i == iFieldPos)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks run in order and the first match wins, so the cursor must be on a row. tableName must
     * be non-null, because every check calls a method on it. The array returned may be a shared
     * static instance, so a caller that changes it changes every later result.
     */
    public static int[] GetRestrictedFieldList(String tableName, Cursor pCursor, ESyncTypeUTL pSyncType)
    {
        // Column 2 is read only when the name is Ordre. A value of 5 or 8 limits the row to
        // columns 0, 2 and 63.
        if (tableName.compareToIgnoreCase("Ordre") == 0 && (pCursor.getInt(2) == 5 || pCursor.getInt(2) == 8))
        {
            return new int[] {0, 2, 63};
        }
        if (tableName.compareToIgnoreCase("QuoteOrder") == 0)
        {
            // The pricing check comes before column 60. A QuoteOrder row outside pricing sync with
            // column 60 not 0 matches no later rule and gets null.
            if (pSyncType == ESyncTypeUTL.GetPricingInfo)
            {
                return QUOTEORDER_PRICING_FIELDS;
            }
            if (pCursor.getInt(60) == 0)
            {
                return QUOTEORDER_LABOUR_COSTS;
            }
        }
        // An unchanged checklist (Endret, column 7, is 0) sends its keys only; a new or changed one sends all of it.
        if (tableName.compareToIgnoreCase("SluttReg") == 0 && pCursor.getInt(7) == 0)
        {
            return new int[] {0, 1, 7};
        }
        // Both column 0 and column 14 must be positive. If column 0 is 0, the row falls through
        // and gets null.
        if (tableName.compareToIgnoreCase("Materiell") == 0 && pCursor.getInt(0) > 0 && pCursor.getInt(14) > 0)
        {
            return new int[] {0, 1, 14};
        }
        if (tableName.compareToIgnoreCase("QuoteOrderMaterial") == 0)
        {
            // In pricing sync, only column 27 = 1 skips the row; in any other sync, only column 25
            // = 0 does. Any other row gets null.
            if (pSyncType == ESyncTypeUTL.GetPricingInfo)
            {
                if (pCursor.getInt(27) == 1)
                {
                    return NO_SYNC;
                }
            }
            else if (pCursor.getInt(25) == 0)
            {
                return NO_SYNC;
            }
        }
        // Uses the same pattern as Materiell with column 9: both values must be above 0 to send
        // keys plus column 9.
        if (tableName.compareToIgnoreCase("TidAnnet") == 0 && pCursor.getInt(0) > 0 && pCursor.getInt(9) > 0)
        {
            return new int[] {0, 1, 9};
        }
        // Mirrors QuoteOrderMaterial: column 20 = 1 skips the row in pricing sync, and column 19 =
        // 0 skips it otherwise.
        if (tableName.compareToIgnoreCase("QuoteOrderHoursAndCosts") == 0)
        {
            if (pSyncType == ESyncTypeUTL.GetPricingInfo)
            {
                if (pCursor.getInt(20) == 1)
                {
                    return NO_SYNC;
                }
            }
            else if (pCursor.getInt(19) == 0)
            {
                return NO_SYNC;
            }
        }
        // Column 23 = 0 or more sends nothing; only a negative value reaches null.
        if (tableName.compareToIgnoreCase("Timeliste") == 0 && pCursor.getInt(23) >= 0)
        {
            return NO_SYNC;
        }
        // A positive column 0 sends nothing; 0 or a negative value gets null.
        if (tableName.compareToIgnoreCase("SignedHours") == 0 && pCursor.getInt(0) > 0)
        {
            return NO_SYNC;
        }
        if (tableName.compareToIgnoreCase("OrderTask") == 0 && pCursor.getInt(20) <= 0)
        {
            return NO_SYNC;
        }
        // If column 7 is 0 or less, only columns 0 and 7 are sent; a positive value gets null.
        if (tableName.compareToIgnoreCase("Appointment") == 0 && pCursor.getInt(7) <= 0)
        {
            return new int[] {0, 7};
        }
        if (tableName.compareToIgnoreCase("TimerEvent") == 0 && pCursor.getInt(11) > 0)
        {
            return NO_SYNC;
        }
        // OrderEvent has no entry in either map, so IsFieldFiletime and IsFieldBool return false
        // for any of its positions.
        if (tableName.compareToIgnoreCase("OrderEvent") == 0 && pCursor.getInt(8) == 0)
        {
            return NO_SYNC;
        }
        if (tableName.compareToIgnoreCase("Favorittvare") == 0 && pCursor.getInt(14) == 0)
        {
            return NO_SYNC;
        }
        // Both names get columns 0 through 19 whatever the row holds or the sync type is.
        if (tableName.compareToIgnoreCase("SyncMottakVare") == 0 || tableName.compareToIgnoreCase("SyncBestillingVare") == 0)
        {
            return QUOTEORDERMATERIAL_NO_SYNC;
        }
        // null is kept apart from NO_SYNC: it means no rule restricted the row.
        return null;
    }

    /**
     * Must stay above the field lists that use it, because Java rejects a simple-name forward
     * reference in a static initializer. The same empty array means both "no columns of this kind"
     * in the maps and "send nothing" as a result.
     */
    private static final int NO_SYNC[] = new int[0];
    private static final int QUOTEORDERMATERIAL_NO_SYNC[] = {
                 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 
                 10, 11, 12, 13, 14, 15, 16, 17, 18, 19
         };
         /**
          * Returned for a QuoteOrder row with column 60 = 0 when the sync type is not
          * GetPricingInfo.
          */
         private static final int QUOTEORDER_LABOUR_COSTS[] = {
                 0, 49, 52, 60
         };
         /**
          * Returned for every QuoteOrder row in GetPricingInfo sync, whatever the row holds.
          */
         private static final int QUOTEORDER_PRICING_FIELDS[] = {
                 0, 1, 3, 4, 61, 74
         };
         /**
          * Each Datetime/Bool pair belongs to one table name in Init. The lookup scans linearly,
          * so the ascending order is not required.
          */
         private static int _settingsDatetime[] = {
             2, 18, 30, 33
         }, _settingsBool[] = {
             21, 37, 41, 42, 43, 44, 45, 46, 56, 59, 
             60, 61, 62, 63, 64, 65, 66, 67, 69, 70, 
             75, 82, 84, 104, 124, 128, 129, 130, 131, 132, 
             133, 134, 142, 143, 144, 145, 146, 148, 160
         }, _ordreDatetime[] = {
             7, 8, 27, 28, 31, 109, 110, 111, 112
         }, _ordreBool[] = {
             94, 113, 116, 117, 118, 119, 120, 124
         }, _beskrivelseDatetime[] = {
             2, 10
         }, _beskrivelseBool[] = {
             4, 6
         }, _tidDatetime[] = {
             4, 10, 13, 14, 26, 27, 28, 29
         }, _tidBool[] = {
             15, 20, 21
         }, _sluttregDatetime[] = {
             109, 110
         }, _sluttregBool[] = {
             3, 6, 7, 113, 138
         }, _apptDatetime[] = {
             2, 3
         }, _apptBool[] = NO_SYNC, _signedHoursDatetime[] = {
             4, 5, 7
         }, _signedHoursBool[] = NO_SYNC, _orderViaSMSDatetime[] = {
             3
         }, _orderViaSMSBool[] = NO_SYNC, _orderTaskSDatetime[] = NO_SYNC, _orderTaskBool[] = {
             5, 6, 12
         }, _documentDatetime[] = {
             7
         }, _documentBool[] = NO_SYNC, _materiellDatetime[] = {
             2
         }, _materiellBool[] = {
             20, 25, 31, 32, 40
         }, _timelisteDatetime[] = {
             1, 4, 10, 11, 25, 26, 27, 28
         }, _timelisteBool[] = {
             13, 18, 19, 24
         }, _timerEventDatetime[] = {
             1, 2, 3, 4, 21
         }, _timerEventBool[] = NO_SYNC, _lagerVareDatetime[] = {
             15
         }, _lagerVareBool[] = NO_SYNC, _plukkVareDatetime[] = NO_SYNC, _plukkVareBool[] = {
             14
         }, _bestillingDatetime[] = {
             7, 18
         }, _bestillingBool[] = {
             19
         }, _syncBestillingDatetime[] = {
             4, 20
         }, _syncBestillingBool[] = NO_SYNC, _mottakDatetime[] = {
             0
         }, _mottakBool[] = NO_SYNC, _installationBool[] = {
             49
         }, _installationDatetime[] = NO_SYNC, _bestillingVareBool[] = {
             20
         }, _bestillingVareDatetime[] = NO_SYNC, _quicklistItemDatetime[] = NO_SYNC, _quicklistItemBool[] = NO_SYNC, _favorittvareBool[] = {
                 7, 14
         }, _favorittvareDatetime[] = {
                 6
         };
         /**
          * Keyed by exact table name; empty until the first IsFieldFiletime or IsFieldBool call.
          */
         private static Map<String, int[]> _tableDefinitionsFiletime = new HashMap<String, int[]>();
         private static Map<String, int[]> _tableDefinitionsBool = new HashMap<String, int[]>();
         /**
          * Declared after the maps, but only Init reads them, and Init runs after class
          * initialization, so their position here does not matter.
          */
         private static int _quoteOrderBool[] = {
                 60, 71
         },
         _quoteOrderDatetime[] = {
                 50, 51, 52, 64, 65
         }, _quoteOrderMaterialBool[] = {
                 21, 26, 27, 28
         }, _quoteOrderMaterialDatetime[] = {
                 25
         }, _quoteOrderHoursBool[] = {
                 17, 19, 20
         }, _quoteOrderHoursDatetime[] = {
                 16
         };
}
